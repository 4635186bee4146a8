/*
 * Fills the LiveTable bean and a DataEditor from DataWrapper objects. It checks that the cells and
 * labels appear in the bean's data view, and that the editor hands back a wrapper whose contents
 * match what was set and are also shown in its own table view.
 */
package com.klg.jclass.table.beans;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LiveTable bean shows data set through its properties and through its DataEditor.
 */
public class LiveTableTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void dataWrapperFillsTheTableAndItsEditor() {
        LiveTable lt = new LiveTable();
        // The arguments are row count, column count, row labels, column labels, then the cells by
        // row.
        lt.setData(new DataWrapper(2, 2, new String[] { "a", "b" }, new String[] { "X", "Y" },
                                   new String[][] { { "1", "2" }, { "3", "4" } }));
        assertEquals(2, lt.getNumRows());
        assertEquals("4", lt.getDataView().getObject(1, 1));
        // Row -1 is the column label row, so (-1, 1) returns column label "Y".
        assertEquals("Y", lt.getDataView().getObject(-1, 1));

        DataEditor de = new DataEditor();
        de.setValue(new DataWrapper(3, 1, new String[] { "r0", "r1", "r2" }, new String[] { "only" },
                                    new String[][] { { "x" }, { "y" }, { "z" } }));
        // getValue returns a wrapper holding the rows and cells that were set.
        DataWrapper dw = (DataWrapper) de.getValue();
        assertEquals(3, dw.rows);
        assertEquals("z", dw.cellValues[2][0]);
        assertEquals("z", de.getTableView().getDataView().getObject(2, 0));
    }
}
