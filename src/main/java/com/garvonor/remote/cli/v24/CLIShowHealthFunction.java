/*
 * Variant of the health view for servers at 2.4 or later. It shows each node's roles where a node
 * type would go and builds the status table from the heading in the message map.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableColumn;
import com.garvonor.remote.cli.utils.TableModel;

public class CLIShowHealthFunction extends com.garvonor.remote.cli.CLIShowHealthFunction {
	
	public CLIShowHealthFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState);
		this.setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
		
	}
	
	public String getNodeType(NodeStatusInformation nodeStatusInfo) {
		// The roles string is returned unchanged, with no fallback for an empty value.
		return nodeStatusInfo.getNodeRoles();
	}
	
	public TableModel createTable() {
		TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWHEALTHNODESTATUSFUNCTION_HEADING"));
		TableColumn vColumn;
		
		// Columns 3 and 4 of the table built from the heading are right-aligned; the other columns
		// keep the alignment set by BasicTableModel.create.
		vColumn = vTable.getColumn(3);
		vColumn.setAlignment(TableColumn.ALIGN_RIGHT);
		
		vColumn = vTable.getColumn(4);
		vColumn.setAlignment(TableColumn.ALIGN_RIGHT);
		
		return vTable;
	}
}
