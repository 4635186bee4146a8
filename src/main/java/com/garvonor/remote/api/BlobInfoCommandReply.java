/*
 * Turns a blob-information command reply into typed fields, and accepts two reply forms. When a
 * FRAGMENTBLOBINFO parameter is present, its comma-separated text is parsed piece by piece.
 * Otherwise the values come from individual parameters and from the FragmentBlobLocation and
 * LitigationHoldEntry tags in the same XML. After either path, optional EB, EC and RH parameters
 * are parsed into event-based, retention-class and retention-hold fields, and each one found sets
 * its matching has-flag. A field whose source is absent stays null, and all values are fixed once
 * the constructor returns.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

/**
 * XMLManageabilityCommandReply class responsible for converting Blob information into
 * a class format.
 */
public class BlobInfoCommandReply extends ParameterManageabilityCommandReply
{
	// Basic FragmentBlobInfo 
    private String mFragmentBlobLocation = null;
    private String mFragmentBlobAddress = null;
    private String mRSID = null;
    private Long mRPart = null;
    private Long mWriteTimestamp = null;
    private Long mStoreTimestamp = null;
    private Long mModificationTimestamp = null;
    private Long mSize = null;
    private String mRefs = null;
    private Boolean mReleased = null;
    private String mEBREntry = null;
    private String mRemoteMetaData = null;
    
    private String mNodeLocation = null;
    private String mContainerLocation = null;
    private String mVolumeLocation = null;
    
    private LitigationHoldEntry[] mLitigationHoldList = null;
    
    // EB information
    private Long mEBModificationTime = null;
	private String mEBDuration;
	private Long mEBEventTime = null;
	
	// EC information
	private String mECClassName = null;
	private Long mECModificationTime = null;
	private String mECDuration;
	private Long mECEventTime = null;
	
	// Retention Hold Information
	private Set mRetentionHoldList = null;
    
	/**
	 * These flags are set only by the constructor, when the matching EB, EC or RH parameter is
	 * present; otherwise they stay false.
	 */
	private boolean mHasEBEntry;
	private boolean mHasECEntry;
	private boolean mHasRHEntry;

	
    public BlobInfoCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
    {
        this(pReply.getSystemID(), pReply.getXML());
    }

    public BlobInfoCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
    {
        super(pSystemID, pXML);
       
        // Check to see which Blob Command this is
        String vBlobInfo = getParam("FRAGMENTBLOBINFO", null);
        // The presence of FRAGMENTBLOBINFO picks the parser. The two parsers fill overlapping but
        // different fields: only the second sets the modification timestamp, the blob address and
        // the node, container and volume locations.
        if(vBlobInfo != null)
        {
        	OrganicBlobInfoCommand(vBlobInfo);
        }
        else
        {
        	NewOrganicBlobInfoCommand();
        }
        
        // Check for EB Entry Information
        vBlobInfo = getParam("EB", null);
    	// EB, EC and RH are checked independently after the base fields, so a reply may carry any
    	// mix of them.
    	if(vBlobInfo != null)
    	{
    		EBRInfoCommand(vBlobInfo);
    		mHasEBEntry = true;
    	}
        
    	// Check for EC (Retention Class)
        vBlobInfo = getParam("EC", null);
    	if(vBlobInfo != null)
    	{
    		RetentionClassInfoCommand(vBlobInfo);
    		mHasECEntry = true;
    	}
        
    	// Check for RH (Retention Hold information)
    	vBlobInfo = getParam("RH", null);
    	if(vBlobInfo != null)
    	{
    		RetentionHoldInfoCommand(vBlobInfo);
    		mHasRHEntry = true;
    	}
    }

