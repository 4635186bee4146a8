/*
 * Resolves each property in three steps: a value set on this style, else the parent style's value,
 * else a built-in default. Most properties count as set when non-null. Border, renderer and editor
 * use separate flags, so an explicit null can still override the parent. Each setter stores the
 * new local value and fires a PropertyChangeEvent through changeSupport.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.SwingConstants;

/**
 * The standard cell style. A style made from another one (its parent) takes every property it
 * has not set itself from the parent, so a change to the parent shows in all styles made from it.
 * Every change is announced to the style's PropertyChangeListeners (the table repaints on it).
 */
public class JCCellStyle implements CellStyleModel, Serializable {
    /**
     * The chain is followed on every get, so a change to the parent shows at once in its children.
     * Null here means the built-in defaults apply.
     */
    protected CellStyleModel parent_style;
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected Color background, foreground, selected_background, selected_foreground;
    protected Font font;
    /**
     * Boxed types let null mean unset, so a stored 0 or false can be told apart from a value that
     * defers to the parent.
     */
    protected Integer horizontal_alignment, vertical_alignment;
    protected Insets cell_insets;
    protected CellBorderModel cell_border;
    /**
     * Needed because null is a valid border that must still override the parent; the renderer and
     * editor flags below serve the same role.
     */
    protected boolean cell_border_set = false;
    protected Integer cell_border_sides;
    protected Color cell_border_color;
    protected Integer cell_border_color_mode;
    protected Integer clip_hints;
    protected JCCellRenderer cell_renderer;
    protected boolean cell_renderer_set = false;
    protected JCCellEditor cell_editor;
    protected boolean cell_editor_set = false;
    protected Class data_type;
    protected Boolean editable, traversable;

    /**
     * A style with the table defaults.
     */
    public JCCellStyle() {
        this(null);
    }

    /**
     * A style that takes every property it does not set from style.
     */
    public JCCellStyle(CellStyleModel style) {
        parent_style = style;
    }

    public Object clone() {
        try {
            JCCellStyle s = (JCCellStyle) super.clone();
            // A shallow clone would share changeSupport with the original and send the copy's
            // changes to the original's listeners; the copy starts with none.
            s.changeSupport = new PropertyChangeSupport(s);
            return s;
        } catch (CloneNotSupportedException e) {
            // This fallback builds a child of this style rather than a copy, so it follows later
            // changes instead of holding the current values.
            return new JCCellStyle(this);
        }
    }

    protected void fire(String name, Object old_value, Object new_value) {
        changeSupport.firePropertyChange(name, old_value, new_value);
    }

    public Color getBackground() {
        // Example: a child of a style with a red background returns red until its own background
        // is set; with no parent and nothing set it returns white.
        return background != null ? background : parent_style != null ? parent_style.getBackground() : Color.white;
    }

    public void setBackground(Color c) {
        Color old = background;
        background = c;
        fire("styleBackground", old, c);
    }

    public Color getForeground() {
        return foreground != null ? foreground : parent_style != null ? parent_style.getForeground() : Color.black;
    }

    public void setForeground(Color c) {
        Color old = foreground;
        foreground = c;
        fire("styleForeground", old, c);
    }

    public Color getSelectedBackground() {
        return selected_background != null ? selected_background
            : parent_style != null ? parent_style.getSelectedBackground() : new Color(0x00, 0x00, 0x80);
    }

    public Color getSelectedForeground() {
        return selected_foreground != null ? selected_foreground
            : parent_style != null ? parent_style.getSelectedForeground() : Color.white;
    }

    public Font getFont() {
        // When nothing in the chain sets a font, each call builds a new Font, so callers get
        // distinct but equal objects.
        return font != null ? font : parent_style != null ? parent_style.getFont() : new Font("Dialog", Font.PLAIN, 12);
    }

    public void setFont(Font f) {
        Font old = font;
        font = f;
        fire("styleFont", old, f);
    }

    public int getHorizontalAlignment() {
        return horizontal_alignment != null ? horizontal_alignment.intValue()
            : parent_style != null ? parent_style.getHorizontalAlignment() : SwingConstants.LEFT;
    }

