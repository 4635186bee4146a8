/*
 * Models an XML element as a node in a tree and resolves macros in its attribute values. Each node
 * links to its parent, its first and last child and its next sibling, and keeps its attributes as
 * name/value pairs in one flat array that also serves as the lock for attribute access. Attribute
 * names go through XmlInputStream.UnifyString and are matched with ==, so a lookup finds a name
 * only when UnifyString hands back the very String object that was stored. Typed getters read the
 * stored text and pass it through ResolveMacros, which expands $(name) macros and ${func args}
 * calls by asking this tag's context and then each ancestor's in turn. Factory methods build
 * detached tags, and the copy methods clone names and attributes, with or without whole subtrees.
 */
package com.emc.centera.xml;

import com.emc.centera.util.ArrayUtils;
import com.emc.centera.util.FormatUtils;

import java.io.Serializable;
import java.util.Date;

public class XmlTag implements Serializable {
  // Several statics related to macros and functions
  public final static String MACRO_PREFIX = "$(";
  public final static String MACRO_SUFFIX = ")";
  public final static String FUNCTION_PREFIX = "${";
  public final static String FUNCTION_SUFFIX = "}";
  
  // This is the special tag id used when a closing tag is parsed.
  public final static int CLOSETAG_ID = -1;
  
  // Spare attribute slots reserved when the attribute array
  // is allocated or grown.
  private static final int ATTRIBINC = 4;

  /**
   * One shared context for the whole class; every tag made without an explicit context gets it,
   * including a tag built by the no-argument constructor.
   */
  private static XmlRootContext sRootContext = new XmlRootContext();

  protected boolean mIsLeafTag = false;
  protected StringBuffer mStartText = null;
  protected StringBuffer mEndText = null;

  String mName = null;
  /**
   * Names sit at even indexes and each value at the next odd index; entries at or beyond
   * mNumAttribs are spare slots and may hold stale strings.
   */
  String[] mAttribs = null;
  /**
   * Counts array slots, not pairs, so it is twice the attribute count.
   */
  int mNumAttribs = 0;
  XmlTag mParent = null;
  XmlTag mChild = null;
  /**
   * Kept so AddChild can append without walking the sibling chain.
   */
  XmlTag mLastChild = null;
  XmlTag mSibling = null;
  protected XmlContext mContext = sRootContext;

  public final String getName() {
    return mName;
  }
  
  public final void putName(String pName) {
    mName = XmlInputStream.UnifyString(pName);
  }
  
  public final boolean isLeafTag() {
    return mIsLeafTag;
  }
  
  public final String getStartText() {
    return mStartText.toString();
  }
  
  public final String getEndText() {
    return mEndText.toString();
  }
  
  public static XmlContext getRootContext() {
    return sRootContext;
  }
  
  public final XmlContext getContext() {
    return mContext;
  }
  
  /**
   * With pRecurse, the whole subtree below gets the same context object, so later macro lookups
   * from any descendant start in that context.
   */
  public final void putContext(XmlContext pContext, boolean pRecurse) {
    mContext = pContext;
    if (pRecurse) {
      XmlTag vChild = getChild();
      while (vChild != null) {
        vChild.putContext(pContext, true);
        vChild = vChild.getSibling();
      }
    }
  }

  /**
   * Only the context and name carry over; the result has no attributes, parent or children until
   * Copy or DeepCopy fills them in.
   */
  public static final XmlTag New(XmlTag pTag) {
    return New(pTag.mContext, null, null, pTag.getClass().getName(), pTag.getName(), null);
  }

  public static final XmlTag New(String pName) {
    return New(null, null, null, null, pName, null);
  }

  public static final XmlTag New(XmlContext pContext, String pName) {
    return New(pContext, null, null, null, pName, null);
  }

  public static final XmlTag New(XmlContext pContext, XmlTag pParent, String pPackage, String pClass, String pName, String[] pAttribs) {
    XmlTag vTag = new XmlTag();
    vTag.mContext = pContext == null ? sRootContext : pContext;
    vTag.mParent = pParent;
    vTag.mName = XmlInputStream.UnifyString(pName);
    // The array gets ATTRIBINC spare slots beyond the given data. For example, two pairs (length
    // 4) give an 8-slot array with mNumAttribs 4, and no attributes give 8 empty slots.
    if (pAttribs != null) {
      int vNumAttribs = pAttribs.length;
      vTag.mAttribs = new String[vNumAttribs + ATTRIBINC];
      System.arraycopy(pAttribs, 0, vTag.mAttribs, 0, vNumAttribs);
      // Only names, at even indexes, are unified, so they can be found by the == lookups; values
      // are stored as given.
      for (int i = 0; i < vNumAttribs; i += 2) {
        vTag.mAttribs[i] = XmlInputStream.UnifyString(pAttribs[i]);
      }
      vTag.mNumAttribs = vNumAttribs;
    } else {
      vTag.mAttribs = new String[ATTRIBINC * 2];
      vTag.mNumAttribs = 0;
    }
    return vTag;
  }

