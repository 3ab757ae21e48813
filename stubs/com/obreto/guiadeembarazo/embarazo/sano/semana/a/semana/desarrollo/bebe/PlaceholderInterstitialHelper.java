// Stand-in for the ad network's interstitial, which can't be had here: it never has an ad, so
// showAd runs its callback at once.
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.app.Activity;

public class PlaceholderInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isAdAvailable() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.AFTER_SHOWING;
    }

    @Override
    protected void load() {
        finishLoading();
    }

    @Override
    protected boolean isShowing() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }
}
