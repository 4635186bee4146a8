package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetCapacityCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeCapacityInformation;
import com.garvonor.remote.cli.utils.BasicTableColumn;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableColumn;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

/**
 * Base of the scoped "detail" listings of capacity per node ("show capacity
 * detail", "show objects detail"): one row per node with its name, type,
 * status and the capacity components that the subclass names, followed by a
 * footer with the totals over the listed nodes.
 */
public abstract class CLICapacityListFunction extends CLIScopedFunction implements Authorization
{
    /**
     * A column of the listing: the capacity component's name in the reply, the
     * column title and the width of its values.
     */
    public static class CapacityComponent
    {
        private String mComponentName;
        private String mTitle;
        private int mLength;

        public CapacityComponent(String pComponentName, String pTitle, int pLength)
        {
            mComponentName = pComponentName;
            mTitle = pTitle;
            mLength = pLength;
        }

        public String getComponentName()
        {
            return mComponentName;
        }

        public String getTitle()
        {
            return mTitle;
        }

        public int getLength()
        {
            return mLength;
        }
    }

    public CLICapacityListFunction(CLIFunction pParent, CLIState pCLIState,
                                   String pRelativeName, String pDescription)
    {
        super(pParent, pCLIState, pRelativeName, pDescription);
    }

    public MAPIDefinition[] getMAPIList()
    {
        return new MAPIDefinition[] { new MAPIDefinition("CapacityManager", "getcapacity") };
    }

    /**
     * Formats one value of a capacity component to the given width.
     */
    abstract String formatValue(long pValue, int pLen);

    /**
     * The capacity components shown, in column order.
     */
    abstract CapacityComponent[] getSortedCapacityComponents();

    /**
     * Return the table column name of the node type column.
     * @return the column name
     */
    public String getNodeTypeColumnName()
    {
        return "Type";
    }

    /**
     * Return the node type of the given node.
     *
     * @param nodeCapInfo node
     * @return the node type
     */
    public String getNodeType(NodeCapacityInformation nodeCapInfo)
    {
        return nodeCapInfo.getNodeType();
    }

    protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // A null expansion means the tokens are not a valid scope, and the superclass handles them
        // instead.
        String[] vScope = Expand(pUserTokens);
        if (vScope != null)
        {
            String vScopeName = null;
            String vScopeValue = null;
            // Any other length, e.g. a lone "all", leaves both values null and lists every node.
            if (vScope.length == 2)
            {
                vScopeName = vScope[0];
                vScopeValue = vScope[1];
            }
            return ExecuteSpecific(vScopeName, vScopeValue);
        }
        super.ExecuteSpecific(pUserTokens);
        return true;
    }

    /**
     * Lists the nodes of the given scope, e.g. "systemid" and "*" for all nodes.
     *
     * @param pScopeName the scope's name, or null for all nodes
     * @param pScopeValue the scope's value, or null for all nodes
     * @return true
     */
    protected boolean ExecuteSpecific(String pScopeName, String pScopeValue) throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        ManageabilityCommandResult vResult = getManageabilityClient().IssueGetCapacityCommand(pScopeName, pScopeValue);
        // Filtered before the empty check, so a scope whose nodes are all filtered out reports
        // that no node is in scope.
        vResult = getManageabilityClient().FilterToViewableRoles(vResult);
        PrintStreamPaginator vPaginator = getCLIState().getPaginator();
        if (!CLIUtils.VerifyNotEmptyResponse(vResult))
        {
            vPaginator.println(CLIUtils.getMessageMap().getMessage("NONODEINSCOPE_MESSAGE"));
        }
        else if (!formatNew(vResult, vPaginator))
        {
            // formatOld starts again from the first reply.
            formatOld(vResult, vPaginator);
        }
        return true;
    }

    /**
     * Creates the table: node, node type and status, then one column per capacity component.
     */
    public TableModel createTable()
    {
        TableModel vTable = new BasicTableModel();
        vTable.addColumn(new BasicTableColumn("Node", 8));
        String vTypeTitle = getNodeTypeColumnName();
        // The title is trimmed, but the width uses the untrimmed length. A subclass returning
        // "Type    " gets a column of width 8.
        vTable.addColumn(new BasicTableColumn(vTypeTitle.trim(), vTypeTitle.length()));
        vTable.addColumn(new BasicTableColumn("Status", "Status".length()));
        CapacityComponent[] vComponents = getSortedCapacityComponents();
        for (int i = 0; i < vComponents.length; i++)
        {
            // One wider than the value width. Right alignment lines the numbers up.
            vTable.addColumn(new BasicTableColumn(vComponents[i].getTitle(),
                                                  vComponents[i].getLength() + 1,
                                                  TableColumn.ALIGN_RIGHT));
        }
        return vTable;
    }

    /**
     * Lists the components of getSortedCapacityComponents for each node.
     *
     * @return false when the replies are of the old format, which formatOld shows
     */
    public boolean formatNew(ManageabilityCommandResult pGetCapacityResult, OutputSink pOutputSink)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        CapacityComponent[] vComponents = getSortedCapacityComponents();
        // A null result prints nothing and returns true.
        for (int i = 0; ((pGetCapacityResult != null) && (i < pGetCapacityResult.getNumberOfReplies())); i++)
        {
            GetCapacityCommandReply capReply = new GetCapacityCommandReply(pGetCapacityResult.getReply(i));
            if (CLIUtils.printCommandResult(capReply, pOutputSink))
            {
                if (capReply.isOldVersion())
                {
                    // Stops at the first old-format reply, after its status was printed.
                    return false;
                }
                TableModel vTable = createTable();
                int numOnlineNodes = 0;
                CapacityInformation totalCapacity = new CapacityInformation();

                for (int j = 0; j < capReply.getNumberOfNodes(); j++)
                {
                    NodeCapacityInformation nodeCapInfo = capReply.getNodeCapacityInformation(j);
                    if (nodeCapInfo == null)
                    {
                        continue;
                    }
                    // The status is compared ignoring case. Any status but "online" shows as off.
                    boolean vOnline = "online".equalsIgnoreCase(nodeCapInfo.getStatus());
                    if (vOnline)
                    {
                        numOnlineNodes++;
                    }
                    // The row is the node's index j, so a skipped null node leaves its row index
                    // unused.
                    vTable.set(j, 0, nodeCapInfo.getNodeName());
                    vTable.set(j, 1, getNodeType(nodeCapInfo));
                    vTable.set(j, 2, CLIUtils.getMessageMap().getMessage(vOnline ? "ON_MESSAGE" : "OFF_MESSAGE"));

                    CapacityInformation capInfo = nodeCapInfo.getCapacityInformation();
                    if (capInfo != null)
                    {
                        for (int k = 0; k < vComponents.length; k++)
                        {
                            long vValue = capInfo.getValue(vComponents[k].getComponentName());
                            // a negative value is not known
                            if (vValue < 0l)
                            {
                                vTable.set(j, 3 + k, "N/A");
                            }
                            else
                            {
                                vTable.set(j, 3 + k, formatValue(vValue, vComponents[k].getLength()).trim());
                                // Only known values are added, offline nodes included. Values 100,
                                // N/A and 50 give a total of 150.
                                totalCapacity.addToValue(vComponents[k].getComponentName(), vValue);
                            }
                        }
                    }
                }

                TableFormatter vFormatter = TableFormatterFactory.
                        createFormatter(getCLIState().getTableFormatter(), false, "");
                pOutputSink.println();
                pOutputSink.println(vFormatter.format(vTable));
                // The footer gets the widths as formatted, so the totals line up under their
                // columns.
                writeNewFooter(numOnlineNodes, totalCapacity, vFormatter.getColumnWidths(), pOutputSink);
            }
        }
        return true;
    }

    /**
     * Writes the totals under the table (whose closing line the formatter wrote):
     * the number of online nodes under the first three columns, then each
     * component's total under its column.
     *
     * @param pNumOnlineNodes number of online nodes listed
     * @param pTotalCapacity the totals per component
     * @param pColumnWidths the widths of the columns as formatted
     * @param pOutputSink where to write
     */
    void writeNewFooter(int pNumOnlineNodes, CapacityInformation pTotalCapacity, int[] pColumnWidths,
                        OutputSink pOutputSink) throws OutputSink.NoMoreOutput
    {
        CapacityComponent[] vComponents = getSortedCapacityComponents();
        StringBuffer vLine = new StringBuffer();
        int vLabelWidth = 0;
        // The label spans the first three columns, each with one separator. Widths 8, 4 and 6 give
        // 21.
        for (int i = 0; i < 3 && i < pColumnWidths.length; i++)
        {
            vLabelWidth += pColumnWidths[i] + 1;
        }
        String vLabel = CLIUtils.getMessageMap().getMessage("SHOWCAPACITYDETAILFUNCTION_TOTAL_MESSAGE",
                new Object[] { Integer.toString(pNumOnlineNodes) });
        // A label longer than that width gets one trailing space instead, which shifts the totals
        // to the right.
        vLine.append(vLabel.length() < vLabelWidth ? FormatUtils.Pad(vLabel, vLabelWidth) : vLabel + " ");
        // Stops at the last column the formatter has a width for.
        for (int k = 0; k < vComponents.length && 3 + k < pColumnWidths.length; k++)
        {
            long vTotal = pTotalCapacity.getValue(vComponents[k].getComponentName());
            // A total that reads negative prints N/A, the same rule as the cells.
            String vText = (vTotal < 0l) ? "N/A" : formatValue(vTotal, vComponents[k].getLength()).trim();
            // Each total is padded to its column width plus one separator space.
            vLine.append(FormatUtils.Pad(vText, pColumnWidths[3 + k])).append(' ');
        }
        pOutputSink.println(vLine.toString());
    }

    /**
     * Shows replies of the old format: total, free, used and faulted capacity per node.
     */
    public void formatOld(ManageabilityCommandResult pGetCapacityResult, OutputSink pOutputSink)
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        for (int i = 0; ((pGetCapacityResult != null) && (i < pGetCapacityResult.getNumberOfReplies())); i++)
        {
            GetCapacityCommandReply capReply = new GetCapacityCommandReply(pGetCapacityResult.getReply(i));
            if (CLIUtils.printCommandResult(capReply, pOutputSink))
            {
                TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWCAPACITYDETAILFUNCTION_HEADING"));
                int vOnline = 0;
                long vFree = 0, vUsed = 0, vFaulted = 0;
                // vRow counts only the non-null nodes, so the totals row follows the last listed
                // node directly.
                int vRow = 0;
                for (int j = 0; j < capReply.getNumberOfNodes(); j++)
                {
                    NodeCapacityInformation nodeCapInfo = capReply.getNodeCapacityInformation(j);
                    if (nodeCapInfo == null)
                    {
                        continue;
                    }
                    boolean vIsOnline = "online".equalsIgnoreCase(nodeCapInfo.getStatus());
                    if (vIsOnline)
                    {
                        vOnline++;
                    }
                    // Negative values count as 0 both in the cells and in the totals, whereas
                    // formatNew shows N/A for them.
                    long vNodeFree = Math.max(nodeCapInfo.getFree(), 0l);
                    long vNodeUsed = Math.max(nodeCapInfo.getUsed(), 0l);
                    long vNodeFaulted = Math.max(nodeCapInfo.getFaulted(), 0l);
                    vFree += vNodeFree;
                    vUsed += vNodeUsed;
                    vFaulted += vNodeFaulted;
                    vTable.set(vRow, 0, nodeCapInfo.getNodeName());
                    vTable.set(vRow, 1, getNodeType(nodeCapInfo));
                    vTable.set(vRow, 2, CLIUtils.getMessageMap().getMessage(vIsOnline ? "ON_MESSAGE" : "OFF_MESSAGE"));
                    // The node total is the sum of its parts: free 10, used 5 and faulted 1 show
                    // 16.
                    vTable.set(vRow, 3, FormatUtils.FormatCapacity(vNodeFree + vNodeUsed + vNodeFaulted, 1));
                    vTable.set(vRow, 4, FormatUtils.FormatCapacity(vNodeFree, 1));
                    vTable.set(vRow, 5, FormatUtils.FormatCapacity(vNodeUsed, 1));
                    vTable.set(vRow, 6, FormatUtils.FormatCapacity(vNodeFaulted, 1));
                    vRow++;
                }
                // The totals row fills columns 0 and 3 to 6 and leaves type and status empty.
                vTable.set(vRow, 0, CLIUtils.getMessageMap().getMessage("SHOWCAPACITYDETAILFUNCTION_TOTAL_MESSAGE",
                        new Object[] { Integer.toString(vOnline) }));
                vTable.set(vRow, 3, FormatUtils.FormatCapacity(vFree + vUsed + vFaulted, 1));
                vTable.set(vRow, 4, FormatUtils.FormatCapacity(vFree, 1));
                vTable.set(vRow, 5, FormatUtils.FormatCapacity(vUsed, 1));
                vTable.set(vRow, 6, FormatUtils.FormatCapacity(vFaulted, 1));

                TableFormatter vFormatter = TableFormatterFactory.
                        createFormatter(getCLIState().getTableFormatter(), false, "");
                pOutputSink.println();
                pOutputSink.println(vFormatter.format(vTable));
            }
        }
    }
}