  // Stores the name and attributes as given, without unifying the strings.
  public static final XmlTag NewRaw(XmlContext pContext, XmlTag pParent, String pPackage, String pClass, String pName, String[] pAttribs, int pNumAttribs) {
    XmlTag vTag = new XmlTag();
    vTag.mContext = pContext == null ? sRootContext : pContext;
    vTag.mParent = pParent;
    vTag.mName = pName;
    if (pAttribs == null) {
      vTag.mAttribs = new String[ATTRIBINC * 2];
      vTag.mNumAttribs = 0;
    } else {
      // The array is sized exactly to pNumAttribs, with no spare slots, so the first putString of
      // a new name grows it. pNumAttribs must not exceed pAttribs.length, or arraycopy throws.
      vTag.mAttribs = new String[pNumAttribs];
      System.arraycopy(pAttribs, 0, vTag.mAttribs, 0, pNumAttribs);
      vTag.mNumAttribs = pNumAttribs;
    }
    return vTag;
  }

  /**
   * Writes only the start tag, with no children and no closing tag; each value shown is the
   * macro-resolved one.
   */
  public final String toString() {
    StringBuffer vBuf = new StringBuffer("<" + mName);
    synchronized (mAttribs) {
      for (int i = 0; i < mNumAttribs; i += 2) {
        // Names beginning with '?' are left out of the output. Every name must be non-empty,
        // because charAt(0) throws on an empty one.
        if (mAttribs[i].charAt(0) != '?') {
          vBuf.append(" ");
          vBuf.append(mAttribs[i]);
          vBuf.append("=\"");
          vBuf.append(ResolveMacros(mAttribs[i + 1]));
          vBuf.append("\"");
        }
      }
    }

    vBuf.append(">");
    
    return vBuf.toString();
  }

  // Like toString, but attribute values are written without resolving macros
  public final String toStringRaw() {
    StringBuffer vBuf = new StringBuffer("<" + mName);
    synchronized (mAttribs) {
      for (int i = 0; i < mNumAttribs; i += 2) {
        if (mAttribs[i].charAt(0) != '?') {
          vBuf.append(" ");
          vBuf.append(mAttribs[i]);
          vBuf.append("=\"");
          vBuf.append(mAttribs[i + 1]);
          vBuf.append("\"");
        }
      }
    }

    vBuf.append(">");
    
    return vBuf.toString();
  }
  
  /**
   * Unlike toString, this writes every attribute, including names that start with '?', and escapes
   * each resolved value; for example, a value a<b is written as a&#60;b.
   */
  public final String toEncodedString() {
    StringBuffer vBuf = new StringBuffer("<" + mName);
    synchronized (mAttribs) {
      for (int i = 0; i < mNumAttribs; i += 2) {
        String vAttribValue = mAttribs[i + 1];
        vAttribValue = ResolveMacros(vAttribValue);
        vAttribValue = XmlUtils.encode(vAttribValue);
        vBuf.append(" " + mAttribs[i] + "=\"" + vAttribValue + "\"");
      }
    }

    vBuf.append(">");

    return vBuf.toString();
  }
  
  public final XmlTag getParent() {
    return mParent;
  }

  /**
   * Unlinks this tag from the old parent's child chain, then only records the new parent; the tag
   * is not added to newParent's children, so callers use AddChild for that. This tag must be in
   * the old parent's chain, or vChild ends up null and the later dereference throws.
   */
  public final void setParent(XmlTag newParent) {
    if (mParent != null) {
      XmlTag vChild = mParent.mChild;
      XmlTag vPrevChild = null;
      while (vChild != null) {
        if (vChild == this) {
          break;
        }
        vPrevChild = vChild;
        vChild = vChild.mSibling;
      }
      if (vPrevChild != null) {
        vPrevChild.mSibling = vChild.mSibling;
      }
      if (vPrevChild == null) {
        mParent.mChild = mSibling;
      }
      // When the removed tag was last, the tag before it becomes the new last child. For example,
      // removing C from A,B,C sets B.mSibling to null and mLastChild to B.
      if (vChild.mSibling == null) {
        mParent.mLastChild = vPrevChild;
      }
    }
    mParent = newParent;
  }

