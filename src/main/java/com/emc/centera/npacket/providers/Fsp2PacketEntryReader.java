/*
 * Parses one entry of an FSP2 packet. read() consumes the 6-byte header (a signed 16-bit key, an
 * unsigned type byte and a 24-bit value length) and records the stream and the count of unread
 * value bytes in remaining. getValue() then returns one of five preallocated typed views, chosen
 * by the type code. Each view reads through the shared in and remaining state and zeroes remaining
 * once it has consumed the value. close() must run before the next read(): it closes any nested
 * reader and skips unread value bytes, which leaves the stream at the next header.
 */
package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayReader;
import com.emc.centera.npacket.PacketEntry;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketReader;
import com.emc.centera.util.ByteBufferArrayDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Reader for a single FSP2 Packet entry. A PacketReader object tracks its inner workings.*/
class Fsp2PacketEntryReader {	
	/**
	 * Boolean view: the value is a single byte, and any nonzero byte, such as 0x02, gives true;
	 * zeroing remaining tells close() there is nothing left to skip.
	 */
	class Fsp2BooleanPacketEntry extends PacketEntryImpl implements PacketEntry.BooleanPacketEntry {
		public boolean getBoolean() throws PacketException {
			try {
				boolean result = 0 != in.readByte();
				remaining = 0;
				return result;
			} catch (IOException e) {
				throw new PacketException("IO error while reading boolean value: " + e);
			}
		}
	}
	
	/**
	 * Integer view: reads four bytes through the stream's readInt and marks the value consumed.
	 */
	class Fsp2IntegerPacketEntry extends PacketEntryImpl implements PacketEntry.IntegerPacketEntry {
		public int getInt() throws PacketException {
			try {				
				int result = in.readInt();
				remaining = 0;
				return result;
			} catch (IOException e) {				
				throw new PacketException("IO error while reading integer value: " + e);
			}
		}
	}
	 
	/**
	 * Long view: reads eight bytes through readLong and marks the value consumed.
	 */
	class Fsp2LongPacketEntry extends PacketEntryImpl implements PacketEntry.LongPacketEntry {
		public long getLong() throws PacketException {
			try {				
				long result = in.readLong();
				remaining = 0;
				return result;
			} catch (IOException e) {				
				throw new PacketException("IO error while reading long value: " + e);
			}
		}
	}	 
	
	class Fsp2StringPacketEntry extends PacketEntryImpl implements PacketEntry.StringPacketEntry {
		public String getString() throws PacketException {
			// Takes all remaining value bytes and decodes them with the platform default charset.
			return new String(readValue());
		}		
	}

