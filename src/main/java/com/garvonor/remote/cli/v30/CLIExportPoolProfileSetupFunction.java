/*
 * Exports a user-chosen set of pools and application profiles, plus the capacity report when one
 * can be fetched, to an XML file. ExecuteSpecific first fetches the pool list, the profile list
 * and the capacity report. It then either takes everything or asks whether to select by pool or by
 * profile; the other set is derived from the choice through the pools' granted profile names.
 * addProfileInformation and addPoolInformation enrich the selection before the file name is asked
 * for, and getExportXMLString builds the document. ExecuteSpecific returns true on every path that
 * does not throw, including aborts and errors.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetPoolCapacityCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.Recognisable;
import com.garvonor.remote.cli.Recogniser;
import com.garvonor.remote.cli.SingleValueNamedRecognisable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CLIExportPoolProfileSetupFunction
                extends CLIFunction
                implements Authorization
{

        /**
         * Registers a pool name token as this command's child token.
         */
        public CLIExportPoolProfileSetupFunction(
                        CLIFunction pParent,CLIState pCLIState)
        {
                super( pParent,
                                pCLIState,
                                CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_RELATIVENAME"),
                                CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_DESCRIPTION"),
                                PackageVersion.PACKAGE_VERSION);

                AddChildToken( new CLIPoolNameToken( this));
        }

        /**
         * Declares the manager and operation pairs this export calls: profile listing and secret
         * retrieval, home-pool and pool listing, and the capacity report.
         */
        public MAPIDefinition[] getMAPIList()
        {
		return (new MAPIDefinition[] {
			new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
			new MAPIDefinition("ApplicationProfileManager", "getprofilesecret"),
			new MAPIDefinition("PoolManager", "listHomePools"),
			new MAPIDefinition("PoolManager", "listPools"),
			new MAPIDefinition("CapacityReportingManager", "getReport")
		});
        }

	public boolean ExecuteSpecific()
		throws
		CLIException,
		ManageabilityClientException,
		OutputSink.NoMoreOutput
	{
		PrintStreamPaginator paginator = getCLIState().getPaginator();
		// A null pool list ends the command at once, returning true without a message from this
		// method; the profile list below is handled the same way.
		GetPoolListCommandReply getPoolListCommandReply = CLIShowPoolListFunction.getPoolList(null, null, getManageabilityClient(), paginator);
		if (getPoolListCommandReply == null) {
			return true;
		}
		ListProfilesCommandReply listProfilesCommandReply = CLIShowProfileListFunction.getProfileList(getManageabilityClient(), getCLIState().getPaginator());
		if (listProfilesCommandReply == null) {
			return true;
		}

		// Capacity is optional: a null reply leaves the map null, and getExportXMLString then
		// writes no capacity entries instead of failing.
		Map vPoolCapacityMap = null;
		GetPoolCapacityCommandReply poolCapacityCommandReply = CLIShowPoolCapacityFunction.getPoolCapacityList(getManageabilityClient(), getCLIState().getPaginator());
		if (poolCapacityCommandReply != null) {
			vPoolCapacityMap = poolCapacityCommandReply.getPoolCapacities();
		}

		try {
			// The default answer is false, which leads to the pool-or-profile choice instead of
			// exporting everything.
			boolean exportCompleteSetup = CLIUtils.ObtainConfirmationFromUser
				(CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_COMPLETE_SETUP_PROMPT"),
				 false, getKeyboardReader(), getCLIState().getOutput());

			Collection pools;
			Collection profiles;
			if (exportCompleteSetup) {
				pools = getPoolListCommandReply.getPools();
				profiles = listProfilesCommandReply.getProfiles();
			} else {
				// The recogniser accepts only "pool" or "profile", and "pool" is the default
				// answer.
				String poolOrProfile = CLIUtils.ObtainStringFromUser
					(CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_POOL_OR_PROFILE_PROMPT"),
					 "pool",
					 new Recogniser(new Recognisable[] {
						 new SingleValueNamedRecognisable("pool"),
						 new SingleValueNamedRecognisable("profile")}),
					 getKeyboardReader(), getCLIState().getOutput());
				// Any answer other than "pool", ignoring case, takes the profile branch.
				if ("pool".equalsIgnoreCase(poolOrProfile)) {
					// "<ALL>" is offered as the answer that selects every pool; a null answer
					// means the user aborted.
					String poolNames = PoolPromptHelper.promptForPoolNames(null,
						"Export",
						false,
						"<ALL>",
						true,
						getPoolListCommandReply,
						getKeyboardReader(),
						getCLIState().getOutput(),
						paginator);
					if (poolNames == null) {
						PrintAbortedByUserMessage();
						return true;
					}
					if ("<ALL>".equals(poolNames)) {
						pools = getPoolListCommandReply.getPools();
					} else {
						pools = PoolPromptHelper.getPools(poolNames, getPoolListCommandReply);
					}
					// Pulls in each profile granted by a selected pool, once only. For example,
					// pool A granting p1 and p2 and pool B granting p2 give [p1, p2].
					profiles = getMentionnedProfiles(pools, listProfilesCommandReply);
				} else {
					String profileNames = ProfilePromptHelper.promptForProfileNames
						(null,
						 "Export",
						 false,
						 "<ALL>",
						 listProfilesCommandReply,
						 getKeyboardReader(), getCLIState().getOutput(), paginator);
					if (profileNames == null) {
						PrintAbortedByUserMessage();
						return true;
					}
					if ("<ALL>".equals(profileNames)) {
						profiles = listProfilesCommandReply.getProfiles();
					} else {
						profiles = ProfilePromptHelper.getProfiles(profileNames, listProfilesCommandReply);
					}
					// Pulls in every pool that grants at least one selected profile, each pool
					// once.
					pools = getGrantingPools(profiles, getPoolListCommandReply);
				}
			}

			boolean vNeedToExit;
			// Profile details are filled in before the XML is built so the export carries them. A
			// true return means the home-pool list was unavailable, and the command ends before
			// any file prompt.
			vNeedToExit = addProfileInformation(profiles);
			if (vNeedToExit) return vNeedToExit;

			vNeedToExit = addPoolInformation(pools);
			if (vNeedToExit) return vNeedToExit;

			String fileName = CLIUtils.ObtainMandatoryStringFromUser
				(CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_FILE_PROMPT"),
				 "",
				 getKeyboardReader(), getCLIState().getOutput());
			// An answer of "-" (after trimming), or a null answer, aborts the export.
			if (fileName == null || fileName.trim().equals("-")) {
				PrintAbortedByUserMessage();
				return true;
			}

			File file = new File(fileName);
			// Declining the overwrite ends the command silently, leaving the existing file
			// untouched.
			if (file.exists()) {
				boolean overwrite = CLIUtils.ObtainConfirmationFromUser
					(CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT", new Object[] {fileName}),
					 false, getKeyboardReader(), getCLIState().getOutput());
				if (!overwrite)
					return true;
			}

			paginator.println();
			// The whole document is built in memory before the file is opened.
			String exportXMLString = getExportXMLString(pools, profiles, vPoolCapacityMap);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(exportXMLString.getBytes());
				fos.flush();
				fos.close();
			} catch (IOException e) {
				paginator.println(CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_FILE_ERROR"));
				return true;
			}

			// Plural suffixes for the success message: 1 pool and 3 profiles give "" and "s".
			String poolS = "s";
			if (pools.size() == 1) poolS = "";
			String profileS = "s";
			if (profiles.size() == 1) profileS = "";

			paginator.println(CLIUtils.getMessageMap().getMessage("EXPORTPOOLPROFILESETUPFUNCTION_SUCCESS",
									      new Object[] {"" + pools.size(), poolS,
											    "" + profiles.size(), profileS}));
		} catch (IOException ioe) {
			// Prompts signal a user abort with an IOException whose message is "abort", which ends
			// quietly; any other read failure becomes a CLIException.
			if ("abort".equals(ioe.getMessage())) return true;
			throw new CLIException(ioe, "could not read pool selection");
		}

		return true;
	}

	/**
	 * Sets each profile's home pool ID from one home-pool listing of all profiles, and for
	 * non-anonymous profiles stores the decrypted secret. Returns true only when that listing is
	 * null, telling the caller to stop. A profile whose secret can't be fetched stays in the
	 * collection without a secret.
	 */
	protected boolean addProfileInformation(Collection profiles)
		throws
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		ListHomePoolsCommandReply listHomePoolsCommandReply = CLIShowProfileListFunction.getHomePoolList(null, getManageabilityClient(), getCLIState().getPaginator());
                if (listHomePoolsCommandReply == null) {
                        return true;
                }

		Iterator it = profiles.iterator();
		while (it.hasNext()) {
			ProfileInformation profile = (ProfileInformation) it.next();
			profile.setHomePoolID(listHomePoolsCommandReply.getHomePoolID(profile.getName()));
			if (!profile.isAnonymous()) {
				byte[] secret = getProfileSecret(profile.getName());
				if (secret != null) {
					profile.setSecret(secret);
				}
			}
		}

		return false;
	}

	/**
	 * Returning true here would end ExecuteSpecific before the file prompt; this version always
	 * returns false, so the export continues.
	 */
	protected boolean addPoolInformation(Collection pools)
		throws
		OutputSink.NoMoreOutput,
		ManageabilityClientException
	{
		// hook for subclasses; nothing to add here
		return false;
	}

	/**
	 * Checks every pool against every selected profile. Results keep first-match order, and
	 * duplicates are skipped through Vector.contains, which compares with equals.
	 */
	private static Collection getGrantingPools(Collection profiles, GetPoolListCommandReply getPoolListCommandReply)
	{
		Vector result = new Vector();
		Iterator it = profiles.iterator();
		while (it.hasNext()) {
			ProfileInformation profile = (ProfileInformation) it.next();
			Iterator it2 = getPoolListCommandReply.getPools().iterator();
			while (it2.hasNext()) {
				PoolInformation pool = (PoolInformation) it2.next();
				if (pool.getGrantedProfileNames().contains(profile.getName())) {
					if (!result.contains(pool))
						result.add(pool);
				}
			}
		}
		return result;
	}

	/**
	 * Granted names with no matching profile (getProfile returns null) are dropped, and a profile
	 * granted by several pools appears once.
	 */
	private static Collection getMentionnedProfiles(Collection pools, ListProfilesCommandReply listProfilesCommandReply)
	{
		Vector result = new Vector();
		Iterator it = pools.iterator();
		while (it.hasNext()) {
			PoolInformation pool = (PoolInformation) it.next();
			Collection names = pool.getGrantedProfileNames();
			Iterator it2 = names.iterator();
			while (it2.hasNext()) {
				String name = (String) it2.next();
				ProfileInformation profile = listProfilesCommandReply.getProfile(name);
				if (profile != null) {
					if (!result.contains(profile))
						result.add(profile);
				}
			}
		}
		return result;
	}

	/**
	 * Returns null without a server call for "anonymous" and "root". A null secret or a
	 * ManageabilityClientException prints a warning and yields null, so one failing profile
	 * doesn't stop the export; NoMoreOutput still propagates.
	 */
	private byte[] getProfileSecret(String profileName)
		throws
		OutputSink.NoMoreOutput
	{
		try {
			if (profileName.equals("anonymous") || profileName.equals("root")) {
				return null;
			}
			byte[] secret = ApiProfileUtils.RetrieveProfileSecretDecrypted(getManageabilityClient(), profileName, getCLIState().getUsername(), getCLIState().getPassword());
			if (secret == null) {
				getCLIState().getPaginator().println("Warning: Failed to retrieve secret of profile " +
								     profileName + ".\n" +
								     "Skipping profile " + profileName + ".");
			}
			return secret;
		} catch (ManageabilityClientException e) {
			getCLIState().getPaginator().println("Warning: Failed to retrieve secret of profile " +
							     profileName + ".\n" +
							     e.getMessage() + "\n" +
							     "Skipping profile " + profileName + ".");
			return null;
		}
	}

	/**
	 * Writes the XML header and a poolsetup root, then all pool elements, then all profile
	 * elements, then one capacity element for each pool ID key, and closes the root.
	 */
	private static String getExportXMLString(Collection pools, Collection profiles, Map capacityMap)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='ISO-8859-1' standalone='no'?>\n");
		sb.append("<poolsetup version=\"1\">\n");

		Iterator it = pools.iterator();
		while (it.hasNext()) {
			PoolInformation pool = (PoolInformation) it.next();
			sb.append(pool.toXMLString());
		}

		Iterator it1 = profiles.iterator();
		while (it1.hasNext()) {
			ProfileInformation profile = (ProfileInformation) it1.next();
			sb.append(profile.toXMLString());
		}

		// the capacity report may be unavailable
		if (capacityMap != null) {
			// Capacity entries follow the key set's iteration order, which depends on the map
			// implementation returned by the reply.
			Set vPoolCapacitySet = capacityMap.keySet();
			Iterator it2 = vPoolCapacitySet.iterator();
			while (it2.hasNext()) {
				String vPoolID = (String)it2.next();
				GetPoolCapacityCommandReply.CapacityInfo vCapacityInfo = (GetPoolCapacityCommandReply.CapacityInfo) capacityMap.get(vPoolID);
				sb.append(vCapacityInfo.toXMLString(vPoolID));
			}
		}

		sb.append("</poolsetup>\n");

		return sb.toString();
	}
}
