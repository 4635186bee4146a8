package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.cell.Utilities;
import com.klg.jclass.util.swing.JCWordWrap;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.SwingConstants;

public class JCWordWrapCellRenderer implements JCLightCellRenderer
{
    protected Utilities utilities = new Utilities ();
    protected boolean drawClipArrowOutline = true;

    /**
     * This method renders the cell's composition.
     * A <code>null</code> cell is not rendered.
     * An empty cell is also not rendered.
     * The <code>selected</code> status is used to override the cell's
     * setting of selected.
     * @param g             the graphics context to use in the rendering
     * @param cellInfo      an <code>JCCellInfo</code> containing information
     *                      about the cell
     * @param value         the contents to render
     * @param selected      an option to force the cell to draw as selected
     */
    public void draw(Graphics g,  JCCellInfo cellInfo, Object value, boolean selected)
    {
        // Draw nothing if the value is null.
        if (value == null)
            return;
        String valueString = value.toString();
        // Draw nothing if the string is empty
        if (valueString == null || valueString.length() == 0)
            return;

        // Get some necessary information about the cell
        Rectangle drawingArea = cellInfo.getDrawingArea();
        g.setFont(cellInfo.getFont ());
        FontMetrics fontMetrics = g.getFontMetrics();

        // Set the cell's colors, taking into account the selection status
        if (selected)
        {
            g.setColor(cellInfo.getSelectedForeground());
        }
        else
        {
            g.setColor(cellInfo.getForeground());
        }

        // replacing any newline characters with spaces will allow us to
        // auto-wrap text that contains newlines
        valueString = JCWordWrap.replace (valueString, "\n", " ");
        // Wrapping is done against the drawing area width, so each resulting line should fit
        // unless a single word is wider than the cell. The last argument is false only for right
        // alignment.
        valueString = JCWordWrap.wrapText (valueString, fontMetrics,
                                         drawingArea.width,
                                         "\n",
                                         (cellInfo.getHorizontalAlignment() != SwingConstants.RIGHT)); 

        // This width is computed on the wrapped text including its newline characters and is never
        // read below.
        int valueStringWidth = fontMetrics.stringWidth (valueString);
        boolean isMultiLine = (valueString.indexOf ('\n') != -1);

        if (valueString.indexOf ('\n') != -1)
        {
            int index = 0;
            // 4 is the top margin
            int x = 0,
                y = fontMetrics.getHeight () - 4;
            int vAlign = cellInfo.getVerticalAlignment();
            int textHeight = getHeight (fontMetrics, valueString);

            // Offsets are added to a baseline that already sits one line height less the 4 pixel
            // margin from the top. For example, a 40 pixel area holding two 15 pixel lines gets
            // (40 - 30) / 2 = 5 extra pixels when centred.
            if (vAlign == SwingConstants.CENTER)
                y += (drawingArea.height - textHeight)/2;
            else if (vAlign == SwingConstants.BOTTOM)
                y += (drawingArea.height - textHeight);

            int hAlign = cellInfo.getHorizontalAlignment();
            String nextLine;
            // Passing false drops the newline delimiters from the tokens, so each token is one
            // wrapped line.
            StringTokenizer tk = new StringTokenizer (valueString, "\n", false);
            while (tk.hasMoreTokens ())
            {
                // Trimming removes the spaces left at line ends by wrapping, so centred and
                // right-aligned lines measure only their visible text.
                nextLine = tk.nextToken().trim();
                // Left alignment keeps x at 0 for every line. A line wider than the area gives a
                // negative x and is clipped on the left.
                if (hAlign == SwingConstants.CENTER)
                    x = (drawingArea.width - fontMetrics.stringWidth (nextLine))/2;
                else if (hAlign == SwingConstants.RIGHT)
                    x = (drawingArea.width - fontMetrics.stringWidth (nextLine));
                g.drawString (nextLine, x, y);
                // Lines are spaced by the full font height, matching what getHeight reports for
                // the block.
                y += fontMetrics.getHeight();
            }
        }
        else
        {
            // Set the x and y cursor, used for placement of text
            // (4 is the top margin)
            int x = 0,
                y = fontMetrics.getHeight () - 4;

            // Justify right or center
            int hAlign = cellInfo.getHorizontalAlignment();
            if (hAlign == SwingConstants.RIGHT)
            {
                x += (drawingArea.width - fontMetrics.stringWidth (valueString));
            }
            else if (hAlign == SwingConstants.CENTER)
            {
                x += ((drawingArea.width - fontMetrics.stringWidth (valueString)) / 2);
            }

            // Vertical justification
            int vAlign = cellInfo.getVerticalAlignment();
            if (vAlign == SwingConstants.CENTER)
            {
                y += (drawingArea.height - fontMetrics.getHeight()) / 2;
            }
            else if (vAlign == SwingConstants.BOTTOM)
            {
                y += (drawingArea.height - fontMetrics.getHeight());
            }

            // draw the string to the screen
            g.drawString (valueString, x, y);
        }

        // The size is measured again from the already wrapped string. Rewrapping it gives the same
        // line breaks, so the arrows reflect what was actually drawn.
        Dimension preferredSize = getPreferredSize (g, cellInfo, valueString);

        // Clip arrows appear only when the text overflows in either direction and the cell asks
        // for clip hints.
        if ( (preferredSize.width > drawingArea.width || preferredSize.height > drawingArea.height)
             && cellInfo.getClipHints() != 0 )
        {
            Utilities.drawClipArrows (g, cellInfo, preferredSize, 4, drawClipArrowOutline);
        }

    }


