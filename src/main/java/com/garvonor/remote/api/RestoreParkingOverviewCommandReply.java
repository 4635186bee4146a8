/*
 * Reads two failure counts, failed copies and failed entry accesses, from the first "parking"
 * parameter of a command reply. It exposes them separately and as a sum, either as strings or as
 * longs. -1 marks a count that was not read, and the string getters show it as "N/A".
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

public class RestoreParkingOverviewCommandReply
    extends ListManageabilityCommandReply {

   /**
    * These stay at -1 when the parameter list is empty; -1 is also the default passed to getLong
    * for a missing attribute.
    */
   private long mFailedWrites = -1, mFailedUnknown = -1;

   public RestoreParkingOverviewCommandReply(String pSystemID, String pXML) throws com.garvonor.remote.api.ManageabilityClientException {
      super(pSystemID, pXML, "parking");

      // only read the XML once, please
      XmlTag[] vParkingTag = getParamList();
      // Only the first parking tag is read. An XmlException from getLong is rewrapped as
      // ManageabilityClientException.
      if (vParkingTag.length > 0) {
         try {
            mFailedWrites = vParkingTag[0].getLong("failed_copies", -1);
            mFailedUnknown = vParkingTag[0].getLong("failed_entry_accesses", -1);
         } catch (XmlException e) {
            throw new com.garvonor.remote.api.ManageabilityClientException(e, "Could not parse XML in reply to get parking overview");
         }
      }
   }

   /**
    * Takes the system ID and XML from an existing reply and parses them again through the main
    * constructor.
    */
   public RestoreParkingOverviewCommandReply(ManageabilityCommandReply pReply) throws com.garvonor.remote.api.ManageabilityClientException {
      this(pReply.getSystemID(), pReply.getXML());
   }

   /**
    * Needs both counts: 5 and -1 give "N/A", while 5 and 3 give "8".
    */
   public String getTotalParked() {
      // set as "N/A" if either value wasn't set
      if ((this.mFailedWrites != -1) && (this.mFailedUnknown != -1)) {
         return (this.mFailedWrites + this.mFailedUnknown) + "";
      } else {
         return "N/A";
      }
   }

   public String getFailedWrites() {
      if (this.mFailedWrites == -1) {
         return "N/A";
      } else {
         return this.mFailedWrites + "";
      }
   }

   public String getFailedUnknown() {
      if (this.mFailedUnknown == -1) {
         return "N/A";
      } else {
         return this.mFailedUnknown + "";
      }
   }

   public long getFailedWritesAsLong() {
      return this.mFailedWrites;
   }

   public long getFailedUnknownAsLong() {
      return this.mFailedUnknown;
   }

   /**
    * Unlike getTotalParked, this sums whichever counts are set: 5 and -1 give 5. It returns -1
    * only when both are missing.
    */
   public long getTotalParkedAsLong() {
      // return -1 if both values weren't set
      if ((this.mFailedWrites == -1) && (this.mFailedUnknown == -1)) {
         return -1;
      } else {
         // return value as sum of provided values
         long tot = 0;
         if (this.mFailedWrites != -1) {
            tot += this.mFailedWrites;
         }
         if (this.mFailedUnknown != -1) {
            tot += this.mFailedUnknown;
         }
         return tot;
      }
   }
}
