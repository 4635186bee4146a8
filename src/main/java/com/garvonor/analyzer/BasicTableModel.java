/*
 * Keeps a list of row records and a list of TableColumn objects, and serves each cell by passing
 * the row's record to that column's FieldAccessor. Row changes are reported to JClass listeners
 * through the inherited fire methods and, after setSwingConnection, to a Swing AbstractTableModel
 * as well. getTableDataItem, getRawTableDataItem and getRecord block until the event dispatch
 * thread runs them. AddRecord, RemoveRecord, UpdateRecord and Clear are queued there and return at
 * once. Column visibility, order, width and list position are saved to and restored from a
 * per-module properties file under the user's home directory.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.TableColumn;
import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.util.JCListenerList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public abstract class BasicTableModel extends AbstractDataSource implements AnalyzerTableModel
{
    /**
     * Only use {@link #getRecordList()} to get the internal list of records, and do not keep an extra
     * reference to this list.
     */
    private final List mRecords;
    /**
     * Kept in display order: AddColumn and loadColumnSettings rebuild it so that each column's
     * list position equals its index, while columnListIndex is tracked separately for getColumns.
     */
    private List mColumns = null;
    private AbstractTableModel mSwing = null;
    protected static final String PROP_VISIBLE_SUFFIX = ".isvisible";
    protected static final String PROP_VISIBLEINDEX_SUFFIX = ".visibleIndex";
    protected static final String PROP_WIDTH_SUFFIX = ".width";
    protected static final String PROP_COLUMNLISTINDEX_SUFFIX = ".columnlistindex";

    public BasicTableModel()
    {
        mRecords = new ArrayList();
        mColumns = new ArrayList();
    }

    public void setSwingConnection(AbstractTableModel pModel)
    {
        mSwing = pModel;
    }


    /**
     * Stores pColumns itself rather than a copy, so later changes to that list show up here. It
     * then fires a data reset and a column-count change.
     */
    public void setTableColumns(List pColumns)
    {
        mColumns = pColumns;
        fireDataReset();
        fireNumColumnsChanged();
    }

    public TableColumn getTableColumn(int pIndex)
    {
        if (pIndex >= 0 && pIndex < mColumns.size())
        {
            return (TableColumn) mColumns.get(pIndex);
        }
        return null;
    }

    public TableColumn getTableColumn(String name)
    {
        return findTableColumn(name);
    }

    /**
     * return the <code>TableColumn</code> with this name
     *
     * @param name a column name
     * @return this column's <code>TableColumn</code>, null if no column has this name.
     */
    public TableColumn findTableColumn(String name)
    {
        TableColumn vColumn;
        for (Iterator it = mColumns.iterator(); it.hasNext();)
        {
            vColumn = (TableColumn) it.next();
            if ((vColumn.GetName() == null && name == null) || vColumn.GetName().equals(name))
            {
                return vColumn;
            }
        }
        return null;
    }

    /**
     * Each name goes into the slot given by its columnListIndex, not its list position, so those
     * values must be distinct and within 0..size-1. An index outside that range throws
     * ArrayIndexOutOfBoundsException, and a shared index leaves a null slot.
     */
    public String[] getColumns()
    {
        int length = mColumns.size();
        String[] names = new String[length];
        TableColumn vColumn;
        for (Iterator it = mColumns.iterator(); it.hasNext();)
        {
            vColumn = (TableColumn) it.next();
            names[vColumn.getColumnListIndex()] = vColumn.GetName();
        }
        return names;
    }

    /**
     * Counts only non-null, non-hidden columns in list order. For example, with A, hidden B and C,
     * index 1 returns C. A negative or too-large index gives null.
     */
    public TableColumn getVisibleTableColumn(int pIndex)
    {
        int vVisible = 0;
        TableColumn vColumn;

        for (int vIndex = 0; vIndex < mColumns.size(); vIndex++)
        {
            vColumn = (TableColumn) mColumns.get(vIndex);
            if (vColumn != null && !vColumn.IsHidden())
            {
                if (pIndex == vVisible)
                {
                    return vColumn;
                }
                vVisible++;
            }
        }

        return null;
    }

    /**
     * Appends the column, then rebuilds the list with the visible columns first and the hidden
     * ones after, each group keeping its prior order, and renumbers index to the new position. The
     * new column's columnListIndex stays at the append position. For example, visible A and hidden
     * B, plus a visible C, gives A, C, B with indexes 0, 1, 2 and C's columnListIndex 2.
     */
    public void AddColumn(TableColumn pColumn)
    {
        mColumns.add(pColumn);

        // Set the correct index for the column
        final int vIndex = mColumns.size() - 1;
        pColumn.setIndex(vIndex);
        pColumn.setColumnListIndex(vIndex);

        // Sort the columns rearranging them correctly
        final List newColumns = new ArrayList();
        TableColumn vColumn;
        for (Iterator it = mColumns.iterator(); it.hasNext();)
        {
            vColumn = (TableColumn) it.next();

            // The contains check places a column object only once, so a column added twice appears
            // a single time in the rebuilt list.
            if (!newColumns.contains(vColumn) && !vColumn.IsHidden())
            {
                newColumns.add(vColumn);
            }
        }

        // Add hidden columns at the end of the list
        for (Iterator it = mColumns.iterator(); it.hasNext();)
        {
            vColumn = (TableColumn) it.next();

            if (!newColumns.contains(vColumn) && vColumn.IsHidden())
            {
                newColumns.add(vColumn);
            }
        }

        // Set all of the correct indexes for the columns
        for(int i =0; i < newColumns.size(); i++)
        {
            ((TableColumn)newColumns.get(i)).setIndex(i);
        }

        // Reset the table columns to support all of the changes
        mColumns = newColumns;

        fireNumColumnsChanged();
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the event dispatch thread
     * handoff and fires no events. getNumRows and getColumnData also read it on the calling
     * thread.
     */
    public List getRecordList()
    {
        return mRecords;
    }

    public List getColumnList()
    {
        return mColumns;
    }

    public int getNumRows()
    {
        return mRecords.size();
    }

    public int getNumColumns()
    {
        return mColumns.size();
    }

    public Object getTableRowLabel(int pRow)
    {
        return null;
    }

    public Object getTableColumnLabel(int pCol)
    {
        TableColumn vColumn = getTableColumn(pCol);
        if (vColumn != null)
        {
            return vColumn.GetName();
        }
        return "";
    }

    /**
     * Uses the formatted getValue of the column's accessor. Each row is fetched through getRecord,
     * so a call from a background thread waits on the event dispatch thread once per row.
     */
    public Object[] getColumnData(int pCol)
    {
        int length = mRecords.size();
        Object[] data = new Object[length];
        TableColumn vTableColumn = getTableColumn(pCol);
        FieldAccessor vAccessor = vTableColumn.GetFieldAccessor();
        for (int i = 0; i < length; i++)
        {
            data[i] = vAccessor.getValue(getRecord(i));
        }
        return data;
    }


    /**
     * Off the event dispatch thread, the call reruns itself there through invokeAndWait and
     * returns what the runnable stored. If invokeAndWait throws, the exception is logged and the
     * runnable's current result is returned. getRawTableDataItem below follows the same pattern
     * but calls getRawValue.
     */
    public Object getTableDataItem(final int pRow, final int pColumn)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            ResultRunnable vRunner = new ResultRunnable()
            {
                public void run()
                {
                    SetResult(getTableDataItem(pRow, pColumn));
                }
            };
            try
            {
                SwingUtilities.invokeAndWait(vRunner);
            }
            catch (Exception exception)
            {
                ViewerUtils.Log(exception);
            }
            return vRunner.GetResult();
        }

        // An empty model, or a row or column out of range, gives an empty string rather than null
        // or an exception.
        if (mRecords.size() == 0)
        {
            return "";
        }

        if ((pColumn < 0) || (pColumn >= mColumns.size()) || (pRow < 0) || (pRow >= mRecords.size()))
        {
            return "";
        }
        else
        {
            Object vInfo = getRecord(pRow);
            TableColumn vTableColumn = getTableColumn(pColumn);
            FieldAccessor vAccessor = vTableColumn.GetFieldAccessor();

            return vAccessor.getValue(vInfo);
        }
    }

	/**
	 * Gets a raw value from the column at one [0,n] row index.
	 *
	 * @param row the row index.
	 * @param col the column index.
	 * @return The object might be of any type.
	 */
	public Object getRawTableDataItem(final int row, final int col)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			ResultRunnable vRunner = new ResultRunnable()
			{
				public void run()
				{
					SetResult(getRawTableDataItem(row, col));
				}
			};
			try
			{
				SwingUtilities.invokeAndWait(vRunner);
			}
			catch (Exception exception)
			{
				ViewerUtils.Log(exception);
			}
			return vRunner.GetResult();
		}

		if (mRecords.size() == 0)
		{
			return "";
		}

		if ((col < 0) || (col >= mColumns.size()) || (row < 0) || (row >= mRecords.size()))
		{
			return "";
		}
		else
		{
			Object vInfo = getRecord(row);
			TableColumn vTableColumn = getTableColumn(col);
			FieldAccessor vAccessor = vTableColumn.GetFieldAccessor();

			return vAccessor.getRawValue(vInfo);
		}
	}


	/**
	 * Off the event dispatch thread, the add is only queued, so getNumRows on the calling thread
	 * may not count the record yet.
	 */
	public void AddRecord(final Object pRecord)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					AddRecord(pRecord);
				}
			});
		}
		else
		{
			mRecords.add(pRecord);

			final int vSize = mRecords.size();
			if (vSize > 0)    // Single record set change
			{
				// Going from empty to one record fires a full reset instead of a row insert. Each
				// later record is reported as one row inserted at the end; for example, the third
				// add fires rowsAdded(2, 1) and rowsInserted(2, 2).
				if (vSize == 1)    // the table is now non-null, data and is now available
				{
					fireDataReset();
					if (mSwing != null)
					{
						mSwing.fireTableDataChanged();
					}
				}
				else
				{
					fireRowsAdded(mRecords.size() - 1, 1);
					if (mSwing != null)
					{
						mSwing.fireTableRowsInserted(mRecords.size() - 1, mRecords.size() - 1);
					}
				}
			}
		}
	}

	/**
	 * A row add is reported at pIndex to both the JClass view and the Swing model.
	 */
	public void AddRecord(final int pIndex, final Object pRecord)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					AddRecord(pIndex, pRecord);
				}
			});
		}
		else
		{
			// List.add throws IndexOutOfBoundsException for an index below 0 or above the size.
			// When this runs from an invokeLater task, that exception is raised on the event
			// dispatch thread, not in the caller.
			mRecords.add(pIndex, pRecord);

			final int vSize = mRecords.size();
			if (vSize > 0)    // Single record set change
			{
				if (vSize == 1)    // the table is now non-null, data and is now available
				{
					fireDataReset();
					if (mSwing != null)
					{
						mSwing.fireTableDataChanged();
					}
				}
				else
				{
					fireRowsAdded(pIndex, 1);
					if (mSwing != null)
					{
						mSwing.fireTableRowsInserted(pIndex, pIndex);
					}
				}
			}
		}
	}

	public Object getRecord(final int pIndex)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			ResultRunnable vRunner = new ResultRunnable()
			{
				public void run()
				{
					SetResult(getRecord(pIndex));
				}
			};
			try
			{
				SwingUtilities.invokeAndWait(vRunner);
			}
			catch (Exception exception)
			{
				ViewerUtils.Log(exception);
			}
			return vRunner.GetResult();
		}

		// An index out of range returns an empty string, not null.
		Object vRet = "";
		if ((pIndex >= 0) && (pIndex < mRecords.size()))
		{
			vRet = mRecords.get(pIndex);
		}

		return vRet;
	}

	public void RemoveRecord(final int pIndex)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					RemoveRecord(pIndex);
				}
			});
		}
		else if ((pIndex >= 0) && (pIndex < mRecords.size()))
		{
			// An out-of-range index is ignored. JClass listeners hear only a row-count change,
			// while Swing is told the exact deleted row.
			mRecords.remove(pIndex);
			fireNumRowsChanged();
			if (mSwing != null)
			{
				mSwing.fireTableRowsDeleted(pIndex, pIndex);
			}
		}
	}

	public void UpdateRecord(final int pIndex, final Object pRecord)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					UpdateRecord(pIndex, pRecord);
				}
			});
		}
		else
		{
			if ((pIndex >= 0) && (pIndex < mRecords.size()))
			{
				mRecords.set(pIndex, pRecord);
				fireRowChanged(pIndex);

				if (mSwing != null)
				{
					mSwing.fireTableRowsUpdated(pIndex, pIndex);
				}
			}
		}
	}

	public void Clear()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					Clear();
				}
			});
		}
		else
		{
			mRecords.clear();
			fireNumRowsChanged();

			if (mSwing != null)
			{
				mSwing.fireTableDataChanged();
			}
		}
	}


	public JCListenerList getListeners()
	{
		return listeners;
	}

	public void setListeners(JCListenerList vListenerList)
	{
		listeners = vListenerList;
	}

	/**
	 * Writes four keys per column, each formed from the column name plus a suffix: list position,
	 * visibility, width and columnListIndex. They go to analyzer/<module>.properties under
	 * user.home. For example, a column Size at position 2 writes Size.visibleIndex=2. A missing
	 * directory or failed write raises an IOException, which is caught, and nothing is saved.
	 */
	public void saveColumnSettings(String pModuleName)
	{
		Properties props = new Properties();

		TableColumn vColumn = null;
		for (Iterator it = mColumns.iterator(); it.hasNext();)
		{
			vColumn = (TableColumn) it.next();
			props.setProperty(vColumn.GetName() + PROP_VISIBLEINDEX_SUFFIX, Integer.toString(vColumn.getIndex()));
			props.setProperty(vColumn.GetName() + PROP_VISIBLE_SUFFIX, Boolean.toString(!vColumn.IsHidden()));
			props.setProperty(vColumn.GetName() + PROP_WIDTH_SUFFIX, Integer.toString(vColumn.GetWidth()));
			props.setProperty(vColumn.GetName() + PROP_COLUMNLISTINDEX_SUFFIX, Integer.toString(vColumn.getColumnListIndex()));
		}

		String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + pModuleName + ".properties";
		try
		{
			OutputStream vOutput = new FileOutputStream(vFilename);
			props.store(vOutput, pModuleName + " columns");
			vOutput.flush();
			vOutput.close();
		}
		catch (IOException ioe)
		{
		}
	}

	public void loadColumnSettings(String pModuleName)
	{
		String vFilename = System.getProperty("user.home") + File.separator + "analyzer" + File.separator + pModuleName + ".properties";
		File vFile = new File(vFilename);

		// With no settings file, the columns stay as they are and only the reset events fire.
		if (!vFile.exists())
		{
			fireDataReset();
			fireNumColumnsChanged();
		}
		else
		{
			try
			{
				Properties props = new Properties();
				InputStream vInput = new FileInputStream(vFilename);
				props.load(vInput);
				vInput.close();

				TableColumn vColumn;
				String vPropVisible, vPropIndex, vPropWidth;
				// sortedColumns is indexed by saved position, and the second array by saved
				// columnListIndex. Slots that no saved column fills stay null and are skipped
				// later.
				TableColumn[] sortedColumns = new TableColumn[mColumns.size()];
				TableColumn[] sortedColumnsAccordingColumnListIndex = new TableColumn[mColumns.size()];
				for (Iterator it = mColumns.iterator(); it.hasNext();)
				{
					vColumn = (TableColumn) it.next();

					// Visibility changes only when a value is stored. Boolean.valueOf treats
					// anything other than true, case-insensitively, as false, so a malformed value
					// hides the column.
					vPropVisible = props.getProperty(vColumn.GetName() + PROP_VISIBLE_SUFFIX);
					if ((vPropVisible != null) && (vPropVisible.length() != 0))
					{
						vColumn.SetHidden(!Boolean.valueOf(vPropVisible).booleanValue());
					}

					try
					{
						vPropWidth = props.getProperty(vColumn.GetName() + PROP_WIDTH_SUFFIX);
						if ((vPropWidth != null) && (vPropWidth.length() != 0))
						{
							vColumn.setWidth(Integer.parseInt(vPropWidth));
						}
					}
					catch (NumberFormatException nfe)
					{
						// ignore
					}

					try
					{
						// A saved position that is not a number, or that falls outside 0..size-1,
						// throws and is caught, so that column is appended later. If two columns
						// share a position, the later one keeps the slot and the earlier one is
						// appended.
						vPropIndex = props.getProperty(vColumn.GetName() + PROP_VISIBLEINDEX_SUFFIX);
						if ((vPropIndex != null) && (vPropIndex.length() != 0))
						{
							// Order properly based on the values in the index
							sortedColumns[Integer.parseInt(vPropIndex)] = vColumn;
						}
					}
					catch (Exception npe)
					{
						// ignore
					}

					try
					{
						vPropIndex = props.getProperty(vColumn.GetName() + PROP_COLUMNLISTINDEX_SUFFIX);
						if ((vPropIndex != null) && (vPropIndex.length() != 0))
						{
							// Order properly based on the values in the index
							final int pi = Integer.parseInt(vPropIndex);
	
							// A value at or beyond the column count is marked -1, like a missing
							// value, so it is renumbered at the end.
							if (pi < mColumns.size())
							{
								vColumn.setColumnListIndex(pi);
								sortedColumnsAccordingColumnListIndex[pi] = vColumn;
							}
							else
							{
								vColumn.setColumnListIndex(-1);
							}
						}
						else
						{
							vColumn.setColumnListIndex(-1);
						}
					}
					catch (Exception npe)
					{
						// ignore
					}
				}

				// Sort the columns according to the indexes just found
				final List newColumns = new ArrayList();
				// Columns with a usable saved position come first, in saved order, followed by the
				// rest in their current order. For example, saved A=1 and B=0 plus a new column C
				// gives B, A, C.
				for(int i = 0; i < sortedColumns.length; i++)
				{
					if(sortedColumns[i] != null)
					{
						 newColumns.add(sortedColumns[i]);
					}
				}

				// Add back any columns that aren't in the order list
				// They just get appended to the end of the list
				for (Iterator it = mColumns.iterator(); it.hasNext();)
				{
					vColumn = (TableColumn) it.next();
					if (!newColumns.contains(vColumn))
					{
						 newColumns.add(vColumn);
					}
				}

				// Set the new index and ordering in the column
				for(int i =0; i < newColumns.size(); i++)
				{
					((TableColumn)newColumns.get(i)).setIndex(i);
				}

				// Get the unsorted columns in a list and push the unordered
				// columns to the back of the list
				
				int z = 0;
				// Compacts columnListIndex: columns found by saved value are numbered from 0 in
				// that order, and columns marked -1 then take the following numbers in list order.
				// For example, saved values 0 and 3 plus one unsaved column give 0, 1 and 2.
				List sortedColumnsAccordingColumnListIndexList = new ArrayList();
				for (int i = 0; i < sortedColumnsAccordingColumnListIndex.length; i++)
				{
					vColumn = sortedColumnsAccordingColumnListIndex[i];
					if (vColumn != null)
					{
						sortedColumnsAccordingColumnListIndexList.add(vColumn);
					}
				}

				for (z = 0; z < sortedColumnsAccordingColumnListIndexList.size(); z++)
				{
					vColumn = (TableColumn)sortedColumnsAccordingColumnListIndexList.get(z);
					vColumn.setColumnListIndex(z);
				}

				for (Iterator it = mColumns.iterator(); it.hasNext();)
				{
					vColumn = (TableColumn) it.next();
					if (vColumn.getColumnListIndex() == -1)
					{
						 vColumn.setColumnListIndex(z);
						 z++;
					}
				}

				// Send the new columns to the view to be displayed accordingly
				setTableColumns(newColumns);
			}
			catch (IOException ioe)
			{
				// props.load runs before any column is touched, so a read failure leaves the
				// columns unchanged and fires no events.
				ioe.printStackTrace();
			}
		}
	}
}
