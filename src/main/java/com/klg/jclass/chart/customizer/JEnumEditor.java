package com.klg.jclass.chart.customizer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Edits an enumerated value: a list of the names, each standing for one value. Fires a "value"
 * property change with the chosen value as an Integer.
 */
public class JEnumEditor extends JPanel implements ActionListener
{
    /**
     * names and values are parallel: names[i] is shown for values[i].
     */
    protected String[] names;
    protected int[] values;
    protected JComboBox combo;
    protected boolean setting = false;

    public JEnumEditor(String[] names, int[] values)
    {
        this.names = names;
        this.values = values;
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        combo = new JComboBox(names);
        combo.addActionListener(this);
        add(combo);
    }

    public Integer getValue()
    {
        int i = combo.getSelectedIndex();
        // No selection, or a name past the end of values, gives null.
        return i < 0 || i >= values.length ? null : new Integer(values[i]);
    }

    /** Show a value without firing a change. */
    public void setValue(Integer v)
    {
        // A null or unknown value leaves the selection as it is.
        if (v == null)
            return;
        for (int i = 0; i < values.length; i++)
            if (values[i] == v.intValue())
                {
                // setSelectedIndex makes the combo fire actionPerformed; setting keeps that from
                // firing a change.
                setting = true;
                combo.setSelectedIndex(i);
                setting = false;
                return;
                }
    }

    public void actionPerformed(ActionEvent e)
    {
        // With a null old value the change is always fired.
        if (!setting)
            firePropertyChange("value", null, getValue());
    }
}
