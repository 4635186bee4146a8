package com.garvonor.analyzer.ui;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.TableCellInfoModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * This class <code>RotatedTextCellRenderer</code> implements the renderer for rotated text.
 *
 */
public class RotatedTextCellRenderer implements JCLightCellRenderer
{
 /**
  * Draws rotated text.
  *
  * @param gc one graphics object
  * @param obj cell info, expected to be of TableCellInfoModel type
  * @param value value of text
  * @param select whether the cell is selected
  */

    public void draw(Graphics gc, JCCellInfo obj, Object value, boolean select)
    {
        if (value == null)
            return;

        String text = value.toString();
        if (text == null || text.length() == 0)
            return;

        // Only table cells are drawn, because the cell style and the table used to create the
        // image come from TableCellInfoModel.
        if (!(obj instanceof TableCellInfoModel))
            return;

        TableCellInfoModel cell_info = (TableCellInfoModel) obj;
        FontMetrics metric = gc.getFontMetrics();
        int w = metric.stringWidth(text);
        int h = metric.getHeight();

        // need this for later    
        Graphics2D g2 = (Graphics2D) gc;

        // The text is first drawn into an offscreen image sized to its unrotated width and height,
        // and that image is then rotated onto the cell.
        Image im = cell_info.getTable().createImage(w, h);
        // createImage can return null, for example before the table is displayable; in that case
        // nothing is drawn.
        if (im == null)
            return;

        Graphics imgc = im.getGraphics();

        imgc.setColor(select ? obj.getSelectedBackground() : obj.getBackground() );
        imgc.fillRect(0, 0, w, h);
        imgc.setColor(select ? obj.getSelectedForeground() : obj.getForeground() );
        // note that these drawing ops assume no padding of the cell was done
        imgc.drawString(text, 0, h - 4);

        AffineTransform at = g2.getTransform();
   
        // store the drawing area for our cell
        Rectangle da = obj.getDrawingArea();

        // check to see if there is a rotation set for this cellStyle
        CellStyleModel csm = ((TableCellInfoModel) obj).getCellStyle();
        int rotation = 0; // default
        if (csm instanceof RotatedCellStyle)
           rotation = ((RotatedCellStyle)csm).getRotation();
        // set our translation & rotation
        AffineTransform af = new AffineTransform(at);
        // Centres the image in the drawing area before rotating. For example, with a 100x20 area
        // and a 60x14 image, the offset is (20,3).
        af.translate((da.width-w)/2, (da.height-h)/2);
        // Rotates about the image centre; at 90 degrees a 60x14 image turns on (30,7).
        af.rotate(getRadians(rotation), (w/2), (h/2));

        // apply transformations
        g2.setTransform(af);

        // draw our image
        g2.drawImage(im, 0, 0, cell_info.getTable());

        // restore the original transformation
        g2.setTransform(at);
    }

    //convert degrees to radians
    protected double getRadians(int theta) {
        // For example, 90 degrees becomes PI/2, about 1.5708.
        return((theta * Math.PI)/180);
    }

/**
 * Returns the height location of the alignment of the text.
 *
 * @param y y location of the cell
 * @param height height of the cell
 * @param t_height text height
 * @param v_align alignment of the text; 0 centers, 3 aligns to the bottom,
 *               anything else aligns to the top
 * @return aligned y location of the text
 */
    public int getAlignedY(int y, int height, int t_height, int v_align)
    {
        if (v_align == 0)
            return y + (height - t_height)/2;
        else if (v_align == 3)
            return y + height - t_height;
        return y;
    }

/**
 * Returns the width location of the alignment of the text.
 *
 * @param x x location of the cell
 * @param width width of the cell
 * @param t_width text width
 * @param h_align alignment of the text; 0 centers, 4 aligns to the right,
 *               anything else aligns to the left
 * @return aligned x location of the text
 */

    public int getAlignedX(int x, int width, int t_width, int h_align)
    {
        if (h_align == 0)
            return x + (width - t_width)/2;
        else if (h_align == 4)
            return x + width - t_width;
        return x;
    }

/** Get the height of the text.  The string may have multiple
lines, separated by newline characters.
*/

    public int getHeight(FontMetrics fm, String text)
    {
      if ( text == null || text.length() == 0 )
        return( 0 );

      int vLines = 1;
      for (int i = 0; i < text.length(); i++ )
        if ( text.charAt(i) == '\n' )
          vLines++;

        // Counts newlines plus one. For example, "a\nb\n" counts three lines, so the result is 3
        // font heights.
        return ( fm.getHeight() * vLines );
    }

/** Get the width of the text.  The string may have multiple
lines, separated by newline characters.
*/

    public int getWidth(FontMetrics fm, String text)
    {
      if ( text == null || text.length() == 0 )
        return( 0 );
          
      if ( text.indexOf( '\n' ) != -1 )
      {
        int vStart = 0;
        int vEnd = 0;
        int vMaxwidth = 0;
        // Measures each newline-separated segment; the remainder after the last newline is
        // measured below.
        while ( (vEnd = text.indexOf( '\n', vStart )) != -1 )
        {
          vMaxwidth = Math.max( vMaxwidth, fm.stringWidth( text.substring( vStart, vEnd ) ));
          vStart = vEnd + 1;
        }

        vMaxwidth = Math.max( vMaxwidth, fm.stringWidth( text.substring( vStart, text.length() ) ));
        return ( vMaxwidth );
      }
      else
        return ( fm.stringWidth(text) );
    }

    public Dimension getPreferredSize(Graphics gc, JCCellInfo cell, Object value)
    {
        if (value == null)
            return new Dimension(0, 0);

        String text = value.toString();
        if (text == null || text.length() == 0)
            return new Dimension(0, 0);
        
        Font f = cell.getFont();
        if ( f == null )
            f = gc.getFont();

        FontMetrics fm = gc.getFontMetrics(f);
        int width = fm.stringWidth(text);
        int height = fm.getHeight();

        // Non-table cells are reported as 0x0 even when they hold text.
        if (!(cell instanceof TableCellInfoModel))
            return new Dimension(0, 0);

        // check to see if there is a rotation set for this cellStyle
        CellStyleModel csm = ((TableCellInfoModel) cell).getCellStyle();
        int rotation = 0; // default
        if (csm instanceof RotatedCellStyle)
           rotation = ((RotatedCellStyle)csm).getRotation();
        // Add a little extra space so text doesn't touch both ends of the cell.
        width = width + (width/10); 

        // rotate our dims
        AffineTransform af = new AffineTransform();
        af.rotate(getRadians(rotation), (width/2), (height/2));
        
        // find our shape
        Rectangle r;
        r = new Rectangle(0,0,width,height);
        // The size is the bounds of the rotated box. For example, at 90 degrees a 60x14 box gives
        // about 14x60.
        r = af.createTransformedShape(r).getBounds();
        return new Dimension(r.width, r.height);

    }
} // end of RotatedTextCellRenderer
