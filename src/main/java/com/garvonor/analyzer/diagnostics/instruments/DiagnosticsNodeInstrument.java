/*
 * Builds an HTML status page for the node selected in the diagnostics console. Issue asks the
 * client for the status of all nodes and for power-supply redundancy. It returns both XML strings
 * as a two-element array, or the status XML alone. Update accepts either form and finds the
 * selected node's element by its id. It marks that node's rail as ATS when its cube has a
 * redundant supply, then passes the rendered page to the superclass Update. The selection is read
 * when the data arrives, not when the command is issued.
 */
package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsNode;
import com.garvonor.analyzer.diagnostics.DiagnosticsObject;
import com.garvonor.remote.api.HasRedundantPowerSupplyReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

/** 
 * DiagnosticsNodeInstrument
 * <p>Description: This class is a subclass of DiagnosticsHTMLInstrument. It specifically 
 * retrieves node-specific information</p>
 */ 
public class DiagnosticsNodeInstrument extends DiagnosticsHTMLInstrument
{
    //==================================================================    
    //    Constructors.
    //==================================================================

    /***
     * DiagnosticsNodeInstrument
     * <p>Description: This method constructs a DiagnosticsNodeInstrument instance.</p>
     * @param pConsole The DiagnosticsConsole which hosts this DiagnosticsNodeInstrument.
     * @param pId int, containing the identifier for this DiagnosticsNodeInstrument.
     * @param pName String, containing the instrument's name.
     */
    public DiagnosticsNodeInstrument(DiagnosticsConsole pConsole, int pId, String pName)
    {
        super(pConsole, pId, pName);
    }

    //==================================================================    
    //    Class Method.
    //==================================================================

    protected NodeStatusInformation getNodeStatusInformation(String pNodeStatusXml, String pPowerRedundancyXml, String vSelectedSystemId) 
    {
       // Walks from the root to its first child, then through that child's children as siblings.
       // Returns null when the XML does not parse, when either level is missing, or when no node
       // element's id matches the selected id, ignoring case.
       try {
       		XmlTag vXmlTree = XmlUtils.StringToXml(pNodeStatusXml);
       		if(vXmlTree == null) {
       			return null;
       		} 
       		vXmlTree = vXmlTree.getChild();
       		if(vXmlTree == null) {
       			return null;
       		}
       		
       		vXmlTree = vXmlTree.getChild();
	  		while(vXmlTree != null) {
	  			if(vXmlTree.getName().equalsIgnoreCase("node")) {
	  				String vNodeSystemId = vXmlTree.getString("id", ""); 
	  				if(vNodeSystemId.equalsIgnoreCase(vSelectedSystemId)) {
				    	if(pPowerRedundancyXml != null) {
				    		// The redundancy reply is parsed for the matching node. The node's
				    		// cube number, or -1 when the attribute is absent, selects the
				    		// redundancy entry.
				    		HasRedundantPowerSupplyReply reply = new HasRedundantPowerSupplyReply("", pPowerRedundancyXml);
				    		if(reply.hasRedundantSupply(vXmlTree.getInt("cube", -1))) {
				    			// The rail attribute is set on the element itself before
				    			// NodeStatusInformation is built from it. Without redundancy XML,
				    			// or when the cube has no redundant supply, the element's own rail
				    			// value stays.
				    			vXmlTree.putString("rail", "ATS");
				    		}
				    	}
				    	return new NodeStatusInformation(vXmlTree);
					} 
				} 	
	  			vXmlTree = vXmlTree.getSibling();
			}
			return null;
       	} catch(GeneralException e) {
       	     // Parse failures are logged at debug level and give null, which Update treats as
       	     // nothing to show.
       	     ViewerUtils.Debug(e);
       	     return null;
       	}
	}

	//==================================================================    
    //    Class Method Overrides.
    //==================================================================

    /***
     * Update
     * <p>Description: This method is called at regular intervals by the DiagnosticsDetailsPanel,
     * when new data has been made available by the underlying ManageabilityClient.</p> 
     * We only care about it if the currently selected objects is an instance of DiagnosticsNode.
     * @param pData Data as delivered by the proxy. Can be the result of one or more commands.
     */
    public void Update(Object pData) 
    {
        // The selection is checked first, so data that arrives while the selected object is not a
        // DiagnosticsNode is ignored.
        DiagnosticsObject vSelectedObject = mConsole.getSelectedDiagnosticsObject();
        if ((vSelectedObject != null) && (vSelectedObject instanceof DiagnosticsNode))
        {
            // Only the two shapes Issue returns are accepted: a lone status XML string, or a
            // status and redundancy pair.
            if ((pData != null) && (pData instanceof String || pData instanceof String[])) {
            	String nodeStatusXml, powerRedundancyXml = null;
                
                if(pData instanceof String) {
                	nodeStatusXml = (String)pData;
                } else {
                	// The array form expects at least two elements, status first and redundancy
                	// second, which is the order Issue builds.
                	nodeStatusXml = ((String[])pData)[0];
                	powerRedundancyXml = ((String[])pData)[1];
                }
                
                NodeStatusInformation vNodeStatusInformation = getNodeStatusInformation(nodeStatusXml, powerRedundancyXml, vSelectedObject.getId());
                // A null result skips the superclass update, so no new page is rendered for this
                // poll.
                if (vNodeStatusInformation != null)
                {
                	super.Update(toHtml(vNodeStatusInformation));
                }
            }
            return;
        }
    }

