package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 *  Utilities for the FilterLogs Module 
 */
public class FilterUtils {

	/** 
	 *  The key is the node name, the HashtableEntry is the node 
	 */
	Hashtable mNodeHash = null;
	AnalyzerDesktop mDesktop = null;
	// Directory to download logs to
	String mDwnldDir = null;


	public static final String sSYSTEMNAME = "systemname";
	public static final String sResourcePrefix = ":resource:";
	public static final String sPrcssCmd = "ps h  -p ";

	//  for Download
	public static final String sZIP_EXTENSION = ".tar.gz"; 
	// Remote Dir created on remote node
	public static final String sTMPDIR = "/tmp/.centeraviewer/";

	public FilterUtils(AnalyzerDesktop pDesktop,
			Hashtable pNodeHash,
			String pDwnldDir)
	{
		mDesktop = pDesktop;
		mNodeHash = pNodeHash;
		mDwnldDir = pDwnldDir;
	}

	/** 
	 *  Creates the long task that launches the log scripts on the nodes
	 *  and downloads the filtered logs.
	 **/
	public LogDownloadTask getDownloadTask()
	{
		return new LogDownloadTask();
	}


	/**
	 *  A download directory reported by a node must be a single name
	 *  directly below the node's temporary directory.
	 */
	private static boolean isPlainName(String pName)
	{
		// Rejects null, any path separator, "." and "..", so a name joined to sTMPDIR cannot climb
		// out of it or reach into a subdirectory. An empty name passes this check.
		return pName != null
			&& pName.indexOf('/') < 0
			&& pName.indexOf('\\') < 0
			&& !pName.equals(".")
			&& !pName.equals("..");
	}

	/**
	 *  Quotes an argument for the remote shell.
	 */
	private static String shellQuote(String pArg)
	{
		// Wraps the argument in single quotes, where the shell expands nothing. An embedded quote
		// becomes '\'' (close, escaped quote, reopen), so "a'b" is sent as 'a'\''b'.
		StringBuffer vBuf = new StringBuffer("'");
		for(int i = 0; i < pArg.length(); i++)
		{
			char c = pArg.charAt(i);
			if(c == '\'')
			{
				vBuf.append("'\\''");
			}
			else
			{
				vBuf.append(c);
			}
		}
		vBuf.append("'");
		return vBuf.toString();
	}

	public static String getCmdResult(ManageabilityCommandResult pResult)
	{
		if(pResult == null)
		{
			return null;
		}
		// Each step returns null when nothing usable came back: a null result, no replies, no
		// shell results, or a client exception. Callers treat null as a failed node, not as empty
		// output.
		int vReplyCount = pResult.getNumberOfReplies();
		if(vReplyCount < 1)
		{
			return null;
		}
		try 
		{
			ShellCommandReply vShlReply = new ShellCommandReply(pResult.getReply(0));
			if(vShlReply.getNumberOfResults() < 1)
			{
				return null;
			}
			ShellCommandResult vShlResult = vShlReply.getResult(0);
			return vShlResult.getResult();
		}
		catch(ManageabilityClientException vMCE)
		{
			return null;
		}
	}

	/**
	 *  Define Task for this Longtask
	 */
	public  class LogDownloadTask extends BasicLongTask{

		private LogDownloadTask()
		{
			//init
			mTaskName = "Filter Logs";
			mCurrentTask = "...";
			setLengthOfTask(100);
		}

		/**
		 * Length used to scale the progress to a percentage
		 */
		private long mMyLength;

		public void setMyLength(long pLength) 
		{
			mMyLength = pLength;
		}
		/**
		 * Scales progress against mMyLength into a percentage, for example 3 of 4 nodes gives 75.
		 * A zero length divides as float, so it yields no exception and the cast gives 0 or
		 * Long.MAX_VALUE.
		 */
		public void setMyCurrent(long pProgress) 
		{
			long vProgress =0;
			try
			{
				vProgress = (long) ((pProgress / (float) mMyLength) * 100); 
			}catch(Exception e){}
			setCurrent(vProgress);
		}
		public Object getTask() 
		{
			return new DownloadingTask();
		}

