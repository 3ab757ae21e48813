package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

/**
 * When InterstitialHelperBase runs the callback given to showAd.
 */
public final class InterstitialState {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW_REQUEST = 1;
    public static final int AFTER_SHOWING = 2;
    public static final int AFTER_SHOWING_OR_LOADING = 3;
}
