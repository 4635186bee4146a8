/*
 * Prints a detail report for one named pool. HandleShowDetailCommand gathers the pool, cluster
 * mask, profiles, home pools, capacities and capacity tasks through static helpers of sibling show
 * commands, handing each the paginator. If the pool, mask, profile or home pool reply is null, or
 * the pool list is empty, it stops with true and prints no report. A null capacity or task reply
 * only drops that section. format then prints identity and mask lines, capacity figures, task
 * ETAs, a granted-profile table and the pool mappings, and finally calls two overridable hooks.
 */
package com.garvonor.remote.cli.v30;

import com.emc.centera.util.FormatUtils;
import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.ApiProfileUtils;
import com.garvonor.remote.api.GetCapacityTasksCommandReply;
import com.garvonor.remote.api.GetClusterMaskCommandReply;
import com.garvonor.remote.api.GetPoolCapacityCommandReply;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ListHomePoolsCommandReply;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.api.ProfileNameComparator;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;
import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatter;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CLIShowPoolDetailFunction extends CLIFunction implements
		Authorization {

	/**
	 * Uses a full-style date with a long-style time and serves only the generated-on line; being
	 * static, one formatter is shared by every instance.
	 */
	private static final DateFormat longDateFormat = DateFormat
			.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);

	public CLIShowPoolDetailFunction(CLIFunction pParent,
			CLIState pCLIState) {
		super(pParent,
				pCLIState,
				CLIUtils.getMessageMap().getMessage(
						"SHOWPOOLDETAILFUNCTION_RELATIVENAME"),
				CLIUtils.getMessageMap().getMessage(
						"SHOWPOOLDETAILFUNCTION_DESCRIPTION"),
				PackageVersion.PACKAGE_VERSION);

		// The pool name token is the only child token added here, and HandleShowDetailCommand
		// later reads the first user token as the pool name.
		AddChildToken(new com.garvonor.remote.cli.v30.CLIPoolNameToken(this));
	}

	/**
	 * These methods cover what the report reaches through its helpers: pool listing, home pools,
	 * mappings, scratch pad mappings, cluster mask, profiles, the capacity report and the recount
	 * list.
	 */
	public MAPIDefinition[] getMAPIList() {
		return new MAPIDefinition[] {
				new MAPIDefinition("PoolManager", "listPools"),
				new MAPIDefinition("PoolManager", "listHomePools"),
				new MAPIDefinition("PoolManager", "listMappings"),
				new MAPIDefinition("PoolManager", "listScratchPadMappings"),
				new MAPIDefinition("ApplicationProfileManager", "listclustermask"),
				new MAPIDefinition("ApplicationProfileManager", "listprofiles"),
				new MAPIDefinition("CapacityReportingManager", "getReport"),
				new MAPIDefinition("CapacityReportingManager", "listRecounts") };
	}

	public boolean ExecuteSpecific(String[] pUserTokens)
			throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
		// When Expand returns non-null, the raw first user token, not an expanded one, is the pool
		// name. Otherwise the base class handles the tokens and this method still returns true.
		String[] vArguments = Expand(pUserTokens);
		if (vArguments != null) {
			return HandleShowDetailCommand(pUserTokens[0]);
		}
		super.ExecuteSpecific(pUserTokens);
		return true;
	}

	protected boolean HandleShowDetailCommand(String poolName)
			throws ManageabilityClientException, OutputSink.NoMoreOutput {

		PrintStreamPaginator paginator = getCLIState().getPaginator();
		GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(
				poolName, null, getManageabilityClient(), paginator);
		if (poolList == null) {
			return true;
		}

		// An empty list prints the not-found message; otherwise only the first pool in the list is
		// reported, and any further entries are ignored.
		if (poolList.getPools().isEmpty()) {
			paginator.println(CLIUtils.getMessageMap()
					.getMessage("POOL_NOT_FOUND"));
			return true;
		}
		PoolInformation pool = (PoolInformation) poolList.getPools().get(0);

		if (pool == null) {
			paginator.println(CLIUtils.getMessageMap()
					.getMessage("POOL_NOT_FOUND"));
			return true;
		}

		// The cluster mask is needed twice later: for the cluster mask line and for each profile's
		// effective capability string.
		GetClusterMaskCommandReply clusterMaskCommandReply = CLIShowConfigClusterFunction
				.getClusterMask(getManageabilityClient(), paginator);
		if (clusterMaskCommandReply == null) {
			return true;
		}

		ListProfilesCommandReply listProfilesCommandReply = CLIShowProfileListFunction
				.getProfileList(getManageabilityClient(), getCLIState()
						.getPaginator());
		if (listProfilesCommandReply == null) {
			return true;
		}

		ListHomePoolsCommandReply listHomePoolsCommandReply = CLIShowProfileListFunction
				.getHomePoolList(null, getManageabilityClient(),
						getCLIState().getPaginator());
		if (listHomePoolsCommandReply == null) {
			return true;
		}

		// The capacity and task replies get no null check here because format tests each one and
		// omits its section.
		GetPoolCapacityCommandReply poolCapacityCommandReply = CLIShowPoolCapacityFunction
				.getPoolCapacityList(getManageabilityClient(), getCLIState()
						.getPaginator());

		GetCapacityTasksCommandReply poolCapacityTasksReply = CLIShowPoolCapacityTasksFunction
				.getPoolCapacityTaskList(getManageabilityClient(),
						getCLIState().getPaginator());

		format(getCLIState(), pool, clusterMaskCommandReply,
				listProfilesCommandReply, listHomePoolsCommandReply,
				poolCapacityCommandReply, poolCapacityTasksReply);

		return true;
	}

	private void format(CLIState cliState, PoolInformation pool,
			GetClusterMaskCommandReply clusterMaskCommandReply,
			ListProfilesCommandReply listProfilesCommandReply,
			ListHomePoolsCommandReply listHomePoolsCommandReply,
			GetPoolCapacityCommandReply poolCapacityCommandReply,
			GetCapacityTasksCommandReply poolCapacityTasksReply)
			throws OutputSink.NoMoreOutput, ManageabilityClientException {
		PrintStreamPaginator vPaginator = cliState.getPaginator();

		vPaginator.println(CLIUtils.getMessageMap().getMessage(
				"SHOWPOOLDETAILFUNCTION_HEADING"));
		vPaginator.println(CLIUtils.getMessageMap().getMessage(
				"SHOWPOOLDETAILFUNCTION_UNDERLINE"));

		// The timestamp is taken when the report is printed, after all replies have been fetched.
		Date vCurrentDateTime = new Date();
		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLDETAILFUNCTION_GENERATED_ON_PREFIX"))
				.append(longDateFormat.format(vCurrentDateTime)).toString());

		vPaginator.println();
		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLDETAILFUNCTION_POOL_DISPLAY_NAME"))
				.append(pool.getName()).toString());

		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLDETAILFUNCTION_POOL_ID")).append(
				pool.getID()).toString());

		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap()
				.getMessage("SHOWPOOLDETAILFUNCTION_POOL_MASK")).append(
				pool.getMask()).toString());

		// The cluster mask line comes right after the pool mask line.
		printClusterMask(clusterMaskCommandReply);

		vPaginator.println();

		// Capacities are looked up by pool ID. A pool with no entry gets "--" for quota and "0"
		// for the other four lines.
		if (poolCapacityCommandReply != null) {
			Map vCapacityMap = poolCapacityCommandReply.getPoolCapacities();
			GetPoolCapacityCommandReply.CapacityInfo vCapacityInfo = (GetPoolCapacityCommandReply.CapacityInfo) vCapacityMap
					.get(pool.getID());
			if (vCapacityInfo != null) {

				vPaginator.println(new StringBuffer().append(
						CLIUtils.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_POOL_QUOTA"))
						.append(formatCapacity(vCapacityInfo.getQuota()))
						.toString());
				vPaginator
						.println(new StringBuffer()
								.append(
										CLIUtils
												.getMessageMap()
												.getMessage(
														"SHOWPOOLDETAILFUNCTION_USED_POOL"))
								.append(
										formatCapacity(vCapacityInfo.getSize()))
								.toString());
				// Free space is quota minus size: a quota of 100 with size 30 prints 70. If the
				// difference is negative, formatCapacity prints "--".
				vPaginator
						.println(new StringBuffer()
								.append(
										CLIUtils
												.getMessageMap()
												.getMessage(
														"SHOWPOOLDETAILFUNCTION_FREE_POOL"))
								.append(
										formatCapacity(vCapacityInfo.getQuota()
												- vCapacityInfo.getSize()))
								.toString());
				// A clip or blob count of zero or less prints "--": 0 clips shows "--", 12 shows
				// "12".
				vPaginator
						.println(new StringBuffer()
								.append(
										CLIUtils
												.getMessageMap()
												.getMessage(
														"SHOWPOOLDETAILFUNCTION_NUMBER_CCLIPS"))
								.append(
										(vCapacityInfo.getNumberClips() > 0) ? ""
												+ vCapacityInfo
														.getNumberClips() : "--")
								.toString());
				vPaginator
						.println(new StringBuffer()
								.append(
										CLIUtils
												.getMessageMap()
												.getMessage(
														"SHOWPOOLDETAILFUNCTION_NUMBER_BLOBS"))
								.append(
										(vCapacityInfo.getNumberBlobs() > 0) ? ""
												+ vCapacityInfo.getNumberBlobs()
												: "--").toString());
			} else {
				vPaginator.println(new StringBuffer().append(CLIUtils
						.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_POOL_QUOTA")).append(
						"--").toString());
				vPaginator.println(new StringBuffer().append(CLIUtils
						.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_USED_POOL")).append(
						"0").toString());
				vPaginator.println(new StringBuffer().append(CLIUtils
						.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_FREE_POOL")).append(
						"0").toString());
				vPaginator.println(new StringBuffer().append(CLIUtils
						.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_NUMBER_CCLIPS"))
						.append("0").toString());
				vPaginator.println(new StringBuffer().append(CLIUtils
						.getMessageMap().getMessage(
								"SHOWPOOLDETAILFUNCTION_NUMBER_BLOBS")).append(
						"0").toString());
			}
		}

		// Each task in the reply is examined. A non-zero ETA prints its own date line, and a zero
		// ETA only counts toward the final number. For ETAs 0, 0 and one date, this prints one ETA
		// line and then the count 2.
		if (poolCapacityTasksReply != null) {
			Set vCapacityTasks = poolCapacityTasksReply.getPoolTasks();

			int vScheduled = 0;

			for (Iterator vIter = vCapacityTasks.iterator(); vIter.hasNext();) {
				GetCapacityTasksCommandReply.TaskInfo vInfo = (GetCapacityTasksCommandReply.TaskInfo) vIter
						.next();

				if (vInfo.getETA() != 0L) {
					vPaginator
							.println(new StringBuffer()
									.append(
											CLIUtils
													.getMessageMap()
													.getMessage(
															"SHOWPOOLDETAILFUNCTION_TASK_ETA"))
									.append(
											DateFormat.getDateInstance()
													.format(
															new Date(vInfo
																	.getETA())))
									.toString());
				} else {
					vScheduled++;
				}
			}

			vPaginator
					.println(new StringBuffer()
							.append(
									CLIUtils
											.getMessageMap()
											.getMessage(
													"SHOWPOOLDETAILFUNCTION_NUMBER_TASKS"))
							.append(vScheduled).toString());
		}

		// Do OA profiles
		vPaginator.println();
		// Granted names missing from the profile list are dropped silently, so the table can have
		// fewer rows than there are grants.
		Collection grantedProfileNames = pool.getGrantedProfileNames();
		Collection grantedProfiles = new TreeSet();
		for (Iterator it = grantedProfileNames.iterator(); it.hasNext();) {
			String profileName = (String) it.next();
			ProfileInformation profile = listProfilesCommandReply
					.getProfile(profileName);
			if (profile != null) {
				grantedProfiles.add(profile);
			}
		}
		// The collected profiles are sorted by ProfileNameComparator and then wrapped as a list,
		// so table rows follow that comparator's order.
		ProfileInformation[] profilesArray = (ProfileInformation[]) grantedProfiles
				.toArray(new ProfileInformation[0]);
		Arrays.sort(profilesArray, new ProfileNameComparator());

		grantedProfiles = Arrays.asList(profilesArray);

		// "none" is appended only when no granted profile remains; otherwise the heading line ends
		// with nothing appended.
		String sizeString = "";
		if (grantedProfiles.size() == 0)
			sizeString = "none";

		// A pool named exactly "cluster" uses a different heading key here and a different
		// capability format string below.
		if (pool.getName().equals("cluster")) {
			vPaginator.println(new StringBuffer().append(CLIUtils
					.getMessageMap().getMessage(
							"SHOWPOOLDETAILFUNCTION_PROFILES_CLUSTER")).append(
					sizeString).toString());
		} else {
			vPaginator.println(new StringBuffer().append(CLIUtils
					.getMessageMap().getMessage(
							"SHOWPOOLDETAILFUNCTION_PROFILES_ACCESS")).append(
					sizeString).toString());
		}

		if (!grantedProfiles.isEmpty()) {
			vPaginator.println();
			TableModel vTable = BasicTableModel.create(CLIUtils
					.getMessageMap().getMessage(
							"SHOWPOOLDETAILFUNCTION_PROFILES_HEADING"));

			// The format string goes to ApiProfileUtils.getEffectiveCapabilityString together with
			// the cluster mask map, the pool's grants for the profile, the pool mask map and the
			// profile's capabilities.
			String effectiveFormat = "rdqeDcwhm";
			if (pool.getName().equals("cluster")) {
				effectiveFormat = "rdqeDcphm";
			}

			int vRow = 0;
			for (Iterator it = grantedProfiles.iterator(); it.hasNext(); vRow++) {
				ProfileInformation profile = (ProfileInformation) it.next();

				String effective = ApiProfileUtils.getEffectiveCapabilityString(
						effectiveFormat, clusterMaskCommandReply
								.getMaskMap(), pool.getGrantsMap(profile
								.getName()), pool.getMaskMap(), profile
								.getCapabilities());

				String monitorCap = "no";
				if (profile.hasMonitorCapability()) {
					monitorCap = "yes";
				}
				String enabled = "no";
				if (profile.isEnabled()) {
					enabled = "yes";
				}
				// The pool ID must equal the profile's home pool ID from the home pool reply; if
				// they differ, the column stays "no".
				String homePool = "no";
				if (pool.getID().equals(
						listHomePoolsCommandReply.getHomePoolID(profile
								.getName()))) {
					homePool = "yes";
				}

				// The columns are name, pool grants, effective capabilities, monitor capability,
				// enabled and home pool, in the order the heading message defines.
				vTable.set(vRow, 0, profile.getName());
				vTable.set(vRow, 1, pool.getGrants(profile.getName()));
				vTable.set(vRow, 2, effective);
				vTable.set(vRow, 3, monitorCap);
				vTable.set(vRow, 4, enabled);
				vTable.set(vRow, 5, homePool);
			}

			TableFormatter vFormatter = TableFormatterFactory
					.createFormatter(
							TableFormatterFactory.WRAP_FORMATTER, false,
							"");
			String vTableString = vFormatter.format(vTable);
			vPaginator.println();
			vPaginator.println(vTableString);
		}

		// Do pool mappings
		vPaginator.println();
		String mappingTable = CLIShowPoolMappingFunction
				.getMappingTable(cliState.getManageabilityClient(), pool
						.getID(), cliState);
		// A null mapping table ends format at once, which also skips the replication and retention
		// hooks.
		if (mappingTable == null) {
			return;
		}
		// A result of "none" is shown as a single line; any other string is printed below the
		// mappings heading as returned.
		if ("none".equals(mappingTable)) {
			vPaginator
					.println(new StringBuffer()
							.append(
									CLIUtils
											.getMessageMap()
											.getMessage(
													"SHOWPOOLDETAILFUNCTION_POOL_MAPPINGS"))
							.append("none").toString());
		} else {
			vPaginator.println(CLIUtils.getMessageMap().getMessage(
					"SHOWPOOLDETAILFUNCTION_POOL_MAPPINGS"));
			vPaginator.println(mappingTable);
		}

		// Replication
		printPoolReplication(pool);

		// Retention
		printPoolRetentionMngt(pool);

	}

	/**
	 * Negative capacities, which include a negative free value, print "--"; every other value,
	 * including zero, goes to FormatUtils with the hexadecimal capacity format constant.
	 */
	private static String formatCapacity(long pValue) {
		if (pValue < 0L) {
			return "--";
		}

		return FormatUtils.FormatCapacity(pValue,
				FormatUtils.sCAPACITY_FORMAT_HEXADECIMAL);
	}

	/**
	 * Prints nothing here; subclasses can override this hook to add replication lines at the end
	 * of the report.
	 */
	protected void printPoolReplication(PoolInformation pPoolInfo)
			throws OutputSink.NoMoreOutput {
		// Nothing to display
		return;
	}

	/**
	 * Prints nothing here; subclasses can override this hook to add retention lines after the
	 * replication hook.
	 */
	protected void printPoolRetentionMngt(PoolInformation pPoolInfo)
			throws OutputSink.NoMoreOutput {
		// Nothing to display
		return;
	}

	protected void printClusterMask(GetClusterMaskCommandReply clusterMaskCommandReply)
			throws OutputSink.NoMoreOutput {

		PrintStreamPaginator vPaginator = getCLIState()
				.getPaginator();

		// The cluster mask is rendered with a fixed format string that differs from the profile
		// table's format strings.
		vPaginator
				.println(new StringBuffer()
						.append(
								CLIUtils.getMessageMap().getMessage(
										"SHOWPOOLDETAILFUNCTION_CLUSTER_MASK"))
						.append(clusterMaskCommandReply.getMask("rdqeDcwpmP"))
						.toString());
	}
}
