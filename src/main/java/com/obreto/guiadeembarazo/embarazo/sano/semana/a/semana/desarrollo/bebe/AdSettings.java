/*
 * Names where an ad banner goes; CONTENT is the only placement.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

public class AdSettings {
    public enum AdPlacement {
        CONTENT
    }
}
