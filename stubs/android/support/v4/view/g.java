// Stand-in for the support library's menu item helper under its shortened name: b shows the
// item's action view (the busy indicator), a hides it again.
package android.support.v4.view;

import android.view.MenuItem;

public class g {
    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
