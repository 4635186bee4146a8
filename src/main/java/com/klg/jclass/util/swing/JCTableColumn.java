package com.klg.jclass.util.swing;

import javax.swing.table.TableColumn;

/**
 * A table column that also names the cell type used to look up its editor and renderer in the
 * cell editor/renderer registry (e.g. "WordWrap" for String cells), and the alignment of its
 * header label.
 */
public class JCTableColumn extends TableColumn {

    /** Registry cell type; null for the default entry of the column's class. */
    protected String registryType;

    /** Horizontal alignment (SwingConstants) of the header label; -1 for no preference. */
    protected int headerLabelHorizontalAlignment = -1;

    /**
     * The registry type starts null and the header alignment -1, so the column uses its class's
     * default entry and has no alignment preference.
     */
    public JCTableColumn(int modelIndex) {
        super(modelIndex);
    }

    public String getRegistryType() {
        return registryType;
    }

    public int getHeaderLabelHorizontalAlignment() {
        return headerLabelHorizontalAlignment;
    }
}
