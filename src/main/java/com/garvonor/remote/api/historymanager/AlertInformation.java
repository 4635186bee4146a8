package com.garvonor.remote.api.historymanager;

import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

/**
 * <p>Holds alert data for the alert query manageability command.</p>
 */
public class AlertInformation {

   protected String mAlertDescription = null;
    
   /**
    * A null tag is rejected here, so getAlertDescription never returns null for a constructed
    * instance.
    */
   public AlertInformation(XmlTag pAlertTag) {
      if (pAlertTag == null) {
         throw new IllegalArgumentException("Invalid alert description");
      }
      else {
         // The alert is kept as an xml string.
         mAlertDescription = XmlUtils.RecursiveToString(pAlertTag);
      }
   }
   
   public String getAlertDescription() {
      return mAlertDescription;  
   }
    

   
}