    /**
     * Each comma-separated, trimmed piece is matched by its leading text, and its value is taken
     * after the first '='. Pieces that match no prefix are ignored. For example "rpart=3" sets
     * mRPart to 3, while "size=x" leaves mSize null because the number does not parse.
     */
    private void OrganicBlobInfoCommand(String pBlobInfo)
    {
    	pBlobInfo = deformatXMLString(pBlobInfo);
    	String[] vLines = pBlobInfo.split(",");
        
        for (int i = 0; i < vLines.length; i++)
         {
         	String vLine = vLines[i].trim();
        
           if (vLine.startsWith("BasicFragmentBlobInfo"))
           {
           	mFragmentBlobLocation = getInfo(vLine);
           	
           	if (mFragmentBlobLocation != null)
           	{
           		// Strips the literal tag name from the value so only the location text remains.
           		mFragmentBlobLocation = mFragmentBlobLocation.replaceAll("FragmentBlobLocation", "").trim();
           	}
           }
           else if (vLine.startsWith("rsid=")) 
           {
           	mRSID = getInfo(vLine);
           	if (mRSID != null)
           	{
           		// Removes single quotes, so rsid='abc' yields abc.
           		mRSID = mRSID.replaceAll("'", "").trim();
           	}
           }
           else if (vLine.startsWith("rpart=")) 
           {
           	mRPart = getLongInfo(vLine);
           }
           else if (vLine.startsWith("writeTimeStamp")) 
           {
           	mWriteTimestamp = getLongInfo(vLine);
           }
           else if (vLine.startsWith("storeTimeStamp"))
           {
           	mStoreTimestamp = getLongInfo(vLine);
           }
           else if (vLine.startsWith("refs"))
           {
           	mRefs = getInfo(vLine);
           }
           else if (vLine.startsWith("size="))
           {
           	mSize = getLongInfo(vLine);
           }
           else if (vLine.startsWith("released"))
           {
           	mReleased = getBooleanInfo(vLine);
           }
         } 
    }
    
    
    /**
     * Reads base values from the reply's parameters, then parses the same XML again as a tag reply
     * to read attributes of the FragmentBlobLocation tag. Each attribute is null when missing.
     */
    private void NewOrganicBlobInfoCommand() throws ManageabilityClientException
    {
       	
       	// Values from the parms tag
    	mWriteTimestamp = getLong("writeTimeStamp");
       	mStoreTimestamp = getLong("storeTimeStamp");
       	mModificationTimestamp = getLong("modificationTimestamp");
       	mSize = getLong("size");
       	mRefs = getParam("refs");
       	mReleased = getBool("released");
       	mEBREntry = getParam("EBREntry");
       	mRemoteMetaData = getParam("remoteMetaData");
       	     	
       	mRSID = getParam("rsid");
       	mRPart = getLong("rpart");
       	
       	// Values from the XML tags
    	XMLManageabilityCommandReply vSubReply = new XMLManageabilityCommandReply(getSystemID(), getXML());
    	
    	mFragmentBlobAddress = vSubReply.findTagAttribute("FragmentBlobLocation", "fragmentBlobAddress", null);
    	
    	mNodeLocation = vSubReply.findTagAttribute("FragmentBlobLocation", "NodeLocation", null);
    	mContainerLocation = vSubReply.findTagAttribute("FragmentBlobLocation", "ContainerLocation", null);
    	mVolumeLocation = vSubReply.findTagAttribute("FragmentBlobLocation", "VolumeLocation", null);
    	
    	// Litigation Hold List
		ListManageabilityCommandReply vListReply = new ListManageabilityCommandReply(getSystemID(), getXML(), "LitigationHoldEntry");
		XmlTag[] vTagList = vListReply.getParamList();
		// With no LitigationHoldEntry tags the list stays null rather than becoming an empty
		// array, so callers must check for null.
		if(vTagList.length > 0)
		{
			mLitigationHoldList = new LitigationHoldEntry[vTagList.length];
			for(int i = 0; i < vTagList.length; i++)
			{
				mLitigationHoldList[i] = new LitigationHoldEntry(vTagList[i]);
			}
		}
    } 

    
    /**
     * Here mt and et are parsed to Long and duration stays text; a missing or non-numeric number
     * gives null.
     */
    private void EBRInfoCommand(String pBlobInfo)
	{
		pBlobInfo = deformatXMLString(pBlobInfo);
		mEBModificationTime = getLongParameter(pBlobInfo, "mt"); 
		mEBDuration = getStringParameter(pBlobInfo, "duration");
		mEBEventTime = getLongParameter(pBlobInfo, "et");
	}
	
