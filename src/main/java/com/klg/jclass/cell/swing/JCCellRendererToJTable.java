/*
 * Adapts a JCCellRenderer so that a plain JTable can use it as its TableCellRenderer. Each table
 * request first records the table, value, editability and focus on the adapter, then asks the
 * wrapped renderer for a component, passing the adapter itself. The selection-colour getters read
 * that recorded state, so they give table-specific results only after
 * getTableCellRendererComponent has run for the cell.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter to use one of our renderers in a regular JTable.
 */
public class JCCellRendererToJTable
    extends AbstractRendererToComponent
    implements TableCellRenderer
{
    protected static Border noFocusBorder;
    protected boolean isEditable;
    protected boolean hasFocus;

    public JCCellRendererToJTable (JCCellRenderer r)
    {
        super (r);
        // The field is static, so every adapter shares this 1,2,1,2 empty border and each
        // construction replaces it.
        noFocusBorder = new EmptyBorder (1, 2, 1, 2);
    }

    public Component getTableCellRendererComponent(
       JTable table, Object value, boolean isSelected, boolean hasFocus,
       int row, int column)
    {
        // The table, editability and focus must be stored before the renderer is called, because
        // the colour getters it may call read them.
        setParentComponent (table);
        setValue (value);
        isEditable = table.isCellEditable (row, column);
        this.hasFocus = hasFocus;

        // The adapter is passed in as the cell information, so the renderer's colour lookups come
        // back to the getters below.
        Component rc = renderer.getRendererComponent (this, value, isSelected);
        if (rc instanceof JComponent)
        {
            ((JComponent) rc).setOpaque (true);
            setRendererComponent((JComponent) rc);
            if (hasFocus)
            {
                ((JComponent) rc).setBorder (UIManager.getBorder ("Table.focusCellHighlightBorder"));
            }
            else
            {
                ((JComponent) rc).setBorder (noFocusBorder);
            }
        }
        return rc;
    }

    public Color getSelectedBackground()
    {
        Color color = UIManager.getColor ("Table.selectionBackground");

        // Without a parent component the UIManager default is kept; with one, the cast assumes it
        // is the JTable set above.
        if (parentComponent != null)
        {
            if (isEditable && hasFocus)
            {
                // For a focused editable cell, Metal, Motif and Windows use the plain background,
                // so that cell is not painted as selected.
                String lafID = UIManager.getLookAndFeel().getID();
                if (lafID.equals ("Metal"))
                    color = getBackground();
                else if (lafID.equals ("Motif"))
                    color = getBackground();
                else if (lafID.equals("Windows"))
                    color = getBackground();
                else
                    color = ((JTable)parentComponent).getSelectionBackground();
            }
            else
                color = ((JTable)parentComponent).getSelectionBackground();
        }

        return color;
    }
    public Color getSelectedForeground()
    {
        Color color = UIManager.getColor ("Table.selectionForeground");

        if (parentComponent != null)
        {
            if (isEditable && hasFocus)
            {
                String lafID = UIManager.getLookAndFeel().getID();
                // Unlike the background, Metal keeps the table's selection foreground here; only
                // Motif and Windows switch to the plain foreground.
                if (lafID.equals ("Metal"))
                    color =((JTable)parentComponent).getSelectionForeground();
                else if (lafID.equals ("Motif"))
                    color = getForeground();
                else if (lafID.equals("Windows"))
                    color = getForeground();
                else
                    color = ((JTable)parentComponent).getSelectionForeground();
            }
            else
                color = ((JTable)parentComponent).getSelectionForeground();
        }

        return color;
    }



}
