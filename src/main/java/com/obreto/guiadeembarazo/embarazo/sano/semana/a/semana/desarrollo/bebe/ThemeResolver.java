package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.content.Context;

public class ThemeResolver {
    /** The theme that the manifest gives the app. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
