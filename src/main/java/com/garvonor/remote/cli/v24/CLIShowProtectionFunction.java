/*
 * Builds the protection-scheme table for 2.4 servers. Format reads each reply as a protection list
 * and adds one row per scheme, holding a display name and a formatted transform size. It then
 * renders the rows with the formatter chosen in the CLI state. Replies for which
 * CLIUtils.printCommandResult returns false add no rows. Scheme names go through
 * getNiceProtectionName before they are stored.
 */
package com.garvonor.remote.cli.v24;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.GetProtectionListCommandReply;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ProtectionInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * Versioned CLIShowProtectionFunction for 2.4 servers.
 * In this release, we only need to redefine Format here
 */
public class CLIShowProtectionFunction extends com.garvonor.remote.cli.CLIShowProtectionFunction
{

   public CLIShowProtectionFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super(pParent,pCLIState);
      setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
   }
   
   public void Format(ManageabilityCommandResult pCommandResult, OutputSink pOutputSink) 
      throws ManageabilityClientException, OutputSink.NoMoreOutput
   {
      TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWPROTECTIONFUNCTION_HEADING"));
      // Rows are counted across all replies, so when several replies carry schemes, later
      // replies add rows after the earlier ones.
      int vRow = 0;
      for (int i = 0; i < pCommandResult.getNumberOfReplies(); i++) {
         GetProtectionListCommandReply vGetProtectionListCommandReply = new GetProtectionListCommandReply(pCommandResult.getReply(i));
         // Only replies that pass this check contribute schemes, so a failed reply is skipped
         // without stopping the loop over later replies.
         if (CLIUtils.printCommandResult(vGetProtectionListCommandReply, pOutputSink)) {
            for (int j = 0; j < vGetProtectionListCommandReply.getNumberOfSchemes(); j++) {
               ProtectionInformation vProtectionInformation = vGetProtectionListCommandReply.getProtectionInformation(j);
               String vProtectionName = vProtectionInformation.getProtectionName();
               int vTransformSize = vProtectionInformation.getTransformSize();
               // The size is formatted even when it is -1; the next line then replaces that text,
               // so -1 never shows as a capacity.
               String vTransformSizeString = ZeroKB(FormatUtils.FormatCapacity(vTransformSize,FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL));
               if (vTransformSize == -1) vTransformSizeString = "disabled";
               vTable.set(vRow,0,getNiceProtectionName(vProtectionName));
               // The post-increment moves to the next row only after both columns are set, e.g.
               // the first scheme fills row 0 in columns 0 and 1, and vRow becomes 1.
               vTable.set(vRow++,1,vTransformSizeString);
            }
         }
      }
      
      // Print out the table.
      TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
      String vTableString = vFormatter.format(vTable);
      // A blank line is printed before the table, even when no reply added rows.
      pOutputSink.println();
      pOutputSink.println(vTableString);
   }

    /**
     * Maps protection codes to readable names, ignoring case, so "R61" gives "Parity" and "M2"
     * gives "Mirror"; null gives "-", and any other name is returned unchanged.
     */
    public static String getNiceProtectionName(String pProtectionName) {
        if(pProtectionName == null) {
            return "-";
        } else if(pProtectionName.equalsIgnoreCase( "r61" )) {
            return "Parity";
        } else if(pProtectionName.equalsIgnoreCase( "m2" )) {
            return "Mirror";
        } else {
            return pProtectionName;
        }
    }
}
