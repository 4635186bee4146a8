/*
 * Presents records from an IndexedCircularStorage as table rows, with one column per assigned
 * log-packet field. Storage callbacks only bump counters in a synchronized Backlog and wake a
 * relay thread that the constructor starts. That thread later drains the counts and fires reset,
 * row-deleted and row-added events in blocks, adjusting the table's own row count and first-index
 * offset. Cell reads turn a table row into a storage position using two first-index counters,
 * decode the stored bytes into a packet and format the assigned field as text. Close detaches the
 * listener and interrupts the relay thread.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.klg.jclass.table.data.AbstractDataSource;

public class IndexedCircularStorageDataSource extends AbstractDataSource
	implements IndexedCircularStorage.StorageListener, Runnable
{
	/**
	 * Pairs the packet field a column shows with the label its header shows; both are filled in by
	 * AssignColumn.
	 */
	protected class ColumnAssignment
	{
		public String mFieldName;
		public String mColumnName;
	}

	/**
	 * Counts storage events not yet relayed to the table. Every mutator is synchronized and
	 * notifies this monitor, which wakes run; run then reads and resets the counts while holding
	 * the same monitor.
	 */
	protected static class Backlog
	{
		private int mNumberAdded = 0;
		private int mNumberRemoved = 0;
		private boolean mStorageCleared = false;

		public Backlog()
		{
			Clear ();
		}

		public synchronized int getNumberAdded()
		{
			return mNumberAdded;
		}

		public synchronized int getNumberRemoved()
		{
			return mNumberRemoved;
		}

		public synchronized boolean isStorageCleared()
		{
			return mStorageCleared;
		}

		public synchronized boolean IsEmpty()
		{
			boolean vResult = true;

			if ((mNumberAdded > 0) || (mNumberRemoved > 0) || mStorageCleared)
				vResult = false;

			return vResult;
		}

		/**
		 * A clear drops any counts gathered before it, because the whole table is reset anyway;
		 * only events after the clear are counted on top.
		 */
		public synchronized void StorageCleared()
		{
			Clear ();
			mStorageCleared = true;
			notify ();
		}

		/**
		 * The index is ignored and only the count is kept, because the relay thread appends added
		 * rows at the table's end.
		 */
		public synchronized void RecordAdded (long pRecordIndex)
		{
			mNumberAdded++;
			notify ();
		}

		public synchronized void RecordRemoved()
		{
			mNumberRemoved++;
			notify ();
		}

		public synchronized void Clear()
		{
			mStorageCleared = false;
			mNumberAdded = 0;
			mNumberRemoved = 0;
		}
	}

	private IndexedCircularStorage mStorage = null;
	private Backlog mBacklog = null;
	private Thread mRelayThread = null;
	private ColumnAssignment[] mColumnAssignments = null;
	/**
	 * mFirstStorageRecordIndex counts removals the storage has reported, and
	 * mFirstTableRecordIndex counts removals already relayed to the table. Their difference is how
	 * far table rows lag behind storage positions, and both return to zero on a clear.
	 */
	private long mFirstStorageRecordIndex = 0;
	private long mFirstTableRecordIndex = 0;
	/**
	 * Row count the table has been told about; after construction only the relay thread changes
	 * it.
	 */
	private long mNumberOfTableRecords = 0;

	public IndexedCircularStorageDataSource (IndexedCircularStorage pStorage)
	{
		mStorage = pStorage;
		mBacklog = new Backlog ();
		mColumnAssignments = new ColumnAssignment[0];
		mRelayThread = new Thread (this);
		mRelayThread.start();

		// The starting row count is read and the listener registered under one lock on the
		// storage.
		synchronized (mStorage)
		{
			mFirstStorageRecordIndex = 0;
			mFirstTableRecordIndex = 0;
			mNumberOfTableRecords = mStorage.NumberOfRecords ();
			mStorage.AddListener (this);
		}
	}

	public void Close ()
	{
		mStorage.RemoveListener (this);
		mRelayThread.interrupt ();
	}

	public void AssignColumn (String pFieldName, int pColumnNumber, String pColumnName)
		throws IllegalArgumentException
	{
		if ((pFieldName == null) || (pFieldName.length() == 0))
			throw new IllegalArgumentException ("No field name specified");

		// A column number equal to the current count appends a new column, and a smaller number
		// replaces an existing assignment. With two columns, 2 appends a third and 3 is rejected.
		if ((pColumnNumber < 0) || (pColumnNumber > mColumnAssignments.length))
			throw new IllegalArgumentException ("Specified column number is out of range");

		if ((pColumnName == null) || (pColumnName.length() == 0))
			throw new IllegalArgumentException ("No column name specified");

		if (pColumnNumber == mColumnAssignments.length)
		{
			ColumnAssignment[] vNewColumnAssignments = new ColumnAssignment[mColumnAssignments.length + 1];

			for (int vIndex = 0; vIndex < mColumnAssignments.length; vIndex++)
				vNewColumnAssignments[vIndex] = mColumnAssignments[vIndex];

			vNewColumnAssignments[mColumnAssignments.length] = new ColumnAssignment();
			mColumnAssignments = vNewColumnAssignments;
		}

		mColumnAssignments[pColumnNumber].mFieldName = pFieldName;
		mColumnAssignments[pColumnNumber].mColumnName = pColumnName;
	}

	@Override
	public Object getTableDataItem (int row, int column)
	{
		Object vResult = null;

		if ((column >= 0) && (column < mColumnAssignments.length))
		{
			// Translates the table row into a storage position. If the storage has dropped 10
			// records that the relay thread has not yet passed on (storage index 10, table index
			// 0), table row 15 reads position 5, while rows 0 to 9 give negative positions and
			// show an empty cell.
			long vStorageRow = row + mFirstTableRecordIndex - mFirstStorageRecordIndex;

			if ((vStorageRow < 0) || (row >= mNumberOfTableRecords) || (vStorageRow >= mStorage.NumberOfRecords ()))
				vResult = "";
			else
			{
				// Failures while retrieving or decoding become the exception message shown in the
				// cell instead of being thrown to the table.
				try
				{
					byte[] vRecord = mStorage.Retrieve (vStorageRow);
					RemotePacket vRemotePacket = new RemotePacket ();

					vRemotePacket.FromBytes (vRecord, vRecord.length);

					// Only records with code 11 and event type 0 are decoded as log packets; any
					// other record shows a placeholder text.
					if ((vRemotePacket.getCode() != 11) || (vRemotePacket.getEventType() != 0))
						vResult = "Not log packet";
					else
					{
						LogPacket vLogPacket = new LogPacket ();

						vRemotePacket.CopyTo (vLogPacket);

						vResult = FieldValue (vLogPacket, mColumnAssignments[column].mFieldName);
					}

				}
				catch (IndexedCircularStorage.StorageException se)
					{ vResult = se.getMessage(); }
				catch (IllegalArgumentException iae)
					{ vResult = iae.getMessage(); }
				catch (PacketException pe)
					{ vResult = pe.getMessage(); }
				catch (GeneralException ge)
					{ vResult = ge.getMessage(); }
			}
		}

		return vResult;
	}

	@Override
	public int getNumRows ()
	{
		// An empty table still reports one row, and its cells come back empty because row 0 is not
		// below mNumberOfTableRecords.
		int vResult = (int) mNumberOfTableRecords;

		if (vResult < 1)
			vResult = 1;

		return vResult;
	}

	@Override
	public int getNumColumns ()
	{
		return mColumnAssignments.length;
	}

	@Override
	public Object getTableRowLabel(int row)
	{
		return Integer.toString (row);
	}

	@Override
	public Object getTableColumnLabel(int pColumnNumber)
	{
		Object vResult = null;

		// Gives null for a column number past the last assignment.
		if (pColumnNumber < mColumnAssignments.length)
			vResult = mColumnAssignments[pColumnNumber].mColumnName;

		return vResult;
	}

	public void RecordAdded (long pRecordIndex)
	{
		mBacklog.RecordAdded (pRecordIndex);
	}

	public void RecordRemoved()
	{
		// Advanced at once on the calling thread, so cell reads keep mapping correctly before the
		// relay thread deletes the row.
		mFirstStorageRecordIndex++;
		mBacklog.RecordRemoved();
	}

	public void StorageFull()
	{
	}

	public void StorageCleared()
	{
		mFirstStorageRecordIndex = 0;
		mBacklog.StorageCleared();
	}

	/**
	 * Relay loop: waits for backlog, snapshots and clears the counts under the Backlog lock, then
	 * fires table events outside it. An interrupt, sent by Close, ends the loop.
	 */
	public void run()
	{
		while (true)
		{
			int vNumberAdded = 0;
			int vNumberRemoved = 0;
			boolean vStorageCleared = false;

			// Wait for something to happen

			synchronized (mBacklog)
			{
				while (mBacklog.IsEmpty())
				{
					try
						{ mBacklog.wait (); }
					catch (InterruptedException ie)
						{ return; }
				}

				vNumberAdded = mBacklog.getNumberAdded();
				vNumberRemoved = mBacklog.getNumberRemoved();
				vStorageCleared = mBacklog.isStorageCleared();

				mBacklog.Clear ();
			}

			// The flag is read with the counts, before Clear() resets it. A clear restarts both
			// first-index counters and empties the table.
			if (vStorageCleared)
			{
				mFirstTableRecordIndex = 0;
				mNumberOfTableRecords = 0;
				fireDataReset ();
			}

			int vNumberOfChanges = vNumberAdded;

			if (vNumberRemoved > vNumberAdded)
				vNumberOfChanges = vNumberRemoved;

			// Changes are relayed in blocks of at most a quarter of the current row count. With
			// 100 rows, 30 additions and 10 removals, there are 30 changes and the block is 25.
			// The first pass deletes 10 rows at 0 and adds 25 at row 90; the second pass adds the
			// remaining 5 at row 115, ending with 120 rows.
			int vMaxBlockSize = (int) mNumberOfTableRecords / 4;

			// Small tables give a block size of zero, which would never advance the loop below
			if ((vNumberOfChanges < vMaxBlockSize) || (vMaxBlockSize == 0))
				vMaxBlockSize = vNumberOfChanges;

			for (int i = 0; i < vNumberOfChanges;) {
				int vCurrentBlockSize = vMaxBlockSize;
			
				if (i + vCurrentBlockSize > vNumberOfChanges)
					vCurrentBlockSize = vNumberOfChanges - i;

				// Removal and addition sizes are trimmed separately against their own totals. Once
				// i reaches a total, the trimmed size is zero or negative and that kind of change
				// is skipped.
				int vRemovedBlockSize = vMaxBlockSize;
			
				if (i + vRemovedBlockSize > vNumberRemoved)
					vRemovedBlockSize = vNumberRemoved - i;
			
				int vAddedBlockSize = vMaxBlockSize;
			
				if (i + vAddedBlockSize > vNumberAdded)
					vAddedBlockSize = vNumberAdded - i;
			
				// Deletions come first, always from row 0, and shifting mFirstTableRecordIndex
				// keeps cell reads aligned with storage positions.
				if (vRemovedBlockSize > 0)
				{
					mNumberOfTableRecords -= vRemovedBlockSize;
					mFirstTableRecordIndex += vRemovedBlockSize;
			
					fireRowDeleted (0, vRemovedBlockSize);
				}
			
				if (vAddedBlockSize > 0)
				{
					mNumberOfTableRecords += vAddedBlockSize;
					fireRowsAdded ((int) mNumberOfTableRecords - vAddedBlockSize, vAddedBlockSize);
				}

				i += vCurrentBlockSize;
			}
		}
	}

	/**
	 * Looks up the field's ID and declared type, then reads the value with the fetch call that
	 * matches the type. If Fetch returns -1 the result is an empty string, and so are the listed
	 * structured and invalid types; any other unlisted type is read as a string.
	 */
	protected String FieldValue (RemotePacket pRemotePacket, String pFieldName)
		throws PacketException
	{
		int vFieldID = pRemotePacket.getFieldID (pFieldName);
		String vFieldTypeString = pRemotePacket.getFieldType (vFieldID);
		String vResult = "";

		if (pRemotePacket.Fetch (vFieldID) != -1)
		{
			if ( vFieldTypeString.equalsIgnoreCase( "int" ) ) {
			    vResult =  Integer.toString ( pRemotePacket.FetchInt() );
			}
			else if ( vFieldTypeString.equalsIgnoreCase( "boolean" ) ) {
			    vResult =  pRemotePacket.FetchBoolean() ? "true" : "false";
			}
			else if ( vFieldTypeString.equalsIgnoreCase( "long" ) ) {
			    vResult =  Long.toString ( pRemotePacket.FetchLong() );
			}
			else if ( vFieldTypeString.equalsIgnoreCase( "string" ) ) {
			    vResult =  pRemotePacket.FetchString();
			}
			else if ( vFieldTypeString.equalsIgnoreCase( "packet" ) ||
			          vFieldTypeString.equalsIgnoreCase( "bytearray" ) ||
			          vFieldTypeString.equalsIgnoreCase( "stringarray" ) ||
			          vFieldTypeString.equalsIgnoreCase( "packetarray" ) ||
			          vFieldTypeString.equalsIgnoreCase( "stringmatrix" ) ||
			          vFieldTypeString.equalsIgnoreCase( "invalid" ) ) {

			}
			else { // try to get a string
			    vResult =  pRemotePacket.FetchString();
			}

			
		}

		return vResult;
	}
}
