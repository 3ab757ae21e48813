/*
 * Checks InterstitialHelperBase on three counts: when showAd runs its callback under each
 * InterstitialState, how the audio receiver records a pause, and how that receiver is
 * unregistered. Helper fixes the state and whether an ad is available, and it notes how many
 * callback runs had happened at the moment the ad was checked. Each showAd case then drives
 * finishLoading and finishShowing by hand to see whether the callback runs and whether the banner
 * is swapped. The audio tests set the base's static fields directly, so they depend on and change
 * state that other code shares.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /**
     * The content ad strip of a freshly set-up screen; its first child is the current banner.
     */
    private LinearLayout ads;
    /**
     * Counted by the callback that showAd is given, and reset to zero by each call to showAd.
     */
    private int runs;
    /**
     * The value of runs when isAdAvailable was last called, which shows whether the callback ran
     * before or after the ad check.
     */
    private int runsAtAdCheck;

    /**
     * isLoaded follows availability and canShow always allows, so the state and availability alone
     * decide when the callback runs.
     */
    private class Helper extends InterstitialHelperBase {
        final int state;
        final boolean available;

        Helper(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        @Override
        protected boolean isAdAvailable() {
            // 1 here means the callback ran before the check; 0 means the check came first.
            runsAtAdCheck = runs;
            return available;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean isShowing() {
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return available;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return true;
        }
    }

    @Before
    public void showScreenWithBanner() {
        // A set-up screen already holds a banner in its ad strip.
        ads = Robolectric.buildActivity(Html80801.class).setup().get().findViewById(R.id.contentAdLayout);
    }

    /** Runs the call, then checks how often the callback has run and whether the banner was loaded anew. */
    private void expectRuns(int expected, boolean refreshed, Runnable call) {
        View banner = ads.getChildAt(0);
        call.run();
        assertEquals(expected, runs);
        // Compared by identity: a refresh puts a new view in the strip, so the same view means
        // there was no refresh.
        assertEquals(refreshed, banner != ads.getChildAt(0));
    }

    /** Banners refresh where the callback runs. */
    private boolean showAd(Helper helper, int expected) {
        runs = 0;
        final boolean[] shown = new boolean[1];
        // Expecting one run also means the banner must refresh within showAd; expecting zero means
        // both are still waiting.
        expectRuns(expected, expected == 1, () -> shown[0] = helper.showAd(() -> runs++));
        return shown[0];
    }

    @Test
    public void showAdRunsCallbackOnceWhereStateSays() {
        // IMMEDIATE runs the callback before the ad check (runsAtAdCheck is 1); a later
        // finishShowing does not run it again, though it still refreshes the banner.
        Helper immediate = new Helper(InterstitialState.IMMEDIATE, true);
        assertTrue(showAd(immediate, 1));
        assertEquals(1, runsAtAdCheck);
        expectRuns(1, true, immediate::finishShowing);

        // AFTER_SHOW_REQUEST checks for the ad first (runsAtAdCheck is 0) and then runs the
        // callback inside showAd.
        Helper onRequest = new Helper(InterstitialState.AFTER_SHOW_REQUEST, true);
        assertTrue(showAd(onRequest, 1));
        assertEquals(0, runsAtAdCheck);
        expectRuns(1, true, onRequest::finishShowing);

        // AFTER_SHOWING waits through finishLoading and runs only on the first finishShowing; a
        // second finishShowing does not run it again, though the banner refreshes every time.
        Helper afterShowing = new Helper(InterstitialState.AFTER_SHOWING, true);
        assertTrue(showAd(afterShowing, 0));
        expectRuns(0, true, afterShowing::finishLoading);
        expectRuns(1, true, afterShowing::finishShowing);
        expectRuns(1, true, afterShowing::finishShowing);

        // AFTER_SHOWING_OR_LOADING runs on whichever finish comes first, here loading, and not
        // again on showing.
        Helper showingOrLoading = new Helper(InterstitialState.AFTER_SHOWING_OR_LOADING, true);
        assertTrue(showAd(showingOrLoading, 0));
        expectRuns(1, true, showingOrLoading::finishLoading);
        expectRuns(1, true, showingOrLoading::finishShowing);

        // With no ad, showAd returns false and runs the callback at once even under AFTER_SHOWING,
        // and a later finishShowing does not run it a second time.
        Helper noAd = new Helper(InterstitialState.AFTER_SHOWING, false);
        assertFalse(showAd(noAd, 1));
        expectRuns(1, true, noAd::finishShowing);
    }

    @Test
    public void audioReceiverRecordsOnlyFirstPauseWhileAwaitingIt() {
        Context context = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem playing = new AudioItem();
        InterstitialHelperBase.lastAudioItem = playing;
        InterstitialHelperBase.awaitingPause = true;
        for (String state : new String[] {"Stopped", "Preparing", "Playing"}) {
            receiver.onReceive(context, new Intent("").putExtra("", state));
        }
        receiver.onReceive(context, new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingPause);
        assertSame(playing, InterstitialHelperBase.lastAudioItem);

        // The item's extra shares its hidden name with the state's, so this broadcast carries none.
        receiver.onReceive(context, new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingPause);
        assertNull(InterstitialHelperBase.lastAudioItem);

        // The wait is over, so this pause leaves lastAudioItem as it was set.
        InterstitialHelperBase.lastAudioItem = playing;
        receiver.onReceive(context, new Intent("").putExtra("", "Paused"));
        assertSame(playing, InterstitialHelperBase.lastAudioItem);
    }

    @Test
    public void unregisterTakesReceiverOutOfManagerOnce() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        manager.registerReceiver(receiver, new IntentFilter("paused"));
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = receiver;

        InterstitialHelperBase.unregisterAudioReceiver();
        // sendBroadcast returns false when no registered receiver matches the action.
        assertFalse(manager.sendBroadcast(new Intent("paused")));
        assertNull(InterstitialHelperBase.audioReceiver);

        manager.registerReceiver(receiver, new IntentFilter("paused"));
        InterstitialHelperBase.unregisterAudioReceiver();
        assertTrue(manager.sendBroadcast(new Intent("paused")));
    }
}
