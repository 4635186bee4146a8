package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCTypeConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Converts property strings to AWT/Swing values and back, the Swing counterpart of
 * JCTypeConverter.
 * <ul>
 * <li>Color: a name of a java.awt.Color constant ("red", "lightGray", "light gray"),
 * "r-g-b" ("255-0-0"), "r,g,b" or "#rrggbb". fromColor writes the name where there is one,
 * otherwise "r-g-b".</li>
 * <li>Font: "name-style-size" with style plain, bold, italic or bolditalic ("Dialog-bold-12").</li>
 * <li>Point: "x,y". Insets: "top,left,bottom,right".</li>
 * <li>Border: "none", "etched" (etched in), "etchedOut", "raisedBevel", "loweredBevel",
 * "line" (black, width 1) or "empty"; "line" and "empty" take sizes after a comma
 * ("line,2", "empty,4").</li>
 * </ul>
 */
public class JCSwingTypeConverter {

    /** Color names and colors, in the order fromColor looks them up. */
    protected static final String[] color_strings = {
        "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray",
        "magenta", "orange", "pink", "red", "white", "yellow",
    };
    /**
     * Parallel to color_strings: entry i of each belongs together, so both arrays must change
     * together. The first match wins in either direction.
     */
    protected static final Color[] color_values = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green, Color.lightGray,
        Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow,
    };

    /**
     * Reads a color; null or an unreadable string gives null.
     */
    public static Color toColor(String s) {
        return toColor(s, null);
    }

    /**
     * Reads a color; null or an unreadable string gives the default.
     */
    public static Color toColor(String s, Color def) {
        s = JCTypeConverter.trim(s);
        if (s == null || s.length() == 0)
            return def;
        // Blanks are removed only for the name lookup, and case is ignored, so "Light Gray" finds
        // lightGray.
        String key = s.replace(" ", "");
        for (int i = 0; i < color_strings.length; i++) {
            if (color_strings[i].equalsIgnoreCase(key))
                return color_values[i];
        }
        // NumberFormatException extends IllegalArgumentException, so the one catch covers both a
        // bad number and a component outside 0 to 255 in the Color constructor.
        try {
            // The hex value is read as 0xRRGGBB, so "#ff0000" gives red; a "0x" prefix is read the
            // same way.
            if (s.startsWith("#"))
                return new Color(Integer.parseInt(s.substring(1), 16));
            if (s.startsWith("0x") || s.startsWith("0X"))
                return new Color(Integer.parseInt(s.substring(2), 16));
            // A comma anywhere selects "r,g,b", otherwise dashes separate: "0,128,255" and
            // "0-128-255" give the same color.
            char delim = (s.indexOf(',') >= 0) ? ',' : '-';
            int[] rgb = toInts(s, delim, 3);
            if (rgb != null)
                return new Color(rgb[0], rgb[1], rgb[2]);
        } catch (IllegalArgumentException e) {
            // a number out of range or not a number
        }
        return def;
    }

    /**
     * Writes a color as its name where it is one of the named colors, else as "r-g-b". Null
     * gives null.
     */
    public static String fromColor(Color c) {
        if (c == null)
            return null;
        for (int i = 0; i < color_values.length; i++) {
            // getRGB includes alpha, so only an opaque color matches a name; the r-g-b form does
            // not write alpha either.
            if (color_values[i].getRGB() == c.getRGB())
                return color_strings[i];
        }
        return c.getRed() + "-" + c.getGreen() + "-" + c.getBlue();
    }

    /**
     * Reads a font ("Dialog-bold-12"); null gives null.
     */
    public static Font toFont(String s) {
        return toFont(s, null);
    }

    /**
     * Reads a font ("Dialog-bold-12"); null or an empty string gives the default.
     */
    public static Font toFont(String s, Font def) {
        s = JCTypeConverter.trim(s);
        if (s == null || s.length() == 0)
            return def;
        // Font.decode reads the same "name-style-size" form and does not return null, so a
        // non-empty string always gives a font, never def.
        return Font.decode(s);
    }

    /**
     * Writes a font as "name-style-size"; null gives null.
     */
    public static String fromFont(Font f) {
        if (f == null)
            return null;
        String style;
        if (f.isBold() && f.isItalic())
            style = "bolditalic";
        else if (f.isBold())
            style = "bold";
        else if (f.isItalic())
            style = "italic";
        else
            style = "plain";
        // Example: Dialog bold 12 gives "Dialog-bold-12", which toFont reads back.
        return f.getName() + "-" + style + "-" + f.getSize();
    }

    /**
     * Reads "x,y"; anything else gives the default.
     */
    public static Point toPoint(String s, Point def) {
        int[] v = toInts(s, ',', 2);
        if (v == null)
            return def;
        return new Point(v[0], v[1]);
    }

    /**
     * Reads "top,left,bottom,right"; anything else gives the default.
     */
    public static Insets toInsets(String s, Insets def) {
        int[] v = toInts(s, ',', 4);
        if (v == null)
            return def;
        return new Insets(v[0], v[1], v[2], v[3]);
    }

    /**
     * Reads a border description (see the class comment). "none", null and unknown names give
     * null.
     */
    public static Border toBorder(String s) {
        s = JCTypeConverter.trim(s);
        if (s == null || s.length() == 0)
            return null;
        String[] parts = JCTypeConverter.toStringList(s, ',');
        String type = parts[0];
        // -1 means no size was given, so "line" defaults to 1 and "empty" to 0.
        int size = (parts.length > 1) ? JCTypeConverter.toInt(parts[1], 1) : -1;
        // Names are compared without case, and "etchedIn", "raised" and "lowered" are read as well
        // as the documented forms.
        if (type.equalsIgnoreCase("etched") || type.equalsIgnoreCase("etchedIn"))
            return BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        if (type.equalsIgnoreCase("etchedOut"))
            return BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        if (type.equalsIgnoreCase("raisedBevel") || type.equalsIgnoreCase("raised"))
            return BorderFactory.createRaisedBevelBorder();
        if (type.equalsIgnoreCase("loweredBevel") || type.equalsIgnoreCase("lowered"))
            return BorderFactory.createLoweredBevelBorder();
        if (type.equalsIgnoreCase("line"))
            return new LineBorder(Color.black, size < 0 ? 1 : size);
        if (type.equalsIgnoreCase("empty")) {
            int n = size < 0 ? 0 : size;
            return new EmptyBorder(n, n, n, n);
        }
        return null;
    }

    /**
     * Writes a border in the form toBorder reads. A null border gives "none". Borders of other
     * kinds are described by the nearest kind: a line border by its thickness, any other border
     * by "empty" with the border's top inset for the component.
     */
    public static String fromBorder(Border b, Component c) {
        if (b == null)
            return "none";
        // SoftBevelBorder extends BevelBorder, so it is written as a plain bevel of the same type.
        if (b instanceof EtchedBorder)
            return (((EtchedBorder) b).getEtchType() == EtchedBorder.RAISED) ? "etchedOut" : "etched";
        if (b instanceof BevelBorder)
            return (((BevelBorder) b).getBevelType() == BevelBorder.RAISED) ? "raisedBevel" : "loweredBevel";
        if (b instanceof LineBorder)
            return "line," + ((LineBorder) b).getThickness();
        // The component's insets come first; without a component, only an EmptyBorder's own insets
        // are known.
        Insets in = (c != null) ? b.getBorderInsets(c) : null;
        if (in == null && b instanceof EmptyBorder)
            in = ((EmptyBorder) b).getBorderInsets();
        // Only the top inset is kept, because toBorder's "empty" takes a single size.
        // EmptyBorder(4, 2, 6, 2) gives "empty,4", which reads back as 4 on every side. An unknown
        // border with no component gives "empty,0".
        return "empty," + (in == null ? 0 : in.top);
    }

    /**
     * Reads exactly <code>count</code> integers separated by <code>delim</code>; null when the
     * string does not hold them.
     */
    private static int[] toInts(String s, char delim, int count) {
        String[] parts = JCTypeConverter.toStringList(JCTypeConverter.trim(s), delim);
        // There must be exactly count parts, so "1,2,3" read as a Point gives null, not the first
        // two numbers.
        if (parts == null || parts.length != count)
            return null;
        int[] v = new int[count];
        try {
            for (int i = 0; i < count; i++)
                v[i] = Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }
}
