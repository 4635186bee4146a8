/*
 * Supplies the command-line shell's user-visible text as key/text pairs that the inherited
 * BasicMessageMap machinery looks up by key. The texts cover command names, help descriptions,
 * prompts, warnings, table headings and underlines, and value prefixes. Keys are plain strings, so
 * the compiler does not check them; a key renamed here must also change wherever it is looked up.
 * Two descriptions embed token names taken from CLIConstraintNameToken and
 * CLITableDisplayNameToken, so the help text follows those classes' values.
 */
package com.garvonor.remote.cli;

import com.emc.centera.logging.BasicMessageMap;
import com.garvonor.remote.cli.v30.CLIConstraintNameToken;
import com.garvonor.remote.cli.v30.CLITableDisplayNameToken;

/**
 * The message map of the CLI
 */

public class CLIMessageMap extends BasicMessageMap
{
   /**
   * Returns two dimensional array with messages to be used by this class
   * @return        a two dimensional array containing type/message string pairs
   * @see com.emc.centera.logging.BasicMessageMap#getMessages()
   */

   public String[][] getMessages()
   {
      // Builds and returns a fresh outer array on each call, one row per entry, with the key at
      // index 0 and the text at index 1. Texts with numbered placeholders such as {0}, {1} and {2}
      // expect that many arguments from the caller, as in the node and port text of
      // CONNECTED_MESSAGE. Prefix and heading strings carry trailing spaces so that printed values
      // line up in a column. For example, 'Total Raw Capacity:' and 'Used Raw Capacity:' are both
      // padded to the same width, so changing a label's length means re-padding the other labels
      // in its group.
      return new String[][] {
          // string constants used throughout the CLI
         {"CLI_DESCRIPTION",          "Centera interactive shell (Implementation CLI {0})"},
	 {"TRUE_VALUE",               "true"},
	 {"FALSE_VALUE",              "false"},
	 {"YES_VALUE",                "yes"},
	 {"NO_VALUE",                 "no"},
	 {"ENABLED_VALUE",            "enabled"},
	 {"DISABLED_VALUE",           "disabled"},
	 {"UTP_VALUE",                "UTP"},
	 {"FIBER_VALUE",              "fiber"},
	 {"FIXED_VALUE",              "fixed"},
	 {"EXPAND_VALUE",             "expand"},
	 {"WRAP_VALUE",               "wrap"},
	 {"ABORT_VALUE",              "abort"},
	 {"NOT_CONFIGURED_VALUE",     "not configured"},
	 {"ON_MESSAGE",               "on"},
	 {"OFF_MESSAGE",              "off"},

	 {"NORMAL_PROMPT",            "Tsunami> "},
	 {"CONFIG_PROMPT",            "Config# "},
	 {"MORE_PROMPT",              "More?"},

	 {"LOGENTRY_PREFIX",	      "CLI:: "},

         // Compliance
	 {"NO_VALID_PASSWORD_RETRIEVER", "No valid password retriever found!"},

         // logging messages
	 {"CONNECTED_MESSAGE",        "Connected to RemoteManager at {0}:{1} using FRMP version {2}"},
	 {"ABORTED_BY_USER_MESSAGE",  "Command aborted by user."},
	 {"HELPCOMMAND_HINT",         "Type \"help\" for available commands."},

         {"UNKNOWNCOMMAND_MESSAGE",   "Unknown or ambiguous command ''{0}''"},
	 {"NAMEDINCORRECTCOMMAND_MESSAGE","Incorrect or ambiguous ''{0}'' command"},
	 {"UNNAMEDINCORRECTCOMMAND_MESSAGE","Incorrect or ambiguous command"},
	 {"UNEXPECTEDARGUMENT_MESSAGE","Unexpected argument to the ''{0}'' command"},
	 {"COMMANDFAILED_MESSAGE",    "Command failed: "},
	 {"COMMAND_NO_RECIPIENTS_MESSAGE","Warning : Did not receive a reply from node {0} : {1}. One or more fields may be incorrectly filled out, empty or not displayed. Verify your input and try again."},
	 {"NOTIFY_COMMAND_NO_RECIPIENTS_MESSAGE","Unable to send notification.\nPlease verify that the cluster is correctly configured to send health report\nand that all necessary information has been correctly entered."},
	 {"NODE_UNKNOWN_MESSAGE",     "Command failed: Node {0} is not known"},
	 {"NODE_OFFLINE_MESSAGE",     "Command failed: Node {0} is offline"},
	 {"NODE_UNREACHABLE_MESSAGE", "Command failed: Node {0} is unreachable"},
	 {"CURRENTSETTINGSREADFAILED_MESSAGE", "Failed to read current settings: "},

         // help messages
	 {"BASICHELP",		      "The {0} command {1}."},
	 {"NAMEDARGUMENTLIST_PREFIX", "{0} arguments are:"},
	 {"UNNAMEDARGUMENTLIST_PREFIX", "Arguments are:"},
	 {"NAMEDSUBCOMMANDLIST_PREFIX", "{0} sub-commands are:"},
	 {"UNNAMEDSUBCOMMANDLIST_PREFIX", "Commands are:"},

	 //misc error messages
	 {"INCOMPLETECOMMAND_MESSAGE", "The command ''{0}'' is incomplete"},
	 {"NOHELPAVAILABLE_ERROR",    "No help available for that command"},
	 {"NOTCONFIGMODE_ERROR",      "Commands that modify the cluster are only permitted after the enable command\nhas succeeded"},


         //ENABLE function verbs
	 {"ENABLEFUNCTION_RELATIVENAME",      "enable"},
	 {"ENABLEFUNCTION_DESCRIPTION",       "enables the use of configuration commands"},

         //CREATE function verbs
	 {"CREATEFUNCTION_RELATIVENAME",      "create"},
	 {"CREATEFUNCTION_DESCRIPTION",       "enables to create settings in the cluster"},

         //UPDATE function verbs
	 {"UPDATEFUNCTION_RELATIVENAME",      "update"},
	 {"UPDATEFUNCTION_DESCRIPTION",       "enables to update settings in the cluster"},

         // UPDATE RETENTION messages
	 {"UPDATERETENTIONFUNCTION_RELATIVENAME",   "retention"},
	 {"UPDATERETENTIONFUNCTION_DESCRIPTION",    "updates an existing retention period class"},
	 {"UPDATERETENTIONNOTEXISTSERROR_MESSAGE",  "Error: The specified retention class does not exist.\nThe ''create retention'' command may be used to create a new retention period class."},
	 {"UPDATERETENTIONFORMATERROR_MESSAGE",     "Incorrect ''update retention'' command : {0}"},
	 {"UPDATERETENTIONSMALLERPERIODWARNING_MESSAGE", "Warning: This retention period is shorter than the previous value of \n{0}, are you sure you want to update this retention period?\n"},

         // CREATE RETENTION strings
	 {"CREATERETENTIONFUNCTION_RELATIVENAME",   "retention"},
	 {"CREATERETENTIONFUNCTION_DESCRIPTION",    "creates a new retention period class"},
	 {"CREATEANDUPDATERETENTIONFUNCION_FULLDESCRIPTION",    "<name> <period>      <name> the class name for the retention period\n                            A maximum of 255 characters not containing\n                            ' \" / & < > <tab> <newline> or <space>\n                   <period> represents the actual numeric retention period.\n                            The unit is by default seconds, but the \n                            following units can be used as well: years, \n                            months, days, hours, min and sec.\n                            Example : 2 months 15 days\n                            The value 'infinite' is also allowed."},

         {"CREATEANDUPDATERETENTIONFORMATERROR_MESSAGE",   "Incorrect ''{0}'' command : {1}"},
	 {"CREATERETENTIONEXISTSERROR_MESSAGE",  "Error: The specified retention class already exists.  \nThe 'update retention' command may be used to change the retention period class."},
	 {"PERIODTOKEN_RELATIVENAME",               "period"},

	 //SHOW RETENTION strings
	 {"SHOWRETENTIONFUNCTION_RELATIVENAME",     "retention"},
	 {"SHOWRETENTIONFUNCTION_DESCRIPTION",             "shows the retention period settings"},
	 {"SHOWRETENTIONALLTOKEN_RELATIVENAME",            "all"},
	 {"SHOWRETENTIONALLTOKEN_DESCRIPTION",             "all                  shows all retention period class settings"},
	 {"SHOWRETENTIONNAMETOKEN_RELATIVENAME",           "name"},
	 {"SHOWRETENTIONNAMETOKEN_DESCRIPTION",            "name                 shows only the retention period setting for \n                     the given class name.\n                     A maximum of 255 characters not containing\n                     ' \" / & < > <tab> <newline> or <space>"},
	 {"SHOWRETENTIONFUNCTION_HEADING",                 "Retention_class_name          Period               "},
	 {"SHOWRETENTIONFUNCTION_UNDERLINE",               "---------------------------------------------------"},
	 {"RETENTIONNAMENOTFOUND_MESSAGE",       	   "Error: The specified retention class name does not exist"},
	 {"NORETENTIONSETTINGS_MESSAGE",                   "No retention settings found"},

         //EXIT function verbs
	 {"EXITFUNCTION_RELATIVENAME",                     "exit"},
	 {"EXITFUNCTION_DESCRIPTION",                      "ends the current CLI mode"},

	 //HELP function verbs
	 {"HELPFUNCTION_RELATIVENAME",                     "help"},
	 {"HELPFUNCTION_DESCRIPTION",                      "provides help with using the CLI"},

	 //INSTALL function verbs
	 {"INSTALLFUNCTION_RELATIVENAME",                  "install"},
	 {"INSTALLFUNCTION_DESCRIPTION",                   "installs a version of the software without activating it"},

	 //QUIT function verbs
	 {"QUITFUNCTION_RELATIVENAME",                     "quit"},
	 {"QUITFUNCTION_DESCRIPTION",                      "ends the CLI program"},

	 //NOTIFY function verbs
	 {"NOTIFYFUNCTION_RELATIVENAME",            	   "notify"},
	 {"NOTIFYFUNCTION_DESCRIPTION",            	   "sends a notification to Customer Services"},

	 //Capacity token strings
	 {"CAPACITYTOKEN_RELATIVENAME",                    "capacity"},
	 {"CAPACITYTOKEN_DESCRIPTION",                     "a capacity in GB"},

	 //SET CAPACITY strings
	 {"SETCAPACITYFUNCTION_RELATIVENAME",       "capacity"},
	 {"SETCAPACITYFUNCTION_DESCRIPTION",        "changes capacity management settings"},
	 {"SETCAPACITYREGENBUFFERFUNCTION_RELATIVENAME","regenerationbuffer"},
	 {"SETCAPACITYREGENBUFFERFUNCTION_DESCRIPTION", "changes the capacity regenerationbuffer"},
	 {"SETCAPACITYREGENBUFFERALERTTOKEN_RELATIVENAME", "alert"},
	 {"SETCAPACITYREGENBUFFERALERTTOKEN_DESCRIPTION",  "alert <value>        sets the regenerationbuffer in alerting mode\n                     <value> being in GB per Cabinet"},
	 {"SETCAPACITYREGENBUFFERSTOPTOKEN_RELATIVENAME",  "stop"},
	 {"SETCAPACITYREGENBUFFERSTOPTOKEN_DESCRIPTION",   "stop <value>         sets the regenerationbuffer in hard stop mode\n                     <value> being in GB per Cabinet"},
	 {"SETCAPACITYREGENBUFFERVALUETOKEN_RELATIVENAME", "value"},
	 {"SETCAPACITYREGENBUFFERVALUETOKEN_DESCRIPTION",  "the capacity regenerationbuffer value in GB per Cabinet"},
	 {"SETCAPACITYREGENBUFFEREXCEEDSSFC_WARNING",      "Warning: The given value exceeds the Safe Free Capacity of Cabinet {0}.\nContinue?"},
	 {"SETCAPACITYREGENBUFFERFUNCTION_WRONGCAP",       "The regeneration buffer limit must be in the format 'number [|GB|disks]'"},


	 //SHOW CAPACITY strings
	 {"SHOWCAPACITYREGENBUFFERFUNCTION_RELATIVENAME",    "regenerationbuffer"},
	 {"SHOWCAPACITYREGENBUFFERFUNCTION_DESCRIPTION",     "returns the current capacity regenerationbuffer settings"},
	 {"SHOWCAPACITYREGENBUFFERFUNCTION_MODE_PREFIX",     "Capacity Regeneration Buffer Mode:  "},
	 {"SHOWCAPACITYREGENBUFFERFUNCTION_LIMIT_PREFIX",    "Capacity Regeneration Buffer Limit: "},



         // CLI config strings
         {"SETCLIFUNCTION_RELATIVENAME",      "cli"},
         {"SETCLIFUNCTION_DESCRIPTION",       "changes the properties of the CLI"},

         // SetCluster strings
	 {"SETCLUSTERFUNCTION_RELATIVENAME",  "cluster"},
	 {"SETCLUSTERFUNCTION_DESCRIPTION", "changes cluster specific parameters"},

         // SetClusterConfig strings
	 {"SETCLUSTERCONFIGFUNCTION_RELATIVENAME",  "config"},
	 {"SETCLUSTERCONFIGFUNCTION_DESCRIPTION", "sets the cluster configuration"},

	 {"SETCLUSTERCONFIGFUNCTION_CLUSTERMASK_PROMPT", "Cluster Mask"},
	 {"SETCLUSTERCONFIGFUNCTION_ENABLE_REGENERATION_PROMPT", "Regeneration Enabled"},
	 {"SETCLUSTERCONFIGFUNCTION_REGENERATION_PROMPT", "Node Regeneration Timeout"},
	 {"SETCLUSTERCONFIGFUNCTION_ALERT_PROMPT", "Node Alert Timeout"},
	 {"SETCLUSTERCONFIGFUNCTION_CLUSTERMASK_WARNING_PROMPT", "WARNING: Modifying the Cluster Mask can severely affect the interoperability with external applications.\nAre you sure you want to modify the cluster mask?\n"},

         // SetClusterMask strings
         {"SETCLUSTERMASKFUNCTION_RELATIVENAME", "mask"},
         {"SETCLUSTERMASKFUNCTION_DESCRIPTION",  "sets the cluster mask"},

       //SET function verbs
	 {"SETFUNCTION_RELATIVENAME",      "set"},
	 {"SETFUNCTION_DESCRIPTION",       "configures specific settings"},

       //SET NODE function verbs
	 {"SETNODEFUNCTION_RELATIVENAME",             "node"},
	 {"SETNODEFUNCTION_DESCRIPTION",             "changes node specific parameters"},

         {"SETNODEMODEFUNCTION_RELATIVENAME",       "mode"},
         {"SETNODEMODEFUNCTION_DESCRIPTION",       "changes the mode of nodes"},

         {"SETNODEMODEMAINTENANCEFUNCTION_RELATIVENAME",        "maintenance"},
         {"SETNODEMODEMAINTENANCEFUNCTION_DESCRIPTION",        "sets the node maintenance mode on or off"},


	 {"SETNODEIPFUNCTION_RELATIVENAME",           "ip"},
	 {"SETNODEIPFUNCTION_DESCRIPTION",           "changes the external IP configuration of an access node"},
	 {"SETNODEIPFUNCTION_USE_DHCP_PROMPT",                "Use DHCP"},
	 {"SETNODEIPFUNCTION_IPADDRESS_PROMPT",               "IP address"},
         {"SETNODEIPFUNCTION_SUBNET_MASK_PROMPT",             "Subnet mask"},
         {"SETNODEIPFUNCTION_GATEWAY_IPADDRESS_PROMPT",       "IP address of default gateway"},
         {"SETNODEIPFUNCTION_DNS_IPADDRESS_PROMPT",           "IP address of Domain Name Server"},

         {"SETNODELINKSPEEDFUNCTION_RELATIVENAME",    "linkspeed"},
         {"SETNODELINKSPEEDFUNCTION_DESCRIPTION",    "sets the speed of the external network controller on an access node"},
         {"SETNODELINKSPEEDFUNCTION_PROMPT",          "Link speed"},


         {"SETNODETYPEFUNCTION_RELATIVENAME",         "type"},
         {"SETNODETYPEFUNCTION_DESCRIPTION",         "changes a node into a access node, a storage node or a spare node"},
         {"SETNODETYPEFUNCTION_USE_DHCP_PROMPT",                "Use DHCP"},
	 {"SETNODETYPEFUNCTION_IPADDRESS_PROMPT",               "IP address"},
         {"SETNODETYPEFUNCTION_SUBNET_MASK_PROMPT",             "Subnet mask"},
         {"SETNODETYPEFUNCTION_GATEWAY_IPADDRESS_PROMPT",       "IP address of default gateway"},
	 {"SETNODETYPEFUNCTION_DNS_IPADDRESS_PROMPT",           "IP address of Domain Name Server"},
         {"SETNODETYPEFUNCTION_MEDIA_PROMPT",                   "Eth2 Media"},
         {"SETNODETYPEFUNCTION_SPARE_CONFIRM_PROMPT",           "Warning: This command causes data loss on Storage Nodes and may cause replication progress information loss on Access Nodes.\nContinue?"},

       //SET NOTIFICATION function verbs
	 {"SETNOTIFICATIONFUNCTION_RELATIVENAME",     "notification"},
	 {"SETNOTIFICATIONFUNCTION_DESCRIPTION",     "changes ConnectEMC specific parameters"},

       //SET OWNER function verbs
	 {"SETOWNERFUNCTION_RELATIVENAME",            "owner"},
	 {"SETOWNERFUNCTION_DESCRIPTION",            "changes owner specific parameters"},

      //SET LICENSES verbs
         {"SETLICENSESFUNCTION_RELATIVENAME",            "licenses"},
         {"SETLICENSESFUNCTION_DESCRIPTION",            "changes the licenses"},

       //SET SECURITY verbs
	 {"SETSECURITYFUNCTION_RELATIVENAME",         "security"},
	 {"SETSECURITYFUNCTION_DESCRIPTION",         "changes the security"},

	{"SETSECURITYDEFAULTFUNCTION_RELATIVENAME",         "default"},
	{"SETSECURITYDEFAULTFUNCTION_DESCRIPTION",         "default passwords for all users but admin"},

       //SET SECURITY SEC verb
       {"SETSECURITYSECFUNCTION_RELATIVENAME",   "sec"},
       {"SETSECURITYSECFUNCTION_DESCRIPTION",        "puts this cluster in full compliancy mode"},

       // SET SECURITY LOCK and UNLOCK verbs
       {"SETSECURITYLOCKFUNCTION_RELATIVENAME",         "lock"},
       {"SETSECURITYLOCKFUNCTION_DESCRIPTION",             "locks all the nodes"},
       {"SETSECURITYUNLOCKFUNCTION_RELATIVENAME", "unlock"},
       {"SETSECURITYUNLOCKFUNCTION_DESCRIPTION", "unlocks the specified node"},
       {"SETSECURITYUNLOCKFUNCTION_CONFIRM_PROMPT", "Warning!: Cluster security can be compromised if you unlock one or more nodes\ncontinue?"},

       // SET SECURITY PASSWORD and RESET verbs
       {"SETSECURITYPASSWORDFUNCTION_RELATIVENAME",  "password"},
       {"SETSECURITYPASSWORDFUNCTION_DESCRIPTION",      "changes the password"},
       {"SETSECURITYRESETFUNCTION_RELATIVENAME",     "reset"},
       {"SETSECURITYRESETFUNCTION_DESCRIPTION",      "resets the admin password"},
       {"SETSECURITYRESETFUNCTION_RESETWARNING",     "Warning: You are about to reset the password of user 'admin' on the cluster.\ncontinue?"},

       {"SETSECURITYMANAGEMENTFUNCTION_RELATIVENAME", "management"},
       {"SETSECURITYMANAGEMENTFUNCTION_DESCRIPTION", "sets and clears the management ip address"},

       // SET SECURITY COMPLIANCE commands
       {"SETSECURITYCOMPLIANCECEFUNCTION_RELATIVENAME",  "CE"},
       {"SETSECURITYCOMPLIANCECEFUNCTION_DESCRIPTION", "Set security in CE compliance mode"},
       {"SETSECURITYCOMPLIANCEFULLFUNCTION_RELATIVENAME", "full"},
       {"SETSECURITYCOMPLIANCEFULLFUNCTION_DESCRIPTION", "Set security in full (=CE+) compliance mode"},
       {"SETSECURITYCOMPLIANCECEPLUSFUNCTION_RELATIVENAME", "CE+"},
       {"SETSECURITYCOMPLIANCECEPLUSFUNCTION_DESCRIPTION", "Set security in CE+ compliance mode"},

       {"SETSECURITYCOMPLIANCEFUNCTION_RELATIVENAME", "compliance"},
       {"SETSECURITYCOMPLIANCEFUNCTION_DESCRIPTION", "Set Security compliance mode"},

       // SET SECURITY default retention period command
       {"SETSECURITYSETDEFAULTRETENTIONFUNCTION_RELATIVENAME",  "defaultretention"},
       {"SETSECURITYSETDEFAULTRETENTIONFUNCTION_DESCRIPTION", "Set Security Default Retention Period"},
       {"SETSECURITYSETDEFAULTRETENTIONFUNCTION_ILLEGALVALUE", "An illegal retention period has been entered"},

       //SET CLUSTER SERVICE  function verbs
      {"SETCLUSTERSERVICEFUNCTION_RELATIVENAME", "service"},
      {"SETCLUSTERSERVICEFUNCTION_DESCRIPTION", "updates the service information"},

      //SET NOTIFICATION SNMP  function verbs
      {"SETSNMPFUNCTION_RELATIVENAME", "snmp"},
      {"SETSNMPFUNCTION_DESCRIPTION", "configures SNMP related information"},
      {"SETSNMPFUNCTION_ENABLE_PROMPT", "Enable SNMP"},
      {"SETSNMPFUNCTION_IPADDRESS_PROMPT", "Management station"},
      {"SETSNMPFUNCTION_TRAPPORT_PROMPT", "Trap Port"},
      {"SETSNMPFUNCTION_HEARTBEATINTERVAL_PROMPT", "Heartbeat trap interval"},
      {"SETSNMPFUNCTION_COMMUNITY_PROMPT", "Community name"},
      {"SETSNMPFUNCTION_HEARTBEATINTERVAL_ERROR", "The heartbeat interval has to be between 1 minute and 30 days\n(use a value of 0 to disable the heartbeat)"},
      {"SETSNMPHOSTPORT_ERROR", "The management station address is not valid"},

      //SET NOTIFICATION ICMP  function verbs
      {"SETICMPFUNCTION_RELATIVENAME", "icmp"},
      {"SETICMPFUNCTION_DESCRIPTION", "is used to enable or disable ICMP"},
      {"SETICMPFUNCTION_ENABLE_PROMPT", "Enable ICMP"},

      // SET FEATURES commands
      {"SETFEATUREFUNCTION_RELATIVENAME", "feature"},
      {"SETFEATUREFUNCTION_DESCRIPTION", "sets a specific feature on or off"},

      {"SHOWFEATURESFUNCTION_RELATIVENAME", "features"},
      {"SHOWFEATURESFUNCTION_DESCRIPTION", "show the current states of the features"},

      {"FEATURETOKEN_DESCRIPTION", "<value>        <value> being on or off"},
      {"FEATUREONTOKEN_RELATIVENAME","on"},
      {"FEATUREONTOKEN_DESCRIPTION", "set the feature on"},
      {"FEATUREOFFTOKEN_RELATIVENAME","off"},
      {"FEATUREOFFTOKEN_DESCRIPTION","set the feature off"},

      // set feature confirmation messages
      {"SETDATASHREDDINGFEATURE_WARNING", "Warning: A valid EMC data-shredding license key is required\nfor this feature. Please contact your EMC representative if\nyou do not have the appropriate license key."},
      {"SETADVANCEDRETENTION_BASIC_FEATURE_ERROR", "Error: this feature is not supported in basic mode."},
      {"GARBAGE_COLLECTION_FEATURE_ERROR", "Error: this feature is not supported." },
      {"SETFEATURE_INVALID_SIZE", "The threshold size is not valid."},
      {"SETFEATURE_INVALID_BOUNDS", "The threshold size should not be smaller than 50 K or larger than 100 M." },



      // show protection commands
      {"SHOWPROTECTIONFUNCTION_RELATIVENAME", "protection"},
      {"SHOWPROTECTIONFUNCTION_DESCRIPTION",  "provides information on protection settings"},
      {"SHOWPROTECTIONFUNCTION_OLD_HEADING",  "_                  Write               Transform   "},
      {"SHOWPROTECTIONFUNCTION_OLD_UNDERLINE","---------------------------------------------------"},
      {"SHOWPROTECTIONFUNCTION_HEADING",      "_                  Write"},
      {"SHOWPROTECTIONFUNCTION30_HEADING",    "_                  Write         Fallback"},
      {"SHOWPROTECTIONFUNCTION_UNDERLINE",    "------------------------------------------"},

      // set protection commands
      {"SETPROTECTIONFUNCTION_RELATIVENAME", "protection"},
      {"SETPROTECTIONFUNCTION_DESCRIPTION",  "changes content protection schemes' specific parameters"},
      {"SETPROTECTIONWRITEFUNCTION_RELATIVENAME", "write"},
      {"SETPROTECTIONWRITEFUNCTION_DESCRIPTION",  "changes content protection write scheme parameters"},
      {"SETPROTECTIONWRITEFUNCTION_FALLBACK",  "Fallback protection scheme"},
      {"SETPROTECTIONTRANSFORMFUNCTION_RELATIVENAME", "transform"},
      {"SETPROTECTIONTRANSFORMFUNCTION_DESCRIPTION",  "changes content protection transform scheme parameters"},
      {"SETPROTECTIONDEFAULTFUNCTION_RELATIVENAME", "default"},
      {"SETPROTECTIONDEFAULTFUNCTION_DESCRIPTION", "set protection scheme parameters to factory defaults"},
      {"MIRRORPROTECTIONTOKEN_RELATIVENAME", "m2"},
      {"MIRRORPROTECTIONTOKEN_DESCRIPTION",  " changes mirror scheme specific parameters"},
      {"PARITYPROTECTIONTOKEN_RELATIVENAME", "r61"},
      {"PARITYPROTECTIONTOKEN_DESCRIPTION",  "change parity scheme specific parameters"},
      {"PROTECTIONWRITESPECTOKEN_RELATIVENAME", "write"},
      {"PROTECTIONWRITESPECTOKEN_DESCRIPTION",  "<scheme> < file size>       <scheme> the protection scheme,\n                                    (mirror or parity)\n                           < file size> the minimum size file which will be {written/transformed} using the <scheme>"},
      {"PROTECTIONTRANSFORMSPECTOKEN_RELATIVENAME", "transform"},
      {"PROTECTIONTRANSFORMSPECTOKEN_DESCRIPTION",  "<scheme> < file size>       <scheme> the protection scheme,\n                                    (mirror or parity)\n                           < file size> the minimum size file which will be {written/transformed} using the <scheme>"},
      {"PARITYPROTECTION_RELATIVENAME", "Parity"},
      {"MIRRORPROTECTION_RELATIVENAME", "Mirror"},
      {"FILESIZETOKEN_RELATIVENAME", "file size"},
      {"FILESIZETOKEN_DESCRIPTION", "set minimum file size"},
      {"DISABLE_RELATIVENAME", "disable"},
      {"DISABLE_DESCRIPTION", "disable the protection scheme"},

      // set capability command
	 {"SETCAPABILITYFUNCTION_RELATIVENAME",            "capability"},
	 {"SETCAPABILITYFUNCTION_DESCRIPTION",             "updates the capability information"},
	 {"SETCAPABILITYFUNCTION_ERROR",                   "Wrong number of arguments\nUsage : set capability <capability name> <capability value>"},

      // generic modify functionality message
      {"MODIFYING_CONFIRM_PROMPT", "Issue the command?\n"},

	//GENERIC SHOW FUNCTION
	{"SHOWOBJECTSDETAILFUNCTION_RELATIVENAME", "detail"},
	{"SHOWOBJECTSDETAILFUNCTION_DESCRIPTION",  "returns detailed object count information for a list of nodes"},

	//CAPACITY STRINGS
	{"SHOWCAPACITYDETAILFUNCTION_RELATIVENAME",       "detail"},
	{"SHOWCAPACITYDETAILFUNCTION_DESCRIPTION",        "returns detailed capacity information for a list of nodes"},
	{"SHOWCAPACITYDETAILFUNCTION_HEADING",		  "Node       Roles         Status      Total     Free      Used   Faulted"},
	{"SHOWCAPACITYDETAILFUNCTION_UNDERLINE",          "-----------------------------------------------------------------------"},
	{"SHOWCAPACITYDETAILFUNCTION_TOTAL_MESSAGE",      "Total(online nodes: {0})"},

	//SHOW OBJECTS STRINGS
	{"SHOWOBJECTSFUNCTION_RELATIVENAME",              "objects"},
	{"SHOWOBJECTSFUNCTION_DESCRIPTION",               "provides an overview of used object count for the cluster"},

	//SHOW CAPACITY STRINGS
	{"SHOWCAPACITYFUNCTION_RELATIVENAME",             "capacity"},
	{"SHOWCAPACITYFUNCTION_DESCRIPTION",              "provides an overview of used and free capacity for the cluster"},
	{"SHOWCAPACITYTOTALFUNCTION_RELATIVENAME",        "total"},
	{"SHOWCAPACITYTOTALFUNCTION_DESCRIPTION",         "provides an overview of used and free capacity for the cluster"},
	{"SHOWCAPACITYTOTALFUNCTION_NUMSPARENODES_PREFIX","Number of spare nodes:        "},
	{"SHOWCAPACITYTOTALFUNCTION_NUMSTORAGENODES_PREFIX","Number of storage nodes:      "},
	{"SHOWCAPACITYTOTALFUNCTION_TOTALNUMNODES_PREFIX","Number of nodes:                  "},
	{"SHOWCAPACITYTOTALFUNCTION_NUMSTORAGEROLENODES_PREFIX","Number of nodes with storage role:"},
	{"SHOWCAPACITYTOTALFUNCTION_TOTALRAWCAPACITY_PREFIX","Total Raw Capacity:           "},
	{"SHOWCAPACITYTOTALFUNCTION_USEDRAWCAPACITY_PREFIX","Used Raw Capacity:            "},
	{"SHOWCAPACITYTOTALFUNCTION_FREERAWCAPACITY_PREFIX","Free Raw Capacity:            "},
	{"SHOWCAPACITYTOTALFUNCTION_SYSTEMRESOURCES_PREFIX","  System Resources:           "},
	{"SHOWCAPACITYTOTALFUNCTION_OFFLINECAPACITY_PREFIX","  Offline Capacity:           "},
	{"SHOWCAPACITYTOTALFUNCTION_SPARECAPACITY_PREFIX","  Spare Capacity:             "},
	{"SHOWCAPACITYTOTALFUNCTION_USEDCAPACITY_PREFIX","  Used Capacity:              "},
	{"SHOWCAPACITYTOTALFUNCTION_AUDITMETADATA_PREFIX","    Audit & Metadata:         "},
	{"SHOWCAPACITYTOTALFUNCTION_PROTECTEDUSERDATA_PREFIX","    Protected User Data:      "},
	{"SHOWCAPACITYTOTALFUNCTION_USEDOBJECTCOUNT_PREFIX", "Used Object Count:            "},







	{"SHOWCAPACITYTOTALFUNCTION_NUMNODES_PREFIX",     "Number of storage nodes:       "},
	{"SHOWCAPACITYTOTALFUNCTION_RAWSTORAGE_PREFIX",   "Total Capacity:                "},
	{"SHOWCAPACITYTOTALFUNCTION_FREESTORAGE_PREFIX",  "Total Free Capacity:           "},
	{"SHOWCAPACITYTOTALFUNCTION_FREEUSABLE_PREFIX",   "Total Usable Capacity:         "},
	{"SHOWCAPACITYTOTALFUNCTION_TOTALFAULTED_PREFIX",  "Total Faulted Capacity:        "},
	{"SHOWCAPACITYTOTALFUNCTION_USEDSTORAGE_PREFIX",  "Total Used Capacity:           "},
	{"SHOWCAPACITYTOTALFUNCTION_USABLEPARITY_PREFIX", "Total Usable Capacity(parity): "},
	{"SHOWCAPACITYTOTALFUNCTION_USABLEMIRROR_PREFIX", "Total Usable Capacity(mirror): "},

	//SHOW CAPACITY AVAILABILITY STRINGS
	{"SHOWCAPACITYAVAILABILITYFUNCTION_RELATIVENAME", "availability"},
	{"SHOWCAPACITYAVAILABILITYFUNCTION_DESCRIPTION",  "provides an overview of the available capacity on the cluster"},
	{"SHOWCAPACITYAVAILABILITYFUNCTION_NUMSTORAGENODES_PREFIX", "Number of storage nodes:      "},
	{"SHOWCAPACITYAVAILABILITYFUNCTION_NUMSPARENODES_PREFIX",   "Number of spare nodes:        "},
	{"SHOWCAPACITYAVAILFUNCTION_TOTALRAWCAPACITY_PREFIX", "Total Raw Capacity:           "},
	{"SHOWCAPACITYAVAILFUNCTION_USEDRAWCAPACITY_PREFIX", "Used Raw Capacity:            "},
	{"SHOWCAPACITYAVAILFUNCTION_FREERAWCAPACITY_PREFIX", "Free Raw Capacity:            "},
	{"SHOWCAPACITYAVAILFUNCTION_SYSTEMBUFFER_PREFIX", "System Buffer:                "},
	{"SHOWCAPACITYAVAILFUNCTION_AVAILCAPACITY_PREFIX", "Available Capacity:           "},
	{"SHOWCAPACITYAVAILFUNCTION_REGENBUFFERALERT_PREFIX", "Regeneration Buffer Alert At: "},
	{"SHOWCAPACITYAVAILFUNCTION_REGENBUFFER_PREFIX", "Regeneration Buffer:          "},
	{"SHOWCAPACITYAVAILFUNCTION_AVAILCAPACITYALERT_PREFIX", "Available Capacity till Alert:"},
	{"SHOWCAPACITYAVAILFUNCTION_TOTALOBJECTCOUNT_PREFIX", "Total Object Count:           "},
	{"SHOWCAPACITYAVAILFUNCTION_USEDOBJECTCOUNT_PREFIX", "Used Object Count:            "},
	{"SHOWCAPACITYAVAILFUNCTION_FREEOBJECTCOUNT_PREFIX", "Free Object Count:            "},


	//SHOW CAPABILITIES
	 {"SHOWCAPABILITIESFUNCTION_RELATIVENAME",          "capabilities"},
	 {"SHOWCAPABILITIESFUNCTION_DESCRIPTION",           "shows capability information"},
	 {"SHOWCAPABILITIESFUNCTION_HEADING",               "Name               Value                 Type         Mode        "},
	 {"SHOWCAPABILITIESFUNCTION_UNDERLINE",             "------------------------------------------------------------------"},

         //SHOW CONFIG CLUSTER STRINGS
	 {"SHOWCONFIGCLUSTERFUNCTION_RELATIVENAME",        "cluster"},
	 {"SHOWCONFIGCLUSTERFUNCTION_DESCRIPTION",         "provides cluster-specific configuration"},
	 {"SHOWCONFIGCLUSTERFUNCTION_REPLICATIONENABLED_PREFIX",  "Replication enabled         "},
	 {"SHOWCONFIGCLUSTERFUNCTION_REPLICATIONPAUSED_PREFIX",   "Replication paused          "},
	 {"SHOWCONFIGCLUSTERFUNCTION_REPLICATIONADDRESS_PREFIX",  "Replication address         "},
	 {"SHOWCONFIGCLUSTERFUNCTION_REGENERATIONTIMEOUT_PREFIX",  "Regeneration timeout        "},
	 {"SHOWCONFIGCLUSTERFUNCTION_REGENERATIONTIMEOUT_VALUEPREFIX",  "Node Regeneration Timeout:   "},
	 {"SHOWCONFIGCLUSTERFUNCTION_REGENERATIONSTATE_VALUEPREFIX",  "Node Regeneration:           "},
	 {"SHOWCONFIGCLUSTERFUNCTION_ALERTTIMEOUT_VALUEPREFIX",  "Node Alert Timeout:          "},
	 {"SHOWCONFIGCLUSTERFUNCTION_MASK_VALUEPREFIX",  "Cluster Mask:                "},

         //SHOW CONFIG STRINGS
	 {"SHOWCONFIGFUNCTION_RELATIVENAME",               "config"},
	 {"SHOWCONFIGFUNCTION_DESCRIPTION",                "provides an overview of the actual configuration"},

	 //NOTIFICATION STRINGS
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_RELATIVENAME",   "notification"},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_DESCRIPTION",    "specifies where health reports are sent to"},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_ENABLED_PREFIX", "ConnectEMC mode             "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_SERVER1_PREFIX", "ConnectEMC server 1         "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_SERVER2_PREFIX", "ConnectEMC server 2         "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_DOMAIN_PREFIX",  "Cluster domain              "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_LASTTIME_PREFIX","Last report sent on         "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_RECIPIENTS_PREFIX","ConnectEMC recipients       "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_LASTNUMBER_PREFIX","Last report number          "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_REPLYTO_PREFIX", "Reply address               "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_FROM_PREFIX", "From address                "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_EMC_PREFIX",     "E-mail home to EMC          "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_EMC_ENCRYPTION_PREFIX","Encrypt e-mail to EMC       "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_INTERVAL_PREFIX","Report interval             "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_LASTSTATUS_PREFIX", "Last report generation      "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_MODEM_ENABLE_PREFIX", "Modem enable                "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_MODEM_USERNAME_PREFIX", "Modem username              "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_MODEM_PASSWORD_PREFIX", "Modem password              "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_MODEM_PHONENUM_PREFIX", "Modem phone number          "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_MODEM_INITSTRING_PREFIX", "Modem initialization string "},
	 {"SHOWCONFIGNOTIFICATIONFUNCTION_EMAILMODE_PREFIX", "ConnectEMC mode             "},

