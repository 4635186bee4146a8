package com.emc.centera.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for using the XML Meta model.
 */
public class XmlUtils {

  public static XmlTag StringToXml(String pXml) throws XmlException {
    // Parse returns a single root tag. If Parse throws, Close is not called.
    XmlReader vReader = new XmlReader(null, new StringReader(pXml));
    XmlTag vTag = vReader.Parse();
    vReader.Close();
    return vTag;
  }
  
  public static String XmlToString(XmlTag pTag) {
    return (pTag.toString());
  }
  
  /**
   * Returns a <code>List</code> composed of the child 
   * <code>XmlTag</code> objects of <code>XmlTag</code>
   * referenced by <code>pXmlTag</code>.
   */
  public static List GetChildren(XmlTag pXmlTag) {
    List vChildren = new ArrayList();
    XmlTag vChildTag;
    for (vChildTag = pXmlTag.getChild(); vChildTag != null; vChildTag = vChildTag.getSibling())
      vChildren.add(vChildTag);
    return vChildren;
  }
  
  /** 
   * Returns a <code>List</code> of the attribute names 
   * for the <code>XmlTag</code> referenced by <code>pXmlTag</code>.
   */
  public static List GetAttributeNames(XmlTag pXmlTag) {
    List attributes = new ArrayList();
    String[][] attributeArray = pXmlTag.getAttributes();
    for (int i = 0; i < attributeArray.length; i++) {
      attributes.add(attributeArray[i][0]);
    }
    return attributes;
  }  

  /** 
   * Returns a <code>List</code> of the attribute values 
   * for the <code>XmlTag</code> referenced by <code>pXmlTag</code>.
   */
  public static List GetAttributeValues(XmlTag pXmlTag) {
    List attributeValues = new ArrayList();
    String[][] attributeArray = pXmlTag.getAttributes();
    for (int i = 0; i < attributeArray.length; i++) {
      attributeValues.add(attributeArray[i][1]);
    }
    return attributeValues;
  }  
  
  
  /** 
   * Returns a <code>String</code> for the <code>XmlTag</code>
   * referenced by <code>pTag</code> and all of its children.
   * The result is recursive.  
   */
  public static String RecursiveToString(XmlTag pTag) {
    // Each tag is written as an open tag from toString, so attribute macros are expanded but
    // values are not escaped.
    StringBuffer result = new StringBuffer();
    result.append(pTag.toString());
    List children = GetChildren(pTag);
    if (children.size() == 0) {
      // modify the start tag to end with a "/>"
      String resultString = result.toString();
      return resultString.substring(0, resultString.length()-1) + "/>";
    }
    for (int i = 0; i < children.size(); i++) {
      result.append(RecursiveToString((XmlTag) children.get(i)));  
    }
    // add the right portion of the end tag
    result.append("</" + pTag.getName() + ">");
    return result.toString();
  }
  
  /**
   * Escapes the five XML special characters as numeric references, so the result can go inside a
   * quoted attribute. For example, a<b becomes a&#60;b. Null input gives null.
   */
  public final static String encode(String pStr) {
    if (pStr == null) {
      return null;
    }
    int vLen = pStr.length();
    StringBuffer vBuf = new StringBuffer(vLen);
    for (int i = 0; i < vLen; i++) {
      char c = pStr.charAt(i);
      switch (c) {
        case '<':
          vBuf.append("&#60;");
          break;
        case '>':
          vBuf.append("&#62;");
          break;
        case '&':
          vBuf.append("&#38;");
          break;
        case '"':
          vBuf.append("&#34;");
          break;
        case '\'':
          vBuf.append("&#39;");
          break;
        default:
          vBuf.append(c);
      }
    }
    return vBuf.toString();
  }
}
