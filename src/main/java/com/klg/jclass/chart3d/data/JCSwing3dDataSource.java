package com.klg.jclass.chart3d.data;

import com.klg.jclass.chart3d.Chart3dGridDataModel;
import com.klg.jclass.chart3d.event.Chart3dDataSupport;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Grid data read from a Swing TableModel: row i, column j is z[i][j] and the grids are the row
 * and column indexes. A cell that is neither a Number nor a number string is a hole. A change
 * to the table is passed on to the listening data views.
 */
public class JCSwing3dDataSource extends Chart3dDataSupport
	implements Chart3dGridDataModel, TableModelListener
{
	protected TableModel tableModel = null;

	public JCSwing3dDataSource(TableModel tableModel) {
		this.tableModel = tableModel;
		// Registers itself so table edits are forwarded; a null model gives empty grids and null z
		// values.
		if (tableModel != null)
			tableModel.addTableModelListener(this);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public double[] getXGrid() {
		// Row indexes as the x grid, e.g. 3 rows give {0, 1, 2}.
		int n = (tableModel == null) ? 0 : tableModel.getRowCount();
		double[] grid = new double[n];
		for (int i = 0; i < n; i++)
			grid[i] = i;
		return grid;
	}

	public double[] getYGrid() {
		int n = (tableModel == null) ? 0 : tableModel.getColumnCount();
		double[] grid = new double[n];
		for (int j = 0; j < n; j++)
			grid[j] = j;
		return grid;
	}

	/**
	 * Builds a new array from the table on every call.
	 */
	public double[][] getZValues() {
		if (tableModel == null)
			return null;
		int rows = tableModel.getRowCount();
		int cols = tableModel.getColumnCount();
		double[][] z = new double[rows][cols];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				z[i][j] = toDouble(tableModel.getValueAt(i, j));
		return z;
	}

	private static double toDouble(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o != null) {
			try {
				return Double.parseDouble(o.toString().trim());
			}
			catch (NumberFormatException e) {
			}
		}
		// Double.MAX_VALUE marks the hole, for null or for text that is not a number.
		return Double.MAX_VALUE;
	}

	public void tableChanged(TableModelEvent e) {
		// Every table change, whatever rows or columns it covers, is reported as a full reload.
		fireChart3dDataEvent(JCDefault3dGridDataSource.RELOAD, null);
	}
}
