/*
 * Turns one "pool" XML element of restore statistics into display strings plus a numeric
 * checkpoint, all computed in the constructor. Numeric attributes pass through the four-argument
 * getAttribute, which maps the unknown marker to "N/A", applies US formatting and adds an optional
 * unit. The ETA passes through the two-argument overload, which reads hours and reports anything
 * under a day as "<1 day". RestoreStats builds one instance per pool child and matches them by
 * poolID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.text.NumberFormat;
import java.util.Locale;

public class RestorePoolStats {

   private String poolID = "N/A";
   private String totalRestored = "N/A";
   private String totalParkedClips = "N/A";
   private String outstandingClips = "N/A";
   private String perfOutClipSec = "N/A";
   private String perfOutKBSec = "N/A";
   private String progressComplete = "N/A";
   private String progressETA = "N/A";
   /**
    * -1 is the default passed to getLong, so a missing checkpoint shows up as -1 rather than
    * "N/A".
    */
   private long checkPoint = -1;

   // number formatter to make the string values nicer
   private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

   /**
    * Throws ManageabilityClientException for a null tag, for one not named "pool", or when the
    * checkpoint cannot be parsed.
    */
   public RestorePoolStats(XmlTag pXmlTag)
      throws com.garvonor.remote.api.ManageabilityClientException
   {
      String vTagName;

      if (pXmlTag == null)
      {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      vTagName = pXmlTag.getName();
      if (!vTagName.equalsIgnoreCase("pool"))
      {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      // Kept raw so that RestoreStats.getPool can match it by exact string equality.
      this.poolID =
         pXmlTag.getString("pool_id", "N/A");

      this.totalRestored = getAttribute(pXmlTag, "total_restored", null, 0);
      this.totalParkedClips = getAttribute(pXmlTag, "total_parked_clips", null, 0);
      this.outstandingClips = getAttribute(pXmlTag, "outstanding_clips", null, 0);
      this.perfOutClipSec = getAttribute(pXmlTag, "perf_out_clips_sec", "C-Clip/s", 2);
      this.perfOutKBSec = getAttribute(pXmlTag, "perf_out_kb_sec", "Kb/s", 2);
      // Zero decimals and no unit, so "87.6" becomes "88".
      this.progressComplete = getAttribute(pXmlTag, "progress_complete", null, 0);
      this.progressETA = getAttribute(pXmlTag, "progress_eta");

      try
      {
         // The XmlException is printed and then rethrown wrapped, so a bad checkpoint stops the
         // construction of the whole pool.
         this.checkPoint = pXmlTag.getLong("checkpoint", -1);
      }
      catch (XmlException xe)
      {
         xe.printStackTrace();
         throw new com.garvonor.remote.api.ManageabilityClientException(xe,
                                                                        "Could not parse stats tag in XML");
      }
   }

   /**
    * Maps "-1" or "-1.0" to "N/A", then formats numbers with US grouping. For example, "12345"
    * with zero decimals gives "12,345"; text that does not parse is kept, with the unit still
    * appended.
    */
   private String getAttribute(XmlTag pXmlTag, String name, String units, int decimals)
   {
      String s = pXmlTag.getString(name, "N/A");

      // convert MD unknowns to "N/A" strings
      if (s.equals("-1") || s.equals("-1.0"))
         s = "N/A";

      // now format number nicely
      if (!s.equals("N/A"))
      {
         // Reset on every call because numberFormat is shared by all the attributes.
         numberFormat.setMaximumFractionDigits(decimals);
         numberFormat.setMinimumFractionDigits(decimals);
         try
         {
            double d = Double.parseDouble(s);
            s = numberFormat.format(d);
         }
         // In case it wasn't parseable, just use the default string...
         catch (NumberFormatException nfe)
         {
         }
      }

      // let/force units to be missing if (after all that mangling) we're down to "N/A"
      if (!s.equals("N/A") && (units != null))
         s = s + " " + units;

      return s;
   }

   /**
    * Reads hours with a threshold of one day: "10" gives "<1 day", while "36" gives 36 × 3,600,000
    * = 129,600,000 ms for ApiUtils.FormatElapsedTime. "N/A", "-1" and "-1.0" give "N/A", and text
    * that does not parse is returned unchanged.
    */
   private String getAttribute(XmlTag pXmlTag, String name)
   {
      String s = pXmlTag.getString(name, "N/A");
      if (s.equals("N/A") || s.equals("-1") || s.equals("-1.0"))
      {
         return "N/A";
      }
      else
      {
         // have to parse string -> double -> long
         try
         {
            double d = Double.parseDouble(s);
            if (d < 24.0)
            {
               return "<1 day";
            }
            else
            {
               // convert double hours to milliseconds
               long l = (long) (d * 3.6E06);
               return ApiUtils.FormatElapsedTime(3, 3, l);
            }
         }
         // In case it wasn't parseable
         catch (NumberFormatException nfe)
         {
            return s;
         }
      }
   }

   public String getPoolID()
   {
      return this.poolID;
   }


   public String getTotalRestored()
   {
      return this.totalRestored;
   }


   public String getTotalParkedClips()
   {
      return this.totalParkedClips;
   }


   public String getOutstandingClips()
   {
      return this.outstandingClips;
   }


   public String getPerfOutClipSec()
   {
      return this.perfOutClipSec;
   }


   public String getPerfOutKBSec()
   {
      return this.perfOutKBSec;
   }


   public String getProgressETA()
   {
      return this.progressETA;
   }

   public String getProgressComplete()
   {
      return this.progressComplete;
   }

   public long getCheckPoint()
   {
      return this.checkPoint;
   }

}
