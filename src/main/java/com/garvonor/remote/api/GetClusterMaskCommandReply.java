/*
 * Builds a map of capability rights for a cluster. It starts from a default set decoded from a
 * capability string and then overlays any right entries found under the clustermask tag, and the
 * getters render the map back to a string in a chosen format. Defaults must be set before parsing
 * so that rights from the reply overwrite them rather than being lost.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.HashMap;
import java.util.Map;

public class GetClusterMaskCommandReply
    extends XMLManageabilityCommandReply
{

    // private data
    private Map mask = new HashMap();

    // constructors
    public GetClusterMaskCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    public GetClusterMaskCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML);

        // initialize the mask to the default rights
        initMask();

        // we are expecting <clustermask>
        XmlTag vClusterMaskTag = findTag("clustermask");
        // Without a clustermask tag the default rights are kept as they are.
        if (vClusterMaskTag != null)
        {
            parseRights( vClusterMaskTag );
        }

    }

    /**
     * Replaces the map built by the field initializer, so the HashMap created there is discarded.
     */
    private void initMask()
    {
        // initialize mask to the default set of flags
        mask = ApiProfileUtils.getMapFromCapabilityString("rdqeDcwp-", "rdqeDcwpPh");
    }


    private void parseRights( XmlTag pTag )
        throws ManageabilityClientException
    {
        // Only direct children are visited, and children not named right (ignoring case) are
        // skipped.
        for (XmlTag capChild = pTag.getChild(); capChild!=null; capChild=capChild.getSibling())
        {
            if ("right".equalsIgnoreCase(capChild.getName()))
            {
                String vRightName = capChild.getString("name", null);
                String vRightValue = capChild.getString("value", null);
                // A right without a name aborts construction, while a missing value is stored as
                // null.
                if (vRightName == null)
                {
                    throw new ManageabilityClientException("Bad application rights tag");
                }
                // If a name repeats, the later right overwrites the earlier one and any default.
                mask.put(vRightName, vRightValue);
            }
        }
    }


    public String getMask()
    {
        // Uses the same format string that initMask decodes against.
        return ApiProfileUtils.getStringFromCapabilityMap(mask, "rdqeDcwpPh");
    }

    public String getMask( String pFormat )
    {
        return ApiProfileUtils.getStringFromCapabilityMap(mask, pFormat);
    }

    public Map getMaskMap()
    {
        // Returns the live map, so changes made by a caller show up in later getMask results.
        return mask;
    }
}
