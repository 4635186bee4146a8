/*
 * Keeps a set of coded fields in one growable byte array, with four magic bytes in front of the
 * first field. Each field is a big-endian two-byte code, a one-byte type tag, a three-byte length
 * and then the payload. Store methods append a field after the last one, put methods first delete
 * the first field with the same code, and get methods find a field with Fetch and then read it
 * through the matching FetchX. Fetch, FetchFirst and FetchNext share one cursor holding the
 * current field's position, length, code and type, so each FetchX reads whatever field the last
 * search or step left current. Arrays, matrices and nested packets are stored as byte-array fields
 * holding a complete inner packet whose field 0 is an element count. The same bytes can be read or
 * written as a raw array, as ByteBuffers, as a stream with a four-byte length prefix, or as a text
 * form of name, length and value entries.
 */
package com.emc.centera.packet;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.util.ByteArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
* Implementation of the SmartPacket Data Structure
* for network communication.
*/
public class SmartPacket {

   public static final int MIN_INDEX = 0;
   public static final int MAX_INDEX = -1;

   /**
    * Enable/Disable debug messages for SmartPacket
    */
   public static boolean DEBUG = false;

   /**
    * Max SmartPacket Size
    */
   public static final int MAX_SMARTPACKET_SIZE = 5 * 1024 * 1024;

   /**
    * Segmentation Size for Streams
    */
   public static final int SMARTPACKET_SEGSIZE = 5 * 1024 * 1024;
    
   /**
    * Basic Types supported in a SmartPacket.
    * These are the Basic Physical Java Types
    */
   public static final int INVALID_CODE = -1;
   public static final String INVALID_ID = "Unknown";

   /**
    * Type tags written into the one-byte type slot of each field header; the FetchX methods
    * compare this tag before reading, and getType and asTypeString map between these values and
    * type names.
    */
   public static final int INVALID_TYPE = 0x00;
   public static final int INTEGER_TYPE = 0x01;
   public static final int STRING_TYPE = 0x02;
   public static final int BYTEARRAY_TYPE = 0x03;
   public static final int STRINGARRAY_TYPE = 0x04;
   public static final int STRINGMATRIX_TYPE = 0x05;
   public static final int PACKET_TYPE = 0x06;
   public static final int LONG_TYPE = 0x07;
   public static final int BOOLEAN_TYPE = 0x08;
   public static final int PACKETARRAY_TYPE = 0x09;
   public static final int SHORT_TYPE = 0x0a;
   public static final int LONGARRAY_TYPE = 0x0b;
   public static final int BYTE_TYPE = 0x0c;

   /**
    * Magic Stamps in the packet according to the type
    */
   private static final byte[] MAGIC = {0x46, 0x53, 0x50, 0x32}; // "FSP2"
   /**
    * Length of the magic prefix; once a buffer has been allocated or loaded, field data begins at
    * this offset.
    */
   private static final int    MAGICSIZE = MAGIC.length;
 /**
  * Internal Defines
  */
  private static final String[][] NOFIELDS = new String[][] {
       // No Fields!
    };

  private static final int CODESIZE = 2; // Two bytes, big endian
  private static final int TYPESIZE = 1; // One signed byte

  private static final int LENGTHSIZE = 3; // * Maximum packed size 0xFFFFFF
  /**
   * Each field header is 2 + 1 + 3 = 6 bytes; the three-byte length keeps a single payload below
   * 0x1000000 bytes, which set3Byte enforces.
   */
  private static final int HEADERSIZE = CODESIZE + TYPESIZE + LENGTHSIZE;

  /**
   * Growth step sized so that the first allocation, including the four magic bytes, is exactly 512
   * bytes; Alloc always grows by a whole multiple of it.
   */
  private static final int GROWSIZE = 512 - MAGICSIZE;

  
  /**
   * Backing buffer: magic bytes at index 0, followed by the fields. It starts as the shared MAGIC
   * array itself, which has no room for fields, so Alloc, a load or FromStream must replace it
   * before a field is written.
   */
  private byte[]    mData = MAGIC;
  /**
   * Capacity for field data in bytes, not counting the magic prefix; zero until the first
   * allocation.
   */
  private int       mDataMax = 0;
  /**
   * Offset of the first field header in mData: 0 for a fresh packet with no data, MAGICSIZE after
   * any allocation or load.
   */
  private int       mDataPos = 0;
  /**
   * Number of bytes of field data, headers plus payloads, currently in use after mDataPos.
   */
  private int       mDataLen = 0;

  /**
   * Shared cursor set by FetchNext: the code, type, payload position and payload length of the
   * current field. mFetchPos points at the payload, so the next header starts at mFetchPos +
   * mFetchLen.
   */
  private int       mFetchCode = -1;
  private int       mFetchPos = 0;
  private int       mFetchLen = 0;
  private int       mFetchType = INVALID_TYPE;

  /**
   * Activity flag for stream I/O: set while FromStream or AsStream make progress, and cleared when
   * they fail and by each IsAlive call.
   */
  private boolean   mIsAlive = true;

  /**
   * Create an empty SmartPacket to work with!
   */
  public SmartPacket () { }

  private static void debug(String pStr) {
     System.err.println("<SmartPacket>" + pStr);
  }

   // Interface methods for applications
   protected String[][] getFields () {
      // Rows are {name, decimal id, type name}; subclasses override getFields to describe their
      // own codes, and the lookup methods below search that table.
      return NOFIELDS;
   }

   /**
    * Concatenates two field tables with the parent rows first, so a subclass can extend the table
    * it inherits; the row arrays themselves are reused rather than copied.
    */
   protected final String[][] getFields (String[][] pOld, String[][] pNew) {
      String[][] vResult = new String[pOld.length + pNew.length][];

      System.arraycopy(pOld, 0, vResult, 0, pOld.length);
      System.arraycopy(pNew, 0, vResult, pOld.length, pNew.length);

      return vResult;
   }

   /**
    * Linear search of column 1 against the decimal form of the id; for example, 12 matches the row
    * whose id text is "12". Returns the type name in column 2, or 'invalid' when no row matches.
    */
   public String getFieldType (int pFieldID) {
      String vSearchID = Integer.toString(pFieldID);
      String[][] vFields = getFields();

      for (int i = 0; i < vFields.length; i++) {
         if (vFields[i][1].equalsIgnoreCase(vSearchID)) {
            return vFields[i][2];
         }
      }

      return "invalid";
   }
  
   /**
    * Same search as getFieldType, but returns the name column, or '<name?>' when the id is absent.
    */
   public String getFieldName (int pFieldID) {
      String vSearchID = Integer.toString(pFieldID);
      String[][] vFields = getFields();

      for (int i = 0; i < vFields.length; i++) {
         if (vFields[i][1].equalsIgnoreCase(vSearchID)) {
            return vFields[i][0];
         }
      }

      return "<name?>";
   }
  
   /**
    * Reverse lookup by name, ignoring case; returns -1 when no row matches or when the matching
    * row's id text is not a decimal number.
    */
   public int getFieldID (String pFieldName) {
      String[][] vFields = getFields();

      try {
         for (int i = 0; i < vFields.length; i++) {
            if (vFields[i][0].equalsIgnoreCase(pFieldName)) {
               return Integer.parseInt(vFields[i][1]);
            }
         }

         return -1;
      }
      catch (NumberFormatException e) {
         return -1;
      }
   }
  
   public String getFieldDescription (int pCode) {
      // Produces text such as 'Size(7, int)' for messages; the NoSuchValue errors and toString use
      // it.
      return getFieldName(pCode) + "(" + pCode + ", " + getFieldType(pCode) + ")";
   }
  
   public String toString () {
      // Walks every field with the shared cursor, so any earlier Fetch position is lost after
      // printing.
      String vStr = getClass().getName() + "-->\n";

      try {
         for (int vCode = FetchFirst(); vCode != -1; vCode = FetchNext()) {
            vStr += getFieldDescription(vCode) + "='" + FetchAsString(vCode) + "'\n";
         }
      }
      catch (PacketException e) {
         // If any field cannot be rendered, the whole result becomes '<BadPacket: message: <...>',
         // with the lines built so far inside.
         vStr = "<BadPacket: " + e.getMessage() + ": <" + vStr + ">";
      }
    
      return vStr;
   }
/**
 * Collection of needed Utilities for the SmartPacket Internal representation
 */

  /**
    * Types coded as string
    */
   public static final int getType (String pTypeName) {
      // Matching ignores case. Names of composite values (packet, stringarray, stringmatrix) map
      // to BYTEARRAY_TYPE because those values are stored as byte-array fields holding an inner
      // packet. Any unknown name falls back to STRING_TYPE.
      if (    pTypeName.equalsIgnoreCase("int")) {
         return INTEGER_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("boolean")) {
         return BOOLEAN_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("long")) {
         return LONG_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("string")) {
         return  STRING_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("packet")) {
         return  BYTEARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("bytearray")) {
         return  BYTEARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("stringarray")) {
         return  BYTEARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("packetarray")) {
         return  PACKETARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("stringmatrix")) {
         return  BYTEARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("longarray")) {
         return  LONGARRAY_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("byte")) {
         return  BYTE_TYPE;
      }
      else if (pTypeName.equalsIgnoreCase("invalid")) {
         return INVALID_TYPE;
      }
      else {
         return STRING_TYPE;
      }
   }

