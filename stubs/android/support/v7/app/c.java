// Stand-in for the support library's alert dialog under its shortened name: its builder c.a, handed
// to the platform's AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
    public static class a extends AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a a(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        public AlertDialog a() {
            return create();
        }
    }
}
