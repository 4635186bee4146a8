package com.klg.jclass.table;

/**
 * A table in which selections cover whole rows or whole columns,
 * like a list.
 */
public class JCListTable extends JCTable {
/**
 * Used with setSelectionType
 * @see #getSelectionType
 * @see #setSelectionType
 */
public static final int SELECT_ROW = 0;
/**
 * Used with setSelectionType
 * @see #getSelectionType
 * @see #setSelectionType
 */
public static final int SELECT_COLUMN = 1;

protected int selection_type = SELECT_ROW;

/**
 * Creates the table.
 * <ul>
 * <li>Labels are not included in selections.
 * <li>By default, selecting anything selects the entire row.
 * </ul>
 */
public JCListTable() {
    super();
    // These fields are set after the JCTable constructor so they replace its defaults.
    allow_resize_by = 2;
    focus_indicator = 0;
    select_include_labels = false;
    // The list-style selection model must be installed before the traversal listener, which checks
    // for it.
    setSelectionModel(new ListSelection(this));
    setSelectionPolicy(2);
    addTraverseCellListener(new Listeners());
}

/**
 * Returns the type of selections made.  The default selection
 * is SELECT_ROW.
 * @see #setSelectionType
 */
public int getSelectionType() {
    return selection_type;
}

/**
 * Sets the type of selections allowed to SELECT_ROW or SELECT_COLUMN.
 * <p> Clears any prior selections and selects only the given type from now on.
 * @see #getSelectionType
 */
public void setSelectionType(int selection_type) {
    clearSelection();
    this.selection_type = selection_type;
}

/*****************************************************************************
 * Internal classes
 *****************************************************************************/

class ListSelection extends JCSelection {
    public ListSelection(JCTable table) {
        super(table);
    }
    /**
     * Adds a selection range.  The range is rejected unless it
     * covers whole rows (or whole columns) as the selection type requires.
     */
    public boolean addSelection(JCCellRange range) {
	if (JCListTable.this.selection_type == SELECT_ROW &&
	(range.start_column != -1 || range.end_column != Integer.MAX_VALUE)) {
	    return false;
	}
	if (JCListTable.this.selection_type == SELECT_COLUMN &&
	(range.start_row != -1 || range.end_row != Integer.MAX_VALUE)) { 
	    return false;
	}
	return super.addSelection(range);
    }
   
    /** Extends the previously selected cell to the row/column indicated.
     *  Requires that at least one cell in the table was previously selected.
     *  If anything fails, this method returns false.
     */
    public boolean extendSelection(int row, int column) {
	// Extending needs an anchor, so an empty selection refuses to extend.
	if (selected_cells == null || selected_cells.size() == 0) {return false;}

	if (JCListTable.this.selection_type == SELECT_ROW) {
	    // The column is widened to MAX_VALUE so that the extension covers whole rows.
	    column = Integer.MAX_VALUE;
	} else if (JCListTable.this.selection_type == SELECT_COLUMN) {
	    row = Integer.MAX_VALUE;
	}
	return super.extendSelection(row, column);
    }

    /**
     * Sets the selection to exactly this range.  Returns false
     * if the range does not cover whole rows (or whole columns).
     */
    public boolean setSelection(JCCellRange range) {
	if (JCListTable.this.selection_type == SELECT_ROW &&
	(range.start_column != -1 || range.end_column != Integer.MAX_VALUE)) {
	    return false;
	}
	if (JCListTable.this.selection_type == SELECT_COLUMN &&
	(range.start_row != -1 || range.end_row != Integer.MAX_VALUE)) { 
	    return false;
	}

	return super.setSelection(range);
    }

    /** Selects the row or column containing the given cell, according to
     * the action.  Indices of -999 are ignored.
     *
     * <p> This version prevents you from selecting rows or columns that don't
     * fit the current selection model.
     */
    public boolean select(int action, int last_selected_row, 
    int last_selected_column) {
	// -999 marks "no cell"; it is treated as success and does not change the remembered cell.
	if (last_selected_row == -999 ||
	    last_selected_column == -999) {
	    return true;
	}
	// Repeating the same cell does nothing except for action 4, which must still fire its event.
	if (last_selected_row == this.last_selected_row &&
	    last_selected_column == this.last_selected_column &&
	     action != 4) { // no change
	    return true;
	}
	if (last_selected_row == -999 ||
	    last_selected_column == -999)  {

	    return true;
	}

	// The cell is remembered before the label check, so a rejected click on a label still counts
	// as the last cell.
	this.last_selected_row = last_selected_row;
	this.last_selected_column = last_selected_column;

	// In row mode a click on the column labels (row -1) has no row to select.
	if (JCListTable.this.selection_type == SELECT_ROW && last_selected_row == -1) {
	    return false;
	}
	if (JCListTable.this.selection_type == SELECT_COLUMN && last_selected_column == -1) {
	    return false;
	}
        
	switch(action) {
        case 0:
	    if (JCListTable.this.selection_type == SELECT_ROW) {
		return setSelection(last_selected_row, -1, 
				    last_selected_row, Integer.MAX_VALUE);
	    } else {
		return setSelection(-1, last_selected_column,
				    Integer.MAX_VALUE, last_selected_column);
	    }
        case 1:
	    if (JCListTable.this.selection_type == SELECT_ROW) {
		return addSelection(last_selected_row, -1, last_selected_row, 
		    Integer.MAX_VALUE);
	    } else {
		return addSelection(-1, last_selected_column, 
				    Integer.MAX_VALUE, last_selected_column);
	    }

        case 2:
            return extendSelection(last_selected_row, last_selected_column);

	case 4:
	    this.last_selected_row = -999;
	    this.last_selected_column = -999;
	    cleanup();
						 
	    // The event describes the last selected range, whatever the selection type.
	    if (table.selectListeners != null && selected_cells != null
		&& selected_cells.size() > 0) {
		JCCellRange r = (JCCellRange)selected_cells.lastElement();
		JCSelectEvent se = 
		    new JCSelectEvent(table, 3,
		    r.start_row, r.start_column,
                    r.end_row, r.end_column,
		    4);
		table.fireJCSelectEvent(se);
	    }
	    return true;
        default:
	    return false;
	}
    }
}

/** A matching JCTraverseCellListener for ListTables.
 * Selects the row or column reached by traversal.
 */
class Listeners implements JCTraverseCellListener {

public void traverseCell(JCTraverseCellEvent traverseEvent) { }

public void afterTraverseCell(JCTraverseCellEvent traverseEvent) {
    // Traverse type 0 is ignored and no selection is made.
    if (traverseEvent.getTraverseType() == 0) {return;}
    int next_row = traverseEvent.getNextRow();
    int next_column = traverseEvent.getNextColumn();

     /* Select the appropriate row or column.  */
    if (JCListTable.this.getSelectionModel() instanceof ListSelection) {
	ListSelection ls = (ListSelection)JCListTable.this.getSelectionModel();

	if (JCListTable.this.getSelectionType() == JCListTable.SELECT_ROW) {
	    /* If there are no selected cells, then select the
               appropriate row. */
	    if (JCListTable.this.getSelectedCells() == null) {
		JCListTable.this.setSelection(next_row, -1, next_row, Integer.MAX_VALUE);
		JCListTable.this.getSelectionModel().select(4, next_row, next_column);
	    }
	} else {
	    // In column mode each traversal replaces the selection with the new column.
	    JCListTable.this.setSelection(-1, next_column, Integer.MAX_VALUE, next_column);
	}
    } else {
	// Not a list selection model: select just the cell
	JCListTable.this.setSelection(next_row, next_column, next_row, next_column);
    }

}

}

}
