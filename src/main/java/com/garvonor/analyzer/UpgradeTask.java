/*
 * Drives a cluster software upgrade in three stages: it uploads an image file over a socket,
 * distributes it, then activates a version, and it reports progress on a 0 to 1,000,000 scale
 * split into thirds. go() runs the work either through a SwingWorker or synchronously through
 * LongRunningTask, whose constructor uses Conditions to pick which stages still need doing and
 * then polls until distribution and activation end or the task is aborted. While polling, the
 * Update* methods run Perl scripts and manageability commands and merge each node's version, state
 * and online flag into mAllNodeInfo, keyed by node name. The stages share mFileName, mVersion,
 * mType and mProgress: the upload sets the file name that distribution installs, and the version
 * read while distribution runs is the one passed to activation. setImage must be called before
 * go() for an upload to take place.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.analyzer.field.ScriptUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.SwingWorker;
import com.garvonor.remote.api.FPActivateStatusCommandReply;
import com.garvonor.remote.api.FPDistributeStatusCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetSoftwareVersionCommandReply;
import com.garvonor.remote.api.ImageInformation;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;
import com.garvonor.remote.cli.v31.CheckForCorrectUpgradeScripts;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * This class is responsible for handling Upgrades.
 */
public class UpgradeTask extends BasicLongTask
{
	/**
	 * define the default buffer
	 */	
	private static final int sDEFAULT_SIZE = 1024;
	
	/**
	 * AnalyzerDesktop
	 */
	private AnalyzerDesktop mDesktop = null;

	/**
	 * ManageabilityClient
	 */
	private ManageabilityClient mClient = null;
	
	/**
	 * Socket instance
	 */
	private ServerSocket mSocket = null;
	
	/**
	 * define the count of loop
	 */
	private long mCount = 0;
	
	/**
	 * Connection accepted from the cluster during the upload; it is reset to null after a normal
	 * close so the finally block in StartDownload does not close it a second time.
	 */
	Socket mAccept = null;
	
    /**
     * For use by downloading side in order to decide file size.  This is the
     * file that upgrade will be downloaded from.
     */
	private File mImage = null;
    
    /**
     * The software version that will be activated.
     */
    private String mVersion = "";
    
    /**
     * The name of the uploaded image file.
     */
    private String mFileName = "";
    
    /**
     * This ArrayList will keep all recommendations to update.
     */
    private ArrayList mRecommendedList = null;

    /**
     * This ArrayList will keep all mandatories to update.
     */
    private ArrayList mMandatoryList = null;
    
    /**
     * This HashMap will keep NodeData to update.
     */
    private HashMap mAllNodeInfo = null;
    
    /**
     * This defines Upgrade type (DU or NDU).
     */
    private String mType = "NDU";
    
    /**
     * This instance is used to decide monitoring functionality.
     */
    private boolean mMonitor = false;
    
    /**
     * This internal class will be used to keep node specific data.
     */
    public class NodeData
    {
    	/**
    	 * Defaults are an empty status, an empty version and online, so a node first created by a
    	 * version or state query counts as online until UpdateNodeStates says otherwise.
    	 */
    	private String mNodeStatus = "";
    	private String mNodeVersion = "";
    	private boolean mNodeOnline = true;
    	
    	/**
    	 * This method will update this node's status.
    	 */
    	public void setNodeStatus(String pNodeStatus)
    	{
    		// A null argument is ignored and the previous status is kept, so a reply without a
    		// state never erases what an earlier query stored.
    		if (pNodeStatus != null)
    			mNodeStatus = pNodeStatus;
    	}
    	
    	/**
    	 * This method will update the node's active sw version.
    	 */
    	public void setNodeVersion(String pNodeVersion)
    	{
    		if (pNodeVersion != null)
    			mNodeVersion = pNodeVersion;
    	}
    	
    	/**
    	 * This method will update the online status.
    	 */
    	public void setNodeOnline(boolean pOnline)
    	{
    		mNodeOnline = pOnline;
    	}
    	
    	/**
    	 * This method will return the status of the specific node.
    	 */
    	public String getNodeStatus()
    	{
    		return mNodeStatus;
    	}

    	/**
    	 * This method will return the SW version.
    	 */
    	public String getNodeVersion()
    	{
    		return mNodeVersion;
    	}
    	
    	/**
    	 * This method will return the online status.
    	 */
    	public boolean getNodeOnline()
    	{
    		return mNodeOnline;
    	}
    }
    
