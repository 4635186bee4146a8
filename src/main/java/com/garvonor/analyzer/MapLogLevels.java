/*
 * Converts an Integer log level into its type name through ApiUtils.
 */
package com.garvonor.analyzer;

import com.garvonor.remote.api.ApiUtils;

public class MapLogLevels implements ValueMapper {

  public Object MapValue(Object pUnmapped) {
    // A value that is not an Integer throws ClassCastException here.
    Integer vInt = (Integer)pUnmapped;
    return ApiUtils.getTypeName(vInt);
  }


}
