/*
 * Drives the Html80801 screen under Robolectric and checks how it loads pages, routes tapped
 * links, handles downloads, refresh, back and the web view's lifecycle. Each test starts the
 * screen through launch, which keeps the activity and its web view in fields that click and the
 * asserts then use. Links are fed straight to the web view's client, and the shadows record which
 * intent was started, which URL was loaded and which toast appeared. Turning on activity checking
 * makes any started intent with no matching app fail, which is how the tests reach the screen's
 * no-app toasts.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Html80801Test {
    /**
     * The page a launch loads when the intent names no page, or names one that climbs out of the
     * screen's asset folder.
     */
    static final String START_PAGE = "file:///android_asset/Html80801/index.html";

    /**
     * Replaced by every launch, so after a relaunch the asserts read the newest screen and web
     * view.
     */
    private Html80801 activity;
    private WebView webView;

    /**
     * Runs the screen up to resumed through setup, restoring from savedState when one is given,
     * then looks up its web view.
     */
    private void launch(Intent intent, Bundle savedState) {
        ActivityController<Html80801> controller = Robolectric.buildActivity(Html80801.class, intent);
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        webView = activity.findViewById(R.id.webView1);
    }

    /**
     * An intent to this screen carrying a page path under NAVIGATION_PAGE, the same extra that
     * ExternalIntentUtils.openAppUri puts on app links.
     */
    private static Intent toPage(String page) {
        return new Intent(RuntimeEnvironment.getApplication(), Html80801.class).putExtra(ExternalIntentUtils.NAVIGATION_PAGE, page);
    }

    /**
     * Acts as a tapped link: true means the screen handled the URL itself, false means the web
     * view goes on to load it.
     */
    private boolean click(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void launcherScreenShowsStartPage() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Html80801.class.getName(), launcher.getComponent().getClassName());
        launch(launcher, null);

        assertEquals(activity.getString(R.string.Html80801_activity_title), activity.getTitle().toString());
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        // The strip's first child is the TextView that AdBannerLoader.loadBanner fills with the
        // word Ad.
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
        assertEquals("Actualizar", shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).getTitle().toString());
    }

    @Test
    public void opensPagePassedInIntentUnlessItLeavesTheFolder() {
        // A path starting with a slash is resolved inside the start page's asset folder.
        launch(toPage("/week2.html"), null);
        assertEquals("file:///android_asset/Html80801/week2.html", shadowOf(webView).getLastLoadedUrl());

        // A parent-folder step, whether plain or percent-encoded, falls back to the start page
        // instead of loading outside the folder.
        for (String page : new String[] {"/../secret.html", "/%2E%2E/secret.html"}) {
            launch(toPage(page), null);
            assertEquals(page, START_PAGE, shadowOf(webView).getLastLoadedUrl());
        }

        // Saved state keeps the web view's history, so a relaunch from it returns to the last page
        // pushed rather than to the start page.
        launch(null, null);
        shadowOf(webView).pushEntryToHistory("file:///android_asset/Html80801/week3.html");
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        launch(null, saved);
        assertEquals("file:///android_asset/Html80801/week3.html", webView.getUrl());
    }

    /**
     * tel links go to the dialer with the two slashes dropped, as UriUtils.toDialUri does; sms is
     * viewed and smsto sent, as ExternalIntentUtils.createIntent chooses; every other scheme is
     * viewed as it is.
     */
    private static final String[][] OUTSIDE_LINKS = {
            // link, action of the intent, its data, toast when no app takes it
            {"tel://555-12", Intent.ACTION_DIAL, "tel:555-12", "dialer_not_available"},
            {"sms:555-12", Intent.ACTION_VIEW, "sms:555-12", "no_app_found_to_open_url"},
            {"smsto:555-12", Intent.ACTION_SENDTO, "smsto:555-12", "no_app_found_to_open_url"},
            {"mailto:ana@example.org", Intent.ACTION_VIEW, "mailto:ana@example.org", "no_email_clients_configured"},
            {"geo:0,0?q=hospital", Intent.ACTION_VIEW, "geo:0,0?q=hospital", "no_app_found_to_open_map_location"},
            {"market://details?id=org.example", Intent.ACTION_VIEW, "market://details?id=org.example", "no_app_found_to_open_market_link"},
            {"vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123", "no_app_found_to_open_url"},
    };

    @Test
    public void handsOutsideLinksToOtherApps() {
        launch(null, null);
        // First pass: the screen takes every outside link and starts an intent with the listed
        // action and data.
        for (String[] link : OUTSIDE_LINKS) {
            assertTrue(link[0], click(link[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            assertEquals(link[0], link[2], started.getDataString());
        }

        // With activity checking on, none of these intents resolves, so each start fails and the
        // screen shows the listed toast for that scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] link : OUTSIDE_LINKS) {
            assertTrue(link[0], click(link[0]));
            // The toast's text is looked up as a string resource by the name in the table.
            int message = activity.getResources().getIdentifier(link[3], "string", activity.getPackageName());
            assertEquals(link[0], activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void opensAnotherScreenFromAppLink() {
        launch(null, null);
        // The link's host is this screen's simple class name, so openAppUri starts it with the
        // path as NAVIGATION_PAGE; the interstitial helper has no ad, so the start runs at once.
        assertTrue(click("andromo://Html80801/week2.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html80801.class.getName(), started.getComponent().getClassName());
        // Relaunching from the started intent shows that the path arrives as the page to load.
        launch(started, null);
        assertEquals("file:///android_asset/Html80801/week2.html", shadowOf(webView).getLastLoadedUrl());

        // A host that names no screen class starts nothing, and the failure toast shows the link
        // decoded for display, so the encoded space reads as a real space.
        assertTrue(click("andromo://Weeks/week%202.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://Weeks/week 2.html"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesWebLinksToWebViewAndReplaysThemAfterBlank() {
        launch(null, null);
        // Web links are left for the web view to load; a following about:blank is taken by the
        // screen, which loads the last web link again.
        assertFalse(click("https://example.org/semana"));
        assertTrue(click("about:blank"));
        assertEquals("https://example.org/semana", shadowOf(webView).getLastLoadedUrl());

        // An outside link followed by about:blank starts the same dial intent again, so blank
        // replays the last link of either kind.
        click("tel:555-12");
        // Drains the first dial intent so that the next read returns the replay.
        shadowOf(activity).getNextStartedActivity();
        assertTrue(click("about:blank"));
        Intent replayed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, replayed.getAction());
        assertEquals("tel:555-12", replayed.getDataString());

        // The asset webkit folder is left to the web view, while an empty URL is taken by the
        // screen.
        assertFalse(click("file:///android_asset/webkit/"));
        assertTrue(click(""));
    }

    @Test
    public void downloadIsViewedWithItsTypeOrElseOpenedAsUrl() {
        launch(null, null);
        String url = "https://example.org/guia.pdf";
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 10);
        Intent viewed = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, viewed.getDataString());
        assertEquals("application/pdf", viewed.getType());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter webLinks = new IntentFilter(Intent.ACTION_VIEW);
        webLinks.addCategory(Intent.CATEGORY_DEFAULT);
        webLinks.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, webLinks);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 10);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        assertNull(opened.getType());
    }

    @Test
    public void refreshReloadsAndShowsBusyWhileLoading() {
        launch(null, null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, START_PAGE, null);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, START_PAGE);
        assertFalse(refresh.isActionViewExpanded());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        launch(null, null);
        shadowOf(webView).setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The count stays at one because, with no history, the key finishes the screen instead of
        // calling goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniesGeolocationAndDoublesDatabaseQuota() {
        launch(null, null);
        final Object[] answer = new Object[3];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org",
                (origin, allow, retain) -> { answer[0] = origin; answer[1] = allow; answer[2] = retain; });
        assertEquals("https://example.org", answer[0]);
        assertEquals(false, answer[1]);
        assertEquals(false, answer[2]);

        final long[] quota = new long[1];
        // The new quota is double the estimated database size: an estimate of 5,000,000 gives
        // 10,000,000, whatever the current and total quotas are.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("https://example.org", "db", 0, 5000000, 0,
                newQuota -> quota[0] = newQuota);
        assertEquals(10000000, quota[0]);
    }

    @Test
    public void resumesAndPausesWebViewWithScreen() {
        // Built without setup, the screen stops at started, so the web view has not been resumed
        // yet; the screen's resume and pause are then passed on to the web view.
        ActivityController<Html80801> controller = Robolectric.buildActivity(Html80801.class).create().start();
        webView = controller.get().findViewById(R.id.webView1);
        assertFalse(shadowOf(webView).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        assertFalse(shadowOf(webView).wasOnPauseCalled());
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
    }
}