  /**
    * Types converted to string
    */
   public static final String asTypeString (int pType) {
      // Returns a name for each known tag; any other value gives 'unknown'.
      switch (pType) {
         case INTEGER_TYPE:
            return "int";
         case BOOLEAN_TYPE:
            return "boolean";
         case LONG_TYPE:
            return "long";
         case STRING_TYPE:
            return "string";
         case BYTEARRAY_TYPE:
            return "bytearray";
        case STRINGARRAY_TYPE:
            return "stringarray";
         case PACKET_TYPE:
            return "packet";
         case PACKETARRAY_TYPE:
            return "packetarray";
         case STRINGMATRIX_TYPE:
            return "stringmatrix";

         case LONGARRAY_TYPE:
            return "longarray";
         case BYTE_TYPE:
            return "byte";
         case INVALID_TYPE:
            return "invalid";
         default:
            return "unknown";
      }
   }

  /**
   * Makes room for one more field of pSize payload bytes plus its 6-byte header. Growth rounds the
   * shortfall up to whole GROWSIZE steps. On an empty packet StoreInt needs 10 bytes, so vGrow =
   * (10 / 508 + 1) * 508 = 508 and the new array is 512 bytes. Existing field bytes are copied
   * from MAGICSIZE onward.
   */
  private final void Alloc (int pSize) {
      try {
         int vSize = pSize + HEADERSIZE;
         int vMax = mDataMax;
         int vLen = mDataLen;
   
         if (vLen + vSize > vMax) {
            int vDiff = vLen + vSize - vMax;
            int vGrow = (vDiff / GROWSIZE + 1) * GROWSIZE;
            byte[] vNew = new byte[vMax + vGrow + MAGICSIZE];

            System.arraycopy(MAGIC, 0, vNew, 0, MAGICSIZE);
            System.arraycopy(mData, MAGICSIZE, vNew, MAGICSIZE, vLen);

            mData = vNew;
            mDataMax = vMax + vGrow;

            // After the first allocation of a fresh packet, this moves the data start from 0 to
            // just past the magic bytes.
            mDataPos = MAGICSIZE;
         }
      }
      catch (OutOfMemoryError e) {
         // Out-of-memory is reported and then rethrown unchanged, so callers still receive the
         // original error.
         System.out.println("OOM Caught in SmartPacket.Alloc");
         (new Exception()).printStackTrace();
         throw e;
      }
   }
  
  /**
   * Delete all fields of the SmartPacket
   * 
   * @throws PacketException
   */
   public void DeleteAll () throws PacketException {
      // Only the used length is reset; the buffer and its capacity are kept for reuse.
      mDataLen = 0;
   
      FetchFirst();
   }

  private final void Delete (int pCode) throws PacketException {
      // Removes the first field with pCode by sliding every later byte back over its header and
      // payload; later duplicates stay. Example: with two 10-byte int fields and the first
      // deleted, mFetchPos is 10, vShiftFrom 14 and vShift 10, so the second field moves to offset
      // 4. A missing code leaves the packet unchanged.
      int vCode = Fetch(pCode);
   
      if ((vCode == pCode) && (vCode != -1)) {
         int vShiftFrom = mFetchPos + mFetchLen;
         int vShift = mDataPos + mDataLen - vShiftFrom;
    
         if (vShift > 0) {
            System.arraycopy(mData, vShiftFrom, mData, mFetchPos - HEADERSIZE, vShift);
         }
    
         mDataLen -= mFetchLen + HEADERSIZE;

         // The cursor pointed into bytes that have just moved, so it is reset to the first field.
         FetchFirst();
      }
   }

  
  // Methods to convert to/from binarys, streams and strings
  
  public void FromBytes (byte[] b, int pLen) throws PacketException{
      // Loads pLen bytes that must start with the magic. The data is copied into mData, which
      // grows only when too small, so later changes to b do not reach the packet. When b is
      // already mData nothing is copied and only the positions are reset, which FromStream relies
      // on.
      if (!CheckMagic(b, 0, pLen)) {
         throw new PacketException("BadMagic");
      }
      else {
         if (b != mData) {
            if (mData.length < pLen) {
               mData = new byte[pLen];
            }

            System.arraycopy(b, 0, mData, 0, pLen);
         }

         // Field data starts right after the magic. The capacity is whatever the array holds
         // beyond that, which can exceed pLen when an existing larger buffer is reused.
         mDataPos = MAGICSIZE;
         mDataLen = pLen - MAGICSIZE;
         mDataMax = mData.length - MAGICSIZE;
      }
   }

  
   public void FromBytes (byte[] b, int pOffset, int pLen) throws PacketException{
      // Loads pLen bytes starting at pOffset in b. Unlike the two-argument form, the source may
      // not be this packet's own buffer, so a packet cannot load one of its own nested payloads
      // into itself (BadFromBytes).
      if (!CheckMagic(b, pOffset, pLen)) {
         throw new PacketException("BadMagic");
      }
      else {
         if (b == mData) {
            throw new PacketException("BadFromBytes");
         }
         else {
            if (mData.length < pLen) {
               mData = new byte[pLen];
            }

            System.arraycopy(b, pOffset, mData, 0, pLen);
         }

         mDataPos = MAGICSIZE;
         mDataLen = pLen - MAGICSIZE;
         mDataMax = mData.length - MAGICSIZE;
      }
   }

   public void FromInternalBytes (byte[] b, int pLen) throws PacketException{
      // Adopts b as the backing buffer without copying, so the caller's array and the packet share
      // bytes until a later Alloc replaces the buffer; FetchPacket uses this on a payload it has
      // just copied.
      if (!CheckMagic(b, 0, pLen)) {
         throw new PacketException("BadMagic");
      }
      else {
         mData = b;

         mDataPos = MAGICSIZE;
         mDataLen = pLen - MAGICSIZE;
         mDataMax = mData.length - MAGICSIZE;
      }
   }
  
   public byte[] AsBytes () throws PacketException{
      // Returns a new array sized exactly to the content, magic then field data, with any spare
      // capacity left out.
      byte[] vBuf = new byte[MAGICSIZE + mDataLen];
    
      System.arraycopy(MAGIC, 0, vBuf, 0, MAGICSIZE);
      System.arraycopy(mData, mDataPos, vBuf, MAGICSIZE, mDataLen);
    
      return vBuf;
   }

   public byte[] AsInternalBytes () throws PacketException{
      // Returns the backing buffer itself, which may be longer than the content; pair it with
      // getSizeAsBytes, as CopyTo and Clone do.
      return mData;
   }

   public ByteBuffer[] asByteBuffers() {
	   // Wraps the live buffer from index 0 for MAGICSIZE + mDataLen bytes; this relies on the
	   // magic sitting at index 0 and the data starting at mDataPos == MAGICSIZE.
	   return new ByteBuffer[]{ByteBuffer.wrap(mData, 0, MAGICSIZE+mDataLen)};
   }

   public void fromByteBuffers(ByteBuffer[] buffers) throws PacketException {
	   // Gathers the remaining bytes of every buffer, in order, into one new array and adopts it;
	   // each buffer's position advances to its limit. A null array fails at once, and an empty
	   // array yields zero bytes and so fails the magic check.
	   if( buffers == null ) {
		   throw new PacketException("NoBuffersProvided");
	   }
	   int totalSize = 0;
	   for( int i = 0; i < buffers.length; i++ ) {
		   totalSize+=buffers[i].remaining(); 
	   }
	   byte[] data = new byte[totalSize];
	   int offset = 0;
	   for( int i = 0; i < buffers.length; i++ ) {
		   int length = buffers[i].remaining();
		   buffers[i].get(data, offset, length);
		   offset+=length;
	   }
	   
	   if (!CheckMagic(data, 0, data.length)) {
	         throw new PacketException("BadMagic");
	      }
	      else {
	         mData = data;

	         mDataPos = MAGICSIZE;
	         mDataLen = data.length - MAGICSIZE;
	         mDataMax = mData.length - MAGICSIZE;
	      }
   }
   
   public void CopyTo (SmartPacket pPacket) throws PacketException{
      // Passes only the used length, so spare capacity in this buffer is not carried over to the
      // target.
      pPacket.FromBytes(AsInternalBytes(), getSizeAsBytes());
   }
  
   public void CopyFrom (SmartPacket pPacket) throws PacketException{
      FromBytes(pPacket.AsInternalBytes(), pPacket.getSizeAsBytes());
   }
  
   public SmartPacket Clone () throws PacketException{
      // Copies the used bytes into the new packet through FromBytes, which gives it a buffer of
      // its own whenever there is any field data.
      SmartPacket vPacket = new SmartPacket();
    
      vPacket.FromBytes(mData, getSizeAsBytes());

      return vPacket;
   }

  
   public boolean IsAlive () {
      // Read-and-clear: reports whether the flag was set since the previous call, then clears it.
      // A poller calling it periodically sees false only when no stream progress and no MarkAlive
      // happened in between.
      boolean vIsAlive = mIsAlive;
    
      mIsAlive = false;
    
      return vIsAlive;
   }
  
