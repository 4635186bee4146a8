package com.garvonor.analyzer.data;

import com.garvonor.analyzer.ViewerUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p><code>IndexedCircularStorage</code> is class that stores a number of
 * objects as raw arrays of bytes. If the maximum number of records has been
 * reached (equal to or is above max number of records), the storage is either
 * disabled or some of the older records are going to be removed at the time of
 * adding a new record. Typically, that would depend on the value of the
 * <code>mLongRecordingSupport</code> flag. When opening an existing data file,
 * the maximum number of records can be passed as zero to take the value stored
 * in the file; otherwise it has to match that value.
 *
 */
public class IndexedCircularStorage
{
	private static final int sFILE_MODE = 0;

	private static final int sMEMORY_MODE = 1;

	private static final long CONTENT_FIRST_USED_BYTE_OFFSET_SIZE = 8; // bytes,
																		// in
																		// long(s)
	private static final long CONTENT_MAXIMUM_COUNT_SIZE = 8; // bytes, in
																// long(s)
	private static final long CONTENT_HEADER_SIZE = CONTENT_FIRST_USED_BYTE_OFFSET_SIZE
			+ CONTENT_MAXIMUM_COUNT_SIZE;

	private long mMaxRecords = 0;

	private String mContentFileName = null;

	private RandomAccessFile mContentFile = null;

	private DynamicByteStorage mContentStorage = null;

	private Index mIndex = null;

	private long mFirstContentOffset = 0;

	private long mNewContentOffset = 0;

	IndexedCircularStorage.StorageListener[] mListeners = null;

	private long mNumberAdded = 0;

	private long mNumberRemoved = 0;

	private boolean mClosed = false;

	private boolean mPaused = false;

	private boolean mLongRecordingSupport = false;

	private int mMode = sFILE_MODE;

	/**
	 * Creates a storage that keeps its content in memory.
	 * 
	 * @param pMaxRecords
	 *            the maximum number of records the storage is expected to hold
	 * @throws StorageException
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException 
	 */
	public IndexedCircularStorage(long pMaxRecords) throws StorageException,
			FileNotFoundException, IllegalArgumentException
	{
		this(null, pMaxRecords, false);
	}

	/**
	 * The instantiator needs to provide a name of the external data file. In
	 * case the specified file exists but is empty (has zero size), a
	 * <code>StorageException</code> is thrown. In case the file is
	 * successfully read, the value read from the file will determine the
	 * maximum number of records that the storage can have; a non-zero
	 * <code>pMaxRecords</code> has to match it. The default behavior when the
	 * maximum number of records is exceeded during the adding/saving an entry
	 * in the <code>Add(...)</code> method, is to remove the oldest records.
	 * Overloaded constructors can provide an additional parameter altering
	 * this behavior.
	 * 
	 * @param pContentFileName
	 *            name of the external file where the data is to be stored
	 * @param pMaxRecords
	 *            the maximum number of records the storage is expected to hold
	 * @throws StorageException
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException 
	 */
	public IndexedCircularStorage(String pContentFileName, long pMaxRecords)
			throws StorageException, FileNotFoundException,
			IllegalArgumentException
	{
		this(pContentFileName, pMaxRecords, false);
	}

