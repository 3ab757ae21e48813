// Stand-in for the support library's local broadcast manager under its shortened name: only the
// receiver and action tables, and their record, that InterstitialHelperBase reads and clears.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class c {
    /** Each registered receiver with its records. */
    public final HashMap<BroadcastReceiver, ArrayList<a>> a = new HashMap<>();
    /** Each action with the records that listen for it. */
    public final HashMap<String, ArrayList<a>> b = new HashMap<>();

    /** One registration: its filter, its receiver, and whether it was taken out. */
    public static class a {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean c;

        public a(IntentFilter filter, BroadcastReceiver receiver) {
            a = filter;
            b = receiver;
        }
    }
}
