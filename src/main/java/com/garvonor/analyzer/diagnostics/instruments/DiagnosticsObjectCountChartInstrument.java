/*
 * Supplies the table rows for an object count chart from capacity information: an object limit
 * row, a used row and a free row. Each row carries a percentage and a formatted count, and the
 * used and free rows also carry a fill color. The constructor maps the cluster, cube or node
 * display mode to the matching instrument identifier and names the instrument Object Count.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsConstants;
import com.garvonor.remote.api.CapacityInformation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DiagnosticsObjectCountChartInstrument
 *
 * <p>Description: This class is a subclass of DiagnosticsChartInstrument.
 * It displays object count information</p>
 */
public class DiagnosticsObjectCountChartInstrument extends DiagnosticsChartInstrument
{

    /**
     * Shared by all instances; the used and free rows each get one fixed color, looked up by key
     * when rows are built.
     */
    protected static Map sColorTable = new HashMap();
    static
    {
        sColorTable.put("used_object_count", new Color(79, 143, 114));
        sColorTable.put("free_object_count", new Color(255, 255, 255));
    }
    
    public DiagnosticsObjectCountChartInstrument(DiagnosticsConsole pConsole, int pMode)
    {
        // getID is static so it can run inside the super call, before the instance exists.
        super(pConsole, getID(pMode), "Object Count", pMode);
    }
    
    //==================================================================
    //    Class Method Overrides.
    //==================================================================

    protected static int getID(int pMode)
    {
        switch(pMode) {
        case DiagnosticsConstants.sDIAGNOSTICS_CLUSTER:
            return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CLUSTEROBJECTCOUNT;
        case DiagnosticsConstants.sDIAGNOSTICS_CUBE:
            return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_CUBEOBJECTCOUNT;
        case DiagnosticsConstants.sDIAGNOSTICS_NODE:
            return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NODEOBJECTCOUNT;
        }
        
        // Any other mode gives sDIAGNOSTICS_INSTRUMENT_NONE as the identifier.
        return DiagnosticsInstrumentConstants.sDIAGNOSTICS_INSTRUMENT_NONE;
    }

    protected List getTableChartData(CapacityInformation pCapacityInformation)
    {
        List tableChartData = new ArrayList();

        try {
            long usedObjects = pCapacityInformation.getUsedObjectCount();
            long objectLimit = pCapacityInformation.getTotalObjectCount();
            String usedPercentage = null;
            String freePercentage = null;
            // A value of -1 marks an unknown count. Without a limit, neither the limit row nor the
            // free row is added, and the used row's percentage stays null.
            if(objectLimit != -1) {
                tableChartData.add(new CapacityChartTableModel.CapacityComponent(
                    "Object Limit", objectLimit, "100 %", FormatUtils.FormatObjectCount(objectLimit), null));
                // Integer division truncates, so 333 used of 1000 gives 33 % used and 67 % free.
                // Because free is computed as 100 minus used, the two always sum to 100.
                usedPercentage = new StringBuffer().append(String.valueOf(100 * usedObjects / objectLimit)).append(" %").toString();
                freePercentage = new StringBuffer().append(String.valueOf(100 - 100 * usedObjects / objectLimit)).append(" %").toString();
            }

            if(usedObjects != -1) {
                Color [] colors = new Color[] { (Color)sColorTable.get("used_object_count") };
                tableChartData.add(new CapacityChartTableModel.CapacityComponent(
                    "Used Object Count", usedObjects, usedPercentage,
                    FormatUtils.FormatObjectCount(usedObjects), colors));
            }

            if(objectLimit != -1) {
                // Free is the limit minus used. If used is -1 while the limit is known, this adds
                // one to the limit.
                long freeObjects = objectLimit - usedObjects;
                Color [] colors = new Color[] { (Color)sColorTable.get("free_object_count") };
                tableChartData.add(new CapacityChartTableModel.CapacityComponent(
                    "Free Object Count", freeObjects, freePercentage,
                    FormatUtils.FormatObjectCount(freeObjects), colors));
            }
        }
        catch (Exception e)
        {
            // Any failure, such as division by a zero limit, returns null instead of a partial
            // list.
            ViewerUtils.Debug(e);
            return null;
        }

        return tableChartData;
    }
}