	/**
	 * The instantiator can provide a name of the external data file; with a
	 * <code>null</code> name the content is kept in memory. In case the
	 * specified file exists but is empty (has zero size), a
	 * <code>StorageException</code> is thrown. In case the file is
	 * successfully read, the value read from the file will determine the
	 * maximum number of records that the storage can have; a non-zero
	 * <code>pMaxRecords</code> has to match it. The
	 * <code>pLongRecordingSupport</code> flag determines the behavior when the
	 * maximum number of entries is exceeded - should it close the storage or
	 * track and start to delete the older entries starting from the first
	 * recorded.
	 * 
	 * @param pContentFileName
	 *            name of the external file where the data is to be stored
	 * @param pMaxRecords
	 *            the maximum number of records the storage is expected to hold
	 * @param pLongRecordingSupport
	 *            defines whether the storage is closed once the maximum number
	 *            of records is exceeded, instead of removing the older
	 *            ones, starting with the first one recorded
	 * @throws StorageException
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException 
	 */
	public IndexedCircularStorage(String pContentFileName, long pMaxRecords,
			boolean pLongRecordingSupport) throws StorageException,
			FileNotFoundException, IllegalArgumentException
	{
		mMaxRecords = pMaxRecords;

		mLongRecordingSupport = pLongRecordingSupport;

		mListeners = new IndexedCircularStorage.StorageListener[0];

		if (mMaxRecords < 0)
		{
			throw new IllegalArgumentException(
					"Maximum number of records cannot be less than zero");
		}

		if (pContentFileName != null)
		{
			// we are in a file mode...
			mMode = sFILE_MODE;

			mContentFileName = pContentFileName;

			File vFile = new File(mContentFileName);

			boolean vFileAlreadyExists = false;

			if (vFile.exists())
			{
				vFileAlreadyExists = true;
			}

			// opening in "rw" mode creates the file if it doesn't exist yet
			mContentFile = new RandomAccessFile(vFile, "rw");

			mFirstContentOffset = 0;
			mNewContentOffset = 0;

			if (vFileAlreadyExists)
			{
				if (vFile.length() <= 0)
				{
					// the initial file has zero length
					try
					{
						if (mContentFile != null)
							mContentFile.close();
					}
					catch (IOException ignore)
					{
					}

					throw new StorageException(this, "Zero file length");
				}

				try
				{
					// first let's read index information if the file already
					// was created before
					mFirstContentOffset = mContentFile.readLong(); // 8
																	// bytes

					// update the maximum number of records based on the value
					// from the
					// existing content file
					long vExistingMaxRecords = mContentFile.readLong(); // 8
																		// bytes

					// if there is a number of max records provided in
					// constructor,
					// make sure the old number is matched
					if (mMaxRecords > 0
							&& vExistingMaxRecords != mMaxRecords)
					{
						try
						{
							mContentFile.close();
						}
						catch (IOException ignore)
						{
						}
						throw new StorageException(this,
								new StringBuffer()
										.append(
												"The existing content file was created with a maximum number of records of ")
										.append(vExistingMaxRecords).toString());
					}
					else
					{
						// there is no maximum number of records specified in
						// the constructor
						// or
						// it matches the existing value
						mMaxRecords = vExistingMaxRecords;
					}

					// the index area that follows the header holds two longs
					// of position data and two longs per record
					long vIndexCapacity = (mContentFile.length() - CONTENT_HEADER_SIZE)
							/ (2 * CONTENT_MAXIMUM_COUNT_SIZE) - 1;

					// The int cap matters because the index array is allocated with an int length
					// and positions are cast to int throughout.
					if (mMaxRecords <= 0 || mMaxRecords > vIndexCapacity
							|| mMaxRecords > Integer.MAX_VALUE
							|| mFirstContentOffset < 0
							|| mFirstContentOffset >= mContentFile.length())
					{
						try
						{
							mContentFile.close();
						}
						catch (IOException ignore)
						{
						}
						throw new StorageException(this,
								"Format of content file is invalid");
					}

					// index info goes next, followed by the actual content
					mIndex = new Index(mContentFile, mMaxRecords);

					// Rebuilds the append offset from the last used entry so new content follows
					// it; once the last position is wrapped, mMaxRecords - 1 means the next add
					// wraps to offset 0.
					if (mIndex.mNumberOfUsedPositions > 0)
					{
						long vLastUsedPosition = mIndex.mFirstUsedPosition
								+ mIndex.mNumberOfUsedPositions - 1;

						// Positions wrap modulo mMaxRecords, so a chain starting near the end
						// continues from position 0.
						if (vLastUsedPosition >= mMaxRecords)
						{
							vLastUsedPosition = vLastUsedPosition - mMaxRecords;
						}

						if (vLastUsedPosition < mMaxRecords - 1)
						{
							IndexEntry vEntry = mIndex
									.getEntry((int)vLastUsedPosition);

							if (vEntry != null)
								mNewContentOffset = vEntry.mOffset
										+ vEntry.mSize;
						}
						else
						{
							mNewContentOffset = 0;
						}
					}
				}
				catch (EOFException eofe)
				{
					try
					{
						if (mContentFile != null)
							mContentFile.close();
					}
					catch (IOException ignore)
					{
					}

					throw new StorageException(this,
							"Format of index file is invalid");
				}
				catch (IOException ioe)
				{
					try
					{
						if (mContentFile != null)
							mContentFile.close();
					}
					catch (IOException ignore)
					{

					}

					throw new StorageException(this,
							"Format of index file is invalid");
				}
			}
			else
			{
				mIndex = new Index(mMaxRecords);
			}

		}
		else
		{
			// we are in a memory storage mode
			mMode = sMEMORY_MODE;

			mContentStorage = new DynamicByteStorage(mMaxRecords);
			mIndex = new Index();
		}
	}

