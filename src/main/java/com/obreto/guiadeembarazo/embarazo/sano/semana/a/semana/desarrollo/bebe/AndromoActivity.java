package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: onCreate sets the screen's layout, so its views can be looked up
 * right after super.onCreate.
 */
public abstract class AndromoActivity extends Activity {
    /** Full class names of the screens this one may open by app link. */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean hasHelperOption();

    protected abstract void setContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    /** Called by AdBannerLoader.refresh(); screens with banners load them again here. */
    public void refreshAds() {
    }

    public static class AndromoHelper {
        /** "none" names no option. */
        public boolean hasOption(Activity activity, String option) {
            return !"none".equals(option);
        }
    }
}
