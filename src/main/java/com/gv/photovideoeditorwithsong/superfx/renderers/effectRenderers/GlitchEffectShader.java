/*
 * While uActive is set, redraws the frame with some horizontal bands slid sideways and the red and
 * blue samples pulled apart. Both are picked by random, which returns fract of a sine of its
 * input, so equal inputs always give equal values in [0, 1).
 */
package com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers;

import android.content.Context;

/**
 * Rows jump sideways at random and the red and blue channels split, changing many times a second.
 */
public class GlitchEffectShader extends EffectRenderer {

    public GlitchEffectShader(Context context) {
        // step is floor(uTime * 12), so the pattern changes 12 times a second (uTime 1.0 gives
        // step 12). The frame splits into 24 bands, and a band whose value exceeds 0.85 shifts by
        // up to 0.15 * 0.6 = 0.09, wrapping with fract. Red and blue are then sampled up to 0.02
        // to either side, and alpha is forced to 1.
        super(context, "glitch_effect", "float random(vec2 p) {\n"
                + "    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);\n"
                + "}\n"
                + "void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    if (uActive > 0.5) {\n"
                + "        float step = floor(uTime * 12.0);\n"
                + "        float row = random(vec2(floor(uv.y * 24.0), step));\n"
                + "        if (row > 0.85) uv.x = fract(uv.x + (row - 0.85) * 0.6);\n"
                + "        float shift = 0.02 * random(vec2(step, 1.0));\n"
                + "        gl_FragColor = vec4(texture2D(inputImageTexture, uv + vec2(shift, 0.0)).r,\n"
                + "                texture2D(inputImageTexture, uv).g,\n"
                + "                texture2D(inputImageTexture, uv - vec2(shift, 0.0)).b, 1.0);\n"
                + "    } else {\n"
                + "        gl_FragColor = texture2D(inputImageTexture, uv);\n"
                + "    }\n"
                + "}\n");
    }
}
