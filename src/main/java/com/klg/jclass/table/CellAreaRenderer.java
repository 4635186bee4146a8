/*
 * Paints a JCTable's cell areas and schedules their repaints. paintComponent draws the frame
 * borders, then passes each visible area that meets the clip to paintArea. paintArea narrows the
 * clip, maps its corners to a row and column range through the CellAreaHandler, shifts the
 * graphics by the handler's cellOrigin and paints the range cell by cell through paintCell.
 * paintCell draws the background, the border, then either an embedded component or the cell
 * renderer's output, and finally a focus rectangle; border colors and the dashed stroke are cached
 * in fields between calls. repaintRange and repaintCell turn cell coordinates into table
 * rectangles for table.repaint, adding cellOrigin on scrollable axes.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * @exclude
 * @hide
 * Handles the drawing of the areas. It generates the cell painting event
 */
public class CellAreaRenderer implements Serializable {
	// A reference to the table object
	protected JCTable table;
	/**
	 * Source of the areas list, cell bounds, hit testing, the scroll origin and the drag state;
	 * table is read from it in the constructor, so both refer to the same table.
	 */
	protected CellAreaHandler cellAreaHandler;

	/**
	 * Last border color used by paintCell; the highlight and shadow colors below were derived from
	 * it and stay valid until a cell's border color differs from it by reference.
	 */
	protected Color borderColor;
	protected Color borderShadowColor;
	protected Color borderHighlightColor;

	// Stroke object for the dashed focus rectangle, created once and reused.
	protected transient BasicStroke dashedStroke = null;

	/**
	 * The handler must already know its table, because every painting method dereferences the
	 * table taken from it here.
	 */
	public CellAreaRenderer(CellAreaHandler cellAreaHandler) {
		this.cellAreaHandler = cellAreaHandler;
		table = cellAreaHandler.getTable();
	}

	/**
	 * The frame borders are drawn before the areas, so cells painted afterwards cover any overlap
	 * with them.
	 */
	public void paintComponent(Graphics g) {
		int width = table.getSize().width;
		int height = table.getSize().height;
		// draw frame border first
		drawFrameBorder(g);
		// get the clipping rectangle
		Rectangle clip_rect = g.getClipBounds();
		// loop through the areas to be painted
		for (int i = 0; i < cellAreaHandler.areas.size(); i++) {
			CellArea area = (CellArea) cellAreaHandler.areas.elementAt(i);
			if (area.isVisible() && area.intersects(clip_rect)) {
				// paint the area
				paintArea(g, area);
			}
		}

		// force the repaint of the editing component
		if (table.getEditWidthPolicy() == 2) {
			// With edit width policy 2, the editing component is asked to repaint after the cells
			// beneath it have been painted.
			Component comp = table.getEditingComponent();
			if (comp != null) {
				comp.repaint();
			}
		}
	}