    public void setHorizontalAlignment(int a) {
        Integer old = horizontal_alignment;
        horizontal_alignment = new Integer(a);
        // PropertyChangeSupport skips equal non-null old and new values, so setting the same
        // alignment twice fires one event only.
        fire("styleHorizontalAlignment", old, horizontal_alignment);
    }

    public int getVerticalAlignment() {
        return vertical_alignment != null ? vertical_alignment.intValue()
            : parent_style != null ? parent_style.getVerticalAlignment() : SwingConstants.CENTER;
    }

    public void setVerticalAlignment(int a) {
        Integer old = vertical_alignment;
        vertical_alignment = new Integer(a);
        fire("styleVerticalAlignment", old, vertical_alignment);
    }

    public Insets getCellInsets() {
        return cell_insets != null ? cell_insets : parent_style != null ? parent_style.getCellInsets() : new Insets(1, 2, 1, 2);
    }

    public CellBorderModel getCellBorder() {
        // An explicit null border set on this style returns null without asking the parent. Only
        // an unset chain falls back to an etched-in border.
        return cell_border_set ? cell_border : parent_style != null ? parent_style.getCellBorder()
            : new JCCellBorder(JCCellBorder.BORDER_ETCHED_IN);
    }

    public void setCellBorder(CellBorderModel b) {
        // Unlike the other setters, the old value here is the resolved one, inherited included, so
        // the event reports the border the cell had before.
        CellBorderModel old = getCellBorder();
        cell_border = b;
        cell_border_set = true;
        fire("styleCellBorder", old, b);
    }

    public int getCellBorderSides() {
        // 15 is TOP|LEFT|BOTTOM|RIGHT from JCCellBorder (1+2+4+8), so by default all four sides
        // are drawn.
        return cell_border_sides != null ? cell_border_sides.intValue()
            : parent_style != null ? parent_style.getCellBorderSides() : 15;
    }

    public Color getCellBorderColor() {
        return cell_border_color != null ? cell_border_color : parent_style != null ? parent_style.getCellBorderColor() : null;
    }

    public int getCellBorderColorMode() {
        return cell_border_color_mode != null ? cell_border_color_mode.intValue()
            : parent_style != null ? parent_style.getCellBorderColorMode() : 0;
    }

    public int getClipHints() {
        return clip_hints != null ? clip_hints.intValue() : parent_style != null ? parent_style.getClipHints() : 0;
    }

    public JCCellRenderer getCellRenderer() {
        return cell_renderer_set ? cell_renderer : parent_style != null ? parent_style.getCellRenderer() : null;
    }

    public void setCellRenderer(JCCellRenderer r) {
        JCCellRenderer old = cell_renderer;
        cell_renderer = r;
        cell_renderer_set = true;
        fire("styleCellRenderer", old, r);
    }

    public JCCellEditor getCellEditor() {
        return cell_editor_set ? cell_editor : parent_style != null ? parent_style.getCellEditor() : null;
    }

    public Class getDataType() {
        return data_type != null ? data_type : parent_style != null ? parent_style.getDataType() : null;
    }

    public boolean isEditable() {
        // Editable and traversable default to true when unset everywhere in the chain.
        return editable != null ? editable.booleanValue() : parent_style != null ? parent_style.isEditable() : true;
    }

    public void setEditable(boolean b) {
        Boolean old = editable;
        editable = Boolean.valueOf(b);
        fire("styleEditable", old, editable);
    }

    public boolean isTraversable() {
        return traversable != null ? traversable.booleanValue() : parent_style != null ? parent_style.isTraversable() : true;
    }

    public void setTraversable(boolean b) {
        Boolean old = traversable;
        traversable = Boolean.valueOf(b);
        fire("styleTraversable", old, traversable);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Removing before adding keeps a single registration per listener, so adding the same
        // listener twice still gives one notification per change.
        changeSupport.removePropertyChangeListener(l);
        changeSupport.addPropertyChangeListener(l);
    }
}
