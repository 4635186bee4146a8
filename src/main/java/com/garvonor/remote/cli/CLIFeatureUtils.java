package com.garvonor.remote.cli;

/**
 * Utilities for converting between display and server names for features and/or their
 * values
 *
 *
 */
public class CLIFeatureUtils {

   /**
    * Get the display (UI) name of a feature
    * @param pFeatureName The server name of the feature
    * @return The UI name of the feature.
    */
   public static String getDisplayFeatureName(String pFeatureName) {
      // Throws NullPointerException if pFeatureName is null; any other name passes through
      // unchanged.
      if (pFeatureName.equalsIgnoreCase(
          CLIFeatureConstants.LEGACY_BLOB_IDS)) {
         return CLIUtils.getMessageMap().getMessage("LEGACY_BLOB_IDS_DISPLAY_NAME");
      } else {
         return pFeatureName;
      }
   }

   public static String getServerFeatureName(String pFeatureName) {
      // The display name comes from the message map, so the reverse mapping follows whatever that
      // message currently holds.
      if (pFeatureName.equalsIgnoreCase(
              CLIUtils.getMessageMap().getMessage("LEGACY_BLOB_IDS_DISPLAY_NAME"))) {
         return CLIFeatureConstants.LEGACY_BLOB_IDS;
      } else {
         return pFeatureName;
      }
   }

   public static String getDisplayFeatureValue(String pFeature, String pValue) {
      if (pFeature != null &&
            pFeature.equalsIgnoreCase(CLIFeatureConstants.LEGACY_BLOB_IDS)) {
         // For this feature "on" shows as "performance" and "off" as "capacity"; any other value
         // is shown unchanged. A null value throws here.
         if (pValue.equalsIgnoreCase(CLIFeatureConstants.ON)) {
            return "performance";
         } else if (pValue.equalsIgnoreCase(CLIFeatureConstants.OFF)) {
            return "capacity";
         }
      }
      return pValue;
   }

   public static String getServerFeatureValue(String pFeature, String pValue) {
      if (pFeature != null &&
            pFeature.equalsIgnoreCase(CLIFeatureConstants.LEGACY_BLOB_IDS)) {
         // Inverse of getDisplayFeatureValue: "performance" becomes "on", "capacity" becomes
         // "off", case-insensitively.
         if (pValue.equalsIgnoreCase("performance")) {
            return CLIFeatureConstants.ON;
         } else if (pValue.equalsIgnoreCase("capacity")) {
            return CLIFeatureConstants.OFF;
         }
      }
      return pValue;
   }
}
