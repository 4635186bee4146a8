/*
 * Drives the CLI end to end. Each test starts a StandInCluster with a given software version on a
 * new loopback port and in a temp directory, then passes the address, user and password as
 * arguments. Typed lines are fed through a ByteArrayInputStream, and everything printed is
 * captured as one string. Assertions search that string for prompts, table headings, messages and
 * values. A set is often checked by comparing the first and last occurrence of a line, before and
 * after the command. tearDown closes the server socket and deletes the temp directory's files, and
 * the version string decides which command set the CLI offers.
 */
package com.garvonor.remote.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.standin.StandInCluster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/**
 * The CLI's jobs, typed as a user would, against the stand-in cluster on 127.0.0.1.
 */
public class CLIJobsTest
{
    private static final String USER = "admin";
    private static final String PASSWORD = "secret";

    /**
     * Both fields are set by startCluster and used by tearDown. They stay null in a test that
     * never starts a cluster, which is why tearDown checks for null.
     */
    private ServerSocket mServer;
    private File mDirectory;

    @After
    public void tearDown() throws IOException
    {
        if (mServer != null)
        {
            mServer.close();
        }
        if (mDirectory != null)
        {
            // Only the entries directly inside the directory are deleted, then the directory
            // itself.
            for (File vNode : mDirectory.listFiles())
            {
                vNode.delete();
            }
            mDirectory.delete();
        }
    }

    /** Starts a stand-in cluster reporting the given software version; returns its port. */
    private int startCluster(String pVersion) throws IOException
    {
        // A temp file is created, deleted and recreated as a directory, which gives a unique
        // directory name.
        mDirectory = File.createTempFile("clijobs", "");
        mDirectory.delete();
        mDirectory.mkdirs();
        final StandInCluster vCluster = new StandInCluster(USER, PASSWORD, pVersion, 4, mDirectory, false);
        // A port of 0 with a backlog of 50 on loopback lets the system pick the port that the CLI
        // is then given.
        mServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Serve runs on a daemon thread until tearDown closes mServer. The IOException that
        // follows ends the thread quietly.
        Thread vThread = new Thread()
        {
            public void run()
            {
                try
                {
                    vCluster.Serve(mServer);
                }
                catch (IOException closed)
                {
                }
            }
        };
        vThread.setDaemon(true);
        vThread.start();
        return mServer.getLocalPort();
    }

    /** Runs the CLI on the given typed lines and returns all it wrote. */
    private String run(String pVersion, String pPassword, String pTyped, String[] pMoreArgs) throws IOException
    {
        int vPort = startCluster(pVersion);
        // Six fixed arguments come first, followed by the extra ones. For example, {"-script",
        // path} gives eight entries.
        String[] vArgs = new String[6 + pMoreArgs.length];
        vArgs[0] = "-ip";
        vArgs[1] = "127.0.0.1:" + vPort;
        vArgs[2] = "-u";
        vArgs[3] = USER;
        vArgs[4] = "-p";
        vArgs[5] = pPassword;
        System.arraycopy(pMoreArgs, 0, vArgs, 6, pMoreArgs.length);
        ByteArrayOutputStream vOut = new ByteArrayOutputStream();
        // A null client, an autoflushing PrintStream over the buffer and the typed lines as input
        // are passed in. run executes on the test thread, so the captured output is complete when
        // it returns.
        CLI vCLI = new CLI(vArgs, null, new PrintStream(vOut, true), new ByteArrayInputStream(pTyped.getBytes()), null, false);
        vCLI.run();
        return vOut.toString();
    }

    private String run(String pVersion, String pTyped) throws IOException
    {
        return run(pVersion, PASSWORD, pTyped, new String[0]);
    }

    /** The line of the output that starts at the given index. */
    private static String line(String pOut, int pIndex)
    {
        // pIndex must be non-negative and a newline must follow it; otherwise substring throws.
        // Callers pass an indexOf of text that must therefore appear.
        return pOut.substring(pIndex, pOut.indexOf('\n', pIndex));
    }

    @Test
    public void aWrongPasswordIsRefused() throws IOException
    {
        // After a refused login an error is printed and the Config# prompt never appears.
        String vOut = run("3.1.0", "wrong", "show config owner\n", new String[0]);
        assertTrue(vOut, vOut.indexOf("Error: ") >= 0);
        assertFalse(vOut, vOut.indexOf("Config# ") >= 0);
    }

