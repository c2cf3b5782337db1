/*
 * Builds the per-frame images of a change from one photo to the next. EFFECT values paint a black
 * shape onto a new ARGB bitmap; the shape grows with the fraction (frame + 1) / ANIMATED_FRAME.
 * EFFECT1 values instead draw both photos into one bitmap that each enum constant keeps, so
 * initBitmaps must run before getMask. The bar order that RANDOM_BARS reads is static state. It is
 * shuffled once when the class loads and again on each reintRect call, so one transition should
 * not span a reshuffle.
 */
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
    /**
     * Divisor of the frame fraction in both enums. With 30, frame 0 gives 1/30 and frame 29 gives
     * 30/30 = 1.0, which is full cover.
     */
    public static int ANIMATED_FRAME = 30;
    public static int IMAGE_QUALITY = 80;
    static final int BARS = 10;
    /**
     * Holds a permutation of 0..BARS-1. RANDOM_BARS paints the first n entries, so a bar that is
     * covered in one frame stays covered in every later frame of the same order.
     */
    static ArrayList<Integer> barOrder = new ArrayList<>();

    static {
        // Fills the list before any draw; an empty list would make RANDOM_BARS throw
        // IndexOutOfBoundsException on its first get.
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
                // The radius is f times half the diagonal, so at f = 1 the circle reaches the
                // corners. For w = 300 and h = 400 the hypotenuse is 500, the radius is 250, and
                // the corner sits at sqrt(150² + 200²) = 250 from the centre.
                canvas.drawCircle(w / 2f, h / 2f, f * (float) Math.hypot(w, h) / 2f, paint);
            }
        },
        SQUARE_IN {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float f) {
                // The rectangle scales about the centre. For 200x100 at f = 0.5 it spans x 50..150
                // and y 25..75.
                canvas.drawRect(w / 2f * (1 - f), h / 2f * (1 - f), w / 2f * (1 + f), h / 2f * (1 + f), paint);
            }
        },
        RANDOM_BARS {
            @Override
            void drawMask(Canvas canvas, Paint paint, int w, int h, float f) {
                // The bar count is round(f * 10). With 30 frames, frame 0 gives round(0.33) = 0
                // bars, frame 1 gives round(0.67) = 1 bar, and frame 29 gives all 10.
                for (int i = 0; i < Math.round(f * BARS); i++) {
                    int bar = barOrder.get(i);
                    // Float division keeps neighbouring bands touching with no gap. For h = 95,
                    // bar 3 spans 28.5..38.0.
                    canvas.drawRect(0, bar * h / (float) BARS, w, (bar + 1) * h / (float) BARS, paint);
                }
            }
        };

        abstract void drawMask(Canvas canvas, Paint paint, int w, int h, float f);

        /**
         * The mask of frame 0..ANIMATED_FRAME-1; the last one covers everything.
         */
        public Bitmap getMask(int w, int h, int frame) {
            // Each call makes a new bitmap that the caller owns. Pixels the shape does not paint
            // stay unpainted.
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // Adding 1 makes the last frame index map to exactly 1.0, so the final mask covers the
            // whole picture.
            drawMask(new Canvas(mask), paint, w, h, (frame + 1f) / ANIMATED_FRAME);
            return mask;
        }
    }

    /**
     * Transitions that build each frame from both photos. getMask gives frame 0..ANIMATED_FRAME-1 of
     * the change from the first photo to the second; the last frame is the second photo.
     */
    public enum EFFECT1 {
        FADE {
            @Override
            void draw(Canvas canvas, Bitmap first, Bitmap second, float f) {
                canvas.drawBitmap(first, 0, 0, null);
                Paint paint = new Paint();
                // The second photo's alpha rises with f. With 30 frames, frame 0 gives round(8.5)
                // = 9 and the last frame gives 255, so the second photo ends fully opaque.
                paint.setAlpha(Math.round(255 * f));
                canvas.drawBitmap(second, 0, 0, paint);
            }
        },
        SLIDE_LEFT {
            @Override
            void draw(Canvas canvas, Bitmap first, Bitmap second, float f) {
                // The first photo moves left by x while the second follows it in from the right
                // edge. At f = 1 the second photo sits at x 0.
                float x = f * canvas.getWidth();
                canvas.drawBitmap(first, -x, 0, null);
                canvas.drawBitmap(second, canvas.getWidth() - x, 0, null);
            }
        },
        SLIDE_UP {
            @Override
            void draw(Canvas canvas, Bitmap first, Bitmap second, float f) {
                float y = f * canvas.getHeight();
                canvas.drawBitmap(first, 0, -y, null);
                canvas.drawBitmap(second, 0, canvas.getHeight() - y, null);
            }
        };

        /**
         * Each enum constant is a single instance, so everyone using the same effect shares this
         * bitmap. getMask returns this same object every call and redraws it, so a caller must use
         * or copy a frame before asking for the next one.
         */
        Bitmap frame;

        abstract void draw(Canvas canvas, Bitmap first, Bitmap second, float f);

        /**
         * Makes the frame that the following getMask calls draw into.
         */
        public void initBitmaps(Bitmap first, Bitmap second) {
            // Only the first photo's size is used. It sets the canvas width and height that the
            // slide offsets are based on.
            frame = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        }

        public Bitmap getMask(Bitmap first, Bitmap second, int frameNumber) {
            Canvas canvas = new Canvas(frame);
            // Clearing to black on every call keeps pixels from the previous frame out of areas
            // the moved or faded photos leave uncovered.
            canvas.drawColor(Color.BLACK);
            draw(canvas, first, second, (frameNumber + 1f) / Glen_valey_FinalMaskBitmap.ANIMATED_FRAME);
            return frame;
        }
    }
}
