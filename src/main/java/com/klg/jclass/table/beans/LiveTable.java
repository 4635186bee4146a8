package com.klg.jclass.table.beans;

import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.table.CellBorderModel;
import com.klg.jclass.table.CellRangeValue;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellBorder;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCVersion;
import com.klg.jclass.table.PositionCellSize;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.JCBeanFileDataSource;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCTableModelDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * This table provides basic, bean access for some of the fundamental properties
 * of JFCTable. This includes support for data, cell sizing, frozen cells and
 * labels, scrollbar layout, span cells and styles through the use of the
 * JCLiveCellStyle class. The renderer set with setCellRenderer is passed to
 * each cell style created by createCellStyle.
 */
public class LiveTable extends JCTable {

	/**
	 * Null means styles from createCellStyle get no renderer of their own.
	 */
	protected JCCellRenderer cellRenderer = null;

	/**
	 * These statics set the starting size for every LiveTable made after a change, not just one
	 * instance; makeDataSource writes them back.
	 */
	protected static int numColumns = 5;
	protected static int numRows = 10;

	/**
	 * Creates a LiveTable with editable data.
	 */
	public LiveTable() {
		this(true);
	}

	/**
	 * Creates a LiveTable.
	 * 
	 * @param editable
	 *            Specifies whether the data should be editable.
	 */
	public LiveTable(boolean editable) {
		super();
		makeDataSource(editable);
		setPopupMenuEnabled(true);
	}

	/*
	 * Simplified Properties
	 * -----------------------------------------------------------
	 */

	/**
	 * Returns the frame border type
	 * 
	 * @return the frame border type, or 0 if the frame border is not a
	 *         JCCellBorder
	 */
	public int getFrameBorderType() {
		CellBorderModel border = getFrameBorder();
		if (border instanceof JCCellBorder) {
			return ((JCCellBorder) border).getBorderType();
		}
		return 0;
	}

	/**
	 * Sets the frame border type
	 * 
	 * @param border
	 *            the frame border style
	 */
	public void setFrameBorderType(int border) {
		setFrameBorder(new JCCellBorder(border));
		requestChange(4);
	}

	/**
	 * Does nothing; the about string cannot be changed.
	 * 
	 * @param s
	 *            ignored
	 */
	public void setAbout(String s) {
	}

	/**
	 * Returns the JClass version string.
	 * 
	 * @return the version string
	 */
	public String getAbout() {
		return JCVersion.getVersionString();
	}

	/*
	 * ------------------------- Simplified data model, load wrapper
	 * -----------------
	 */

	/**
	 * Returns a DataWrapper for this table's current data.
	 * 
	 * @return A DataWrapper instance for the table's current data.
	 */
	public DataWrapper getData() {
		TableDataModel dataModel = getDataSource();
		if (dataModel instanceof JCBeanFileDataSource) {
			return new DataWrapper(((JCBeanFileDataSource) dataModel).getName());
		}
		// Any data source that is not a bean file source is cast to JCVectorDataSource, so a
		// source set through setSwingDataModel makes this throw ClassCastException.
		return new DataWrapper(dataModel.getNumRows(), dataModel.getNumColumns(),
				createArray(((JCVectorDataSource) dataModel).getRowLabels()),
				createArray(((JCVectorDataSource) dataModel).getColumnLabels()),
				createArray2D(((JCVectorDataSource) dataModel).getCells()));
	}

	/**
	 * Sets the data for this Table.
	 * 
	 * @param data
	 *            The data to set for the table.
	 */
	public void setData(DataWrapper data) {
		if (data == null) {
			return;
		}
		if (data.isFile) {
			setDataSource(new JCBeanFileDataSource(data.fileName));
		} else {
			// Label arrays must not be null, since createVector(String[]) reads their length. An
			// empty or null cell array becomes a null cell vector.
			setDataSource(new JCEditableVectorDataSource(data.rows, data.columns, createVector(data.rowLabels),
					createVector(data.columnLabels), createVector(data.cellValues)));
		}
	}

	/*
	 * Simplified Frozen Support -------------------------------------------
	 */

	/**
	 * Returns a FrozenCellLayoutWrapper for this table's current frozen cell
	 * layout.
	 * 
	 * @return A FrozenCellLayoutWrapper instance for the table's current frozen
	 *         cell layout.
	 */
	public FrozenCellLayoutWrapper getFrozenCellLayout() {
		return new FrozenCellLayoutWrapper(frozen_rows, frozen_columns, frozen_row_placement, frozen_column_placement);
	}

