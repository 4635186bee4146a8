package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * Versioned CLIShowSecurityFunction for 2.4 servers.
 * Reports node roles as the node type.
 */
public class CLIShowSecurityFunction extends com.garvonor.remote.cli.CLIShowSecurityFunction
{
   public CLIShowSecurityFunction( CLIFunction pParent, CLIState pCLIState )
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
       // No "spare" fallback applies here; a null or empty role string is passed on as is.
       return nodeStatusInfo.getNodeRoles();
   }

   /**
    * Create a table model for output.
    * 
    * @return table model.
    */
   public TableModel createTable() {
       // The heading comes from the message map, so its column count must match what the base
       // class fills per row.
       return BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWSECURITYFUNCTION_HEADING"));
   }   
}
