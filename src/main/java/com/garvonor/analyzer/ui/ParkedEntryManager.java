package com.garvonor.analyzer.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Caches parked entries per action and pages them into the table, fetching more through the
 * parking module when a page cannot be filled.
 */
public class ParkedEntryManager
{
	/**
	 * Default amount of entries requested to MAPI in a single call
	 */
	public static final int DEFAULT_REQUESTED_ENTRIES_PER_NODE = 20;

	/**
	 * Amount of parked entries displayed at once in the table
	 */
	public static final int PAGE_SIZE = 20; // page of 20 entries

	/**
	 * Contains (ActionName, Vector of ParkedEntries) by entry.
	 * Keys are all lowercase and contain values for "all" plus one per action encountered. 
	 */
	private HashMap entryMap = new HashMap();

	/**
	 * Reference to the table model interacting with the entries
	 */
	private ParkingDetailTableModel parkingDetailTableModel = null;

	
	/**
	 * Reference to the parking module to retrieve info and modify settings
	 */
	private com.garvonor.analyzer.ui.AbstractParkingModule parkingModule = null; 

	/**
	 * Index of the displayed page
	 */
	private int visiblePage = 0;

	/**
	 * Index of the next MAPI component
	 */
	private int currentMapiIndex = 0;

	/**
	 * Flag set once ParkingDetail objects have been requested
	 */
	private boolean loaded = false;

	/**
	 * AMount of entries requested for each node
	 */
	private int requestedEntriesPerNode = DEFAULT_REQUESTED_ENTRIES_PER_NODE;

	/**
	 * Constructor for ParkedEntryManager
	 * @param parkingDetailTableModel the table model to interact with
	 * @param parkingModule the parking module to retrieve info from
	 */
	public ParkedEntryManager(ParkingDetailTableModel parkingDetailTableModel,
			AbstractParkingModule parkingModule)
	{
		this.parkingDetailTableModel = parkingDetailTableModel;
		this.parkingModule = parkingModule;
	}

	/**
	 * Reset the manager data
	 */
	public void clear()
	{
		entryMap.clear();
		visiblePage = 0;
		currentMapiIndex = 0;
		loaded = false;
	}

	/**
	 * Returns the amount of entries to fetch from each node
	 * @return the amount of entries to fetch from each node
	 */
	public int getRequestedEntriesPerNode()
	{
		return requestedEntriesPerNode;
	}

	/**
	 * Sets the amount of entries to fetch from each node
	 * @param requestedEntriesPerNode
	 */
	public void setRequestedEntriesPerNode(int requestedEntriesPerNode)
	{
		// A value of -1 falls back to the default amount
		if (requestedEntriesPerNode == -1)
		{
			this.requestedEntriesPerNode = DEFAULT_REQUESTED_ENTRIES_PER_NODE;
		}
		else
		{
			this.requestedEntriesPerNode = requestedEntriesPerNode; 
		}
	}

	/**
	 * Returns a vector of parked entries for the action selected in the combo.
	 * @return the vector of parked entries for the action selected in the combo.
	 */
	public Vector getEntriesOfSelectedAction()
	{
		return getEntries(parkingModule.getSelectedActionName());
	}

	/**
	 * Returns the list of entries for a given operation
	 * @param action the operation we want entries for (can be null or 'all')
	 * @return the list of entries for the given action
	 */
	public Vector getEntries(String action)
	{
		// Keys are lowercased, so "All" and "all" share one list. Asking for an unseen action
		// creates and stores an empty list.
		if (action != null)
		{
			// Instanciate and register the results of the requested action if not seen yet
			Vector entries = (Vector) entryMap.get(action.toLowerCase());
			if (entries == null)
			{
				entries = new Vector();
				entryMap.put(action.toLowerCase(), entries);
			}
			return entries;
		}
		return null;
	}