		/**
		 * The task the user wants done, in this case, download of filtered logs
		 */
		public class DownloadingTask {
			public DownloadingTask()
			{
				try
				{
					// The abort flag is checked between phases, so a stop request takes effect at
					// the next boundary. It also ends the task without showing errors.
					if(mAbort)
					{
						throw new LongTaskAbortedException();
					}
					LaunchScripts();
					if(mAbort)
					{
						throw new LongTaskAbortedException();
					}
					CheckScripts();
					if(mAbort)
					{
						throw new LongTaskAbortedException();
					}
					StartDownload();
					// Make sure we are done before we display errors
					mIsDone = true; 
					DisplayErrors();
				}
				catch(LongTaskAbortedException ignore)
				{
				}
	
			}
			/**
			 *  Poll until every script has either completed or failed.
			 */
			public void CheckScripts()
			throws LongTaskAbortedException
			{

				String vProgressText = "Checking status: ";

				// Loop till all children are done, i.e. until CompletedChildren = Number of children
				int vInCompletedChild = mNodeHash.size();

				// Set the initial spot on the progress bar
				setMyCurrent(0);
				setMyLength(vInCompletedChild);

				mCurrentTask = "Checking status: 0 of " +  String.valueOf(mNodeHash.size()) + " completed.";

				while (vInCompletedChild >  0)
				{
					Enumeration vNodeList = mNodeHash.elements();
					vInCompletedChild = mNodeHash.size();


					// failed is also completed
					while (vNodeList.hasMoreElements())
					{
						if(mAbort)
						{
							throw new LongTaskAbortedException();
						}
						TargetNode vTargetNode = (TargetNode) vNodeList.nextElement();
						UpdateStatusOfScript(vTargetNode);
						if(vTargetNode.isCompleted())
						{
							--vInCompletedChild; 
						}
					}

					// Update progress bar with status
					int vProgress = mNodeHash.size()- vInCompletedChild; 
					setMyCurrent(vProgress);
					mCurrentTask = "Checking status: " + String.valueOf(vProgress) 
					+ " of " +
					String.valueOf(mNodeHash.size()) + " completed.";

					//take 1 second to check again
					try
					{
						// A one second pause between passes keeps the remote ps polling from
						// running in a tight loop.
						Thread.sleep(1 * 1000);
					}
					catch(Exception vIgnore)
					{
					}


				} 
			} // CheckScripts

			public void StartDownload()
			throws LongTaskAbortedException
			{
				Enumeration vNodeList = mNodeHash.elements();
				while(vNodeList.hasMoreElements())
				{
					TargetNode vTargetNode = (TargetNode) vNodeList.nextElement();
					// download from nodes whose script has finished
					if(vTargetNode.getStatus() == TargetNode.CHILD_ENDED)
					{
						if(mAbort)
						{
							throw new LongTaskAbortedException();
						}
						DownloadFromNode(vTargetNode);
						CleanNode(vTargetNode);
					}
				}
			}