  /**
   * Appends in constant time through mLastChild. pChild's sibling link is cleared, so any chain it
   * headed is cut off, and it is not unlinked from a previous parent.
   */
  public final void AddChild(XmlTag pChild) {
    if (mChild == null) {
      mChild = pChild;
    } else {
      mLastChild.mSibling = pChild;
    }
    pChild.mParent = this;
    pChild.mSibling = null;
    mLastChild = pChild;
  }
  
  /**
   * A null pBefore, or one that is not among this tag's children, makes this an append.
   */
  public final void InsertChild(XmlTag pChild, XmlTag pBefore) {
    if (mChild == null || pBefore == null) {
      AddChild(pChild);
    } else {
      XmlTag vChild = mChild;
      XmlTag vPrevChild = null;
      while (vChild != null && vChild != pBefore) {
        vPrevChild = vChild;
        vChild = vChild.mSibling;
      }
      if (vChild == null) {
        AddChild(pChild);
      } else {
        // mLastChild needs no update here, because pBefore always follows the inserted child.
        if (vPrevChild == null) {
          mChild = pChild;
        } else {
          vPrevChild.mSibling = pChild;
        }
        pChild.mSibling = vChild;
        pChild.mParent = this;
      }
    }
  }
  
  /**
   * Each child's Delete unlinks it from this tag but leaves the child's own mSibling intact, so
   * the loop can still step to the next one. After the loop this tag has no children left.
   */
  public final void Delete() {
    setParent(null);
    XmlTag vChild = mChild;
    while (vChild != null) {
      vChild.Delete();
      vChild = vChild.mSibling;
    }
  }
  
  /**
   * Only this tag's links are cleared; the former children still point to it as their parent and
   * keep their sibling links.
   */
  public final void DeleteChildren() {
    mChild = null;
    mLastChild = null;
  }
  
  /**
   * Orders tags first by tag name, then by their "name" attributes ignoring case, with a missing
   * attribute treated as "". Any exception, such as a null tag name, is wrapped in an XmlException
   * that carries both tags' text.
   */
  public int CompareTo(XmlTag pOtherTag) throws XmlException {
    try {
      int vCmp = getName().compareTo(pOtherTag.getName());
      if (vCmp != 0) {
        return vCmp;
      }
      return FormatUtils.CompareIgnoreCase(getStringRaw("name", ""), pOtherTag.getStringRaw("name", ""));
    } catch (Exception t) {
      throw new XmlException(t, "CompareError", XmlException.Args(toString(), pOtherTag.toString()));
    }
  }
  
  /**
   * Shallow copy: the attribute array is new and sized exactly to the source's pair count, but the
   * strings are shared. The tree links are cleared, and this tag keeps its own context.
   */
  public final XmlTag Copy(XmlTag pTag) {
    mName = pTag.mName;
    mAttribs = new String[pTag.mNumAttribs];
    System.arraycopy(pTag.mAttribs, 0, mAttribs, 0, pTag.mNumAttribs);
    mNumAttribs = pTag.mNumAttribs;
    mChild = null;
    mLastChild = null;
    mSibling = null;
    mParent = null;
    return this;
  }
  
  public final XmlTag DeepCopy(XmlTag pOrig) {
    Copy(pOrig);
    XmlTag vChild = pOrig.mChild;
    while (vChild != null) {
      // Each child copy is created through New(vChild), so it takes the source child's context
      // rather than this tag's.
      AddChild(New(vChild).DeepCopy(vChild));
      vChild = vChild.mSibling;
    }
    return this;
  }
  
  /**
   * Returns a detached deep copy that has the same context as this tag.
   */
  public final XmlTag Copy() {
    return New(this).DeepCopy(this);
  }
  
  /**
   * Appends a copy that has attributes but no children to pParent.
   */
  public final XmlTag CopyTo(XmlTag pParent) {
    XmlTag vCopy = New(this).Copy(this);
    pParent.AddChild(vCopy);
    return vCopy;
  }
  
