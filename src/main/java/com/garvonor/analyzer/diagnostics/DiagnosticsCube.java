/*
 * Represents one cube as a button whose icon sums up the health of its nodes and switches. Callers
 * fill the node list model and the switch map, then call TriggerNodeStateChange. That call folds
 * every node status and each switch's reachability into one of three levels and swaps the icon
 * only when the level changes. The switch map also drives getSwitchStatusResources, which the cube
 * list table draws as two switch images. Selection changes only the background colour.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.ViewerUtils;

import java.awt.Color;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class DiagnosticsCube extends JButton implements DiagnosticsObject {
  
  /**
   * Each status is a single bit, so node statuses can be OR-ed together; getResource tests the
   * bits from most to least severe.
   */
  public static final int sCUBE_GRAY            =    2;
  public static final int sCUBE_ORANGE          =    4;
  public static final int sCUBE_RED             =    8;
  public static final int sCUBE_EXPLODED        =    16;

  //******************************************************************************************************************
  // Attributes
  //******************************************************************************************************************  
  private String mId                                          =    null;
  
  private final DiagnosticsNodeListModel mNodeListModel       =    new DiagnosticsNodeListModel();
  
  /**
   * Holds DiagnosticsSwitch values keyed by switch IP string; because it is a TreeMap, keys
   * iterate in ascending string order, which decides which switch counts as first and which as
   * second.
   */
  private final Map mSwitches                                 =    new TreeMap();

  private int mCubeStatus                                     =    sCUBE_GRAY;
  
  /**
   * Set while TriggerNodeStateChange runs, so a call that arrives during an update returns at once
   * instead of waiting on mSynchronize.
   */
  private boolean mUpdatingStatus                             =    false;
  
  private Object mSynchronize                                 =    new Object();
  
  private boolean mSelected                                   =    false;
  
  public DiagnosticsCube(String pId, AbstractAction pAction) {
    super(pAction);
    mId              =  pId;

    setOpaque(true);    
    setVerticalTextPosition(AbstractButton.BOTTOM);
    setHorizontalTextPosition(AbstractButton.CENTER);
    setFocusable(false);
    setBackground(Color.white);
    
    // Applies the initial gray icon here, because ChangeCubeStatus reloads the icon only when the
    // status actually changes.
    setState();
  }

  public String getId() {
    return mId;
  }
  
  /**
   * Returns exactly two image paths, one per switch in key order; a reachable or missing switch
   * gets the normal image, so a cube whose only switch is unreachable yields red, then normal.
   */
  public String[] getSwitchStatusResources() {
    String vRes1 = "images/switch_front_normal.gif";
    String vRes2 = vRes1;
    
    Object[] vSwitchIps = mSwitches.keySet().toArray();
    
    if( vSwitchIps.length>0 && vSwitchIps[0] instanceof String && hasSwitchFailure((String)vSwitchIps[0])) {
      vRes1 = "images/switch_front_red.gif";
    }
    
    if( vSwitchIps.length>1 && vSwitchIps[1] instanceof String && hasSwitchFailure((String)vSwitchIps[1])) {
      vRes2 = "images/switch_front_red.gif";
    }
        
    return new String[] {vRes1, vRes2};
  }
  
  public DiagnosticsNodeListModel getNodeList() {
    return mNodeListModel;
  }

  public DiagnosticsNode getNode(String pId) {
    return mNodeListModel.getNode(pId);
  }
  
  public Map getSwitches() {
    return mSwitches;
  }

  private void setState() {
    String vResource = getResource();
    if(vResource != null) {
      URL vUrl = ViewerUtils.getResource(vResource);
      if(vUrl!=null) {
        ImageIcon vImage = new ImageIcon(vUrl);
        if(vImage != null) {
          setIcon(vImage);
        }
      }
    }
  }
  
  /**
   * With several bits set the most severe wins, so 8|2 gives red; a status of 0 or any other bit
   * still falls back to gray, and TriggerNodeStateChange never sets the exploded bit itself.
   */
  private String getResource() {
    if((mCubeStatus & sCUBE_EXPLODED)!=0) {
      return "images/cube_status_exploded.jpg";
    }
    else if((mCubeStatus & sCUBE_RED)!=0) {
      return "images/cube_status_red.jpg";
    }
    else if((mCubeStatus & sCUBE_ORANGE)!=0) {
      return "images/cube_status_orange.jpg";
    }
    else if((mCubeStatus & sCUBE_GRAY)!=0) {
      return "images/cube_status_gray.jpg";
    }
    
    return "images/cube_status_gray.jpg";
  }
  
  private boolean hasSwitchFailure(String pSwitchIp) {
    DiagnosticsSwitch vSwitch = (DiagnosticsSwitch) mSwitches.get(pSwitchIp);
    if(vSwitch==null) {
      return false;
    }
    
    return (!vSwitch.isReachable());
  }
  
  /**
   * True when at least one switch is unreachable; the loop keeps going after a hit, and an empty
   * map gives false.
   */
  private boolean hasSwitchFailure() {
    if(mSwitches == null) {
      return false;
    }
    
    boolean vFailure = false;
    Iterator vLoop = mSwitches.keySet().iterator();
    while(vLoop.hasNext()) {
      String vSwitchIp = (String) vLoop.next();
      vFailure |= hasSwitchFailure(vSwitchIp);
    }
    
    return vFailure; 
  }  

  //******************************************************************************************************************
  // TriggerNodeStateChange
  //******************************************************************************************************************   
  public void TriggerNodeStateChange() {
    ViewerUtils.Debug("DiagnosticsCube: TriggerNodeStateChange()");
    if(!mUpdatingStatus) {
      synchronized(mSynchronize) {     
        mUpdatingStatus = true;
        // Starts from gray and ORs in each node status, so the gray bit is always present and only
        // the higher bits decide the outcome.
        int vStatus = sCUBE_GRAY;
        int vCount = mNodeListModel.getNumRows(); 
        for(int i=0; i<vCount; i++) {
          DiagnosticsNode vNode = (DiagnosticsNode)mNodeListModel.getRecord(i);
          if(vNode!=null) {
            int vNodeStatus = vNode.getNodeStatus();
            if((vStatus | vNodeStatus)!=vStatus) {
              vStatus |= vNodeStatus;
            }
          }
        }
        
        // 0x40 marks a detected device failure
        if(hasSwitchFailure()) {
          vStatus |= sCUBE_RED;
          vStatus |= 0x40;
        }
        
        // A red bit on its own, as from a node, shows orange; red is shown only when the 0x40 bit
        // is also set. Example: node statuses 2 and 8 give 10 and an orange cube, while the same
        // nodes plus an unreachable switch give 10|8|0x40 = 0x4A and a red cube.
        if((vStatus & sCUBE_RED) != 0) {
          if((vStatus & 0x40) != 0) {
            ChangeCubeStatus(sCUBE_RED);
          }
          else {
            ChangeCubeStatus(sCUBE_ORANGE);
          }
        }
        else if((vStatus & sCUBE_ORANGE) != 0) {
          ChangeCubeStatus(sCUBE_ORANGE);      
        }
        else {
          ChangeCubeStatus(sCUBE_GRAY);  
        }
        
        mUpdatingStatus = false;
      }
    }
  }
  
  /**
   * Skips reloading the image when the status is unchanged.
   */
  private void ChangeCubeStatus(int pState) {
    if(mCubeStatus != pState) {
      mCubeStatus = pState;
      setState();
    }
  }

  public int getCubeStatus() {
    return mCubeStatus;
  }
  
  /**
   * Only a real change of selection touches the background, using the look-and-feel table
   * selection colour when selected and white otherwise.
   */
  public void setSelected(boolean pSelected) {
    if(pSelected != mSelected) {
      mSelected = pSelected;
      if(pSelected) {
        setBackground(UIManager.getColor("Table.selectionBackground"));
      }
      else {
        setBackground(Color.white);
      }
    }
  }  
  
  /**
   * Uses the id so lists and debug output show the cube by name; a null id falls back to the
   * default JButton text.
   */
  public String toString() {
    if(mId!=null) {
      return mId;
    }
    
    return super.toString();
  }
}