	private void RetentionClassInfoCommand(String pBlobInfo)
	{
		// Commas and semicolons become ']' so each value ends at a bracket. Unlike the EB and RH
		// sections, this text is not run through deformatXMLString.
		pBlobInfo = pBlobInfo.replaceAll("[,;]", "]");
		mECModificationTime = getLongParameter(pBlobInfo, "mt"); 
		mECEventTime = getLongParameter(pBlobInfo, "et");
		mECDuration = getStringParameter(pBlobInfo, "duration");
		mECClassName = getStringParameter(pBlobInfo, "name");
	}
	
	/**
	 * Each comma-separated piece becomes one RetentionHoldEntry, so the fields inside one entry
	 * cannot be separated by commas. The TreeSet orders entries by extID and keeps only the first
	 * of any entries that share an extID.
	 */
	private void RetentionHoldInfoCommand(String pBlobInfo)
	{
		pBlobInfo = deformatXMLString(pBlobInfo);
		
		String[] vLines = pBlobInfo.split(",");
		
		mRetentionHoldList = new TreeSet();
		
		for(int i = 0; i < vLines.length; i++)
		{
			RetentionHoldEntry entry = new RetentionHoldEntry(vLines[i]);
			mRetentionHoldList.add(entry);
		}
	}
	
	
	/**
	 * Finds the first occurrence of pName followed by '=' by plain substring match, and returns
	 * the text up to the next ']', '[', ';' or ',', or up to the end. For "mt=100]et=7" with pName
	 * "et" the result is "7"; with no match it returns null.
	 */
	private static String getStringParameter(String p, String pName)
	{
		int vNameIndex = p.indexOf(pName + "=");
		
		if(vNameIndex >= 0)
		{
			String s = p.substring(vNameIndex + pName.length() + 1);
			String[] vParts = s.split("[\\]\\[;,]");
			return vParts[0];
		}
		return null;
	}
	
	/**
	 * Does the same lookup and parses the result as a Long; absent or non-numeric text yields null
	 * instead of an exception.
	 */
	private static Long getLongParameter(String p, String pName)
	{
		String s = getStringParameter(p, pName);
		if(s != null)
		{
			try
			{
				return new Long(s);
			}
			catch(NumberFormatException nfe)
			{
				return null;
			}
		}
		return null;
	}

	// Accessor functions
    //
    public String getFragmentBlobLocation()
    {
        return mFragmentBlobLocation;
    }
    
    /**
     * Set only by the parameter-and-tag form.
     */
    public String getFragmentBlobAddress()
    {
        return mFragmentBlobAddress;
    }
    
    public String getRSID()
    {
        return mRSID;
    }

    public Long getRPart()
    {
        return mRPart;
    }

    public Long getWriteTimestamp()
    {
        return mWriteTimestamp;
    }

    public Long getStoreTimestamp()
    {
        return mStoreTimestamp;
    }

    public Long getSize()
    {
        return mSize;
    }

    public String getRefs()
    {
        return mRefs;
    }

    public Boolean getReleased()
    {
        return mReleased;
    }

    public Long getModificationTimestamp()
    {
        return mModificationTimestamp;
    }
    
    /**
     * Null unless the parameter-and-tag form found at least one litigation hold tag.
     */
    public LitigationHoldEntry[] getLitigationHoldList()
    {
    	return mLitigationHoldList;
    }
    
    public String getVolumeLocation()
    {
    	return mVolumeLocation;
    }
    
    public String getContainerLocation()
    {
    	return mContainerLocation;
    }
    
    public String getNodeLocation()
    {
    	return mNodeLocation;
    }
    
    public String getRemoteMetaData()
    {
    	return mRemoteMetaData;
    }
    
