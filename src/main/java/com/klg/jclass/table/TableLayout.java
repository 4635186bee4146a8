package com.klg.jclass.table;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JScrollBar;

/**
An extensible layout for the table.  This layout can be used to implement many different kinds of layouts.
This layout is layout manager agnostic. See {@link com.klg.jclass.table.CellArea CellArea} for more
information.
*/

public class TableLayout implements Serializable {
    protected JCTable table;
    protected CellAreaHandler cah;
    protected boolean needs_layout = true;

    /**
    Creates a new <b>TableLayout</b>.
    @param cah the messaging class
    */
    public TableLayout(CellAreaHandler cah) {
	this.cah = cah;
	this.table = cah.table;
    }

    /**
    Layout the table areas based on the current size.
    */
    public void layoutAreas() {
	Dimension size = table.getSize();
	layoutAreas(size.width, size.height);
    }

    /**
    Layout the table areas based on a size.
    @param x the amount of horizontal pixels the areas should try and span
    @param y the amount of vertical pixels the areas should try and span
    */
    public void layoutAreas(int x, int y) {
	/**
	// Don't layout areas while tracking is in progress.
	*/
	if (table.isTracking()) {
	    return;
	}

	int scrollAreaH = 0;
	int scrollAreaW = 0;
	int clH = 0;
	int fcW = 0;
	int frH = 0;
	int rlW = 0;

	// Make sure all required areas are instantiated.
	cah.createRequiredCellAreas();

	// Get the current values of the scrollbar display.
	JScrollBar horSB = table.getHorizSB();
	int hsbDisplay = table.getHorizSBDisplay();
	JScrollBar vertSB = table.getVertSB();
	int vsbDisplay = table.getVertSBDisplay();

	// Initialize the sizes of local areas, if visible.
	if ((cah.rowLabelArea != null) && (cah.rowLabelArea.isVisible()) && (table.isRowLabelDisplay() == true)) {
	    rlW = cah.rowLabelArea.getPreferredSize().width;
	}
	if ((cah.frozenColumnArea != null) && (cah.frozenColumnArea.isVisible())) {
	    fcW = cah.frozenColumnArea.getPreferredSize().width;
	}
	if ((cah.columnLabelArea != null) && (cah.columnLabelArea.isVisible()) && (table.isColumnLabelDisplay() == true)) {
	    clH = cah.columnLabelArea.getPreferredSize().height;
	}
	if ((cah.frozenRowArea != null) && (cah.frozenRowArea.isVisible())) {
	    frH = cah.frozenRowArea.getPreferredSize().height;
	}

	/**
	// Display modes: 0 = as needed, 1 = always, 2 = never.
	// The scroll bars are initially turned on only if they're always on.
	*/
        boolean dispHorSB = (hsbDisplay == 1);
        boolean dispVertSB = (vsbDisplay == 1);

	/**
	// Use the border width as the edge offset.
	*/
	int edgeOffset = table.getFrameBorderWidth();

	/**
	// Compute the amount of horizontal and vertical space left after allowing for the row and column labels.
	*/
	int em_W = x - rlW - fcW - (2*edgeOffset);
	int em_H = y - clH - frH - (2*edgeOffset);

	/**
	// Subtract the offset to row label.
	*/
	if (rlW > 0) {
	    // A shown row label area costs its offset plus a second pair of border widths, on top of
	    // the pair taken above.
	    em_W -= table.getRowLabelOffset() + (2*edgeOffset);
	}
	/**
	// Subtract the offset to column label.
	*/
	if (clH > 0) {
	    em_H -= table.getColumnLabelOffset() + (2*edgeOffset);
	}

	CellArea ca = cah.cellArea;
        int cellAreaHeight = 0;
        int cellAreaWidth = 0;
        if (ca != null && ca.isVisible() == true) {
	    Dimension dim = ca.getPreferredSize();
	    cellAreaHeight = dim.height;
	    cellAreaWidth = dim.width;
	}

	// With both modes fixed, scrollbar visibility follows the modes alone and never the content
	// size.
	if (hsbDisplay != 0 && vsbDisplay != 0) {
	    /*
	     * Neither scrollbar depends on the size of the cell area.
	     */
	    if (hsbDisplay == 1 && vsbDisplay == 2) {
		scrollAreaH = em_H - horSB.getPreferredSize().height - table.getHorizSBOffset();
		scrollAreaW = em_W;
		dispVertSB = false;
	    } else if (hsbDisplay == 2 && vsbDisplay == 1) {
		scrollAreaH = em_H;
		scrollAreaW = em_W - vertSB.getPreferredSize().width - table.getVertSBOffset();
		dispHorSB = false;
	    } else if (hsbDisplay == 1 && vsbDisplay == 1) {
		scrollAreaH = em_H - horSB.getPreferredSize().height - table.getHorizSBOffset();
		scrollAreaW = em_W - vertSB.getPreferredSize().width - table.getVertSBOffset();
	    } else if (hsbDisplay == 2 && vsbDisplay == 2) {
		scrollAreaH = em_H;
		scrollAreaW = em_W;
		dispHorSB = false;
		dispVertSB = false;
	    }
	} else {
	    /*
	     * At least one scrollbar is shown only as needed, so its visibility
	     * depends on the size of the cell area and the available space.
	     */
	    if (hsbDisplay == 2) {
		dispHorSB = false;
		dispVertSB = (cellAreaHeight > em_H);
	    } else if (hsbDisplay == 1) {
		dispHorSB = true;
		dispVertSB = (cellAreaHeight > em_H - horSB.getPreferredSize().height - table.getHorizSBOffset());
	    } else if (vsbDisplay == 2) {
		dispVertSB = false;
		dispHorSB = (cellAreaWidth > em_W);
	    } else if (vsbDisplay == 1) {
		dispVertSB = true;
		dispHorSB = (cellAreaWidth > em_W - vertSB.getPreferredSize().width - table.getVertSBOffset());
	    } else if (hsbDisplay == 0 && vsbDisplay == 0) {
		// A cell area exactly equal to the space on one axis and smaller on the other matches none
		// of these branches. The bars then keep their initial values, which are off in this mode.
		if (cellAreaWidth < em_W && cellAreaHeight < em_H) {
		    // Neither will be shown.
		    dispHorSB = false;
		    dispVertSB = false;
		} else if (cellAreaWidth > em_W) {
		    if (cellAreaWidth > 0) {
			dispHorSB = true;
		    }
		    dispVertSB = (cellAreaHeight > 0
				  && cellAreaHeight > em_H - horSB.getPreferredSize().height - table.getHorizSBOffset());
		} else if (cellAreaHeight > em_H) {
		    if (cellAreaHeight > 0) {
			dispVertSB = true;
		    }
		    dispHorSB = (cellAreaWidth > 0
				 && cellAreaWidth > em_W - vertSB.getPreferredSize().width - table.getVertSBOffset());
		}
	    }

	    /*
	     * Leave room for the scrollbars that will be displayed.
	     */
	    if (dispHorSB) {
		scrollAreaH = em_H - horSB.getPreferredSize().height - table.getHorizSBOffset();
	    } else {
		scrollAreaH = em_H;
	    }
	    if (dispVertSB) {
		scrollAreaW = em_W - vertSB.getPreferredSize().width - table.getVertSBOffset();
	    } else {
		scrollAreaW = em_W;
	    }
	}
	// The scrolled area never grows past the content, and a negative remainder becomes 0. A bar is
	// dropped when its axis has no room at all.
	if (cellAreaWidth < scrollAreaW) {
	    scrollAreaW = cellAreaWidth;
	}
	if (scrollAreaW < 0) {
	    scrollAreaW = 0;
	}
	if (scrollAreaW == 0) {
	    dispHorSB = false;
	}
	if (cellAreaHeight < scrollAreaH) {
	    scrollAreaH = cellAreaHeight;
	}
	if (scrollAreaH < 0) {
	    scrollAreaH = 0;
	}
	if (scrollAreaH == 0) {
	    dispVertSB = false;
	}

	/**
	// Position the row and column label areas and compute EM area.
	// Placements: 1 = top, 2 = left, 3 = bottom, 4 = right.
	*/
	int rlX = 0;
	int fcX = 0;
	int em_X = 0;
	int rlOffsetX = 0;

	if (rlW > 0) {
	    rlOffsetX = table.getRowLabelOffset();
	}

	// Placement 2 puts row labels on the left. The cell and frozen-column x positions then start
	// past the labels and their offset.
	if (table.getRowLabelPlacement() == 2) {
	    rlX = edgeOffset;
	    if ((table.frozen_columns != 0) && (table.getFrozenColumnPlacement() != 2)) {
		// Frozen columns on right, row label on left.
		if (table.getFrozenColumnPlacement() == 4) {
		    em_X = rlOffsetX + rlW;
		    fcX = rlOffsetX + rlW + scrollAreaW;
		}
	    } else { // frozen columns on left (and row labels on left)
		fcX = rlOffsetX + rlW;
		em_X = rlOffsetX + rlW + fcW;
	    }
	    if (rlW > 0) {
		// The three extra border widths account for the borders around the row label area plus the
		// one before the next area.
		fcX += 3 * edgeOffset;
		em_X += 3 * edgeOffset;
	    }
	} else if (table.getRowLabelPlacement() == 4) {
	    // With row labels on the right (placement 4), the labels sit after the frozen columns and
	    // the scrolled cells.
	    rlX = rlOffsetX + fcW + scrollAreaW + 3 * edgeOffset;
	    if ((table.frozen_columns != 0) && (table.getFrozenColumnPlacement() != 2)) {
		// frozen columns on right
		if (table.getFrozenColumnPlacement() == 4) {
		    em_X = 0;
		    fcX = scrollAreaW;
		}
	    } else { // frozen columns on left
		fcX = 0;
		em_X = fcW;
	    }
	    fcX += edgeOffset;
	    em_X += edgeOffset;
	}

	int clY = 0;
	int frY = 0;
	int em_Y = 0;
	int clOffsetY = 0;

	if (clH > 0) {
	    clOffsetY = table.getColumnLabelOffset();
	}

	// Same scheme vertically: placement 1 puts column labels on top and placement 3 on the bottom.
	if (table.getColumnLabelPlacement() == 1) {
	    clY = edgeOffset;
	    if ((table.frozen_rows != 0) && (table.getFrozenRowPlacement() != 1)) {
		// frozen rows on bottom, columns labels on top.
		if (table.getFrozenRowPlacement() == 3) {
		    em_Y = clOffsetY + clH;
		    frY = clOffsetY + clH + scrollAreaH;
		}
	    } else { // frozen rows on top (and column labels on top)
		frY = clOffsetY + clH;
		em_Y = clOffsetY + clH + frH;
	    }
	    if (clH > 0) {
		frY += 3 * edgeOffset;
		em_Y += 3 * edgeOffset;
	    }
	} else if (table.getColumnLabelPlacement() == 3) {
	    clY = clOffsetY + frH + scrollAreaH + 3 * edgeOffset;
	    if ((table.frozen_rows != 0) && (table.getFrozenRowPlacement() != 1)) {
		// frozen rows on bottom
		if (table.getFrozenRowPlacement() == 3) {
		    em_Y = 0;
		    frY = scrollAreaH;
		}
	    } else { // frozen rows on top
		frY = 0;
		em_Y = frH;
	    }
	    frY += edgeOffset;
	    em_Y += edgeOffset;
	}

	/**
	// Reset the bounds.
	*/
        cah.rowLabelRect = null;
        cah.columnLabelRect = null;
        cah.cellRect = null;

	if (ca != null && ca.isVisible() == true) {
	    ca.setBounds(em_X, em_Y, scrollAreaW, scrollAreaH);
	    cah.cellRect = ca.getBounds();
	    setLayoutOffset(ca);
	}

	if ((cah.rowLabelArea != null) && (cah.rowLabelArea.isVisible() == true)) {
	    cah.rowLabelArea.setBounds(rlX, em_Y, rlW, scrollAreaH);
	    cah.rowLabelRect = cah.rowLabelArea.getBounds();
	    setLayoutOffset(cah.rowLabelArea);
	}

	if ((cah.columnLabelArea != null) && (cah.columnLabelArea.isVisible() == true)) {
	    cah.columnLabelArea.setBounds(em_X, clY, scrollAreaW, clH);
	    cah.columnLabelRect = cah.columnLabelArea.getBounds();
	    setLayoutOffset(cah.columnLabelArea);
	}

	if ((cah.frozenColumnArea != null) && (cah.frozenColumnArea.isVisible() == true)) {
	    cah.frozenColumnArea.setBounds(fcX, em_Y, fcW, scrollAreaH);
	    setLayoutOffset(cah.frozenColumnArea);
	}

	if ((cah.frozenRowArea != null) && (cah.frozenRowArea.isVisible() == true)) {
	    cah.frozenRowArea.setBounds(em_X, frY, scrollAreaW, frH);
	    setLayoutOffset(cah.frozenRowArea);
	}

	if ((cah.frozenRowLabelArea != null) && (cah.frozenRowLabelArea.isVisible() == true)) {
	    cah.frozenRowLabelArea.setBounds(rlX, frY, rlW, frH);

	    // The row label rectangle is widened to cover the frozen row labels too. It becomes the
	    // union of both areas, with the height summed.
	    if (cah.rowLabelRect != null) {
		Rectangle rect = cah.rowLabelRect;
		rect.setBounds(Math.min(rect.x, rlX), 
			       Math.min(rect.y, frY),
			       Math.max(rect.width, rlW),
			       rect.height + frH);
	    }
	    setLayoutOffset(cah.frozenRowLabelArea);
	}

	if ((cah.frozenColumnLabelArea != null) && (cah.frozenColumnLabelArea.isVisible() == true)) {
	    cah.frozenColumnLabelArea.setBounds(fcX, clY, fcW, clH);

	    // The column label rectangle is widened in the same way to include the frozen column
	    // labels.
	    if (cah.columnLabelRect != null) {
		Rectangle rect = cah.columnLabelRect;
		rect.setBounds(Math.min(rect.x, fcX), 
			       Math.min(rect.y, clY), 
			       rect.width + fcW, 
			       Math.max(rect.height, clH));
	    }
	    setLayoutOffset(cah.frozenColumnLabelArea);
	}

	if ((cah.frozenCellArea != null) && (cah.frozenCellArea.isVisible() == true)) {
	    cah.frozenCellArea.setBounds(fcX, frY, fcW, frH);
	    setLayoutOffset(cah.frozenCellArea);
	}

        /**
        // If the cell area was found, align its rectangle with the row and
        // column label rectangles.
        */
        if (cah.cellRect != null) {
            Rectangle rect = cah.cellRect;
            if (cah.rowLabelRect != null) {
                rect.y = cah.rowLabelRect.y;
                rect.height = cah.rowLabelRect.height;
            }
            if (cah.columnLabelRect != null) {
                rect.x = cah.columnLabelRect.x;
                rect.width = cah.columnLabelRect.width;
            }
        }

	// Compute the positions of the scrollbars, if necessary.
	Rectangle vsbRect = null;
	if (dispVertSB == true) {
	    int w = vertSB.getPreferredSize().width;
	    vsbRect = new Rectangle(0, em_Y, w, scrollAreaH);
	    if (table.getVertSBAttachment() == 1) {
		// Attachment 1 stretches the bar to the bottom of the given space rather than stopping at
		// the cell area.
		vsbRect.height = y - em_Y;
	    }
	    if (table.getVertSBPosition() == 0) {
		// Place it right after the cell areas.
		vsbRect.x = rlW + (rlW > 0 ? table.getRowLabelOffset() : 0) + fcW + scrollAreaW
		    + table.getVertSBOffset() + (2*edgeOffset);
		if (rlW > 0) {
		    vsbRect.x += 2*edgeOffset;
		}
	    } else {
		// Place it at the right edge of the available space.
		vsbRect.x = x - w;
	    }
	}

	Rectangle hsbRect = null;
	if (dispHorSB == true) {
	    int h = horSB.getPreferredSize().height;
	    hsbRect = new Rectangle(em_X, 0, scrollAreaW, h);
	    if (table.getHorizSBAttachment() == 1) {
		hsbRect.width = x - em_X;
	    }
	    if (table.getHorizSBPosition() == 0) {
		// Place it right after the cell areas.
		hsbRect.y = clH + (clH > 0 ? table.getColumnLabelOffset() : 0) + frH + scrollAreaH
		    + table.getHorizSBOffset() + (2*edgeOffset);
		if (clH > 0) {
		    hsbRect.y += 2*edgeOffset;
		}
	    } else {
		// Place it at the bottom edge of the available space.
		hsbRect.y = y - h;
	    }
	}

	/**
	// Slight modification of rects change if both scrollbars are visible.
	*/
	if ((dispHorSB == true) && (dispVertSB == true)) {
	    hsbRect.width = Math.min(vsbRect.x - hsbRect.x, hsbRect.width);
	    vsbRect.height = Math.min(hsbRect.y - vsbRect.y, vsbRect.height);
	}

	/**
	// Quick check to make sure that the cell origin is not beyond the new range of vertical em.
	// Nudge it up if it is.
	*/
	int emOrigin = cah.getCellOrigin().y;
	int emHeight = cellAreaHeight;
	if (table.set_top_row == true && ca != null) {
	    // set the value from top_row
	    Rectangle  r = cah.getBounds(table.getTopRow(), 0);
	    emOrigin = -(r.y - ca.getStandardOffsetY());
	    if ((cah.frozenRowArea != null) && (cah.frozenRowArea.isVisible() == true)
		&& (table.getFrozenRowPlacement() == 3)) {
		// Decrease em origin by the height of the frozen rows.
		emOrigin -= frH;
	    }
	    table.set_top_row = false;
	}
	// This checks whether the origin is scrolled past the end of the content. Example:
	// emHeight=500, scrollAreaH=200, origin -400 gives 200+400>500, so the origin becomes
	// -(500-200)=-300. If the content fits, the origin becomes 0.
	if (scrollAreaH - emOrigin > emHeight) {
	    emOrigin = -java.lang.Math.max(0, emHeight - scrollAreaH);
	    boolean vert_changed = false;
	    if (emOrigin != cah.cellOrigin.y) {
		vert_changed = true;
	    }
	    cah.cellOrigin.y = emOrigin;
	    if (vert_changed) {
		// set top_row
		table.top_row = table.getVisibleCells().start_row;
		table.set_top_row = false;
	    }
	}

	if (dispVertSB == true && ca != null) {
	    vertSB.setBounds(vsbRect.x, vsbRect.y, vsbRect.width, vsbRect.height);
	}

        // Jump scroll: 1 = horizontal, 2 = vertical, 3 = both.
        int jumpScrollBehavior = table.getJumpScroll();
        // Jump scroll on this axis uses a unit increment of 1. Otherwise a fixed 21 pixels is used
        // vertically and 20 horizontally.
        if ((jumpScrollBehavior == 2) || (jumpScrollBehavior == 3)) {
            vertSB.setUnitIncrement(1);
        } else {
            vertSB.setUnitIncrement(21);
        }
	vertSB.setBlockIncrement(scrollAreaH);
	// The scrollbar value is the negated origin, the extent is the visible height and the maximum
	// is the full content height. The value can therefore reach at most content minus visible.
	vertSB.setValues(-emOrigin, scrollAreaH, 0, cellAreaHeight);

	/**
	// Quick check to make sure that the cell origin is not beyond the new range of em.
	// Nudge it up if it is.
	*/
	emOrigin = cah.getCellOrigin().x;
	int emWidth = cellAreaWidth;
	if (table.set_left_column == true && ca != null) {
	    // set the value from left_column
	    Rectangle  r = cah.getBounds(0, table.getLeftColumn());
	    emOrigin = -(r.x - ca.getStandardOffsetX());
	    if ((cah.frozenColumnArea != null) && (cah.frozenColumnArea.isVisible() == true)
		&& (table.getFrozenColumnPlacement() == 4)) {
		// Decrease em origin by the width of the frozen columns.
		emOrigin -= fcW;
	    }
	    table.set_left_column = false;
	}
	if (scrollAreaW - emOrigin > emWidth) {
	    emOrigin = -java.lang.Math.max(0, emWidth - scrollAreaW);
	    boolean horiz_changed = false;
	    if (emOrigin != cah.cellOrigin.x) {
		horiz_changed = true;
	    }
	    cah.cellOrigin.x = emOrigin;
	    if (horiz_changed) {
		// reset left_column
		table.left_column = table.getVisibleCells().start_column;
		table.set_left_column = false;
	    }
	}

	if (dispHorSB == true && ca != null) {
	    horSB.setBounds(hsbRect.x, hsbRect.y, hsbRect.width, hsbRect.height);
	}

        if ((jumpScrollBehavior == 1) || (jumpScrollBehavior == 3)) {
            horSB.setUnitIncrement(1);
        } else {
            horSB.setUnitIncrement(20);
        }

	horSB.setBlockIncrement(scrollAreaW);
	horSB.setValues(-emOrigin, scrollAreaW, 0, cellAreaWidth);


        // Display or hide the scrollbars.
        if (horSB != null) {
            horSB.setVisible(dispHorSB);
        }

        if (vertSB != null) {
            vertSB.setVisible(dispVertSB);
        }

	// Only labels on the left and top, with frozen columns and rows also on the left and top,
	// count as the standard layout.
	if (table.getRowLabelPlacement()     == 2 && 
	    table.getFrozenColumnPlacement() == 2 && 
	    table.getColumnLabelPlacement()  == 1 && 
	    table.getFrozenRowPlacement()    == 1) {
	    // STDLAYOUT
	    cah.setStandardLayout(true);
	} else {
	    cah.setStandardLayout(false);
	}

	// We may need to layout the cell editor.
	table.getEditTraverseHandler().repositionEditor();
    }

