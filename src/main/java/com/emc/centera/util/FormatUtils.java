/*
 * Static helpers that turn dates, durations, byte capacities and object counts into display
 * strings and back, plus small string utilities for case, padding, substitution and Base64. The
 * date formatters, parse positions and output buffer are shared static objects, so each date
 * method locks the object it uses before it resets and uses it. TimeToString locks mTimeDate and
 * then, through DateToString, mFormatter. Capacity and count formatting share one US NumberFormat
 * and step a value through a suffix table until it fits a requested width.
 */
package com.emc.centera.util;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import java.util.Base64;

public class FormatUtils {

  /**
   * A fixed-offset zone whose offset is the local zone offset plus the DST offset in effect when
   * it is constructed, reported under the id "GMT", with no daylight saving rules of its own.
   */
  protected static class UniversalTimeZone extends SimpleTimeZone {

    public UniversalTimeZone() {
      super(Calendar.getInstance().get(Calendar.ZONE_OFFSET) +
      Calendar.getInstance().get(Calendar.DST_OFFSET), "GMT");
    }

    public boolean useDaylightTime() { return false; }

  }

  // Date time formatting
  protected static SimpleDateFormat mOldParser;
  protected static ParsePosition mOldParserPos;
  
  protected static ParsePosition mParserPos;
  protected static SimpleDateFormat mParser;
  protected static SimpleDateFormat mFormatter;
  protected static SimpleDateFormat mUTCFormatter;
  
  static {
    // Reads strings that have no zone designator as GMT; StringToDate picks it for any input
    // without "GMT" in it.
    mOldParser = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    mOldParser.setTimeZone(TimeZone.getTimeZone("GMT"));
    mOldParserPos = new ParsePosition(0);
    
    // Writes only the date and time part for DateToString, in the fixed zone captured when the
    // class loads; the " GMT+hh:mm" text is appended separately.
    mFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    mFormatter.setTimeZone(new UniversalTimeZone());
    
    // Format with millisecond precision, always in UTC.
    mUTCFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
    mUTCFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    
  	// The pattern ends in a zone designator, so strings that carry "GMT+hh:mm", as DateToString
  	// writes them, are read with their own offset.
  	mParser = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
  	mParser.setTimeZone(new UniversalTimeZone());
    mParserPos = new ParsePosition(0);

    mBuf = new StringBuffer();

  }
  
  public static final long StringToTime(String pStr) {
    return StringToDate(pStr).getTime();
  }
  
  public static final String TimeToString(long pTime) {
    // Holds mTimeDate until formatting ends, so another thread cannot reset its time in between.
    synchronized (mTimeDate) {
      mTimeDate.setTime(pTime);
      return DateToString(mTimeDate);
    }
  }
  
  protected static StringBuffer mBuf;
  
  public static final Date StringToDate(String pStr) {
  	// The parser is chosen by whether "GMT" appears anywhere in the string.
  	if (pStr.indexOf("GMT") == -1) {
  	  synchronized (mOldParser) {
  	  	// Each parse advances the shared position, so it is reset first; parse returns null when
  	  	// the text does not match the pattern.
  	  	mOldParserPos.setIndex(0);
  	    return mOldParser.parse(pStr, mOldParserPos);
  	  }
  	}
  	
  	synchronized (mParser) {
  	  mParserPos.setIndex(0);
  	  return mParser.parse(pStr, mParserPos);
  	}
  }    