    /***
     * Issue
     * <p>Description: This method is called at regular intervals by the DiagnosticsDetailsPanel,
     * in order to allow the instrument to send a command to the underlying ManageabilityClient.</p>
     * @param pClient ManageabilityClient to which this command is issued.
     * @return Object containing one or replies, must be handled in Update().
     */
    public Object Issue(ManageabilityClient pClient)
    {
        ViewerUtils.Debug("DiagnosticsNodeInstrument: Issue()");
        try
        {
            if (pClient == null)
            {
                return null;
            }
            
            // Both commands are sent on each poll. The status query passes a '*' value for
            // systemid, and Update later picks the selected node out of the reply.
            ManageabilityCommandResult vPowerRedundancyResult = pClient.IssueHasRedundantPowerSupplyCommand();             
            ManageabilityCommandResult vNodeStatusResult = pClient.IssueGetNodeStatusCommand("systemid", "*");
            String vNodeStatusXml = null;
            String vPowerRedundancyXml = null;
            ManageabilityCommandReply vNodeStatusReply, vPowerRedundancyReply;
            
            // A result counts only when it holds exactly one reply whose command status is OK,
            // ignoring case. The assignment inside the condition captures that reply for getXML.
            if (vNodeStatusResult != null && vNodeStatusResult.getNumberOfReplies() == 1 && 
            		(vNodeStatusReply = vNodeStatusResult.getReply(0)) != null && 
            		"OK".equalsIgnoreCase(vNodeStatusReply.getCommandStatus())) {
            	vNodeStatusXml = vNodeStatusReply.getXML();
            }
             
            if (vPowerRedundancyResult != null && vPowerRedundancyResult.getNumberOfReplies() == 1 && 
            		(vPowerRedundancyReply = vPowerRedundancyResult.getReply(0)) != null && 
            		"OK".equalsIgnoreCase(vPowerRedundancyReply.getCommandStatus())) {
            	vPowerRedundancyXml = vPowerRedundancyReply.getXML();
            } 
             
            // Both present gives a two-element array. A missing status gives null after a log
            // entry, whatever the redundancy result. Status alone gives a plain String, so Update
            // then skips the rail check.
            if(vNodeStatusXml != null && vPowerRedundancyXml != null) {
            	return new String[] {vNodeStatusXml, vPowerRedundancyXml};
            } 
            if(vNodeStatusXml == null) {
            	ViewerUtils.Log("invalid responses for DiagnosticsNodeInstrument");	
            	return null;
            }
            
            return vNodeStatusXml;
        }
        catch (Exception e)
        {
            // Any exception from the client is logged at debug level, and the method falls through
            // to return null.
            ViewerUtils.Debug(e);
        }

        return null;
    }
    
    //==================================================================    
    //    Instance Method.
    //==================================================================
    
