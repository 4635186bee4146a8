package com.garvonor.analyzer.data;

import com.garvonor.analyzer.ViewerUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * LRU cache in front of the file storage. It listens to its own storage so that removals shift the
 * cache keys.
 */
public class CachedIndexedCircularStorage extends IndexedCircularStorage
implements IndexedCircularStorage.StorageListener
{
  private static final boolean DEBUG = false;

  protected class CacheEntry
  {
    public byte[] mRecord;
    /**
     * Stored so that eviction can rebuild the Hashtable key without knowing how many removals have
     * happened since.
     */
    public long mAbsoluteRecordNumber; // hieronder gaat RecordRemoved af en dan kan een key in de Hashtable niet meer gematched worden
    public CacheEntry mNextRecent;
    public CacheEntry mPrevRecent;
  }

  int mMaxCachedRecords = 0;
  /**
   * Every key in the table also sits in the recency list, and every list node is in the table.
   * Each change below updates both.
   */
  Hashtable mCache = null; // hashtable bevat de acutele records mbv een Long als key en het object is een CacheEntry instance

  // linked list:
  CacheEntry mMostRecent = null; // pointing to the most-recently accessed CacheEntry: vorige pointer is Null
  CacheEntry mLeastRecent = null; // pointing to the least-recently accessed CacheEntry: volgende pointer is Null

  /**
   * Running count of removals from the storage. Record numbers shift down by one on each removal.
   * Adding this count gives a key that stays fixed. Example: after 3 removals, record 0 is key 3,
   * and it was record 3 when it was cached.
   */
  private long mNumberOfRemovals = 0;

  public CachedIndexedCircularStorage(String pContentFileName, long pMaxRecords,
  int pMaxCachedRecords)
    throws IndexedCircularStorage.StorageException, FileNotFoundException,
      IllegalArgumentException
  {
    super(pContentFileName, pMaxRecords);
    if (pMaxCachedRecords < 0)
    {
      try
      {
        super.Close();
      }
      catch (IOException e)
      {
        ViewerUtils.Log(e);
      }
      throw new IllegalArgumentException("cache size can't be negative");
    }
    mMaxCachedRecords = pMaxCachedRecords;
    mCache = new Hashtable(pMaxCachedRecords);
    mMostRecent = null;
    mLeastRecent = null;
    mNumberOfRemovals = 0;
    // Registers itself, so RecordRemoved and StorageCleared keep the keys in line with the file.
    AddListener(this);
  }

  public synchronized byte[] Retrieve(long pRecordNumber) throws IndexedCircularStorage.StorageException,
    IllegalArgumentException
  {
    // Same key scheme as line 185. Relative number plus removals gives the absolute key.
    Long vCacheKey = new Long(pRecordNumber + mNumberOfRemovals);
    Object vCacheValue = mCache.get(vCacheKey);

    byte[] vResult;
    if (vCacheValue != null)
    {
      CacheEntry vCacheEntry = (CacheEntry)vCacheValue;
      vResult = vCacheEntry.mRecord;

      // A hit on the head needs no relinking. Otherwise the entry is unlinked and pushed to the
      // front.
      if (vCacheEntry.mPrevRecent != null) // is NULL if this record is already most recent
      {
        // move to the front of the list: remove from list to make most-recent
        CacheEntry vPrevRecent = vCacheEntry.mPrevRecent;
        CacheEntry vNextRecent = vCacheEntry.mNextRecent;
        vPrevRecent.mNextRecent = vNextRecent;
        if (vNextRecent != null)
          vNextRecent.mPrevRecent = vPrevRecent;
        else // if (vCacheEntry.mNextRecent == null) which also is last entry
          mLeastRecent = vPrevRecent;

        // make most recent
        vCacheEntry.mPrevRecent = null;
        vCacheEntry.mNextRecent = mMostRecent;
        if (mMostRecent != null)
          mMostRecent.mPrevRecent = vCacheEntry;
        mMostRecent = vCacheEntry;
      }
    }
    else
    {
      // record not in cache, retrieve from file
      vResult = super.Retrieve(pRecordNumber);
      if (mMaxCachedRecords == 0)
        return vResult;

      // add to cache, however keys need to be unique, so use absolute number
      // of removals + record number
      CacheEntry vNewCacheEntry = new CacheEntry();
      vNewCacheEntry.mRecord = vResult; // has a reference now which is not collected
      vNewCacheEntry.mAbsoluteRecordNumber = pRecordNumber + mNumberOfRemovals;

      vNewCacheEntry.mNextRecent = mMostRecent; // can be NULL if empty list
      if (mMostRecent != null)
        mMostRecent.mPrevRecent = vNewCacheEntry;
      vNewCacheEntry.mPrevRecent = null; // want beginning of linked list
      mMostRecent = vNewCacheEntry;
      if (mLeastRecent == null) // This is the beginning of the linked list
        mLeastRecent = vNewCacheEntry;

      // The new entry is already linked at the front, so the tail evicted here is the oldest other
      // entry. The Hashtable size is checked before the put.
      if (mCache.size() == mMaxCachedRecords)
      {
        // remove least recent cached from: cache + list
        Long vLeastRecentCacheKey = new Long(mLeastRecent.mAbsoluteRecordNumber);
        mCache.remove(vLeastRecentCacheKey);
        CacheEntry vPrevLeastRecent = mLeastRecent.mPrevRecent;
        if (vPrevLeastRecent != null)
          vPrevLeastRecent.mNextRecent = null;
        else
          mMostRecent = null; // list will be empty

        // test: mLeastRecent should be un-linked now
        mLeastRecent.mPrevRecent = null;
        // Drops the byte[] reference so that the evicted record can be collected.
        mLeastRecent.mRecord = null;

        // finalize removal....
        mLeastRecent = vPrevLeastRecent;
      }
      mCache.put(vCacheKey, vNewCacheEntry);
    }
    return vResult;
  }

  public synchronized void Close() throws IOException
  {
    // Deregisters first, so closing the storage does not call back into this cache while it is
    // being torn down.
    RemoveListener(this);
    super.Close();
    Clear();
  }

  // IndexedCircularStorage.StorageListener
  public void StorageCleared()
  {
    Clear();
  }

  public void RecordAdded(long pRecordIndex)
  {
    // No need to take action, for uncached items...
  }

  // IndexedCircularStorage.StorageListener
  public void RecordRemoved()
  {
    synchronized (this)
    {
      // Once the counter reaches Long.MAX_VALUE it can no longer grow. The whole cache is cleared
      // and counting restarts at 0.
      if (mNumberOfRemovals < Long.MAX_VALUE)
      {
        // Storage always removes the oldest record. Its absolute key equals the removal count
        // before the increment.
        Long vCacheKey = new Long(mNumberOfRemovals);
        mNumberOfRemovals++;
        Object vCacheValue = mCache.remove(vCacheKey);
        if (vCacheValue != null)
        {
          CacheEntry vCacheEntry = (CacheEntry)vCacheValue;
          CacheEntry vPrevRecent = vCacheEntry.mPrevRecent;
          CacheEntry vNextRecent = vCacheEntry.mNextRecent;
          if (vPrevRecent != null)
            vPrevRecent.mNextRecent = vNextRecent;
          else
            mMostRecent = vNextRecent;
          if (vNextRecent != null)
            vNextRecent.mPrevRecent = vPrevRecent;
          else
            mLeastRecent = vPrevRecent;

          vCacheEntry.mPrevRecent = null;
          vCacheEntry.mNextRecent = null;
          vCacheEntry.mRecord = null;
        }
      }
      else
      {
        Clear();
      }
    }
  }

  // IndexedCircularStorage.StorageListener
  public void StorageFull()
  { }

  protected synchronized void Clear()
  {
    mCache.clear();
    mMostRecent = null;
    mLeastRecent = null;
    mNumberOfRemovals = 0;
  }

  protected synchronized void Print(PrintStream out)
  {
    out.print("Most to least: ");
    CacheEntry vCurrentCacheEntry = mMostRecent;
    while (vCurrentCacheEntry != null)
    {
      // Prints the current relative record number, not the stored absolute key.
      out.print(vCurrentCacheEntry.mAbsoluteRecordNumber - mNumberOfRemovals);
      if (vCurrentCacheEntry.mNextRecent != null)
        out.print("->");
      vCurrentCacheEntry = vCurrentCacheEntry.mNextRecent;
    }
    out.println();

    out.print("Least to most: ");
    vCurrentCacheEntry = mLeastRecent;
    while (vCurrentCacheEntry != null)
    {
      out.print(vCurrentCacheEntry.mAbsoluteRecordNumber - mNumberOfRemovals);
      if (vCurrentCacheEntry.mPrevRecent != null)
        out.print("->");
      vCurrentCacheEntry = vCurrentCacheEntry.mPrevRecent;
    }
    out.println();
  }
}
