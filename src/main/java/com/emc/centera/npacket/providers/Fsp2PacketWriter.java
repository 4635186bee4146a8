/*
 * Writes keyed entries to a packet stream. The constructor first writes the packet magic. Each put
 * method then writes a header (a short key, one type byte and a three-byte length) followed by the
 * value bytes. Nested packets and packet arrays go through one open child writer, which is created
 * and released by subclass hooks. Every put, flush and close first finishes that child, so a
 * nested entry must be complete before the parent is written to again. Int, long and string arrays
 * are written inline as nested bodies: magic, then the element count under key 0, then the
 * elements under keys 1 to n.
 */
package com.emc.centera.npacket.providers;

import com.emc.centera.npacket.PacketArrayWriter;
import com.emc.centera.npacket.PacketException;
import com.emc.centera.npacket.PacketWriter;
import com.emc.centera.util.ByteBufferArrayDataOutputStream;
import com.emc.centera.util.ByteBuffers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

abstract class Fsp2PacketWriter implements PacketWriter, Fsp2NestedWriter
{
	/**
	 * Shared with subclasses, and every header and value in this writer and its nested bodies goes
	 * to it.
	 */
	protected ByteBufferArrayDataOutputStream dataOutputStream;	
	/**
	 * Holds the one nested writer that is still open, or null when there is none. The put, flush
	 * and close methods clear it through closeChild before they write.
	 */
	private Fsp2NestedWriter childWriter;

	protected Fsp2PacketWriter(ByteBufferArrayDataOutputStream dataOutputStream)
				throws PacketException
	{	
		this.dataOutputStream = dataOutputStream;
		writeMagic();	
	}

	protected Fsp2PacketWriter(OutputStream outputStream) throws PacketException
	{
		// A stream that is already a ByteBufferArrayDataOutputStream is used directly, so it is
		// not wrapped in a second layer.
		if(outputStream instanceof ByteBufferArrayDataOutputStream)
			this.dataOutputStream = (ByteBufferArrayDataOutputStream) outputStream;
		else
			this.dataOutputStream =
				new ByteBufferArrayDataOutputStream(outputStream);
		
		writeMagic();
	}
	
	public PacketWriter putBoolean(int key, boolean value)
		throws PacketException
	{
		try
		{
			closeChild();
			// Type code 8 with a one-byte value: 1 for true, 0 for false.
			writeEntryHeader(key, 8, 1);
			
			dataOutputStream.write(value ? 1 : 0);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet entry: " + e);
		}
		return this;
	}
	
	public PacketWriter putBytes(int key, ByteBuffer value)
		throws PacketException
	{
		try
		{
			closeChild();
			// The length is the buffer's remaining byte count; for example, position 2 and limit
			// 10 give 8.
			writeEntryHeader(key, 3,
								value.remaining());			
			dataOutputStream.writeBytes(value);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet entry: " + e);
		}
		return this;
	}
	
	public PacketWriter putBytes(int key, ByteBuffer[] value)
		    throws PacketException
	{
		try
		{
			closeChild();
			// The length is the remaining total over all the buffers, narrowed to int. The
			// three-byte length field carries only the low 24 bits, so at most 16,777,215.
			writeEntryHeader(key, 3,
									(int) ByteBuffers.remaining(value));
			
			dataOutputStream.writeBytes(value);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet entry: " + e);
		}
		return this;
		
	}
	
	public PacketWriter putInt(int key, int value) throws PacketException
	{
		try
		{
			closeChild();
			writeEntryHeader(key, 1,
							Fsp2PacketEntry.INTEGER_VALUE_LENGTH);			
			dataOutputStream.writeInt(value);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet entry: " + e);
		}
		return this;
	}
	
	public PacketWriter putLong(int key, long value) throws PacketException
	{
		try
		{
			closeChild();
			writeEntryHeader(key, 7,
							Fsp2PacketEntry.LONG_VALUE_LENGTH);			
			dataOutputStream.writeLong(value);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet entry: " + e);
		}
		return this;
	}
	
	public PacketWriter putString(int key, String value) throws PacketException
	{
		try
		{
			closeChild();
			// encoded with the platform default charset
			byte [] stringData = value.getBytes();
			// The length is the encoded byte count, which can be larger than the character count.
			writeEntryHeader(key, 2,
							stringData.length);
			dataOutputStream.write(stringData);
		}
		catch (IOException e)
		{
			throw new PacketException("IO problem while writing packet entry: ",
				e);
		}
		return this;	
	}
	
	public PacketWriter putLongArray(int key, long[] value)
		throws PacketException
	{
		try
		{
			closeChild();
			// The whole body length is computed first because the header comes before the body.
			// The body then opens with its own magic.
			writeEntryHeader(key, 3,
					Fsp2PacketEntry.getLongArrayValueLength(value));
			writeMagic();
		
			// The count goes under key 0 and the elements under keys 1 to n; for example, {5, 9}
			// gives key 0 = 2, key 1 = 5, key 2 = 9. The closeChild inside these calls finds no
			// child, since one was closed above.
			putInt(0, value.length);
			for(int i = 0; i < value.length; i++)
			{
				putLong(i + 1, value[i]);
			}
		}
		catch(IOException e)
		{
			throw new PacketException("IO problem while writing packet entry",
				e);
		}
		return this;
	}
	
