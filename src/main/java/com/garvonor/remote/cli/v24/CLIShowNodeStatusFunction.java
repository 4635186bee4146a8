package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * Versioned CLIShowNodeStatusFunction for 2.4 servers.
 * Reports node roles as the node type.
 */
public class CLIShowNodeStatusFunction extends com.garvonor.remote.cli.CLIShowNodeStatusFunction
{
   public CLIShowNodeStatusFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super(pParent,pCLIState);
      // Ties this variant to 2.4 servers; the null third part leaves only major and minor to
      // match.
      setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
   }

   /**
    * Return the node type of the give node.
    * 
    * @param nodeStatusInfo node information.
    * @return the node type such as cluster, CM, spare etc.
    */
   public String getNodeType(NodeStatusInformation nodeStatusInfo)
   {
       String vResult = nodeStatusInfo.getNodeRoles();

       // If there is no role returned we still want to display something
       if( (vResult == null) || (vResult.length() == 0) ) {
            vResult = "spare";
       }
       return vResult;
   }

   /**
    * Create a table model for output.
    * 
    * @return table model.
    */
   public TableModel createTable() {
       // The heading comes from the message map, so its column count must match what the base
       // class fills per row.
       return BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWNODESTATUSFUNCTION_HEADING"));
   }
}
