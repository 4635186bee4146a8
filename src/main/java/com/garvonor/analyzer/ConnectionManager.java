/*
 * Drives connecting to a cluster through a ManageabilityClient and reacts to that client's
 * connection events, as it registers itself as a listener. Connect() applies the recovery
 * preferences, may retry the last login, then shows a cluster selection dialog and prompts for
 * credentials until DoConnect succeeds or the user cancels. DoConnect wraps Connect(AccessInfo),
 * which stores the access info and cluster name before calling the client and clears them again on
 * failure. When a connection is established, connectionEstablished records the host and cluster
 * version, checks that the version is compatible and reads the capabilities. mDisconnectAlertShown
 * decides whether connectionLost disconnects and shows an alert.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.AnalyzerDialogWithCallback;
import com.garvonor.analyzer.ui.ClusterListPanel;
import com.garvonor.analyzer.ui.PrefsPanel;
import com.garvonor.remote.api.AuthenticationFailedException;
import com.garvonor.remote.api.ConnectionListener;
import com.garvonor.remote.api.LoggingLevel;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientLogger;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.recovery.BasicRecoveryStrategy;
import com.garvonor.remote.api.recovery.NoRecoveryStrategy;
import com.garvonor.remote.api.recovery.RecoveryStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ConnectionManager implements ConnectionListener {

	protected final AnalyzerDesktop mDesktop;
	protected final ManageabilityClientLogger mLogger;
	protected ManageabilityClient mConnection;
	protected String mConnectedClusterName = null;
	protected String mConnectedClusterHost = null;
	protected SoftwareVersion mConnectedClusterVersion = null;
	protected String mErrorString = null;
	/**
	 * Raw list of AccessInfo entries; two entries are the same session when cluster name, user
	 * name, host and port all match.
	 */
	private final ArrayList	mSessionInfo	= new ArrayList();
	protected AccessInfo	mAccessInfo		= null;
	
	/** flags */
	private boolean mDisconnectAlertShown = false;
	/**
	 * Set by either AdjustToCapabilities overload and read through IsGenericShellAllowed.
	 */
	private boolean mGenericShellAllowed = false;
	
	/** utility constants */
	private static final int sCONNECT_SUCCESS	= 0;
	private static final int sCONNECT_FAILED	= 1;
	private static final int sCONNECT_ERROR		= 2;
	
    /**
     * With a null client the other constructor creates its own ManageabilityClient.
     */
    public ConnectionManager(AnalyzerDesktop pDesktop) {
        this(pDesktop, null);
    }

    public ConnectionManager(AnalyzerDesktop pDesktop, ManageabilityClient pClient) {
        mDesktop = pDesktop;
        // mLogger is always null; it is never assigned anything else.
        mLogger = null;
        if (pClient == null) {
        	mConnection = new ManageabilityClient(null);
        } else {
        	mConnection = pClient;
        }
        // register Session to receive connection state changes
        addConnectionListener(this);
        mConnection.setPrintMAPI(ViewerUtils.getArgument("printmapi") != null);
    }

    /** is connected to the cluster */
    public boolean IsConnected() {
        return mConnection.getConnectStatus() == ManageabilityClient.STATUS_CONNECTED;
    }
    
    /** is reconnecting to the cluster */
    public boolean IsReconnecting() {
        return mConnection.getConnectStatus() == ManageabilityClient.STATUS_RECONNECTING;
    }

    /** returns last access info that was used to successfully connect */
    public AccessInfo getInfo() {
    	return mAccessInfo;
    }

	/*
	 * reset error string
	 */
	protected void ClearError() {
		mErrorString = null;
	}
	
	protected void setErrorString(String pError) {
		mErrorString	= pError;
	}

	public String getErrorString() {
		return mErrorString;
	}
	
	/*
	 * finds instance of an old AccessInfo that matches with the argument
	 */
	public AccessInfo getSessionInfo(AccessInfo pInfo) {
		// Linear search using the same four-field match as StoreSessionInfo; stored entries with a
		// null cluster name, user name or host never match, and pInfo must not be null.
		for (int i = 0; i < mSessionInfo.size(); i++) {
			AccessInfo vInfo = (AccessInfo)mSessionInfo.get(i);
			
			if (vInfo != null) {
				String	vClusterName	= vInfo.getClustername();
				String	vUserName		= vInfo.getUsername();
				String	vIp				= vInfo.getHost();
				int		vPort			= vInfo.getPort();
				
				if ((vClusterName != null) && (vUserName != null) &&
					(vIp != null) && vClusterName.equals(pInfo.getClustername()) &&
					vUserName.equals(pInfo.getUsername()) && vIp.equals(pInfo.getHost()) &&
					(vPort == pInfo.getPort())) {
					return vInfo;
				}
			}
		}
		
		return null;
	}
	
	/*
	 * stores a new access info unless a matching one is already stored
	 */
	protected void StoreSessionInfo(AccessInfo pInfo) {
		// The first matching entry wins, so storing a later login for the same session keeps the
		// old entry and its password.
		for (int i = 0; i < mSessionInfo.size(); i++) {
			AccessInfo vInfo = (AccessInfo)mSessionInfo.get(i);
			
			if (vInfo != null) {
				String	vClusterName	= vInfo.getClustername();
				String	vUserName		= vInfo.getUsername();
				String	vIp				= vInfo.getHost();
				int		vPort			= vInfo.getPort();
				
				if ((vClusterName != null) &&
					(vUserName != null) &&
					(vIp != null) &&
					vClusterName.equals(pInfo.getClustername()) &&
					vUserName.equals(pInfo.getUsername()) &&
					vIp.equals(pInfo.getHost()) &&
					(vPort == pInfo.getPort())) {
						return;
				}
			}
		}

		mSessionInfo.add(pInfo);
	}
	
	/*
	 * retrieves the cluster connect information from the cluster selection panel and
	 * asks for username and password
	 */
	private AccessInfo getAccessInfo(ClusterListPanel pPanel) {
		// Returns null if there is no panel, no cluster is selected, or the prompt gives no
		// complete user/password pair; Connect treats that null as cancel and ends its retry loop.
		if (pPanel != null) {
			if (pPanel.IsClusterSelected()) {
				AccessInfo vInfo = pPanel.getSelectedAccessInfo();
				
				if (vInfo != null) {
					AccessInfo	vStored			= getSessionInfo(vInfo);
					// A password remembered for the same session is passed to the prompt,
					// presumably as its default.
					String[]	vUserAndPasswd	= vInfo.getPassword(mDesktop.getDesktopComponent(), vStored != null ? vStored.getPassword() : null);
					
					if ((vUserAndPasswd != null) && (vUserAndPasswd[0] != null) && (vUserAndPasswd[1] != null)) {
						// Builds a fresh AccessInfo from the selection with the entered password
						// and overrides the user name, so the selected entry itself is not
						// changed.
						AccessInfo	vLogin	= new AccessInfo(vInfo, vUserAndPasswd[1]);
						
						vLogin.setUsername(vUserAndPasswd[0]);
						return vLogin;
					}
				}
			}
		}
		
		return null;
	}
	
	/** connect to the cluster */
	public AccessInfo Connect() {    	
		return Connect(false);
	}
	
	/** connect to the cluster and show dialog on failure */
	public AccessInfo Connect(boolean pReconnect) {
        // Runs before any attempt so the client's recovery strategy reflects the current
        // preferences.
        updateConnectionPreferences();
		if (IsConnected()) {
			return(mAccessInfo);
		} else {
			// Silent reconnect with the last successful login; if it fails, DoConnect has already
			// shown its error and Connect(AccessInfo) has cleared mAccessInfo, so control falls
			// through to the dialog.
			if (pReconnect && (mAccessInfo != null)) {
				int vConnect = DoConnect(mAccessInfo);
				
				if (sCONNECT_SUCCESS == vConnect) {
					return(mAccessInfo);
				}
			}
		}

		AnalyzerDialogWithCallback callbackDialog = new AnalyzerDialogWithCallback();
		ClusterListPanel clusterListPanel = new ClusterListPanel(mDesktop, callbackDialog.getCallback());
		
		if (clusterListPanel != null) {
			clusterListPanel.RestoreSettings();
			
			String[] vOptions = { "Connect", "Cancel" };
			// Returns the index of the pressed option: 0 is "Connect", 1 is "Cancel".
			int selectedAction = callbackDialog.show(mDesktop.getDesktopComponent(),
					clusterListPanel,
					"Connect...",
					2,
					-1,
					null,
					vOptions,
					vOptions[0]);
			clusterListPanel.SaveSettings();
					
			// 0 = "Connect" pressed, 99 = dialog closed without selection
			if ((selectedAction != 0) &&
				(selectedAction != 99)) {
				return null;
			}
		}
	        		   
		boolean	vComplete	= false;
		boolean	vAbort		= false;
			
		// Each pass prompts again; FAILED invalidates the password so the next prompt starts
		// without it. A null from getAccessInfo ends the loop, and mAccessInfo is then null if the
		// last attempt failed.
		while (!vAbort && !vComplete) {
			AccessInfo	vInfo	= getAccessInfo(clusterListPanel);

			if (vInfo != null) {
				int vConnect = DoConnect(vInfo);
				
				// check result of connect try
				if (vConnect == sCONNECT_SUCCESS) {
					vComplete = true;
				}
				if (vConnect == sCONNECT_FAILED) {
					clusterListPanel.InvalidatePassword();
				}
			} else {
				vAbort	= true;
			}
		}

		return(mAccessInfo);
	}
	
	/** 
	 * Connects to the cluster and shows a message dialog when the connection does not succeed.
	 * Returns sCONNECT_SUCCESS for success, sCONNECT_FAILED if the user needs to be given 
	 * another chance and sCONNECT_ERROR if the user should restart the entire connection process.
	 * @param pLogin contains the access info to use for this connection attempt
	 * @return one of the three constants indicating connection successful, failed or error
	 */
	public int DoConnect(AccessInfo pLogin) {
		if (pLogin != null) {
			// Set before the attempt so that a connection loss reported while logging in gives no
			// alert; it stays true if the attempt fails.
			mDisconnectAlertShown	= true;
			
			if (Connect(pLogin)) {
				Date vNow	= new Date();
				
				ViewerUtils.Log(vNow.toString() + ": " + pLogin.getHost() + ":" + pLogin.getPort());
				ViewerUtils.Log(vNow.toString() + ": " + pLogin.getUsername() + "@" + pLogin.getClustername());
				ViewerUtils.Log(vNow.toString() + ": " + mConnectedClusterVersion);
				
				// all done, user is connected now!
				mDisconnectAlertShown	= false;
			} else { // indicate failure 
				String vError	= getErrorString();
				
				// Connect(AccessInfo) sets no message when it rejects missing fields, so this
				// generic text is shown then.
				if (vError == null) {
					vError	= "Please check the connection parameters.";
				}
				
				AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(),
						"Could not connect to the cluster '" + pLogin.getClustername() + "'.\n" + vError,
						"Connect Error", JOptionPane.ERROR_MESSAGE, null);
				
				return(sCONNECT_FAILED);
			}
		} else { // something went wrong
			return(sCONNECT_ERROR);
		}
		
		return(sCONNECT_SUCCESS);
	}

    /**
     * Connects user to the cluster using values passed in AccessInfo
     * @param pInfo AccessInfo to use for connection
     * @return TRUE if successful, FALSE otherwise
     */
    public boolean Connect(AccessInfo pInfo) {
    	// Cleared first, so both fields are null after any failed or rejected attempt.
    	mConnectedClusterName	= null;
    	mAccessInfo				= null;
    	
    	if (pInfo != null) {
    		String		vProfile		= pInfo.getClustername();
    		String		vUserName		= pInfo.getUsername();
    		String		vPassword		= pInfo.getPassword();
    		String		vCluster		= pInfo.getHost();
    		int			vPort			= pInfo.getPort();
    		String[]	vAlternateIP	= pInfo.getAlternateIP();
    		   		
    		// Missing user, password or host returns false without calling ClearError, so any
    		// error string from an earlier attempt remains.
    		if ((vUserName != null) && (vPassword != null) && (vCluster != null)) {
			try {
				ClearError();
				// Stored before calling the client so connectionEstablished can read mAccessInfo's
				// user name for its capability fallback.
				mAccessInfo				= pInfo;
				mConnectedClusterName	= vProfile;
				
				mConnection.Connect(vUserName,vPassword,vCluster, vPort, vAlternateIP);
				return true;
			} catch (AuthenticationFailedException e) {
				mAccessInfo				= null;
				mConnectedClusterName	= null;
				setErrorString("Authentication failed. Please check if username and password are correct.");
				return false;
			} catch (ManageabilityClientException e) {
				mAccessInfo				= null;
				mConnectedClusterName	= null;
				setErrorString("Please check if the cluster is running, or if the ip address and port number are correct.");
				return false;
			}
    		}
    		
    		return false;
    	}
    	
    	return false;
    }
    
    /** allows the generic shell if the capability list contains "GenericShell" */
	public void AdjustToCapabilities(Collection vCapabilities) {
		Iterator vCapabilityIterator	= vCapabilities.iterator();
		mGenericShellAllowed = false;
		
		while (vCapabilityIterator.hasNext()) {
			try {
				String vCapabilityName	= (String)vCapabilityIterator.next();
				
				if (vCapabilityName.equalsIgnoreCase("GenericShell")) {
					mGenericShellAllowed = true;
				}
			} catch (ClassCastException vCCE) {
				// skip entries that are not strings
			}
		}
	}

	/**
	 * Any MAPI list returned by the cluster allows the generic shell, whatever it contains.
	 */
	public void AdjustToCapabilities(MAPIDefinition[] pAllowedMAPIs) {
		mGenericShellAllowed = true;
	}
	
	public boolean IsGenericShellAllowed() {
		return mGenericShellAllowed;
	}

    public void Disconnect() {
    	// Acts only while connected or reconnecting. Name and host are cleared before the client
    	// call, but access info and version only after it, so if Disconnect throws they remain
    	// set; the exception is ignored.
    	if (IsConnected() || IsReconnecting()){
    		try {
				mConnectedClusterName = null;
				mConnectedClusterHost = null;
				mConnection.Disconnect();
				mAccessInfo = null;
				mConnectedClusterVersion = null;
				ViewerUtils.Log("Disconnected");
    		} catch (Exception ignore) {}
    	}
    }
    
    
	/**
	 * checks whether the version of the connected cluster is supported
	 * @return false if the connection must not be kept
	 */
	protected boolean ConnectionAllowed() {
		// Majors 0 and 1 count as too old and majors above 3 as too new; a negative major is
		// neither. Only versions without an application are rejected. Example: major 4 with no
		// application on a normal build returns false, and connectionEstablished then disconnects;
		// field and development builds keep the connection after a warning.
		boolean	vClusterTooOld	= false;
		boolean	vClusterTooNew	= false;
		
		if (mConnection != null) {
			vClusterTooOld	= 
				(mConnectedClusterVersion.getMajor() >= 0) && (mConnectedClusterVersion.getMajor() < 2);
			vClusterTooNew	= 
				(mConnectedClusterVersion.getMajor() >= 0) && (mConnectedClusterVersion.getMajor() > 3);
			
			if ((mConnectedClusterVersion.getApplication() == null) &&
				(vClusterTooOld || vClusterTooNew)) {
				if (!isAnalyzerFieldVersion() && !isAnalyzerDevVersion()) {
					return false;
				} else {
					if(mDesktop != null)
						mDesktop.ShowError(
							null,
							"The version of CentraStar on the cluster is not compatible" +
							" with this version of the Centera Viewer.\n\n"
							+ "Unexpected errors might occur if you continue.");
				}
			}
		}

		return true;
	}
	
	/**
	 * Separate methods so a subclass can change the build check used by ConnectionAllowed.
	 */
	protected boolean isAnalyzerFieldVersion(){
		return ViewerUtils.isFieldVersion();
	}	
	protected boolean isAnalyzerDevVersion(){
		return ViewerUtils.isDevelopmentVersion();
	}	

	public ManageabilityClient getClient(){
		return mConnection;
	}
	/**
	 * Registers this manager on the new client; it is not removed from the previous one.
	 */
	public void setManageabilityClient(ManageabilityClient pClient) {
		mConnection = pClient;
		if (mConnection != null) {
	        addConnectionListener(this);
	        
		}
	}
	
	/**
	 * Falls back to the client's host until connectionEstablished has recorded one.
	 */
	public String getClusterHost() {
		if (mConnectedClusterHost == null && mConnection != null) {
			return mConnection.getHost();
		} else {
			return mConnectedClusterHost;
		}
	}
	/**
	 * Without a profile name the result is "host:port" taken from the client.
	 */
	public String getClusterName() {
		if (mConnectedClusterName == null && mConnection != null) {
			return mConnection.getHost() + ":" + mConnection.getPort();
		} else {
			return mConnectedClusterName;
		}
	}
	/**
	 * With recovery enabled, an existing BasicRecoveryStrategy is kept and only its attempt count
	 * and sleep period are updated; any other strategy is replaced. With recovery disabled, a new
	 * NoRecoveryStrategy is installed on every call.
	 */
	public void updateConnectionPreferences(){
		PrefsPanel preferences = mDesktop.getPrefsPanel();
		boolean recoveryEnabled = preferences.getRecoveryEnabled();
		if (recoveryEnabled) {
			RecoveryStrategy vStrategy = mConnection.getRecoveryStrategy();
			if (vStrategy == null || !(vStrategy instanceof BasicRecoveryStrategy)) {
				mConnection.setRecoveryStrategy(new BasicRecoveryStrategy(mConnection, 
						preferences.getRecoveryAttempts(), preferences.getRecoveryTimeout(), 3, null));
			} else {
				vStrategy.setMaximalRecoveryAttempts(preferences.getRecoveryAttempts());
				vStrategy.setRecoverySleepPeriod(preferences.getRecoveryTimeout());
			}	
		} else {			
			mConnection.setRecoveryStrategy(new NoRecoveryStrategy(mConnection));
		}
	}
	public SoftwareVersion getConnectedClusterVersion(){
		return mConnectedClusterVersion;
	}
	/**
	 * Sends "ssh <node> <command>" Base64-encoded as a generic shell command. Returns true only
	 * when exactly one reply arrives and its status is "OK" ignoring case; null arguments, no
	 * connection, errors or any other reply give false.
	 */
	public boolean executeShellCommandOnNode(String pNodeName, String pShellCommand){
		if (pNodeName == null || pShellCommand == null) {
			return false;
		}
		if(IsConnected()){
			try{
				String commandToExecute = "ssh " + pNodeName + " " + pShellCommand;
				// getBytes uses the platform default charset.
				commandToExecute = FormatUtils.EncodeBase64(commandToExecute.getBytes());
	            ManageabilityCommandResult commandResult = ViewerUtils.IssueGenericCommand(this, "", "", ManageabilityClient.GENERIC_SHELL_COMMAND, commandToExecute );
				if(commandResult != null && commandResult.getNumberOfReplies()==1){
					ManageabilityCommandReply commandReply = commandResult.getReply(0);
					if (commandReply != null) {
						return commandReply.getCommandStatus().equalsIgnoreCase("OK");
					}
				}
	        // Reached when the result is null, has a reply count other than one, or its single
	        // reply is null.
	        ViewerUtils.Debug("Invalid reply for command on " + pNodeName);
			}catch(ManageabilityClientException mce){
				ViewerUtils.Debug("Could not execute shell command on " + pNodeName + " [" + mce + "]");
			}
			
		}
		return false;
	}
	/**
	 * Forwards client log messages of every level to the viewer's debug log.
	 */
	protected class ConnectionManageabilityClientLogger extends ManageabilityClientLogger {

		public void Log(LoggingLevel pLoggingLevel, String pMessage) throws ManageabilityClientException {
			ViewerUtils.Debug(pMessage);
		}
		
	}
	public void addConnectionListener(ConnectionListener pListener) {
		mConnection.addConnectionListener(pListener);
	}
	public void removeConnectionListener(ConnectionListener pListener) {
		mConnection.removeConnectionListener(pListener);
	}
	public void connectionLost() {
		ViewerUtils.Debug("ConnectionManager connectionLost()");
		 // Acts only when no login is in progress, a version was read by connectionEstablished and
		 // the client is not shut down; setting the flag first makes repeated loss events alert
		 // only once.
		 if(!mDisconnectAlertShown && mConnectedClusterVersion != null && (!mConnection.isShutdown())){
		 	mDisconnectAlertShown = true;
        	// The name is taken before Disconnect clears mConnectedClusterName, so the alert shows
        	// the profile name rather than the host:port fallback.
        	final String vName = new String(getClusterName());
          	Disconnect();

           	final String vMessage = "Lost connection to cube: " + vName + ".";
            // The dialog is queued on the Swing event thread, so this listener returns without
            // waiting for the user.
            SwingUtilities.invokeLater(new Runnable() {
               	public void run() {
           			AnalyzerDialog.showMessageDialog(mDesktop.getDesktopComponent(),
        			vMessage,  "Connection Lost", JOptionPane.ERROR_MESSAGE, null);
   				}
   			});
        }
	}
	/**
	 * Records the host without its port, reads the active cluster version, and then either reads
	 * capabilities or disconnects when ConnectionAllowed rejects the version. The MAPI capability
	 * list is tried first, with the user's capability list as fallback. Exceptions are only
	 * logged, so the version or capabilities may stay as they were.
	 */
	public void connectionEstablished(String pHost) {
		ViewerUtils.Debug("ConnectionManager connectionEstablished() " + pHost );
		mConnectedClusterHost = getHost(pHost);
		try{
			ViewerUtils.Debug("ConnectionManager querying cluster version");
			ClusterVersionChecker checkVersion = new ClusterVersionChecker(mConnection);
			mConnectedClusterVersion = checkVersion.getActiveClusterVersion();
			if(ConnectionAllowed()){
				ViewerUtils.Debug("ConnectionManager querying cluster capabilities");
				MAPIDefinition [] vAllowedMAPIs = mConnection.IssueGetMAPICapabilitiesCommand();
	            if (vAllowedMAPIs != null) {
	                AdjustToCapabilities(vAllowedMAPIs);
	            } else { // fall back to the capability list of the user
	                Collection vCapabilities = mConnection.IssueGetCapabilitiesCommand(mAccessInfo.getUsername());
	                AdjustToCapabilities(vCapabilities);
	            } 
			}else{
				ViewerUtils.Debug("ConnectionManager connection not allowed, disconnecting!");
				mConnection.Disconnect();
			}
		} catch (AnalyzerException e) {
			ViewerUtils.Debug(e);
		} catch (ManageabilityClientException e) {
            ViewerUtils.Debug(e);
		}
		
	}
	/**
	 * Retries are only logged; the connection state is left unchanged.
	 */
	public void connectionRetry(String pHost, String pMessage) {
		ViewerUtils.Debug("ConnectionManager connectionRetry() " + pHost + " " + pMessage);
		
	}
	/**
	 * Cuts at the first colon when it is not the first character: "node1:3218" gives "node1",
	 * while ":3218" and "node1" come back unchanged.
	 */
	protected String getHost(String pHost){
		String hostInfo = pHost;
		if (hostInfo != null) {
			int port = hostInfo.indexOf(":");
			if (port > 0) {
				hostInfo = hostInfo.substring(0, port);
			}
		}
		return hostInfo;
	}
}
