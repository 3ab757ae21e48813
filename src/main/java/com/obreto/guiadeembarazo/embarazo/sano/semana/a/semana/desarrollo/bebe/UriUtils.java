package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.net.Uri;

public class UriUtils {
    /** Longest URL that shortenUrl leaves whole. */
    static final int MAX_URL_LENGTH = 40;

    /** Links to another screen of this app. */
    public static boolean isAppUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** The link decoded for showing. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    public static String shortenUrl(String url) {
        return url.length() <= MAX_URL_LENGTH ? url : url.substring(0, MAX_URL_LENGTH - 1) + "\u2026";
    }

    /** tel://555-12 becomes tel:555-12, as the dialer takes it. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getEncodedSchemeSpecificPart();
        return Uri.parse("tel:" + (number.startsWith("//") ? number.substring(2) : number));
    }
}
