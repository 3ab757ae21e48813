package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

/**
 * Largest bitmap the hardware-accelerated canvas takes, as MaxTextureSizeLinearLayout reads it.
 */
public class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;
}