    /**
    Sets the standard offset of an area from the table, depending on the type of the area.
    */
    protected void setLayoutOffset(CellArea ca) {
	int x = 0;
	int y = 0;
	switch (ca.getType()) { // for speed (over multiple else if)
	case 0: 
	    {
		CellArea cArea;

		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.frozenColumnArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}

		cArea = cah.frozenRowArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	case 1:
	    {
		CellArea cArea;

		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.frozenColumnArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	case 2:
	    {
		CellArea cArea;

		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.frozenColumnArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}
	    }
	    break;
	case 3:
	    {
		CellArea cArea;
		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}

		cArea = cah.frozenRowArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	case 4:
	    {
		CellArea cArea;
		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	case 5:
	    {
		CellArea cArea;

		cArea = cah.rowLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    x += cArea.getPreferredSize().width;
		}
	    }
	    break;
	case 6:
	    {
		CellArea cArea;

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}

		cArea = cah.frozenRowArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	case 7:
	    {
		CellArea cArea;

		cArea = cah.columnLabelArea;
		if ((cArea != null) && (cArea.isVisible() == true)) {
		    y += cArea.getPreferredSize().height;
		}
	    }
	    break;
	default:
	}
	ca.setStandardOffset(x, y);
    }

    /**
    Gets the minimum size of the scrolled area.
    */
    public Dimension getMinimumSize() {
	// The first call lays out against the current size and clears the flag. getPreferredSize
	// shares the same flag, so only whichever runs first lays out.
	if (needs_layout) {
	    needs_layout = false;
	    layoutAreas();
	}

	JScrollBar horSB = table.getHorizSB();
	JScrollBar vertSB = table.getVertSB();

	int scrollAreaW = 0;
	int scrollAreaH = 0;

	// Twice the frame border width, so that both sides of each area are counted.
	int edgeOffset = table.getFrameBorderWidth() + table.getFrameBorderWidth();

	if ((cah.rowLabelArea != null) && (cah.rowLabelArea.isVisible() == true) &&
		(table.isRowLabelDisplay() == true)) {
	    scrollAreaW += cah.rowLabelArea.getMinimumSize().width 
		+ table.getRowLabelOffset() + edgeOffset;
	}

	if ((cah.columnLabelArea != null) && (cah.columnLabelArea.isVisible() == true) &&
		(table.isColumnLabelDisplay() == true)) {
	    scrollAreaH += cah.columnLabelArea.getMinimumSize().height 
		+ table.getColumnLabelOffset() + edgeOffset;
	}

	if ((cah.frozenColumnArea != null) && (cah.frozenColumnArea.isVisible() == true)) {
	    scrollAreaW += cah.frozenColumnArea.getMinimumSize().width;
	}

	if ((cah.frozenRowArea != null) && (cah.frozenRowArea.isVisible() == true)) {
	    scrollAreaH += cah.frozenRowArea.getMinimumSize().height;
	}

	if ((cah.cellArea != null) && (cah.cellArea.isVisible() == true)) {
	    scrollAreaW += cah.cellArea.getMinimumSize().width + edgeOffset;
	    scrollAreaH += cah.cellArea.getMinimumSize().height + edgeOffset;
	}

	// Only a scrollbar whose display mode is 1 adds to the minimum size. An as-needed bar can be
	// hidden, so it is not counted.
	if ((vertSB != null) && (vertSB.isVisible() == true) &&
	    (table.getVertSBDisplay() == 1)) {
	    scrollAreaW += vertSB.getMinimumSize().width;
	}

	if ((horSB != null) && (horSB.isVisible() == true) &&
	    (table.getHorizSBDisplay() == 1)) {
	    scrollAreaH += horSB.getMinimumSize().height;
	}

	return new Dimension(scrollAreaW, scrollAreaH);
    }

