package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class is used to store the results of a list-home-pool command.
 * These results are encapsulated in a Hashtable
 * (key = profile name, value = pool id).
 */
public class ListHomePoolsCommandReply extends ListManageabilityCommandReply
{

    /**
     * Keys are profile names, values pool ids; a repeated profile name keeps the last pool id.
     */
    private Hashtable mappingTable = new Hashtable();

    /**
     * Default constructor
     *
     * @param pSystemID the system the reply came from
     * @param pXML the XML received in the reply from the ICDS cluster
     * @exception ManageabilityClientException was thrown if reading attributes
     *            on tags failed in <code>ListManageabilityCommandReply</code>
     */
        public ListHomePoolsCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
        {
            super(pSystemID, pXML, "mapping");
                // read result from the mapping tags collected by the base constructor
                XmlTag[] vMappingTags = this.getParamList();

                for(int i = 0; i < vMappingTags.length; i++)
                {
                        String profileName = vMappingTags[i].getString("profileName", null);
                        String poolId = vMappingTags[i].getString("poolId", null);
                        // Mappings lacking either attribute are skipped rather than stored with
                        // placeholders.
                        if(profileName != null && poolId != null)
                        {
                                mappingTable.put(profileName, poolId);
                        }
                }

        }

        /**
     * Constructor interpreting an existing reply
     *
     * @param pReply the manageability command reply
     * @exception ManageabilityClientException the XML of the reply could not be
     *            interpreted
     */
    public ListHomePoolsCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    /**
     * Get the id of a pool for the given profile name
     *
     * @param profileName the profile in question
     * @return the pool id associated with that profile. If no association exists, return "default" as default pool id.
         */
        public String getHomePoolID(String profileName)
        {
            String id = (String) mappingTable.get(profileName);

                if(id == null)
                {
                        // Unmapped profiles, including a null name, report the default pool.
                        return "default";
                }
            else
            {
                return id;
            }
        }

    /**
         * Check if this reply contains an association to the given poolID
          *
         * @param poolID the pool id to check
         * @return true if a home pool mapping exists in the ICDS topology,
         *         false otherwise
         */
        public boolean containsID(String poolID)
        {
                // Linear scan over all mapped pool ids; a null argument gives false since null
                // values are never stored.
                return mappingTable.values().contains(poolID);
        }

    /**
         * Returns a string containing all mapped pool IDs lead by a space.
     * Format: " pid1 pid2 pid3 ..."
         *
         * @return the String as described above
         */
        public String getSpaceSeperatedPoolIdString()
        {
                StringBuffer sb = new StringBuffer();
                // Hashtable key order is unspecified, so the pool order in the string can differ
                // between runs, and a pool shared by several profiles appears once per profile.
                for(Iterator it = mappingTable.keySet().iterator(); it.hasNext();)
                {
                        Object key = it.next();
                        String id = (String) mappingTable.get(key);
                        sb.append(" " + id);
                }
                // Empty string when no mappings exist; otherwise every id has a leading space.
                return sb.toString();
        }

}
