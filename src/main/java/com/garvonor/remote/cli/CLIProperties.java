package com.garvonor.remote.cli;

import java.util.Properties;

/**
  Extension of properties that converts
  Strings to boolean, long and int values.
*/

public class CLIProperties extends Properties {
  
  /**
    Returns property for key pKey. If pKey is not in List, pDefault is returned.
    
    @param pKey Name of property to be returned.
    @param pDefault Default value to be returned if pKey is not in List.
    @return Property for key pKey. pDefault if pKey is not in List.
  */
  
  public String getStringProperty(String pKey, String pDefault) {
    // An empty value is returned as is. Only a missing key gives pDefault.
    String vValue = getProperty(pKey);
    return vValue == null ? pDefault : vValue;
  }
  
  /**
    Returns property for key pKey. If pKey is not in List, pDefault is returned.
    Property is converted to boolean before being returned.
    
    @param pKey Name of property to be returned.
    @param pDefault Default value to be returned if pKey is not in List.
    @return Property for key pKey. pDefault if pKey is not in List.
  */
  
  public boolean getBoolProperty(String pKey, boolean pDefault) {
    String vValue = getProperty(pKey);
    // Only "true", in any case, gives true. Any other text, such as "yes" or "1", gives false, not
    // pDefault.
    return vValue == null ? pDefault : (new Boolean(vValue).booleanValue());
  }
  
  /**
    Returns property for key pKey. If pKey is not in List, pDefault is returned.
    Property is converted to long before being returned.
    
    @param pKey Name of property to be returned.
    @param pDefault Default value to be returned if pKey is not in List.
    @return Property for key pKey. pDefault if pKey is not in List.
  */
  
  public long getLongProperty(String pKey, long pDefault) {
    String vValue = getProperty(pKey);
    if (vValue == null)
      return pDefault;
    try {
      // Text that does not parse, such as "12abc" or " 12" with a space, gives pDefault instead of
      // an exception.
      return Long.parseLong(vValue);
    }
    catch(NumberFormatException e) {
      return pDefault;
    }
  }
  
  /**
    Returns property for key pKey. If pKey is not in List, pDefault is returned.
    Property is converted to int before being returned.
    
    @param pKey Name of property to be returned.
    @param pDefault Default value to be returned if pKey is not in List.
    @return Property for key pKey. pDefault if pKey is not in List.
  */
  
  public int getIntProperty(String pKey, int pDefault) {
    String vValue = getProperty(pKey);
    if (vValue == null)
      return pDefault;
    try {
      // Values outside int range, such as "3000000000", also fall back to pDefault.
      return Integer.parseInt(vValue);
    }
    catch(NumberFormatException e) {
      return pDefault;
    }
  }
}
