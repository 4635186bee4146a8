package com.garvonor.analyzer;

import com.garvonor.remote.api.NodeStatusInformation;

import java.util.Map;
import java.util.TreeMap;

/**
 * Node-info column: each row maps to maintenance, status and principal. The map's toString gives
 * the plain text, so renaming the "principal" key changes what is shown and sorted.
 */
class NodeListModuleInfoAccessor
    extends BasicFieldAccessor
{
    private final NodeListModule.NodeListModel       model;
    private final NodeListModule      module;

    NodeListModuleInfoAccessor(NodeListModule.NodeListModel pModel, NodeListModule pModule)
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
	    NodeStatusInformation vInfo = (NodeStatusInformation)pObj;

		if(vInfo != null)
		{
			// The TreeMap carries all three fields for renderers, while toString yields only
			// "principal" or an empty string for plain text and sorting.
			Map vReturn = new TreeMap()
			{
				/**
				 * Converts the map to a simple status string.
				 *
				 * @return An unlocalized string.
				 */
				public String toString()
				{
					// equalsIgnoreCase on the string literal returns false for a null or absent
					// entry, so a missing flag gives an empty string.
					if("true".equalsIgnoreCase((String)get("principal")))
					{
						return("principal");
					}
			        else
			        {
			            return ("");
			        }
				}
			};
			vReturn.put("maintenance", vInfo.getMaintenanceMode());
			vReturn.put("status", vInfo.getStatus());
			// toString casts this entry to String, so the value stored here must be a String or
			// null.
			vReturn.put("principal", vInfo.getIsPrincipal());
			return(vReturn);
		}
		else
		{
			// A null row yields a null value, not an empty map.
			return(null);
		}
	}
    
}
