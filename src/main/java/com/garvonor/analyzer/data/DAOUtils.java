package com.garvonor.analyzer.data;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is used to provide commonly used data helper methods.
 */
public class DAOUtils
{

  /**
   * Sorts the input data set.
   * @param pList the input array
   * @return an implementation of the Set interface.
   */
  public static Set Sort(Object[] pList)
  {
    // A null input gives null, not an empty set. Elements must be mutually Comparable for the
    // TreeSet, and equal elements collapse into one.
    if (pList != null)
    {
      Set vSorted = new TreeSet();
      for (int i = 0; i < pList.length; i++)
        vSorted.add(pList[i]);
      return vSorted;
    }
    return null;
  }

  /**
   * Takes the available node information and sorts it according to real node name.
   * @param pDAO the DAO bean.
   * @return NodeInfo[] array of NodeInfo objects sorted according to real node name.
   */
  public static RemotePacketDAO.NodeInfo[] getNodeNamesSortedOnRealNodeName(RemotePacketDAO pDAO)
  {
    if (pDAO != null)
    {
      String vNodes[] = pDAO.getNodeNames();
      if (vNodes != null)
      {
        // The sort order is NodeInfo's natural ordering. Names with no node in the DAO are
        // skipped.
        Set vSortedNodes = new TreeSet();
        for (int i = 0; i < vNodes.length; i++)
        {
          RemotePacketDAO.NodeInfo vInfo = pDAO.getNode(vNodes[i]);
          if (vInfo != null)
            vSortedNodes.add(vInfo);
        }
        return (RemotePacketDAO.NodeInfo[]) vSortedNodes.toArray(new RemotePacketDAO.NodeInfo[0]);
      }
    }
    return null;
  }

  /**
   * Reads a saved command result and applies the node list inside it to nodes already in the DAO.
   * A missing file or a null argument does nothing.
   */
  public static void ParseInitialNodeListAndUpdateDAO(File pFile, RemotePacketDAO pDAO)
  {
    if (pDAO != null && pFile != null && pFile.exists())
    {
      String vType = null;
      XmlReader vXmlReader = null;

      try
      {
        vXmlReader = new XmlReader(null, new FileInputStream(pFile));
        for (XmlTag vTag = vXmlReader.Start(); vTag != null; vTag = vXmlReader.Fetch())
        {
          String vTagName = vTag.getName();

          // Should be only one in the file, but if there are more,
          // vType is set each time
          if (vTagName.equalsIgnoreCase("command_result"))
            vType = vTag.getString("type", null);

          if (vTagName.equalsIgnoreCase("command_reply"))
          {
            String vValue = vTag.getString("value", null);
            if (vValue != null)
            {
              // the format of the string is like this:
              // <nodelist ...><node id="" name="" type="" .../>...<node/></nodelist>
              // quotes are written as &quote, so they are replaced back
              String vXml = FormatUtils.ReplaceSubString(vValue, "&quote", "\"");
              // vType comes from an earlier command_result tag. If a reply comes first, vType is
              // null, and the exception thrown here ends parsing in the catch below.
              if (vType.equalsIgnoreCase("nodelist"))
                setExtraNodeInformation(true, vXml, pDAO);
            }
          }
        }
        // Cleared after a normal close so the finally block does not close it a second time.
        vXmlReader.Close();
        vXmlReader = null;
      }
      catch (Exception ignore)
      {
        ignore.printStackTrace();
      }
      finally
      {
        try
        {
          if (vXmlReader != null)
            vXmlReader.Close();
        }
        catch (Exception e) { }
      }
    }
  }


  public static void setExtraNodeInformation(String pExtra, RemotePacketDAO pDAO)
  {
    setExtraNodeInformation(false, pExtra, pDAO);
  }


  /**
   * pInitial selects the attribute for the node key: "id" in a saved initial list, "systemid" in
   * live events.
   */
  private static void setExtraNodeInformation(boolean pInitial, String pExtra, RemotePacketDAO pDAO)
  {
    if (pDAO != null && pExtra != null)
    {
      // This method is used to extract extra node information (names and roles) and update the
      // DAO...
      XmlReader vNodeListReader = null;

      // The format is: <node id="" name="" type=""/>
      // or            <node systemid="" name="" roles=""/>

      try
      {
        vNodeListReader = new XmlReader(null, new StringReader(pExtra));
        for (XmlTag vTag = vNodeListReader.Start(); vTag != null; vTag = vNodeListReader.Fetch())
        {
          String vTagName = vTag.getName();
          if (vTagName.equalsIgnoreCase("node"))
          {
            String vName = vTag.getString("name", "");
            String vId;
            if (pInitial)
            {
              // for initial extended nodelist we have the id attribute
              vId = vTag.getString("id", "");
            }
            else
            {
              // for regular events we have the systemid attribute set
              vId = vTag.getString("systemid", "");
            }
            // Uses "roles" when present and falls back to "type", so both formats fill the same
            // field.
            String vRoles = vTag.getString("roles", null);
            if (vRoles == null)
              vRoles = vTag.getString("type", "");
            // Only updates nodes the DAO already knows. Unknown ids are ignored, so this never
            // adds nodes.
            RemotePacketDAO.NodeInfo vNode = pDAO.getNode(vId);
            if (vNode != null)
            {
              vNode.setName(vName);
              vNode.setNodeRoles(vRoles);
            }
          }
        }
        vNodeListReader.Close();
        vNodeListReader = null;
      }
      catch (Exception ignore)
      {
        ignore.printStackTrace();
      }
      finally
      {
        try
        {
          if (vNodeListReader != null)
            vNodeListReader.Close();
        }
        catch (Exception e) { }

      }
    }
  }
}
