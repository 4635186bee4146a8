/*
 * Abstract base for diagnostics instruments that show their data as rows of a Swing table. The
 * constructor takes the model from the subclass's getModel, getComponent wraps a table around that
 * model once, and Update replaces the model's records with the strings from a list.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.ui.swing.SwingListTable;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A top unifier class for instruments that display their data
 * in a table format.
 */
public abstract class DiagnosticsTableInstrument extends BasicDiagnosticsInstrument
{
  // ================================================================================
  // MEMBERS
  // ================================================================================

  protected JScrollPane                    mPane = null;
  protected BasicTableModel                mModel = null;

  // ================================================================================
  // CONSTRUCTORS
  // ================================================================================
  public DiagnosticsTableInstrument(DiagnosticsConsole pConsole, int pId, String pName)
  {
    super(pConsole);
    mId = pId;
    mName = pName;
    mTip = pName;
    // This runs during base construction, before the subclass's own field initializers, and a null
    // model means the table gets no data and Update does nothing.
    mModel = getModel();
  }

  // ================================================================================
  // PUBLIC METHODS
  // ================================================================================
  
  public Component getComponent()
  {
    // The pane is built lazily on the first call, and later calls return the same pane, so the
    // table is created only once.
    if (mPane == null)
    {
      SwingListTable vTable = new SwingListTable(null);
      vTable.setSingleLineSelection();
      vTable.setBackground(Color.white);
      vTable.getTableHeader().setBackground(Color.white);

      // Columns keep their own widths instead of squeezing into the view, and the scroll pane
      // scrolls sideways when they overflow.
      vTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      
      if(mModel != null)
        vTable.setDataSource(mModel);
      
      mPane = new JScrollPane(vTable);
      mPane.setBackground(Color.white);
      mPane.getViewport().setBackground(Color.white);
    }
    
    return mPane;
  }
  
  public abstract BasicTableModel getModel();
  
  public void Update(Object pData)
  {
    ViewerUtils.Debug("DiagnosticsTableInstrument: Update() " + mName);
    if(mModel != null)
    {
      // The model is cleared first, so null or non-list data leaves the table empty.
      mModel.Clear();
      
      if( (pData != null) && (pData instanceof ArrayList) )
      {
        ArrayList vData = (ArrayList)pData;
        int vCount = vData.size();
        for(int i = 0; i < vCount; i++)
        {
          // Each element must be a String, and any other type throws ClassCastException here.
          String vString = (String) vData.get(i);
          if(vString != null) {
            mModel.AddRecord(vString);
          }
        }
      }
    }
  }
}
