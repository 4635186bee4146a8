/*
 * Holds the values needed to connect to a cluster: its name, host, port, user name, password and a
 * list of alternate IP addresses. Verify checks the required fields before use. When no password
 * is stored, getPassword(Component, String) asks the user for one in a dialog and keeps the
 * answer. InvalidatePassword clears it again so that the next call prompts anew.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDialog;
import com.garvonor.analyzer.ui.ConnectionPassword;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Class used to store all connect values for a connection
 * to a content addressed storage.
 * 
 */
@SuppressWarnings("unchecked")
public class AccessInfo
{
	private String		mClustername = null;	// Name of cluster
	private String		mUsername = null;		// Name of user for login
	private String		mPassword = null;		// Password of user
	private String		mHost = null;			// Host name or ip
	private int			mPort = -1;				// Port address
  /**
   * Holds no duplicates, because addAlternateIP only adds addresses not yet present.
   */
  private ArrayList   mAlternateIPList = new ArrayList(); // List of alternate ip addresses.


	/**
	 * Starts from an empty cluster name, host, user name and password with port 0, which fails
	 * Verify. When pInfo is given, it copies pInfo's values, uses pPassword instead of pInfo's
	 * password, and takes a shallow clone of the alternate IP list so the two lists change
	 * independently.
	 */
	public AccessInfo(AccessInfo pInfo, String pPassword)
	{
		this("","",0,"","");
		if (pInfo!=null)
			{
			mClustername = pInfo.mClustername;
			mUsername = pInfo.mUsername;
			mHost = pInfo.mHost;
			mPort = pInfo.mPort;
			mPassword = pPassword;
      mAlternateIPList = (ArrayList)pInfo.mAlternateIPList.clone();
			}
		
	}

	public AccessInfo(String pClustername,
					  String pHost,
					  int pPort,
					  String pUsername,
					  String pPassword)
	{
		this(pClustername,pHost,pPort,pUsername);
		mPassword = pPassword;
	}

	public AccessInfo(String pClustername,String pHost,int pPort,String pUsername)
	{
		mClustername = pClustername;
		mUsername = pUsername;
		mHost = pHost;
		mPort = pPort;
	}

	/**
	 * True only when cluster name, user name and host are non-null and not blank after trimming,
	 * and the port is above zero. For example, host "  " or port 0 gives false.
	 */
	public boolean Verify()
	{
		boolean vVerify = true;
		
		vVerify = vVerify && (mClustername!=null);
		if (vVerify && (mClustername!=null))
			{
			vVerify = vVerify && (mClustername.trim().length()>0);
			
			}
		vVerify = vVerify && (mUsername!=null);
		if (vVerify && (mUsername!=null))
			{
			vVerify = vVerify && (mUsername.trim().length()>0);
			}

		vVerify = vVerify && (mHost!=null);
		if (vVerify && (mHost!=null))
			{
			vVerify = vVerify && (mHost.trim().length()>0);
			}

		vVerify = vVerify && (mPort>0);
		// Password cannot be verified
		return vVerify;
	}

	public String getClustername()	{ return mClustername; }
	public String getUsername()		{ return mUsername; }
	
	public void setUsername(String pUserName) { mUsername = pUserName; }

	public String getPassword()		
	  {
	  if (mPassword==null)
	    {
	    }
	  return mPassword;
	  
	  }
	
	/**
	 * Returns {userName, password}, with both null when a password is already stored or pParent is
	 * null. Returns null itself when the dialog is cancelled.
	 */
	public String[] getPassword(Component pParent,String pPassword) 
		{
		String[] vReturn = new String[2];
		vReturn[0] = null;
		vReturn[1] = null;
		
		if (	(mPassword==null) &&
			  (pParent!=null) )
			  {
			  ConnectionPassword vPanel = new ConnectionPassword(getClustername(),getUsername());
			  // With no password supplied, it pre-fills the dialog from the first line of a file.
			  // Any read failure is ignored and leaves the field empty.
			  if (pPassword==null)
			    {
			    // Load default password from file
			    File vFile = new File("c:\\password");
  			  try
            {
            BufferedReader vReader = new BufferedReader(new FileReader(vFile));
            pPassword = vReader.readLine();
            vReader.close();
            }
          catch (Exception ignore) {}
			    }
  			  if (vPanel!=null) vPanel.setPassword(pPassword);
				
				  
				if (vPanel!=null)
					{
						int vCommand= AnalyzerDialog.showOptionDialog(pParent,
																	vPanel,
																	"Authentication",
																	JOptionPane.OK_CANCEL_OPTION,
																	JOptionPane.QUESTION_MESSAGE,
																	null,
																	null,null);
						
						if (vCommand != JOptionPane.OK_OPTION) return null;
	
						// The user name and password entered in the dialog replace the stored
						// values.
						mUsername = vPanel.getUserName();
						vReturn[0] = mUsername;
						mPassword = vPanel.getPassword();
						vReturn[1] = mPassword;
												
					}
				}
				
		return vReturn;
		}
	public void InvalidatePassword()
	{
		mPassword = null;
	}

	public String getHost()			{ return mHost; }
	public int getPort()			{ return mPort; }
	
  /** getAlternateIP - get a given alternate IP address
    *
    * @param pIndex index of ip.
    */
  public String getAlternateIP(int pIndex)
  {
    // Any index at or past the end gives null instead of an exception.
    if (pIndex<mAlternateIPList.size())
      return (String) mAlternateIPList.get(pIndex);
    else
      return null;
  }
	
  /** getAlternateIP - get all alternate ip addresses
    *
    * @return string array with all alternate ip addresses.
    */
  public String[] getAlternateIP()
  { 
    if (mAlternateIPList==null) return null;
    
    // Copies the list into a new array, so changes to the result do not alter this object.
    Object[] vObjects = mAlternateIPList.toArray();
    String[] vResult = new String[vObjects.length];
    for(int i=0;i<vResult.length;i++) vResult[i] = (String)vObjects[i];
    return vResult;
  }

  public void addAlternateIP(String pIPAddress)
  {
    if (!mAlternateIPList.contains(pIPAddress))
      mAlternateIPList.add(pIPAddress);
  }
  
  public void removeAlternateIP(String pIPAddress)
  {
    // Removes only the first match. That is enough because addAlternateIP never stores duplicates.
    int vIndex = mAlternateIPList.indexOf(pIPAddress);
    if (vIndex>=0)
      mAlternateIPList.remove(vIndex);
  }
	
}
