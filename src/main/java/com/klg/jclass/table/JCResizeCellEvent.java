/*
 * Carries one resize step of a row, a column or both: the current and proposed sizes plus the AWT
 * event that caused it. Listeners may rewrite the new height or width, or set cancelled. The
 * getters return whatever the last listener stored.
 */
package com.klg.jclass.table;

import java.awt.AWTEvent;
import java.util.EventObject;

/**
 * Sent while a row or column is resized. row or column is -999 when only the other one is
 * being resized.
 */
public class JCResizeCellEvent extends EventObject {
    protected int row;
    protected int column;
    /**
     * The current sizes stay as built; only the new sizes and the cancelled flag have setters.
     */
    protected int current_row_height;
    protected int current_column_width;
    protected int new_row_height;
    protected int new_column_width;
    protected AWTEvent event;
    protected boolean cancelled = false;

    public JCResizeCellEvent(Object source, AWTEvent event, int row, int column,
                             int current_row_height, int current_column_width,
                             int new_row_height, int new_column_width) {
        super(source);
        this.event = event;
        this.row = row;
        this.column = column;
        this.current_row_height = current_row_height;
        this.current_column_width = current_column_width;
        this.new_row_height = new_row_height;
        this.new_column_width = new_column_width;
    }

    public int getColumn() { return column; }
    public int getNewRowHeight() { return new_row_height; }
    public void setNewRowHeight(int h) { new_row_height = h; }
    public int getNewColumnWidth() { return new_column_width; }
    public void setNewColumnWidth(int w) { new_column_width = w; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean c) { cancelled = c; }
}
