package com.garvonor.remote.cli;

import com.garvonor.analyzer.AnalyzerException;
import com.garvonor.analyzer.ClusterVersionChecker;
import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * The interactive shell: logs in to a cluster, builds the command tree for
 * the cluster's software version and executes the lines typed (or read from
 * a script file) until quit, exit or the end of the input.
 * <p>
 * Command line: <code>-ip host[:port] -u user -p password [-script file]</code>.
 * A missing address, user or password is asked for. With <code>-script</code>
 * the commands of the file are run first, then those typed.
 * <p>
 * Embedded (the analyzer's CLI frame), the CLI gets the frame's connected
 * client, its streams and password dialog, and runs in the frame's thread.
 */
public class CLI implements Runnable, CLIConstants
{
    /** Lines typed by the user, or read from a file. */
    private BufferedFileReader mKeyboardReader;

    /** Where everything is written. */
    private PrintStream mOutput;

    /** The state shared by the functions. */
    private CLIState mCLIState;

    /** The root of the command tree, built once the server version is known. */
    private CLIFunction mMainFunction = null;

    /** True when running inside another program, which owns the client and the streams. */
    private boolean mEmbedded;

    /** Script given on the command line, or null. */
    private String mScriptFile = null;

    /** False once the login failed or the cluster is not supported. */
    private boolean mLoggedIn = false;

    /**
     * Creates a CLI.
     *
     * @param pArgs the command line: -ip host[:port], -u user, -p password, -script file
     * @param pClient a client to use, or null to create one and connect it
     * @param pOutput where to write
     * @param pInput where the typed lines come from
     * @param pPasswordRetriever how passwords are asked for, or null for the console
     * @param pEmbedded true when another program runs this CLI and owns the client
     */
    public CLI(String[] pArgs,
               ManageabilityClient pClient,
               PrintStream pOutput,
               InputStream pInput,
               PasswordRetriever pPasswordRetriever,
               boolean pEmbedded)
    {
        mOutput = pOutput;
        mEmbedded = pEmbedded;
        // This one reader is shared by the paginator, the password prompt and the state, so a
        // script set with InputFromFile feeds all of them.
        mKeyboardReader = new BufferedFileReader(new InputStreamReader(pInput));

        CLIProperties vProperties = new CLIProperties();
        try
        {
            // Missing or unreadable settings leave the defaults for page size and table format.
            FileInputStream vIn = new FileInputStream(PROP_FILENAME);
            vProperties.load(vIn);
            vIn.close();
        }
        catch (IOException ignore)
        {
            // no saved settings: the defaults apply
        }
        PrintStreamPaginator vPaginator = new PrintStreamPaginator(mOutput,
                vProperties.getIntProperty(PROPNAME_LINES_PER_PAGE, DEFAULT_LINES_PER_PAGE),
                vProperties.getIntProperty(PROPNAME_COLUMNS_IN_PAGE, DEFAULT_COLUMNS_IN_PAGE),
                mKeyboardReader);

        CLILogger vLogger = new CLILogger(mOutput, CLIUtils.getMessageMap().getMessage("LOGENTRY_PREFIX"));

        if (pPasswordRetriever == null)
        {
            // Console passwords are read from the same reader as the commands, so a script can
            // supply them.
            pPasswordRetriever = new CommandLinePasswordRetriever(mKeyboardReader, mOutput);
        }

        ManageabilityClient vClient = pClient;
        if (vClient == null)
        {
            vClient = new ManageabilityClient(vLogger);
        }
        mCLIState = new CLIState(mKeyboardReader, vPaginator, vClient, vLogger, mOutput, pInput,
                                 pPasswordRetriever, this);
        // The CLI owns, and so may disconnect, only a client it created itself.
        mCLIState.setManageabilityClientOwner(pClient == null);
        String vTableFormat = vProperties.getProperty(PROPNAME_TABLE_FORMAT);
        if (vTableFormat != null)
        {
            mCLIState.setTableFormatter(vTableFormat);
        }

        // Arguments are parsed last, because they write into mCLIState and may call quit, which
        // needs the state.
        ParseArguments(pArgs);
    }

    /**
     * Reads -ip host[:port], -u user, -p password and -script file.
     */
    private void ParseArguments(String[] pArgs)
    {
        // Options come in pairs, and a last option without a value is ignored. Each value is taken
        // as is, even if it starts with "-".
        for (int i = 0; pArgs != null && i + 1 < pArgs.length; i += 2)
        {
            String vOption = pArgs[i];
            String vValue = pArgs[i + 1];
            if (vOption.equalsIgnoreCase("-ip"))
            {
                int vColon = vValue.lastIndexOf(':');
                if (vColon > 0)
                {
                    mCLIState.setHost(vValue.substring(0, vColon));
                    try
                    {
                        mCLIState.setPort(Integer.parseInt(vValue.substring(vColon + 1)));
                    }
                    catch (NumberFormatException nfe)
                    {
                        // no login to a wrong address: run() ends at once
                        mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE")
                                + CLIUtils.getMessageMap().getMessage("NOTHOSTPORT_MESSAGE"));
                        // quit() sets the flag, so run() closes without logging in.
                        quit();
                    }
                }
                else
                {
                    mCLIState.setHost(vValue);
                }
            }
            else if (vOption.equalsIgnoreCase("-u"))
            {
                mCLIState.setUsername(vValue);
            }
            else if (vOption.equalsIgnoreCase("-p"))
            {
                mCLIState.setPassword(vValue);
            }
            else if (vOption.equalsIgnoreCase("-script"))
            {
                mScriptFile = vValue;
            }
            else
            {
                // An unknown option is reported and skipped; the other options still apply.
                mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE") + "unknown option " + vOption);
            }
        }
    }

    /**
     * Connects (unless the client given is connected already), learns the
     * cluster's version and builds the command tree for it.
     *
     * @return true when commands can be executed
     */
    public boolean Login()
    {
        ManageabilityClient vClient = mCLIState.getManageabilityClient();
        try
        {
            // A client given already connected is used as it is, and no user or password is asked
            // for.
            if (!vClient.IsConnected())
            {
                String vUser = mCLIState.getUsername();
                String vPassword = mCLIState.getPassword();
                if (vUser == null || vUser.length() == 0)
                {
                    // An IOException from the prompt, for example at the end of input, ends the
                    // login through the catch below.
                    vUser = CLIUtils.ObtainMandatoryStringFromUser("User name", null, mKeyboardReader, mOutput);
                    mCLIState.setUsername(vUser);
                }
                if (vPassword == null || vPassword.length() == 0)
                {
                    String[] vPasswords = mCLIState.getPasswordRetriever().ObtainPasswords(
                            new String[] { "Password" }, new String[] { null });
                    // A cancelled password prompt ends the login without connecting.
                    if (vPasswords == null || vPasswords[0] == null)
                    {
                        return false;
                    }
                    vPassword = vPasswords[0];
                    mCLIState.setPassword(vPassword);
                }
                vClient.Connect(vUser, vPassword, mCLIState.getHost(), mCLIState.getPort());
            }
            mOutput.println(CLIUtils.getMessageMap().getMessage("CONNECTED_MESSAGE",
                    new Object[] { vClient.getHost(), Integer.toString(vClient.getPort()),
                                   Integer.toString(vClient.getFRMPVersionNumber()) }));

            // The version is checked for a client given already connected as well.
            SoftwareVersion vVersion = new ClusterVersionChecker(vClient).getActiveClusterVersion();
            // The command sets are written for the 2.x and 3.x clusters.
            if (vVersion.getMajor() < 2 || vVersion.getMajor() > 3)
            {
                mOutput.println(CLIUtils.getMessageMap().getMessage("UNSUPORTEDVERSION_MESSAGE",
                        new Object[] { CLI_VERSION }));
                // mLoggedIn stays false, so main exits with status 1.
                return false;
            }
            mCLIState.setServerVersion(vVersion);

            // The capabilities decide which commands are offered; they must be known before the tree is built.
            new Capabilities(mCLIState);
            // mMainFunction stays null until here, so ExecuteLine may only run after a successful
            // Login; run() ensures that.
            mMainFunction = new CLIMainFunction(mCLIState);
            // This is set only once the tree exists; run() uses it to skip a second Login.
            mLoggedIn = true;
            mOutput.println(CLIUtils.getMessageMap().getMessage("HELPCOMMAND_HINT"));
            return true;
        }
        catch (ManageabilityClientException mce)
        {
            // also a refused login (AuthenticationFailedException)
            mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE") + mce.getMessage());
        }
        catch (AnalyzerException ae)
        {
            mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE") + ae.getMessage());
        }
        catch (IOException ioe)
        {
            // input ended or was aborted before the login was complete
        }
        return false;
    }

    /**
     * Logs in, then reads and executes lines until quit, exit or the end of the input.
     */
    public void run()
    {
        mOutput.println(CLIUtils.getMessageMap().getMessage("CLI_DESCRIPTION", new Object[] { CLI_VERSION }));
        // A quit requested while parsing the arguments ends the CLI before any connection is made.
        if (mCLIState.getQuitRequested() || (!mLoggedIn && !Login()))
        {
            Close();
            return;
        }
        if (mScriptFile != null)
        {
            // The script runs first, and the reader goes back to typed lines when it ends. A
            // script that cannot be opened is reported, and the typed lines follow at once.
            InputFromFile(new File(mScriptFile));
        }
        try
        {
            while (!mCLIState.getQuitRequested())
            {
                mOutput.print(CLIUtils.getMessageMap().getMessage("CONFIG_PROMPT"));
                mOutput.flush();
                // Script lines are read here too and are not echoed after the prompt.
                String vLine = mKeyboardReader.readLine();
                if (vLine == null)
                {
                    // null means the input ended; another read would throw EOFException.
                    break;
                }
                ExecuteLine(vLine);
            }
        }
        catch (EOFException eofe)
        {
            // the input ended while a command was asking for more
        }
        catch (IOException ioe)
        {
            ViewerUtils.Log(ioe);
        }
        Close();
    }

    /**
     * Executes one line. A trailing "?" asks for the help of the command before it.
     *
     * @param pLine the line typed
     */
    public void ExecuteLine(String pLine)
    {
        // The line is split on whitespace, so a blank line does nothing.
        StringTokenizer vTokenizer = new StringTokenizer(pLine);
        String[] vTokens = new String[vTokenizer.countTokens()];
        for (int i = 0; i < vTokens.length; i++)
        {
            vTokens[i] = vTokenizer.nextToken();
        }
        if (vTokens.length == 0)
        {
            return;
        }
        PrintStreamPaginator vPaginator = mCLIState.getPaginator();
        vPaginator.Reset();
        try
        {
            // Only a "?" standing alone as the last token asks for help: "show pool ?" asks for
            // the help of "show pool", and "?" alone asks with an empty command.
            if (vTokens[vTokens.length - 1].equals("?"))
            {
                String[] vCommand = new String[vTokens.length - 1];
                System.arraycopy(vTokens, 0, vCommand, 0, vCommand.length);
                if (!mMainFunction.ProvideHelp(vCommand, false, false))
                {
                    vPaginator.println(CLIUtils.getMessageMap().getMessage("NOHELPAVAILABLE_ERROR"));
                }
            }
            else if (!mMainFunction.Execute(vTokens))
            {
                // Execute returns false when no command matched the tokens.
                vPaginator.println(CLIUtils.getMessageMap().getMessage("UNKNOWNCOMMAND_MESSAGE", new Object[] { pLine.trim() }));
                vPaginator.println(CLIUtils.getMessageMap().getMessage("HELPCOMMAND_HINT"));
            }
        }
        catch (OutputSink.NoMoreOutput nmo)
        {
            // the user stopped the output at the More? prompt
        }
        catch (CLIException ce)
        {
            mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE") + ce.getMessage());
        }
        catch (ManageabilityClientException mce)
        {
            mOutput.println(CLIUtils.getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + mce.getMessage());
        }
        catch (RuntimeException re)
        {
            // Runtime errors are logged and shown, so one failing command does not end the CLI.
            ViewerUtils.Log(re);
            mOutput.println(CLIUtils.getMessageMap().getMessage("ERROR_MESSAGE") + re);
        }
        mOutput.flush();
    }

    /**
     * Takes the next lines from the given file; the typed lines follow when it ends.
     *
     * @param pFile a file of commands, one a line
     */
    public void InputFromFile(File pFile)
    {
        try
        {
            mKeyboardReader.InputFromFile(pFile);
        }
        catch (IOException ioe)
        {
            mOutput.println(CLIUtils.getMessageMap().getMessage("COULD_NOT_READ_FILE", new Object[] { pFile.getPath() }));
        }
    }

    /**
     * Ends the CLI: no further line is executed.
     */
    public void quit()
    {
        mCLIState.setQuitRequested(true);
    }

    /**
     * Disconnects the client if the CLI created it.
     */
    private void Close()
    {
        // An embedded CLI never disconnects, even a client it created itself.
        if (mCLIState.IsManageabilityClientOwner() && !mEmbedded)
        {
            try
            {
                if (mCLIState.getManageabilityClient().IsConnected())
                {
                    mCLIState.getManageabilityClient().Disconnect();
                }
            }
            catch (Exception e)
            {
                ViewerUtils.Log(e);
            }
        }
        mOutput.flush();
    }

    /**
     * Starts the CLI on the console.
     *
     * @param pArgs -ip host[:port] -u user -p password [-script file]
     */
    public static void main(String[] pArgs)
    {
        CLI vCLI = new CLI(pArgs, null, System.out, System.in, null, false);
        vCLI.run();
        // The exit status is 1 when the login failed, the version was not supported or quit came
        // before login, and 0 otherwise.
        System.exit(vCLI.mLoggedIn ? 0 : 1);
    }
}
