package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;

/**
 * Source of cluster data for the console. Initialize precedes queries, and Stop ends collection.
 */
public interface DiagnosticsProtocol
   {
   /**
    * Initialises the protocol object.
    */
   public void Initialize();


   /**
    * Stop collecting data, shut down.
    */
   public void Stop();


   /**
    * Get network topology.
    */
   public String getTopology();


   /**
    * Get list of switches and switch status.
    */
   public String getSwitches();


   /**
    * Query current data for the specified instrument.
    */
   public Object Query( DiagnosticsInstrument pInstrument );
   }
