package com.klg.jclass.table;

import java.awt.Component;
import java.util.EventObject;

/**
 * Sent around a cell edit: type 1 before the editor is shown (may be cancelled), 2 once it is
 * shown (editComponent is the editor's component), 3 when the edit ends.
 */
public class JCEditCellEvent extends EventObject {
    /**
     * 1 before the editor is shown, 2 once it is shown, 3 when the edit ends; fireJCEditCellEvent
     * sends any other value to afterEditCell.
     */
    protected int type;
    protected int row;
    protected int column;
    /**
     * Not set by the constructor, so it stays null unless code in this package or a subclass fills
     * it in for a type 2 event.
     */
    protected Component editComponent;
    protected boolean cancelled = false;

    public JCEditCellEvent(Object source, int type, int row, int column) {
        super(source);
        this.type = type;
        this.row = row;
        this.column = column;
    }

    public int getType() { return type; }
    public boolean isCancelled() { return cancelled; }
}
