/*
 * Lists the features that the manageability client reports, one padded name/value row each, then
 * adds a garbage-collection row when that state reply qualifies. ExecuteSpecific issues the
 * features and garbage-collection-state requests, works out the compliance mode, and passes all
 * three to format with the paginator as sink. format hides the advancedretention row under basic
 * or unknown compliance. For each feature whose value is "on" it calls showAttributes, which for
 * fastblobnaming issues one more request and prints indented attribute lines. format is an
 * instance method because that extra request goes through this object's client.
 */
package com.garvonor.remote.cli;

import com.emc.centera.util.FormatUtils;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ComplianceMode;
import com.garvonor.remote.api.FastBlobNamingCommandReply;
import com.garvonor.remote.api.FeatureInformation;
import com.garvonor.remote.api.GetFeaturesCommandReply;
import com.garvonor.remote.api.GetGarbageCollectionStateCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityClientUtils;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

public class CLIShowFeaturesFunction
	extends CLIFunction
	implements
		CLIFeatureConstants,
		Authorization
	{
	/* ----------------------------------------------------------- *\
	|* ----- Constructors ---------------------------------------- *|
	\* ----------------------------------------------------------- */

	CLIShowFeaturesFunction(CLIFunction pParent, CLIState pCLIState)
		{
		// The command name and description come from message-map keys.
		super(
			pParent,
			pCLIState,
			CLIUtils.getMessageMap().getMessage("SHOWFEATURESFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("SHOWFEATURESFUNCTION_DESCRIPTION")
			);
		}


	/* ----------------------------------------------------------- *\
	|* ----- Authorization --------------------------------------- *|
	\* ----------------------------------------------------------- */

	public MAPIDefinition[] getMAPIList()
		{
		return
			new MAPIDefinition[] {
				new MAPIDefinition("RemoteManager","showfeatures"),
				new MAPIDefinition("GarbageCollection","GetGarbageCollectionState"),
				new MAPIDefinition("PoolServer","GET_FAST_KEYS_PARAMS")
			};
		}


	/* ----------------------------------------------------------- *\
	|* ----- Implementation -------------------------------------- *|
	\* ----------------------------------------------------------- */


	protected boolean ExecuteSpecific()
		throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
		{
		ManageabilityCommandResult vGetFeaturesResult =
			getManageabilityClient().IssueGetFeaturesCommand();
		ManageabilityCommandResult vGetGarbageCollectionStateResult =
			getManageabilityClient().IssueGetGarbageCollectionStateCommand();

		// The compliance mode is fetched once here with a third client call, so format receives it
		// as a plain flag and shows the same filtering for every reply.
		format(vGetFeaturesResult , vGetGarbageCollectionStateResult , isBasicComplianceMode(), getCLIState().getPaginator());
		return true;
		}

	/**
	 * An unknown compliance mode is treated as basic.
	 */
	protected boolean isBasicComplianceMode()
		{
		ComplianceMode complianceMode = ManageabilityClientUtils.retrieveComplianceMode(getManageabilityClient());
		return complianceMode == ComplianceMode.BASIC || complianceMode == ComplianceMode.UNKNOWN;
		}

	protected boolean isGarabageCollectionMode(ManageabilityCommandResult getGarbageCollectionStateResult)
		{
		// Only a non-null result with exactly one reply whose status equals "ok" in any case
		// counts. Zero or several replies, or any other status, leave the garbage-collection row
		// out.
		if (getGarbageCollectionStateResult != null && getGarbageCollectionStateResult.getNumberOfReplies() == 1)
			{
			ManageabilityCommandReply commandReply = getGarbageCollectionStateResult.getReply(0);
			if (commandReply.getCommandStatus().equalsIgnoreCase("ok"))
				return true;
			}

		return false;
		}

	/**
	 * The header is written first, before any reply is checked, so it appears even when no feature
	 * rows follow.
	 */
	public void format(
		ManageabilityCommandResult pGetFeaturesResult, ManageabilityCommandResult pGetGCStateResult, boolean pIsBasicCompliance,  OutputSink pOutputSink)
		throws ManageabilityClientException, OutputSink.NoMoreOutput
		{
		/* ----- Print a header:
		*/
		pOutputSink.println
			(
			(new StringBuffer())
			.append(FormatUtils.Pad("Feature",30))
			.append("State")
			.toString()
			);

		// Each features reply is shown in turn; a reply for which printCommandResult returns false
		// contributes no rows.
		int numberOfReplies =
			pGetFeaturesResult.getNumberOfReplies();

		for(int i=0; i<numberOfReplies; i++)
			{
			GetFeaturesCommandReply
				vGetFeaturesReply =
					new GetFeaturesCommandReply(pGetFeaturesResult.getReply(i));

			if (CLIUtils.printCommandResult(vGetFeaturesReply , pOutputSink))
				{
				int numberOfFeatures =
					vGetFeaturesReply.getNumberOfFeatures();

				for(int j=0; j<numberOfFeatures; j++)
					{
					FeatureInformation
						vFeatureInformation =
							vGetFeaturesReply.getFeatureInformation(j);

					String vFeatureName =
						vFeatureInformation.getFeatureName();
					String vFeatureValue =
						vFeatureInformation.getFeatureValue();

					/**
					 * if Compliance is Basic, don't show advanced retention.
					 */
					if (vFeatureName.equalsIgnoreCase("advancedretention") && pIsBasicCompliance)
						continue;

					/* ----- Print this feature's name and value:
					*/
					pOutputSink.println
						(
						(new StringBuffer())
						.append(FormatUtils.Pad(CLIFeatureUtils.getDisplayFeatureName(vFeatureName),30))
						.append(CLIFeatureUtils.getDisplayFeatureValue(vFeatureName,vFeatureValue))
						.toString()
						);

					// The "on" check ignores case, but showAttributes matches "fastblobnaming"
					// exactly, so a differently cased name gets its row but no attribute lines.
					if	(vFeatureValue.equalsIgnoreCase("on"))
						{
						showAttributes(vFeatureName, pOutputSink);
						}
					}
				}
			}

		if (isGarabageCollectionMode(pGetGCStateResult))
			{
			// Reply 0 is used because isGarabageCollectionMode already required exactly one reply;
			// the row is padded with the same width argument, 30, as the feature rows.
			GetGarbageCollectionStateCommandReply vGetGCStateReply = new GetGarbageCollectionStateCommandReply(pGetGCStateResult.getReply(0));

			/* ----- Print this feature's name and value:
		 	*/
			pOutputSink.println
				(
				(new StringBuffer())
				.append(FormatUtils.Pad("garbage-collection",30))
				.append(vGetGCStateReply.isEnabled()?"on":"off")
				.toString()
				);
			}
		}

	/**
	  For features which are enabled (whose feature-value is "on"),
	  some of them have attributes shown if the feature is enabled.
	*/
	private void showAttributes(String pFeatureName,OutputSink pOutputSink)
		{
		// Only fastblobnaming has attributes here; any other name returns without printing.
		if (pFeatureName.equals("fastblobnaming"))
			{
			// A client error while fetching attributes is caught and ignored, so the feature row
			// stays and no attribute lines are printed.
			try
				{
				ManageabilityCommandResult fastBlobNamingFeatureAttributes = getManageabilityClient().IssueGetFastBlobNaming();
				if (fastBlobNamingFeatureAttributes != null)
					{
					int numReplies = fastBlobNamingFeatureAttributes.getNumberOfReplies();
					// Attributes are printed only for exactly one reply; a null result or any
					// other count prints nothing beneath the feature.
					if (numReplies == 1)
						{
						FastBlobNamingCommandReply fbnReply = new FastBlobNamingCommandReply(fastBlobNamingFeatureAttributes.getReply(0));
						Boolean clipEnabled = fbnReply.isClipsEnabled();

						// Performance reads "full" when isClipsEnabled is true, "partial" when
						// false, and "unknown" when it returns null.
						pOutputSink.println("     performance: " +
					   (clipEnabled != null ? (clipEnabled.booleanValue() ? "full" : "partial") : "unknown"));

						// now get the treshold:
						long tresholdSize = fbnReply.getTreshold();
						// A negative threshold prints "invalid"; zero or more is passed to
						// FormatCapacity with 1 as its second argument.
						pOutputSink.println("     threshold: " +
							(tresholdSize >= 0 ? FormatUtils.FormatCapacity(tresholdSize, 1) :  "invalid"));
						}
					}
				}
			catch(ManageabilityClientException e_mce) {
				}
			catch (OutputSink.NoMoreOutput e_nmo)
				{
				// NoMoreOutput is logged rather than rethrown, so format carries on with the next
				// feature instead of stopping.
				ViewerUtils.Log(e_nmo);
				}
			}
		}
	}
