/*
 * Compresses everything written into deflate output sent to the wrapped stream. Each flush
 * finishes the current deflate stream and resets the Deflater, so the output becomes a series of
 * independent streams split at flush points.
 */
package com.emc.centera.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class CompressedPacketOutputStream
    extends FilterOutputStream
{
    private static final int BUFFER_SIZE = 512;

    private byte[] oneByte = new byte[1];
    private byte[] mCompressedBytes = new byte[BUFFER_SIZE];
    private Deflater mDeflater = new Deflater( Deflater.BEST_COMPRESSION );

    public CompressedPacketOutputStream(
        OutputStream pOut )
    {
        super( pOut );
    }

    public void write(
        int b )
        throws IOException
    {
        oneByte[0] = (byte)b;
        write( oneByte, 0, 1 );
    }

    public void write(
        byte[] b,
        int off,
        int len )
        throws IOException
    {
        // The whole range is handed over at once and drained below until deflate returns zero,
        // which means it needs more input.
        mDeflater.setInput( b, off, len );

        while( true )
        {
            int bytes_to_write = mDeflater.deflate( mCompressedBytes );
            if( bytes_to_write == 0 )
            {
                return;
            }

            out.write( mCompressedBytes, 0, bytes_to_write );
        }
    }

    public void flush()
        throws IOException
    {
        // Finishing here is what lets a reader detect the end of each stream and restart its
        // inflater.
        mDeflater.finish();


        // Counts passes that produce no output while the deflater still reports needing input,
        // ending the loop after 101 such passes.
        int vSafety = 0;

        while( mDeflater.finished() == false &&
               vSafety <= 100 )
        {
            int bytes_to_write = mDeflater.deflate( mCompressedBytes );
            if( bytes_to_write == 0 )
            {
                if( mDeflater.needsInput() == false )
                {
                    break;
                }
                else
                {
                    ++vSafety;
                }
            }
            else
            {
                out.write(
                    mCompressedBytes,
                    0,
                    bytes_to_write );
            }
        }

        // Reset starts a fresh stream for the next writes.
        mDeflater.reset();
        out.flush();
    }
}