	/**
	 * Adds a new piece of content to the end of the current chain. If the
	 * maximum number of records has been reached based on the current file
	 * settings, then the action taken will depend on the value of the
	 * <code>mLongRecordingSupport</code> flag.
	 * <ul>
	 * <li>When that flag is set to <code>false</code>, the storage will accept
	 * the specified entry and automatically <em>remove</em> the earliest one.</li>
	 * <li>When that flag is set to <code>true</code>, the adding/saving does
	 * not take place and the storage is closed with
	 * <code>StorageFull()</code> broadcast to the listeners.<br>
	 * <br>
	 * The <code>Close()</code> method is called.</li>
	 * </ul>
	 * 
	 * @param pNewRecord
	 *            bytes to be added as a new record to the storage
	 * 
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public synchronized void Add(byte[] pNewRecord)
			throws IllegalArgumentException, IOException
	{
		if (pNewRecord == null)
		{
			throw new IllegalArgumentException(
					"Cannot add an empty record to the storage");
		}

		Add(pNewRecord, 0, pNewRecord.length);
	}

	/**
	 * Convenience method that calls {@link #Add(byte[], int, int) Add(pNewRecord, 0, pLength)}.
	 */
	public synchronized void Add(byte[] pNewRecord, int pLength)
			throws IllegalArgumentException, IOException
	{
		Add(pNewRecord, 0, pLength);
	}

	/**
	 * Adds a new piece of content to the end of the current chain. If the
	 * maximum number of records has been reached based on the current file
	 * settings, then the action taken will depend on the value of the
	 * <code>mLongRecordingSupport</code> flag.
	 * <ul>
	 * <li>When that flag is set to <code>false</code>, the storage will accept
	 * the specified entry and automatically <em>remove</em> the earliest one.</li>
	 * <li>When that flag is set to <code>true</code>, the adding/saving does
	 * not take place and the storage is closed with
	 * <code>StorageFull()</code> broadcast to the listeners.<br>
	 * <br>
	 * The <code>Close()</code> method is called.</li>
	 * </ul>
	 * 
	 * @param pNewRecord
	 *            bytes to be added as a new record to the storage
	 * 
	 * @param pOffset     the start offset in the data.
     * @param pLength       the number of bytes to add.

	 * 
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	public synchronized void Add(byte[] pNewRecord, int pOffset, int pLength)
			throws IllegalArgumentException, IOException
	{
		if (pNewRecord == null)
		{
			throw new IllegalArgumentException(
					"Cannot add an empty record to the storage");
		}
		if (pLength <= 0)
		{
			throw new IllegalArgumentException(
					"Length needs to be non-zero and positive");
		}
		if( pOffset < 0 || (pOffset+pLength) > pNewRecord.length )
		{
			throw new IllegalArgumentException(
					"The specified range of bytes extends beyond the bounds of the byte array");
		}

		if (mClosed)
		{
			throw new IOException("Storage is closed");
		}
		
		// make sure the required space is available
		long vPositionToAdd = mIndex.mNumberOfUsedPositions + mIndex.mFirstUsedPosition;

		// In long recording mode a full table closes the storage instead of overwriting, and the
		// record is dropped without an exception.
		if (vPositionToAdd >= mMaxRecords)
		{
			if (mLongRecordingSupport)
			{
				// Close runs before the listeners are told, so a listener that checks IsClosed
				// already sees true.
				Close();

				for (int i = 0; i < mListeners.length; i++)
				{
					mListeners[i].StorageFull();
				}

				return;
			}

			vPositionToAdd = vPositionToAdd - mMaxRecords;

			// make space if needed...
			MakeSpace(pLength);
		}

		/*
		 * realistically, cast to int shouldn't fail because to be able to use
		 * such a large index, one'd have to allocate quite an impressive memory
		 * directly regardless of the content of each piece of data
		 */
		int vIntPos = (int)vPositionToAdd;
		
		IndexEntry vEntry = mIndex.getEntry(vIntPos);

