package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of statistic instruments that fetches all their values in one round and hands each
 * instrument its own result. Instruments are kept in a TreeMap, so iteration runs in sorted
 * statistic-name order; Issue and Update both rely on that shared order to pair results with
 * instruments by position.
 */
public class DiagnosticsStatisticSet extends BasicDiagnosticsInstrument {

/** The instruments of this set, keyed by the name of their statistic.
 */
protected final Map<String, DiagnosticsStatisticInstrument> mInstruments = new TreeMap<String, DiagnosticsStatisticInstrument>();

/** The UI element. */
protected Component mLayoutComponent = null;

/** The main panel. */
private JPanel mPanel = null;

/** The direction the internal layout will build on. */
private int mDirection = BoxLayout.X_AXIS;

/** Create an DiagnosticsStatisticSet with an X_AXIS layout */
public DiagnosticsStatisticSet(DiagnosticsConsole pConsole, int pId, String pName){

  this(pConsole, pId, pName, BoxLayout.X_AXIS);
}

/** Create an DiagnosticsStatisticSet and lay out the instruments with a specified axis.
 *  @param pConsole The parrent console.
 *  @param pId The id of this object.
 *  @param pName The name of this object.
 *  @param pDirection One of the layout axis specifications for BoxLayout.
 */
public DiagnosticsStatisticSet(DiagnosticsConsole pConsole, int pId, String pName, int pDirection){

  super(pConsole, pId, pName);

  mDirection = pDirection;
}

/** What to do when the UI is asked for.
 */
public void InitUi (){

  if (mPanel == null){
        
    mPanel = new JPanel();
    mPanel.setBackground(Color.white);
    mPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    BoxLayout vLayout = new BoxLayout(mPanel, mDirection);
    if (vLayout != null){
  
      mPanel.setLayout(vLayout);
    }
    mLayoutComponent = mPanel;
  }
}

/** Add horizontal glue to the panel.
 */
public void addHorizontalGlue(){
 
  if (mPanel != null){
  
    mPanel.add(Box.createHorizontalGlue());
  }
}

/** Add a statistic of this this set.
 */
public void addStatistic(DiagnosticsStatisticInstrument pInstrument){

  if (pInstrument != null){
  
    // A second instrument with the same statistic name replaces the first in the map, but its
    // component is still added to the panel, so the replaced one stays on screen without updates.
    mInstruments.put(pInstrument.getStatistic(), pInstrument);
    // Instruments added before InitUi are kept in the map but never placed on the panel.
    if (mPanel != null){
    
      mPanel.add(pInstrument.getComponent());
      mPanel.add(Box.createHorizontalStrut(5));
    }
  }
}

/** Get the UI.
 *  @return the panel.
 */
public Component getComponent(){

  if ( mLayoutComponent == null){
  
    InitUi();
  }
  return mLayoutComponent;
}

/** This will update all displayed statistate.
 *  @param pData An ArrayList of ManageabilityCommandResults.
 */
public void Update (Object pData){

  ViewerUtils.Debug("DiagnosticsStatisticSet: Update() " + mName);

  // verify we did get the right data
  if (pData == null){
  
    return;
  }

  if (!(pData instanceof ArrayList)){
  
    ViewerUtils.Debug("DiagnosticsStatisticSet: Update() only an ArrayList can be passed");
    return;
  }

  // unpack the ArrayList
  ArrayList vResults = (ArrayList) pData;
  if (vResults == null){
  
    return;
  }

  int vCount = vResults.size();
  // Results are matched to instruments by position only, so a count mismatch drops the whole
  // update rather than risk showing a value under the wrong name.
  if ( mInstruments.size() != vCount){
  
    ViewerUtils.Debug("DiagnosticsStatisticSet: Update() different #statistics");
    return;
  }

  int vIndex = 0;
  String vName;
  DiagnosticsStatisticInstrument vInstrument;
  ManageabilityCommandResult vCommandResult;

  // loop over all instruments
  Set vKeys = mInstruments.keySet();
  if (vKeys == null){
    return;
  }
  Iterator vLoop = vKeys.iterator();
  if (vLoop == null){
    return;
  }

  while ( vLoop.hasNext()){
  
    vName = (String) vLoop.next();
    if (vName != null ){
    
      vInstrument = mInstruments.get(vName);
      if (vInstrument != null){
      
        // Update the instrument
        vCommandResult = (ManageabilityCommandResult) vResults.get(vIndex);
        if (vCommandResult != null){

          vInstrument.Update(vCommandResult);
        }
      }            
    }
    // The index advances even when an instrument or name is skipped, keeping later instruments
    // aligned with their results.
    vIndex++;
  } 
}

/** If this instrument has it's own scope, use that scope for all values.
 *  @param pClient The active client.
 *  @return an ArrayList of ManageabilityCommandResults.
 */
public Object Issue(ManageabilityClient pClient){

  ViewerUtils.Debug("DiagnosticsStatisticSet: Issue() " + mName);

  ArrayList vReturn = new ArrayList();

  if ((pClient != null) && (mInstruments != null)){
  
    int vCount = mInstruments.size();
    ManageabilityCommandResult vResult [] = new ManageabilityCommandResult[vCount];

    // A single statistic is issued directly; two or more are batched into one combined command so
    // all values share one request and one time stamp.
    boolean vCombo = vCount > 1;
    if (vCombo ){
    
      pClient.InitCombo();
    }

    // loop over all instruments
    int vIndex = 0;
    String vName;

    Set vKeys = mInstruments.keySet();
    if (vKeys != null){

      Iterator vLoop = vKeys.iterator();
      if (vLoop != null){

        while ( vLoop.hasNext()){

          vName = (String) vLoop.next();
          if (vName == null ){

            continue;
          }

          // Now get the correct value
          try {

            // Inside a combo this call only queues the command, so the result slot is overwritten
            // below once the combined reply arrives. A failed call leaves its slot null and shifts
            // later results down one place.
            vResult[vIndex++] = pClient.IssueShowStatisticsCommand(mScope[0], mScope[1], vName);

          }catch (ManageabilityClientException ignore){
            ViewerUtils.Debug("DiagnosticsStatisticSet: Issue() " + ignore);
          }
        }
      }
    }

    if (vCombo){

      String vComboCommand[] = null;
      ManageabilityCommandResult vComboResult = null;
      vComboCommand = pClient.FinishCombo();
        if (vComboCommand != null){

        try {

          vComboResult = pClient.IssueCommand(vComboCommand[0], vComboCommand[1]);
        }catch (ManageabilityClientException ignore){
          ViewerUtils.Debug("DiagnosticsStatisticSet: Issue() " + ignore);
        }

        if ( vComboResult != null){

          // Every slot is replaced with an empty result carrying the combo time stamp, discarding
          // anything stored by the queued calls.
          for (int i = 0; i < vResult.length; i++){

            vResult[i] = new ManageabilityCommandResult();
            vResult[i].setTimeStamp(vComboResult.getTimeStamp());
          }
          XmlParams vReplyXml;
          ManageabilityCommandReply vAdd;
          ManageabilityCommandReply vReply;
          XmlTag vTags[];
          XmlTag vSubResults[];

          int vComboCount = vComboResult.getNumberOfReplies();
          // Each reply comes from one node; its subresults are in the same order as the queued
          // commands, so subresult j belongs to the instrument at index j.
          for ( int i = 0; i < vComboCount; i++){

            vReply = vComboResult.getReply(i);
            if (vReply == null){

              continue;
            }

            try {
              vReplyXml = new XmlParams();
              vReplyXml.fromString(vReply.getXML());
              if (vReplyXml != null){

                vTags = vReplyXml.getTags("poolnode");
                if (vTags != null){

                  XmlParams vNodeXml = new XmlParams(vTags[0]);
                  vSubResults = vNodeXml.getTags("subresult");
                  for ( int j = 0; j < vSubResults.length; j++){

                    // Each subresult is rewrapped as a standalone poolnode document named after
                    // the reply's system, so an instrument sees the same shape as a single-command
                    // reply.
                    String vSubResultXml = "<poolnode name=\"" + vReply.getSystemName() + "\" >";
                    XmlTag vSubResult = vSubResults[j];
                    if (vSubResult != null){

                      for ( XmlTag vLoop = vSubResult.getChild(); vLoop != null; vLoop = vLoop.getSibling()){

                        vSubResultXml = vSubResultXml + "\n\t" + vLoop;
                        vSubResultXml = vSubResultXml + "\n\t</" + vLoop.getName() + ">";
                      }
                    }
                    vSubResultXml = vSubResultXml + "\n</poolnode>"; 

                    vAdd = new ManageabilityCommandReply ( vReply.getSystemID(), vSubResultXml);
                    if (vAdd != null){
                      vResult[j].AddReply(vAdd);
                    }
                  }
                }
              }
            }catch (Exception ignore){
              ViewerUtils.Debug(ignore);
            }
          }
        }
      }
    }

    // Null slots are left out, so the returned list can be shorter than the instrument count, and
    // Update will then ignore it.
    for ( int i = 0; i < vResult.length; i++ ){

      if (vResult[i] != null){

        vReturn.add(vResult[i]);
      }
    }
  } 
  return vReturn;
}
}