  public final XmlTag DeepCopyTo(XmlTag pParent) {
    XmlTag vCopy = New(this).DeepCopy(this);
    pParent.AddChild(vCopy);
    return vCopy;
  }
  
  public final XmlTag getChild() {
    return mChild;
  }

  public final XmlTag getSibling() {
    return mSibling;
  }

  /**
   * Returns a snapshot of the pairs as rows of {name, value}; later changes to the tag do not show
   * in it.
   */
  public final String[][] getAttributes() {
    synchronized (mAttribs) {
      String[][] vAttribs = new String[mNumAttribs / 2][2];
      for (int i = 0; i < mNumAttribs / 2; i++) {
        vAttribs[i][0] = mAttribs[i * 2];
        vAttribs[i][1] = mAttribs[i * 2 + 1];
      }
      return vAttribs;
    }
  }

  public final int getAttributeCount() {
    return mNumAttribs / 2;
  }

  /**
   * Removes only the first pair whose name matches, by shifting later slots down two places. For
   * example, [a,1,b,2,c,3] without b becomes [a,1,c,3] with mNumAttribs 4. An absent name changes
   * nothing.
   */
  public final void Remove(String pName) {
    synchronized (mAttribs) {
      pName = XmlInputStream.UnifyString(pName);
      // Try name matches
      for (int i = 0; i < mNumAttribs; i += 2) {
        if (mAttribs[i] == pName) {
          for (int j = i; j < mNumAttribs - 2; j++) {
            mAttribs[j] = mAttribs[j + 2];
          }
          mNumAttribs -= 2;
          break;
        }
      }
      return;
    }
  }
  
  /**
   * Returns the stored text without macro expansion, or null when absent; ancestors are not
   * searched.
   */
  public final String getStringRaw(String pName) {
    synchronized (mAttribs) {
      pName = XmlInputStream.UnifyString(pName);
      // Try name matches
      for (int i = 0; i < mNumAttribs; i += 2) {
        if (mAttribs[i] == pName) {
          return mAttribs[i + 1];
        }
      }
      // Don't inherit raw strings
      return null;
    }
  }

  public final String getStringRaw(String pName, String pDef) {
    synchronized (mAttribs) {
      pName = XmlInputStream.UnifyString(pName);
      // Try name matches
      for (int i = 0; i < mNumAttribs; i += 2) {
        if (mAttribs[i] == pName) {
          return mAttribs[i + 1];
        }
      }
      // Don't inherit raw strings
      return pDef;
    }
  }

  /**
   * The default is macro-resolved too, so a default like "$(X)" expands the same way a stored
   * value would.
   */
  public final String getString(String pName, String pDef) {
    String vStr = getStringRaw(pName);
    if (vStr == null) {
      return ResolveMacros(pDef);
    } else {
      return ResolveMacros(vStr);
    }
  }

  /**
   * A null value is ignored, so this cannot clear an attribute; use Remove. An existing name is
   * overwritten in place and keeps its position.
   */
  public final void putString(String pName, String pVal) {
    if (pVal == null) {
      return;
    }

    synchronized (mAttribs) {
      pName = XmlInputStream.UnifyString(pName);
      // Try name matches
      for (int i = 0; i < mNumAttribs; i += 2) {
        if (mAttribs[i] == pName) {
          mAttribs[i + 1] = pVal;
          return;
        }
      }
      // Not found, so add the attribute.
      if (mNumAttribs >= mAttribs.length) {
        String[] vTemp = new String[mNumAttribs + ATTRIBINC * 2];
        System.arraycopy(mAttribs, 0, vTemp, 0, mAttribs.length);
        mAttribs = vTemp;
      }
      mAttribs[mNumAttribs++] = pName;
      mAttribs[mNumAttribs++] = pVal;
    }
  }

  /**
   * The default goes through getString as text, so a missing attribute yields pDef. Stored text,
   * after macro expansion, that is not an integer raises BadIntAttribute; for example, "12" gives
   * 12 and "1.5" throws.
   */
  public final int getInt(String pName, int pDef) throws XmlException {
    try {
      return Integer.parseInt(getString(pName, Integer.toString(pDef)));
    } catch (NumberFormatException e) {
      throw new XmlException(e, "BadIntAttribute", XmlException.Args(pName));
    }
  }

  /**
   * Only "true", in any letter case, gives true; any other stored value, such as "yes" or "1",
   * gives false.
   */
  public final boolean getBoolean(String pName, boolean pDef) {
    String vValue = getString(pName, null);
    if (vValue == null) {
      return pDef;
    }
    return vValue.equalsIgnoreCase("true");
  }

