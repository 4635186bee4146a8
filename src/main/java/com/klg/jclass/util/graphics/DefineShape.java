package com.klg.jclass.util.graphics;

/**
 * Implemented by a Graphics that also records what is drawn as shapes: drawing code brackets the
 * drawing of one item (a bar, a slice, an axis) with beginShape and endShape, so that the
 * Graphics can tie the area painted in between to that item.
 */
public interface DefineShape {

    /**
     * Starts a shape that belongs to no particular data item.
     */
    public void beginShape();

    /**
     * Starts a shape for the data item <code>info</code> (a chart data index, for example).
     */
    public void beginShape(Object info);

    /**
     * Ends the current shape. If <code>closed</code> is true the outline drawn is closed (its
     * last point joins its first); otherwise the shape is the filled area drawn.
     */
    public void endShape(boolean closed);
}
