/*
 * Carries the horizontal and vertical scrollbar settings as paired int fields in one Serializable
 * value; the constructor copies its twelve arguments into them in parameter order.
 */
package com.klg.jclass.table.beans;

import java.io.Serializable;

/**
 * The scrollbar settings of a LiveTable (display, attachment, offset, position, tracking), as
 * one bean property.
 */
public class SBLayoutWrapper implements Serializable {
    public int hsbDisplay, vsblDisplay;
    public int hsbAttach, vsbAttach;
    public int hsbOffset, vsbOffset;
    public int hsbPosition, vsbPosition;
    public int hsbTrack, vsbTrack;
    /**
     * Tracking pairs the horizontal bar with a row and the vertical bar with a column.
     */
    public int hsbTrackRow, vsbTrackColumn;

    public SBLayoutWrapper(int hsbDisplay, int vsbDisplay, int hsbAttach, int vsbAttach, int hsbOffset,
                           int vsbOffset, int hsbPosition, int vsbPosition, int hsbTrack, int vsbTrack,
                           int hsbTrackRow, int vsbTrackColumn) {
        this.hsbDisplay = hsbDisplay;
        // The vertical display argument is kept in the field named vsblDisplay, so code reading it
        // must use that name.
        this.vsblDisplay = vsbDisplay;
        this.hsbAttach = hsbAttach;
        this.vsbAttach = vsbAttach;
        this.hsbOffset = hsbOffset;
        this.vsbOffset = vsbOffset;
        this.hsbPosition = hsbPosition;
        this.vsbPosition = vsbPosition;
        this.hsbTrack = hsbTrack;
        this.vsbTrack = vsbTrack;
        this.hsbTrackRow = hsbTrackRow;
        this.vsbTrackColumn = vsbTrackColumn;
    }

    public String toString() {
        return "...";
    }
}
