/*
 * Blends each pixel 45 percent toward the same point of a zoomed-in copy of the frame whose zoom
 * swings with uTime.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers;

import android.content.Context;

/**
 * A faded, slowly breathing enlarged copy of the frame laid over it, like a ghost image.
 */
public class GhostEffectRenderer extends EffectRenderer {

    public GhostEffectRenderer(Context context) {
        // scale runs between 1.05 and 1.15. At uTime 0 it is 1.1, so a pixel at x 0.9 also takes
        // colour from (0.4 / 1.1) + 0.5, about 0.864.
        super(context, "ghost_effect", "void main() {\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    if (uActive > 0.5) {\n"
                + "        float scale = 1.1 + 0.05 * sin(uTime * 3.0);\n"
                + "        vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;\n"
                + "        color = mix(color, texture2D(inputImageTexture, uv), 0.45);\n"
                + "    }\n"
                + "    gl_FragColor = color;\n"
                + "}\n");
    }
}
