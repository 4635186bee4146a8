package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellInfo;

import java.awt.Color;

/**
 * The JCCellInfo the table gives its renderers and editors: set up for one cell at a time with
 * initialize, it answers from that cell's style.
 */
public interface TableCellInfoModel extends JCCellInfo {
    /** Border shades used for a white or black border colour, which brighter/darker cannot change. */
    public static final Color WHITE_BRIGHTER = Color.white;
    public static final Color WHITE_DARKER = new Color(0x9a, 0x9a, 0x9a);
    public static final Color BLACK_BRIGHTER = new Color(0x80, 0x80, 0x80);
    public static final Color BLACK_DARKER = Color.black;

    /**
     * Must be called before the getters below, which answer for the cell given here last.
     */
    public void initialize(JCTable table, Object data, int row, int column);
    public JCTable getTable();
    public int getRow();
    public CellStyleModel getCellStyle();
    public CellBorderModel getCellBorder();
    public int getCellBorderSides();
}
