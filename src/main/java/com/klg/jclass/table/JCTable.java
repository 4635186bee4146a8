/*
 * A Swing component that draws a grid of cells from a data view and keeps every row height and
 * column width in a cell layout. A setter records its value and calls requestChange. That raises
 * recalc_required for size-affecting flags and needs_layout for all flags, then revalidates and
 * repaints. doLayout, the size queries and paintComponent then call recalc, which measures each
 * row and column into the cell layout. The table layout then places the areas and scrollbars, and
 * the cell area renderer paints. Styles and sizes live in JCSeries tables keyed by row and column,
 * where -1 is the label row or column. Listener vectors are created on first add, and each fire
 * method walks a copy of its vector.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * A table component. It shows the rows and columns of a data source (TableDataModel) through
 * a data view, with row and column labels, frozen rows and columns, spanned cells, scrollbars,
 * selection, sorting, interactive resizing and in-place editing.
 * <p>
 * The table holds the data, styles and state; the work is done by its helpers: TableLayout
 * places the cell areas and scrollbars, CellAreaRenderer paints the cells, JCCellLayout keeps
 * row and column positions, AdjustmentHandler scrolls, the edit/traverse handler moves the
 * current cell and runs editors, JCSelection keeps the selection, SpanHandler the spans and
 * Sort sorts. Painting is guarded by the licence check in Redir: without a valid licence the
 * table paints Redir's messages instead of its cells.
 */
public class JCTable extends JComponent implements PropertyChangeListener {

    // ---- change flags for requestChange
    /** Labels or styles changed. */
    public static final int CHANGE_STYLE = 2;
    /** The frame border changed. */
    public static final int CHANGE_FRAME = 4;
    /** The layout of the areas or scrollbars changed. */
    public static final int CHANGE_LAYOUT = 8;
    /** Row sizes or the number of rows changed. */
    public static final int CHANGE_ROWS = 16;
    /** Column sizes or the number of columns changed. */
    public static final int CHANGE_COLUMNS = 32;

    // ---- actions (see addAction and getAction)
    public static final int NO_ACTION = 0;
    /**
     * Returned by getAction for a mouse event with neither shift nor control held and no matching
     * initiator.
     */
    public static final int SELECT_ACTION = 2;
    public static final int EXTEND_ACTION = 3;
    public static final int ADD_ACTION = 4;
    public static final int COPY_ACTION = 6;
    public static final int PASTE_ACTION = 7;

    // ---- data
    protected DataViewModel dataView;
    /**
     * Filled by recalc with pixel heights and widths, set as runs of equal neighbours. Index -1
     * holds the label row height and the label column width.
     */
    protected CellLayoutModel cellLayout;
    protected SpanHandler spanHandler;
    /**
     * Holds the cell origin that setDataSource resets to (0,0), gives access to the cell area
     * renderer, and maps table points to rows and columns for XYToCell and YtoRow.
     */
    protected CellAreaHandler cellAreaHandler;
    /**
     * Its needs_layout flag is set by requestChange, recalc and getPreferredSize. paintComponent
     * clears it before laying out.
     */
    protected TableLayout tableLayout;
    protected AdjustmentHandler adjustmentHandler;
    /**
     * Supplies the edit/traverse handler and the component model; it may return no handler, so
     * callers check for null.
     */
    protected FocusModel focusManager;
    protected KeyHandler keyHandler;
    protected MouseHandler mouseHandler;
    protected JCSelection selectionModel;
    /**
     * Added as a child, but doLayout keeps it at zero bounds, so it takes no space among the
     * cells.
     */
    protected CellRendererPane cellRendererPane;
    /**
     * Both scrollbars start hidden. The table layout decides when they show, and one adjustment
     * handler listens to both.
     */
    protected JScrollBar horizSB;
    protected JScrollBar vertSB;

    // ---- styles and sizes
    protected JCSeries styles = new JCSeries();
    protected CellStyleModel defaultCellStyle;
    protected CellStyleModel defaultLabelStyle;
    /**
     * Row and column sizes are stored with 0 in the row slot and the row or column index in the
     * column slot. That is why positionValues reads start_column for both series.
     */
    protected JCSeries rowSizes = new JCSeries();
    protected JCSeries columnSizes = new JCSeries();
    /**
     * One bit per data row or column; negative indices are not looked up, because isRowHidden and
     * isColumnHidden test for >= 0 first.
     */
    protected BitSet hiddenRows = new BitSet();
    protected BitSet hiddenColumns = new BitSet();
    /**
     * Kept by addToMoveables without duplicates; passing a previous object replaces it.
     */
    protected Vector moveables = new Vector();
    /**
     * Each element is an Object[] of {initiator, Integer action}. getAction searches from the end,
     * so the most recent matching entry wins.
     */
    protected Vector actions = new Vector();

    // ---- properties
    protected CellBorderModel frameBorder = new JCCellBorder(JCCellBorder.BORDER_IN);
    protected int frame_border_width = 2;
    protected int cell_border_width = 1;
    protected int component_border_width = 1;
    protected boolean row_label_display = true;
    protected boolean column_label_display = true;
    protected int row_label_offset = 0;
    protected int column_label_offset = 0;
    protected int row_label_placement = 2;
    protected int column_label_placement = 1;
    protected int frozen_rows = 0;
    protected int frozen_columns = 0;
    protected int frozen_row_placement = 1;
    protected int frozen_column_placement = 2;
    protected int hsb_display = 0;
    protected int vsb_display = 0;
    protected int hsb_attach = 0;
    protected int vsb_attach = 0;
    protected int hsb_offset = 0;
    protected int vsb_offset = 0;
    protected int hsb_position = 0;
    protected int vsb_position = 0;
    protected int hsb_track = 0;
    protected int vsb_track = 0;
    protected int hsb_track_row = 0;
    protected int vsb_track_column = 0;
    protected int jump_scroll = 0;
    protected Dimension track_size;
    protected Color track_background;
    protected Color track_foreground;
    protected int visible_rows = 0;
    protected int visible_columns = 0;
    protected int edit_height_policy = 0;
    protected int edit_width_policy = 0;
    /**
     * Starts at 2, the double box in the list at getFocusIndicator.
     */
    protected int focus_indicator = 2;
    protected Color focus_color;
    protected Color selected_background;
    protected Color selected_foreground;
    /**
     * When true, setRowSelection, addRowSelection and selectAll start their ranges at -1 so the
     * labels are included; otherwise they start at 0.
     */
    protected boolean select_include_labels = true;
    /** Where the user may grab an edge to resize: 0 labels, 1 cells, 2 labels and cells. */
    protected int allow_resize_by = 0;
    /** What may be resized: 0 nothing, 1 rows, 2 or 4 columns, 3 or -998 both. */
    protected int allow_cell_resize = -998;
    protected boolean resize_interactive = false;
    protected boolean resize_even = false;
    protected boolean auto_edit = false;
    protected boolean traverse_cycle = true;
    protected boolean popup_menu_enabled = false;
    protected boolean track_cursor = true;
    protected boolean ignore_container_size = true;
    /**
     * Gates revalidate and repaint in requestChange, the repaint(x, y, w, h) overload and
     * single-cell repaints in dataChanged and setCurrentCell; layout and measuring flags are still
     * recorded while it is off.
     */
    protected boolean repaint_enabled = true;
    /**
     * Starts true so the first recalc measures everything. recalc clears it, and requestChange
     * sets it again for row, column or style changes.
     */
    protected boolean recalc_required = true;
    protected boolean store_image_enabled = false;
    protected transient Image store_image;