			public void CleanNode(TargetNode pTargetNode)
			{
				if(!isPlainName(pTargetNode.getDownloadDir()))
				{
					return;
				}
				// The name has already passed isPlainName. The equality test also skips an empty
				// name, which would otherwise remove the whole sTMPDIR.
				String vDownloadDir= sTMPDIR + pTargetNode.getDownloadDir(); 
				if(!vDownloadDir.equalsIgnoreCase(sTMPDIR))
				{
					ConnectionManager vMgr = mDesktop.getConnectionManager();
					try
					{
						String vCmd = "rm -rf " + shellQuote(vDownloadDir);         
						ViewerUtils.IssueGenericCommand( vMgr, 
								sSYSTEMNAME,
								pTargetNode.getName(),
								ManageabilityClient.GENERIC_SHELL_COMMAND,
								FormatUtils.EncodeBase64( vCmd.getBytes()));
					}
					catch (Exception vException)
					{
						ViewerUtils.Debug(vException);
					}
				}
			}
			public void DownloadFromNode(TargetNode pTargetNode)
			throws LongTaskAbortedException 
			{  
				if(!isPlainName(pTargetNode.getDownloadDir()))
				{
					pTargetNode.setErrorString("Invalid download directory from node");
					pTargetNode.setStatus(TargetNode.SCRIPT_FAILED);
					return;
				}
				// The archive sits inside its own directory and has the same base name, for
				// example name "x" gives /tmp/.centeraviewer/x/x.tar.gz.
				String vFile = sTMPDIR + pTargetNode.getDownloadDir() + "/" + pTargetNode.getDownloadDir() + sZIP_EXTENSION;

				String vName = pTargetNode.getName();
				mCurrentTask = vName + ": Downloading Logs";
				setMyCurrent(0);
				int vSplits = ViewerUtils.getNumberOfSplits(mDesktop,
						vName,
						vFile );
				// Zero or fewer splits means no file is reported, so nothing is written locally
				// and the status does not change.
				if(vSplits > 0)
				{
					setMyLength(vSplits);
					try
					{
						// Create File where logs will download
						String vZipFile = mDwnldDir + File.separatorChar +
						pTargetNode.getDownloadDir() + sZIP_EXTENSION;

						File vTemp = new File(vZipFile);
						if(vTemp != null)
						{ 
							FileOutputStream vFileOStream = new FileOutputStream(vTemp);
							if(vFileOStream != null)
							{
								// Read one part at a time
								for(int z=1; z<=vSplits; z++ )
								{
									setMyCurrent(z);
									byte[] vPart = ViewerUtils.getPartOfFile(mDesktop,
											vName,
											vFile, z);
									if(vPart != null)
									{
										vFileOStream.write(vPart);
										vFileOStream.flush();
									}
									// An abort in the middle of the download leaves the stream
									// open and the partial file on disk.
									if(mAbort)
									{
										throw new LongTaskAbortedException();
									}

								}
								// all parts downloaded
								vFileOStream.close();
							}
						}
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
						// go to failed status
						pTargetNode.setErrorString("I/O exception has occured.");
						pTargetNode.setStatus(TargetNode.SCRIPT_FAILED);
					}
				}
			}


			private void DisplayErrors()
			{
				Enumeration vNodeList = mNodeHash.elements();
				int vNumErrors = 0;
				StringBuffer vErrorBuf = new StringBuffer();
				while (vNodeList.hasMoreElements())
				{
					TargetNode vTargetNode = (TargetNode) vNodeList.nextElement();
					if(vTargetNode.getStatus() == TargetNode.SCRIPT_FAILED)
					{
						// Messages are joined with no separator between them.
						vErrorBuf.append(vTargetNode.getErrorString());
						++vNumErrors; 
					}
				}
				if(vNumErrors > 0)
				{
					 AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(),
								vErrorBuf.toString(),
								"Filter Log Error",
								JOptionPane.WARNING_MESSAGE,null);
				}
			}

