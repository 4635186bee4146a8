/*
 * Prints the profile list as a table. The root profile comes first, then the anonymous profile,
 * then every other profile in reply order. Each row holds name, home pool, enabled flag and role
 * list. The table formatter is chosen from the CLI state and the result is printed followed by a
 * blank line. getRoleList is a public static helper that builds the role column from a capability
 * map.
 */
package com.garvonor.remote.cli.v31;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CLIShowProfileListFunction extends com.garvonor.remote.cli.v30.CLIShowProfileListFunction
{
    public CLIShowProfileListFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent, pCLIState);
        setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
    }

    protected void Format(ListProfilesCommandReply pProfileListCommandReply,
			ListHomePoolsCommandReply listHomePoolsCommandReply, GetPoolListCommandReply poolListCommandReply, CLIState cliState)
	throws OutputSink.NoMoreOutput
	{
		TableModel vTable = BasicTableModel.create(CLIUtils.getMessageMap().getMessage("SHOWPROFILELISTFUNCTION31_HEADING"));

		// Starts at -1 and is incremented before each write, so rows are contiguous from 0
		// whichever of root and anonymous exist.
		int vRow = -1;
		ProfileInformation vRootProfile = pProfileListCommandReply.getRootProfile();
		if (vRootProfile != null)
		{
			vRow++;
			vTable.set(vRow, 0, vRootProfile.getName());
			vTable.set(vRow, 1, getHomePoolName(vRootProfile.getName(), listHomePoolsCommandReply, poolListCommandReply));
			vTable.set(vRow, 2, vRootProfile.isEnabled() ? "yes" : "no");
			vTable.set(vRow, 3, getRoleList(vRootProfile.getCapabilities()));
		}

		ProfileInformation vAnonymousProfile = pProfileListCommandReply.getAnonymousProfile();
		if (vAnonymousProfile != null)
		{
			vRow++;
			vTable.set(vRow, 0, vAnonymousProfile.getName());
			vTable.set(vRow, 1, getHomePoolName(vAnonymousProfile.getName(), listHomePoolsCommandReply, poolListCommandReply));
			vTable.set(vRow, 2, vAnonymousProfile.isEnabled() ? "yes" : "no");
			vTable.set(vRow, 3, getRoleList(vAnonymousProfile.getCapabilities()));
		}

		for (int j = 0; j < pProfileListCommandReply.getNumberOfProfiles(); j++)
		{
			ProfileInformation vProfileInformation = pProfileListCommandReply.getProfileInformation(j);

			// Root and anonymous profiles already have their own rows, so they are never repeated
			// here.
			if (!vProfileInformation.isRoot() && !vProfileInformation.isAnonymous())
			{
				vRow++;
				vTable.set(vRow, 0, vProfileInformation.getName());
				vTable.set(vRow, 1, getHomePoolName(vProfileInformation.getName(), listHomePoolsCommandReply, poolListCommandReply));
				vTable.set(vRow, 2, vProfileInformation.isEnabled() ? "yes" : "no");
				vTable.set(vRow, 3, getRoleList(vProfileInformation.getCapabilities()));
			}
		}

		// The formatter kind comes from the instance's own CLI state, while the output goes to the
		// paginator of the cliState argument.
		TableFormatter vFormatter = TableFormatterFactory.createFormatter(getCLIState().getTableFormatter(), false, "");
		String vTableString = vFormatter.format(vTable);
		cliState.getPaginator().println(vTableString);
		cliState.getPaginator().println();

	}

	/**
	 * Joins, in key-set order, the capitalized keys whose value is "true" or "on" in any case,
	 * separated by ", ". An empty map or one with no enabled keys yields an empty string. Two
	 * enabled keys build "A, B, " before the final two characters are removed.
	 */
	public static String getRoleList(Map pCapabilities)
	{
		StringBuffer vResult = new StringBuffer();

		Set vKeys = pCapabilities.keySet();
		for (Iterator vIter = vKeys.iterator(); vIter.hasNext();)
		{
			String vKey = (String) vIter.next();
			String vValue = (String) pCapabilities.get(vKey);
			if(vValue.equalsIgnoreCase("true") || vValue.equalsIgnoreCase("on")){
				vResult.append(FormatUtils.Capitalize(vKey, false)).append(", ");
			}
		}

		// Without this guard an empty buffer would get a negative length.
		if (vResult.length() > 0)
		{
			vResult.setLength(vResult.length() - 2); // chop off trailing ", "
		}

		return vResult.toString();
	}
}
