/*
 * Contract between the diagnostics views and their data source: it holds a protocol, lists
 * instruments, accepts topology, node status and instrument data, and answers a query per
 * instrument.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;

import java.util.Map;

public interface DiagnosticsInterface {

  public abstract Map getInstruments();
  
  public void setProtocol(DiagnosticsProtocol pProtocol);
  
  public abstract void SendTopology(String pTopology);
  
  public abstract void SendNodeStatus(String pNodeStatus);
  
  public abstract void Send(int pInstrumentId, Object pData);
  
  public Object Query(DiagnosticsInstrument pInstrument);
}