	/**
	 * Sets the frozen cell layout for this Table.
	 * 
	 * @param layout
	 *            The frozen cell layout to set for the table.
	 */
	public void setFrozenCellLayout(FrozenCellLayoutWrapper layout) {
		if (layout == null) {
			return;
		}
		frozen_rows = layout.rows;
		frozen_row_placement = layout.rowPlacement;
		frozen_columns = layout.columns;
		frozen_column_placement = layout.columnPlacement;
		// Changing frozen layout is signalled with the same change code as scrollbar layout, and
		// label and style changes share another one.
		requestChange(8);
	}

	/*
	 * Simplified Labels & RowHeadings Properties
	 * ------------------------------------
	 */

	/**
	 * Returns a LabelLayoutWrapper for this table's current label layout.
	 * 
	 * @return A LabelLayoutWrapper instance for the table's current label
	 *         layout.
	 */
	public LabelLayoutWrapper getLabelLayout() {
		return new LabelLayoutWrapper(row_label_display, column_label_display, row_label_offset, column_label_offset,
				row_label_placement, column_label_placement);
	}

	/**
	 * Sets the label layout for this Table.
	 * 
	 * @param layout
	 *            The label layout to set for the table.
	 */
	public void setLabelLayout(LabelLayoutWrapper layout) {
		if (layout == null) {
			return;
		}

		row_label_display = layout.rowDisplay;
		row_label_offset = layout.rowOffset;
		row_label_placement = layout.rowPlacement;

		column_label_display = layout.columnDisplay;
		column_label_offset = layout.columnOffset;
		column_label_placement = layout.columnPlacement;
		requestChange(2);
	}

	/*
	 * Simplified Scrollbar Properties -----------------------------------------
	 */

	/**
	 * Returns a SBLayoutWrapper for this table's current scrollbar layout.
	 * 
	 * @return A SBLayoutWrapper instance for the table's current scrollbar
	 *         layout.
	 */
	public SBLayoutWrapper getSBLayout() {
		return new SBLayoutWrapper(hsb_display, vsb_display, hsb_attach, vsb_attach, hsb_offset, vsb_offset,
				hsb_position, vsb_position, hsb_track, vsb_track, hsb_track_row, vsb_track_column);
	}

	/**
	 * Sets the scrollbar layout for this Table.
	 * 
	 * @param layout
	 *            The scrollbar layout to set for the table.
	 */
	public void setSBLayout(SBLayoutWrapper layout) {
		if (layout == null) {
			return;
		}

		hsb_display = layout.hsbDisplay;
		hsb_attach = layout.hsbAttach;
		hsb_offset = layout.hsbOffset;
		hsb_position = layout.hsbPosition;
		hsb_track = layout.hsbTrack;
		hsb_track_row = layout.hsbTrackRow;

		// Both scrollbar orientations are copied as a set, so a wrapper with only one side filled
		// in resets the other.
		vsb_display = layout.vsblDisplay;
		vsb_attach = layout.vsbAttach;
		vsb_offset = layout.vsbOffset;
		vsb_position = layout.vsbPosition;
		vsb_track = layout.vsbTrack;
		vsb_track_column = layout.vsbTrackColumn;

		requestChange(8);
	}

	/*
	 * CellStyles -----------------------------------------
	 */

