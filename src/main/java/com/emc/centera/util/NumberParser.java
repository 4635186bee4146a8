/*
 * Parses a signed integer from the slice of a CharSequence that starts at offset and spans length
 * characters, without building a substring. Digits are summed as a negative number against a limit
 * of MIN_VALUE or -MAX_VALUE, so both ends of the range fit, and overflow is caught before each
 * multiply and each subtract. parseShort and parseByte reuse parseInt and then check the range.
 * Errors carry the whole sequence, a code from 1 to 6 and the index just past the failing
 * character.
 */
package com.emc.centera.util;

public final class NumberParser
{  
   /**
    * Does not parse EBCDIC !!!
    */
   public static long parseLong(CharSequence s, int offset, int length, int radix)
   throws NumberFormatException {
      // A slice that runs past the end of the sequence fails in charAt with
      // IndexOutOfBoundsException instead of NumberFormatException.
      if (s == null) {
         throw new NumberFormatException("null");
      }
      if (radix < Character.MIN_RADIX) {
         throw new NumberFormatException("radix "+radix+
         " less than Character.MIN_RADIX");
      }
      if (radix > Character.MAX_RADIX) {
         throw new NumberFormatException("radix "+radix+
         " greater than Character.MAX_RADIX");
      }
      
      long result = 0;
      boolean negative = false;
      int i = offset;
      long limit;
      long multmin;
      int digit;
      int max = offset + length;
      
      // An empty slice is rejected by this check, whatever the offset.
      if (length > 0) {
         // Only '-' counts as a sign; a leading '+' fails as a digit with code 1.
         if (s.charAt(i) == '-') {
            negative = true;
            limit = Long.MIN_VALUE;
            i++;
         } 
         else {
            limit = -Long.MAX_VALUE;
         }
         // multmin is the smallest value that can still be multiplied by radix without passing
         // limit.
         multmin = limit /  radix;
         if (i < max) {
            // Character.digit also accepts other Unicode decimal digits, and letters in either
            // case when radix is above 10.
            digit = Character.digit(s.charAt(i++),radix);
            if (digit < 0) {
               throw new NumberFormatException(s+":1: "+i);
            } 
            else {
               result = -digit;
            }
         }
         while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit(s.charAt(i++),radix);
            if (digit < 0) {
               throw new NumberFormatException(s+":2: "+i);
            }
            // Code 3 means another multiply would pass the limit; code 4 below means subtracting
            // this digit would.
            if (result < multmin) {
               throw new NumberFormatException(s+":3: "+i);
            }
            result *= radix;
            if (result < limit + digit) {
               throw new NumberFormatException(s+":4: "+i);
            }
            result -= digit;
         }
      } 
      else {
         throw new NumberFormatException(s+":5: "+i);
      }
      if (negative) {
         // A lone "-" leaves i at offset + 1 with no digit read, which gives code 6.
         if (i > offset + 1) {
            return result;
         } 
         else {	/* Only got "-" */
            throw new NumberFormatException(s+":6: "+i);
         }
      } 
      else {
         return -result;
      }
   }
   
   /**
    * Same steps as parseLong, with int limits.
    */
   public static int parseInt(CharSequence s, int offset, int length, int radix)
   throws NumberFormatException {
      if (s == null) {
         throw new NumberFormatException("null");
      }
      if (radix < Character.MIN_RADIX) {
         throw new NumberFormatException("radix "+radix+
         " less than Character.MIN_RADIX");
      }
      if (radix > Character.MAX_RADIX) {
         throw new NumberFormatException("radix "+radix+
         " greater than Character.MAX_RADIX");
      }
      
      int result = 0;
      boolean negative = false;
      int i = offset;
      int limit;
      int multmin;
      int digit;
      int max = offset + length;
      
      if (length > 0) {
         if (s.charAt(i) == '-') {
            negative = true;
            limit = Integer.MIN_VALUE;
            i++;
         } 
         else {
            limit = -Integer.MAX_VALUE;
         }
         multmin = limit /  radix;
         if (i < max) {
            digit = Character.digit(s.charAt(i++),radix);
            if (digit < 0) {
               throw new NumberFormatException(s+":1: "+i);
            } 
            else {
               result = -digit;
            }
         }
         while (i < max) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            digit = Character.digit(s.charAt(i++),radix);
            if (digit < 0) {
               throw new NumberFormatException(s+":2: "+i);
            }
            if (result < multmin) {
               throw new NumberFormatException(s+":3: "+i);
            }
            result *= radix;
            // In radix 10, "2147483648" has limit -2147483647: after nine digits result is
            // -214748364, times 10 is -2147483640, which is below limit + 8 = -2147483639, so it
            // throws code 4. "-2147483648" has limit -2147483648, passes, and returns MIN_VALUE.
            if (result < limit + digit) {
               throw new NumberFormatException(s+":4: "+i);
            }
            result -= digit;
         }
      } 
      else {
         throw new NumberFormatException(s+":5: "+i);
      }
      if (negative) {
         if (i > offset + 1) {
            return result;
         } 
         else {	/* Only got "-" */
            throw new NumberFormatException(s+":6: "+i);
         }
      } 
      else {
         return -result;
      }
   }
   
   /**
    * The result is returned as an int after the short range check; the error message shows the
    * whole sequence, not only the slice.
    */
   public static int parseShort(CharSequence s, int offset, int length, int radix)
   throws NumberFormatException {
      int i = parseInt(s, offset, length, radix);
      if (i < Short.MIN_VALUE || i > Short.MAX_VALUE) {
         throw new NumberFormatException(
         "Value out of range. Value:\"" + s + "\" Radix:" + radix);
      }
      return (short)i;
   }
   
   public static int parseByte(CharSequence s, int offset, int length, int radix)
   throws NumberFormatException {
      // Same check for byte: "-128" is accepted and "128" throws.
      int i = parseInt(s, offset, length, radix);
      if (i < Byte.MIN_VALUE || i > Byte.MAX_VALUE) {
         throw new NumberFormatException(
         "Value out of range. Value:\"" + s + "\" Radix:" + radix);
      }
      return (byte)i;
   }


}