	 //OWNER STRINGS
	 {"SHOWCONFIGOWNERFUNCTION_RELATIVENAME",   "owner"},
	 {"SHOWCONFIGOWNERFUNCTION_DESCRIPTION",    "provides owner-specific information"},

         //VERSION-RELATED STRINGS
	 {"SHOWCONFIGVERSIONFUNCTION_RELATIVENAME", "version"},
	 {"SHOWCONFIGVERSIONFUNCTION_DESCRIPTION",  "shows the version of the running software"},
	 {"SHOWCONFIGVERSIONFUNCTION_NUMOFNODES_PREFIX",    "Number of nodes: "},
	 {"SHOWCONFIGVERSIONFUNCTION_ACTIVEVERSION_PREFIX", "Active software version: "},
	 {"SHOWCONFIGVERSIONFUNCTION_OLDESTVERSION_PREFIX", "Oldest software version found in cluster: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTSTATUS_PREFIX",    "Distribution status: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTAFFECTED_PREFIX",  "Number of nodes affected: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTUPLOADED_PREFIX",  "Number of nodes uploaded: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTDEAD_PREFIX",      "Number of dead nodes: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTBUSY_PREFIX",      "Number of busy nodes: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTTODO_PREFIX",      "Number of nodes still outstanding: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTSTART_PREFIX",     "Distribution started at: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTFINISH_PREFIX",    "Distribution finished at: "},
         {"SHOWCONFIGVERSIONFUNCTION_DISTVERSION_PREFIX",   "Version being distributed: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTSTATUS_PREFIX",     "Activation status: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTSKIPPED_PREFIX",    "Number of nodes skipped: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTAFFECTED_PREFIX",   "Number of nodes affected: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTUPGRADED_PREFIX",   "Number of nodes upgraded: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTSTANDBY_PREFIX",    "Number of nodes standing by to upgrade: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTCURRENT_PREFIX",    "Number of nodes currently upgrading: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTREFUSED_PREFIX",    "Number of nodes that refused to upgrade: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTFAILED_PREFIX",     "Number of nodes that failed to upgrade: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTDEAD_PREFIX",       "Number of dead nodes: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTABORT_PREFIX",      "Number of nodes that aborted upgrade: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTTODO_PREFIX",       "Number of nodes still outstanding: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTSTART_PREFIX",      "Activation started at: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTFINISH_PREFIX",     "Activation finished at: "},
         {"SHOWCONFIGVERSIONFUNCTION_ACTVERSION_PREFIX",    "Version being activated: "},