			/**
			 * Start the log processing script on each node and record the
			 * process id and download directory it reports.
			 */
			public void LaunchScripts()
			throws LongTaskAbortedException
			{
				String vProgressText = "Scheduling log scripts";
				mCurrentTask = vProgressText;
				// This progress isn't precise
				long vProgress = 0;
				String vScript = sResourcePrefix + "perl/log_process.pl"; 

				Enumeration vNodeList = mNodeHash.elements();
				ConnectionManager vMgr = mDesktop.getConnectionManager();


				// Init progress bar
				setMyCurrent(0);
				setMyLength(mNodeHash.size());

				while (vNodeList.hasMoreElements())
				{
					if(mAbort)
					{
						throw new LongTaskAbortedException();
					}
					TargetNode vTargetNode = (TargetNode) vNodeList.nextElement();
					// The Perl resource gets the per-node parameter lines from
					// getScriptParameters, which needs at least one AddLog call on the node.
					// Otherwise mLogList is null.
					String vEncodedScript =
						ViewerUtils.ReadAndEncodeFile(vScript,vTargetNode.getScriptParameters());

					try 
					{
						ManageabilityCommandResult vResult = 
							ViewerUtils.IssueGenericCommand(vMgr, 
									sSYSTEMNAME,
									vTargetNode.getName(),
									ManageabilityClient.GENERIC_PERL_COMMAND,
									vEncodedScript);
						// The script's reply is XML. setOutput reads it to find the process id,
						// the download directory and the success flag.
						String vCmdResult = getCmdResult(vResult);
						if(vCmdResult != null)
						{
							vTargetNode.setOutput(vCmdResult); 
						}
						else
						{
							vTargetNode.setErrorString("Empty response from node");
							vTargetNode.setStatus(TargetNode.SCRIPT_FAILED); 
						}
					}
					catch(Exception ignore)
					{
						vTargetNode.setErrorString("Caught unknown exception");
						vTargetNode.setStatus(TargetNode.SCRIPT_FAILED); 
					}
					++vProgress;
					setMyCurrent(vProgress); 
				}
			}


