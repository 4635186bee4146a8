package com.emc.centera.util;

import org.apache.commons.lang.SystemUtils;

public interface UtilConstants extends BuildConstants {

  //time constants, in milli seconds
  long MSEC = 1;
  long SEC = MSEC * 1000;
  long MIN = SEC * 60;
  
  //storage constants, in bytes
  long B = 1;
  long KB = B * 1024;
  long MB = KB * 1024;
  long GB = MB * 1024;
  long TB = GB * 1024;
  
  String NEWLINE = SystemUtils.LINE_SEPARATOR;
}
