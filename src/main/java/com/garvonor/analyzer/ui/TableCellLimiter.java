/*
 * Keeps table column widths within a minimum and maximum by rewriting the new width on resize
 * events, both while dragging and when the resize is applied. Resize events whose column is -1 are
 * cancelled before they start.
 */
package com.garvonor.analyzer.ui;

import com.klg.jclass.table.JCResizeCellEvent;
import com.klg.jclass.table.JCResizeCellListener;
import com.klg.jclass.table.JCResizeCellMotionListener;

public class TableCellLimiter implements JCResizeCellListener, JCResizeCellMotionListener
{
    private int mMinSize = 0;
    private int mMaxSize = Integer.MAX_VALUE;

 // Constructor.
    public TableCellLimiter(int pMinSize,int pMaxSize)
    {
        setCellWidthLimits(pMinSize,pMaxSize);
    }

    public void setCellWidthLimits(int pMinSize,int pMaxSize)
    {
        // An invalid pair (negative, or min above max) is ignored and the previous limits stay,
        // initially 0 to Integer.MAX_VALUE.
        if (pMinSize >= 0 && pMaxSize >= 0 && pMinSize <= pMaxSize) {
            mMinSize = pMinSize;
            mMaxSize = pMaxSize;
        }
    }

    public void beforeResizeCell(JCResizeCellEvent event)
    {
        // Cancelling here stops the resize for column -1 before any width is computed.
        if (event.getColumn() == -1) {
            event.setCancelled(true);
        }
    }

    public void resizeCell(JCResizeCellEvent event)
    {
        int width = event.getNewColumnWidth();
        
        // With limits 20 to 300, a width of 10 becomes 20 and 400 becomes 300.
        if (width < mMinSize) {
            event.setNewColumnWidth(mMinSize);
        } else if (width > mMaxSize) {
            event.setNewColumnWidth(mMaxSize);
        }   
    }
    
    public void afterResizeCell(JCResizeCellEvent event) {}

    public void resizeCellDragged(JCResizeCellEvent event)
    {
        if (event.getColumn() != -1) {
            int width = event.getNewColumnWidth();
            
            if (width < mMinSize) {
                event.setNewColumnWidth(mMinSize);
            } else if (width > mMaxSize) {
                event.setNewColumnWidth(mMaxSize);
            } 
        }
    }
}
