/*
 * Lists the protection schemes the pool server reports, one table row per scheme, with readable
 * names and sizes. ExecuteSpecific issues the protection list request and passes the result to
 * Format, which fills the table and prints it to the paginator. ZeroKB rewrites a formatted size
 * whose number is zero into "0 B".
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.GetProtectionListCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProtectionInformation;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class CLIShowProtectionFunction extends CLIFunction implements Authorization
{
    public CLIShowProtectionFunction(
        CLIFunction pParent, 
        CLIState pCLIState)
    {
        super(
            pParent, 
            pCLIState, 
            CLIUtils.getMessageMap().getMessage("SHOWPROTECTIONFUNCTION_RELATIVENAME"), 
            CLIUtils.getMessageMap().getMessage("SHOWPROTECTIONFUNCTION_DESCRIPTION"));
    }
 
    public MAPIDefinition[] getMAPIList()
    {   
        return new MAPIDefinition[] { new MAPIDefinition("PoolServer", "ShowProtection") };
    }
    
    /**
     * Takes no scope tokens. The whole protection list is requested and printed each time.
     */
    protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        //
        // Get the Protection List result. 
        //
        ManageabilityCommandResult vGetProtectionListCommandResult = getManageabilityClient().IssueGetProtectionListCommand();
        Format(vGetProtectionListCommandResult, getCLIState().getPaginator());

        return true;
    }

    /**
     * Expects a formatted size made of a number and a unit separated by one space, such as "0 KB",
     * and turns a zero number into "0 B". Any other shape, a non-zero value, or a parse failure
     * returns the input unchanged, including its original surrounding spaces. Null is returned as
     * null.
     */
    protected static String ZeroKB(
        String pFormatted)
    {
        if (pFormatted == null)
        {
            return pFormatted;
        }
        
        String vTrimmed = pFormatted.trim();
        
        // Splitting on a single space means a string with two spaces between the parts gives more
        // than two pieces and is left unchanged.
        String[] vFormatted = vTrimmed.split(" ");
        
        // The check uses the US locale, so "1,024" is read as 1024 with comma grouping, whatever
        // the default locale is.
        if (vFormatted.length != 2)
        {
            return pFormatted;
        }
        
        // Parse the number with the US locale
        
        NumberFormat vFormat = NumberFormat.getInstance(Locale.US);
        
        try
        {
            Number vParsed = vFormat.parse(vFormatted[0]);
            
            if (vParsed == null)
            {
                return pFormatted;
            }
            
            // The parsed value is cut to a long before the zero test, so "0.4 KB" gives 0 and
            // becomes "0 B", while "12 KB" is kept.
            long vValue = vParsed.longValue();
            
            if (vValue != 0)
            {
                return pFormatted;
            }
            
            return "0 B";
        }
        catch (ParseException ignore)
        {
            // The error is only logged, and the caller gets the original text, so a bad string
            // never stops the table.
            ViewerUtils.Log(ignore);
            return pFormatted;
        }        
    }
    
    /**
     * Populates and formats the protection display table of the specified 
     * manageability command result.
     * @param pCommandResult - the command result to format
     * @param pOutputSink - the output sink
     */
    public void Format(  
        ManageabilityCommandResult pCommandResult,
        OutputSink pOutputSink) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {      
       // Create the table model object to hold the protection information 
        TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWPROTECTIONFUNCTION_OLD_HEADING"));
        // The row counter runs across all successful replies, so schemes from several replies fill
        // consecutive rows.
        int vRow = 0;
    
        // for each reply in the manageability client command result
        for (int i = 0 ; i < pCommandResult.getNumberOfReplies(); i++)
        {
            GetProtectionListCommandReply vGetProtectionListCommandReply = new GetProtectionListCommandReply(pCommandResult.getReply(i));

            //if the actual response from the server indicates success perform the display
            if(CLIUtils.printCommandResult(vGetProtectionListCommandReply, pOutputSink))
            {
                // for each protection scheme return by the command
                for (int j = 0 ; j < vGetProtectionListCommandReply.getNumberOfSchemes(); j++)
                {                    
                    ProtectionInformation vProtectionInformation = 
                            vGetProtectionListCommandReply.getProtectionInformation(j);

                    String vProtectionName = vProtectionInformation.getProtectionName();
                    // Only these two names are mapped, ignoring case. Any other scheme name is
                    // shown as the server sent it.
                    if (vProtectionName.equalsIgnoreCase("r61"))
                    {
                        vProtectionName = "Parity";
                    }
                    else if (vProtectionName.equalsIgnoreCase("m2"))
                    {
                        vProtectionName = "Mirror";
                    }

                    // Min File Size
                    int vWriteSize = vProtectionInformation.getMinFileSize();
                    // The formatted size is built even for -1, but the check below replaces it
                    // with "disabled", so -1 never reaches the table.
                    String vWriteSizeString = ZeroKB(FormatUtils.FormatCapacity(vWriteSize, 1));
                    if (vWriteSize == -1)
                    {
                        vWriteSizeString = "disabled";
                    }

                    // Transform Size
                    int vTransformSize = vProtectionInformation.getTransformSize();
                    // The same -1 handling as the minimum file size applies to the transform size.
                    String vTransformSizeString = ZeroKB(FormatUtils.FormatCapacity(vTransformSize, 1));
                    if (vTransformSize == -1)
                    {
                        vTransformSizeString = "disabled";
                    }

                    // populate the table with the information
                    vTable.set(vRow, 0, vProtectionName);
                    vTable.set(vRow, 1, vWriteSizeString); 
                    // The counter is incremented after the last column is set, so all three cells
                    // of a scheme share one row.
                    vTable.set(vRow++, 2, vTransformSizeString);
                }
            }
        }
        
        // formatter for the table
        TableFormatter vFormatter = TableFormatterFactory.createFormatter (getCLIState().getTableFormatter(), false, "");
        String vTableString = vFormatter.format(vTable);
     
        // With no successful replies, an empty table model is still formatted and printed after
        // the blank line.
        pOutputSink.println();
        pOutputSink.println(vTableString);        
    }
}
