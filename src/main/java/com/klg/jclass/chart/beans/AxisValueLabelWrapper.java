/*
 * Turns each axis' value labels into one string of alternating value and text pieces joined by
 * ';'. setPropertyValues parses such strings back into new label arrays and sets them on the axes.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCValueLabel;

import java.io.Serializable;

/**
 * The user value labels of the MultiChart's axes, each axis' as "value;text;value;text...".
 */
public class AxisValueLabelWrapper implements Serializable
{
    public String[] labels;

    public void setWrapperValues(JCAxis[] axes)
    {
        labels = new String[axes.length];
        for (int i = 0; i < axes.length; i++)
            {
            JCValueLabel[] l = axes[i].getValueLabels();
            StringBuffer sb = new StringBuffer();
            for (int k = 0; l != null && k < l.length; k++)
                sb.append(k == 0 ? "" : ";").append(l[k].getValue()).append(';').append(l[k].getText());
            labels[i] = sb.toString();
            }
    }

    public void setPropertyValues(JCAxis[] axes)
    {
        for (int i = 0; i < axes.length && i < labels.length; i++)
            {
            // A null string leaves that axis' labels untouched, whereas an empty string sets a
            // zero-length array.
            if (labels[i] == null)
                continue;
            String[] p = labels[i].length() == 0 ? new String[0] : labels[i].split(";", -1);
            // With an odd piece count the last piece is dropped, so "1;a;2" makes one label.
            JCValueLabel[] l = new JCValueLabel[p.length / 2];
            for (int k = 0; k + 1 < p.length; k += 2)
                {
                double v;
                try
                    {
                    v = Double.parseDouble(p[k].trim());
                    }
                catch (NumberFormatException e)
                    {
                    // A value that does not parse becomes 0.0 rather than dropping the label, so
                    // "x;a" gives a label at 0 with text "a".
                    v = 0.0;
                    }
                l[k / 2] = new JCValueLabel(v, p[k + 1]);
                }
            axes[i].setValueLabels(l);
            }
    }
}