	/**
	 * Add parking detail entries 
	 * @param parkedEntries Vector of parked entries
	 */
	public void add(Vector parkedEntries)
	{
		// remember the amount of entries visible for the selected action
		Vector selectedActionEntries = getEntriesOfSelectedAction();
		// Records the size before the merge so the page is redrawn only if the visible part could
		// have changed.
		int originalSelectedSize = 0;
		if (selectedActionEntries != null)
		{
			originalSelectedSize = selectedActionEntries.size(); 
		}

		// Add the parked entries in all and *their* respecting lists
		Vector allEntries = getEntries("all");
		Iterator it = parkedEntries.iterator();
		while (it.hasNext())
		{
			ParkedEntry parkedEntry = (ParkedEntry) it.next();

			// Classify by operation
			String action = parkedEntry.getOperation();
			if (action != null)
			{
				Vector actionEntries = getEntries(action);
				// Duplicates are detected through ParkedEntry.equals, with a linear scan of each
				// list.
				if (actionEntries != null && !actionEntries.contains(parkedEntry))
				{
					actionEntries.add(parkedEntry);
				}
			}

			// Add in generic list too
			if (allEntries != null && !allEntries.contains(parkedEntry))
			{
				allEntries.add(parkedEntry);
			}
		} // for each parked entry

		// restore previous unempty state if required
		selectedActionEntries = getEntriesOfSelectedAction();
		if (selectedActionEntries != null)
		{
			int selectedSize = selectedActionEntries.size();
			// Action has new elements, but only reset if there's a change, and there is room available
			// Or if the table was empty and still is empty
			if ((selectedSize != originalSelectedSize) && (originalSelectedSize < (1 + visiblePage) * PAGE_SIZE) || (originalSelectedSize == 0) && (selectedSize == 0))
			{
				showPage(visiblePage, false);
			}
		}
	}

	public void update(Vector parkedEntries)
	{
		// Keys come from entryMap; update(Vector, Vector) only replaces elements, so iterating the
		// key set here is not disturbed.
		Set vEntries = entryMap.keySet();
		Iterator vIter = vEntries.iterator();
		while (vIter.hasNext())
		{
			String vAction = (String) vIter.next();
			Vector entryVector = getEntries(vAction);
			if (entryVector != null)
			{
				update(parkedEntries, entryVector);
			}
		}
		showPage(visiblePage, false);
	}

	private void update(Vector parkedEntries, Vector pTargetVector)
	{
		Iterator vParkedEntryIter = parkedEntries.iterator();
		while (vParkedEntryIter.hasNext())
		{
			ParkedEntry parkedEntry = (ParkedEntry) vParkedEntryIter.next();

			String systemid = parkedEntry.getSystemId();
			String id = parkedEntry.getId();
			String action = parkedEntry.getOperation();
			int vIndex = 0;
			Iterator vAllEntryIter = pTargetVector.iterator();
			while (vAllEntryIter.hasNext())
			{
				ParkedEntry anEntry = (ParkedEntry) vAllEntryIter.next();
				// Matches by id, system id and operation only, so a refreshed entry replaces the
				// old one even if its retry count or failure differ. Null fields on stored entries
				// throw.
				if (anEntry.getId().equals(id) && anEntry.getSystemId().equals(systemid) && anEntry.getOperation().equals(action))
				{
					pTargetVector.set(vIndex, parkedEntry);
				}
				vIndex++;
			}
		}
	}

	/**
	 * Remove parking detail entries  
	 * @param entries Vector of parked entries
	 */
	public void remove(Vector entries)
	{
		if (entries == null || entries.isEmpty())
		{
			return;
		}

		// Remove from all used vectors
		Iterator it = entryMap.keySet().iterator();
		while (it.hasNext())
		{
			Object action = it.next();
			Vector actionEntries = (Vector) entryMap.get(action);
			if (actionEntries != null)
			{
				actionEntries.removeAll(entries);
			}
		}

		// Apply modification : must retrieve new entries as soon as possible
		currentMapiIndex = 0;
	}
	/**
	 * Returns the index of the actual visible page
	 * @return the index of the actual visible page
	 */
	public int getVisiblePage()
	{
		return visiblePage;
	}

