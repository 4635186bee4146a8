/*
 * Scrolls the table's cell areas in response to its scrollbars. Each scrollbar change can be
 * snapped to a row or column boundary (jump scrolling). Listeners then get a type-1 JCScrollEvent
 * and may replace the value. The cell origin is set to the negated value, the active editor is
 * moved, and the scrolled strip is repainted. While a thumb is dragged with tracking enabled, a
 * label in the right or bottom cell area shows the row or column number or a cell value. The label
 * is hidden on release, and type-2 events close each step. The jump-scroll fields and isTracking
 * carry state from one event to the next.
 */
package com.klg.jclass.table;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

/** 
 * Responds to AdjustmentEvents.
 *
 * The AdjustmentHandler is the event listener of the horizontal and vertical
 * scrollbars. When tracking occurs, it creates a temporary label to display
 * the row or column number or a cell value.
 *
 * @see java.awt.event.AdjustmentEvent
 */
public class AdjustmentHandler implements AdjustmentListener, Serializable {
    protected JCTable table;
    /**
     * Shared by both scrollbars. It becomes true when the label is inserted and false on the first
     * event after the drag ends.
     */
    protected boolean isTracking = false;
    /**
     * One label is reused for every drag. It is opaque so its background color paints, and it
     * stays hidden until tracking starts.
     */
    protected JLabel trackLabel = new JLabel(); //for scrollbar tracking
    
    public AdjustmentHandler(JCTable table) {
        this.table = table;
        trackLabel.setOpaque(true);
        trackLabel.setVisible(false);
    }

    //jump scroll state
    private int vertLastRow = -1;
    /**
     * Value -1 means no event has been seen yet. LastRow is the row last snapped to, LastValue is
     * the snapped value last applied, and LastRealValue is the raw scrollbar value, which gives
     * the drag direction.
     */
    private int vertLastValue = -1;
    private int vertLastRealValue = -1;

    private int horLastColumn = -1;
    private int horLastValue = -1;
    private int horLastRealValue = -1;