    /***
     * toHtml
     * <p>Description: Converts a NodeStatusInformation object into an HTML screen.</p>
     * @param vNodeStatInfo NodeStatusInformation to be converted into an HTML screen.
     * @return String, containing the resulting HTML screen.
     */
    protected String toHtml(NodeStatusInformation vNodeStatInfo)
    {
        // Builds the page section by section: a title with the node name, then the Details, State,
        // Connectivity and Power tables. Each row goes through appendTableEntry, so its values are
        // escaped.
        long vDownTime = vNodeStatInfo.getDownTime();
        long vUpTime = vNodeStatInfo.getUpTime();

        StringBuffer vHtml = new StringBuffer("<html><head>");
        vHtml.append("<style type='text/css'><!--");
        vHtml.append("  body {font-family: Verdana; font-size: x-small}");
        vHtml.append("  h1 {color: green; font-size: large}");
        vHtml.append("  h2 {color: blue; font-size: small}");
        vHtml.append("--></style>");
        vHtml.append("</head>");
        vHtml.append("<body>");
        // A null node name makes formatHtmlString return null, which StringBuffer.append writes as
        // the text null.
        vHtml.append("<h1>").append(formatHtmlString(vNodeStatInfo.getNodeName())).append("</h1>");

        // Details 
        vHtml.append("<h2>Details</h2>");
        vHtml.append("<table cellspacing='0' cellpadding='0'>");
        appendTableEntry(vHtml, "Roles", vNodeStatInfo.getNodeRoles());
        appendTableEntry(vHtml, "Software Version", vNodeStatInfo.getSoftwareVersion());
        appendTableEntry(vHtml, "Serial Number", vNodeStatInfo.getSerialNumber());
        appendTableEntry(vHtml, "System ID", vNodeStatInfo.getSystemID());
        vHtml.append("</table>"); 

        // State
        vHtml.append("<h2>State</h2>");
        vHtml.append("<table cellspacing='0' cellpadding='0'>");
        appendTableEntry(vHtml, "Status", vNodeStatInfo.getStatus());
        // Down and up times appear only when positive; a zero or negative duration omits the row.
        if (vDownTime > 0)
        {
            appendTableEntry(vHtml, "Down Time", formatTime(vDownTime));
        }
        if (vUpTime > 0)
        {
            appendTableEntry(vHtml, "Up Time", formatTime(vUpTime));
        }
        vHtml.append("</table>"); 

        // Connectivity
        vHtml.append("<h2>Connectivity</h2>");
        vHtml.append("<table cellspacing='0' cellpadding='0'>");
        // Only output the external IP if the node has an access role.
        if (vNodeStatInfo.hasAccessRole())
        {
            appendTableEntry(vHtml, "External IP", vNodeStatInfo.getExternalIPAddress());
        }
        appendTableEntry(vHtml, "Internal IP", vNodeStatInfo.getInternalIPAddress());
        // Only the text false, in any case, shows as not present; any other value shows as
        // present. A null value here would throw.
        appendTableEntry(vHtml, "Modem", vNodeStatInfo.getModemPresent().equalsIgnoreCase("false")
                                         ? "not present" : "present");
        vHtml.append("</table>"); 

        // Power
        vHtml.append("<h2>Power</h2>");
        vHtml.append("<table cellspacing='0' cellpadding='0'>");
        appendTableEntry(vHtml, "Rail", vNodeStatInfo.getRail());
        appendTableEntry(vHtml, "Mirror Group", vNodeStatInfo.getMirrorGroup());
        vHtml.append("</table>");

        vHtml.append("</body></html>");
        return vHtml.toString();
    }
    
    /**
     * Emits one two-column row with a 120-pixel label cell. A null name or value becomes an empty
     * cell instead of being passed to formatHtmlString.
     */
    protected void appendTableEntry(StringBuffer pHtml, String pName, String pValue)
    {
        pHtml.append("<tr><td width='120'>");
        pHtml.append(pName == null ? "" : formatHtmlString(pName));
        pHtml.append("</td><td>");
        pHtml.append(pValue == null ? "" : formatHtmlString(pValue));
        pHtml.append("</td></tr>");
    }

    /**
     * Splits milliseconds into days, hours, minutes and whole seconds by repeated division and
     * remainder, dropping leftover milliseconds. Zero units are left out and a count of 1 uses the
     * singular: 90061000 ms gives 1 day 1 hour 1 minute 1 second.
     */
    protected String formatTime(long millis)
    {
        // The divisor, 86400000, fits in an int, so the int product does not overflow before it is
        // widened to long.
        long vDays = millis / (1000 * 60 * 60 * 24);
        millis = millis % (1000 * 60 * 60 * 24);

        long vHours = millis / (1000 * 60 * 60);
        millis = millis % (1000 * 60 * 60);

        long vMinutes = millis / (1000 * 60);
        millis = millis % (1000 * 60);

        long vSeconds = millis / 1000;

        StringBuffer vTimeString = new StringBuffer();
        if (vDays > 1)
        {
        	vTimeString.append(vDays).append(" days ");
        }
        else if (vDays == 1)
        {
            vTimeString.append("1 day ");
        }
        
        if (vHours > 1)
        {
            vTimeString.append(vHours).append(" hours ");
        }
        else if (vHours == 1)
        {
            vTimeString.append("1 hour ");
        }
        
        if (vMinutes > 1)
        {
            vTimeString.append(vMinutes).append(" minutes ");
        }
        else if (vMinutes == 1)
        {
            vTimeString.append("1 minute ");
        }
        
        if (vSeconds > 1)
        {
            vTimeString.append(vSeconds).append(" seconds");
        }
        else if (vSeconds == 1)
        {
            vTimeString.append("1 second");
        }
        
        // trim removes the trailing space left when seconds are zero. A duration under one second
        // gives an empty string.
        return vTimeString.toString().trim();
    }

    /**
     * Make a string safe for display in an HTML element
     * @param pInput - string to make safe
     * @return string with special characters escaped
     */
    protected String formatHtmlString(String pInput)
    {
        // Null passes through as null; callers in this class either check first or rely on append
        // printing it.
        if (pInput == null)
        {
            return null;
        }
        StringBuffer formatted = new StringBuffer();
        char[] chars = pInput.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Each character maps to at most one output piece, so a<b&c becomes a&lt;b&amp;c.
            switch (chars[i])
            {
            case '<':
            	formatted.append("&lt;");
                break;

            case '&':
            	formatted.append("&amp;");
                break;

            case '"':
            	formatted.append("&quot;");
                break;
            default:
            	formatted.append(chars[i]);
            }
        }
        return formatted.toString();
    }
}
