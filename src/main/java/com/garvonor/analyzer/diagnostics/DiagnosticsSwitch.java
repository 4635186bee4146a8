/*
 * Holds what is known about one network switch: its IP address, reachability, description and
 * serial. It renders this data as HTML through toXml and as a short label through toString.
 */
package com.garvonor.analyzer.diagnostics;

public class DiagnosticsSwitch
   {
   private String mSerial = null;
   private String mIp = null;
   private boolean mReachable = false;
   private String mDescription = null;


   public DiagnosticsSwitch( final String pIp, final boolean pReachable, final String pDescription, final String pSerial )
      {
      mReachable = pReachable;
      mSerial = pSerial;
      mIp = pIp;
      mDescription = pDescription;
      }


   public String getSerial()
      {
      return mSerial;
      }


   public String getIp()
      {
      return mIp;
      }


   public boolean isReachable()
      {
      return mReachable;
      }


   public String getDescription()
      {
      return mDescription;
      }


   public String toXml()
      {
      // Builds HTML with the IP in blue and one paragraph each for reachability, serial and
      // description; null fields print as "null".
      String vReturn = "<html>";
      vReturn += "<font color=blue size=+1>" + mIp + "</font>";
      vReturn += "<p>" + ( mReachable ? "Reachable" : "<font color=red>Not reachable</font>" );
      vReturn += "<p>" + mSerial;
      vReturn += "<p>" + mDescription;
      vReturn += "</html>";
      return vReturn;
      }


   public String toString()
      {
      // Gives "ip:description" when both are present, otherwise the IP alone, otherwise Object's
      // default text.
      if( mIp != null && mDescription != null )
         return mIp + ":" + mDescription;
      if( mIp != null )
         return mIp;
      return super.toString();
      }
   }