        //STATUS-RELATED STRINGS
	 {"SHOWCONFIGSTATUSFUNCTION_NUMOFNODES_PREFIX",    "Number of nodes: "},
	 {"SHOWCONFIGSTATUSFUNCTION_ACTIVEVERSION_PREFIX", "Active software version: "},
	 {"SHOWCONFIGSTATUSFUNCTION_OLDESTVERSION_PREFIX", "Oldest software version found in cluster: "},

	 //ENVIRONMENTAL-RELATED STRINGS
	 {"SHOWCONFIGLICENSEFUNCTION_RELATIVENAME", "license"},
	 {"SHOWCONFIGCLIFUNCTION_RELATIVENAME", "cli"},
	 {"SHOWCONFIGSTATUSFUNCTION_RELATIVENAME", "status"},
	 {"SHOWCONFIGSERVICEFUNCTION_RELATIVENAME", "service"},
	 {"SHOWCONFIGSERVICE_SERIALNUMBER_PREFIX", "Serial Number  "},
	 {"SHOWCONFIGSERVICE_SITEID_PREFIX", "Site ID        "},
	 {"SHOWCONFIGSERVICE_SERVICEID_PREFIX", "Service ID     "},
	 {"SHOWCONFIGSERVICE_SERVICEINFO_PREFIX", "Service Info   "},
	 {"SHOWCONFIGSERVICE_GROOMINGVISIT_PREFIX", "Grooming Visit "},

	 {"SHOWCONFIGLICENSEFUNCTION_DESCRIPTION",  "displays license information"},
	 {"SHOWCONFIGCLIFUNCTION_DESCRIPTION",  "displays cli information"},
	 {"SHOWCONFIGSTATUSFUNCTION_DESCRIPTION",  "displays status information"},
	 {"SHOWCONFIGSERVICEFUNCTION_DESCRIPTION",  "displays service information"},

	 //SHOW SNMP strings
	 {"SHOWSNMPFUNCTION_RELATIVENAME",  "snmp"},
	 {"SHOWSNMPFUNCTION_DESCRIPTION", "displays SNMP related information"},

	 //SHOW ICMP strings
	 {"SHOWICMPFUNCTION_RELATIVENAME",  "icmp"},
	 {"SHOWICMPFUNCTION_DESCRIPTION", "displays whether ICMP is enabled or not"},

         //SHOW function verbs
	 {"SHOWFUNCTION_RELATIVENAME",     "show"},
	 {"SHOWFUNCTION_DESCRIPTION",      "retrieves information"},

         // application compliance commands
         {"PROFILE_FUNCTION_RELATIVENAME", "profile"},
	 {"PROFILE_FUNCTION_DESCRIPTION",  "manages application profiles"},

	 {"CREATE_PROFILE_FUNCTION_RELATIVENAME",  "create"},
	 {"CREATE_PROFILE_FUNCTION_DESCRIPTION",   "create a new profile"},
	 {"CREATE_PROFILE_FUNCTION_ERROR", "Problem creating an application profile"},

       //SHOW LOG function verbs
	 {"SHOWLOGFUNCTION_RELATIVENAME",                     "log"},
	 {"SHOWLOGFUNCTION_DESCRIPTION",                      "lists the contents of the system log"},
	 {"SHOWLOGFUNCTION_NO_FRONTENDPRINCIPAL_MESSAGE", "Command failed: No principal access node was found"},

         //SHOW IP verbs
         {"SHOWIPFUNCTION_RELATIVENAME",		   "ip"},
         {"SHOWIPFUNCTION_DESCRIPTION",	 	   "provides a list of external IP addresses"},
         {"SHOWIPFUNCTION_HEADING",                "Node       Mode IP_address      Gateway         Status"},
         {"SHOWIPFUNCTION_UNDERLINE",              "------------------------------------------------------"},
         {"SHOWIPFUNCTION_MANUAL",                 "M"},
         {"SHOWIPFUNCTION_DHCP",                   "D"},

         //SHOW IP DETAIL verbs
         {"SHOWIPDETAILFUNCTION_RELATIVENAME",     "detail"},
         {"SHOWIPDETAILFUNCTION_DESCRIPTION",      "provides detailed information about external network configuration"},
         {"SHOWIPDETAILFUNCTION_NODENAME_PREFIX",  "Node "},
         {"SHOWIPDETAILFUNCTION_MODE_PREFIX",      "        Configuration mode (Manual/DHCP): "},
         {"SHOWIPDETAILFUNCTION_EXTERNALIP_PREFIX","        External IP address:              "},
         {"SHOWIPDETAILFUNCTION_SUBNET_MASK_PREFIX","        Subnet mask:                      "},
         {"SHOWIPDETAILFUNCTION_GATEWAY_IPADDRESS_PREFIX", "        IP address of default gateway:    "},
         {"SHOWIPDETAILFUNCTION_DNS_IPADDRESS_PREFIX",     "        IP address of Domain Name Server: "},
         {"SHOWIPDETAILFUNCTION_STATUS_PREFIX",    "        Status:                           "},
         {"SHOWIPDETAILFUNCTION_LINKSPEED_PREFIX", "        Link speed:                       "},
         {"SHOWIPDETAILFUNCTION_DUPLEXSETTING_PREFIX","        Duplex settings:                  "},
         {"SHOWIPDETAILFUNCTION_MACADDRESS1_PREFIX","        Eth0:                             "},
         {"SHOWIPDETAILFUNCTION_MACADDRESS2_PREFIX","        Eth1:                             "},
         {"SHOWIPDETAILFUNCTION_MACADDRESS3_PREFIX","        Eth2:                             "},
         {"SHOWIPDETAILFUNCTION_MEDIA","        Media:                            "},
         {"SHOWIPDETAILFUNCTION_MANUAL",           "M"},
         {"SHOWIPDETAILFUNCTION_DHCP",             "D"},

	//SHOW LOCATION STRINGS
	 {"SHOWLOCATIONFUNCTION_RELATIVENAME",     "location"},
	 {"SHOWLOCATIONFUNCTION_DESCRIPTION",      "provides the location of an object"},
	 {"SHOWLOCATIONFUNCTION_CLIPLOC_PREFIX",   "{0} is located on nodes "},
	 {"SHOWLOCATIONFUNCTION_MORELOC_PREFIX",   ", "},
	 {"SHOWLOCATIONFUNCTION_LASTLOC_PREFIX",   " and "},
	 {"SHOWLOCATIONFUNCTION_BLOBLOC_PREFIX",   "    Blob{0} is located on nodes "},
	 {"SHOWLOCATIONFUNCTION_BLOBCOUNT_MESSAGE","It contains {0} content blobs:"},
	 {"SHOWLOCATIONFUNCTION_NOTFOUND_MESSAGE", "That object was not found in the cluster"},

	 //SHOW LOCATION V3.0 STRINGS
	 {"SHOWLOCATIONFUNCTION30_CLIPLOC_PREFIX",   "{0} is located on nodes:"},
	 {"SHOWLOCATIONFUNCTION30_BLOBCOUNT_MESSAGE","It contains {0} content blobs:"},
	 {"SHOWLOCATIONFUNCTION30_BLOBLOC_PREFIX",   "   Blob{0} is located on nodes:"},
	 {"LOCATION_TOO_MANY_BLOBS",      "Warning: Not all available blobs are displayed!"},

	 // SHOW Report strings
	 {"SHOWREPORTFUNCTION_RELATIVENAME",     "report"},
	 {"SHOWREPORTFUNCTION_DESCRIPTION",      "provides different report formats"},

	 //SHOW REPORT HEALTH strings
	 {"SHOWREPORTHEALTHFUNCTION_RELATIVENAME",     "health"},
	 {"SHOWREPORTHEALTHFUNCTION_DESCRIPTION",      "downloads the current health report to a file"},
	 {"SHOWREPORTHEALTHFUNCTION_OVERWRITE",        "File {0} already exists, do you want to overwrite this file?"},
	 {"SHOWREPORTHEALTHFUNCTION_FAILURE",          "Error: Could not save the report.  The specified file could not be created or is not writable."},
	 {"SHOWREPORTHEALTHFUNCTION_SUCCESS",          "The report was successfully saved into {0}."},


	 //SHOW HEALTH strings
	 {"SHOWHEALTHFUNCTION_RELATIVENAME",     "health"},
	 {"SHOWHEALTHFUNCTION_DESCRIPTION",      "provides the current health report"},

         //Show health node status strings
	 {"SHOWHEALTHNODESTATUSFUNCTION_OLD_HEADING", "Node       Type         Status     Total      Free   Failures/Exceptions "},
	 {"SHOWHEALTHNODESTATUSFUNCTION_OLD_UNDERLINE", "-------------------------------------------------------------------------"},
	 {"SHOWHEALTHNODESTATUSFUNCTION_HEADING", "Node       Roles          Status Total     Free      Failures/Exceptions "},
	 {"SHOWHEALTHNODESTATUSFUNCTION_UNDERLINE", "-------------------------------------------------------------------------"},

      //SHOW NETWORK DETAIL
	{"SHOWNETWORKDETAILFUNCTION_RELATIVENAME",     "detail"},
	{"SHOWNETWORKDETAILFUNCTION_DESCRIPTION",      "provides detailed information about the switches"},
	{"SHOWNETWORKDETAILFUNCTION_SWITCH_PREFIX",    "Switch "},
	{"SHOWNETWORKDETAILFUNCTION_CUBE_PREFIX",      "    Cabinet:        "},
	{"SHOWNETWORKDETAILFUNCTION_STATUS_PREFIX",    "    Status:         "},
	{"SHOWNETWORKDETAILFUNCTION_MODEL_PREFIX",     "    Model:          "},
	{"SHOWNETWORKDETAILFUNCTION_SERIALNUMBER_PREFIX","    Serial number:  "},
	{"LEFTRAIL_MESSAGE",                           "1"},
	{"RIGHTRAIL_MESSAGE",                          "0"},
	{"SHOWNETWORKDETAILFUNCTION_RAIL_PREFIX",      "    Rail:        "},
	{"SHOWNETWORKDETAILFUNCTION_LASTUPDATE_PREFIX","    Last update: "},
	{"SHOWNETWORKDETAILFUNCTION_SWITCHOK_MESSAGE",    "    Switch operates okay"},
	{"SHOWNETWORKDETAILFUNCTION_REPLACE_MESSAGE",  "    Switch needs replacement"},

      //SHOW NETWORK strings
	{"SHOWNETWORKFUNCTION_RELATIVENAME",     "network"},
	{"SHOWNETWORKFUNCTION_DESCRIPTION",      "provides detailed information on the switches"},

      //SHOW NETWORK STATUS strings
	{"SHOWNETWORKSTATUSFUNCTION_RELATIVENAME",     "status"},
	{"SHOWNETWORKSTATUSFUNCTION_DESCRIPTION",      "provides the status of all the switches in the cluster"},
	{"SHOWNETWORKSTATUSFUNCTION_HEADING",          "Cabinet  Switch    Rail  Status     "},
	{"SHOWNETWORKSTATUSFUNCTION_UNDERLINE",        "------------------------------------"},
	{"SHOWNETWORKSTATUSFUNCTION_SWITCHON_MESSAGE",      "on"},
	{"SHOWNETWORKSTATUSFUNCTION_SWITCHOFF_MESSAGE",     "off"},

      //SHOW NODE DETAIL
	{"SHOWNODEDETAILFUNCTION_RELATIVENAME",                    "detail"},
	{"SHOWNODEDETAILFUNCTION_DESCRIPTION",                     "returns detailed information for a list of nodes"},
	{"SHOWNODEDETAILFUNCTION_NODENAME_PREFIX",                 "Node "},
	{"SHOWNODEDETAILFUNCTION_STATUS_PREFIX",                   "        Status:                         "},
	{"SHOWNODEDETAILFUNCTION_TYPE_PREFIX",                     "        Type:                           "},
  {"SHOWNODEDETAILFUNCTION_ROLE_PREFIX",                     "        Roles:                          "},
	{"SHOWNODEDETAILFUNCTION_MODEL_PREFIX",                    "        Model:                          "},
	{"SHOWNODEDETAILFUNCTION_RAIL_PREFIX",                     "        Rail:                           "},
	{"SHOWNODEDETAILFUNCTION_SWVERSION_PREFIX",                "        Software Version:               "},
	{"SHOWNODEDETAILFUNCTION_EXTERNALIP_PREFIX",               "        External IP:                    "},
	{"SHOWNODEDETAILFUNCTION_INTERNALIP_PREFIX",               "        Internal IP:                    "},
        {"SHOWNODEDETAILFUNCTION_TOTALSPACE_PREFIX",               "        Total Capacity:         "},
        {"SHOWNODEDETAILFUNCTION_USEDSPACE_PREFIX",                "        Used Capacity:          "},
        {"SHOWNODEDETAILFUNCTION_FREESPACE_PREFIX",                "        Free Capacity:          "},
        {"SHOWNODEDETAILFUNCTION_FAULTSPACE_PREFIX",                "        Faulted Capacity:       "},
        {"SHOWNODEDETAILFUNCTION_TOTALBLOBS_PREFIX",               "        Total number of objects stored: "},
	{"SHOWNODEDETAILFUNCTION_FAILURES_PREFIX",                 "        Hardware Failures/Exceptions:   "},
	{"SHOWNODEDETAILFUNCTION_REGENERATIONS_PREFIX",            "        Regenerations:                  "},
        {"SHOWNODEDETAILFUNCTION_MODEMPRESENT_PREFIX",             "        Modem present:                  "},
        {"SHOWNODEDETAILFUNCTION_SERIALNUMBER_PREFIX",             "        Serial Number:                  "},

       //SHOW NODE MODE
	{"SHOWNODEMODEFUNCTION_RELATIVENAME",                    "mode"},
	{"SHOWNODEMODEFUNCTION_DESCRIPTION",                     "shows information about node modes"},

       //SHOW NODE MODE MAINTENANCE
        {"SHOWNODEMODEMAINTENANCEFUNCTION_RELATIVENAME",                    "maintenance"},
        {"SHOWNODEMODEMAINTENANCEFUNCTION_DESCRIPTION",                     "shows whether the maintenance mode is on or off"},
        {"SHOWNODEMODEMAINTENANCEFUNCTION_HEADING",			"Node      Maintenance"},
        {"SHOWNODEMODEMAINTENANCEFUNCTION_UNDERLINE",		"---------------------"},

