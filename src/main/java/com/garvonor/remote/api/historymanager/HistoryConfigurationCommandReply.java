/*
 * Wraps the reply to a history configuration change, taking the cluster id and per-cluster status
 * from the first cluster element of the inherited parameter list. Its command status combines the
 * overall reply status with that cluster status.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlTag;
import com.garvonor.remote.api.ListManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;

public class HistoryConfigurationCommandReply extends ListManageabilityCommandReply {
   private String mCommandStatus;
   private String mClusterID;
   
   public HistoryConfigurationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
      super(pSystemID, pXML, "cluster");
      
      XmlTag[] vClusterTags;
      vClusterTags = getParamList();
      // Only the first cluster tag is read; with none, both fields stay null.
      if (vClusterTags.length > 0) {
         mClusterID = vClusterTags[0].getString("id", null);
         mCommandStatus = vClusterTags[0].getString("status", null);
      }
   }
   
   public HistoryConfigurationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
      this(pReply.getSystemID(), pReply.getXML());
   }
   
   public String getCommandStatus() {
      // needs to check for OK reply as well as check for cluster status.
      String s = super.getCommandStatus();
      // A cluster status overrides an overall "ok": overall "ok" with cluster status "failed"
      // gives "failed". A non-ok overall status is returned as is.
      if (s.equalsIgnoreCase("ok"))
         return (mCommandStatus==null) ? "ok" : mCommandStatus;
      return s;
   }
   
   public String getClusterID() {
      return mClusterID;
   }
}
