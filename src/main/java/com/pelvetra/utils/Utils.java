/*
 * Static resource tables for the editor's brush, text colour and font pickers, which read them by
 * index.
 */
package com.pelvetra.utils;

import com.pelvetra.cameraeffect.R;

/**
 * mDrawColor and colorArray hold the same swatch drawables in a different order: black comes first
 * for the brush and white comes first for text.
 */
public class Utils {

    // Brush colour swatches; the editor reads the colour from the swatch drawable itself.
    public static int[] mDrawColor = {R.drawable.swatch_black, R.drawable.swatch_white, R.drawable.swatch_red,
            R.drawable.swatch_green, R.drawable.swatch_blue, R.drawable.swatch_yellow};

    // Brush sizes; the stroke width is the dot's own width.
    public static int[] mStrokeSizer = {R.drawable.stroke_size_1, R.drawable.stroke_size_2,
            R.drawable.stroke_size_3, R.drawable.stroke_size_4};

    // Text colour swatches.
    public static int[] colorArray = {R.drawable.swatch_white, R.drawable.swatch_black, R.drawable.swatch_red,
            R.drawable.swatch_green, R.drawable.swatch_blue, R.drawable.swatch_yellow};

    /**
     * The labels match fontArray by index, so both arrays must keep the same length and order; for
     * example, index 1 is Mono and fonts/DejaVuSansMono.ttf.
     */
    public static String[] arrayString = {"Serif", "Mono", "Light"};

    public static String[] fontArray = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSans-ExtraLight.ttf"};
}
