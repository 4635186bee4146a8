/*
 * Holds the per-session state that CLI functions share: target host and port, credentials, the
 * manageability client and whether the session owns it, keyboard reader, paginator, output stream,
 * logger, server version and table format. The shorter constructors delegate to the full one and
 * pass null for the output stream and the CLI. The credential getters prefer the client's values.
 * setManageabilityClient clears the ownership flag, so a caller that owns a new client must set
 * that flag after setting the client.
 */
package com.garvonor.remote.cli;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.remote.api.BasicManageabilityClient;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientConstants;
import com.garvonor.remote.cli.utils.TableFormatterFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class CLIState implements CLIConstants, ManageabilityClientConstants
{
	private boolean mQuitRequested;
	private String mHost;
	/**
	 * Starts at -1, but the constructor always replaces it with the client's default port.
	 */
	private int mPort = -1;
	private String mUsername;
	private String mPassword;
	private CLILogger mLogger;
	private Date mConstructionDate = null;
	private ManageabilityClient mManageabilityClient;
	/**
	 * False by default and after every call to setManageabilityClient.
	 */
	private boolean mManageabilityClientOwner;
	private BufferedFileReader mKeyboardReader;
	private PrintStreamPaginator mPaginator;
	private PrintStream mOutput;
	private PasswordRetriever mPasswordRetriever;
	private SoftwareVersion mVersion;
	/**
	 * Wrap formatting stays in effect until setTableFormatter picks another format.
	 */
	private int mTableFormat = TableFormatterFactory.WRAP_FORMATTER;
	private CLI mCLI;

public CLIState(BufferedFileReader pKeyboardReader, PrintStreamPaginator pPaginator, ManageabilityClient pManageabilityClient, CLILogger pLogger) 
{
	this(pKeyboardReader, pPaginator, pManageabilityClient, pLogger, null);
} // constructor
	

/**
 * Passes null for the output stream and the CLI, so print and println do nothing for a state built
 * this way.
 */
public CLIState(BufferedFileReader pKeyboardReader, PrintStreamPaginator pPaginator, ManageabilityClient pManageabilityClient, CLILogger pLogger, PasswordRetriever pPasswordRetriever)
{
	this(pKeyboardReader, pPaginator, pManageabilityClient, pLogger, null, null, pPasswordRetriever, null);
} // constructor

public CLIState(BufferedFileReader pKeyboardReader, PrintStreamPaginator pPaginator, ManageabilityClient pManageabilityClient, CLILogger pLogger, PrintStream pOutput, InputStream pInput, PasswordRetriever pPasswordRetriever, CLI pCLI) 
{
    // Initialize non-static members
	mPassword = "";
	mUsername = "";
	mQuitRequested = false;
	mOutput = pOutput;
	mLogger = null;
    mConstructionDate = new Date ();

	// Set incoming passed args
	mKeyboardReader = pKeyboardReader;

	mPaginator = pPaginator;

	mManageabilityClient = pManageabilityClient;

    mLogger = pLogger;
    
    mPasswordRetriever = pPasswordRetriever;
	
	// Host defaults to this machine's address; if the lookup fails, the error is logged and host
	// stays null until setHost is called.
	mHost = null;
	try 
	{
		mHost = InetAddress.getLocalHost().getHostAddress();
	} // try
	catch (UnknownHostException uhe) 
	{
		ViewerUtils.Log(uhe);
	}
	
	mPort = BasicManageabilityClient.DEFAULT_PORT;

	mCLI = pCLI;
	
} // thick constructor

public boolean getQuitRequested() { return mQuitRequested;	} // getQuitRequested

public String getHost() { return mHost;	} // getHost

public int getPort() { return mPort; } // getPort

/**
 * A non-null username from the client overwrites the stored one and is cached there, so a name set
 * with setUsername is replaced whenever the client reports one.
 */
public String getUsername() { 
	if (mManageabilityClient != null && mManageabilityClient.getUsername() != null) {
		mUsername = mManageabilityClient.getUsername();
	}
	return mUsername; 
} // getUsername

public boolean isDevUser() {
	// Matches exactly two literal names, case-sensitively, and fetches the username through
	// getUsername for each.
	return "emcexpert".equals(getUsername()) || "dev".equals(getUsername());
}

public void setUsername(String userName) {
	mUsername = userName;
}

/**
 * Follows the same rule as getUsername: a non-null password from the client replaces the stored
 * value.
 */
public String getPassword() { 
	if (mManageabilityClient != null && mManageabilityClient.getPassword() != null) {
		mPassword = mManageabilityClient.getPassword();
	}
	return mPassword; 
} // getPassword

public void setPassword(String password) {
	mPassword = password;
}

public CLILogger getLogger() { return mLogger; }

public Date getConstructionDate() { return mConstructionDate; }

public BufferedReader getKeyboardReader() { return mKeyboardReader; } // getKeyboardReader

public PrintStreamPaginator getPaginator() { return mPaginator; } // getPaginator

public ManageabilityClient getManageabilityClient() { return mManageabilityClient; } // getManageabilityClient

/**
 * Resets ownership to false; call setManageabilityClientOwner(true) afterwards when this state
 * should own the new client.
 */
public void setManageabilityClient(ManageabilityClient pClient) { mManageabilityClient = pClient; mManageabilityClientOwner = false; } // setManageabilityClient

public boolean IsManageabilityClientOwner() { return mManageabilityClientOwner; } // IsManageabilityClientOwner

public void setManageabilityClientOwner(boolean p) { mManageabilityClientOwner = p; } // setManageabilityClientOwner

public PrintStream getOutput() { return mOutput; } // getOutput

public void setQuitRequested(boolean pQuitRequested) { mQuitRequested = pQuitRequested; } // setQuitRequested

public void setHost(String pHost) { mHost = pHost; } // setHost

public void setPort(int pPort) { mPort = pPort; } // setPort

public void setLogger(CLILogger pLogger) { mLogger = pLogger; }

/**
 * Writes nothing when no output stream was supplied.
 */
public void print(String pString) { if (mOutput != null) mOutput.print(pString); } // To the client for thin-client access

public void println(String pString) { if (mOutput != null) mOutput.println(pString); } // To the client for thin-client access

public PasswordRetriever getPasswordRetriever() {return mPasswordRetriever;}

public void setServerVersion(SoftwareVersion pVersion) { mVersion = pVersion; }

public SoftwareVersion getServerVersion() { return mVersion; }

public void setTableFormatter(int pFormat) { mTableFormat = pFormat; }

/**
 * A name the recogniser does not accept leaves the current format unchanged.
 */
public void setTableFormatter(String pFormat) { 
	Recognisable vRecognisable = CLIUtils.sTableFormatRecogniser.Recognise(pFormat);
	if (vRecognisable != null) {
		setTableFormatter(TableFormatterFactory.getFormatFromString(vRecognisable.getName()));
	}
}

public int getTableFormatter() { return mTableFormat; }

public CLI getCLI() { return mCLI; }

} // class
