package com.garvonor.analyzer.diagnostics;

/**
 * Basic information object interface. Wrapper for cluster, cube or node
 * information.
 */
public interface DiagnosticsObject
   {
   /**
    * Provide ID as identifier string that is unique for the cluster to which
    * the object belongs to.
    * @return Object ID string, unique.
    */
   public String getId();
   }
