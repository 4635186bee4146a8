package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

/**
 * Class representing the status of the Centera Service
 */

public class ServiceStatusInformation
{
    private String mServiceId = null;
    private long mServiceGenCount = -1;
    private boolean mPrincipal = false;
    private String mServiceStatus = null;
    private long mServiceLoad = -1;

    /**
     * Constructor that takes an XML reply from the server as a parameter and then sets its instance
     * variables to the the appropriate values.
     * @param pXmlTag
     *            The XmlTag containing server's reply.
     * @throws ManageabilityClientException
     *             When XmlException is detected.
     */
    public ServiceStatusInformation(XmlTag pXmlTag) throws ManageabilityClientException
    {
        // Defaults are set before parsing so a null or non-cluster tag still yields a usable
        // object with an unknown id.
        mServiceId = "<no id>";
        mServiceGenCount = -1;
        mPrincipal = false;
        try
        {
            // A null tag or a tag other than cluster is not an error here; the object keeps its
            // defaults and status stays null.
            if (pXmlTag != null)
            {
                // This is a cluster tag
                String vTagName = pXmlTag.getName();
                if (vTagName.equalsIgnoreCase("cluster"))
                {
                    mServiceId = pXmlTag.getString("id", "<no id>");
                    mServiceGenCount = pXmlTag.getLong("gencount", -1);
                    // Only the text true, in any case, marks the service as principal; a missing
                    // attribute means false.
                    mPrincipal = pXmlTag.getString("principal", "false").equalsIgnoreCase("true");
                    mServiceStatus = pXmlTag.getString("servicestatus", "status unknown");
                    mServiceLoad = pXmlTag.getLong("serviceload", -1);
                }
            }
        }
        catch (XmlException e)
        {
            // Attribute read failures are rethrown wrapped, unlike the silent defaults used for a
            // wrong tag.
            throw new ManageabilityClientException(e, "Could not parse XML");
        }
    }

    /**
     * Returns the service id.
     *
     * @return Service ID.
     */
    public String getServiceId()
    {
        return mServiceId;
    }

    /**
     * Returns the service generation count.
     *
     * @return Service generation count.
     */
    public long getServiceGenCount()
    {
        return mServiceGenCount;
    }

    /**
     * Returns the service load.
     *
     * @return Service load.
     */
    public long getServiceLoad()
    {
        return mServiceLoad;
    }

    /**
     * Returns an indication of whether the element is a principal.
     *
     * @return True, if element is a principal; false, otherwise.
     */
    public boolean IsPrincipal()
    {
        return mPrincipal;
    }

    /**
     * Returns the Service Status.
     *
     * @return Service Status.
     */
    public String getServiceStatus()
    {
        return mServiceStatus;
    }
}
