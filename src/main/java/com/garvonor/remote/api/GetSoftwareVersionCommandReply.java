package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

/**
 * Reply for get software version command
 *
 */
public class GetSoftwareVersionCommandReply extends ListManageabilityCommandReply
{
	private ImageInformation[] mImageInformationArray = null;

	/**
	 * Constructor
	 * 
	 * @param pSystemID	system id
	 * @param pXML		XML
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSoftwareVersionCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
	{
		super(pSystemID, pXML, "build");

		XmlTag[] vBuildTags = getParamList();
		// There is one ImageInformation per build tag, kept in document order. An empty list gives
		// a zero-length array, not null.
		this.mImageInformationArray = new ImageInformation[vBuildTags.length];

		for (int i=0; i<vBuildTags.length; i++)
		{
			this.mImageInformationArray[i] = new ImageInformation(vBuildTags[i]); 
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param pReply	reply to parse
	 * 
	 * @throws ManageabilityClientException
	 */
	public GetSoftwareVersionCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
	{
		this(pReply.getSystemID(), pReply.getXML());
	}
	
    /**
     * Get number of images.
     * 
     * @return	number of images
     */
	public int getNumberOfImages()
	{
		return mImageInformationArray.length;
	}
	
    /**
     * Get image information. 
     * 
     * @param	index	index
     * 
     * @return	image information
     * 
     * @throws ArrayIndexOutOfBoundsException
     */
    public ImageInformation getImageInformation(int index) throws ArrayIndexOutOfBoundsException
    {
        // An index outside 0..getNumberOfImages()-1 throws ArrayIndexOutOfBoundsException.
        return this.mImageInformationArray[index];
    }
}
