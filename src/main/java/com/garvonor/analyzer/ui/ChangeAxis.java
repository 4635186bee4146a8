/*
 * Builds a small form for a chart's Y axis, with a minimum, a maximum and a logarithmic checkbox,
 * filled from the given chart and read back through the getters.
 */
package com.garvonor.analyzer.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangeAxis extends JPanel
{
    /**
     * Entry fields.
     */
    private JTextField mMin = null ;

    private JTextField mMax = null ;

    private JCheckBox mLogaritmic = null ;

    /**
     * A null chart leaves both fields empty and the box unchecked.
     */
    public ChangeAxis(AnalyzerChart pChart)
    {
        InitUi();

        if (pChart != null)
        {
            mMin.setText(String.valueOf(pChart.getYMin()));
            mMax.setText(String.valueOf(pChart.getYMax()));
            mLogaritmic.setSelected(pChart.isYLogaritmic());
        }
    }

    /**
     * Each label uses gridwidth 1 and each input uses REMAINDER, which ends the row, so the form
     * lays out as three label-and-field rows.
     */
    private void InitUi()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints vConstraints = new GridBagConstraints();

        Font vCourier = new Font("Courier",Font.BOLD,12);

        mMin = new JTextField(12);
        mMax = new JTextField(12);
        mLogaritmic = new JCheckBox();

        mMin.setFont(vCourier);
        mMax.setFont(vCourier);

        vConstraints.ipadx = 5;
        vConstraints.ipady = 4;
        vConstraints.anchor = GridBagConstraints.WEST;

        vConstraints.gridwidth = 1;
        add(new ColorLabel("Minimum: ",Color.black),vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(mMin,vConstraints);
        vConstraints.gridwidth = 1;
        add(new ColorLabel("Maximum: ",Color.black),vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(mMax,vConstraints);
        vConstraints.gridwidth = 1;
        add(new ColorLabel("Logaritmic: ",Color.black),vConstraints);
        vConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(mLogaritmic,vConstraints);
    }

    /**
     * Parses the text on every call, so an empty or non-numeric field throws
     * NumberFormatException; getMax behaves the same way.
     */
    public double getMin()
    {
        return Double.parseDouble(mMin.getText());
    }

    public double getMax()
    {
        return Double.parseDouble(mMax.getText());
    }

    public boolean isLogaritmic()
    {
        return mLogaritmic.isSelected();
    }
}
