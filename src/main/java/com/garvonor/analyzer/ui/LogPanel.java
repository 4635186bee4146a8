package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.SearchFilter;
import com.klg.jclass.table.DataViewModel;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableCellInfoModel;
import com.klg.jclass.table.TableDataView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * Panel <code>JPanel</code> containing a <code>BasicListTable</code>.
 *
 */

public class LogPanel extends JPanel implements ActionListener
{
	private final AnalyzerDesktop mDesktop;

	private          boolean       mAutoShowAddedRow = true;
	private          AutoScrollSourceListener
		mAutoScrollListener = null;

	/** Table object. */
	final ObneroListTable mTable;
	private AnalyzerTableModel mDataSource = null;

	/** Constructor. */
	public LogPanel(AnalyzerDesktop pDesktop)
	{
		this.mDesktop = pDesktop;
		// The anonymous subclass refers to mTable, which is only assigned once construction
		// returns, so the override works for calls made after the constructor.
		mTable = new ObneroListTable(mDesktop)
				{
					// this method is redefined to notify the component listeners
					// of a resize, so that the column widths are recomputed
					public void SetColumnHidden(String pColumnName, boolean pHidden)
					{
						super.SetColumnHidden(pColumnName, pHidden);
						// Firing a synthetic COMPONENT_RESIZED lets TableContentResizer recompute
						// column widths for the new set of visible columns.
						ComponentListener[] cl = mTable.getComponentListeners();
						for (int i = 0 ; i < cl.length ; i++) {
							ComponentListener componentListener = cl[i];
							componentListener.componentResized(new ComponentEvent(mTable,
																				  ComponentEvent.COMPONENT_RESIZED));
						}
					}
				};
		jbInit();
		this.revalidate();
	}

	void jbInit()
	{
		this.setLayout(new BorderLayout());
		this.add(mTable, BorderLayout.CENTER);
		// add the table popup menu
		BasicPopupMenu vPopup = new BasicPopupMenu("Edit", getTable());
		vPopup.addActionListener("print", this);
		mTable.setPopupMenu(vPopup);

		// Vertical scrollbar display mode is given as a raw constant value of the table library.
		mTable.setVertSBDisplay(1);

		// limiter en largeur et hauteur pour tout resize
		TableCellLimiter vLimitListener = new TableCellLimiter(50, Integer.MAX_VALUE);
		mTable.addResizeCellListener(vLimitListener);
		mTable.addResizeCellMotionListener(vLimitListener);
		// adding the resize listener based on number of columns and table resize
		mTable.addComponentListener(new TableContentResizer(mTable, 50, Integer.MAX_VALUE, 100));

		// The listener is created here but only registered once a data source is given to
		// setDataSource.
		mAutoScrollListener = new AutoScrollSourceListener();
	}

	public void setTableCellInfoModel(TableCellInfoModel pCellInfo)
	{
		mTable.getCellAreaHandler().setTableCellInfo(pCellInfo);
	}

	/**
	 * Passing the same source again does nothing, so the listener is never added twice. The
	 * listener moves from the old source to the new one. A null argument fails at the
	 * addTableDataListener call, after the table has already been switched.
	 */
	public void setDataSource(AnalyzerTableModel vDataSource)
	{
		if (mDataSource != vDataSource) {
			if (mDataSource != null) {
				mDataSource.removeTableDataListener(mAutoScrollListener);
			}
			mDataSource = vDataSource;
			mTable.setDataSource(vDataSource, false);
			mDataSource.addTableDataListener(mAutoScrollListener);
		}
	}

	/**
	 * Scroll to the first row after the given offset whose content matches the filter.
	 */
	private void ShowNextLineMatching(final int pOffset, final SearchFilter pFilter)
	{
		if (pFilter == null || mDataSource == null) {
			return;
		}
		String vColName = pFilter.GetFieldName();
		if (vColName == null) { return; }

		int vColIdx = pFilter.GetFieldIndex();
		// An index of -1 means the filter names a field with no matching column, so there is
		// nothing to search.
		if (vColIdx == -1) { return; }

		DataViewModel vView = mTable.getDataView();
		final int n = vView.getNumRows();
		Object vObj = null;
		// search the filter next time
		final int x = pOffset + 1;

		// The search stops at the last row without wrapping around, and does nothing if no row
		// matches.
		for (int i = x ; i < n ; i++) {
			vObj = vView.getTableDataItem(i, vColIdx);
			if (pFilter.accept(vObj)) {
				ScrollToRow(i);
				return;
			}
		}
	} //ShowNextLineMatching(int pOffset, final SearchFilter pFilter)