        {"SHOWNETWORKDETAILFUNCTION_UPLINK0_PREFIX",         "        Uplink 0:                     "},
        {"SHOWNETWORKDETAILFUNCTION_UPLINK1_PREFIX",         "        Uplink 1:                     "},
        {"SHOWNETWORKDETAILFUNCTION_UPLINK2_PREFIX",         "        Uplink 2:                     "},
        {"SHOWNETWORKDETAILFUNCTION_UPLINK3_PREFIX",         "        Uplink 3:                     "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK0_PREFIX",         "        Trunk 0:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK1_PREFIX",         "        Trunk 1:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK2_PREFIX",         "        Trunk 2:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK3_PREFIX",         "        Trunk 3:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK4_PREFIX",         "        Trunk 4:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK5_PREFIX",         "        Trunk 5:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK6_PREFIX",         "        Trunk 6:                      "},
        {"SHOWNETWORKDETAILFUNCTION_TRUNK7_PREFIX",         "        Trunk 7:                      "},


      //SHOW REGENERATION  verb strings
	{"SHOWREGENERATIONFUNCTION_RELATIVENAME",                    "regeneration"},
	{"SHOWREGENERATIONFUNCTION_DESCRIPTION",                     "shows the number of nodes where the regeneration is running"},
	{"SHOWREGENERATIONFUNCTION_NODECOUNT_PREFIX",                "number of nodes where the regeneration is running: "},














      //SHOW LICENSE verbs
         {"SHOWCONFIGLICENSE_SWLICENSE_PREFIX",       "Centera SW License:           "},
	 {"SHOWCONFIGLICENSE_SUPPORTLICENSE_PREFIX",  "Centera Support License:      "},
	 {"SHOWCONFIGLICENSE_RESTORELICENSE_PREFIX",  "Centera Replication License:  "},
         {"SHOWCONFIGLICENSE_GENERIC_PREFIX",         "Centera License:              "},
	 {"SHOWLICENSES_SERVICEID_PREFIX",             "Service ID:           "},
	 {"SHOWLICENSES_SERVICEINFO_PREFIX",             "Service Info:         "},

      //SHOW health
      {"SHOWNODEDETAILFUNCTION_NODEOK_MESSAGE",   "        Node is operating okay"},
      {"SHOWNODEDETAILFUNCTION_SOFTWAREFAIL_MESSAGE",                 "        Node has software failures"},

      //SHOW SUMMARY verb
         {"SHOWSUMMARYFUNCTION_RELATIVENAME",             "summary"},
         {"SHOWSUMMARYFUNCTION_DESCRIPTION",              "provides a combined output of important cli \"show XXX commands\""},

      //SHOW IP list verb
         {"SHOWIPLISTFUNCTION_RELATIVENAME",             "list"},
         {"SHOWIPLISTFUNCTION_DESCRIPTION",              "provides a list of external IP addresses"},

      //SHOW DEBUG verb
         {"SHOWDEBUGFUNCTION_RELATIVENAME",             "debug"},
         {"SHOWDEBUGFUNCTION_DESCRIPTION",              "This command provides a combined output of all the current cli \"show XXX commands\""},

      //SHOW NODE STRINGS
	 {"SHOWNODEFUNCTION_RELATIVENAME",                "node"},
	 {"SHOWNODEFUNCTION_DESCRIPTION",                 "provides information on a specified set of nodes in the cluster"},

	 {"SHOWNODEVERSIONFUNCTION_RELATIVENAME",          "version"},
	 {"SHOWNODEVERSIONFUNCTION_DESCRIPTION",           "provides information on software versions on a set of nodes"},
	 {"SHOWNODEVERSIONFUNCTION_OLD_HEADING",           "Node      Type         SoftwareVersion            Status               "},
	 {"SHOWNODEVERSIONFUNCTION_OLD_UNDERLINE",         "-----------------------------------------------------------------------"},
	 {"SHOWNODEVERSIONFUNCTION_HEADING",               "Node      Roles              SoftwareVersion            Status             "},
	 {"SHOWNODEVERSIONFUNCTION_UNDERLINE",             "---------------------------------------------------------------------------"},

      //SHOW SECURITY verb
         {"SHOWSECURITYFUNCTION_RELATIVENAME",             "security"},
         {"SHOWSECURITYFUNCTION_DESCRIPTION",              "displays the lock status of the nodes"},
	 {"SHOWSECURITYFUNCTION_OLD_HEADING",              "Cube     Node      Type        Status       Locked      Compliance       "},
	 {"SHOWSECURITYFUNCTION_OLD_UNDERLINE",            "-------------------------------------------------------------------------"},
	 {"SHOWSECURITYFUNCTION_HEADING",                  "Cube     Node      Roles              Status       Locked      Compliance "},
	 {"SHOWSECURITYFUNCTION_UNDERLINE",                "--------------------------------------------------------------------------"},
     {"SHOWSECURITYFUNCTION_DEFAULT_RET_PERIOD",              "Default Retention Period: "},


      //SHOW NODE STATUS
         {"SHOWNODESTATUSFUNCTION_RELATIVENAME",           "status"},
         {"SHOWNODESTATUSFUNCTION_DESCRIPTION",            "returns the status of a list of nodes"},
         {"SHOWNODESTATUSFUNCTION_OLD_HEADING",            "Cabinet  Node    Type        Model Rail  Status            Failures       "},
         {"SHOWNODESTATUSFUNCTION_OLD_UNDERLINE",          "--------------------------------------------------------------------------"},
         {"SHOWNODESTATUSFUNCTION_HEADING",                "Cabinet  Node    Roles           Model Rail  Status            Failures       "},
         {"SHOWNODESTATUSFUNCTION_UNDERLINE",              "------------------------------------------------------------------------------"},
         {"SHOWNODESTATUS_MODEL_160GB_DRIVES",             "0.6TB"},
         {"SHOWNODESTATUS_MODEL_250GB_DRIVES",             "1.0TB"},
         {"SHOWNODESTATUS_MODEL_UNKNOWN",                  "-"},
         {"SHOWNODESTATUS_REDUNDANTPOWER",                 "ATS"},
         {"SHOWNODESTATUSFUNCTION_DAYS",                   "D"},

         //restore strings
	{"SHOWRESTOREFUNCTION_RELATIVENAME",       "restore"},
	{"SHOWRESTOREFUNCTION_DESCRIPTION",        "shows the restore in progress"},
	{"SHOWRESTOREFUNCTION_WAITMESSAGE",        "Calculating please wait."},
	{"SHOWRESTOREFUNCTION_INFOMESSAGE",        "The information below is a snapshot and may change during normal cluster processing.\n(Retype the command to refresh data)"},
	{"SHOWRESTOREFUNCTION_CCLIPSPROCESSED",    "Number of C-Clips restored       : "},
	{"SHOWRESTOREFUNCTION_CCLIPSTORESTORE",    "Estimated number of C-Clips to be restored: "},
	{"SHOWRESTOREDETAILFUNCTION_RELATIVENAME",       "detail"},
	{"SHOWRESTOREDETAILFUNCTION_DESCRIPTION",        "provides detailed statistics about the restore process"},
	{"SHOWRESTOREDETAILFUNCTION_HEADING",            "Centera Restore Detail Report"},
	{"SHOWRESTOREDETAILFUNCTION_UNDERLINE",          "--------------------------------------------------------"},
	{"SHOWRESTOREDETAILFUNCTION_GENERATEDON_PREFIX",               "Generated on "},
	{"SHOWRESTOREDETAILFUNCTION_RESTORESTARTED_PREFIX",      "Restore Started:                            "},
	{"SHOWRESTOREDETAILFUNCTION_RESTOREPAUSED_PREFIX",       "Restore Paused:                             "},
	{"SHOWRESTOREDETAILFUNCTION_RESTOREADDRESS_PREFIX",      "Restore Address:                            "},
        {"SHOWRESTOREDETAILFUNCTION_POOLS_PREFIX",               "Restored Pools:                             "},
        {"SHOWRESTOREDETAILFUNCTION_PROFILENAME_PREFIX",         "Profile Name:                               "},
        {"SHOWRESTOREDETAILFUNCTION_RESTOREMODE_PREFIX",         "Restore Mode:                               "},
        {"SHOWRESTOREDETAILFUNCTION_CHECKPOINT_PREFIX",          "Restoration Checkpoint:                     "},
	{"SHOWRESTOREDETAILFUNCTION_TOTALRESTORED_PREFIX",       "Number of restored C-Clips:                 "},
	{"SHOWRESTOREDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX",  "Estimated number of C-Clips to be restored: "},
	{"SHOWRESTOREDETAILFUNCTION_PARKED_PREFIX",              "Number of Parked Entries:                   "},
	{"SHOWRESTOREDETAILFUNCTION_SPEED_CCS_PREFIX",           "Restore Speed:                              "},
	{"SHOWRESTOREDETAILFUNCTION_SPEED_KBS_PREFIX",           "Restore Speed:                              "},
	{"SHOWRESTOREDETAILFUNCTION_ETA_PREFIX",                 "Restore ETA:                                "},
	{"SHOWRESTOREDETAILFUNCTION_RESTOREFINISHED_PREFIX",     "Restore Finished:                           "},
        {"SHOWRESTOREDETAILFUNCTION_POOLS_HEADING",              "Pool Name                  Number of restored C-Clips"},
        {"SHOWRESTOREDETAILFUNCTION_POOLS_UNDERLINE",            "-----------------------------------------------------"},

	{"SHOWRESTOREDETAILFUNCTION_RESTOREDISABLED",            "Restore is disabled."},
	{"SHOWRESTOREPARKINGFUNCTION_RELATIVENAME",       "parking"},
	{"SHOWRESTOREPARKINGFUNCTION_DESCRIPTION",        "provides detailed statistics about the restore parking"},
	{"SHOWRESTOREPARKINGFUNCTION_HEADING",            "Centera Restore Parking Report"},
	{"SHOWRESTOREPARKINGFUNCTION_UNDERLINE",          "--------------------------------------------------------"},
	{"SHOWRESTOREPARKINGFUNCTION_GENERATEDON_PREFIX",      "Generated on "},
	{"SHOWRESTOREPARKINGFUNCTION_PARKED_TOTAL_PREFIX",     "Number of Parked Entries:                   "},
	{"SHOWRESTOREPARKINGFUNCTION_PARKED_WRITES_PREFIX",    "  Failed Writes:                            "},
	{"SHOWRESTOREPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX",   "  Failed Unknown Action:                    "},

	//utilization strings
	{"SHOWUTILIZATIONFUNCTION_RELATIVENAME",         "utilization"},
	{"SHOWUTILIZATIONFUNCTION_DESCRIPTION",          "provides statistics about the utilization of the access nodes"},
	{"SHOWUTILIZATIONFUNCTION_NO_FRONTEND_MESSAGE", "Command failed: No access nodes were found"},

	//replication strings
	{"SHOWREPLICATIONFUNCTION_RELATIVENAME",         "replication"},
	{"SHOWREPLICATIONFUNCTION_DESCRIPTION",          "provides statistics about the replication process"},
	{"SHOWREPLICATIONFUNCTION_HEADING",              "Centera Replication Report"},
	{"SHOWREPLICATIONFUNCTION_UNDERLINE",            "--------------------------------------------------------"},
	{"SHOWREPLICATIONFUNCTION_GENERATEDON_PREFIX",          "Generated on "},
	{"SHOWREPLICATIONFUNCTION_REPLICATIONENABLED_PREFIX",   "Replication enabled:                        "},
	{"SHOWREPLICATIONFUNCTION_REPLICATIONPAUSED_PREFIX",    "Replication paused:                         "},
	{"SHOWREPLICATIONFUNCTION_REPLICATIONADDRESS_PREFIX",   "Replication address:                        "},
	{"SHOWREPLICATIONFUNCTION_OUTSTANDING_PREFIX",        "Number of C-Clips to be replicated:         "},

	{"SHOWREPLICATIONDETAILFUNCTION_RELATIVENAME",           "detail"},
	{"SHOWREPLICATIONDETAILFUNCTION_DESCRIPTION",            "provides detailed statistics about the replication process"},
	{"SHOWREPLICATIONDETAILFUNCTION_HEADING",                "Centera Replication Detail Report"},
	{"SHOWREPLICATIONDETAILFUNCTION_UNDERLINE",              "--------------------------------------------------------"},
	{"SHOWREPLICATIONDETAILFUNCTION_GENERATEDON_PREFIX",                    "Generated on "},
	{"SHOWREPLICATIONDETAILFUNCTION_REPLICATIONENABLED_PREFIX",             "Replication Enabled:                          "},
	{"SHOWREPLICATIONDETAILFUNCTION_REPLICATIONPAUSED_PREFIX",              "Replication Paused:                           "},
	{"SHOWREPLICATIONDETAILFUNCTION_REPLICATIONADDRESS_PREFIX",             "Replication Address:                          "},
	{"SHOWREPLICATIONDETAILFUNCTION_REPLICATEDELETE_PREFIX",                "Replicate Delete:                             "},
	{"SHOWREPLICATIONDETAILFUNCTION_ENDPOINT_PREFIX",                       "Replicate incoming replicated Objects:        "},
        {"SHOWREPLICATIONDETAILFUNCTION_POOLS_PREFIX",                          "Replicated Pools:                             "},
        {"SHOWREPLICATIONDETAILFUNCTION_PROFILENAME_PREFIX",                    "Profile Name:                                 "},
	{"SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_CCLIPS_PREFIX",             "Number of C-Clip Writes to be replicated:                 "},
	{"SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_BLOBS_PREFIX",              "Number of Blob Writes to be replicated:                   "},
	{"SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_MB_PREFIX",                 "Number of MB to be replicated:                            "},
	{"SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_DELETES_PREFIX",            "Number of C-Clip Deletes to be replicated:                "},
	{"SHOWREPLICATIONDETAILFUNCTION_OUTSTANDING_METADATA_PREFIX",           "Number of C-Clip Event and Hold Updates to be replicated: "},
	{"SHOWREPLICATIONDETAILFUNCTION_PARKED_PREFIX",                         "Number of Parked Entries:                                 "},
	{"SHOWREPLICATIONDETAILFUNCTION_SPEED_PREFIX",                          "Replication Speed:                            "},
	{"SHOWREPLICATIONDETAILFUNCTION_INGEST_PREFIX",                         "Ingest:                                       "},
	{"SHOWREPLICATIONDETAILFUNCTION_ETA_PREFIX",                            "Replication ETA:                              "},
	{"SHOWREPLICATIONDETAILFUNCTION_LAG_PREFIX",                            "Replication Lag:                              "},
        {"SHOWREPLICATIONDETAILFUNCTION_POOLS_HEADING",                         "Pool Name                  C-Clips to be replicated     Ingest in C-Clip/s"},
        {"SHOWREPLICATIONDETAILFUNCTION_POOLS_UNDERLINE",                       "--------------------------------------------------------------------------"},
	{"SHOWREPLICATIONDETAILFUNCTION_REPLICATIONDISABLED",                   "Replication is disabled."},

	{"SHOWREPLICATIONPARKINGFUNCTION_RELATIVENAME",           "parking"},
	{"SHOWREPLICATIONPARKINGFUNCTION_DESCRIPTION",            "provides detailed statistics about the replication parking"},
	{"SHOWREPLICATIONPARKINGFUNCTION_HEADING",                "Centera Replication Parking Report"},
	{"SHOWREPLICATIONPARKINGFUNCTION_UNDERLINE",              "--------------------------------------------------------"},
	{"SHOWREPLICATIONPARKINGFUNCTION_GENERATEDON_PREFIX",          "Generated on "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_TOTAL_PREFIX",         "Number of Parked Entries:              "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_WRITES_PREFIX",        "  Failed Writes:                       "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_DELETES_PREFIX",       "  Failed Deletes:                      "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_PRIV_DELETES_PREFIX",  "  Failed Privileged Deletes:           "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_METADATA_PREFIX",      "  Failed Event and Hold Updates:       "},
	{"SHOWREPLICATIONPARKINGFUNCTION_PARKED_UNKNOWN_PREFIX",       "  Failed Unknown Action:               "},

	{"SHOWREPLICATIONPARKINGFUNCTION_REPLICATIONDISABLED",         "Replication is disabled."},

        {"SHOWLICENSESFUNCTION_RELATIVENAME", "licenses"},
	{"SHOWLICENSESFUNCTION_DESCRIPTION",  "displays the license keys"},

	//STATUS verb
	{"STATUSFUNCTION_RELATIVENAME", "status"},
	{"STATUSFUNCTION_DESCRIPTION",  "displays CLI status information"},
	{"STATUSFUNCTION_HEADING",      "Centera interactive shell (Implementation CLI)."},
	{"STATUSFUNCTION_VERSION_HEADING",      "Version information for the CLI itself:"},
	{"STATUSFUNCTION_CLIVERSION_PREFIX",      "    CLI               {0}"},
	{"STATUSFUNCTION_APIVERSION_PREFIX",      "    Manageability API {0}"},
	{"STATUSFUNCTION_OBJECTSTOR_VERSION_PREFIX","    Centera libraries {0}"},
	{"STATUSFUNCTION_STARTDATE_PREFIX",       "The CLI started running at {0}."},
	{"STATUSFUNCTION_CONNECTED_MESSAGE",      "Connected to RemoteManager at {0}:{1} using FRMP version {2}."},
	{"STATUSFUNCTION_OTHERCLIENT_MESSAGE",    "Another client in this JVM is currently connected to a RemoteManager."},
	{"STATUSFUNCTION_NOTCONNECTED_MESSAGE",   "Currently not connected."},
	{"STATUSFUNCTION_LOGGINGLEVEL_PREFIX",    "The current logging level is {0}."},

	//VERSION verb
	{"VERSIONFUNCTION_RELATIVENAME", "version"},
	{"VERSIONFUNCTION_DESCRIPTION",  "displays CLI version number"},

	//SHUTDOWN verb
	{"SHUTDOWNFUNCTION_RELATIVENAME",            "shutdown"},
	{"SHUTDOWNFUNCTION_DESCRIPTION",             "halts the CentraStar software"},
	{"SHUTDOWNFUNCTION_GRACEPERIOD_PROMPT",      "Grace period before forced shutdown"},
	{"SHUTDOWNFUNCTION_GRACEPERIOD_INVALID_MESSAGE","Please enter a period of at least 10 milliseconds"},

	//REMOVE verb
	{"REMOVEFUNCTION_RELATIVENAME",            "remove"},
	{"REMOVEFUNCTION_DESCRIPTION",             "removes a node"},
	{"REMOVEFUNCTION_MULTIPLE_WARNING",        "Warning: multiple non-online nodes matched the name {0}."},
	{"REMOVEFUNCTION_REGENERATIONS_ERROR",     "Error:  node or disk regeneration is running."},
	{"REMOVEFUNCTION_PENDING_REGENERATIONS_ERROR",     "Error:  pending node regenerations detected."},
	{"REMOVEFUNCTION_NOT_OFFLINE_ERROR",       "Command failed: Please verify that the node you are trying to remove is offline."},


	//ACTIVATE verb
	{"ACTIVATEFUNCTION_RELATIVENAME",          "activate"},
	{"ACTIVATEFUNCTION_DESCRIPTION",           "activates a version of the software (making it current)"},
	{"ACTIVATEFUNCTION_AVAILABLEIMAGE_PREFIX", "Available images:"},
	{"ACTIVATEFUNCTION_ACTIVE_POSTFIX",        "    [active]"},
	{"ACTIVATEFUNCTION_IMAGE_PROMPT",          "Version of image to be activated"},
	{"ACTIVATEFUNCTION_STATE_PROMPT",          "Cluster state during upgrade (RW, WO, U)"},
	{"ACTIVATEFUNCTION_WARNING",               "Warning:  a separate activation is already in progress."},
	{"ACTIVATIONOPTION_ERROR",                 "Invalid activation option. Acceptable values are: RW, WO,U"},
	{"ACTIVATEFUNCTION_ACTIVE_INSTALL_ERROR",    "Error:  a separate install is already in progress."},
	{"ACTIVATEFUNCTION_ACTIVE_ACTIVATION_ERROR", "Error:  a separate activation is already in progress."},
	{"INSTALLFUNCTION_ACTIVE_INSTALL_ERROR",    "Error:  a separate install is already in progress."},
	{"INSTALLFUNCTION_ACTIVE_ACTIVATION_ERROR", "Error:  a separate activation is already in progress."},
	{"INSTALLFUNCTION_SCRIPTS_ERROR",          "Error:  could not check or upload the upgrade scripts."},
	{"INSTALLFUNCTION_NOT_ALL_ONLINE",         "Warning:  not all nodes are online!"},
	{"ACTIVATEFUNCTION_REGENERATIONS_ERROR",   "Error:  node or disk regeneration is running."},
	{"ACTIVATEFUNCTION_PENDING_REGENERATIONS_ERROR",    "Error:  pending node regenerations detected."},



	// RESTORE

	{"RESTOREFUNCTION_RELATIVENAME", "restore"},
	{"RESTOREFUNCTION_DESCRIPTION",  "controls restoration on a cluster"},


	{"RESTORESTARTFUNCTION_CONFIRM_PROMPT",   "Start restoration.\nContinue?"},
	{"RESTORESTARTFUNCTION_RELATIVENAME",   "start"},
	{"RESTORESTARTFUNCTION_DESCRIPTION",    "starts data restoration in a cluster"},
	{"RESTOREUPDATEFUNCTION_RELATIVENAME",   "update"},
	{"RESTOREUPDATEFUNCTION_DESCRIPTION",    "updates data restoration in a cluster"},
	{"RESTOREPAUSEFUNCTION_RELATIVENAME",    "pause"},
	{"RESTOREPAUSEFUNCTION_DESCRIPTION",     "pauses data restoration in a cluster"},
	{"RESTORERESUMEFUNCTION_RELATIVENAME",   "resume"},
	{"RESTORERESUMEFUNCTION_DESCRIPTION",    "resumes data restoration in a cluster"},
	{"RESTORECANCELFUNCTION_RELATIVENAME",   "cancel"},
	{"RESTORECANCELFUNCTION_DESCRIPTION",    "cancels data restoration in a cluster"},
	{"RESTORECANCELFUNCTION_CONFIRM_PROMPT",   "Cancel restoration.\nContinue?"},

	//Some simple tokens useful in many areas

	{"FILENAMETOKEN_RELATIVENAME",     "<filename>"},
	{"FILENAMETOKEN_DESCRIPTION",      "a valid filename"},

	{"URLTOKEN_RELATIVENAME",     "<URL>"},
	{"URLTOKEN_DESCRIPTION",      "a URL"},

	{"ANYTOKEN_RELATIVENAME",      "<any>"},
	{"ANYTOKEN_DESCRIPTION",       "any sequence of characters"},
	{"ALLTOKEN_RELATIVENAME",      "'all'"},
	{"ALLTOKEN_DESCRIPTION",       "'all' occurences of a certain object"},
	{"FAILUREMASKTOKEN_RELATIVENAME","<failure mask>"},
	{"FAILUREMASKTOKEN_DESCRIPTION","D, N, V or *"},

	{"NODEMODEMAINTENANCEOFFTOKEN_RELATIVENAME","off"},
        {"NODEMODEMAINTENANCEOFFTOKEN_DESCRIPTION","off                  turns the maintenance mode off"},

	{"NODEMODEMAINTENANCEONTOKEN_RELATIVENAME","on"},
        {"NODEMODEMAINTENANCEONTOKEN_DESCRIPTION","on                   turns the maintenance mode on"},

	{"NODEMODEMAINTENANCETOKEN_RELATIVENAME","<node value spec>"},
        {"NODEMODEMAINTENANCETOKEN_DESCRIPTION","<name> <value>       <name> being the name of a node in format 'CxxxNyy',\n                            where 'xxx' and 'yy' are numeric\n                    <value> being on or off"},


	{"NODENAMETOKEN_RELATIVENAME","<name>"},
	{"NODENAMETOKEN_DESCRIPTION","the name of a node in format 'CxxxNyy', where 'xxx' and 'yy' are numeric."},
	{"RAILNAMETOKEN_RELATIVENAME","X"},
	{"RAILNAMETOKEN_DESCRIPTION","being 1 or 0 (denoting powerrail 1 or powerrail 0)"},
	{"CABINETNAMETOKEN_RELATIVENAME","X"},
        {"CABINETNAMETOKEN_DESCRIPTION","being 1-n"},
	{"FAILURENAMETOKEN_RELATIVENAME","X"},
	{"FAILURENAMETOKEN_DESCRIPTION","D,N,V or *"},
	{"NODETYPESPECTOKEN_RELATIVENAME", "<node type spec>"},
        {"NODETYPESPECTOKEN_DESCRIPTION", "<name> <type>        <name> being the name of a node in format 'CxxxNyy',\n                            where 'xxx' and 'yy' are numeric\n                     <type> being access, storage or spare"},

	{"FRONTENDTOKEN_RELATIVENAME",     "access"},
	{"FRONTENDTOKEN_DESCRIPTION",      "an access node"},

	{"BACKENDTOKEN_RELATIVENAME",      "storage"},
	{"BACKENDTOKEN_DESCRIPTION",       "a storage node"},

	{"SPARETOKEN_RELATIVENAME",      "spare"},
	{"SPARETOKEN_DESCRIPTION",       "a spare node"},

	{"CCLIPIDTOKEN_RELATIVENAME",      "<C-CLIP ID>"},
	{"CCLIPIDTOKEN_DESCRIPTION",       "the identifier of a C-CLIP, e.g. AZERTYAZERTYZeWXCVBNWXCVBNQ"},
        {"BLOBIDTOKEN_RELATIVENAME",      "<Blob ID>"},
	{"BLOBIDTOKEN_DESCRIPTION",       "the identifier of a Blob, e.g. AZERTYAZERTYZxWXCVBNWXCVBNQ"},

	//Scope tokens

	{"SCOPEALL_RELATIVENAME",           "all"},
	{"SCOPEALL_DESCRIPTION",            "all                  all nodes"},

	{"SCOPEBACKEND_RELATIVENAME",       "storage"},
        {"SCOPEBACKEND_OLD_DESCRIPTION",        "storage              all storage nodes"},
	{"SCOPEBACKEND_DESCRIPTION",        "storage              all nodes with storage role"},

        {"SCOPECLUSTERSERVICE_RELATIVENAME","clusterservice"},
        {"SCOPECLUSTERSERVICE_DESCRIPTION", "clusterservice X     X being the name of one of the cluster services"},

        {"SCOPECUBE_RELATIVENAME","cabinet"},
	{"SCOPECUBE_DESCRIPTION", "cabinet X            X being 1 - n : returns all nodes in one cabinet"},

        {"SCOPEFAILURES_RELATIVENAME","failures"},
	{"SCOPEFAILURES_DESCRIPTION", "failures X           nodes needing intervention\n                     X being D for nodes with disk failures\n                             N for nodes with network interface failures\n                             V for nodes with volume failures\n                             * for nodes with any type of failure"},

	{"SCOPEFRONTEND_RELATIVENAME",      "access"},
        {"SCOPEFRONTEND_OLD_DESCRIPTION",       "access               all access nodes"},
	{"SCOPEFRONTEND_DESCRIPTION",       "access               all nodes with access role"},

        {"SCOPEFRONTENDPRINCIPAL_RELATIVENAME","accessprincipal"},
        {"SCOPEFRONTENDPRINCIPAL_DESCRIPTION", "accessprincipal      the principal node for the poolserver service"},

	 {"SCOPEMIRRORGROUP_RELATIVENAME", "mirrorgroup"},
	 {"SCOPEMIRRORGROUP_DESCRIPTION", "mirrorgroup X        X being one of the mirror groups used in the cluster"},

	 {"SCOPEMODEL_RELATIVENAME", "model"},
	 {"SCOPEMODEL_DESCRIPTION", "model X              X being one of the models used in the cluster"},

       {"SCOPENODE_RELATIVENAME","node"},
       {"SCOPENODE_DESCRIPTION","node CxxxNyy         a specific (existing) node"},

       {"SCOPENODELIST_RELATIVENAME","nodelist"},
       {"SCOPENODELIST_DESCRIPTION","nodelist X,X,...     X being specific (existing) nodes"},

       {"SCOPEOFF_RELATIVENAME","off"},
       {"SCOPEOFF_DESCRIPTION","off                  all nodes whose status is off"},

       {"SCOPEON_RELATIVENAME","on"},
       {"SCOPEON_DESCRIPTION","on                   all nodes whose status is on"},
       {"SCOPEPRINCIPAL_RELATIVENAME","principal"},
       {"SCOPEPRINCIPAL_DESCRIPTION","principal            the principal node"},

	{"SCOPERAIL_RELATIVENAME","rail"},
	{"SCOPERAIL_DESCRIPTION","rail X               X being 1 or 0 (denoting powerrail 1 or powerrail 0)"},

	{"SCOPESPARE_RELATIVENAME","spare"},
	{"SCOPESPARE_DESCRIPTION","spare                all spare nodes"},

         // Capacity strings

         {"BYTESUFFIX",                       " B"},
         {"KILOBYTESUFFIX",                   " KB"},
         {"MEGABYTESUFFIX",                   " MB"},
         {"GIGABYTESUFFIX",                   " GB"},
         {"TERABYTESUFFIX",                   " TB"},
         {"PETABYTESUFFIX",                   " PB"},
         {"BITSUFFIX",                   " b"},
         {"KILOBITSUFFIX",               " Kb"},
         {"MEGABITSUFFIX",               " Mb"},
         {"GIGABITSUFFIX",               " Gb"},
         {"TERABITSUFFIX",               " Tb"},
         {"PETABITSUFFIX",               " Pb"},

	 //interval strings
	 {"NO_INTERVAL",    "none"},
	 {"DAYSUFFIX",      "day"},
	 {"DAYSSUFFIX",     "days"},
	 {"HOURSUFFIX",     "hour"},
	 {"HOURSSUFFIX",    "hours"},
	 {"MINUTESUFFIX",   "minute"},
	 {"MINUTESSUFFIX",  "minutes"},
	 {"WEEKSUFFIX",     "week"},
	 {"WEEKSSUFFIX",    "weeks"},
	 {"SECONDSUFFIX",   "second"},
	 {"SECONDSSUFFIX",  "seconds"},
	 {"MONTHSUFFIX",    "month"},
	 {"MONTHSSUFFIX",   "months"},
	 {"YEARSUFFIX",     "year"},
	 {"YEARSSUFFIX",    "years"},
	 {"MSSUFFIX",    "ms"},
	 {"MILLISECONDSUFFIX",     "millisecond"},
	 {"MILLISECONDSSUFFIX",    "milliseconds"},

         // fieldcontroller messages
	 {"NOTVALIDINPUT_MESSAGE",    "Please enter a valid {0}"},
	 {"NOTRECOGNISABLE_MESSAGE",  "Please enter one of the values shown in parenthesis"},
	 {"NOTPRINTABLE_MESSAGE",     "Your response cannot contain control characters"},
	 {"NOTSAFEADDRESS_MESSAGE",   "Your response cannot contain '@' or whitespace characters"},
	 {"NOTXMLSAFE_MESSAGE",       "Your response cannot contain the XML reserved characters ' \" & / < or >"},
	 {"NOTVALIDEMAILMODE_MESSAGE","ConnectEMC mode must be one of the following : on, off"},
	 {"NOTINTEGER_MESSAGE",       "Please enter a valid integer"},
	 {"NOTLONGINTEGER_MESSAGE",   "Please enter a valid long integer"},
	 {"NOTELAPSEDTIME_MESSAGE",   "Please enter a valid time (seconds, minutes, hours, days, months or years). You can also enter 'infinite'"},
	 {"INVALID_EMAIL_INTERVAL",   "Invalid report interval, the interval must be an integer greater than or equal to {0}"},
	 {"NOTIPADDRESS_MESSAGE",     "Please enter a valid IP address"},
	 {"NOTLINKSPEED_MESSAGE",     "Please enter a valid link speed"},
	 {"NONODEINSCOPE_MESSAGE",     "No node is found in the specified scope"},



         // more cues
         {"LASTANREMOVE_WARNING",     "You are removing the last access role.\nContinue?"},
	 {"LINESBEFOREPAUSE_MESSAGE", "Number of lines to print before pausing : "},
	 {"COLUMNSFOROUTPUT_MESSAGE", "Number of columns to use for output     : "},
	 {"TABLESFOROUTPUT_MESSAGE",  "Table format                            : "},
	 {"NOTPASSWORDSAFE_MESSAGE",   "Your password cannot contain these characters ' \" & / < > | ^ % or space"},
	 {"PASSWORDTOOLONG_MESSAGE",   "Password too long, your password cannot be longer than 64 characters."},
	 {"UNSUPORTEDVERSION_MESSAGE", "Version {0} of the CLI is not compatible with the CentraStar version that you are running on your Centera. Please contact your EMC representative for more information or use the older CLI version 1.0"},
	 {"NOTHOSTPORT_MESSAGE", "Please enter a valid host name or IP address and a port number" },
	 {"NOTHOSTPORTLIST_MESSAGE", "Please enter a ',' separated list of valid hostname:port or IP:port addresses" },
         {"FILE_OVERWRITE_PROMPT", 	  "File {0} already exists, do you want to overwrite this file?"},


	 // profile operations
	{"PROFILEFUNCTION_RELATIVENAME",   "profile"},
	{"PROFILEFUNCTION_DESCRIPTION",    "manages application profiles"},

	{"PROFILECREATEFUNCTION_RELATIVENAME",   "create"},
	{"PROFILECREATEFUNCTION_DESCRIPTION",    "creates application profiles"},

	{"PROFILELISTFUNCTION_RELATIVENAME",   "list"},
	{"PROFILELISTFUNCTION_DESCRIPTION",    "lists application profiles"},

	{"PROFILEUPDATEFUNCTION_RELATIVENAME",   "update"},
	{"PROFILEUPDATEFUNCTION_DESCRIPTION",    "updates an existing application profile"},

	{"PROFILEDELETEFUNCTION_RELATIVENAME",   "delete"},
	{"PROFILEDELETEFUNCTION_DESCRIPTION",    "deletes an existing application profile"},

	{"PROFILESAVEFUNCTION_RELATIVENAME",     "save"},
	{"PROFILESAVEFUNCTION_DESCRIPTION",      "saves an existing application profile to a file"},

	{"PROFILELOADFUNCTION_RELATIVENAME",   "load"},
	{"PROFILELOADFUNCTION_DESCRIPTION",    "creates an application profile from a file"},

	{"PROFILENAMETOKEN_RELATIVENAME","<profilename>"},
	{"PROFILENAMETOKEN_DESCRIPTION","a profile name         a maximum of 255 characters not containing ' \"\n                       / & < > <tab> <newline> or <space>"},
	{"PROFILENAMEQUERYTOKEN_DESCRIPTION","a profile name query   a maximum of 255 characters not containing ' \"\n                       / & < > <tab> <newline> or <space>.\n                       ? and * can be used as wildcards."},

	{"CREATE_PROFILE_FUNCTION_RELATIVENAME",  "create"},
	{"CREATE_PROFILE_FUNCTION_DESCRIPTION",   "create a new profile"},
	{"CREATE_PROFILE_FUNCTION_ERROR", "Problem creating an application profile"},
	{"PROFILE_SECRET_PROMPT_LEG", "Profile secret"},
	{"PROFILE_SECRET_PROMPT", "Profile Secret"},
	{"PROFILE_RIGHTS_PROMPT",  "Profile rights"},
	{"PROFILE_ENABLE_PROMPT_LEG", "Enable profile?"},
	{"PROFILE_ENABLE_PROMPT", "Enable Profile?"},
	{"PROFILE_UNCHANGED_PROMPT", "The profile {0} data is unchanged."},
	{"PROFILE_UPDATEPEA_PROMPT", "Establish a Pool Entry Authorization for application use?"},
	{"PROFILE_PEAINFO_PROMPT", "Please enter Pool Authorization creation information"},
	{"PROFILELISTFUNCTION_HEADING", "Name                         Configured      Effective        Enabled"},
	{"PROFILELISTFUNCTION_UNDERLINE", "---------------------------------------------------------------------"},
	{"SECRET_UNKNOWNRESPONSE", "Error: Valid input is \"generate\", \"prompt\" or \"file < file>\""},
	{"PROFILE_LOAD_FILE_PROMPT", "Please enter the pathname for the profile data"},
	{"PROFILE_SAVE_FILE_PROMPT", "Please enter the pathname where the profile should be saved"},
	{"PROFILE_LOAD_FAILED", "Error: Could not load the profile.  The specified file does not exist or is not readable."},
	{"PROFILE_LOAD_SUCCESS", "Profile {0} loaded."},
	{"PROFILE_SAVE_SUCCESS", "Profile {0} saved into {1}"},
	{"PROFILE_SAVE_ERROR", "Error: Could not save the profile.  The specified file could not be created or is not writable."},
	{"PROFILE_NOT_FOUND", "Command failed: The profile was not found on the cluster."},
	{"PROFILE_WITH_MASK_NOT_FOUND", "Command failed: No matching profiles found for the given query."},
	{"PROFILE_EXISTS", "Command failed: The profile already found on the cluster."},
	{"COULD_NOT_READ_FILE", "The file {0} could not be opened for reading"},
	{"NOTSAFEPERMISSION_MESSAGE", "The access rights are not valid.  Valid access rights are composed of the following characters\n\trwdpqemD\nwhere\n\tr enables read access\n\tw enables write access\n\td enables delete access\n\tp enables purge access\n\tq enables query access\n\te enables C-Clip existence\n\tD enables privileged delete\n\tP enables profile-metadata\n\th enables litigation hold"},
	{"NOTHOSTPORT_MESSAGE", "Please enter a valid host name or IP address and a port number" },
	{"PEA_UPDATE_ERROR", "Error: Could not create the Pool Entry Authorization file.  The specified file could not be created or is not writable."},
	// Enable replication messages
        {"REPLICATIONFUNCTION_RELATIVENAME", "replication"},
	{"REPLICATIONFUNCTION_DESCRIPTION", "controls replication on the cluster"},
	{"SETCLUSTERREPLICATIONFUNCTION_RELATIVENAME", "replication"},
	{"SETCLUSTERREPLICATIONFUNCTION_DESCRIPTION", "controls replication on the cluster"},
	{"REPLICATIONPAUSEFUNCTION_RELATIVENAME", "pause"},
	{"REPLICATIONPAUSEFUNCTION_DESCRIPTION", "pauses replication on the cluster"},
	{"REPLICATIONRESUMEFUNCTION_RELATIVENAME", "resume"},
	{"REPLICATIONRESUMEFUNCTION_DESCRIPTION", "resumes replication on the cluster"},
	{"REPLICATIONPARKINGFUNCTION_RELATIVENAME", "parking"},
	{"REPLICATIONPARKINGFUNCTION_DESCRIPTION", "controls the replication parking on the cluster"},
	{"REPLICATIONPARKINGPROCESSFUNCTION_RELATIVENAME", "process"},
	{"REPLICATIONPARKINGPROCESSFUNCTION_DESCRIPTION", "pushes the process responsible for requeueing the parked entries to run now"},
	{"RESTOREPARKINGFUNCTION_RELATIVENAME", "parking"},
	{"RESTOREPARKINGFUNCTION_DESCRIPTION", "controls the restoration parking on the cluster"},
	{"RESTOREPARKINGPROCESSFUNCTION_RELATIVENAME", "process"},
	{"RESTOREPARKINGPROCESSFUNCTION_DESCRIPTION", "pushes the process responsible for requeueing the parked entries to run now"},
	{"DELETEFUNCTION_RELATIVENAME", "delete"},
	{"DELETEFUNCTION_DESCRIPTION", "delete"},
	{"DELETELICENSEFUNCTION_RELATIVENAME", "license"},
	{"DELETELICENSEFUNCTION_DESCRIPTION", "deletes licenses from cluster"},
	{"DELETELICENSE_PROMPT", "Please enter the Centera license to delete"},
	{"SETLICENSE_INSTRUCTIONS", "Please enter the software licenses for the cluster.  Hit <enter> to indicate that there are no more licenses to install"},
	{"SETLICENSE_PROMPT", "Centera license"},
	{"SETLICENSE_1_2_ERROR", "Unable to add licenses. Ensure that the revision of the CentraStar software is 2.0 or higher."},
	{"PROFILE_USECUSTOMPAI_PROMPT", "Custom PAI module was found, use this module?"},
	{"ERROR_MESSAGE", "Error: "},

	{"SETSECURITYCOMPLIANCEFULLFUNCTION_RELATIVENAME", "full"},
	{"SETSECURITYCOMPLIANCEFULLFUNCTION_DESCRIPTION",  "Set security in full compliance mode"},
	{"SETSECURITYCOMPLIANCEFUNCTION_RELATIVENAME", "compliance"},
	{"SETSECURITYCOMPLIANCEFUNCTION_DESCRIPTION", "Set Security compliance mode"},
	{"ENABLE_REPLICATION_WITHOUT_VALID_ADDRESS", "Error: Cannot enable replication without a valid replication address."},
	{"ENABLE_REGENERATION_INVALID_TIMEOUT", "Error: timeout value must be greater than or equal to {0}."},
	{"REPLICATION_WITH_SAME_HOST_WARNING", "Warning: the entered host value {0} will result in local replication."},
	{"RESTORE_WITH_SAME_HOST_WARNING", "Warning: the entered host value {0} will result in local restore."},
	{"PROFILE_NOSPECIALPROFILE_ERROR", "Command failed:  The profile save command cannot be used to save the root or anonymous profile."},
	{"PROFILE_NOSPECIALPROFILE_EXPORT_ERROR", "Command failed:  The 'export profile' command cannot be used to save the root or anonymous profile."},
	{"PROFILE_LOAD_INVALID", "Command failed: The profile name is not valid.  Profile names may not contain the characters ' \" / & < > <tab> or <space> and may not exceed 255 characters."},

   	{"LEGACY_BLOB_IDS_DISPLAY_NAME", "storage-strategy"},

    // Pool commands
    {"POOLFUNCTION_RELATIVENAME",       "pool"},

    // Pool creation
    {"CREATEPOOLFUNCTION_DESCRIPTION",      "creates a new pool"},

    // Pool update
    {"UPDATEPOOLACCESSFUNCTION_RELATIVENAME",             "access"},
    {"UPDATEPOOLACCESSFUNCTION_DESCRIPTION",              "updates the access information for existing pool"},

    {"UPDATEPOOLRETENTIONFUNCTION_RELATIVENAME",          "retention"},
    {"UPDATEPOOLRETENTIONFUNCTION_DESCRIPTION",           "updates the retention information for existing pool"},

    {"UPDATEPOOLREPLICATIONFUNCTION_RELATIVENAME",        "replication"},
    {"UPDATEPOOLREPLICATIONFUNCTION_DESCRIPTION",         "updates the replication information for existing pool"},

    {"UPDATEPOOLFUNCTION_DESCRIPTION",      "updates an existing pool"},

    // Pool operations
    {"SHOWPOOLFUNCTION_DESCRIPTION",      "shows the pool settings"},
    {"SHOWPOOLLISTFUNCTION_RELATIVENAME","list"},
    {"SHOWPOOLLISTFUNCTION_DESCRIPTION", "shows an overview of all pools"},
    {"SHOWPOOLDETAILFUNCTION_RELATIVENAME","detail"},
    {"SHOWPOOLDETAILFUNCTION_DESCRIPTION","shows all information about a pool"},

    // Pool prompts
    {"POOL_DISPLAY_NAME_PROMPT","Pool Name"},
    {"POOL_MASK_PROMPT","Pool Mask"},
    {"POOL_QUOTA_PROMPT", "Pool Quota"},

    {"APPLICATIONPOOL_MASK_INVALID_MESSAGE","The Pool Mask is not valid.  A valid Application Pool Mask is composed of the following characters\n\trdqeDcwh\nwhere r enables read access, d enables delete access, q enables query access, e enables C-Clip existence, D enables privileged delete access, c enables clip-copy, w enables write access and h enables litigation hold."},
    {"CLUSTERPOOL_MASK_INVALID_MESSAGE","The Pool Mask is not valid.  A valid Pool Mask for the cluster pool is composed of the following characters\n\trdqeDcph\nwhere r enables read access, d enables delete access, q enables query access, e enables C-Clip existence, D enables privileged delete access, c enables clip-copy, p enables purge access and h enables litigation hold."},
    {"CLUSTERMASK_INVALID_MESSAGE","The Cluster Mask is not valid.  A valid Cluster Mask for the cluster pool is composed of the following characters\n\trdqeDcwpPh\nwhere r enables read access, d enables delete access, q enables query access, e enables C-Clip existence, D enables privileged delete access, c enables clip-copy, w enables write, p enables purge access, P enabled profile-metadata and h enables litigation hold."},
    {"POOLQUOTA_INVALID_MESSAGE", "The pool quota size is not valid."},

    {"POOL_CREATE_OK_MESSAGE", "Created pool {0} with ID {1}."},

    {"POOLS_NOT_ENABLED", "Command failed: Pools are not enabled on the cluster."},

    {"SHOWPOOLLISTFUNCTION_HEADING", "Pool_Name          ID                                       Profiles  Mask     "},
    {"SHOWPOOLLISTFUNCTION_UNDERLINE","-------------------------------------------------------------------------------"},
    {"POOL_NOT_FOUND", "Command failed: The pool was not found on the cluster."},
    {"POOL_WITH_MASK_NOT_FOUND", "Command failed: No matching pools found for the given query."},
    {"POOLNAMETOKEN_RELATIVENAME","<poolname>"},
    {"POOLNAMETOKEN_DESCRIPTION","a pool name            a maximum of 255 characters not containing ' \"\n                       / & ? * < > <tab> <newline> or <space>"},
    {"CONSTRAINTNAMETOKEN_RELATIVENAME","<constraintname>"},
    {"CONSTRAINTNAMETOKEN_DESCRIPTION","a constraint name            currently only '"+CLIConstraintNameToken.CHECK_CONSTRAINT+"' and '"+CLIConstraintNameToken.RANGE_CONSTRAINT+"' are recognized"},

    {"TABLEFORMATNAMETOKEN_RELATIVENAME", "<table format name>"},
    {"TABLEFORMATNAMETOKEN_DESCRIPTION", "a table for formatting name            currently only '"+CLITableDisplayNameToken.FIXED_TABLE+", "+CLITableDisplayNameToken.EXPAND_TABLE+"' and '"+CLITableDisplayNameToken.WARP_TABLE+"' are recognized"},

    {"POOLNAMEQUERYTOKEN_DESCRIPTION","a pool name query      a maximum of 255 characters not containing ' \"\n                       / & < > <tab> <newline> or <space>.\n                       ? and * can be used as wildcards."},
    {"CLUSTERNAMETOKEN_RELATIVENAME","<clustername>"},
    {"CLUSTERNAMETOKEN_DESCRIPTION","a cluster name            a maximum of 255 characters not containing ' \"\n                       / & ? * < > <tab> <newline> or <space>"},
    {"USERNAMETOKEN_RELATIVENAME","<username>"},
    {"USERNAMETOKEN_DESCRIPTION","a user name            a maximum of 255 characters not containing ' \"\n                       / & ? * < > <tab> <newline> or <space>"},

    {"DELETEPOOLFUNCTION_DESCRIPTION",      "deletes a pool"},
    {"POOL_DELETE_WARNING",      "WARNING : Are you sure you want to delete the pool and lose its granted rights configuration?\n" },
    {"SHOWPOOLDETAILFUNCTION_HEADING",                     "Centera Pool Detail Report "},
    {"SHOWPOOLDETAILFUNCTION_UNDERLINE",                   "------------------------------------------------------"},
    {"SHOWPOOLDETAILFUNCTION_GENERATED_ON_PREFIX",         "Generated on "},
    {"SHOWPOOLDETAILFUNCTION_POOL_DISPLAY_NAME",           "Pool Name:                          "},
    {"SHOWPOOLDETAILFUNCTION_POOL_ID",                     "Pool ID:                            "},
    {"SHOWPOOLDETAILFUNCTION_POOL_MASK",                   "Pool Mask:                          "},
    {"SHOWPOOLDETAILFUNCTION_CLUSTER_MASK",                "Cluster Mask:                       "},
    {"SHOWPOOLDETAILFUNCTION_POOL_QUOTA",                  "Pool Quota:                         "},
    {"SHOWPOOLDETAILFUNCTION_USED_POOL",                   "Used Pool Capacity:                 "},
    {"SHOWPOOLDETAILFUNCTION_FREE_POOL",                   "Free Pool Capacity:                 "},
    {"SHOWPOOLDETAILFUNCTION_NUMBER_CCLIPS",               "Number of C-Clips:                  "},
    {"SHOWPOOLDETAILFUNCTION_NUMBER_BLOBS",                "Number of Files:                    "},
    {"SHOWPOOLDETAILFUNCTION_TASK_ETA",                    "Estimated end Capacity task:        "},
    {"SHOWPOOLDETAILFUNCTION_NUMBER_TASKS",                "Number of scheduled tasks:          "},
    {"SHOWPOOLDETAILFUNCTION_PROFILES_ACCESS",             "Granted Rights to Access Profiles:  "},
    {"SHOWPOOLDETAILFUNCTION_PROFILES_CLUSTER",            "Granted Rights to Cluster Profiles: "},
    {"SHOWPOOLDETAILFUNCTION_PROFILES_HEADING",            "Profile_Name               Granted  Effective  Monitor_Cap  Enabled  Home_Pool"},
    {"SHOWPOOLDETAILFUNCTION_PROFILES_UNDERLINE",          "------------------------------------------------------------------------------"},
    {"SHOWPOOLDETAILFUNCTION_POOL_MAPPINGS",               "Pool Mappings:                      " },
    {"SHOWPOOLDETAILFUNCTION_POOL_REPLICATED",             "Pool being replicated:              "},

    {"SETGRANTRIGHTS_PROMPT","Granted Pool Rights for Profile"},
    {"SETGRANTSFUNCTION_RELATIVENAME","grants"},
    {"SETGRANTSFUNCTION_DESCRIPTION","manages rights that pools grant to profiles"},
    {"SETGRANTSFUNCTION_FULLDESCRIPTION","<poolname query> <profilename query>   Both are a maximum of 255 characters\n                                       not containing ' \" / & < > <tab> \n                                       <newline> or <space>.\n                                       ? and * can be used as wildcards."},
    {"SETGRANTSFUNCTION_MATCHING_POOLS","Matching Pools: "},
    {"SETGRANTSFUNCTION_MATCHING_PROFILES","Matching Profiles: "},
    {"SETGRANTSFUNCTION_POOL_MIX_ERROR","Command failed: It is not possible to mix the cluster pool with application pools in this command."},
    {"SETGRANTSFUNCTION_PROFILE_MIX_ERROR","Command failed: It is not possible to mix cluster profiles with access profiles in this command."},
    {"SETGRANTSFUNCTION_CLUSTER_POOL_ACCESS_PROFILE_MIX_ERROR","Command failed: It is not possible to grant rights to access profiles in the cluster pool."},
    {"SETGRANTSFUNCTION_APPLICATION_POOL_CLUSTER_PROFILE_MIX_ERROR","Command failed: It is not possible to grant rights to cluster profiles in application pools."},
    {"SETGRANTSFUNCTION_APPLICATION_POOL_RIGHTS_INVALID_MESSAGE","The configured Granted Rights are not valid.  A valid Granted Rights configuration for access profiles in application pools is composed of the following characters\n\trdqeDcwh\nwhere r enables read access, d enables delete access, q enables query access, e enables C-Clip existence, D enables privileged delete access, c enables clip-copy, w enables write access and h enables litigation hold."},
    {"SETGRANTSFUNCTION_CLUSTERPOOL_MASK_INVALID_MESSAGE", "The configured Granted Rights are not valid.  A valid Granted Rights configuration for the cluster pool is composed of the following characters\n\trdqeDcph\nwhere r enables read access, d enables delete access, q enables query access, e enables C-Clip existence, D enables privileged delete access, c enables clip-copy, p enables purge access and h enables litigation hold."},
    {"SETGRANTSFUNCTION_EFFRIGHTS_TITLE","The new Effective Rights:"},
    {"SETGRANTSFUNCTION_EFFRIGHTS_HEADING","Pool Name                  Profile Name               Effective"},
    {"SETGRANTSFUNCTION_EFFRIGHTS_UNDERLINE","---------------------------------------------------------------"},

    // Pool mapping commands
    {"POOLMAPPINGFUNCTION_RELATIVENAME", "poolmapping"},
    {"CREATEPOOLMAPPINGFUNCTION_DESCRIPTION","creates pool migration mappings"},
    {"CREATEPOOLMAPPINGFUNCTION_UNKNOWNPROFILE_MESSAGE","Warning: The given profile doesn't exist on the cluster."},
    {"CREATEPOOLMAPPINGFUNCTION_NOTHOMEPOOL_MESSAGE","Warning: The given pool is not the home pool of the given profile."},
    {"CREATEPOOLMAPPINGFUNCTION_ADDEDMAPPING_MESSAGE","Added the mapping to the mapping scratchpad."},
    {"CREATEPOOLMAPPINGFUNCTION_FULLDESCRIPTION","<profilename> <poolname>   Both are a maximum of 255 characters\n                           not containing ' \" / & < > <tab> \n                           <newline> or <space>."},
    {"DELETEPOOLMAPPINGFUNCTION_DESCRIPTION","deletes pool migration mappings"},
    {"DELETEPOOLMAPPINGFUNCTION_DELETEDMAPPING_MESSAGE","Deleted the mapping from the mapping scratchpad."},
    {"SHOWPOOLMAPPINGFUNCTION_RELATIVENAME", "mapping"},
    {"SHOWPOOLMAPPINGFUNCTION_DESCRIPTION","shows an overview of migration mappings"},
    {"SHOWPOOLMAPPINGFUNCTION_HEADING","Profile_Name               Scratchpad_Pool_Mapping   Active_Pool_Mapping"},
    {"SHOWPOOLMAPPINGFUNCTION_UNDERLINE","------------------------------------------------------------------------"},
    {"SHOWPOOLMAPPINGFUNCTION_NO_MAPPINGS_FOUND","No mappings found."},

    // Migration commands
    {"MIGRATEFUNCTION_RELATIVENAME","migrate"},
    {"MIGRATEFUNCTION_DESCRIPTION","migrates data or configurations"},
    {"MIGRATEPOOLMAPPINGFUNCTION_RELATIVENAME","poolmapping"},
    {"MIGRATEPOOLMAPPINGFUNCTION_DESCRIPTION","manages the pool migration process"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_RELATIVENAME","start"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_DESCRIPTION","starts the pool migration process"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_START_PROMPT","Do you want to start a migration process based on the scratchpad mappings?"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_CANCEL_AND_START_PROMPT","Do you want to cancel the current migration process and start a new one based on the scratchpad mappings?"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_CAPINFO_PROMPT","Capacity information might become incorrect.\nDo you want to recalculate it?"},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_COMMITTED_MESSAGE","Committed the scratchpad mappings and started the migration process."},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_NO_CHANGES_MESSAGE","No changes detected between active and scratchpad mappings."},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_CANCELLED_MESSAGE","Cancelled request."},
    {"MIGRATEPOOLMAPPINGSTARTFUNCTION_TRIGGER_PROMPT","Trigger the migration process to restart?"},
    {"MIGRATEPOOLMAPPINGREVERTFUNCTION_RELATIVENAME","revert"},
    {"MIGRATEPOOLMAPPINGREVERTFUNCTION_DESCRIPTION","reverts the scratchpad mappings to the active mappings"},
    {"MIGRATEPOOLMAPPINGREVERTFUNCTION_LOSE_PROMPT","Do you want to lose the scratchpad mappings and revert the scratchpad to the active mappings?"},
    {"SHOWPOOLMIGRATIONFUNCTION_RELATIVENAME","migration"},
    {"SHOWPOOLMIGRATIONFUNCTION_DESCRIPTION","shows the status of the pool migration process"},
    {"SHOWPOOLMIGRATIONFUNCTION_STATUS","Migration Status:              "},
    {"SHOWPOOLMIGRATIONFUNCTION_PROGRESS","Average Migration Progress:    "},
    {"SHOWPOOLMIGRATIONFUNCTION_COMPLETED","Completed Online Nodes:        "},
    {"SHOWPOOLMIGRATIONFUNCTION_ETA","ETA of slowest Node:           "},
    {"SHOWPOOLMIGRATIONFUNCTION_TABLE_HEADING","Profile_Name                   Active_Pool_Name"},
    {"SHOWPOOLMIGRATIONFUNCTION_TABLE_UNDERLINE","-----------------------------------------------"},

    {"NO_SYSTEM_OR_ROOT_POOL_MESSAGE","It is not allowed to create a pool with name 'root' or 'system'."},

    // pool and profile import/export
    {"EXPORTPOOLPROFILESETUPFUNCTION_RELATIVENAME","poolprofilesetup"},
    {"EXPORTPOOLPROFILESETUPFUNCTION_DESCRIPTION","saves an existing pool and profile setup to a file"},
    {"EXPORTPOOLPROFILESETUPFUNCTION_COMPLETE_SETUP_PROMPT","Export complete setup?"},
    {"EXPORTPOOLPROFILESETUPFUNCTION_POOL_OR_PROFILE_PROMPT","Export based on pool or profile selection?"},
    {"EXPORTPOOLPROFILESETUPFUNCTION_FILE_PROMPT","Please enter the pathname where the export file should be saved"},
    {"ALL_PROFILES_PROMPT","Export all Profiles?"},
    {"PROFILE_SELECTION_PROMPT","Profiles to Export"},
    {"PROFILE_NOT_FOUND_MESSAGE","The Profile {0} was not found on the cluster."},
    {"PROFILES_NOT_FOUND_MESSAGE","The Profiles {0} were not found on the cluster."},
    {"PROFILEQUERY_NOT_FOUND_MESSAGE","No matching Profiles found for the given query."},
    {"PROFILEQUERY_FOUND_MESSAGE","Found following set of matching Profiles: "},
    {"PROFILEQUERY_CONTINUE_MESSAGE","Continue with this set of Profiles? "},
    {"EXPORTPOOLPROFILESETUPFUNCTION_FILE_ERROR","Error: Could not save the profile.  The specified file could not be created or is not writable."},
    {"EXPORTPOOLPROFILESETUPFUNCTION_SUCCESS","Exported {0} pool{1} and {2} profile{3}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_RELATIVENAME","poolprofilesetup"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_DESCRIPTION","creates a pool and profile setup from a file"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_FILE_PROMPT","Please enter the pathname for the pool import data"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_FILE_NOT_FOUND","Error: Could not import data. The specified file does not exist or is not readable."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_FILE_NOT_PARSEABLE","Error: Could not import data. The specified file can not be interpreted.\nIt needs to be generated via the ‘export poolprofilesetup’ command."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_FILE_CONTENT","Found {0} pool{1} and {2} profile{3}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_ABORTED","Aborted import at current stage."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_TITLE","Step 1: Importing Pools"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORT_POOLS_QUESTION","Import pools?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_POOL_TABLE_HEADER","Pool Name            ID                                       Mask    Profiles"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE1_IMPORT_QUESTION","Import pool {0}?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_EXISTS","A pool with this name already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_IMPORT_QUESTION","Import the pool with another name"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_NEW_NAME_QUESTION","New name for imported pool ('-' to skip pool)"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE2_NAME_EXISTS","A pool with this name already exists. Please enter a non-existent pool name."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_EXISTS_IDENTICAL","An identical pool already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_IDENTICAL","Current and {0} pool to import are identical."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_EXISTS","A pool with this name and ID already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE3_REPLACE_MASK_QUESTION","Replace existing pool mask ({0}) with imported mask ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_EXISTS","A pool with this ID already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_REPLACE_NAME_QUESTION","Replace existing pool name ({0}) with imported name ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_REPLACE_MASK_QUESTION","Replace existing pool mask ({0}) with imported mask ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_NEW_NAME_QUESTION","New name for imported pool ('-' to skip pool)"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_CASE4_NAME_EXISTS","A pool with this name already exists. Please enter a non-existent pool name."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_IMPORTED_POOL","Imported pool {0}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP1_SKIPPED_POOL","Skipped pool {0}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_TITLE","Step 2: Importing Profiles"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORT_PROFILES_QUESTION","Import profiles?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_PROFILE_TABLE_HEADER","Profile Name                Home Pool       Type         Enabled    Monitor Cap"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_PROFILE_TABLE_HEADER_31","Profile Name                Home Pool       Type         Enabled    Roles        "},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE1_IMPORT_QUESTION","Import profile {0}?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE1_HOMEPOOL_NOT_FOUND_WARNING","Warning: Could not set Home Pool. The pool wasn’t found on the cluster.\nThe default pool is used as Home Pool."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_PROFILE","Imported profile {0}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_PROFILE","Skipped profile {0}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2A_EXISTS_IDENTICAL","An identical profile with the same secret already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2A_IDENTICAL","Current and {0} profile to import and their secret are identical."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_EXISTS","A profile with this Name already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_SECRET_QUESTION","Replace existing secret with imported secret?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_MONITOR_QUESTION","Replace existing monitor capability state ({0}) with imported state ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_PROFILE_QUESTION","Replace existing profile meta-data capability state ({0}) with imported state ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_ENABLED_QUESTION","Replace existing enabled state ({0}) with imported state ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2B_REPLACE_HOMEPOOL_QUESTION","Replace existing Home Pool ({0}) with imported Home Pool ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_CASE2_HOMEPOOL_NOT_FOUND_WARNING","Warning: Could not set Home Pool. The pool wasn’t found on the cluster.\nThe default pool remains the Home Pool."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_POOLGRANT_TABLE_HEADER","Pool Name                      Granted Rights"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE1_IMPORT_QUESTION","Import Granted Rights in pool {0} for profile {1}? "},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_IMPORTED_GRANTS","Imported Granted Rights settings in pool {0} for profile {1}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_SKIPPED_GRANTS","Skipped Granted Rights settings in pool {0} for profile {1}."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_EXISTS","A Granted Rights setting in the pool {0} for this profile already exists on the cluster:"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_EXISTS_IDENTICAL","Current and import Granted Rights settings in pool {0} for profile {1} are identical."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_GRANT_CASE2_REPLACE_GRANTS_QUESTION","Replace existing Granted Rights ({0}) with imported Granted Rights ({1})?"},
    {"IMPORTPOOLPROFILESETUPFUNCTION_STEP2_INFO_QW_MESSAGE","Info: Could not grant q (query) and/or w (write) rights because {0} is not the Home Pool of the {1} profile."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_NO_ADVANCED_RETENTION_ERROR","Error: The server needs advanced retention management."},
    {"IMPORTPOOLPROFILESETUPFUNCTION_CLUSTER_NO_CE_ERROR","Error: The server needs to be in CE compliance."},

    // profile maintenance
    {"SHOWPROFILEFUNCTION_RELATIVENAME","profile"},
    {"SHOWPROFILEFUNCTION_DESCRIPTION", "shows the profile settings"},
        {"SHOWPROFILELISTFUNCTION_RELATIVENAME","list"},
        {"SHOWPROFILELISTFUNCTION_DESCRIPTION", "shows an overview of all profiles"},
        {"SHOWPROFILELISTFUNCTION_HEADING", "Profile Name              Home Pool       Type     Enabled  Monitor  Metadata"},
        {"SHOWPROFILELISTFUNCTION_UNDERLINE","-----------------------------------------------------------------------------"},
        {"SHOWPROFILELISTFUNCTION31_HEADING", "Profile_Name              Home_Pool       Enabled  Roles                     "},
	{"SHOWPROFILELISTFUNCTION_NO_PROFILES_MESSAGE","No profiles found on the cluster."},
    {"CREATEPROFILEFUNCTION_RELATIVENAME","profile"},
    {"CREATEPROFILEFUNCTION_DESCRIPTION","creates application profiles"},
    {"CREATEPROFILEFUNCTION_PROFILE_EXISTS_MESSAGE","Command failed: The profile already exists on the cluster."},
    {"CREATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR","It is not possible to set the cluster pool as home pool for Access Profiles."},
    {"CREATEPROFILEFUNCTION_HOME_POOL_PROMPT","Home Pool"},
    {"CREATEPROFILEFUNCTION_TYPE_PROMPT","Profile Type"},
    {"CREATEPROFILEFUNCTION_MONITOR_CAPABILITY_PROMPT","Monitor role?"},
    {"CREATEPROFILEFUNCTION_PROFILE_CAPABILITY_PROMPT","Profile-Metadata Capability?"},
    {"CREATEPROFILEFUNCTION_HOME_POOL_RIGHTS_PROMPT","Granted Rights for the Profile in the Home Pool"},
    {"DELETEPROFILEFUNCTION_RELATIVENAME","profile"},
    {"DELETEPROFILEFUNCTION_DESCRIPTION","deletes application profiles"},
    {"UPDATEPROFILEFUNCTION_RELATIVENAME","profile"},
    {"UPDATEPROFILEFUNCTION_DESCRIPTION","updates application profiles"},
    {"UPDATEPROFILEFUNCTION_CLUSTER_AS_HOMEPOOL_ERROR","It is not possible to set the cluster pool as home pool for Access Profiles."},
    {"UPDATEPROFILEFUNCTION_RIGHTS_COPIED_MESSAGE","Info: The rights granted to the profile in the default pool ({0}) have been copied to the new Home Pool. q and w rights have been removed in the default pool."},

    // export and import
    {"EXPORTPROFILEFUNCTION_RELATIVENAME","profile"},
    {"EXPORTPROFILEFUNCTION_DESCRIPTION","saves an existing application profile to a file"},
    {"EXPORT_PROFILE_COULD_NOT_GET_PERMISSION_INFO", "Info: Failed to get mask of default pool. Exporting profile without permissions."},
    {"EXPORT_PROFILE_COULD_NOT_GET_HOMEPOOL_INFO", "Warning: Failed to determine home pool of profile. Exporting with the default pool as home pool."},

    {"IMPORTPROFILEFUNCTION_RELATIVENAME","profile"},
    {"IMPORTPROFILEFUNCTION_DESCRIPTION","creates an application profile from a file"},
    {"IMPORTPROFILEFUNCTION_NO_HOMEPOOL_INFO","Info: Found no home pool information in import file. Importing with the default pool as home pool."},
    {"IMPORTPROFILEFUNCTION_FILE_INVALID","Error: Could not import data. The specified file can not be interpreted.\nIt needs to be generated via the ‘export profile’ or 'profile save' command."},
    {"IMPORTPROFILEFUNCTION_FAILED","Error: Could not import the profile.  The specified file does not exist or is not readable."},
    {"IMPORTPROFILEFUNCTION_SUCCESS","Profile {0} imported."},
    {"NO_SYSTEM_OR_ROOT_PROFILE_MESSAGE","Command failed: It is not allowed to create a profile with name 'root' or 'system'."},

    {"SHOWPROFILEDETAILFUNCTION_RELATIVENAME","detail"},
    {"SHOWPROFILEDETAILFUNCTION_DESCRIPTION","shows all information about a profile"},
    {"SHOWPROFILEDETAILFUNCTION_HEADING","Centera Profile Detail Report "},
    {"SHOWPROFILEDETAILFUNCTION_UNDERLINE","------------------------------------------------------"},
    {"SHOWPROFILEDETAILFUNCTION_GENERATED_ON_PREFIX","Generated on "},
    {"SHOWPROFILEDETAILFUNCTION_PROFILE_NAME","Profile Name:                        "},
    {"SHOWPROFILEDETAILFUNCTION_PROFILE_ENABLED","Profile Enabled:                     "},
    {"SHOWPROFILEDETAILFUNCTION_PROFILE_ROLES  ","Assigned Roles:                      "},
    {"SHOWPROFILEDETAILFUNCTION_MONITOR_CAPABILITY","Monitor Capability:                  "},
    {"SHOWPROFILEDETAILFUNCTION_PROFILEMETADATA_CAPABILITY","Profile Metadata Capability:         "},
    {"SHOWPROFILEDETAILFUNCTION_HOME_POOL","Home Pool:                           "},
    {"SHOWPROFILEDETAILFUNCTION_PROFILE_TYPE","Profile Type:                        "},
    {"SHOWPROFILEDETAILFUNCTION_CLUSTER_MASK","Cluster Mask:                        "},
    {"SHOWPROFILEDETAILFUNCTION_POOLS_CLUSTER","Granted Rights in the Cluster Pool:  "},
    {"SHOWPROFILEDETAILFUNCTION_POOLS_APPLICATION","Granted Rights in Application Pools: "},
    {"SHOWPROFILEDETAILFUNCTION_POOLS_HEADING","Pool Name                            Pool Mask   Granted     Effective"},
    {"SHOWPROFILEDETAILFUNCTION_POOLS_UNDERLINE","----------------------------------------------------------------------"},
    {"SHOWPROFILEDETAILFUNCTION_MAPPING_SP","Scratchpad Pool Mapping:             "},
    {"SHOWPROFILEDETAILFUNCTION_MAPPING_ACTIVE","Active Pool Mapping:                 "},

    {"EXPORTFUNCTION_RELATIVENAME","export"},
    {"EXPORTFUNCTION_DESCRIPTION","exports configuration data from the cluster"},
    {"IMPORTFUNCTION_RELATIVENAME","import"},
    {"IMPORTFUNCTION_DESCRIPTION","imports configuration data into the cluster"},

    // node role changes
    {"SETNODEROLEFUNCTION_RELATIVENAME", "role"},
    {"SETNODEROLEFUNCTION_DESCRIPTION", "adds or removes a role from a node"},
    {"UNKNOWNACTION_MESSAGE",      "Command failed: The action of this command should be either 'add' or 'remove'"},
    {"UNKNOWNROLE_MESSAGE",        "Command failed: Unknown supplied role, the possible roles are: "},
    {"RESOLVESCOPE_MESSAGE",       "error resolving the scope: "},
    {"SETNODEROLEFUNCTION_USAGE_MESSAGE", "Expecting: set node role <nodename> (add|remove) <role>"},

    // replication/restore prompts
    {"REPLICATION_ENDPOINT_PROMPT", "Replicate incoming replicated Objects?"},
    {"ALL_POOLS_PROMPT", "{0} all Application Pools?"},
    {"POOL_SELECTION_PROMPT", "Pools to {0}"},
    {"REPLICATE_POOLS_PROMPT", "Replicate {0} Pools? (no, current, all or <list>)"},
    {"RESTORE_POOLS_PROMPT", "Restore {0} Pools? (no, current, all or <list>)"},
    {"REPLICATE_THIS_POOL_PROMPT", "Do you want to replicate this pool?"},
    {"REPLICATE_POOL_WARNING", "Warning: Using this pool before creating it on the replica will result in errors and replication being paused.\nAre you sure?"},
    {"NOREPLICATE_POOL_WARNING", "Warning: Please enable replication (use ‘set cluster replication’) before enabling replication for a pool."},


    {"POOL_NOT_FOUND_MESSAGE", "The Pool {0} was not found on the cluster."},
    {"POOLS_NOT_FOUND_MESSAGE", "The Pools {0} were not found on the cluster."},
    {"POOLQUERY_NOT_FOUND_MESSAGE", "No matching Pools found for the given query."},
    {"POOLQUERY_FOUND_MESSAGE", "Found following set of matching Pools: "},
    {"POOLQUERY_CONTINUE_MESSAGE", "Continue with this set of Pools? "},
    {"POOL_CLUSTER_SELECTION_NOT_ALLOWED", "The cluster pool can not be selected here. Selecting the cluster pool is equal to the ‘all pools’ mode."},
    {"DUPLICATES_FILTERED_MESSAGE", "Duplicates were encountered and filtered out."},

    {"ENFORCE_RETENTION_PROMPT","Refuse clips without retention period or retention class?"},
    {"MINIMUM_FIXED_RETENTION_PROMPT","Minimum fixed retention period"},
    {"MAXIMUM_FIXED_RETENTION_PROMPT","Maximum fixed retention period"},
    {"MINIMUM_VAR_RETENTION_PROMPT","Minimum event based retention period"},
    {"MAXIMUM_VAR_RETENTION_PROMPT","Maximum event based retention period"},
    {"DEFAULT_RETENTION_PROMPT","Default retention period"},
    {"RETENTION_PERIOD_MESSAGE","Warning: The minimum period should be smaller than the maximum retention period."},
    {"DEFAULT_RETENTION_WARNING","Warning: The default retention period must lie within the fixed retention period interval."},
    {"UPDATEPOOLRETENTION_WARNING","Note: The new pool settings will only be effective after reconnecting the application to the CentraStar server."},
    {"NOUPDATEPOOLRETENTION_WARNING","Warning: 'update pool retention' is not available because the cluster is not a CE model."},

    // pool capacity recalculation views
    {"SHOWPOOLCAPACITY_RELATIVENAME", "capacity"},
    {"SHOWPOOLCAPACITY_DESCRIPTION", "lists the capacity per pool"},
    {"SHOWPOOLCAPACITY_HEADING", "Capacity_/_Pool      Quota           Used        Free      C-Clips     Files  "},

    {"SHOWPOOLCAPACITYTASKS_RELATIVENAME", "capacitytasks"},
    {"SHOWPOOLCAPACITYTASKS_DESCRIPTION", "shows the running and scheduled pool background tasks"},
    {"SHOWPOOLCAPACITYTASKS_HEADING", "From           To             Status             ETA             "},

    {"CREATEPOOLCAPACITYTASK_RELATIVENAME", "poolcapacitytask"},
    {"CREATEPOOLCAPACITYTASK_DESCRIPTION", "instructs the cluster to recalculate the capacity used for a certain interval"},
    {"CREATEPOOLCAPACITYTASK_STARTDATE", "Start Date"},
    {"CREATEPOOLCAPACITYTASK_ENDDATE", "End Date"},
    {"INVALID_DATE_WARNING", "The date you entered is invalid."},

    {"DELETEPOOLCAPACITYTASK_RELATIVENAME", "poolcapacitytask"},
    {"DELETEPOOLCAPACITYTASK_DESCRIPTION", "instructs the cluster to delete a task"},
    {"DELETEPOOLCAPACITYTASK_STARTDATE", "Start Date"},
    {"DELETEPOOLCAPACITYTASK_ENDDATE", "End Date"},

    // domain stuff
    {"CREATEDOMAINFUNCTION_RELATIVENAME", "domain"},
    {"CREATEDOMAINFUNCTION_DESCRIPTION","creates a new domain on the cluster"},
    {"RESERVED_DOMAIN_NAME","You cannot use this name for a domain, it's reserved"},
    {"DUPLICATE_DOMAIN_NAME", "This domain name is already defined"},
    {"DUPLICATE_CLUSTER_NAME", "This cluster name is already defined in the domain"},
    {"NO_BLANKS", "No blank spaces are allowed in domain name"},
    {"DOMAINNAMETOKEN_RELATIVENAME","<domainname>"},
    {"DOMAINNAMETOKEN_DESCRIPTION","a domain name            a maximum of 255 characters not containing ' \"\n                       / & ? * < > <tab> <newline> or <space>"},
    {"DELETEDOMAINFUNCTION_RELATIVENAME", "domain"},
    {"DELETEDOMAINFUNCTION_DESCRIPTION","deletes an empty domain on the cluster"},
    {"DOMAIN_NAME_NOT_DEFINED", "This domain name is not defined"},
    {"CLUSTER_NAME_NOT_DEFINED", "This cluster name is not defined"},
    {"UPDATEDOMAINFUNCTION_RELATIVENAME", "domain"},
    {"UPDATEDOMAINFUNCTION_DESCRIPTION","updates domain information on the cluster"},
    {"UPDATEDOMAINFUNCTION_DOMAINNAME", "Domain name"},
    {"UPDATEDOMAINFUNCTION_CLUSTERNAME", "Cluster name"},
    {"UPDATEDOMAINFUNCTION_ADDRESSES","Cluster addresses"},

    {"SHOWDOMAINFUNCTION_RELATIVENAME", "domain"},
    {"SHOWDOMAINLISTFUNCTION_RELATIVENAME", "list"},
    {"SHOWDOMAINFUNCTION_DESCRIPTION","displays information about the domains on the cluster"},
    {"SHOWDOMAINFUNCTION_HEADING", "Cluster              Access_Nodes                                "},
    {"DOMAIN_EMPTY", "No domains defined on this cluster."},


    {"ADDCLUSTERFUNCTION_RELATIVENAME", "cluster"},
    {"ADDCLUSTERFUNCTION_DESCRIPTION", "adds a cluster to a domain"},
    {"ADDFUNCTION_RELATIVENAME", "add"},
    {"ADDFUNCTION_DESCRIPTION", "adds a cluster to a domain"},

    {"REMOVEDOMAINFUNCTION_RELATIVENAME", "remove"},
    {"REMOVEDOMAINFUNCTION_DESCRIPTION", "removes a cluster from a domain"},
    {"REMOVECLUSTERFUNCTION_RELATIVENAME", "cluster"},
    {"REMOVECLUSTERFUNCTION_DESCRIPTION", "removes a cluster from a domain"},

    // console history view commands
    {"SHOWHISTORYFUNCTION_RELATIVENAME", "console"},
    {"SHOWHISTORYFUNCTION_DESCRIPTION", "shows information about the console history settings"},
    {"SHOWHISTORYSETTINGSFUNCTION_RELATIVENAME", "settings"},
    {"SHOWHISTORYSETTINGSFUNCTION_DESCRIPTION", "shows information about the console history settings"},

    {"SETHISTORYFUNCTION_RELATIVENAME", "console"},
    {"SETHISTORYFUNCTION_DESCRIPTION", "sets console history or user settings"},

    {"UPDATEHISTORYADDCLUSTERFUNCTION_RELATIVENAME", "cluster"},
    {"UPDATEHISTORYADDCLUSTERFUNCTION_DESCRIPTION", "adds a cluster to the console history"},


    {"UPDATEHISTORYFUNCTION_RELATIVENAME", "console"},
    {"UPDATEHISTORYFUNCTION_DESCRIPTION", "update console settings"},
    {"UPDATEHISTORYCLUSTERFUNCTION_RELATIVENAME", "cluster"},
    {"UPDATEHISTORYCLUSTERFUNCTION_DESCRIPTION", "update cluster console settings"},
    {"UPDATEHISTORYARCHIVEDETAILSFUNCTION_RELATIVENAME", "archivedetails"},
    {"UPDATEHISTORYRCHIVEDETAILSFUNCTION_DESCRIPTION", "update cluster archive details"},
    {"UPDATEHISTORYUSERFUNCTION_RELATIVENAME", "user"},
    {"UPDATEHISTORYUSERFUNCTION_DESCRIPTION", "update cluster user settings"},

    {"UPDATEHISTORYADDFUNCTION_RELATIVENAME", "add"},
    {"UPDATEHISTORYADDFUNCTION_DESCRIPTION", "adds a cluster to the console"},
    {"UPDATEHISTORYREMOVEFUNCTION_RELATIVENAME", "remove"},
    {"UPDATEHISTORYREMOVEFUNCTION_DESCRIPTION", "removes a cluster from the console"},
    {"UPDATEHISTORYADDUSERFUNCTION_RELATIVENAME", "user"},
    {"UPDATEHISTORYADDUSERFUNCTION_DESCRIPTION", "adds a user to the console"},
    {"UPDATEHISTORYREMOVEUSERFUNCTION_RELATIVENAME", "user"},
    {"UPDATEHISTORYREMOVEUSERFUNCTION_DESCRIPTION", "removes a user from the console"},
    {"UPDATEHISTORYREMOVECLUSTERFUNCTION_RELATIVENAME", "cluster"},
    {"UPDATEHISTORYREMOVECLUSTERFUNCTION_DESCRIPTION", "removes a cluster from the console history"},

    {"HISTORY_NOCURRENTSETTINGS_WARNING",                   "Could not retrieve current settings from the server."},
    {"HISTORY_NOCLUSTERS_WARNING",                          "   No clusters defined."},
    {"HISTORY_NOARCHIVEDETAILS_WARNING",                    "   No archivedetails defined."},
    {"HISTORY_NOUSERS_WARNING",                             "   No users defined."},
    {"HISTORY_NOGOODIP_WARNING",                            "Warning:The IP address does not refer to a running Cluster. Continue?"},
    {"HISTORY_DUPLICATEUSER_WARNING",                       " This username is already taken. Please enter a new one."},
    {"HISTORY_NOUSER_WARNING",                              " This user is not known to the console history manager."},
    {"HISTORY_REMOVEUSERS_WARNING",                         "Warning: This command will remove the user from the console history manager.\nContinue?"},
    {"HISTORY_REMOVECLUSTER_WARNING",                       "Warning: This command will remove the cluster from the console history manager.\nContinue?"},
    {"HISTORY_NOCLUSTER_WARNING",                           "No cluster matching ''{0}'' found."},
    {"WARNING_CLUSTER_NOT_FOUND",                           "Warning: Although the cluster has not been found on the network, it has been added to the history manager database."},

    {"HISTORYSHOW_CLUSTERNAME", 			    "   Cluster name:       "},
    {"HISTORYSHOW_CLUSTERID", 				    "   Cluster id:         "},
    {"HISTORYSHOW_CLUSTERDOMAIN", 			    "   Cluster domain:     "},
    {"HISTORYSHOW_USERNAME", 				    "   Profile name:       "},
    {"HISTORYSHOW_RETENTIONPERIOD", 			    "   Retentionperiod:    "},
    {"HISTORYSHOW_IPADDRESS", 				    "   Cluster IP Address: "},
    {"HISTORYSHOW_SENSORREPORTS", 			    "   Sensor history:     "},
    {"HISTORYSHOW_SENSORPERIOD",                            "   Sensor period:      "},
    {"HISTORYSHOW_ALERTS",                                  "   Alert history:      "},
    {"HISTORYSHOW_ARCHIVEINFO",                             "  Archive Details:"},
    {"HISTORYSHOW_ARCHIVEPERIOD",                           "   Archive period:     "},
    {"HISTORYSHOW_ARCHIVERETENTION",                        "   Archive retention:  "},
    {"HISTORYSHOW_USERS",                                   "   Users:"},
    {"HISTORYSET_CLUSTERNAME",                              "Cluster name"},
    {"HISTORYSET_CLUSTERDOMAIN",                            "Cluster domain"},
    {"HISTORYSET_SERIALNUMBER",                             "Serial number"},
    {"HISTORYSET_USERNAME",                                 "Profile name"},
    {"HISTORYSET_PASSWORD",                                 "Password"},
    {"HISTORYSET_RETENTIONPERIOD",                          "Retentionperiod"},
    {"HISTORYSET_IPADDRESS",                                "Cluster IP address"},
    {"HISTORYSET_SENSORREPORTS",                            "Sensor reports"},
    {"HISTORYSET_SENSORPERIOD",                             "Sensor period"},
    {"HISTORYSET_ALERTS",                                   "Alerts"},
    {"HISTORYSET_ARCHIVEPERIOD",                            "Archive period"},
    {"HISTORYSET_ARCHIVERETENTION",                         "Archive retention"},
    {"HISTORYSET_PEAFILE",		                            "Location of .pea file"},

    //Constraint commands
    {"SETCONSTRAINT_RELATIVENAME","constraint"},
    {"SETCONSTRAINT_DESCRIPTION","set CentraStar constraints"},
    {"SETCONSTRAINT_MIN_PROMPT","Minimal retention period"},
    {"SETCONSTRAINT_MAX_PROMPT","Maximal retention period"},
    {"SETCONSTRAINT_CHECK_PROMPT","Mandatory retention period in clip?"},
    {"SETCONSTRAINT_UNKNOWNCONSTRAINT","Error, this constraint name is not known to CentraStar"},
    {"SETCONSTRAINT_NO_DEFAULTS","Error: The CLI could not retrieve the default values from CentraStar cluster"},
    {"SETCONSTRAINT_WARNING","Warning: Because this cluster is compliant CE+, the retention period range cannot be changed once set."},

    {"SETCONSTRAINT_RELATIVENAME","constraint"},
    {"REMOVECONSTRAINT_DESCRIPTION","remove CentraStar constraints"},
    {"REMOVECONSTRAINT_RELATIVENAME","constraint"},
    {"SHOWCONSTRAINT_RELATIVENAME","constraint"},
    {"SHOWCONSTRAINT_DESCRIPTION","list CentraStar constraints"},
    {"SHOWCONSTRAINTLIST_RELATIVENAME","list"},
    {"SHOWCONSTRAINTLIST_DESCRIPTION","list CentraStar constraints"},
    {"SHOWCONSTRAINTLIST_HEADING",     "Name                    Constraint                                           "},

    // exception messages
    {"RETRIEVE_OBJECTLIMIT_FAILED","Error: Retrieving object limit failed: "},
    {"FAILED_TO_SET_HOMEPOOL","Failed to set the home pool for the profile: "},

    {"SHOWREPORTAUDITFUNCTION_RELATIVENAME", "audit"},
    {"SHOWREPORTAUDITFUNCTION_DESCRIPTION",  "retrieves audit information from the cluster"},

   {"SETAUDITFUNCTION_RELATIVENAME", "audit"},
   {"SETAUDITFUNCTION_DESCRIPTION",  "change audit settings"},
   {"SETAUDITARCHIVEFUNCTION_RELATIVENAME", "archive"},
   {"SETAUDITARCHIVEFUNCTION_DESCRIPTION",  "change audit settings"},
   {"AUDIT_RETENTION_PERIOD","Audit Retention period"},
   {"AUDIT_QUERY_INCOMPLETE","Audit Query was incomplete!"},

   {"SETAUDITSYSLOGFUNCTION_RELATIVENAME", "syslog"},
   {"SETAUDITSYSLOGFUNCTION_DESCRIPTION",  "change audit syslog settings"},
   {"SETAUDITSYSLOGFUNCTION_ENABLE",  "Enable"},
   {"SETAUDITSYSLOGFUNCTION_HOSTADDRESS",  "Syslog server address"},

   {"SHOWAUDITFUNCTION_RELATIVENAME", "audit"},
   {"SHOWAUDITFUNCTION_DESCRIPTION",  "display audit syslog settings"},
   {"SHOWAUDITSYSLOGFUNCTION_RELATIVENAME", "syslog"},
   {"SHOWAUDITSYSLOGFUNCTION_DESCRIPTION",  "display audit syslog settings"},
   {"SHOWAUDITSYSLOGFUNCTION_ENABLE","Audit syslog:              "},
   {"SHOWAUDITSYSLOGFUNCTION_HOSTADDRESS","Syslog server address:     "},

   {"SHOWAUDITARCHIVEFUNCTION_RELATIVENAME",  "archive"},
   {"SHOWAUDITARCHIVEFUNCTION_DESCRIPTION", "display audit archive settings"},
   {"SHOWAUDITARCHIVEFUNCTION_PERIOD","Audit Retention period:    "},

   {"SHOWREGISTEREDFUNCTION_RELATIVENAME", "registered"},
   {"SHOWREGISTEREDFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREPORTREGAPPFUNCTION_RELATIVENAME", "applications"},
   {"SHOWREPORTREGAPPFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREGISTEREDAPPFUNCTION_RELATIVENAME", "applications"},
   {"SHOWREGISTEREDAPPFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREPORTREGAPPDETAILSFUNCTION_RELATIVENAME", "details"},
   {"SHOWREPORTREGAPPDETAILSFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREPORTREGAPPHOSTFUNCTION_RELATIVENAME", "host"},
   {"SHOWREPORTREGAPPHOSTFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREPORTREGAPPHOSTFUNCTION_HEADING", "Profile          Hostname            OS              SDK      "},
   {"SHOWREPORTREGAPPUSAGEFUNCTION_RELATIVENAME", "usage"},
   {"SHOWREPORTREGAPPUSAGEFUNCTION_DESCRIPTION",  "show info about registered applications"},
   {"SHOWREPORTREGAPPUSAGEFUNCTION_HEADING", "Profile      Application    Version  First_Auth        Last_Auth         Count"},

   //CLUSTER NAT SUPPORT
   {"SETCLUSTERNATSUPPORT_RELATIVENAME", "natsupport"},
   {"SETCLUSTERNATSUPPORT_DESCRIPTION", "enables or disables natsupport for the cluster"},
   {"SETCLUSTERNATSUPPORT_ENABLEPROMPT", "Enable NAT support"},
   {"SETCLUSTERNATSUPPORT_DISABLEWARNING", "Warning: all NAT IP information will be lost.  Continue?"},
   {"SETCLUSTERNATSUPPORT_NATPROMPT", "NAT IP address for "},
   {"SETCLUSTERNATSUPPORT_NOACCESSERROR", "Error: no nodes found with access role"},

   {"SHOWCLUSTER_RELATIVENAME", "cluster"},
   {"SHOWCLUSTER_DESCRIPTION",  "shows information about the cluster"},
   {"SHOWCLUSTERNATSUPPORT_RELATIVENAME", "natsupport"},
   {"SHOWCLUSTERNATSUPPORT_DESCRIPTION", "shows information about the natsupport on the cluster"},

   {"SHOWCLUSTERNATSUPPORT_DISABLED", "NAT Support is disabled"},
   {"SHOWCLUSTERNATSUPPORT_HEADING", "Access_Node            External_IP_Address         NAT_Address         "},

   // Upgrade status
   {"SHOWUPGRADE_RELATIVENAME", "upgrade"},
   {"SHOWUPGRADE_DESCRIPTION", "displays information about the current upgrade"},
   {"SHOWUPGRADESTATUS_RELATIVENAME", "status"},
   {"SHOWUPGRADESTATUS_DESCRIPTION", "displays information about the current upgrade"},
   {"SHOWUPGRADESTATUS_SEALED_VERSION", "Sealed Version:          "},
   {"SHOWUPGRADESTATUS_HOTFIX_VERSION", "hotfix: "},
   {"SHOWUPGRADESTATUS_UPGRADE_VERSION", "Cluster Upgrade Version: "},
   {"SHOWUPGRADESTATUS_TYPE", "Current Upgrade Type:    "},
   {"SHOWUPGRADESTATUS_NODE", "Node "},
   {"SHOWUPGRADESTATUS_FROM_VERSION", "From version:    "},
   {"SHOWUPGRADESTATUS_TO_VERSION", "To version:      "},
   {"SHOWUPGRADESTATUS_TIMESTAMP", "Timestamp:       "},
   {"SHOWUPGRADESTATUS_ATTEMPTS", "Attempts:        "},
   {"SHOWUPGRADESTATUS_STAGE", "Stage:           "},
   {"SHOWUPGRADESTATUS_FILEPOOL_STATUS", "Filepool status: "},
   {"SHOWUPGRADESTATUS_PLATFORM_STATUS", "Platform status: "},

      };
   }
}