  public static final String DateToString(Date pVal) {
    synchronized (mFormatter) {
      mBuf.setLength(0);
      mBuf.append(mFormatter.format(pVal));
      // The offset is read from the default zone when the call is made. For example, 19,800,000 ms
      // gives vHours 5 and vMinutes 30, appended as " GMT+05:30"; -3,600,000 gives " GMT-01:00".
      int vOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) +
        Calendar.getInstance().get(Calendar.DST_OFFSET);
      int vHours = Math.abs(vOffset) / (1000 * 60 * 60);
      int vMinutes = (Math.abs(vOffset) - (vHours * 1000 * 60 * 60)) / (1000 * 60);
      if (vOffset < 0) {
        mBuf.append(" GMT-");
      } else {
        mBuf.append(" GMT+");
      }

      // Hours and minutes are zero-padded to two digits each.
      if(vHours < 10){
        mBuf.append("0");
      }

      mBuf.append(Integer.toString(vHours));
      mBuf.append(":");

      if(vMinutes < 10) {
        mBuf.append("0");
      }

      mBuf.append(Integer.toString(vMinutes));
      return mBuf.toString();
    }
  }  
  
  protected static SimpleDateFormat mLocalTimeFormatter = null;
  protected static Date mTime =  null;
    
  static {
  	// Time of day with milliseconds, in the default zone.
  	mLocalTimeFormatter = new SimpleDateFormat("HH.mm.ss.SSS");
  	mTime = new Date();
  }
    
  protected static SimpleDateFormat mLocalDateFormatter = null;
  protected static Date mDate =  null;
  
  static {
  	// Calendar date, in the default zone.
  	mLocalDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
  	mDate = new Date();
  }
    
  protected static Date mTimeDate =  new Date();
  
  
  // sCapacityFormat formats the storage numbers 
  public static final int sCAPACITY_FORMAT_DECIMAL = 0;
  public static final int sCAPACITY_FORMAT_HEXADECIMAL = 1;
    
  protected static NumberFormat sCapacityFormat;
  
  static {
    // The US locale groups thousands with commas, so 2000 prints as "2,000".
    sCapacityFormat = NumberFormat.getInstance(Locale.US);
  }

  /**
   * Units indexed by scaling step. "B " is padded to two characters like the others.
   * FormatCapacity starts at index 3, GB.
   */
  protected static String[] sCapacitySuffix = {
    "B ",
    "KB",
    "MB",
    "GB",
    "TB",
    "PB"
  };

  /**
   * Count units indexed by scaling step; FormatObjectCount starts at index 2, " M".
   */
  protected static String[] sObjectCountSuffix = {
    "",
    " K",
    " M"
  };
    
  /**
   * An empty or one-character string is simply uppercased. Otherwise only the first character is
   * raised, and with restToLower the rest is lowered, e.g. "hELLO" gives "Hello". null returns
   * null.
   */
  public static String Capitalize(String sourceStr, boolean restToLower) {
    if(sourceStr == null) {
      return null;
    } else if(sourceStr.length() <= 1) {
      return sourceStr.toUpperCase();
    } else if(restToLower) {
      return new StringBuffer().append(sourceStr.substring(0,1).toUpperCase()).append(sourceStr.substring(1).toLowerCase()).toString();
    } else {
      return CapitalizeFirstCharacter(sourceStr);
    }
  }

  /**
   * Raises only the first character and leaves the rest as given; null returns null.
   */
  public static String Capitalize(String pStr) {
    if(pStr == null) {
      return null;
    } else if(pStr.length() <= 1) {
      return pStr.toUpperCase();
    } else {
      return CapitalizeFirstCharacter(pStr);
    }
  }
  
  private static String CapitalizeFirstCharacter(String pStr) {
  	StringBuffer vBuf = new StringBuffer(pStr);
  	vBuf.setCharAt(0, Character.toUpperCase(vBuf.charAt(0)));
  	return vBuf.toString();
  }

  /**
   * Compares character by character over the shorter length, treating two characters as equal when
   * their upper or lower cases match. The first mismatch returns the difference of the uppercased
   * characters, e.g. "abc" against "ABD" gives 'C' - 'D' = -1. An equal prefix returns the length
   * difference. Null arguments throw NullPointerException.
   */
  public static int CompareIgnoreCase(String s1, String s2) {
  	final int len1 = s1.length();
  	final int len2 = s2.length();
  	int n = Math.min(len1, len2);
  	int i = 0;
  	int j = 0;
  	while (n-- != 0) {
  		char c1 = s1.charAt(i++);
  		char c2 = s2.charAt(j++);

  		if (c1 != c2) {
  			c1 = Character.toUpperCase(c1);
  			c2 = Character.toUpperCase(c2);
  			if (c1 != c2) {
  				if (Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
  					return c1 - c2;
  				}
  			}
  		}
  	}
  	return len1 - len2;
  }

  public static String ReplaceSubString(String sourceStr, String oldSubString, String newSubString) {
    // An empty search string would match at every index without moving forward, so the source is
    // returned unchanged.
    if(oldSubString.length() < 1) return sourceStr;
    int indexFrom = 0;
    int indexTo = 0;
    StringBuffer buffer = new StringBuffer();
    // Matches are replaced left to right without overlap: "aaa" with "aa" replaced by "b" gives
    // "ba".
    while ((indexTo = sourceStr.indexOf(oldSubString, indexFrom)) != -1) {
      buffer.append(sourceStr.substring(indexFrom, indexTo));
      buffer.append(newSubString);
      indexFrom = indexTo + oldSubString.length();
    }
    int sourceStrlength = sourceStr.length();
    if(indexFrom < sourceStrlength) {
      buffer.append(sourceStr.substring(indexFrom, sourceStrlength));
    }
    return new String(buffer);
  }

  public static String ReplaceSuffix(String pStr, String pOldSuffix, String pNewSuffix) {
  	// Cuts at the first occurrence, not the last, and drops everything after it: "a.txt.bak" with
  	// ".txt" to ".log" gives "a.log". Without a match the new suffix is just appended.
  	int vPos = pStr.indexOf(pOldSuffix);
  	if (vPos < 0) {
  		return new StringBuffer().append(pStr).append(pNewSuffix).toString();
  	} else {
  		return new StringBuffer().append(pStr.substring(0, vPos)).append(pNewSuffix).toString();
  	}
  }

	/**
	 * MIME encoding splits the output into lines of 76 characters joined by '\n', and EncodeBase64
	 * adds one more newline at the end; the MIME decoder skips characters outside the Base64
	 * alphabet, such as those line breaks.
	 */
	private static Base64.Encoder sBase64Encoder = Base64.getMimeEncoder(76, new byte[] {'\n'});
	private static Base64.Decoder sBase64Decoder = Base64.getMimeDecoder();

	public static String EncodeBase64(byte[] pBytes) {
    synchronized (sBase64Encoder) {
      return sBase64Encoder.encodeToString(pBytes) + "\n";
    }
  }

	public static byte[] DecodeBase64(String pStr) throws IOException {
    synchronized (sBase64Decoder) {
      try {
        return sBase64Decoder.decode(pStr);
      } catch (IllegalArgumentException e) {
        // Malformed input surfaces as an IOException that carries the decoder's message.
        throw new IOException(e.getMessage());
      }
    }
  }
  
  /**
   * Formats a duration in milliseconds as days, hours, minutes and seconds.
   * 
   * @param pAccuracy number of units shown, counted from the first non-zero one,
   *                  e.g. 1: [2d], 2: [2d 4h], 3: [2d 4h 10']
   */
  public static String toElapsedTimeString(int pAccuracy, long pWhen) {
    // Once any unit has been printed, each later unit uses up one step of pAccuracy even when it
    // is zero and not printed: 2d 0h 10' with accuracy 2 spends the last step on the hours and
    // returns "2d ". Leading zero units cost nothing. Leftover milliseconds are dropped, a
    // duration under one second prints "0\" " when pAccuracy is at least one, and output ends with
    // a space.
    StringBuffer vDuration = new StringBuffer();
    long vMillis = pWhen;
    boolean vHaveSth = false;
    long vDays = vMillis / (24 * 60 * 60 * 1000);
    vMillis = vMillis % (24 * 60 * 60 * 1000);
    if (vDays > 0) {
      vDuration.append(vDays);
      vDuration.append("d ");
      vHaveSth = true;
    }
    if (vHaveSth) pAccuracy--;
    if (pAccuracy <= 0) {
      return vDuration.toString();
    }
    long vHours = vMillis / (60 * 60 * 1000);
    vMillis = vMillis % (60 * 60 * 1000);
    if (vHours > 0) {
      vDuration.append(vHours);
      vDuration.append("h ");
      vHaveSth = true;
    }
    if (vHaveSth) pAccuracy--;
    if (pAccuracy <= 0) {
      return vDuration.toString();
    }
    long vMins = vMillis / (60 * 1000);
    vMillis = vMillis % (60 * 1000);
    if (vMins > 0) {
      vDuration.append(vMins);
      vDuration.append("' ");
      vHaveSth = true;
    }
    if (vHaveSth) pAccuracy--;
    if (pAccuracy <= 0) {
      return vDuration.toString();
    }
    long vSeconds = vMillis / 1000;
    vMillis = vMillis % 1000;
    if (vSeconds > 0) {
      vDuration.append(vSeconds);
      vDuration.append("\" ");
      vHaveSth = true;
    }
    if (!vHaveSth) {
      vDuration.append("0\" ");
    }
    return vDuration.toString();
  }

  
  public static List StringToList(String pStr, String pSep) {
    List vResult = new ArrayList();
    try {
      // Each character of pSep is a delimiter and empty tokens are skipped, so "a,,b" with ","
      // gives [a, b]; an empty string gives an empty list.
      StringTokenizer vTok = new StringTokenizer(pStr, pSep);
      while (vTok.hasMoreTokens()) {
        vResult.add(vTok.nextToken());
      }       
      return vResult;
    } catch (NoSuchElementException e_nse) {
      return null;
    }
  }
  
  public static String RightAlign(String pText, int pSize) {
    if (pText == null) return pText;
    // Spaces are added on the left up to pSize; text that is already that long or longer comes
    // back as is, not cut.
    if (pSize > pText.length()) {
      String vPadded = Pad("", pSize - pText.length());
      return new StringBuffer().append(vPadded).append(pText).toString(); 
    } else {
      return pText;
    }
  }
  
  /**
   * Pads the string with the given char, up to the given fixed length.
   * Appends a separator at the end
   */
  public static String Pad(String pStr, int pLen, char pPadChar, String pSeparator) {
    // cut of longer strings
    int vLen = pStr.length();
    // At exactly the target length only the separator is added.
    if (vLen == pLen) {
      return new StringBuffer().append(pStr).append(pSeparator).toString();
    }
    if (vLen < pLen) {
      // For example, Pad("ab", 4, '.', "|") gives "ab..|".
      StringBuffer vBuf = new StringBuffer(pStr);
      for (int i = vLen; i < pLen; i++) {
        vBuf.append(pPadChar);
      }
      vBuf.append(pSeparator);
      return vBuf.toString();
    } else {
      // longer string - truncate
      return new StringBuffer().append(pStr.substring(0, pLen)).append(pSeparator).toString();
    }
  }
  
  public static String Pad(String pStr, int pLen, String pSeparator) {
    return Pad(pStr, pLen, ' ', pSeparator);
  }
  
  public static String Pad(String pStr, int pLen, char pPadChar) {
    return Pad(pStr, pLen, pPadChar, "");
  }
  
  public static String Pad(String pStr, int pLen) {
    return Pad(pStr, pLen, ' ', "");
  }

  public static void PaddedField(StringBuffer pBuffer, long pValue, int pDigits) {
    // Digits are counted on Long.toString, so a minus sign counts toward pDigits; 7 with pDigits 3
    // appends "007", and a value that is already long enough gets no zeros.
    int vDigits = Long.toString(pValue).length();
    while (vDigits++ < pDigits) {
      pBuffer.append('0');
    }
    pBuffer.append(pValue);
  }
  
  public static String FormatCapacity(long pCapacity) {
    return FormatCapacity(pCapacity, sCAPACITY_FORMAT_DECIMAL);
  }
  
  public static String FormatCapacity(long pCapacity, int pFormat) {
    return FormatCapacity(pCapacity, pFormat, 0);
  }

  /**
   * The value starts in GB. It is divided by the divisor cubed and then multiplied back one unit
   * at a time while it is below 1, so this step only moves down from GB. For example, 1500 bytes
   * in decimal gives 1.5e-6, then 1.5e-3 in MB, then 1.5 in KB, which rounds to "2 KB"; 2e12 bytes
   * stays "2,000 GB".
   */
  public static String FormatCapacity(long pCapacity, int pFormat, int pWidth) {
    double vDivisor = 1000.0;
    // Scaling works on the magnitude and the sign is prefixed to the text.
    double vCapacity = Math.abs(pCapacity);
    String vSign = "";
    int vSuffix = 3;
    long vCapacityToDisplay;
    boolean vDisplayable;
    // Zero returns here because multiplying it would never reach 1 and the loop below would not
    // end.
    if (pCapacity == 0) {
      return "0 GB";
    }
    if (pCapacity < 0) {
      vSign = "-";
    }
            
    if (pFormat == sCAPACITY_FORMAT_HEXADECIMAL) {
      vDivisor = 1024.0;
    }
    
    double vDivide = vDivisor * vDivisor * vDivisor;
    
    vCapacity /= vDivide;
    
    String vToDisplay;
    while(vCapacity < 1.0) {
      vCapacity *= vDivisor;
      
      vSuffix--;      
    }
    
    vCapacityToDisplay = Math.round(vCapacity);
    vToDisplay = new StringBuffer().append(vSign).append(sCapacityFormat.format(vCapacityToDisplay)).append(" ").append(sCapacitySuffix[vSuffix]).toString();
    
    // Given a width, the unit climbs one step at a time while the text is too wide and a larger
    // unit exists: "2,000 GB" in width 6 becomes "2 TB". If even PB does not fit, the field is
    // filled with pWidth asterisks.
    if (pWidth > 0) {
      vDisplayable = (vToDisplay.length() <= pWidth);

      while ((vSuffix < (sCapacitySuffix.length - 1)) && (!vDisplayable)) {
        vCapacity /= vDivisor;

        vSuffix++;
        vCapacityToDisplay = Math.round(vCapacity);
        vToDisplay = new StringBuffer().append(vSign).append(sCapacityFormat.format(vCapacityToDisplay)).append(" ").append(sCapacitySuffix[vSuffix]).toString();
        vDisplayable = (vToDisplay.length() <= pWidth);
      }
      
      if (!vDisplayable) {
        vToDisplay = "";
        for (int i = 0; i < pWidth; i++) {
          vToDisplay = new StringBuffer().append(vToDisplay).append("*").toString();
        }
      } 
    }
    
    return vToDisplay;
  }

  public static String FormatObjectCount(long pObjectCount) {
    return FormatObjectCount(pObjectCount, 0);
  }
  
  public static String FormatObjectCount(long pObjectCount, int pWidth) {
    // Counts of zero or below return "0 M" before scaling.
    if(pObjectCount <= 0) {
      return "0 M";
    }
    int suffix = 2;
    
    
    double oc = pObjectCount;

    // Starts in millions and steps down by 1000 while the value is under 0.5, so half a unit
    // rounds up: 600 becomes 0.6 K and prints "1 K", while 400 goes on down and prints "400".
    oc /= 1000000.0f;

    while(oc < 0.5)
    {
      oc *= 1000.0f;
      
      suffix--;      
    }
    String displayString = new StringBuffer().append(sCapacityFormat.format(Math.round(oc))).append(sObjectCountSuffix[suffix]).toString();
    
    // Width handling follows FormatCapacity: climb toward " M" while the text is too wide, then
    // fall back to asterisks.
    if(pWidth > 0) {
      while (suffix < sObjectCountSuffix.length - 1 && displayString.length() > pWidth) {
        oc /= 1000;

        suffix++;
        
        displayString = new StringBuffer().append(sCapacityFormat.format(Math.round(oc))).append(sObjectCountSuffix[suffix]).toString();
      }
      
      if (displayString.length() > pWidth) {
        displayString = "";
        for (int i = 0; i < pWidth; i++) {
          displayString = new StringBuffer().append(displayString).append("*").toString();
        }
      } 
    }
    
    return displayString;
  }
  
}
