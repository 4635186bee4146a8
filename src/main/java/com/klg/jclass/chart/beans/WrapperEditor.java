/*
 * Builds a custom editor by reflection over the public fields of the edited wrapper. A plain field
 * gets one row, and an array field gets one row per element, named like "min[2]". Boolean values
 * get a check box, and every other type gets a text field whose text is converted to the field's
 * type. Each edit writes straight into the wrapper object from getValue, or into its array
 * element, then fires a property change, so listeners see the same wrapper instance changed in
 * place.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyEditorSupport;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Property editor of a MultiChart property held in a wrapper object (axis scale, appearance,
 * title, ...). Its custom editor has a row for each public field of the wrapper, one per element
 * for arrays; an edit changes the wrapper and tells the builder, which passes it back to the
 * chart's setter.
 */
public class WrapperEditor extends PropertyEditorSupport
{
    public boolean supportsCustomEditor()
    { return true; }

    /** Wrappers are edited in the custom editor only. */
    public String getAsText()
    { return null; }

    public Component getCustomEditor()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        Object w = getValue();
        // With no value set, the empty panel is returned directly, without a scroll pane.
        if (w == null)
            return panel;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        int row = 0;
        Field[] fields = w.getClass().getFields();
        for (int i = 0; i < fields.length; i++)
            {
            Field f = fields[i];
            // Static fields are shared by all wrappers and final ones cannot be set by store, so
            // neither gets a row.
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                continue;
            try
                {
                Object v = f.get(w);
                if (f.getType().isArray())
                    {
                    // A null array gives no rows; the array itself becomes the holder, each
                    // element is addressed by its index, and no Field is passed.
                    for (int k = 0; v != null && k < Array.getLength(v); k++)
                        row = addRow(panel, gbc, row, f.getName() + "[" + k + "]",
                                     f.getType().getComponentType(), v, k, null);
                    }
                else
                    row = addRow(panel, gbc, row, f.getName(), f.getType(), w, -1, f);
                }
            catch (IllegalAccessException e)
                {
                }
            }
        return new JScrollPane(panel);
    }

    /** Add the row of one value: a field of the wrapper (index -1) or an element of an array. */
    int addRow(JPanel panel, GridBagConstraints gbc, int row, String name, final Class type,
               final Object holder, final int index, final Field field) throws IllegalAccessException
    {
        gbc.gridy = row;
        gbc.gridx = 0;
        panel.add(new JLabel(name), gbc);
        gbc.gridx = 1;
        Object v = index >= 0 ? Array.get(holder, index) : field.get(holder);
        JComponent editor;
        if (type == boolean.class)
            {
            // The cast holds because Field.get and Array.get both box a primitive boolean as a
            // Boolean.
            final JCheckBox box = new JCheckBox("", ((Boolean)v).booleanValue());
            box.addActionListener(new ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                {
                    store(holder, index, field, Boolean.valueOf(box.isSelected()));
                }
                });
            editor = box;
            }
        else
            {
            final JTextField text = new JTextField(toText(v), 20);
            ActionListener apply = new ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                {
                    Object nv = fromText(text.getText(), type);
                    // For a primitive type, text that does not parse keeps the old value, since
                    // storing null would fail; for an object type null is stored, so a blank Color
                    // text clears it.
                    if (nv != null || !type.isPrimitive())
                        store(holder, index, field, nv);
                }
                };
            text.addActionListener(apply);
            // The same listener runs on Enter and on focus loss, called with a null event it never
            // reads; pressing Enter and then leaving the field stores and fires twice.
            final ActionListener a = apply;
            text.addFocusListener(new FocusAdapter()
                {
                public void focusLost(FocusEvent e)
                {
                    a.actionPerformed(null);
                }
                });
            editor = text;
            }
        panel.add(editor, gbc);
        return row + 1;
    }

    /**
     * Writes into the array element or the wrapper field and fires the change only afterwards, so
     * listeners read the new value. Any failure, such as a value of the wrong type, is swallowed
     * and fires nothing.
     */
    void store(Object holder, int index, Field field, Object v)
    {
        try
            {
            if (index >= 0)
                Array.set(holder, index, v);
            else
                field.set(holder, v);
            firePropertyChange();
            }
        catch (Exception e)
            {
            }
    }

    static String toText(Object v)
    {
        // Null shows as empty text. Colors and dates go through the converters, with the date's
        // own toString passed as fromDate's second argument.
        if (v == null)
            return "";
        if (v instanceof Color)
            return JCSwingTypeConverter.fromColor((Color)v);
        if (v instanceof Date)
            return JCTypeConverter.fromDate((Date)v, v.toString());
        return v.toString();
    }

    /** The typed value of a text, or null when it does not parse. */
    static Object fromText(String s, Class type)
    {
        try
            {
            // Numbers are trimmed first, so " 12 " parses as 12; a bad number is caught below and
            // gives null.
            if (type == int.class) return Integer.valueOf(s.trim());
            if (type == long.class) return Long.valueOf(s.trim());
            if (type == double.class) return Double.valueOf(s.trim());
            if (type == Color.class) return s.trim().length() == 0 ? null : JCSwingTypeConverter.toColor(s);
            if (type == Date.class) return JCTypeConverter.toDate(s, null);
            return s;
            }
        catch (NumberFormatException e)
            {
            // Only number parse errors are caught here; exceptions thrown by the Color and Date
            // converters are not.
            return null;
            }
    }
}
