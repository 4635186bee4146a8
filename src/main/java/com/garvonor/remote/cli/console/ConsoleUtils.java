package com.garvonor.remote.cli.console;

import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply;
import com.garvonor.remote.api.historymanager.GetHistoryConfigurationCommandReply.ClusterInformation;

import java.util.List;

/** Utility methods specific to console commands. */
public class ConsoleUtils {
  
  /** Get cluster information by key
  @param pReply – console information
  @param pKey – console cluster key
  @return ClusterInformation matching the specified key
  */  
  public static ClusterInformation getClusterInfoByKey(GetHistoryConfigurationCommandReply pReply, String pKey)
  {
    // A null reply or key gives null rather than an exception, the same result as no match.
    if (pReply == null || pKey == null)
    {
      return null;
    }
    
    ClusterInformation vClusterInfo;
    for (int i = 0; i < pReply.getNumClusters(); i++)
    {
      vClusterInfo = pReply.getClusterInformation(i);
      
      // An exact, case-sensitive key match; the first matching cluster is returned.
      if (vClusterInfo.getKey().equals(pKey))
      {
        return vClusterInfo;
      }
    }
    return null;
  }  

  /** Get cluster information by name
  @param pReply – console information
  @param pKey – console cluster name
  @return ClusterInformation matching the specified name
  */  
  public static ClusterInformation getClusterInfoByName(GetHistoryConfigurationCommandReply pReply, String pKey)
  {
    if (pReply == null || pKey == null)
    {
      return null;
    }
    
    ClusterInformation vClusterInfo;
    for (int i = 0; i < pReply.getNumClusters(); i++)
    {
      vClusterInfo = pReply.getClusterInformation(i);
      
      // Names are compared exactly, so differing case does not match.
      if (vClusterInfo.getClusterName().equals(pKey))
      {
        return vClusterInfo;
      }
    }
    return null;
  }  

  /** Get cluster information by IP address.
  @param pReply – console information
  @param pIPAddress – IP address
  @return ClusterInformation matching the specified IP address
  */  
  public static ClusterInformation getClusterInfoByIP(GetHistoryConfigurationCommandReply pReply, String pIPAddress)
  {
    if (pReply == null || pIPAddress == null)
    {
      return null;
    }
    // append the default port when none is given
    if (pIPAddress.indexOf(':') < 0) pIPAddress += ":3682";
    
    ClusterInformation vClusterInfo;
    List vIPList;
    for (int i = 0; i < pReply.getNumClusters(); i++)
    {
      vClusterInfo = pReply.getClusterInformation(i);
      vIPList = vClusterInfo.getIPAddressList();
      
      // Only a whole-entry match counts; a different explicit port will not match.
      if (vIPList.contains(pIPAddress)) {
        return vClusterInfo;
      }
    }
    return null;
  }  
  
  /** Get cluster information by either the name or the IP address
  @param pReply – console information
  @param pKeyIsIP – true if the key is an IP address, false if the key is a name
  @param pKey – console cluster key
  @return ClusterInformation
  */  
  public static ClusterInformation getClusterInfo(GetHistoryConfigurationCommandReply pReply, boolean pKeyIsIP, String pKey)
  {
    // Keys marked as IP go through the port-completing lookup, all others through the name lookup;
    // the key lookup is never used here.
    return ((pKeyIsIP) ? getClusterInfoByIP(pReply,pKey) : getClusterInfoByName(pReply,pKey));
  }  

  /** Convert a list of strings to a comma separated list.
  @param pList the strings to join
  @return A single string with entries separated by commas.
  */
  public static String makeCommaSeparatedList(List pList) {
    
    int i;
    StringBuffer vResult = new StringBuffer(100);
    
    for (i = 0; i < pList.size(); i++)
    {
      // Every element must be a String or the cast throws; each one is followed by ", ".
      vResult.append((String)pList.get(i)).append(", ");
    }
    // remove last comma
    if (vResult.length() > 2)
    {
      vResult.setLength(vResult.length() - 2);
    }
    return vResult.toString();
  }  
    
}
