/*
 * A strip of video frames across a track inset 16dp on each side, dimmed outside [progressLeft,
 * progressRight], with handle tabs at the range ends and an optional play line. setVideoPath reads
 * the duration, and once a width is known AXFrameDecoderUtils decodes frames on a worker thread
 * and feeds them back through addFrame; onMeasure restarts that decoding when the width changes.
 * onTouchEvent grabs the play line or a handle on ACTION_DOWN, moves it within the span limits on
 * ACTION_MOVE and reports to the listener.
 */
package com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gv.photovideoeditorwithsong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Trim strip of a video: its frames, two handles bounding the selected range and a play line.
 * All progress values are fractions 0..1 of the whole video.
 */
public class AXVideoTimelineView extends View {

    private File videoFile;
    private long videoLength;
    /**
     * Every drag step keeps 0 <= progressLeft <= progressRight <= 1; values from XML attributes
     * are used as given.
     */
    private float progressLeft;
    private float progressRight = 1.0f;
    private float playProgress;
    /**
     * Largest and smallest allowed right-minus-left span, as fractions of the video; they are
     * applied only while a handle is dragged.
     */
    private float maxProgressDiff = 1.0f;
    private float minProgressDiff = 0.0f;
    private boolean playEnabled = true;
    /**
     * At most one is true between ACTION_DOWN and the end of the gesture, and it decides which
     * value ACTION_MOVE changes.
     */
    private boolean pressedLeft, pressedRight, pressedPlay;
    /**
     * The finger's offset from the grabbed line at ACTION_DOWN, subtracted on every move so the
     * line does not jump under the finger.
     */
    private float pressDx;
    private float radius;
    private float density = 1;
    /**
     * Width of the last measure pass; it starts at 0, so the first measure with a video set starts
     * decoding.
     */
    private int lastWidth;
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF rect = new RectF();
    private Drawable drawableLeft, drawableRight;
    /**
     * Synchronized because the decoder thread appends to it while onDraw reads it on the UI
     * thread.
     */
    private final List<Bitmap> frames = Collections.synchronizedList(new ArrayList<>());
    private final AXFrameDecoderUtils utils = new AXFrameDecoderUtils();
    private AXTimelineViewListener listener;

    public AXVideoTimelineView(Context context) {
        this(context, null);
    }

    public AXVideoTimelineView(Context context, AttributeSet set) {
        super(context, set);
        density = context.getResources().getDisplayMetrics().density;
        drawableLeft = context.getResources().getDrawable(R.drawable.video_cropleft);
        drawableRight = context.getResources().getDrawable(R.drawable.video_cropright);
        dimPaint.setColor(0x7f000000);
        int color = Color.WHITE, iconColor = Color.BLACK;
        radius = dp(2.0f);
        if (set != null) {
            TypedArray a = context.obtainStyledAttributes(set, R.styleable.AXVideoTimelineView);
            color = a.getColor(R.styleable.AXVideoTimelineView_color, color);
            iconColor = a.getColor(R.styleable.AXVideoTimelineView_iconColor, iconColor);
            progressLeft = a.getFloat(R.styleable.AXVideoTimelineView_leftProgress, 0.0f);
            maxProgressDiff = a.getFloat(R.styleable.AXVideoTimelineView_maxProgress, 1.0f);
            minProgressDiff = a.getFloat(R.styleable.AXVideoTimelineView_minProgress, 0.0f);
            playEnabled = a.getBoolean(R.styleable.AXVideoTimelineView_playLine, true);
            playProgress = a.getFloat(R.styleable.AXVideoTimelineView_playProgress, 0.0f);
            progressRight = a.getFloat(R.styleable.AXVideoTimelineView_rightProgress, 1.0f);
            radius = a.getDimension(R.styleable.AXVideoTimelineView_roundRadius, radius);
            a.recycle();
        }
        whitePaint.setColor(color);
        drawableLeft.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
        drawableRight.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
    }

    public int dp(float value) {
        // Rounds up so small sizes never become 0 px: at density 2.75, dp(1.5) is ceil(4.125) = 5
        // and dp(16) is 44.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    public void setListener(AXTimelineViewListener listener) {
        this.listener = listener;
    }

