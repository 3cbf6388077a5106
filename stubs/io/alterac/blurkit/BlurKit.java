// Stand-in for BlurKit (io.alterac.blurkit.BlurKit), which is not served: a plain box blur in Java.
package io.alterac.blurkit;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in place. {@link #init(Context)} must run once before {@link #getInstance()}.
 */
public final class BlurKit {

    private static BlurKit instance;

    private BlurKit() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BlurKit();
        }
    }

    public static BlurKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BlurKit not initialized");
        }
        return instance;
    }

    /**
     * Replaces each pixel of src by the mean of the square of side 2*radius+1 around it (one
     * horizontal and one vertical pass), and returns src itself. src must be mutable.
     */
    public Bitmap blur(Bitmap src, int radius) {
        if (radius < 1) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, 1, w);
        boxPass(tmp, pixels, h, w, radius, w, 1);
        src.setPixels(pixels, 0, w, 0, 0, w, h);
        return src;
    }

    /**
     * Averages along lines of length len; lines number count. step is the index distance between
     * neighbours on a line, lineStep between the starts of two lines.
     */
    private static void boxPass(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(len - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                int n = to - from + 1;
                out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
