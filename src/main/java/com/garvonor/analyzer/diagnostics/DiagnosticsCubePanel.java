/*
 * Horizontal strip that lays out all cube buttons from the console and owns the detail tabs shown
 * when a cube is selected. The constructor builds a cube-type DiagnosticsDetails holding four
 * instruments. Draw later replaces the panel's children with the console's current cubes and
 * selects the first one. Through the console, that selection brings up those shared details.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsAvailabilityChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsCapacityChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsObjectCountChartInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsSwitchInstrument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

public class DiagnosticsCubePanel extends JPanel {
  
  //******************************************************************************************************************
  // Attributes
  //******************************************************************************************************************  
  private DiagnosticsConsole mConsole                              =    null;
  
  /**
   * Shared by every cube; DiagnosticsDetailPanel compares its id to decide whether the tabs must
   * be rebuilt.
   */
  private final DiagnosticsDetails mDetails                        =    new DiagnosticsDetails(DiagnosticsConstants.sDIAGNOSTICS_CUBE);
    
  public DiagnosticsCubePanel(DiagnosticsConsole pConsole) {
    
    mConsole = pConsole;
    InitUi();
    
    // Fixes the preferred height at 100 pixels and asks for no particular width.
    Dimension vPreffered = new Dimension(0, 100);
    setPreferredSize(vPreffered);
    
    setVisible(true);
  }
  
  //******************************************************************************************************************
  // InitUi
  //******************************************************************************************************************  
  private void InitUi() {
    setLayout(new FlowLayout(FlowLayout.LEFT));    
    setBackground(Color.white);

    CreateDetails();
  }
  
  //******************************************************************************************************************
  // CreateDetails
  //******************************************************************************************************************  
  private void CreateDetails() {
    // Instruments are added in tab order (capacity, availability, object count, then switches),
    // because DiagnosticsDetails keeps insertion order and the detail panel builds one tab per
    // instrument in that order.
    DiagnosticsChartInstrument capacity = new DiagnosticsCapacityChartInstrument(mConsole, DiagnosticsConstants.sDIAGNOSTICS_CUBE);
    mDetails.addInstrument(capacity);

    DiagnosticsAvailabilityChartInstrument availability = new DiagnosticsAvailabilityChartInstrument(mConsole, DiagnosticsConstants.sDIAGNOSTICS_CUBE);
    mDetails.addInstrument(availability);
    
    DiagnosticsChartInstrument objectCount = new DiagnosticsObjectCountChartInstrument(mConsole, DiagnosticsConstants.sDIAGNOSTICS_CUBE);
    mDetails.addInstrument(objectCount);
    
    //  Add Switch instrument
    DiagnosticsSwitchInstrument vSwitches = new DiagnosticsSwitchInstrument(mConsole);
    mDetails.addInstrument(vSwitches);
  }
  
  //******************************************************************************************************************
  // getDetails
  //****************************************************************************************************************** 
  public DiagnosticsDetails getDetails() {
    return mDetails;
  }
  
  //******************************************************************************************************************
  // Draw
  //******************************************************************************************************************    
  public void Draw() {
    // Does nothing until the console exists and has a cube map, so the panel keeps its previous
    // contents.
    if(mConsole==null || mConsole.getCubes()==null) {
      return;
    }
    
    Map vCubesMap = mConsole.getCubes();
    
    // Clears the old buttons first so repeated calls do not stack duplicates; adding a cube again
    // works because a Swing component moves to its new parent.
    removeAll();
    
    DiagnosticsCube vFirst = null;
    
    Iterator vIterate = vCubesMap.values().iterator();
    while(vIterate.hasNext()) {
      DiagnosticsCube vCube = (DiagnosticsCube)vIterate.next();
      if(vCube!=null) {
        // The first non-null cube in the map's iteration order is remembered for selection.
        if(vFirst == null) {
          vFirst = vCube;
        }
        
        add(vCube);
      }
    }
    
    if(vFirst != null && mConsole!=null) {
      // Selecting through the console lets it highlight the cube and show its details; nothing is
      // selected when the map holds no cubes.
      mConsole.SelectCube(vFirst, true);
    }
    
    // Needed so FlowLayout lays out the newly added buttons.
    revalidate();
  }
  
}
