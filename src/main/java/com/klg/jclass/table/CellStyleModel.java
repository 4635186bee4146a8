package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

/**
 * The look and behaviour of a group of cells: colours, font, alignment, border, margins, the
 * renderer and editor, and whether the cells can be edited and traversed.
 */
public interface CellStyleModel extends Cloneable {
    /**
     * Copies the style.
     */
    public Object clone();

    public Color getBackground();
    public void setBackground(Color c);
    public Color getForeground();
    public void setForeground(Color c);
    public Color getSelectedBackground();
    public Color getSelectedForeground();
    public Font getFont();
    public void setFont(Font f);
    public int getHorizontalAlignment();
    public void setHorizontalAlignment(int a);
    public int getVerticalAlignment();
    public void setVerticalAlignment(int a);
    public Insets getCellInsets();
    /**
     * null means the cell has no border; determineThinSides relies on this.
     */
    public CellBorderModel getCellBorder();
    public void setCellBorder(CellBorderModel b);
    /**
     * Mask of JCCellBorder.TOP, LEFT, BOTTOM and RIGHT; 15 means all sides.
     */
    public int getCellBorderSides();
    public Color getCellBorderColor();
    /**
     * 0: the border colour, else the background; 1: always the background; 2: the foreground.
     */
    public int getCellBorderColorMode();
    public int getClipHints();
    public JCCellRenderer getCellRenderer();
    public void setCellRenderer(JCCellRenderer r);
    public JCCellEditor getCellEditor();
    /**
     * May be null when no data type is set.
     */
    public Class getDataType();
    public boolean isEditable();
    public void setEditable(boolean b);
    public boolean isTraversable();
    public void setTraversable(boolean b);

    /**
     * Every property change goes to these listeners.
     */
    public void addPropertyChangeListener(PropertyChangeListener l);
}
