/*
 * Saves one named profile to an XML file as a single profile element holding its name, permission
 * string, home pool, Base64-encoded secret and enable flag. ExecuteSpecific runs HandleSaveCommand
 * when a profile name argument is present and otherwise defers to the parent class.
 * HandleSaveCommand refuses the special profiles, fetches the profile and its decrypted secret,
 * and derives permissions and home pool through helpers that fall back with a warning. It then
 * asks for the file and an overwrite confirmation before writing.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlWriter;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIClusterModifyingFunction;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIProfileNameToken;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This type implements the export profile CLI function
 * 
 */
public class CLIExportProfileFunction
		extends CLIClusterModifyingFunction
		implements Authorization {

	public CLIExportProfileFunction(
			CLIFunction pParent, CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage("EXPORTPROFILEFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage("EXPORTPROFILEFUNCTION_DESCRIPTION"),
				PackageVersion.PACKAGE_VERSION);

		// Registers the profile name token that supplies the argument read in ExecuteSpecific.
		AddChildToken(new CLIProfileNameToken(this));
	}

	// API Authorization interface
	public MAPIDefinition[] getMAPIList() {
		// Unlike the pool and profile setup export, no capacity report operation is listed,
		// because this command never reads capacity.
		return (new MAPIDefinition[]{
					new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
					new MAPIDefinition("ApplicationProfileManager", "getprofilesecret"),
					new MAPIDefinition("PoolManager", "listHomePools"),
					new MAPIDefinition("PoolManager", "listPools"),
				});
	}

	/**
	 * A non-null expansion means a profile name was given; the first raw user token is then used
	 * as that name.
	 */
	protected boolean ExecuteSpecific(String[] pUserTokens)
			throws
			CLIException,
			ManageabilityClientException,
			OutputSink.NoMoreOutput {
		// check if we have the profile name parameter
		String[] vArguments = Expand(pUserTokens);
		if (vArguments != null) {
			HandleSaveCommand(pUserTokens[0]);
		} else {
			super.ExecuteSpecific(pUserTokens);
		}
		return true;
	}

	/**
	 * method used for handling the save command
	 * which exports profile data to an xml file
	 * @param pProfileName
	 * @throws CLIException
	 * @throws ManageabilityClientException
	 * @throws OutputSink.NoMoreOutput
	 */
	private void HandleSaveCommand(String pProfileName)
			throws
			CLIException,
			ManageabilityClientException,
			OutputSink.NoMoreOutput {

		PrintStream vOutput = getCLIState().getOutput();
		PrintStreamPaginator vPaginator = getCLIState().getPaginator();
		BufferedReader vInBufferedReader = getKeyboardReader();

		// The special profiles are rejected before any server call is made.
		if (pProfileName.equals("anonymous") || pProfileName.equals("root")) {
			vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOSPECIALPROFILE_EXPORT_ERROR"));
			return;
		}

		try {
			ProfileInformation vProfile = ApiProfileUtils.RetrieveProfile(getManageabilityClient(), pProfileName);
			byte[] vSecretDecrypted;
			vSecretDecrypted = ApiProfileUtils.RetrieveProfileSecretDecrypted(getManageabilityClient(), pProfileName, getCLIState().getUsername(), getCLIState().getPassword());
			// Both the profile and its secret are required; a missing secret is reported with the
			// same not-found message as a missing profile.
			if (vProfile == null || vSecretDecrypted == null) {
				vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND"));
				return;
			}

			boolean vEnable = vProfile.isEnabled();
			// Permissions and home pool are resolved before the file prompt, so their warnings
			// print first. Each falls back ("" or "default") instead of failing.
			String vPermissionString = getPermissionString(vProfile);
			String vHomePoolID = getHomePoolID(pProfileName);

			// prompt for output file
			String vFileName = CLIUtils.ObtainMandatoryStringFromUser(
					CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_FILE_PROMPT"),
					"",
					vInBufferedReader,
					vOutput);
			// An answer of "-" (after trimming), or a null answer, aborts the save.
			if (vFileName==null||vFileName.trim().equals("-")){
				PrintAbortedByUserMessage();
				return;
			}

			// vCreate stays true for a new file; for an existing one only a confirmed overwrite
			// writes, and declining returns silently.
			boolean vCreate = true;
			File vFile = new File(vFileName);
			if (vFile.exists()){
				vCreate = CLIUtils.ObtainConfirmationFromUser(
						CLIUtils.getMessageMap().getMessage("FILE_OVERWRITE_PROMPT",new Object[]{vFileName}),
						false,
						vInBufferedReader,
						vOutput);
			}
			if (vCreate){
				try {
					// write the profile to the xml file
					XmlWriter vXML         = new XmlWriter(null, vFileName);
					XmlTag    vProfileTag = XmlTag.New("profile");

					vProfileTag.putString("name", pProfileName);
					vProfileTag.putString("permissions", vPermissionString);
					vProfileTag.putString("homepool", vHomePoolID);

					// The raw secret bytes are Base64-encoded, and the encoded bytes are turned
					// into a string as UTF-8 for the tag.
					String vSecretBase64 = new String(Base64.encode(vSecretDecrypted), "UTF-8");
					vProfileTag.putString("secret", vSecretBase64);

					vProfileTag.putBoolean ("enable", vEnable);

					vXML.WriteStartTag(vProfileTag);
					vXML.WriteEndTags();
					vXML.Close();

					vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_SUCCESS",
										new Object[] {pProfileName, vFileName}));

				} catch (XmlException xmle){
					// An XmlException prints the save error and returns instead of propagating.
					vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_SAVE_ERROR"));
					return;
				}
			}
			return;
		} catch (IOException ioe) {
			// A prompt abort arrives as an IOException with message "abort" and ends quietly;
			// other read failures become a CLIException.
			if ("abort".equals(ioe.getMessage())){
				return;
			}
			throw new CLIException(ioe, "could not read profile information");
		}
	}

	/**
	 * Queries the home pool of this one profile. A null reply, a null ID or a
	 * ManageabilityClientException all lead to a warning and the fallback "default".
	 */
	private String getHomePoolID(String profileName) throws OutputSink.NoMoreOutput {
		try {
			ListHomePoolsCommandReply homePoolList = CLIShowProfileListFunction.getHomePoolList(profileName, getManageabilityClient(), getCLIState().getPaginator());
			if (homePoolList != null) {
				String homePoolID = homePoolList.getHomePoolID(profileName);
				if (homePoolID != null) {
					return homePoolID;
				}
			}
		} catch (ManageabilityClientException e) {
			/* ok ignored */
		}
		getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("EXPORT_PROFILE_COULD_NOT_GET_HOMEPOOL_INFO"));
		return "default";
	}

	/**
	 * Takes the mask of the pool named "default" and appends "m" when the profile has monitor
	 * capability, so a mask "abc" becomes "abcm". Any failure prints a warning and returns "".
	 */
	private String getPermissionString(ProfileInformation profile) throws OutputSink.NoMoreOutput {
		try {
			GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList("default", null, getManageabilityClient(), getCLIState().getPaginator());
			if (poolList != null) {
				PoolInformation pool = poolList.getPoolByName("default");
				if (pool != null) {
					String mask = pool.getMask();
					if (profile.hasMonitorCapability()) {
						mask += "m";
					}
					return mask;
				}
			}
		} catch (ManageabilityClientException e) {
			/* ok, ignored */
		}
		getCLIState().getPaginator().println(CLIUtils.getMessageMap().getMessage("EXPORT_PROFILE_COULD_NOT_GET_PERMISSION_INFO"));
		return "";
	}

}