    /** 
     * Handles the AdjustmentEvent.
     * <P>
     * While a scrollbar is dragged, this inserts a tracking label into the
     * right (vertical) or bottom (horizontal) cell area.
     *
     * @param e	the event
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
	// While repainting is off, the origin is not moved. A recalculation is flagged instead.
	if (table.isRepaintEnabled() == false) {
	    table.setRecalcRequired(true);
	    return;
	}
	
	CellAreaHandler cah = table.getCellAreaHandler();
	EditTraverseHandler eth = table.getEditTraverseHandler();
        int newValue = e.getValue();
	int targetValue = newValue;
	JCScrollEvent scrollEvent = null;
	int jumpScroll = table.getJumpScroll();

	if (e.getAdjustable().getOrientation() == Adjustable.VERTICAL) {
	    int y0 = cah.getCellOrigin().y;
	    // The origin is the negated scroll offset, so value is the offset currently applied. An
	    // unchanged value is ignored, except during tracking, when the release event must still
	    // reach the code that stops tracking.
	    int value = -cah.getCellOrigin().y;
	    if (newValue == value &&
		isTracking == false) {
		return;
	    }
	    boolean myChanged = false;

	    // jump scrolling snaps the value to a row boundary
	    if (jumpScroll == 2 ||
		jumpScroll == 3) {

		// A value equal to the last snapped value is normally the echo of setValue below, so that
		// snapped value is reused instead of snapping again.
		if (newValue != vertLastValue) {
		    synchronized (this) { 
			Adjustable myAdjustable = e.getAdjustable();
			int topMarker = table.getCellAreaHandler().getCellArea().getStandardOffsetY();
			// This finds the row at the top edge of the scrolled area, including the area's
			// standard offset.
			int currentRow = table.getCellLayout().getRow(0, newValue + topMarker);
			targetValue = newValue;

			// If the new value is still inside the last row, the row moves one step in the scroll
			// direction so that small moves still advance. Example with 20-pixel rows and offset
			// 0: last row 2 at value 40, new value 47. Row 2 becomes row 3, and the target becomes
			// 60.
			if (currentRow == vertLastRow) {
			    currentRow += newValue - vertLastValue > 0 ? 1 : -1;
			}

			if (myAdjustable instanceof JScrollBar) {
			    JScrollBar sb = (JScrollBar) myAdjustable;

			    if (sb.getValueIsAdjusting() == true) {

				// During a drag, a row change against the raw drag direction is discarded to stop
				// the thumb from jittering back.
				if ((newValue - vertLastRealValue) > 0 && currentRow < vertLastRow ||
				    (newValue - vertLastRealValue) < 0 && currentRow > vertLastRow) {
				    currentRow = vertLastRow;
				}
			    }
			}

			vertLastRealValue = newValue;
			targetValue = table.getCellLayout().getRowPosition(currentRow) - topMarker;
			// The largest reachable value is maximum minus visible amount. Snapping to the last
			// rows could exceed it, so the target is clamped.
			int myMax = myAdjustable.getMaximum() - myAdjustable.getVisibleAmount();

			if (targetValue > myMax) {
			    targetValue = myMax;
			}

			vertLastRow = currentRow;
			vertLastValue = targetValue;

			// When the snapped value differs from the raw one, it is pushed back to the scrollbar
			// after the origin is set.
			if (targetValue != vertLastRealValue) {
			    myChanged = true;
			}
		    }
		} else {
		    targetValue = vertLastValue;
		}
	    }

	    // Listeners are asked only when the offset will change. If one alters the value, it is
	    // written to the scrollbar and this call ends. The event that follows performs the move.
	    if (table.scrollListeners != null &&
		targetValue != value) {
		scrollEvent = new JCScrollEvent(this,
						1,
						e.getAdjustable(),
						e.getAdjustable().getOrientation(),
						targetValue,
						e);
		table.fireJCScrollEvent(scrollEvent);

		if (scrollEvent.getValue() != targetValue) {
		    targetValue = scrollEvent.getValue();
		    e.getAdjustable().setValue(targetValue);
		    return;
		}
	    }

	    cah.cellOrigin.y = -targetValue;

	    if (myChanged) {
		e.getAdjustable().setValue(targetValue);
	    }

	    // Tracking applies only while the thumb is being dragged and vertical tracking is not 0.
	    if (((JScrollBar)e.getSource()).getValueIsAdjusting()) {
		if (table.getVertSBTrack() != 0) {
		    if (isTracking) 
	      	{
	        	// Mode 1 shows the 1-based number of the first visible row. Any other mode shows
	        	// that row's value in the configured tracking column, or stays empty for null.
	        	int r = table.getVisibleCells().start_row;
	        	String str = "";
		        if (table.getVertSBTrack() == 1) 
			{
		          str = Integer.toString(r + 1);
	        	}
	        	else 
			{
		          int c = table.getVertSBTrackColumn();
			  Object obj = table.getDataView().getObject(r,c);
		          if (obj != null && obj.toString() != null)
		          	str = obj.toString();
		        }

		        if (!trackLabel.isVisible())
		      		trackLabel.setVisible(true);
			trackLabel.setText(str);
		    }
		    else 
		    {
		    // Insert a label in the right cell area
			CellArea ca = getRightCellArea();
			// Index 0 puts the label above the area's other children. The first drag event only
			// places it, with empty text, and the next event fills it in.
			ca.add(trackLabel, 0);
			table.getFocusManager().requestFocus(trackLabel);

			// Place and paint the label
			Dimension tsd = table.getTrackSize();
			// The default label size is 50 by 20 unless a track size is set. The label sits at the
			// right edge, centered vertically.
			int w = 50;
			int h = 20;
			if (tsd != null) 
			{
			    w = tsd.width;
			    h = tsd.height;
			}
			trackLabel.setBounds(ca.getWidth() - w, (ca.getHeight() - h) / 2, w, h);
			trackLabel.setHorizontalAlignment(SwingConstants.RIGHT);

			if (table.getTrackBackground() != null) 
			    trackLabel.setBackground(table.getTrackBackground());
			if (table.getTrackForeground() != null)
		      	    trackLabel.setForeground(table.getTrackForeground());
			trackLabel.setText("");
			isTracking = true;
				      
		    }
		    // Returning here skips the editor move and repaint, so during a tracked drag only the
		    // label changes.
		    JCScrollEvent scrollEvent2 = new JCScrollEvent(this,
								2,
								e.getAdjustable(),
								e.getAdjustable().getOrientation(),
								targetValue,
								e);
		    table.fireJCScrollEvent(scrollEvent2);
		    return;
		}
	    } 
	    else 
	    {
		if (isTracking) 
	      	{// stop tracking
		    // On release, the label is hidden, focus goes back to the editor, and layoutAreas
		    // redraws the cells at the final offset.
		    isTracking = false;
		    trackLabel.setVisible(false);
		    eth.setFocusOnEditor();
		    JCScrollEvent scrollEvent2 = new JCScrollEvent(this,
								2,
								e.getAdjustable(),
								e.getAdjustable().getOrientation(),
								targetValue,
								e);
		    table.fireJCScrollEvent(scrollEvent2);
		    table.layoutAreas();
		}
	    }

	    if (eth.getCellEditor() != null) {
		// y0 + targetValue is the scroll distance: old value 40 and new value 60 give y0 = -40, so
		// 20 is passed.
		eth.move(1, y0 + targetValue);
	    }

	    // Only the band of rows in the cell rectangle is repainted, across the full table width.
	    // No repaint happens while a row or column is being resized.
	    if (!table.mouseHandler.isResizing()) {
		Rectangle rect = table.cellAreaHandler.cellRect;
		if (rect != null) {
		    table.repaint(0, rect.y, table.getSize().width, rect.height);
		}
	    }

	} else {
	    // This mirrors the vertical branch for columns. Jump modes 1 and 3 snap horizontally, so
	    // mode 3 snaps both ways.
	    int x0 = cah.getCellOrigin().x;
	    int value = -cah.getCellOrigin().x;
	    if (newValue == value &&
		isTracking == false) {
		return;
	    }

	    boolean myChanged = false;

	    // jump scrolling snaps the value to a column boundary
	    if (jumpScroll == 1 ||
		jumpScroll == 3) {

		if (newValue != horLastValue) {
		    synchronized (this) { 

			Adjustable myAdjustable = e.getAdjustable();
			int leftMarker = table.getCellAreaHandler().getCellArea().getStandardOffsetX();
			int currentColumn = table.getCellLayout().getColumn(newValue + leftMarker, 0);
			targetValue = newValue;

			if (currentColumn == horLastColumn) {
			    currentColumn += newValue - horLastValue > 0 ? 1 : -1;
			}

			if (myAdjustable instanceof JScrollBar) {
			    JScrollBar sb = (JScrollBar) myAdjustable;

			    if (sb.getValueIsAdjusting() == true) {

				if ((newValue - horLastRealValue) > 0 && currentColumn < horLastColumn ||
				    (newValue - horLastRealValue) < 0 && currentColumn > horLastColumn) {
				    currentColumn = horLastColumn;
				}
			    }
			}

			horLastRealValue = newValue;
			targetValue = table.getCellLayout().getColumnPosition(currentColumn) - leftMarker;
			int myMax = myAdjustable.getMaximum() - myAdjustable.getVisibleAmount();

			if (targetValue > myMax) {
			    targetValue = myMax;
			}

			horLastColumn = currentColumn;
			horLastValue = targetValue;

			if (targetValue != horLastRealValue) {
			    myChanged = true;
			}
		    }
		} else {
		    targetValue = horLastValue;
		}
	    }

	    if (table.scrollListeners != null &&
		targetValue != value) {
		scrollEvent = new JCScrollEvent(this,
						1,
						e.getAdjustable(),
						e.getAdjustable().getOrientation(),
						targetValue,
						e);
		table.fireJCScrollEvent(scrollEvent);

		if (scrollEvent.getValue() != targetValue) {
		    targetValue = scrollEvent.getValue();
		    e.getAdjustable().setValue(targetValue);
		    return;
		}
	    }

	    cah.cellOrigin.x = -targetValue;

	    if (myChanged) {
		e.getAdjustable().setValue(targetValue);
	    }

	    if (((JScrollBar)e.getSource()).getValueIsAdjusting()) {
		if (table.getHorizSBTrack() != 0) {
		    if (isTracking) {// just update the text
			int c = table.getVisibleCells().start_column;
			String str = "";
			if (table.getHorizSBTrack() == 1) {
			    str = Integer.toString(c + 1);
			} else {
			    int r = table.getHorizSBTrackRow();
			    // A negative tracking row is normalized to -1 before the value lookup.
			    if (r < 0) {
				r = -1;
			    }
			    Object obj = table.getDataView().getObject(r, c);
			    if (obj != null && obj.toString() != null) {
				str = obj.toString();
			    }
			}
			if (trackLabel.isVisible() == false) {
			    trackLabel.setVisible(true);
			}
			trackLabel.setText(str);
		    } else {
			// Insert a label in the bottom cell area
			CellArea ca = getBottomCellArea();
			ca.add(trackLabel, 0);
			table.getFocusManager().requestFocus(trackLabel);

			// Place and paint the label
			int w = 50, h = 20;
			Dimension tsd = table.getTrackSize();
			if (tsd != null) {
			    w = tsd.width;
			    h = tsd.height;
			}
			// The horizontal label sits at the bottom edge, centered across the area's width.
			trackLabel.setBounds((ca.getWidth() - w) / 2, ca.getHeight() - h, w, h);
			trackLabel.setHorizontalAlignment(SwingConstants.CENTER);

			if (table.getTrackBackground() != null) {
			    trackLabel.setBackground(table.getTrackBackground());
			}
			if (table.getTrackForeground() != null) {
			    trackLabel.setForeground(table.getTrackForeground());
			}
			trackLabel.setText("");
			isTracking = true;
				      
		    }
		    JCScrollEvent scrollEvent2 = new JCScrollEvent(this,
								2,
								e.getAdjustable(),
								e.getAdjustable().getOrientation(),
								targetValue,
								e);
		    table.fireJCScrollEvent(scrollEvent2);
		    return;
		}
	    } else {
		if (isTracking) {// stop tracking
		    isTracking = false;
		    trackLabel.setVisible(false);
		    eth.setFocusOnEditor();
		    JCScrollEvent scrollEvent2 = new JCScrollEvent(this,
								2,
								e.getAdjustable(),
								e.getAdjustable().getOrientation(),
								targetValue,
								e);
		    table.fireJCScrollEvent(scrollEvent2);
		    table.layoutAreas();
		}
	    }

	    if (eth.getCellEditor() != null) {
		// x0 + targetValue is the horizontal scroll distance, computed as in the vertical case.
		eth.move(0, x0 + targetValue);
	    }

	    if (!table.mouseHandler.isResizing()) {
		Rectangle rect = table.cellAreaHandler.cellRect;
		if (rect != null) {
		    table.repaint(rect.x, 0, rect.width, table.getSize().height);
		}
	    }
	}

	// This closing type-2 event is sent only when a type-1 event was fired in this call and was
	// not overridden. The tracking paths return earlier and send their own type-2 events.
	if (table.scrollListeners != null &&
	    scrollEvent != null) {
	    JCScrollEvent scrollEvent2 = new JCScrollEvent(this,
							2,
							e.getAdjustable(),
							e.getAdjustable().getOrientation(),
							targetValue,
							e);
	    table.fireJCScrollEvent(scrollEvent2);
	}
    }
    
    /**
     * Adjusts the origin.
     */
    protected void adjustOrigin() {
        // tmp refers to the same Point as original. For each visible scrollbar whose value
        // disagrees with the negated origin, that Point gets the negated scrollbar value.
        Point original = table.getCellAreaHandler().getCellOrigin();
	JScrollBar sb;
        Point tmp = original;
        sb = table.getHorizSB();
        if (sb != null && sb.isVisible()) {
            if (sb.getValue() != -original.x) {
		                tmp.x = -sb.getValue();
			    }
        }
        
        sb = table.getVertSB();
        if (sb != null && sb.isVisible()) {
            if (sb.getValue() != -original.y) {
                tmp.y = -sb.getValue();
            }
        }
        
    }

