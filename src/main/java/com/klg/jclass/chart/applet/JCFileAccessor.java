package com.klg.jclass.chart.applet;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads properties from an HTML file of PARAM tags (&lt;PARAM NAME="..." VALUE="..."&gt;), such
 * as an applet page or a file JCFilePersistor wrote. Data files named by properties are looked up
 * next to that file.
 */
public class JCFileAccessor extends JCBaseAccessor implements FilePropertyAccessModel
{
    protected String fileName;

    public JCFileAccessor(String fileName, Component component)
    {
        this.fileName = fileName;
        this.component = component;
        String text = null;
        try
            {
            // When the read fails, the message is printed and the accessor is still built, with
            // findProperties given null.
            text = read(new FileInputStream(fileName));
            }
        catch (IOException e)
            {
            System.out.println("Cannot read properties from " + fileName + ": " + e.getMessage());
            }
        source = findProperties(text);
    }

    static String read(InputStream is) throws IOException
    {
        try
            {
            // The whole stream is read and decoded as UTF-8 whatever the file declares.
            return new String(is.readAllBytes(), "UTF-8");
            }
        finally
            {
            // Closed even when reading fails.
            is.close();
            }
    }

    /** The file named by a property, relative to the property file's folder. */
    File fileFor(String name)
    {
        String v = getProperty(name);
        if (v == null)
            return null;
        File f = new File(v);
        // Relative names resolve against the property file's folder, not the working directory;
        // "pages/chart.html" with value "d.dat" gives pages/d.dat.
        if (!f.isAbsolute() && fileName != null)
            {
            File dir = new File(fileName).getAbsoluteFile().getParentFile();
            if (dir != null)
                f = new File(dir, v);
            }
        return f;
    }

    /** The contents of the file a property names, or null. */
    public String getFileProperty(String name)
    {
        File f = fileFor(name);
        if (f == null)
            return null;
        try
            {
            return read(new FileInputStream(f));
            }
        catch (IOException e)
            {
            // Any read error gives null, the same as a missing property.
            return null;
            }
    }

    /** A stream of the file a property names, or null when there is no such file. */
    public InputStream getFilePropertyStream(String name)
    {
        File f = fileFor(name);
        if (f == null)
            return null;
        try
            {
            // The caller owns the stream and must close it.
            return new FileInputStream(f);
            }
        catch (IOException e)
            {
            return null;
            }
    }
}