    public String getEBREntry()
    {
    	return mEBREntry;
    }
    
    public Long getEBModificationTime()
	{
		return mEBModificationTime;
	}
	
	public String getEBDuration()
	{
		return mEBDuration;
	}
	
	public Long getEBEventTime() 
	{
		return mEBEventTime;
	}
	
	public Long getECModificationTime()
	{
		return mECModificationTime;
	}
	
	public String getECDuration()
	{
		return mECDuration;
	}
	
	public Long getECEventTime() 
	{
		return mECEventTime;
	}
	
	public String getECClassName()
	{
		return mECClassName;
	}
	
	/**
	 * Null unless an RH parameter was present; when it is, the set is ordered by extID.
	 */
	public Set getRetentionHoldList()
	{
		return mRetentionHoldList;
	}
	
	public boolean hasEBEntry()
	{
		return mHasEBEntry;
	}
	
	public boolean hasECEntry()
	{
		return mHasECEntry;
	}
	
	public boolean hasRHEntry()
	{
		return mHasRHEntry;
	}

    /**
     * Returns everything after the first '=', so "size=42" gives "42"; returns null when there is
     * no '='.
     */
    private String getInfo(String p)
    {
        int vIndex = p.indexOf('=');
        if(vIndex >= 0)
        {
            return p.substring(vIndex + 1);
        }
        return null;
    }

    private Long getLongInfo(String p)
    {
        String s = getInfo(p);
        if(s != null)
        {
            try
            {
                return new Long(s);
            }
            catch(NumberFormatException nfe)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case. Any other text after '='
     * gives false, and a piece with no '=' gives null.
     */
    private Boolean getBooleanInfo(String p)
    {
        String s = getInfo(p);
        if(s != null)
        {
            return Boolean.valueOf(s);
        }
        return null;
    }

    
    /**
     * Class represents an entry in a Litigation hold list
     */
    public class LitigationHoldEntry
    {
    	private String mID;
    	private Long mModificationTime;
    	private String mValue;
    	
    	/**
    	 * Reads the id, modificationTime and value attributes. A modificationTime that is not a
    	 * number throws NumberFormatException, which is not caught here and so propagates out of
    	 * the enclosing reply's constructor.
    	 */
    	LitigationHoldEntry(XmlTag pTag)
    	{
    		mID = pTag.getString("id", null);
    		String s = pTag.getString("modificationTime", null);
    		if(s != null)
    		{
    			mModificationTime = new Long(s);
    		}
    		mValue = pTag.getString("value", null);
    	}
    	
    	public String getID()
    	{
    		return mID;
    	}
    	
    	public Long getModificationTime()
    	{
    		return mModificationTime;
    	}
    	
    	public String getValue()
    	{
    		return mValue;
    	}
    }

    
    /**
     * Class represents an entry in the retention hold list 
     */
    public class RetentionHoldEntry implements Comparable
    {
    	private Long mModificationTime;
    	private String mID;
    	private String mValue;
    	
    	/**
    	 * Turns ';' and ',' into ']' so each field value ends at a bracket, then looks up mt,
    	 * extID and value.
    	 */
    	RetentionHoldEntry(String pLine)
    	{
    		pLine = pLine.replaceAll("[;,]", "]");

    		mModificationTime = getLongParameter(pLine, "mt");
    		mID = getStringParameter(pLine, "extID");
    		mValue = getStringParameter(pLine, "value");
    	}
    	
    	public Long getModificationTime()
    	{
    		return mModificationTime;
    	}
    	
    	public String getID()
    	{
    		return mID;
    	}
    	
    	public String getValue()
    	{
    		return mValue;
    	}
    	
    	/**
    	 * Orders entries by extID alone, which is what sorts the retention hold TreeSet and
    	 * decides which entries it treats as duplicates.
    	 */
    	public int compareTo(Object o)
    	{
    		RetentionHoldEntry vOther = (RetentionHoldEntry)o;
    		return mID.compareTo(vOther.getID());
    	}
    }
}
