/*
 * Lets a user change a cluster's replication settings interactively, reading the current values
 * from the cluster to offer as defaults. ExecuteSpecific issues the showreplication call and then
 * prompts for enabled, address, replicate-delete and profile name. When a profile is given, it
 * reads the profile secret from a .pea file and encrypts it with a key derived from the session
 * password. After a final confirmation it sends everything in one updateclusterreplication call.
 * checkForDuplicateHost and getHostNames compare the new replication address list with the host
 * this CLI is connected to.
 */
package com.garvonor.remote.cli;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionResults;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowReplicationCommandReply;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CLISetClusterReplicationFunction extends CLIClusterModifyingFunction implements Authorization
{
	CLISetClusterReplicationFunction(CLIFunction pParent, CLIState pCLIState)
	{
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SETCLUSTERREPLICATIONFUNCTION_RELATIVENAME"), CLIUtils.getMessageMap().getMessage("SETCLUSTERREPLICATIONFUNCTION_DESCRIPTION"));
	}

	/**
	 * Lists the two remote calls ExecuteSpecific makes, in the order it makes them: a read of the
	 * current replication settings, then the update.
	 */
	public MAPIDefinition[] getMAPIList()
	{
		MAPIDefinition[] vMAPIList = new MAPIDefinition[2];
		vMAPIList[0] = new MAPIDefinition("RemoteManager", "showreplication");
		vMAPIList[1] = new MAPIDefinition("RemoteManager", "updateclusterreplication");
		return vMAPIList;
	}

	protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
	{
		// A null state returns true without printing or contacting the cluster.
		CLIState vState = getCLIState();
		if (vState == null)
		{
			// There isn't anything to do here.
			return true;
		}
		
		PrintStreamPaginator vPaginator = vState.getPaginator();
		PrintStream vOutput = vState.getOutput();
		String vHost = vState.getHost();
		
		try
		{
			BufferedReader vInBufferedReader = getKeyboardReader();

			ManageabilityCommandResult vCommandResult;

			String vDefaultReplicationAddress = null;
			boolean vDefaultReplicationEnabled = false;
			boolean vDefaultReplicateDelete = false;
			String vDefaultProfileName = null;
			
			vCommandResult = getManageabilityClient().IssueShowReplicationCommand();
			
			// The first reply that printCommandResult reports as successful supplies the defaults,
			// and the loop stops there. If no reply succeeds, the defaults stay null and false.
			for (int i = 0; i < vCommandResult.getNumberOfReplies(); i++)
			{
				ShowReplicationCommandReply reply = new ShowReplicationCommandReply(vCommandResult.getReply(i));
				if (CLIUtils.printCommandResult(reply, vPaginator, "CURRENTSETTINGSREADFAILED_MESSAGE"))
				{
					vDefaultReplicationAddress = reply.getReplicationAddress();
		              // The placeholder texts "", "null" and "<no address>" are turned into null
		              // so the prompt offers no default rather than a fake address.
		              if ( (vDefaultReplicationAddress != null) &&
		                  (vDefaultReplicationAddress.equals("") || vDefaultReplicationAddress.equals("null") || vDefaultReplicationAddress.equals("<no address>")) )
		              {
		              	vDefaultReplicationAddress = null;
		              }
					vDefaultReplicationEnabled = reply.getReplicationEnabled();
					vDefaultReplicateDelete = reply.getReplicateDelete();
		            vDefaultProfileName = reply.getProfileName();   
		            // Profile placeholders are normalised to null in the same way as the address.
		            if ( (vDefaultProfileName != null) &&
		               (vDefaultProfileName.equals("") || vDefaultProfileName.equals("null") || vDefaultProfileName.equals("<no profile>")) )
		            {
		              vDefaultProfileName = null;
		            }   
					break;
				}
			}
	
			String vReplicationAddress = null;
			boolean vReplicationEnabled;
			// Replicate-delete starts from the current setting, so when replication is disabled
			// the existing value is sent back unchanged.
			boolean vReplicateDelete = vDefaultReplicateDelete;
			// The profile and the three encoded values stay null unless replication is enabled and
			// a real profile name is entered, and they are sent as null in that case.
			String vProfileName = null;
			String vEncodedIV = null;
            String vEncodedSalt = null;
			String vEncodedSecret = null;
			
			vReplicationEnabled = CLIUtils.ObtainConfirmationFromUser("Replication Enabled", vDefaultReplicationEnabled, vInBufferedReader, vOutput);
			if (vReplicationEnabled)
			{
				vReplicationAddress = CLIUtils.ObtainHostAndPortFromUserForReplication("Replication Address", vDefaultReplicationAddress, vInBufferedReader, vOutput, true);
				// A null address is treated as a user abort. An empty one is rejected because
				// replication cannot be enabled without an address.
				if (vReplicationAddress == null)
				{
					PrintAbortedByUserMessage();
					return true;
				}
				else if (vReplicationAddress.length() == 0)
				{
					vPaginator.println(CLIUtils.getMessageMap().getMessage("ENABLE_REPLICATION_WITHOUT_VALID_ADDRESS"));
					return true;
				}
				// Matching the connected host is only a warning; the update still proceeds.
				String sameHost = checkForDuplicateHost(vHost, vReplicationAddress);
				if (sameHost != null)
				{
					vPaginator.println(CLIUtils.getMessageMap().getMessage("REPLICATION_WITH_SAME_HOST_WARNING", sameHost));
				}
				vReplicateDelete = CLIUtils.ObtainConfirmationFromUser("Replicate Delete", vDefaultReplicateDelete, vInBufferedReader, vOutput);
		        			
				vProfileName = CLIUtils.ObtainXMLSafeStringFromUser("Profile Name", vDefaultProfileName, vInBufferedReader, vOutput, false);
				// A blank name, "-", "root" or "anonymous" counts as no profile, so no secret is
				// read or encrypted.
				if( "".equals(vProfileName) || "-".equals(vProfileName) || "root".equals(vProfileName) || "anonymous".equals(vProfileName))
				{
					vProfileName = null;	
				}
				
				if ( vProfileName != null )
				{
				    String vPeaFileName, vSecretBase64; 
				    do
				    {
				        vPeaFileName = CLIUtils.ObtainMandatoryStringFromUser("Location of .pea file", "", vInBufferedReader, vOutput);
				        vSecretBase64 = CLIUtils.getSecretFromPeaFile(vPeaFileName, vProfileName, vOutput);
				    } 
					while( vSecretBase64 == null );  // we are trying to re-get the PEA filename if we could not retrieve the secret...
				    
					try
					{
						// The base64 secret from the .pea file is decoded to raw bytes and wrapped
						// in a one-element list so PayloadUtils can build a checksummed payload
						// from it.
						List vParameters = new ArrayList(1);
		                vParameters.add(Base64.decode(vSecretBase64.getBytes("UTF-8")));

		                // build XML-conform payload, using md5 checksum
		                byte[] payload = PayloadUtils.encodeWithMD5Check(vParameters);
		                
		                // do the encryption
		                MessageDigest vMD5 = MessageDigest.getInstance("MD5");
		                // The encryption key is the 16-byte MD5 digest of the UTF-8 session
		                // password, so the same password yields the same key.
		                byte[] passwordBytes = getCLIState().getPassword().getBytes("UTF-8");
		                byte[] passwordMd5 = vMD5.digest(passwordBytes);
		                EncryptionResults encResults = EncryptionUtils.encrypt(payload, passwordMd5);

		                // extract encoded items
		              vEncodedIV = new String(Base64.encode(encResults.getInitialValue()), "UTF-8");
                      vEncodedSalt = new String(Base64.encode(encResults.getSalt()), "UTF-8");
		                vEncodedSecret = new String(Base64.encode(encResults.getEncryptedMessage()), "UTF-8");
					}
					catch (Exception e)
					{
						// Any failure in decoding, hashing or encrypting is reported as a single
						// CLIException.
						throw new CLIException(e, "could not handle profile secret");
					}
				}
			}
			
			// Confirmation comes only after all prompts, so declining here sends nothing to the
			// cluster.
			if (!ObtainModifyingConfirmationFromUser())
			{
				return true;
			}

			// Salt is passed before IV in this call's argument order.
			vCommandResult = getManageabilityClient().IssueUpdateClusterReplicationCommand(getCLIState().getUsername(), vEncodedSalt, vEncodedIV, vEncodedSecret, vProfileName, vReplicationAddress, vReplicationEnabled, vReplicateDelete, true, null);
		
			CLIUtils.printCommandResult(vCommandResult, vPaginator);
			
		}
		catch (IOException ioe)
		{
			// Deal with execution errors in here
			if ("abort".equalsIgnoreCase(ioe.getMessage()))
			{
				// An IOException whose message is "abort" (any case) is treated as the user
				// cancelling, not as an error.
				return true;
			}

			throw new CLIException(ioe, "could not read new cluster preferences");
		}

		return true;
	}
	/**
	 * Returns the first host name from userInput that also appears in currentHostList, or null if
	 * there is none. For example, current "a:3218, b:3218" and input "b:3218" gives "b".
	 */
	public static String checkForDuplicateHost(String currentHostList, String userInput) {
	      
	    String[] currentHosts = getHostNames(currentHostList); 
	    String[] userHosts    = getHostNames(userInput);
	    
	    for (int i=0; i<userHosts.length; i++) {
	      String userHost = userHosts[i];
	      for (int j=0; j<currentHosts.length; j++) {
	        String currentHost = currentHosts[j];
            if (userHost.equals(currentHost)) {
                return userHost;
             }
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * Splits on commas, trims each entry, and keeps the text before the first colon. Entries
	   * with no colon are dropped, so "x, y:80" gives ["y"] and a string without any port gives an
	   * empty array.
	   */
	  public static String[] getHostNames(String s) {
	    ArrayList list = new ArrayList();
	    StringTokenizer colonTokenizer = new StringTokenizer(s, ",");
	    while (colonTokenizer.hasMoreTokens()) {
	      String part = colonTokenizer.nextToken().trim();
	      int index = part.indexOf(':');
	      if (index > -1) {
	        list.add(part.substring(0, index));
	      }
	    }
	    
	    return (String[])list.toArray(new String[0]);
	  }
}