	/**
	 *Implements ByteArrayPacketEntry, PacketPacketEntry, LongArrayPacketEntry,
	 *IntegerArrayPacketEntry, StringArrayPacketEntry, PacketArrayPacketEntry.
	 */
	class Fsp2ByteArrayPacketEntry extends PacketEntryImpl implements PacketEntry.ByteArrayPacketEntry,
											PacketEntry.PacketPacketEntry,
											PacketEntry.LongArrayPacketEntry,
											PacketEntry.IntegerArrayPacketEntry,
											PacketEntry.StringArrayPacketEntry,
											PacketEntry.PacketArrayPacketEntry {		
		PacketReader reader;
			
		public ByteBuffer[] getBytes() throws PacketException {
			return readValueAsBytes();
		}		
		
		public ByteBuffer[] getPacketAsBytes() throws PacketException {
			return readValueAsBytes();
		}
				
		/**
		 * The nested reader is also stored in the enclosing reader field, so close() can close it
		 * and skip whatever part of the nested packet was not read.
		 */
		public PacketReader getPacketAsReader() throws PacketException {
			return readValueAsNestedPacket();
		}
		
		private void checkArrayLength(int len) throws PacketException {
			if (len < 0)
				throw new PacketException("FSP2 array has negative length " + len + ".");
		}
		
		/**
		 * Element keys are 1-based: with len 3, key 1 maps to index 0, and key 0 or key 4 is
		 * rejected.
		 */
		private int arrayIndex(int key, int len) throws PacketException {
			int index = key - 1;
			if (index < 0 || index >= len)
				throw new PacketException("FSP2 array index " + index + " outside length " + len + ".");
			return index;
		}
		
        /**
         * The nested packet holds an int entry with key 0 giving the length, then one entry per
         * element keyed by position. Elements are placed by key, so their order does not matter, a
         * repeated key overwrites, and absent elements stay 0.
         */
        public long[] getLongArray() throws PacketException {		
			PacketReader reader = readValueAsNestedPacket();
	        PacketEntry entry = reader.next();
	        if (0 != entry.getKey()) 
	        	throw new PacketException("FSP2 long array should start with length int.");
	        int len = ((IntegerPacketEntry) entry).getInt();
	        checkArrayLength(len);
	        long[] result = new long[len];
            while (reader.hasNext()) {
		        LongPacketEntry ent = (LongPacketEntry) reader.next();
		        result[arrayIndex(ent.getKey(), len)] = ent.getLong();
            }
	        // Closing the nested reader skips any of its bytes that were not consumed.
	        reader.close();				
	        return result;
        }		
		
        public int[] getIntArray() throws PacketException {		
			PacketReader reader = readValueAsNestedPacket();
	        PacketEntry entry = reader.next();
	        if (0 != entry.getKey()) 
	        	throw new PacketException("FSP2 int array should start with length int.");
	        int len = ((IntegerPacketEntry) entry).getInt();
	        checkArrayLength(len);
	        int[] result = new int[len];
            while (reader.hasNext()) {
		        IntegerPacketEntry ent = (IntegerPacketEntry) reader.next();
		        result[arrayIndex(ent.getKey(), len)] = ent.getInt();
            }
	        reader.close();				
	        return result;
        }
        
        /**
         * Same layout as getLongArray; absent elements stay null.
         */
        public String[] getStringArray() throws PacketException {		
			PacketReader reader = readValueAsNestedPacket();
	        PacketEntry entry = reader.next();
	        if (0 != entry.getKey()) 
	        	throw new PacketException("FSP2 string array should start with length int.");
	        int len = ((IntegerPacketEntry) entry).getInt();
	        checkArrayLength(len);
	        String[] result = new String[len];
            while (reader.hasNext()) {
		        StringPacketEntry ent = (StringPacketEntry) reader.next();
		        result[arrayIndex(ent.getKey(), len)] = ent.getString();
            }
	        reader.close();				
	        return result;
        }

	    /**
	     * Reads the value as a nested packet array.
	     * 
	     * @return	The packet array as a PacketArrayReader object 
	     * @throws PacketException
	     */
	    public PacketArrayReader getPacketArray() throws PacketException {
	        return new Fsp2PacketArrayReader(readValueAsNestedPacket());
	    }        
    }
	
	/**
	 * Base of the typed views: key and type come from the enclosing reader's fields, so every view
	 * reports the entry most recently read.
	 */
	class PacketEntryImpl implements PacketEntry {
		public int getKey() {
			return key;
		}
		public int getType() {
			return type;
		}
	}
	
	/** Reads an entry header and prepares for reading the value. */
	public void read(ByteBufferArrayDataInputStream input, int bytes) throws PacketException {
		// bytes is how many packet bytes remain for this entry and everything after it, so the
		// header alone must fit.
		if (bytes < HEADER_SIZE)
			throw new PacketException("Not enough data remaining to contain an entry.");
		else {
			try {
				key = input.readShort();
				type = input.readUnsignedByte();
				// Big-endian 24-bit length; key, type and valueLength are overwritten here even if
				// the size check below then fails.
				valueLength = readTripleByte(input);
			} catch (IOException e) {
				throw new PacketException("IO problem while reading packet entry header", e);
			}
			// Example: with bytes 10 and valueLength 5, 6 + 5 = 11 exceeds 10, so the entry is
			// rejected.
			if (bytes < HEADER_SIZE + valueLength)
				throw new PacketException("Not enough data remaining to contain " 
											+ valueLength + " value bytes.");
			else {
				in = input;
				remaining = valueLength;
			}
		}
	}

