/*
 * Parses a "stats" XML element of replication statistics into display strings for the whole reply,
 * plus one ReplicationPoolStats for each child "pool" element. The constructor first formats its
 * own attributes with the same two getAttribute helpers that ReplicationPoolStats uses, then walks
 * the children in document order and hands each pool element to addPool, which appends it to
 * poolStats. Each summary getter then searches poolStats for a pool whose ID is "cluster" and
 * returns that pool's value. Only when there is no such pool does it return the figure parsed from
 * the stats element itself.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class ReplicationStats {

   /**
    * These are the fallback values, returned only while poolStats holds no pool with ID "cluster".
    */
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
    * These start as null, but the constructor always replaces them with non-null getAttribute
    * results.
    */
   private String outstandingDeletes = null;
   private String outstandingMetadata = null;
   private String outstandingTotal = null;
   /**
    * Holds ReplicationPoolStats objects in the order they were added. getPool scans it from the
    * front, so when pool IDs repeat, the earliest entry wins.
    */
   private Vector poolStats = new Vector();

   // number formatter to make the string values nicer
   private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

   /**
    * Throws ManageabilityClientException for a null tag or one not named "stats". An exception
    * thrown while building any pool also propagates out, so no half-built object is returned.
    */
   public ReplicationStats(XmlTag pXmlTag)
       throws com.garvonor.remote.api.ManageabilityClientException {
      String vTagName;

      if (pXmlTag == null) {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      vTagName = pXmlTag.getName();
      if (!vTagName.equalsIgnoreCase("stats")) {
         throw new ManageabilityClientException("Could not find stats tag in XML");
      }

      this.totalReplicated = getAttribute(pXmlTag, "total_replicated", null, 0);
      this.totalParkedClips = getAttribute(pXmlTag, "total_parked_clips", null, 0);
      this.outstandingClips = getAttribute(pXmlTag, "outstanding_clips", null, 0);
      this.outstandingBlobs = getAttribute(pXmlTag, "outstanding_blobs", null, 0);
      this.outstandingMBs = getAttribute(pXmlTag, "outstanding_mb", null, 0);
      // round MBs to a whole number
      try
      {
         // outstandingMBs is already formatted here: "7.6" became "8" and parses back unchanged,
         // while "2,048" contains a comma, fails parseDouble and is kept as it is.
         double MB = Double.parseDouble(this.outstandingMBs);
         this.outstandingMBs = ((int) Math.round(MB)) + "";
      }
      // In case it wasn't parseable, just use the default string...
      catch (NumberFormatException nfe)
      {
      }
      this.outstandingDeletes = getAttribute(pXmlTag, "outstanding_deletes", null, 0);
      this.outstandingMetadata = getAttribute(pXmlTag, "outstanding_metadata", null, 0);
      this.outstandingTotal = getAttribute(pXmlTag, "outstanding_total", null, 0);

      this.perfOutClipSec = getAttribute(pXmlTag, "perf_out_clips_sec", "C-Clip/s", 2);
      this.perfOutKBSec = getAttribute(pXmlTag, "perf_out_kb_sec", "Kb/s", 2);
      this.perfInClipSec = getAttribute(pXmlTag, "perf_in_clips_sec", "C-Clip/s", 2);
      this.progressETA = getAttribute(pXmlTag, "progress_eta");
      this.progressLag = getAttribute(pXmlTag, "progress_lag");

      // Only direct children are visited, through getChild and then getSibling. Children with
      // other names are skipped, and "pool" is matched ignoring case.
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
    * Returns silently for a null tag or a tag not named "pool", so it can be handed any child; the
    * ReplicationPoolStats constructor would throw for these. Pools added later from outside also
    * take part in getPool and in the "cluster" lookup.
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
      poolStats.add(new ReplicationPoolStats(pXmlTag));
   }

   /**
    * Works as in ReplicationPoolStats: "-1" or "-1.0" become "N/A", numbers get US grouping and
    * exactly decimals fraction digits, and units are appended only to results that are not "N/A".
    * For example, "0.456" with 2 decimals and "Kb/s" gives "0.46 Kb/s".
    */
   private String getAttribute(XmlTag pXmlTag, String name, String units, int decimals) {
      String s = pXmlTag.getString(name, "N/A");

      // convert MD unknowns to "N/A" strings
      if (s.equals("-1") || s.equals("-1.0")) {
         s = "N/A";
      }

      // now format number nicely
      if (!s.equals("N/A")) {
         // Both bounds are reset on every call because the formatter is shared across all
         // attributes.
         numberFormat.setMaximumFractionDigits(decimals);
         numberFormat.setMinimumFractionDigits(decimals);
         try {
            double d = Double.parseDouble(s);
            s = numberFormat.format(d);
         } // In case it wasn't parseable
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
    * Reads a value in hours: below 1.0 gives "<1 hour", otherwise the hours are turned into
    * milliseconds. For example, "3" gives 10,800,000 ms for ApiUtils.FormatElapsedTime. An
    * unparseable value is returned unchanged.
    */
   private String getAttribute(XmlTag pXmlTag, String name) {
      String s = pXmlTag.getString(name, "N/A");
      if (s.equals("N/A") || s.equals("-1") || s.equals("-1.0")) {
         return "N/A";
      } else {
         // have to parse string -> double -> long
         try {
            double d = Double.parseDouble(s);
            if (d < 1.0) {
               return "<1 hour";
            } else {
               // convert double hours to milliseconds
               long l = (long) (d * 3.6E06);
               return ApiUtils.FormatElapsedTime(3, 4, l);
            }
         } // In case it wasn't parseable
         catch (NumberFormatException nfe) {
            return s;
         }
      }
   }

   /**
    * Returns the first pool whose ID equals poolID exactly, with case counting, or null when there
    * is none. poolID must not be null, since equals is called on it.
    */
   public ReplicationPoolStats getPool(String poolID) {
      Iterator it = poolStats.iterator();
      ReplicationPoolStats nextPoolStat;
      while (it.hasNext()) {
         nextPoolStat = (ReplicationPoolStats) (it.next());
         if (poolID.equals(nextPoolStat.getPoolID())) {
            return nextPoolStat;
         }
      }
      return null;
   }

   /**
    * Returns the vector itself, not a copy, so changes made by the caller are seen by getPool and
    * by every getter.
    */
   public Vector getPoolStats() {
      return poolStats;
   }

   /**
    * Every summary getter repeats this scan of poolStats on each call. For example, with pools "1"
    * and "cluster", the "cluster" values are returned even when the stats element's own figures
    * differ.
    */
   public String getTotalReplicated() {
      // for cluster pool admin, get figures from "cluster" pool element in reply
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getTotalReplicated();
      }
      return this.totalReplicated;
   }


   public String getTotalParkedClips() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getTotalParkedClips();
      }
      return this.totalParkedClips;
   }


   public String getOutstandingClips() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingClips();
      }
      return this.outstandingClips;
   }


   public String getOutstandingBlobs() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingBlobs();
      }
      return this.outstandingBlobs;
   }


   public String getOutstandingMBs() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingMBs();
      }
      return this.outstandingMBs;
   }


   /**
    * A "cluster" pool formats these fields with the same steps as this class's helpers, so the
    * string has the same shape whichever source supplies it.
    */
   public String getOutstandingDeletes() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingDeletes();
      }
      return this.outstandingDeletes;
   }


   public String getOutstandingMetadata() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingMetadata();
      }
      return this.outstandingMetadata;
   }


   public String getOutstandingTotal() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getOutstandingTotal();
      }
      return this.outstandingTotal;
   }


   public String getPerfOutClipSec() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getPerfOutClipSec();
      }
      return this.perfOutClipSec;
   }


   public String getPerfOutKBSec() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getPerfOutKBSec();
      }
      return this.perfOutKBSec;
   }


   public String getPerfInClipSec() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getPerfInClipSec();
      }
      return this.perfInClipSec;
   }

   public String getProgressETA() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getProgressETA();
      }
      return this.progressETA;
   }


   public String getProgressLag() {
      ReplicationPoolStats myPool;
      myPool = getPool("cluster");
      if (myPool != null) {
         return myPool.getProgressLag();
      }
      return this.progressLag;
   }

}
