/*
 * Parses a "stats" XML element of restore statistics into display strings and a checkpoint, plus
 * one RestorePoolStats for each child "pool" element. The constructor formats its own attributes
 * with the same helpers that RestorePoolStats uses, reads the checkpoint, then walks the children
 * and hands each pool element to addPool. Every getter, the checkpoint included, first looks for a
 * pool with ID "cluster" and returns its value. The stats element's own value is used only when no
 * such pool exists.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class RestoreStats {

   private String totalRestored = "N/A";
   private String totalParkedClips = "N/A";
   private String outstandingClips = "N/A";
   private String perfOutClipSec = "N/A";
   private String perfOutKBSec = "N/A";
   private String progressComplete = "N/A";
   private String progressETA = "N/A";
   /**
    * Stays at the default -1 passed to getLong when the attribute is missing.
    */
   private long checkPoint = -1;
   /**
    * Holds RestorePoolStats objects in the order they were added; getPool returns the earliest
    * match, so a later duplicate ID is never found.
    */
   private Vector poolStats = new Vector();
   // number formatter to make the string values nicer
   private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

   /**
    * Throws for a null or non-"stats" tag, for an unparseable checkpoint, and for any pool child
    * that fails to build.
    */
   public RestoreStats(XmlTag pXmlTag)
       throws com.garvonor.remote.api.ManageabilityClientException {
      String vTagName;

      if (pXmlTag == null) {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      vTagName = pXmlTag.getName();
      if (!vTagName.equalsIgnoreCase("stats")) {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      this.totalRestored = getAttribute(pXmlTag, "total_restored", null, 0);
      this.totalParkedClips = getAttribute(pXmlTag, "total_parked_clips", null, 0);
      this.outstandingClips = getAttribute(pXmlTag, "outstanding_clips", null, 0);
      this.perfOutClipSec = getAttribute(pXmlTag, "perf_out_clips_sec", "C-Clip/s", 2);
      this.perfOutKBSec = getAttribute(pXmlTag, "perf_out_kb_sec", "Kb/s", 2);
      this.progressComplete = getAttribute(pXmlTag, "progress_complete", null, 0);
      this.progressETA = getAttribute(pXmlTag, "progress_eta");

      try {
         // A parse failure is printed and rethrown wrapped, before any pool child is read.
         this.checkPoint = pXmlTag.getLong("checkpoint", -1);
      } catch (XmlException xe) {
         xe.printStackTrace();
         throw new com.garvonor.remote.api.ManageabilityClientException(xe,
                 "Could not parse stats tag in XML");
      }

      // Only direct children are visited, through getChild and getSibling; names other than "pool"
      // in any case are skipped.
      XmlTag nextPoolStat = pXmlTag.getChild();

      // just loop, adding each one in turn
      while (nextPoolStat != null) {
         if (nextPoolStat.getName().equalsIgnoreCase("pool")) {
            addPool(nextPoolStat);
         }

         nextPoolStat = nextPoolStat.getSibling();

      }

   }

   /**
    * Returns silently for null or non-"pool" tags, though the RestorePoolStats constructor would
    * throw for them. Pools added here after construction also affect the "cluster" lookup.
    */
   public void addPool(XmlTag pXmlTag) throws com.garvonor.remote.api.ManageabilityClientException {
      String vTagName;

      if (pXmlTag == null) {
         return;
      }

      vTagName = pXmlTag.getName();
      if (!vTagName.equalsIgnoreCase("pool")) {
         return;
      }
      poolStats.add(new RestorePoolStats(pXmlTag));
   }

   /**
    * "-1" or "-1.0" become "N/A", numbers are given US grouping and exactly decimals digits, and
    * the unit is appended only when the result is not "N/A". For example, "1500" with 2 decimals
    * and "Kb/s" gives "1,500.00 Kb/s".
    */
   private String getAttribute(XmlTag pXmlTag, String name, String units, int decimals) {
      String s = pXmlTag.getString(name, "N/A");

      // convert MD unknowns to "N/A" strings
      if (s.equals("-1") || s.equals("-1.0")) {
         s = "N/A";
      }

      // now format number nicely
      if (!s.equals("N/A")) {
         // Both bounds are set on every call because the formatter is shared and a previous call
         // may have left other values.
         numberFormat.setMaximumFractionDigits(decimals);
         numberFormat.setMinimumFractionDigits(decimals);
         try {
            double d = Double.parseDouble(s);
            s = numberFormat.format(d);
         } // In case it wasn't parseable, just use the default string...
         catch (NumberFormatException nfe) {
         }
      }

      // let/force units to be missing if (after all that mangling) we're down to "N/A"
      if (!s.equals("N/A") && (units != null)) {
         s = s + " " + units;
      }

      return s;
   }

   /**
    * Reads hours: below 24.0 gives "<1 day", otherwise the hours are turned into milliseconds. For
    * example, "48" gives 172,800,000 ms for ApiUtils.FormatElapsedTime. An unparseable value is
    * returned as is.
    */
   private String getAttribute(XmlTag pXmlTag, String name) {
      String s = pXmlTag.getString(name, "N/A");
      if (s.equals("N/A") || s.equals("-1") || s.equals("-1.0")) {
         return "N/A";
      } else {
         // have to parse string -> double -> long
         try {
            double d = Double.parseDouble(s);
            if (d < 24.0) {
               return "<1 day";
            } else {
               // convert double hours to milliseconds
               long l = (long) (d * 3.6E06);
               return ApiUtils.FormatElapsedTime(3, 3, l);
            }
         } // In case it wasn't parseable
         catch (NumberFormatException nfe) {
            return s;
         }
      }
   }

   /**
    * Linear scan with exact, case-sensitive matching; it returns null when nothing matches, and
    * poolID must not be null.
    */
   public RestorePoolStats getPool(String poolID) {
      Iterator it = poolStats.iterator();
      RestorePoolStats nextPoolStat;
      while (it.hasNext()) {
         nextPoolStat = (RestorePoolStats) (it.next());
         if (poolID.equals(nextPoolStat.getPoolID())) {
            return nextPoolStat;
         }
      }
      return null;
   }

   /**
    * Returns the live vector rather than a copy, so caller changes reach getPool and all the
    * getters.
    */
   public Vector getPoolStats() {
      return poolStats;
   }

   /**
    * Each getter repeats this lookup on every call. With a "cluster" pool present, the stats
    * element's own figures are never returned.
    */
   public String getTotalRestored() {
      // for cluster pool admin, get figures from "cluster" pool element in reply
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getTotalRestored();
      }
      return this.totalRestored;
   }


   public String getTotalParkedClips() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getTotalParkedClips();
      }
      return this.totalParkedClips;
   }


   public String getOutstandingClips() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingClips();
      }
      return this.outstandingClips;
   }


   public String getPerfOutClipSec() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getPerfOutClipSec();
      }
      return this.perfOutClipSec;
   }


   public String getPerfOutKBSec() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getPerfOutKBSec();
      }
      return this.perfOutKBSec;
   }


   public String getProgressETA() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getProgressETA();
      }
      return this.progressETA;
   }

   public String getProgressComplete() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getProgressComplete();
      }
      return this.progressComplete;
   }

   /**
    * A "cluster" pool's checkpoint is preferred here too; the result is -1 when the chosen source
    * had no checkpoint attribute.
    */
   public long getCheckPoint() {
      RestorePoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getCheckPoint();
      }
      return this.checkPoint;
   }

}