    /* Reads the length of the video and shows its frames once the strip has a width. */
    public void setVideoPath(File file) {
        videoFile = file;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            // The duration is in milliseconds. Any failure, including a missing key, leaves
            // videoLength at 0, and then every frame is decoded from time 0.
            videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            videoLength = 0;
        }
        frames.clear();
        // Before the first measure the width is 0, so onMeasure starts the decoding instead.
        if (getMeasuredWidth() > 0) {
            utils.load(this, videoFile, videoLength);
        }
        invalidate();
    }

    void addFrame(Bitmap frame) {
        frames.add(frame);
        postInvalidate();
    }

    /* May be called from any thread. */
    public void setProgress(float progress) {
        playProgress = progress;
        postInvalidate();
    }

    public float getLeftProgress() {
        return progressLeft;
    }

    public float getRightProgress() {
        return progressRight;
    }

    public long getCroppedDuration() {
        // For example, 60000 ms with handles at 0.25 and 0.75 gives 30000 ms, truncated toward
        // zero.
        return (long) (videoLength * (progressRight - progressLeft));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Uses the same geometry as onDraw: a width of 1080 at density 3 gives a track of 984, and
        // progress 0.25 puts the line at 246 + 48 = 294 px.
        float track = getMeasuredWidth() - dp(32.0f);
        int left = (int) (progressLeft * track) + dp(16.0f);
        int right = (int) (progressRight * track) + dp(16.0f);
        int play = (int) (playProgress * track) + dp(16.0f);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The play line is tried first, so it can be grabbed where it lies over a handle.
            if (playEnabled && Math.abs(x - play) <= dp(8.0f)) {
                pressedPlay = true;
                pressDx = x - play;
            } else if (Math.abs(x - left) <= dp(12.0f)) {
                pressedLeft = true;
                pressDx = x - left;
            } else if (Math.abs(x - right) <= dp(12.0f)) {
                pressedRight = true;
                pressDx = x - right;
            } else {
                // Returning false on ACTION_DOWN means this view receives no further events of the
                // gesture.
                return false;
            }
            // Keeps a scrolling parent from taking over once a drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onDraggingStateChanged(true);
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Finger position minus the grab offset, made relative to the track and clamped to
            // 0..1.
            float p = Math.max(0.0f, Math.min(1.0f, (x - pressDx - dp(16.0f)) / track));
            if (pressedPlay) {
                playProgress = Math.max(progressLeft, Math.min(progressRight, p));
                if (listener != null) {
                    listener.onPlayProgressChanged(playProgress);
                }
            } else if (pressedLeft) {
                progressLeft = Math.min(p, progressRight);
                // Past the widest span the right handle follows; under the narrowest the left
                // handle is held back.
                if (progressRight - progressLeft > maxProgressDiff) {
                    // For example, with max 0.5 and right at 0.9, dragging left to 0.3 makes the
                    // span 0.6, so right becomes 0.8.
                    progressRight = progressLeft + maxProgressDiff;
                } else if (progressRight - progressLeft < minProgressDiff) {
                    // For example, with min 0.2 and right at 0.5, dragging left to 0.4 sends left
                    // back to 0.3, never below 0.
                    progressLeft = Math.max(0.0f, progressRight - minProgressDiff);
                }
                if (listener != null) {
                    listener.onLeftProgressChanged(progressLeft);
                    listener.onDurationChanged(getCroppedDuration());
                }
            } else if (pressedRight) {
                progressRight = Math.max(p, progressLeft);
                if (progressRight - progressLeft > maxProgressDiff) {
                    progressLeft = progressRight - maxProgressDiff;
                } else if (progressRight - progressLeft < minProgressDiff) {
                    // Capped at 1.0. For example, with min 0.2 and left at 0.5, dragging right to
                    // 0.6 gives 0.7.
                    progressRight = Math.min(1.0f, progressLeft + minProgressDiff);
                }
                if (listener != null) {
                    listener.onRightProgressChanged(progressRight);
                    listener.onDurationChanged(getCroppedDuration());
                }
            } else {
                return false;
            }
            invalidate();
            return true;
        }
        // Any other action, such as ACTION_UP or ACTION_CANCEL, ends an active drag and reports
        // it; if no drag is active, the event is not consumed.
        if (pressedPlay || pressedLeft || pressedRight) {
            pressedPlay = pressedLeft = pressedRight = false;
            if (listener != null) {
                listener.onDraggingStateChanged(false);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // A new width needs another number of frames.
        if (lastWidth != size) {
            lastWidth = size;
            // Old frames are dropped before decoding for the new width; with no video yet, only
            // the width is remembered.
            frames.clear();
            if (videoFile != null) {
                utils.load(this, videoFile, videoLength);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strip runs from 4dp to 48dp, with 16dp free at each side for the handle tabs.
        int track = getMeasuredWidth() - dp(32.0f);
        int left = (int) (progressLeft * track) + dp(16.0f);
        int right = (int) (progressRight * track) + dp(16.0f);
        int top = dp(4.0f), bottom = dp(48.0f);

        canvas.save();
        // Clips to the track, so the last frame, which may overrun, is cut at the right inset.
        canvas.clipRect(dp(16.0f), top, track + dp(16.0f), bottom);
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), dp(16.0f) + i * utils.frameWidth, top, null);
        }
        // Outside the selected range the frames are dimmed.
        canvas.drawRect(dp(16.0f), top, left, bottom, dimPaint);
        canvas.drawRect(right, top, track + dp(16.0f), bottom, dimPaint);
        canvas.drawRect(left, top, right, top + dp(2.0f), whitePaint);
        canvas.drawRect(left, bottom - dp(2.0f), right, bottom, whitePaint);
        canvas.restore();

        // Centres an 18dp icon in the 44dp-high strip, about 13dp below its top.
        int iconTop = top + (bottom - top - dp(18.0f)) / 2;
        // The tabs are 10dp wide and sit just outside the range: the left one ends at left and the
        // right one starts at right.
        rect.set(left - dp(10.0f), top, left, bottom);
        canvas.drawRoundRect(rect, radius, radius, whitePaint);
        drawableLeft.setBounds(left - dp(10.0f), iconTop, left, iconTop + dp(18.0f));
        drawableLeft.draw(canvas);
        rect.set(right, top, right + dp(10.0f), bottom);
        canvas.drawRoundRect(rect, radius, radius, whitePaint);
        drawableRight.setBounds(right, iconTop, right + dp(10.0f), iconTop + dp(18.0f));
        drawableRight.draw(canvas);

        if (playEnabled) {
            // A 3dp-wide line from 2dp to 50dp, so it reaches 2dp past the strip above and below.
            float play = playProgress * track + dp(16.0f);
            rect.set(play - dp(1.5f), dp(2.0f), play + dp(1.5f), dp(50.0f));
            canvas.drawRoundRect(rect, dp(1.0f), dp(1.0f), whitePaint);
        }
    }
}