	protected void paintArea(Graphics g, CellArea area) {
		if (!area.isVisible()) {
			return;
		}
		// Nothing is painted for an area without width or height.
		// The clip is narrowed to the area, the visible rows and columns
		// are painted and the original clip is restored afterwards.
		Rectangle clip_rect = g.getClipBounds();
		Rectangle bounds = area.getBounds();
		if (bounds.width > 0 && bounds.height > 0) {
			g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
		} else {
			return;
		}
		Rectangle area_clip = g.getClipBounds();
		area.getStartRow();
		area.getStartColumn();
		int clean_end_row = area.getEndRow();
		int clean_end_column = area.getEndColumn();

		// The clip corners are probed one pixel inside, so a point on the right or bottom edge
		// does not resolve to the next row or column; a clip at x 0 with width 100 probes x 1 and
		// x 99.
		int start_row = this.cellAreaHandler.getRow(area_clip.x + 1, area_clip.y + 1);
		int start_column = this.cellAreaHandler.getColumn(area_clip.x + 1, area_clip.y + 1);
		int end_row = this.cellAreaHandler.getRow(area_clip.x + area_clip.width - 1, area_clip.y
				+ area_clip.height - 1);
		int end_column = this.cellAreaHandler.getColumn(area_clip.x + area_clip.width - 1, area_clip.y
				+ area_clip.height - 1);
		// -999 marks a position outside of the cells
		if (start_row == -999 || start_column == -999) {
			g.setClip(clip_rect);
			return;
		}
		// fall back to the area's last row and column when the end lies outside
		if (end_row == -999 || end_row == Integer.MAX_VALUE) {
			end_row = clean_end_row;
		}
		if (end_column == -999 || end_column == Integer.MAX_VALUE) {
			end_column = clean_end_column;
		}

		// The shift by cellOrigin depends on the area type: type 0 moves on both axes, types 3 and
		// 6 only vertically, types 1 and 2 only horizontally, and other types not at all. The
		// matching block below undoes the same shift, so the two must stay in step.
		if (area.getType() == 0) {
			g.translate(cellAreaHandler.cellOrigin.x, cellAreaHandler.cellOrigin.y);
		} else if (area.getType() == 3 || area.getType() == 6) {
			g.translate(0, cellAreaHandler.cellOrigin.y);
		} else if (area.getType() == 1 || area.getType() == 2) {
			g.translate(cellAreaHandler.cellOrigin.x, 0);
		}

		paintRange(g, start_row, start_column, end_row, end_column);

		// If the row or column is being dragged and it is outside of the
		// painted range then it needs to be painted too.
		if (cellAreaHandler.DRAGGING) {
			// A dragged row outside the range is painted across the visible columns; the column
			// case is tested only when the row case does not apply, so at most one extra strip is
			// painted per area.
			if (cellAreaHandler.drag_row != -999 && cellAreaHandler.drag_row != -1
					&& (cellAreaHandler.drag_row < start_row || cellAreaHandler.drag_row > end_row)) {
				paintRange(g, cellAreaHandler.drag_row, start_column, cellAreaHandler.drag_row, end_column);
			} else if (cellAreaHandler.drag_column != -999
					&& cellAreaHandler.drag_column != -1
					&& (cellAreaHandler.drag_column < start_column || cellAreaHandler.drag_column > end_column)) {
				paintRange(g, start_row, cellAreaHandler.drag_column, end_row, cellAreaHandler.drag_column);
			}
		}

		if (area.getType() == 0) {
			g.translate(-cellAreaHandler.cellOrigin.x, -cellAreaHandler.cellOrigin.y);
		} else if (area.getType() == 3 || area.getType() == 6) {
			g.translate(0, -cellAreaHandler.cellOrigin.y);
		} else if (area.getType() == 1 || area.getType() == 2) {
			g.translate(-cellAreaHandler.cellOrigin.x, 0);
		}
		// Restores the caller's clip, which clipRect narrowed above, so the next area is not
		// clipped to this one.
		g.setClip(clip_rect);
	}

	/**
	 * A start paint event (type 0) goes out before the loop and an end event (type 1) after it,
	 * only when paint listeners exist. Cells are painted with fireEvents false, so no per-cell
	 * events are sent, and one Rectangle is reused as the bounds buffer for every cell.
	 */
	protected void paintRange(Graphics g, int start_row, int start_column, int end_row, int end_column) {
		if (g == null) {
			return;
		}
		// call JCPaintEvent:start
		if (table.paintListeners != null) {
			table.fireJCPaintEvent(new JCPaintEvent(table, 0, start_row, start_column, end_row, end_column));
		}
		Rectangle default_rect = new Rectangle();
		for (int i = start_row; i <= end_row; i++) {
			for (int j = start_column; j <= end_column; j++) {
				paintCell(g, i, j, false, default_rect);
			}
		}
		// call JCPaintEvent:end
		if (table.paintListeners != null) {
			table.fireJCPaintEvent(new JCPaintEvent(table, 1, start_row, start_column, end_row,
					end_column));
		}
	}

	/**
	 * Single-cell entry points; each allocates a fresh bounds rectangle, and this one also fires
	 * per-cell paint events.
	 */
	protected void paintCell(Graphics g, int row, int col) {
		paintCell(g, row, col, true, new Rectangle());
	}

	protected void paintCell(Graphics g, int row, int col, boolean fireEvents) {
		paintCell(g, row, col, fireEvents, new Rectangle());
	}

