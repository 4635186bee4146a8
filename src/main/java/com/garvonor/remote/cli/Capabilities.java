package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the commands and MAPIs the current user is allowed to use.
 */
public class Capabilities 
{
  /**
   * Either _capabilities or _allowedMAPIs is normally set: command-name rights first, then MAPI
   * rights as the fallback.
   */
  private Collection /* <String> */ _capabilities;
  private MAPIDefinition[] _allowedMAPIs;
  /**
   * The last constructed instance becomes global, whichever constructor was used.
   */
  private static Capabilities _instance;
  
  /**
   * Create a collection of supportableCommands
   * @param pList
   */
  public Capabilities(ArrayList pList)
  {
    _capabilities = pList;
    _instance = this;
  }
  
  /**
   * Specify allowed MAPIs -- help will be filtered such that OU's
   * administrator only sees/has access to commands that only exercise 
   * the allowed MAPIs 
   * @param pMAPIList
   */
  public Capabilities(MAPIDefinition[] pMAPIList)
  {
    _allowedMAPIs = pMAPIList;
    _instance = this;
  }
  
  /**
   * Constructor from clistate creates the _capabilities structure or in the case
   * of an OU's administrator, creates an allowed MAPI list
   *
   * @param pCLIState
   * @throws ManageabilityClientException
   */
  public Capabilities(CLIState pCLIState) throws ManageabilityClientException
  {
    ManageabilityClient manageabilityClient = pCLIState.getManageabilityClient();
    String userName = pCLIState.getUsername();
    
    try 
    {
      // A failed capabilities query is treated the same as having none, so the MAPI list is tried
      // next.
      _capabilities = manageabilityClient.IssueGetCapabilitiesCommand(userName);
    }
    catch (ManageabilityClientException mce)
    {
      /* set capabilities to null */
      _capabilities = null;
    }
    
    if (_capabilities == null)
    {
      //
      // user does not have capabilities -- let's check to see if s/he has any MAPIs
      //
      _allowedMAPIs = manageabilityClient.IssueGetMAPICapabilitiesCommand();
    }
    
    _instance = this;
  }
  
  /**
   * @return the most recently created instance, or null after reset
   */
  public static Capabilities getInstance()
  {
    return _instance;
  }
    
  /**
   * Supportable check allows "non" command objects to be allowed and also
   * does the check for installable commands
   * @param pObject object on which support check is made
   * @return true if supported false if not
   */
  public boolean hasCapability(Object pObject)
  {
    /*
     * allow "non" commands
     */
    if (((pObject instanceof IsCLILocalCommand)))
    {
      return true;
    }

    if ((pObject instanceof CLIRemovedFunction))
    {
      /* removed functions are always allowed */
      return true;
    }

    // When a MAPI list exists, Authorization objects are checked by MAPI, not by command name.
    if ((pObject instanceof Authorization) && (_allowedMAPIs != null))
    {
      return hasCapability((Authorization)pObject);
    }
    
    if (pObject instanceof CLIToken)
    {
      /*
       * directly check for caps -- no check for a command string
       */
      return hasCapability(((CLIToken)pObject).FullName());
    }
    
    
    /*
     * allow commands without supportable strings to be found
     */
    return true;
  }
  
  /**
   * Check to see if all MAPI commands associated with this token are allowed.
   * @param pAuthorizedCmd
   * @return true iff every MAPI of the command is allowed
   */
  public boolean hasCapability(Authorization pAuthorizedCmd)
  {
    if (_allowedMAPIs != null)
    {
      //
      // Check to make sure that each MAPIDef in pAuthorizedCmd is in _allowedMAPIs
      //
      MAPIDefinition[] vActual = pAuthorizedCmd.getMAPIList();
      
      if (vActual == null) 
      {
        // A command that declares no MAPI list is denied.
        return false;
      }
        
      boolean vOK;
        
      // Every MAPI the command uses must be in the allowed list; an empty list passes.
      for (int vActualIndex = 0; vActualIndex < vActual.length; vActualIndex++) 
      {
        vOK = false;
          
        for (int i = 0; i < _allowedMAPIs.length; i++) 
        {
          if (vActual[vActualIndex].equals(_allowedMAPIs[i])) 
          {
            vOK = true;
            break;
          }
        }
          
        if (!vOK) 
        {
          return false;
        }
      }
                 
      return true;
    } 
    else
    {
      //
      // This person does not have any rights to execute commands!
      //
      return false;
    }
  }

  
  /**
   * Do the actual checking against the capabilities list
   * @param command the string representation of the command
   * @return true if supported else false
   */
  public boolean hasCapability(String command)
  {
    if (_capabilities != null)
    {
      return _capabilities.contains(command);
    }
    return false;
  }

  public static void reset()
  {
    _instance = null;
  }
}
