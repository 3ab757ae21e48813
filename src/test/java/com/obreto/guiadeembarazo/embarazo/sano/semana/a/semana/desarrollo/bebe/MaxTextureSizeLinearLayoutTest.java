/*
 * Checks that the screen's root layout, on its first hardware-accelerated draw, stores the
 * canvas's largest bitmap size in TextureLimits and then turns off its own drawing. A Canvas
 * subclass reports acceleration together with chosen limits. The limits are static, so the second,
 * software-drawn screen still sees the first screen's values.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {
    private static View inflateScreen() {
        return View.inflate(RuntimeEnvironment.getApplication(), R.layout.webview_main, null);
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void firstDrawRecordsHardwareLimitsThenStopsDrawing() {
        View root = inflateScreen();
        // The root must start out willing to draw, or draw would never reach the step that records
        // the limits.
        assertFalse(root.willNotDraw());
        root.draw(new Canvas(bitmap()) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(root.willNotDraw());

        // A software canvas records nothing, so the earlier limits stay, but the layout still
        // stops drawing after its first draw.
        View software = inflateScreen();
        software.draw(new Canvas(bitmap()));
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(software.willNotDraw());
    }
}
