/*
 * A Swing panel holding one number spinner, which reports user edits as "value" property changes
 * while setValue updates the spinner without firing.
 */
package com.klg.jclass.chart.customizer;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a whole number. Fires a "value" property change with the new Integer.
 */
public class JIntegerEditor extends JPanel implements ChangeListener
{
    protected JSpinner spinner;
    /**
     * True only while setValue is writing to the spinner, so the change event it causes is not
     * reported.
     */
    protected boolean setting = false;

    public JIntegerEditor()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Starts at 0 and steps by 1 between -10000 and 10000; all int arguments make the model
        // hold Integer values.
        spinner = new JSpinner(new SpinnerNumberModel(0, -10000, 10000, 1));
        spinner.addChangeListener(this);
        add(spinner);
    }

    public Integer getValue()
    { return (Integer)spinner.getValue(); }

    /** Show a value without firing a change. */
    public void setValue(Integer v)
    {
        // A null value is ignored and the spinner keeps its current number.
        if (v == null)
            return;
        setting = true;
        spinner.setValue(v);
        setting = false;
    }

    public void stateChanged(ChangeEvent e)
    {
        // The old value is passed as null, so every change from the user is fired.
        if (!setting)
            firePropertyChange("value", null, getValue());
    }
}
