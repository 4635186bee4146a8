/*
 * Turns pointer coordinates into cell positions, reads modifier masks and sorts row/column pairs
 * into data cells or labels, where -1 marks a label. It also moves cell data between the table and
 * the system clipboard. Copy takes the first selected range, or the current cell alone, and wraps
 * it in a StringCellRangeFlavor. Paste reads either a "CellRange" vector or tab- and
 * newline-separated text into a vector of row vectors. loadPasteData then writes that vector into
 * the data view, starting at the top-left corner of the selection.
 */
package com.klg.jclass.table;

import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.AWTEvent;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * <CODE>InputHandler</CODE> is an implementation helper class for JCTable, which calculates a Cell Area row, column on mouse/keyboard
 * events.
 */
public class InputHandler implements Serializable {

protected JCTable table;

protected long when;
protected int modifiers;
protected int clickCount;

protected boolean SELECTING = false;

public InputHandler(JCTable table) {
    this.table = table;
}

/**
 * Fills the caller's pos in place instead of returning a new object; the row and the column are
 * each looked up on their own from the same point.
 */
public void getCellPosition(int x, int y, JCCellPosition pos) {
    CellAreaHandler h = table.getCellAreaHandler();
    pos.row = h.getRow(x, y);
    pos.column = h.getColumn(x, y);
}

public boolean isShift(int modifiers) {
    return (modifiers & java.awt.event.InputEvent.SHIFT_MASK) != 0;
}

public boolean isControl(int modifiers) {
    return (modifiers & java.awt.event.InputEvent.CTRL_MASK) != 0;
}

public boolean isAlt(int modifiers) {
    return (modifiers & java.awt.event.InputEvent.ALT_MASK) != 0;
}

public boolean isMeta(int modifiers) {
    return (modifiers & java.awt.event.InputEvent.META_MASK) != 0;
}

/**
 * Both indices must be zero or more, so (-1, 3) and (-1, -1) are labels, not cells; a value such
 * as -999 is neither a cell nor a label.
 */
public boolean isCell(int row, int column) {
    if (row>-1 && column>-1)
        return true;
    return false;
}

public boolean isLabel(int row, int column) {
    if (row==-1 || column == -1)
        return true;
    return false;
}

public boolean isCopyAction(AWTEvent e, int modifier, int key) {
    return table.getAction(e, modifier, key)==6;
}

public boolean isPasteAction(AWTEvent e, int modifier, int key) {
    return table.getAction(e, modifier, key)==7;            
}
    

//Copy a range of cells to the clipboard
public void performCopyAction() {
    JCCellRange copy;
    // calculate the selected range to copy
    if ((table.getSelectedCells() != null) && (table.getSelectedCells().size() > 0)) {
        // Only the first range the iterator yields is copied. A range's end can come before its
        // start, so min and max put it in order: (5,3)-(2,1) becomes (2,1)-(5,3).
        JCCellRange c = (JCCellRange)table.getSelectedCells().iterator().next();
        copy = new JCCellRange(Math.min(c.start_row, c.end_row), 
                    Math.min(c.start_column, c.end_column), 
                    Math.max(c.start_row, c.end_row),
                    Math.max(c.start_column, c.end_column));
    } else
        copy = new JCCellRange(table.current_row, table.current_column,
                                table.current_row, table.current_column);

    StringCellRangeFlavor flavor = new StringCellRangeFlavor(table, copy);
    // The flavor serves both as the Transferable and as the clipboard owner.
    java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(flavor, flavor);
}

//Paste a range of cells from the clipboard
public void performPasteAction() {
    java.awt.datatransfer.Clipboard clip = 
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
    java.awt.datatransfer.Transferable contents = clip.getContents(this);
    java.awt.datatransfer.DataFlavor[] flavors;
    if (contents != null) {
        try {
            flavors = contents.getTransferDataFlavors();
            for (int a=0; a < flavors.length; a++) {
                // Flavors are tried in the order the transferable lists them; the first one whose
                // name matches is pasted and the loop stops.
                if (flavors[a].getHumanPresentableName().equals("CellRange")) {
                    Vector d = (Vector)contents.getTransferData(flavors[a]);
                    loadPasteData(d);
                    break;                        
                } else if (flavors[a].getHumanPresentableName().equals("Unicode String")) {
                    String str = (String)contents.getTransferData(flavors[a]);
                    // StringTokenizer drops empty tokens, so blank lines vanish and doubled tabs
                    // merge: "a\t\tb" gives two cells, and b lands one column left of where it
                    // stood.
                    java.util.StringTokenizer rows = new java.util.StringTokenizer(str, "\n", false);
                    Vector cols;
                    Vector data = new Vector();
                    String row_data;
                    while (rows.hasMoreElements()) {
                        row_data = (String)rows.nextElement();
                        if (row_data != null) {
                            java.util.StringTokenizer cells = new java.util.StringTokenizer(row_data, "\t", false);
                            cols = new Vector();
                            while (cells.hasMoreElements()) {
                                cols.addElement(cells.nextToken());
                            }
                            data.addElement(cols);
                        }
                    }
                    loadPasteData(data);
                    break;
                }
            }
        } catch (IOException e) {    
            System.out.println("Error pasting data: "+e.getMessage());
        } catch (UnsupportedFlavorException e) {
            System.out.println("Error pasting data: "+e.getMessage());
        }
    }
}

// called after a paste action
protected void loadPasteData(Vector dest) {
    JCCellRange src;
    // calculate the selected range to paste
    if ((table.getSelectedCells() != null) && (table.getSelectedCells().size() > 0)) {
        JCCellRange c = (JCCellRange)table.getSelectedCells().iterator().next();
        src = new JCCellRange(Math.min(c.start_row, c.end_row), 
                    Math.min(c.start_column, c.end_column), 
                    Math.max(c.start_row, c.end_row),
                    Math.max(c.start_column, c.end_column));
    } else
        src = new JCCellRange(table.current_row, table.current_column,
                                table.getNumRows()-1, table.getNumColumns()-1);
    // An end of Integer.MAX_VALUE is clamped to the last row or column, so the loops below stay
    // inside the table.
    if (src.end_row == Integer.MAX_VALUE)
        src.end_row = table.getNumRows()-1;
    if (src.end_column == Integer.MAX_VALUE)
        src.end_column = table.getNumColumns()-1;
    if (src != null) {
        Vector a;
        // paste only the selected range (dest) vector size 
        int dest_rows = dest.size();
        if (dest_rows == 0)
            return;
        // The column limit comes from the first row. Later rows that are longer are cut to that
        // width, and shorter rows stop at their own size through a.size().
        int dest_cols = ((Vector)dest.elementAt(0)).size();
        
        // row_index,col_index -- index into the contents vector
        for (int row = src.start_row, row_index = 0; 
                 row<=src.end_row && row_index < dest_rows; row++, row_index++) {
            a = (Vector)dest.elementAt(row_index);
            for (int column= src.start_column, col_index = 0; 
                    column<=src.end_column && col_index < dest_cols && col_index < a.size(); 
                    column++, col_index++) {
                // An index of -1 points at a label row or column. Labels are only written when the
                // data source is a JCVectorDataSource; otherwise those values are dropped without
                // notice.
                if (column != -1 && row != -1)  {
                    table.getDataView().setTableDataItem(a.elementAt(col_index), row, column);
                }
                else {
                    if (table.getDataView().getDataSource() instanceof JCVectorDataSource) {
                        JCVectorDataSource vec = (JCVectorDataSource)table.getDataView().getDataSource();
                        if (column == -1)
                            vec.setRowLabel(row, a.elementAt(col_index));
                        else if (row == -1)
                            vec.setColumnLabel(column, a.elementAt(col_index));
                    }
                }
            }
        }
    }
}
   
}