	/** @return the value's key */
	public int getKey() {
		return key;
	}

	/** @return the value's type */	
	public int getType() {
		return type;
	}

	/** @return the total size of the entry */	
	public int getSize() {
		// The caller subtracts this from its own remaining count to step past the entry.
		return HEADER_SIZE + valueLength;
	}
	
	/** 
	 * Return the value as a PacketEntry.
	 * @return	The packet entry
	 */	
	public PacketEntry getValue() {
		// Type codes 1, 2, 7 and 8 select the integer, string, long and boolean views; every other
		// code falls to the byte-array view, which serves the raw, nested-packet and array forms.
		switch (type) {
		case 1:
			return integerPacketEntry;
		case 2:
			return stringPacketEntry;
		case 7:
			return longPacketEntry;
		case 8:
			return booleanPacketEntry;
		default:
			return byteArrayPacketEntry;
		}
	}

	/** 
	 * Closes the value element. Releases streams.
	 * @throws PacketException
	 */
	public void close() throws PacketException {
		// Nulling the reader prevents a second close() of the nested reader on the next call.
		if (null != reader) {
			reader.close();
			reader = null;
		}
		try {
			// skip may move fewer bytes than asked, so the loop repeats until the whole unread
			// value is passed.
			while (remaining > 0) {
	            remaining -= in.skip(remaining);
	        }
		} catch (IOException e) {
			throw new PacketException("IO error while skipping packet entry.");
		}
	}
	
	public String toString() {
		return new StringBuffer()
						.append("[ key: ").append(key)
						.append(" type: ").append(type)
						.append(" valueLength: ").append(valueLength)
						.append("]").toString();
	}
	
	byte[] readValue() throws PacketException {
		try {
		    // The buffer is sized to the unread value length, so a zero-length value gives an
		    // empty array.
		    byte[] result = new byte[remaining];
		    in.readFully(result);
		    remaining = 0;
		    return result;
		} catch (IOException e) {
			throw new PacketException("IO error while reading value: " + e);
		}
	}
	
	/** Reads the value as an array of byte buffers. */
	ByteBuffer[] readValueAsBytes() throws PacketException {
		try {
			// The value may come back split across several buffers.
			ByteBuffer[] result = in.readBytes(remaining);
			remaining = 0;
			return result;
		} catch (IOException e) {
			throw new PacketException("IO error while reading value: " + e);
		}
	}
	
	/** Create a reader to scan the value as a nested packet. */
	PacketReader readValueAsNestedPacket() throws PacketException {						
		// The nested reader takes over the unread value bytes and checks the packet magic at their
		// start. remaining is zeroed because skipping the rest is left to that reader's close().
		reader = new Fsp2PacketReader(in, remaining);
		remaining = 0;
		return reader;
	}
	
	static int readTripleByte(ByteBufferArrayDataInputStream in) throws IOException {
		// Example: bytes 0x01 0x02 0x03 give 0x010203 = 66051; the range is 0 to 16777215.
		return (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
	}
	
	/**
	 * 2 key bytes + 1 type byte + 3 length bytes.
	 */
	static final int HEADER_SIZE = 6;
    /**
     * One instance of each view is reused for every entry, so no view is allocated per entry.
     */
    Fsp2BooleanPacketEntry booleanPacketEntry = new Fsp2BooleanPacketEntry();
    Fsp2IntegerPacketEntry integerPacketEntry = new Fsp2IntegerPacketEntry();
    Fsp2LongPacketEntry longPacketEntry = new Fsp2LongPacketEntry();
    Fsp2StringPacketEntry stringPacketEntry = new Fsp2StringPacketEntry();
    Fsp2ByteArrayPacketEntry byteArrayPacketEntry = new Fsp2ByteArrayPacketEntry();
	int key;
	int type;
	int valueLength;
	// variables for streaming the value
	ByteBufferArrayDataInputStream in;
	PacketReader reader;
	/**
	 * Value bytes of the current entry not yet read; close() skips exactly this many.
	 */
	int remaining;
}