    // ---- state
    protected int current_row = -999;
    protected int current_column = -999;
    /**
     * Returned by getTopRow only while set_top_row is true or before a cell area exists; otherwise
     * the row is read from what is on screen.
     */
    protected int top_row = 0;
    protected int left_column = 0;
    /**
     * Raised by setTopRow when it cannot scroll at once, so getTopRow keeps answering the
     * requested row instead of the visible one.
     */
    protected boolean set_top_row = false;
    protected boolean set_left_column = false;
    /**
     * -999 means not sorted; setDataSource resets both fields.
     */
    protected int sort_column = -999;
    protected int sort_direction = -999;

    // ---- listeners (null while there are none)
    protected Vector selectListeners;
    protected Vector traverseListeners;
    protected Vector editCellListeners;
    protected Vector scrollListeners;
    protected Vector paintListeners;
    protected Vector cellDisplayListeners;
    protected Vector sortListeners;
    protected Vector resizeCellListeners;
    protected Vector resizeCellMotionListeners;

    /**
     * An empty table: no data source, labels shown, selection of one range.
     */
    public JCTable() {
        // Delegates with a null source, so the data view is created empty and setDataSource on it
        // is skipped.
        this(null);
    }

    /**
     * A table showing the data source.
     */
    public JCTable(TableDataModel dataSource) {
        // With no layout manager, children are placed only by doLayout through the table layout.
        setLayout(null);
        setOpaque(true);
        setFocusable(true);
        setBackground(Color.lightGray);

        defaultCellStyle = createCellStyle();
        // The label style starts as a copy of the cell style. It then gets its own grey
        // background, a raised border, and no editing or traversal, so labels cannot become the
        // current cell.
        defaultLabelStyle = new JCCellStyle(defaultCellStyle);
        defaultLabelStyle.setBackground(new Color(0xc0, 0xc0, 0xc0));
        defaultLabelStyle.setCellBorder(new JCCellBorder(JCCellBorder.BORDER_OUT));
        defaultLabelStyle.setEditable(false);
        defaultLabelStyle.setTraversable(false);
        // These two entries are the fallbacks that getCellStyle finds for data cells and for
        // labels.
        styles.setValue(-998, -998, defaultCellStyle);
        styles.setValue(-1, -1, defaultLabelStyle);
        // Any property change on either default style reaches propertyChange, which asks for a
        // full remeasure through CHANGE_STYLE.
        defaultCellStyle.addPropertyChangeListener(this);
        defaultLabelStyle.addPropertyChangeListener(this);

        // The cell layout and span handler are made before anything that lays out or paints, since
        // both are read during measuring and hit tests.
        cellLayout = new JCCellLayout();
        cellLayout.setTable(this);
        spanHandler = new SpanHandler();
        spanHandler.setTable(this);

        horizSB = new JScrollBar(JScrollBar.HORIZONTAL);
        vertSB = new JScrollBar(JScrollBar.VERTICAL);
        horizSB.setVisible(false);
        vertSB.setVisible(false);
        add(horizSB);
        add(vertSB);

        // The table layout is built on the cell area handler, so the handler must exist first.
        cellAreaHandler = new CellAreaHandler(this);
        tableLayout = new TableLayout(cellAreaHandler);
        cellRendererPane = new CellRendererPane();
        add(cellRendererPane);

        // One handler serves both scrollbars; it is registered after they exist and before any
        // data arrives.
        adjustmentHandler = new AdjustmentHandler(this);
        horizSB.addAdjustmentListener(adjustmentHandler);
        vertSB.addAdjustmentListener(adjustmentHandler);

        selectionModel = new JCSelection(this);
        // The focus manager must exist before setDataSource, which asks it for the edit/traverse
        // handler.
        focusManager = new SwingFocusManager(this);
        keyHandler = new KeyHandler(this);
        addKeyListener(keyHandler);
        mouseHandler = new MouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // Created last. Until this line, getNumRows and getNumColumns answer 0, so anything
        // measured earlier sees an empty table.
        dataView = new TableDataView(this);
        if (dataSource != null) {
            // Calls the view directly rather than the table's setDataSource, since there is no
            // selection, edit or scroll position to reset yet.
            dataView.setDataSource(dataSource);
        }
    }

    // ===================================================================== data

    public TableDataModel getDataSource() {
        return dataView.getDataSource();
    }

    /**
     * Shows another data source; the selection, sort order and current cell are reset.
     */
    public void setDataSource(TableDataModel dataSource) {
        // Any edit in progress is dropped before the source changes, because its row and column
        // belong to the old data.
        if (getEditTraverseHandler() != null) {
            getEditTraverseHandler().cancel(true);
        }
        selectionModel.clearSelection();
        dataView.setDataSource(dataSource);
        // Current cell, sort state and top-left row and column all return to their starting
        // values, since indices from the old source mean nothing in the new one.
        current_row = -999;
        current_column = -999;
        sort_column = -999;
        sort_direction = -999;
        top_row = 0;
        left_column = 0;
        // Moves the scroll origin back to the top-left corner.
        cellAreaHandler.cellOrigin.setLocation(0, 0);
        // Both flags are given so recalc measures every row and column of the new source.
        requestChange(CHANGE_ROWS | CHANGE_COLUMNS);
    }

    public DataViewModel getDataView() {
        return dataView;
    }

    /**
     * The null check covers calls made during construction, before the data view exists.
     */
    public int getNumRows() {
        return dataView != null ? dataView.getNumRows() : 0;
    }

    public int getNumColumns() {
        return dataView != null ? dataView.getNumColumns() : 0;
    }

    /**
     * Called by the data view for every change in the data: the table is measured again and
     * repainted, and a current cell that no longer exists is dropped.
     */
    public void dataChanged(JCTableDataEvent event) {
        // Deleting rows or columns can leave the current cell past the end. For example, with 10
        // rows and current row 9, removing 2 rows gives 9 >= 8, so the edit is cancelled and the
        // current cell cleared.
        if (current_row >= getNumRows() || current_column >= getNumColumns()) {
            if (getEditTraverseHandler() != null) {
                getEditTraverseHandler().cancel(true);
            }
            current_row = -999;
            current_column = -999;
        }
        int cmd = event.getCommand();
        // When no VARIABLE size is set, a new value cannot change any row height or column width,
        // so only that cell is repainted and nothing is measured again.
        if (cmd == JCTableDataEvent.CHANGE_VALUE && !hasVariableSizes()) {
            if (repaint_enabled) {
                cellAreaHandler.getCellAreaRenderer().repaintCell(event.getRow(), event.getColumn());
            }
            return;
        }
        // Any other change, or a value change while some size is VARIABLE, can alter sizes, so the
        // whole table is measured again.
        requestChange(CHANGE_ROWS | CHANGE_COLUMNS);
    }

    // ===================================================================== layout and painting

    public CellLayoutModel getCellLayout() {
        return cellLayout;
    }

    public CellAreaHandler getCellAreaHandler() {
        return cellAreaHandler;
    }

    /**
     * Asks for the table to be measured (rows 16, columns 32), laid out again and repainted.
     */
    public void requestChange(int flags) {
        // Only row, column and style changes force a new measurement. For example, flags 8
        // (CHANGE_LAYOUT) give 8 & 50 = 0, so only layout is redone; flags 16 give 16, so recalc
        // runs.
        if ((flags & (CHANGE_ROWS | CHANGE_COLUMNS | CHANGE_STYLE)) != 0) {
            recalc_required = true;
        }
        // Set even while repaint is disabled, so the pending layout is done on the next paint
        // after repaint is enabled again.
        tableLayout.needs_layout = true;
        if (repaint_enabled) {
            revalidate();
            repaint();
        }
    }

