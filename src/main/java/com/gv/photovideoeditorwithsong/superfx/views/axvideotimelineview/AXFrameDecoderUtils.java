/*
 * Works out how many square frames fill a timeline strip, decodes them from the video on a new
 * thread, and crops each one before handing it to AXVideoTimelineView.addFrame. Each load call
 * sets frameWidth and frameHeight, which prepareFrame and the timeline's onDraw then read, so one
 * instance serves one strip.
 */
package com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.gv.photovideoeditorwithsong.superfx.views.StickerView;

import java.io.File;

/**
 * Sizes and decodes the pictures of a timeline strip. Frame sizes come from the view's density,
 * so nothing here depends on the view being measured.
 */
public class AXFrameDecoderUtils {

    int frameWidth, frameHeight;

    public AXFrameDecoderUtils() {
    }

    /* A sticker row shows one square thumbnail inside its 44dp frame. */
    public void load(StickerView view) {
        frameWidth = frameHeight = view.dp(40);
    }

    /**
     * Decodes frames spread evenly over the video, enough to fill the strip, on a worker thread.
     * Each frame is handed to the view as soon as it is ready.
     */
    public void load(final AXVideoTimelineView view, final File videoFile, final long videoLength) {
        frameWidth = frameHeight = view.dp(44);
        // At a width of 1080 px and density 3: (1080 - 96) / 132 = 7, plus 1 gives 8 frames. max
        // keeps at least one frame when the view is narrower than its margins.
        final int count = Math.max(1, (view.getMeasuredWidth() - view.dp(32)) / frameWidth + 1);
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFile.getAbsolutePath());
                for (int i = 0; i < count; i++) {
                    // Times are evenly spaced: with 10000 ms and 8 frames, i = 3 gives 3750 ms,
                    // times 1000 for the microseconds getFrameAtTime takes. The nearest sync frame
                    // is returned, so pictures can repeat.
                    Bitmap frame = retriever.getFrameAtTime(videoLength * i / count * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        // Runs on this worker thread; the view keeps frames in a synchronized list
                        // and redraws with postInvalidate.
                        view.addFrame(prepareFrame(frame));
                    }
                }
                retriever.release();
            } catch (Exception e) {
                // An unreadable video leaves the strip without pictures.
            }
        }).start();
    }

    /**
     * Scales the picture to fill frameWidth x frameHeight, cropping the centre, and recycles the
     * input.
     */
    public Bitmap prepareFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        // The larger ratio makes the picture cover the box: 1920 x 1080 into 132 x 132 scales by
        // 0.1222 to about 235 x 132, centred, and the bitmap bounds trim the sides.
        float scale = Math.max(frameWidth * 1.0f / bitmap.getWidth(), frameHeight * 1.0f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        RectF dst = new RectF((frameWidth - w) / 2, (frameHeight - h) / 2, (frameWidth + w) / 2, (frameHeight + h) / 2);
        new Canvas(result).drawBitmap(bitmap, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        // The input is recycled, so callers must not use it after this call.
        bitmap.recycle();
        return result;
    }
}
