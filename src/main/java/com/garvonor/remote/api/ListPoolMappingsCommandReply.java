package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to store the results of either
 * an Application Pool Mappings or a Scratch Pad Mappings command.
 * These results are encapsulated in a Map (key=profileName, value=poolId).
 */
public class ListPoolMappingsCommandReply extends ListManageabilityCommandReply
{
        /**
         * TreeMap keeps profiles sorted by name and rejects null keys; the defaults below
         * guarantee none arrive.
         */
        private Map mappings = new TreeMap();
        private boolean scratchPad = false;

        /**
         * Default constructor
         *
         * @param scratchPad true if the mappings are based on the scratchpad
         * @param pSystemID the system the reply came from
         * @param pXML the XML received in the reply from the ICDS cluster
         * @exception ManageabilityClientException was thrown if reading attributes
         *            on tags failed in <code>ListManageabilityCommandReply</code>
         */
        public ListPoolMappingsCommandReply(boolean scratchPad, String pSystemID, String pXML) throws ManageabilityClientException
        {
            super(pSystemID, pXML, "mapping");
            this.scratchPad = scratchPad;

                // read the profileNames and poolIds from the mapping tags collected by the base constructor
                XmlTag[] vMappingTags = this.getParamList();

                for(int i = 0; i < vMappingTags.length; i++)
                {
                        // Missing attributes become placeholders, so every mapping tag yields an
                        // entry; two unnamed mappings collapse into one under "<no name>".
                        String profileName = vMappingTags[i].getString("profileName", "<no name>");
                        String poolID = vMappingTags[i].getString("poolId", "<no pool id>");
                        mappings.put(profileName, poolID);
                }
        }

        /**
     * Constructor interpreting an existing reply
     *
     * @param scratchPad true if the mappings are based on the scratchpad
     * @param pReply the manageability command reply
     * @exception ManageabilityClientException the XML of the reply could not be
     *            interpreted
     */
    public ListPoolMappingsCommandReply(boolean scratchPad, ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        this(scratchPad, pReply.getSystemID(), pReply.getXML());
    }

        /**
         * Get all mappings
         *
         * @return a map containing the mappings cluster wide
         */
        public Map getMappings()
        {
                // Returns the live map, so changes by the caller show up in later getMapping
                // calls.
                return this.mappings;
        }

        /**
         * Get the pool id the given profile is mapped to
         *
         * @param profileName the name of the profile in question
         * @return the id of the home pool assigned to the profile, <code>null</code> if this
     * pool id is unknown
         */
        public String getMapping(String profileName)
        {
                return (String) mappings.get(profileName);
        }

    /**
     * States whether the mappings are stored on the ICDS scratchpad
     * or the application pool
     *
     * @return true if based on the scratchpad
     */
        public boolean isScratchPadMappingList()
        {
                return this.scratchPad;
        }

}
