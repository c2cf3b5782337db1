// Stand-in for the app's vendored GL preview view (ezutil): a plain view that draws the current photo.
package com.gv.photovideoeditorwithsong.ezutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    RenderPipeline mPipeline;
    Bitmap mBitmap;
    FitViewHelper.ScaleType mScaleType = FitViewHelper.ScaleType.FIT_CENTER;
    int mRenderMode;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * The mode is only stored here; this view redraws whenever a new photo is set, whatever mode
     * it holds.
     */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = scale * mBitmap.getWidth();
        float h = scale * mBitmap.getHeight();
        canvas.drawBitmap(mBitmap, null, new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), null);
    }
}
