/*
 * Rewrites only uv.x, squeezing every strip into the source range 1/3..2/3, so the outer thirds of
 * the frame are never sampled.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers;

import android.content.Context;

/**
 * Three vertical strips showing the frame's middle third, the outer two mirrored.
 */
public class ThreeMirrorShader extends EffectRenderer {

    /**
     * For example, uv.x 0.1 is strip 0, where fract gives 0.3, flipped to 0.7, so it samples (1 +
     * 0.7) / 3, about 0.567. Flipping the outer strips makes their borders match the middle strip.
     */
    public ThreeMirrorShader(Context context) {
        super(context, "three_mirror", "void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    if (uActive > 0.5) {\n"
                + "        float strip = floor(uv.x * 3.0);\n"
                + "        float x = fract(uv.x * 3.0);\n"
                + "        if (strip != 1.0) x = 1.0 - x;\n"
                + "        uv.x = (1.0 + x) / 3.0;\n"
                + "    }\n"
                + "    gl_FragColor = texture2D(inputImageTexture, uv);\n"
                + "}\n");
    }
}
