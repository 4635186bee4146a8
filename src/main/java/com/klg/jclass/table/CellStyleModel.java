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
    public Object clone();

    public Color getBackground();
    public void setBackground(Color c);
    public Color getForeground();
    public void setForeground(Color c);
    public Color getSelectedBackground();
    public void setSelectedBackground(Color c);
    public Color getSelectedForeground();
    public void setSelectedForeground(Color c);
    public Font getFont();
    public void setFont(Font f);
    public int getHorizontalAlignment();
    public void setHorizontalAlignment(int a);
    public int getVerticalAlignment();
    public void setVerticalAlignment(int a);
    public Insets getCellInsets();
    public void setCellInsets(Insets i);
    public CellBorderModel getCellBorder();
    public void setCellBorder(CellBorderModel b);
    public int getCellBorderSides();
    public void setCellBorderSides(int sides);
    public Color getCellBorderColor();
    public void setCellBorderColor(Color c);
    /**
     * 0: the border colour, else the background; 1: always the background; 2: the foreground.
     */
    public int getCellBorderColorMode();
    public void setCellBorderColorMode(int mode);
    public int getClipHints();
    public void setClipHints(int hints);
    public JCCellRenderer getCellRenderer();
    public void setCellRenderer(JCCellRenderer r);
    public JCCellEditor getCellEditor();
    public void setCellEditor(JCCellEditor e);
    public Class getDataType();
    public void setDataType(Class c);
    public boolean isEditable();
    public void setEditable(boolean b);
    public boolean isTraversable();
    public void setTraversable(boolean b);

    public void addPropertyChangeListener(PropertyChangeListener l);
    public void removePropertyChangeListener(PropertyChangeListener l);
}