    @Test
    public void helpAndQuestionMarkListTheCommandsOfEachLevel() throws IOException
    {
        // quit stops the session, so the show config owner typed after it must produce no Cluster
        // Name.
        String vOut = run("3.1.0", "help\nshow ?\n\nshow config ?\n\nquit\nshow config owner\n");
        assertTrue(vOut, vOut.indexOf("Commands are:") >= 0);
        assertTrue(vOut, vOut.indexOf("show sub-commands are:") >= 0);
        assertTrue(vOut, vOut.indexOf("show config owner") >= 0);
        // nothing runs after quit
        assertFalse(vOut, vOut.indexOf("Cluster Name") >= 0);
    }

    @Test
    public void showListsTheClusterInATable() throws IOException
    {
        String vOut = run("3.1.0", "show pool list\nshow capacity detail all\n");
        assertTrue(vOut, vOut.indexOf("Pool Name") >= 0);
        assertTrue(vOut, vOut.indexOf("default") >= 0);
        // one row per node of the scope, then the totals
        assertTrue(vOut, vOut.indexOf("c001n04") >= 0);
        assertTrue(vOut, vOut.indexOf("Total(online nodes: 4)") >= 0);
    }

    @Test
    public void aConfirmedSetIsSeenByTheShow() throws IOException
    {
        // set icmp asks "Enable ICMP" and then for confirmation
        String vOut = run("3.1.0", "show icmp\nset icmp\nno\nyes\nshow icmp\n");
        // The first Enabled comes from the show before the set. The last Disabled follows the "no"
        // answer and the confirmation.
        int vBefore = vOut.indexOf("Enabled");
        int vAfter = vOut.lastIndexOf("Disabled");
        assertTrue(vOut, vBefore >= 0 && vAfter > vBefore);
    }

    @Test
    public void theTotalCapacityFollowsTheNodes() throws IOException
    {
        // grace period, confirmation
        String vOut = run("3.1.0", "show capacity total\nshutdown c001n04\n\nyes\nshow capacity total\nshow capacity detail all\n");
        assertTrue(vOut, vOut.indexOf("Total Raw Capacity:") >= 0);
        String vBefore = line(vOut, vOut.indexOf("Offline Capacity:"));
        String vAfter = line(vOut, vOut.lastIndexOf("Offline Capacity:"));
        // Before the shutdown the offline line shows " 0 GB"; after it, the line must not.
        assertTrue(vOut, vBefore.indexOf(" 0 GB") >= 0 && vAfter.indexOf(" 0 GB") < 0);
        // the node lines add up to the total: the detail's totals row is Total Raw, System, Offline, Used, Free Raw
        String[] vPrefixes = { "Total Raw Capacity:", "System Resources:", "Offline Capacity:", "Used Capacity:", "Free Raw Capacity:" };
        String vTotal = "Total(online nodes: 3)";
        // Builds the expected totals row from the last occurrence of each prefixed line. From each
        // line it takes the text between the prefix and the first "(", trimmed, and appends it
        // after "Total(online nodes: 3)". For example, "Used Capacity:  2 TB (20%)" contributes "2
        // TB". The row is then compared with the detail's totals row with its whitespace
        // collapsed.
        for (int i = 0; i < vPrefixes.length; i++)
        {
            String vLine = line(vOut, vOut.lastIndexOf(vPrefixes[i]));
            vTotal += " " + vLine.substring(vPrefixes[i].length(), vLine.indexOf('(')).trim();
        }
        assertEquals(vOut, vTotal, line(vOut, vOut.indexOf("Total(online nodes: 3)")).replaceAll("\\s+", " ").trim());
    }

    @Test
    public void eachScopeOfTheHelpListsItsNodes() throws IOException
    {
        // The scopes and vNodes are parallel arrays. "nodelist c001n01,c001n03" expects "13", and
        // "rail 1" expects no node.
        String[] vScopes = { "off", "on", "rail 0", "rail 1", "mirrorgroup 0", "nodelist c001n01,c001n03", "model standin",
            "accessprincipal", "spare", "failures *" };
        // the X of each c001n0X listed once c001n04 is shut down; none listed: no node is found
        String[] vNodes = { "4", "123", "1234", "", "1234", "13", "1234", "1", "", "" };
        // grace period, confirmation
        String vTyped = "shutdown c001n04\n\nyes\n";
        for (int i = 0; i < vScopes.length; i++)
        {
            vTyped += "show node status " + vScopes[i] + "\n";
        }
        // the answers of the scopes are the last between prompts
        String[] vAnswers = run("3.1.0", vTyped).split("Config# ", -1);
        for (int i = 0; i < vScopes.length; i++)
        {
            String vAnswer = vAnswers[vAnswers.length - 1 - vScopes.length + i], vListed = "";
            for (int j = 1; j <= 4; j++)
            {
                // Appends digit j when c001n0j appears, in order 1 to 4. An answer naming c001n01
                // and c001n03 yields "13".
                vListed += (vAnswer.indexOf("c001n0" + j) >= 0) ? String.valueOf(j) : "";
            }
            assertEquals(vScopes[i] + ": " + vAnswer, vNodes[i], vListed);
            // An empty listing must appear together with the "No node is found" message, and a
            // non-empty listing without it.
            assertEquals(vScopes[i] + ": " + vAnswer, vListed.length() == 0,
                vAnswer.indexOf("No node is found in the specified scope") >= 0);
        }
    }