	public PacketWriter putIntArray(int key, int[] value)
		throws PacketException
	{
		try
		{
			closeChild();
			writeEntryHeader(key, 3,
					Fsp2PacketEntry.getIntArrayValueLength(value));
			writeMagic();
		
			putInt(0, value.length);
			for(int i = 0; i < value.length; i++)
			{
				putInt(i + 1, value[i]);
			}
		}
		catch(IOException e)
		{
			throw new PacketException("IO problem while writing packet entry",
				e);
		}
		
		return this;
	}
	
	public PacketWriter putStringArray(int key, String[] value)
		throws PacketException
	{
		try
		{
			closeChild();
			writeEntryHeader(key, 3,
					Fsp2PacketEntry.getStringArrayValueLength(value));
			writeMagic();
		
			putInt(0, value.length);
			for(int i = 0; i < value.length; i++)
			{
				putString(i + 1, value[i]);
			}
		}
		catch(IOException e)
		{
			throw new PacketException("IO problem while writing packet entry",
				e);
		}
		
		return this;
	}
	
	public PacketWriter putPacket(int key) throws PacketException
	{
		try{
			//close currently open child writer
			closeChild();
			
			// openChild records the new writer as the current child. Nested entries are written
			// through the returned writer until the next call on this parent closes it.
			Fsp2PacketWriter nestedPacketWriter =
							openChild(key, 3);

			return nestedPacketWriter;
			
		} catch (IOException e){
			throw new PacketException("IO problem while writing packet entry: ", e);
		}
		
	}
	
	public PacketArrayWriter putPacketArray(int key) throws PacketException
	{
	    try{
	        //close currently open child writer
            closeChild();
            
	        Fsp2PacketWriter nestedPacketWriter = 
	            openChild(key, 3);
	        
	        Fsp2NestedPacketArrayWriter nestedPacketArrayWriter = 
	            new Fsp2NestedPacketArrayWriter(nestedPacketWriter);

	        // Replaces the child that openChild recorded with the array wrapper, so the next
	        // closeChild passes the wrapper to destroyNestedWriter rather than the inner writer.
	        childWriter = nestedPacketArrayWriter;
	        return nestedPacketArrayWriter;
	        
	    } catch (IOException e){
	        throw new PacketException("IO problem while writing packet entry", e);
	    }
	}
	    
	public void close() throws PacketException
	{
		try
		{
			//finish any open child writer first
			closeChild();
			// The open child is finished before the stream is closed, so its data is not cut off.
			dataOutputStream.close();
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while closing packet writer: " + e);
		}
	}
	
	public void flush() throws PacketException
	{
		try
		{
			//finish any open child writer first
			closeChild();
			// The open child is finished first so that its data reaches the stream before the
			// flush.
			dataOutputStream.flush();
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while flushing packet writer: " + e);
		}
	}
	
	protected void writeMagic() throws PacketException
	{
		try
		{
			dataOutputStream.write(Fsp2Constants.PACKET_MAGIC);
		}
		catch (IOException e)
		{
			throw new PacketException(
				"IO problem while writing packet magic: " + e);
		}
	}
	
	/**
	 * Header layout: the key as a short, then the type as one byte, then the value length as three
	 * bytes.
	 */
	protected void writeEntryHeader(int key, int type, int valueLength)
		throws IOException
	{
		dataOutputStream.writeShort(key);
		dataOutputStream.write(type);
		writeTripleByte(valueLength);
	}
	
	/**
	 * Writes the low 24 bits most significant byte first; for example, 70000 (0x011170) gives
	 * 0x01, 0x11, 0x70.
	 */
	protected void writeTripleByte(int value) throws IOException
	{
		dataOutputStream.write(
				(byte)((value >> 16) & 0xFF));
		dataOutputStream.write(
				(byte)((value >> 8) & 0xFF));
		dataOutputStream.write(
				(byte)((value >> 0) & 0xFF));
	}
	
	/**
	 * Subclass hook that returns the writer used for a nested entry with this key and type.
	 */
	protected abstract Fsp2PacketWriter createNestedWriter(int key, int type)
				throws PacketException;
	
	/**
	 * Subclass hook that completes a nested writer when the parent moves on, flushes or closes.
	 */
	protected abstract void destroyNestedWriter(Fsp2NestedWriter nestedWriter)
				throws PacketException;	
	
	private Fsp2PacketWriter openChild(int key, int type)
				throws PacketException
	{
		Fsp2PacketWriter child = createNestedWriter(key, type);
		this.childWriter = child;
		return child;
	}
	
	/**
	 * Clearing the field after destroying the child makes a repeated call do nothing, so each
	 * child is destroyed once.
	 */
	private void closeChild() throws PacketException, IOException
	{
		if(null != childWriter)
		{
			destroyNestedWriter(childWriter);
			childWriter = null;
		}
		
	}
}
