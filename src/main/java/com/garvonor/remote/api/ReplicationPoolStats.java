/*
 * Turns one "pool" XML element of replication statistics into display strings, all computed once
 * in the constructor and afterwards only read through getters. Numeric attributes go through the
 * four-argument getAttribute, which maps the "-1" unknown marker to "N/A", formats with US
 * grouping and a fixed number of decimals, and appends a unit. The two progress attributes go
 * through the two-argument overload, which reads a value in hours and renders an elapsed time.
 * ReplicationStats builds one instance per pool child and looks them up by poolID.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.text.NumberFormat;
import java.util.Locale;

public class ReplicationPoolStats {

   private String poolID = "N/A";
   private String totalReplicated = "N/A";
   private String totalParkedClips = "N/A";
   private String outstandingClips = "N/A";
   private String outstandingBlobs = "N/A";
   private String outstandingMBs = "N/A";
   private String perfOutClipSec = "N/A";
   private String perfOutKBSec = "N/A";
   private String perfInClipSec = "N/A";
   private String progressETA = "N/A";
   private String progressLag = "N/A";

   /**
    * These three start as null, but the constructor overwrites each with a getAttribute result,
    * which is never null, so a constructed object never returns the null.
    */
   private String outstandingDeletes = null;
   private String outstandingMetadata = null;
   private String outstandingTotal = null;

   // number formatter to make the string values nicer
   private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

   /**
    * Rejects a null tag, or one not named "pool" in any letter case, with
    * ManageabilityClientException, so every instance comes from a pool element.
    */
   public ReplicationPoolStats(XmlTag pXmlTag)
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

      // The ID is kept raw, with no "-1" mapping or number formatting, because
      // ReplicationStats.getPool compares it by exact string equality, for instance against
      // "cluster".
      this.poolID =
         pXmlTag.getString("pool_id", "N/A");

      this.totalReplicated = getAttribute(pXmlTag, "total_replicated", null, 0);
      this.totalParkedClips = getAttribute(pXmlTag, "total_parked_clips", null, 0);
      this.outstandingClips = getAttribute(pXmlTag, "outstanding_clips", null, 0);
      this.outstandingBlobs = getAttribute(pXmlTag, "outstanding_blobs", null, 0);
      this.outstandingMBs = getAttribute(pXmlTag, "outstanding_mb", null, 0);

      this.outstandingDeletes = getAttribute(pXmlTag, "outstanding_deletes", null, 0);
      this.outstandingMetadata = getAttribute(pXmlTag, "outstanding_metadata", null, 0);
      this.outstandingTotal = getAttribute(pXmlTag, "outstanding_total", null, 0);

      // round MBs to a whole number
      try {
         // This sees the already formatted string: "12.7" was turned into "13" with zero decimals
         // and parses back unchanged. "1,234" carries a grouping comma, so parseDouble fails and
         // the catch keeps the formatted text; "N/A" also ends in the catch.
         double MB = Double.parseDouble(this.outstandingMBs);
         this.outstandingMBs = ((int) Math.round(MB)) + "";
      }
      // In case it wasn't parseable
      catch (NumberFormatException nfe) {
      }

      // Two decimals plus a unit suffix: "1234.5" becomes "1,234.50 C-Clip/s", while an unknown
      // stays a bare "N/A".
      this.perfOutClipSec = getAttribute(pXmlTag, "perf_out_clips_sec", "C-Clip/s", 2);
      this.perfOutKBSec = getAttribute(pXmlTag, "perf_out_kb_sec", "Kb/s", 2);
      this.perfInClipSec = getAttribute(pXmlTag, "perf_in_clips_sec", "C-Clip/s", 2);
      this.progressETA = getAttribute(pXmlTag, "progress_eta");
      this.progressLag = getAttribute(pXmlTag, "progress_lag");
   }

   /**
    * Asks for the attribute with "N/A" as the fallback, turns "-1" or "-1.0" into "N/A", then
    * formats any number. For example, "98765" with zero decimals gives "98,765". Text that does
    * not parse, such as "abc", is returned as read, with the unit still appended.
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
         // Both bounds are set on every call because numberFormat is a shared field; otherwise the
         // digit count from the previous attribute would carry over.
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
    * Reads a value in hours. "N/A", "-1" or "-1.0" give "N/A", values below 1.0 (zero and other
    * negatives included) give "<1 hour", and text that does not parse is returned as is. For
    * example, "2.5" becomes 2.5 × 3,600,000 = 9,000,000 ms, which is passed to
    * ApiUtils.FormatElapsedTime.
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
            if (d < 1.0)
            {
               return "<1 hour";
            }
            else
            {
               // convert double hours to milliseconds
               long l = (long) (d * 3.6E06);
               return ApiUtils.FormatElapsedTime(3, 4, l);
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


   public String getTotalReplicated()
   {
      return this.totalReplicated;
   }


   public String getTotalParkedClips()
   {
      return this.totalParkedClips;
   }


   public String getOutstandingClips()
   {
      return this.outstandingClips;
   }


   public String getOutstandingBlobs()
   {
      return this.outstandingBlobs;
   }


   public String getOutstandingMBs()
   {
      return this.outstandingMBs;
   }

   public String getOutstandingDeletes()
   {
      return this.outstandingDeletes;
   }

   public String getOutstandingMetadata()
   {
      return this.outstandingMetadata;
   }

   public String getOutstandingTotal()
   {
      return this.outstandingTotal;
   }

   public String getPerfOutClipSec()
   {
      return this.perfOutClipSec;
   }


   public String getPerfOutKBSec()
   {
      return this.perfOutKBSec;
   }


   public String getPerfInClipSec()
   {
      return this.perfInClipSec;
   }

   public String getProgressETA()
   {
      return this.progressETA;
   }


   public String getProgressLag()
   {
      return this.progressLag;
   }

}
