/*
 * Sets the range table's tooltip from the cell under the mouse pointer. Moves of less than two
 * pixels on both axes from the last recorded position are ignored, and that position is kept on
 * the shared Updater. The hovered row's record is a Vector. A RangeListElement cell shows its
 * node, bounds and status. A RangeOperation cell shows the operation's display name, its owner's
 * node name from the module's node list and its status. Nothing happens until the module has both
 * its range list and its node list.
 */
package com.garvonor.analyzer.dev.ranges;

import com.garvonor.analyzer.ui.ObneroListTable;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.remote.api.NodeStatusInformation;
import com.klg.jclass.table.JCCellPosition;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class BinRangesModuleToolTipListener implements MouseMotionListener
{
    private final ObneroListTable mTable;
    private final BinRangesModule.Updater mUpdater;

    BinRangesModuleToolTipListener( BinRangesModule.Updater pUpdater, ObneroListTable pTable)
    {
        this.mUpdater = pUpdater;
        this.mTable = pTable;
    }
    
    public void mouseMoved(MouseEvent e)
    {
        // For example, with the last position at (100,50), a move to (101,51) is ignored, but a
        // move to (102,50) goes on because x changed by 2.
        if ((Math.abs(e.getX() - this.mUpdater.mLastX) < 2) && (Math.abs(e.getY() - this.mUpdater.mLastY) < 2))
        {
            return;
        }
        if ((this.mUpdater.module.mRangeList == null) || (this.mUpdater.module.mNodeList == null))
        {
            return;
        }
        // The tooltip is cleared first, so a cell outside the table or one with no range or
        // operation ends up showing nothing.
        this.mTable.setToolTipText(null);
        JCCellPosition cp = this.mTable.XYToCell(e.getX(), e.getY());
        // Rows outside 0 to numRows-1 end here with the tooltip cleared.
        if ((cp.row < 0) || (cp.row >= this.mUpdater.module.mTableModel.getNumRows()))
        {
            return;
        }
        Vector vRecord = (Vector)this.mUpdater.module.mTableModel.getRecord(cp.row);
        // Columns are checked against this row's own record length, not the table's column count.
        if ((cp.column < 0) || (cp.column >= vRecord.size()))
        {
            return;
        }
        Object vObject = vRecord.get(cp.column);
        if ((vObject instanceof BinRangesModule.RangeListElement))
        {
            BinRangesModule.RangeListElement vElement = (BinRangesModule.RangeListElement)vObject;
            Range vRange = vElement.getRange();
            String s = "Node: " + vElement.toString() + " Lower:" + vRange.getLower() + " Upper:" + vRange.getUpper();
            if (vRange.getRangeStatus() != null)
            {
                s = s + " Status: " + vRange.getRangeStatus().getDescription();
            }
            this.mTable.setToolTipText(s);
        }
        else if ((vObject instanceof RangeOperation))
        {
            RangeOperation vOp = (RangeOperation)vObject;
            RangeOwner vOwner = vOp.getRangeOwner();
            String s = this.mUpdater.module.getOperationDisplayName(vOp);
            // The node list is keyed by owner id, and a missing entry just leaves out the Owner
            // part.
            NodeStatusInformation vNodeInfo = (NodeStatusInformation)this.mUpdater.module.mNodeList.get(vOwner.getId());
            if (vNodeInfo != null)
            {
                s = s + "   Owner: " + vNodeInfo.getNodeName();
            }
            if (vOp.getRangeOperationStatus() != null)
            {
                s = s + " Status: " + vOp.getRangeOperationStatus().getDescription();
            }
            this.mTable.setToolTipText(s);
        }
        // The position is saved only when the cell lookup reaches this point, so the early returns
        // keep the earlier position for the next distance check.
        this.mUpdater.mLastX = e.getX();
        this.mUpdater.mLastY = e.getY();
    }
    
    /**
     * Dragging never changes the tooltip.
     */
    public void mouseDragged(MouseEvent e) {}
}
