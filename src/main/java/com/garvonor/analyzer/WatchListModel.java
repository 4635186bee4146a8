/*
 * Keeps every watch item in a full list plus a separate list of the shown ones, and the Swing list
 * sees only the shown list through getSize and getElementAt. Items start unset; HandleWatchMessage
 * sets the first item whose name appears in a message and, unless all rows are shown, adds it to
 * the shown list. showAllWatches rebuilds the shown list from the full one. Lookup and update
 * indices refer to positions in the full list.
 */
package com.garvonor.analyzer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * WatchListModel - list model of watch items
 * 
 *
 */
public class WatchListModel extends AbstractListModel
{
    /**
     * Every watch item in insertion order, including those not currently shown.
     */
    private List mRows = null;
    /**
     * Items exposed to the list view, rebuilt by showAllWatches and extended by
     * HandleWatchMessage.
     */
    private List mVisibleRows = null;
    /**
     * Set by showAllWatches; while true, HandleWatchMessage does not add to the shown list.
     */
    private boolean mShowAllRows = false;

    public WatchListModel()
    {
        super();
        mRows = new ArrayList();
        mVisibleRows = new ArrayList();
        mShowAllRows = false;
    }

    /**
     * Returns the full-list position of the first item whose name matches case-insensitively, or
     * -1; for items A and B, the name "b" gives 1.
     */
    public int GetWatchItemIndex(String pName)
    {
        int vItemIndex = 0;
        Iterator itr = mRows.iterator();
        if(itr != null)
        {
            while(itr.hasNext())
            {
                WatchItem vItem = (WatchItem)itr.next();
                if(vItem.getName().equalsIgnoreCase(pName))
                    return vItemIndex;
                vItemIndex++;
            }
        }
        return -1;
    }

    /**
     * Appends one unset item per name, keeping duplicates as separate items; a null array is
     * ignored.
     */
    public void SetWatches(String[] pNames)
    {
        if(pNames == null)
            return;
        for(int i = 0; i < pNames.length; i++)
            AddWatchItem(new WatchItem(pNames[i], false));
    }

    /**
     * With pShowAlways every item is shown, otherwise only set ones; three items with only the
     * second set give a one-item shown list.
     */
    public void showAllWatches(boolean pShowAlways)
    {
        if(mRows != null)
        {
            int vSize = mRows.size();
            mVisibleRows = new ArrayList();
            mShowAllRows = pShowAlways;
            for(int i = 0; i < vSize; i++)
            {
                WatchItem vItem = GetWatchItem(i);
                if(vItem != null)
                {
                    if(pShowAlways || vItem.getValue())
                        mVisibleRows.add(vItem);
                    // Fires at the item's full-list index for each non-null item, whether or not
                    // it was added.
                    fireContentsChanged(this, i, i);
                }
            }
        }
    }

    /**
     * Clears each flag but leaves the shown list as it is, so items stay visible until
     * showAllWatches runs again.
     */
    public void ClearWatchStatus()
    {
        if(mRows != null)
        {
            int vSize = mRows.size();
            for(int i = 0; i < vSize; i++)
                UpdateWatchItem(i, false);
        }
    }

    public WatchItem GetWatchItem(int pIdx)
    {
        // Any index other than -1 goes straight to List.get, so an out-of-range index throws
        // IndexOutOfBoundsException.
        if(mRows != null && pIdx != -1)
            return (WatchItem)mRows.get(pIdx);
        return null;
    }

    public void AddWatchItem(WatchItem pItem)
    {
        if(mRows != null)
        {
            // New items go only to the full list and appear once showAllWatches or a matching
            // message adds them.
            mRows.add(pItem);
            int vIdx = mRows.size() - 1;
            fireIntervalAdded(this, vIdx, vIdx);
        }
    }

    public void RemoveWatchItem(WatchItem pItem)
    {
        if(mRows != null)
        {
            int vIdx = mRows.indexOf(pItem);
            if(vIdx != -1)
            {
                mRows.remove(vIdx);
                // The removal event uses the shown-list index because that is the list the view
                // reads.
                int vVisibleIdx = mVisibleRows.indexOf(pItem);
                if(vVisibleIdx != -1)
                {
                    mVisibleRows.remove(vVisibleIdx);
                    fireIntervalRemoved(this, vVisibleIdx, vVisibleIdx);
                }
            }
        }
    }

    public void RemoveAllWatchItems()
    {
        if(mRows != null)
        {
            // The shown size is taken before clearing so the event can cover indices 0 to vSize-1.
            int vSize = mVisibleRows.size();
            mRows.clear();
            if(vSize > 0)
            {
                mVisibleRows.clear();
                fireIntervalRemoved(this, 0, vSize - 1);
            }
        }
    }

    public void UpdateWatchItem(String pName, boolean pValue)
    {
        int vIdx = GetWatchItemIndex(pName);
        if(vIdx != -1)
            UpdateWatchItem(vIdx, pValue);
    }

    public void UpdateWatchItem(int pIdx, boolean pValue)
    {
        if(pIdx != -1)
        {
            WatchItem vItem = GetWatchItem(pIdx);
            if(vItem != null)
            {
                vItem.setValue(pValue);
                fireContentsChanged(this, pIdx, pIdx);
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test that stops at the first match, so "disk FULL
     * here" sets an item named "full" and no later one.
     */
    public void HandleWatchMessage(String pMessage)
    {
        if(pMessage == null)
            return;

        int vItemIdx = 0;
        pMessage = pMessage.toLowerCase();
        Iterator itr = mRows.iterator();
        if(itr != null)
        {
            while(itr.hasNext())
            {
                WatchItem vItem = (WatchItem)itr.next();
                if(vItem != null)
                {
                    if(pMessage.indexOf(vItem.getName().toLowerCase()) != -1)
                    {
                        if(!vItem.getValue() && !mShowAllRows && !mVisibleRows.contains(vItem))
                            mVisibleRows.add(vItem);
                        vItem.setValue(true);
                        fireContentsChanged(this, vItemIdx, vItemIdx);
                        break;
                    }
                }
                vItemIdx++;
            }
        }
    }

    /**
     * The view's size and elements come only from the shown list.
     */
    public int getSize()
    {
        return mVisibleRows.size();
    }

    public Object getElementAt(int pIdx)
    {
        return mVisibleRows.get(pIdx);
    }
}
