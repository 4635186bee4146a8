package com.garvonor.remote.api.historymanager;

import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.query.BasicQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the raw XML of every reply read, not parsed alerts, so getAlert returns a string.
 */
public class AlertQueryResult extends BasicQueryResult {
   
   protected List mAlerts;

   public AlertQueryResult(String pTarget, String pFilter) {
      super(pTarget, pFilter);
      mAlerts = new ArrayList();
   }

   /* (non-Javadoc)
    * @see com.garvonor.remote.api.query.BasicQueryResult#read()
    */
   public synchronized ManageabilityCommandReply read() 
      throws InterruptedException {    
      // Every reply returned by read is recorded before it is handed back; a null reply is
      // skipped.
      ManageabilityCommandReply returnMe = super.read();
      addAlertReply(returnMe);
      return returnMe;
   }
   
   /* (non-Javadoc)
    * @see com.garvonor.remote.api.query.BasicQueryResult#createReply(java.lang.String, java.lang.String)
    */
   public ManageabilityCommandReply createReply(String pRootId, String pXml) 
      throws ManageabilityClientException {
         return new AlertQueryManageabilityReply(pRootId, pXml);
   }
   
   /**
    * This will append the reply to the list of alerts it's reading, so it can
    * be retrieved by calling getAlert(int) once the query is complete.
    */
   public synchronized void addAlertReply (ManageabilityCommandReply pReply) {
      if (pReply != null) {
         mAlerts.add(pReply.getXML());
      }
   }
   
   /**
    * Returns the number of alert replies read so far.
    */
   public synchronized int getNumberOfAlerts() {
      return mAlerts.size();
   }
   
   public synchronized String getAlert(int pIndex) {
      return (String)mAlerts.get(pIndex);
   }
}
