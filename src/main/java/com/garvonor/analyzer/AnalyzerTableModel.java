/*
 * Extends the JClass table data interface with column lookup by position, name or visible
 * position, a hook to a Swing table model for change events, and unformatted cell access.
 */
package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.TableColumn;
import com.klg.jclass.table.TableDataModel;

import javax.swing.table.AbstractTableModel;

public interface AnalyzerTableModel extends TableDataModel
{
    public String[] getColumns();

    public TableColumn getTableColumn(int pIndex);
    public TableColumn getTableColumn(String pIndex);

    public TableColumn getVisibleTableColumn(int pIndex);

    public void setSwingConnection(AbstractTableModel pModel);

	public Object getRawTableDataItem(int pRow, int pColumn);
}
