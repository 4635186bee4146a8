package com.emc.centera.xml;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/** Standard XML parser used for all input
  * @see XmlTag
  * */
public abstract class XmlInputStream implements XmlConstants
{
    protected XmlContext mContext = new XmlRootContext();

    public XmlInputStream(XmlContext pContext)
   {
        mContext = pContext;
    }

    public XmlInputStream()
   {
       mContext = new XmlRootContext();
    }

    public boolean setOption(String pName, String pValue) { return false; }
    public boolean setOption(String pName, String[] pValue) { return false; }
    public String getOption(String pName) { return null; }
    public String getInfo(String pName) { return null; }
    public void setContext(XmlContext pContext)
   {
        mContext = pContext;
    }
    public XmlContext getContext()
   {
        return mContext;
    }

    public abstract XmlTag[] getStack();
    public abstract int getStackSize();
    public abstract boolean IsBlocked() throws XmlException;
    public abstract boolean Block() throws XmlException;
    public abstract XmlTag Start() throws XmlException;
    public abstract XmlTag Fetch() throws XmlException;
    public abstract XmlTag[] FetchEndTags() throws XmlException;
    public abstract XmlTag getCurrent();
    public abstract boolean getCurrentEmpty();
    public abstract void Close() throws XmlException;

    /**
     * Skips the rest of the current tag's subtree. It fetches until the stack is no deeper than on
     * entry and returns the first tag at that depth or shallower.
     */
    public final XmlTag Skip() throws XmlException
   {
        int vDepth = getStackSize();
        XmlTag vTag = Fetch();
        while (getStackSize() > vDepth)
           vTag = Fetch();
        return vTag;
   }
   /**
   * Parse a full tag tree in memory.
   * This method will return when the tag tree for the tag that is Closed in
   * the input stream is fully parsed in memory.
   */
    public final XmlTag Parse() throws XmlException
   {
        XmlTag vTag = Start();
        if (vTag == null)
           return null;
        // The result is the parent of the first tag, so all top-level tags hang under one node;
        // each fetched tag is attached until Fetch returns null.
        XmlTag vTop = vTag.mParent;
        while (vTag != null)
      {
            vTag.mParent.AddChild(vTag);
            vTag = Fetch();
        }
        return vTop;
   }
   /**
   * Parse the children of the current tag in memory.
   * Similar to the Parse() method, but parses the current sub tree.
   */
    public final XmlTag ParseChildren() throws XmlException
   {
        XmlTag vTop = getCurrent();
        int vSS = getStackSize();
        XmlTag vTag = Fetch();
        // The tag that ends the loop has already been fetched and is neither attached nor
        // returned.
        while (vTag != null && getStackSize() > vSS)
      {
            vTag.mParent.AddChild(vTag);
            vTag = Fetch();
        }
        return vTop;
   }
   /**
   * Return an array with all tags in current stack with the given name.
   * @param pTagName A String representing the case insensitive tag name.
   * @see XmlTag
   */
   public final XmlTag[] getStack(String pTagName)
   {
      pTagName=UnifyString(pTagName);
      int vSS =getStackSize();
      XmlTag[] vTags = getStack();
      XmlTag[] vTmp = new XmlTag[vSS];
      int vCount = 0;
      // This is an identity comparison: a name matches only if mName is the same interned
      // lower-case string that UnifyString produces.
      for (int i=0;i<vSS;i++)
         if (vTags[i].mName == pTagName)
            vTmp[vCount++] = vTags[i];
      XmlTag[] vTypedTags = new XmlTag[vCount];
      System.arraycopy(vTmp,0,vTypedTags,0,vCount);
      return vTypedTags;
   }
   /**
      Create a stream from file
      Build a DataInputStream on file pFileName.
      @return DataInputStream from that file
      @throws XmlException with FileOpenError
      */
   public final static  DataInputStream getStream(String pFilename)
         throws XmlException
   {
      try
      {
         // Only a lower-case "http:" prefix is opened as a URL; anything else, including "https:",
         // is opened as a file.
         if (pFilename.indexOf("http:") == 0)
         {
            return new DataInputStream((new URL(null, pFilename)).openStream());
         }
         return new DataInputStream(new FileInputStream(pFilename));
      }
      catch (IOException e)
      {
         throw new XmlException(
               e, "FileOpenError", XmlException.Args(pFilename));
      }
      
  }
   /**
   * Return a unique case insensitive version of a given string.
   * @param pStr The string to use as a case insensitive reference.
   */
   public final static  String UnifyString(String pStr)
   {
      // Interning makes "Tag" and "TAG" the same reference, so callers may compare the results
      // with ==.
      return pStr.toLowerCase().intern();
   }
   /**
      use this routine with stdout redirected as in java Test > c:\debug.txt
      */
   public static void debug(String pStr)
   {
      System.out.println("DEBUG: "+pStr);
   }
   /**
      Return the current stack
      */
   public String getStackTrace()
   {
      String vSS="";
      XmlTag[] vStack = getStack();
      for(int i=0;i<getStackSize();i++)
      vSS+="\n"+vStack[i];
      return vSS;
   }
   /**
      Dump the current stack
      */
   public void dumpStack()
   {
     debug("TOP OF STACK"+getStackTrace()+"\nBOTTOM OF STACK");
   }
}
