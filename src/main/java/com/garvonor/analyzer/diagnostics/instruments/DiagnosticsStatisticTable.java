package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.ui.TableColumn;
import com.garvonor.analyzer.ui.swing.SwingListTable;

import java.awt.Color;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A statistic set shown as a two-column table of name and value instead of a row of separate
 * instruments.
 */
public class DiagnosticsStatisticTable extends DiagnosticsStatisticSet {

/** The model of the table. */
private BasicTableModel mModel = null;

/** The scrollpane that is the UI and holds the table. */
protected JScrollPane mPane = null;

/** Create an DiagnosticsStatisticTable. All Children need to be instances
 *  of DiagnosticsStatisticValue. DiagnosticsStatisticSimpleBar will not be
 *  treated.
 *  @param pConsole The parrent console.
 *  @param pId The id of this object.
 *  @param pName The name of this object.
 */
public DiagnosticsStatisticTable(DiagnosticsConsole pConsole, int pId, String pName){

  super(pConsole, pId, pName);
}

/** What to do if the UI is asked for.
 */
public void InitUi (){

  if (mPane == null){

    // build up the table.
    SwingListTable vTable = new SwingListTable(null);
    
    if (vTable != null){

      vTable.setSingleLineSelection();
      vTable.setBackground(Color.white);
      vTable.getTableHeader().setBackground(Color.white);
      vTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      // The model is created here on demand; until InitUi runs, Update does nothing because the
      // model is still null.
      mModel = getModel();
      if (mModel != null){

        vTable.setDataSource(mModel);
      }

      // Create scrollpane
      mPane = new JScrollPane(vTable);
      if (mPane != null){

        mPane.setBackground(Color.white);
        mPane.getViewport().setBackground(Color.white);
      }
    }
    mLayoutComponent = mPane;
  }
}

/** Get the table model.
 *  @return the Model for the table.
 */
public BasicTableModel getModel(){

  if (mModel == null){

    mModel = new StatisticSetModel();
  }
 
  return mModel;
}

/** Add a statistic to this set. Only DiagnosticsStatisticValue instances are accepted.
 *  @param pInstrument The instrument to add.
 */
public void addStatistic(DiagnosticsStatisticInstrument pInstrument){

  // This will catch bad Statistics. (There is only one kind of them).
  if (pInstrument != null){

    // The table columns read values through DiagnosticsStatisticValue, so other instrument kinds
    // are logged and refused.
    if (pInstrument instanceof DiagnosticsStatisticValue){

      mInstruments.put(pInstrument.getStatistic(), pInstrument);
    }else{

      ViewerUtils.Log("DiagnosticsStatisticTable: addStatistic() only DiagnosticsStatisticValue are accepted");
    }
  }
}

/** This will update all displayed statistate.
 *  @param pData An ArrayList of ManageabilityCommandResults.
 */
public void Update(Object pData){

  ViewerUtils.Debug("DiagnosticsStatisticTable: Update() " + mName);

  // verify we did get the right data.
  if (mModel != null){

    // clear the model, then reset all rows.
    mModel.Clear();

    DiagnosticsStatisticValue vInstrument;
    String vName;

    Set vKeys = mInstruments.keySet();
    if (vKeys != null){

      Iterator vLoop = vKeys.iterator();
      if ( vLoop != null){

        while( vLoop.hasNext()){

          vName = (String) vLoop.next();
          if (vName != null){

            vInstrument = (DiagnosticsStatisticValue) mInstruments.get(vName);
            if (vInstrument != null){

              mModel.AddRecord(vInstrument);
            }
          }
        }
      }
    }
 
    super.Update(pData);
  }
}

/** The model for the statistics.
 */
private class StatisticSetModel extends BasicTableModel {

public StatisticSetModel(){

  super();

  // Create the columns
  AddColumn(new TableColumn("Name", 12, false, new BasicFieldAccessor (){

  public Object getValue(Object pObj){

    if (pObj instanceof DiagnosticsStatisticValue){

      DiagnosticsStatisticValue vObj = (DiagnosticsStatisticValue)pObj;
      if (vObj != null){

        return vObj.getName();
      }
    }
    return "";
  }
  }));

  AddColumn(new TableColumn("Value", 12, false, new BasicFieldAccessor (){

  public Object getValue(Object pObj){

    if (pObj instanceof DiagnosticsStatisticValue){

      DiagnosticsStatisticValue vObj = (DiagnosticsStatisticValue)pObj;
      if (vObj != null){

        return vObj.getValueString();
      }
    }
    return "";
  } 
  }));
}
}
}