    /**
     * This method gets the required height of the specified
     * text string, using the rules for multiline text.
     * @param fontMetrics   the <code>FontMetrics</code> object to
     *                      use in the measurement
     * @param text          a <code>String</code> containing the text to
     *                      measure
     * @return              an <code>int</code> representing the
     *                      height of the line of text.
     */
    public int getHeight (FontMetrics fontMetrics, String text)
    {
        if (text == null || text.length() == 0)
            return 0;


        // A string with no newline counts as one line. Each newline adds one line, so a trailing
        // newline also adds an empty line.
        int lineCount = 1;
        for (int i = 0; i < text.length (); i++)
        {
            if ((text.charAt (i)) == '\n')
            {
                lineCount++;
            }
        }

        return (fontMetrics.getHeight() * lineCount);
    }

    /**
     * This method gets the required width of the specified
     * text string, using the rules for multiline text.
     * @param fontMetrics   the <code>FontMetrics</code> object to
     *                      use in the measurement
     * @param text          a <code>String</code> containing the text to
     *                      measure
     * @return              an <code>int</code> representing the
     *                      width of the line of text.
     */
    public int getWidth (FontMetrics fontMetrics, String text)
    {
        if (text == null || text.length() == 0)
            return 0;

        int width = 0;
        int subEndIndex,
            subIndex = 0;
        if (text.indexOf ('\n') != -1)
        {
            // Each segment up to a newline is measured on its own, and the widest one wins. For
            // example, "ab\ncdef" is as wide as "cdef".
            while ((subEndIndex = text.indexOf ('\n', subIndex)) != -1)
            {
                width = Math.max (width, fontMetrics.stringWidth (text.substring(subIndex, subEndIndex)));
                subIndex = subEndIndex+1;
            }
            // The text after the last newline is measured here, since the loop stops before it.
            width = Math.max (width, fontMetrics.stringWidth (text.substring(subIndex, text.length())));
        }
        else
        {
            width = fontMetrics.stringWidth (text);
        }

        return width;
    }
    
    /**
     * This method returns the minimum size a cell needs in order
     * to display the value without truncation.
     * @param g         the <code>Graphics</code> object to use for rendering
     * @param cellInfo  a <code>JCCellInfo</code> containing information
     *                  about the cell
     * @param value     the contents to render
     * @return          a <code>Dimension</code> containing width and height
     *                  information about the size of the cell's contents.
     */
    public Dimension getPreferredSize (Graphics g, JCCellInfo cellInfo,
                                       Object value)
    {
        if (value == null)
        {
            // Callers must handle a null size for a null value. An empty string gives 0 by 0
            // instead.
            return null;
        }

        // Cast to a string for easy manipulation.
        String valueString = value.toString();

        // Draw nothing if the string is empty
        if (valueString == null || valueString.length() == 0)
        {
            return new Dimension (0, 0);
        }

        // Get the height and width of the value
        FontMetrics fontMetrics = g.getFontMetrics();
        int drawnWidth = cellInfo.getDrawingArea().width;

        // replacing any newline characters with spaces will allow us to
        // auto-wrap text that contains newlines
        valueString = JCWordWrap.replace (valueString, "\n", " ");
        // The wrapping matches draw(), so the height grows with the number of lines at the current
        // width instead of widening the cell.
        valueString = JCWordWrap.wrapText (valueString, fontMetrics,
                                         drawnWidth,
                                         "\n",
                                         (cellInfo.getHorizontalAlignment() != SwingConstants.RIGHT)); 

        return new Dimension (getWidth (fontMetrics, valueString),
                              getHeight (fontMetrics, valueString));

    }

}
