/*
 * Builds a small editable JCTable and a JCListTable and checks sorting, selecting, spanning,
 * traversal and editing through their public calls. The helper table() lays out four rows whose
 * name column is unsorted. Sorting changes only the view order, so edits and later rows are
 * checked against both the data view and the data source.
 */
package com.klg.jclass.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.klg.jclass.cell.editors.BaseCellEditor;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A JCTable and a JCListTable with rows of our own: sorting, selecting, spanning and
 * editing (without a licence file the table paints only Redir's messages, but all of this runs).
 */
public class JCTableTest {

    @BeforeClass
    public static void headless() {
        // The property is set once before any test builds a component, so the tables can be made
        // without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Rows hold delta 10, alpha 20, charlie 30, bravo 40. After sorting, each name still pairs
     * with its original number.
     */
    private static JCTable table() {
        JCEditableVectorDataSource ds = new JCEditableVectorDataSource();
        String[] names = { "delta", "alpha", "charlie", "bravo" };
        for (int i = 0; i < names.length; i++) {
            ds.setCell(i, 0, names[i]);
            ds.setCell(i, 1, new Integer((i + 1) * 10));
        }
        JCTable t = new JCTable(ds);
        t.setSize(300, 200);
        t.doLayout();
        return t;
    }

    @Test
    public void cellsSortSelectSpanAndEdit() {
        JCTable t = table();
        assertFalse(Redir.isValid());

        // An ascending sort on column 0 puts alpha at view row 0 and delta at view row 3.
        Sort.sortByColumn(t, 0, Sort.ASCENDING, null);
        assertEquals("alpha", t.getDataView().getObject(0, 0));
        assertEquals("delta", t.getDataView().getObject(3, 0));

        // The arguments are start row and column, then end row and column, so rows 1..2 and
        // columns 0..1 are selected. (2, 1) is inside and (3, 0) is outside.
        t.setSelection(1, 0, 2, 1);
        assertTrue(t.isSelected(2, 1));
        assertFalse(t.isSelected(3, 0));

        t.setSpannedRanges(Arrays.asList(new JCCellRange(2, 0, 3, 1)));
        // Any cell inside a span, here its bottom-right corner, returns the whole range.
        assertEquals(new JCCellRange(2, 0, 3, 1), t.getSpannedRange(3, 1));

        // edit "alpha"'s number: a bad number is refused by its editor, a good one is stored
        assertTrue(t.traverse(0, 1, false, true));
        // The earlier traverse with its edit flag set has started an editor on view cell (0, 1),
        // which is alpha's number.
        BaseCellEditor ed = (BaseCellEditor) t.getEditTraverseHandler().getCellEditor();
        ed.setText("12x");
        // The editor refuses "12x", so the commit fails and alpha keeps 20.
        assertFalse(t.commitEdit(true));
        assertEquals(new Integer(20), t.getDataView().getObject(0, 1));
        ed.setText("7");
        assertTrue(t.commitEdit(true));
        assertEquals(new Integer(7), t.getDataView().getObject(0, 1));
        // Alpha is data-source row 1, so the edit made at view row 0 reached the source through
        // the sort mapping.
        assertEquals(new Integer(7), t.getDataSource().getTableDataItem(1, 1));

        JCListTable list = new JCListTable();
        JCVectorDataSource lds = new JCVectorDataSource();
        lds.setCell(0, 0, "b");
        lds.setCell(1, 0, "a");
        list.setDataSource(lds);
        // A column range of -1 to Integer.MAX_VALUE covers the whole of row 1.
        assertTrue(list.setSelection(1, -1, 1, Integer.MAX_VALUE));
        assertTrue(list.isSelected(1, 0));
        // The list table is expected to refuse a selection covering only cell (0, 0).
        assertFalse(list.setSelection(0, 0, 0, 0));
    }

    @Test
    public void sortDescendingAndKeepsRowsAddedLater() {
        JCTable t = table();
        // A descending sort on column 1 puts bravo's 40 on top.
        Sort.sortByColumn(t, 1, Sort.DESCENDING, null);
        assertEquals(new Integer(40), t.getDataView().getObject(0, 1));
        ((JCEditableVectorDataSource) t.getDataSource()).setCell(4, 0, "echo");
        // A row added to the source after sorting raises the count to 5. The sorted rows stay in
        // place, and the new row shows at view row 4.
        assertEquals(5, t.getNumRows());
        assertEquals(new Integer(40), t.getDataView().getObject(0, 1));
        assertEquals("echo", t.getDataView().getObject(4, 0));
    }

    @Test
    public void selectListenerCanCancel() {
        JCTable t = table();
        t.addSelectListener(new JCSelectListener() {
            public void beforeSelect(JCSelectEvent e) {
                // Only a selection starting at row 0 is cancelled, and every other selection goes
                // ahead.
                if (e.getStartRow() == 0) {
                    e.setCancelled(true);
                }
            }
            public void select(JCSelectEvent e) {}
            public void afterSelect(JCSelectEvent e) {}
        });
        assertFalse(t.setSelection(0, 0, 0, 0));
        // A cancelled selection leaves nothing selected, not an empty list.
        assertNull(t.getSelectedCells());
        assertTrue(t.setSelection(1, 0, 1, 0));
    }

    @Test
    public void sameCellClickedAgainAfterAProgramChangeIsSelected() {
        JCTable t = table();
        t.getSelectionModel().select(0, 1, 1);
        t.getSelectionModel().select(4, 1, 1);
        t.setSelection(2, 0, 2, 0);
        t.getSelectionModel().select(0, 1, 1);
        // A program setSelection between the same two model calls must not stop the repeated call
        // from selecting (1, 1) again.
        assertTrue(t.isSelected(1, 1));

        JCListTable list = new JCListTable();
        // The list shares the table's data source, so it has the same five rows.
        list.setDataSource(t.getDataSource());
        list.getSelectionModel().select(0, 1, 0);
        list.getSelectionModel().select(4, 1, 0);
        list.setSelection(0, -1, 0, Integer.MAX_VALUE);
        list.getSelectionModel().select(0, 1, 0);
        assertTrue(list.isSelected(1, 0));
    }

    @Test
    public void overlappingSpanIsRefused() {
        JCTable t = table();
        try {
            // The two ranges overlap at cell (1, 1). The second is refused with
            // IllegalArgumentException, and the first stays stored.
            t.setSpannedRanges(Arrays.asList(new JCCellRange(0, 0, 1, 1), new JCCellRange(1, 1, 2, 1)));
            fail("overlap accepted");
        } catch (IllegalArgumentException e) {
        }
        assertEquals(1, t.getSpannedRanges().size());
    }

    @Test
    public void traverseSkipsCellsThatAreNotTraversable() {
        JCTable t = table();
        JCCellStyle locked = new JCCellStyle(t.getDefaultCellStyle());
        locked.setTraversable(false);
        // Row 1, column 0 is made non-traversable, so moving down from (0, 0) skips it and lands
        // on row 2.
        t.setCellStyle(1, 0, locked);
        t.traverse(0, 0, false, false);
        t.keyHandler.traverse(JCTraverseCellEvent.DOWN);
        assertEquals(2, t.getCurrentRow());
    }

    @Test
    public void editOfStyleNotEditableDoesNotStart() {
        JCTable t = table();
        JCCellStyle ro = new JCCellStyle(t.getDefaultCellStyle());
        ro.setEditable(false);
        t.setCellStyle(0, 1, ro);
        t.traverse(0, 1, false, true);
        // A style that is not editable means no editor exists after a traverse that asks to edit.
        assertNull(t.getEditTraverseHandler().getCellEditor());
    }
}
