/*
 * Spreads each packet from a PacketDataSource across configurable columns. Each column is a
 * TableColumn whose field accessor pulls one value out of the packet. Row count and packets come
 * from the wrapped source, and a listener registered in the constructor re-fires every table event
 * the source raises. Columns are only ever appended, and a column's list position is the column
 * number used by every lookup.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.FieldAccessor;
import com.garvonor.analyzer.ui.TableColumn;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.AbstractDataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SimplePacketDataSource
    extends AbstractDataSource
    implements AnalyzerTableModel
{
    //===========================================
    //  Instance variables
    //===========================================

    private final PacketDataSource mSource;

    /**
     * Relays the source's table events; it is registered once in the constructor and never removed
     * here.
     */
    private final SimplePacketSourceListener mSourceListener;

    private List mColumns;

    //===========================================
    //  Constructor(s)
    //===========================================

    public SimplePacketDataSource(PacketDataSource pSource)
    {

        mSource = pSource;
        mSourceListener = new SimplePacketSourceListener();
        mColumns = new ArrayList();
        mSource.addTableDataListener(mSourceListener);
    }

    //===========================================
    //  Public Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: AddColumn(TableColumn pColumn)
    //
    //*******************************************************************************

    public void AddColumn(TableColumn pColumn)
    {
        mColumns.add(pColumn);

        // The new column's number is its list position. Both its index and its column-list index
        // are set to that number, and listeners are then told the column count changed.
        int vIndex = mColumns.size() - 1;

        pColumn.setIndex(vIndex);
        pColumn.setColumnListIndex(vIndex);
        fireNumColumnsChanged();
    }

    public int getNumColumns()
    {
        return mColumns.size();
    }

    public TableColumn getTableColumn(int pIndex)
    {
        if (pIndex >= 0 && pIndex < mColumns.size()) {
            return (TableColumn)mColumns.get(pIndex);
        }
        return null;
    }

    public TableColumn getTableColumn(String name)
    {
        for (Iterator it = mColumns.iterator(); it.hasNext();)
        {
            TableColumn vColumn = (TableColumn)it.next();
            String columnName = vColumn.GetName();
            // Two null names match each other; otherwise the names must be equal. The first match
            // in list order is returned, so a duplicate name hides any later column with it.
            if (columnName == null && name == null || columnName != null && columnName.equals(name)) {
                return vColumn;
            }
        }
        return null;
    }

    /**
     * Counts only columns that are present and not hidden. For columns shown, hidden, shown,
     * visible index 1 returns the third column, and null means there are fewer visible columns
     * than asked for.
     */
    public TableColumn getVisibleTableColumn(int pIndex)
    {
        int vVisible = 0;
        int vIndex = 0;
        TableColumn vColumn;
        for (vIndex = 0; vIndex < mColumns.size(); vIndex++) {
            vColumn = (TableColumn)mColumns.get(vIndex);
            if (vColumn != null && !vColumn.IsHidden()) {
                if (pIndex == vVisible) {
                    return vColumn;
                }
                vVisible++;
            }
        }
        return null;
    }

    public String[] getColumns()
    {
        // Names come back in column order and may be null for unnamed columns.
        int length = mColumns.size();
        String[] names = new String[length];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TableColumn)mColumns.get(i)).GetName();
        }
        return names;
    }

    public void setSwingConnection(AbstractTableModel pModel)
    {
    }

    //*******************************************************************************
    //
    // METHOD: getTableRowLabel(int pRow)
    //
    //*******************************************************************************

    public Object getTableRowLabel(int pRow)
    {

        return Integer.toString(pRow);
    }

    //*******************************************************************************
    //
    // METHOD: getNumRows()
    //
    //*******************************************************************************

    public int getNumRows()
    {

        return mSource.getNumRows();
    }

    //*******************************************************************************
    //
    // METHOD: getTableColumnLabel(int pColumn)
    //
    //*******************************************************************************

    public Object getTableColumnLabel(int pColumn)
    {
        TableColumn vColumn = getTableColumn(pColumn);

        if (vColumn != null) {
            return vColumn.GetName();
        }
        // An out-of-range column gets an empty label rather than null.
        return "";
    }

    //*******************************************************************************
    //
    // METHOD: getTableDataItem(int pRow, int pColumn)
    //
    //*******************************************************************************

    public Object getTableDataItem(int pRow, int pColumn)
    {
        // The wrapped source ignores the column and returns the whole packet, or null if it could
        // not be read. The column's accessor then extracts the value shown.
        RemotePacket vPacket = (RemotePacket) mSource.getTableDataItem(pRow, pColumn);

        if (vPacket != null)
        {
            TableColumn vColumn = getTableColumn(pColumn);
            FieldAccessor vAccessor = vColumn.GetFieldAccessor();

            return vAccessor.getValue(vPacket);
        }
        return null;
    }

    //===========================================
    //  Actual Methods
    //===========================================

    //*******************************************************************************
    //
    // METHOD: getRawTableDataItem(int pRow, int pColumn)
    //
    //*******************************************************************************

    public Object getRawTableDataItem(int pRow, int pColumn)
    {
        RemotePacket vPacket = (RemotePacket) mSource.getTableDataItem(pRow, pColumn);

        if (vPacket != null)
        {
            TableColumn vColumn = getTableColumn(pColumn);
            FieldAccessor vAccessor = vColumn.GetFieldAccessor();

            // Same lookup as getTableDataItem, but it calls the accessor's getRawValue instead of
            // getValue.
            return vAccessor.getRawValue(vPacket);
        }
        return null;
    }

    public PacketDataSource getPacketSource()
    {

        return mSource;
    }

    //===========================================
    //  Inner Classes
    //===========================================

    final class SimplePacketSourceListener
        implements JCTableDataListener
    {

        public void dataChanged(JCTableDataEvent pEvent)
        {

            // The source's event object is passed on unchanged, so its row numbers still apply,
            // because both tables read the same packet for a given row.
            SimplePacketDataSource.this.fireTableDataEvent(pEvent);
        }
    }
}
