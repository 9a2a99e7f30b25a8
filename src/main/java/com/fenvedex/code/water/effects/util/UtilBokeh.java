/*
 * Holds fixed tables of drawable resource ids for bokeh icons and their textures, plus the top
 * alpha value. The arrays are meant to be read by index, following the offset rule in the texture
 * comment, so adding an icon needs a matching texture.
 */
package com.fenvedex.code.water.effects.util;

public class UtilBokeh {
    // Drawable resource ids
    public static final int BOKEH_ICONS[] = { 2130837599, 2130837562, 2130837573, 2130837580, 2130837581, 2130837582,
            2130837583, 2130837584, 2130837585, 2130837586, 2130837563, 2130837564, 2130837565, 2130837566, 2130837567,
            2130837568, 2130837569, 2130837570, 2130837571, 2130837572, 2130837574, 2130837575, 2130837576, 2130837577,
            2130837578, 2130837579 };
    /**
     * Holds 25 entries: BOKEH_TEXTURES[k - 1] is the texture of the icon BOKEH_ICONS[k], and
     * BOKEH_ICONS[0] stands for no texture.
     */
    public static final int BOKEH_TEXTURES[] = { 2130837537, 2130837548, 2130837555, 2130837556, 2130837557, 2130837558,
            2130837559, 2130837560, 2130837561, 2130837538, 2130837539, 2130837540, 2130837541, 2130837542, 2130837543,
            2130837544, 2130837545, 2130837546, 2130837547, 2130837549, 2130837550, 2130837551, 2130837552, 2130837553,
            2130837554 };
    /**
     * Full opacity for an 8-bit alpha channel, where the range runs from 0 to 255.
     */
    public static final int MAX_ALPHA = 255;
}