    /**
     * Returns the bottom cell area.
     */
    protected CellArea getBottomCellArea() {
	// This picks the area that receives the horizontal tracking label. It uses type 2 when column
	// labels are shown and getRowLabelPlacement() is 3, otherwise type 1 when frozen rows are
	// placed at 3, otherwise type 0.
	if (table.isColumnLabelDisplay() && 
	    table.getRowLabelPlacement() == 3) {
	    
	    return table.getCellAreaHandler().findByType(2);
	}

	if (table.getFrozenRows() > 0 &&
	    table.getFrozenRowPlacement() == 3) {
	    
	    return table.getCellAreaHandler().findByType(1);
	}

	return table.getCellAreaHandler().findByType(0);
    }

    /**
     * This picks the area for the vertical tracking label: type 6, then type 3 for frozen columns
     * at placement 4, then type 0, with the same precedence as getBottomCellArea.
     */
    protected CellArea getRightCellArea() {
	if (table.isRowLabelDisplay() && 
	    table.getRowLabelPlacement() == 4) {
	    
	    return table.getCellAreaHandler().findByType(6);
	}

	if (table.getFrozenColumns() > 0 &&
	    table.getFrozenColumnPlacement() == 4) {
	    
	    return table.getCellAreaHandler().findByType(3);
	}

	return table.getCellAreaHandler().findByType(0);
    }

    /**
     * Returns <code>true</code> if the scroller is in tracking mode and
     * <code>false</code> otherwise.
     */
    public boolean isTracking() {
	return isTracking;
    }
    
    public void dispose() {
	// After this, adjustmentValueChanged dereferences the null table, so the handler must not
	// receive further events.
	table = null;
	trackLabel = null;
    }
}
