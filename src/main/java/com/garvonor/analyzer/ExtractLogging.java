/*
 * Dumps the log records held in a jar archive into a tab-separated text file. The input jar and
 * output file are set by the constructors or by ParseArgs. ReadJar builds a ReadJarTask, which
 * counts the jar entries for progress and, when its task object is requested, walks every entry.
 * Each entry whose name ends in OTHER is copied to a temporary file and opened as circular record
 * storage, and each record is decoded as a packet and written as one or more lines. All output
 * goes through LogToFile, which shares one lazily opened writer that Close releases once the walk
 * ends.
 */
package com.garvonor.analyzer;

import com.emc.centera.remote.LogPacket;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.data.FileStructureCreator;
import com.garvonor.analyzer.data.IndexedCircularStorage;
import com.garvonor.analyzer.ui.AnalyzerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ExtractLogging 
{
	private String	mJarFile	= "";
	private String	mLogFile	= "";
	
	/**
	 * When true, the node list entry is also copied next to the output file.
	 */
	private boolean mNodeList	= false;
	/**
	 * Only controls the console messages that report the result of the node list copy.
	 */
	private boolean mDebug		= false;
	
	/**
	 * Compared case-insensitively with the whole entry name, not just its last path segment.
	 */
	private final String mNodeFileName = "initial_node_list.cml";
	
	/**
	 * Opened on the first LogToFile call and shared by every later call until Close.
	 */
	private PrintWriter mWriter = null;
	
	public ExtractLogging()
	{
	}
	
	public ExtractLogging(String pJarFile, String pLogFile)
	{
		this(pJarFile, pLogFile, false);
	}
	
	public ExtractLogging(String pJarFile, String pLogFile, boolean pNodeList)
	{
		mJarFile	= pJarFile;
		mLogFile	= pLogFile;
		
		mNodeList	= pNodeList;
	}
	
	public void Close()
	{
		if(mWriter != null)
		{
			mWriter.close();
		}
	}
	
	/**
	 * Reads flag and value pairs; flags match in any case, while values are used as given. For
	 * -nodelist and -debug, any value other than "true" in some case gives false. An odd argument
	 * count prints the usage and ends the process. An unknown flag prints the usage and returns
	 * false, keeping whatever settings were parsed before it.
	 */
	private boolean ParseArgs(String pArgs[])
	{
		//check to see if we have valid number of parameters
		if((pArgs.length % 2) != 0)
		{
			ShowUsage();
			System.exit(0);
		}
		
		String vParam	= "";
		String vVal		= "";
		
		for(int i=0; i < pArgs.length; i+=2)
		{
			vParam = pArgs[i].toLowerCase();
			vVal   = pArgs[i+1];
			
			if(vParam.equals("-in"))
			{
				mJarFile = vVal;
				continue;
			}
			if(vParam.equals("-out"))
			{
				mLogFile = vVal;
				continue;
			}
			if(vParam.equals("-nodelist"))
			{
				mNodeList = Boolean.valueOf(vVal).booleanValue();
				continue;
			}
			if(vParam.equals("-debug"))
			{
				mDebug = Boolean.valueOf(vVal).booleanValue();
				continue;
			}
			
			System.out.println("Extract Logging: Parameter: " + vParam + " unsupported");
			ShowUsage();
			return false;
		}
		
		return true;
	}
	
	public void ReadJar()
	{
		this.ReadJar(false);
	}
	
	/**
	 * With pUi set, the task is handed to the wait dialog of the running analyzer's frame; if no
	 * analyzer is found, nothing is read. Otherwise go(false) is called on the task directly.
	 */
	public void ReadJar(boolean pUi)
	{
		// The constructor already opens the jar and counts its entries.
		ReadJarTask vTask = new ReadJarTask(mJarFile);
		
		if(vTask != null)
		{
			if(pUi)
			{
				Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
				
				if(vAnalyzer != null)
				{
					AnalyzerDialog.PleaseWait(vAnalyzer.getFrame(), vTask);
				}
			}
			else
			{
				vTask.go(false);
			}
		}
	}
	
	/**
	 * The first call opens mLogFile with append off, so an existing file is truncated, and later
	 * calls reuse that writer. A null path drops every line. A failure to open or write is
	 * printed, and that line is lost.
	 */
	private void LogToFile(String pLine)
	{
		if(mLogFile != null)
		{
			try
			{
				if(mWriter == null)
				{
					mWriter = new PrintWriter(new FileWriter(mLogFile, false));	
				}
				
				if(mWriter != null)
				{
					mWriter.println(pLine);
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the entry into a new temporary .dat file; a null entry gives null and no file.
	 */
	private File WriteToFile(JarFile pJarFile, JarEntry pEntry)
	{
		File vRet = null;
		
		if(pEntry != null)
		{
			vRet = ViewerUtils.createTempFile("EMC", ".dat");
			
			vRet = WriteToFile(pJarFile, pEntry, vRet);
		}
		
		return vRet;
	}
	
	/**
	 * Copies the entry into pFile in 512-byte chunks. It returns pFile whether or not the copy
	 * succeeded, and errors are only printed, so callers check the file itself.
	 */
	private File WriteToFile(JarFile pJarFile, JarEntry pEntry, File pFile)
	{
		File vRet = pFile;
		
		if((pFile != null) && (pEntry != null))
		{
			try
			{
				int vCount = 0;
				byte vBuffer[] = new byte[512];
				
				InputStream     vInput  = pJarFile.getInputStream(pEntry);
				FileOutputStream vOutput = new FileOutputStream(pFile);
				
				// read returns -1 at the end of the stream, which ends the loop.
				while((vCount = vInput.read(vBuffer)) > 0)
				{
					vOutput.write(vBuffer, 0, vCount);
				}
				
				vOutput.close();
				vInput.close();
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
		
		return vRet;
	}
	
	public void ShowUsage()
	{
		System.out.println("The following parameters are supported: ");
		System.out.println("  -in  [jarfile containing the logfiles - REQUIRED]");
		System.out.println("  -out [file where the parsed logging should be stored - REQUIRED]");
		System.out.println("  -nodelist [true|false - OPTIONAL default set to false]");
	}
	
	/**
	 * Parses the command line, then reads the jar without the wait dialog, using whatever settings
	 * the parsing left.
	 */
	public static void main(String pArgs[])
	{
		ViewerUtils.InitializeShutdown();
		
		ExtractLogging vLogging = new ExtractLogging();
		
		if(vLogging != null)
		{
			vLogging.ParseArgs(pArgs);
			vLogging.ReadJar();
		}
	}
	
	/**
	 * Long task whose length is the number of jar entries, so progress, which rises by one per
	 * entry, runs from zero up to that count.
	 */
	private class ReadJarTask extends BasicLongTask
	{
		private JarFile	mReadJarFile = null;
		
		public ReadJarTask(String pJar)
		{
			super();
			
			try
			{
				// If opening fails, the error is logged and mReadJarFile stays null, so the
				// extraction later writes only the header line.
				mReadJarFile = new JarFile(pJar);
				
				mLength	= 0L;
				
				if(mReadJarFile != null)
				{
					// Only counts the entries; they are enumerated again when the work runs.
					Enumeration vList = mReadJarFile.entries();
					
					if(vList != null)
					{
						while(vList.hasMoreElements())
						{
							vList.nextElement();
							
							mLength++;
						}
					}
				}
			}
			catch(IOException ignore)
			{
				ViewerUtils.Log(ignore);
			}
			
			mCurrentTask = "Extracting Logging";
		}
		
		/**
		 * All the work runs inside the LongRunningTask constructor, so each call performs a full
		 * extraction.
		 */
		public Object getTask()
		{
			return new LongRunningTask();
		}
		
		private class LongRunningTask
		{
			public LongRunningTask()
			{
				// Record capacity used when a file header gives none. A positive value read from
				// one OTHER file carries over to later OTHER files whose header cannot be read.
				long vSize = 512L;
				
				//write the tab separated column header line
				LogToFile("Timestamp\tType\tSystemID\tThread\tThreadGroup\tModule\tMessage\t");
				
				if(mReadJarFile != null)
				{
					Enumeration vEntries = mReadJarFile.entries();
					
					if(vEntries != null)
					{
						while(vEntries.hasMoreElements())
						{
							JarEntry vEntry = (JarEntry)vEntries.nextElement();
							
							mProgress++;
							
							if(vEntry != null)
							{
								String vName	= vEntry.getName();
								// Normalised to forward slashes before the name comparisons below.
								vName			= FileStructureCreator.ForwardSlashesNotation(vName);
								
								//if requested, extract the node list as nodelist.cml
								//into the directory of the log file
								if(mNodeList && (vName != null) && vName.equalsIgnoreCase(ExtractLogging.this.mNodeFileName))
								{
									// For an output of out/log.txt the node list goes to
									// out/nodelist.cml. A bare file name has no parent, so the
									// copy lands in the working directory as nodelist.cml.
									File vLogFile	= new File(mLogFile);
									String vPath	= null;
									
									if(vLogFile != null)
									{
										vPath		= vLogFile.getParent();
									}
									
									String vFileName= "nodelist.cml";
									
									if(vPath != null)
									{
										vFileName	= vPath + File.separator + vFileName;
									}
									
									File vNodeFile	= new File(vFileName);
									
									if(vNodeFile != null)
									{
										File vFile	= WriteToFile(mReadJarFile, vEntry, vNodeFile);
										
										// Existence is checked because WriteToFile returns the
										// target even after a failed copy.
										if((vFile != null) && mDebug)
										{
											if(vFile.exists())
											{
												System.out.println("Extract Logging: nodelist successfully extracted to " + vFile.getAbsolutePath());
											}
											else
											{
												System.out.println("Extract Logging: failed to extract nodelist successfully to " + vFile.getAbsolutePath());
											}
										}
									}
								}
								
								// Only entries whose names end in OTHER are decoded; any other
								// entry just advances progress.
								if((vName != null) && vName.endsWith("OTHER"))
								{
									//(1) write file to temp directory
									File vTmp		= WriteToFile(mReadJarFile, vEntry);
									
									if((vTmp != null) && vTmp.exists())
									{
										try
										{
											//(2) read the max number of records from the file header
											RandomAccessFile vRaf = new RandomAccessFile(vTmp, "r");
											
											if(vRaf != null)
											{
												long vExistingMaxRecords	= 0L;
												
												// readLong reads 8 bytes big-endian. A file shorter
												// than 16 bytes throws EOFException, which is
												// logged, and vSize is left unchanged.
												try
												{
													//drop first 8 bytes
													vRaf.readLong();
													
													//then read 2nd 8 bytes which is the max number of records
													vExistingMaxRecords			= vRaf.readLong();
												}
												finally
												{
													vRaf.close();
												}
												
												// A header value of zero or less keeps the current
												// vSize, for example 512 on the first file.
												if(vExistingMaxRecords > 0L)
												{
													//set the existing max size (number of records stored)
													vSize = vExistingMaxRecords;
												}
											}
										}
										catch(Exception ignore)
										{
											ViewerUtils.Log(ignore);
										}
										
										//only proceed with a positive record capacity
										if(vSize > 0L)
										{
											//(3) open the file as circular storage and dump its records
											IndexedCircularStorage vStorage = null;
											
											try
											{
												// If the storage cannot be opened, the error is
												// logged and the entry is skipped.
												vStorage = new IndexedCircularStorage(vTmp.toString(), vSize);
											}
											catch(Exception ignore)
											{
												ViewerUtils.Log(ignore);
											}
											
											if(vStorage != null)
											{
												// Registered before the records are read, and
												// released by deleteTemporaryObject after the last
												// one.
												ViewerUtils.registerTemporaryObject(vStorage);
												
												long vNumRec = vStorage.NumberOfRecords();
												
												if(vNumRec > 0L)
												{
													for(int i=0; i < vNumRec; i++)
													{
														int				vType	= 0;
														RemotePacket	vRemote	= null;
														
														try
														{
															// A null record is skipped, and a decoding failure
															// is logged without stopping the loop.
															byte vBytes[] = vStorage.Retrieve(i);
															
															if(vBytes != null)
															{
																vRemote = new RemotePacket();
																
																vRemote.FromBytes(vBytes, vBytes.length);
																
																vType = vRemote.getEventType();
															}
														}
														catch(Exception ignore)
														{
															ViewerUtils.Log(ignore);
														}
														
														// vType starts at 0, so a packet whose FromBytes or
														// getEventType threw after it was created still
														// takes the single-log branch.
														if(vRemote != null)
														{
															//single log packet
															if(vType == 0)
															{
																try
																{
																	LogPacket vLogRemote = new LogPacket();
																	
																	if(vLogRemote != null)
																	{
																		vLogRemote.CopyFrom(vRemote);
																		
																		// Columns follow the header order, and the line ends
																		// with a tab just as the header does.
																		String vToLog =
																			(new StringBuffer())
																				.append(vLogRemote.getTimestamp())
																				.append("\t")
																				.append(vLogRemote.getType())
																				.append("\t")
																				.append(vLogRemote.getSystemID())
																				.append("\t")
																				.append(vLogRemote.getThread())
																				.append("\t")
																				.append(vLogRemote.getThreadGroup())
																				.append("\t")
																				.append(vLogRemote.getModule())
																				.append("\t")
																				.append(vLogRemote.getMessage())
																				.append("\t").toString();
																		
																		LogToFile(vToLog);
																	}
																}
																catch(Exception ignore)
																{
																	ViewerUtils.Log(ignore);
																}
															}
															//packet containing log sub packets
															if(vType == 4)
															{
																try
																{
																	LogPacket vLogRemote = new LogPacket();
																	
																	if(vLogRemote != null)
																	{
																		vLogRemote.CopyFrom(vRemote);
																		
																		LogPacket vSubPacket = new LogPacket();
																		// Sub-packets are walked by passing the previous one
																		// back to FetchNextSubPacket until it returns null.
																		// Here the SystemID column is filled from the target
																		// ID.
																		vSubPacket			= vLogRemote.FetchFirstSubPacket(vSubPacket);
																		
																		while(vSubPacket != null)
																		{
																			String vToLog =
																				(new StringBuffer())
																					.append(vSubPacket.getTimestamp())
																					.append("\t")
																					.append(vSubPacket.getType())
																					.append("\t")
																					.append(vSubPacket.getTargetID())
																					.append("\t")
																					.append(vSubPacket.getThread())
																					.append("\t")
																					.append(vSubPacket.getThreadGroup())
																					.append("\t")
																					.append(vSubPacket.getModule())
																					.append("\t")
																					.append(vSubPacket.getMessage())
																					.append("\t").toString();
																			
																			LogToFile(vToLog);
																			
																			vSubPacket = vLogRemote.FetchNextSubPacket(vSubPacket);
																		}
																	}
																}
																catch(Exception ignore)
																{
																	ViewerUtils.Log(ignore);
																}
															}
														}
													}
												}
												
												//release the temporary storage
												ViewerUtils.deleteTemporaryObject(vStorage);
											}
										}
									}
								}
							}
						}
					}
				}
				
				// Closing is what flushes the buffered output; mIsDone is set only after that.
				Close();
				
				mIsDone = true;
			}
		}
	}
}
