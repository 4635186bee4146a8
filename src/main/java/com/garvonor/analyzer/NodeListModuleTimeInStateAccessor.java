package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ui.AnalyzerCellObject;
import com.garvonor.remote.api.NodeStatusInformation;

/**
 * Time-in-state column: shows the down time when it is zero or more, otherwise the up time.
 */
class NodeListModuleTimeInStateAccessor
    extends BasicFieldAccessor
{
    private final NodeListModule.NodeListModel       model;
    private final NodeListModule      module;

    NodeListModuleTimeInStateAccessor(NodeListModule.NodeListModel pModel, NodeListModule pModule)
    {
        model = pModel;
        module = pModule;
    }

    /**
     * Get a value from the table.
     *
     * @param pObj The object from which to retrieve the field.
     * @return The value
     */
    public Object getValue(Object pObj)
    {
        // A negative down time is taken to mean the node is not down, so the up time is shown
        // instead.
        long vTime = ((NodeStatusInformation)pObj).getDownTime();
        // Zero counts as a valid down time. For example, down 0 shows 0, down -1 with up 42 shows
        // 42, and down 7 shows 7 whatever the up time.
        if(vTime < 0)
        {
            vTime = ((NodeStatusInformation)pObj).getUpTime();
        }
        // Every row gets a cell, even when both times are negative.
        Long vLong = new Long(vTime);

        // The cell keeps the raw Long so sorting stays numeric; only Display formats it.
        return( new AnalyzerCellObject(vLong)
        {
            /**
             * Get a human friendlyString to display inside the cell.
             *
             * @param pObject The value of the cell.
             * @return String to be displayed (WYSISG).
             */
            public String Display(Object pObject)
            {
                if(pObject instanceof Long)
                {
                    long vValue = ((Long)pObject).longValue();

                    // Negative values, such as an up time that is also negative, display as an
                    // empty cell while the raw Long stays the sort value.
                    if(vValue >= 0)
                    {
                        return FormatUtils.toElapsedTimeString(5, vValue);
                    }
                }

                return("");
            }
        });
    }
}
