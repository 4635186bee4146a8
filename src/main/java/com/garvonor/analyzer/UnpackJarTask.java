package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.SwingWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ProgressMonitorInputStream;

/**
 * UnpackJarTask unpacks the contents of a jar file to
 * temporary files.
 * <p>
 */
public class UnpackJarTask extends JarTask
{
    /**
     * A list of file names to exclude from the unpacking
     */
    private ArrayList mExclude = null;

    /**
     * The names of the files in the jar
     */
    private Vector mNames = new Vector( );

   /**
    * The temporary files
    */
    private Vector mFiles = new Vector( );

    /**
     * UnpackJarTask - Creates a task to unpack a jar file
     *
     * @param pJarFile    the file to unpack
     *
     */
    public UnpackJarTask( File pJarFile )
    {
        this( pJarFile, null );
    }

    /**
     * UnpackJarTask - Creates a task to unpack a jar file
     *
     * @param pJarFile    the file to unpack
     * @param pExclude    an optional exclude list of files in the jar
     *                    that will    be ignored
     */
    public UnpackJarTask( File pJarFile, ArrayList pExclude )
    {
        super( pJarFile );

        mExclude = pExclude;

        JarFile jarFile = null;

        // Totals only entries with a known positive size; unknown sizes (-1) and empty entries add
        // nothing, so the progress total can fall short of the bytes actually copied.
        if ( ( mJarFile != null ) && ( mJarFile.exists( ) ) )
        {
            try
            {
                jarFile = new JarFile( mJarFile );
                Enumeration entries = jarFile.entries( );
                while ( entries.hasMoreElements( ) )
                {
                    JarEntry entry = (JarEntry)entries.nextElement( );
                    if ( ( entry != null ) && ( entry.getSize( ) > 0L ) )
                    {
                        mTotalNumberOfBytes += entry.getSize( );
                    }
                }

            }
            catch ( IOException ioe )
            {
            	// A jar that cannot be read leaves the byte total at whatever was summed so far;
            	// construction still succeeds.
            	ViewerUtils.Log(ioe);
                ioe.printStackTrace( );
            }
            finally
            {
                if ( jarFile != null )
                {
                    try
                    {
                        jarFile.close( );
                    }
                    catch ( Exception closeExp )
                    {
                        closeExp.printStackTrace( );
                    }
                }
            }
        }
    }

    /**
     * Starts the thread to unpack the jar files
     */
    public void go( )
    {
        // start a new thread
        go( true );
    }

    public void go( boolean pThread )
    {
        // call the superclass to initialize variables
        super.go( pThread );

        // start a new thread
        if ( pThread )
        {
            // The worker runs UnpackJar off the calling thread; with pThread false the unpacking
            // blocks the caller until done.
            SwingWorker worker = new SwingWorker( )
            {
                public Object construct( )
                {
                    return new UnpackJar( );
                }
            };
            worker.start( );
        }
        else
            new UnpackJar( );
    }

    /**
     * get an unpacked file by name
     */
    public java.io.File getFile( String pName )
    {
        // mNames and mFiles are filled together, so index i in one always pairs with index i in
        // the other.
        for ( int i = 0; i < mNames.size( ); i++ )
        {
            // Names are matched case-insensitively, and the first match wins when names differ
            // only by case.
            if ( ( (String)mNames.get( i ) ).equalsIgnoreCase( pName ) )
            {
                return (File)mFiles.get( i );
            }
        }
        return null;
    }

    /**
     * A list of the unpacked file names
     */
    public Vector getNames( )
    {
        return mNames;
    }

    /**
     * A list of the temporary files
     */
    public Vector getTemporaryFiles( )
    {
        return mFiles;
    }

    /**
     * UnpackJar - Does the actual Jar unpacking
     */
    class UnpackJar
    {

        /**
         * Copies every non-excluded entry to its own temporary file and sets mIsDone when
         * finished, even after an error.
         */
        UnpackJar( )
        {
            if ( mJarFile.exists( ) )
            {
                JarFile jarFile = null;
                InputStream jar = null;
                FileOutputStream out = null;

                try
                {
                    mNumberOfBytes = 0;

                    jarFile = new JarFile( mJarFile );

                    Enumeration entries = jarFile.entries( );
                    while ( entries.hasMoreElements( ) )
                    {
                        JarEntry entry = (JarEntry)entries.nextElement( );
                        if ( entry != null )
                        {
                            String name = entry.getName( );
                            if ( name != null )
                            {
                                boolean add = true;
                                // Only the part before the first '/' separator is checked
                                // against the exclude list, so excluding a top-level name skips
                                // everything beneath it.
                                int pos = name.indexOf( '/' );
                                if ( pos > 0 )
                                {
                                    name = name.substring( 0, pos );
                                }

                                if ( mExclude != null )
                                {
                                    // Exclude entries must be stored in lower case, since only the
                                    // lowered name is looked up.
                                    add = ( !mExclude.contains( name.toLowerCase( ) ) );
                                }

                                if ( add )
                                {
                                    File tempFile = ViewerUtils.createTempFile( "EMC", ".dat" );

                                    int num = 0;
                                    byte [] buf = new byte[512];
                                    if(mParent == null)
                                    	jar = jarFile.getInputStream( entry );
                                    else
                                    	jar = new ProgressMonitorInputStream(mParent, "message", jarFile.getInputStream( entry ));
                                    out = new FileOutputStream(tempFile);
                                    // A read of zero or -1 ends the copy; each copied chunk also
                                    // advances mNumberOfBytes for progress.
                                    while ( ( num = jar.read( buf ) ) > 0 )
                                    {
                                        out.write( buf, 0, num );
                                        mNumberOfBytes += num;
                                    }
                                    
                                   // The full entry name is recorded, not the shortened one used
                                   // for exclusion.
                                   mNames.add( entry.getName( ) );
                                   mFiles.add( new File( tempFile.toString( ) ) );

                                    out.close( );
                                    out = null;
                                    jar.close( );
                                    jar = null;
                                }
                            }
                        }
                    }
                }
                catch ( Exception e )
                {
                	// Any failure stops the whole loop; entries already unpacked stay in mNames
                	// and mFiles.
                	ViewerUtils.Log(e);
                    e.printStackTrace( );
                }
                finally
                {
                    try
                    {
                        if ( out != null )
                            out.close( );
                    }
                    catch ( Exception ignore )
                    {
                    }
                    try
                    {
                        if ( jar != null )
                            jar.close( );
                    }
                    catch ( Exception ignore )
                    {
                    }
                    try
                    {
                        if ( jarFile != null )
                            jarFile.close( );
                    }
                    catch ( Exception ignore )
                    {
                    }
                }
                // Set only when the jar file exists; otherwise mIsDone is never set here.
                mIsDone = true;
            }
        }
    }
}
