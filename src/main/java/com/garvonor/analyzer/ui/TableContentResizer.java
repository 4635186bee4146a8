package com.garvonor.analyzer.ui;

import com.klg.jclass.table.JCTable;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;

/***
 * When a single column is included when calling the constructor,
 * then only that column will be resized to fill up available space.
 * @see JCTable
 */
public class TableContentResizer extends ComponentAdapter 
{
    /**
     * Resize all visible columns
     */
    static public final int RESIZE_ALL = -1;
    /** 
     * Resize last visible column
     */
    static public final int RESIZE_LAST = 100;
    /**
     * Null disables all resizing, because componentResized checks it before touching the table.
     */
    private JCTable mTable;
    private int mMinSize = 0;
    private int mMaxSize = Integer.MAX_VALUE;
    /**
     * Any value other than RESIZE_ALL or RESIZE_LAST is used directly as a column index, so column
     * 100 can never be chosen by index.
     */
    private int mResizeHow = RESIZE_ALL;
    
    /**
     * This constructor will set the minimum and maximum sizes to 
     * 0 and Integer.MAX_VALUE, respectively.  It will resize all 
     * the columns in the table.
     * @param pTable JCTable instance 
     */
    public TableContentResizer (JCTable pTable) 
    {
        this (pTable, 0, Integer.MAX_VALUE);
    }
    
    /**
     * This constructor will set the minimum and maximum sizes 
     * for the columns being resized.
     * It will resize all the columns in the table.
     * @param pTable JCTable instance 
     * @param pMinSize minimal size of columns in pixel
     * @param pMaxSize max size of columns in pixel
     */
    public TableContentResizer (JCTable pTable , 
                                int     pMinSize , 
                                int     pMaxSize) 
    {
        this (pTable, pMinSize, pMaxSize, RESIZE_ALL);
    }
    