    @Test
    public void theRegenerationBufferSetIsShown() throws IOException
    {
        // mode, disks per cube, confirmation
        String vOut = run("3.1.0", "show capacity availability\nset capacity regenerationbuffer\nalert\n3\nyes\n"
            + "show capacity availability\n");
        String vBefore = line(vOut, vOut.indexOf("Regeneration Buffer Alert At:"));
        String vAfter = line(vOut, vOut.lastIndexOf("Regeneration Buffer Alert At:"));
        // After the set, the alert line must differ from its earlier form and must not end in "
        // B".
        assertFalse(vOut, vBefore.equals(vAfter) || vAfter.endsWith(" B"));
    }

    @Test
    public void anAcceptedDiskCountDefaultStaysADiskCount() throws IOException
    {
        // mode, the default limit, confirmation
        String vOut = run("2.4.0", "set capacity regenerationbuffer\nalert\n\nyes\nshow capacity regenerationbuffer\n");
        // On a 2.4.0 cluster, accepting the default limit must leave it shown as a disk count,
        // ending in " 1 disk".
        assertTrue(vOut, line(vOut, vOut.lastIndexOf("Capacity Regeneration Buffer Limit:")).endsWith(" 1 disk"));
    }

    @Test
    public void halfTypedOrBadCommandsGetTheCLIsMessage() throws IOException
    {
        // Each malformed command gets its own message: an incomplete command, a wrong create
        // retention, and an unknown show.
        String vOut = run("3.1.0", "show node status\ncreate retention short 1d\nshow nothing\n");
        assertTrue(vOut, vOut.indexOf("The command 'show node status' is incomplete") >= 0);
        assertTrue(vOut, vOut.indexOf("Incorrect 'create retention' command") >= 0);
        assertTrue(vOut, vOut.indexOf("Incorrect or ambiguous 'show' command") >= 0);
    }

    @Test
    public void aProfileIsSavedDeletedAndLoadedAgain() throws IOException
    {
        File vFile = File.createTempFile("profile", ".xml");
        // Deleting the temp file first lets profile save create it at that path.
        vFile.delete();
        String vOut = run("2.4.0",
            // secret, rights, enable, confirm, no pool entry authorization
            "profile create App2\n\n\nyes\nyes\nno\n"
            + "profile save App2\n" + vFile.getPath() + "\n"
            + "profile delete App2\nyes\n"
            + "profile load\n" + vFile.getPath() + "\n"
            + "profile list\n");
        assertTrue(vOut, vOut.indexOf("Profile App2 saved into") >= 0);
        assertTrue(vOut, vOut.indexOf("Profile App2 loaded.") >= 0);
        // the list after the load shows it again, after the cluster's root profile
        assertTrue(vOut, vOut.lastIndexOf("\nApp2 ") > vOut.lastIndexOf("\nroot ")
            && vOut.lastIndexOf("\nroot ") > vOut.indexOf("Profile App2 loaded."));
        vFile.delete();
    }

    @Test
    public void aScriptFileIsRunFromTheCommandLine() throws IOException
    {
        File vScript = File.createTempFile("script", ".cli");
        FileWriter vWriter = new FileWriter(vScript);
        // the help is longer than a page: the script's next lines are not taken as answers to More?
        vWriter.write("show ?\nshow config owner\nversion\n");
        vWriter.close();
        // The commands come from the script file and the typed input is empty. Reaching version
        // proves the More? prompt of the long help did not swallow the script's later lines.
        String vOut = run("3.1.0", PASSWORD, "", new String[] { "-script", vScript.getPath() });
        assertTrue(vOut, vOut.indexOf("Cluster Name") >= 0);
        assertTrue(vOut, vOut.indexOf("Implementation CLI") >= 0);
        vScript.delete();
    }

    @Test
    public void aWrongAddressIsRefused()
    {
        ByteArrayOutputStream vOut = new ByteArrayOutputStream();
        // "abc" is not a valid port. The CLI prints the address error and never prompts, and no
        // cluster is started, so tearDown has nothing to close.
        new CLI(new String[] { "-ip", "127.0.0.1:abc", "-u", USER, "-p", PASSWORD }, null, new PrintStream(vOut, true),
            new ByteArrayInputStream("show config owner\n".getBytes()), null, false).run();
        assertTrue(vOut.toString(), vOut.toString().indexOf("Error: Please enter a valid host name or IP address") >= 0);
        assertFalse(vOut.toString(), vOut.toString().indexOf("Config# ") >= 0);
    }

