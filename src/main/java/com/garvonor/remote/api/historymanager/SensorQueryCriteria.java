/*
 * Builds the XML request for a "querysensordata" command from optional period limits, cluster ids
 * and sensor ids. Callers fill the criteria through setPeriod, addCluster and addSensor, then call
 * toXml, which reads that state.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorQueryCriteria extends HistoryManagerCriteria {

   protected List mSensors = new ArrayList();
   
   /**
    * -1 means a limit is not set, and that limit is left out of the request.
    */
   protected long periodFrom = -1;
   protected long periodTo = -1;
   protected long periodMax = -1;
   protected long periodInterval = -1;
   
   public SensorQueryCriteria() {
   }
   
   public SensorQueryCriteria(List pClusters) {
      super(pClusters);
   }
   
   public List getSensors() {
      return mSensors;
   }
   
   public void addSensor(String pSensorId) {
      // Duplicates are ignored, so adding "s1" twice gives a single sensor element.
      if (!mSensors.contains(pSensorId)) {
         mSensors.add(pSensorId);
      }
   }
   
   public void setPeriod(long from, long to, long max, long interval) {
      periodFrom = from;
      periodTo = to;
      periodMax = max;
      periodInterval = interval;
   }
   
   public String toXml() {
      XmlTag requestXml = XmlTag.New("hmrequest");
      requestXml.putString("command", "querysensordata");
      requestXml.putString("formatVersion", "1.0");
      requestXml.putString("formatDTD", "sensors-report-1.0.dtd");
      
      // period element
      XmlTag period = XmlTag.New("period");
      // Only limits that are set get written: setPeriod(100, 200, -1, 60) gives from, to and
      // interval but no max. The period element itself is always added, even when empty.
      if (periodFrom != -1)
         period.putLong("from", periodFrom);
      if (periodTo != -1)
         period.putLong("to", periodTo);
      if (periodMax != -1)
         period.putLong("max", periodMax);
      if (periodInterval != -1)
         period.putLong("interval", periodInterval);
      
      requestXml.AddChild(period);
         
      // clusters element
      XmlTag clusters = XmlTag.New("clusters");
      // The clusters and sensors elements are always present, and are empty if no ids were added.
      for (int i = 0; i < mClusters.size(); i++) {
         String clusterId = (String) mClusters.get(i);
         XmlTag cluster = XmlTag.New("cluster");
         cluster.putString("id", clusterId);
         clusters.AddChild(cluster);
      }
      requestXml.AddChild(clusters);
      
      // sensors element
      XmlTag sensors = XmlTag.New("sensors");
      for (int i = 0; i < mSensors.size(); i++) {
         String sensordId = (String) mSensors.get(i);
         XmlTag sensor = XmlTag.New("sensor");
         sensor.putString("id", sensordId);
         sensors.AddChild(sensor);
      }
      requestXml.AddChild(sensors);
       
      return XmlUtils.RecursiveToString(requestXml);
   }
   
}