	/**
	 * Compute the amount of pages required to display all the rows based on the complete amount of entries
	 * @return the amount of pages required to display all the rows
	 */
	public int getPagesAmount()
	{
		int actionValue = parkingModule.getSelectedActionValue();

		// unspecified size
		if (actionValue == -1)
		{
		    // -1 means the total is unknown, shown as zero pages.
		    return 0;
		}

		// manually compute the ceiling of the size
		return (actionValue + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/**
	 * Show entries visible at page 'page' for the selected action
	 * @param page index of the page to show
	 * @param load allow additional details retrieval
	 */
	public void showPage(int page, boolean load)
	{
		Vector entries = getEntriesOfSelectedAction();
		if (entries != null)
		{
			visiblePage = page;

			// The page range is inclusive on both ends: page 1 covers indexes 20 to 39.
			Vector entriesToShow = getEntries(PAGE_SIZE * page, PAGE_SIZE * (page + 1) - 1);

			// Not enough data would be available to fill a page
			if (load && (entriesToShow.size() < PAGE_SIZE) &&
					// Size unknown, or details never loaded, or there is more to get
					(parkingModule.getSelectedActionValue() == -1 || (!loaded) || entries.size() < parkingModule.getSelectedActionValue()))
			{
				// Must go in MAPI and retrieve the corresponding entries
				String action = parkingModule.getSelectedActionName();
				if ("All".equals(action))
				{
					// A null action requests every action from the module.
					action = null;
				}

				// Origin index must be the current index + the amount of entries
				loaded = true;
				parkingModule.IssueParkingDetail(action, currentMapiIndex, currentMapiIndex + requestedEntriesPerNode);

				// next index is the previous one, plus one entry per object potentially encountered
				currentMapiIndex += requestedEntriesPerNode;
			}
			else
			{
				// Data is available... display entries and automatically select appropriately
				parkingDetailTableModel.Clear();

				//   reset selection
				parkingModule.getTable().DeselectAll();
				//   proceed
				for (int row = 0; row < entriesToShow.size(); row++)
				{
					ParkedEntry entry = (ParkedEntry) entriesToShow.elementAt(row);
					parkingDetailTableModel.AddRecord(entry);
					if (entry.isSelected())
					{
						parkingModule.getTable().AddToSelection(row);
					}
				}
			}
		}

		parkingModule.updateScrollButtons();
	}

	/**
	 * Returns the entries located starting at 'startIndex' included and finishing at 'endIndex' included for the currently selected action.
	 * @param startIndex index of the first entry to return
	 * @param endIndex index of the last entry to return
	 * @return Vector containing adequate parked entries
	 */
	protected Vector getEntries(int startIndex, int endIndex)
	{
		Vector entries = getEntriesOfSelectedAction();
		if (entries != null)
		{
			Vector result = new Vector();

			for (int i = startIndex; i <= endIndex; i++)
			{
				if (i < entries.size())
				{
					result.add(entries.get(i));
				}
				else
				{
					break;
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Force all invisible entries not to be selected by policy. 
	 */
	public void deselectedAllInvisibleEntries()
	{
		Vector allEntries = getEntries("all");
		Vector visibleEntries = getEntries(visiblePage * PAGE_SIZE, (visiblePage + 1) * PAGE_SIZE - 1);
		if (allEntries != null)
		{
			for (int i = 0; i < allEntries.size(); i++)
			{
				// Keeps only the entries shown on the visible page of the selected action.
				ParkedEntry entry = (ParkedEntry) allEntries.elementAt(i);
				if (visibleEntries == null || !visibleEntries.contains(entry))
				{
					entry.setSelected(false);
				}
			}
		}
	}

	/**
	 * Returns whether at least one entry is selected by the user
	 * @return whether at least one entry is selected by the user
	 */
	public boolean areParkedEntriesSelected()
	{
		Vector allEntries = getEntries("all");
		if (allEntries != null)
		{
			for (int i = 0; i < allEntries.size(); i++)
			{
				ParkedEntry entry = (ParkedEntry) allEntries.elementAt(i);
				if (entry.isSelected())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the list of currently selected entries by the user
	 * @return the list of currently selected entries by the user
	 */
	public Vector getSelectedParkedEntries()
	{
		Vector selected = new Vector();

		Vector allEntries = getEntries("all");
		if (allEntries != null)
		{
			for (int i = 0; i < allEntries.size(); i++)
			{
				ParkedEntry entry = (ParkedEntry) allEntries.elementAt(i);
				if (entry.isSelected())
				{
					selected.add(entry);
				}
			}
		}
		return selected;
	}

	/**
	 * Returns the list of currently selected entries by the user, sorted by their SystemID
	 * @return the list of currently selected entries by the user
	 */
	public HashMap getSelectedParkedEntriesPerSystemID()
	{
		HashMap systemMap = new HashMap();

		Vector allEntries = getEntries("all");
		if (allEntries != null)
		{
			for (int i = 0; i < allEntries.size(); i++)
			{
				ParkedEntry entry = (ParkedEntry) allEntries.elementAt(i);
				if (entry.isSelected())
				{
					Vector v = (Vector) systemMap.get(entry.getSystemId());
					if (v == null)
					{
						v = new Vector();
						systemMap.put(entry.getSystemId(), v);
					}
					v.add(entry);
				}
			}
		}
		return systemMap;
	}

	/**
	 * Returns the list of available entries and classified by systemID
	 * @param action Operation category name to work with
	 * @return the list of available entries by systemID.
	 */
	public HashMap getAvailableParkedEntriesPerSystemID(String action)
	{
		HashMap systemMap = new HashMap();

		if (action == null)
		{
			action = "all";
		}
		Vector availableEntries = getEntries(action);

		if (availableEntries != null)
		{
			for (int i = 0; i < availableEntries.size(); i++)
			{
				ParkedEntry entry = (ParkedEntry) availableEntries.elementAt(i);
				Vector v = (Vector) systemMap.get(entry.getSystemId());
				if (v == null)
				{
					v = new Vector();
					systemMap.put(entry.getSystemId(), v);
				}
				v.add(entry);
			}
		}
		return systemMap;
	}
}
