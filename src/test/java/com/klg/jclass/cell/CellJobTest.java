/*
 * Builds JCTable instances over an editable vector data source. It measures the word-wrap
 * renderer's preferred size with an off-screen Graphics, then drives editing through traverse and
 * commitEdit, checking that committed values land in the data source. The second test checks that
 * a rollover on the check box editor does not end the edit. Headless mode is set once before the
 * tests.
 */
package com.klg.jclass.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.cell.editors.JCCheckBoxCellEditor;
import com.klg.jclass.cell.editors.JCComboBoxCellEditor;
import com.klg.jclass.cell.renderers.JCWordWrapCellRenderer;
import com.klg.jclass.table.BaseDataView;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableCellInfo;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JCWordWrapCellRenderer wraps a long value; JCComboBoxCellEditor and JCCheckBoxCellEditor edit
 * values of a table.
 */
public class CellJobTest {

    @BeforeClass
    public static void headless() {
        // AWT reads this property once, so it takes effect only if no AWT class has checked it
        // earlier in this JVM.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void wrappedTextAndEditorsCommitTheirValues() {
        JCEditableVectorDataSource ds = new JCEditableVectorDataSource();
        String text = "the quick brown fox jumps over";
        ds.setCell(0, 0, text);
        ds.setCell(1, 0, "green");
        ds.setCell(1, 1, Boolean.FALSE);
        JCTable t = new JCTable(ds);
        // Column 0 is 60 pixels wide, narrow enough that the six-word text needs at least three
        // lines.
        t.setPixelWidth(0, 60);

        JCTableCellInfo info = new JCTableCellInfo();
        info.initialize(t, text, 0, 0);
        // A 1×1 image supplies a Graphics for font metrics without a screen.
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        g.setFont(info.getFont());
        Dimension d = new JCWordWrapCellRenderer().getPreferredSize(g, info, text);
        // The height must allow three font lines, and the width must stay within the cell's
        // drawing area.
        assertTrue(d.height >= 3 * g.getFontMetrics().getHeight());
        assertTrue(d.width <= info.getDrawingArea().width);

        JCComboBoxCellEditor combo = new JCComboBoxCellEditor(new Object[] { "red", "green", "blue" });
        ((BaseDataView) t.getDataView()).getEditorsTable().put(String.class, combo);
        // traverse returns true when editing starts on row 1, column 0. The combo box then shows
        // the cell's current value, "green".
        assertTrue(t.traverse(1, 0, false, true));
        assertEquals("green", combo.getSelectedItem());
        combo.setSelectedItem("blue");
        // commitEdit writes the editor's selection back to the data source.
        assertTrue(t.commitEdit(true));
        assertEquals("blue", ds.getTableDataItem(1, 0));

        assertTrue(t.traverse(1, 1, false, true));
        // No editor was registered for Boolean, yet the Boolean cell is edited with a check box
        // editor, which is taken from the edit traverse handler.
        JCCheckBoxCellEditor check = (JCCheckBoxCellEditor) t.getEditTraverseHandler().getCellEditor();
        check.setSelected(true);
        assertTrue(t.commitEdit(true));
        assertEquals(Boolean.TRUE, ds.getTableDataItem(1, 1));
    }

    @Test
    public void hoverOverCheckBoxKeepsEditing() throws Exception {
        JCEditableVectorDataSource ds = new JCEditableVectorDataSource();
        ds.setCell(0, 0, Boolean.FALSE);
        JCTable t = new JCTable(ds);
        assertTrue(t.traverse(0, 0, false, true));
        JCCheckBoxCellEditor check = (JCCheckBoxCellEditor) t.getEditTraverseHandler().getCellEditor();
        // Setting rollover on the button model stands for the mouse hovering over the check box.
        check.getModel().setRollover(true);
        // An empty invokeAndWait returns only after the events queued before it on the event
        // thread have run, so any reaction to the rollover has happened before the check.
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(check, t.getEditTraverseHandler().getCellEditor());
    }
}
