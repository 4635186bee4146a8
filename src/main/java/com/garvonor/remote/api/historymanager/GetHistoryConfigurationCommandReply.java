/*
 * Turns the XML reply of a get-history-configuration command into per-cluster settings, user
 * credentials and archive settings. The constructor walks the reply's tags once through the
 * inherited getRootTag and getNextTag. It builds a ClusterInformation for each cluster tag, a
 * UserInformation for each user tag and an ArchiveInformation for the archiveinfo tag. The three
 * holder classes are inner classes that only read attributes and children of the tag handed to
 * them. After construction the object is read through count-and-index getters.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.XMLManageabilityCommandReply;

import java.util.ArrayList;
import java.util.List;

public class GetHistoryConfigurationCommandReply extends XMLManageabilityCommandReply {
   private List mClusterList;
   private ArchiveInformation mArchiveInfo;
   private List mUserList;
   
   public GetHistoryConfigurationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException {
      super(pSystemID, pXML);
      mClusterList = new ArrayList();
      mUserList = new ArrayList();
      try {
         XmlTag vTag = getRootTag();
         // Tags with other names are passed over. If several archiveinfo tags appear, the last one
         // read is kept; with none, getArchiveInformation returns null.
         while (vTag != null) {
            String vTagName = vTag.getName();
            if      (vTagName.equalsIgnoreCase("cluster"))     mClusterList.add(new ClusterInformation(vTag));
            else if (vTagName.equalsIgnoreCase("archiveinfo")) mArchiveInfo = new ArchiveInformation(vTag);
            else if (vTagName.equalsIgnoreCase("user"))        mUserList.add(new UserInformation(vTag));

            vTag = getNextTag(vTag);
         }
      }
      catch (XmlException e) {throw new ManageabilityClientException(e, "Could not parse get history configuration xml");}
   }
   
   /**
    * Re-parses the XML of an already received generic reply, keeping its system id.
    */
   public GetHistoryConfigurationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException {
      this(pReply.getSystemID(), pReply.getXML());
   }
   
   
   public int getNumClusters() {
      return mClusterList.size();
   }
   
   public ClusterInformation getClusterInformation(int pIndex) {
      return (ClusterInformation) mClusterList.get(pIndex);
   }
   
   public int getNumUsers() {
     return mUserList.size();
   }
   
   public UserInformation getUserInformation(int pIndex) {
     return (UserInformation) mUserList.get(pIndex);
   }
   
   public ArchiveInformation getArchiveInformation() {
      return mArchiveInfo;
   }
      
   /**
    * Non-static inner class, so instances exist only with an enclosing reply. Attribute values
    * come from the cluster tag itself, while sensor, alert and IP settings come from its
    * sensorreports, alerts and ipaddresses children.
    */
   public class ClusterInformation {
      private String mKey;
      private String mClusterID;
      private String mClusterName;
      private String mSerialNumber;
      private String mDomain;
      private String mUsername;  
      private String mPassword;
      /**
       * -1 marks a retention or sensor period that is absent from the XML.
       */
      private long mRetentionPeriod = -1;
      private boolean mSensorsEnabled = false;
      private long mSensorPeriod = -1;
      /**
       * Stays false unless an alerts child supplies enable.
       */
      private boolean mAlertEnabled;
      private List mIPAddressList;
      
      public ClusterInformation(XmlTag pTag) throws XmlException {
         String vChildName;
         XmlTag vChild,vIPTag;
           
         mIPAddressList = new ArrayList(2);
         mKey = pTag.getString("key", null);
         mClusterID = pTag.getString("id", null);
         mClusterName = pTag.getString("name", null);
         mSerialNumber = pTag.getString("serialnumber", null);
         mDomain = pTag.getString("clusterdomain", null);
         mUsername = pTag.getString("username", null);
         mPassword = pTag.getString("password", null);
         mRetentionPeriod = pTag.getLong("retentionperiod", -1);
         
         // Children are scanned in order. A repeated sensorreports or alerts child overwrites
         // values from an earlier one, while repeated ipaddresses children all add to the same
         // list.
         vChild = pTag.getChild();
         while (vChild != null) {
            vChildName = vChild.getName();
            if (vChildName.equalsIgnoreCase("sensorreports")) {
               mSensorsEnabled = vChild.getBoolean("enable", false);
               mSensorPeriod = vChild.getLong("period", -1);
            }
            else if (vChildName.equalsIgnoreCase("alerts")) {
               mAlertEnabled = vChild.getBoolean("enable", false);
            }
            else if (vChildName.equalsIgnoreCase("ipaddresses")) {
               vIPTag = vChild.getChild();
               while (vIPTag != null) {
                  if (vIPTag.getName().equalsIgnoreCase("ipaddress")) {
                     // An ipaddress tag without an address attribute adds a null entry.
                     mIPAddressList.add(vIPTag.getString("address", null));
                  }
                  vIPTag = vIPTag.getSibling();
               }
            }
            vChild = vChild.getSibling();
         } 
      }
      
      public String getKey() {return mKey;}
      /**
       * In these string getters a null or empty value reads as "N/A"; for example, a cluster tag
       * with name="" makes getClusterName() return "N/A". getKey returns the raw value, which may
       * be null.
       */
      public String getClusterID() {return (mClusterID == null || mClusterID.length() == 0) ? "N/A" : mClusterID;}
      public String getClusterName() {return (mClusterName == null || mClusterName.length() == 0) ? "N/A" : mClusterName;}
      public String getSerialNumber() {return (mSerialNumber == null || mSerialNumber.length() == 0) ? "N/A" : mSerialNumber;}
      public String getDomain() {return (mDomain == null || mDomain.length() == 0) ? "N/A" : mDomain;}
      public String getUsername() {return (mUsername == null || mUsername.length() == 0) ? "N/A" : mUsername;}
      public String getPassword() {return (mPassword == null || mPassword.length() == 0) ? "N/A" : mPassword;}
      public long getRetentionPeriod() {return mRetentionPeriod;}
      public boolean isSensorsEnabled() {return mSensorsEnabled;}
      public long getSensorPeriod() {return mSensorPeriod;}
      public boolean isAlertEnabled() {return mAlertEnabled;}
      /**
       * Returns the internal list itself, so changes made by the caller are seen by this object.
       */
      public List getIPAddressList() {return mIPAddressList;}  
   }
   
   /**
    * Unlike the ClusterInformation getters, these return null when an attribute is missing, with
    * no "N/A" substitution.
    */
   public class UserInformation {
     private String mUserName;
     private String mPassword;

     public UserInformation(XmlTag pTag) {
       mUserName = pTag.getString("username", null);       
       mPassword = pTag.getString("password", null);
     }

     public String getUserName() { return mUserName; }
     public String getPassword() { return mPassword; }
   }
      
   public class ArchiveInformation {
      private String mKey;
      private String mClusterID;
      private long mArchivePeriod;
      private long mRetentionPeriod;
      
      /**
       * Missing periods become -1, and a missing key or cluster id becomes null.
       */
      public ArchiveInformation(XmlTag pTag) throws XmlException {
         mKey = pTag.getString("key", null);
         mClusterID = pTag.getString("clusterid", null);
         mArchivePeriod = pTag.getLong("archiveperiod", -1);
         mRetentionPeriod = pTag.getLong("retentionperiod", -1);
      }
      
      public String getKey() {return mKey;}
      public String getClusterID() {return mClusterID;}
      public long getArchivePeriod() {return mArchivePeriod;}
      public long getRetentionPeriod() {return mRetentionPeriod;}
   }
   
}
