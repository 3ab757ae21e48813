package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that was playing when audio paused.
 */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
