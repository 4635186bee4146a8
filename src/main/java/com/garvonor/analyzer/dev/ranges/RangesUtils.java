/*
 * Fetches the cluster's range layout and turns it into a RangeDefinition, in one of two formats.
 * clusterHasNewRanges tells which format applies by asking for the range manager implementation.
 * The new format is a serialized file that is read from the cluster in numbered parts, joined into
 * a temp file and unmarshalled with the shared binary marshaller. The old format is XML text
 * produced by running a perl script on the cluster. That XML is parsed tag by tag through
 * HandleTag, which keeps the current range in a RangeParserInfo and hangs ranges and operations on
 * owners built from the node list.
 */
package com.garvonor.analyzer.dev.ranges;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.ConnectionManager;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.cluster.range.advancedimpl.RangeDefinitionMarshaller;
import com.garvonor.cluster.range.advancedimpl.RangeDefinitionXMLMarshaller;
import com.garvonor.cluster.ranges.Range;
import com.garvonor.cluster.ranges.RangeDefinition;
import com.garvonor.cluster.ranges.RangeOwner;
import com.garvonor.cluster.ranges.RangeOwners;
import com.garvonor.cluster.ranges.RangeStatus;
import com.garvonor.cluster.ranges.Ranges;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperation;
import com.garvonor.cluster.ranges.distribution.framework.RangeOperations;
import com.garvonor.cluster.ranges.distribution.implementation.InitRangeOperation;
import com.garvonor.cluster.ranges.distribution.implementation.RepairRangeOperation;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;
import com.garvonor.remote.api.ParameterManageabilityCommandReply;
import com.garvonor.remote.api.ShellCommandReply;
import com.garvonor.remote.api.ShellCommandResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class RangesUtils
{
    /**
     * The new-format file is read from this cluster path, both for the part count and for each
     * part.
     */
    private static final String RANGES_FILEPATH =
        "/home/filepool/FP/Data/ClusterManager/rangeDefinition.ser";

    /**
     * There is one shared instance of each marshaller, handed out by the getters below to this
     * class and to the export action.
     */
    private static Marshaller marshaller = new RangeDefinitionMarshaller();
    private static Marshaller xmlMarshaller = new RangeDefinitionXMLMarshaller();

    /**
     * A result of 0 means there is nothing to fetch, and retrieveRangesFile then returns null.
     */
    static int getNumberOfSplits()
    {
        Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
        AnalyzerDesktop vDesktop = vAnalyzer.getFrame();
        int vSplits = ViewerUtils.getNumberOfSplits(
            vDesktop,"serviceprincipal","PoolServer",RANGES_FILEPATH 
        );
        return vSplits;
    }

    /**
     * Returns true only if the first reply has status "ok" (case ignored) and its
     * RangeManagerImplementation parameter contains AdvancedRangeManager. No reply, another status
     * or any exception gives false.
     */
    public static boolean clusterHasNewRanges()
    {
        Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
        AnalyzerDesktop vDesktop = vAnalyzer.getFrame();
        ConnectionManager vMgr = vDesktop.getConnectionManager();
        ManageabilityClient vClient = vMgr.getClient();
        XmlReader vReader = null;
        try
        {
            ManageabilityCommandResult vResult =
                vClient.IssueGetRangeManagerImplementation();
            if( vResult.getNumberOfReplies() <= 0 )
                return false;
            ParameterManageabilityCommandReply vReply =
                new ParameterManageabilityCommandReply(vResult.getReply(0));
            if( !vReply.getCommandStatus().equalsIgnoreCase("ok") )
                return false;
            // The default "xx" lacks the marker, so a missing parameter also gives false.
            String vValue = vReply.getParam("RangeManagerImplementation","xx");
            if( vValue.indexOf("AdvancedRangeManager") < 0 )
                return false;
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
        finally
        {
            if( vReader != null )
                vReader.Close();
        }
    }

    /**
     * Parts are numbered from 1 and appended in order to a temp file, so a split count of 3 reads
     * parts 1, 2 and 3. The caller deletes the file, and any exception gives null.
     */
    private static File retrieveRangesFile()
    {
        int vSplits = getNumberOfSplits();
        if( vSplits == 0 )
            return null;
        Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
        AnalyzerDesktop vDesktop = vAnalyzer.getFrame();
        try
        {
            File vTemp = File.createTempFile("fp_",".ser");
            FileOutputStream vFileOut = new FileOutputStream(vTemp);
            for( int i=1;i<=vSplits;i++ )
            {
                byte[] vPart = ViewerUtils.getPartOfFile(
                    vDesktop,"serviceprincipal","PoolServer",RANGES_FILEPATH,i 
                );
                // A null part adds nothing to the file.
                if( vPart != null )
                    vFileOut.write(vPart);
            }
            vFileOut.close();
            return vTemp;
        }
        catch( Exception e )
        {
        	e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs a bundled perl script on the cluster through a generic command and joins the first
     * shell result of every reply, in reply order. A reply that cannot be read is printed and
     * skipped. No result or any other exception gives null, and zero replies give an empty string.
     */
    static String retrieveRangeXML()
    {
        try
        {
            Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
            AnalyzerDesktop vDesktop = vAnalyzer.getFrame();
            String vXMLString = "";
            String vScript = ViewerUtils.ReadAndEncodeFile(":resource:perl/range_xml.pl");
            ConnectionManager vMgr = vDesktop.getConnectionManager();
            ManageabilityCommandResult vResult = ViewerUtils.IssueGenericCommand(
                vMgr,"systemid","principal",ManageabilityClient.GENERIC_PERL_COMMAND,vScript
            );
            if( vResult == null )
                return null;
            int vReplyCount = vResult.getNumberOfReplies();
            for( int i=0; i<vReplyCount; i++ )
            {
                try
                {
                    ShellCommandReply vSystemReply = new ShellCommandReply(vResult.getReply(i));
                    ShellCommandResult vShellResult =
                        vSystemReply.getResult(0);
                    if( vShellResult != null ) 
                    vXMLString = vXMLString + vShellResult.getResult();
                }
                catch( ManageabilityClientException ignore )
                {
                    ignore.printStackTrace();
                }
            }
            return vXMLString;
        }
        catch( Exception e )
        {
        	e.printStackTrace();
            return null;
        }
    }

    //----------------------------------------------------------
    // Helper class for ranges parsing
    static class RangeParserInfo
    {
        /**
         * Holds the range from the most recent range tag, and later tags apply to it. It is null
         * until the first range tag, so tags that come earlier are ignored.
         */
        public Range mCurrentRange = null;
    }
    
    /**
     * Handles one XML tag. A range tag starts a new current range with no owner, and the other
     * known tags add owned copies, operations or status to the current range. The tags must come
     * in document order, with the node tags before any repair that refers to them.
     */
    private static void HandleTag(XmlTag pTag,RangeDefinition pRangeDefinition,RangeParserInfo pRangeInfo) throws XmlException
    {
        Ranges vRanges = pRangeDefinition.getRanges();
        RangeOwners vRangeOwners = pRangeDefinition.getRangeOwners();
        RangeOperations vRangeOps = pRangeDefinition.getRangeOperations();
        
        String vTagName = pTag.getName();
        if( vTagName.equalsIgnoreCase("range") )
        {
            // Start and end are hex strings, converted by stringToLong.
            String vFrom = pTag.getString("start","");
            String vTo = pTag.getString("end","");
            int vStatus = pTag.getInt("status",0);
            RangeStatus vRangeStatus = null;
            // A missing status defaults to 0, which is COMPLETE; values other than 0, 1 and 2
            // leave the status null.
            switch( vStatus )
            {
            case 0 :
                vRangeStatus = RangeStatus.COMPLETE;
                break;
            case 1 :
                vRangeStatus = RangeStatus.INCOMPLETE;
                break;
            case 2 :
                vRangeStatus = RangeStatus.EMPTY;
                break;
            }
            pRangeInfo.mCurrentRange = new Range(
                stringToLong(vFrom),
                stringToLong(vTo),
                null,vRangeStatus
            );
        }
        if( pRangeInfo.mCurrentRange == null )
            return;
        // Each node tag with a known id adds an owned, covered copy of the current range, so a
        // range listed under two nodes is added twice. An unknown id adds nothing.
        if( vTagName.equalsIgnoreCase("node") )
        {
            String vNodeId = pTag.getString("id",null);
            if( vNodeId != null )
            {
                RangeOwner vOwner = vRangeOwners.find(vNodeId);
                if( vOwner != null )
                {
                    // The current range is replaced by the owned copy, so later operation tags
                    // refer to this node's copy.
                    pRangeInfo.mCurrentRange = new Range(
                        pRangeInfo.mCurrentRange.getLower(),
                        pRangeInfo.mCurrentRange.getUpper(),
                        vOwner,pRangeInfo.mCurrentRange.getRangeStatus()
                    );
                    pRangeInfo.mCurrentRange.setCovered(true);
                    vRanges.add(pRangeInfo.mCurrentRange);
                }
            }
        }
        else if( vTagName.equalsIgnoreCase("shiftnode") )
        {
            String vNodeId = pTag.getString("id",null);
            String vStart = pTag.getString("start",null);
            String vEnd = pTag.getString("end",null);
            if( vNodeId != null )
            {
                RangeOwner vOwner = vRangeOwners.find(vNodeId);
                if( vOwner != null )
                {
                    // The shift operation belongs to the named node and applies to the current
                    // range.
                    RangeOperation vOp = new ShiftRangeOperation(
                            vOwner,
                            pRangeInfo.mCurrentRange,
                            stringToLong(vStart),
                            stringToLong(vEnd)
                        );
                    vRangeOps.add(vOp);
                }
            }
        }
        else if( vTagName.equalsIgnoreCase("repairnode") )
        {
            String vNodeId = pTag.getString("id",null);
            String vTarget = pTag.getString("targetnodeid",null);
            if( vNodeId != null )
            {
                RangeOwner vSourceOwner = vRangeOwners.find(vNodeId);
                RangeOwner vTargetOwner = vRangeOwners.find(vTarget);
                if( vSourceOwner != null && vTargetOwner != null )
                {
                    // Only ranges already added by earlier node tags are found, and the first
                    // range of each owner is paired. If either owner has none yet, no repair is
                    // recorded.
                    Ranges vSources = vRanges.findWithRangeOwner(vSourceOwner);
                    Ranges vDests = vRanges.findWithRangeOwner(vTargetOwner);
                    Iterator iSource = vSources.iterator();
                    Iterator iDest = vDests.iterator();
                    if( iSource.hasNext() && iDest.hasNext() )
                    {
                        RangeOperation vOp =
                            new RepairRangeOperation((Range)iSource.next(),(Range)iDest.next());
                        vRangeOps.add(vOp);
                    }
                }
            }
        }
        else if( vTagName.equalsIgnoreCase("initnode") )
        {
            String vNodeId = pTag.getString("id",null);
            RangeOwner vOwner = vRangeOwners.find(vNodeId);
            if( vOwner != null )
            {
                RangeOperation vOp = new InitRangeOperation(vOwner,pRangeInfo.mCurrentRange);
                vRangeOps.add(vOp);
            }
            // The range is marked INCOMPLETE even when the init node's id does not resolve to an
            // owner.
            pRangeInfo.mCurrentRange.setRangeStatus(RangeStatus.INCOMPLETE);
        }
        else if( vTagName.equalsIgnoreCase("incompletenode") )
        {
            pRangeInfo.mCurrentRange.setRangeStatus(RangeStatus.INCOMPLETE);
        }
        else if( vTagName.equalsIgnoreCase("updatingnode") )
        {
            String vNodeId = pTag.getString("id",null);
            RangeOwner vOwner = vRangeOwners.find(vNodeId);
            if( vOwner != null )
            {
                // The operation's owner is the current range's owner, which stays null unless a
                // node tag came earlier. The named node becomes the source.
                RangeOperation vOp = new UpdatingRangeOperation(
                        pRangeInfo.mCurrentRange.getRangeOwner(),
                        pRangeInfo.mCurrentRange,vOwner
                    );
                vRangeOps.add(vOp);
            }
        }
    }

    //------------------------------------------------------------------
    // Convert a new range definition file to a RangeDefinition instance.
    public static RangeDefinition convertNewRangeDefinitionFile(File pInputFile) throws MarshallerException
    {
        // A null input fetches the file from the cluster, and a failed or empty fetch gives null.
        // Marshaller errors propagate to the caller.
        File vRangesFile = pInputFile;

        if( vRangesFile == null )
            vRangesFile = retrieveRangesFile();
        if( vRangesFile == null )
            return null;
        RangeDefinition vRangeDef = (RangeDefinition)getMarshaller().unmarshalFromFile(vRangesFile);
        // Only the temporary file fetched from the cluster is removed.
        if( pInputFile == null )
            vRangesFile.delete();
        return vRangeDef;
    }

    public static RangeDefinition retrieveNewRangeDefinition()
    {
        try
        {
            // Marshaller failures become null here, so null covers both "nothing fetched" and
            // "unreadable file".
            return convertNewRangeDefinitionFile(null);
        }
        catch( MarshallerException e )
        {
            return null;
        }
    }

//------------------------------------------------------------------
// Convert an old range definition to a RangeDefinition instance.
    @SuppressWarnings("boxing")
    static RangeDefinition convertOldRangeDefinition(Map pNodeList,String pInputXML)
    {
        // A null XML string is fetched from the cluster. One owner is made per node, keyed by
        // system ID, and the XML's node ids are looked up with find against these owners. Parse
        // errors are logged, and whatever was parsed up to that point is returned.
        if( pInputXML == null )
            pInputXML = retrieveRangeXML();
        if( pInputXML == null )
            return null;

        Ranges vRanges = new Ranges();
        RangeOwners vRangeOwners = new RangeOwners();
        RangeOperations vRangeOps = new RangeOperations();

        Collection vNodeValues = pNodeList.values();
        Iterator i = vNodeValues.iterator();
        while( i.hasNext() )
        {
            NodeStatusInformation vNodeInfo = (NodeStatusInformation)i.next();
            RangeOwner vOwner = new RangeOwner(vNodeInfo.getSystemID());
            vRangeOwners.add(vOwner);
        }

        // The definition is timestamped with the current time, because the XML carries no time of
        // its own.
        RangeDefinition vRangeDefinition = new RangeDefinition(
                vRangeOps,vRanges,vRangeOwners,System.currentTimeMillis()
            );
        try
        {
            RangeParserInfo vParserInfo = new RangeParserInfo();
            XmlReader vReader = new XmlReader(null,new StringReader(pInputXML));
            // Tags arrive in document order, which HandleTag relies on to tie child tags to the
            // preceding range.
            for( XmlTag vTag = vReader.Start(); vTag != null; vTag = vReader.Fetch() )
            {
                HandleTag(vTag,vRangeDefinition,vParserInfo);
            }
            vReader.Close();
        }
        catch( Exception e )
        {
        	ViewerUtils.Log(e);
        }
        return vRangeDefinition;
    }

    public static RangeDefinition retrieveOldRangeDefinition()
    {
        // The node list has to be fetched first, because the owners are built from it before the
        // XML is parsed.
        Map vNodeList = retrieveNodeList();
        return convertOldRangeDefinition(vNodeList,null);
    }

    @SuppressWarnings("boxing")
    static Map retrieveNodeList()
    {
        Analyzer vAnalyzer = ViewerUtils.getAnalyzer();
        AnalyzerDesktop vDesktop = vAnalyzer.getFrame();
        ConnectionManager vConnection = vDesktop.getConnectionManager();
        ManageabilityClient vClient = vConnection.getClient();
        return ManageabilityClientUtils.retrieveNodeList(vClient);
    }

    /**
     * Reads s as hex: each character shifts the total left by four bits and adds
     * Character.getNumericValue. For "1f", 0 becomes 1 and then 16+15=31. An empty string gives 0.
     * More than 16 digits push the high bits out. Letters past f give values above 15, and
     * characters with no numeric value add -1.
     */
    static long stringToLong(String s)
    {
        long vResult = 0;
        for( int i=0; i<s.length(); i++ )
        {
            vResult = (vResult<<4);
            vResult += Character.getNumericValue(s.charAt(i));
        }
        return vResult;
    }

    /**
     * These return the shared static marshallers, not new instances.
     */
    public static Marshaller getMarshaller() { return marshaller; }
    public static Marshaller getXMLMarshaller() { return xmlMarshaller; }
}
