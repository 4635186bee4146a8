/*
 * Copies the chart's triggers into parallel modifier and action arrays, and setPropertyValues
 * rebuilds the triggers from those arrays.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.chart.EventTrigger;

import java.io.Serializable;

/**
 * The mouse triggers of a MultiChart: for each, the modifier keys and the action.
 */
public class TriggerWrapper implements Serializable
{
    public int[] modifiers = new int[0];
    public int[] actions = new int[0];

    public void setWrapperValues(MultiChart chart)
    {
        int n = chart.getNumTriggers();
        modifiers = new int[n];
        actions = new int[n];
        for (int i = 0; i < n; i++)
            {
            EventTrigger t = chart.getTrigger(i);
            // An empty trigger slot is stored as modifiers 0 and EventTrigger.NONE, so write-back
            // puts a trigger with those values in that slot.
            modifiers[i] = t == null ? 0 : t.getModifiers();
            actions[i] = t == null ? EventTrigger.NONE : t.getAction();
            }
    }

    public void setPropertyValues(MultiChart chart)
    {
        // Every stored index gets a new trigger object, and slots past the stored count are not
        // touched.
        for (int i = 0; i < modifiers.length; i++)
            chart.setTrigger(i, new EventTrigger(modifiers[i], actions[i]));
    }
}