    /**
     * This is the class' constructor.
     * @param pDesktop The analyzer desktop.
     * @param pModule The analyzer/upgrade module caller.
     */
	public UpgradeTask(AnalyzerDesktop pDesktop, UpgradeModule pModule) 
	{
		// Fixed progress scale: upload fills 0 to 333,333, distribution 333,333 to 666,666 and
		// activation 666,666 to 1,000,000.
		mLength = 1000000;
		mCurrentTask = "Upgrade";
		mDesktop = pDesktop;
        mRecommendedList = new ArrayList();
        mMandatoryList = new ArrayList();
        mAllNodeInfo = new HashMap();
        if (mDesktop != null)
        {
            ConnectionManager vConn = mDesktop.getConnectionManager();
            if (vConn != null)
            {
                // mClient stays null when there is no desktop or connection manager, and every
                // method that issues commands through it then fails inside its own try block.
                mClient = vConn.getClient();
            }
        }
	}
	
	/**
	 * Starts the upgrade/distribution/activation.
	 */
	public void go()
	{
	    go(true);
	}
	
	/**
	 * Starts the upgrade/distribution/activation/monitoring.
	 */
	public void go(boolean pStart)
	{
		// true hands the work to a SwingWorker via UpgradeTaskWorker; false does all the work
		// synchronously inside the LongRunningTask constructor, on the calling thread.
		if (pStart)
		{
			// UpgradeTaskWorker receives this task, so the worker thread and the UI share the
			// progress fields read by getCurrent and getCurrentTask.
			final SwingWorker vWorker = new UpgradeTaskWorker(this);
			vWorker.start();
		}
		else
			new LongRunningTask();
	}
	
	public long getLengthOfTask()
	{
		return mLength;
	}

	/**
	 * The argument is ignored; the task length stays at the value set in the constructor.
	 */
	public void setLengthOfTask(final long pLength)
	{
	}

	public long getCurrent()
	{
		return mProgress;
	}

	/**
	 * The argument is ignored; mProgress is changed only by the upload and progress-query methods.
	 */
	public void setCurrent(final long pProgress)
	{
	}

	public String getCurrentTask()
	{
		return mCurrentTask;
	}

	public String getTaskName()
	{
		return mTaskName;
	}
	
	/**
	 * This method will be responsible for queryng all RM for various information.
	 * At the end, all nodes active software versions and the state of activation/distribution 
	 * will be known and ready for future use.
	 */
    public void UpdateUpgradeStates()
    {
		// Order matters because activation states are written into the same status field after
		// distribution states and overwrite them for the same node, and the offline suffix uses
		// online flags left by the previous UpdateNodeStates call.
		UpdateDistributionStates();
		UpdateActivationStates();
		UpdateActiveVersions();
		UpdateNodeStates();
    }
    
    /**
     * This method will set the image file name.
     */
    public void setImage(final File pImage)
    {
    	mImage = pImage;
    }

    /**
     * This method will query and find the NodeVersion status.
     */
    private void UpdateActiveVersions()
    {
    	try
    	{
        	/** Will execute this one on all nodes. */
    		ManageabilityCommandResult vResult = mClient.IssueGetSoftwareVersionCommand("*");
    		if (vResult != null)
    		{
        		// One reply per node that answered the "*" target; each reply may list several
        		// installed images, and only the one flagged active is stored as the node's
        		// version.
        		int vNumReply = vResult.getNumberOfReplies();
        		for (int i=0; i<vNumReply; i++)
        		{
        			GetSoftwareVersionCommandReply vInfoReply = 
        				new GetSoftwareVersionCommandReply(vResult.getReply(i));
        			int vCount = vInfoReply.getNumberOfImages();
        			
        			for (int j=0; j<vCount; j++)
        			{
        				ImageInformation vInfo = vInfoReply.getImageInformation(j);
        				if (vInfo != null)
        				{
        					/** Is this the new active version ? */
        					if (vInfo.getActive())
        					{
        						String vActiveVersion = vInfo.getVersion();
        						String vNodeName = vInfoReply.getSystemName();
        						
        						/** Prepare data structure and update. */
        				    	if ((vNodeName != null) && (vActiveVersion != null))
        				    	{	
        						    if ((vNodeName != null) && (vActiveVersion != null)) 
        						    {
        								if (mAllNodeInfo != null)
        								{									
        									// Nodes seen for the first time get a new NodeData, so
        									// the map grows to cover every node reported by any of
        									// the queries.
        									if (mAllNodeInfo.containsKey(vNodeName))
        									{
        										NodeData vThisNodeData = (NodeData)mAllNodeInfo.get(vNodeName);
        										if (vThisNodeData != null)
        										{
        											vThisNodeData.setNodeVersion(vActiveVersion);
        										}
        									}
        									else
        									{
        										NodeData vNewNodeData = new NodeData();
        										vNewNodeData.setNodeVersion(vActiveVersion);
        										mAllNodeInfo.put(vNodeName, vNewNodeData);
        									}
        								}
        							}
        						}
        					}
        				} 
        			}
        		}
    		}
    	} catch(final Exception ignore) {
    	    ViewerUtils.Log(ignore);
        }
    }
    
