package com.klg.jclass.chart.applet;

import java.io.InputStream;

/**
 * An interface to a mechanism for loading properties from an input source
 */
public interface FilePropertyAccessModel {

  /**
   * Retrieve the property value stored under name
   */
  String getFileProperty(String name);

  /**
   * Retrieve the property value stream stored under name.
   */
  InputStream getFilePropertyStream(String name);
}
