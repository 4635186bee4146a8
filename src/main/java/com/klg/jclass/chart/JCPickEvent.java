package com.klg.jclass.chart;

/**
 * A pick of a chart: the data point nearest to where the user clicked.
 */
public class JCPickEvent extends java.util.EventObject
{
    protected JCDataIndex pickResult;

    public JCPickEvent(Object source, JCDataIndex pickResult)
    {
        super(source);
        // The index is stored as given; when it comes from a pick, its distance holds the pixel
        // distance to the click.
        this.pickResult = pickResult;
    }

    public JCDataIndex getPickResult()
    { return pickResult; }
}