	/**
	 * Returns a StyleWrapper for this table's style ranges.
	 * 
	 * @return A StyleWrapper instance for the table's style ranges.
	 */
	public StyleWrapper getStyles() {

		// Assumes every element is a CellRangeValue; any other element makes the cast throw
		// ClassCastException.
		List styleValues = getCellStyleValues();
		CellRangeValue[] ranges = new CellRangeValue[styleValues.size()];
		Iterator iterator = styleValues.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			CellRangeValue value = (CellRangeValue) iterator.next();
			ranges[i] = value;
			++i;
		}
		return new StyleWrapper(ranges);
	}

	/**
	 * Sets the Style for this Table.
	 * 
	 * @param styles
	 *            The styles to set for the table.
	 */
	public void setStyles(StyleWrapper styles) {
		if (styles == null)
			return;

		for (int i = 0; i < styles.styles.length; i++) {
			CellRangeValue value = styles.styles[i];
			// The value must be a CellStyleModel. Live styles are rebound to this table first, so
			// styles taken from another table refer here.
			CellStyleModel style = (CellStyleModel) value.value;
			if (style instanceof JCLiveCellStyle) {
				((JCLiveCellStyle) style).setTable(this);
			}
			setCellStyle(new JCCellRange(value.start_row, value.start_column, value.end_row, value.end_column), style);
		}

		requestChange(2);
	}

	/*
	 * ------- Expose this Swing TableModel for assignment
	 * -------------------------
	 */

	/**
	 * Convenience method that allows you to set the data model using a Swing
	 * TableModel. The data source is only replaced if the wrapping data source
	 * is enabled.
	 * 
	 * @param c
	 *            The TableModel corresponding to the data for this table
	 */
	public void setSwingDataModel(javax.swing.table.TableModel c) {
		JCTableModelDataSource dataSource = new JCTableModelDataSource(c);
		// The wrapping source is only installed when it reports itself enabled, so a rejected
		// model leaves the current data unchanged with no error.
		if (dataSource.isEnabled()) {
			setDataSource(dataSource);
		}
	}

	/**
	 * Returns the data source in the form of a Swing TableModel.
	 * 
	 * @return the data source in the form of a Swing TableModel, or null if the
	 *         data source does not wrap one
	 */
	public TableModel getSwingDataModel() {
		TableDataModel dataSource = getDataSource();
		if (dataSource instanceof JCTableModelDataSource) {
			return ((JCTableModelDataSource) dataSource).getTableModel();
		}
		return null;
	}

	/*
	 * Row Heights and Column Widths -------------------------------------------
	 */

	/**
	 * Returns the row heights and column widths set on this table, carried in
	 * a CellSizeWrapper bean.
	 */
	public CellSizeWrapper getCellSize() {
		return new CellSizeWrapper(makePositionsArray(getRowHeightValues()), makePositionsArray(getColumnWidthValues()));
	}

	protected PositionCellSize[] makePositionsArray(List valuesList) {
		PositionCellSize[] rowPositions = new PositionCellSize[valuesList.size()];
		Iterator iterator = valuesList.iterator();

		int i = 0;
		Object o;
		while (iterator.hasNext()) {
			o = iterator.next();
			// Rejects foreign items with a clear message rather than a bare ClassCastException.
			if (!(o instanceof PositionCellSize)) {
				throw new IllegalArgumentException("Range item is not a PositionCellSize instance");
			}
			PositionCellSize value = (PositionCellSize) o;
			rowPositions[i] = value;
			++i;
		}
		return rowPositions;
	}

	/**
	 * Sets the cell size for this Table. You can set whatever you like using
	 * the CellSizeWrapper as input
	 * 
	 * @param c
	 *            The row heights and column widths to set for the table.
	 */
	public void setCellSize(CellSizeWrapper c) {
		if (c == null)
			return;

		// Sizes are applied one position at a time on top of existing ones, so positions absent
		// from the wrapper keep their current size.
		for (int i = 0; i < c.rowPositions.length; i++) {
			setRowCellSize(c.rowPositions[i].position, c.rowPositions[i].cell_size);
		}
		for (int i = 0; i < c.columnPositions.length; i++) {
			setColumnCellSize(c.columnPositions[i].position, c.columnPositions[i].cell_size);
		}
	}

	/*
	 * Spanned Cells -----------------------------------------------------------
	 */

	/**
	 * Returns span ranges for this Table.
	 * 
	 * @return The span ranges for the table.
	 */
	public SpannedCellsWrapper getSpannedCells() {

		JCCellRange[] ranges;
		Collection coll = getSpannedRanges();
		if (coll != null) {
			ranges = new JCCellRange[coll.size()];
			Iterator iterator = coll.iterator();
			int i = 0;
			while (iterator.hasNext()) {
				Object coll2 = iterator.next();
				if (!(coll2 instanceof JCCellRange)) {
					throw new IllegalArgumentException("Range item is not a JCCellRange instance");
				}
				JCCellRange value = (JCCellRange) coll2;
				ranges[i] = value;
				++i;
			}
		} else {
			// A null collection is turned into an empty array so the wrapper never holds null.
			ranges = new JCCellRange[0];
		}
		return new SpannedCellsWrapper(ranges);
	}

	/**
	 * Convenience method that allows you to set the span cells for this Table.
	 * 
	 * @param ranges
	 *            A SpannedCellsWrapper that specifies the ranges to span.
	 */
	public void setSpannedCells(SpannedCellsWrapper ranges) {
		if (ranges == null)
			return;

		Vector vec = new Vector();
		for (int i = 0; i < ranges.spannedCells.length; i++) {
			vec.addElement(ranges.spannedCells[i]);
		}
		// All previous spans are replaced by the wrapper's set; an empty wrapper clears them.
		setSpannedRanges(vec);
	}

	/*
	 * END of Simplified Property methods
	 * -------------------------------------------------
	 */

	/*
	 * These are helper methods needed to support the above to provide some
	 * starting point values for the table
	 * 
	 * -------------------------------------------------------------
	 */

	protected void makeDataSource(boolean editable) {
		JCVectorDataSource data;

		if (editable) {
			data = new com.klg.jclass.table.data.JCEditableVectorDataSource();
		} else {
			data = new com.klg.jclass.table.data.JCVectorDataSource();
		}
		// The static defaults, 10 rows by 5 columns unless changed, size both the data and the
		// visible area.
		data.setNumRows(numRows);
		data.setNumColumns(numColumns);
		setVisibleRows(numRows);
		setVisibleColumns(numColumns);

		// Every row and column gets a label and every cell holds "Cell", matching the sample shown
		// on the DataWrapper constructor.
		for (int i = 0; i < data.getNumColumns(); i++) {
			data.setColumnLabel(i, "Col: " + i);
		}
		for (int i = 0; i < data.getNumRows(); i++) {
			data.setRowLabel(i, "Row: " + i);
			for (int j = 0; j < data.getNumColumns(); j++) {
				data.setCell(i, j, "Cell");
			}
		}
		setDataSource(data);
		// Writes the current size back into the shared statics, so the next table created starts
		// with the same size.
		setNumEditorRows(numRows);
		setNumEditorColumns(numColumns);
	}

	/**
	 * Called for each new cell style, so a renderer set later only affects styles created after
	 * that call.
	 */
	public CellStyleModel createCellStyle() {

		if (cellRenderer == null) {
			return new JCLiveCellStyle(this, null);
		} else {
			return new JCLiveCellStyle(this, cellRenderer);
		}
	}

	/**
	 * Sets the cell renderer to use to render cells.
	 * 
	 * @param theCellRenderer
	 *            the JCCellRenderer to use to render cells.
	 */
	public void setCellRenderer(JCCellRenderer theCellRenderer) {
		cellRenderer = theCellRenderer;
	}

	/**
	 * @return Returns the numColumns.
	 */
	public static int getNumEditorColumns() {
		return numColumns;
	}

	/**
	 * @param numColumns
	 *            The numColumns to set.
	 */
	public static void setNumEditorColumns(int numColumns) {
		LiveTable.numColumns = numColumns;
	}

	/**
	 * @return Returns the numRows.
	 */
	public static int getNumEditorRows() {
		return numRows;
	}

	/**
	 * @param numRows
	 *            The numRows to set.
	 */
	public static void setNumEditorRows(int numRows) {
		LiveTable.numRows = numRows;
	}

	protected JCCellRange getSelectedRange() {
		Collection coll = getSelectedCells();
		if (coll == null) {
			return null;
		}
		// Returns only the first selected range, or null when nothing is selected or the
		// collection is null.
		JCCellRange range = new JCCellRange(0, 0, 0, 0);
		Iterator iterator = coll.iterator();
		if (iterator.hasNext()) {
			range = (JCCellRange) iterator.next();
		} else {
			range = null;
		}
		return range;
	}

	protected String[] createArray(Vector v) {
		String[] result = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			// Each element is cast to String; a non-String label throws ClassCastException.
			result[i] = (String) v.get(i);
		}
		return result;
	}

	protected String[][] createArray2D(Vector v) {
		int max = 0;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof Vector) {
				max = Math.max(((Vector) o).size(), max);
			}
		}
		// Rows that are vectors are then replaced by arrays of their own length, so the result can
		// be jagged. Rows that are not vectors keep the padded width of the longest row, filled
		// with nulls.
		String[][] result = new String[v.size()][max];
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof Vector) {
				result[i] = new String[((Vector) o).size()];
				for (int j = 0; j < ((Vector) o).size(); j++) {
					Object o2 = ((Vector) o).elementAt(j);
					// Non-String cell values are left as null instead of being converted.
					if (o2 instanceof String) {
						result[i][j] = (String) o2;
					}
				}
			}
		}
		return result;
	}

	protected Vector createVector(String[] v) {
		Vector result = new Vector(v.length);
		for (int i = 0; i < v.length; i++) {
			result.add(v[i]);
		}
		return result;
	}

	protected Vector createVector(String[][] v) {
		// Null or empty input returns null, not an empty vector.
		if (v == null || v.length == 0) {
			return null;
		}
		Vector result = new Vector();
		for (int i = 0; i < v.length; i++) {
			Vector row = new Vector();
			for (int j = 0; j < v[i].length; j++) {
				String cell = v[i][j];
				row.addElement(cell);
			}
			result.addElement(row);
		}
		return result;
	}
}
