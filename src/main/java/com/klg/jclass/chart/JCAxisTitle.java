/*
 * Holds an axis title's compass placement and positions the title against its parent axis. The
 * placement starts as a default that fixPlacement replaces with the axis' annotation anchor;
 * setPlacement makes it explicit and stops that. fixPlacement also turns titles on the east or
 * west of a vertical axis. layout then places the title within or just outside the axis bounds.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;

/**
 * The title of an axis. Its placement is a compass side (east 1, west 2, north 16, south 32, or
 * a corner: 17, 18, 33, 34); by default it sits on the side the axis' annotations face.
 */
public class JCAxisTitle extends ChartText
{
    public static final int EAST = 1;
    public static final int WEST = 2;
    public static final int NORTH = 16;
    public static final int SOUTH = 32;
    public static final int NORTHEAST = 17;
    public static final int NORTHWEST = 18;
    public static final int SOUTHEAST = 33;
    public static final int SOUTHWEST = 34;

    /**
     * Value 0 matches no constant, so until fixPlacement runs layout treats it as SOUTH.
     */
    protected DerivedInt placement = new DerivedInt(0, true);

    public JCAxisTitle()
    {
        super();
        setText("");
    }

    public int getPlacement()
    { return placement.value; }

    public void setPlacement(int v)
    {
        // Setting the value it already holds returns early and leaves the default flag set, so the
        // title still follows the anchor.
        if (placement.value == v)
            return;
        placement.isDefault = false;
        placement.value = v;
        setChanged(true, 2);
    }

    public boolean getPlacementIsDefault()
    { return placement.isDefault; }

    /** A default placement follows the axis' annotations; vertical axes get a turned title. */
    void fixPlacement(JCAxis axis)
    {
        if (placement.isDefault)
            placement.value = axis.getAnnotationAnchor();
        // Only plain, non-empty text still at DEG_0 is turned, so a rotation set by the caller is
        // kept.
        if (axis.vertical && (placement.value == EAST || placement.value == WEST)
            && getRotation() == DEG_0 && text != null && text.length() > 0 && !isHTML)
            {
            rotation = placement.value == WEST ? DEG_270 : DEG_90;
            recalc(true);
            }
    }

    /** Place the title on its side of the axis, centred along it. */
    void layout()
    {
        if (parentAxis == null)
            return;
        JCAxis a = parentAxis;
        Dimension d = getSize();
        int x, y;
        // Sides sit inside the axis bounds, centred along them. For example, with an axis top of
        // 100, a height of 200 and a title 20 high, EAST gives y = 190. Corners sit one pixel
        // above or below the axis bounds.
        switch (placement.value)
            {
            case EAST:
                x = a.getLeft() + a.getWidth() - d.width;
                y = a.getTop() + (a.getHeight() - d.height) / 2;
                break;
            case WEST:
                x = a.getLeft();
                y = a.getTop() + (a.getHeight() - d.height) / 2;
                break;
            case NORTH:
                x = a.getLeft() + (a.getWidth() - d.width) / 2;
                y = a.getTop();
                break;
            case NORTHEAST:
            case NORTHWEST:
                x = placement.value == NORTHEAST ? a.getLeft() + a.getWidth() - d.width : a.getLeft();
                y = a.getTop() - d.height - 1;
                break;
            case SOUTHEAST:
            case SOUTHWEST:
                x = placement.value == SOUTHEAST ? a.getLeft() + a.getWidth() - d.width : a.getLeft();
                y = a.getTop() + a.getHeight() + 1;
                break;
            case SOUTH:
            default:
                x = a.getLeft() + (a.getWidth() - d.width) / 2;
                y = a.getTop() + a.getHeight() - d.height;
                break;
            }
        setLocation(x, y);
    }
}
