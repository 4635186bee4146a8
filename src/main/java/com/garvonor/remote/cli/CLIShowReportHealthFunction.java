/*
 * Saves the report returned by IssueGetHealthReport to a file the user names on the command line.
 * ExecuteSpecific expands the typed tokens; with a file name it calls handleShowReport and prints
 * a success or failure message, otherwise it falls back to the superclass handling.
 * handleShowReport asks before overwriting an existing file, fetches the report through the
 * manageability client, cuts the XML document out of the reply text and writes it. Every failure
 * along that path ends in a plain false, so the user sees one generic failure message.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CLIShowReportHealthFunction extends CLIFunction implements Authorization {

    CLIShowReportHealthFunction(CLIFunction pParent, CLIState pCLIState) {
       super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage("SHOWREPORTHEALTHFUNCTION_RELATIVENAME"),
             CLIUtils.getMessageMap().getMessage("SHOWREPORTHEALTHFUNCTION_DESCRIPTION"));
       // The file name is the single argument token, which is why ExecuteSpecific reads the
       // expanded result at index 0.
       CLIFilenameToken  fileT = new CLIFilenameToken(this);
       this.AddChildToken(fileT);
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[]
        {
           new MAPIDefinition("RemoteManager", "gethealthreport")
        };
    }

    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // A null expansion hands the raw tokens to the superclass ExecuteSpecific, and nothing is
        // written.
        String[]  vArguments = Expand(pUserTokens);
        if (vArguments != null)
        {
           String  fileName = vArguments[0];
           if (handleShowReport(fileName))
           {
              this.getCLIState().getOutput().println(CLIUtils.getMessageMap().getMessage("SHOWREPORTHEALTHFUNCTION_SUCCESS", new String[] { fileName }));
           } else
           {
              this.getCLIState().getOutput().println(CLIUtils.getMessageMap().getMessage("SHOWREPORTHEALTHFUNCTION_FAILURE"));
           }  
        } else
        {
            super.ExecuteSpecific(pUserTokens);
        }
        // Returns true whether or not the file was written; the outcome reaches the user only
        // through the printed message.
        return true;
    }

    protected boolean handleShowReport(String  pFile) 
    {
       BufferedReader inBufferedReader = this.getKeyboardReader();
       ManageabilityCommandResult  commandResult;
       ManageabilityCommandReply   commandReply;
       String                      xmlReply;
       String                      healthReport;
       FileWriter                  fileWriter;
       int                         startIndex;
       int                         endIndex;

       if (pFile != null)
       {
          File  useMe = new File(pFile);
          if (useMe != null)
          {
             // Defaults to true, so a file that does not exist yet is written without a prompt.
             boolean confirmed = true;
             if (useMe.exists())
             {
                confirmed = false;
                try
                {
                    // The default answer is false, and an IOException while reading the answer is
                    // swallowed, leaving confirmed false so the existing file is kept.
                    confirmed = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("SHOWREPORTHEALTHFUNCTION_OVERWRITE", new String[] { pFile }), false, inBufferedReader, getCLIState().getOutput());
                } catch (IOException  e_io)
                {
                }
             }
             if (confirmed)
             {
                try
                {
                   commandResult = this.getManageabilityClient().IssueGetHealthReport();
                   // Exactly one reply is required; zero or several replies fall through to false.
                   if (commandResult.getNumberOfReplies() == 1)
                   {
                      commandReply = commandResult.getReply(0);
                      if (commandReply != null)
                      {
                         xmlReply = commandReply.getXML();
                         if (xmlReply != null)
                         { 
                            // The written text runs from the "<?xml" declaration up to, but not
                            // including, "</poolnode>", because substring's end index is
                            // exclusive; anything before the declaration is dropped.
                            startIndex = xmlReply.indexOf("<?xml");
                            endIndex = xmlReply.indexOf("</poolnode>");
                            if ((startIndex >= 0) && (endIndex > 0))
                            {
                               healthReport = xmlReply.substring(startIndex, endIndex);
                               healthReport = healthReport.trim();
                               try
                               {
                                   // FileWriter truncates an existing file and writes in the
                                   // platform default charset.
                                   fileWriter = new FileWriter(useMe);
                                   if (fileWriter != null)
                                   {
                                      fileWriter.write(healthReport);
                                      fileWriter.close();
                                   }
                                   return(true);
                               } catch (IOException  e)
                               {
                               }
                            }
                         }
                      }
                   }
                } catch (ManageabilityClientException  e_me)
                {
                }
             }
          }
       }
       // Reached for a null name, a declined overwrite, a client exception, an unexpected reply
       // count, a null reply or XML, a missing marker, or a write error.
       return(false);
    }
}
