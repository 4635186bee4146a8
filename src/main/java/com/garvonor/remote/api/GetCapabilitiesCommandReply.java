package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Class representing the reply of a <code>fpgetcapabilities</code> command.
 *
 */
public class GetCapabilitiesCommandReply
    extends ListManageabilityCommandReply
{
 /**
  * Constructor for the <code>GetCapabilitiesCommandReply</code> object.
  *
  * @param pSystemID
  *  The system ID of the system to which the command was sent.
  * @param pReply
  *  The response returned by the system.
  * @exception ManageabilityClientException
  *  Thrown when the contents of <code>pReply</code> is invalid.
  */
 public GetCapabilitiesCommandReply(
  String pSystemID,
  String pReply
 )
 throws ManageabilityClientException
 {
  // The superclass collects the "capability" tags.
  super(pSystemID, pReply, "capability");

  XmlTag[] vNodeTags = getParamList();
  // The array has one entry per tag, in document order, and is empty when no tags are found. A bad
  // tag makes the CapabilityInformation constructor throw, which aborts the whole reply.
  mCapabilityInformationArray = new CapabilityInformation[vNodeTags.length];
  for (int vIndex = 0; vIndex < vNodeTags.length; vIndex ++) {
   mCapabilityInformationArray[vIndex] =
     new CapabilityInformation(vNodeTags[vIndex]);
  }
 }


 /**
  * Constructor for the <code>GetCapabilitiesCommandReply</code> object.
  *
  * @param pReply
  *  The <code>ManageabilityCommandReply</code> object that should be
  *  converted to a <code>GetCapabilitiesCommandReply</code> object.
  * @exception ManageabilityClientException
  *  Thrown in case of a faulty XML string.
  */
 public GetCapabilitiesCommandReply(
  ManageabilityCommandReply pReply
 ) throws ManageabilityClientException
 {
  this(pReply.getSystemID(), pReply.getXML());
 }

 
 /**
  * Get the number of capabilities.
  * 
  * @return
  *  The number of capabilities.
  */
 public int getNumberOfCapabilities(){
	 return mCapabilityInformationArray.length;
 }


 /**
  * Get the capability information.
  * 
  * @param pIndex
  *  The index (0..N - 1) of the capability.
  * @return
  *  The capability information.
  */
 public CapabilityInformation getCapabilityInformation(int pIndex)
 throws ArrayIndexOutOfBoundsException {
  // An index outside 0..N-1 throws ArrayIndexOutOfBoundsException.
  return mCapabilityInformationArray[pIndex];
 }


 /** The array containing all <code>CapabilityInformation</code> objects. */
 private CapabilityInformation[] mCapabilityInformationArray = null;

}
