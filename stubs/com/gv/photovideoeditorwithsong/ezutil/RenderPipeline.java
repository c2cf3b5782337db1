// Stand-in for the app's vendored GL slideshow renderer (ezutil): no GL, so no transitions are drawn;
// it counts frames 1..imageCount*3*fps at 30 a second on the main looper and shows each frame's photo.
package com.gv.photovideoeditorwithsong.ezutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class RenderPipeline implements Runnable {
    final VideoBuilder mBuilder;
    final SurfaceFitView mView;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final int mTotal;
    int mFrame;
    int mShown = -1;

    RenderPipeline(VideoBuilder builder, SurfaceFitView view) {
        mBuilder = builder;
        mView = view;
        mTotal = builder.mImageCount * 3 * builder.mFps;
        mFrame = builder.mCurrentFrame;
        if (view.mPipeline != null) {
            view.mPipeline.pauseRender();
        }
        view.mPipeline = this;
        mHandler.postDelayed(this, 1000 / 30);
    }

    @Override
    public void run() {
        mFrame++;
        int photo = Math.min((mFrame - 1) / (3 * mBuilder.mFps), mBuilder.mImageCount - 1);
        if (photo != mShown) {
            mShown = photo;
            String path = Sp.getString(mView.getContext(), Constant.prefname, Constant.images + photo);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            mView.setBitmap(BitmapFactory.decodeFile(Uri.parse(path).getPath(), options));
        }
        if (mBuilder.mOnProgressCheck != null) {
            mBuilder.mOnProgressCheck.onProgress(mFrame);
        }
        if (mFrame < mTotal) {
            mHandler.postDelayed(this, 1000 / 30);
        } else if (mBuilder.mLoop) {
            mFrame = 0;
            mHandler.postDelayed(this, 1000 / 30);
        }
    }

    public void pauseRender() {
        mHandler.removeCallbacks(this);
    }
}
