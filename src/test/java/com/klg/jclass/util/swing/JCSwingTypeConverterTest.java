/*
 * Checks that JCSwingTypeConverter reads colors, fonts, insets, points and borders from their text
 * forms, and that what its from-methods write reads back to an equal value. Each test calls only
 * static methods, so no setup or shared state is involved.
 */
package com.klg.jclass.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.junit.Test;

/**
 * Colors, fonts and borders written by the chart's property savers read back the same.
 */
public class JCSwingTypeConverterTest {

    @Test
    public void colorsReadInEachFormAndWriteBack() {
        // A color name with a blank in it is accepted, as is a dash-separated RGB triple and a hex
        // form with a leading #.
        assertEquals(Color.lightGray, JCSwingTypeConverter.toColor("light gray"));
        assertEquals(new Color(10, 20, 30), JCSwingTypeConverter.toColor("10-20-30"));
        assertEquals(new Color(255, 0, 0), JCSwingTypeConverter.toColor("#ff0000"));
        // 300 lies outside the 0 to 255 range of a color channel, so the two-argument form returns
        // the given default instead of a color.
        assertEquals(Color.blue, JCSwingTypeConverter.toColor("300-0-0", Color.blue));
        // A color that matches a named one is written as that name rather than as numbers.
        assertEquals("red", JCSwingTypeConverter.fromColor(new Color(255, 0, 0)));
        Color c = new Color(1, 2, 3);
        // A color with no name must still be written in a form that toColor reads back to an equal
        // color.
        assertEquals(c, JCSwingTypeConverter.toColor(JCSwingTypeConverter.fromColor(c)));
    }

    @Test
    public void fontsAndInsetsReadBack() {
        Font f = new Font("Dialog", Font.BOLD | Font.ITALIC, 14);
        // The written form must keep the family, the size and both style bits for Font.equals to
        // hold.
        assertEquals(f, JCSwingTypeConverter.toFont(JCSwingTypeConverter.fromFont(f)));
        assertEquals(new Insets(1, 2, 3, 4), JCSwingTypeConverter.toInsets("1,2,3,4", null));
        // A point takes exactly two numbers, so three give the default, here null.
        assertNull(JCSwingTypeConverter.toPoint("1,2,3", null));
    }

    @Test
    public void bordersReadBack() {
        // The thickness of 3 must survive the trip through text.
        Border b = JCSwingTypeConverter.toBorder(JCSwingTypeConverter.fromBorder(new LineBorder(Color.black, 3), null));
        assertEquals(3, ((LineBorder) b).getThickness());
        b = JCSwingTypeConverter.toBorder(JCSwingTypeConverter.fromBorder(new BevelBorder(BevelBorder.RAISED), null));
        assertEquals(BevelBorder.RAISED, ((BevelBorder) b).getBevelType());
        // A bare type name is enough to get a border of that kind.
        assertTrue(JCSwingTypeConverter.toBorder("etched") instanceof EtchedBorder);
        // A null border is written in a form that reads back as null, so absent borders round-trip
        // too.
        assertNull(JCSwingTypeConverter.toBorder(JCSwingTypeConverter.fromBorder(null, null)));
    }
}
