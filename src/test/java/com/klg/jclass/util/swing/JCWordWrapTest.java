package com.klg.jclass.util.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Word wrap as the word-wrap cell renderer uses it.
 */
public class JCWordWrapTest {

    /**
     * A 1x1 image gives a Graphics for font metrics without a screen.
     */
    private static FontMetrics metrics() {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        return image.getGraphics().getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    @Test
    public void linesBreakAtBlanksToFitTheWidth() {
        FontMetrics fm = metrics();
        // Seven monospaced characters, so "aaa bbb" just fits the width.
        int seven = fm.stringWidth("aaa bbb");
        // With true, the blank stays at the end of the line. With false, it starts the next line.
        assertEquals("aaa bbb \nccc", JCWordWrap.wrapText("aaa bbb ccc", fm, seven, "\n", true));
        assertEquals("aaa bbb\n ccc", JCWordWrap.wrapText("aaa bbb ccc", fm, seven, "\n", false));
        // a word wider than the width keeps a line of its own
        assertEquals("a \nlongword \nb", JCWordWrap.wrapText("a longword b", fm, fm.stringWidth("abc"), "\n", true));
        // the renderer first turns line breaks into blanks
        assertEquals("x y z", JCWordWrap.replace("x\ny\nz", "\n", " "));
    }
}