  public final long getLong(String pName, long pDef) throws XmlException {
    try {
      return Long.parseLong(getString(pName, Long.toString(pDef)));
    } catch (NumberFormatException e) {
      throw new XmlException(e, "BadLongAttribute", XmlException.Args(pName));
    }
  }

  /**
   * Parsed with Double.valueOf, so forms like "1e3" and "NaN" are accepted.
   */
  public final double getDouble(String pName, double pDef) throws XmlException {
    try {
      return (Double.valueOf(getString(pName, Double.toString(pDef)))).doubleValue();
    } catch (NumberFormatException e) {
      throw new XmlException(e, "BadDoubleAttribute", XmlException.Args(pName));
    }
  }

  public final void putDouble(String pName, double pVal) {
    putString(pName, Double.toString(pVal));
  }

  public final void putInt(String pName, int pVal) {
    putString(pName, Integer.toString(pVal));
  }

  public final void putBoolean(String pName, boolean pVal) {
    // Stores "true" or "false", which getBoolean reads back.
    putString(pName, "" + pVal);
  }

  public final void putLong(String pName, long pVal) {
    putString(pName, Long.toString(pVal));
  }

  /**
   * Unlike getTime, text that FormatUtils cannot turn into a Date falls back to pDef instead of
   * failing.
   */
  public final Date getDate(String pName, Date pDef) {
    String vStr = getStringRaw(pName);
    if (vStr == null) {
      return pDef;
    }
    vStr = ResolveMacros(vStr);
    Date d = FormatUtils.StringToDate(vStr);
    if (d == null) {
      return pDef;
    }
    return d;
  }

  public final void putDate(String pName, Date pVal) {
    putString(pName, FormatUtils.DateToString(pVal));
  }

  /**
   * A missing attribute returns pDef without parsing it; a present one is resolved first and then
   * handed to FormatUtils.StringToTime.
   */
  public final long getTime(String pName, long pDef) throws XmlException {
    String vStr = getString(pName, null);
    if (vStr == null) {
      return pDef;
    }
    return FormatUtils.StringToTime(vStr);
  }

  public final void putTime(String pName, long pVal) {
    putString(pName, FormatUtils.TimeToString(pVal));
  }
  
  /**
   * Looks in this tag's context first and then climbs the ancestors one by one; null means no
   * level in the chain knew the name.
   */
  public final String ResolveMacroName(String pName) {
    String vValue = getContext().ResolveMacroName(pName);
    if (vValue == null && getParent() != null) {
      vValue = getParent().ResolveMacroName(pName);
    }
    return vValue;
  }
  
  public final String ResolveFunction(String[] pArgs) {
    String vValue = getContext().ResolveFunction(pArgs);
    if (vValue == null && getParent() != null) {
      vValue = getParent().ResolveFunction(pArgs);
    }
    return vValue;
  }
  