	protected void paintCell(Graphics g, int row, int col, boolean fireEvents, Rectangle defaultRect) {
		if (table.isRowHidden(row) || table.isColumnHidden(col)) {
			return;
		}
		Rectangle clip = g.getClipBounds();
		// getBounds fills defaultRect; a null result means the cell has no bounds and nothing is
		// painted.
		Rectangle rect = cellAreaHandler.getBounds(row, col, defaultRect);
		JCCellRange range = null;

		if (rect == null) {
			return;
		}

		int width = rect.width;
		int height = rect.height;
		int x = rect.x;
		int y = rect.y;
		// deal with spanning here
		if (table.spanHandler != null) {
			range = table.spanHandler.getSpannedRange(row, col);
			// A covered cell of a span paints nothing itself. If the span's controlling cell
			// starts left of or above the clip, the range loop will not reach it, so it is painted
			// here instead.
			if (range != null && !table.spanHandler.isControllingCell(range, row, col)) {
				// paint the controlling cell if visible
				Rectangle rc = table.getCellLayout().getBounds(range.start_row, range.start_column);
				CellArea area = cellAreaHandler.find(range.start_row, range.start_column);
				if (area != null) {
					rc.x += area.getX() - area.getStandardOffsetX();
					rc.y += area.getY() - area.getStandardOffsetY();
					if (rc.x < clip.x || rc.y < clip.y) {
						paintCell(g, range.start_row, range.start_column);
					}
				}
				return;
			}
		}
		// cell data
		Object data = table.getDataView().getObject(row, col);

		// fire display event
		if (table.cellDisplayListeners != null) {
			// Display listeners may replace the value; the replaced value is the one given to the
			// cell info model and the renderer.
			JCCellDisplayEvent evt = new JCCellDisplayEvent(table, row, col, data);
			table.fireJCCellDisplayEvent(evt);
			data = evt.getDisplayData();
		}
		if (fireEvents) {
			table.fireJCPaintEvent(new JCPaintEvent(table, 0, row, col, row, col));
		}
		TableCellInfoModel cell_info_bean = cellAreaHandler.getTableCellInfo();
		// cell_info_bean is initialized before getting cell_renderer
		cell_info_bean.initialize(table, data, row, col);
		JCCellRenderer cell_renderer = table.getDataView().getCellRenderer(row, col, data);
		CellBorderModel cell_border = null;

		boolean selected = table.isSelected(row, col);
		int focusIndicator = table.getFocusIndicator();
		int sides = 0;
		// For a spanned cell the thin sides are taken from the span's last cell, so the
		// bottom-right edge of the span decides them.
		if (range == null) {
			sides = cellAreaHandler.determineThinSides(row, col);
		} else {
			sides = cellAreaHandler.determineThinSides(range.end_row, range.end_column);
		}
		// first draw background
		if (table.isCurrentCell(row, col) && focusIndicator == 1
				&& table.getFocusColor() != null) {
			g.setColor(table.getFocusColor());
		} else {
			if (selected) {
				g.setColor(cell_info_bean.getSelectedBackground());
			} else {
				g.setColor(cell_info_bean.getBackground());
			}
		}
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		// then draw border
		cell_border = cell_info_bean.getCellBorder();
		if (cell_border != null) {
			int border_color_mode = cell_info_bean.getCellStyle().getCellBorderColorMode();
			Color cbc = null;
			cbc = cell_info_bean.getCellStyle().getCellBorderColor();
			// Mode 1, or mode 0 without a style color, uses the background; mode 2 uses the
			// foreground; any other case keeps the style color. For example, mode 0 with a style
			// color of red keeps red.
			if ((cbc == null) && (border_color_mode == 0)
					|| (border_color_mode == 1)) {
				if (selected) {
					cbc = cell_info_bean.getSelectedBackground();
				} else {
					cbc = cell_info_bean.getBackground();
				}
			} else if (border_color_mode == 2) {
				if (selected) {
					cbc = cell_info_bean.getSelectedForeground();
				} else {
					cbc = cell_info_bean.getForeground();
				}
			}
			// derive highlight and shadow colors only when the border color changes
			if (cbc != borderColor) {
				// Color.brighter cannot lighten white and Color.darker cannot darken black, so
				// these two colors take fixed pairs from TableCellInfoModel.
				if (cbc.equals(Color.white)) {
					borderHighlightColor = TableCellInfoModel.WHITE_BRIGHTER;
					borderShadowColor = TableCellInfoModel.WHITE_DARKER;
				} else if (cbc.equals(Color.black)) {
					borderHighlightColor = TableCellInfoModel.BLACK_BRIGHTER;
					borderShadowColor = TableCellInfoModel.BLACK_DARKER;
				} else {
					borderHighlightColor = cbc.brighter();
					borderShadowColor = cbc.darker();
				}
				borderColor = cbc;
			}
			// The thin sides from determineThinSides are ORed into the style's border sides, so
			// both sets of edges are drawn.
			cell_border.drawBackground(g, table.getCellBorderWidth(), cell_info_bean.getCellBorderSides() | sides, rect.x, rect.y,
					rect.width, rect.height, borderHighlightColor, borderShadowColor, borderColor);
		}
		// A cell with an embedded component is moved into the area that holds the cell if it is
		// elsewhere, made visible, and positioned relative to the area's first cell.
		Component comp = table.getComponent(row, col);
		if (comp != null) {
			CellArea cell_area = table.getCellAreaHandler().find(row, col);
			if (cell_area != comp.getParent()) {
				// If the component doesn't belong to this cell area put it there
				cell_area.add(comp);
			}
			if (!comp.isVisible()) {
				comp.setVisible(true);
			}

			int sr = 0;
			int sc = 0;
			Rectangle bnds = new Rectangle();
			// While dragging, the area's start row and column are looked up in the drag arrays to
			// find which cell is shown first in the area.
			if (cellAreaHandler.DRAGGING && cellAreaHandler.drag_rows != null) {
				sr = cellAreaHandler.drag_rows[cell_area.getStartRow()];
			} else {
				sr = cell_area.getStartRow();
			}

			if (cellAreaHandler.DRAGGING && cellAreaHandler.drag_columns != null) {
				sc = cellAreaHandler.drag_columns[cell_area.getStartColumn()];
			} else {
				sc = cell_area.getStartColumn();
			}

			bnds = cellAreaHandler.getBounds(sr, sc, bnds);

			// On scrollable axes the cell position and the first cell's bounds are both adjusted
			// for the area's standard offset and cellOrigin, so the component is placed in the
			// area's own coordinates.
			int xp = x;
			int yp = y;
			if (cell_area.isHorizontalScrollable()) {
				xp = xp - (cell_area.getStandardOffsetX() - cellAreaHandler.cellOrigin.x);
				bnds.x -= cell_area.getStandardOffsetX();
			}
			if (cell_area.isVerticalScrollable()) {
				yp = yp - (cell_area.getStandardOffsetY() - cellAreaHandler.cellOrigin.y);
				bnds.y -= cell_area.getStandardOffsetY();
			}
			int px = bnds.x;
			int py = bnds.y;

			// Component border is handled here also
			int pad = table.getComponentBorderWidth();
			// The component is inset by the component border width on every side; a 80 by 20 cell
			// with pad 2 gives a 76 by 16 component starting 2 pixels in.
			comp.setBounds(xp + pad - px, yp + pad - py, width - 2 * pad, height - 2 * pad);
			comp.validate();
			forcePaintComponent(comp, g, x, y, width, height);
		} else {
			Rectangle header_rect = cell_info_bean.getDrawingArea();
			// restrict the rectangle to the drawing area of the cell
			rect.x += header_rect.x;
			rect.y += header_rect.y;
			rect.width = header_rect.width;
			rect.height = header_rect.height;

			g.clipRect(rect.x, rect.y, rect.width, rect.height);
			if (cell_renderer instanceof JCLightCellRenderer) {
				// Light renderers draw with the origin at the drawing area's top-left corner; an
				// exception from a renderer ends that cell's drawing without stopping the range
				// loop.
				g.translate(rect.x, rect.y);
				try {
					((JCLightCellRenderer) cell_renderer).draw(g, cell_info_bean, data, selected);
				} catch (Exception ex) {
				}
				g.translate(-rect.x, -rect.y);
			} else if (cell_renderer instanceof JCComponentCellRenderer) {
				Component c = ((JCComponentCellRenderer) cell_renderer).getRendererComponent(cell_info_bean, data,
						selected);
				try {
					// Component renderers are stamped through the table's cellRendererPane into
					// the drawing area rather than added to the table.
					table.cellRendererPane.paintComponent(g, c, table, rect.x, rect.y, rect.width, rect.height, true);
				} catch (Exception ex) {
				}
			}

			if (fireEvents) {
				table.fireJCPaintEvent(new JCPaintEvent(table, 1, row, col, row, col));
			}
			g.setClip(clip);
		}

		// widen the focus rectangle where no thin side is drawn
		if ((sides & 0x10) == 0) {
			// For example, a cell 80 wide whose sides lack bit 0x10 gets a focus rectangle
			// computed from a width of 81.
			width++;
		}
		if ((sides & 0x20) == 0) {
			height++;
		}
		// draw the focus indicator of the current cell
		if (table.isCurrentCell(row, col)) {
			// Indicators 2, 3 and 4 draw a double, thin or dashed rectangle; indicator 1 was shown
			// through the background, and other values draw nothing here.
			if (focusIndicator == 2) {
				drawTable3FocusRectangle(g, x, y, width, height);
			} else if (focusIndicator == 3) {
				drawThinFocusRectangle(g, x, y, width, height);
			} else if (focusIndicator == 4) {
				drawDashedFocusRectangle(g, x, y, width, height);
			}
		}
	}

