package glen.valey.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Masks of the transitions between two photos. A mask is opaque where the first photo is already
 * gone; it grows from nothing to the whole picture over ANIMATED_FRAME frames.
 */
public class Glen_valey_FinalMaskBitmap {
    public static int ANIMATED_FRAME = 30;
    public static int IMAGE_QUALITY = 80;
    static final int BARS = 10;
    static ArrayList<Integer> barOrder = new ArrayList<>();

    static {
        reintRect();
    }

    /**
     * Draws a new order for the bars of RANDOM_BARS.
     */
    public static void reintRect() {
        barOrder.clear();
        for (int i = 0; i < BARS; i++) {
            barOrder.add(i);
        }
        Collections.shuffle(barOrder);
    }

    public enum EFFECT {
        CIRCLE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float f) {
                canvas.drawCircle(w / 2f, h / 2f, f * (float) Math.hypot(w, h) / 2f, paint);
            }
        },
        SQUARE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float f) {
                canvas.drawRect(w / 2f * (1 - f), h / 2f * (1 - f), w / 2f * (1 + f), h / 2f * (1 + f), paint);
            }
        },
        RANDOM_BARS {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float f) {
                for (int i = 0; i < Math.round(f * BARS); i++) {
                    int bar = barOrder.get(i);
                    canvas.drawRect(0, bar * h / (float) BARS, w, (bar + 1) * h / (float) BARS, paint);
                }
            }
        };

        abstract void drawMask(Canvas canvas, Paint paint, int w, int h, float f);

        /**
         * The mask of frame 0..ANIMATED_FRAME-1; the last one covers everything.
         */
        public Bitmap getMask(int w, int h, int frame) {
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            drawMask(new Canvas(mask), paint, w, h, (frame + 1f) / ANIMATED_FRAME);
            return mask;
        }
    }
}
