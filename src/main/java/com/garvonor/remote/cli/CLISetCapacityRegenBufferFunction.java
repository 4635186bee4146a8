package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.CapacityInformation;
import com.garvonor.remote.api.GetCHWMStatusCommandReply;
import com.garvonor.remote.api.GetNodeStatusCommandReply;
import com.garvonor.remote.api.GetTotalCapacityCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.NodeStatusInformation;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

public class CLISetCapacityRegenBufferFunction extends CLIClusterModifyingFunction implements Authorization {

public CLISetCapacityRegenBufferFunction(CLIFunction pParent,CLIState pCLIState) {
	super(	pParent,pCLIState, 
			/*the relative name:*/CLIUtils.getMessageMap().getMessage("SETCAPACITYREGENBUFFERFUNCTION_RELATIVENAME"),
			/*describe:*/CLIUtils.getMessageMap().getMessage("SETCAPACITYREGENBUFFERFUNCTION_DESCRIPTION"));
}

public MAPIDefinition[] getMAPIList(){
	return new MAPIDefinition[] { 
		new MAPIDefinition("SuicidePreventionManager","getCHWMStatus"),
		new MAPIDefinition("SuicidePreventionManager","setCHWMMode"),
		new MAPIDefinition("SuicidePreventionManager","setCHWMLimit"),
		new MAPIDefinition("RemoteManager","getnodestatus"),
		new MAPIDefinition("CapacityManager","gettotalcapacity"),
	};
}

/**
 * The current status supplies the defaults for the mode and limit prompts, and nothing is changed
 * until the user confirms.
 */
protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput{
// 1. Print the current status
// 2. Prompt user for the mode [alert|stop]
// 3. Prompt user for the limit
try {
PrintStreamPaginator paginator = getCLIState().getPaginator();

String vDefaultMode  = null;
String vDefaultLimit = null;

// get current values
ManageabilityCommandResult commandResult = getManageabilityClient().IssueGetCHWMStatus();
for (int i=0; commandResult!=null && i<commandResult.getNumberOfReplies(); i++) {
	// print the reply
	GetCHWMStatusCommandReply chwmStatus = new  GetCHWMStatusCommandReply(commandResult.getReply(i)); 
	if (CLIUtils.printCommandResult(chwmStatus,paginator)==true) {
		vDefaultMode  = chwmStatus.getMode();
		vDefaultLimit = chwmStatus.getLimit();
		// A non-negative reserved disk count overrides the limit as the default, and -1 means none
		// is set.
		if (chwmStatus.getReservedDisks()>=0) // something != -1
			vDefaultLimit = ""+chwmStatus.getReservedDisks()+" disks";
	}
}

// prompt for alert|stop mode
String mode = null;
Recognisable[] validAttributes = new Recognisable[2];
validAttributes[0] = new CLIToken(null,"alert","Alerting mode");
validAttributes[1] = new CLIToken(null,"stop", "Hard Stop mode");
if (vDefaultMode==null) vDefaultMode = "alert";
mode = CLIUtils.ObtainStringFromUser("Mode",vDefaultMode,
			new Recogniser(validAttributes),
			getKeyboardReader(),
			getCLIState().getOutput());  


// prompt for limit
String limitString = getRegenerationLimit(vDefaultLimit);
if (limitString==null)
	return true;

String vNumberPart = getNumberPart(limitString);
String vUnitPart   = getUnitPart(limitString);

// with no unit or the GB-unit, check the limit against the free safe capacity
if (vUnitPart==null || vUnitPart.equalsIgnoreCase("GB")==true) {
	try {
		long l = Long.parseLong(vNumberPart);
		if (CheckFreeSafeCapacity(l)==false)
			return true;
	} catch (NumberFormatException ex) {
		// never go here:
		return true; 
	}
}

if (ObtainModifyingConfirmationFromUser()==false)
	return true;

// set the mode
commandResult = getManageabilityClient().IssueSetCHWMMode(mode);
CLIUtils.printCommandResult(commandResult,paginator);

// set the limit
if (vUnitPart!=null && vUnitPart.equalsIgnoreCase("disks")==true)
	commandResult = getManageabilityClient().IssueSetCHWMDiskLimit(Integer.parseInt(vNumberPart));
else
	commandResult = getManageabilityClient().IssueSetCHWMLimit(vNumberPart);
for (int i=0; i<commandResult.getNumberOfReplies(); i++) {
	ManageabilityCommandReply vCurrentReply = commandResult.getReply(i);
	String vCommandStatus             = vCurrentReply.getCommandStatus();
	// Only non-ok replies are printed, each with its status mapped through the remote manager
	// messages.
	if (vCommandStatus.equalsIgnoreCase("ok")==false) {
		// if the command status is not OK, then print it out
		// since it may help us to debug the problem...
		paginator.println("Info: Setting the capacity regenerationbuffer mode to "+mode+" succeeded.");
		String vMappedCommandStatus       = CLIUtils.getRemoteManagerMessageMap().getMessage(vCommandStatus);
		paginator.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE")+"Setting capacity regenerationbuffer limit. "+vMappedCommandStatus);
	}
}
return true;
} catch (IOException ioe) {
	if ("abort".equals(ioe.getMessage())==true)
		return true;
	throw new CLIException(ioe,"could not read new cluster preferences");
}
}

/**
	Asks the user for the new regeneration limit.
*/
protected String getRegenerationLimit(String pDefaultLimit) throws IOException, ManageabilityClientException, OutputSink.NoMoreOutput{
	// Integer.MIN_VALUE stands for "no default" when the stored limit does not parse as an int.
	int vDefaultLimit = Integer.MIN_VALUE; 
	try {vDefaultLimit = Integer.parseInt(pDefaultLimit==null ? null : getNumberPart(pDefaultLimit));} catch (NumberFormatException ignore) {/*not set*/}
	long l = -1;
	// signed integer no negative:
	while (l<0) {
		// A MIN_VALUE result means the user aborted, and the loop repeats while the value is
		// negative.
		l = CLIUtils.ObtainPositiveIntFromUser("Limit in GB",vDefaultLimit,getKeyboardReader(),getCLIState().getOutput());
		if (l==Integer.MIN_VALUE) {
			PrintAbortedByUserMessage();
			return null;
		}
	}
	// an accepted disk-count default is returned with its unit
	if (l==vDefaultLimit && "disks".equals(getUnitPart(pDefaultLimit)))
		return pDefaultLimit;
	// convert the limit from GB to bytes
	// default says "int", but we are returning long...
	return l*1000*1000*1000+"";
}

/**
 *  Compares the Regeneration limit with all cube Ids and if the regeneration limit is greater than freeSafeCapacity issues a warning.
 * @param limit The regeneration limit
 * @return true if the limit fits all cubes or the user confirms the warning
 */
private boolean CheckFreeSafeCapacity(long limit) throws CLIException{
	String warningCubes = getWarningCubes(getManageabilityClient(), limit);
	if(warningCubes != null){
		try {
			if(CLIUtils.ObtainConfirmationFromUser(
					CLIUtils.getMessageMap().getMessage("SETCAPACITYREGENBUFFEREXCEEDSSFC_WARNING",new String[]{warningCubes}),
					false,
					getKeyboardReader(),
					getCLIState().getOutput()))
					return true;
			else 
				return false;
		}
		catch (IOException ioe) {
			throw new CLIException(ioe,"could not read new cluster preferences");
		}
	}
	return true;
}

/**
 * This returns the IDs of cubes whose safe free capacity is below the limit, or null when none is
 * below it or the query fails.
 */
public static String getWarningCubes(ManageabilityClient vClient, long limit){
	String warning = null;
	try {
		// The TreeSet removes duplicate cube IDs reported by many nodes and sorts them as strings,
		// so "10" comes before "2".
		TreeSet cubeIDs = new TreeSet();
		ManageabilityCommandResult commandResult = vClient.IssueGetNodeStatusCommand("systemid","*");
		for (int i=0; commandResult!=null && i<commandResult.getNumberOfReplies(); i++) {
			// collect the cube ids of all nodes
			GetNodeStatusCommandReply vReply =
				new GetNodeStatusCommandReply(commandResult.getReply(i));
			for (int j=0; j<vReply.getNumberOfNodes(); j++) {
				NodeStatusInformation nsi = vReply.getNodeStatusInformation(j);
				cubeIDs.add(""+nsi.getCubeID());
			}
		}
		// now get the capacity information:
		TreeSet exceededcubeIDs = new TreeSet();
		for (Iterator i=cubeIDs.iterator(); i.hasNext(); ) {
			String cubeID = (String)i.next();
			ManageabilityCommandResult cubeCommandResult = vClient.IssueGetTotalCapacityCommand("cubeid",cubeID);
			for (int j=0; cubeCommandResult!=null && j<cubeCommandResult.getNumberOfReplies(); j++) {
				GetTotalCapacityCommandReply vGetCapacityCommandReply = 
					new GetTotalCapacityCommandReply(cubeCommandResult.getReply(j));
	
				// compare the limit with the free safe capacity of the cube
				CapacityInformation capacityInfo = vGetCapacityCommandReply.getCapacityInformation();
				if(capacityInfo!= null && !capacityInfo.isEmpty()){
					if(limit > (capacityInfo.getSafeFreeCapacity())){
						exceededcubeIDs.add(cubeID);
					}
				}
			}
		}
		//prepare the messages
		if(exceededcubeIDs.isEmpty()==false) {
			StringBuffer message = new StringBuffer();
			for(int i=0; i< exceededcubeIDs.size();i++) {
				String cubeID = (String)exceededcubeIDs.toArray()[i];
				message.append(cubeID);
				// The separators build lists such as "1, 2 and 3", and a single ID gets no
				// separator.
				if(i==(exceededcubeIDs.size()-2)) {
					message.append(" and ");
				} else if(i < (exceededcubeIDs.size() -1)) {
					message.append(", ");
				}
			}
			warning = message.toString();
		}
	} catch (ManageabilityClientException e) {
		e.printStackTrace();
	}
	return warning;
}

/**
	Takes the passed string and returns everything up to the first space,
	or, if there is no space, everything.
*/
protected String getNumberPart(String pString) {
	// For "100 GB" this returns "100".
	int vBlankIdx = pString.indexOf(' ');
	if (vBlankIdx>=0)
		return pString.substring(0,vBlankIdx).trim();
	return pString;
}

/**
	Takes the passed string and returns everything after the first space,
	or, if there is no space, null.
*/
protected String getUnitPart(String pString) {
	// For "5 Disks" this returns "disks", lowercased and trimmed.
	int vBlankIdx = pString.indexOf(' ');
	if (vBlankIdx>=0)
		return pString.substring(vBlankIdx).trim().toLowerCase();
	return null;
}
}
