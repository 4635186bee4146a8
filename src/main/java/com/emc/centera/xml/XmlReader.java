/*
 * Pull parser that reads characters from a Reader through a fixed-size buffer and returns one
 * start tag for each Fetch call, collecting the end tags closed along the way. Fetch alternates
 * ParseTag, which reads a start or end tag and pushes or pops the open-tag stack, with ParseText,
 * which consumes the text up to the next tag and may attach it to a tag. The two share mCurrent,
 * the stack, the end-tag list and a one-character pushback in the buffer. Start or Block must run
 * first: they push a synthetic root tag and read the first real tag.
 */
package com.emc.centera.xml;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.util.NumberParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 *
 * <p>Implementation of XmlInputStream that preparses XML document in a buffer</p>
 *
 * <p> It is tolerant to some amount of HTML mistakes:
 * <br> - does not require exact case match of the closed start tags.
 *
 */
public class XmlReader extends XmlInputStream {
	static final int		BUFSIZE = 10240;

	private Reader			mReader;
	private int				mTotalChars;
	/**
	 * Characters consumed in earlier buffers; added to mCurChar to give the CurrentOffset info.
	 */
	private int				mParsedChars;
	private XmlTag			mCurrent;
	/**
	 * True when the current tag has no content (self-closed or listed in EmptyElements); the next
	 * ParseTag pops it before reading.
	 */
	private boolean			mCurrentEmpty;
	/**
	 * True when the current tag is listed in CDATAElements; ParseText then reads its raw content
	 * through the end tag, and the next ParseTag only pops it.
	 */
	private boolean			mCurrentCDATA;
	/**
	 * Both lists hold names passed through UnifyString by setOption, because lookups compare by
	 * reference.
	 */
	private String[]		mEmptyElements;
	private String[]		mCDATAElements;
	private int				mStackSize;

	private char[]			mBuffer;
	/**
	 * Index of the character last returned by getChar; it can be -1 after a pushback at index 0.
	 */
	private int				mCurChar;
	private int				mNumChars;

	/**
	 * Flat name/value pairs: a name at an even index and its value right after it. mNumAttribs
	 * counts strings, not pairs, so two attributes give 4.
	 */
	private String[]		mAttribs;
	private int				mNumAttribs;

	/**
	 * Open tags, with the synthetic root at the bottom; the top is mCurrent while that tag is
	 * open.
	 */
	private XmlTag[]		mStack;


	/**
	 * Tags closed since the last Fetch; Fetch resets the count on entry.
	 */
	private XmlTag[]		mEndTags;
	private int				mNumEndTags;

