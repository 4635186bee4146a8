package com.emc.centera.packet;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.util.CompressedPacketInputStream;
import com.emc.centera.util.CompressedPacketOutputStream;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packet-based I/O stream. Methods are provided that read or write
 * SmartPackets.
 *
 */


public class SmartPacketStream
{

	// major data members:

	/**
	 * Packet input stream.
	 */

	protected DataInputStream mIn = null;

	/**
	 * Packet output stream.
	 */

	protected DataOutputStream mOut = null;

	/**
	 * The lower-level input stream for use in compression.
	 */
	
	private InputStream mLowerInputStream = null;

	/**
	 * The lower-level output stream for use in compression.
	 */

	private OutputStream mLowerOutputStream = null;


	/**
	 * Buffer size used for I/O.
	 */

	public static final int BUFSIZ = 64*1024;


	/**
	 * Indicator for compression.
	 */

	private boolean mIsCompressed = false;
	
	// --- Magic constants in the packet stream:

	/**
	 * Magic to indicate a packet follows.
	 */
	
	protected static final int PACKETMARKER = 19690904;


	/**
	 * Magic to indicate the end of the communication series.
	 */
	
	protected static final int EOFMARKER = 19610007;
	
	/**
	 * Magic to indicate that compression is wanted.
	 */

	protected static final int COMPRESSEDMARKER = 19680803;



	/**
	 * Lock for reading.
	 */

	private Object READLOCK = new Object();


	/**
	 * Lock for writing.
	 */

	private Object WRITELOCK = new Object();


	/**
	 * Mode to flush the output after each written packet.
	 */

	private boolean mNoDelay = true;


	
	// --- constructors

	/**
	 * Create an instance for read access.
	 * @param pIn The source stream.
	 */

	public SmartPacketStream(InputStream pIn)
	{
		mIn = new DataInputStream (pIn);
		mLowerInputStream = pIn;
	}


	/**
	 * Creates an instance for write access.
	 * @param pOut The destination stream.
	 */
	
	public SmartPacketStream (OutputStream pOut)
	{
		mLowerOutputStream = new BufferedOutputStream (pOut, BUFSIZ);
		mOut = new DataOutputStream (mLowerOutputStream);
	}


	/**
	 * Creates an instance for write access.
	 * @param pOut The destination stream.
	 * @param pBufSiz Buffer size as hint for the stream; must be an int.
	 */

	public SmartPacketStream (OutputStream pOut, int pBufSiz)
	{
		mLowerOutputStream = new BufferedOutputStream (pOut, pBufSiz);
		mOut = new DataOutputStream (mLowerOutputStream);
	}

 
	// --- major methods:


	/**
	 * Read a new packet from the packet stream. First reads a magic number,
	 * then the packet data.
	 *
	 * This method is synchronized on the READLOCK.
	 *
	 * @return <TT>false</TT> in case an EOF marker is read from the stream.
	 */

	public boolean Read(SmartPacket pSP)
		throws PacketException
	{
		if (mIn == null)
			throw new PacketException("NoInputStream");
		// Reads are serialized, so two threads can never interleave the bytes of a marker and a
		// packet.
		synchronized (READLOCK)
		{
			int vMagic = 0;
			try
			{
				while (true)
				{
					// MarkAlive is called around the blocking readInt, before and after it.
					pSP.MarkAlive();
					vMagic = mIn.readInt();
					pSP.MarkAlive();

					if (vMagic == EOFMARKER)
						return false;
					if (vMagic == PACKETMARKER)
					{
						pSP.FromStream (mIn);
						return true;					
					}
					// A second compression marker on a stream that is already compressed falls
					// through to the BadStreamMagic error.
					if (vMagic == COMPRESSEDMARKER && ! mIsCompressed)
					{
						// the peer switched to compression, so expect
						// compressed packets from now on:
						mIn = new DataInputStream (new CompressedPacketInputStream (mLowerInputStream));

						mIsCompressed = true;
					}
					else
						break;
				}
			}
			catch (Exception e)
			{
				throw new PacketException(e, "StreamReadFailure");
			}
			// Reached only when the marker is none of the three magics; the bad value goes into
			// the message.
			throw new PacketException("BadStreamMagic", GeneralException.Args ("" + vMagic));
		}
		
	}

	
	/**
	 * Write a new packet (all data) to the packet stream.
	 * First writes a magic number,then all data as indictated
	 * by the SmartPacket.
	 *
	 * This method is synchronized on the WRITELOCK.
	 *
	 * @return always <TT>true</TT>.
	 */

	public boolean Write (SmartPacket pSP)
		throws PacketException
	{
		if (mOut == null)
			throw new PacketException("NoOutputStream");

		synchronized (WRITELOCK)
		{			
			try
			{
				pSP.MarkAlive();
				mOut.writeInt(PACKETMARKER);
				pSP.MarkAlive();
				pSP.AsStream(mOut);
				// With no-delay on, which is the default, every packet is flushed at once;
				// otherwise it waits in the buffer of up to BUFSIZ bytes.
				if (mNoDelay)
					mOut.flush();

			}
			catch (Exception e)
			{
				throw new PacketException(e,"StreamWriteFailure");
			}
		}
		
		return true;
	}


	// --- tries to switch to compressed mode:

	/**
	 * Request that compression shall be used for all following packets.
	 * Writes the compression marker and switches the output stream into
	 * compressed mode.
	 */

	public void RequestCompressed()
		throws PacketException
	{
		synchronized(WRITELOCK)
		{
			// write out the compression request:
			try
			{
				// The marker is written and flushed uncompressed, before the switch, so the peer
				// can read it and switch too.
				mOut.writeInt(COMPRESSEDMARKER);
				mOut.flush();
			}
			catch (IOException ie)
			{
				throw new PacketException(ie, "Stream write failure requesting compression");
			}

			// switch streams into compressed mode immediately:
			mOut = new DataOutputStream (new CompressedPacketOutputStream (mLowerOutputStream));
			mIsCompressed = true;

		}		
	}


	/**
	 * Returns <TT>true</TT> if we are using compressed mode
	 * for this connection.
	 */

	public boolean isCompressed()
	{
		return mIsCompressed;
	}

		
    
	// --- other stuff:

	/**
	 * Close the streams.
	 */
	
	public void Close()
		throws PacketException
	{
		try
		{
			if (mOut != null)
			{
				// The end marker is written on a best-effort basis; if it fails, the streams are
				// still closed.
				try
				{
					mOut.writeInt (EOFMARKER);
					mOut.flush();
				}
				catch (Exception e)
				{
					// ignore if the peer is already detached
				}
				mOut.close();
			}
			if (mIn != null)
				mIn.close();
			// Both are cleared, so any later Read or Write throws NoInputStream or NoOutputStream.
			mIn = null;
			mOut = null;  // should fail if used again
			
		}
		catch (IOException ie)
		{
			throw new PacketException(ie, "IOFailure");
		}
	}

	/**
	 * Returns the input stream.
	 */

	public DataInputStream getInputStream()
	{
		return mIn;
	}


	/**
	 * Returns the output stream.
	 */
	
	protected DataOutputStream getOutputStream()
	{
		return mOut;
	}


	/**
	 * Set the no-delay flag.
	 */

	public void setNoDelay (boolean pMode)
	{
		mNoDelay = pMode;
	}
		
	

}