	/**
	 * Called after each embedded component has been given its bounds; the default does nothing, so
	 * any extra painting of the component is left to an override.
	 */
	protected void forcePaintComponent(Component c, Graphics g, int x, int y, int width, int height) {
		// no-op by default
	}

	public void drawFrameBorder(Graphics g) {
		Color bg = table.getBackground();
		CellBorderModel border = table.getFrameBorder();
		if (border == null) {
			return;
		}
		// Each present rectangle gets a four-sided border grown by the border width on each side;
		// with width 2, a rectangle at 10,10 of size 100 by 50 is framed at 8,8 of size 104 by 54.
		// Colors derive from the table background.
		int width = table.getFrameBorderWidth();
		int double_width = 2 * width;
		// 15: border on all four sides
		if (cellAreaHandler.rowLabelRect != null) {
			border.drawBackground(g, width, 15, cellAreaHandler.rowLabelRect.x - width,
					cellAreaHandler.rowLabelRect.y - width, cellAreaHandler.rowLabelRect.width + double_width,
					cellAreaHandler.rowLabelRect.height + double_width, bg.brighter(), bg.darker(), bg);
		}
		if (cellAreaHandler.columnLabelRect != null) {
			border.drawBackground(g, width, 15, cellAreaHandler.columnLabelRect.x - width,
					cellAreaHandler.columnLabelRect.y - width, cellAreaHandler.columnLabelRect.width + double_width,
					cellAreaHandler.columnLabelRect.height + double_width, bg.brighter(), bg.darker(), bg);
		}
		if (cellAreaHandler.cellRect != null) {
			border.drawBackground(g, width, 15, cellAreaHandler.cellRect.x - width,
					cellAreaHandler.cellRect.y - width, cellAreaHandler.cellRect.width + double_width,
					cellAreaHandler.cellRect.height + double_width, bg.brighter(), bg.darker(), bg);
		}
	}

