/*
 * Checks the JPEG that ImageEditorActivity saves at the "output" path, running under Robolectric
 * with native graphics. start() launches the activity on a red 400×400 source photo passed as
 * imguri, click() taps RecyclerView items, and done() taps done and decodes the saved file. The
 * tests compare pixels of the result with the source red (200, 40, 40). idle() advances the main
 * looper after each step, so posted work has run before the next step.
 */
package com.pelvetra.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetra.cameraeffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * NATIVE mode gives bitmaps real pixels, which every colour check here reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {
    /**
     * photo is rewritten before every test, while out is only named and never created here, so its
     * absence can be checked after a cancel.
     */
    File photo, out;

    @Before
    public void makePhoto() throws Exception {
        // A plain red photo, with a space in its name as gallery paths may have.
        photo = new File(Environment.getExternalStorageDirectory(), "my photo.jpg");
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        out = new File(Environment.getExternalStorageDirectory(), "crop_1.jpg");
    }

    ImageEditorActivity start(String imguri) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class);
        i.putExtra("imguri", imguri);
        i.putExtra("isSquare", true);
        i.putExtra("output", out.getAbsolutePath());
        // setup() brings the activity to resumed, and idle() then lets the work it posted run
        // before the first tap.
        ImageEditorActivity a = Robolectric.buildActivity(ImageEditorActivity.class, i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs tasks due within the next 200 ms of the Robolectric clock; anything delayed longer
        // stays pending.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    static void click(Activity a, int rvId, int pos, int viewId) {
        RecyclerView rv = a.findViewById(rvId);
        // A position that is not laid out has no holder, so this line throws; that is why the last
        // effect is scrolled into view before it is tapped.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId).performClick();
        idle();
    }

    Bitmap done(Activity a) throws Exception {
        // There is no idle() after this tap, so the result code and the saved file must already be
        // in place when performClick returns.
        a.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        try (FileInputStream in = new FileInputStream(out)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Samples every second pixel in each direction and counts those whose summed channel distance
     * to the target is under 90. For example, (76, 175, 80) against (200, 40, 40) gives 124 + 135
     * + 40 = 299, which is not counted.
     */
    static int count(Bitmap b, int r, int g, int bl) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - r) + Math.abs(Color.green(p) - g) + Math.abs(Color.blue(p) - bl) < 90) n++;
            }
        }
        return n;
    }

    @Test
    public void filtersChangeTheSavedPhoto() throws Exception {
        String uri = Uri.fromFile(photo).toString();
        // The space in "my photo.jpg" is encoded as %20, so the activity must decode the Uri to
        // find the file.
        assertTrue(uri.contains("%20"));
        ImageEditorActivity a = start(uri);
        click(a, R.id.rv_effect, 1, R.id.effect_thumb_conatiner);
        int grey = done(a).getPixel(360, 360);
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 12 && Math.abs(Color.green(grey) - Color.blue(grey)) < 12);

        // Each effect gets a fresh activity on the same photo, and each done() overwrites out.
        a = start(uri);
        click(a, R.id.rv_effect, 3, R.id.effect_thumb_conatiner);
        int negative = done(a).getPixel(360, 360);
        // Inverting (200, 40, 40) gives (55, 215, 215), hence these bounds.
        assertTrue(Color.red(negative) < 90 && Color.green(negative) > 180 && Color.blue(negative) > 180);

        // The last of the 13 effects (hard black and white) is listed too.
        a = start(uri);
        ((RecyclerView) a.findViewById(R.id.rv_effect)).scrollToPosition(12);
        // Lets the scroll lay out position 12 so that click() finds its holder.
        idle();
        click(a, R.id.rv_effect, 12, R.id.effect_thumb_conatiner);
        int black = done(a).getPixel(360, 360);
        assertTrue(Color.red(black) < 40 && Color.green(black) < 40 && Color.blue(black) < 40);
    }

    @Test
    public void brushStrokeIsSaved() throws Exception {
        // A plain path, not a Uri, covers the other form that imguri can take.
        ImageEditorActivity a = start(photo.getAbsolutePath());
        a.findViewById(R.id.tv_brush).performClick();
        idle();
        click(a, R.id.rv_brush_color, 5, R.id.color_parent);
        click(a, R.id.rv_brush_size, 3, R.id.brush_parent);
        View dv = a.findViewById(R.id.drawing_view);
        // The stroke spans the view at half its height, 5 px in from each edge, as a single down,
        // move, up sequence.
        float y = dv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, dv.getWidth() - 5, y, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, dv.getWidth() - 5, y, 0));
        Bitmap b = done(a);
        int line = b.getPixel(360, 360), above = b.getPixel(360, 200);
        assertTrue(Color.red(line) > 200 && Color.green(line) > 200 && Color.blue(line) < 120);
        // (360, 200) lies off the stroke and must still be the photo's red.
        assertTrue(Color.red(above) > 150 && Color.green(above) < 90);
    }

    @Test
    public void textIsSaved() throws Exception {
        ImageEditorActivity a = start(Uri.fromFile(photo).toString());
        a.findViewById(R.id.tv_text).performClick();
        idle();
        ((EditText) a.findViewById(R.id.et_text)).setText("HELLO");
        click(a, R.id.rv_text_color, 3, R.id.iv_color);
        click(a, R.id.rv_font, 1, R.id.llRowView);
        Bitmap b = done(a);
        // Over 200 green samples show that the text was drawn, and over 20000 red ones show that
        // the photo is still behind it.
        assertTrue(count(b, 76, 175, 80) > 200);
        assertTrue(count(b, 200, 40, 40) > 20000);
    }

    @Test
    public void backLeavesNoOutput() {
        ImageEditorActivity a = start(Uri.fromFile(photo).toString());
        click(a, R.id.rv_effect, 1, R.id.effect_thumb_conatiner);
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Back must cancel and leave no file, even after an effect was picked.
        assertFalse(out.exists());
    }
}
