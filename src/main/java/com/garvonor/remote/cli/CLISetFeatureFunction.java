package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.FeatureInformation;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles "set feature <name> <value>". Each feature becomes a child token with "on" and, except
 * for advancedretention, "off" children, and the chosen one is sent to the server through the
 * matching MAPI calls.
 */
public class CLISetFeatureFunction extends CLIClusterModifyingFunction implements CLIFeatureConstants, Authorization {

	/**
	 * 
	 * The 'set feature' command and the 'show feature' commands can deal with
	 * some features which aren't features at all in the "classical" sense. The
	 * 'garbage-collection' flag is an example of such a non-feature.
	 * 
	 * It's supported by the CLI so we add it to the list of 'features' before
	 * returning it to the set or show feature command handler.
	 */
	protected String[] getSupportedFeatures() {
		ArrayList supportedFeatures = new ArrayList();
		FeatureInformation[] featureList = ManageabilityClientUtils
				.getFeatureList(getManageabilityClient());
		if (featureList != null) {
			for (int i = 0; i < featureList.length; i++) {
				supportedFeatures.add(CLIFeatureUtils
						.getDisplayFeatureName(featureList[i]
								.getFeatureName()));
			}
		}
		// garbage-collection is added after the server list, so the array is never empty and the
		// null return below cannot occur.
		supportedFeatures.add("garbage-collection");
		int numberOfFeatures = supportedFeatures.size();
		if (numberOfFeatures > 0) {
			String[] returnFeatures = new String[numberOfFeatures];
			for (int i = 0; i < numberOfFeatures; i++) {
				returnFeatures[i] = ((String) supportedFeatures.get(i));
			}
			return returnFeatures;
		}
		return null;
	}

	/**
	 * Returns the description of a feature token.
	 * <p>
	 * 
	 * @param pFeature
	 *            the name of the feature.
	 */
	private String getFeatureTokenDescription(String pFeature) {
		if (pFeature != null) {
			// Matching is against the display name, because the tokens built in the constructor
			// use display names, not server names.
			if (pFeature.equalsIgnoreCase(CLIFeatureUtils.getDisplayFeatureName("fastblobnaming"))) {
				return "<value>        <value> being performance or capacity";
			} else if (pFeature
					.equalsIgnoreCase("advancedretention")) {
				// advancedretention can only be switched on, which is why the constructor gives it
				// no "off" token.
				return "<value>        <value> being on only";
			}
		}
		return CLIUtils.getMessageMap().getMessage("FEATURETOKEN_DESCRIPTION");
	}

	/**
	 * Returns the relative name of <code>on</code> or <code>off</code> for a
	 * feature token.
	 * <p>
	 * 
	 * @param pOn
	 *            if true, returns the name for on, if false, returns the name
	 *            for off.
	 * @param pFeature
	 *            the feature name.
	 */
	private String getTokenName(boolean pOn, String pFeature) {
		if (pFeature != null
				&& pFeature.equalsIgnoreCase(CLIFeatureUtils.getDisplayFeatureName("fastblobnaming"))) {
			return pOn ? "performance"
					: "capacity";
		} else {
			return pOn ? CLIUtils.getMessageMap().getMessage(
					"FEATUREONTOKEN_RELATIVENAME") : CLIUtils
					.getMessageMap().getMessage(
							"FEATUREOFFTOKEN_RELATIVENAME");
		}
	}

	/**
	 * Returns the help message description for the <code>on</code> and
	 * <code>off</code> tokens
	 * <p>
	 * 
	 * @param pOn
	 *            if true, returns the description for on, if false, returns the
	 *            description for off.
	 * @param pFeature
	 *            the feature name.
	 */
	private String getTokenDescription(boolean pOn, String pFeature) {
		if (pFeature != null
				&& pFeature.equalsIgnoreCase(CLIFeatureUtils.getDisplayFeatureName("fastblobnaming"))) {
			return pOn ? "set performance strategy"
					: "set capacity strategy";
		} else {
			return pOn ? CLIUtils.getMessageMap().getMessage(
					"FEATUREONTOKEN_DESCRIPTION") : CLIUtils
					.getMessageMap().getMessage(
							"FEATUREOFFTOKEN_DESCRIPTION");
		}
	}

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param pParent
	 *            the parent CLIFunction object.
	 * @param pCLIState
	 *            the CLIState in effect.
	 */
	CLISetFeatureFunction(CLIFunction pParent, CLIState pCLIState) {
		super(pParent, pCLIState, CLIUtils.getMessageMap().getMessage(
				"SETFEATUREFUNCTION_RELATIVENAME"), CLIUtils
				.getMessageMap().getMessage(
						"SETFEATUREFUNCTION_DESCRIPTION"));

		// Get the list of supported features
		String[] supportedFeatures = getSupportedFeatures();
		if (supportedFeatures != null) {
			for (int i = 0; i < supportedFeatures.length; i++) {
				String vFeatureName = supportedFeatures[i];
				// The name is padded to 22 characters so the descriptions line up in the help
				// listing.
				CLIToken vFeatureToken = new CLIToken(this, vFeatureName, FormatUtils.Pad(vFeatureName,
						22)
						+ getFeatureTokenDescription(vFeatureName));
				AddChildToken(vFeatureToken);

				// Add on and off children to the feature child token.
				CLIToken vOnToken = new CLIToken(vFeatureToken, getTokenName(true, vFeatureName),
						getTokenDescription(true, vFeatureName));
				vFeatureToken.AddChildToken(vOnToken);
				
				// Compared against the display name; this skips "off" only if the display name of
				// advancedretention is the same as its server name.
				if (!vFeatureName.equalsIgnoreCase("advancedretention")) {
					CLIToken vOffToken = new CLIToken(vFeatureToken, getTokenName(false, vFeatureName),
							getTokenDescription(false, vFeatureName));
					vFeatureToken.AddChildToken(vOffToken);
				}
			}
		}
	}