	/**
	 * Two nested rectangles 1 and 2 pixels inside the cell; for a width of 80 the outer one spans
	 * x+1 to x+78. Without a focus color the fallback is the darker foreground of the shared cell
	 * info model, as last initialized.
	 */
	public void drawTable3FocusRectangle(Graphics g, int x, int y, int width, int height) {
		Color color = table.getFocusColor();
		if (color == null) {
			color = cellAreaHandler.getTableCellInfo().getForeground().darker();
		}
		g.setColor(color);
		g.drawRect(x + 1, y + 1, width - 3, height - 3);
		g.drawRect(x + 2, y + 2, width - 5, height - 5);
	}

	public void drawThinFocusRectangle(Graphics g, int x, int y, int width, int height) {
		Color color = table.getFocusColor();
		if (color == null) {
			color = cellAreaHandler.getTableCellInfo().getForeground().darker();
		}
		g.setColor(color);
		// The same outer rectangle as the double variant, drawn alone.
		g.drawRect(x + 1, y + 1, width - 3, height - 3);
	}

	public void drawDashedFocusRectangle(Graphics g, int x, int y, int width, int height) {
		Color color = table.getFocusColor();
		if (color == null) {
			color = cellAreaHandler.getTableCellInfo().getForeground().darker();
		}

		// The Graphics must be a Graphics2D to take a stroke. The dashed stroke is transient, so
		// it is null after deserialization as well as on first use and is created here; its
		// pattern is 1 pixel on, 3 off, and the previous stroke is restored afterwards.
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(color);
		Stroke tmpStroke = g2.getStroke();

		if (this.dashedStroke == null) {
			float dash1[] = { 1.0f, 3.0f };
			dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f);
		}
		g2.setStroke(dashedStroke);

