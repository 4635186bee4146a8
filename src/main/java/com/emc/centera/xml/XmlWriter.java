package com.emc.centera.xml;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * XmlWriter class
 * This class writes xml to a file or stream
 *
 */
public class XmlWriter extends XmlOutputStream
{

/**
 * XmlWriter - constructor for class
 * @param pContext   - the current context
 * @param pFilename  - output filename
 * @exception XmlException on error
 */
public XmlWriter (XmlContext pContext,String pFilename) throws XmlException
{
	super(pContext);
	try  {
		mFilename=pFilename;
		// Only streams opened here count as files; mIsFile stays true so Close() closes the
		// FileOutputStream.
		mStream = new FileOutputStream(pFilename);
		}
	catch (IOException IOE)  {
		throw new XmlException(IOE,"FileOpenError", XmlException.Args(pFilename));
		}
}


/**
 * XmlWriter - constructor for class
 * @param pContext   - the current context
 * @param pStream    - output stream
 * @exception XmlException on error
 */
public XmlWriter (XmlContext pContext,OutputStream pStream) throws XmlException
{
	super(pContext);
	// Caller owns this stream, so mIsFile is false: Close() never closes it, and every Write
	// flushes at once instead of buffering.
	mFilename="<outputstream>";
	mStream = pStream;
	mIsFile = false;
}

/**
 * XmlWriter - constructor for class
 * @param pContext   - the current context
 * @param pStream    - print stream
 */
public XmlWriter (XmlContext pContext,PrintStream pStream)
{
	super(pContext);
	mFilename="<printstream>";
	mStream = pStream;
	// Only System.out skips buffering and closing; any other PrintStream is buffered and closed by
	// Close() like a file.
	if (pStream==System.out)
		{
		mIsFile = false;
		}
}

/** WriteHeader - write the xml declaration and the doctype line (if needed) */
private void WriteHeader(XmlTag pStartTag) throws XmlException
{
	// Tags carrying inline start text get no declaration or doctype; the doctype name and the dtd
	// file name both come from the first tag's name.
	if (pStartTag.mStartText==null)
    {
    String vDocType = pStartTag.getName();
    Writeln("<?xml version='1.0' encoding='ISO-8859-1' standalone='no'?>");
    Writeln("<!DOCTYPE "+vDocType+" SYSTEM \"http://www.dtd-host.example/dtd/"+vDocType+".dtd\">");
		}
}

/**
 * Close - close the file
 * On error a exception will be thrown
 * @exception XmlException
 */
public void Close() throws XmlException
{
	// Write buffer to output channel
	WriteBuffer();
	// Close file
	try {
      // Sync forces the bytes to disk before close; it only applies when the target is a
      // FileOutputStream, so print streams are skipped.
      if (mOptSynch && (mStream instanceof FileOutputStream))
        {
        FileOutputStream vFOS = (FileOutputStream)mStream;
        vFOS.getFD().sync();
        }
      // Streams handed in by the caller are left open; they are only flushed by WriteBuffer above.
      if (mIsFile)
      	mStream.close();
		}
	catch (IOException IOE)
		{
		throw new XmlException(IOE,"BadCloseFile",XmlException.Args(mFilename));
		}
}

/**
 * CloseOutputStream - close the output stream
 *
 * @exception XmlException
 */
public void CloseOutputStream(boolean pSync) throws XmlException
{
	// Write buffer to output channel
	WriteBuffer();
	// Close the stream
	try {
      // Unlike Close(), sync here is chosen per call rather than by the Sync option.
      if (pSync && (mStream instanceof FileOutputStream))
        {
        // Flush stream and sync to disk
        mStream.flush();
        FileOutputStream vFOS = (FileOutputStream)mStream;
        vFOS.getFD().sync();
        }
      // Close stream if possible (this will also flush)
      if (mIsFile)
      	mStream.close();
		}
	catch (IOException IOE)
		{
		throw new XmlException(IOE,"BadCloseFile",XmlException.Args(mFilename));
		}
}

/** OPTION_SYNC - set option name */
public static final String OPTION_SYNC = "Sync";

/** setOption - set an option to true or false
  * Supports the following options:<br>
  * <ul>
  *   <li>Sync </li>
  * </ul>
  *
  * @param pName option name
  * @param pValue true or false
  */
public boolean setOption(String pName,String pValue)
{
  // Option names match without case; any value other than "true" (any case) turns sync off,
  // including null.
  if (pName.equalsIgnoreCase(OPTION_SYNC))
    {
    mOptSynch = Boolean.valueOf(pValue).booleanValue();
    return true;
    }
  else
    return false;
}

/** getInfo - get a given info about this XmlWriter */
public String getInfo(String pInfo)
{
  // Counts bytes handed to Write, including newlines, not bytes already flushed to the stream.
  if (pInfo.equalsIgnoreCase("BytesWritten"))
    return ""+mBytesWritten;
  else
    return null;
}

/**
 * WritePrologue - write the prologue of a tag
 * @param pTag tag for the prologue
 * @exception XmlException
 */
public void WritePrologue(XmlTag pTag) throws XmlException
{
	if (pTag!=null)
		{
		// Only a parent with inline start text has its text repeated before the child.
		if (	(pTag.mParent!=null) &&
				(pTag.mParent.mStartText!=null) )
			{
			Write(pTag.mParent.mStartText.toString());
			}
			
		}
}

/**
 * WriteStartTag - write the start of a tag
 *
 * @param pTag tag for output
 * @exception XmlException when failed to write
 */
 
public void WriteStartTag(XmlTag pTag) throws XmlException
{
	if (!mHeaderWritten)
		{
		// Write the header
		WriteHeader(pTag);
		mHeaderWritten = true;
		}
	StringBuffer vBuf = new StringBuffer("<");
	vBuf.append(pTag.mName);
	// mAttribs holds name/value pairs in turn, so mNumAttribs counts entries, not pairs; 3
	// attributes give mNumAttribs 6.
	for(int i=0;i<pTag.mNumAttribs;i+=2)
	  {
	  // Names starting with '?' are left out of the output; an empty name would throw here.
	  if (pTag.mAttribs[i].charAt(0)!='?')
	    {
  		vBuf.append(" ");
  		vBuf.append(pTag.mAttribs[i]);
  		vBuf.append("=\"");
  		vBuf.append(XmlUtils.encode(pTag.mAttribs[i+1]));
  		vBuf.append("\"");
  		}
	  }
	vBuf.append(">");
	// Without inline text the tag goes on its own indented line; with it, the text follows the tag
	// on the same line with no indent.
	if (pTag.mStartText==null)
		Writeln(getIndent()+vBuf);
	else
		Write(vBuf.toString()+pTag.mStartText);
	// The base class is told after the text is written, so getIndent() above still gives the
	// parent level.
	super.WriteStartTag(pTag);
}

/**
 * WriteEmptyTag - write a empty tag
 *
 * @param pTag tag for output
 * @exception XmlException
 */
public void WriteEmptyTag(XmlTag pTag) throws XmlException
{
	if (!mHeaderWritten)
		{
		// Write the header
		WriteHeader(pTag);
		mHeaderWritten = true;
		}
	StringBuffer vBuf = new StringBuffer("<");
	vBuf.append(pTag.mName);
	for(int i=0;i<pTag.mNumAttribs;i+=2)
	  {
	  if (pTag.mAttribs[i].charAt(0)!='?')
	    {
  		vBuf.append(" ");
  		vBuf.append(pTag.mAttribs[i]);
  		vBuf.append("=\"");
  		vBuf.append(XmlUtils.encode(pTag.mAttribs[i+1]));
  		vBuf.append("\"");
  		}
	  }
	vBuf.append("/>");

	if (pTag.mStartText==null)
		Writeln(getIndent()+vBuf);
	else
		Write(vBuf.toString()+pTag.mStartText);
	super.WriteEmptyTag(pTag);
}

/**
 * WriteEndTag - write the end tag
 *
 * @param pTag tag for output
 * @exception XmlException
 */
public void WriteEndTag(XmlTag pTag) throws XmlException
{
	// The base class is told first, so getIndent() gives the level of the matching start tag.
	super.WriteEndTag(pTag);
		if (pTag.mEndText==null)
			Writeln(getIndent()+"</"+pTag.mName+">");
		else
			Write("</"+pTag.mName+">"+pTag.mEndText);
}


/**
 * WriteComment - write a comment
 *
 * @param pStr the comment
 * @exception XmlException on error
 */
public void WriteComment(String pStr) throws XmlException
{
	// The text is encoded so it cannot close the comment or inject markup; WriteRawComment below
	// does not encode.
	Writeln("<!--"+XmlUtils.encode(pStr)+"-->");
}

/** WriteRawComment - write a comment line as is */
public void WriteRawComment(String pStr) throws XmlException
{
	Writeln(pStr);
}


/**
 * Writeln - write a string adding a new line
 *
 * @param pStr string to write
 */
 
private void Writeln(String pStr) throws XmlException
{
	// Uses the platform default charset, which need not match the ISO-8859-1 named in the header.
	byte[] vBuf = pStr.getBytes();
	Write(vBuf,0,vBuf.length);
	Write(mNewLine,0,mNewLineSize);
}

/** Write - write a string without a new line */
private void Write(String pStr) throws XmlException
{
	byte[] vBuf = pStr.getBytes();
	Write(vBuf,0,vBuf.length);
}

/** Write - write a byte array */
private void Write(byte[] pBuf,int pOffset,int pLen) throws XmlException
{
  // Write parts larger than buffer size in buffer-sized chunks.
  while (pLen>BUFSIZE)
    {
    Write(pBuf,pOffset,BUFSIZE);
    pOffset += BUFSIZE;
    pLen -= BUFSIZE;
    }
	// Flushing first keeps arraycopy inside mBuffer; pLen is at most BUFSIZE here.
	if (mBufSize + pLen > BUFSIZE)
		{
		// Buffer is to small to store stream.
		WriteBuffer();
		}
	System.arraycopy(pBuf,pOffset,mBuffer,mBufSize,pLen);
	mBufSize += pLen;
  mBytesWritten += pLen;
  // Streams that are not files see every write at once; files stay buffered until full or closed.
  if (!mIsFile || mFlush) WriteBuffer();
}


/**
 * WriteBuffer - write the xml Buffer
 *
 * @exception XmlException
 */
private void WriteBuffer() throws XmlException
{
	if (mBufSize<=0)
		return;
		
	try
		{
		// mBufSize is reset only after a successful write, so after an IOException the same bytes
		// are written again on the next call.
		mStream.write(mBuffer,0,mBufSize);
		mStream.flush();
		mBufSize = 0;
		}
	catch (IOException e)
		{
		throw new XmlException(e,"BadWriteFile",XmlException.Args(mFilename));
		}
}


/**
 * setDoNotWriteHeader - set the handler to not write the header
 *
 */
public void setDoNotWriteHeader()
{
	mHeaderWritten = true;
}

private static final int BUFSIZE = 4096;

private static byte[] mNewLine;
private static int mNewLineSize;

/**
 * The newline bytes come from PrintStream.println, so they follow the platform line separator.
 */
static
	{
	// Initialize mNewLine with correct line separator chars
	ByteArrayOutputStream vBAOS = new ByteArrayOutputStream();
	PrintStream vPS = new PrintStream(vBAOS);
	vPS.println();
	mNewLine = vBAOS.toByteArray();
	mNewLineSize = mNewLine.length;
	}


private String		mFilename = null;
private OutputStream	mStream = null;
private boolean		mFlush = false;
private boolean		mIsFile = true;

private boolean		mHeaderWritten = false;

private int mBytesWritten = 0;

private byte[]				mBuffer = new byte[BUFSIZE];	// Output buffer
private int					mBufSize = 0;	// Output buffer size

private boolean     mOptSynch = false;

}
