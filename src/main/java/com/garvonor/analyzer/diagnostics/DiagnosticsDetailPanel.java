/*
 * Tabbed view of the instruments of one DiagnosticsDetails, refreshed as the user moves between
 * cubes and nodes. ShowDetails rebuilds the tabs only when the details id changes. It then picks a
 * tab by the requested instrument id, by the previously selected title, or by falling back to the
 * first tab, and asks the console's interface to query that instrument. Tab changes made by the
 * user arrive in stateChanged, which runs the same query for the new tab. Two maps are in play:
 * mInstruments is keyed by tab position, while the details map is keyed by instrument id.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.instruments.BasicDiagnosticsInstrument;
import com.garvonor.analyzer.diagnostics.instruments.DiagnosticsInstrument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiagnosticsDetailPanel extends JPanel implements ChangeListener {
  
  private static final int MINIMUM_HEIGHT = 200;
  
  //******************************************************************************************************************
  // Attributes
  //******************************************************************************************************************
  // User Interface components
  private JTabbedPane mTabs                                    =    null;
  /**
   * Maps tab index to instrument; it is filled in the same order the tabs are added, so the index
   * that JTabbedPane reports finds the right instrument.
   */
  private Map mInstruments                                     =    new HashMap();
  
  private DiagnosticsConsole mConsole                          =    null;
  private DiagnosticsDetails mDetails                          =    null;
  
  /**
   * Id of the instrument last queried; -1 until one has been shown.
   */
  private int mInstrument                                      =    -1;
    
  public DiagnosticsDetailPanel(DiagnosticsConsole pConsole) {
    mConsole = pConsole;
    InitUi();
  }
  
  //******************************************************************************************************************
  // InitUi
  //******************************************************************************************************************  
  private void InitUi() {
    setLayout(new BorderLayout());
    
    mTabs = new JTabbedPane();
    if(mTabs!=null) {
      mTabs.addChangeListener(this);
      mTabs.setBackground(Color.white);
      add(mTabs, BorderLayout.CENTER);
    }
  }
  
  /**
   * Both size methods keep the height at 200 or more: a layout asking for 150 gets 200, while one
   * asking for 300 keeps 300.
   */
  public Dimension getMinimumSize() {
    Dimension minSize = super.getMinimumSize();
    minSize.height = Math.max(minSize.height, MINIMUM_HEIGHT);
    
    return minSize;
  }
  
  public Dimension getPreferredSize() {
    Dimension prefSize = super.getPreferredSize();
    prefSize.height = Math.max(prefSize.height, MINIMUM_HEIGHT);
    
    return prefSize;
  }
  
  /**
   * Returns 0 while no details have been shown.
   */
  public int getId() {
    if(mDetails!=null) {
      return mDetails.getId();
    }
    
    return 0;
  }
  
  public int getInstrument() {
    return mInstrument;
  }

  //******************************************************************************************************************
  // ShowDetails
  //******************************************************************************************************************
  public void ShowDetails(DiagnosticsDetails pDetails, DiagnosticsObject pData) {
    ShowDetails(pDetails, pData, -1);
  }
  
  public void ShowDetails(DiagnosticsDetails pDetails, DiagnosticsObject pData, int pSelected) {
    if(mTabs==null || pDetails==null) {
      return;
    }
    
    // Remember currently selected tab title when scrolling through Cubes and Nodes
    String previouslySelectedTabName = null;
    if (mTabs.getSelectedIndex() > -1) {
      previouslySelectedTabName = mTabs.getTitleAt(mTabs.getSelectedIndex());
    }
    
    // The tabs are kept when the new details have the same id as the current ones, so moving
    // between cubes reuses the tab components and only re-queries the data.
    boolean vCreate = true;
    if(mDetails!=null) {
      vCreate = (pDetails.getId()!=mDetails.getId());
    }
    
    if(vCreate) {
      ViewerUtils.Debug("DiagnosticsDetailPanel: ShowDetails() recreating the tabs");
      // stateChanged ignores any change event fired while no tab is selected.
      mTabs.removeAll();
      mInstruments.clear();
      
      int vIndex = 0;
      
      Map vTabs = pDetails.getInstruments();
      if(vTabs != null) {
        Set vKeys = vTabs.keySet();
        if(vKeys != null) {
          Iterator vLoop = vKeys.iterator();
          if(vLoop!=null) {
            while(vLoop.hasNext()) {
              Integer vId = (Integer) vLoop.next();
              if(vId!=null) {
                DiagnosticsInstrument vInstrument = (DiagnosticsInstrument) vTabs.get(vId);
                if(vInstrument != null) {
                  // Registered before addTab because adding the first tab selects it and notifies
                  // stateChanged, which looks the instrument up here; the index advances only for
                  // non-null instruments, matching the tabs actually added.
                  mInstruments.put(new Integer(vIndex++), vInstrument);
                  // Scrollable instruments are wrapped in a scroll pane; others are added as they
                  // are.
                  if(vInstrument.isScrollable()) {
                    JScrollPane vScroller = new JScrollPane(vInstrument.getComponent());
                    mTabs.addTab(vInstrument.getName(), vScroller);
                  }
                  else {
                    mTabs.addTab(vInstrument.getName(), vInstrument.getComponent());
                  }
                }
              }
            }
          }
        }
      }
      
      mDetails = pDetails;
    }
    
    if(mDetails != null) {
      // Select first instrument or previous one if possible
      DiagnosticsInstrument vSelectedInstrument = null;
      int vIndex = -1;
      
      // A requested id is searched for only when tabs exist and the id differs from the current
      // instrument; if it is already current, or is not found, vIndex stays -1 and nothing is
      // selected or queried.
      if (pSelected != -1) {
        if (mTabs.getTabRunCount() > 0) {
          if (mInstrument != pSelected) {
            // Different instrument requested
            Map vTabs = pDetails.getInstruments();
            if (vTabs != null) {
              Set vKeys = vTabs.keySet();
              if(vKeys != null) {
                Iterator vLoop = vKeys.iterator();
                if(vLoop!=null) {
                  // Counts only non-null instruments, so the count matches the tab position built
                  // above.
                  int vCount = 0;
        
                  while(vIndex<0 && vLoop.hasNext()) {
                    Integer vId = (Integer) vLoop.next();
                    if(vId!=null) {
                      DiagnosticsInstrument vInstrument = (DiagnosticsInstrument) vTabs.get(vId);
                      if(vInstrument != null) {
                        if (vInstrument.getId() == pSelected) {
                          vSelectedInstrument = vInstrument;
                          vIndex = vCount;
                        }
                        
                        vCount++;
                      }
                    }
                  }
                }
              }
            }    
          }
        }
      }
      else {
        // No instrument requested, try to keep the previously selected tab
        if (previouslySelectedTabName != null) {
          int vPossibleIndex = -1;
          // The loop does not stop on a match, so with duplicate titles the last one wins.
          for (int i = 0; i < mTabs.getTabCount(); i++) {
            if (previouslySelectedTabName.equalsIgnoreCase(mTabs.getTitleAt(i))) {
              vPossibleIndex = i;
            }
          }
                    
          Map vTabs = pDetails.getInstruments();
          if(vPossibleIndex >= 0 && vTabs!=null && vTabs.size()>0) {
            
            Set vKeys = vTabs.keySet();
            if(vKeys != null) {
              Iterator vLoop = vKeys.iterator();
              if(vLoop!=null) {
                
                // The title must also belong to one of the new details' instruments; otherwise the
                // previous tab is not kept.
                while(vIndex<0 && vLoop.hasNext()) {
                  Integer vId = (Integer) vLoop.next();
                  if(vId!=null) {
                    DiagnosticsInstrument vInstrument = (DiagnosticsInstrument) vTabs.get(vId);
                    if(vInstrument != null && previouslySelectedTabName.equalsIgnoreCase(vInstrument.getName())) {
                      vSelectedInstrument = vInstrument;
                      vIndex = vPossibleIndex;
                    }
                  }
                }
              }
            }
          }
        }
                
        // Falls back to the first instrument in insertion order, which sits at tab 0.
        if(vIndex < 0) {
          Map vTabs = pDetails.getInstruments();
          if(vTabs!=null && vTabs.size()>0) {
            
            Set vKeys = vTabs.keySet();
            if(vKeys != null) {
              Iterator vLoop = vKeys.iterator();
              if(vLoop!=null && vLoop.hasNext()) {
                
                Integer vId  = (Integer) vLoop.next();
                if(vId!=null) {
                  DiagnosticsInstrument vInstrument = (DiagnosticsInstrument) vTabs.get(vId);
                  if(vInstrument != null) {
                    vSelectedInstrument = vInstrument;
                    vIndex = 0;
                  }
                }
              }
            }
          }
        }
      }
      
      ViewerUtils.Debug(new StringBuffer().append("DiagnosticsDetailPanel: ShowDetails() tab: ").append(vIndex)
          .append(" [").append(vSelectedInstrument != null ? String.valueOf(vSelectedInstrument.getId()) : "none")
          .append("]").toString());
      if(vIndex>=0 && vSelectedInstrument!=null) {
        mInstrument = vSelectedInstrument.getId();
        
        // Changing the selected index can itself notify stateChanged for the new tab, which
        // queries that instrument as well.
        mTabs.setSelectedIndex(vIndex);
        
        // The interface's query result is handed to the console together with the instrument id.
        mConsole.HandleInstrumentData(mInstrument, mConsole.getInterface().Query(vSelectedInstrument));
      }
    }
  }

  //******************************************************************************************************************
  // stateChanged
  //******************************************************************************************************************
  public void stateChanged(ChangeEvent pEvent) {
    ViewerUtils.Debug("DiagnosticsDetailPanel: stateChanged()");
    
    // Runs for user tab clicks and for programmatic selection changes; it does nothing when no tab
    // is selected or the index is not in mInstruments.
    int vSelectedIndex = mTabs.getSelectedIndex();
    if(vSelectedIndex>=0) {
      Integer vKey = new Integer(vSelectedIndex);
      
      if(mInstruments.containsKey(vKey)) {
        // The cast requires every instrument shown here to be a BasicDiagnosticsInstrument.
        BasicDiagnosticsInstrument vInstrument = (BasicDiagnosticsInstrument) mInstruments.get(vKey);
        if(vInstrument!=null) {
          ViewerUtils.Debug(new StringBuffer().append("DiagnosticsDetailPanel: stateChanged() ").append(vInstrument.getId()).append(" ").append(vInstrument.getName()).toString());
          
          mInstrument = vInstrument.getId();
          
          mConsole.HandleInstrumentData(mInstrument, mConsole.getInterface().Query(vInstrument));
        }
      }
    }    
  }
  
  public DiagnosticsInstrument getSelectedInstrument() {
    if(mDetails==null || mDetails.getInstruments()==null) {
      return null;
    }
    
    // Looks up by instrument id in the details map, not by tab index, so it returns null when that
    // id is not a key there, such as before any selection.
    Integer instrumentKey = new Integer(mInstrument);
    
    return (DiagnosticsInstrument)mDetails.getInstruments().get(instrumentKey);
  }

}
