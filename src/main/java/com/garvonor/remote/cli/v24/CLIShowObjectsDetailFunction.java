package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.NodeCapacityInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;

/**
 * Versioned CLIShowObjectsDetailFunction for 2.4 servers.
 * Reports node roles as the node type.
 */
public class CLIShowObjectsDetailFunction extends com.garvonor.remote.cli.CLIShowObjectsDetailFunction
{
   public CLIShowObjectsDetailFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super(pParent,pCLIState);
      // Ties this variant to 2.4 servers; the null third part leaves only major and minor to
      // match.
      setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
   }

   /**
    * Return the table column name of the node type column.
    * @return the column name
    */
   public String getNodeTypeColumnName()
   {
       // The trailing spaces pad the header, so changing the length shifts the column layout.
       return "Roles            ";
   }
   
   /**
    * Return the node type of the give node.
    * 
    * @param nodeCapInfo node
    * @return the node type such as cluster, CM, spare etc.
    */
   public String getNodeType(NodeCapacityInformation nodeCapInfo)
   {
       String vResult = nodeCapInfo.getNodeRoles();

       // a node without roles is shown as spare.
       if( (vResult == null) || (vResult.length() == 0) ) {
            vResult = "spare";
       }
       return vResult;
   }   
}
