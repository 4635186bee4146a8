/*
 * Presents ParkedEntry records as rows of six columns and copies the table's row selection back
 * onto each entry's selected flag. ParkedEntryManager fills it with Clear and AddRecord when it
 * shows a page, and it re-selects rows from those flags, so a selection survives paging.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;

import java.util.List;

/**
 * Defines a table model for the parking details
 */
public class ParkingDetailTableModel extends BasicTableModel
{
	public ParkingDetailTableModel()
	{
		/// define table columns
		AddColumn(new TableColumn("CA",20, false, new BasicFieldAccessor() {
			public Object getValue(Object pObj) {
				return ((ParkedEntry) pObj).getUserFriendlyId();
			}
		}));
		
		AddColumn(new TableColumn("Action", 10, false, new BasicFieldAccessor() {
			public Object getValue(Object pObj) 
			{
				String action = ((ParkedEntry) pObj).getOperation();
				// Raw operation names are shown in their display form; for example,
				// "metadata_update" becomes "Metadata Update".
				return ParkingDetailTableModel.getDisplayActionName(action);
			}
		}));
        AddColumn(new TableColumn("Pool", 12, false, new BasicFieldAccessor()
        {
            public Object getValue(Object pObj)
            {
                return ((ParkedEntry)pObj).getPoolName();
            }
        }));
        
		AddColumn(new TableColumn("Error Code", 17, false, new BasicFieldAccessor() {
			public Object getValue(Object pObj) {
				return ((ParkedEntry) pObj).getFailure();
			}
		}));
		
		AddColumn(new TableColumn("Retries", 7, false, new BasicFieldAccessor() {
			public Object getValue(Object pObj) {
				return ((ParkedEntry) pObj).getRetryCount();
			}
		}));
		
		AddColumn(new TableColumn("Nodename", 7, false, new BasicFieldAccessor() {
			public Object getValue(Object pObj) {
				return ((ParkedEntry) pObj).getNodeName();
			}
		}));
	}

	/**
	 * Resets every record first, so entries left out of selectedRows end up unselected; a null or
	 * empty array therefore clears all selections.
	 */
	public void updateParkedEntrySelections(int[] selectedRows)
	{
		List list = getRecordList();
		for (int i = 0; i < list.size(); i++)
		{
			ParkedEntry parkedEntry = (ParkedEntry) list.get(i);
			parkedEntry.setSelected(false);
		}
		
		if (selectedRows == null || selectedRows.length == 0)
		{
			return;
		}
		
		for (int i = 0; i < selectedRows.length; i++)
		{
			int selectedRow = selectedRows[i];
			
			// Indices at or past the end of the record list are skipped.
			if (selectedRow < list.size())
			{
				// A table row index is used directly as the position in the record list.
				ParkedEntry parkedEntry = (ParkedEntry) list.get(selectedRow);
				parkedEntry.setSelected(true);
			}
		}
	}

	/**
	 * Matching ignores case, so "DELETE" and "delete" both give "Delete"; a name outside the five
	 * known ones comes back unchanged.
	 */
	public static final String getDisplayActionName(String pAction)
	{
		if (pAction == null)
		{
			return null;
		}
        if ("copy".equalsIgnoreCase(pAction))
        {
            return "Copy";
        }
	    if ("delete".equalsIgnoreCase(pAction))
		{
			return "Delete";
		}
	    if ("privileged_delete".equalsIgnoreCase(pAction))
		{
			return "Privileged Delete";
		}
	    if ("metadata_update".equalsIgnoreCase(pAction))
		{
			return "Metadata Update";
		}
		if ("entry_access".equalsIgnoreCase(pAction))
		{
			return "Unknown";
		}
		
		return pAction;
	}
}
