package com.emc.centera.xml;

/** Standard XML Writer
  * @see XmlTag
   */
public abstract class XmlOutputStream implements XmlConstants
{
    protected XmlContext mContext = null;
    private int mNumPending = 0;
    /**
     * At most MAXDEPTH (64) tags can be pending; a deeper WriteStartTag overflows this array.
     */
    private XmlTag[] mPending = new XmlTag[MAXDEPTH];
    private static String mSpaces=""; static
   {
      StringBuffer vTemp = new StringBuffer(128);
   for(int i=0;i<MAXDEPTH;i++)
      vTemp.append("  ");
   mSpaces = vTemp.toString();
   }
   private int mLevel = 0;

   public XmlOutputStream(XmlContext pContext)
   {
    mContext = pContext;
   }

    public boolean setOption(String pName, String pValue) { return false; }
    public boolean setOption(String pName, String[] pValue) { return false; }
    public String getInfo(String pName) { return null; }

    /** The following are overridable routines which are called upon output events */
    public void WritePrologue(XmlTag pTag) throws XmlException {}
    /**
     * Overrides must call super so the pending stack and level stay in step with the written tags.
     */
    public void WriteStartTag(XmlTag pTag) throws XmlException
   {
    mPending[mNumPending++] = pTag;
    mLevel++;
   }
    public void WriteEmptyTag(XmlTag pTag) throws XmlException {}
    public void WriteEndTag(XmlTag pTag) throws XmlException
   {
    mNumPending--;
    mLevel--;
   }
    public void WriteComment(String pStr) throws XmlException {}
    public abstract void Close() throws XmlException;

    public final int WriteEndTags(int pStackSize) throws XmlException
   {
        int vCount = 0;
        // Leaves pStackSize-2 tags open. With 5 pending and pStackSize 4, indexes 4, 3 and 2 are
        // closed and 3 is returned; a pStackSize of 0 or 1 closes all.
        int vLimit = Math.max(0, pStackSize - 2);
        for (int i = mNumPending - 1; i >= vLimit; i--)
      {
            vCount++;
            WriteEndTag(mPending[i]);
        }
        return vCount;
   }
    public final int WriteEndTags() throws XmlException
   {
    return WriteEndTags(0);
   }
    public final int WriteEndTags(XmlInputStream pInStream) throws XmlException
   {
    return WriteEndTags(pInStream.getStackSize());
   }
    public final int WriteEndTags(XmlInputStream pInStream, int pNumTags) throws XmlException
   {
        // The smaller depth wins, so this never leaves more tags open than the input stream holds.
        return WriteEndTags(Math.min(pNumTags, pInStream.getStackSize()));
   }
   /**
      Write an XMLStream to an output stream. <br>
   * This instructs the OutputStream to parse all available tags,
   * and call all of the appropriate write events for the input tags.
   * Streams are recursed using the WriteEmptyTag, WriteStartTag, and WriteEndTag commands.
   * By default, recursion is enabled. <br>
   *
   * @param pInStream The input stream to parse and output.
   * @return The XmlTag that is the Current tag in the input stream
   */
    public XmlTag WriteTagStream(XmlInputStream pInStream) throws XmlException
   {
    return WriteTagStream(pInStream, true);
   }
    public XmlTag WriteTagStream(XmlInputStream pInStream, boolean pWriteChildren) throws XmlException
   {
        WriteTag(pInStream);
        int vSS = pInStream.getStackSize();
        XmlTag vTag = pInStream.Fetch();
        if (pWriteChildren && vTag != null)
      {
            while (vSS < pInStream.getStackSize() && vTag != null)
         {
                // Closes output tags the input has already ended before opening the fetched tag.
                WriteEndTags(pInStream);
                if (pInStream.getCurrentEmpty())
                    WriteEmptyTag(vTag);
                else
                    WriteStartTag(vTag);
                vTag = pInStream.Fetch();
            }
        }
        // The returned tag has been fetched but not written.
        WriteEndTags(pInStream);
        return vTag;
   }
   /**
   * Write a single XML Tag stream.
   * @param pInStream The XmlTag input stream to parse
   * @see XmlInputStream#Fetch
   */
    public void WriteTag(XmlInputStream pInStream) throws XmlException
   {
        XmlTag vTag = pInStream.getCurrent();
        int vSS = pInStream.getStackSize();
        XmlTag[] vInputStack = pInStream.getStack();
        // Close out all pending tags down to the first one that is in
        // this input streams Stack.
        for (int i = mNumPending - 1; i >= 0; i--)
      {
            // Pending tags are closed from the innermost out until one is found, by identity, in
            // the input stack.
            boolean vFound = false;
            for (int j = 0; j < vInputStack.length; j++)
               if (vInputStack[vInputStack.length - j - 1] == mPending[i])
            {
                    vFound = true;
                    break;
                }
            if (vFound)
                break;
            //Must close the WHOLE stack to make sure that mNumPending is correct
            WriteEndTag(mPending[i]);
        }
        // When in this tag, we may need to open some additional
        // tags.
        //For top stack element, this is 1 since the check for i>current
        if ((vSS != 1) && (vTag != null))
      {
            // Opens input entries from index length-2-mNumPending down to 1, for example indexes 2
            // and 1 for length 5 with one pending; index 0 and the last entry are not opened here.
            for (int i = mNumPending + 1; i < vInputStack.length - 1; i++)
               WriteStartTag(vInputStack[vInputStack.length - 1 - i]);
            if (pInStream.getCurrentEmpty())
                WriteEmptyTag(vTag);
            else
                WriteStartTag(vTag);
        }
   }
   /**
    * Recurse and write all child tags of pTag as the current output.
    * @param pTag The XmlTag tree to output (the root tag itself is not written)
    */
    public void WriteTagTree(XmlTag pTag) throws XmlException
   {
    WriteTagTree(pTag, false);
   }
   /**
    * Recurse and write all tags in pTag as the current output.
    * @param pTag The XmlTag tree to output
    * @param includeRoot Whether pTag itself is written, or only its children
    */
    public void WriteTagTree(XmlTag pTag, boolean includeRoot) throws XmlException
   {
       if (pTag != null)
      {
            if (includeRoot) {
               DoWriteTagTree(pTag);
           } else {
               for (XmlTag vChild = pTag.mChild; vChild != null; vChild = vChild.mSibling)
                   DoWriteTagTree(vChild);
           }
       }
   }
   /**
      Recurse this tag throug teh hierarchy
    @param pTag The XmlTag tree to output (includes the current tag)
   */
    private void DoWriteTagTree(XmlTag pTag) throws XmlException
   {
       // A childless tag is always written as an empty tag, never as a start/end pair.
       if (pTag.mChild == null)
      {
            WriteEmptyTag(pTag);
        }
      else
      {
            WriteStartTag(pTag);
            for (XmlTag vChild = pTag.mChild; vChild != null; vChild = vChild.mSibling)
                DoWriteTagTree(vChild);
            WriteEndTag(pTag);
        }
   }
    public final String getIndent()
   {
      // Two spaces per level; a level above MAXDEPTH (64) runs past mSpaces and throws, and a
      // negative level gives no indent.
      return mSpaces.substring(0, mLevel > 0 ? mLevel * 2 : 0);
   }
    public final static String getIndent(int pLevel)
   {
      return mSpaces.substring(0, pLevel > 0 ? pLevel * 2 : 0);
   }
}
