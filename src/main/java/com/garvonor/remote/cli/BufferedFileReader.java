package com.garvonor.remote.cli;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * BufferedReader for the CLI's typed lines that can be told to take its lines
 * from a file first: while a file is set, readLine returns the file's lines,
 * and once the file is exhausted it goes back to the underlying reader
 * (the keyboard). Once the keyboard's input has ended, reading again is an
 * error, so that a prompt that asks again cannot wait for ever.
 */
public class BufferedFileReader
    extends BufferedReader
{
    /** The file being read, or null when lines come from the underlying reader. */
    private BufferedReader mFileReader = null;

    /** True once the underlying reader reported the end of its input. */
    private boolean mEndOfInput = false;

    /**
     * Simple constructor for instantiating a BufferedFileReader around a Reader.
     */
    public BufferedFileReader(Reader pReader)
    {
        super(pReader);
    }

    /**
     * Takes the following lines from the given file until its end.
     * A file that is already being read is closed first.
     *
     * @param pFile the file to read lines from
     * @throws IOException when the file cannot be opened
     */
    public synchronized void InputFromFile(File pFile)
        throws IOException
    {
        // The new file is opened before the old one is closed, so if it cannot be opened, the
        // current file keeps being read.
        BufferedReader vNewReader = new BufferedReader(new FileReader(pFile));
        closeFile();
        mFileReader = vNewReader;
    }

    /**
     * @return true while lines are taken from a file
     */
    public synchronized boolean IsReadingFile()
    {
        return mFileReader != null;
    }

    public String readLine()
        throws IOException
    {
        BufferedReader vFileReader;
        // Only reading the field is synchronized. The blocking read happens outside the lock, so
        // InputFromFile and close are not held up by it.
        synchronized (this)
        {
            vFileReader = mFileReader;
        }
        if (vFileReader != null)
        {
            String vLine = vFileReader.readLine();
            if (vLine != null)
            {
                return vLine;
            }
            // End of the file: go back to the underlying reader.
            synchronized (this)
            {
                // The file is closed only if no other file was set during the read. A file set by
                // InputFromFile meanwhile stays.
                if (mFileReader == vFileReader)
                {
                    closeFile();
                }
            }
        }
        // A read after the end of input throws instead of returning null again.
        if (mEndOfInput)
        {
            throw new EOFException("end of input");
        }
        String vLine = super.readLine();
        // Only the underlying reader sets this; the end of a file never does.
        mEndOfInput = (vLine == null);
        return vLine;
    }

    public void close()
        throws IOException
    {
        synchronized (this)
        {
            closeFile();
        }
        // closeFile swallows its errors, so the underlying reader is always closed.
        super.close();
    }

    private void closeFile()
    {
        if (mFileReader != null)
        {
            try
            {
                mFileReader.close();
            }
            catch (IOException ignore)
            {
            }
            mFileReader = null;
        }
    }
}