	/**
	 * When false, ParseText discards text, except inside CDATA elements.
	 */
	private boolean			mSaveText;
	private String			mPackage;
	private boolean			mStarted;


public XmlReader(XmlContext pContext, String pFilename) throws XmlException {
	super(pContext);
	mReader = null;
	mTotalChars = 0;
	mParsedChars = 0;
	mCurrent  = null;
	mCurrentEmpty = false;
	mCurrentCDATA = false;

	mEmptyElements = null;
	mCDATAElements = null;
	mStackSize = 0;

	mBuffer = new char[BUFSIZE];
	mCurChar = 0;
	mNumChars = 0;

	mAttribs = new String[2*MAXATTR];
	mNumAttribs = 0;

	mStack = new XmlTag[MAXDEPTH];


	mEndTags = new XmlTag[MAXDEPTH];
	mNumEndTags = 0;

	mSaveText = false;
	mPackage = "";
	mStarted = false;
	// InputStreamReader without a charset argument decodes with the platform default charset.
	mReader = new InputStreamReader(getStream(pFilename));
}

public XmlReader(XmlContext pContext, InputStream pStream) throws XmlException {
	super(pContext);
	mReader = null;
	mTotalChars = 0;
	mParsedChars = 0;
	mCurrent  = null;
	mCurrentEmpty = false;
	mCurrentCDATA = false;

	mEmptyElements = null;
	mCDATAElements = null;
	mStackSize = 0;

	mBuffer = new char[BUFSIZE];
	mCurChar = 0;
	mNumChars = 0;

	mAttribs = new String[2*MAXATTR];
	mNumAttribs = 0;

	mStack = new XmlTag[MAXDEPTH];


	mEndTags = new XmlTag[MAXDEPTH];
	mNumEndTags = 0;

	mSaveText = false;
	mPackage = "";
	mStarted = false;
	mReader = new InputStreamReader(pStream);
}

public XmlReader(XmlContext pContext, Reader pReader) throws XmlException {
	super(pContext);
	mReader = null;
	mTotalChars = 0;
	mParsedChars = 0;
	mCurrent  = null;
	mCurrentEmpty = false;
	mCurrentCDATA = false;

	mEmptyElements = null;
	mCDATAElements = null;
	mStackSize = 0;

	mBuffer = new char[BUFSIZE];
	mCurChar = 0;
	mNumChars = 0;

	mAttribs = new String[2*MAXATTR];
	mNumAttribs = 0;

	mStack = new XmlTag[MAXDEPTH];


	mEndTags = new XmlTag[MAXDEPTH];
	mNumEndTags = 0;

	mSaveText = false;
	mPackage = "";
	mStarted = false;
	mReader = pReader;
}

private void pushTag(XmlTag pTag) {
	// Doubles the capacity when full, so nesting deeper than MAXDEPTH still works.
	if (mStackSize >= mStack.length) {
		XmlTag[] vStack = new XmlTag[mStack.length * 2];
		System.arraycopy(mStack, 0, vStack, 0, mStackSize);
		mStack = vStack;
	}
	mStack[mStackSize++] = pTag;
}

private void addEndTag(XmlTag pTag) {
	if (mNumEndTags >= mEndTags.length) {
		XmlTag[] vEndTags = new XmlTag[mEndTags.length * 2];
		System.arraycopy(mEndTags, 0, vEndTags, 0, mNumEndTags);
		mEndTags = vEndTags;
	}
	mEndTags[mNumEndTags++] = pTag;
}

private void addAttribute(String pName, String pValue) {
	// Checks room for a whole pair, since name and value are always added together.
	if (mNumAttribs + 2 > mAttribs.length) {
		String[] vAttribs = new String[mAttribs.length * 2];
		System.arraycopy(mAttribs, 0, vAttribs, 0, mNumAttribs);
		mAttribs = vAttribs;
	}
	mAttribs[mNumAttribs++] = pName;
	mAttribs[mNumAttribs++] = pValue;
}

private boolean IsCDATAElement(String pTagName) {
	if (mCDATAElements==null) {
		return false;
	}
	String[] vElements = mCDATAElements;
	int vLen = vElements.length;
	for (int i=0; i<vLen; i++) {
		// Reference comparison works only because both the tag name and the list entries come from
		// UnifyString.
		if (vElements[i]==pTagName) {
			return true;
		}
	}
	return false;
}

private boolean IsEmptyElement(String pTagName) {
	if (mEmptyElements==null) {
		return false;
	}
	String[] vElements = mEmptyElements;
	int vLen = vElements.length;
	for (int i=0; i<vLen; i++) {
		if (vElements[i]==pTagName) {
			return true;
		}
	}
	return false;
}

/**
 * Advances first and refills on overrun, so the returned character is always at mCurChar. End of
 * input raises an XmlException with code "EOF", which ParseText and Fetch treat as a normal end.
 */
private char getChar()  throws XmlException {
	mCurChar++;
	if (mCurChar>=mNumChars) {
		try {
			mNumChars = mReader.read(mBuffer,0, BUFSIZE);
			if (mNumChars == -1) {
				throw new XmlException("EOF");
			}
			// Carries the old buffer's count into mParsedChars before the index restarts, so
			// CurrentOffset keeps growing across refills.
			mParsedChars += (mCurChar-1);
			mCurChar = 0;
			mTotalChars += mNumChars;
		} catch (IOException e) {
			throw new XmlException(e,"EOF");
		}
	}
	return mBuffer[mCurChar];
}

/**
 * Builds the text around the current position for error messages; the search for newlines stays
 * inside the current buffer.
 */
private String getLine() throws XmlException {
	int vStart = 0;
	int vCurChar = (mCurChar<0) ? 0 : mCurChar;

	for (int i=vCurChar; i>=0; --i) {
		if (mBuffer[i] == '\n') {
			vStart = i+1;
			break;
		}
	}

	int vEnd = mBuffer.length-1;
	for (int i=vCurChar; i<mBuffer.length; i++) {
		if (mBuffer[i] == '\n') {
			vEnd = i;
			break;
		}
	}

	return new String(mBuffer, vStart, vEnd-vStart);
}

private void unGetChar(char c)
{
	// One-character pushback: writes c back at the current index and steps back, so the next
	// getChar returns c again.
	mBuffer[mCurChar] = c;
	mCurChar--;
}

private char GetStringStart()  throws XmlException
{
	char c;
	// Skips blanks and all control characters (anything at or below space).
	for (c=getChar(); c<=' ';c=getChar()) {
		/*NOP*/
	}
 	return c;
}

/**
 * Reads up to endChar, which is consumed but not returned. "&#" references are decoded, with a
 * leading x selecting base 16; any other '&' is kept along with the following character, so
 * "&amp;" stays literal.
 */
private String GetStringUpTo(char endChar)  throws XmlException
{
	StringBuffer sb = new StringBuffer();
	char c = getChar();
	while (c != endChar) {
		if (c=='&') {
			c=getChar();
			if  (c=='#') {
				String code = GetStringUpTo(';');
				try {
					char firstChar = code.charAt(0);
					if (firstChar == 'x')
						c = (char)NumberParser.parseInt(code, 1, code.length()-1, 16);
					else
						c = (char)NumberParser.parseInt(code, 0, code.length(), 10);
				}
				catch(NumberFormatException e){
					throw new XmlException(e,"BadCharacterReference", GeneralException.Args(code, getLine(), getStackTrace()));
				}
			}
			else {
				sb.append('&');
			}
		}
		sb.append(c);
		c = getChar();
	}

	return sb.toString();
}

/**
 * Reads an unquoted token after leading blanks and stops at a blank or one of < > = /. Example:
 * "a=b/>" returns "a" with '=' pushed back; if the first character is a delimiter it returns an
 * empty string.
 */
private String GetStringUpToEnd() throws XmlException {
	StringBuffer vBuf = new StringBuffer();
	char c = GetStringStart();
	boolean vKeepLooping = true;
	while(vKeepLooping) {
		switch(c) {
		case '&': {
			c=getChar();
			if (c=='#') {
				String code = GetStringUpTo(';');
				try{
					char firstChar = code.charAt(0);
					if (firstChar == 'x')
						c = (char)NumberParser.parseInt(code, 1, code.length()-1, 16);
					else
						c = (char)NumberParser.parseInt(code, 0, code.length(), 10);
				} catch (NumberFormatException e){
					throw new XmlException(e,"BadCharacterReference", GeneralException.Args(code, getLine(), getStackTrace()));
				}
			} else {
				vBuf.append('&');
			}
			vBuf.append(c);
			c = getChar();}
			break;
		case '<':
		case '>':
		case '=':
		case '/':
			vKeepLooping = false;
			break;
		default :
			if(c<=' ') {
				vKeepLooping = false;
			} else {
				vBuf.append(c);
				c=getChar();
			}
		}
	}
	// The stop character is pushed back so callers such as ParseTag and ParseAttributes can still
	// switch on '>', '/' or '='.
	unGetChar(c);
	return vBuf.toString();
}

/**
 * Quoted values run to the matching quote and may contain blanks or '>'; otherwise the value is an
 * unquoted token.
 */
private String GetString()  throws XmlException
{
	char vStartChar = GetStringStart();
	switch (vStartChar) {
		case '\'' : return(GetStringUpTo('\''));
		case '\"' : return(GetStringUpTo('\"'));
		default : {
			unGetChar(vStartChar);
			return(GetStringUpToEnd());
		}
	}
}

/**
 * Called with the '<' already consumed by ParseText. Returns the new start tag, or null after
 * closing a tag so that Fetch keeps looping.
 */
private XmlTag ParseTag() throws XmlException {
	// ParseText has already consumed the CDATA content and its end tag, so the element is only
	// closed here.
	if(mCurrentCDATA) {
		addEndTag(mCurrent);
		// Pops the current tag and exposes its parent: with stack [root, a, b], size drops to 2
		// and mCurrent becomes a.
		mCurrent = mStack[--mStackSize-1];
		mCurrentEmpty = false;
		mCurrentCDATA = false;
		return null;
	}

	// An empty element has no end tag in the input; it is popped here but not added to the end-tag
	// list.
	if(mCurrentEmpty) {
		mCurrent = mStack[--mStackSize-1];
		mCurrentEmpty = false;
		mCurrentCDATA = false;
	}

	char c=getChar();
	if(c=='/') {
		String vName = UnifyString(GetStringUpTo('>'));
		// The end tag must name the current tag, compared by reference after unification;
		// otherwise UnbalancedEndTag is thrown.
		if(vName!=mCurrent .mName) {
	    	throw new XmlException("UnbalancedEndTag", GeneralException.Args(vName, getLine(), getStackTrace()));
		}

		addEndTag(mCurrent);
		mCurrent = mStack[--mStackSize-1];

		mCurrentEmpty = false;
		mCurrentCDATA = false;
		return null;
	} else {
		unGetChar(c);
	}
	String vName = UnifyString(GetStringUpToEnd());
	if(vName.length() == 0) {
	    throw new XmlException("EmptyTagName", GeneralException.Args(getLine(), getStackTrace()));
	}
	ParseAttributes();

	// After the attributes only '>' or "/>" are accepted; anything else raises BadTag.
	switch (getChar()) {
		case '>':
			XmlTag vPT = null;
			// The parent is the tag still open on top of the stack.
			if(mStackSize >= 1) {
				vPT = mStack[mStackSize-1];
			}
			XmlTag vTag = getTag(vPT, vName, mAttribs, mNumAttribs);
			mCurrent = vTag;
			mCurrentEmpty = IsEmptyElement(vName);
			mCurrentCDATA = IsCDATAElement(vName);
			pushTag(mCurrent);
			return(mCurrent);
		case '/':
			if (getChar()=='>') {
				 XmlTag vPT2 = null;
				 if(mStackSize >= 1) {
					vPT2 = mStack[mStackSize-1];
				 }
				 XmlTag vTag2 = getTag(vPT2, vName, mAttribs, mNumAttribs);
				 mCurrent  = vTag2;
				 // A self-closed tag is pushed like any other and marked empty, so the next
				 // ParseTag pops it.
				 mCurrentEmpty = true;
				 mCurrentCDATA = false;
				 pushTag(mCurrent);
				 return(mCurrent);
			}
		    throw new XmlException("BadEmptyTag", GeneralException.Args(vName, getLine(), getStackTrace()));
		default :
		    throw new XmlException("BadTag", GeneralException.Args(vName, getLine(), getStackTrace()));
	}
}

/**
 * Collects text up to the next tag. A null pLastTag means the text follows an end tag and becomes
 * that end tag's end text; otherwise it becomes the current tag's start text.
 */
private void ParseText(XmlTag pLastTag)  throws XmlException
{
	StringBuffer vBuf = new StringBuffer();
	parse:
	try {
		// Normal mode: "<!", "<?" and comments stay in the text; any other '<' ends it through
		// break parse.
		if(!mCurrentCDATA) {
			boolean vInComment = false;
			while(true) {
				char c = getChar();
				if (c=='<') {
					if(vInComment) {
						// inside of a comment
						// nothing to do
					} else {
						c = getChar();
						if(c=='!' || c=='?') {
							vBuf.append('<');
							char oldc = c;
							// Only "<!--" enters comment mode, in which '<' is kept as text.
							// Tracing "<!--" appends '<', '!', '-' and then '-' at the append
							// below.
							if((c = getChar())!= '-') {
								unGetChar(c);
								c = oldc;
							} else {
								vBuf.append(oldc);
								if((c = getChar())!='-') {
									unGetChar(c);
								} else {
									// Comment starts here
									vInComment = true;
									vBuf.append('-');
								}
							}
						} else {
							// start of the next tag: the text is complete
							unGetChar(c);
							break parse;
						}
					}
				} else {
					// "--" leaves comment mode, after which '<' starts a tag again.
					if(c=='-' && vInComment) {
						if((c=getChar())=='-') {
							vInComment = false;
							vBuf.append('-');
						} else {
							unGetChar(c);
						}
					}
				}
				vBuf.append(c);
			}
		}

		// CDATA mode: everything up to an end tag matching the current name, ignoring case, is raw
		// text; other end tags are copied back literally.
		while(true) {
			char c = getChar();
			if (c=='<') {
				c = getChar();
				if(c=='/') {
					String vName = GetStringUpTo('>');
					if(vName.equalsIgnoreCase(mCurrent .mName)) {
						break;
					}
					vBuf.append('<');
					vBuf.append('/');
					vBuf.append(vName);
					c = '>';
				}
				else {
					vBuf.append('<');
				}
			}
			vBuf.append(c);
		}
	}catch(XmlException e) {
		// End of input ends the text quietly, and the collected text is still stored; any other
		// error is rethrown.
		if(!e.getCode().equalsIgnoreCase("EOF")) {
			throw e;
		}
	}

	if(mSaveText || mCurrentCDATA) {
		if (pLastTag==null) {
			// Text after an end tag belongs to the last tag closed during this Fetch.
			mEndTags[mNumEndTags-1].mEndText = vBuf;
		} else {
			mCurrent .mStartText = vBuf;
		}
	}
}

private void ParseAttributes()  throws XmlException
{
	// The same attribute array is reused for each tag, so the count restarts here.
	mNumAttribs = 0;
	String vName = GetStringUpToEnd();
	while(vName.length() > 0) {
		// Every name needs '=', so a bare attribute such as "checked>" throws BadAttribute.
		if(GetStringStart() != '=') {
			throw new XmlException("BadAttribute", GeneralException.Args(vName, getLine(), getStackTrace()));
		}
		String vValue = GetString();
		String vUnified = UnifyString(vName);
		addAttribute(vUnified, vValue);
		vName = GetStringUpToEnd();
	}
}

private XmlTag getTag(XmlTag pParent, String pName, String[] pAttribs, int pNumAttribs) throws XmlException
{
	try {
		// Any failure while creating the tag becomes a CreateObject XmlException that includes the
		// current line.
		return(XmlTag.NewRaw(mContext, pParent, mPackage, null, pName, pAttribs, pNumAttribs));
	} catch (Exception t) {
    	throw new XmlException(t,"CreateObject", GeneralException.Args(pName, getLine(), getStackTrace()));
	}
}

public int getTotalChars() {
	// Counts characters read from the reader so far, which is not necessarily the whole document.
	return(Integer.parseInt(getInfo("TotalChars")));
}

private void PrepareStart() throws XmlException
{
	// Runs once: a root tag named "hml" goes at the bottom of the stack, any text before the first
	// tag becomes its start text, and Fetch reads the first real tag.
	if(!mStarted) {
		mCurrent  = getTag(null, UnifyString("hml"), mAttribs, 0);
		pushTag(mCurrent);
		ParseText(mCurrent );
		mCurrent  = Fetch();
		mStarted = true;
	}
}

// Methods required by XmlInputStream

public final int getStackSize() {
	return(mStackSize);
}

public XmlTag[] getStack() {
	// Copies top first: index 0 is the innermost open tag and the last entry is the root.
	XmlTag[] vArr = new XmlTag[mStackSize];
	for(int i=0, j=mStackSize-1; i<mStackSize; i++, j--) {
		vArr[i] = mStack[j];
	}
	return(vArr);
}

public final XmlTag getCurrent() {
	return(mCurrent );
}

public boolean IsBlocked() {
	return(false);
}

public boolean Block() throws XmlException {
	PrepareStart();
	// False when the input holds no tags.
	return(mCurrent !=null);
}

public final boolean getCurrentEmpty() {
	return(mCurrentEmpty);
}

public final XmlTag Start()  throws XmlException {
	PrepareStart();
	return(mCurrent);
}

public final XmlTag Fetch()  throws XmlException {
	try {
		// Each call clears the end tags, then loops until a start tag appears; tags closed on the
		// way are kept for FetchEndTags.
		mNumEndTags = 0;
		XmlTag vCurrent = null;
		while(vCurrent == null) {
			vCurrent = ParseTag();
			ParseText(vCurrent);
		}
		return(vCurrent);
	} catch (XmlException e) {
		if(e.getCode().compareTo("EOF") == 0) {
			// At end of input, a stack holding only the root and at most one open element counts
			// as a normal end and returns null; deeper nesting raises, quoting the buffer up to
			// the current position.
			if(mStackSize > 2) {
				throw new XmlException(e, "Unexpected End Of File " +
					new String(mBuffer, 0, mCurChar));
			}
			return(null);
		}
		throw(e);
	}
}

public final XmlTag[] FetchEndTags() {
	Thread.yield();
	// Returns the tags closed during the last Fetch in closing order; it must be called before the
	// next Fetch clears them.
	XmlTag[] vEndTags = new XmlTag[mNumEndTags];
	System.arraycopy(mEndTags, 0, vEndTags, 0, mNumEndTags);
	return(vEndTags);
}

public void Close() {
	try {
		mReader.close();
	} catch(IOException e) {
		/*NOP*/
	}
}

public boolean setOption(String pName, String pValue) {
	if(pName.equalsIgnoreCase("SaveText")) {
		// Boolean.valueOf is true only for "true" in any case; every other value, including null,
		// gives false.
		mSaveText = Boolean.valueOf(pValue).booleanValue();
	} else if(pName.equalsIgnoreCase("Package")) {
		mPackage = pValue;
	} else {
		return(false);
	}
	return(true);
}

public String getOption(String pName) {
	if(pName.equalsIgnoreCase("SaveText")) {
		return(Boolean.valueOf(mSaveText).toString());
	} else if(pName.equalsIgnoreCase("Package")) {
		return(mPackage);
	}
	return(null);
}

public boolean setOption(String pName, String[] pValue) {
	if(pValue != null){
		for(int i=0; i< pValue.length; i++){
			// Unifies the caller's array in place so the reference checks in IsEmptyElement and
			// IsCDATAElement match; a null array clears the list.
			pValue[i] = UnifyString(pValue[i]);
		}
	}
	if(pName.equalsIgnoreCase("EmptyElements")) {
		mEmptyElements = pValue;
	} else if(pName.equalsIgnoreCase("CDATAElements")) {
		mCDATAElements = pValue;
	} else {
		return(false);
	}
	return(true);
}

public String getInfo(String pName) {
	if(pName.equalsIgnoreCase("TotalChars")) {
		return(Integer.toString(mTotalChars));
	} else if(pName.equalsIgnoreCase("CurrentOffset")) {
		// Characters from earlier buffers plus the index in the current buffer.
		return(Integer.toString(mParsedChars+mCurChar));
	}
	return(null);
}

// Test method
public static void main(String[] pArgs) {
	try {
		System.out.println("Started...");
		long vStart = System.currentTimeMillis();
		// Parses the file named by the first argument with no context and counts the start tags;
		// the elapsed time is printed in whole seconds.
		XmlReader R = new XmlReader(null, pArgs[0]);
		XmlTag T = R.Start();
		int vTagCount = 0;
		while(T !=null) {
			vTagCount++;
			T = R.Fetch();
		}
		R.Close();
		System.out.println("Number of tags: " + vTagCount);
		System.out.println("Elapsed time: " + ((System.currentTimeMillis() - vStart)/1000L));
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
