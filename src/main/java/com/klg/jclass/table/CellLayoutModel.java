/*
 * Declares the geometry that a layout model provides to a JCTable. It covers per-row heights and
 * per-column widths, each set singly or across two bounds. It also maps a point to a row or
 * column, gives pixel positions and returns bounds for one cell or a block.
 */
package com.klg.jclass.table;

import java.awt.Rectangle;

/**
 * Where each row and column lies: their heights and widths and the positions they give.
 */
public interface CellLayoutModel {
    public JCTable getTable();
    public void setTable(JCTable table);
    public int getHeight(int row);
    public void setHeight(int row, int height);
    /**
     * Overload that gives one height to the rows from row1 to row2.
     */
    public void setHeight(int row1, int row2, int height);
    public int getWidth(int column);
    public void setWidth(int column, int width);
    public void setWidth(int column1, int column2, int width);
    public int getRow(int x, int y);
    public int getColumn(int x, int y);
    public int getRowPosition(int row);
    public int getColumnPosition(int column);
    public Rectangle getBounds(int row, int column);
    public Rectangle getBounds(int row, int column, Rectangle r);
    public Rectangle getBounds(int row1, int column1, int row2, int column2);
    public Rectangle getBounds(int row1, int column1, int row2, int column2, Rectangle r);
    public void resetRows();
    public void resetColumns();
}
