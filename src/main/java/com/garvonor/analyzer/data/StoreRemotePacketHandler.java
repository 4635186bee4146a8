/*
 * Writes the remote packets it receives into one file through a SmartPacketStream. Start opens the
 * stream on the file, HandlePacket writes each packet to it, and Stop closes it, so Start has to
 * run before either of the other two. A failed write is logged and then rethrown as an unchecked
 * exception.
 */
package com.garvonor.analyzer.data;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.SmartPacketStream;
import com.emc.centera.remote.RemotePacket;
import com.garvonor.analyzer.AnalyzerException;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.RemotePacketHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The handler owns the stream from Start to Stop and keeps the target file for every reopen.
 */
public class StoreRemotePacketHandler implements RemotePacketHandler
{
    private File mFile;
    private SmartPacketStream mStream;

    public StoreRemotePacketHandler(File pFile)
    {
        this.mFile = pFile;
        this.mStream = null;
    }
    
    public void Start(Object pProcessor) throws GeneralException
    {
        // A repeated Start closes the stream it already holds before opening a new one.
        if( this.mStream != null )      
            this.mStream.Close();
        try
        {
            // FileOutputStream without append mode truncates an existing file, so each Start
            // begins a fresh capture.
            this.mStream = new SmartPacketStream(new FileOutputStream(this.mFile));
        }
        catch( FileNotFoundException fne )
        {
            // The missing file is passed as the message argument, so the error names the path that
            // could not be opened.
            throw new AnalyzerException(fne,"FileNotFound",new Object[]{this.mFile});
        }
    }
    
    public void Stop(Object pProcessor) throws GeneralException
    {
        this.mStream.Close();
    }
    
    public void HandlePacket(RemotePacket pPacket)
    {
        try
        {
            this.mStream.Write(pPacket);
        }
        catch( Exception exc )
        {
            ViewerUtils.Log(exc);
            exc.printStackTrace();
            // HandlePacket declares no checked exceptions, so the failure is wrapped and sent back
            // up to the caller.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Shutdown leaves the stream alone; only Stop closes it.
     */
    public void onShutDown()
    {
    }
}
