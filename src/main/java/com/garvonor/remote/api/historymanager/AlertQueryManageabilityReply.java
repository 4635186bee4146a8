/*
 * Parses an alert query reply into a list of AlertInformation records plus paging values: total,
 * starting index and checkpoint. The constructor does all the parsing once. The getters then read
 * the stored results, with getAlert indexed from 0 up to size()-1.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;

import java.util.ArrayList;
import java.util.List;

public class AlertQueryManageabilityReply extends ManageabilityCommandReply {

   protected List mAlerts;
   
   protected int mTotal = 0;
   protected int mStartingIndex = 0;
   protected int mCheckpoint = -1;
   
   public AlertQueryManageabilityReply(String pSystemID, String pXML) 
      throws ManageabilityClientException {
         
      super(pSystemID, pXML);
      mAlerts = new ArrayList();
      
      try {
         // Parsing starts two levels below the document root and walks the tree. hmresponse and
         // alerts tags are entered, alert tags are collected, and any other tag is skipped by
         // moving to its next sibling. The loop ends when a level runs out of siblings.
         XmlTag vTag = XmlUtils.StringToXml(pXML).getChild().getChild();
         while (vTag != null) {
            String tagName = vTag.getName();
            if (tagName.equalsIgnoreCase("hmresponse")) {
               // skip down
               vTag = vTag.getChild();
            } 
            else if (tagName.equalsIgnoreCase("alerts")) {
               // Missing attributes leave total and starting index at 0 and checkpoint at -1.
               mTotal = vTag.getInt("total", 0);
               mStartingIndex = vTag.getInt("startingindex", 0);
               mCheckpoint = vTag.getInt("checkpoint", -1);
               vTag = vTag.getChild();
            } 
            else if (tagName.equalsIgnoreCase("alert")) {
               mAlerts.add(new AlertInformation(vTag));
               vTag = vTag.getSibling();
            } 
            else {
               vTag = vTag.getSibling();
            }
         }
      } 
      catch (XmlException e) {
         // Parse failures surface as ManageabilityClientException, so callers handle a single
         // exception type.
         throw new ManageabilityClientException(e, 
            "Could not parse XML in alert query reply");
      }
   }
   
   public int getCheckpoint() {
      return mCheckpoint;
   }
   
   public int getStartingIndex() {
      return mStartingIndex;
   }
   
   public int getTotal() {
      return mTotal;
   }
   
   public int size() {
      return mAlerts.size();
   }
   
   public AlertInformation getAlert(int pIndex) {
      return (AlertInformation)mAlerts.get(pIndex);
   }

}