		if (vEntry == null)
		{
			// create a new entry
			vEntry = new IndexEntry(mNewContentOffset, pLength);

			// add it to the index
			mIndex.setEntry(vIntPos, vEntry);
		}
		else
		{
			// reuse the existing entry
			vEntry.Use(mNewContentOffset, pLength);
		}

		switch (mMode)
		{
		case sFILE_MODE:
			// seek to a location and add bytes...

			mContentFile.seek(mNewContentOffset + mIndex.NumberOfBytesToSave()
					+ CONTENT_HEADER_SIZE);

			mContentFile.write(pNewRecord, pOffset, pLength);

			break;
		case sMEMORY_MODE:
			mContentStorage.seek(mNewContentOffset);

			mContentStorage.write(pNewRecord, pOffset, pLength);

			break;
		default:
			break;
		}

		mIndex.mNumberOfUsedPositions += 1;

		// the content offset wraps back to the start once the last index
		// position has been used
		if (vPositionToAdd + 1 >= mMaxRecords)
		{
			mNewContentOffset = 0;
		}
		else
		{
			mNewContentOffset += pLength;
		}

		mNumberAdded++;

		for (int i = 0; i < mListeners.length; i++)
		{
			// The reported number is relative to the oldest record kept, not an absolute position.
			mListeners[i].RecordAdded(NumberOfRecords() - 1);
		}
	}

	/**
	 * Returns the total number of records currently kept by the storage.
	 * 
	 * @return
	 */
	public synchronized long NumberOfRecords()
	{
		return mIndex.mNumberOfUsedPositions;
	}

	/**
	 * Returns the name of the external file used by the storage.
	 * 
	 * @return
	 */
	public String getName()
	{
		return mContentFileName;
	}

	/**
	 * Returns the current contents in the form of an array of bytes of the
	 * specified entry from the storage.
	 * 
	 * @param pRecordNumber
	 * @return
	 * @throws StorageException
	 * @throws IllegalArgumentException
	 */
	public synchronized byte[] Retrieve(long pRecordNumber)
			throws StorageException, IllegalArgumentException
	{
		if (pRecordNumber >= 0
				&& pRecordNumber < mIndex.mNumberOfUsedPositions)
		{
			// in case the content raps around the maximum entries, the indexing
			// needs to
			// account for that
			long vAbsoluteRecordNumber = mIndex.mFirstUsedPosition
					+ pRecordNumber;

			if (vAbsoluteRecordNumber >= mMaxRecords)
			{
				vAbsoluteRecordNumber = vAbsoluteRecordNumber - mMaxRecords;
			}

			/*
			 * realistically, cast to int shouldn't fail because to be able
			 * to use such a large index, one'd have to allocate quite an
			 * impressive memory directly regardless of the content of each
			 * piece of data
			 */
			IndexEntry vEntry = mIndex.getEntry((int)vAbsoluteRecordNumber);

			long vOffset = vEntry.mOffset;

			long vSize = vEntry.mSize;

			if (vOffset < 0 || vSize < 0 || vSize > Integer.MAX_VALUE)
			{
				throw new StorageException(this,
						"Format of index file is invalid");
			}

			// Bounds are checked against the content area that follows the header and the index,
			// so a corrupt entry cannot read past the end of the file.
			if (mMode == sFILE_MODE)
			{
				try
				{
					long vAvailable = mContentFile.length()
							- mIndex.NumberOfBytesToSave() - CONTENT_HEADER_SIZE;

					// The check is written as a subtraction so that offset + size cannot overflow
					// a long.
					if (vOffset > vAvailable || vSize > vAvailable - vOffset)
					{
						throw new StorageException(this,
								"Format of index file is invalid");
					}
				}
				catch (IOException ioe)
				{
					throw new StorageException(this,
							"Format of index file is invalid");
				}
			}

			byte[] vResult = new byte[(int)vSize];

			switch (mMode)
			{
			case sFILE_MODE:

				try
				{
					// seek to a location and read bytes...
					mContentFile.seek(vOffset + mIndex.NumberOfBytesToSave()
							+ CONTENT_HEADER_SIZE);

					if (mContentFile.read(vResult) != vSize)
					{
						throw new StorageException(this,
								"Format of index file is invalid");
					}
				}
				catch (IOException ioe)
				{
					throw new StorageException(this,
							"Format of index file is invalid");
				}
				break;
			case sMEMORY_MODE:

				mContentStorage.seek(vOffset);

				if (mContentStorage.read(vResult) != vSize)
				{
					throw new StorageException(this,
							"Format of memory storage is invalid");
				}

				break;
			default:
				break;
			}

			return vResult;
		}

		throw new IllegalArgumentException(
				"Requested record number is not in the storage");
	}

	/**
	 * Saves the current index and closes the file with the external data. Upon
	 * loading or creating the storage again, the content should be rendered as
	 * it was before.
	 * 
	 * @throws IOException
	 */
	public synchronized void Close() throws IOException
	{
		if (mClosed)
		{
			return;
		}
		if( mMode == sFILE_MODE )
		{
			try
			{
				// The header and index are only rewritten when something was added in this
				// session; a file that was only opened keeps what it had on disk.
				if (mNumberAdded > 0)
				{
					// save the first used position and index data
					mContentFile.seek(0);
					mContentFile.writeLong(mFirstContentOffset);

					mContentFile.writeLong(mMaxRecords);

					mIndex.Save(mContentFile);
				}
			}
			finally
			{
				// locked or not, try to close anyway
				mContentFile.close();
				mClosed = true;
			}
			
		}
		else
		{
			mClosed = true;
		}
	}

	/**
	 * Removes all of the elements from this storage. The storage is going to be
	 * empty and functioning as if has just been constructed.
	 * 
	 * @throws IOException
	 */
	public synchronized void clear() throws IOException
	{
		if (mClosed)
		{
			return;
		}

		mNumberAdded = 0;

		// The pause flag is raised for the duration of the rebuild and then restored to what it
		// was before.
		boolean originalPauseState = IsPaused();

		Pause(true);

		if( mMode == sFILE_MODE )
		{
			// close and re-attach
			if( mContentFile != null )
				mContentFile.close();
			
			// first must create a new file
			File vFile = new File(mContentFileName);

			if( vFile.exists() )
			{
				vFile.delete();
			}
			
			vFile.createNewFile();
			
			mContentFile = new RandomAccessFile(vFile, "rw");
			
			mFirstContentOffset = 0;
			mNewContentOffset = 0;
			
			// The new file gets an empty header and index right away, so closing without adds
			// leaves a file that the constructor accepts.
			mIndex = new Index(mMaxRecords);

			mContentFile.setLength(CONTENT_HEADER_SIZE + mIndex.NumberOfBytesToSave());
			mContentFile.seek(0);
			mContentFile.writeLong(mFirstContentOffset);
			mContentFile.writeLong(mMaxRecords);
			mIndex.Save(mContentFile);
		}
		else
		{
			mContentStorage.clear();
			mIndex = new Index();
		}
		
		Pause(originalPauseState);

		for (int i = 0; i < mListeners.length; i++)
		{
			mListeners[i].StorageCleared();
		}
	}

	public String getContentFileName()
	{
		return mContentFileName;
	}

	/**
	 * Lets the storage user find out whether the storage is closed and cannot
	 * be used anymore.
	 * 
	 * @return
	 */
	public boolean IsClosed()
	{
		return mClosed;
	}

	/**
	 * Tells whether the storage is in a paused state.
	 * 
	 * @return
	 */
	public boolean IsPaused()
	{
		return mPaused;
	}

	/**
	 * Lets the storage user set or reset the 'pause' state of the storage.
	 * 
	 * @param pPause
	 */
	public void Pause(boolean pPause)
	{
		mPaused = pPause;
	}

	/**
	 * Adds the specified listener to the listeners' array
	 * 
	 * @param pListener
	 */
	public synchronized void AddListener(
			IndexedCircularStorage.StorageListener pListener)
	{
		boolean vMatched = false;

		// Duplicates are detected with equals, so adding the same listener twice has no effect.
		for (int i = 0; i < mListeners.length; i++)
		{
			if (mListeners[i].equals(pListener))
			{
				vMatched = true;
				break;
			}
		}

		if (!vMatched)
		{
			IndexedCircularStorage.StorageListener[] vNewListeners = new IndexedCircularStorage.StorageListener[mListeners.length + 1];

			for (int i = 0; i < mListeners.length; i++)
			{
				vNewListeners[i] = mListeners[i];
			}

			vNewListeners[mListeners.length] = pListener;

			mListeners = vNewListeners;
		}
	}

	/**
	 * Removes the specified listener from the array of listeners
	 * 
	 * @param pListener
	 */
	public synchronized void RemoveListener(
			IndexedCircularStorage.StorageListener pListener)
	{
		// Only the first matching listener is removed; an unknown listener leaves the array
		// unchanged.
		for (int i = 0; i < mListeners.length; i++)
		{
			if (mListeners[i].equals(pListener))
			{
				IndexedCircularStorage.StorageListener[] vNewListeners = new IndexedCircularStorage.StorageListener[mListeners.length - 1];

				for (int j = 0; j < i; j++)
				{
					vNewListeners[j] = mListeners[j];
				}

				for (int j = i + 1; j < mListeners.length; j++)
				{
					vNewListeners[j - 1] = mListeners[j];
				}

				mListeners = vNewListeners;

				break;
			}
		}
	}

	/*
	 * Removes the oldest records until the gap between the new content offset
	 * and the first used entry can hold the specified number of bytes.
	 */
	protected synchronized void MakeSpace(long pBytesNeeded)
			throws IllegalArgumentException
	{
		if (pBytesNeeded <= 0)
		{
			throw new IllegalArgumentException(
					"Number of bytes to be freed must be greater than zero");
		}

		ViewerUtils.Debug("IndexedCircularStorage: making space...");

		long vBytesFreed = 0;

		// Each pass reads the gap from the current append offset to the start of the oldest
		// record's content.
		while (vBytesFreed < pBytesNeeded)
		{
			IndexEntry vEntry = mIndex.getEntry((int)mIndex.mFirstUsedPosition);

			// free some bytes
			vBytesFreed = vEntry.mOffset - mNewContentOffset;

			// When the table is full, one record is dropped even if the gap is already big enough,
			// because its position is about to be reused.
			if (vBytesFreed < pBytesNeeded
					|| mIndex.mNumberOfUsedPositions == mMaxRecords)
			{
				// not enough room yet or the table is full:
				// point to the new first available position
				if (++mIndex.mFirstUsedPosition == mMaxRecords)
				{
					mIndex.mFirstUsedPosition = 0;

					// since the end was reached, but the mNewContentOffset is
					// still
					// at the end, the new chunk of data can surely be replaced
					// so make
					// sure that that check doesn't fail
					vBytesFreed = pBytesNeeded;
				}

				mIndex.mNumberOfUsedPositions--;
				mNumberRemoved++;

				for (int i = 0; i < mListeners.length; i++)
				{
					mListeners[i].RecordRemoved();
				}
			}
		}
	}

	public class Index
	{
		private final static int sEXTEND = 25000;

		private final static long LONG_SIZE = 8;

		public long mFirstUsedPosition = 0;

		public long mNumberOfUsedPositions = 0;

		public IndexedCircularStorage.IndexEntry[] mEntries = null;

		private int mIdxMode = sFILE_MODE;

		/**
		 * Memory mode index: the entry array starts null and grows in steps of sEXTEND as
		 * positions are touched.
		 */
		public Index()
		{
			mFirstUsedPosition = 0;
			mNumberOfUsedPositions = 0;
			mEntries = null;

			mIdxMode = sMEMORY_MODE;
		}

		public Index(long pMaxEntries)
		{
			mFirstUsedPosition = 0;
			mNumberOfUsedPositions = 0;
			mEntries = new IndexedCircularStorage.IndexEntry[(int)pMaxEntries];

			mIdxMode = sFILE_MODE;
		}

		public Index(RandomAccessFile pContentFile, long pMaxEntries)
				throws IndexedCircularStorage.StorageException
		{
			try
			{
				mIdxMode = sFILE_MODE;

				pContentFile.seek(CONTENT_HEADER_SIZE);

				mFirstUsedPosition = pContentFile.readLong();
				mNumberOfUsedPositions = pContentFile.readLong();

				// the values read above may be garbage, so they need to be
				// verified
				if (mFirstUsedPosition < 0
						|| mFirstUsedPosition >= pMaxEntries
						|| mNumberOfUsedPositions < 0
						|| mNumberOfUsedPositions > pMaxEntries)
				{
					throw new IndexedCircularStorage.StorageException(
							IndexedCircularStorage.this,
							"Format of content file is invalid");
				}

				// the verification is passed. Read the offsets and sizes
				mEntries = new IndexedCircularStorage.IndexEntry[(int)pMaxEntries];

				// A pair of zero longs marks the end of the written entries, matching what Save
				// writes after the last non-null entry; any later positions stay null.
				for (int i = 0; i < pMaxEntries; i++)
				{
					long vOffset = pContentFile.readLong();

					long vSize = pContentFile.readLong();

					// add the new entry
					mEntries[i] = new IndexedCircularStorage.IndexEntry(
							vOffset, vSize);

					// the entire chain has been read
					if (vOffset == 0 && vSize == 0)
					{
						break;
					}
				}

				long vMinimumExpectedOffset = 0;

				long vCurrentPosition = mFirstUsedPosition;

				// Checks that used entries have a positive size and increasing offsets, following
				// the positions in ring order.
				for (int i = 0; i < mNumberOfUsedPositions; i++)
				{
					if ((mEntries[(int)vCurrentPosition].mSize <= 0)
							|| (mEntries[(int)vCurrentPosition].mOffset < vMinimumExpectedOffset))
					{
						throw new IndexedCircularStorage.StorageException(
								IndexedCircularStorage.this,
								"Format of content file is invalid");
					}

					vMinimumExpectedOffset = mEntries[(int)vCurrentPosition].mOffset
							+ mEntries[(int)vCurrentPosition].mSize;

					// stop reading past the end of the allocated entries
					if (++vCurrentPosition == pMaxEntries)
					{
						vCurrentPosition = mFirstUsedPosition;
						vMinimumExpectedOffset = 0;
					}
				}
			}
			catch (EOFException eofe)
			{
				throw new IndexedCircularStorage.StorageException(
						IndexedCircularStorage.this,
						"Format of content file is invalid");
			}
			catch (IOException ioe)
			{
				throw new IndexedCircularStorage.StorageException(
						IndexedCircularStorage.this,
						"Format of content file is invalid");
			}
		}

		public void Save(RandomAccessFile pContentFile) throws IOException
		{
			if (mIdxMode == sFILE_MODE)
			{
				pContentFile.seek(CONTENT_HEADER_SIZE);

				pContentFile.writeLong(mFirstUsedPosition);
				pContentFile.writeLong(mNumberOfUsedPositions);

				// Writing stops at the first null entry and leaves a zero pair there, which the
				// loading constructor treats as the end of the chain.
				for (int i = 0; i < mEntries.length; i++)
				{
					if (mEntries[i] == null)
					{
						pContentFile.writeLong(0);
						pContentFile.writeLong(0);

						break;
					}

					pContentFile.writeLong(mEntries[i].mOffset);
					pContentFile.writeLong(mEntries[i].mSize);
				}
			}
		}

		public long NumberOfBytesToSave()
		{
			// Size of the index on disk: two longs for the position data plus two longs per entry.
			// For 10 entries this is 16 + 160 = 176 bytes.
			return (LONG_SIZE * 2 + mEntries.length * LONG_SIZE * 2);
		}

		public synchronized void setEntry(int pIndex,
				IndexedCircularStorage.IndexEntry pEntry)
		{
			if (mIdxMode == sMEMORY_MODE)
			{
				// take care of extending the array as needed
				if (mEntries == null)
				{
					mEntries = new IndexedCircularStorage.IndexEntry[sEXTEND];
				}

				// check if there's a need to extend
				if (mEntries != null && pIndex >= mEntries.length)
				{
					try
					{
						ViewerUtils
								.Debug("IndexedCircularStorage: extending the index...");

						IndexedCircularStorage.IndexEntry[] vNewAllocated = new IndexedCircularStorage.IndexEntry[mEntries.length
								+ sEXTEND];
						System.arraycopy(mEntries, 0, vNewAllocated, 0,
								mEntries.length);
						mEntries = vNewAllocated;
					}
					catch (Exception memory)
					{
						ViewerUtils.Debug(memory);
					}
				}
			}

			// store the entry only if successfully allocated
			if (mEntries != null)
			{
				mEntries[pIndex] = pEntry;
			}
		}

		public synchronized IndexedCircularStorage.IndexEntry getEntry(int pIndex)
		{
			if (mIdxMode == sMEMORY_MODE)
			{
				// take care of extending the array as needed
				if (mEntries == null)
				{
					mEntries = new IndexedCircularStorage.IndexEntry[sEXTEND];
				}

				// check if there's a need to extend
				if (mEntries != null && pIndex >= mEntries.length)
				{
					try
					{
						ViewerUtils
								.Debug("IndexedCircularStorage: extending the index...");

						IndexedCircularStorage.IndexEntry[] vNewAllocated = new IndexedCircularStorage.IndexEntry[mEntries.length
								+ sEXTEND];
						System.arraycopy(mEntries, 0, vNewAllocated, 0,
								mEntries.length);
						mEntries = vNewAllocated;
					}
					catch (Exception memory)
					{
						ViewerUtils.Debug(memory);
					}
				}
			}

			// return the result only if successfully allocated
			if (mEntries != null)
			{
				return mEntries[pIndex];
			}

			return null;
		}
	}

	public static class IndexEntry
	{
		public long mOffset = 0;

		public long mSize = 0;

		public IndexEntry(long pOffset, long pSize)
		{
			mOffset = pOffset;
			mSize = pSize;
		}

		public void Use(long pOffset, long pSize)
		{
			mOffset = pOffset;
			mSize = pSize;
		}
	}

	/**
	 * StorageException is thrown when a container file for the storage is
	 * determined to be corrupt or has an invalid format.
	 * 
	 */
	public static class StorageException extends Exception
	{
		private final IndexedCircularStorage storage;

		public StorageException(IndexedCircularStorage storage, String pMessage)
		{
			super(pMessage);
			this.storage = storage;
		}
	}

	public static class DynamicByteStorage
	{
		private final static int sEXTEND = 1048576;

		private byte[] mInternal = null;

		private int mPointer = 0;
		
		public DynamicByteStorage(long pMaxRecords)
		{
			mInternal = new byte[sEXTEND];
		}
		
		public synchronized void clear()
		{
			mInternal = new byte[sEXTEND];
			mPointer = 0;
		}

		/**
		 * Negative indices are ignored and the pointer stays where it was; the buffer grows until
		 * the index falls inside it.
		 */
		public synchronized void seek(long pIndex)
		{
			if (pIndex >= 0)
			{
				while (pIndex >= mInternal.length)
				{
					Extend();
				}

				mPointer = (int)pIndex;
			}
		}

		public synchronized void write(byte[] pBytes, int pOffset, int pLength)
		{
			if (pBytes != null)
			{
				int vLength = pBytes.length;
				// Growth is sized using the length of the whole source array, not pLength, so it
				// may reserve more than the write needs.
				while ((mPointer + vLength) >= mInternal.length)
				{
					Extend();
				}
				int vPos = mPointer;
				for (int i = pOffset; i < pOffset + pLength; i++)
				{
					mInternal[vPos++] = pBytes[i];
				}
				mPointer = vPos;
			}
		}

		public synchronized int read(byte[] pBytes)
		{
			int vReturn = 0;
			
			// Bytes past the end of the buffer are not read, so a return below pBytes.length means
			// the read was short.
			for (int i = 0; i < pBytes.length; i++)
			{
				if ((mPointer + i) < mInternal.length)
				{
					vReturn++;
					pBytes[i] = mInternal[mPointer + i];
				}
			}
			
			return vReturn;
		}

		private synchronized void Extend()
		{
			try
			{
				ViewerUtils
						.Debug("IndexedCircularStorage: extending the dynamic byte storage...");

				byte[] vNewAllocated = new byte[mInternal.length
						+ sEXTEND];
				System.arraycopy(mInternal, 0, vNewAllocated, 0,
						mInternal.length);
				mInternal = vNewAllocated;
			}
			catch(Exception memory)
			{
				ViewerUtils.Debug(memory);
			}
		}
	}
	
	public static interface StorageListener
	{
		/**
		 * This method allows to listen in on the IndexedCircularStorage
		 * initiated actions when the storage is in the <em>long
		 * recording</em> mode and the specified maximum number of
		 * records is being exceeded.
		 */
		public void StorageFull();

		/**
		 * Tells that a new record with the specified number has been added to
		 * the existing set.
		 * 
		 * @param pRecordNumber
		 *            the number of the record that has just been added, which
		 *            is the number of records currently in the storage minus
		 *            one.
		 */
		public void RecordAdded(long pRecordNumber);

		/**
		 * Broadcasts the event of the oldest (first) record being removed to
		 * make a room for the new one.
		 */
		public void RecordRemoved();

		/**
		 * Broadcasts the event of the storage having been cleared of all the
		 * records - like when the storage has just been created.
		 */
		public void StorageCleared();
	}
}