    public void setRecalcRequired(boolean b) {
        recalc_required = b;
    }

    public boolean isRepaintEnabled() {
        return repaint_enabled;
    }

    /**
     * Turning repaint off stops layout and painting while many changes are made; turning it back
     * on lays out and repaints once.
     */
    public void setRepaintEnabled(boolean b) {
        // Re-enabling requests rows and columns, so everything changed while repaint was off is
        // measured and painted once; disabling requests nothing.
        repaint_enabled = b;
        if (b) {
            requestChange(CHANGE_ROWS | CHANGE_COLUMNS);
        }
    }

    public boolean isTracking() {
        return adjustmentHandler != null && adjustmentHandler.isTracking();
    }

    /**
     * Measures every row and column (if needed) and places the areas and scrollbars.
     */
    public void layoutAreas() {
        // Sizes must be current before the areas are placed, so recalc runs first; it returns at
        // once when nothing changed.
        recalc();
        tableLayout.layoutAreas();
    }

    public void doLayout() {
        layoutAreas();
        // The renderer pane is kept at zero size after each layout.
        cellRendererPane.setBounds(0, 0, 0, 0);
    }

    public Dimension getPreferredSize() {
        // An explicit preferred size is returned without measuring any cell.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        recalc();
        tableLayout.needs_layout = true;
        Dimension d = tableLayout.getPreferredSize();
        // the preferred-size pass laid the areas out for unlimited space; lay out again for the
        // real size
        tableLayout.needs_layout = true;
        // Before the component is shown its width or height is 0, so the real layout is left to
        // paintComponent through the raised flag.
        if (getWidth() > 0 && getHeight() > 0) {
            tableLayout.layoutAreas();
        }
        return d;
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        // Sizes are brought up to date before the table layout computes the minimum.
        recalc();
        return tableLayout.getMinimumSize();
    }

    /**
     * Computes the height of every row and the width of every column from the sizes set and
     * the contents, into the cell layout.
     */
    public void recalc() {
        // Returns at once unless requestChange, setRecalcRequired or the initial value asked for a
        // new measurement.
        if (!recalc_required) {
            return;
        }
        // Cleared before measuring, so a measurement asked for during the loop is not lost.
        recalc_required = false;
        int nr = getNumRows();
        int nc = getNumColumns();
        cellLayout.resetRows();
        cellLayout.resetColumns();
        // A hidden label row or label column gets size 0 instead of a measured size.
        cellLayout.setHeight(-1, column_label_display ? computeRowHeight(-1) : 0);
        cellLayout.setWidth(-1, row_label_display ? computeColumnWidth(-1) : 0);
        // equal neighbours are set as one run, so the layout keeps one entry per run
        int start = 0;
        int size = 0;
        // Example: heights 20, 20, 30. At r=2, 30 differs from 20, so rows 0..1 get 20 and a run
        // starts at 2; after the loop, row 2 gets 30.
        for (int r = 0; r < nr; r++) {
            int h = computeRowHeight(r);
            if (r > 0 && h != size) {
                cellLayout.setHeight(start, r - 1, size);
                start = r;
            }
            size = h;
        }
        // With no rows there is no open run, so nothing is set.
        if (nr > 0) {
            cellLayout.setHeight(start, nr - 1, size);
        }
        start = 0;
        // size still holds the last row height here, but the c > 0 test means it is overwritten at
        // column 0 before any comparison.
        for (int c = 0; c < nc; c++) {
            int w = computeColumnWidth(c);
            if (c > 0 && w != size) {
                cellLayout.setWidth(start, c - 1, size);
                start = c;
            }
            size = w;
        }
        if (nc > 0) {
            cellLayout.setWidth(start, nc - 1, size);
        }
        // Fresh sizes require a new layout of the areas.
        tableLayout.needs_layout = true;
    }

