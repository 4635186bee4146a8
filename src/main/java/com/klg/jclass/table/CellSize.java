package com.klg.jclass.table;

import java.io.Serializable;

/**
 * The size of a row or column, given either in characters or in pixels (with a minimum and a
 * maximum). A char value of -999 means the size is in pixels; a pixel value of 33001 (VARIABLE)
 * sizes the row or column to its contents, 33000 (AS_IS) keeps the default.
 */
public class CellSize implements Serializable {
    public static final int AS_IS = 33000;
    public static final int VARIABLE = 33001;
    public static final int NOVALUE = -999;

    /**
     * Both start unset; the constructor used decides which one is set.
     */
    protected int char_value = NOVALUE;
    protected int pixel_value = NOVALUE;
    protected int min_pixel = 0;
    /**
     * By default there is no upper limit.
     */
    protected int max_pixel = Integer.MAX_VALUE;

    /**
     * A size in characters.
     */
    public CellSize(int char_value) {
        this.char_value = char_value;
    }

    /**
     * A size in pixels, kept between min_pixel and max_pixel.
     */
    public CellSize(int min_pixel, int max_pixel, int pixel_value) {
        this.min_pixel = min_pixel;
        this.max_pixel = max_pixel;
        this.pixel_value = pixel_value;
    }

    public int getCharValue() { return char_value; }
    public int getPixelValue() { return pixel_value; }
    public int getMinPixel() { return min_pixel; }
    public int getMaxPixel() { return max_pixel; }

    /**
     * A copy with another maximum.
     */
    public CellSize withMaxPixel(int max) {
        // Min and max are carried over for character sizes as well, so limit() on the copy uses
        // the new maximum.
        CellSize c = isCharSize() ? new CellSize(char_value) : new CellSize(min_pixel, max, pixel_value);
        c.min_pixel = min_pixel;
        c.max_pixel = max;
        return c;
    }

    public boolean isCharSize() {
        // A size built with CellSize(-999) counts as neither a character size nor a real pixel
        // size.
        return char_value != NOVALUE && pixel_value == NOVALUE;
    }

    /**
     * Clamps a width or height to the minimum and maximum.
     */
    public int limit(int size) {
        // Example: with min 10 and max 50, limit(5) is 10, limit(80) is 50 and limit(30) is 30. If
        // min exceeds max, min wins.
        return Math.max(min_pixel, Math.min(max_pixel, size));
    }

    public String toString() {
        return isCharSize() ? (char_value + " chars") : (pixel_value + " px [" + min_pixel + ".." + max_pixel + "]");
    }
}
