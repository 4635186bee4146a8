/*
 * Table model that lists cubes in two columns, a name and a switch status, and keeps an id-to-row
 * index so a cube can be updated or fetched by id. Null or non-cube records are silently ignored
 * on add and update.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ui.HorizontalIconRenderer;
import com.garvonor.analyzer.ui.TableColumn;

import java.util.Map;
import java.util.TreeMap;

public class DiagnosticsCubeListModel extends BasicTableModel{
  
  //******************************************************************************************************************
  // Attributes
  //******************************************************************************************************************
  private Map mIndex                             =   new TreeMap();
  
  public DiagnosticsCubeListModel() {
    super();
    
    AddColumn(new TableColumn("Name", 12, false, new BasicFieldAccessor() {
      public Object getValue(Object pObj) {
        // Shown as the word "cube" followed by the id.
        return new StringBuffer().append("cube ").append(((DiagnosticsCube)pObj).getId()).toString();
      }
    }));
    
    AddColumn(new TableColumn("Switch Status", new HorizontalIconRenderer(), 38, false, new BasicFieldAccessor() {
      public Object getValue(Object pObj) {
        // The two image paths are drawn side by side by HorizontalIconRenderer.
        return ((DiagnosticsCube)pObj).getSwitchStatusResources();
      }
    }));
  }
  
  /**
   * Stores the row index given here against the cube id; adding a second cube with the same id
   * points the index at the newer row.
   */
  public void AddRecord(int pIndex, Object pObject) {
    
    if(pObject!=null && pObject instanceof DiagnosticsCube) {
      DiagnosticsCube vCube = (DiagnosticsCube) pObject;
      super.AddRecord(pIndex, vCube);
      mIndex.put(vCube.getId(), new Integer(pIndex));
    }
  }
  
  public void AddRecord(Object pObject) {
    // Appends by using the current row count as the index.
    AddRecord(getNumRows(), pObject);
  }
  
  /**
   * Cubes whose id was never added are ignored, so this method can never add rows.
   */
  public void UpdateRecord(Object pObject) {
    
    if(pObject!=null && pObject instanceof DiagnosticsCube) {
      DiagnosticsCube vCube = (DiagnosticsCube) pObject;
      String vId = vCube.getId();
      if(mIndex.containsKey(vId)) {
        Integer vIndex = (Integer)mIndex.get(vId);
        if(vIndex!=null) {
          int vIdx = vIndex.intValue();
          super.UpdateRecord(vIdx, vCube);
        }
      }
    }
  }  
  
  /**
   * Returns null when the id is unknown or the stored row holds something other than a cube.
   */
  public DiagnosticsCube getCube(String pId) {
    
    if(mIndex.containsKey(pId)) {
      Integer vIndex = (Integer)mIndex.get(pId);
      if(vIndex!=null) {
        int vIdx = vIndex.intValue();
        Object vCube = getRecord(vIdx);
        if(vCube!=null && vCube instanceof DiagnosticsCube) {
          return (DiagnosticsCube)vCube;
        }
      }
    }
    
    return null;
  }

}
