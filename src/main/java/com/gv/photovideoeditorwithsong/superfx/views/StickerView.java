/*
 * Shows a sticker thumbnail on a horizontal strip between two draggable handles that select a
 * range of the track. A third mark, the play line, can be dragged inside that range. Positions are
 * kept as fractions in 0..1 and mapped to pixels over the width minus side padding. A press sets
 * one of `pressedPlay`, `pressedLeft`, `pressedRight` or `shouldClick`; the MOVE branch checks
 * that flag to choose what to update, and UP or CANCEL clears it. Each change is reported to an
 * optional `AXTimelineViewListener` and triggers a redraw. The thumbnail comes from app assets,
 * passed through `AXFrameDecoderUtils.prepareFrame`.
 */
package com.gv.photovideoeditorwithsong.superfx.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.superfx.renderers.StickerRenderer;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.EffectRenderer;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXFrameDecoderUtils;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;

import java.io.IOException;
import java.io.InputStream;

public class StickerView extends View {

    private static final String TAG = "StickerView";
    /**
     * When false, the play line cannot be grabbed or moved by touch.
     */
    private boolean playEnabled=true;
    Context context;
    public StickerRenderer stickerRender;
    public EffectRenderer effectRenderer;
    public AXFrameDecoderUtils utils;

    private boolean pressedLeft;
    private boolean pressedRight;
    private boolean pressedPlay;
    private boolean shouldClick;
    private RectF rect;
    private boolean isViewSelected = false;

    /**
     * Pixel offset between the finger and the grabbed mark at press time. Moves subtract it so the
     * mark keeps its distance from the finger instead of jumping under it.
     */
    private float pressDx;
    /**
     * Largest allowed range width as a track fraction; dragging past it pulls the opposite handle
     * along.
     */
    private float maxProgressDiff = 1.0f;
    /**
     * Smallest allowed range width; 0 turns the minimum check off.
     */
    private float minProgressDiff = 0.0f;
    /**
     * Left and right handle positions as fractions of the track.
     */
    private float progressLeft;
    private float progressRight = 1.0f;
    /**
     * Once dragged, this is a fraction of the selected range, not of the whole track: 0.5 means
     * the middle of the range.
     */
    private float playProgress = 0;
    private Paint whitePaint;
    public Bitmap stickerBitmap;
    private Drawable drawableLeft;
    private Drawable drawableRight;

    private int touchCounter = 0;
    private AXTimelineViewListener listener;
    private float radius;
    private float density = 1;
    /**
     * Set by the caller; `getCroppedDuration` scales it by the range width.
     */
    public long videoLength;
    /**
     * Width spec size from the previous measure pass, used to detect width changes.
     */
    private int lastWidth;

    public void setViewListener(AXTimelineViewListener listener) {
        this.listener = listener;
    }

    /**
     * Converts dp to pixels, rounding up. Example: density 2.75 and 16dp give ceil(44.0) = 44.
     */
    public int dp(final float value) {
        if (value == 0) {
            return 0;
        }
        return (int)Math.ceil(this.density * value);
    }

    public StickerView(final Context context) {
        super(context);
        this.context = context;
        this.init(null);
    }

    public StickerView(final Context context, final AttributeSet set) {
        super(context, set);
        this.context = context;
        this.init(set);
    }