  /**
   * Scans left to right and handles whichever of ${ and $( comes first. Resolved text is appended
   * to vResult and pStr is cut down to the part still unscanned.
   */
  public final String ResolveMacros(String pStr) {
    if (pStr == null) {
      return null;
    }
    int vFuncPrefixIndex = pStr.indexOf(FUNCTION_PREFIX);
    int vMacroPrefixIndex = pStr.indexOf(MACRO_PREFIX);
    // Strings with no macro or function prefix come back as the same object, including the empty
    // string.
    if (vFuncPrefixIndex < 0 && vMacroPrefixIndex < 0) {
      return pStr;
    }
    StringBuffer vResult = new StringBuffer("");
    while (vFuncPrefixIndex >= 0 || vMacroPrefixIndex >= 0) {
      if (vFuncPrefixIndex >= 0 && (vFuncPrefixIndex < vMacroPrefixIndex || vMacroPrefixIndex < 0)) {
        // Test for function syntax
        int vPrefixLen = FUNCTION_PREFIX.length();
        int vSuffixLen = FUNCTION_SUFFIX.length();
        int vStartIndex = vFuncPrefixIndex + vPrefixLen;
        // The function ends at the first } after its prefix, so a } cannot appear inside a
        // function's arguments.
        int vEndIndex = pStr.indexOf(FUNCTION_SUFFIX, vStartIndex);
        if (vEndIndex >= 0) {
          // Index 0 is the function name, and the remaining space-separated tokens are arguments.
          String[] vTmpArgs = ArrayUtils.StringToArray(pStr.substring(vStartIndex, vEndIndex), " ");
          int vArgCount = 1;
          // Handle single quotes around function parameters
          for (int i = 1; i < vTmpArgs.length; i++) {
            if (vTmpArgs[i].startsWith("'")) {
              String vArg = "";
              vTmpArgs[i] = vTmpArgs[i].substring(1);
              for (int j = i; j < vTmpArgs.length; j++) {
                if (j > i) {
                  vArg += " ";
                }
                vArg += vTmpArgs[j];
                if (vTmpArgs[j].endsWith("'")) {
                  vArg = vArg.substring(0, vArg.length() - 1);
                  i = j;
                  vTmpArgs[vArgCount++] = vArg;
                  break;
                }
              }
            } else {
              vTmpArgs[vArgCount++] = vTmpArgs[i];
            }
          }
          String[] vArgs = new String[vArgCount];
          System.arraycopy(vTmpArgs, 0, vArgs, 0, vArgCount);
          // Resolve any macros inside the function arguments
          for (int i = 1; i < vArgs.length; i++) {
            // Macros inside each argument are expanded before the function is called; the function
            // name itself is not expanded.
            vArgs[i] = ResolveMacros(vArgs[i]);
          }
          // Resolve the function
          String vValue = ResolveFunction(vArgs);
          // If we got it, substitute it and keep parsing the result
          if (vValue != null) {
            vResult.append(pStr.substring(0, vFuncPrefixIndex));
            // The function's result is expanded again, so references inside it are resolved as
            // well.
            vResult.append(ResolveMacros(vValue));
            pStr = pStr.substring(vEndIndex + vSuffixLen);
          } else {
            // Try again but skip this function
            vResult.append(pStr.substring(0, vEndIndex + vSuffixLen));
            pStr = pStr.substring(vEndIndex + vSuffixLen);
          }
        } else {
          // If there is ${ in the string, but no }, then
          // keep the rest of the string unchanged.
          vResult.append(pStr);
          pStr = "";
        }
      } else if (vMacroPrefixIndex >= 0) {
        // Test for macro syntax
        int vPrefixLen = MACRO_PREFIX.length();
        int vSuffixLen = MACRO_SUFFIX.length();
        int vStartIndex = vMacroPrefixIndex + vPrefixLen;
        // Find the closing parenthesis of the macro
        int vEndIndex = pStr.indexOf(MACRO_SUFFIX, vStartIndex);
        if (vEndIndex >= 0) {
          String vValue = ResolveMacroName(pStr.substring(vStartIndex, vEndIndex));
          // If we got it, substitute it and keep parsing the result
          if (vValue != null) {
            vResult.append(pStr.substring(0, vMacroPrefixIndex));
            vResult.append(ResolveMacros(vValue));
            pStr = pStr.substring(vEndIndex + vSuffixLen);
          } else {
            // Try again but skip this macro
            vResult.append(pStr.substring(0, vEndIndex + vSuffixLen));
            pStr = pStr.substring(vEndIndex + vSuffixLen);
          }
        } else {
          // If there is $( in the string, but no ), then
          // keep the rest of the string unchanged.
          vResult.append(pStr);
          pStr = "";
        }
      }
      // The prefix positions are searched again in the shortened pStr, because every branch above
      // has replaced or cut it.
      vFuncPrefixIndex = pStr.indexOf(FUNCTION_PREFIX);
      vMacroPrefixIndex = pStr.indexOf(MACRO_PREFIX);
    }
    vResult.append(pStr);
    return vResult.toString();
  }

  /**
   * Runs ResolveMacros on sample strings through a tag that uses the root context and prints each
   * result, so unknown macros and functions show up unchanged in the output.
   */
  public static void main(String[] pArgs) {
    try {
      XmlTag vTag = New(null, "test");
      System.out.println(vTag.ResolveMacros(""));
      System.out.println(vTag.ResolveMacros("A:$(FS)B$(PS)B:$(FS)B"));
      System.out.println(vTag.ResolveMacros("$(VERSION)"));
      System.out.println(vTag.ResolveMacros("This refers to $(FILEPOOL)"));
      System.out.println(vTag.ResolveMacros("This $(VERSION) refers to $(FILEPOOL)"));
      System.out.println(vTag.ResolveMacros("Function test ${Filenameof $(FILEPOOL)}/e-CLIP at ${TIMESTAMP}"));
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