    /**
     * This constructor will set the minimum and maximum sizes 
     * for the columns being resized.
     * It allows to define which column should be resized.
     * @param pTable JCTable instance 
     * @param pMinSize minimal size of columns in pixel
     * @param pMaxSize max size of columns in pixel
     * @param pMode One of RESIZE_ALL, RESIZE_LAST, or pos (which column to resize)
     */
    public TableContentResizer (JCTable pTable , 
                                int     pMinSize , 
                                int     pMaxSize,
                                int     pMode
                                ) 
    {
        mTable = pTable;
        mResizeHow = pMode;
        // An invalid range such as a negative bound or min greater than max is ignored silently,
        // and the defaults 0 and Integer.MAX_VALUE stay in force.
        if (pMinSize >= 0 && pMaxSize >= 0 && pMinSize <= pMaxSize) 
        {
            mMinSize = pMinSize;
            mMaxSize = pMaxSize;
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized (ComponentEvent e) 
    {
        if (mTable != null) 
        {
            // Repainting is switched off while widths change so that several setPixelWidth calls
            // show as one update, and afterwards the previous setting is put back rather than
            // forced on.
            boolean vPaintEnabled = mTable.isRepaintEnabled();
            mTable.setRepaintEnabled(false);
            if (mResizeHow==RESIZE_ALL) {
                ResizeAll(e);
            } else if (mResizeHow==RESIZE_LAST) {
                ResizeLast(e);
            } else {
                ResizeColumn(e, mResizeHow);
            }
            mTable.setRepaintEnabled(vPaintEnabled);
        }
    }
    private void ResizeLast(ComponentEvent e)
    {
        // need this to get the width of the vertical scrollbar
        JScrollBar vBar = mTable.getVertSB();
        int vBarWidth = 0;
        if (vBar.isVisible()) 
        {
            // 5 is for margin
            vBarWidth = (int) (vBar.getSize().getWidth()+5);
        }

        // window width
        int vWindowWidth = (int) e.getComponent().getSize().getWidth() - vBarWidth;
        
        // the table width, starting with column -1 (the labels)
        int vTableWidth = mTable.getColumnPixelWidth(-1);
        // Columns of width zero or less count as hidden. They are left out of the table width and
        // can never be chosen as the last column.
        int vLastVisible=-1;
        for (int i=0; i<mTable.getNumColumns(); i++) {
            int width=mTable.getColumnPixelWidth(i);
            if (width>0) {
                vTableWidth+=width;
                vLastVisible=i;
            }
        }
        if (vLastVisible<0) return; // stop, none found is visible
        // the last visible Columns 
        int width=mTable.getColumnPixelWidth(vLastVisible);
        // Adds the whole gap between window and table to one column, so the gap may be negative.
        // Example: window 800, table 760, last column 100 gives 140.
        width = width + (vWindowWidth - vTableWidth);
        
        // only resize if the new width is within the allowed range
        if (width >= mMinSize && width < mMaxSize) 
        {
            mTable.setPixelWidth(vLastVisible, width);
        } 
    }
        
    private void ResizeColumn(ComponentEvent e, int vColumnIndex)
    {
        // need this to get the width of the vertical scrollbar
        JScrollBar vBar = mTable.getVertSB();
        int vBarWidth = 0;
        if (vBar.isVisible()) 
        {
            // 5 is for margin
            vBarWidth = (int) (vBar.getSize().getWidth()+5);
        }

        // window width
        int vWindowWidth = (int) e.getComponent().getSize().getWidth() - vBarWidth;
        
        // the table width, starting with column -1 (the labels)
        int vTableWidth = mTable.getColumnPixelWidth(-1);
        for (int i=0; i<mTable.getNumColumns(); i++) {
            int width=mTable.getColumnPixelWidth(i);
            if (width>0) vTableWidth+=width;
        }
        
        // the column to resize
        int width=mTable.getColumnPixelWidth(vColumnIndex);
        width = width + (vWindowWidth - vTableWidth);
        
        // only resize if the new width is within the allowed range
        if (width >= mMinSize && width < mMaxSize) 
        {
            mTable.setPixelWidth(vColumnIndex, width);
        } 
    }
    
    private void ResizeAll(ComponentEvent e)
    {
        // need this to get the width of the vertical scrollbar
        JScrollBar vBar = mTable.getVertSB();
        int vBarWidth = 0;
        if (vBar.isVisible()) 
        {
            // 5 is for margin
            vBarWidth = (int) (vBar.getSize().getWidth()+5);
        }

        // This holds the working widths. A zero or negative entry marks a hidden column and is
        // skipped in every pass.
        int vColumnChange[] = new int[mTable.getNumColumns()];
        for (int i=0; i<mTable.getNumColumns(); i++) {
            vColumnChange[i]=0;
        }
        
        // window width
        int vWindowWidth = (int) e.getComponent().getSize().getWidth() - vBarWidth;
        // calulate difference to fill the frame optimal
        int vCellCount=0;
        int vDelta=0;
        int vDeltaLast=0;
        int vLastVisible=-1;
        
        for (int i=0; i<mTable.getNumColumns(); i++) {
            int width=mTable.getColumnPixelWidth(i);
            vColumnChange[i]=width;
            if (vColumnChange[i]>0) {
                vCellCount++;
                vLastVisible=i;
            }
        }
        if (vCellCount>0) 
        {
            boolean vRetry=false;
            boolean vChanged=false;
            // Repeats while some column was clamped and some other column still took the full
            // share. A pass where every column was clamped, or none was, ends the loop.
            do {
                vRetry=false;
                vChanged=false;
                // the table width, starting with column -1 (the labels)
                int vTableWidth = mTable.getColumnPixelWidth(-1);
                for (int i=0; i<mTable.getNumColumns(); i++) {
                    if (vColumnChange[i]>0) vTableWidth+=vColumnChange[i];
                }
                
                // Java division truncates toward zero, so for a negative gap the remainder is also
                // negative. Example: gap -7 over 3 columns gives -2 each, and -1 goes to the last
                // column.
                vDelta      = (vWindowWidth - vTableWidth) / vCellCount;
                vDeltaLast  = (vWindowWidth - vTableWidth) % vCellCount;
                
                for (int i=0; i<mTable.getNumColumns(); i++) {
                    if (vColumnChange[i]>0) {
                        int width=vColumnChange[i];
                        width+=vDelta;
                        if (width<mMinSize) {
                            width=mMinSize;
                            vRetry=true;
                        } else 
                        if (width>mMaxSize) {
                            width=mMaxSize;
                            vRetry=true;
                        } else {
                            vChanged=true;
                        }
                        vColumnChange[i]=width;
                    }
                }
                // The remainder goes only to the last visible column and is not checked against
                // mMinSize or mMaxSize.
                vColumnChange[vLastVisible] += vDeltaLast;        
            } while (vRetry && vChanged);
            
            // apply the new widths to all visible columns
            for (int i=0; i<mTable.getNumColumns(); i++) {
                // A column pushed to zero or below is skipped here, so it keeps its old width on
                // screen.
                if (vColumnChange[i]>0) mTable.setPixelWidth(i, vColumnChange[i]);
            }
            
        }
    }    
}
