package com.garvonor.analyzer.ui;

import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.LongTask;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.PrintWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Downloads the cluster's audit log for a time range (AuditLogManagementManager queryauditlog,
 * a page of events at a time) and writes it as XML or as tab separated text.
 */
public class DownloadAuditModule
{
    /** Output formats. */
    public static final int sFORMAT_XML = 1;

    /** Events asked for per command. */
    private static final int sPAGE = 500;

    /**
     * The class has only static members and is never instantiated.
     */
    private DownloadAuditModule()
    {
    }

    /**
     * Writes the audit events from pStart to pEnd to pWriter (which it flushes, not closes).
     *
     * @param pFormat sFORMAT_XML or sFORMAT_TAB
     * @param pTask   if not null, follows the download (current = bytes written) and can abort it
     * @return the number of bytes of events written, and the error (a message key) if the
     *         download did not complete
     */
    public static DownloadInformation DoDownload(Date pStart, Date pEnd, int pFormat, ManageabilityClient pClient,
                                                 PrintWriter pWriter, LongTask pTask)
    {
        DownloadInformation vInfo = new DownloadInformation();
        SimpleDateFormat vDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Any format other than sFORMAT_XML gets the tab separated header and lines.
        if (pFormat == sFORMAT_XML)
        {
            pWriter.print("<?xml version=\"1.0\"?>\n<auditlog start=\"" + pStart.getTime() + "\" end=\"" + pEnd.getTime() + "\">\n");
        }
        else
        {
            pWriter.print("time\tuser\ttype\tdescription\n");
        }

        // vOffset counts the events already received. Each query asks for the next sPAGE events
        // from there.
        long vOffset = 0;
        boolean vMore = true;
        try
        {
            // An abort is seen only between pages, so a page in progress is written in full. An
            // abort leaves mError null.
            while (vMore && (pTask == null || !pTask.isAborted()))
            {
                String vCommand = ManageabilityClient.CommandXML("AuditLogManagementManager", "queryauditlog",
                    new Object[][] { { "start", String.valueOf(pStart.getTime()) }, { "end", String.valueOf(pEnd.getTime()) },
                                     { "offset", String.valueOf(vOffset) }, { "count", String.valueOf(sPAGE) } });
                ManageabilityCommandResult vResult = pClient.IssueCommand("<target/>", vCommand);
                if (vResult == null || vResult.getNumberOfReplies() == 0)
                {
                    vInfo.mError = "AUDIT_QUERY_INCOMPLETE";
                    break;
                }
                ManageabilityCommandReply vReply = vResult.getReply(0);
                if (!vReply.isCommandStatusOK())
                {
                    vInfo.mError = "AUDIT_QUERY_INCOMPLETE";
                    break;
                }

                // vMore is cleared before parsing, so a reply without an auditevents tag ends the
                // loop. Only more="true" asks for another page.
                vMore = false;
                int vEvents = 0;
                XmlReader vReader = new XmlReader(null, new StringReader(vReply.getXML()));
                try
                {
                    for (XmlTag vTag = vReader.Start(); vTag != null; vTag = vReader.Fetch())
                    {
                        if (vTag.getName().equalsIgnoreCase("auditevents"))
                        {
                            vMore = "true".equalsIgnoreCase(vTag.getString("more", "false"));
                        }
                        else if (vTag.getName().equalsIgnoreCase("auditevent"))
                        {
                            String vLine = FormatEvent(vTag, pFormat, vDate);
                            pWriter.print(vLine);
                            // mBytes counts the characters of event lines only. The header and
                            // closing tag are not included.
                            vInfo.mBytes += vLine.length();
                            vEvents++;
                        }
                    }
                }
                finally
                {
                    vReader.Close();
                }
                // The offset moves by the events actually received, not by sPAGE, so the next
                // query starts right after the last event written.
                vOffset += vEvents;
                // An empty page stops the loop even if the reply says more, so the loop cannot
                // repeat the same query forever.
                if (vEvents == 0)
                {
                    vMore = false;
                }
                if (pTask != null)
                {
                    pTask.setCurrent(vInfo.mBytes);
                }
            }
        }
        catch (ManageabilityClientException e)
        {
            ViewerUtils.Log(e);
            vInfo.mError = "AUDIT_QUERY_INCOMPLETE";
        }
        catch (Exception e)
        {
            ViewerUtils.Log(e);
            vInfo.mError = "AUDIT_QUERY_INCOMPLETE";
        }

        // The root element is closed even after an error or abort.
        if (pFormat == sFORMAT_XML)
        {
            pWriter.print("</auditlog>\n");
        }
        pWriter.flush();
        return vInfo;
    }

    private static String FormatEvent(XmlTag pTag, int pFormat, SimpleDateFormat pDate)
    {
        // A missing time becomes "0" and the other missing attributes become empty strings.
        String vTime = pTag.getString("time", "0");
        String vUser = pTag.getString("user", "");
        String vType = pTag.getString("type", "");
        String vDescription = pTag.getString("description", "");
        if (pFormat == sFORMAT_XML)
        {
            // XML output escapes every attribute and keeps the time as received, unformatted.
            return "  <auditevent time=\"" + ManageabilityClient.EscapeXML(vTime) + "\" user=\"" + ManageabilityClient.EscapeXML(vUser)
                + "\" type=\"" + ManageabilityClient.EscapeXML(vType) + "\" description=\"" + ManageabilityClient.EscapeXML(vDescription) + "\"/>\n";
        }
        String vWhen;
        try
        {
            // Tab output turns epoch milliseconds into local time. For example, 0 in a UTC zone
            // gives 1970-01-01 00:00:00. A non-numeric time is written as it came.
            vWhen = pDate.format(new Date(Long.parseLong(vTime)));
        }
        catch (NumberFormatException e)
        {
            vWhen = vTime;
        }
        return vWhen + "\t" + vUser + "\t" + vType + "\t" + vDescription + "\n";
    }

    /**
     * What a download gave: the bytes of events written, and the error (a message key of the
     * CLI's message map) when it did not complete.
     */
    public static class DownloadInformation
    {
        String mError = null;
        long mBytes = 0;

        public String getError()
        {
            return mError;
        }

        public long getBytes()
        {
            return mBytes;
        }
    }
}
