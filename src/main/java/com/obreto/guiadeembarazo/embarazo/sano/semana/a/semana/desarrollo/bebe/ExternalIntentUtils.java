package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ExternalIntentUtils {
    static final String NAVIGATION_PAGE = "com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe.NAVIGATION_PAGE";

    /** Shows its ad, if any, before another screen opens. */
    static InterstitialHelperBase interstitialHelper = new PlaceholderInterstitialHelper();

    /** Throws ActivityNotFoundException when no app views the URL. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A text message to the link's number: sms views it, smsto sends to it. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the screen that the link's host names, on the page its path gives, e.g.
     * andromo://Html80801/week2.html. False when the host names none of the screen's activity
     * classes.
     */
    public static boolean openAppUri(final AndromoActivity activity, Uri uri) {
        for (String className : activity.getActivityClasses()) {
            if (className.substring(className.lastIndexOf('.') + 1).equals(uri.getHost())) {
                final Intent intent = new Intent().setClassName(activity, className)
                        .putExtra(NAVIGATION_PAGE, uri.getPath());
                interstitialHelper.showAd(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
                return true;
            }
        }
        return false;
    }
}
