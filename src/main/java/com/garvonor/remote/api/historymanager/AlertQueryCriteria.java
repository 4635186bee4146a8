/*
 * Builds the XML request for a "queryalertdata" history-manager command from an alert period and
 * optional filters. The constructors fix the period bounds, the setters add an optional severity
 * level and symptom code, and cluster ids come from the inherited list filled through addCluster.
 * toXml reads all of this state when it is called, so every setter and addCluster call must come
 * before it.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

public class AlertQueryCriteria extends HistoryManagerCriteria {

   protected int mFrom = -1;
   protected int mTo = -1;
   protected int mCheckpoint = -1;
   protected String mSeverityLevel = null;
   protected String mSymptomCode = null;
   
   /**
    * Only the upper bound is given, so from stays -1.
    */
   public AlertQueryCriteria(int pTo) {
      this(-1, pTo);
   }
   
   public AlertQueryCriteria(int pFrom, int pTo) {
      this(pFrom, pTo, -1);
   }
   
   /**
    * -1 is the default for any bound or checkpoint not supplied.
    */
   public AlertQueryCriteria(int pFrom, int pTo, int pCheckpoint){
      mFrom = pFrom;
      mTo = pTo;
      mCheckpoint = pCheckpoint;
   }
   
   public int getFrom() {
      return mFrom;
   }
   
   public int getTo() {
      return mTo;
   }
   
   public int getCheckpoint() {
      return mCheckpoint;
   }
   
   public String getSeverityLevel() {
      return mSeverityLevel;
   }
   
   public void setSeverityLevel(String pSeverityLevel) {
      mSeverityLevel = pSeverityLevel;
   }
   
   public String getSymptomCode() {
      return mSymptomCode;
   }
   
   public void setSymptomCode(String pSymptomCode) {
      mSymptomCode = pSymptomCode;
   }
        
   public String toXml() {
      XmlTag requestXml = XmlTag.New("hmrequest");
      requestXml.putString("command", "queryalertdata");
      requestXml.putString("formatVersion", "1.0");
      requestXml.putString("formatDTD", "alerts-report-1.0.dtd");
      
      // period element
      XmlTag interval = XmlTag.New("period");
      // Both bounds are always written, so an unset bound goes out as -1; for example new
      // AlertQueryCriteria(500) yields from="-1" and to="500".
      interval.putInt("from", mFrom);
      interval.putInt("to", mTo);
      requestXml.AddChild(interval);
      
      // severity level element
      if (mSeverityLevel != null) {
         // The severity and symptom elements appear only when their setter was called with a
         // non-null value.
         XmlTag severity = XmlTag.New("severity");
         severity.putString("level", mSeverityLevel);
         requestXml.AddChild(severity);
      }
      
      // symptom code element
      if (mSymptomCode != null) {
         XmlTag symptomcode = XmlTag.New("symptomcode");
         symptomcode.putString("code", mSymptomCode);
         requestXml.AddChild(symptomcode);
      }  
      
      // The clusters element is always added, and is empty when no cluster id was added; each list
      // entry must be a String or the cast throws ClassCastException.
      XmlTag clusters = XmlTag.New("clusters");
      for (int i = 0; i < mClusters.size(); i++) {
         String clusterId = (String) mClusters.get(i);
         XmlTag cluster = XmlTag.New("cluster");
         cluster.putString("id", clusterId);
         clusters.AddChild(cluster);
      }
      requestXml.AddChild(clusters);
      return XmlUtils.RecursiveToString(requestXml);
   }

}
