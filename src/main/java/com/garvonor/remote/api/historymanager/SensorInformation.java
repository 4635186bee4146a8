/*
 * Reads one sensor record's id, location, status, timestamp, symptom code and value from its XML
 * tag at construction, then exposes them through getters.
 */
package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * <p>Holds sensor data for the sensor query manageability command.</p>
 */
public class SensorInformation {
   
   protected String mId;
   protected String mLocation;
   protected String mStatus;
   protected long mTimeStamp;
   protected String mSymptomCode;
   protected String mValue;
   
   public SensorInformation(XmlTag pSensorTag) {
      if (pSensorTag == null) {
         throw new IllegalArgumentException("Invalid sensor description");
      }
      
      try {
         // A missing timestamp gives 0. A timestamp that cannot be read as a long becomes an
         // IllegalArgumentException, the same type thrown for a null tag.
         mTimeStamp = pSensorTag.getLong("timestamp", 0);
      } catch (XmlException e) {
         throw new IllegalArgumentException("Invalid sensor timestamp");
      }
      
      // Absent string attributes leave their fields null.
      mId = pSensorTag.getString("id", null);
      mLocation = pSensorTag.getString("location", null);
      mStatus = pSensorTag.getString("status", null);
      mSymptomCode = pSensorTag.getString("symptomcode", null);
      mValue = pSensorTag.getString("value", null);
   }

   public String getId() {
      return mId;
   }

   public String getLocation() {
      return mLocation;
   }

   public String getStatus() {
      return mStatus;
   }

   public String getSymptomCode() {
      return mSymptomCode;
   }

   public long getTimeStamp() {
      return mTimeStamp;
   }

   public String getValue() {
      return mValue;
   }
   

}
