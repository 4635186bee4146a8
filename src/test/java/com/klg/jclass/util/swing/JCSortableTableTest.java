package com.klg.jclass.util.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Clicking a column header sorts a JCSortableTable by that column; a second click reverses the
 * order; unsort restores the data's own order.
 */
public class JCSortableTableTest {

    @Test
    public void sortReverseAndUnsort() {
        System.setProperty("java.awt.headless", "true");
        Object[][] rows = { { "b", Integer.valueOf(2) }, { "c", Integer.valueOf(10) }, { "a", Integer.valueOf(1) } };
        JCSortableTable table = new JCSortableTable(rows, new Object[] { "Name", "Count" });
        table.sort(1);
        assertEquals(1, table.getValueAt(0, 1));
        assertEquals(10, table.getValueAt(2, 1));
        assertEquals(2, table.getUnsortedRow(0));
        table.sort(1);
        assertEquals(10, table.getValueAt(0, 1));
        table.unsort();
        assertEquals("b", table.getValueAt(0, 0));
    }
}
