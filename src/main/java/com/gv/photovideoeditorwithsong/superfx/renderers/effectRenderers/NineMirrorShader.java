/*
 * Splits the frame into a 3 x 3 grid in which every tile samples the whole frame, with only the
 * middle column and middle row flipped.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers;

import android.content.Context;

/**
 * The whole frame in each tile of a 3 x 3 grid, the middle row and column mirrored.
 */
public class NineMirrorShader extends EffectRenderer {

    /**
     * Flipping only index 1 keeps the tile edges continuous: at x 1/3 the left tile ends near 1.0
     * and the flipped middle tile starts at 1.0. For example, uv.x 0.4 samples 0.8.
     */
    public NineMirrorShader(Context context) {
        super(context, "nine_mirror", "void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    if (uActive > 0.5) {\n"
                + "        vec2 cell = floor(uv * 3.0);\n"
                + "        uv = fract(uv * 3.0);\n"
                + "        if (cell.x == 1.0) uv.x = 1.0 - uv.x;\n"
                + "        if (cell.y == 1.0) uv.y = 1.0 - uv.y;\n"
                + "    }\n"
                + "    gl_FragColor = texture2D(inputImageTexture, uv);\n"
                + "}\n");
    }
}