    /**
    Gets the preferred size of the scrolled area.
    */
    public Dimension getPreferredSize() {
	if (needs_layout) {
	    needs_layout = false;
	    // Laying out with unlimited space means the as-needed bars are sized only by their
	    // content, so preferred sizes are measured without them squeezing the cells.
	    layoutAreas(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	JScrollBar horSB = table.getHorizSB();
	JScrollBar vertSB = table.getVertSB();

	int scrollAreaW = 0;
	int scrollAreaH = 0;

	int edgeOffset = table.getFrameBorderWidth() + table.getFrameBorderWidth();

	if ((cah.rowLabelArea != null) && (cah.rowLabelArea.isVisible() == true) && 
		(table.isRowLabelDisplay() == true)) {
	    scrollAreaW += cah.rowLabelArea.getPreferredSize().width 
		+ table.getRowLabelOffset() + edgeOffset;
	}

	if ((cah.columnLabelArea != null) && (cah.columnLabelArea.isVisible() == true) &&
		(table.isColumnLabelDisplay() == true) ) {
	    scrollAreaH += cah.columnLabelArea.getPreferredSize().height 
		+ table.getColumnLabelOffset() + edgeOffset;
	}

	if ((cah.frozenColumnArea != null) && (cah.frozenColumnArea.isVisible() == true)) {
	    scrollAreaW += cah.frozenColumnArea.getPreferredSize().width;
	}

	if ((cah.frozenRowArea != null) && (cah.frozenRowArea.isVisible() == true)) {
	    scrollAreaH += cah.frozenRowArea.getPreferredSize().height;
	}

	if ((cah.cellArea != null) && (cah.cellArea.isVisible() == true)) {
	    // A visible row or column count limits the preferred size to that many cells from the
	    // area's start. On the axis without a limit, the area's own end is kept.
	    if ((table.getVisibleRows() > 0) || (table.getVisibleColumns() > 0)) {
		int startRow = cah.cellArea.start_row;
		int startCol = cah.cellArea.start_column;
		int endRow = cah.cellArea.end_row;
		int endCol = cah.cellArea.end_column;
		if (table.getVisibleRows() > 0) {
		    endRow = Math.min(endRow, startRow + table.getVisibleRows() - 1 );
		}
		if (table.getVisibleColumns() > 0) {
		    endCol = Math.min(endCol, startCol + table.getVisibleColumns() - 1);
		}
		Rectangle bnds = table.getCellLayout().getBounds(startRow, startCol, endRow, endCol);
		scrollAreaW += bnds.width + edgeOffset;
		scrollAreaH += bnds.height + edgeOffset;
	    } else {
		scrollAreaW += cah.cellArea.getPreferredSize().width + edgeOffset;
		scrollAreaH += cah.cellArea.getPreferredSize().height + edgeOffset;
	    }
	}

	// Unlike the minimum size, any scrollbar visible after layout is counted here, whatever its
	// display mode.
	if ((vertSB != null) && (vertSB.isVisible() == true)) {
	    scrollAreaW += vertSB.getPreferredSize().width;
	}

	if ((horSB != null) && (horSB.isVisible() == true)) {
	    scrollAreaH += horSB.getPreferredSize().height;
	}

	return new Dimension(scrollAreaW, scrollAreaH);
    }
}
