package com.klg.jclass.util.swing;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * Clicking a column header sorts a JCSortableTable by that column; a second click reverses the
 * order; unsort restores the data's own order.
 */
public class JCSortableTableTest {

    @Test
    public void sortReverseAndUnsort() {
        // Set before the table is built, so Swing can make it without a display.
        System.setProperty("java.awt.headless", "true");
        Object[][] rows = { { "b", Integer.valueOf(2) }, { "c", Integer.valueOf(10) }, { "a", Integer.valueOf(1) } };
        JCSortableTable table = new JCSortableTable(rows, new Object[] { "Name", "Count" });
        // Count is sorted as numbers, 1, 2, 10. As text, 10 would come before 2, and row 2 would
        // hold 2.
        table.sort(1);
        assertEquals(1, table.getValueAt(0, 1));
        assertEquals(10, table.getValueAt(2, 1));
        // The row shown first, ("a", 1), is row 2 of the data.
        assertEquals(2, table.getUnsortedRow(0));
        // A second sort on the same column reverses the order: 10, 2, 1.
        table.sort(1);
        assertEquals(10, table.getValueAt(0, 1));
        // Unsorting restores the data's own order, so "b" is first again.
        table.unsort();
        assertEquals("b", table.getValueAt(0, 0));
    }

    /**
     * Columns of a caller's own column model have no header renderer and get no icon; a sort
     * column taken out of the view gets none either, and later changes still reach the table.
     */
    @Test
    public void plainAndRemovedColumnsTakeChanges() {
        System.setProperty("java.awt.headless", "true");
        // A column model made here, so its columns carry no header renderer.
        DefaultTableColumnModel columns = new DefaultTableColumnModel();
        columns.addColumn(new TableColumn(0));
        columns.addColumn(new TableColumn(1));
        DefaultTableModel data = new DefaultTableModel(new Object[][] { { "b", 2 }, { "a", 1 } }, new Object[] { "Name", "Count" });
        JCSortableTable table = new JCSortableTable(data, columns);
        table.sort(1);
        assertEquals(1, table.getValueAt(0, 1));
        // The sort column leaves the view, but the rows stay sorted by it.
        table.removeColumn(table.getColumnModel().getColumn(1));
        // Data row 0 is ("b", 2). Sorted by Count it shows as view row 1, so the new value appears
        // there.
        data.setValueAt("c", 0, 0);
        assertEquals("c", table.getValueAt(1, 0));
    }
}