		Rectangle2D rect = new Rectangle2D.Float(x + 1, y + 1, width - 3, height - 3);
		g2.draw(rect);
		g2.setStroke(tmpStroke);
	}

	public void drawSelectionBorder(Graphics g) {
	}

	// Repaint a range of cells
	public void repaintRange(JCCellRange range) {
		repaintRange(range.start_row, range.start_column, range.end_row, range.end_column);
	}

	public void repaintRange(int start_row, int start_column, int end_row, int end_column) {
		// find the range area and repaint only those

		// resolve open end range values
		if (end_row == Integer.MAX_VALUE) {
			// Integer.MAX_VALUE marks an open end and becomes the last index; with 10 rows it
			// becomes 9.
			end_row = table.getNumRows() - 1;
		}
		if (end_column == Integer.MAX_VALUE) {
			end_column = table.getNumColumns() - 1;
		}

		// During interactive resizing the range is widened so that every span it touches is
		// repainted whole.
		if (table.spanHandler != null && table.resize_interactive) {
			JCCellRange range = table.spanHandler.getCompleteRange(start_row, start_column, end_row, end_column);
			start_row = range.start_row;
			start_column = range.start_column;
			end_row = range.end_row;
			end_column = range.end_column;
		}

		// repaint the part of the range that lies in each cell area
		int sr, sc, er, ec;
		for (int m = 0; m < cellAreaHandler.areas.size(); m++) {
			CellArea area = (CellArea) cellAreaHandler.areas.elementAt(m);
			// Areas that do not overlap the range are skipped; the rest are repainted only over
			// the overlap, so rows 0 to 20 against an area with rows 5 to 30 give rows 5 to 20.
			if (start_row > area.end_row || end_row < area.start_row) {
				continue;
			}

			if (start_column > area.end_column || end_column < area.start_column) {
				continue;
			}

			sr = Math.max(area.start_row, start_row);
			sc = Math.max(area.start_column, start_column);
			er = Math.min(area.end_row, end_row);
			ec = Math.min(area.end_column, end_column);

			Rectangle rect = cellAreaHandler.getBounds(sr, sc);
			if (rect == null) {
				rect = new Rectangle(0, 0, 0, 0);
			}
			Rectangle rect1 = cellAreaHandler.getBounds(er, ec);
			if (rect1 == null) {
				rect1 = new Rectangle(0, 0, 0, 0);
			}
			// The repaint rectangle is the union of the overlap's first and last cell bounds;
			// bounds 0,0,50,20 and 100,40,50,20 give 0,0 with size 150 by 60.
			int x = Math.min(rect.x, rect1.x);
			int y = Math.min(rect.y, rect1.y);
			int w = Math.max(rect.x + rect.width, rect1.x + rect1.width) - x;
			int h = Math.max(rect.y + rect.height, rect1.y + rect1.height) - y;
			// adjust x, y for scroll offsets
			if (area.isHorizontalScrollable()) {
				x += cellAreaHandler.cellOrigin.x;
			}

			if (area.isVerticalScrollable()) {
				y += cellAreaHandler.cellOrigin.y;
			}
			table.repaint(x, y, w, h);
		}
	}

	public void repaintCell(int row, int col) {
		repaintCell(row, col, false);
	}

	/**
	 * A cell inside a span repaints the whole span instead.
	 */
	public void repaintCell(int row, int col, boolean sourceIsCellEditor) {
		// rectangle must be translated

		// dealing with spans here
		if (table.spanHandler != null) {
			JCCellRange rl = table.spanHandler.getSpannedRange(row, col);
			if (rl != null) {
				repaintRange(rl);
				return;
			}
		}

		Rectangle rect = cellAreaHandler.getBounds(row, col);
		CellArea area = cellAreaHandler.find(row, col);
		if (area == null || rect == null) {
			return;
		}
		// Offsets returned from bounds are real coordinates,
		// therefore must consider scrollable offsets
		if (area.isHorizontalScrollable()) {
			rect.x += cellAreaHandler.cellOrigin.x;
		}

		if (area.isVerticalScrollable()) {
			rect.y += cellAreaHandler.cellOrigin.y;
		}

		// paint the cell into the stored image as well
		if (sourceIsCellEditor && table.store_image_enabled && table.store_image != null) {
			// When a cell editor is the source and a stored image exists, the cell is also painted
			// into that image using the same area-type translation as paintArea, before the table
			// region is repainted.
			Graphics g = table.store_image.getGraphics();

			int xticks = 0;
			int yticks = 0;

			if (area.getType() == 0) {
				xticks = table.cellAreaHandler.cellOrigin.x;
				yticks = table.cellAreaHandler.cellOrigin.y;
			} else if (area.getType() == 3 || area.getType() == 6) {
				yticks = table.cellAreaHandler.cellOrigin.y;
			} else if (area.getType() == 1 || area.getType() == 2) {
				xticks = table.cellAreaHandler.cellOrigin.x;
			}

			g.translate(xticks, yticks);
			paintCell(g, row, col, false);
			g.translate(-xticks, -yticks);
		}
		table.repaint(rect.x, rect.y, rect.width, rect.height);
	}

}
