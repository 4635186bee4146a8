package com.garvonor.remote.api;

/**
 * Utility methods for formatting and converting strings.
 * 
 */
public class FormattingUtils {

  /** The role access. */
  public static final String ROLE_ACCESS = "access";

  /** The role storage. */
  public static final String ROLE_STORAGE = "storage";

  /** The role BLC. */
  public static final String ROLE_BLC = "blc";

  /** The role spare. */
  public static final String ROLE_SPARE = "spare";


  /**
   * Format the roles to be in the following format:
   * <code>access,storage,blc,spare</code>.
   * 
   * @param pRoles
   *          The roles as read from the XML reply. The function trims the
   *          string and converts it to lowercase before matching.
   * @return The sorted, comma separated roles.
   */
  public static String formatRoles(String pRoles) {
    // Make sure that the roles are always in the same format
    // regardless of the order of roles returned in the reports.
    // The order is: first 'access', then storage, then blc, and last spare.
    String sortedRoles = "";
    // A null input gives an empty string.
    if (pRoles != null) {
      String roles = pRoles.trim().toLowerCase();
      // This is substring matching, so any role text containing "access" counts, and duplicates
      // collapse to one entry. For example, " Spare,ACCESS " becomes "access,spare".
      if (roles.indexOf(ROLE_ACCESS) >= 0)
        sortedRoles = sortedRoles + FormattingUtils.ROLE_ACCESS;

      if (roles.indexOf(ROLE_STORAGE) >= 0) {
        // A comma is added only after a role that is already present, so the output never starts
        // with a comma.
        if (sortedRoles.length() > 0)
          sortedRoles = sortedRoles + ",";
        sortedRoles = sortedRoles + FormattingUtils.ROLE_STORAGE;
      }
      if (roles.indexOf(ROLE_BLC) >= 0) {
        if (sortedRoles.length() > 0)
          sortedRoles = sortedRoles + ",";
        sortedRoles = sortedRoles + FormattingUtils.ROLE_BLC;
      }
      if (roles.indexOf(ROLE_SPARE) >= 0) {
        if (sortedRoles.length() > 0)
          sortedRoles = sortedRoles + ",";
        sortedRoles = sortedRoles + FormattingUtils.ROLE_SPARE;
      }
    }
    return sortedRoles;
  }


  /**
   * Convert the front/back node/end of node roles
   * to what they are now called (access/storage).
   * 
   * @param pString The string to convert.
   * @return The converted string.
   */
  public static String ConvertFrontBack(String pString) {
    String returnType = pString;
    // Null is returned unchanged. Unknown names are returned as given, with their original case.
    if (pString != null) {
      if (returnType.equalsIgnoreCase("frontend") || returnType.equalsIgnoreCase("accessnode")) {
        returnType = ROLE_ACCESS;
      }
      else if (returnType.equalsIgnoreCase("backend") || returnType.equalsIgnoreCase("storagenode")) {
        returnType = ROLE_STORAGE;
      }
    }
    return returnType;
  }

}