	/**
	 * Returns an array of the MAPI API's used by this function.
	 * <p>
	 * 
	 * @return MAPIDefinition[] the MAPI API's used by this function.
	 */
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] {
				new MAPIDefinition("RemoteManager",
						"setfeature"),
				new MAPIDefinition("RemoteManager",
						"showfeatures"),
				new MAPIDefinition("GarbageCollection",
						"SetGarbageCollectionState"),
				new MAPIDefinition("GarbageCollection",
						"GetGarbageCollectionState"),
				new MAPIDefinition("PoolServer",
						"SET_FAST_KEYS_PARAMS") };
	}

	/**
	 * Detects if the mode is basic
	 * 
	 * @return true if the cluster mode is basic
	 */
	protected boolean isBasicComplianceMode() {
		ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(this.getManageabilityClient());
		// An UNKNOWN mode is treated as basic, so advancedretention is refused whenever the mode
		// cannot be determined.
		return (complianceMode == ComplianceMode.BASIC || complianceMode == ComplianceMode.UNKNOWN);
	}

	/**
	 * Detects if the cluster is in garbage collection mode
	 * 
	 * @return true if the cluster is in garbage collection mode
	 */
	protected boolean isGarabageCollectionMode() {
		try {
			ManageabilityCommandResult getGarbageCollectionStateResult = this
					.getManageabilityClient()
					.IssueGetGarbageCollectionStateCommand();
			// Exactly one reply with status "ok" counts as support. No result, several replies, a
			// non-ok status or a MAPI exception all give false.
			if (getGarbageCollectionStateResult != null
					&& getGarbageCollectionStateResult.getNumberOfReplies() == 1) {
				ManageabilityCommandReply commandReply = getGarbageCollectionStateResult.getReply(0);
				if (commandReply.getCommandStatus().equalsIgnoreCase("ok")) {
					return true;
				}
			}
		} catch (ManageabilityClientException e_mce) {
			ViewerUtils.Log(e_mce);
		}
		return false;
	}

	/**
	 * Executes the class specific command.
	 * <p>
	 * 
	 * @param pUserTokens
	 *            the tokens the user has entered on the command line.
	 * @exception CLIException
	 *                thrown if an error occurs during command handling.
	 * @exception ManageabilityClientException
	 *                thrown if there is a MAPI error.
	 * @exception NoMoreOutput
	 *                thrown if no more output is wanted.
	 */
	protected boolean ExecuteSpecific(String[] pUserTokens) throws CLIException,
			ManageabilityClientException, OutputSink.NoMoreOutput {
		// Expand the user tokens into the feature name and value.
		String[] vArguments = Expand(pUserTokens);
		// A null expansion means the tokens were not a complete feature plus value, so the parent
		// handles them, for example to show help.
		if (vArguments!=null){
			// Expand returns display names, so the name is converted to the server name before any
			// comparison below.
			String vFeatureName = CLIFeatureUtils.getServerFeatureName(vArguments[0]);
			String vFeatureValue = vArguments[1];
			HandleSetFeatureCommand(vFeatureName, vFeatureValue);
		} else {
			super.ExecuteSpecific(pUserTokens);
		}

		return true;
	}

	/**
	 * Handles the set feature <feature name> on | off command.
	 * <p>
	 * 
	 * @param pFeatureName
	 *            the name of the feature to set.
	 * @param pFeatureValue
	 *            the state (on or off) to set the feature.
	 * @exception CLIException
	 *                thrown if an error occurs during command handling.
	 * @exception ManageabilityClientException
	 *                thrown is there is a MAPI error.
	 * @exception NoMoreOutput
	 *                thrown if no more output is wanted.
	 */
	private void HandleSetFeatureCommand(String pFeatureName,
			String pFeatureValue) throws CLIException,
			ManageabilityClientException, OutputSink.NoMoreOutput {
		
		PrintStreamPaginator vPaginator = this.getCLIState().getPaginator();

		try {
			// ***********************************************************************
			// ADVANCED RETENTION
			// ***********************************************************************
			if (pFeatureName.equalsIgnoreCase("advancedretention")) {
				// Advanced retention can not be enabled if the cluster is
				// in basic compliance.
				if (isBasicComplianceMode()) {

					// The check runs before confirmation, so the user is never asked to confirm a
					// change that would be refused.
					vPaginator
							.println(CLIUtils
									.getMessageMap()
									.getMessage(
											"SETADVANCEDRETENTION_BASIC_FEATURE_ERROR"));
					return;
				}
				if (!ObtainModifyingConfirmationFromUser()) {
					return;
				}
				execSetFeature(pFeatureName, pFeatureValue, vPaginator);
				return;
			} else if (pFeatureName
					.equalsIgnoreCase("data-shredding")) {
				// The warning is printed only when turning the feature on, and before the
				// confirmation prompt, so the user sees it first.
				if (pFeatureValue.equalsIgnoreCase("on")) {
					vPaginator
							.println(CLIUtils
									.getMessageMap()
									.getMessage(
											"SETDATASHREDDINGFEATURE_WARNING"));
				}
				if (!ObtainModifyingConfirmationFromUser()) {
					return;
				}
				execSetFeature(pFeatureName, pFeatureValue, vPaginator);
				return;
			}
			// For the case of fastblobnaming we need to ask for more attributes
			else if (pFeatureName
					.equalsIgnoreCase("fastblobnaming")) {
				String[] featureAttributes = null;
				// The display value (performance/capacity) is mapped to the server value.
				// Attributes are asked for only when that mapping gives "on".
				String featureValue = CLIFeatureUtils.getServerFeatureValue(pFeatureName, pFeatureValue);
				if (featureValue != null) {
					// Ask for more attributes iff we have to switch the feature ON
					if (featureValue.equalsIgnoreCase("on")) {
						featureAttributes = this.askFeatureAttributes(pFeatureName);
						// Null here means the threshold was out of range. The method returns
						// without asking for confirmation and without sending anything.
						if (featureAttributes == null) {
							// invalid value, do not even ask for confirmation
							return;
						}
					}
				}

				if (ObtainModifyingConfirmationFromUser()) {
					// featureValue, the server value, is sent here, not the raw user value passed
					// to the other branches.
					execSetFeature(pFeatureName, featureValue, featureAttributes, vPaginator);
				}
			}
			// Handle non-feature specific keys
			else if (pFeatureName.equalsIgnoreCase("garbage-collection")) {
				// Garbage collection can only be set if the cluster reports
				// its garbage collection state.
				if (isGarabageCollectionMode()) {
					if (!ObtainModifyingConfirmationFromUser()) {
						return;
					}
					execSetGarbageCollection(pFeatureValue, vPaginator);
				} else {
					vPaginator
							.println(CLIUtils
									.getMessageMap()
									.getMessage(
											"GARBAGE_COLLECTION_FEATURE_ERROR"));
				}
			} else {

				// Get confirmation
				if (ObtainModifyingConfirmationFromUser()) {
					execSetFeature(pFeatureName, pFeatureValue, vPaginator);
				}
			}
		} catch (ManageabilityClientException e_me) {
			// The exception is wrapped so the message names the feature that failed.
			throw new ManageabilityClientException(e_me,
					"could not update the feature " + pFeatureName);
		} catch (IOException e_io) {
			throw new CLIException(e_io,
					"could not handle the attributes of " + pFeatureName);
		}		
	}
	
	/*
	 * Executes set feature command without feature attributes
	 */
	protected void execSetFeature(String pFeatureName, String pFeatureValue, PrintStreamPaginator pPaginator) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		execSetFeature(pFeatureName, pFeatureValue, null, pPaginator);
	}
	
	/*
	 * Executes set feature command with feature attributes
	 */
	protected void execSetFeature(String pFeatureName, String pFeatureValue, String[] pFeatureAttributes, PrintStreamPaginator pPaginator) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		// Send the command
		ManageabilityCommandResult commandResult = this.getManageabilityClient().IssueSetFeatureCommand(pFeatureName, pFeatureValue);
		// The feature state is set first and its result printed. Only then are the attributes
		// applied, with their result printed separately, even if the first call reported an error.
		printErrorIfNecessary(pFeatureName, commandResult, pPaginator);
		// Handle additional attributes of the feature.
		if (pFeatureAttributes != null) {
			commandResult = handleFeatureAttributes(pFeatureName, pFeatureAttributes);
			printErrorIfNecessary(pFeatureName, commandResult, pPaginator);
		}
	}
	
	protected void execSetGarbageCollection(String pFeatureValue, PrintStreamPaginator pPaginator) throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		// Send the command
		String vMode = pFeatureValue.equalsIgnoreCase("on") ? "enabled" : "disabled";
		ManageabilityCommandResult vCommandResult = getManageabilityClient().IssueSetGarbageCollectionStateCommand(vMode);
		printErrorIfNecessary("garbage-collection", vCommandResult, pPaginator);
	}
	
	private void printErrorIfNecessary(String pFeatureName, ManageabilityCommandResult pCommandResult, PrintStreamPaginator pPaginator) throws OutputSink.NoMoreOutput, CLIException {
		if (pCommandResult!=null){
			int vNumberOfReplies = pCommandResult.getNumberOfReplies();
			int vNumberOfNonRecipients = pCommandResult.getNumberOfNonRecipients();
			// Replies take priority. Non-recipient nodes are reported only when no node replied at
			// all.
			if (vNumberOfReplies > 0) {
				CLIUtils.printCommandResult(pCommandResult, pPaginator);
			} else if (vNumberOfNonRecipients > 0) {
				for (int i = 0; i < vNumberOfNonRecipients; i++) {
					ManageabilityCommandNonRecipient vCurrentNonRecipient = pCommandResult.getNonRecipient(i);
					pPaginator.println(CLIUtils.NonRecipientNodeMessage(vCurrentNonRecipient, pFeatureName));
				}
			}		
		}
		// else nothing to be printed, no replies nor nonrecipients available
	}
	
	private String[] askFeatureAttributes(String pFeatureName) throws IOException {
		String[] returnValue = null;
		// For the case of fastblobnaming we need to ask for more attributes
		if (pFeatureName.equalsIgnoreCase("fastblobnaming")) {
			// Slot 0 holds "true"/"false" for full performance, slot 1 the threshold in kilobytes.
			// Both stay null if no answer was obtained.
			returnValue = new String[2];
			returnValue[0] = null;
			returnValue[1] = null;
			Recognisable[] validAttributes = new Recognisable[2];
			validAttributes[0] = new CLIToken(null, "full", "full performance");
			validAttributes[1] = new CLIToken(null, "partial",
					"partial performance");
			String answerOfUser = CLIUtils.ObtainStringFromUser(
					"Full or partial performance?", "full", new Recogniser(
							validAttributes), this.getCLIState().getKeyboardReader(), this.getCLIState().getOutput());
			// Ask the threshold
			Recognisable[] validFileSize = new Recognisable[1];
			validFileSize[0] = new CLIFileSizeToken(null);

			// Obtain the size from the user.
			long vThreshold = CLIUtils.ObtainSizeFromUser("Threshold", 256000L, this
					.getCLIState().getKeyboardReader(), this.getCLIState().getOutput(), CLIUtils.getMessageMap()
					.getMessage("SETFEATURE_INVALID_SIZE"));

			// Validate threshold
			if ((vThreshold > 104857600L) || (vThreshold < 51200L)) {
				this.getCLIState().getOutput().println(CLIUtils.getMessageMap().getMessage("SETFEATURE_INVALID_BOUNDS"));
				return null;
			}	
			if (answerOfUser != null) {
				returnValue[0] = Boolean.toString(answerOfUser.equalsIgnoreCase("full") ? true : false);
				// Integer division by 1024 turns bytes into kilobytes and rounds down, e.g. 100000
				// becomes 97.
				returnValue[1] = Long.toString(vThreshold / 1024L);
			}
		}
		return returnValue;
	}
	
	private ManageabilityCommandResult handleFeatureAttributes(String pFeatureName, String[] pFeatureAttributes) throws ManageabilityClientException {
		if (pFeatureAttributes!=null && pFeatureName.equalsIgnoreCase("fastblobnaming") && pFeatureAttributes.length > 0) {
			// A negative size from parsing means the attribute was unusable, and null is returned
			// so nothing is printed.
			long tresholdSize = CLIUtils.getFileSize(pFeatureAttributes[1], false);
			if (tresholdSize >= 0) {
				return this.getManageabilityClient().IssueSetFastBlobNaming(pFeatureAttributes[0].equalsIgnoreCase("true"), tresholdSize);
			}
		}
		return null;
	}
}
