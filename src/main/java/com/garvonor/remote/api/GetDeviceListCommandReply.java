/*
 * Wraps each device tag of a list reply in a DeviceStatusInformation and serves them by index. A
 * Vector is used so the devices keep the order of the reply, and duplicate entries are kept.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Vector;

public class GetDeviceListCommandReply extends ListManageabilityCommandReply
{


    // private members
    private Vector mDeviceListVector = null;

    //
    // constructors
    //

    public GetDeviceListCommandReply(String pSystemID, String pXML)
        throws ManageabilityClientException
    {
        super(pSystemID, pXML, "device");

        // get all <device> tags
        XmlTag[] vDeviceTags = getParamList();

        // use vector so we retain the devices order
        mDeviceListVector = new Vector(vDeviceTags.length);

        // add each device element to the vector
        for (int i=0; i<vDeviceTags.length; i++)
        {
            // Each tag becomes its own entry, with no sorting or duplicate removal as done by the
            // set-based replies.
            DeviceStatusInformation vDeviceStatusInformation = new DeviceStatusInformation(vDeviceTags[i]);
            mDeviceListVector.add(vDeviceStatusInformation);
        }
    }

    public GetDeviceListCommandReply(ManageabilityCommandReply pReply)
        throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }


    //
    // accessor methods
    //

    public int getNumberOfDevices()
    {
        return mDeviceListVector.size();
    }

    public DeviceStatusInformation getDeviceStatusInformation(int index)
        throws ArrayIndexOutOfBoundsException
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // getNumberOfDevices()-1.
        Object object = mDeviceListVector.get(index);
        return (DeviceStatusInformation)object;
    }

}
