package com.klg.jclass.chart.applet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Saves properties to a file as HTML PARAM tags, one per line, which JCFileAccessor reads
 * back. Each property is written to the file as it comes.
 */
public class JCFilePersistor implements PropertyPersistorModel
{
    protected String fileName;
    protected Object source;
    protected Writer writer = null;

    public JCFilePersistor(String fileName, Object source)
    {
        this.fileName = fileName;
        this.source = source;
        try
            {
            // If the file cannot be opened, writer stays null and every later writeProperty call
            // does nothing, so a bad file name is reported only once here.
            writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            }
        catch (IOException e)
            {
            System.out.println("Cannot write properties to " + fileName + ": " + e.getMessage());
            }
    }

    public void writeProperty(String key, Object value)
    {
        // A null key or value is skipped without a message.
        if (writer == null || key == null || value == null)
            return;
        try
            {
            writer.write("<PARAM NAME=\"" + key + "\" VALUE=\"" + value + "\">\n");
            // Flushed after each line so the file holds every property written so far.
            writer.flush();
            }
        catch (IOException e)
            {
            System.out.println("Cannot write properties to " + fileName + ": " + e.getMessage());
            }
    }
}
