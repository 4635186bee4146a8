/*
 * Copies the values of a cell range out of the table's data view and offers them on the AWT
 * clipboard either as a vector of row vectors or as tab-separated text.
 */
package com.klg.jclass.table;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * A range of cells on the clipboard: as a "CellRange" (a vector of row vectors holding the
 * values) and as text (rows on lines, cells separated by tabs). The values are read when the
 * range is copied.
 */
public class StringCellRangeFlavor implements Transferable, ClipboardOwner {
    /**
     * DataFlavor(Class, String) gives this Vector-backed flavor the Java serialized-object MIME
     * type with the presentable name CellRange.
     */
    public static final DataFlavor cellRangeFlavor = new DataFlavor(Vector.class, "CellRange");

    protected Vector data = new Vector();

    /**
     * Bounds are inclusive and values are read now, not at paste time; e.g. rows 1 to 2 and
     * columns 0 to 2 give two row vectors of three values each.
     */
    public StringCellRangeFlavor(JCTable table, JCCellRange range) {
        for (int r = range.start_row; r <= range.end_row; r++) {
            Vector row = new Vector();
            for (int c = range.start_column; c <= range.end_column; c++) {
                row.addElement(table.getDataView().getObject(r, c));
            }
            data.addElement(row);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { cellRangeFlavor, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(cellRangeFlavor) || flavor.equals(DataFlavor.stringFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(cellRangeFlavor)) {
            // Returns the held vector itself.
            return data;
        }
        if (flavor.equals(DataFlavor.stringFlavor)) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                Vector row = (Vector) data.elementAt(i);
                for (int j = 0; j < row.size(); j++) {
                    if (j > 0) {
                        sb.append('\t');
                    }
                    Object o = row.elementAt(j);
                    // Null cells give empty text and every row, the last one too, ends with a
                    // newline; e.g. rows (a, null) and (b, c) give a, tab, newline, b, tab, c,
                    // newline.
                    sb.append(o == null ? "" : o.toString());
                }
                sb.append('\n');
            }
            return sb.toString();
        }
        // Any flavor other than the two offered is refused.
        throw new UnsupportedFlavorException(flavor);
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
