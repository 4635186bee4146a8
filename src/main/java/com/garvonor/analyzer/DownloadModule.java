/*
 * Downloads log files from cluster nodes into a directory the user picks. The constructor asks for
 * the directory and, if one is given, runs a DownloadTask under a please-wait dialog.
 * DownloadTask's constructor resolves the targets into system id and node name pairs, querying
 * node status for every online node when the first target is "*", and lists each node's matching
 * log files to size the progress total. getTask then returns a LongRunningTask, whose constructor
 * does the transfer: optionally preprocessing logs remotely, fetching each file in numbered
 * splits, writing them locally and removing the remote preprocessed directory.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

public class DownloadModule
	{
	AnalyzerDesktop mDesktop;
	TargetSource		mNodeListSource;
	XmlParams				mParams;
	String					mDownloadDirectory;

	public DownloadModule(AnalyzerDesktop pDesktop,TargetSource pNodeListSource,XmlParams pParams)
		{
		mDesktop = pDesktop;
		mNodeListSource = pNodeListSource;
		mParams = pParams;
		mDownloadDirectory = null;
		mDownloadDirectory = ViewerUtils.getDirectoryChooser(mDesktop);	// gets the directory selection from the user

		// Cancelling or an empty choice ends here, before any node is contacted.
		if (mDownloadDirectory == null )
			return;
		if (mDownloadDirectory.length() == 0)
			return;
		// The DownloadTask argument below is built on this thread before the dialog opens, so node
		// status and directory listings are fetched here.
		ViewerUtils.Debug("Downloading logs to " + mDownloadDirectory);


		// do the actual task
		AnalyzerDialog.PleaseWait(mDesktop.getDesktopComponent(),new DownloadTask(),true);
		}

	private class DownloadTask extends BasicLongTask
		{
		private String[]			mSelectedNodes;
		/**
		 * Maps node name to that node's List of remote file paths; a repeated node name keeps only
		 * its last listing.
		 */
		private TreeMap				mNodesToDownload;

		public DownloadTask()
			{
			mSelectedNodes = null;
			mNodesToDownload = null;
			mTaskName = "Download";
			mCurrentTask = "...";
			mSelectedNodes = mNodeListSource.getTargetNodes();
			// mSelectedNodes holds pairs, a system id at each even index and the node name after
			// it, as the loops below read them; a first entry of "*" is replaced by every online
			// node.
			if (mSelectedNodes[0].equalsIgnoreCase("*"))
				{
				try
					{
					ManageabilityClient vClient = mDesktop.getConnectionManager().getClient();
					ManageabilityCommandResult vResult = vClient.IssueGetNodeStatusCommand("systemid","*");
					GetNodeStatusCommandReply vReply = new GetNodeStatusCommandReply(vResult.getReply(0));
					NodeStatusInformation vStatus;
					int vOnline = 0;
					for (int i=0;i<vReply.getNumberOfNodes();i++)
						{
						vStatus = vReply.getNodeStatusInformation(i);
						if (vStatus.getStatus().equalsIgnoreCase("online"))
							vOnline++;
						}
					// Two slots per online node; e.g. three nodes with two online give an array of
					// length 4: id, name, id, name.
					;				mSelectedNodes = new String[vOnline*2];
					vOnline = 0;
					for (int i=0;i<vReply.getNumberOfNodes();i++)
						{
						vStatus = vReply.getNodeStatusInformation(i);
						if (vStatus.getStatus().equalsIgnoreCase("online"))
							{
							mSelectedNodes[vOnline*2] = vStatus.getSystemID();
							mSelectedNodes[vOnline*2+1] = vStatus.getNodeName();
							vOnline++;
							}
						}
					}
				catch (ManageabilityClientException vMCE)
					{
					// With no node list, nothing is listed or downloaded and the total stays 0.
					mSelectedNodes = null;
					vMCE.printStackTrace();
					}
				}
			getDownloadLists();
			}

		private void getDownloadLists()
			{
			mNodesToDownload = new TreeMap();
			// The remote directory and file-name pattern come from the parameters, defaulting to
			// the path shown and ".*".
			String vDirectory = mParams.getStringValue("directory","/home/filepool/FP/Logfiles");
			String vPattern = mParams.getStringValue("name",".*");
			long vLength = 0;
			if (mSelectedNodes != null)
				{
				for (int i=0;i<mSelectedNodes.length;i=i+2)
					{
					String vName = mSelectedNodes[i+1];
					ViewerUtils.Debug("Getting log file listing for node " + vName);
					List vFiles = ViewerUtils.getDirectoryListing(mDesktop,vName,vDirectory,vPattern,true);
					// Nodes whose listing is null are left out of the map and the total; e.g. two
					// nodes with 5 and 3 files give mLength 8, matching one mProgress step per
					// file below.
					if (vFiles != null)
						{
						ViewerUtils.Debug("Node " + vName + " has " + vFiles.size() + " log files.");
						vLength = vLength + vFiles.size();
						mNodesToDownload.put(vName,vFiles);
						}
					}
				}
			mLength = vLength;
			}	// getDownloadLists

		public Object getTask()
			{
			// All transfer work runs in the LongRunningTask constructor, so each call performs a
			// full download.
			return new LongRunningTask();
			}

		private class LongRunningTask
			{

			public LongRunningTask()
				{
				try
					{
					File vTemp;
					FileOutputStream vFileOStream;
					byte[] vPart;

					boolean vPreprocess = mParams.getBooleanValue("preprocess",false);
					boolean vOSLogs = mParams.getBooleanValue("OSLogs",false);
					String	vPreprocessedDirectory = null;

					if (mSelectedNodes != null)
						{
						for (int i=0;i<mSelectedNodes.length;i=i+2)
							{
							// Abort is checked before each node and each file; the exception skips
							// mIsDone and is swallowed at the end.
							if (mAbort)
								throw new LongTaskAbortedException();
							String vName = mSelectedNodes[i+1];
							List	vFiles;
							try
								{
								vFiles = (List)mNodesToDownload.get(vName);
								}
							catch (ClassCastException vCCE)
								{
								vCCE.printStackTrace();
								vFiles = null;
								}

							if (vFiles != null)
								{
								// Preprocessing runs only when preprocess is set and OSLogs is
								// not; it is given the system id, and a null result or null first
								// element means failure, while the second element is the remote
								// directory.
								if (vPreprocess && !vOSLogs)
									{
									// preprocess logs to local directory
									mCurrentTask = vName + ": Preprocessing Logs";
									String[] vNewDirectory = ViewerUtils.PreprocessFilePoolLogs(mDesktop,mSelectedNodes[i]);
									if (vNewDirectory == null || vNewDirectory[0] == null)
										{
										AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(),"Error Preprocessing logs on node " + vName + ".\nUse Download Full logs instead.","Preprocessing Error",JOptionPane.WARNING_MESSAGE,null);
										// A node that fails preprocessing is skipped entirely
										// after warning the user.
										continue;
										}
									vPreprocessedDirectory = vNewDirectory[1];
									ViewerUtils.Debug("Preprocessed log directory is " + vPreprocessedDirectory);
									}

								for (int j=0;j<vFiles.size();j++)
									{
									if (mAbort)
										throw new LongTaskAbortedException();
									String vFile = (String)vFiles.get(j);
									String vFileName = ViewerUtils.FinalPartOfString(vFile,"/");
									if (vPreprocessedDirectory != null)
										{
										// With preprocessing, the file is read from the returned
										// directory under its name as passed through ReplaceSuffix
										// with ".gz" and "".
										vFileName = FormatUtils.ReplaceSuffix(vFileName,".gz","");
										vFile = vPreprocessedDirectory + "/" + vFileName;
										}
									// Progress counts each listed file, whether or not it is
									// fetched.
									mProgress++;
									mCurrentTask = vName + ":" + vFileName;
									if (vFile != null)
										{
										int vSplits = ViewerUtils.getNumberOfSplits(mDesktop,vName,vFile);
										ViewerUtils.Debug("Node " + vName + " file " + vFile + " has " + vSplits + " splits.");
										// A file reporting zero splits is not written locally.
										if (vSplits > 0)
											{
											try
												{
												// Saved as node name, "-", file name in the chosen
												// directory, so same-named files from different
												// nodes do not collide; any earlier copy is deleted
												// first.
												vTemp = new File(mDownloadDirectory + File.separatorChar + vName + "-" + vFileName);
												if (vTemp != null)
													{
													vTemp.delete();
													vFileOStream = new FileOutputStream(vTemp);
													if (vFileOStream != null)
														{
														// Splits are numbered from 1 and appended in order;
														// a null split is skipped.
														for (int z=1;z<=vSplits;z++)
															{
															vPart = ViewerUtils.getPartOfFile(mDesktop,vName,vFile,z);
															ViewerUtils.Debug("Got split #" + z + " for node " + vName + " file " + vFile + ", data is null: " + (vPart==null));
															if (vPart != null)
																vFileOStream.write(vPart);
															}
														vFileOStream.close();
														}
													}
												}
											catch (IOException ignore)
												{
												// A local write error is logged and the loop goes on
												// to the next file.
												ViewerUtils.Log(ignore);
												}
											}
										}
									}
								if (vPreprocessedDirectory != null)
									{
									mCurrentTask = vName + ": Cleaning up";
									ConnectionManager vMgr = mDesktop.getConnectionManager();
									// issue command to remove the local directory
									// from vPreprocessedDirectory
									ViewerUtils.Debug("Removing " + vPreprocessedDirectory);
									try
										{
										// The remote directory is removed by a Base64-encoded rm
										// -rf shell command addressed by system name; a failure is
										// only logged.
										ViewerUtils.IssueGenericCommand(
												vMgr,"systemname",vName,
												ManageabilityClient.GENERIC_SHELL_COMMAND,
												FormatUtils.EncodeBase64(new String("rm -rf " + vPreprocessedDirectory).getBytes()));
										}
									catch (ManageabilityClientException vMCEIgnore)
										{
										ViewerUtils.Log(vMCEIgnore);
										}
									}
								}
							}
						}
					// Reached only when the loops finish without an abort.
					mIsDone = true;
					}
				catch(LongTaskAbortedException ignore){}
				} // LongRunningTask()
			} // LongRunningTask
		} // DownloadTask
	} // DownloadModule
