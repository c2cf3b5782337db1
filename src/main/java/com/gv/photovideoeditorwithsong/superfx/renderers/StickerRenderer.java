/*
 * Draws one animated sticker from an asset folder and shows it only inside a time window. The
 * constructor builds a single-component Sticker whose frames come from ComponentConvert, then
 * registers itself as the bitmap cache. start and pause read the current time from the injected
 * controller to set the window's start and end. On each draw, the component size is set to
 * stickerSize inside the window or to zero outside it, and the sticker is centred on screenX,
 * screenY. Drawing relies on the controller's time units matching the recorded start and end
 * times.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers;

import android.content.Context;
import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.cache.IBitmapCache;
import cn.ezandroid.ezfilter.extra.sticker.StickerRender;
import cn.ezandroid.ezfilter.extra.sticker.model.AnchorPoint;
import cn.ezandroid.ezfilter.extra.sticker.model.Component;
import cn.ezandroid.ezfilter.extra.sticker.model.ScreenAnchor;
import cn.ezandroid.ezfilter.extra.sticker.model.Sticker;
import cn.ezandroid.ezfilter.extra.sticker.model.TextureAnchor;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class StickerRenderer extends StickerRender implements IBitmapCache {
    /**
     * Both start at 0, so until start or pause is called the window holds only the time 0.
     */
    public float mStartTime,mEndTime;
    private IStickerTimeController mTimeController;
    public Context context;
    public String stickerFolder;
    public long duration;
    public Component component;
    /**
     * Only stored and returned here; default to the full range 0 to 1.
     */
    private float leftProgress = 0f, rightProgress = 1f;
    /**
     * Reapplied to the component on every onDraw, so a new value takes effect on the next draw.
     */
    public int stickerSize = 245;
    /**
     * The point that onDraw centres the sticker on while it is visible.
     */
    public int screenX = 0, screenY=0;
    private boolean mIsPause = true;

    public StickerRenderer(Context context,String stickerFolder, @NotNull IStickerTimeController controller) {
        super(context);
        this.context = context;
        this.stickerFolder = stickerFolder;

        Sticker sticker = new Sticker();
        sticker.components = new ArrayList<>();

        component = new Component();
        component.duration = 2000;
        // Only the folder name for now; convert below puts the assets stickers path in front of
        // it.
        component.src = stickerFolder;
        component.height = component.width = stickerSize;
        TextureAnchor textureAnchor = new TextureAnchor();
        textureAnchor.leftAnchor = new AnchorPoint(-3, 0,0);
        textureAnchor.rightAnchor = new AnchorPoint(-4,0,0);
        // w, h
        textureAnchor.width = component.width;
        textureAnchor.height = component.height;
        component.textureAnchor = textureAnchor;
        sticker.components.add(component);
        // Fills component.resources and length from the asset folder before the sticker is handed
        // to setSticker.
        ComponentConvert.convert(context, component, "file:///android_asset/stickers/");
        setSticker(sticker);

        // Because get always returns null and put discards its bitmap, this cache never keeps a
        // bitmap.
        setBitmapCache(this);

        ScreenAnchor screenAnchor = new ScreenAnchor();
        screenAnchor.leftAnchor = new AnchorPoint(-1, 0,0);
        screenAnchor.rightAnchor = new AnchorPoint(-1,0,0);
        // setPosition later overwrites the x and y of both anchors.
        setScreenAnchor(screenAnchor);

        // Used by start, pause and onDraw; it must be non-null when any of them runs.
        mTimeController = controller;
    }

    public void setLeftProgress(float leftProgress){
        this.leftProgress = leftProgress;
    }
    public void setRightProgress(float rightProgress){
        this.rightProgress = rightProgress;
    }
    public float getLeftProgress(){
        return leftProgress;
    }
    public float getRightProgress(){
        return  rightProgress;
    }

    /**
     * Spans the first component's width around x at a single height y; x = 500 with width 200
     * gives anchors at 400 and 600. Does nothing when the sticker has no components.
     */
    public void setPosition(int x, int y){
        if(!mSticker.components.isEmpty()){
            mScreenAnchor.leftAnchor.x = x - mSticker.components.get(0).width / 2;
            mScreenAnchor.leftAnchor.y = y;
            mScreenAnchor.rightAnchor.x = x + mSticker.components.get(0).width / 2;
            mScreenAnchor.rightAnchor.y = y;
        }
    }

    public void start(){
        mIsPause = false;
        // Opens the window at the controller's current time; the end stays whatever pause last
        // recorded.
        mStartTime = mTimeController.getCurrentTime();
    }

    public void pause(){
        mIsPause = true;
        mEndTime = mTimeController.getCurrentTime();
    }

    /**
     * Shows the sticker only between its start and end time; otherwise shrinks it to zero size.
     */
    @Override
    public void onDraw() {
        // The width and height set below are stored after super.onDraw has run.
        super.onDraw();
        component.width = component.height = stickerSize;
        float currentTime = mTimeController.getCurrentTime();
        // Both ends are inclusive: with a start of 1.0 and an end of 3.5, a current time of 2.0
        // shows the sticker at full size, while 4.0 shrinks it to zero.
        if( currentTime <= mEndTime && currentTime >= mStartTime){
            component.width = component.height = stickerSize;
            setPosition(screenX, screenY);
        }
        else {
            component.width = component.height = 0;
        }
    }

    /**
     * Nothing is cached, so clearing has no work to do.
     */
    @Override
    public void clear() {

    }

    /**
     * Returns null for every key, so no bitmap is ever served from this cache.
     */
    @Override
    public Bitmap get(String key) {
        return null;
    }

    @Override
    public void put(String key, Bitmap value) {

    }


    /**
     * Supplies the current playback time, in the same units as mStartTime and mEndTime.
     */
    public interface IStickerTimeController{
        float getCurrentTime();
    }
}
