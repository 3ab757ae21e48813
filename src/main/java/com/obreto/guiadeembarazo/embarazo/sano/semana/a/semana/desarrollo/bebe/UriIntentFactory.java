package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class UriIntentFactory {
    /** The URI that the link's intent carries. */
    public static Uri prepare(Uri uri, int code) {
        return uri;
    }

    /**
     * An intent: URI gives its browser_fallback_url, or else its data URI; any other URI is
     * returned as it is.
     */
    public static Uri toFallbackUri(Uri uri) throws URISyntaxException {
        if (!"intent".equals(uri.getScheme())) {
            return uri;
        }
        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
        return fallbackUrl != null ? Uri.parse(fallbackUrl) : intent.getData();
    }
}