    @Test
    public void a24ClusterGetsThe24CommandSet() throws IOException
    {
        String vOut = run("2.4.0", "help\nshow ?\n");
        // A 2.4.0 cluster offers profile but no show pool. A 3.0.0 cluster offers show pool and
        // show constraint but no show upgrade, and 3.1.0 offers show upgrade without show
        // constraint.
        assertTrue(vOut, vOut.indexOf("profile     --") >= 0);
        assertFalse(vOut, vOut.indexOf("show pool") >= 0);
    }

    @Test
    public void a30ClusterGetsThe30CommandSet() throws IOException
    {
        String vOut = run("3.0.0", "help\nshow ?\n");
        assertFalse(vOut, vOut.indexOf("profile     --") >= 0);
        assertTrue(vOut, vOut.indexOf("show pool") >= 0);
        assertTrue(vOut, vOut.indexOf("show constraint") >= 0);
        assertFalse(vOut, vOut.indexOf("show upgrade") >= 0);
    }

    @Test
    public void a31ClusterGetsThe31CommandSet() throws IOException
    {
        String vOut = run("3.1.0", "show ?\n");
        assertTrue(vOut, vOut.indexOf("show upgrade") >= 0);
        assertFalse(vOut, vOut.indexOf("show constraint") >= 0);
    }

    @Test
    public void theDefaultRegenerationTimeoutIsSetAfterARejectedValue() throws IOException
    {
        // regeneration timeout, alert timeout, confirmation; the first set makes it 20 minutes, the
        // second rejects 5 minutes and takes the default; the summary's first page shows it
        String vOut = run("3.1.0", "set cluster config\n20 minutes\ndefault\nyes\n"
            + "set cluster config\n5 minutes\ndefault\ndefault\nyes\nshow summary\nno\n");
        assertTrue(vOut, line(vOut, vOut.indexOf("Regeneration timeout")).endsWith(" 1 hour"));
    }

    @Test
    public void theAdministratorCanTriggerAndRecountWhenTheMigrationHasNoChanges() throws IOException
    {
        // The cluster is started directly because a custom client is handed to the CLI instead of
        // null.
        int vPort = startCluster("3.0.0");
        final StringBuffer vIssued = new StringBuffer();
        // the stand-in has no pool migration: this client answers the migrate with no changes
        // and the trigger with ok, and notes the trigger and the recount it sends
        ManageabilityClient vClient = new ManageabilityClient(null)
        {
            private ManageabilityCommandResult answer(String pName, String pStatus) throws ManageabilityClientException
            {
                ManageabilityCommandResult vResult = new ManageabilityCommandResult();
                // Builds a one-reply result holding a single poolnode whose command element
                // carries the given name and status.
                vResult.AddReply(new ManageabilityCommandReply("principal", "<poolnode name=\"c001n01\" systemid=\"principal\">"
                    + "<command name=\"" + pName + "\" status=\"" + pStatus + "\" systemname=\"c001n01\"/></poolnode>"));
                return vResult;
            }

            public ManageabilityCommandResult IssueMigratePoolMappingsCommand() throws ManageabilityClientException
            {
                return answer("migratepoolmappings", "NO_CHANGES");
            }

            public ManageabilityCommandResult IssueTriggerPoolMigrationCommand() throws ManageabilityClientException
            {
                vIssued.append("trigger ");
                return answer("triggerpoolmigration", "ok");
            }

            public ManageabilityCommandResult IssueCreatePoolCapacityTask() throws ManageabilityClientException
            {
                vIssued.append("recount");
                return super.IssueCreatePoolCapacityTask();
            }
        };
        ByteArrayOutputStream vOut = new ByteArrayOutputStream();
        // start, the default recount, confirmation, trigger
        new CLI(new String[] { "-ip", "127.0.0.1:" + vPort, "-u", USER, "-p", PASSWORD }, vClient, new PrintStream(vOut, true),
            new ByteArrayInputStream("migrate poolmapping start\nyes\n\nyes\nyes\n".getBytes()), null, false).run();
        assertTrue(vOut.toString(), vOut.toString().indexOf("Trigger the migration process to restart?") >= 0);
        // "trigger recount" shows that each command ran once, with the trigger before the recount.
        assertEquals(vOut.toString(), "trigger recount", vIssued.toString());
    }
}