    /**
     * This method will update the distribution state of every node.
     */
	private void UpdateDistributionStates()
	{	
		try
		{
			// The script runs on the cluster, and its text output is parsed as XML with
			// distributioninfo elements holding node children that carry name and state
			// attributes.
			String vFile = ":resource:perl/distributionstates.pl";
			String vArgs = "";
			
			// vArgs is empty because this script takes no parameters; the helper returns the
			// script in the encoded form that the generic Perl command expects.
			final String vToExecute = ViewerUtils.ReadAndEncodeFile(vFile, vArgs);
			ManageabilityCommandResult vResult = ViewerUtils.IssueGenericCommand(mDesktop.getConnectionManager(), 
					"systemid", "distributionmanager", 
					ManageabilityClient.GENERIC_PERL_COMMAND, vToExecute);
			// Only the first reply and its first result are read, since the command targets a
			// single system-level manager.
			if ((vResult != null) && (vResult.getNumberOfReplies() > 0))
			{
				ShellCommandReply vShellReply = new ShellCommandReply(vResult.getReply(0));
				ShellCommandResult vStatus = vShellReply.getResult(0);
			
				if (vStatus != null)
				{
					String vStringResult = vStatus.getResult();
					XmlTag vXml = XmlUtils.StringToXml(vStringResult);
					
					if (vXml != null)
					{
						XmlTag vChild = vXml.getChild();
						while (vChild != null)
						{
							String vChildName = vChild.getName();
							// Top-level children other than distributioninfo are skipped, and so
							// are non-node tags inside it.
							if (vChildName.equalsIgnoreCase("distributioninfo"))
							{
								XmlTag vInfoTag = vChild.getChild();
								while (vInfoTag != null)
								{
									String vInfoName = vInfoTag.getName();
									if (vInfoName.equalsIgnoreCase("node"))
									{
										// A node without a name gets the key "" and one without a
										// state gets "?", so incomplete entries still appear in
										// the map.
										String vNodeName = vInfoTag.getString("name", "");
										String vDistribState = vInfoTag.getString("state", "?");
										
								    	if (vNodeName != null)
								    	{	
									    	if ((vNodeName != null) && (vDistribState != null)) 
									    	{
												if (mAllNodeInfo != null)
												{									
													// Updates only the status; the version and online
													// flag stored by other queries for this node are
													// left as they are.
													if (mAllNodeInfo.containsKey(vNodeName))
													{
														NodeData vThisNodeData = (NodeData)mAllNodeInfo.get(vNodeName);
														if (vThisNodeData != null)
														{
															vThisNodeData.setNodeStatus(vDistribState);
														}
													}
													else
													{
														NodeData vNewNodeData = new NodeData();
														vNewNodeData.setNodeStatus(vDistribState);
														mAllNodeInfo.put(vNodeName, vNewNodeData);
													}
												}
											}
										}	
									}
									vInfoTag = vInfoTag.getSibling();
								}
							}
							vChild = vChild.getSibling();
						}
					}
				}
			}
		}
		catch (final Exception exc)
		{
		    exc.printStackTrace();
		}
	}
	
    /**
     * This method will update the activation state of every node.
     */
	private void UpdateActivationStates()
	{
		try
		{
			// Same reply layout as the distribution script, but the wrapping element is
			// activationinfo.
			String vFile = ":resource:perl/activationstates.pl";
			String vArgs = "";
			
			final String vToExecute = ViewerUtils.ReadAndEncodeFile(vFile, vArgs);
			ManageabilityCommandResult vResult = ViewerUtils.IssueGenericCommand(mDesktop.getConnectionManager(), 
					"systemid", "activationmanager", 
					ManageabilityClient.GENERIC_PERL_COMMAND, vToExecute);
			if ((vResult != null) && (vResult.getNumberOfReplies() > 0))
			{
				ShellCommandReply vShellReply = new ShellCommandReply(vResult.getReply(0));
				ShellCommandResult vStatus = vShellReply.getResult(0);
			
				if (vStatus != null)
				{
					String vStringResult = vStatus.getResult();
					XmlTag vXml = XmlUtils.StringToXml(vStringResult);
					
					if (vXml != null)
					{
						XmlTag vChild = vXml.getChild();
						while (vChild != null)
						{
							String vChildName = vChild.getName();
							if (vChildName.equalsIgnoreCase("activationinfo"))
							{
								XmlTag vInfoTag = vChild.getChild();
								
								while (vInfoTag != null)
								{
									String vInfoName = vInfoTag.getName();
									if (vInfoName.equalsIgnoreCase("node"))
									{
										String vNodeName = vInfoTag.getString("name", "");
										String vActState = vInfoTag.getString("state", "?");
										
								    	if (vNodeName != null)
								    	{	
									    	if ((vNodeName != null) && (vActState != null)) 
									    	{
												if (mAllNodeInfo != null)
												{									
													if (mAllNodeInfo.containsKey(vNodeName))
													{
														NodeData vThisNodeData = (NodeData)mAllNodeInfo.get(vNodeName);
														if (vThisNodeData != null)
														{
															// The online flag comes from the most recent
															// UpdateNodeStates call, so a node reported offline
															// gets the suffix added to its activation state.
															if (vThisNodeData.getNodeOnline() == false)
															{
																// The indexOf check keeps the suffix from doubling,
																// e.g. "upgrading" becomes "upgrading (offline)"
																// once, and a state already containing "offline" is
																// stored as it is.
																if (vActState.indexOf("offline") < 0)
																{
																	vActState += " (offline)";
																}
															}
															vThisNodeData.setNodeStatus(vActState);
														}
													}
													else
													{
														NodeData vNewNodeData = new NodeData();
														vNewNodeData.setNodeStatus(vActState);
														mAllNodeInfo.put(vNodeName, vNewNodeData);
													}
												}
											}
										}	
									}
									vInfoTag = vInfoTag.getSibling();
								}
							}
							vChild = vChild.getSibling();
						}
					}
				}
			}
		}
		catch (final Exception exc)
		{
		    exc.printStackTrace();
		}
	}
	
