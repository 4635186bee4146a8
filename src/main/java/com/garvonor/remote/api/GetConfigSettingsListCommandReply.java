/*
 * Collects parameter tags from a list reply into ConfigSetting objects held in sorted order and
 * read back by index.
 */
package com.garvonor.remote.api;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;

import java.util.Set;
import java.util.TreeSet;

public class GetConfigSettingsListCommandReply extends ListManageabilityCommandReply
{

  // private members
  private Object[] mSettingList = null;

  // constructor
  public GetConfigSettingsListCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
  {
    this(pReply.getSystemID(), pReply.getXML());
  }

  public GetConfigSettingsListCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
  {
    super(pSystemID, pXML, "parameter");
    try {
      // The TreeSet sorts the settings by their natural ordering and drops any setting that
      // compares equal to one already added.
      Set vSettingsList = new TreeSet();
      XmlTag[] vTagList = getParamList();
      for (int i = 0; i < vTagList.length; i++) {
        vSettingsList.add(new ConfigSetting(vTagList[i]));
      }
      mSettingList = vSettingsList.toArray();
    } catch (XmlException e) {
      // An XmlException raised while building the settings is rethrown as a
      // ManageabilityClientException.
      throw new ManageabilityClientException(e, "error parsing xml");
    }
  }

  // accessor methods
  public int getNumSettings()
  {
    return mSettingList.length;
  }

  public ConfigSetting getSetting(int pIndex)
  {
    // An index outside 0 to getNumSettings()-1 throws ArrayIndexOutOfBoundsException.
    return (ConfigSetting)mSettingList[pIndex];
  }
}
