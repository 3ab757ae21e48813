/*
 * Lists the four playback states that audio broadcasts carry as text.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

public class AudioService {
    public enum PlaybackState {
        Stopped, Preparing, Playing, Paused
    }
}
