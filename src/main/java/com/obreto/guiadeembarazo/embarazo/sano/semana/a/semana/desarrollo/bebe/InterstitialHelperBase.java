/*
 * Base for interstitial ad helpers: subclasses supply availability and a state code, and call
 * finishShowing or finishLoading from their ad lifecycle. showAd stores a callback, and the state
 * decides whether it runs at the request, after showing, or after showing or loading. Static
 * fields hold audio state shared by all helpers, and a receiver records the last audio item when
 * playback pauses while awaitingPause is set.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {
	static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
	static AudioServiceReceiver audioReceiver;
	static AudioItem lastAudioItem;
	static boolean awaitingPause;
	
	boolean enabled = true;
	
	/**
	 * Logs the IllegalArgumentException thrown when the receiver is not registered. The field is
	 * nulled either way, so a repeated call does nothing.
	 */
	static void unregisterAudioReceiver() {
		if (audioReceiver != null) {
	        try {
	        	localBroadcastManager.unregisterReceiver(audioReceiver);
	        } catch (IllegalArgumentException e) {
	        	Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
	        	e.printStackTrace();
	        }
			audioReceiver = null;
		}
	};

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String state = intent.getStringExtra("");
				switch (AudioService.PlaybackState.valueOf(state)) {
				case Stopped:
					// Fall through
				case Playing:
					// Fall through
				case Preparing:
					// Nothing to do
					break;
				case Paused:
					// Only the first Paused broadcast after awaitingPause is set records the item,
					// because the flag is cleared at once.
					if (InterstitialHelperBase.awaitingPause) {
						InterstitialHelperBase.lastAudioItem = intent.getParcelableExtra("");
						InterstitialHelperBase.awaitingPause = false;
					}
					break;
				}
			}
		}
	}
	
	protected abstract boolean isAdAvailable();
	
	// Callback given to showAd; it is run once, at the point the state calls for.
	private Runnable pendingCallback;
	
	/**
	 * Nulling the callback after it runs keeps later finish calls or checks from running it again.
	 */
	private void runPendingCallback() {
		if (pendingCallback != null) {
    		pendingCallback.run();
    		pendingCallback = null;
    	}
	}
	
	/**
	 * In the IMMEDIATE state the callback runs before availability is checked, and the second
	 * check finds nothing pending. With no ad available, it runs at once in any state. The return
	 * value tells whether an ad was available.
	 */
	public final boolean showAd(Runnable callback) {
    	pendingCallback = callback;
    	if (getState() == InterstitialState.IMMEDIATE) {
    		runPendingCallback();
    		AdBannerLoader.refresh();
    	}
    	boolean hasInterstitial = isAdAvailable();
    	if (!hasInterstitial || getState() == InterstitialState.AFTER_SHOW_REQUEST) {
    		// No ad available, or the callback runs right after the show request
    		runPendingCallback();
    		AdBannerLoader.refresh();
    	}
		return hasInterstitial;
	}
	
	protected final void finishShowing() {
		// Only the after-showing states run the callback here, but banners are refreshed in every
		// case.
		if (getState() == InterstitialState.AFTER_SHOWING || getState() == InterstitialState.AFTER_SHOWING_OR_LOADING) {
    		runPendingCallback();
    	}
    	AdBannerLoader.refresh();
	}
	
	protected final void finishLoading() {
		if (getState() == InterstitialState.AFTER_SHOWING_OR_LOADING) {
    		runPendingCallback();
    	}
		AdBannerLoader.refresh();
	}
	
	protected void onAdDismissed() {
		// nothing
	}
	
	protected abstract int getState();
	protected abstract void load();
	protected abstract boolean isShowing();
	protected abstract boolean isLoaded();
	/// Can this ad be shown in the given activity?
	protected abstract boolean canShow(Activity activity);
}
