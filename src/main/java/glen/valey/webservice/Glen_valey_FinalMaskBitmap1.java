package glen.valey.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Transitions that build each frame from both photos. getMask gives frame 0..ANIMATED_FRAME-1 of
 * the change from the first photo to the second; the last frame is the second photo.
 */
public class Glen_valey_FinalMaskBitmap1 {

    public enum EFFECT1 {
        FADE {
            @Override
            void draw(Canvas canvas, Bitmap first, Bitmap second, float f) {
                canvas.drawBitmap(first, 0, 0, null);
                Paint paint = new Paint();
                paint.setAlpha(Math.round(255 * f));
                canvas.drawBitmap(second, 0, 0, paint);
            }
        },
        SLIDE_LEFT {
            @Override
            void draw(Canvas canvas, Bitmap first, Bitmap second, float f) {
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

        Bitmap frame;

        abstract void draw(Canvas canvas, Bitmap first, Bitmap second, float f);

        /**
         * Makes the frame that the following getMask calls draw into.
         */
        public void initBitmaps(Bitmap first, Bitmap second) {
            frame = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        }

        public Bitmap getMask(Bitmap first, Bitmap second, int frameNumber) {
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            draw(canvas, first, second, (frameNumber + 1f) / Glen_valey_FinalMaskBitmap.ANIMATED_FRAME);
            return frame;
        }
    }
}
