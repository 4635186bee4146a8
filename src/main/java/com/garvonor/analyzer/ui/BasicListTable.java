/*
 * Declares the contract that both list-table kinds share, where getType tells them apart so
 * callers can cast to the concrete class. It adds column sizing, selection, row and column
 * mapping, data-source and text export methods to the popup and dump contracts it extends.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerTableModel;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;

public interface BasicListTable extends BasicPopupInterface, Dumpable {

    /**
     * Type codes returned by getType; BasicDesktopModule branches and casts on these values.
     */
    public static final int sOBNERO = 0;
    public static final int sSWING = 1;

    public static final String sSEPARATOR = ";";
    public static final String sNEWLINE = "\n";
    public static final String sTAB = "\t";

    public int getType();

    public AnalyzerDesktop getDesktop();

    public Component getComponent();

    public void setPopupMenu(final BasicPopupMenu pMenu);

    public BasicPopupMenu getPopupMenu();

    public void SetColumnHidden(final int pColumn, final boolean pHidden);

    public void SetColumnHidden(String pColumn, boolean pHidden);

    public String[] GetColumns();

    public String[] GetVisibleColumns();

    public void CopyToClipboard();

    public SwingResizeHandler getResizeHandler();

    public int getNumColumns();

    public int getNumRows();

    public void setSingleLineSelection();

    public void setMultiLineSelection();

    public int getSelectedRow();

    public int[] getSelectedRows();

    public Color getBackgroundColor();

    public Color getSelectionColor();

    public void SelectAll();

    public void DeselectAll();

    public void SelectRow(final int pRow);

    public void AddToSelection(final int pRow);

    public int getDataRow(final int pRow);

    public int getDataColumn(final int pColumn);

    /**
     * BasicDesktopModule passes null to detach the current model.
     */
    public void setDataSource(AnalyzerTableModel pModel);

    public void setDataSource(AnalyzerTableModel pModel, boolean pFlag);

    public AnalyzerTableModel GetDataSource();

    public void setColumnWidth(final int pColumn, final int pWidth);

    /**
     * BasicDesktopModule.Save passes a file that getFileToSave has already deleted if it existed.
     */
    public void SaveAsText(File pFile);

    public void Dump(PrintWriter pWriter);
}