			/** 
			 *  Launch ps command on remote node and check its status
			 */
			public void UpdateStatusOfScript(TargetNode pTargetNode)
			{
				if(!pTargetNode.isCompleted())
				{
					ConnectionManager vMgr = mDesktop.getConnectionManager();
					try
					{
						// get the reply
						ManageabilityCommandResult vMCResult =
							ViewerUtils.IssueGenericCommand(
									vMgr,
									sSYSTEMNAME,
									pTargetNode.getName(), 
									ManageabilityClient.GENERIC_SHELL_COMMAND, // Command SHell
									FormatUtils.EncodeBase64(new String(sPrcssCmd + pTargetNode.getPID()).getBytes()));

						String vCmdResult = getCmdResult(vMCResult);

						// Any output from ps means the process id is still listed, so the status
						// stays unchanged and the node is polled again on the next pass.
						if(vCmdResult == null) // should not be
						{
							pTargetNode.setErrorString("Empty response from node");
							pTargetNode.setStatus(TargetNode.SCRIPT_FAILED); 
						}
						else if(vCmdResult.equals("")) // process no longer listed
						{
							pTargetNode.setStatus(TargetNode.CHILD_ENDED);
						}
					} 
					catch ( Exception ignore )
					{
						pTargetNode.setErrorString("Unknown exception caught");
						pTargetNode.setStatus(TargetNode.SCRIPT_FAILED); 
					}
				}
			}
		}
	}

	/**
	 *  A class which contains all the data we need on a node.
	 */
	public static class TargetNode {
		/**
		 * Name of node
		 */
		private String mName = null;

		/**
		 * do we need to preprocess 
		 */
		public boolean mPreprocess = false;

		/**
		 *  The process id of the script on the node, 0 if not running
		 */
		private int mPID = 0;

		/**
		 *  Script Failed = fatal error, 
		 *  Child_started = script launched successfully, creating tar.gz,
		 *  Child_Ended = tar.gz created, download can start.
		 */
		public static final int SCRIPT_FAILED =  4;
		/**
		 * Status values. mStatus starts at 0, which counts as not completed, so a node that never
		 * reported success is still polled.
		 */
		public static final int CHILD_STARTED = 5;
		public static final int CHILD_ENDED =   6;
		private int mStatus = 0;

		private String mErrorString = null;

		/**
		 * Directory on node where tar.gz is  
		 */
		private String mDownloadDir = null;

		/**
		 * Logs directory on the node  
		 */
		private String mLogDir = null;

		/**
		 *  The logs that need processing for these nodes 
		 */
		private ArrayList mLogList = null;

		public String getName() {return mName;}
		public int getPID() {return mPID;}
		public int getStatus() {return mStatus;} 
		public String getDownloadDir(){return mDownloadDir;}

		public void setName( String pName) {mName = pName;} 
		public void setPID( int     pPID) {mPID = pPID;} 
		public void setStatus(int   pStatus) {mStatus = pStatus;} 
		public void setDownloadDir(String pDownloadDir) {mDownloadDir = pDownloadDir;} 
		public void setLogDir(String pLogDir){mLogDir = pLogDir;}
		public void setPreProcess(boolean pPreprocess){mPreprocess = pPreprocess;}


		public void AddLog(String pLog)
		{
			if(mLogList == null)
			{
				mLogList = new ArrayList();
			}
			mLogList.add(pLog);
		}
		public void setErrorString(String pErrorString)
		{
			mErrorString = pErrorString;
		}
		public String getErrorString()
		{
			return mErrorString;
		}

		/**
		 * Lines containing script parameters 
		 */
		public String getScriptParameters()
		{  
			StringBuffer vBuf = new StringBuffer();
			vBuf.append("our (@log_list) = (");
			for(int i=0; i< mLogList.size(); i++)
			{
				if(i != 0)
				{
					vBuf.append(",");
				}
				// Log names and mLogDir are put inside Perl double-quoted strings without
				// escaping.
				vBuf.append("\"");
				vBuf.append(mLogList.get(i));
				vBuf.append("\"");
			}
			vBuf.append(");\n");

			if(mPreprocess)
			{
				vBuf.append("our ($pre_process) = \"YES\";\n");
			}
			else
			{
				vBuf.append("our ($pre_process) = \"NO\";\n");
			}
			vBuf.append("our ($LOGFILE_LOCATION) = \"");
			vBuf.append(mLogDir);
			vBuf.append("\";\n");

			return  vBuf.toString();
		}

		public boolean isCompleted()
		{
			// A failed node counts as completed, so polling can end even when some nodes failed.
			return ((mStatus == CHILD_ENDED) || (mStatus == SCRIPT_FAILED));
		}
		public void setOutput(String pCmdResult)
		{
			XmlReader vXmlReader;
			try
			{
				vXmlReader = new XmlReader(null,new StringReader(pCmdResult));
				String vStatus;
				XmlTag vTag = vXmlReader.Start();
				while(vTag != null)
				{
					String vTagName = vTag.getName();
					// Tags are matched without regard to case and can come in any order. If
					// failure_reason comes after success, the failure wins.
					if(vTagName.equalsIgnoreCase("node"))
					{
						String vNode = vTag.getString("value","");
						if(vNode != null) 
							setName(vNode);
					}
					if(vTagName.equalsIgnoreCase("success"))
					{
						vStatus = vTag.getString("value","");
						if (vStatus != null && vStatus.equalsIgnoreCase("YES"))
							setStatus(CHILD_STARTED);
					}
					if(vTagName.equalsIgnoreCase("child_id"))
					{
						// A missing or unreadable child_id leaves the PID at 0.
						setPID(vTag.getInt("value",0));
					}
					if(vTagName.equalsIgnoreCase("download_dir"))
					{
						setDownloadDir(vTag.getString("value",""));
					}
					if(vTagName.equalsIgnoreCase("failure_reason")) 
					{
						setStatus(SCRIPT_FAILED);
						setErrorString(vTag.getString("value","Unknown Exception"));
					}
					vTag = vXmlReader.Fetch();
				}	
				vXmlReader.Close();
			}
			catch(XmlException xmlE)
			{
				setErrorString(xmlE.getDescription());
				setStatus(SCRIPT_FAILED);
			}
		}
	}
}
