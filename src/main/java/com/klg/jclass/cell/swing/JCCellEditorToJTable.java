/*
 * Connects our editor to a JTable in both directions. The constructor registers this adapter as
 * the editor's listener, so the editor's own stop and cancel events come back as editingStopped
 * and editingCanceled and end the JTable's edit through this class's stop and cancel methods.
 * Every edit starts with getTableCellEditorComponent, which initializes the same editor again with
 * a new TableInfo for that cell. The editor's value is passed to the JTable unchanged.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.cell.JCCellInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Adapter to use one of our editors in a regular JTable: the JTable's stop and cancel calls go to
 * the editor, and the editor's own stop and cancel events end the JTable's edit.
 */
public class JCCellEditorToJTable extends AbstractCellEditor
    implements TableCellEditor, JCCellEditorListener
{
    protected JCCellEditor editor;

    public JCCellEditorToJTable (JCCellEditor editor)
    {
        this.editor = editor;
        editor.addCellEditorListener (this);
    }

    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected,
                                                  int row, int column)
    {
        // No triggering event is passed, so an editor such as BaseCellEditor does not put a typed
        // key's character into its text here.
        editor.initialize (null, new TableInfo (table, row, column, value), value);
        return editor.getComponent ();
    }

    public Object getCellEditorValue ()
    {
        return editor.getCellEditorValue ();
    }

    public boolean stopCellEditing ()
    {
        // When the editor rejects its value, the JTable keeps editing. Only an accepted value
        // reaches AbstractCellEditor, which notifies the table's listeners and ends the edit.
        if (!editor.stopCellEditing ())
            return false;
        return super.stopCellEditing ();
    }

    public void cancelCellEditing ()
    {
        // The editor resets its own state first, then the JTable is told to drop the edit.
        editor.cancelCellEditing ();
        super.cancelCellEditing ();
    }

    public void editingStopped (JCCellEditorEvent e)
    {
        stopCellEditing ();
    }

    public void editingCanceled (JCCellEditorEvent e)
    {
        cancelCellEditing ();
    }

    /**
     * The cell as the editor sees it, read from the JTable.
     */
    static class TableInfo implements JCCellInfo
    {
        JTable table;
        int row, column;
        Object value;

        TableInfo (JTable table, int row, int column, Object value)
        {
            this.table = table;
            this.row = row;
            this.column = column;
            this.value = value;
        }

        public Color getBackground () { return table.getBackground (); }
        public Color getForeground () { return table.getForeground (); }
        public Color getSelectedBackground () { return table.getSelectionBackground (); }
        public Color getSelectedForeground () { return table.getSelectionForeground (); }
        public Font getFont () { return table.getFont (); }
        public int getHorizontalAlignment () { return (value instanceof Number) ? SwingConstants.RIGHT : SwingConstants.LEFT; }
        public int getVerticalAlignment () { return SwingConstants.CENTER; }
        public Insets getMarginInsets () { return new Insets (1, 2, 1, 2); }
        public Rectangle getDrawingArea ()
        {
            // With includeSpacing set to false, the rectangle leaves out the gaps between cells.
            // It is moved to 0,0 because the editor works in coordinates relative to the cell.
            Rectangle r = table.getCellRect (row, column, false);
            r.x = 0;
            r.y = 0;
            return r;
        }
        public int getClipHints () { return 0; }
        public boolean isEditable () { return table.isCellEditable (row, column); }
    }
}
