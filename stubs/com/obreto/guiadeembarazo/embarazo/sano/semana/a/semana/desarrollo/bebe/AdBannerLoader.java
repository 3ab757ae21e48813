// Stand-in for the ad network's banners, which can't be had here: each banner is a plain
// placeholder strip with the word "Ad".
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdBannerLoader {
    private static AndromoActivity screen;

    /** Puts a banner into the layout in place of the one there before. */
    public static void loadBanner(AndromoActivity activity, LinearLayout layout, AdSettings.AdPlacement placement) {
        screen = activity;
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        layout.removeAllViews();
        layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    /** Has the last screen given a banner load its banners again. */
    public static void refresh() {
        if (screen != null) {
            screen.refreshAds();
        }
    }
}
