/*
 * Base for effects whose subclasses supply only the GLSL functions and main. The constructor
 * prepends HEAD, so each body can use textureCoordinate, inputImageTexture, uTime and uActive, and
 * onDraw refreshes both uniforms every frame before FilterRender draws.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers;

import android.content.Context;

import cn.ezandroid.ezfilter.core.FilterRender;

import com.gv.photovideoeditorwithsong.superfx.renderers.StickerRenderer;

/**
 * A video effect drawn by its fragment shader. The shader changes the frame only while uActive is
 * 1, which onDraw sets when the playback time (seconds) is inside [mStartTime, mEndTime].
 */
public abstract class EffectRenderer extends FilterRender {

    /* Shader head shared by the effects: the frame, the time and the on/off switch. */
    static final String HEAD = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float uTime;\n"
            + "uniform float uActive;\n";

    /**
     * Both ends count as inside the range; left at 0 and 0, the effect shows only at a time of
     * exactly 0.
     */
    public float mStartTime, mEndTime;
    /* asset path of the effect's icon */
    public String iconPath;
    private StickerRenderer.IStickerTimeController mTimeController;

    /* The context is the editor, which also tells the playback time. */
    EffectRenderer(Context context, String name, String fragmentShader) {
        // The Context passed in must implement StickerRenderer.IStickerTimeController, or this
        // cast throws while the effect is being built.
        mTimeController = (StickerRenderer.IStickerTimeController) context;
        // For example, the name four_mirror gives effects/four_mirror.png.
        iconPath = "effects/" + name + ".png";
        setFragmentShader(HEAD + fragmentShader);
    }

    @Override
    protected void onDraw() {
        float time = mTimeController.getCurrentTime();
        setUniform("uTime", time);
        // With start 2 and end 5, a time of 5.0 still gives 1 and 5.01 gives 0. The uniforms are
        // set before super.onDraw so this frame uses them.
        setUniform("uActive", time >= mStartTime && time <= mEndTime ? 1.0f : 0.0f);
        super.onDraw();
    }
}