    /**
     * True if any stored row or column size is VARIABLE. dataChanged uses this to choose between
     * repainting one cell and measuring everything again.
     */
    protected boolean hasVariableSizes() {
        List l = rowSizes.getSeriesValues();
        l.addAll(columnSizes.getSeriesValues());
        for (int i = 0; i < l.size(); i++) {
            Object v = ((CellRangeValue) l.get(i)).value;
            if (v instanceof CellSize && ((CellSize) v).getPixelValue() == CellSize.VARIABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A style with no font is measured with a plain 12-point Dialog font.
     */
    protected FontMetrics metricsFor(CellStyleModel style) {
        Font f = style.getFont();
        return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * The pixel height of a row from its size: lines of text, pixels, or (VARIABLE) the
     * tallest value in the row.
     */
    protected int computeRowHeight(int row) {
        // Hidden data rows take no height; the label row (-1) is never treated as hidden.
        if (row >= 0 && isRowHidden(row)) {
            return 0;
        }
        CellSize cs = getRowCellSize(row);
        // The font and insets of the row's column-0 style stand for the whole row.
        CellStyleModel style = getCellStyle(row, 0);
        // Border and insets padding added to measured heights. For example, border width 1 with
        // insets top 2 and bottom 2 gives 2 + 4 = 6.
        int extra = 2 * cell_border_width + style.getCellInsets().top + style.getCellInsets().bottom;
        int h;
        if (cs.isCharSize()) {
            // At least one line is used. For example, 2 lines at font height 15 with extra 6 give
            // 36 pixels.
            h = Math.max(1, cs.getCharValue()) * metricsFor(style).getHeight() + extra;
        } else if (cs.getPixelValue() == CellSize.VARIABLE) {
            h = metricsFor(style).getHeight();
            int nc = getNumColumns();
            // Data rows include the row label at column -1; the label row starts at column 0, so
            // the corner cell is not measured. The height is never below one line of the row's
            // font.
            for (int c = row == -1 ? 0 : -1; c < nc; c++) {
                Dimension d = preferredCellSize(row, c);
                if (d != null) {
                    h = Math.max(h, d.height);
                }
            }
            h += extra;
        } else if (cs.getPixelValue() == CellSize.AS_IS || cs.getPixelValue() == CellSize.NOVALUE) {
            // A size with no explicit value gets one line of text plus padding.
            h = metricsFor(style).getHeight() + extra;
        } else {
            // An explicit pixel height is used as given, without padding added.
            h = cs.getPixelValue();
        }
        return cs.limit(h);
    }

    /**
     * The pixel width of a column from its size: characters, pixels, or (VARIABLE) the widest
     * value in the column.
     */
    protected int computeColumnWidth(int column) {
        // Hidden data columns take no width; the label column is never hidden.
        if (column >= 0 && isColumnHidden(column)) {
            return 0;
        }
        CellSize cs = getColumnCellSize(column);
        CellStyleModel style = getCellStyle(0, column);
        int extra = 2 * cell_border_width + style.getCellInsets().left + style.getCellInsets().right;
        int w;
        if (cs.isCharSize()) {
            // Width in characters uses the width of 'N'. For example, 10 characters at 8 pixels
            // with extra 6 give 86.
            w = cs.getCharValue() * metricsFor(style).charWidth('N') + extra;
        } else if (cs.getPixelValue() == CellSize.VARIABLE) {
            w = 0;
            int nr = getNumRows();
            // Data columns include the column label at row -1; the label column starts at row 0.
            // The result is at least one 'N' wide before padding is added.
            for (int r = column == -1 ? 0 : -1; r < nr; r++) {
                Dimension d = preferredCellSize(r, column);
                if (d != null) {
                    w = Math.max(w, d.width);
                }
            }
            w = Math.max(w, metricsFor(style).charWidth('N')) + extra;
        } else if (cs.getPixelValue() == CellSize.AS_IS || cs.getPixelValue() == CellSize.NOVALUE) {
            // A column with no explicit size is ten 'N' widths plus padding.
            w = 10 * metricsFor(style).charWidth('N') + extra;
        } else {
            w = cs.getPixelValue();
        }
        return cs.limit(w);
    }

    /**
     * Created on first use from a 1x1 image, so light renderers can be measured before the table
     * is on screen.
     */
    private transient Graphics measureGraphics;

    /**
     * The size the cell's renderer asks for its value, or null.
     */
    protected Dimension preferredCellSize(int row, int column) {
        // Labels that are not displayed contribute no size to their row or column.
        if ((row == -1 && !column_label_display) || (column == -1 && !row_label_display)) {
            return null;
        }
        Object data = dataView.getObject(row, column);
        if (data == null) {
            return null;
        }
        if (measureGraphics == null) {
            measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        }
        // A fresh cell info per call, filled with this table, the value and its position.
        TableCellInfoModel info = new JCTableCellInfo();
        info.initialize(this, data, row, column);
        JCCellRenderer r = dataView.getCellRenderer(row, column, data);
        CellStyleModel style = getCellStyle(row, column);
        // The cell's style font is set before measuring so the renderer sees the same font it
        // paints with.
        measureGraphics.setFont(style.getFont());
        // Light renderers measure on the graphics; component renderers report their component's
        // preferred size. Any other renderer yields null, which the compute methods skip.
        if (r instanceof JCLightCellRenderer) {
            return ((JCLightCellRenderer) r).getPreferredSize(measureGraphics, info, data);
        } else if (r instanceof JCComponentCellRenderer) {
            Component c = ((JCComponentCellRenderer) r).getRendererComponent(info, data, false);
            return c != null ? c.getPreferredSize() : null;
        }
        return null;
    }

    /**
     * Paints the cells through the cell area renderer. Without a valid licence, the licence
     * messages are painted instead.
     */
    protected void paintComponent(Graphics g) {
        // The whole component is cleared first, so both the message and the cell paths start from
        // the background colour.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // The licence test comes before any measuring, so without a valid licence no cell is
        // measured or painted.
        if (!Redir.isValid()) {
            paintLicenseMessage(g);
            return;
        }
        recalc();
        // Layout runs only when flagged, and the flag is cleared first.
        if (tableLayout.needs_layout) {
            tableLayout.needs_layout = false;
            tableLayout.layoutAreas();
        }
        cellAreaHandler.getCellAreaRenderer().paintComponent(g);
    }

    /**
     * Paints Redir's messages, one per line, from the top-left corner.
     */
    protected void paintLicenseMessage(Graphics g) {
        // Null entries are skipped without using a line. The first baseline sits at 10 plus the
        // ascent, so the text's top starts 10 pixels down.
        String[] msgs = Redir.getLicenseExceptionMessage();
        g.setFont(new Font("Dialog", Font.BOLD, 12));
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.red);
        int y = 10 + fm.getAscent();
        for (int i = 0; msgs != null && i < msgs.length; i++) {
            if (msgs[i] != null) {
                g.drawString(msgs[i], 10, y);
                y += fm.getHeight();
            }
        }
    }

    /**
     * Region repaints through this overload are dropped while repaint is disabled.
     */
    public void repaint(int x, int y, int w, int h) {
        if (repaint_enabled) {
            super.repaint(x, y, w, h);
        }
    }

    // ===================================================================== styles

    /**
     * A new style for this table, made from the default style.
     */
    public CellStyleModel createCellStyle() {
        // Each new style copies the current default style.
        return new JCCellStyle(defaultCellStyle);
    }

    public CellStyleModel getDefaultCellStyle() {
        return defaultCellStyle;
    }

    /**
     * The style of the cell; -1 addresses the labels.
     */
    public CellStyleModel getCellStyle(int row, int column) {
        Object o = styles.getValue(row, column);
        // Anything that is not a style, including no entry, falls back to the default cell style.
        return o instanceof CellStyleModel ? (CellStyleModel) o : defaultCellStyle;
    }

    /**
     * Sets the style of a cell; -998 means every row or column, -997 every row or column but
     * the labels.
     */
    public void setCellStyle(int row, int column, CellStyleModel style) {
        styles.setValue(row, column, style);
        if (style != null) {
            // Listening means later edits to the style object itself trigger a remeasure through
            // propertyChange.
            style.addPropertyChangeListener(this);
        }
        requestChange(CHANGE_STYLE);
    }

    public void setCellStyle(JCCellRange range, CellStyleModel style) {
        styles.setValue(range, style);
        if (style != null) {
            style.addPropertyChangeListener(this);
        }
        requestChange(CHANGE_STYLE);
    }

    /**
     * A style used by this cell alone, so it can be changed without changing other cells.
     */
    public CellStyleModel getUniqueCellStyle(int row, int column) {
        // The current style is kept only if it covers exactly one range equal to this cell. For
        // example, a style set on rows 0 to 4 of column 2 fails the test, so a copy is stored for
        // this cell; the next call finds the copy unique.
        CellStyleModel current = getCellStyle(row, column);
        Collection ranges = styles.getCellRanges(current);
        boolean unique = ranges.size() == 1;
        if (unique) {
            JCCellRange r = (JCCellRange) ranges.iterator().next();
            unique = r.start_row == row && r.end_row == row && r.start_column == column && r.end_column == column;
        }
        if (unique) {
            return current;
        }
        CellStyleModel s = new JCCellStyle(current);
        setCellStyle(row, column, s);
        return s;
    }

    /**
     * The styles set, each with the range of cells it applies to (CellRangeValue).
     */
    public List getCellStyleValues() {
        return styles.getSeriesValues();
    }

    /**
     * Any property change from a style this table listens to remeasures and repaints the table.
     */
    public void propertyChange(PropertyChangeEvent e) {
        requestChange(CHANGE_STYLE);
    }

    public Color getSelectedBackground() { return selected_background; }
    public Color getSelectedForeground() { return selected_foreground; }

    public void setFont(Font f) {
        super.setFont(f);
        // The new font becomes the default cell style's font, so every cell without its own font
        // follows it.
        if (defaultCellStyle != null && f != null) {
            defaultCellStyle.setFont(f);
        }
    }

    // ===================================================================== sizes

    public CellSize getRowCellSize(int row) {
        Object o = rowSizes.getValue(0, row);
        // A row with no stored size gets CellSize(1).
        return o instanceof CellSize ? (CellSize) o : new CellSize(1);
    }

    /**
     * Sets the size of a row (-998 all rows, -997 all but the label row, -1 the label row).
     */
    public void setRowCellSize(int row, CellSize size) {
        rowSizes.setValue(0, row, size);
        requestChange(CHANGE_ROWS);
    }

    public CellSize getColumnCellSize(int column) {
        Object o = columnSizes.getValue(0, column);
        if (o instanceof CellSize) {
            return (CellSize) o;
        }
        // With no stored size, the label column uses minimum 0, no maximum and VARIABLE, so it
        // fits its widest label; other columns get CellSize(10).
        return column == -1 ? new CellSize(0, Integer.MAX_VALUE, CellSize.VARIABLE) : new CellSize(10);
    }

    /**
     * Sets the size of a column (-998 all columns, -997 all but the label column, -1 the label
     * column).
     */
    public void setColumnCellSize(int column, CellSize size) {
        columnSizes.setValue(0, column, size);
        requestChange(CHANGE_COLUMNS);
    }

    /**
     * Turns stored ranges back into positions. A range from -1 to the end is reported as -998, one
     * from 0 to the end as -997, and any other range by its first index.
     */
    protected List positionValues(JCSeries series) {
        List l = series.getSeriesValues();
        List out = new ArrayList();
        for (int i = 0; i < l.size(); i++) {
            CellRangeValue v = (CellRangeValue) l.get(i);
            int pos = v.start_column;
            if (v.start_column == -1 && v.end_column == Integer.MAX_VALUE) {
                pos = -998;
            } else if (v.start_column == 0 && v.end_column == Integer.MAX_VALUE) {
                pos = -997;
            }
            out.add(new PositionCellSize(pos, (CellSize) v.value));
        }
        return out;
    }

    /** The row sizes set, as PositionCellSize. */
    public List getRowHeightValues() {
        return positionValues(rowSizes);
    }

    /** The column sizes set, as PositionCellSize. */
    public List getColumnWidthValues() {
        return positionValues(columnSizes);
    }

    /**
     * The pixel width set for the column (CellSize.VARIABLE, CellSize.AS_IS or pixels); a width
     * given in characters is reported in pixels.
     */
    public int getPixelWidth(int column) {
        // A size in characters is answered with the measured pixel width, and NOVALUE is answered
        // as AS_IS.
        CellSize cs = getColumnCellSize(column);
        if (cs.isCharSize()) {
            return getColumnPixelWidth(column);
        }
        return cs.getPixelValue() == CellSize.NOVALUE ? CellSize.AS_IS : cs.getPixelValue();
    }

    public void setPixelWidth(int column, int width) {
        CellSize old = getColumnCellSize(column);
        // Pixel sizes keep their old minimum and maximum. A size in characters has no pixel limits
        // to keep, so it gets 0 to Integer.MAX_VALUE.
        setColumnCellSize(column, new CellSize(old.isCharSize() ? 0 : old.getMinPixel(),
                                               old.isCharSize() ? Integer.MAX_VALUE : old.getMaxPixel(), width));
    }

    public int getPixelHeight(int row) {
        CellSize cs = getRowCellSize(row);
        if (cs.isCharSize()) {
            return getRowPixelHeight(row);
        }
        // Same reporting rules as getPixelWidth, for rows.
        return cs.getPixelValue() == CellSize.NOVALUE ? CellSize.AS_IS : cs.getPixelValue();
    }

    public void setPixelHeight(int row, int height) {
        CellSize old = getRowCellSize(row);
        setRowCellSize(row, new CellSize(old.isCharSize() ? 0 : old.getMinPixel(),
                                         old.isCharSize() ? Integer.MAX_VALUE : old.getMaxPixel(), height));
    }

    /**
     * Limits the height of a row (-998 all rows, -997 all but the label row).
     */
    public void setMaxHeight(int row, int height) {
        // Keeps the row's other size settings and changes only the maximum pixel height.
        setRowCellSize(row, getRowCellSize(row).withMaxPixel(height));
    }

    /** The column's width on screen. */
    public int getColumnPixelWidth(int column) {
        // Remeasures first if needed, so the width reflects every change made so far.
        recalc();
        return cellLayout.getWidth(column);
    }

    /** The row's height on screen. */
    public int getRowPixelHeight(int row) {
        recalc();
        return cellLayout.getHeight(row);
    }

    public int getMinWidth(int column) {
        // Never below two cell borders plus one pixel. For example, a border of 1 gives at least
        // 3, whatever smaller minimum the size holds.
        return Math.max(getColumnCellSize(column).getMinPixel(), 2 * cell_border_width + 1);
    }

    public int getMinHeight(int row) {
        return Math.max(getRowCellSize(row).getMinPixel(), 2 * cell_border_width + 1);
    }

    public boolean isColumnHidden(int column) {
        return column >= 0 && hiddenColumns.get(column);
    }

    public void setColumnHidden(int column, boolean hidden) {
        // Only data columns can be hidden; labels and special positions are ignored.
        if (column < 0) {
            return;
        }
        hiddenColumns.set(column, hidden);
        requestChange(CHANGE_COLUMNS);
    }

    public boolean isRowHidden(int row) {
        return row >= 0 && hiddenRows.get(row);
    }

    // ===================================================================== spans

    public JCCellRange getSpannedRange(int row, int column) {
        return spanHandler.getSpannedRange(row, column);
    }

    public Collection getSpannedRanges() {
        return spanHandler.getSpannedRanges();
    }

    public void setSpannedRanges(Collection ranges) {
        spanHandler.setSpannedRanges(ranges);
        // Spans change which cells are merged, so sizes are measured again.
        requestChange(CHANGE_STYLE);
    }

    // ===================================================================== cell components

    public ComponentModel getComponentModel() {
        return focusManager.getComponentModel();
    }

    /**
     * The component placed in the cell, or null.
     */
    public Component getComponent(int row, int column) {
        ComponentModel cm = getComponentModel();
        // Answers null when there is no component model.
        return cm != null ? cm.getComponent(row, column) : null;
    }

    /**
     * Keeps an object that must follow rows and columns when they move, in place of the old one.
     */
    public void addToMoveables(Object o, Object previous) {
        // The previous object is removed first, then the new one is added only if absent, so the
        // vector holds no duplicates.
        if (previous != null) {
            moveables.removeElement(previous);
        }
        if (o != null && !moveables.contains(o)) {
            moveables.addElement(o);
        }
    }

    // ===================================================================== focus, traversal, editing

    public FocusModel getFocusManager() {
        return focusManager;
    }

    public EditTraverseHandler getEditTraverseHandler() {
        return focusManager != null ? focusManager.getEditTraverseHandler() : null;
    }

    public int getCurrentRow() { return current_row; }
    public int getCurrentColumn() { return current_column; }

    public void setCurrentCell(int row, int column) {
        // No bounds check or event; only the old and new data cells (both indices >= 0) are
        // repainted.
        int or = current_row, oc = current_column;
        current_row = row;
        current_column = column;
        if (or >= 0 && oc >= 0) {
            cellAreaHandler.getCellAreaRenderer().repaintCell(or, oc);
        }
        if (row >= 0 && column >= 0) {
            cellAreaHandler.getCellAreaRenderer().repaintCell(row, column);
        }
    }

    public boolean isCurrentCell(int row, int column) {
        if (row == current_row && column == current_column) {
            return true;
        }
        // A cell inside a span also counts as current when the span's top-left cell is current.
        // For example, with span (2,3)-(4,5) and current cell (2,3), cell (3,4) is current.
        JCCellRange span = spanHandler.getSpannedRange(row, column);
        return span != null && span.start_row == current_row && span.start_column == current_column;
    }

    public boolean isTraversable(int row, int column) {
        // Only data cells in range, in a shown row and column, with a traversable style qualify;
        // labels fail the >= 0 test.
        return row >= 0 && column >= 0 && row < getNumRows() && column < getNumColumns()
            && !isRowHidden(row) && !isColumnHidden(column) && getCellStyle(row, column).isTraversable();
    }

    /**
     * Moves the current cell, optionally starting an edit there.
     */
    public boolean traverse(int row, int column, boolean extend_selection, boolean start_edit) {
        // A pending edit is committed first; if the editor refuses its value, the move does not
        // happen and false is returned.
        if (!commitEdit(true)) {
            return false;
        }
        return getEditTraverseHandler().traverse(row, column, extend_selection, null,
                                                 JCTraverseCellEvent.TO_CELL, start_edit);
    }

    /**
     * Ends the edit in progress, storing the value; false if the editor refused its value.
     */
    public boolean commitEdit(boolean remove_editor) {
        EditTraverseHandler eth = getEditTraverseHandler();
        // With no handler or no active editor there is nothing to commit, so the answer is true.
        if (eth == null || eth.getCellEditor() == null) {
            return true;
        }
        return eth.commit(remove_editor);
    }

    public Component getEditingComponent() {
        EditTraverseHandler eth = getEditTraverseHandler();
        JCCellEditor ed = eth != null ? eth.getCellEditor() : null;
        return ed != null ? ed.getComponent() : null;
    }

    /**
     * Scrolls so that the cell shows; false if it cannot be shown.
     */
    public boolean makeVisible(int row, int column) {
        // Labels (-1) are allowed; anything below -1 or past the last row or column is not.
        if (row < -1 || column < -1 || row >= getNumRows() || column >= getNumColumns()) {
            return false;
        }
        CellArea ca = cellAreaHandler.getCellArea();
        // Before the first layout there is no sized area to scroll, so the call succeeds without
        // scrolling.
        if (ca == null || ca.getWidth() <= 0 || ca.getHeight() <= 0) {
            return true;
        }
        // Cell bounds are in layout coordinates; subtracting the area's standard offset turns them
        // into scrollbar values.
        Rectangle r = cellLayout.getBounds(row, column);
        // Frozen rows never scroll, so only rows at or past frozen_rows move the vertical
        // scrollbar.
        if (row >= frozen_rows && vertSB.isVisible()) {
            int top = r.y - ca.getStandardOffsetY();
            int value = vertSB.getValue();
            if (top < value) {
                vertSB.setValue(top);
            } else if (top + r.height > value + ca.getHeight()) {
                // Example: area height 150, value 100, row at 300 with height 20. 320 > 250, so
                // the value becomes min(300, 170) = 170 and the row ends at the bottom. A row
                // taller than the area is aligned by its top instead.
                vertSB.setValue(Math.min(top, top + r.height - ca.getHeight()));
            }
        }
        // Same test for columns: frozen columns stay put, and the others are scrolled into the
        // area's width.
        if (column >= frozen_columns && horizSB.isVisible()) {
            int left = r.x - ca.getStandardOffsetX();
            int value = horizSB.getValue();
            if (left < value) {
                horizSB.setValue(left);
            } else if (left + r.width > value + ca.getWidth()) {
                horizSB.setValue(Math.min(left, left + r.width - ca.getWidth()));
            }
        }
        return true;
    }

    public void setAutoEdit(boolean b) { auto_edit = b; }
    public boolean isTraverseCycle() { return traverse_cycle; }
    public void setTraverseCycle(boolean b) { traverse_cycle = b; }

    // ===================================================================== selection

    public JCSelection getSelectionModel() {
        return selectionModel;
    }

    public void setSelectionModel(JCSelection model) {
        // A model with no table is attached to this one before it replaces the old model.
        if (model.getTable() == null) {
            model.setTable(this);
        }
        selectionModel = model;
        repaint();
    }

    /**
     * 0 no selection, 1 a single cell, 2 one range, 3 several ranges.
     */
    public void setSelectionPolicy(int policy) {
        selectionModel.setSelectionPolicy(policy);
    }

    /**
     * The selected ranges (JCCellRange), or null when nothing is selected.
     */
    public Collection getSelectedCells() {
        return selectionModel.getSelectedCells();
    }

    public void setSelectedCells(JCCellRange range) {
        selectionModel.setSelection(range);
    }

    public boolean setSelection(int start_row, int start_column, int end_row, int end_column) {
        return selectionModel.setSelection(start_row, start_column, end_row, end_column);
    }

    public boolean setRowSelection(int start_row, int end_row) {
        // The range covers every column, from -1 or 0 through Integer.MAX_VALUE.
        return selectionModel.setSelection(start_row, select_include_labels ? -1 : 0, end_row, Integer.MAX_VALUE);
    }

    public boolean addRowSelection(int start_row, int end_row) {
        return selectionModel.addSelection(start_row, select_include_labels ? -1 : 0, end_row, Integer.MAX_VALUE);
    }

    public void selectAll() {
        // Both corners start at -1 when labels are included, and the range runs to
        // Integer.MAX_VALUE both ways.
        int s = select_include_labels ? -1 : 0;
        selectionModel.setSelection(s, s, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    public void clearSelectedCells() {
        selectionModel.clearSelection();
    }

    public boolean isSelected(int row, int column) {
        return selectionModel.isSelected(row, column);
    }

    public boolean isSelectIncludeLabels() { return select_include_labels; }

    /** True while the mouse is held down to select. */
    public boolean isMouseSelecting() {
        return mouseHandler != null && mouseHandler.isSelecting();
    }

    // ===================================================================== sorting

    /**
     * Sorts the rows (below the frozen rows) by the column, Sort.ASCENDING or Sort.DESCENDING.
     */
    public boolean sortByColumn(int column, int order) {
        return Sort.sortByColumn(this, column, order, null);
    }

    /**
     * Shows the two rows in each other's place; their styles go with them.
     */
    public void swapRows(int row1, int row2) {
        // Out of range, label or identical rows leave everything unchanged.
        if (row1 < 0 || row2 < 0 || row1 >= getNumRows() || row2 >= getNumRows() || row1 == row2) {
            return;
        }
        // The row map changes only when the view is sortable, but styles are swapped in every
        // case. For example, map [0,1,2] with rows 0 and 2 swapped becomes [2,1,0].
        if (dataView instanceof SortableDataViewModel) {
            SortableDataViewModel sv = (SortableDataViewModel) dataView;
            int[] map = sv.getRowMap();
            int t = map[row1];
            map[row1] = map[row2];
            map[row2] = t;
            sv.setRowMap(map);
        }
        styles.swapRows(row1, row2);
        requestChange(CHANGE_ROWS);
    }

    // ===================================================================== positions and scrolling

    /**
     * The cell at the table point, or null outside the cells.
     */
    public JCCellPosition XYToCell(int x, int y) {
        // -999 from either lookup means the point is outside the cells.
        int r = cellAreaHandler.getRow(x, y);
        int c = cellAreaHandler.getColumn(x, y);
        if (r == -999 || c == -999) {
            return null;
        }
        return new JCCellPosition(r, c);
    }

    /**
     * The row at the table height y, or -999.
     */
    public int YtoRow(int y) {
        CellArea ca = cellAreaHandler.getCellArea();
        // Uses an x one pixel inside the cell area's left edge, so the lookup lands in a cell
        // column; before layout x is 1.
        int x = ca != null ? ca.getX() + 1 : 1;
        return cellAreaHandler.getRow(x, y);
    }

    /**
     * The row and column ranges of the scrolled cells now on screen.
     */
    public JCCellRange getVisibleCells() {
        CellArea ca = cellAreaHandler.getCellArea();
        if (ca == null || ca.end_row < ca.start_row || ca.end_column < ca.start_column) {
            // Without an area, or when the area covers no rows or columns, an empty range (end
            // before start) is returned, so visible counts come out as 0.
            return new JCCellRange(0, 0, -1, -1);
        }
        java.awt.Point o = cellAreaHandler.getCellOrigin();
        // y0 and x0 are the layout positions shown at the area's top-left, from its standard
        // offset and the cell origin. The rows and columns at both edges are clamped to the area's
        // own range.
        int y0 = ca.getStandardOffsetY() - o.y;
        int x0 = ca.getStandardOffsetX() - o.x;
        int sr = clamp(cellLayout.getRow(0, y0), ca.start_row, ca.end_row);
        int er = clamp(cellLayout.getRow(0, y0 + Math.max(0, ca.getHeight() - 1)), ca.start_row, ca.end_row);
        int sc = clamp(cellLayout.getColumn(x0, 0), ca.start_column, ca.end_column);
        int ec = clamp(cellLayout.getColumn(x0 + Math.max(0, ca.getWidth() - 1), 0), ca.start_column, ca.end_column);
        return new JCCellRange(sr, sc, er, ec);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    public int getNumVisibleRows() {
        JCCellRange r = getVisibleCells();
        // Example: scrolled rows 5 to 14 visible with 2 frozen rows out of 100 give 10 + 2 = 12;
        // min keeps the frozen count from exceeding the number of rows.
        return Math.max(0, r.end_row - r.start_row + 1) + Math.min(frozen_rows, getNumRows());
    }

    public int getTopRow() {
        // While a requested top row is pending, or before layout, the stored value is answered
        // instead of what is on screen.
        if (set_top_row || cellAreaHandler.getCellArea() == null) {
            return top_row;
        }
        return getVisibleCells().start_row;
    }

    /**
     * Scrolls so that the row is the first one shown.
     */
    public void setTopRow(int row) {
        // With no rows there is no row to show, so nothing changes.
        if (getNumRows() == 0) {
            return;
        }
        // Clamped into range. For example, 50 rows and a request for 80 give 49.
        top_row = Math.max(0, Math.min(row, getNumRows() - 1));
        CellArea ca = cellAreaHandler.getCellArea();
        // When the area is laid out and the row scrolls, the scrollbar moves now. Otherwise the
        // row is stored, flagged and left to the next layout.
        if (ca != null && ca.getHeight() > 0 && top_row >= frozen_rows) {
            vertSB.setValue(cellLayout.getRowPosition(top_row) - ca.getStandardOffsetY());
        } else {
            set_top_row = true;
            requestChange(CHANGE_LAYOUT);
        }
    }

    public int getLeftColumn() {
        // Same rule as getTopRow, for columns.
        if (set_left_column || cellAreaHandler.getCellArea() == null) {
            return left_column;
        }
        return getVisibleCells().start_column;
    }

    public JScrollBar getHorizSB() { return horizSB; }
    public JScrollBar getVertSB() { return vertSB; }

    // ===================================================================== actions

    /**
     * Makes the mouse press or key start the action (the *_ACTION constants).
     */
    public void addAction(Object initiator, int action) {
        // Appended after earlier entries, so it overrides an earlier action for the same
        // initiator.
        actions.addElement(new Object[] { initiator, new Integer(action) });
    }

    /**
     * The action the event starts: the newest matching one added with addAction, else the
     * default (for the mouse: shift extends, control adds, else select; for keys: control-C
     * copies, control-V pastes).
     */
    public int getAction(AWTEvent e, int modifier, int key) {
        // Searches from the newest entry, so later addAction calls take precedence.
        for (int i = actions.size() - 1; i >= 0; i--) {
            Object[] a = (Object[]) actions.elementAt(i);
            boolean match = (a[0] instanceof MouseActionInitiator && ((MouseActionInitiator) a[0]).matches(e))
                || (a[0] instanceof KeyActionInitiator && ((KeyActionInitiator) a[0]).matches(e));
            if (match) {
                return ((Integer) a[1]).intValue();
            }
        }
        // Keys with no matching initiator only map control-C and control-V; any other key gives
        // NO_ACTION.
        if (e instanceof KeyEvent) {
            if ((modifier & InputEvent.CTRL_MASK) != 0 && key == KeyEvent.VK_C) {
                return COPY_ACTION;
            }
            if ((modifier & InputEvent.CTRL_MASK) != 0 && key == KeyEvent.VK_V) {
                return PASTE_ACTION;
            }
            return NO_ACTION;
        }
        // Shift is checked before control, so shift and control together give EXTEND_ACTION.
        if ((modifier & InputEvent.SHIFT_MASK) != 0) {
            return EXTEND_ACTION;
        }
        if ((modifier & InputEvent.CTRL_MASK) != 0) {
            return ADD_ACTION;
        }
        return SELECT_ACTION;
    }

    // ===================================================================== listeners

    private static Vector add(Vector v, Object l) {
        // Creates the vector on first use and ignores null or repeated listeners. The caller
        // stores the returned vector, because a new one may have been created.
        if (v == null) {
            v = new Vector();
        }
        if (l != null && !v.contains(l)) {
            v.addElement(l);
        }
        return v;
    }

    private static Object[] copy(Vector v) {
        // A copy taken before firing, so listeners added or removed during dispatch do not change
        // the current loop; with no listeners the loop runs zero times.
        return v == null ? new Object[0] : v.toArray();
    }

    public void addSelectListener(JCSelectListener l) { selectListeners = add(selectListeners, l); }
    public void addTraverseCellListener(JCTraverseCellListener l) { traverseListeners = add(traverseListeners, l); }
    public void addResizeCellListener(JCResizeCellListener l) { resizeCellListeners = add(resizeCellListeners, l); }
    public void addResizeCellMotionListener(JCResizeCellMotionListener l) { resizeCellMotionListeners = add(resizeCellMotionListeners, l); }

    public void fireJCSelectEvent(JCSelectEvent e) {
        Object[] ls = copy(selectListeners);
        for (int i = 0; i < ls.length; i++) {
            JCSelectListener l = (JCSelectListener) ls[i];
            // BEFORE_SELECTION and SELECTION have their own callbacks; every other type goes to
            // afterSelect.
            if (e.getType() == JCSelectEvent.BEFORE_SELECTION) {
                l.beforeSelect(e);
            } else if (e.getType() == JCSelectEvent.SELECTION) {
                l.select(e);
            } else {
                l.afterSelect(e);
            }
        }
    }

    public void fireJCTraverseCellEvent(JCTraverseCellEvent e) {
        Object[] ls = copy(traverseListeners);
        for (int i = 0; i < ls.length; i++) {
            // Type 1 goes to traverseCell; any other type goes to afterTraverseCell.
            if (e.getType() == 1) {
                ((JCTraverseCellListener) ls[i]).traverseCell(e);
            } else {
                ((JCTraverseCellListener) ls[i]).afterTraverseCell(e);
            }
        }
    }

    public void fireJCEditCellEvent(JCEditCellEvent e) {
        Object[] ls = copy(editCellListeners);
        for (int i = 0; i < ls.length; i++) {
            JCEditCellListener l = (JCEditCellListener) ls[i];
            // Type 1 goes to beforeEditCell and type 2 to editCell; any other type goes to
            // afterEditCell.
            if (e.getType() == 1) {
                l.beforeEditCell(e);
            } else if (e.getType() == 2) {
                l.editCell(e);
            } else {
                l.afterEditCell(e);
            }
        }
    }

    public void fireJCScrollEvent(JCScrollEvent e) {
        Object[] ls = copy(scrollListeners);
        for (int i = 0; i < ls.length; i++) {
            // Type 1 goes to scroll; any other type goes to afterScroll.
            if (e.getType() == 1) {
                ((JCScrollListener) ls[i]).scroll(e);
            } else {
                ((JCScrollListener) ls[i]).afterScroll(e);
            }
        }
    }

    public void fireJCPaintEvent(JCPaintEvent e) {
        Object[] ls = copy(paintListeners);
        for (int i = 0; i < ls.length; i++) {
            // Type 0 goes to paintCell; any other type goes to afterPaintCell.
            if (e.getType() == 0) {
                ((JCPaintListener) ls[i]).paintCell(e);
            } else {
                ((JCPaintListener) ls[i]).afterPaintCell(e);
            }
        }
    }

    public void fireJCCellDisplayEvent(JCCellDisplayEvent e) {
        Object[] ls = copy(cellDisplayListeners);
        for (int i = 0; i < ls.length; i++) {
            ((JCCellDisplayListener) ls[i]).cellDisplay(e);
        }
    }

    public void fireJCSortEvent(JCSortEvent e) {
        Object[] ls = copy(sortListeners);
        for (int i = 0; i < ls.length; i++) {
            ((JCSortListener) ls[i]).sort(e);
        }
        // After listeners see the new order, rows are measured again so heights follow their rows.
        requestChange(CHANGE_ROWS);
    }

    /**
     * Sends a resize event: type 1 before (may be cancelled), 2 when applied, 3 after, 0 while
     * dragged (to the motion listeners).
     */
    public void fireJCResizeCellEvent(JCResizeCellEvent e, int type) {
        // Drag events go only to motion listeners and stop here.
        if (type == 0) {
            Object[] ls = copy(resizeCellMotionListeners);
            for (int i = 0; i < ls.length; i++) {
                ((JCResizeCellMotionListener) ls[i]).resizeCellDragged(e);
            }
            return;
        }
        Object[] ls = copy(resizeCellListeners);
        for (int i = 0; i < ls.length; i++) {
            JCResizeCellListener l = (JCResizeCellListener) ls[i];
            if (type == 1) {
                l.beforeResizeCell(e);
            } else if (type == 2) {
                l.resizeCell(e);
            } else {
                l.afterResizeCell(e);
            }
        }
    }

    // ===================================================================== simple properties

    public CellBorderModel getFrameBorder() { return frameBorder; }
    public void setFrameBorder(CellBorderModel b) { frameBorder = b; requestChange(CHANGE_FRAME); }
    public int getFrameBorderWidth() { return frameBorder != null ? frame_border_width : 0; }
    public int getCellBorderWidth() { return cell_border_width; }
    /**
     * The border width is added to every measured height and width, so all rows and columns are
     * measured again.
     */
    public void setCellBorderWidth(int w) { cell_border_width = w; requestChange(CHANGE_ROWS | CHANGE_COLUMNS); }
    public int getComponentBorderWidth() { return component_border_width; }

    public boolean isRowLabelDisplay() { return row_label_display; }
    /**
     * Showing or hiding row labels changes the label column's width; column labels change the
     * label row's height.
     */
    public void setRowLabelDisplay(boolean b) { row_label_display = b; requestChange(CHANGE_COLUMNS); }
    public boolean isColumnLabelDisplay() { return column_label_display; }
    public void setColumnLabelDisplay(boolean b) { column_label_display = b; requestChange(CHANGE_ROWS); }
    public int getRowLabelOffset() { return row_label_offset; }
    public int getColumnLabelOffset() { return column_label_offset; }
    public int getRowLabelPlacement() { return row_label_placement; }
    public int getColumnLabelPlacement() { return column_label_placement; }

    public int getFrozenRows() { return frozen_rows; }
    public int getFrozenColumns() { return frozen_columns; }
    public int getFrozenRowPlacement() { return frozen_row_placement; }
    public int getFrozenColumnPlacement() { return frozen_column_placement; }

    /** 0 as needed, 1 always, 2 never. */
    public int getHorizSBDisplay() { return hsb_display; }
    public int getVertSBDisplay() { return vsb_display; }
    /**
     * Scrollbar display, attachment and position need only new placement, not a new measurement.
     */
    public void setVertSBDisplay(int d) { vsb_display = d; requestChange(CHANGE_LAYOUT); }
    public int getHorizSBAttachment() { return hsb_attach; }
    public void setHorizSBAttachment(int a) { hsb_attach = a; requestChange(CHANGE_LAYOUT); }
    public int getVertSBAttachment() { return vsb_attach; }
    public void setVertSBAttachment(int a) { vsb_attach = a; requestChange(CHANGE_LAYOUT); }
    public int getHorizSBOffset() { return hsb_offset; }
    public int getVertSBOffset() { return vsb_offset; }
    public int getHorizSBPosition() { return hsb_position; }
    public void setHorizSBPosition(int p) { hsb_position = p; requestChange(CHANGE_LAYOUT); }
    public int getVertSBPosition() { return vsb_position; }
    public void setVertSBPosition(int p) { vsb_position = p; requestChange(CHANGE_LAYOUT); }
    public int getHorizSBTrack() { return hsb_track; }
    public int getVertSBTrack() { return vsb_track; }
    public int getHorizSBTrackRow() { return hsb_track_row; }
    public int getVertSBTrackColumn() { return vsb_track_column; }
    /** 0 none, 1 horizontal, 2 vertical, 3 both. */
    public int getJumpScroll() { return jump_scroll; }
    public Dimension getTrackSize() { return track_size; }
    public Color getTrackBackground() { return track_background; }
    public Color getTrackForeground() { return track_foreground; }

    public int getVisibleRows() { return visible_rows; }
    /**
     * The number of visible rows or columns affects only placement, so only layout is requested.
     */
    public void setVisibleRows(int n) { visible_rows = n; requestChange(CHANGE_LAYOUT); }
    public int getVisibleColumns() { return visible_columns; }
    public void setVisibleColumns(int n) { visible_columns = n; requestChange(CHANGE_LAYOUT); }

    /** 0 the cell's size, 1 at least the editor's minimum size, 2 at least its preferred size. */
    public int getEditHeightPolicy() { return edit_height_policy; }
    public int getEditWidthPolicy() { return edit_width_policy; }

    /** 0 none, 1 fill with the focus colour, 2 double box, 3 thin box, 4 dashed box. */
    public int getFocusIndicator() { return focus_indicator; }
    public Color getFocusColor() { return focus_color; }

    public int getAllowResizeBy() { return allow_resize_by; }
    public void setAllowResizeBy(int a) { allow_resize_by = a; }
    public void setAllowCellResize(int a) { allow_cell_resize = a; }

    public boolean isRowResizeAllowed() {
        // The default -998 allows row resizing, as do 1 and 3.
        return allow_cell_resize == -998 || allow_cell_resize == 1 || allow_cell_resize == 3;
    }

    public boolean isColumnResizeAllowed() {
        // The default -998 allows column resizing, as do 2, 3 and 4.
        return allow_cell_resize == -998 || allow_cell_resize == 2 || allow_cell_resize == 3 || allow_cell_resize == 4;
    }

    public boolean isResizeInteractive() { return resize_interactive; }
    public void setResizeInteractive(boolean b) { resize_interactive = b; }
    public boolean isResizeEven() { return resize_even; }
    public void setResizeEven(boolean b) { resize_even = b; }
    public void setPopupMenuEnabled(boolean b) { popup_menu_enabled = b; }
    /**
     * Only asks the container to lay out again; no cell is measured.
     */
    public void setIgnoreContainerSize(boolean b) { ignore_container_size = b; revalidate(); }
    /**
     * Sets the mouse cursor by its java.awt.Cursor type.
     */
    public void setCursor(int type) {
        // Converts the type number through java.awt.Cursor.getPredefinedCursor.
        setCursor(java.awt.Cursor.getPredefinedCursor(type));
    }

    public boolean isTrackCursor() { return track_cursor; }
    /** Whether the cursor changes over the edges that can be dragged to resize. */
    public void setTrackCursor(boolean b) { track_cursor = b; }

}
