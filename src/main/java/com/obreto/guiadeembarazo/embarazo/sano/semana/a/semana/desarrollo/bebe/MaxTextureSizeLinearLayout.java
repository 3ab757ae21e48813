/*
 * Both constructors clear the will-not-draw flag so that onDraw runs at all. After the first draw,
 * onDraw sets the flag again, so later frames skip it and the limits are recorded into the static
 * TextureLimits fields at most once.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reads the maximum bitmap size supported by the hardware-accelerated Canvas
 * on its first draw.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attr) {
    super(context, attr);
    setWillNotDraw(false);
  }

  public MaxTextureSizeLinearLayout(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Limits are recorded only on API 14+ hardware canvases. On a software canvas nothing is
    // recorded, yet drawing is still switched off.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
        && canvas.isHardwareAccelerated()) {
      TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
      TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
    }
    setWillNotDraw(true);
  }
}