	/**
	 * Updates internal list of node status information.
	 */
	private void UpdateNodeStates()
	{
        try
        {
            // Asks every node ("*") for its status through the system target; each reply may
            // describe several nodes.
            ManageabilityCommandResult vResult = 
                mClient.IssueGetNodeStatusCommand("systemid","*");
            if (vResult != null)
            {
                int vNumReply = vResult.getNumberOfReplies();
                for (int i=0; i<vNumReply; i++)
                {
                    GetNodeStatusCommandReply vReply = 
                        new GetNodeStatusCommandReply(vResult.getReply(i));
                    if (vReply != null)
                    {
                        int vNumNode = vReply.getNumberOfNodes();
                        for (int j=0; j<vNumNode; j++)
                        {
                            NodeStatusInformation vStatus = vReply.getNodeStatusInformation(j);
                            if (vStatus != null)
                            {
                                String vNodeStatus = vStatus.getStatus();
                                String vNodeName = vStatus.getNodeName();
                                
                                // Only names already in the map are updated; nodes not yet added
                                // by the version or state queries are skipped here.
                                if (mAllNodeInfo != null && mAllNodeInfo.containsKey(vNodeName))
                                {
                                    NodeData vThisNodeData = (NodeData)mAllNodeInfo.get(vNodeName);
                                    if (vThisNodeData != null)
                                    {
                                        // Any status other than "online" (case-insensitive) marks
                                        // the node offline.
                                        vThisNodeData.setNodeOnline(vNodeStatus.equalsIgnoreCase("online"));
                                    }
                                    else
                                    {
                                        NodeData vNewNodeData = new NodeData();
                                        vNewNodeData.setNodeOnline(vNodeStatus.equalsIgnoreCase("online"));  
                                        mAllNodeInfo.put(vNodeName, vNewNodeData);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(final Exception ignore) {
            ViewerUtils.Log(ignore);
        }
	}
	
    /**
     * This method will check if there are any preconditions that should be met in order
     * to start the upgrade process.
     */
    public String[] RecommendedPreconditions()
    {
        // Returns null rather than an empty array when nothing is recommended, so callers must
        // test for null; each message starts with an HTML paragraph tag for display.
        String [] vRecommendedMessages = null;
        mRecommendedList.clear();
        if (Conditions.RangeShiftingBusy())
        {
            mRecommendedList.add("<p>Range Shifting is running.");
        }
        if (!Conditions.AllNodesOnline())
        {
            mRecommendedList.add("<p>Not all nodes are on line.");
        }
        // The list is cleared at the start of each call, so repeated checks do not pile up old
        // messages.
        if (mRecommendedList != null && !mRecommendedList.isEmpty())
        {
            vRecommendedMessages = (String [])mRecommendedList.
            toArray(new String [mRecommendedList.size()]);
        }
        return vRecommendedMessages;
    }

    /**
     * This method will check if there are any preconditions that should be met in order
     * to start the upgrade process.
     */
    public String[] MandatoryPreconditions()
    {
        String [] vMandatoryMessages = null;
        mMandatoryList.clear();
        if (!Conditions.SameSwVersionActive())
        {
            mMandatoryList.add("<p>Different Active Software Versions were detected.");
        }
        if (Conditions.IsUpgrading())
        {
            mMandatoryList.add("<p>Another Running Upgrade was detected.");
        }
        // The regeneration check applies to every type except "DU", matched case-insensitively;
        // the default type "NDU" includes it.
        if (!mType.equalsIgnoreCase("DU") && Conditions.NodeRegenerationBusy(null))
        {
            mMandatoryList.add("<p>Node or Disk regeneration is running.");
        }
        if (mMandatoryList != null && !mMandatoryList.isEmpty())
        {
            vMandatoryMessages = (String [])mMandatoryList.
            toArray(new String [mMandatoryList.size()]);
        }
        return vMandatoryMessages;
    }

    /**
     * Runs on its own thread so that StartDownload can block in accept() while the cluster is told
     * to connect back to the given address and port.
     */
    private class SendDownloadCommand implements Runnable 
    {
    	private String mIp = "";
    	private String mPort = "";
    	
    	public SendDownloadCommand(final String pFileName, final String pIp, final String pPort)
    	{
    		// There is no mFileName field in this class, so this assigns the enclosing task's
    		// mFileName, which StartDistribution later uses to name the file to install.
    		mFileName = pFileName;
    		mIp = pIp;
    		mPort = pPort;
    	}
    	
        public void run() 
        {
        	try
        	{
    			String vFile = ":resource:perl/download_file.pl";
    			// The values are placed in double-quoted Perl string literals that are prepended
    			// to the download script as variable declarations.
    			String vArgs = "my ($filename) = \"" + escapePerlString(mFileName) + "\";\n";
    			vArgs += "my ($ipaddress) = \""  + escapePerlString(mIp) + "\";\n";
    			vArgs += "my ($ipport) = \""  + escapePerlString(mPort) + "\";\n";
    			
    			final String vToExecute = ViewerUtils.ReadAndEncodeFile(vFile, vArgs);
    			// Empty target and manager strings are passed, unlike the state queries; the reply
    			// is not examined, and failures are only debug-logged.
    			ViewerUtils.IssueGenericCommand(mDesktop.getConnectionManager(), "","",
    					ManageabilityClient.GENERIC_PERL_COMMAND, vToExecute);
			} catch (final Exception ignore) {
			    ViewerUtils.Debug(ignore);
			}
        }
    }
    
    /**
     * Escapes a value for use inside a double-quoted Perl string literal.
     */
    private static String escapePerlString(final String pValue)
    {
        // Null becomes an empty string, so the Perl literal is "" instead of the text "null".
        if (pValue == null)
            return "";
        final StringBuffer vOut = new StringBuffer(pValue.length() + 8);
        for (int i = 0; i < pValue.length(); i++)
        {
            final char c = pValue.charAt(i);
            // Backslash, double quote, dollar and at-sign are the characters that end or
            // interpolate inside a Perl double-quoted string; e.g. a"b$c becomes a\"b\$c.
            if (c == '\\' || c == '"' || c == '$' || c == '@')
                vOut.append('\\');
            vOut.append(c);
        }
        return vOut.toString();
    }
    
    /**
     * This method will upload the image to the cluster through a socket.
     */
    private void StartDownload()
    {
        long vTimes = 0;
        long vStep = 0;
    	
        try 
    	{   
            mCurrentTask = "Uploading Progress";
        	// Port 0 lets the system choose a free local port, which is then sent to the cluster
        	// in the download command.
        	mSocket = new ServerSocket(0);
        	
        	String vLocalAddress = "";
        	try
        	{
                // If the local address cannot be resolved, the empty string is sent as the address
                // and the error is only logged.
                InetAddress vLocalHost = InetAddress.getLocalHost();
                vLocalAddress = vLocalHost.getHostAddress();
            }
            catch (final Exception ignore) 
            {
                ViewerUtils.Log(ignore);
            }
            
        	if (mImage != null && mImage.exists()) 
        	{
        		final long vTotalSize = mImage.length();
        		// Only the file's base name is sent; the cluster connects back to this host and
        		// port to read the data.
        		final Thread vSend = new Thread(new SendDownloadCommand(mImage.getName(), 
        				vLocalAddress, String.valueOf(mSocket.getLocalPort())));
        		vSend.start(); // fire off download command
        			
        		// Chunk count and progress step: e.g. a 2,500-byte file gives 2.44 chunks rounded
        		// up to 3, and each step is 333,333 / 3 = 111,111 progress units.
        		if (vTotalSize > sDEFAULT_SIZE)
        		{
        			double vChunks = (double) vTotalSize / (double) sDEFAULT_SIZE;
        			vTimes = (long) Math.ceil(vChunks);
        			// The upload covers the first third of the progress scale.
        			vStep = (long) (((double) (mLength / 3) / (double)vTimes));
        		}
        		
        		final Timer vTimer = new Timer();
        		if (vTimer != null) 
        		{    				
        			// UpgradeTaskAcceptTimeout fires after 120,000 ms (2 minutes) unless the connection
        			// arrives first and cancels it.
        			vTimer.schedule(new UpgradeTaskAcceptTimeout(this, vTimer), 120000); // a timer of 2 minutes
        		}	  
        					
                OutputStream vOut = null;
                BufferedOutputStream vOutBuffer = null;
                FileInputStream vReader = null;
        		try 
                {
                    if (mSocket != null) 
                    {
                        // Blocks until the cluster side connects; the timer scheduled above runs
                        // if this does not happen within two minutes.
                        mAccept = mSocket.accept();
                        if (mAccept != null) 
	        			{
                            // Cancelling the timer once connected stops the timeout from acting on
                            // a transfer that is already running.
                            vTimer.cancel();
                            
                            /** progress message while transferring file */
                            ViewerUtils.Log("UpgradeModule: Socket connected, start pushing file through socket");
	        							
                            vOut = mAccept.getOutputStream();
                            if (vOut != null) 
                            {
                                vOutBuffer = new BufferedOutputStream(vOut);
                                if (vOutBuffer != null) 
                                { 
                                    final byte [] vBuffer = new byte[sDEFAULT_SIZE];
                                    vReader = new FileInputStream(mImage);
                                    if (vReader != null) 
                                    {
                                    	mCount = 0;
                                        // Reads at most vTimes chunks of up to 1,024 bytes; the
                                        // last chunk may be shorter, and only the bytes actually
                                        // read are written.
                                        for (int i=0;i<vTimes;i++)
                                        {
                                        	final int vRead = vReader.read(vBuffer, 0, sDEFAULT_SIZE);
                                        	if (vRead > 0) 
                                        	{
                                        		vOutBuffer.write(vBuffer, 0, vRead);
                                            }
                                            mCount++;
                                            // Progress grows by one step for each chunk,
                                            // approaching a third of the scale.
                                            mProgress += vStep;
                                        }
                                        vReader.close();
                                        vReader = null;
                                    }
                                    vOutBuffer.close();
                                    vOutBuffer = null;
                                }
                            }
		        			// Closing the buffered stream above flushes the remaining bytes before
		        			// the socket itself is closed.
		        			mAccept.close();
		        			mAccept = null;
                        }
	        			mSocket.close();
	        			mSocket = null;
                    }
                } catch (IOException IOE) {
                    // A null file name makes StartDistribution skip installation after a failed
                    // transfer; the exception then reaches the outer catch and is only logged.
                    mFileName = null;
                    throw IOE;
                } finally {
                    // Each resource is closed in its own try so that one failing close does not
                    // stop the others; fields already set to null on the normal path are skipped.
                    try
                    {
                        if (vReader != null)
                        {
                            vReader.close();
                        }
                    } catch (Exception ingore) {
                    }
                    try
                    {
                        if (vOutBuffer != null)
                        {
                            vOutBuffer.close();
                        }
                    } catch (Exception inore) {
                    }
                    try
                    {
                        if (mAccept != null)
                        {
                        	mAccept.close();
                        }
                    } catch (Exception ignore) {
                    }
                    try
                    {
                        if (mSocket != null)
                        {
                        	mSocket.close();
                        }
                    } catch (Exception ingore) {
                    }
                }
                // Progress is snapped to exactly a third of the scale, hiding rounding left by the
                // per-chunk steps.
                mProgress = (long) (mLength / 3.0);
            }
    	} catch(final Exception ignore) {
            ViewerUtils.Log(ignore);
        }
    }
    
    /**
     * This method will start the distribution process.
     */
	private void StartDistribution()
	{
		// A null name is left by a failed upload; in that case neither the script check nor the
		// install command is issued.
		if (mFileName != null)
		{
			try
			{	                     
				mCurrentTask = "Checking upgrade scripts";
				
				ManageabilityClient rootClient = null;
				CheckForCorrectUpgradeScripts checker = null;
				
				/** Open an own Root Client. */
				try
				{
				    // A second client is connected with credentials decoded from Base64 values
				    // that ScriptUtils selects by the connected cluster's version, and it is used
				    // only for the script check.
				    rootClient = new ManageabilityClient(mClient.getLogger());
				    rootClient.Connect
				    	(
				    		new String(FormatUtils.
				    				DecodeBase64(ScriptUtils.getCurrentExpert(mDesktop.
				    						getConnectionManager().getConnectedClusterVersion()))),  
				    		new String(FormatUtils.
				    				DecodeBase64(ScriptUtils.getCurrentExpertPassword(mDesktop.
				    						getConnectionManager().getConnectedClusterVersion()))),
				    		mClient.getHost(), mClient.getPort());
				    
				    
				    /** Check and (if needed) upload the required scripts to all RMs. */
				    checker = new CheckForCorrectUpgradeScripts(rootClient, null);
					// The local address of the new connection is passed to the checker along with
					// the client; errors it records are read after the disconnect.
					checker.uploadIfNeeded(rootClient.getLocalAddress().getHostAddress());
				}
				catch (final ManageabilityClientException e_mce)
				{
				    throw e_mce;
				}
				catch (final IOException e_ioe)
				{
				    throw new ManageabilityClientException(e_ioe, "Could not connect!");
				}
				finally
				{
				    // Disconnects whether the check succeeded or threw.
				    rootClient.Disconnect();
				}
				
				/** Throw an exception if errors are detected when uploading scripts. */
				if (checker.getErrorMessages().size() > 0)
				{
				    // All checker error messages are joined with newlines into one exception,
				    // which the outer catch logs, so the install command is not sent.
				    String reason = (String)checker.getErrorMessages().get(0);
				    for (int i = 1; i < checker.getErrorMessages().size(); i++)
				        reason += "\n" + checker.getErrorMessages().get(i);
				    throw new ManageabilityClientException(reason);
				}
				
				/** If everything is ok then continue distributing. */
				mCurrentTask = "Initiating Distribution";
				
				// The install URL is a file URL in a fixed directory on the cluster, ending in the
				// uploaded file name.
				ManageabilityCommandResult vResult = mClient.IssueFPInstallCommand(
						new URL("file:///tmp/.centeraviewer/" + mFileName));
				
				mCurrentTask = "Distribution Progress";
				
				if ((vResult != null) && (vResult.getNumberOfReplies()==1))
				{
					ViewerUtils.Debug(vResult.getReply(0).getXML());
				}
			}
			catch (final Exception ignore)
			{
			    ViewerUtils.Log(ignore);
			}
		}
	}
	
    /**
     * This method will start the activation process.
     */
	private void StartActivation()
	{
		try
		{
			mCurrentTask = "Initiating Activation";
		
			// Uses mVersion as filled in by setDistributionVersion and mType as set through
			// setUpgradeType, which defaults to "NDU".
			final ManageabilityCommandResult vResult = mClient.IssueFPActivateCommand(mVersion, mType);
			
            mCurrentTask = "Activation Progress";
			
			if ((vResult != null) && (vResult.getNumberOfReplies()==1))
			{
				ViewerUtils.Debug(vResult.getReply(0).getXML());
			}
		} catch (final Exception ignore) {
		    ViewerUtils.Log(ignore);
		}
	}
	
	/**
	 * Returns a map with all relevant data about each node.
	 */
	public HashMap getAllNodeInfo()
	{
		return mAllNodeInfo;
	}
	
	/**
	 * Set the distribution version.
	 */
	private String setDistributionVersion()
	{
		// Queries only while no version is known; after the first non-null answer the cached value
		// is returned, so calls in the polling loop stop querying.
		if (mVersion.equals(""))
		{
			try
			{
				ManageabilityCommandResult vResult = mClient.IssueFPDistributeStatusCommand();
				if ((vResult != null) && (vResult.getNumberOfReplies() > 0))
				{
					// The version is read from the first reply only.
					FPDistributeStatusCommandReply vStatus = new FPDistributeStatusCommandReply(vResult.getReply(0));
					String vVersion = vStatus.getVersion();
					if (vVersion != null)
						mVersion = vVersion;
				}
			} catch (final Exception ignore) {
			    ViewerUtils.Log(ignore);
			}
		}
		return mVersion;
	}
	
	/**
	 * Set the upgrade type.
	 */
	public void setUpgradeType(String pType)
	{
		if (pType != null)
			mType = pType;
	}
		
	/**
	 * Query distribution progress
	 */
	private void GetDistributionProgress()
	{
		// The client is fetched from the connection manager on each call rather than using
		// mClient.
		ConnectionManager vMgr = mDesktop.getConnectionManager();
		ManageabilityClient vClient = vMgr.getClient();
    	FPDistributeStatusCommandReply vDistributeStatus = null;
		mTaskName = "Distributing";
		
		try
		{
			ManageabilityCommandResult vResult = vClient.IssueFPDistributeStatusCommand();
			
			if ((vResult != null) && (vResult.getNumberOfReplies()==1))
    		{
				vDistributeStatus = new FPDistributeStatusCommandReply(vResult.getReply(0));
    		}	
			
			long vTotal = 0;
			long vDone = 0;
			long vBusy = 0;
			long vDead = 0;
			
			if (vDistributeStatus != null)
			{
				vDone = vDistributeStatus.getCompleteCount();
				vBusy = vDistributeStatus.getBusyCount();
				final long vTodo = vDistributeStatus.getTodoCount();
				vDead = vDistributeStatus.getDeadCount();
				vTotal = vDone+vBusy+vTodo+vDead;
			}
			// Maps the done, busy and dead counts into the middle third; e.g. 4 nodes with 2 of
			// them done, busy or dead gives 333,333 + 250,000 × 2 / 3 = 499,999.
			mProgress = (mLength / 3) + ((long)(((double)mLength / (double)vTotal)) * (vDone+vBusy+vDead) / 3);
		} catch (final Exception ignore) {
		    ViewerUtils.Debug(ignore);
		}    	 
	}
	
	/**
	 * Query activation progress
	 */
	private void GetActivationProgress()
	{
		ConnectionManager vMgr = mDesktop.getConnectionManager();
		ManageabilityClient vClient = vMgr.getClient();
    	FPActivateStatusCommandReply vActivateStatus = null;
		mTaskName = "Activating";
		
		try
		{
			ManageabilityCommandResult vResult = vClient.IssueFPActivateStatusCommand();
			
			if ((vResult != null) && (vResult.getNumberOfReplies()==1))
    		{
				vActivateStatus = new FPActivateStatusCommandReply(vResult.getReply(0));
    		}	
			
			long vTotal = 0;
			long vDone = 0;
			long vBusy = 0;
			long vDead = 0;
			
			if (vActivateStatus != null)
			{
				vDone = vActivateStatus.getCompleteCount();
				vBusy = vActivateStatus.getUpgradingCount();
				final long vTodo = vActivateStatus.getTodoCount();
				// Dead, aborted, failed and skipped nodes are all counted as finished for progress
				// purposes.
				vDead = vActivateStatus.getDeadCount() + vActivateStatus.getAbortCount()
					+ vActivateStatus.getFailedCount() + vActivateStatus.getSkippedCount();
				vTotal = vDone+vBusy+vTodo+vDead;
			}
			// Same mapping as for distribution, but offset into the last third; e.g. 4 nodes with
			// 2 finished gives 666,666 + 166,666 = 833,332.
			mProgress = ((mLength / 3) * 2) + ((long)(((double)mLength / (double)vTotal)) * (vDone+vBusy+vDead) / 3);
		} catch (final Exception ignore) {
		    ViewerUtils.Debug(ignore);
		}    	 
	}
	
	/**
	 * Query status/progress of action.
	 */
	class LongRunningTask
	{
		/**
		 * All work happens in the constructor on the calling thread; the three blocks are checked
		 * in order, so one run can move from upload through distribution into activation.
		 */
		public LongRunningTask()
		{
			/** Main state. */
			if ((mMonitor == false) && (Conditions.IsUpgrading() == false))
			{
				// The upload and the distribution start run only when not in monitor mode and no
				// upgrade is already in progress on the cluster.
				mCurrentTask = "Uploading";
				StartDownload();
				StartDistribution();
				UpdateActiveVersions();
				UpdateNodeStates();
			}
			
			/** Distribution state. */
			if (Conditions.IsDistributing() && (Conditions.IsActivating() == false))
			{
                // Sets the distribution progress once before polling; inside the loop only the
                // version and the states are refreshed.
                GetDistributionProgress();
                
				mCurrentTask = "Distributing";
				// Polls back to back until Conditions reports distribution finished or the task is
				// aborted.
				while (!isAborted() && Conditions.IsDistributing())
				{
					setDistributionVersion();
					UpdateDistributionStates();
					UpdateActiveVersions();
				}	
				
				try
				{
				    // Removing the images failing is only logged, so activation still starts.
				    removeUpgradeImages();
				}
				catch(ManageabilityClientException e_mce)
				{
				    ViewerUtils.Log(e_mce);
				}
				
				// In monitor mode activation is not started from here; the loop below only watches
				// an activation that is already running.
				if (mMonitor == false)
					StartActivation();
				while (!isAborted() && Conditions.IsActivating())
				{
					GetActivationProgress();

					UpdateActivationStates();
					UpdateActiveVersions();
					UpdateNodeStates();
				}
				// Marks the task done after activation polling ends, whether through completion or
				// an abort.
				mIsDone = true;
			}
			
			/** Activation state. */
			if (Conditions.IsActivating())
			{
				mCurrentTask = "Activating";
				// Covers a run that begins while the cluster is already activating, such as
				// monitoring started mid-upgrade.
				while (!isAborted() && Conditions.IsActivating())
				{
					GetActivationProgress();
					UpdateActivationStates();
					UpdateActiveVersions();
					UpdateNodeStates();
				}	
				mIsDone = true;
			}		
		}
	}
	
	/**
	 * Removes the temporary upgrade images.
	 * @throws ManageabilityClientException
	 */
	private void removeUpgradeImages()
	    throws ManageabilityClientException
    {
        // Matches only the upgrade image archives in the viewer's temporary directory; -f keeps rm
        // quiet when nothing matches.
        String removeCommand = "rm -f /tmp/.centeraviewer/CentraStar-build-*.tgz";
        removeCommand = FormatUtils.EncodeBase64(removeCommand.getBytes());
        // The shell command is Base64-encoded because the generic command carries an encoded
        // payload, and it is sent with target "*".
        ViewerUtils.IssueGenericCommand(mDesktop.getConnectionManager(), "systemid",
            "*", ManageabilityClient.GENERIC_SHELL_COMMAND, removeCommand);
    }
	
	public boolean isMonitor()
	{
	    return mMonitor;
	}
	
	public void setMonitor(final boolean pMonitor)
	{
	    mMonitor = pMonitor;
	}
	
	/**
	 * Outside monitor mode the call returns without effect, so the polling loops in
	 * LongRunningTask keep running until Conditions reports that distribution and activation have
	 * ended.
	 */
	public void Abort()
	{
	    /** We can only abort in case of monitor mode */
	    if (isMonitor())
	    {
	        super.Abort();
	    }
	}
}
