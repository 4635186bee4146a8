/*
 * Decompresses a stream made of one or more deflate streams placed back to back, reading
 * compressed input in chunks of up to 512 bytes and inflating it straight into the caller's array.
 * When one stream finishes, the same Inflater is reset and fed the unread bytes of the last chunk,
 * so the next stream continues where the previous one ended.
 */
package com.emc.centera.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CompressedPacketInputStream
    extends FilterInputStream
{
    private static final int BUFFER_SIZE = 512;

    private byte[] oneByte = new byte[1];
    private byte[] mBytesToDecompress = new byte[BUFFER_SIZE];
    private int mTotalRead = 0;
    private Inflater mInflater = new Inflater();

    public CompressedPacketInputStream(
        InputStream pIn )
    {
        super( pIn );
    }

    public int read()
        throws IOException
    {
        // This goes through the inherited read(byte[]), which calls the three-argument read below;
        // the mask maps the signed byte to the range 0 to 255.
        if( read( oneByte ) == -1 )
        {
            return -1;
        }
        return oneByte[0] & 0xff;
    }

    public int read(
        byte[] b,
        int off,
        int len )
        throws IOException
    {
        // Without this early return, inflate would produce nothing for a zero length and the loop
        // would keep pulling input.
        if( len == 0 )
        {
            return 0;
        }
        while( true )
        {
            int bytes_decompressed;
            try
            {
                // Each pass either yields bytes, restarts after a finished block, or refills the
                // input; the loop returns once data is produced or the input ends between blocks.
                bytes_decompressed = mInflater.inflate( b, off, len );
            }
            catch( DataFormatException vDFE )
            {
                throw new IOException(
                    "Incorrect data format - not compressed." );
            }

            if( bytes_decompressed != 0 )
            {
                return bytes_decompressed;
            }
            else if( mInflater.finished() == true )
            {
                // a compressed block ended; restart with the bytes left over
                int bytes_remaining = mInflater.getRemaining();
                mInflater.reset();
                // The unused bytes sit at the end of the last chunk read, e.g. 512 bytes read with
                // 30 left over gives offset 482 and length 30; this needs mTotalRead to still hold
                // that chunk's length.
                mInflater.setInput(
                    mBytesToDecompress,
                    mTotalRead - bytes_remaining,
                    bytes_remaining );
            }
            else if( mInflater.needsInput() )
            {
                mTotalRead = in.read( mBytesToDecompress );
                // A total input of zero means the current inflater has not consumed any bytes yet,
                // so end of input here falls between two streams and is a normal end.
                if( mTotalRead == -1 && mInflater.getTotalIn() == 0 )
                {
                    return -1;
                }
                if( mTotalRead == -1 )
                {
                    throw new IOException( "Unexpected EOF in compression stream." );
                }

                mInflater.setInput( mBytesToDecompress, 0, mTotalRead );
            }
        }
    }
}