   public void MarkAlive () {
      mIsAlive = true;
   }

   public void FromStream (InputStream pIn) throws PacketException, SocketException {
      // Reads one packet framed as a four-byte big-endian length N followed by N bytes beginning
      // with the magic, the format AsStream writes. The bytes are read straight into mData, which
      // is replaced when it is too small or is still the shared MAGIC array.
      InputStream vIn;
    
      // assume that we have one:
      mIsAlive = true;
      vIn = pIn;
    
      try {
         DataInputStream vDIS = new DataInputStream(vIn);

         int		vNumToRead = vDIS.readInt();
         int		vTotalRead = 0; 
         byte[]	vBuf;
         int		vNumRead;
        
         mIsAlive = true;

         // Test for Size Limits
         if (vNumToRead > MAX_SMARTPACKET_SIZE) {
            // Lengths above 5 MiB are refused before any allocation. The exception is thrown
            // inside the try, so the caller receives it wrapped as BadFromStream.
            throw new PacketException("MaxSizeExceeded", GeneralException.Args(""+vNumToRead));
         }
        
         if ((mData.length < vNumToRead) || (mData == MAGIC)) {
            mData = new byte[vNumToRead];
         }
        
         vBuf = mData;

         // read may return fewer bytes than asked, so the loop continues until N bytes have
         // arrived. End of stream before that fails with BadStreamRead, which is also rewrapped
         // below.
         while (vTotalRead < vNumToRead) {
            vNumRead = vIn.read(vBuf, vTotalRead, Math.min(MAX_SMARTPACKET_SIZE, vNumToRead - vTotalRead));

            if (vNumRead == -1) {
               throw new PacketException("BadStreamRead");
            }
            else {
               vTotalRead += vNumRead;
              
               mIsAlive = true;
            }
         }
        
         // vBuf is mData, so FromBytes does not copy: it checks the magic and sets the positions.
         FromBytes(vBuf, vNumToRead);
        
      }
      catch (SocketException e) {
         // Socket errors and ThreadDeath pass through unchanged. Every other failure, including
         // the PacketExceptions raised above, becomes a PacketException named BadFromStream.
         mIsAlive = false;
         throw e;
      }
      catch (ThreadDeath e) {
         mIsAlive = false;
        
         throw e;
      }
      catch (Throwable e) {
         mIsAlive = false;

         throw new PacketException(e, "BadFromStream");
      }
   }

   /**
    * Writes the framing FromStream reads: a four-byte big-endian length of magic plus data, then
    * the magic and field bytes in chunks of at most 5 MiB.
    */
   public void AsStream (OutputStream pStream) throws PacketException, SocketException {
      DataOutputStream vDOS;
    
      // assume that we have one:
      mIsAlive = true;
    
      try {
         if (pStream instanceof DataOutputStream) {
            vDOS = (DataOutputStream) pStream;
         }
         else {
            vDOS = new DataOutputStream(pStream);
         }
        
         vDOS.writeInt(mDataLen + MAGICSIZE);
         
         mIsAlive = true;

         int vTotalLen = mDataLen + MAGICSIZE;
         int vOffset = 0;

         // Rewrites the magic at index 0 so the raw buffer starts with it before it is sent from
         // offset 0.
         System.arraycopy(MAGIC, 0, mData, 0, MAGICSIZE);

         // Example: 12 MiB of content goes out as writes of 5, 5 and 2 MiB. The offset advances by
         // the full chunk size each time, which ends the loop once it passes the total.
         while (vOffset < vTotalLen) {
            // Writes to pStream directly. The length prefix went through vDOS, and a
            // DataOutputStream passes writes straight to the stream it wraps, so the prefix is
            // already out before these bytes.
            pStream.write(mData, vOffset, Math.min(MAX_SMARTPACKET_SIZE, vTotalLen - vOffset));

            vOffset += MAX_SMARTPACKET_SIZE;
           
            mIsAlive = true;
         }
         mIsAlive = true;
      }
      catch (SocketException e) {
         mIsAlive = false;

         throw e;
      }
      catch (ThreadDeath e) {
         mIsAlive = false;
        
         throw e;
      }
      catch (Throwable e) {
         mIsAlive = false;

         throw new PacketException(e, "BadAsStream");
      }
   }
  
   public final int FetchFirst () throws PacketException {
      // Resets the cursor so that the next header is read at mDataPos, then steps onto the first
      // field; returns its code, or -1 on an empty packet.
      mFetchPos = mDataPos;
      mFetchLen = 0;
    
      return FetchNext();
   }
  
   public final int FetchNext () throws PacketException {
      // Reads the header just past the current payload and makes that field current. The code is
      // read as a signed 16-bit value, so codes from 0x8000 up come back negative.
      int vPos = mFetchPos + mFetchLen;
    
      if (vPos < mDataPos + mDataLen) {
         mFetchCode = getShort(mData, vPos);
         mFetchType = getByte(mData, vPos + CODESIZE);
         mFetchLen = get3Byte(mData, vPos + CODESIZE + TYPESIZE);
         mFetchPos = vPos + HEADERSIZE;
        
         return mFetchCode;
      }
      else {
         return -1;
      }
   }
  
  public final int Fetch (int pCode) throws PacketException {
     // Linear search from the first field. It stops on the first match and leaves that field
     // current for a FetchX call; otherwise it returns -1 with the cursor past the end.
     int vCode = FetchFirst();
    
      while ((vCode != -1) && (vCode != pCode)) {
         vCode = FetchNext();
      }
    
      return vCode;
   }
  
  /**
   * Fetch Value for Field by name instead of id
   * 
   * @param  pFieldID  Field ID to fetch Value for
   * @see  #Fetch(int)
   * @throws PacketException
   */
   public final int Fetch (String pFieldID) throws PacketException {
     // FieldTable.getFieldCode turns the name into a numeric code before the search.
     return Fetch(FieldTable.getFieldCode(pFieldID));
   }


   /**
    * Determine Fetched Data length
    */
   public final int FetchLength () {
      return mFetchLen;
   }

   public final int FetchCount () throws PacketException {
      // Counts every field, duplicates included, and leaves the cursor past the end, so a later
      // FetchX needs a new Fetch first.
      int vCode = FetchFirst();
      int vCount = 0;
    
      while (vCode != -1) {
         vCode = FetchNext();
         vCount++;
      }
    
      return vCount;
   }
  
   public final int[] FetchAll () throws PacketException {
      // Works in two passes: FetchCount sizes the array, then a second walk records each code in
      // stored order, duplicates included. An empty packet returns a zero-length array.
      int[] vArr = new int[FetchCount()];
    
      if (vArr.length == 0) {
         return vArr;
      }
    
    int vCount = 0;
    
      vArr[vCount++] = FetchFirst();
    
    while (vCount < vArr.length) {
        vArr[vCount] = FetchNext();
      ++vCount;
    }
   
    return vArr;
  }
  
  /* 
   * FetchX
   */
  
