/*
 * Single-row Swing table model that shows one summary value per column of the desktop module's
 * data table, computing each value lazily with that column's summarizer over the record list.
 * Results are cached in an array indexed by column. Data changes and column add, remove and
 * selection events discard the cache, so values are recomputed on the next read. It registers
 * itself as a listener on construction, so the module's table model must already exist.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.BasicDesktopModule;
import com.garvonor.analyzer.ui.TableColumn;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model to hold the summaries of each column.
 */
public class SummaryTableModel extends AbstractTableModel implements JCTableDataListener, TableColumnModelListener
{

	private BasicDesktopModule basicDesktopModule = null;
	
	public SummaryTableModel(BasicDesktopModule basicDesktopModule)
	{
		this.basicDesktopModule = basicDesktopModule;
		
		// Data change events clear the cache and notify this model's own listeners, so the summary
		// row is redrawn.
		basicDesktopModule.getTableModel().addTableDataListener(this);
		if(basicDesktopModule.getTable() instanceof JTable)
		{
			((JTable)basicDesktopModule.getTable()).getColumnModel().addColumnModelListener(this);
		}
		values = new Object[getColumnCount()];
	}
	
	private Object[] values = null;
	
	@Override
	public int getRowCount()
	{
		return 1;
	}

	@Override
	public int getColumnCount()
	{
		return basicDesktopModule.getTableModel().getNumColumns();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Grows the cache when a column index exceeds it: index 5 on a 3-slot array gives 6 slots.
		// Any summaries cached before the grow are dropped and recomputed.
		if(values == null || columnIndex >= values.length)
		{
			values = new Object[columnIndex + 1];
		}
		
		Object value = values[columnIndex];
		
		if(value == null)
		{
			TableColumn tableColumn = basicDesktopModule.getTableModel().getTableColumn(columnIndex);
			ColumnSummarizer columnSummarizer = tableColumn.getColumnSummarizer();
			
			if(columnSummarizer != null)
	        {
				value = (columnSummarizer.getValue(basicDesktopModule.getTableModel().getRecordList(), tableColumn.GetFieldAccessor()));
	        }
			
			// An empty string marks a column with no summarizer or a null summary as already
			// computed, so it is not evaluated again on every read.
			if(value == null)
				value = "";
			
			values[columnIndex] = value;
		}
		
		return value;
	}

	@Override
	public void dataChanged(JCTableDataEvent arg0)
	{
		values = new Object[getColumnCount()];
		// Unlike the column events, this one also fires a change so views repaint immediately.
		fireTableDataChanged();
	}

	@Override
	public void columnAdded(TableColumnModelEvent e)
	{
		values = new Object[getColumnCount()];
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e)
	{
		values = new Object[getColumnCount()];
	}

	@Override
	public void columnMoved(TableColumnModelEvent e)
	{
		
	}

	@Override
	public void columnMarginChanged(ChangeEvent e)
	{
		
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e)
	{
		values = new Object[getColumnCount()];
	}

}