    public StickerView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.context = context;
        this.init(set);
    }

    private void init(AttributeSet set) {
        // Must be set before any `dp` call, including the default radius below.
        this.density = this.getContext().getResources().getDisplayMetrics().density;
        rect = new RectF();
        utils = new AXFrameDecoderUtils();
        this.whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.drawableLeft = this.getContext().getResources().getDrawable(R.drawable.video_cropleft);
        this.drawableRight = this.getContext().getResources().getDrawable(R.drawable.video_cropright);
        if (set != null) {
            // Reads colors, range limits, start positions and the play-line switch, falling back
            // to a white frame, black icons and a full 0..1 range.
            final TypedArray attributes = this.getContext().obtainStyledAttributes(set, R.styleable.AXVideoTimelineView);
            final int color = attributes.getColor(R.styleable.AXVideoTimelineView_color, Color.WHITE);
            final int iconColor = attributes.getColor(R.styleable.AXVideoTimelineView_iconColor, Color.BLACK);
            this.minProgressDiff = attributes.getFloat(R.styleable.AXVideoTimelineView_minProgress, 0.0f);
            this.maxProgressDiff = attributes.getFloat(R.styleable.AXVideoTimelineView_maxProgress, 1.0f);
            this.progressRight = attributes.getFloat(R.styleable.AXVideoTimelineView_rightProgress, 1.0f);
            this.progressLeft = attributes.getFloat(R.styleable.AXVideoTimelineView_leftProgress, 0.0f);
            this.playProgress = attributes.getFloat(R.styleable.AXVideoTimelineView_playProgress, 0.5f);
            this.playEnabled = attributes.getBoolean(R.styleable.AXVideoTimelineView_playLine, true);
            this.radius = attributes.getDimension(R.styleable.AXVideoTimelineView_roundRadius, (float)this.dp(2.0f));
            this.whitePaint.setColor(color);
            // MULTIPLY tints the handle icons with the icon color.
            this.drawableRight.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            this.drawableLeft.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            attributes.recycle();
            // Returns early so the defaults below apply only when no attributes were given.
            return;
        }
        this.whitePaint.setColor(Color.WHITE);
        this.drawableRight.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        this.drawableLeft.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        this.radius = (float)this.dp(2.0f);
    }

    public float getLeftProgress() {
        return this.progressLeft;
    }

    public float getRightProgress() {
        return this.progressRight;
    }

    public void setColor(final int color) {
        this.whitePaint.setColor(color);
    }

    public long getVideoDuration() {
            return videoLength;
    }

    /**
     * Example: videoLength 10000 with left 0.2 and right 0.7 gives (long)(10000 * 0.5) = 5000.
     */
    public long getCroppedDuration() {
        final float n = this.getRightProgress() - this.getLeftProgress();
        return (long)(this.getVideoDuration() * n);
    }

    public boolean performClick() {
        return super.performClick();
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        final int measuredWidth = this.getMeasuredWidth();
        // Leaves 16dp of padding on each side; a fraction f maps to f * track + 16dp. Example at
        // density 1 and width 400: track 368, so left 0.25 gives 92 + 16 = 108.
        final int track = measuredWidth - dp(32.0f);
        final float trackF = (float)track;
        final int left = (int)(this.progressLeft * trackF) + this.dp(16.0f);
        // Turns the range-relative play fraction back into a track pixel position.
        final int play = (int)((this.progressLeft + (this.progressRight - this.progressLeft) * this.playProgress) * trackF) + this.dp(16.0f);
        final int right = (int)(trackF * this.progressRight) + this.dp(16.0f);

        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            // Stops ancestors such as scroll containers from taking over the gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
            final int handleSlop = this.dp(12.0f);
            final int playSlop = this.dp(8.0f);
            // The play line is tested first with an 8dp slop, then the left and right handles with
            // 12dp. Where their zones overlap, the play line wins, then the left handle.
            if (this.playEnabled && play - playSlop <= x && x <= play + playSlop && y >= 0.0f && y <= this.getMeasuredHeight()) {

                this.pressedPlay = true;
                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(true);
                }
                // The offset is truncated to whole pixels.
                this.pressDx = (float)(int)(x - play);
                this.invalidate();
                return true;
            }
            if (left - handleSlop <= x && x <= left + handleSlop && y >= 0.0f && y <= this.getMeasuredHeight()) {
                this.pressedLeft = true;

                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(true);
                }
                this.pressDx = (float)(int)(x - left);
                this.invalidate();
                return true;
            }
            if (right - handleSlop <= x && x <= handleSlop + right && y >= 0.0f && y <= this.getMeasuredHeight()) {
                this.pressedRight = true;
                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(true);
                }
                this.pressDx = (float)(int)(x - right);
                this.invalidate();
                return true;
            }
            // The click window runs from 32dp left of the range center to the thumbnail width plus
            // 16dp right of it, around the thumbnail drawn from center - 16dp. Without a loaded
            // thumbnail its width counts as 0.
            final int center = (left + right) / 2;
            // A touch around the sticker thumbnail counts as a click
            if (x >= center - this.dp(32.0f) && x <= center + (this.stickerBitmap == null ? 0 : this.stickerBitmap.getWidth()) + this.dp(16.0f)) {
                this.shouldClick = true;
                return true;
            }
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (this.pressedLeft) {
                this.pressedLeft = false;
                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(false);
                }
                return true;
            }
            if (this.pressedRight) {
                this.pressedRight = false;
                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(false);
                }
                return true;
            }
            if (this.pressedPlay) {
                this.pressedPlay = false;
                if (this.listener != null) {
                    this.listener.onDraggingStateChanged(false);
                }
                return true;
            }
            if (this.shouldClick) {
                this.shouldClick = false;

                // Fires the click on UP and also on CANCEL, as long as the press began near the
                // thumbnail.
                this.performClick();
                return true;
            }
        }
        else {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                ++this.touchCounter;
                if (this.pressedPlay && playEnabled) {
                            // Temporarily holds a whole-track fraction so it can be clamped to the
                            // handles before being made relative.
                            this.playProgress = (((int) (x - this.pressDx)) - this.dp(16.0f)) / trackF;

                            if (this.playProgress < this.progressLeft) {
                                this.playProgress = this.progressLeft;
                            }
                            else if (this.playProgress > this.progressRight) {
                                this.playProgress = this.progressRight;
                            }

                            // Store the play position relative to the selected range
                            this.playProgress = this.progressRight == this.progressLeft ? 0.0f : (this.playProgress - this.progressLeft) / (this.progressRight - this.progressLeft);
                            if (this.listener != null) {
                                this.listener.onPlayProgressChanged(this.progressLeft + (this.progressRight - this.progressLeft) * this.playProgress);
                            }
                            this.invalidate();
                            return true;
                }
                else {
                    if (this.pressedLeft) {
                        // Limited to between the left padding edge and the right handle's pixel,
                        // so the left handle cannot cross it.
                        int newLeft = (int) (x - this.pressDx);
                            if (newLeft < this.dp(16.0f)) {
                                newLeft = this.dp(16.0f);
                            }
                            else if (newLeft > right) {
                                newLeft = right;
                            }
                            this.progressLeft = (newLeft - this.dp(16.0f)) / trackF;
                            // Example: maxProgressDiff 0.5 and right 0.9, with left dragged to
                            // 0.3: the width 0.6 is too wide, so right moves to 0.8. A too-narrow
                            // range instead pushes left back, but not below 0.
                            if (this.progressRight - this.progressLeft > this.maxProgressDiff) {
                                this.progressRight = this.progressLeft + this.maxProgressDiff;
                            }
                            else if (this.minProgressDiff != 0.0f && this.progressRight - this.progressLeft < this.minProgressDiff) {
                                this.progressLeft = this.progressRight - this.minProgressDiff;
                                if (this.progressLeft < 0.0f) {
                                    this.progressLeft = 0.0f;
                                }
                            }
                            if (this.listener != null) {
                                this.listener.onLeftProgressChanged(this.progressLeft);
                                this.listener.onDurationChanged(this.getCroppedDuration());
                            }
                            this.invalidate();
                            return true;
                    }
                    else if (this.pressedRight) {
                        // Limited to between the left handle's pixel and the end of the track.
                        int newRight = (int) (x - this.pressDx);
                        if (newRight < left) {
                            newRight = left;
                        }
                        else if (newRight > this.dp(16.0f) + track) {
                            newRight = this.dp(16.0f) + track;
                        }
                            this.progressRight = (newRight - this.dp(16.0f)) / trackF;
                            // Mirrors the left-handle rules. A too-wide range pulls the left
                            // handle along, and a too-narrow one pushes right forward, capped at
                            // 1.
                            if (this.progressRight - this.progressLeft > this.maxProgressDiff) {
                                this.progressLeft = this.progressRight - this.maxProgressDiff;
                            }
                            else if (this.minProgressDiff != 0.0f && this.progressRight - this.progressLeft < this.minProgressDiff) {
                                this.progressRight = this.progressLeft + this.minProgressDiff;
                                if (this.progressRight > 1.0f) {
                                    this.progressRight = 1.0f;
                                }
                            }
                            if (this.listener != null) {
                                this.listener.onRightProgressChanged(this.progressRight);
                                this.listener.onDurationChanged(this.getCroppedDuration());
                            }
                            this.invalidate();
                            return true;
                    }
                }
            }
        }

        // DOWN events that miss every zone return false, so the view gets no further events from
        // that gesture.
        return false;
    }

        /**
         * Calls `utils.load(this)` before decoding, then passes the decoded asset bitmap through
         * `prepareFrame`. An IOException is logged and shown as a toast, and `stickerBitmap` keeps
         * its previous value.
         */
        public void setStickerPath(String assetPath,Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            utils.load(this);
            InputStream inputStream = assetManager.open(assetPath);
            Bitmap b = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            stickerBitmap = utils.prepareFrame(b);
        }catch (IOException e){
            Log.e(TAG, "setStickerPath: ",e );
            Toast.makeText(context, "Failed to load sticker", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Only requests a redraw; `stickerBitmap` stays as it is.
     */
    public void clearStickerBitmap(){
        this.invalidate();

    }

    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // A change in offered width triggers a redraw.
        if (this.lastWidth != size) {
            this.clearStickerBitmap();
            this.lastWidth = size;
        }
    }

    protected void onDraw(final Canvas canvas) {
        // Maps fractions over the width minus 36dp, with the same 16dp left offset as the touch
        // code.
        final int track = this.getMeasuredWidth() - this.dp(36.0f);
        int left = (int)(this.progressLeft * track) + this.dp(16.0f);
        int right = (int)(this.progressRight * (float)track) + this.dp(16.0f);


        canvas.save();
        // Clips the thumbnail and frame to the strip between 4dp and 48dp in height. The handles
        // are drawn after `restore`, so they are not clipped.
        canvas.clipRect(this.dp(16.0f), this.dp(4.0f), (float)(track + this.dp(20.0f)), (float)this.dp(48.0f));
        final int center = (left + right) / 2;
        int stickerTop = this.dp(6.0f);
        if (this.stickerBitmap!=null) {
            // The thumbnail's left edge sits 16dp left of the range center, 6dp from the top.
            canvas.drawBitmap(this.stickerBitmap, (float) (center - this.dp(16.0f)), (float) stickerTop, null);
            Log.i(TAG, "onDraw: sticker drawn x value "+center);
        }

        final int borderBottom = this.dp(6.0f);
        final int frameBottom = this.dp(48.0f);
        // Two 2dp vertical bars at the handle positions, joined by a 2dp top band and a 2dp bottom
        // band, outline the selected range.
        canvas.drawRect((float)left, (float)this.dp(4.0f), (float)(left + this.dp(2.0f)), (float)frameBottom, this.whitePaint);
        canvas.drawRect((float)(right + this.dp(2.0f)), (float)this.dp(4.0f), (float)(right + this.dp(4.0f)), (float)frameBottom, this.whitePaint);

        canvas.drawRect((float)(left + this.dp(2.0f)), (float)this.dp(4.0f), (float)(right + this.dp(4.0f)), (float)borderBottom, this.whitePaint);
        canvas.drawRect((float)(left + this.dp(2.0f)), (float)(frameBottom - this.dp(2.0f)), (float)(right + this.dp(4.0f)), (float)frameBottom, this.whitePaint);
        canvas.restore();

        // The left grip is a rounded bar 10dp wide ending 2dp right of `left`. Its icon is 18dp
        // tall: at density 1 its bounds run from 4 + 13 = 17 to 13 + 22 = 35.
        this.rect.set(left - this.dp(8.0f), (float)this.dp(4.0f), left + this.dp(2.0f), (float)frameBottom);
        canvas.drawRoundRect(this.rect, this.radius, this.radius, this.whitePaint);
        this.drawableLeft.setBounds( left - this.dp(8.0f) , this.dp(4.0f) + (this.dp(44.0f) - this.dp(18.0f)) / 2, left + this.dp(2.0f), (this.dp(44.0f) - this.dp(18.0f)) / 2 + this.dp(22.0f));
        this.drawableLeft.draw(canvas);


        // The right grip spans from right + 2dp to right + 12dp, with its icon placed the same
        // way.
        this.rect.set(right + this.dp(2.0f), (float)this.dp(4.0f), right + this.dp(12.0f), (float)frameBottom);
        canvas.drawRoundRect(this.rect, this.radius, this.radius, this.whitePaint);
        this.drawableRight.setBounds(this.dp(2.0f) + right, this.dp(4.0f) + (this.dp(44.0f) - this.dp(18.0f)) / 2, right + this.dp(12.0f), (this.dp(44.0f) - this.dp(18.0f)) / 2 + this.dp(22.0f));
        this.drawableRight.draw(canvas);
    }
    /**
     * Lists `stickers/<folder>` in the renderer's assets. If listing throws, `items` stays an
     * empty, non-null array, so the thumbnail at `stickers_thumb/<folder>/thumb.png` is still
     * loaded.
     */
    public void setStickerRenderer(StickerRenderer stickerRenderer){

           this.stickerRender = stickerRenderer;

        String[] items = new String[0];
        try {
            items = stickerRenderer.context.getAssets().list("stickers/" + stickerRenderer.stickerFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (items != null) {
                setStickerPath("stickers_thumb/" + stickerRenderer.stickerFolder + "/thumb.png", stickerRenderer.context);
        }

    }

    /**
     * Loads the thumbnail from the given asset path using this view's own context.
     */
    public void setStickerRenderer(EffectRenderer effectRenderer,String path){

        this.effectRenderer = effectRenderer;

 setStickerPath(path,context);

    }

    /**
     * Only stores and returns the flag; drawing and touch handling here do not read it.
     */
    public boolean isViewSelected() {
        return isViewSelected;
    }

    public void setViewSelected(boolean viewSelected) {
        isViewSelected = viewSelected;
    }

    /**
     * Recolors the frame and grips together, since all of them use `whitePaint`.
     */
    public void setPinkPaint(){
        this.whitePaint.setColor(Color.parseColor("#ff2692"));
        this.invalidate();
    }

    public void setWhitePaint(){
        this.whitePaint.setColor(Color.WHITE);
        this.invalidate();
    }

    /**
     * Sets the position with no clamping against the other handle or the range limits, and does
     * not notify the listener.
     */
    public void setLeftProgress(float leftProgress) {
        this.progressLeft = leftProgress;
        this.invalidate();
    }

    public void setRightProgress(float rightProgress) {
        this.progressRight = rightProgress;
        this.invalidate();
    }
}