   public final String FetchString () throws PacketException {
      // Each FetchX checks the current field's type tag. On a mismatch it throws TypeMismatch,
      // carrying the actual and wanted type names, the position and the buffer.
      if (mFetchType != STRING_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "string", "" + mFetchPos, mData));
      }
    
    // Each byte becomes one char with a zero high byte, which matches setString keeping only the
    // low 8 bits of each char.
    return getString(mData, mFetchPos, mFetchLen);
  }

  
   public final int FetchInt () throws PacketException {
      if (mFetchType != INTEGER_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "int", "" + mFetchPos, mData));
      }
    
      // Reads four big-endian bytes at the payload position.
      return getInt(mData, mFetchPos);
   }


   public final boolean FetchBoolean () throws PacketException {
      if (mFetchType != BOOLEAN_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "boolean", "" + mFetchPos, mData));
      }
    
    // Any non-zero byte reads as true; StoreBoolean writes 1 or 0.
    return (getByte(mData, mFetchPos) == (byte)0 ) ? false : true;
   }


   public final byte FetchByte () throws PacketException {
      if (mFetchType != BYTE_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "byte", "" + mFetchPos, mData));
      }
    
      return getByte(mData, mFetchPos);
   }


   public final long FetchLong () throws PacketException {
      if (mFetchType != LONG_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "long", "" + mFetchPos, mData));
      }
    
      return getLong(mData, mFetchPos);
   }


   public final byte[] FetchByteArray () throws PacketException {
      if (mFetchType != BYTEARRAY_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "bytearray", "" + mFetchPos, mData));
      }
    
      // Returns a new copy of the payload, independent of the packet's buffer.
      return getBytes(mData, mFetchPos, mFetchLen);
   }

   public final ByteArray FetchConstByteArray () throws PacketException {
      if (mFetchType != BYTEARRAY_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "bytearray", "" + mFetchPos, mData));
      }

      // Builds a ByteArray from the backing buffer, offset and length instead of copying through
      // getBytes.
      return new ByteArray(mData, mFetchPos, mFetchLen);
   }

   /**
    * Copies into the caller's buffer. pLen is that buffer's usable size and must be at least the
    * payload length, otherwise InsufficientBufferSize is thrown. Only FetchLength tells the caller
    * how many bytes were written.
    */
   public final void FetchByteArray (byte[] pBytes, int pLen) throws PacketException {
      if (mFetchType != BYTEARRAY_TYPE) {
         throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "bytearray", "" + mFetchPos, mData));
      }
      else if (pLen < mFetchLen) {
         throw new PacketException("InsufficientBufferSize", GeneralException.Args("" + mFetchLen, "" + pLen));
      }
      else {
         System.arraycopy(mData, mFetchPos, pBytes, 0, mFetchLen);
      }
   }

   public final ByteBuffer[] fetchByteBuffers() throws PacketException {
	   if (mFetchType != BYTEARRAY_TYPE) {
	        throw new PacketException("TypeMismatch", GeneralException.Args(asTypeString(mFetchType), "bytearray", "" + mFetchPos, mData));
	     }
	   // The single buffer wraps a fresh copy of the payload, not the packet's own bytes.
	   byte[] data = FetchByteArray();
	   return new ByteBuffer[]{ByteBuffer.wrap(data)};
   }

  public final SmartPacket FetchPacket () throws PacketException {
    // Copies the current byte-array payload and adopts the copy as a new packet's buffer. The
    // payload must begin with the magic, as StorePacket writes it, or BadMagic is thrown.
    byte[] vBytes = FetchByteArray(); 
    SmartPacket vPacket = new SmartPacket();
    
    vPacket.FromInternalBytes(vBytes, vBytes.length);
    
    return vPacket;
  }

  
   public final SmartPacket FetchPacket (SmartPacket pPacket) throws PacketException {
      // Same as FetchPacket() but reloads the given packet, creating one when null; its previous
      // contents are replaced.
      if (pPacket == null) {
         pPacket = new SmartPacket();
      }
    
      byte[] vBytes = FetchByteArray(); 
    
      pPacket.FromInternalBytes(vBytes, vBytes.length);
    
      return pPacket;
   }


   public final SmartPacket FetchPacket (Class pClass) throws PacketException {
      // Instantiates pClass through its no-argument constructor so that a subclass with its own
      // field table can be returned. Any reflective failure, or a class that is not a SmartPacket,
      // becomes BadFetchPacket.
      if (pClass == null) {
         throw new PacketException("NullClass");
      }
      else {
         byte[] vBytes = FetchByteArray(); 
         SmartPacket vPacket;
      
         try {
            vPacket = (SmartPacket) pClass.newInstance();
         }
         catch (Exception e) {
            throw new PacketException(e, "BadFetchPacket", GeneralException.Args(pClass.getName()));
         }
      
         vPacket.FromBytes(vBytes, vBytes.length);
      
         return vPacket;
      }
   }

 /*
   * StoreX
   */
   public final void StoreString (int pCode, String pValue) throws PacketException {
      // Appends a field without removing an existing one with the same code, so Fetch keeps
      // finding the earlier one. INVALID_CODE (-1) is refused. The byte length equals the char
      // count because setString writes one byte per char.
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "string"));
      }
      else {
         int vLen = pValue.length();
    
         // Alloc must run before vPos is computed, since growing may replace mData and move
         // mDataPos to MAGICSIZE.
         Alloc(vLen);
    
         int vPos = mDataPos + mDataLen;
         
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)STRING_TYPE); ++vPos;
         set3Byte(mData, vPos, vLen); vPos += LENGTHSIZE;
         setString(mData, vPos, vLen, pValue); vPos += vLen;
    
         // mDataLen advances only after every write succeeds. If set3Byte refuses a length of
         // 0x1000000 or more, the bytes already written lie past the used length and the packet
         // content is unchanged.
         mDataLen += HEADERSIZE + vLen;
      }
   }


   /**
    * Copies pSize bytes from the start of pValue; a shorter pValue makes setBytes fail with
    * BadSetBytes.
    */
   public final void StoreByteArray (int pCode, byte[] pValue, int pSize) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "string"));
      }
      else {
         Alloc(pSize);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)BYTEARRAY_TYPE); ++vPos;
         set3Byte(mData, vPos, pSize); vPos += LENGTHSIZE;
         setBytes(mData, vPos, pSize, pValue); vPos += pSize;
    
         mDataLen += HEADERSIZE + pSize;
      }
   }


   /**
    * Same layout as the three-argument form, but copies from pValue starting at pOffset.
    */
   public final void StoreByteArray (int pCode, byte[] pValue, int pOffset, int pSize) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "bytearray"));
      }
      else {
         Alloc(pSize);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)BYTEARRAY_TYPE); ++vPos;
         set3Byte(mData, vPos, pSize); vPos += LENGTHSIZE;
         setBytes(mData, vPos, pValue, pOffset, pSize); vPos += pSize;
    
         mDataLen += HEADERSIZE + pSize;
      }
   }

   /**
    * Stores the remaining bytes of every buffer, concatenated in order, as one byte-array field.
    * Reading consumes the buffers, so their positions end at their limits.
    */
   public final void storeByteBuffers(int fieldCode, ByteBuffer[] value) throws PacketException {
	   if (fieldCode == INVALID_CODE) {
	         throw new PacketException("NoSuchCode", GeneralException.Args(""+fieldCode, "string"));
	      }
	   if( value == null ) {
		   throw new PacketException("ByteBuffersNotProvided");
	   }
	   int valueSize = 0;
	   for( int i = 0; i < value.length; i++ ) {
		   valueSize += value[i].remaining();
	   }
	   
	      // The total is summed before copying because Alloc and the length header both need it
	      // first.
	      Alloc(valueSize);
	 
	      int vPos = mDataPos + mDataLen;
	 
	      setShort(mData, vPos, fieldCode); vPos += CODESIZE;
	      setByte(mData, vPos, (byte)BYTEARRAY_TYPE); ++vPos;
	      set3Byte(mData, vPos, valueSize); vPos += LENGTHSIZE;
	      for( int i = 0; i < value.length; i++ ) {
			   int length = value[i].remaining();
			   setBytes(mData, vPos, value[i]); 
			   vPos+=length;
			 
		   }
	      mDataLen += HEADERSIZE + valueSize;
	 
   }

   public final void StorePacket (int pCode, SmartPacket pValue) throws PacketException {
      // The nested packet is stored as its exact bytes, magic included, tagged as a plain byte
      // array, so FetchPacket and getPacketValue can reload it.
      byte[] vBytes = pValue.AsBytes();
  
      StoreByteArray(pCode, vBytes, vBytes.length);
   }

   public final void StoreInt (int pCode, int pValue) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "int"));
      }
      else {
         // Payload sizes are fixed per type: 4 bytes here, 1 for boolean and byte, 8 for long.
         Alloc(4);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)INTEGER_TYPE); ++vPos;
         set3Byte(mData, vPos, 4); vPos += LENGTHSIZE;
         setInt(mData, vPos, pValue); vPos += 4;
    
         mDataLen += HEADERSIZE + 4;
      }
   }


   public final void StoreBoolean (int pCode, boolean pValue) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "boolean"));
      }
      else {
         Alloc(1);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)BOOLEAN_TYPE); ++vPos;
         set3Byte(mData, vPos, 1); vPos += LENGTHSIZE;
         setByte(mData, vPos, pValue ? (byte)1 : (byte)0); ++vPos;
    
         mDataLen += HEADERSIZE + 1;
      }
   }


   public final void StoreByte (int pCode, byte pValue) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "byte"));
      }
      else {
         Alloc(1);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)BYTE_TYPE); ++vPos;
         set3Byte(mData, vPos, 1); vPos += LENGTHSIZE;
         setByte(mData, vPos, pValue); ++vPos;
    
         mDataLen += HEADERSIZE + 1;
      }
   }


   public final void StoreLong (int pCode, long pValue) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "long"));
      }
      else {
         Alloc(8);
    
         int vPos = mDataPos + mDataLen;
    
         setShort(mData, vPos, pCode); vPos += CODESIZE;
         setByte(mData, vPos, (byte)LONG_TYPE); ++vPos;
         set3Byte(mData, vPos, 8); vPos += LENGTHSIZE;
         setLong(mData, vPos, pValue); vPos += 8;
    
         mDataLen += HEADERSIZE + 8;
      }
   }


   /**
    * Converts text to the value type FieldTable gives for pCode and stores it. Failures from
    * Integer, Long or Byte parsing surface as unchecked NumberFormatException rather than
    * PacketException. A boolean is true only for 'true' in any case.
    */
   private final void StoreFromString (int pCode, String pString) throws PacketException {
      if (pCode == INVALID_CODE) {
         throw new PacketException("NoSuchCode", GeneralException.Args(""+pCode, "string"));
      }
      else {
         switch (FieldTable.getFieldType(pCode)) {
            case INTEGER_TYPE:
               StoreInt(pCode, Integer.parseInt(pString));
               break;
            case STRING_TYPE:
               StoreString(pCode, pString);
               break;
            case BYTEARRAY_TYPE:
         {
                  // Each char is stored as its low 8 bits, one byte per char.
                  int vLen = pString.length();
          byte[] vBuf = new byte[vLen];
      
                  pString.getBytes(0, vLen, vBuf, 0);
      
                  StoreByteArray(pCode, vBuf, vLen);
         }
         break;
            case BOOLEAN_TYPE:
               StoreBoolean(pCode, new Boolean(pString));
               break;
            case LONG_TYPE:
               StoreLong(pCode, Long.parseLong(pString));
               break;
            case BYTE_TYPE:
               StoreByte(pCode, Byte.parseByte(pString));
               break;
            default:
               StoreString(pCode, pString);
               break;
         }
      }
   }


   private final String FetchAsString (int pCode) throws PacketException {
      return FetchAsTruncatedString(pCode, 80);
   }


   private final String FetchAsTruncatedString (int pCode, int pTruncLen) throws PacketException {
      // Chooses the conversion by the type of the current field; pCode plays no part. A pTruncLen
      // of -1 disables truncation. For example, a 100-char string with limit 80 becomes its first
      // 80 chars plus '...(100 bytes)'.
      switch (mFetchType) {
         case STRING_TYPE: {
        String vStr = FetchString();
        
            if ((vStr.length() > pTruncLen) && (pTruncLen != -1)) {
               return vStr.substring(0, pTruncLen) + "...(" + vStr.length() + " bytes)";
            }
            else {
               return vStr;
            }
    
         }
         case INTEGER_TYPE: {
            return Integer.toString(FetchInt());
         }
         case LONG_TYPE: {
            return Long.toString(FetchLong());
         }
         case BOOLEAN_TYPE: {
            return new Boolean(FetchBoolean()).toString();
         }
         case BYTEARRAY_TYPE: {
        byte[] vBuf = FetchByteArray();
        
            if ((vBuf.length > pTruncLen) && (pTruncLen != -1)) {
               // Byte arrays are shown as text, one char per byte.
               return new String(vBuf, 0, 0, pTruncLen) + "...(" + vBuf.length + " bytes)";
            }
            else {
               return new String(vBuf, 0, 0, vBuf.length);
            }
         }
         case BYTE_TYPE: {
            return Byte.toString(FetchByte());
         }
         default: {
        // Any other tag goes to FetchString, whose type check throws TypeMismatch for it.
        String vStr = FetchString();
        
            if ((vStr.length() > pTruncLen) && (pTruncLen != -1)) {
               return vStr.substring(0, pTruncLen) + "...(" + vStr.length() + " bytes)";
            }
            else {
               return vStr;
            }
    
         }
      }
   }

   /**
    * HasField checks for existance of a specific field
    * within the packet.
    */
   public final boolean HasField (int pCode) throws PacketException {
      // Leaves the found field current, so a FetchX may follow directly.
      return Fetch(pCode) != -1;
   }

  public final boolean HasField (String pFieldID) throws PacketException {
      return HasField(FieldTable.getFieldCode(pFieldID));
   }


   /*
    * Internal methods to support generic Packet operation
    */
  public final void DeleteValue (int pCode) throws PacketException {
      Delete(pCode);
   }
  
  public final void DeleteValue (String pFieldID) throws PacketException {
      Delete(FieldTable.getFieldCode(pFieldID));
   }


   // with Packets
  
  public final void putPacketValue (int pCode, SmartPacket pValue) throws PacketException {
      // AsBytes makes an independent copy before Delete runs, so the stored bytes reflect pValue
      // as it was when the call began, even when pValue is this packet.
      byte[] vBytes = pValue.AsBytes();

      Delete(pCode);
  
      StoreByteArray(pCode, vBytes, vBytes.length);
   }

  protected final void putPacketValue_Internal (int pCode, SmartPacket pValue) throws PacketException {
      // Appends without the Delete step; putPacketArray uses it on a fresh inner packet where each
      // index code is written only once.
      byte[] vBytes = pValue.AsBytes();

      /*
       * Will not delete before storing
       */

      StoreByteArray(pCode, vBytes, vBytes.length);
   }

  public final void putPacketValue (String pFieldID, SmartPacket pValue) throws PacketException {
      putPacketValue(FieldTable.getFieldCode(pFieldID) , pValue);
   }

  public final SmartPacket getPacketValue (int pCode) throws PacketException {
         // Returns a plain SmartPacket, so its name lookups use the empty base field table.
         return getPacketValue(pCode, SmartPacket.class);
  }

  public final SmartPacket getPacketValue (int pCode, Class pClass) throws PacketException {
      if (pClass == null) {
        throw new PacketException("NullClass");
      }

      // A missing field raises NoSuchValue. Otherwise the payload is copied, then copied again by
      // FromBytes into the new instance.
      int vCode = Fetch(pCode);
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         byte[] vBytes = FetchByteArray();
         SmartPacket vPacket;
      
         try {
            vPacket = (SmartPacket) pClass.newInstance();
         }
         catch (Exception e) {
            throw new PacketException(e, "BadFetchPacket", GeneralException.Args(pClass.getName()));
         }
      
         vPacket.FromBytes(vBytes, vBytes.length);
      
         return vPacket;
      }
   }

  public final SmartPacket getPacketValue (int pCode, SmartPacket pPacket) throws PacketException {
      if (pPacket == null) {
         throw new PacketException("NullPacket");
      }

      // Loads the payload straight from this buffer, at its offset, into the given packet. Passing
      // this packet itself fails with BadFromBytes, since the source would be its own buffer.
      int vCode = Fetch(pCode);
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         pPacket.FromBytes(mData, mFetchPos, mFetchLen);
      
         return pPacket;
      }
   }

  public final SmartPacket getPacketValue (String pFieldID) throws PacketException {
      return getPacketValue(FieldTable.getFieldCode(pFieldID));
   }

  public final SmartPacket getPacketValue (String pFieldID, Class pClass) throws PacketException {
      return getPacketValue(FieldTable.getFieldCode(pFieldID), pClass);
   }

  
   public final SmartPacket getPacketValue (String pFieldID, SmartPacket pPacket) throws PacketException {
      return getPacketValue(FieldTable.getFieldCode(pFieldID), pPacket);
   }


   // with ByteArray

  
   public final void putByteArray (int pCode, byte[] pValue, int pOffset, int pLength) throws PacketException {
      // put methods replace a value: Delete drops the first field with this code, and the new
      // value is appended at the end, so the field order changes.
      Delete(pCode);
    
      StoreByteArray(pCode, pValue, pOffset, pLength);
   }

  
   public final void putByteArray (int pCode, byte[] pValue, int pLength) throws PacketException {
      putByteArray(pCode, pValue, 0, pLength);
   }

  
   public final void putByteArray (String pFieldID, byte[] pValue, int pLength) throws PacketException {
      putByteArray(FieldTable.getFieldCode(pFieldID), pValue, pLength);
   }

  
   public final void putByteArray (int pCode, byte[] pValue) throws PacketException {
      putByteArray(pCode, pValue, pValue.length);
   }

   public final void putByteBuffers(int fieldCode, ByteBuffer[] value )  throws PacketException {
	   // Replaces the first field with this code by the concatenated contents of the buffers.
	   Delete(fieldCode);
	   storeByteBuffers(fieldCode, value);
   }
   
   public final void putByteBuffers(String fieldID, ByteBuffer[] value )  throws PacketException {
	   putByteBuffers(FieldTable.getFieldCode(fieldID), value);
   }
  
  public final void putByteArray (String pFieldID, byte[] pValue) throws PacketException {
      putByteArray(pFieldID, pValue, pValue.length);
   }


   public final void putByteArray (int pCode, ByteArray pValue) throws PacketException {
      // Stores the viewed range of the ByteArray, using its backing array, offset and length.
      putByteArray(pCode, pValue.getByteArray(), pValue.getOffset(), pValue.getLen());
   }


  
   public final byte[] getByteArray (int pCode) throws PacketException {
      // Fails with NoSuchValue when the field is absent, and with TypeMismatch when it is not a
      // byte array.
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchByteArray();
      }
   }


  
   public final byte[] getByteArray (String pFieldID) throws PacketException {
      return getByteArray(FieldTable.getFieldCode(pFieldID));
   }

   public final ByteBuffer[] getByteBuffers(int fieldCode) throws PacketException {
	   int fetchCode = Fetch(fieldCode);
	   if (fetchCode == -1) {
           throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(fieldCode)));
        }
	   else {
	         // Returns one buffer wrapping a copy of the payload.
	         return fetchByteBuffers();
	      }
   }
   
   public final ByteBuffer[] getByteBuffers(String fieldID) throws PacketException {
	   return getByteBuffers(FieldTable.getFieldCode(fieldID));
   }
   
  
   public final byte[] getByteArray (int pCode, byte[] pDefault) throws PacketException {
      // Only a missing field yields pDefault; a field of another type still throws TypeMismatch.
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchByteArray();
      }
   }


  
   public final byte[] getByteArray (String pFieldID, byte[] pDefault) throws PacketException {
      return getByteArray(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  public final ByteArray getConstByteArray (int pCode) throws PacketException {

    // Same as getByteArray, but returns a ByteArray from the packet's buffer rather than a copied
    // array.
    int vCode = Fetch(pCode);

    if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
    else{
        return FetchConstByteArray();
    }
  }

  public final ByteArray getConstByteArray (int pCode, ByteArray pDefault) throws PacketException {

    int vCode = Fetch(pCode);

    if (vCode == -1) {
         return pDefault;
    }
    else{
        return FetchConstByteArray();
    }
  }


   // with Strings

  
   public final void putStringValue (int pCode, String pValue) throws PacketException {
      Delete(pCode);
    
      StoreString(pCode, pValue);
   }


  
   public final void putStringValue (String pFieldID, String pValue) throws PacketException {
      putStringValue(FieldTable.getFieldCode(pFieldID), pValue);
   }


  
   public final String getStringValue (int pCode) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchString();
      }
   }


  public final String getStringValue (String pFieldID) throws PacketException {
      return getStringValue(FieldTable.getFieldCode(pFieldID));
   }


  
   public final String getStringValue (int pCode, String pDefault) throws PacketException {
      // As with the other default variants, only absence yields pDefault; a field of another type
      // still throws.
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchString();
      }
   }


  
   public final String getStringValue (String pFieldID, String pDefault) throws PacketException {
      return getStringValue(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  
   // with Ints

  
   public final void putIntValue (int pCode, int pValue) throws PacketException {
      Delete(pCode);
    
      StoreInt(pCode, pValue);
   }


  
   public final void putIntValue (String pFieldID, int pValue) throws PacketException {
      putIntValue(FieldTable.getFieldCode(pFieldID), pValue);
   }


  
   public final int getIntValue (int pCode) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchInt();
      }
   }


  public final int getIntValue (String pFieldID) throws PacketException {
      return getIntValue(FieldTable.getFieldCode(pFieldID));
   }


  
   public final int getIntValue (int pCode, int pDefault) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchInt();
      }
   }


  
   public final int getIntValue (String pFieldID, int pDefault) throws PacketException {
      return getIntValue(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  
   // with Booleans
  
   public final void putBooleanValue (int pCode, boolean pValue) throws PacketException {
      Delete(pCode);

      StoreBoolean(pCode, pValue);
   }


  
   public final void putBooleanValue (String pFieldID, boolean pValue) throws PacketException {
      putBooleanValue(FieldTable.getFieldCode(pFieldID), pValue);
   }


  
   public final boolean getBooleanValue (int pCode) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchBoolean();
      }
   }


  public final boolean getBooleanValue (String pFieldID) throws PacketException {
      return getBooleanValue(FieldTable.getFieldCode(pFieldID));
   }


  
   public final boolean getBooleanValue (int pCode, boolean pDefault) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchBoolean();
      }
   }


  
   public final boolean getBooleanValue (String pFieldID, boolean pDefault) throws PacketException {
      return getBooleanValue(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  
   // with Bytes

  
   public final void putByteValue (int pCode, byte pValue) throws PacketException {
      Delete(pCode);

      StoreByte(pCode, pValue);
   }


  
   public final void putByteValue (String pFieldID, byte pValue) throws PacketException {
      putByteValue(FieldTable.getFieldCode(pFieldID), pValue);
   }


  
   public final byte getByteValue (int pCode) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchByte();
      }
   }


  public final byte getByteValue (String pFieldID) throws PacketException {
      return getByteValue(FieldTable.getFieldCode(pFieldID));
   }


  
   public final byte getByteValue (int pCode, byte pDefault) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchByte();
      }
   }


  
   public final byte getByteValue (String pFieldID, byte pDefault) throws PacketException {
      return getByteValue(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  
   // with Longs

  
   public final void putLongValue (int pCode, long pValue) throws PacketException {
      Delete(pCode);

      StoreLong(pCode, pValue);
   }


  
   public final void putLongValue (String pFieldID, long pValue) throws PacketException {
      putLongValue(FieldTable.getFieldCode(pFieldID), pValue);
   }


  
   public final long getLongValue (int pCode) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         return FetchLong();
      }
   }


  public final long getLongValue (String pFieldID) throws PacketException {
      return getLongValue(FieldTable.getFieldCode(pFieldID));
   }


  
   public final long getLongValue (int pCode, long pDefault) throws PacketException {
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         return pDefault;
      }
      else {
         return FetchLong();
      }
   }


  
   public final long getLongValue (String pFieldID, long pDefault) throws PacketException {
      return getLongValue(FieldTable.getFieldCode(pFieldID), pDefault);
   }

  
   // with String Arrays
  
   public final void putStringArray (int pCode, String[] pValue) throws PacketException {
      putStringArray(pCode, pValue, pValue.length);
   }


  
   public final void putStringArray (int pCode, String[] pValue, int pLength) throws PacketException {
      // Builds an inner packet with the count in field 0 and element i in field i + 1, then stores
      // it as one byte-array field. Example: {"a", "bc"} gives 4 magic bytes, a 10-byte count
      // field, and a 7-byte and an 8-byte string field, 29 bytes in all. Only the first pLength
      // elements are used.
      SmartPacket vPacket = new SmartPacket();

      vPacket.StoreInt(0, pLength);

      for (int i = 0; i < pLength; ++i) {
         vPacket.StoreString(i + 1, pValue[i]);
      }
    
      putPacketValue(pCode, vPacket);
   }


  
   public final void putStringArray (String pFieldID, String[] pValue) throws PacketException {
      putStringArray(pFieldID, pValue, pValue.length);
   }


  public final void putStringArray (String pFieldID, String[] pValue, int pLength) throws PacketException {
      putStringArray(FieldTable.getFieldCode(pFieldID), pValue, pLength);
   }


  
   public final String[] getStringArray (int pCode) throws PacketException {
      // Reads the elements straight from this buffer instead of building the inner packet. It
      // assumes the layout putStringArray writes: inner magic, then the count field, then the
      // strings in index order.
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         // vEnd marks the end of the inner packet; the skips below step over its magic and the
         // count field's header to reach the four-byte count.
         int vEnd = mFetchPos + mFetchLen;

         mFetchPos += MAGICSIZE;
         mFetchPos += HEADERSIZE;
      
         int     vLen = getInt(mData, mFetchPos);
      
         mFetchPos += 4;
         // A zero length makes the next FetchNext read the header right after the count, which is
         // the first element.
         mFetchLen = 0;

         // Each element needs at least a 6-byte header, so the count may not exceed the remaining
         // inner bytes divided by HEADERSIZE. In the 29-byte example, 15 bytes remain after the
         // count, which allows up to 2 elements.
         String[]   vResult = new String[checkCount(vLen, vEnd - mFetchPos, HEADERSIZE)];
      
         for (int i = 0; i < vLen; ++i) {
            // Uses the shared cursor, so on return it points at the last element rather than at
            // the outer field.
            FetchNext();

            vResult[i] = FetchString();
         }
      
         return vResult;
      }
   }


  public final String[] getStringArray (String pFieldID) throws PacketException {
      return getStringArray(FieldTable.getFieldCode(pFieldID));
   }

  
   // with String Matrices
  
   public final void putStringMatrix (int pCode, String[][] pValue) throws PacketException {
      // The inner packet holds the row count in field 0 and each row, itself a string-array inner
      // packet, in field i + 1.
      SmartPacket vPacket = new SmartPacket();

      vPacket.putIntValue(0, pValue.length);

      for (int i = 0; i < pValue.length; ++i) {
         vPacket.putStringArray(i + 1, pValue[i], pValue[i].length);
      }
    
      putPacketValue(pCode, vPacket);
   }

  
   public final void putStringMatrix (String pFieldID, String[][] pValue) throws PacketException {
      putStringMatrix(FieldTable.getFieldCode(pFieldID), pValue);
   }



  
   public final String[][] getStringMatrix (int pCode) throws PacketException {
      SmartPacket vPacket = getPacketValue(pCode);
      // A missing count reads as 0, and the count is bounded by the inner packet size over
      // HEADERSIZE before any row is read.
      String[][] vArr = new String[checkCount(vPacket.getIntValue(0, 0), vPacket.getSizeAsBytes(), HEADERSIZE) ][];

      for (int i = 0; i < vArr.length; ++i) {
         vArr[i] = vPacket.getStringArray(i + 1);
      }
    
      return vArr;
   }


  
   public final String[][] getStringMatrix (String pFieldID) throws PacketException {
      return getStringMatrix(FieldTable.getFieldCode(pFieldID));
   }

  
   // with Packet Arrays
  
   public final void putPacketArray (int pCode, SmartPacket[] pValue) throws PacketException {
      putPacketArray(pCode, pValue, pValue.length);
   }


  
   public final void putPacketArray (int pCode, SmartPacket[] pValue, int pLength) throws PacketException {
      // Sums 4 count bytes plus a header and the full size of every element so that the inner
      // packet is allocated once; Alloc adds the count field's own header. Example: two 14-byte
      // packets give 4 + 2 * 20 = 44, so Alloc(44) needs 50 bytes and yields a single 512-byte
      // buffer.
      int allocSize = 4; //INTEGER SIZE
      for(int i = 0; i < pLength; i++){
        allocSize += HEADERSIZE + pValue[i].getSizeAsBytes();
      }
      SmartPacket vPacket = new SmartPacket();
      
      vPacket.Alloc(allocSize);
    
      vPacket.putIntValue(0, pLength);
    
      for (int i = 0; i < pLength; ++i) {
         // Elements go in without Delete because the inner packet starts empty and each index
         // appears once.
         vPacket.putPacketValue_Internal(i + 1, pValue[i]);
      }
    
      putPacketValue(pCode, vPacket);
   }


  
   public final void putPacketArray (String pFieldID, SmartPacket[] pValue) throws PacketException {
      putPacketArray(pFieldID, pValue, pValue.length);
   }


  public final void putPacketArray (String pFieldID, SmartPacket[] pValue, int pLength) throws PacketException {
      putPacketArray(FieldTable.getFieldCode(pFieldID), pValue, pLength);
   }


  
   public final SmartPacket[] getPacketArray (int pCode, Class pClass) throws PacketException {
      SmartPacket vPacket = getPacketValue(pCode);
      // Each element is instantiated as pClass and loaded from field i + 1 of the inner packet.
      // The count from field 0 defaults to 0 and is bounded as in getStringMatrix.
      SmartPacket[] vArr = new SmartPacket[checkCount(vPacket.getIntValue(0, 0), vPacket.getSizeAsBytes(), HEADERSIZE) ];

      for (int i = 0; i < vArr.length; ++i) {
         vArr[i] = vPacket.getPacketValue(i + 1, pClass);
      }
    
      return vArr;
   }


  
   public final SmartPacket[] getPacketArray (String pFieldID, Class pClass) throws PacketException {
      return getPacketArray(FieldTable.getFieldCode(pFieldID), pClass);
   }

  /**
   * Check SmartPacket Magic at the begin of the data
   */
   private static int checkCount (int pCount, int pAvail, int pEntrySize) throws PacketException {
      // Guards array sizes read from data: a count must be non-negative and at most pAvail /
      // pEntrySize; for example, 42 bytes with 14-byte entries allow 3. Anything else throws
      // MaxSizeExceeded before an array is allocated.
      if ((pCount < 0) || (pCount > pAvail / pEntrySize)) {
         throw new PacketException("MaxSizeExceeded", GeneralException.Args("" + pCount));
      }
      return pCount;
   }

   public static boolean CheckMagic (byte[] b, int pOffset, int pLen) {
      // Requires at least four bytes both in pLen and in the array, then compares the magic bytes
      // starting at pOffset.
      if ((pLen < MAGICSIZE) || (b.length < MAGICSIZE)) {
         return false;
      }
      else {
         for (int i = 0; i < MAGICSIZE; ++i) {
            if (b[pOffset + i] != MAGIC[i]) {
               return false;
            }
         }
    
         return true;
      }
   }


   public static boolean CheckMagic (String pStr) {
      // Compares the low byte of each of the first four chars with the magic bytes.
      if (pStr.length() < MAGICSIZE) {
         return false;
      }
      else {
         for (int i = 0; i < MAGICSIZE; ++i) {
            if ((byte)pStr.charAt(i) != MAGIC[i]) {
               return false;
            }
         }
    
         return true;
      }
   }


   public void FromString (String pInString) throws PacketException {
      // Parses the text form AsString writes: the magic, then entries of newline, field name, ':',
      // value length, '=' and value. The packet is emptied first, so a failure partway leaves only
      // the entries stored so far.
      if (!CheckMagic(pInString)) {
         throw new PacketException("BadMagic");
      }
      else {
         DeleteAll();
    
         pInString = pInString.substring(MAGICSIZE);

         while (pInString.length() > 0) {
            pInString = StoreFromString(pInString);
         }
      }
   }


  private String StoreFromString (String pInString) throws PacketException {
     // Parses one entry and returns the rest of the text. Example: for "\nName:3=abc\nX:1=7" the
     // ':' is at 5 and the '=' at 7, the name is "Name" (the newline at index 0 is skipped), the
     // value is "abc", and "\nX:1=7" is returned. A value cut short takes whatever text remains.
     int vPos1 = pInString.indexOf(':');
     int vPos2 = pInString.indexOf('=');

     // Both separators must appear after index 0; otherwise BadStringPacketFormat carries the
     // unparsed text.
     if ((vPos1 > 0) && (vPos2 > 0)) {
        String vID = pInString.substring(1, vPos1);
        int vCode = FieldTable.getFieldCode(vID);
        int vLen = Integer.parseInt(pInString.substring(vPos1 + 1, vPos2));
        String vString;

        if (pInString.length() >= vPos2 + vLen + 1) {
           vString = pInString.substring(vPos2 + 1, vPos2 + vLen + 1);
        }
        else {
           vString = pInString.substring(vPos2 + 1);
        }

        StoreFromString(vCode, vString);

        if (pInString.length() > vPos2 + vLen + 1) {
           pInString = pInString.substring(vPos2 + vLen + 1);
        }
        else {
           pInString = "";
        }

        return pInString;
     }
     else {
        throw new PacketException("BadStringPacketFormat", GeneralException.Args(pInString));
     }
  }

   public String AsString () throws PacketException {
      // Writes every field untruncated. The length written is the value's char count, which
      // StoreFromString uses to cut the value out, so values may contain ':', '=' or newlines as
      // long as names do not.
      StringBuffer vBuf = new StringBuffer(512);
    
      for (int vCode = FetchFirst(); vCode != -1; vCode = FetchNext()) {
         String vStr = FetchAsTruncatedString(vCode, -1);
        
         vBuf.append("\n");
         vBuf.append(FieldTable.getFieldID(vCode));
         vBuf.append(":");
         vBuf.append(Integer.toString(vStr.length()));
         vBuf.append("=");
         vBuf.append(vStr);
      }
    
      // The magic bytes are turned into text with the platform's default charset.
      String magic = new String(MAGIC);
    return magic + vBuf.toString();
   }

  /**
   * Get actual Size of the packed Packet in bytes, streamed or ascii version
   */
   public final int getSizeAsBytes () throws PacketException {
      // Size of the raw byte form, magic plus field data: the same count AsBytes returns.
      return mDataLen + MAGICSIZE;
   }

   public final int getSizeAsStream () throws PacketException {
      // Adds the four-byte length prefix that AsStream writes.
      return mDataLen + MAGICSIZE + 4;
   }

   public final int getSizeAsString () throws PacketException {
      // Builds the complete text form in order to measure it.
      return AsString().length();
   }

  /**
   * Integer Access functions for Packet Data
   */
   public static final byte[] getBytes (byte[] pData, int pStart, int pLength) throws PacketException {
      // Any failure from a bad range, such as a negative length or an index past the array, is
      // reported as BadGetBytes with the start and length.
      try {
         byte[] vTmp = new byte[pLength];
         
         System.arraycopy(pData, pStart, vTmp, 0, pLength);
         
         return vTmp;
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetBytes", GeneralException.Args("" + pStart, ""+pLength));
      }
   }

  
   public static final ByteArray getConstBytes (byte[] pData, int pStart, int pLength) {
      return new ByteArray(pData, pStart, pLength);
   }


  
   public static final void setBytes (byte[] pData, int pStart, int pLength, byte[] pBytes) throws PacketException {
      try {
         System.arraycopy(pBytes, 0, pData, pStart, pLength);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetBytes", GeneralException.Args("" + pStart, ""+pLength));
      }
   }

  // set from a byte buffer
  public static final void setBytes (byte[] pData, int offset, ByteBuffer buffer) throws PacketException {
      try {
         // Copies all remaining bytes of the buffer into pData at offset and advances the buffer's
         // position to its limit.
         buffer.get(pData, offset, buffer.remaining());
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetBytes", GeneralException.Args(Integer.toString(offset)));
      }
   }
  
   public static final void setBytes (byte[] pData, int pStart, byte[] pBytes, int pOffset, int pLength) throws PacketException {
      try {
         System.arraycopy(pBytes, pOffset, pData, pStart, pLength);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetBytes", GeneralException.Args("" + pStart, ""+pLength));
      }
   }


  
   public static final void setByte (byte[] pData, int pStart, byte pByte) throws PacketException {
      try {
         pData[pStart] = pByte;
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetInt", GeneralException.Args("" + pStart, "byte"));
      }
   }


  
   public static final void setShort (byte[] pData, int pStart, int pShort) throws PacketException {
      try {
         // Writes the low 16 bits big-endian; any higher bits of pShort are dropped.
         pData[pStart++] = (byte)((pShort >>> 8) & 0xFF);
         pData[pStart  ] = (byte)((pShort >>> 0) & 0xFF);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetInt", GeneralException.Args("" + pStart, "short"));
      }
   }


  
   public static final void setInt (byte[] pData, int pStart, int pInt) throws PacketException {
      try {
         pData[pStart++] = (byte)((pInt >> 24) & 0xFF);
         pData[pStart++] = (byte)((pInt >> 16) & 0xFF);
         pData[pStart++] = (byte)((pInt >>  8) & 0xFF);
         pData[pStart  ] = (byte)((pInt >>  0) & 0xFF);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetInt", GeneralException.Args("" + pStart, "int"));
      }
   }


  
   public static final void set3Byte (byte[] pData, int pStart, int pInt) throws PacketException {
      // Three-byte big-endian length; values of 0x1000000 (16 MiB) or more are refused before
      // anything is written.
      if (pInt >= 0x1000000) {
         throw new PacketException("MaxSizeExceeded", GeneralException.Args("" + pInt));
      }
    
      try {
         pData[pStart++] = (byte)((pInt >> 16) & 0xFF);
         pData[pStart++] = (byte)((pInt >>  8) & 0xFF);
         pData[pStart  ] = (byte)((pInt >>  0) & 0xFF);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetInt", GeneralException.Args("" + pStart, "int"));
      }
   }


  
   public static final void setLong (byte[] pData, int pStart, long pLong) throws PacketException {
      try {
         pData[pStart++] = (byte)((pLong >> 56) & 0xFF);
         pData[pStart++] = (byte)((pLong >> 48) & 0xFF);
         pData[pStart++] = (byte)((pLong >> 40) & 0xFF);
         pData[pStart++] = (byte)((pLong >> 32) & 0xFF);
         pData[pStart++] = (byte)((pLong >> 24) & 0xFF);
         pData[pStart++] = (byte)((pLong >> 16) & 0xFF);
         pData[pStart++] = (byte)((pLong >>  8) & 0xFF);
         pData[pStart  ] = (byte)((pLong >>  0) & 0xFF);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetInt", GeneralException.Args("" + pStart, "long"));
      }
   }

   public static final byte getByte (byte[] pData, int pStart) throws PacketException {
      try {
         return pData[pStart];
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetInt", GeneralException.Args("" + pStart, "byte"));
      }
   }
   
   public static final short getShort (byte[] pData, int pStart) throws PacketException {
      try {
         int i = (int) pData[pStart++];
         // Adding 256 turns a negative signed byte into its unsigned value, so -1 becomes 255;
         // every reader below uses the same step.
         int ch1 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart];
         int ch2 = (i >= 0) ? i : (i + 256);
         
         // The cast back to short sign-extends, so the bytes 0x80 0x00 read as -32768.
         return (short) ( (ch1 << 8) + (ch2 << 0) );
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetInt", GeneralException.Args("" + pStart, "short"));
      }
   }
   
  
   public static final int getInt (byte[] pData, int pStart) throws PacketException {
      try {
         int i = (int) pData[pStart++];
         int ch1 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch2 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch3 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart];
         int ch4 = (i >= 0) ? i : (i + 256);

         // Example: the bytes 00 00 01 02 give 258.
         return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetInt", GeneralException.Args("" + pStart, "int"));
      }
   }

  
   public static final int get3Byte (byte[] pData, int pStart) throws PacketException {
      try {
         int i = (int) pData[pStart++];
         int ch1 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch2 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart];
         int ch3 = (i >= 0) ? i : (i + 256);

         // The result lies in 0..0xFFFFFF, so lengths read back are never negative.
         return (ch1 << 16) + (ch2 << 8) + (ch3 << 0);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetInt", GeneralException.Args("" + pStart, "int"));
      }
   }

  
   public static final long getLong (byte[] pData, int pStart) throws PacketException {
      try {
         int i = (int) pData[pStart++];
         int ch1 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch2 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch3 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch4 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch5 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch6 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart++];
         int ch7 = (i >= 0) ? i : (i + 256);
         i = (int) pData[pStart];
         int ch8 = (i >= 0) ? i : (i + 256);
         int i1 = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
         int i2 = (ch5 << 24) + (ch6 << 16) + (ch7 << 8) + (ch8 << 0);

         // The low word is masked so that its sign bit is not extended: the bytes 00 00 00 00 80
         // 00 00 00 give 2147483648, not a negative number.
         return ((long)i1 << 32) + (i2 & 0xFFFFFFFFL);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetInt", GeneralException.Args("" + pStart, "long"));
      }
   }

  
   public static final void setString (byte[] pData, int pStart, int pLength, String pStr) throws PacketException {
      try {
         // Writes exactly pLength bytes, padding a shorter string with spaces first; each char
         // contributes its low 8 bits.
         int vLen = pStr.length();

         if (vLen < pLength) {
            StringBuffer vBuf = new StringBuffer(pLength - vLen);

            for (int i = vLen; i < pLength; ++i) {
               vBuf.append(" ");
            }

            pStr += vBuf.toString();
         }

         pStr.getBytes(0, pLength, pData, pStart);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadSetString", GeneralException.Args(""+pStr, ""+pStart));
      }
   }


   public static final String getString (byte[] pData, int pStart, int pLength) throws PacketException {
      try {
         // Builds a string from pLength bytes at pStart, each byte becoming one char whose high
         // byte is zero.
         return new String(pData, 0, pStart, pLength);
      }
      catch (Exception t) {
         throw new PacketException(t, "BadGetString", GeneralException.Args("" + pStart, "" + pLength));
      }
   }


   boolean compareValue (int fieldID, SmartPacket otherPacket) throws PacketException
   {
      // Compares the first field with fieldID in both packets, choosing the comparison by this
      // packet's type. If the other packet's field has another type, its FetchX throws
      // TypeMismatch, which equals turns into false. Byte arrays, including nested packets,
      // compare by content.
      int myCode = Fetch(fieldID);
      int otherCode = otherPacket.Fetch(fieldID);

      if (myCode == -1 || otherCode == -1 || myCode != otherCode)
         return false;

      switch (mFetchType)
      {
         case INTEGER_TYPE:
            return FetchInt() == otherPacket.FetchInt(); 
         case STRING_TYPE:
            return FetchString().equals(otherPacket.FetchString());
         case BYTEARRAY_TYPE:
            return Arrays.equals(FetchByteArray(), otherPacket.FetchByteArray());
         case STRINGARRAY_TYPE:
            return FetchPacket().equals(otherPacket.FetchPacket());
         case PACKET_TYPE:
            return FetchPacket().equals(otherPacket.FetchPacket());
         case LONG_TYPE:
            return FetchLong() == otherPacket.FetchLong();
         case BOOLEAN_TYPE:
            return FetchBoolean() == otherPacket.FetchBoolean();
         case LONGARRAY_TYPE:
            return FetchPacket().equals(otherPacket.FetchPacket());
         case BYTE_TYPE:
            return FetchByte() == otherPacket.FetchByte();
         default:
            return false;         
      }        
   }

   public int hashCode()
   {
      try
      {
         // Returns the number of fields. Equal packets have the same sorted code list and so the
         // same count, which keeps hashCode consistent with equals. Like any walk, it moves the
         // cursor.
         return FetchCount();
      }
      catch (PacketException pe)
      {
         return -1;
      }
   }

   public boolean equals(Object otherObject)
   {
      // Equality ignores field order: the sorted code lists, duplicates included, must match, and
      // then each code's value is compared. The cursors of both packets are moved, and any
      // PacketException makes the result false.
      if (!(otherObject instanceof SmartPacket))
         return false;

      boolean result = true;
      
      // cast other object
      SmartPacket otherPacket = (SmartPacket)otherObject;

      // get all field ids
      try
      {
         int[] myFields = FetchAll();
         int[] otherFields = otherPacket.FetchAll();              

         Arrays.sort(myFields);
         Arrays.sort(otherFields);

         if (!Arrays.equals(myFields, otherFields))
            return false;         

         for (int i=0; i < myFields.length; i++)
         {
            int fieldID = myFields[i];            

            // Duplicate codes are compared through their first occurrences, since compareValue
            // finds fields with Fetch.
            result &= compareValue(fieldID, otherPacket);
         }
      }
      catch (PacketException pe)
      {
         return false;
      }      
      
      return result;
   }

  /**
   * Read a long array stored by putLongArray directly from the packed data
   */

   public final long[] getLongArray (int pCode) throws PacketException {
      // Reads the inner packet written by putLongArray in place, using a local position so the
      // shared cursor stays on the outer field. The layout is the inner magic, a 10-byte count
      // field, then one 14-byte field per long in index order.
      int vCode = Fetch(pCode);
    
      if (vCode == -1) {
         throw new PacketException("NoSuchValue", GeneralException.Args(getFieldDescription(pCode)));
      }
      else {
         int vEnd = mFetchPos + mFetchLen;
         int vFetchPos = mFetchPos + MAGICSIZE + HEADERSIZE;
      
         int     vLen = getInt(mData, vFetchPos);
      
         vFetchPos += 4;

         // Step from one long's payload to the next: a 6-byte header plus 8 bytes. Example: 3
         // longs make a 56-byte inner packet; 42 bytes remain after the count, and 42 / 14 allows
         // 3.
         int jumpALong = HEADERSIZE + 8;

         long[]   vResult = new long[checkCount(vLen, vEnd - vFetchPos, jumpALong)];

         // Skips the first long's header; each later step lands on the next payload.
         vFetchPos += HEADERSIZE;
         
         for (int i = 0; i < vLen; ++i) {
            vResult[i] = getLong(mData, vFetchPos);
            vFetchPos += jumpALong;
         }
      
         return vResult;
      }
   }

   public final void putLongArray (int pCode, long[] pValue, int pLength) throws PacketException {
      // Writes the layout getLongArray reads, with the count in field 0 and element i in field i +
      // 1, stored as one nested byte-array field.
      SmartPacket vPacket = new SmartPacket();

      vPacket.StoreInt(0, pLength);

      for (int i = 0; i < pLength; ++i) {
         vPacket.StoreLong(i + 1, pValue[i]);
      }
    
      putPacketValue(pCode, vPacket);
   }

}
