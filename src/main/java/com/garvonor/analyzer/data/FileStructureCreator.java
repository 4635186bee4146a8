/*
 * Turns a stream of remote packets into a tree of binary files, one folder per system, under a
 * temporary folder named by timestamp, and reads the same layout back from a JAR archive on
 * demand. When writing, HandlePacket routes each packet by event type to methods that get a target
 * file from CheckStorageLocation. Those methods hold records in memory (packet caches, statistic
 * and transaction buffers) and flush them to disk once they pass a size limit. PleaseClose must
 * run at the end to write the index lists and drain every buffer. When reading, an instance built
 * with a JAR file opens the archive, finds entries under DATA/, and either caches lists or pushes
 * records into a MemoryRemotePacketDAO. ConvertDATFile and main join both halves to turn a
 * recording into a packaged file structure.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemoteConstants;
import com.emc.centera.remote.RemotePacket;
import com.emc.centera.remote.StatPacket;
import com.emc.centera.remote.StatusPacket;
import com.emc.centera.remote.WatchPacket;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.AnalyzerConfiguration;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.DiskLoader;
import com.garvonor.analyzer.Filter;
import com.garvonor.analyzer.LongTask;
import com.garvonor.analyzer.StringPrefixFilter;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.client.ClientStatPacket;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.AnalyzerFrame;
import com.garvonor.analyzer.ui.ProgressInterface;
import com.garvonor.analyzer.ui.ShowStatusHandler;
import com.garvonor.analyzer.ui.StatusPanel;
import com.garvonor.remote.api.RemotePacketHandler;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class FileStructureCreator implements RemotePacketHandler, RemoteConstants
{
	/****************************************/
	/* Directory and File storage constants */
	/****************************************/
	public static final String sFORWARD_SLASH	 			= "/";
	
	/**
	 * Names of the per-system storage entries; each serves both as a file name under a system's
	 * folder while writing and as the last path segment of DATA/<system>/<name> entries when
	 * reading the archive.
	 */
	public static final String sOTHER 						= "OTHER";
	public static final String sTRANSACTIONS				= "TRANSACTIONS";
	public static final String sSTATUS	 					= "STATUS";
	public static final String sWATCHES	 					= "WATCHES";
	/**
	 * Index lists written once by PleaseClose directly under the working folder, and read back
	 * from DATA/<name> in the archive.
	 */
	public static final String sLIST_OF_CLIENTS 			= "LIST_OF_CLIENTS";
	public static final String sLIST_OF_CLIENT_STATS 		= "LIST_OF_CLIENT_STATS";
	public static final String sLIST_OF_STATISTICS 			= "LIST_OF_STATISTICS";
	public static final String sLIST_OF_THREADS 			= "LIST_OF_THREADS";

    /**********************************/
    /* Buffered Analyzer Preferences  */
    /**********************************/
    private static final File sCONFIG_FILE					= new File( System.getProperty("user.home") + 
    																	File.separator + 
    																	"analyzer" + 
    																	File.separator + 
    																	"data.properties");
	/**
	 * Set once LoadPreferences has run, even when no preferences file exists, so the static limits
	 * below are read at most once per JVM and later instances reuse them.
	 */
	private static boolean sLoaded							= false;
	
	/*****************************************/
	/* Maximum number of packets per storage */
	/*****************************************/
	protected static long sMAX_PACKETS 						= 5000;
	/**
	 * Capacity passed to every IndexedCircularStorage this class opens; like the other tunables
	 * below, the max_packets preference can override it.
	 */
	protected static final String sMAX_PACKETS_KEY			= "max_packets";
	
	/*****************************************/
	/* Base id for the client statistics.    */
	/*****************************************/
	protected static int sCLIENT_STATS 						= 3000;
	/**
	 * Client statistic ids are allocated above this base: a new name gets base + map size + 1, so
	 * 3001 with the default and an empty map.
	 */
	protected static final String sCLIENT_STATS_KEY			= "client_stats";
	
	/*****************************************************/
	/* Byte buffer used when extracting JAR entries.     */
	/*****************************************************/
	protected static int sBYTE_BUFFER						= 1024;
	/**
	 * Size of the copy buffer used by extractJarEntry.
	 */
	protected static final String sBYTE_BUFFER_KEY			= "byte_buffer";
	
	/***********************************************/
	/* Packet cache for each storage location      */
	/***********************************************/
	protected static int sCACHE_SIZE						= 500;
	/**
	 * A packet cache for one storage file is flushed once it holds more than this many packets,
	 * which is 501 with the default.
	 */
	protected static final String sCACHE_SIZE_KEY			= "cache_size";
	
	/********************************************************/
	/* Buffer for Transactions and Statistics.              */
	/********************************************************/
	protected static long sBUFFER_SIZE						= 100;
	/**
	 * Default flush threshold for statistic and transaction buffers; each instance copies it into
	 * mBufferSize, which setBufferSize can then override per instance.
	 */
	protected static final String sBUFFER_SIZE_KEY			= "buffer_size";

	/**
	 * Per-instance flush threshold; a buffer is written when its size exceeds it, so with 100 the
	 * 101st record triggers a write of all 101.
	 */
	private long mBufferSize								= sBUFFER_SIZE;
	
	/**
	 * Root of the working tree; the writing constructor sets it to a new folder named by timestamp
	 * under the configured temp directory, while the JAR-reading constructor leaves it empty.
	 */
	protected String mCurrentDirectory 						= "";
	/**
	 * Last status code seen per target node id, consulted when deciding whether statistic values
	 * are parsed.
	 */
	private Map	mSystemState 								= new TreeMap();
	/**
	 * System id to a map from storage key (name, or directory plus separator plus name) to the
	 * File handed out by CheckStorageLocation.
	 */
	private Map	mStorage									= new TreeMap();
	/**
	 * Absolute path of a statistic file to its pending StatisticInfo records.
	 */
	private Map	mStorageBuffer								= new TreeMap();
	/**
	 * Known statistic ids, loaded lazily from the archive or collected while writing; stays null
	 * until getStatistics is first called.
	 */
	private List mStatistics 								= null;
	/**
	 * Client statistic name to its allocated id, built lazily by CheckClientMapping or
	 * AddClientStatisticPacket.
	 */
	private Map	mIdMap 										= null;
	/**
	 * System ids seen in client statistic packets, or loaded from LIST_OF_CLIENTS.
	 */
	private List mClients 									= null;
	
	/**
	 * Absolute path of a transaction file to its pending timestamps, held as Long values.
	 */
	private Map mThreadsBuffer								= new TreeMap();
	/**
	 * Distinct thread ids that passed the filter, written to LIST_OF_THREADS at close.
	 */
	private List mThreads 									= null;
	/**
	 * Decides which log packet threads are recorded; setTransactionFilter can replace it.
	 */
	private Filter mThreadsFilter 							= null;
	
	/**
	 * Archive to read from; it is null for an instance built to write, which makes OpenJar return
	 * null and turns every read method into a no-op.
	 */
	private File mFile										= null;
	/**
	 * Archive lookups by requested name, filled by CheckJarEntry.
	 */
	private Map mJarEntries									= new TreeMap();
	/**
	 * System id to the extracted OTHER storage kept open by getOTHERSStorage and released in
	 * finalize.
	 */
	private Map	mOthers										= new TreeMap();
	/**
	 * Absolute path of a packet storage file to packets not yet appended to it.
	 */
	private Map	mCachePackets								= new TreeMap();
	
	/**
	 * Progress shared with CloseBufferedDataTask: mCurrent holds a percentage of mLength (100),
	 * and mDone turns true when PleaseClose finishes.
	 */
	private long mCurrent									= 0;
	private long mLength									= 100;
	private boolean mDone									= false;
	
	public FileStructureCreator()
	{
		// The millisecond timestamp names the working folder, giving a path like <temp>/<millis>.
		long vTime = System.currentTimeMillis();
		
		mCurrentDirectory = AnalyzerConfiguration.sTEMP_DIRECTORY +
							File.separatorChar +
							Long.toString(vTime);
		
		File vDirectory   = new File(mCurrentDirectory);
		
		// mkdirs also creates the configured temp directory itself if it is missing.
		vDirectory.mkdirs();
		
		mThreadsFilter    = new StringPrefixFilter("#");
		
		/***************************************/
		/* Load the Analyzer Buffered Defaults */
		/***************************************/
		LoadPreferences();
		
		// Read again after LoadPreferences because the field initializer copied sBUFFER_SIZE
		// before the preferences could change it.
		mBufferSize       = sBUFFER_SIZE;
	}
	
    /*************************************/
    /* Load the Buffered Analyzer Prefs. */
	/*************************************/
    private void LoadPreferences()
    {
        // Runs only for the first instance and only when the preferences file exists. Each key
        // falls back to its current value, and a value that fails to parse is logged and the old
        // value is kept.
        if ( (sLoaded == false) && sCONFIG_FILE.exists() )
        {
            Properties vProps = new Properties();
            FileInputStream vStream = null;
            // If reading fails, the error is logged and the Properties stay empty, so every
            // getProperty below returns the current default.
            try {
                
            	vStream = new FileInputStream(sCONFIG_FILE);
                vProps.load( vStream );
                
            } catch (Exception ignore) {
                ViewerUtils.Log(ignore);
            } finally {
            	if ( vStream != null )
            	{
	            		try {
							vStream.close();
						} catch (Exception ignore) {}
            	}
            }

            String vStr;
            
            vStr = vProps.getProperty(sMAX_PACKETS_KEY, Long.toString(sMAX_PACKETS) );
            try {
                sMAX_PACKETS = Long.parseLong( vStr );
            } catch (NumberFormatException ignore) {
                ViewerUtils.Log(ignore);
            }
            
            vStr = vProps.getProperty(sCLIENT_STATS_KEY, Integer.toString(sCLIENT_STATS) );
            try {
                sCLIENT_STATS = Integer.parseInt( vStr );
            } catch (NumberFormatException ignore) {
                ViewerUtils.Log(ignore);
            }
            
            vStr = vProps.getProperty(sBYTE_BUFFER_KEY, Integer.toString(sBYTE_BUFFER) );
            try {
                sBYTE_BUFFER = Integer.parseInt( vStr );
            } catch (NumberFormatException ignore) {
                ViewerUtils.Log(ignore);
            }
            
            vStr = vProps.getProperty(sCACHE_SIZE_KEY, Integer.toString(sCACHE_SIZE) );
            try {
                sCACHE_SIZE = Integer.parseInt( vStr );
            } catch (NumberFormatException ignore) {
                ViewerUtils.Log(ignore);
            }
            
            vStr = vProps.getProperty(sBUFFER_SIZE_KEY, Long.toString(sBUFFER_SIZE) );
            try {
                sBUFFER_SIZE = Long.parseLong( vStr );
            } catch (NumberFormatException ignore) {
                ViewerUtils.Log(ignore);
            }
        }

        // Set outside the check so that later instances do not probe for a missing file again.
        sLoaded = true;
    }
    
	public FileStructureCreator( File pJarFile )
	{
		// Reading mode: no working folder is created and preferences are not loaded, so the static
		// limits keep whatever an earlier instance loaded.
		mFile 			  = pJarFile;
		mThreadsFilter    = new StringPrefixFilter("#");
	}
	
	protected void finalize()
	{
		// When the object is collected, removes the working folder, falling back to deleteOnExit
		// when the immediate delete fails, then releases each extracted OTHER storage through
		// ViewerUtils.
		if ( mCurrentDirectory != null )
		{
			File vDirectory = new File(mCurrentDirectory);
			
			if ( (vDirectory != null) &&
				 vDirectory.exists() )
			{
				if ( vDirectory.delete() == false )
				{
					vDirectory.deleteOnExit();
				}
			}
		}
		
		if ( mOthers != null )
		{
			Iterator it = mOthers.values().iterator();
			while ( it.hasNext() )
			{
				IndexedCircularStorage vStorage = (IndexedCircularStorage)it.next();
				if ( vStorage != null )
				{
					ViewerUtils.deleteTemporaryObject( vStorage );
				}
			}
		}
	}
	
	protected JarFile OpenJar()
	{
		// Each read method opens its own JarFile and closes it through CloseJar. Null is returned
		// when there is no archive or it cannot be opened, and callers treat that as no data.
		JarFile vJarFile = null;
		
		if ( mFile != null )
		{
			try {
				vJarFile = new JarFile(mFile);
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
		
		return(vJarFile);
	}

	protected void CloseJar(JarFile pJarFile)
	{
		// Accepts null so callers can close unconditionally; errors on close are ignored.
		if ( pJarFile != null )
		{
			try {
				pJarFile.close();
			} catch (Exception ignore) {}
		}
	}

	/**
	 * Overrides the flush threshold for this instance only; ConvertDATFile sets it before any
	 * packet arrives.
	 */
	public void setBufferSize(long pBuffer) { mBufferSize = pBuffer; }
	public void setTransactionFilter(Filter pFilter)
	{
		mThreadsFilter = pFilter;
	}
	
	/**
	 * Drops all in-memory buffers, caches and lookups without writing them, so pending records are
	 * lost unless PleaseClose ran first; the client list, id map and system state map are kept.
	 */
	public void Clear()
	{
		if ( mStatistics != null )
		{
			mStatistics.clear();
		}
		
		if ( mStorage != null )
		{
			mStorage.clear();
		}
		
		if ( mCachePackets != null )
		{
			mCachePackets.clear();
		}
		
		if ( mStorageBuffer != null )
		{
			mStorageBuffer.clear();
		}
		
		if ( mThreads != null )
		{
			mThreads.clear();
		}
		
		if ( mThreadsBuffer != null )
		{
			mThreadsBuffer.clear();
		}
		
		if ( mJarEntries != null )
		{
			mJarEntries.clear();
		}
		
		if ( mOthers != null )
		{
			mOthers.clear();
		}
	}
	
	public void Delete()
	{
		// Removes the whole working tree, including every storage file handed out by
		// CheckStorageLocation.
		if ( mCurrentDirectory != null )
		{
			ViewerUtils.DeleteDirectory( mCurrentDirectory );
		}
	}
	
	public void Close( Component pDesktop )
	{
		// With a component, PleaseClose runs inside CloseBufferedDataTask behind a wait dialog
		// that reads the shared progress fields; without one it runs on the caller's thread, as
		// ConvertDATFile does.
		if ( pDesktop != null )
		{
			AnalyzerDialog.PleaseWait(pDesktop, new CloseBufferedDataTask(), 0);
		}
		else
		{
			PleaseClose();
		}
	}
	
	protected void PleaseClose()
	{
		// Let's make a meticulous count of the 
		// overall things to do.
		//
		double vTotalLength =  4 +
							   mCachePackets.size() +
							   mStorageBuffer.size() +
							   mThreadsBuffer.size();
		
		double vProgress = 0;
		
		mCurrent 		 = (long)((vProgress / vTotalLength) * 100.0);
		mDone			 = false;
		
		/*************************************************************/
		/* First, write the lists of statistics, clients, client     */
		/* statistics and threads.                                   */
		/*************************************************************/
		writeListOfStatistics();
		vProgress += 1;
		mCurrent = (long)((vProgress / vTotalLength) * 100.0);
		
		writeListOfClients();
		vProgress += 1;
		mCurrent = (long)((vProgress / vTotalLength) * 100.0);

		writeListOfClientStats();
		vProgress += 1;
		mCurrent = (long)((vProgress / vTotalLength) * 100.0);
		
		writeListOfThreads();
		vProgress += 1;
		mCurrent = (long)((vProgress / vTotalLength) * 100.0);
		
		/****************************************************************/
		/* From the list of memory cached packets, write them down now. */
		/****************************************************************/
		vProgress = writeCachedPackets( vProgress, vTotalLength );

		/****************************************/
		/* Write buffered packets into the disk */
		/****************************************/
		vProgress = writeBufferedStatistics( vProgress, vTotalLength );
		// Together with the statistics pass above, this flushes every buffer that never reached
		// its threshold; records in those buffers exist only in memory until now.
		vProgress = writeBufferedTransactions( vProgress, vTotalLength );
		
		// IsDone in CloseBufferedDataTask reports this flag, letting the wait dialog end.
		mDone = true;
	}
	
	protected void writeListOfStatistics()
	{
		// Written under the working folder root; the format is one int per statistic id, in list
		// order, with no count header.
		File vStatistics = CheckStorageLocation( FileStructureCreator.sLIST_OF_STATISTICS );
		
		if ( vStatistics != null )
		{
			try {
				
				// The output file is created even when no statistics were collected, leaving an
				// empty list; a failed write is only logged.
				DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vStatistics));
				
				if ( mStatistics != null )
				{
					for ( int i = 0; i < mStatistics.size(); i++ )
					{
						Integer vStatistic = (Integer)(mStatistics.get(i));
						if ( vStatistic != null )
						{
							vOutput.writeInt(vStatistic.intValue());
						}
					}
				}
				
				vOutput.close();
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
	}
	
	protected void writeListOfClients()
	{
		// Each client is written as its char count (int) followed by that many chars from
		// writeChars, the layout getClients reads back; empty or null names are skipped.
		File vClients = CheckStorageLocation( FileStructureCreator.sLIST_OF_CLIENTS );
		
		if ( vClients != null )
		{
			try {
				
				DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vClients));
				
				if ( mClients != null )
				{
					for ( int i = 0; i < mClients.size(); i++)
					{
						String vClient = (String)mClients.get(i);
						if ( (vClient != null) &&
							 (vClient.length() != 0) )
						{
							// writeChars emits two bytes per char, so a five-char name takes 4 +
							// 10 = 14 bytes.
							vOutput.writeInt(vClient.length());
							vOutput.writeChars(vClient);
						}
					}
				}
				
				vOutput.close();
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}		
	}
	
	protected void writeListOfClientStats()
	{
		// Each entry is the id (int), then the name's char count and chars, the record order
		// CheckClientMapping reads.
		File vClientStats = CheckStorageLocation( FileStructureCreator.sLIST_OF_CLIENT_STATS );
		
		if ( vClientStats != null )
		{
			try {
				
				DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vClientStats));
				
				if ( mIdMap != null )
				{
					Iterator it = mIdMap.keySet().iterator();
					while ( it.hasNext() )
					{
						String vKey = (String)it.next();
						if ( vKey != null )
						{
							Integer vID = (Integer)mIdMap.get(vKey);
							
							if ( vID != null )
							{
								// The id is written even when the name is empty, in which case no
								// length or chars follow it.
								vOutput.writeInt(vID.intValue());
								if ( vKey.length() > 0 )
								{
									vOutput.writeInt(vKey.length());
									vOutput.writeChars(vKey);
								}
							}
						}
					}
				}
				
				vOutput.close();
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
	}
	
	protected void writeListOfThreads()
	{
		// Same length-prefixed char layout as the client list, read back by getTransactions.
		File vThreads = CheckStorageLocation( FileStructureCreator.sLIST_OF_THREADS );
		
		if ( vThreads != null )
		{
			try {
				
				DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vThreads));
				
				if ( mThreads != null )
				{
					for ( int i = 0; i < mThreads.size(); i++)
					{
						String vId = (String)mThreads.get(i);
						if ( (vId != null) &&
							 (vId.length() > 0) )
						{
							vOutput.writeInt(vId.length());
							vOutput.writeChars(vId);
						}
					}
				}
				
				vOutput.close();
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}		
	}
	
	protected double writeCachedPackets(double pProgress, double pTotalLength)
	{
		// For each storage file with pending packets, appends them to an IndexedCircularStorage
		// capped at sMAX_PACKETS. The cache is cleared even if the write failed, and the returned
		// progress equals pProgress.
		Iterator vLoop = mCachePackets.keySet().iterator();
		while ( vLoop.hasNext() )
		{
			String vFileName = (String)vLoop.next();
			if ( vFileName != null )
			{
				mCurrent = (long)((pProgress / pTotalLength) * 100.0);
				
				List vCache = (List)(mCachePackets.get(vFileName));
				if ( vCache != null )
				{
					try {
						IndexedCircularStorage vStorageFile = new IndexedCircularStorage(vFileName, FileStructureCreator.sMAX_PACKETS);
						
						int vCount = vCache.size();
						
						for ( int i = 0; i < vCount; i++ )
						{
							RemotePacket vPacket = (RemotePacket)(vCache.get(i));
							
							if ( vPacket != null )
							{
								vStorageFile.Add( vPacket.AsInternalBytes() );
							}
						}
						
						vStorageFile.Close();
						
					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					}
					
					vCache.clear();
				}
			}
		}
		
		return(pProgress);
	}
	
	protected synchronized double writeBufferedStatistics(double pProgress, double pTotalLength)
	{
		// Appends each pending statistic list to its file as 16-byte (long time, double value)
		// records. Append mode keeps data written earlier by threshold flushes, and each file
		// counts as one progress step.
		Iterator vLoop = mStorageBuffer.keySet().iterator();
		while ( vLoop.hasNext() )
		{
			try {
				String vLocation = (String)vLoop.next();
				if ( vLocation != null )
				{
					pProgress += 1;
					mCurrent = (long)((pProgress / pTotalLength) * 100.0);
					
					List vBuffer = (List)mStorageBuffer.get(vLocation);
					if ( (vBuffer != null) &&
						     (vBuffer.size() > 0) )
					{
						File vLocationFile = new File(vLocation);
						
						try {
							DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vLocationFile, true));

							for ( int i = 0; i < vBuffer.size(); i++ )
							{
								StatisticInfo vStat = (StatisticInfo)(vBuffer.get(i));
								if ( vStat != null )
								{
									vStat.Dump(vOutput);
								}
							}
							
							// Cleared only when every record was written; after an exception the
							// records stay buffered.
							vBuffer.clear();
							vOutput.close();

						} catch (Exception ignore) {
							ViewerUtils.Debug(ignore);
						}
					}
				}
			} catch (ConcurrentModificationException ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
		
		return(pProgress);
	}
	
	protected synchronized double writeBufferedTransactions(double pProgress, double pTotalLength)
	{
		// Same pass for transaction files, writing one 8-byte timestamp per record in append mode;
		// unlike the statistics pass, the buffer is cleared even when the write fails.
		Iterator vLoop = mThreadsBuffer.keySet().iterator();
		while ( vLoop.hasNext() )
		{
			try {
				String vLocation = (String)vLoop.next();
				if ( vLocation != null )
				{
					pProgress += 1;
					mCurrent = (long)((pProgress / pTotalLength) * 100.0);

					List vBuffer = (List)mThreadsBuffer.get(vLocation);
					if ( (vBuffer != null) &&
						 (vBuffer.size() > 0) )
					{
						File vLocationFile = new File(vLocation);
						
						try {
							DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(vLocationFile, true));

							for ( int i = 0; i < vBuffer.size(); i++ )
							{
								Long vTimeStamp = (Long)vBuffer.get(i);
								if ( vTimeStamp != null )
								{
									vOutput.writeLong(vTimeStamp);
								}
							}
							
							vOutput.close();

						} catch (Exception ignore) {
							ViewerUtils.Debug(ignore);
						}
						
						vBuffer.clear();
					}
				}
			} catch (ConcurrentModificationException ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
		
		return(pProgress);
	}
	
	/**
	 * Reads the archived timestamp file for one thread and adds each long to the DAO until the
	 * stream reports nothing available. The thread name goes through MakeAFileName, as it did when
	 * written, and a read error stops the loop but keeps what was added.
	 */
	public void MakeTransactionAvailable(String pSystemId, String pThread, MemoryRemotePacketDAO pDAO)
	{
		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			JarEntry vThreadFile = CheckJarEntry(vJarFile, "DATA/"+ pSystemId + "/" + FileStructureCreator.sTRANSACTIONS + "/" + MakeAFileName(pThread));
			if ( vThreadFile != null )
			{
				try {
					InputStream vStream = vJarFile.getInputStream(vThreadFile);
					if ( vStream != null )
					{
						DataInputStream vInput = new DataInputStream(vStream);
						
						while ( vInput.available() > 0 )
						{
							long vTime = vInput.readLong();
							
							pDAO.addTransaction(pSystemId, pThread, vTime);
						}
						
						vInput.close();
					}
				} catch (Exception ignore) {
					ViewerUtils.Debug(ignore);
				}
			}
			
			CloseJar(vJarFile);
		}
	}

	/**
	 * Returns the archived OTHER storage of a system, extracting it to a temporary file on first
	 * use and keeping the opened storage in mOthers so repeated calls share one instance. Returns
	 * null when there is no archive or the storage cannot be opened.
	 */
	public IndexedCircularStorage getOTHERSStorage(String pSystemId) {
		
		if ( mOthers.containsKey(pSystemId) )
		{
			return ( (IndexedCircularStorage)mOthers.get(pSystemId) );
		}
		
		File vStorage = null;
		
		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			try {
				// If the archive has no OTHER entry, extractJarEntry writes nothing and the empty
				// temporary file is still opened as storage.
				vStorage = ViewerUtils.createTempFile("EMC", ".log");
				if ( vStorage != null )
				{
					String vEntryName = "DATA/" + pSystemId + "/" + FileStructureCreator.sOTHER;
					extractJarEntry(vJarFile, vEntryName, vStorage);
				}
			} catch (IOException exception) {
				ViewerUtils.Debug(exception);
			}
			
			CloseJar(vJarFile);
		}

		if ( vStorage != null )
		{
			try {
				IndexedCircularStorage vStorageFile = new IndexedCircularStorage(vStorage.getAbsolutePath(), FileStructureCreator.sMAX_PACKETS );

				ViewerUtils.registerTemporaryObject( vStorageFile );
				
				mOthers.put(pSystemId, vStorageFile);
				
				return (vStorageFile);
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
				
				return (null);
			}
		}

		return (null);
	}
	
	/**
	 * Loads archived watch packets into the DAO once per system; it returns early when the DAO
	 * already holds watch points with a highest index above zero.
	 */
	public void MakeWATCHESAvailable(String pSystemId, MemoryRemotePacketDAO pDAO)
	{
		/*********************************************/
		/* Ensure we have not processed any data.    */
		/*********************************************/
		if ( pDAO == null )
		{
			return;
		}
		
		RemotePacketDAO.DataPoints vStatusPoints = pDAO.getWatchData( pSystemId );
		if ( vStatusPoints != null )
		{
			if ( vStatusPoints.getHighestIndex() > 0 )
				return;
		}
		
		IndexedCircularStorage vWatchesStorage = null;
		
		File vStorage = null;
		
		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			try {
				vStorage = ViewerUtils.createTempFile("EMC", ".log");
				if ( vStorage != null )
				{
					String vEntryName = "DATA/" + pSystemId + "/" + FileStructureCreator.sWATCHES;
					extractJarEntry(vJarFile, vEntryName, vStorage);
				}
			} catch (IOException exception) {
				ViewerUtils.Debug(exception);
			}
			
			CloseJar(vJarFile);
		}

		try {
			// An empty extract, which includes a missing entry, means there is nothing to load.
			if ( (vStorage != null) &&
				 (vStorage.length() > 0) )
			{
				vWatchesStorage = new IndexedCircularStorage(vStorage.getAbsolutePath(), FileStructureCreator.sMAX_PACKETS );
				if ( vWatchesStorage != null )
				{
					ViewerUtils.registerTemporaryObject( vWatchesStorage );
				}
			}
		} catch (Exception ignore) {
			ViewerUtils.Debug(ignore);
		}
		
		if ( vWatchesStorage != null )
		{
			// Records are decoded in index order; a record that fails to decode is logged and
			// skipped without stopping the loop.
			long vCount = vWatchesStorage.NumberOfRecords();
			
			for ( int i = 0; i < vCount; i++ )
			{
				try {
					byte[] vBytes = vWatchesStorage.Retrieve(i);
					if ( vBytes != null )
					{
						RemotePacket vPacket = new RemotePacket();
						if ( vPacket != null )
						{
							vPacket.FromInternalBytes(vBytes, vBytes.length);
							int vEventType = vPacket.getEventType();
							
							/******************************************/
							/* Only keep the Watch Packets.           */
							/******************************************/
							if ( vEventType == 1 )
							{
								pDAO.addWatchPacket(vPacket);
							}
						}
					}
				} catch (Exception ignore) {
					ViewerUtils.Debug(ignore);
				}
			}
			
			try {
				vWatchesStorage.Close();
			} catch (IOException ignore) {
				ViewerUtils.Debug(ignore);
			}
			
			// The temporary storage is released after loading because the packets now live in the
			// DAO.
			ViewerUtils.deleteTemporaryObject( vWatchesStorage );
		}
	}
	
	/**
	 * Copies one archive entry into pStorage through an sBYTE_BUFFER-sized buffer. When the entry
	 * is absent nothing is opened or written, and both streams are closed in finally even when
	 * copying fails.
	 */
	protected void extractJarEntry(JarFile pJarFile, String pEntryName, File pStorage) throws IOException
	{
		InputStream vInput = null;
		OutputStream vOutput = null;
		
		JarEntry vStatusFile = CheckJarEntry(pJarFile, pEntryName );
		if ( vStatusFile != null )
		{
			try {
				vOutput = new FileOutputStream(pStorage);
				
				vInput = pJarFile.getInputStream(vStatusFile);
				if ( vInput != null )
				{
					byte[] vBytes = new byte[FileStructureCreator.sBYTE_BUFFER];
					// Copying stops once available() reports zero.
					while ( vInput.available() > 0 )
					{
						int vRead = vInput.read(vBytes);
						if ( vRead > 0 )
						{
							vOutput.write(vBytes, 0, vRead);
						}
					}
				}
			} finally {
				if ( vInput != null )
				{
					vInput.close();
				}
				
				if ( vOutput != null )
				{
					vOutput.close();
				}
			}
		}
	}
	
	/**
	 * Same flow as MakeWATCHESAvailable, reading the STATUS entry and keeping packets of event
	 * type 3, the type HandlePacket routes to AddStatusPacket.
	 */
	public void MakeSTATUSAvailable(String pSystemId, MemoryRemotePacketDAO pDAO)
	{
		/*********************************************/
		/* Ensure we have not processed any data.    */
		/*********************************************/
		if ( pDAO == null )
		{
			return;
		}
		
		RemotePacketDAO.DataPoints vStatusPoints = pDAO.getStatusData( pSystemId );
		if ( vStatusPoints != null )
		{
			if ( vStatusPoints.getHighestIndex() > 0 )
				return;
		}
		
		IndexedCircularStorage vStatusStorage = null;
		
		File vStorage = null;
		
		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			try {
				vStorage = ViewerUtils.createTempFile("EMC", ".log");
				if ( vStorage != null )
				{
					String vEntryName = "DATA/" + pSystemId + "/" + FileStructureCreator.sSTATUS;
					extractJarEntry(vJarFile, vEntryName, vStorage);
				}
			} catch (IOException exception) {
				ViewerUtils.Debug(exception);
			}
			
			CloseJar(vJarFile);
		}

		if ( (vStorage != null) &&
			 (vStorage.length() > 0))
		{
			try {
				vStatusStorage = new IndexedCircularStorage(vStorage.getAbsolutePath(), FileStructureCreator.sMAX_PACKETS );
				if ( vStatusStorage != null )
				{
					ViewerUtils.registerTemporaryObject( vStatusStorage );
				}
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
		
		if ( vStatusStorage != null )
		{
			long vCount = vStatusStorage.NumberOfRecords();
			
			for ( int i = 0; i < vCount; i++ )
			{
				try {
					byte[] vBytes = vStatusStorage.Retrieve(i);
					if ( vBytes != null )
					{
						RemotePacket vPacket = new RemotePacket();
						if ( vPacket != null )
						{
							vPacket.FromInternalBytes(vBytes, vBytes.length);
							int vEventType = vPacket.getEventType();
							
							/******************************************/
							/* Only keep the Status Packets.          */
							/******************************************/
							if ( vEventType == 3 )
							{
								pDAO.addStatusPacket(vPacket);
							}
						}
					}
				} catch (Exception ignore) {
					ViewerUtils.Debug(ignore);
				}
			}
			
			try {
				vStatusStorage.Close();
			} catch (IOException ignore) {}
			
			ViewerUtils.deleteTemporaryObject( vStatusStorage );
		}
	}
	
	/**
	 * Reads the archived file named after the statistic id as (long time, double value) pairs,
	 * matching StatisticInfo.Dump, and adds each one with no object name and the value as text.
	 */
	public void MakeStatisticAvailable(String pSystemId, int pStatisticId, MemoryRemotePacketDAO pDAO)
	{
		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			JarEntry vStatisticFile = CheckJarEntry(vJarFile, "DATA/"+ pSystemId +"/" + pStatisticId);
			if ( vStatisticFile != null )
			{
				DataInputStream vInput = null;
				
				try {
					InputStream vStream = vJarFile.getInputStream(vStatisticFile);
					if ( vStream != null )
					{
						vInput = new DataInputStream(vStream);
						
						while ( vInput.available() > 0 )
						{
							long vTime = vInput.readLong();
							double vValue = vInput.readDouble();
							
							String vObjectName = null;
							pDAO.addStatistic(	pSystemId,
												vObjectName,
												vTime,
												pStatisticId,
												String.valueOf(vValue));
						}
					}
				} catch (IOException ignore) {
					ViewerUtils.Debug(ignore);
				} finally {
					if ( vInput != null )
					{
						try {
							vInput.close();
						} catch (IOException e) {
							ViewerUtils.Debug(e);
						}
					}
				}
			}
		}
		
		// Also reached when OpenJar failed; CloseJar ignores null.
		CloseJar(vJarFile);
	}
	
	
	public String getCurrentDirectory()
	{
		return(mCurrentDirectory);
	}
	
	/**
	 * Loads the statistic id list from DATA/LIST_OF_STATISTICS on first call and caches it.
	 * Without an archive the list starts empty and AddStatisticToStorage fills it, so every call
	 * returns the same mutable list.
	 */
	public List getStatistics()
	{
		if ( mStatistics == null )
		{
			mStatistics = new ArrayList();
			
			JarFile vJarFile = OpenJar();
			if ( vJarFile != null )
			{
				JarEntry vJarEntry = CheckJarEntry(vJarFile, "DATA/"+FileStructureCreator.sLIST_OF_STATISTICS );
				if ( vJarEntry != null )
				{
					DataInputStream vData = null;
					try {
						
						InputStream vInput = vJarFile.getInputStream(vJarEntry);
						if ( vInput != null )
						{
							vData = new DataInputStream(vInput);
							
							// Each record is a 4-byte id; reading stops when the stream reports
							// nothing more available.
							while ( vData.available() > 0 )
							{
								int vId = vData.readInt();
								
								mStatistics.add( new Integer(vId) );
							}
						}
					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					} finally {
						if ( vData != null )
						{
							try {
								vData.close();
							} catch (IOException ioe) {
								ViewerUtils.Debug(ioe);
							}
						}
					}
				}
				
				CloseJar(vJarFile);
			}
		}
		
		return(mStatistics);
	}
	
	public List getThreads()
	{
		return ( getTransactions() );
	}
	
	/**
	 * Same lazy load for thread ids from DATA/LIST_OF_THREADS, decoding each length-prefixed run
	 * of chars and skipping zero lengths; AddTransactionToStorage appends to the returned list.
	 */
	public List getTransactions()
	{
		if ( mThreads == null )
		{
			mThreads = new ArrayList();
			
			JarFile vJarFile = OpenJar();
			if ( vJarFile != null )
			{
				JarEntry vJarEntry = CheckJarEntry(vJarFile, "DATA/"+FileStructureCreator.sLIST_OF_THREADS );
				if ( vJarEntry != null )
				{
					DataInputStream vData = null;
					try {
						
						InputStream vInput = vJarFile.getInputStream(vJarEntry);
						if ( vInput != null )
						{
							vData = new DataInputStream(vInput);
							
							while ( vData.available() > 0 )
							{
								int vLength = vData.readInt();
								if ( vLength > 0 )
								{
									String vId = "";
									for ( int i = 0; i < vLength; i++ )
									{
										// Chars are read one at a time with readChar, matching
										// writeChars on the writing side.
										vId += vData.readChar();
									}
									
									mThreads.add( vId );
								}
							}
						}
					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					} finally {
						if ( vData != null )
						{
							try {
								vData.close();
							} catch (IOException e) {
								ViewerUtils.Debug(e);
							}
						}
					}
				}

				CloseJar(vJarFile);
			}
		}
		
		return(mThreads);
	}
	
	/**
	 * Storage file at the working folder root, used for the index lists; there is no caching and
	 * no deletion.
	 */
	protected File CheckStorageLocation(String pName )
	{
		return ( CheckStorageLocation( null, null /*Directory Name*/, pName ) );
	}
	
	protected File CheckStorageLocation(String pSystemId, String pName )
	{
		return ( CheckStorageLocation( pSystemId, null /*Directory Name*/, pName ) );
	}
	
	/**
	 * Finds an archive entry whose name, after separator conversion, equals pName ignoring case.
	 * It scans the entries and caches a hit in mJarEntries, and returns null when nothing matches,
	 * when scanning throws, or for a null archive.
	 */
	protected JarEntry CheckJarEntry(JarFile pJarFile, String pName)
	{
		if ( pJarFile != null )
		{
			if ( !mFile.equals(pJarFile) ||
				 (mJarEntries.containsKey(pName) == false) )
			{
				
				try {
					/*******************************************/
					/* Traverse the JAR file until find it all */
					/*******************************************/
					Enumeration vEntries = pJarFile.entries();
					
					while ( vEntries.hasMoreElements() )
					{
						JarEntry vEntry = (JarEntry)vEntries.nextElement();
						
						if ( vEntry != null )
						{
							String vName = vEntry.getName();
							if ( vName != null )
							{
								vName = FileStructureCreator.ForwardSlashesNotation(vName);
								if ( vName.equalsIgnoreCase(pName) )
								{
									// Cached under the requested name rather than the archive's
									// spelling, so later lookups use the same key.
									mJarEntries.put( pName, vEntry );

									return(vEntry);
								}
							}
						}
					}
					
				} catch (Exception ignore) {
					ViewerUtils.Debug(ignore);
				}
			}
			else
			{
				return( (JarEntry)mJarEntries.get( pName ) );
			}
		}
		else
		{
			return(null);
		}
		
		return(null);
	}
	
	/**
	 * Resolves the File for a storage entry. With a non-blank system id the path is
	 * <working>/<system>[/<directory>]/<name>; folders are made as needed, the first request for a
	 * key deletes any existing file, and later requests return the same File. A null or blank
	 * system id skips the cache and the delete, and a blank name gives null.
	 */
	protected File CheckStorageLocation(String pSystemId, String pDirectory, String pName )
	{
		if ( (pName == null) ||
			 (pName.trim().length() == 0) )
		{
			return(null);
		}
		
		String vDirectoryName = mCurrentDirectory;

		Map vStorage = null;
		
		if ( pSystemId != null )
		{
			if ( pSystemId.trim().length() > 0 )
			{
				vDirectoryName += File.separatorChar;
				vDirectoryName += pSystemId;
				
				// The first request for a system creates its folder and key map.
				if ( mStorage.containsKey(pSystemId) == false )
				{
					File vDirectory = new File(vDirectoryName);
					
					if ( vDirectory != null )
					{
						if ( vDirectory.exists() == false )
						{
							vDirectory.mkdir();
						}
					}
					
					vStorage = new TreeMap();
					mStorage.put( pSystemId, vStorage);
				}
				else
				{
					vStorage = (Map)mStorage.get(pSystemId);
				}
			}
		}
		
		if ( vStorage != null )
		{
			File vStorageFile = null;
			
			// Example: system S1, directory TRANSACTIONS and name _5 give the key
			// TRANSACTIONS<sep>_5 and the path <working>/S1/TRANSACTIONS/_5.
			String vKey = pName;
			
			if ( pDirectory != null )
			{
				vKey = pDirectory + File.separatorChar + vKey;
			}
			
			if ( vStorage.containsKey( vKey ) == false )
			{
				if ( pDirectory != null )
				{
					vDirectoryName += File.separatorChar;
					vDirectoryName += pDirectory;
	
					File vSubDirectory = new File(vDirectoryName);
					
					if ( vSubDirectory != null )
					{
						if ( vSubDirectory.exists() == false )
						{
							vSubDirectory.mkdir();
						}
					}
				}

				vDirectoryName += File.separatorChar;
				vDirectoryName += pName;
				
				vStorageFile = new File(vDirectoryName);

				if ( vStorageFile != null )
				{
					// Deleting leftovers matters because the statistic and transaction writers
					// open their files in append mode.
					if ( vStorageFile.exists() )
					{
						vStorageFile.delete();
					}
				}
				
				vStorage.put( vKey, vStorageFile );
			}
			else
			{
				vStorageFile = (File)(vStorage.get( vKey ));
			}
			
			return(vStorageFile);
		}
		
		// Uncached path, used for the index lists: each call builds a new File and never deletes
		// an existing one.
		if ( (pDirectory != null) &&
			 (pDirectory.trim().length() != 0) )
		{
			vDirectoryName += File.separatorChar;
			vDirectoryName += pDirectory;
			
			File vSubDirectory = new File(vDirectoryName);
			vSubDirectory.mkdir();
		}
		
		vDirectoryName += File.separatorChar;
		vDirectoryName += pName;
		
		return( new File(vDirectoryName) );
	}
	
	/**
	 * Forgets a storage key so the next CheckStorageLocation call for it starts the file fresh,
	 * and drops the system entry when its last key goes. The file on disk is left in place. pName
	 * must be the full key, which for the callers here has no directory part.
	 */
	protected void RemoveStorageLocation( String pSystemId, String pName)
	{
		if ( (pSystemId != null) &&
			 (pName != null) )
		{
			if ( mStorage.containsKey(pSystemId) == true )
			{
				Map vStorage = (Map)mStorage.get(pSystemId);
				
				if ( vStorage.containsKey(pName) )
				{
					File vStorageFile = (File)vStorage.get(pName);
					if ( vStorageFile != null )
					{
						vStorage.remove(pName);
						
						if ( vStorage.isEmpty() )
						{
							mStorage.remove(pSystemId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * @param pPacket Packet to be added into the storage location
	 * @param pFile File where packet is to be added to.
	 * @return True when added properly, false otherwise.
	 */
	protected boolean AddPacketToStorage(RemotePacket pPacket, File pFile)
	{
		// Nothing to store counts as success, so callers keep the location.
		if ( (pPacket == null) ||
			 (pFile == null) )
		{
			return(true);
		}
		
		String vFileName = pFile.getAbsolutePath();
		
		// The cache is keyed by absolute path, the same key writeCachedPackets drains at close.
		if ( mCachePackets.containsKey(vFileName) == false)
		{
			mCachePackets.put(vFileName, new ArrayList());
		}
		
		List vCache = (List)mCachePackets.get(vFileName);
		if ( vCache != null )
		{
			vCache.add(pPacket);
			
			// Flushes when the cache passes sCACHE_SIZE: every cached packet is appended to the
			// circular storage opened on that path, then the cache is emptied. With 500, the 501st
			// packet triggers a write of 501.
			if ( vCache.size() > sCACHE_SIZE )
			{
				try {
					IndexedCircularStorage vStorageFile = new IndexedCircularStorage(vFileName, FileStructureCreator.sMAX_PACKETS);
					
					int vCount = vCache.size();
					for ( int i = 0; i < vCount; i++ )
					{
						RemotePacket vPacket = (RemotePacket)(vCache.get(i));
						
						if ( vPacket != null )
						{
							vStorageFile.Add( vPacket.AsInternalBytes() );
						}
					}
					
					vStorageFile.Close();
					
				} catch (Exception ignore) {
					
					/***************************************************/
					/* The cached packets could not be written.        */
					/***************************************************/
					return(false);
				}
				
				// Reached only after a successful write, so after a failure the packets stay
				// cached and false tells the caller to forget the location.
				vCache.clear();
			}
		}
		
		return(true);
	}
	
	/**
	 * Records the thread id in the thread list and buffers the timestamp for that thread's file.
	 * Once the buffer exceeds mBufferSize, all buffered timestamps are appended as longs.
	 */
	protected void AddTransactionToStorage(String pThread, long pTime, File pFile)
	{
		if ( pFile != null )
		{
			// getThreads creates the list on first use, loading it from the archive when there is
			// one.
			List vThreads = getThreads();
			if ( vThreads != null )
			{
				if ( vThreads.contains(pThread) == false )
				{
					vThreads.add(pThread);
				}
			}

			List vBuffer = null;
			
			// Buffers are keyed by absolute path, the same key writeBufferedTransactions drains at
			// close.
			if ( mThreadsBuffer.containsKey(pFile.getAbsolutePath()) == false )
			{
				vBuffer = new ArrayList();
				mThreadsBuffer.put(pFile.getAbsolutePath(), vBuffer);
			}
			else
			{
				vBuffer = (List)(mThreadsBuffer.get(pFile.getAbsolutePath()));
			}
			
			if ( vBuffer != null )
			{
				vBuffer.add( new Long(pTime) );
				
				if ( vBuffer.size() > mBufferSize )
				{
					try {
						DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(pFile.getAbsolutePath(), true));

						for ( int i = 0; i < vBuffer.size(); i++ )
						{
							Long vTimeStamp = (Long)vBuffer.get(i);
							if ( vTimeStamp != null )
							{
								vOutput.writeLong(vTimeStamp);
							}
						}
						
						vOutput.close();

					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					}
					
					vBuffer.clear();
				}
			}
		}
	}
	
	/**
	 * Statistic counterpart of AddTransactionToStorage: registers the id and buffers a
	 * StatisticInfo, appending 16-byte records once the buffer exceeds mBufferSize, so 101
	 * buffered values write 1616 bytes. Synchronized like the writers that drain the same map at
	 * close.
	 */
	protected synchronized void AddStatisticToStorage(int pId, long pTime, double pValue, File pFile)
	{
		if ( pFile != null )
		{
			List vStatistics = getStatistics();
			if ( vStatistics != null )
			{
				if ( vStatistics.contains( new Integer(pId) ) == false )
				{
					vStatistics.add( new Integer(pId) );
				}
			}
			
			List vBuffer = null;
			
			if ( mStorageBuffer.containsKey(pFile.getAbsolutePath()) == false )
			{
				vBuffer = new ArrayList();
				mStorageBuffer.put(pFile.getAbsolutePath(), vBuffer);
			}
			else
			{
				vBuffer = (List)(mStorageBuffer.get(pFile.getAbsolutePath()));
			}
			
			if ( vBuffer != null )
			{
				vBuffer.add( new StatisticInfo(pTime, pValue) );
				
				if ( vBuffer.size() > mBufferSize )
				{
					try {
						DataOutputStream vOutput = new DataOutputStream(new FileOutputStream(pFile.getAbsolutePath(), true));

						for ( int i = 0; i < vBuffer.size(); i++ )
						{
							StatisticInfo vStat = (StatisticInfo)(vBuffer.get(i));
							if ( vStat != null )
							{
								vStat.Dump(vOutput);
							}
						}
						
						vOutput.close();

					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					}
					
					vBuffer.clear();
				}
			}
		}
	}
	
	/**
	 * A transaction record is made only for event type 0 packets whose thread passes
	 * mThreadsFilter and whose timestamp is not -1; it is stored under
	 * <system>/TRANSACTIONS/<thread with characters replaced>.
	 */
	protected void PullOutThreadInformation(LogPacket pPacket)
	{
		try {
			if ( pPacket != null )
			{
				if ( pPacket.getEventType() == 0 )
				{
					String vTransId = pPacket.getThread();
					if ( (vTransId != null) &&
						 mThreadsFilter.accept(vTransId) )
					{
						long vTime  	= pPacket.getTimestamp();
						
						if ( vTime != -1 )
						{
							String vSystemId = pPacket.getSourceTargetID();
							
							File vStorage = CheckStorageLocation( vSystemId, FileStructureCreator.sTRANSACTIONS, MakeAFileName(vTransId) );
							if ( vStorage != null )
							{
								AddTransactionToStorage( vTransId, vTime, vStorage );
							}
						}
					}
				}
			}
		} catch (Exception ignore) {
			ViewerUtils.Debug(ignore);
		}
	}
	
	/**
	 * Event type 0 packets give one log entry, and type 4 packets are walked sub-packet by
	 * sub-packet for thread data. Afterwards every packet reaching this method, whatever its type,
	 * is also appended to its source's OTHER storage.
	 */
	protected void AddNonStatisticPacket( RemotePacket pPacket )
	{
		if ( pPacket != null )
		{
			try {
				int vEventType = pPacket.getEventType();

				switch ( vEventType )
				{
					case 0:
						{
							LogPacket vLogPacket = new LogPacket();
							
							vLogPacket.CopyFrom(pPacket);
							
							PullOutThreadInformation(vLogPacket);
						}
						break;
						
					case 4:
						{
							LogPacket vLogPacket = new LogPacket();
							vLogPacket.CopyFrom(pPacket);
							
							LogPacket vSubPacket = new LogPacket();
							
							// FetchNextSubPacket takes the previous sub-packet, and the loop ends
							// when it yields null.
							vSubPacket = vLogPacket.FetchFirstSubPacket( vSubPacket );
							while ( vSubPacket != null )
							{
								PullOutThreadInformation(vSubPacket);
								
								vSubPacket = vLogPacket.FetchNextSubPacket( vSubPacket );
							}
						}
						break;

					default:
						break;
				}
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
			
			try {
				String vSystemId = pPacket.getSourceTargetID();
				
				// The storage key is just OTHER, so RemoveStorageLocation can find it by the same
				// name.
				File vStorage = CheckStorageLocation( vSystemId, FileStructureCreator.sOTHER );
				if ( vStorage != null )
				{
					// A failed flush forgets the location, so the next packet gets a fresh file
					// and CheckStorageLocation deletes what was on disk.
					if ( AddPacketToStorage(pPacket, vStorage) == false )
					{
						/*****************************************************************/
						/* Remove the storage location since it could not be written.    */
						/*****************************************************************/
						RemoveStorageLocation( vSystemId, FileStructureCreator.sOTHER );
					}
				}
			} catch (GeneralException ignore) {
				ViewerUtils.Log(ignore);
			}
		}
	}
	
	/**
	 * Public entry for adding one statistic value directly; it uses the same per-system file and
	 * buffer as packet statistics, and a null source is ignored.
	 */
	public void AddStatistic(String pSource, long pTime, int pId, double pValue)
	{
		if ( pSource == null )
			return;
		
		File vStorage = CheckStorageLocation( pSource, Integer.toString(pId) );
		if ( vStorage != null )
		{
			AddStatisticToStorage(pId, pTime, pValue, vStorage);
		}
	}
	
	/**
	 * Walks every statistic index in a statistic packet and stores one value each at the packet
	 * timestamp. The value is parsed only when the source's last known state is 16 (the default);
	 * otherwise, or when the text is missing or not a number, 99999.99 is stored.
	 */
	protected void AddStatisticPacket(RemotePacket pPacket)
	{
		if ( pPacket != null )
		{
			try {
				StatPacket vStatPacket = new StatPacket();
				vStatPacket.CopyFrom( pPacket );
				
				String vSystemId = vStatPacket.getSourceTargetID();
				long vTimeStamp = vStatPacket.getTimestamp();
				
				// FetchStatString is called between the index fetches, pairing each index with the
				// value fetched right after it; a negative index ends the loop.
				int vStatId = vStatPacket.FetchFirstStatIdx();
				while ( vStatId >= 0 )
				{
					File vStorage = CheckStorageLocation( vSystemId, Integer.toString(vStatId) );
					
					if ( vStorage != null )
					{
						// Value stored when nothing was parsed; setSystemState writes the same
						// number as a state-change marker.
						double vDblValue = 99999.99;
						
						try {
							String vValue = vStatPacket.FetchStatString();
							if (vValue != null)
							{
								if ( getSystemState(vSystemId) == 16 )
								{
									vDblValue = Double.parseDouble( vValue );
								}
							}
						} catch (Exception ignore) {
							ViewerUtils.Log(ignore);
						}
						AddStatisticToStorage(vStatId, vTimeStamp, vDblValue, vStorage);
					}
					
					vStatId = vStatPacket.FetchNextStatIdx();
				}
			} catch (Exception ignore) {
				ViewerUtils.Log(ignore);
			}
		}
	}
	
	/**
	 * Lazy load of DATA/LIST_OF_CLIENTS in the length-prefixed layout of writeListOfClients; the
	 * stream is closed in finally, and a read error keeps the names read so far.
	 */
	public List getClients()
	{
		if ( mClients == null )
		{
			mClients = new ArrayList();
			
			JarFile vJarFile = OpenJar();
			if ( vJarFile != null )
			{
				JarEntry vJarEntry = CheckJarEntry(vJarFile, "DATA/"+FileStructureCreator.sLIST_OF_CLIENTS );
				if ( vJarEntry != null )
				{
					try {
						
						InputStream vInput = vJarFile.getInputStream(vJarEntry);
						if ( vInput != null )
						{
							DataInputStream vData = new DataInputStream(vInput);
							
							try {
								while ( vData.available() > 0 )
								{
									int vSize = vData.readInt();
									if ( vSize > 0 )
									{
										String vClient = "";
										for ( int i = 0; i < vSize; i++ )
										{
											vClient += vData.readChar();
										}
										
										mClients.add(vClient);
									}
								}
							} finally {
								vData.close();
							}
						}
					} catch (Exception ignore) {
						ViewerUtils.Debug(ignore);
					}
				}
				
				CloseJar(vJarFile);
			}
		}
		
		return(mClients);
	}
	
	/**
	 * Builds mIdMap once from DATA/LIST_OF_CLIENT_STATS as (id, length, chars) records. The map is
	 * created before the archive is checked, so a failed or missing load is not retried.
	 */
	protected void CheckClientMapping()
	{
		if ( mIdMap != null )
			return;
		
		mIdMap = new HashMap();

		JarFile vJarFile = OpenJar();
		if ( vJarFile != null )
		{
			JarEntry vJarEntry = CheckJarEntry(vJarFile, "DATA/"+FileStructureCreator.sLIST_OF_CLIENT_STATS );
			if ( vJarEntry != null )
			{
				try {
					InputStream vInput = vJarFile.getInputStream(vJarEntry);
					if ( vInput != null )
					{
						DataInputStream vData = new DataInputStream(vInput);
						
						try {
							while ( vData.available() > 0 )
							{
								int vId = vData.readInt();
								int vSize = vData.readInt();
								String vClientStat = "";
								if ( vSize > 0 )
								{
									for ( int i = 0; i < vSize; i++ )
									{
										vClientStat += vData.readChar();
									}
								}
								
								mIdMap.put(vClientStat, new Integer(vId));
							}
						} finally {
							vData.close();
						}
					}
				} catch (Exception ignore) {
					ViewerUtils.Debug(ignore);
				}
			}
			
			CloseJar(vJarFile);
		}			
	}
	
	/**
	 * Returns the id for a client statistic name, or -1 for a null, blank or unknown name.
	 */
	protected int getClientStatisticId(String pStatistic)
	{
		if ( (pStatistic != null) &&
			 (pStatistic.trim().length() > 0) )
		{
			CheckClientMapping();
			
			if ( mIdMap != null )
			{
				Integer vId = (Integer)mIdMap.get(pStatistic);
				if ( vId != null )
				{
					return(vId.intValue());
				}
			}
		}
		
		return(-1);
	}
	
	/**
	 * Reverse lookup by scanning the map; returns the first name with that id in HashMap order, or
	 * null.
	 */
	public String getClientStatisticName(int pId)
	{
		CheckClientMapping();
		
		if ( mIdMap != null )
		{
			Iterator vLoop = mIdMap.keySet().iterator();
			
			while ( vLoop.hasNext() )
			{
				String vKey = (String)vLoop.next();
				
				Integer vID = (Integer)mIdMap.get(vKey);
				
				if ( (vID != null) &&
					 (vID.intValue() == pId) )
				{
					return(vKey);
				}
			}
		}
		
		return(null);
	}
	
	/**
	 * Registers the packet's source as a client, then allocates an id for each new statistic name
	 * and stores the parsed value (99999.99 when missing or unparsable) in the file named after
	 * the id. Unlike AddStatisticPacket, it does not consult system state.
	 */
	protected void AddClientStatisticPacket( RemotePacket pPacket )
	{
		if ( pPacket != null )
		{
			try {
				ClientStatPacket vStatPacket = new ClientStatPacket();
				vStatPacket.CopyFrom( pPacket );
				
				long vTime = vStatPacket.getTimestamp();
				String vSystemID = vStatPacket.getSourceTargetID();
	
				if ( mClients == null )
				{
					mClients = new ArrayList();
				}
				
				if ( mClients.contains(vSystemID) == false )
				{
					mClients.add(vSystemID);
				}
				
				if ( mIdMap == null )
				{
					mIdMap = new HashMap();
				}
				
				String vStatID = vStatPacket.FetchFirstStatIdx();
	
				while(vStatID != null)
				{
					int vID = getClientStatisticId(vStatID);
					if ( vID < 0 )
					{
						// New ids follow the map size: with base 3000 and two known names, the
						// third gets 3003.
						vID = sCLIENT_STATS + mIdMap.size() + 1;
						mIdMap.put(vStatID, new Integer(vID) );
					}
					
					String vValue = vStatPacket.FetchStatString();
	
					File vStorage = CheckStorageLocation( vSystemID, Integer.toString(vID) );
					
					if ( vStorage != null )
					{
						double vDblValue = 99999.99;
						
						try {
							if (vValue != null)
							{
								vDblValue = Double.parseDouble( vValue );
							}
						} catch (Exception ignore) {
							ViewerUtils.Log(ignore);
						}
						AddStatisticToStorage( vID, vTime, vDblValue, vStorage );
					}
					
					vStatID = vStatPacket.FetchNextStatIdx();
				}			
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
	}
	
	/**
	 * Watch packets are stored only when source, rule message and statistic id are all present;
	 * the whole packet goes to the source's WATCHES storage.
	 */
	protected void AddWatchesPacket( RemotePacket pPacket )
	{
		if ( pPacket != null )
		{
			try {
				
				WatchPacket vPacket = new WatchPacket();
				
				vPacket.CopyFrom( pPacket );
				
				String vSource = vPacket.getSourceTargetID();
				String vMessage = vPacket.getRuleMessage();
				String vStat	= vPacket.getStatID();
				
				if ( (vSource != null) &&
					 (vMessage != null) &&
					 (vStat != null) )
				{
					ViewerUtils.Debug("AddWatchesPacket(): " + vSource +
																" [" + 
																vStat +
																"] -> " +
																vMessage);
					
					File vStorage = CheckStorageLocation( vSource, FileStructureCreator.sWATCHES );
					
					if ( vStorage != null )
					{
						if ( AddPacketToStorage(pPacket, vStorage) == false )
						{
							/*****************************************************************/
							/* Remove the storage location since it could not be written.    */
							/*****************************************************************/
							RemoveStorageLocation( vSource, FileStructureCreator.sWATCHES );
						}
					}
				}
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
	}
	
	/**
	 * Codes 16 and 17 update the state of a target node taken from the subject. Any status packet
	 * with a subject is then appended to its source's STATUS storage.
	 */
	protected void AddStatusPacket( RemotePacket pPacket )
	{
		if ( pPacket != null )
		{
			try {
				
				StatusPacket vPacket = new StatusPacket();
				vPacket.CopyFrom( pPacket );
				
				int vCode 		= pPacket.getCode();
				long vTimeStamp = pPacket.getTimestamp();
				String vSubject = vPacket.getSubject();
				
				if ( vSubject != null )
				{
					ViewerUtils.Debug("AddStatusPacket(): " +  vCode
																		+ " -> " 
																		+ vSubject);
					
					if ( (vCode == 16) ||
						 (vCode == 17) )
					{
						String vTargetNodeID = null;
						
						switch ( vCode )
						{
							case 16: {
							    /****************************************/
								/* Extract the target node ID			*/
							    /* from the subject.					*/
							    /* a sample subject is:					*/
							    /* "ContAddress succeeded(892451866,1)"	*/
							    /* We have to extract the "892451866"	*/
								/* from the subject.					*/
							    /****************************************/
								if (vSubject.indexOf("(") > 0)
								{
									vTargetNodeID = vSubject.substring(vSubject.indexOf("(") + 1 , vSubject.indexOf(","));  
								}
								else
								{
									// A subject without '(' after its first character is used
									// whole as the node id.
									vTargetNodeID = vSubject;
								}
							} break;

							case 17:
								vTargetNodeID = vSubject;
								break;
								
							default:
								break;
						}
										
						if (vTargetNodeID != null) 
						{
							// State is keyed by the node id taken from the subject, while storage
							// below uses the packet's source id.
							setSystemState(vTargetNodeID, vTimeStamp, vCode);
						}
					}
					
					String vSystemId = pPacket.getSourceTargetID();
					
					File vStorage = CheckStorageLocation( vSystemId, FileStructureCreator.sSTATUS );
					
					if ( vStorage != null )
					{
						if ( AddPacketToStorage(pPacket, vStorage) == false )
						{
							/*****************************************************************/
							/* Remove the storage location since it could not be written.    */
							/*****************************************************************/
							RemoveStorageLocation( vSystemId, FileStructureCreator.sSTATUS );
						}
					}
				}
				
			} catch (Exception ignore) {
				ViewerUtils.Debug(ignore);
			}
		}
	}
	
	/**
	 * A node not seen before counts as previously 16, so a first code of 17 is a change. On a
	 * change, every known statistic gets a 99999.99 point at the packet time under the node's id;
	 * for example, states 16, 17, 17, 16 insert markers at the second and fourth packets.
	 */
	protected void setSystemState(String pSystemId, long pTimeStamp, int pState)
	{
		/*******************************************************************************/
		/* Populate a map with the current state of the Systems as the Status Packets. */
		/*******************************************************************************/
		if ( (pSystemId != null) &&
				(mSystemState != null) )
		{
			int vState = 16;
			
			if ( mSystemState.containsKey(pSystemId))
			{
				vState = ((Integer)mSystemState.get(pSystemId)).intValue();
				mSystemState.remove( pSystemId );
			}
			
			mSystemState.put(pSystemId, new Integer(pState));

			/*****************************************/
			/* Add a high value for the statistics   */
			/* when the system state changes.        */
			/*****************************************/
			if ( (vState != pState) &&
				 (mStatistics != null) )
			{
				for ( int i = 0; i < mStatistics.size(); i++ )
				{
					int vStatistic = ((Integer)mStatistics.get(i)).intValue();
					// Uses the same per-system files as live statistics, so markers mix with
					// values in order of arrival.
					File vStorage = CheckStorageLocation( pSystemId, Integer.toString(vStatistic) );
					if ( vStorage != null )
					{
						AddStatisticToStorage(vStatistic, pTimeStamp, 99999.99, vStorage);
					}
				}
			}
		}
	}
	
	/**
	 * Unknown systems report 16, which lets AddStatisticPacket parse values for sources that never
	 * sent a status.
	 */
	private int getSystemState(String pSystemId)
	{
		/**********************************************************************************/
		/* Retrieve the current state of the System as specified by the Status Packets.   */
		/**********************************************************************************/
		if ( (mSystemState != null) &&
			 mSystemState.containsKey(pSystemId))
		{
			return ( ((Integer)mSystemState.get(pSystemId)).intValue() );
		}
		else
		{
			return (16);
		}
	}
	
	/**
	 * Dispatches by event type: 5 to statistics, 1 to watches, 3 to status, 6 to client
	 * statistics, and anything else to AddNonStatisticPacket; exceptions are logged so one bad
	 * packet does not stop the stream.
	 */
	public void HandlePacket(RemotePacket pPacket)
	{
		if ( pPacket == null )
		{
			return;
		}

		try {
			int vEventType = pPacket.getEventType();

			switch ( vEventType )
			{
				case 5:
					{
						AddStatisticPacket(pPacket);
					}
					break;
					
				case 1:
					{
						AddWatchesPacket(pPacket);
					}
					break;
					
				case 3:
					{
						AddStatusPacket(pPacket);
					}
					break;
					
				case 6:
					{
						AddClientStatisticPacket(pPacket);
					}
					break;

				default:
					{
						AddNonStatisticPacket(pPacket);
					}
					break;
			}
		} catch (Exception ignore) {
			ViewerUtils.Debug(ignore);
		}
	}
	
	/**
	 * Nothing to release here; buffers are written by Close instead.
	 */
	public void onShutDown()
	{
		
	}
	
	/**
	 * Replaces '#', '/', '\' and '.' with '_' so a thread id can serve as one file name, e.g.
	 * #12/a.b becomes _12_a_b; writing and reading both use this mapping.
	 */
	private final String MakeAFileName( String pName )
	{
		String vReturn = pName;
		if ( vReturn != null )
		{
			vReturn = vReturn.replace('#', '_');
			vReturn = vReturn.replace('/', '_');
			vReturn = vReturn.replace('\\', '_');
			vReturn = vReturn.replace('.', '_');
		}
		
		return ( vReturn );
	}
	
	/**
	 * Replaces the platform separator with '/' so archive names compare against DATA/... paths;
	 * the name is unchanged where the separator is already '/'.
	 */
	public static String ForwardSlashesNotation( String pName )
	{
		String vReturn = pName;
		if ( vReturn != null )
		{
			vReturn = vReturn.replace(File.separatorChar, '/');
		}
		
		return ( vReturn );
	}
	
	/***********************************************************************************************/
	/* Utility function to convert DAT file into JAR file with Multi-File Structure.               */
	/***********************************************************************************************/
	public static void ConvertDATFile(String pNameOfJar, long pBufferSize, boolean pUi)
	{
		// Converts a recording archive in place. It unpacks the archive, replays the recording
		// through a new writing instance, closes that instance, attaches it as the file structure
		// and repacks, then deletes the unpacked recording. The replay step is skipped when the
		// archive already has a file structure.
		if ( pNameOfJar != null )
		{
			ViewerUtils.Debug("Start of conversion: " + new Date(System.currentTimeMillis()));
			
			try {
				
				Component vComponent = null;
				
				AnalyzerDesktop vDesktop = null;
				
				// UI mode needs the application frame; when it is missing, the non-UI branches run
				// even if pUi is true.
				if (pUi)
				{
					Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
					
					if ( vAnalyzer != null )
					{
						AnalyzerFrame vFrame = vAnalyzer.getFrame();
						
						if ( vFrame != null )
						{
							vDesktop   = vFrame;
							vComponent = vFrame.getDesktopComponent();
						}
					}
				}
				
				File vJarFile = new File(pNameOfJar);
				
				if ( vJarFile.exists() )
				{
					AnalyzerConfiguration vConfiguration = new AnalyzerConfiguration( pNameOfJar, 0, 0, 0, false, null, null );
					
					if ( vConfiguration != null )
					{
						// Checked before unpacking; true means nothing is done beyond unpacking.
						boolean vIsThereData = vConfiguration.FileStructureAvailable();
						
						vConfiguration.ClearFilesToBeAdded();
						
						boolean vProceed = false;
						
						if ( pUi && (vDesktop != null) )
						{
							ProgressInterface vProgress = vConfiguration.UnpackJarFile( vIsThereData, true /*Conversion*/);
							
							int vUserResult = AnalyzerDialog.showOptionDialog( vComponent, vProgress, "Unpack...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] { "Cancel" }, null);
							
							// The only button is Cancel at index 0, so -1 (JOptionPane's value for
							// a dialog closed without a choice) together with a finished task
							// counts as success.
							if ( vProgress.getTask().IsDone() && (vUserResult == -1) )
							{
								vProceed = true;
							}
						}
						else
						{
							// Without UI, the unpack task runs on this thread via go(false) and
							// conversion proceeds unconditionally.
							ProgressInterface vUnpack = vConfiguration.UnpackJarFile( false, false, false );
							if ( vUnpack != null )
							{
								LongTask vUnpackTask = vUnpack.getTask();
								
								if ( vUnpackTask != null )
								{
									vUnpackTask.go(false);
								}
							}
							vProceed = true;
						}
						
						try {
							if ( vProceed && (vIsThereData == false) )
							{
								FileStructureCreator vDAOFS = new FileStructureCreator();
								
								if ( vDAOFS != null )
								{
									vDAOFS.setBufferSize( pBufferSize );
									
									// The dispatcher fans each replayed packet out to the writer
									// and, in UI mode, to the status display.
									DispatchRemotePacketHandler vHandler = new DispatchRemotePacketHandler("Convertor");
									
									vHandler.addHandler(vDAOFS);
										
									CachedIndexedCircularStorage vStorage = null;
									
									String vStorageName = null;
									
									IndexedCircularStorage vRecording = vConfiguration.getRecording();
									if ( vRecording != null )
									{
										vStorageName = vRecording.getName();
									
										// The recording is read through a cache of sCACHE_SIZE
										// records; with no recording nothing is replayed or
										// repacked.
										vStorage = new CachedIndexedCircularStorage(vStorageName, 0, FileStructureCreator.sCACHE_SIZE);
									}
									
									final ShowStatusHandler vStatusHandler = new ShowStatusHandler( vDesktop, null, false );
									
									if ( pUi && /* UI Loader */
										 (vDesktop != null) )
									{
										// The status panel shows the recording name and, when the
										// storage exists, is given it for progress.
										vStatusHandler.GetUI().setProgressLabel(vStorageName);
										vHandler.addHandler(vStatusHandler);
										
										if ( vStorage != null )
										{
											vStatusHandler.GetUI().setStorage(vStorage);
										}
									}
									
									if ( vStorage != null )
									{
										long vNofRecords = vStorage.NumberOfRecords();
										ViewerUtils.Debug("Converting " + vNofRecords + " records");
										
										// Reset so the close and repack steps run only once
										// loading is confirmed.
										vProceed = false;
										
										DiskLoader vReader = new DiskLoader(vStorage, vHandler);
										
										if ( pUi &&
											 (vDesktop != null) )
										{
											// The runnable handed to Start walks up from the
											// status panel and hides the first JDialog it finds.
											vReader.Start(
													new Runnable() {
														public void run()
														{
															StatusPanel vPanel = vStatusHandler.GetUI();
															if (vPanel != null)
															{
																Container vContainer = vPanel.getParent();
															
																while ( vContainer != null )
																{
																	if ( vContainer instanceof JDialog )
																	{
																		JDialog vDialog = (JDialog)vContainer;
																		
																		vDialog.setVisible( false );
																		
																		vContainer = null;
																	}
																	else
																	{
																		vContainer = vContainer.getParent();
																	}
																}
															}
														}
													} );
											
											// As with unpacking, -1 from this dialog, whose only
											// button is Cancel, is taken as finished loading;
											// pressing Cancel leaves the conversion unfinished.
											int vUserResult = AnalyzerDialog.showOptionDialog( vComponent, vStatusHandler.GetUI(), "Loading snapshot...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] { "Cancel" }, null);
											if (vUserResult == -1 )
											{
												vProceed = true;
											}
										}
										else
										{
											// Replay without UI runs synchronously on this thread.
											vReader.run();
											
											vProceed = true;
										}
										
										if ( vProceed )
										{
											ViewerUtils.Debug("Closing the DAOFS: " + new Date(System.currentTimeMillis()));
											
											// Close(null) runs PleaseClose synchronously, so every
											// buffer is on disk before the archive is built.
											vDAOFS.Close(null);
											
											// Hands the closed writer, and with it its working
											// folder, to the configuration before the archive is
											// rebuilt.
											vConfiguration.setFileStructure( vDAOFS );
											
											ViewerUtils.Debug("Creating JAR file: " + new Date(System.currentTimeMillis()));
											
											if ( pUi &&
												 (vDesktop != null) )
											{
												ProgressInterface vProgress = vConfiguration.CreateJarFile( true );
											
												AnalyzerDialog.showOptionDialog( vComponent, vProgress, "Compress...", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[] { "Cancel" }, null);
											}
											else
											{
												ProgressInterface vCreate = vConfiguration.CreateJarFile( false, false );
												if ( vCreate != null )
												{
													LongTask vTask = vCreate.getTask();
													if (vTask != null )
													{
														vTask.go(false);
													}
												}
											}
											
											ViewerUtils.Debug("Deleting unpacked DAT file: " + new Date(System.currentTimeMillis()));
											
											File vDAT = new File(vStorageName);
											
											if ( vDAT != null )
											{
												ViewerUtils.registerTemporaryObject(vDAT);
												vDAT.delete();
											}
										}
									}
								}
							}
						} catch (Exception ignore) {
							ViewerUtils.Log(ignore);
						}
					}
				}
			} catch (Exception ignore) {
				ViewerUtils.Log(ignore);
			}
			ViewerUtils.Debug("End of conversion: " + new Date(System.currentTimeMillis()));
		}
	}

	/**
	 * One buffered statistic value; Dump writes an 8-byte time and an 8-byte double, the 16-byte
	 * record MakeStatisticAvailable reads back.
	 */
	private class StatisticInfo
	{
		private long mTime;
		private double mValue;
		
		public StatisticInfo(long pTime, double pValue)
		{
			mTime = pTime;
			mValue = pValue;
		}
		
		public void Dump(DataOutputStream pOut) throws IOException
		{
			pOut.writeLong( mTime );
			pOut.writeDouble( mValue );
		}
	}
	
	/**
	 * Adapter that exposes PleaseClose to the wait dialog; progress, length and completion are
	 * read straight from the outer instance's shared fields.
	 */
	private class CloseBufferedDataTask extends BasicLongTask
	{

		public CloseBufferedDataTask()
		{
			mCurrentTask = "Closing Buffered Data";
			// Resets shared progress so a dialog does not see the state left by an earlier close.
			FileStructureCreator.this.mCurrent = 0;
			FileStructureCreator.this.mDone = false;
		}
		
		public long getLengthOfTask() 
		{
			return ( FileStructureCreator.this.mLength );
		}

		public long getCurrent()
		{
			return ( FileStructureCreator.this.mCurrent );
		}

		public boolean IsDone() 
		{
			return ( FileStructureCreator.this.mDone );
		}

		/***********************************************/
		/* Create an instance of the task to be run.   */
		/***********************************************/
		public Object getTask()
		{
			// LongRunningTask runs PleaseClose in its constructor, so the close happens on
			// whatever thread calls getTask.
			return(new LongRunningTask());
		}

		private class LongRunningTask
		{
			public LongRunningTask()
			{
				FileStructureCreator.this.PleaseClose();
			}
		}		
	}
	
	/**
	 * Conversion from the command line without UI: one argument names the archive and an optional
	 * second gives the buffer size (default 100); any other count logs the usage.
	 */
	public static void main(String[] pArgs)
	{
		ViewerUtils.InitializeShutdown();
		
		int vCount = pArgs.length;
		long vBufferSize = 100;
		
		if ( (vCount > 0) &&
			 (vCount < 3) )
		{
			if ( vCount > 1 )
			{
				vBufferSize = Long.parseLong(pArgs[1]);
			}
			
			FileStructureCreator.ConvertDATFile(pArgs[0], vBufferSize, false);
		}
		else
		{
			ViewerUtils.Log("Invalid number of arguments [" + vCount + "]");
			ViewerUtils.Log("Usage:");
			ViewerUtils.Log("\t" + "FileStructureCreator <JarFileName> [<buffersize>]");
		}
	}
}
