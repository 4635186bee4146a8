/*
 * Ordered collection of instruments for one detail view, identified by an int id that the detail
 * panel compares to decide when the tabs must be rebuilt.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class DiagnosticsDetails {

  //******************************************************************************************************************
  // Attributes
  //******************************************************************************************************************   
  private int mId                       =    0;
  
  /**
   * LinkedMap keeps insertion order, which becomes the tab order; keys are instrument ids, so an
   * instrument with an existing id replaces the earlier one.
   */
  private final Map mInstruments        =    new LinkedMap();
  
  public DiagnosticsDetails(int pId) {
    mId = pId;
  }
  
  public int getId() {
    return mId;
  }

  public Map getInstruments() {
    return mInstruments;
  }  
  
  public void addInstrument(DiagnosticsInstrument pInstrument) {
    mInstruments.put(new Integer(pInstrument.getId()), pInstrument);
  }
}