	/**
	 * Scroll to the first row before the given offset whose content matches the filter,
	 * searching upwards.
	 */
	private void ShowPreviousLineMatching(int pOffset, SearchFilter pFilter)
	{
		if (pFilter == null || mDataSource == null) {
			return;
		}

		String vColName = pFilter.GetFieldName();
		if (vColName == null) { return; }
		int vColIdx = pFilter.GetFieldIndex();
		if (vColIdx == -1) { return; }

		DataViewModel vView = mTable.getDataView();
		Object vObj = null;

		// search the filter from down-top
		for (int i = pOffset - 1 ; i >= 0 ; i--) {
			vObj = vView.getTableDataItem(i, vColIdx);
			if (pFilter.accept(vObj)) {
				ScrollToRow(i);
				return;
			}
		}
	} //ShowPreviousLineMatching

	/**
	 * Scroll to the first occurence of the line with content matching the pattern.
	 *
	 * @param pFilter the pattern must match
	 */
	public void ShowLineMatching(SearchFilter pFilter)
	{
		ShowNextLineMatching(-1, pFilter);
	}

	/**
	 * Scroll to the NEXT occurence of the line with content matching the pattern.
	 *
	 * @param pFilter the pattern must match the following lines to the top row
	 */
	public void ShowNextLineMatching(SearchFilter pFilter)
	{
		// The search begins relative to the current top row, not the selected row.
		ShowNextLineMatching(mTable.getTopRow(), pFilter);
	}

	/**
	 * Scroll to the PREVIOUS occurence of the line with content matching the pattern.
	 *
	 * @param pFilter the pattern must match the previous lines of the top row
	 */
	public void ShowPreviousLineMatching(SearchFilter pFilter)
	{
		ShowPreviousLineMatching(mTable.getTopRow(), pFilter);
	}

	/** Scroll to the view row showing the given data row, if it is visible. */
	public void ScrollToDataRow(int vIdx)
	{
		if (mTable != null) {
			TableDataView vView = (TableDataView) mTable.getDataView();
			// The data row is converted to a view row; -1 means it is filtered out of the view,
			// and in that case the table is left as it is.
			vIdx = vView.getViewRow(vIdx);
			if (vIdx != -1) {
				mTable.setTopRow(vIdx);
				mTable.SelectRow(vIdx);
			}
		}
	}

	/** utility to scroll to the given row ; assuming the row is valid. */
	public final void ScrollToRow(final int vIdx)
	{
		if (mTable != null) {
			mTable.setTopRow(vIdx);
			mTable.SelectRow(vIdx);
		}
	}

	public String getCellValue(int pRow, int pCol)
	{
		// View indices are mapped to data indices because sorting and hidden columns reorder the
		// view. The cast assumes every cell holds a String.
		int pDataRow = mTable.getDataRow(pRow);
		int pDataCol = mTable.getDataColumn(pCol);
		return (String) mDataSource.getTableDataItem(pDataRow, pDataCol);
	}

	public BasicListTable getTable()
	{
		return mTable;
	}

	public void SetColumnVisible(int pColumn, boolean pVal)
	{
		mTable.setColumnHidden(pColumn, !pVal);
	}

	public void ShowColumnDialog()
	{
		if (mTable != null) {
			BasicPopupMenu vPopup = mTable.getPopupMenu();
			if (vPopup != null) {
				vPopup.ShowColumnDialog();
			}
		}
	}

	public boolean IsColumnVisible(int pColumn)
	{
		return !mTable.isColumnHidden(pColumn);
	}

	/** true if the last added lines will be visible. */
	public void SetAutoShowAddedRows(boolean pAuto)
	{ this.mAutoShowAddedRow = pAuto; }

	public boolean IsAutoShowAddedRows()
	{ return this.mAutoShowAddedRow; }

	/**
	 * Listener for menu activation.
	 * This method is called for "print" command
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand() != null) {
			if (e.getActionCommand().equalsIgnoreCase("print")) {
				if (mTable != null) {
					PrintableComponent.PrintComponent(new PrintableComponent(mTable));
				}
			}
		}
	} //actionPerformed (ActionListener)


	/*
	 * SECTION OF LISTENERS
	 */
	class AutoScrollSourceListener implements JCTableDataListener
	{
		public void dataChanged(JCTableDataEvent pEvent)
		{
			final int vNumRows = mTable.getNumRows();
			final int vNumVisible = mTable.getNumVisibleRows();

			if (mAutoShowAddedRow) {
				// auto scroll on new-line
				ScrollToRow(vNumRows - vNumVisible + 1);
			}
			else {
				// keep the displayed rows in place after rows were affected
				if (pEvent.getCommand() == JCTableDataEvent.REMOVE_ROW) {
					ScrollToRow(mTable.getTopRow() - pEvent.getNumAffected());
				}
			}
		}
	} // AutoScrollSourceListener (JCTableDataListener)

} // class LogPanel
