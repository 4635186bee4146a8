package com.garvonor.remote.cli;

import com.emc.centera.logging.MessageMap;
import com.emc.centera.logging.MessageMapUtils;
import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlConstants;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.XmlParams;
import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ApiUtils;
import com.garvonor.remote.api.ManageabilityCommandNonRecipient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class CLIUtils implements XmlConstants
{

    // The message map for the CLI
    private static final MessageMap MESSAGEMAP = MessageMapUtils.getMessageMap("com.garvonor.remote.cli.CLIMessageMap");
    private static final MessageMap REMOTEMANAGER_MESSAGEMAP = MessageMapUtils.getMessageMap("com.garvonor.remote.cli.CLIRemoteManagerMessages");

    // Items to work with the generic ObtainXXX() functions
    private static final SingleValueNamedRecognisable TRUE_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("TRUE_VALUE"));
    private static final SingleValueNamedRecognisable FALSE_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("FALSE_VALUE"));
    public static final SingleValueNamedRecognisable ENABLED_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("ENABLED_VALUE"));
    public static final SingleValueNamedRecognisable DISABLED_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("DISABLED_VALUE"));
    public static final SingleValueNamedRecognisable UTP_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("UTP_VALUE"));
    public static final SingleValueNamedRecognisable FIBER_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("FIBER_VALUE"));
    public static final SingleValueNamedRecognisable FIXED_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("FIXED_VALUE"));
    public static final SingleValueNamedRecognisable EXPAND_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("EXPAND_VALUE"));
    public static final SingleValueNamedRecognisable WRAP_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("WRAP_VALUE"));
    private static final SingleValueNamedRecognisable[] BOOLEAN_RECOGNISABLES = {TRUE_RECOGNISABLE,FALSE_RECOGNISABLE};
    private static final SingleValueNamedRecognisable[] ENABLED_RECOGNISABLES = {ENABLED_RECOGNISABLE,DISABLED_RECOGNISABLE};
    private static final SingleValueNamedRecognisable[] TABLEFORMAT_RECOGNISABLES = {FIXED_RECOGNISABLE, EXPAND_RECOGNISABLE, WRAP_RECOGNISABLE};
    private static final SingleValueNamedRecognisable[] MEDIA_RECOGNISABLES = {UTP_RECOGNISABLE, FIBER_RECOGNISABLE};
    private static final Recogniser sBooleanRecogniser = new Recogniser(BOOLEAN_RECOGNISABLES);
    private static final Recogniser sEnabledRecogniser = new Recogniser(ENABLED_RECOGNISABLES);
    private static final Recogniser sMediaRecogniser = new Recogniser(MEDIA_RECOGNISABLES);
    public static final Recogniser sTableFormatRecogniser = new Recogniser(TABLEFORMAT_RECOGNISABLES);


    public static final SingleValueNamedRecognisable YES_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("YES_VALUE"));
    public static final SingleValueNamedRecognisable NO_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("NO_VALUE"));
    public static final SingleValueNamedRecognisable ABORT_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("ABORT_VALUE"));
    private static final SingleValueNamedRecognisable[] CONFIRMATION_RECOGNISABLES = {YES_RECOGNISABLE,NO_RECOGNISABLE};
    private static Recogniser sConfirmationRecogniser = new Recogniser(CONFIRMATION_RECOGNISABLES);


    // Recognisables for the duration computation
    // All times here are worked out in milliseconds
    private static final SingleValueNamedRecognisable MS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("MSSUFFIX"));
    private static final SingleValueNamedRecognisable MILLISECONDS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("MILLISECONDSSUFFIX"));
    private static final SingleValueNamedRecognisable SECONDS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("SECONDSSUFFIX"));
    private static final SingleValueNamedRecognisable MINUTES_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("MINUTESSUFFIX"));
    private static final SingleValueNamedRecognisable HOURS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("HOURSSUFFIX"));
    private static final SingleValueNamedRecognisable DAYS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("DAYSSUFFIX"));
    private static final SingleValueNamedRecognisable WEEKS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("WEEKSSUFFIX"));
    private static final SingleValueNamedRecognisable MONTHS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("MONTHSSUFFIX"));
    private static final SingleValueNamedRecognisable YEARS_RECOGNISABLE = new SingleValueNamedRecognisable(MESSAGEMAP.getMessage("YEARSSUFFIX"));
    /**
     * The order must match TIME_MULTIPLIERS index for index. MS and MILLISECONDS are both 1, so
     * ParseElapsedTime rejects using those two together.
     */
    private static final SingleValueNamedRecognisable ELAPSEDTIME_RECOGNISABLES[] = {MS_RECOGNISABLE, MILLISECONDS_RECOGNISABLE, SECONDS_RECOGNISABLE, MINUTES_RECOGNISABLE, HOURS_RECOGNISABLE, DAYS_RECOGNISABLE, WEEKS_RECOGNISABLE, MONTHS_RECOGNISABLE, YEARS_RECOGNISABLE};
    /**
     * The order must match INTERVAL_MULTIPLIERS, because ParseReportInterval looks up the
     * multiplier by array index.
     */
    private static final SingleValueNamedRecognisable REPORTINTERVAL_RECOGNISABLES[] = {MINUTES_RECOGNISABLE, HOURS_RECOGNISABLE, DAYS_RECOGNISABLE};
    /**
     * Each entry is the millisecond multiplier for the suffix at the same index in
     * ELAPSEDTIME_RECOGNISABLES, so the two arrays must keep the same length and order. The values
     * must also grow with the unit, because ParseElapsedTime rejects any suffix whose multiplier
     * is not smaller than the previous one.
     */
    private static final long TIME_MULTIPLIERS[] = {1L, 1L, 1000L, 60000L, 0x36ee80L, 0x5265c00L, 0x240c8400L, 0x9a7ec800L, 0x757b12c00L};
    /**
     * These are minutes per unit, matched by index to REPORTINTERVAL_RECOGNISABLES: minutes 1,
     * hours 60, days 1440. For example, "2 <days>" gives 2 * 1440 = 2880.
     */
    private static final int INTERVAL_MULTIPLIERS[] = {1, 60, 1440};

    private static final String[] LINK_SPEEDS = {"10h", "10f", "100h", "100f", "1000f", "auto" };

    // Maximum size of a secret read from a file and size of a generated secret, in bytes
    final static int sMAX_FILESIZE = 512;
    final static int sGENERATED_SIZE = 512;

    private static final Recogniser sElapsedTimeRecogniser = new Recogniser(ELAPSEDTIME_RECOGNISABLES);
    private static final Recogniser sReportIntervalRecogniser = new Recogniser(REPORTINTERVAL_RECOGNISABLES);

    // Indication that no interval is being used
    public static final int NO_INTERVAL = -1;


    public static void main(String pArgs[])
    {
        System.out.println("com.garvonor.remote.cli version 6.9.6");
    }


    /**
     * Returns the MessageMap in use by the CLI
     * @return MessageMap the message map used the by the CLI
     */
    public static MessageMap getMessageMap()
    {
        return MESSAGEMAP;
    }


    public static MessageMap getRemoteManagerMessageMap()
    {
        return REMOTEMANAGER_MESSAGEMAP;
    }


    /**
     * Performs a check to see if a string only contains 'printable' characters
     * @param pStr The string to be checked
     * @return boolean true: pStr only contains printable characters; false: pStr contains one or more unprintable characters
     */
	public static boolean IsPrintable(String pStr)
	{
		boolean vResult = true;

		if (pStr != null)
		{
			for (int i = 0; i < pStr.length() && vResult; i++)
			{
				char vCurrentCharacter = pStr.charAt(i);
				if (Character.isISOControl(vCurrentCharacter))
				{
					vResult = false;
				}
			}
		}

		return vResult;
	}


    /**
     * Performs a check to see if a string contains no whitespace and no '@' character
     * @param pStr The string to be checked
     * @return boolean true: pStr contains no whitespace and no '@'; false: pStr contains whitespace or '@'
     */
	public static boolean IsAddressSafe(String pStr)
	{
		boolean vResult = true;

		if (pStr != null)
		{
			for (int i = 0; i < pStr.length() && vResult; i++)
			{
				char vCurrentCharacter = pStr.charAt(i);
				if (Character.isWhitespace(vCurrentCharacter) || vCurrentCharacter == '@')
				{
					vResult = false;
				}
			}
		}

		return vResult;
	}


    /**
     * Performs a check to see if a string only contains characters which can be used in XML
     * fields without character escaping
     * @param pStr The string to be checked
     * @return boolean true: pStr contains only characters which can be used without character
     * escaping; false: pStr contains one of &amp;&lt;&gt;'"/
     */
	public static boolean IsXMLSafe(String pStr)
	{
		boolean vResult = true;

		if (pStr != null)
		{
			for (int i = 0; i < pStr.length() && vResult; i++)
			{
				switch (pStr.charAt(i))
				{
					case '&' :
					case '<' :
					case '>' :
					case '\'' :
					case '"' :
					case '/' :
						vResult = false;
						break;
				}
			}
		}

		return vResult;
	}

    /**
     * Performs a check to see if a string only contains characters which can be used in passwords and configuration parameters.
     * Particular, these cannot contain &lt;&gt;"'&amp;/^%| or spaces
     * @param pStr The string to be checked
     * @return boolean true: pStr contains only characters allowed to be used in passwords; false: pStr contains a character that is not allowed
     */
	public static boolean IsPasswordSafe(String pStr)
	{
		boolean vResult = true;

		if (pStr != null)
		{
			for (int i = 0; i < pStr.length() && vResult; i++)
			{
				switch (pStr.charAt(i))
				{
					case '&' :
					case '<' :
					case '>' :
					case '\'' :
					case '"' :
					case '/' :
					case ' ' :
					case '^' :
					case '%' :
					case '|' :
						vResult = false;
						break;
				}
			}
		}

		return vResult;
	}

    /**
     * Obtains a string from the command-line user. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * The user can supply '-' to abort the operation.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, true);
    }

    /**
     * Obtains a string from the command-line user. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        // Output a prompt if required
        if (pPrompt != null)
        {
            pPrint.print(pPrompt);
            if (pDefault != null && pDefault.length() > 0)
            {
                pPrint.print(" [" + pDefault + "]");
            }
            pPrint.print(": ");
        }

        // readLine returns null at end of input, which is handled like an empty line.
        String vResult = pKeyboardReader.readLine();
        if (vResult == null || vResult.length() == 0)
        {
            if (pDefault != null)
            {
                vResult = pDefault;
            }
        }
        else if (pAbortOnDash && (vResult.equals("-")))
        {
            // The abort is reported as an IOException with the message "abort". Callers such as
            // ObtainSecretFromUser match on this text.
            throw new IOException ("abort");
        }

        return vResult;
    }


    /**
     * Obtains a communication configuration from the command-line user.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String[0] Trap host, [1] trap port
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String [] ObtainCommunStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        boolean vValidInput = false;
        String [] vResult = new String [2];
        String vHost = null;
        String vPort = null;
        
        while (!vValidInput)
        {
        	// Output a prompt if required
        	if (pPrompt != null)
        	{
        		pPrint.print(pPrompt);
        		if (pDefault != null && pDefault.length() > 0)
        		{
        			pPrint.print(" [" + pDefault + "]");
        		}

        		pPrint.print(": ");
        	}

        	String vTempString = pKeyboardReader.readLine();
        	if (vTempString == null || vTempString.length() == 0)
        	{
        		if (pDefault != null)
        		{
        			vTempString = pDefault;
        		}
        	}

        	// A null line with no default reaches here as null. The separator must come after at
        	// least one host character, so ":161" is rejected.
        	int vSeparator = vTempString.indexOf(':');
        	if(vSeparator > 0)
        	{
        		vHost = vTempString.substring(0, vSeparator);
        		vPort = vTempString.substring(vSeparator+1);

        		try
        		{
        			if (Validator.HOST_VALIDATOR.validate(vHost))
        		    {
        				int vPortNumber = Integer.parseInt(vPort);
            		    // The port must be in the 16-bit range 0 to 65535. The host must also pass
            		    // Validator.HOST_VALIDATOR.
            		    if (vPortNumber >= 0 && vPortNumber <= 65535)
            		    {
            		    	vValidInput = true;
            		    }
        		    }
        		}
        		catch (NumberFormatException nfe)
        		{
        			// Do nothing and get in a loop
        		}
        	}
        	if (!vValidInput)
        	{
        		pPrint.println(MESSAGEMAP.getMessage("SETSNMPHOSTPORT_ERROR"));
        	}
        }

        vResult[0] = vHost;
        vResult[1] = vPort;
        return vResult;
    }

    /**
     * Obtains a secret string from the command-line user.
     * An optional prompt will be displayed if pPrompt is non-null.
     * If the user simply presses return and pDefault is non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value is not allowed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainSecretStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {

		// Output a prompt if required
		if (pPrompt != null)
		{
			pPrint.print(pPrompt);
			pPrint.print(": "); 
		} 
        
        String vResult = pKeyboardReader.readLine();
        if (vResult == null || vResult.length() == 0)
        {
            if (pDefault != null)
            {
                vResult = pDefault;
            }
        }
        
        return vResult;
    }

    /**
     * Verifies a ManageabilityCommandResult to see if its first reply from the
     * cluster contains a &lt;node&gt; tag. This method allows the CLI to give a more
     * helpful message to the user when a logged-on Cluster Admin has attempted to perform
     * an operation on a profile belonging to another user. The cluster does not give an
     * error in this situation.
     * @param pCommandResult The ManageabilityCommandResult to be verified
     * @return boolean true: the first reply of pCommandResult has a &lt;node&gt; tag
     * false: pCommandResult has no replies or the first reply has no &lt;node&gt; tag
     */

    public static boolean VerifyNotEmptyResponse(ManageabilityCommandResult pCommandResult)
    {
    	return VerifyNotEmptyResponse(pCommandResult, "node");
    }
    
    public static boolean VerifyNotEmptyResponse(ManageabilityCommandResult pCommandResult, String tagName)
    {
        if (pCommandResult.getNumberOfReplies() != 0)
        {
        	// This is a plain substring search on the first reply's XML. Any tag that begins with
        	// the name matches, for example "<nodes" for "node".
        	return pCommandResult.getReply(0).getXML().indexOf("<" + tagName) != -1; 
        }
        else
        {
            return false;
        }

    }

    /**
     * Obtain a secret belonging to a profile from a PEA file
     * @param vPeaFileName PEA file name
     * @param vProfileName Profile name
     * @param vOutput Output stream to report errors in the event they occur
     * @return secret or NULL if it can't be obtained
     */
    public static String getSecretFromPeaFile(String vPeaFileName, String vProfileName, PrintStream vOutput)
	{
		String vSecretBase64 = null;
		XmlReader vReader = null;
		try
		{
			vReader = new XmlReader(null, vPeaFileName);
			vReader.setOption("SaveText", "true");
			 
			// Fetch the first tag to start processing the XML stream
			XmlTag tag = vReader.Start();
	       
			while (tag != null)
			{ 
				// Each matching <key name=...> is expected to be followed directly by its
				// <credential> tag.
				if (tag.getName().equalsIgnoreCase("key"))
				{
					String name = tag.getString("name", null);
					if (vProfileName.equals(name)) // match on profile name
					{
						// Fetch the credential associated with the key. This will be the next tag in the XML stream.
						XmlTag credentialTag = vReader.Fetch();
						if (credentialTag != null && credentialTag.getName().equalsIgnoreCase("credential"))
						{
							// A second credential for the same profile makes the whole lookup fail
							// instead of picking one.
							if (vSecretBase64 != null) 
							{
								vOutput.println("Error: Multiple credentials for the given profile name defined in .pea file.");
								return null;
							} 
							
						    try
						    {
						    	vSecretBase64 = credentialTag.getStartText();
						    }
						    catch (Exception e)
						    {
								// can't read credential value. Ignore this tag.
						    }
						} 
					}
				} 
				// Fetch next tag
				tag = vReader.Fetch();
			} 
		} 
		catch (Exception ex)
		{ 
			vOutput.println(getMessageMap().getMessage("PROFILE_LOAD_FAILED"));
			return null;
		}
		finally
		{
			// The reader is closed on every path, including the early return for duplicate
			// credentials.
			if (vReader!=null) vReader.Close();		
		}
		
		if (vSecretBase64 == null)
		{
			vOutput.println("Error: No credential for the given profile name defined in .pea file.");
			return null;
		}
		else
		{
			return vSecretBase64;
		}
	}
    
    public static String ListRecognisableNames(Recogniser pRecogniser)
    {
        StringBuffer vResultBuffer = new StringBuffer();
        Collection vPossibleValues = pRecogniser.getRecognisables();
        Iterator it = vPossibleValues.iterator();
        while(it.hasNext())
        {
            Recognisable vRecognisable = (Recognisable) it.next();
            if (vResultBuffer.length() > 0)
            {
                vResultBuffer.append(", ");
            }
            vResultBuffer.append(vRecognisable.getName());
        }


        return vResultBuffer.toString();
    }

    /**
     * Obtains a string from the command-line user. The string must be recognised by a
     * supplied Recogniser object. If the recognised object's name is its value, the
     * returned string will be set to that name.
     * An optional value will be displayed if pDefault is non-null. If the user simply
     * presses return and pDefault is non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pRecogniser A Recogniser object for recognising and validating input
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainStringFromUser(String pPrompt, String pDefault, Recogniser pRecogniser, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while(!vValidInput)
        {
            // Output a prompt if required
            if (pPrompt != null)
            {
                pPrint.print(pPrompt);
                pPrint.print(" (" + ListRecognisableNames(pRecogniser) + ")");
                if (pDefault != null && pDefault.length() > 0)
                {
                    pPrint.print(" [" + pDefault + "]");
                }
                pPrint.print(": ");
            }
            vResult = pKeyboardReader.readLine();
            // An empty line accepts pDefault without passing it through the Recogniser.
            if (vResult != null && vResult.length() > 0)
            {
                if (vResult.equals("-"))
                {
                    throw new IOException ("abort");
                }
                Recognisable vRecognisable = pRecogniser.Recognise(vResult);
                if (vRecognisable == null)
                {
                    // Try again
                    pPrint.println(MESSAGEMAP.getMessage("NOTRECOGNISABLE_MESSAGE"));
                }
                else
                {
                    // When the recognised item's name is its value, the canonical name is returned
                    // instead of what the user typed.
                    if (vRecognisable.NameIsValue())
                    {
                        vResult = vRecognisable.getName();
                    }
                    vValidInput = true;
                }
            }
            else
            {
                if (pDefault != null)
                {
                    vResult = pDefault;
                }
                vValidInput = true;
            }
        }
        return vResult;
    }

    /**
     * Obtains a string from the command-line user. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned. The user must supply a non-blank value.
     * The user can supply '-' to abort the operation.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainMandatoryStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        // This loops until a non-empty value that is not the NOT_CONFIGURED text is given, so a
        // blank default prompts again.
        while (vResult == null || vResult.length() == 0 || vResult.equalsIgnoreCase(getMessageMap().getMessage("NOT_CONFIGURED_VALUE")))
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
        }

        return vResult;
    }

    /**
     * Obtains a boolean value from the command-line user. The value must be recognisable using
     * CLIUtils.TRUE_RECOGNISABLE and CLIUtils.FALSE_RECOGNISABLE.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value.
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return boolean The result
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static boolean ObtainBooleanFromUser(String pPrompt, boolean pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        // The default passed in is the recognisable's name, so pressing return matches it.
        // Anything not equal to the TRUE name, ignoring case, gives false.
        String vResultString = ObtainStringFromUser(pPrompt, pDefault ? TRUE_RECOGNISABLE.getName() : FALSE_RECOGNISABLE.getName(), sBooleanRecogniser, pKeyboardReader, pPrint);
        boolean vResult = false;
        if (vResultString.equalsIgnoreCase(TRUE_RECOGNISABLE.getName()))
        {
            vResult = true;
        }
        return vResult;
    }

    /**
     * Obtains a boolean value from the command-line user. The value must be recognisable using
     * CLIUtils.ENABLED_RECOGNISABLE and CLIUtils.DISABLED_RECOGNISABLE.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value.
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return boolean The result
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static boolean ObtainEnabledFromUser(String pPrompt, boolean pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResultString = ObtainStringFromUser(pPrompt, pDefault ? ENABLED_RECOGNISABLE.getName() : DISABLED_RECOGNISABLE.getName(), sEnabledRecogniser, pKeyboardReader, pPrint);
        boolean vResult = false;
        if (vResultString.equalsIgnoreCase(ENABLED_RECOGNISABLE.getName()))
        {
            vResult = true;
        }
        return vResult;
    }

    /**
     * Obtains a boolean value from the command-line user. The value must be recognisable using
     * CLIUtils.YES_RECOGNISABLE and CLIUtils.NO_RECOGNISABLE.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value.
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return boolean The result
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static boolean ObtainConfirmationFromUser(String pPrompt, boolean pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResultString = ObtainStringFromUser(pPrompt, pDefault ? YES_RECOGNISABLE.getName() : NO_RECOGNISABLE.getName(), sConfirmationRecogniser, pKeyboardReader, pPrint);
        boolean vResult = false;
        if (vResultString.equalsIgnoreCase(YES_RECOGNISABLE.getName()))
        {
            vResult = true;
        }
        return vResult;
    }

    /**
     * Obtains a string from the command-line user. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * The given string is verified for containing only printable characters before it is returned.
     * The user can supply '-' to abort the operation.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainPrintableStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, true);
    }

    /**
     * Obtains a string from the command-line user. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * The given string is verified for containing only printable characters before it is returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainPrintableStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
  	    String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
            if (IsPrintable(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTPRINTABLE_MESSAGE"));
            }
        }
        return vResult;
    }


    public static String ObtainLinkSpeedFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;

        while (!vValidInput)
        {
        	vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            // The comparison is made in lower case, but the user's text is returned with its
            // original case.
            if (Arrays.asList(LINK_SPEEDS).contains(vResult.toLowerCase()))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTLINKSPEED_MESSAGE"));
            }
        }

        return vResult;
    }


    /**
     * Obtains a secret string from the command-line user. The string must contain only
     * printable characters.
     * An optional prompt will be displayed if pPrompt is non-null.
     * If the user simply presses return and pDefault is non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value is not allowed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainSecretPrintableStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainSecretStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (IsPrintable(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTPRINTABLE_MESSAGE"));
            }
        }

        return vResult;
    }

    /**
     * Obtains a string from the command-line user. The string must contain only printable
     * characters and no whitespace or '@'. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainAddressSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (IsAddressSafe(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTSAFEADDRESS_MESSAGE"));
            }
        }

        return vResult;
    }

    /**
     * Obtains a string from the command-line user. The string must not contain any characters
     * which could be invalid in XML fields. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainXMLSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
    	return ObtainXMLSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, true);
    }
    
    /**
     * Obtains a string from the command-line user. The string must not contain any characters
     * which could be invalid in XML fields. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainXMLSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
            if (IsXMLSafe(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTXMLSAFE_MESSAGE"));
            }
        }

        return vResult;
    }



    /**
     * Obtains and validates a string from the command-line user. If the string is invalid
     * the user will be reprompted. Empty and not configured values are accepted without validation.
     * An optional prompt will be displayed if pPrompt is non-null. If the user simply presses return and pDefault is
     * non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pValidator A Validator object to perform validation
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainValidStringFromUser(String pPrompt, String pDefault, Validator pValidator, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainValidStringFromUser(pPrompt, pDefault, pValidator, pKeyboardReader, pPrint, true);
    }
    
    /**
     * Obtains and validates a string from the command-line user. If the string is invalid
     * the user will be reprompted. Empty and not configured values are accepted without validation;
     * '-' gives null. An optional prompt will be displayed if pPrompt is non-null. If the user simply
     * presses return and pDefault is non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pValidator A Validator object to perform validation
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainValidStringFromUser(String pPrompt, String pDefault, Validator pValidator, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
            // '-' is only returned here when pAbortOnDash is false. Otherwise ObtainStringFromUser
            // has already thrown.
            if (vResult != null && vResult.equals("-"))
            {
                vResult = null;
            }
            // Null, empty and NOT_CONFIGURED values skip the validator and are returned as they
            // are.
            if (vResult == null || vResult.length() == 0 || vResult.equalsIgnoreCase(MESSAGEMAP.getMessage("NOT_CONFIGURED_VALUE")) || pValidator.validate(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTVALIDINPUT_MESSAGE", new Object[] { pValidator.toString() }));
            }
        }

        return vResult;
    }
    
    /**
     * Obtains and validates a string from the command-line user. If the string is invalid
     * the user will be reprompted. An optional prompt
     * will be displayed if pPrompt is non-null. 
     * The user can supply '-' to abort the operation.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pValidator A Validator object to perform validation
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainMandatoryValidStringFromUser(String pPrompt, String pDefault, Validator pValidator, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainMandatoryValidStringFromUser(pPrompt, pDefault, pValidator, pKeyboardReader, pPrint, true);
    }

    /**
     * Obtains and validates a string from the command-line user. If the string is invalid
     * the user will be reprompted. An optional prompt
     * will be displayed if pPrompt is non-null.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pValidator A Validator object to perform validation
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainMandatoryValidStringFromUser(String pPrompt, String pDefault, Validator pValidator, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
            // Unlike the non-mandatory form, empty and NOT_CONFIGURED values go through the
            // validator.
            if (vResult == null || !pValidator.validate(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTVALIDINPUT_MESSAGE", new Object[] { pValidator.toString() }));
            }
            else
            {
                vValidInput = true;
            }
        }

        return vResult;
    }
    
    
    /**
     * Obtains and validates a string from the command-line user. If the string is empty or invalid
     * the user will be reprompted; '-' gives null. An optional prompt
     * will be displayed if pPrompt is non-null. If the user simply presses return and pDefault is
     * non-null then pDefault will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pValidator A Validator object to perform validation
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainMandatoryStringFromUser(String pPrompt, String pDefault, Validator pValidator, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            // '-' normally aborts inside ObtainStringFromUser before this point. This branch
            // returns null only if that call lets '-' through.
            if ("-".equalsIgnoreCase(vResult))
            {
            	return null;
            }
            
            if (vResult == null || vResult.length() == 0 || !pValidator.validate(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTVALIDINPUT_MESSAGE", new Object[] { pValidator.toString() }));
            }
            else
            {
                vValidInput = true;
            }
        }

        return vResult;
    }
   
    
    /**
     * Obtains and validates the email mode string from the command-line user. Accepted values are "on" and "off".
     * "on" is returned as "all" and "off" is returned as "none"; a default of "all" or "none" is shown as "on" or "off".
     * If the string is invalid the user will be reprompted. 
     * An optional prompt will be displayed if pPrompt is non-null.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault The default value
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    
    public static String ObtainEmailModeFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
    	String defaultValue = pDefault;
    	String result = null;
    	
    	// Show a default of none/all as off/on
    	if (defaultValue.equalsIgnoreCase("none"))
    	{
    		defaultValue = "off";
    	}
    	else if (defaultValue.equalsIgnoreCase("all"))
    	{
    	    defaultValue = "on";
    	}

    	boolean validInput = false;
		while (!validInput)
		{
			result = ObtainPrintableStringFromUser(pPrompt, defaultValue, pKeyboardReader, pPrint);
			// Only "on" and "off" are accepted, ignoring case, and they come back as "all" and
			// "none".
			if (!result.equalsIgnoreCase("on") && !result.equalsIgnoreCase("off"))
			{
                pPrint.println(MESSAGEMAP.getMessage("NOTVALIDEMAILMODE_MESSAGE"));
                continue;
            }
			else
			{
				validInput = true;
				if (result.equalsIgnoreCase("on"))
				{
					result = "all";
				}
				else if (result.equalsIgnoreCase("off"))
				{
					result = "none";
				}
			}
			
		}

		return result;
    }

    /**
     * Obtains a secret string from the command-line user.
     * The given string is verified for containing only printable and XML safe characters before it is returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainXMLSafeSecretStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainSecretPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (IsXMLSafe(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTXMLSAFE_MESSAGE"));
            }
        }

        return vResult;
    }

    /**
     * Obtains a string from the command-line user. The string must contain no whitespace or '@'
     * and no character which could be invalid in XML fields. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainXMLSafeAddressSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
    	return ObtainXMLSafeAddressSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, true);
    }
    
    public static String ObtainXMLSafeAddressSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainXMLSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
            if (IsAddressSafe(vResult))
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTSAFEADDRESS_MESSAGE"));
            }
        }

        return vResult;
    }

    public static String ObtainMandatoryXMLSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
    	return ObtainMandatoryXMLSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, true);
    }
    
    public static String ObtainMandatoryXMLSafeStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        
        while (vResult == null || vResult.length() == 0 || vResult.equalsIgnoreCase(getMessageMap().getMessage("NOT_CONFIGURED_VALUE")))
        {
            vResult = ObtainXMLSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);
        }

        return vResult;
    }

    /**
     * Obtains a password from the command-line user. The string must not contain any characters
     * which could be invalid in passwords and configuration items, and must be at most 64 characters long.
     * If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainMandatoryXMLSafePasswordFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        // The outer loop also rejects an empty result from a default, so a password is mandatory.
        // The inner loop enforces the safe characters and the limit of 64 characters.
        while (vResult == null || vResult.length() == 0)
        {
            vValidInput = false;
            while (!vValidInput)
            {
                vResult = ObtainSecretPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
                if (!IsPasswordSafe(vResult))
                {
                    pPrint.println(MESSAGEMAP.getMessage("NOTPASSWORDSAFE_MESSAGE"));
                }
                else
                {
                	if (vResult.length() > 64)
                	{
                        pPrint.println(MESSAGEMAP.getMessage("PASSWORDTOOLONG_MESSAGE"));
                	}
                	else
                	{
                        vValidInput = true;
                    }
                }
            }
        }
        return vResult;
    }

    /**
     * Returns the version of the CLI as a String
     * @return String The CLI's version
     */
    public static String GetCliVersion()
    {
        Package[] vPackages = Package.getPackages();

        for (int i=0; i<vPackages.length; i++)
        {
            if (vPackages[i].getName().equals("com.garvonor.remote.cli"))
            {
                String vVersion = vPackages[i].getSpecificationVersion();
                // A package that has no specification version in its manifest gives "Unknown".
                return (vVersion == null) ? "Unknown" : vPackages[i].getSpecificationVersion();
            }
        }
        return "Unknown";
    }



    /**
     * Obtains an integer value from the command-line user. The default value will be displayed.
     * If the user simply presses return then the pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault The default value
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return int The integer taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static int ObtainIntFromUser(String pPrompt, int pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        int vResult = 0;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            String vResultString = ObtainStringFromUser(pPrompt, Integer.toString(pDefault), pKeyboardReader, pPrint);
            try
            {
                vResult = Integer.parseInt(vResultString);
                vValidInput = true;
            }
            catch (NumberFormatException nfe)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTINTEGER_MESSAGE"));
            }
        }
        return vResult;
    }

    /**
     * Obtains a non-negative integer value from the command-line user.
     * If the string is invalid or is negative the user will be reprompted. 
     * A default value will be displayed unless pDefault is Integer.MIN_VALUE. 
     * If the user simply presses return then the pDefault value will be returned.
     * The user can supply '-' which will return Integer.MIN_VALUE
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. No default value is used if this is Integer.MIN_VALUE
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return int The integer taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static int ObtainPositiveIntFromUser(String pPrompt, int pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        int vResult = 0;
        boolean vValidInput = false;
        while (!vValidInput)
        {
        	String def = null;
        	if (pDefault != Integer.MIN_VALUE)
        	{
        		def = Integer.toString(pDefault);
        	}
        	String vResultString = ObtainStringFromUser(pPrompt, def, pKeyboardReader, pPrint);
        	
        	// '-' returns Integer.MIN_VALUE only if ObtainStringFromUser did not abort first, and
        	// MIN_VALUE is also the no-default marker.
        	if ("-".equals(vResultString))
        	{
        		return Integer.MIN_VALUE;
        	}
        	
            try
            {
                vResult = Integer.parseInt(vResultString);
            	// Zero is accepted, so the value is non-negative rather than strictly positive.
            	if (vResult < 0)
            	{
                    pPrint.println("Please enter a valid positive integer");
            	}
            	else
            	{
        		    vValidInput = true;
            	}
            }
            catch (NumberFormatException nfe)
            {
                pPrint.println("Please enter a valid positive integer");
            }
        }
        return vResult;
    }
    
    /**
     * Obtains a long integer value from the command-line user. The default value will be displayed.
     * If the user simply presses return then the pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault The default value
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return long The integer taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static long ObtainLongFromUser(String pPrompt, long pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        long vResult = 0;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            String vResultString = ObtainStringFromUser(pPrompt, Long.toString(pDefault), pKeyboardReader, pPrint);
            try
            {
                vResult = Long.parseLong(vResultString);
                vValidInput = true;
            }
            catch (NumberFormatException nfe)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTLONGINTEGER_MESSAGE"));
            }
        }
        return vResult;
    }

    /**
     * Obtains a time value in milliseconds representing an elapsed time from the command-line user.
     * An optional value will be displayed if pDefault is non-null. If the user simply presses return
     * and pDefault is non-null then the pDefault value will be returned.
     * This method wraps ObtainElapsedTimeFromUser(String,Long,BufferedReader,PrintStream,long, int) using a granularity of 7
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value in milliseconds. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pDefaultMultiplier The multiplier (in ms) that will be used if no units are specified in the data
     * @return long The time in milliseconds taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static long ObtainElapsedTimeFromUser(String pPrompt, Long pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, long pDefaultMultiplier) throws IOException
    {
        return ObtainElapsedTimeFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pDefaultMultiplier, 7);
    }

    /**
     * Obtains a time value in milliseconds representing an elapsed time from the command-line user.
     * An optional value will be displayed if pDefault is non-null. If the user simply presses return
     * and pDefault is non-null then the pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value in milliseconds. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pDefaultMultiplier The multiplier (in ms) that will be used if no units are specified in the data
     * @param pGranularity The granularity to which the elapsed time string will be converted
     * @return long The time in milliseconds taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static long ObtainElapsedTimeFromUser(String pPrompt, Long pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, long pDefaultMultiplier, int pGranularity) throws IOException
    {
        long vResult = 0;
        boolean vValidInput = false;
        while (!vValidInput)
        {
        	// The default is shown formatted back into units, so a user who presses return sends
        	// that text back through ParseElapsedTime.
        	String vResultString = ObtainStringFromUser(pPrompt, pDefault == null ? null : ApiUtils.FormatElapsedTime(7, pGranularity, pDefault), pKeyboardReader, pPrint);
            try
            {
                vResult = ParseElapsedTime(vResultString, pDefaultMultiplier);
                vValidInput = true;
            }
            catch (IllegalArgumentException iae)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTELAPSEDTIME_MESSAGE"));
            }
        }
        return vResult;
    }

    /**
     * Obtains a time value in minutes representing a heartbeat interval from the command-line user.
     * The default value will be displayed. If the user simply presses return then the pDefault value
     * will be returned. No interval gives 0.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault The default value in minutes
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pDefaultMultiplier The multiplier (in minutes) that will be used if no units are specified in the data
     * @return int The time in minutes taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static int ObtainSNMPHartbeatIntervalFromUser(String pPrompt, int pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, int pDefaultMultiplier) throws IOException
    {
        int vResult = 0;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            String vResultString = ObtainStringFromUser(pPrompt, FormatReportInterval(5, 5, pDefault), pKeyboardReader, pPrint);
            try
            {
                vResult = ParseReportInterval(vResultString, pDefaultMultiplier);
                // Reject values above the upper limit of 43200
                if (vResult <= 43200)
                {
                    vValidInput = true;

                    if (vResult == NO_INTERVAL)
                    {
                    	vResult = 0;
                    }
                }
                else
                {
                	vValidInput = false;
                	pPrint.println(MESSAGEMAP.getMessage("SETSNMPFUNCTION_HEARTBEATINTERVAL_ERROR"));
                }
            }
            catch (IllegalArgumentException iae)
            {
            	pPrint.println(MESSAGEMAP.getMessage("SETSNMPFUNCTION_HEARTBEATINTERVAL_ERROR"));
            }
        }
        return vResult;
    }

    /**
     * Obtains a time value in minutes representing a report interval from the command-line user.
     * The default value will be displayed. If the user simply presses return then the pDefault value
     * will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault The default value in minutes
     * @param pMinimum A minimum value below which the user's given interval will not be accepted
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pDefaultMultiplier Not used; a number without units is taken as minutes
     * @return int The time in minutes taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
	public static int ObtainReportIntervalFromUser(String pPrompt, int pDefault, int pMinimum, BufferedReader pKeyboardReader, PrintStream pPrint, int pDefaultMultiplier) throws IOException
	{
		int result = 0;
		String defaultValue = FormatReportInterval(5, 5, pDefault);
		String minimumValue = FormatReportInterval(1, 3, pMinimum);

		boolean validInput = false;
		while (!validInput)
		{
			String resultString = ObtainStringFromUser(pPrompt, defaultValue, pKeyboardReader, pPrint);
			try
			{
				// A number without units is always taken as minutes here; pDefaultMultiplier is
				// not passed on.
				result = ParseReportInterval(resultString, 1);
				// NO_INTERVAL is accepted even though it is below any positive pMinimum.
				if (result == NO_INTERVAL || result>=pMinimum)
				{
				    validInput = true;
				}
				else
				{
					pPrint.println(MESSAGEMAP.getMessage("INVALID_EMAIL_INTERVAL", new String[] { minimumValue }));
				}
			}
			catch (IllegalArgumentException iae)
			{
				pPrint.println(MESSAGEMAP.getMessage("INVALID_EMAIL_INTERVAL", new String[] { minimumValue }));
			}
		}
		return result;
	}

    /**
     * Obtains a printable IP address in dotted form
     * @param pPrompt String prompt to user
     * @param pDefault String default value if data is not available
     * @param pKeyboardReader source of data
     * @param pPrint where to write results
     * @return printable IP address
     * @throws IOException
     */
    public static String ObtainIPAddressFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (vResult != null && vResult.length() > 0)
            {
            	vValidInput = true;
            	//the address must have the form: [0-255].[0-255].[0-255].[0-255]
            	StringTokenizer vTokenizer = new StringTokenizer(vResult, ".", true);

                try
                {
                	// A string with fewer than 7 tokens runs out here and throws
                	// NoSuchElementException, which marks the input invalid.
                	for (int i=0; i<7; i++)
                	{
                		String vToken = vTokenizer.nextToken();
                		if ((i % 2) > 0)
                		{
                			if (vToken.compareTo(".") != 0)
                			{
                                vValidInput = false;
                			}
                		}
                		else
                		{
                		    int vIntToken = Integer.parseInt(vToken);
                		    if (vIntToken < 0 || vIntToken >= 256)
                		    {
                                vValidInput = false;
                		    }
                		}
                	}
                }
                catch (NumberFormatException nfe)
                {
	            	vValidInput = false;
                }
                catch (NoSuchElementException nsee)
                {
	            	vValidInput = false;
                }

                // Extra tokens after the fourth octet, such as "1.2.3.4.5", make the address
                // invalid.
                if (vTokenizer.hasMoreTokens()) {vValidInput = false;}
            }
            else
            {
                // Empty input is accepted as is, so this method can return an empty string or
                // null. ObtainMandatoryIPAddressFromUser loops until it gets something non-empty.
                vValidInput = true;
            }
            if (!vValidInput)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTIPADDRESS_MESSAGE"));
            }
        }

        return vResult;
    }


    /**
     * Obtains a printable, comma separated list of IP addresses in dotted form
     * @param pPrompt String prompt to user
     * @param pDefault String default value if data is not available
     * @param pKeyboardReader source of data
     * @param pPrint where to write results
     * @return printable list of IP addresses
     * @throws IOException
     */
    public static String ObtainIPAddressListFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (vResult != null && vResult.length() > 0)
            {
            	vValidInput = true;
            	//the addresses must have the form: [0-255].[0-255].[0-255].[0-255][,[0-255].[0-255].[0-255].[0-255]]x

            	// Get list of trap host IP addresses, expected to be separated by commas
            	StringTokenizer vCommaTokenizer = new StringTokenizer(vResult, ",", false);
            	try
            	{
            		// countTokens() shrinks as tokens are consumed, so take it once
            		int vAddressCount = vCommaTokenizer.countTokens();
            		if (vAddressCount < 1)
            		{
            			vValidInput = false;
            		}

            		for (int vIPAddressIndex = 0; vIPAddressIndex < vAddressCount; vIPAddressIndex++)
            		{
            			String vIPAddress = vCommaTokenizer.nextToken();
            			StringTokenizer vDotTokenizer = new StringTokenizer(vIPAddress, ".", true);

            			// Checking for 7 tokens up front rejects too few or too many parts before
            			// the octets are parsed.
            			if(vDotTokenizer.countTokens() != 7)
            			{
            				vValidInput = false;
            				break;
            			}

            			for (int i = 0; i < 7; i++)
            			{
            				String vToken = vDotTokenizer.nextToken();
            				if ((i % 2) > 0)
            				{
            					if (vToken.compareTo(".") != 0)
            					{
            						vValidInput = false;
            					}
            				}
            				else
            				{
            					int vIntToken = Integer.parseInt(vToken);
            					if (vIntToken < 0 || vIntToken >= 256)
            					{
            						vValidInput = false;
            					}
            				}
            			}
            		}
            	}
            	catch (NumberFormatException nfe)
            	{
            		vValidInput = false;
            	}
            	catch (NoSuchElementException nsee)
            	{
            		vValidInput = false;
            	}
            }
            else
            {
                vValidInput = true;
            }
            if (!vValidInput)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTIPADDRESS_MESSAGE"));
            }
        }

        return vResult;
    }

    public static String ObtainMandatoryIPAddressFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        
        while (vResult == null || vResult.length() == 0)
        {
            vResult = ObtainIPAddressFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
        }

        return vResult;
    }
    
    public static String ObtainHostAndPortFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainXMLSafeStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            if (vResult != null && vResult.length() > 0)
            {
                //the address must have the form: [...]: [port]
            	StringTokenizer vTokenizer = new StringTokenizer(vResult, ":", true);

                // Exactly three tokens (host, ':', port) are required. A second colon or a missing
                // port is rejected.
                if (vTokenizer.countTokens() == 3)
                {
                	try
                	{
                		String vToken = vTokenizer.nextToken();
                		// A leading ':' means the host part is empty.
                		if (vToken.compareTo(":") != 0)
                		{
                			vToken = vTokenizer.nextToken();
                			if (vToken.compareTo(":") == 0)
                			{
                				vToken = vTokenizer.nextToken();
                				int vPortNumber = Integer.parseInt(vToken);
                				if (vPortNumber >= 0 && vPortNumber <= 65535)
                				{
                					vValidInput = true;
                				}
                			}
                		}
                	}
                	catch (NumberFormatException nfe)
                	{
                	}
                	catch (NoSuchElementException nsee)
                	{
                	}
                }
            }
            else
            {
                vValidInput = true;
            }
            if (!vValidInput)
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTHOSTPORT_MESSAGE"));
            }
        }

        return vResult;
    }

    public static String ObtainHostAndPortFromUserForReplication(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean commaSeparatedList) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            
            if (!IsPrintable(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTPRINTABLE_MESSAGE"));
                continue;
            }
            
            if (!IsXMLSafe(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTXMLSAFE_MESSAGE"));
                continue;
            }

            // The '-' check comes after the printable and XML-safe checks. '-' passes both and
            // then returns null, meaning abort.
            if ("-".equalsIgnoreCase(vResult))
            {
            	return null;
            }
            
            if (vResult != null && vResult.length() > 0)
            {
                //the address must have the form: [...]: [port],[...]:[port]...
                StringTokenizer commaTokenizer = new StringTokenizer(vResult, ",", false);
                vValidInput = true;
                
                // When commaSeparatedList is false, more than one comma-separated entry is
                // rejected.
                if (!commaSeparatedList && commaTokenizer.countTokens() > 1) vValidInput = false;
                
                while (vValidInput && commaTokenizer.hasMoreTokens())
                {
                	String address = commaTokenizer.nextToken().trim();
                	StringTokenizer addressTokenizer = new StringTokenizer(address, ":", true);
	                if (addressTokenizer.countTokens() != 3) vValidInput = false;
	                
	                try
	                {
	                	String vToken = addressTokenizer.nextToken();
	                	if (vToken.equals(":")) vValidInput = false;
	                	
	                	vToken = addressTokenizer.nextToken();
	                	if (!vToken.equals(":")) vValidInput = false;
	
	                	vToken = addressTokenizer.nextToken();
	                    int vPortNumber = Integer.parseInt(vToken);
	                    // continue moves on to the next address. vValidInput stays false if an
	                    // earlier check in this entry failed, and that also ends the loop.
	                    if (vPortNumber >= 0 && vPortNumber <= 65535) continue;
	                    else vValidInput = false;
	                }
	                catch (NumberFormatException nfe)
	                {
	                	vValidInput = false;
	                }
	                catch (NoSuchElementException nsee)
	                {
	                	vValidInput = false;
	                }
                }
            }

            if (!vValidInput)
            {
            	if (commaSeparatedList)
            	{
                    pPrint.println(MESSAGEMAP.getMessage("NOTHOSTPORTLIST_MESSAGE"));
            	}
            	else
            	{
                    pPrint.println(MESSAGEMAP.getMessage("NOTHOSTPORT_MESSAGE"));            		
            	}
            }
        }

        return vResult;
    }

    /**
     * Obtains a string from the command-line user. The string must be printable and XML safe and
     * must be in the format: &lt;ip/hostname[:port]&gt;  (if commaSeparatedList == false) or 
     * &lt;ip_address_1_or_hostname_1[:port_1],ip_address_2_or_hostname_2[:port_2]&gt;  (if commaSeparatedList == true). 
     * An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then the
     * pDefault value will be returned.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param commaSeparatedList = true if the input string will describe a list of address: port comma separated
     * @param pAbortOnDash Specifies if '-' causes abort
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainHostFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, boolean commaSeparatedList, boolean pAbortOnDash) throws IOException
    {
        String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint, pAbortOnDash);

            if (!IsPrintable(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTPRINTABLE_MESSAGE"));
                continue;
            }
            
            if (!IsXMLSafe(vResult))
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTXMLSAFE_MESSAGE"));
                continue;
            }

            if ("-".equalsIgnoreCase(vResult))
            {
            	return null;
            }
            
            if (vResult != null && vResult.length() > 0)
            {
                //the address must have the form: [...][:port]
                StringTokenizer commaTokenizer = new StringTokenizer(vResult, ",", false);
                vValidInput = true;
                
                if (!commaSeparatedList && commaTokenizer.countTokens() > 1) vValidInput = false;
                
                while (vValidInput && commaTokenizer.hasMoreTokens())
                {
                	String address = commaTokenizer.nextToken().trim();
                	StringTokenizer addressTokenizer = new StringTokenizer(address, ":", true);
                	// Port is not mandatory
	                boolean vHasPort = addressTokenizer.countTokens() == 3;
	                if (!vHasPort && addressTokenizer.countTokens() != 1) vValidInput = false;

	                try
	                {
	                	String vToken = addressTokenizer.nextToken();
	                	if (vToken.equals(":")) vValidInput = false;

	                	if (vHasPort)
	                	{
	                		vToken = addressTokenizer.nextToken();
	                		if (!vToken.equals(":")) vValidInput = false;
	                		vToken = addressTokenizer.nextToken();
	                		int vPortNumber = Integer.parseInt(vToken);
	                		if (vPortNumber >= 0 && vPortNumber <= 65535) continue;
	                		else vValidInput = false;
	                	}
	                }
	                catch (NumberFormatException nfe)
	                {
	                	vValidInput = false;
	                }
	                catch (NoSuchElementException nsee)
	                {
	                	vValidInput = false;
	                }
                }
            }

            if (!vValidInput)
            {
            	if (commaSeparatedList)
            	{
                    pPrint.println(MESSAGEMAP.getMessage("NOTHOSTPORTLIST_MESSAGE"));
            	}
            	else
            	{
                    pPrint.println(MESSAGEMAP.getMessage("NOTHOSTPORT_MESSAGE"));            		
            	}
            }
        }

        return vResult;
    }

    public static String ObtainMediaFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainStringFromUser(pPrompt, pDefault, sMediaRecogniser, pKeyboardReader, pPrint);
    }

    public static String ObtainTableFormatFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
        return ObtainStringFromUser(pPrompt, pDefault, sTableFormatRecogniser, pKeyboardReader, pPrint);
    }


    /**
     * Opens a resource file for reading. If pClass's class loader can find a resource file
     * for the  computer's current locale then that file will be opened, otherwise a file
     * matching pBaseFileName will be used. Any required resource files must reside in a
     * "resources" sub-directory of the directory which contains pClass.
     * @param pClass A class used to locate resource files
     * @param pBaseFileName The base file name of the resource to be opended. Locale information
     * will be appended to this name
     * @return InputStream A stream used for reading the file or null if it cannot be found
     */
    public static InputStream OpenResourceFile(Class pClass, String pBaseFileName)
    {
        // Get the locale string
        String vLocaleSuffix = "";
        Locale vDefaultLocale = Locale.getDefault();
        if (vDefaultLocale != null)
        {
            vLocaleSuffix = vDefaultLocale.toString();
        }

        // Get a class loader
        ClassLoader vClassLoader = pClass.getClassLoader();

        // Get the package for pClass and make a url path out of it
        String vPackageName = pClass.getName();
        // The class's simple name is stripped to leave the package path. A class in the default
        // package keeps its own name here.
        if (vPackageName.indexOf(".") != -1)
        {
            // the class is in a package
            vPackageName = vPackageName.substring(0, vPackageName.lastIndexOf("."));
        }
        String vPackagePath = vPackageName.replace('.', '/');
        if (!vPackagePath.endsWith("/"))
        {
            vPackagePath = vPackagePath + "/";
        }

        InputStream vInputStream = null;

        if (vLocaleSuffix.length() > 0)
        {
            // Find the localized file
            String vFileName = vPackagePath + "resources/" + pBaseFileName + "_" + vLocaleSuffix;
            // The locale file is tried first, for example resources/Name_en_US, and then
            // resources/Name without a suffix.
            vInputStream = vClassLoader.getResourceAsStream(vFileName);
        }

        // If no file yet, try without the locale
        if (vInputStream == null)
        {
            String vFileName = vPackagePath + "resources/" + pBaseFileName;
            vInputStream = vClassLoader.getResourceAsStream(vFileName);
        }

        return vInputStream;
    }



    /**
     * Converts a health vector to a human-readable string (e.g. disk01)
     * Invalid health vectors cause IllegalArgumentException to be thrown
     * @param pHealthVector The health vector to be converted
     * @param accessNode flag set to true if we are running on the access node
     * @return String The human readable equivlent of the health vector
     * @throws IllegalArgumentException if a valid health vector cannot be interpretted
     */
    public static String ReadableHealthVector(String pHealthVector, boolean accessNode) throws IllegalArgumentException
    {
        StringBuffer vResult = new StringBuffer();
        if (pHealthVector != null)
        {
		    StringTokenizer vTokenizer = new StringTokenizer(pHealthVector, ";");
            try
            {
                while (vTokenizer.hasMoreTokens())
                {
                    String vToken = vTokenizer.nextToken().toLowerCase();
                    // Tokens longer than 2 characters must have the form prefix-number, for
                    // example "d-3" or "n-2". The only short token allowed is "s".
                    if (vToken.length() > 2)
                    {
                        int vDashIndex = vToken.indexOf('-');
                        if (vDashIndex == -1)
                        {
                            throw new IllegalArgumentException("Not a health vector");
                        }
                        String vPrefix = vToken.substring(0, vDashIndex);
                        int vFieldArgument = -1;
                        String vFieldArgumentString = null;
                        try
                        {
                            vFieldArgumentString = vToken.substring(vDashIndex+1);
                            vFieldArgument = Integer.parseInt(vFieldArgumentString);
                        }
                        catch (NumberFormatException nfe)
                        {
                            // A non-numeric argument is allowed only for "d", which is then
                            // printed as "disk <name>". For any other prefix the token is silently
                            // dropped by blanking the prefix.
                            if (vPrefix.equals("d"))
                            {
                                // A disk field may carry a name instead of a number
                            }
                            else
                            {
                                vPrefix = "";
                            }
                        }

                        if (vPrefix.equalsIgnoreCase("d") || vPrefix.equalsIgnoreCase("v"))
                        {
                            vResult.append("disk");
                            if (vFieldArgument >= 0)
                            {
                                vResult.append(vFieldArgument);
                            }
                            else
                            {
                                vResult.append(" ").append(vFieldArgumentString);
                            }
                            vResult.append(", ");
                        }
                        else if (vPrefix.equalsIgnoreCase("n"))
                        {
                        	// n-3 is skipped here; for the access node it is reported after the loop
                        	if(vFieldArgument!=3)
                        	{
                                vResult.append("eth");
                                vResult.append(vFieldArgument-1);
                                vResult.append(", ");
                        	}
                        }
                        else if (vPrefix.equalsIgnoreCase("sw"))
                        {
                            vResult.append("switch");
                            vResult.append(vFieldArgument);
                            vResult.append(", ");
                        }
                        else if (vPrefix.equalsIgnoreCase("rsw"))
                        {
                            vResult.append("rootswitch");
                            vResult.append(vFieldArgument);
                            vResult.append(", ");
                        }
                    }
                    else if (vToken.compareTo("s") == 0)
                    {
                        // s marks a software problem and is not shown here
                        continue;
                    }
                    else
                    {
                        throw new IllegalArgumentException("Not a health vector");
                    }
		        }
                if (accessNode)
                {
                	// This is a substring test on the whole vector, so it also matches, for
                	// example, "n-30".
                	if (pHealthVector.toLowerCase().indexOf("n-3") >= 0)
                    {
                		// n-3 is present: report eth2 as having a problem
                		vResult.append("eth2");
                    }
                	// n-3 is absent: report eth2 as connected
                	else vResult.append("eth2:connected");
                }
                else
                {
                    // Chop trailing comma
                    if (vResult.length() >= 2)
                    {
                        vResult.setLength(vResult.length()-2);
                    }
                }
            }
            catch (NoSuchElementException nsee)
            {
                throw new IllegalArgumentException("Cannot parse health vector");
            }
        }        
		return vResult.toString();
    }

    /**
     * Parse a health vector to determine if it indicates a software problem
     * @param pHealthVector The health vector to parse
     * @return true if a software problem is indicated
     * @throws IllegalArgumentException if the health vector is invalid
     */
    public static boolean SoftwareProblemIndicated(String pHealthVector) throws IllegalArgumentException
    {
        boolean vResult = false;
        if (pHealthVector != null)
        {
		    StringTokenizer vTokenizer = new StringTokenizer(pHealthVector, ";");
            try
            {
                while (vTokenizer.hasMoreTokens())
                {
                    String vToken = vTokenizer.nextToken().toLowerCase();
                    if (vToken.length() > 2)
                    {
                        int vDashIndex = vToken.indexOf('-');
                        if (vDashIndex == -1)
                        {
                            throw new IllegalArgumentException("Not a health vector");
                        }
                        String vPrefix = vToken.substring(0, vDashIndex);
                        String vFieldArgumentString = null;
                        try
                        {
                            vFieldArgumentString = vToken.substring(vDashIndex+1);
                            Integer.parseInt(vFieldArgumentString);
                        }
                        catch (NumberFormatException nfe)
                        {
                            // As in ReadableHealthVector, only a "d" field may carry a non-numeric
                            // argument. Here any other field throws.
                            if (vPrefix.equals("d"))
                            {
                                // A disk field may carry a name instead of a number
                            }
                            else
                            {
                                // Field number missing for all other fields
                                throw new IllegalArgumentException("Non-numeric field argument");
                            }
                        }

                        // Known hardware prefixes are accepted without changing the result. Only
                        // the "s" token sets it to true.
                        if (vPrefix.equalsIgnoreCase("v") || vPrefix.equalsIgnoreCase("d")
                           || vPrefix.equalsIgnoreCase("n") || vPrefix.equalsIgnoreCase("sw")
                           || vPrefix.equalsIgnoreCase("rsw"))
                        {
                            // Known hardware field: does not indicate a software problem
                        }
                        else
                        {
                            throw new IllegalArgumentException("Unknown health vector field");
                        }
                    }
                    else if (vToken.compareTo("s") == 0)
                    {
                        // s marks a software problem
                        vResult = true;
                        continue;
                    }
                    else
                    {
                        throw new IllegalArgumentException("Not a health vector");
                    }
		        }
            }
            catch (NoSuchElementException nsee)
            {
                throw new IllegalArgumentException("Cannot parse health vector");
            }
        }
		return vResult;
    }

    /**
     * Work out a human-readable time period based on an interval given in minutes
     * Examples (with pAccuracy and pGranularity of 3 or more):
     * pWhen = NO_INTERVAL -> the NO_INTERVAL message
     * pWhen = 3600 -> 2 days 12 hours
     * pWhen = 50 -> 50 minutes
     * @param pAccuracy The number of levels of units to display. For example, 1 level will give 2 days, 2 levels will give 2 days 12 hours, etc. There is no reliance on the size of pWhen with respect to the number of units being displayed
     * @param pGranularity The number of units, from days downwards, that may be used; 1 gives days only, 2 days and hours, 3 or more also minutes
     * @param pWhen The elapsed time in minutes
     * @return A human-readable time period
     * @exception IllegalArgumentException Can be thrown if there is an invalid input value
     */
    public static String FormatReportInterval(int pAccuracy, int pGranularity, int pWhen) throws IllegalArgumentException
    {
        // NO_INTERVAL (-1) is checked before the negative-value guard, so it is shown as the
        // message text instead of raising an exception.
        if (pWhen == NO_INTERVAL)
        {
            return MESSAGEMAP.getMessage("NO_INTERVAL");
        }
        if (pWhen < 0) {throw new IllegalArgumentException("Cannot format negative times");}
        if (pAccuracy <1) {throw new IllegalArgumentException("Accuracy must be at least 1");}
        if (pGranularity <1) {throw new IllegalArgumentException("Granularity must be at least 1");}
        StringBuffer vDuration = new StringBuffer();
        int vMinutes = pWhen;
        boolean vHaveSth = false;
        // Example: pWhen 3600 gives 2 days (2880 minutes) with 720 minutes left over. With enough
        // accuracy that becomes "2 days 12 hours" and no minutes part, because the remainder is 0.
        int vDays = vMinutes / 1440;
        vMinutes = vMinutes % 1440;
        // Force output of the smallest allowed unit if nothing has been output
        if (vDays > 0 || (pGranularity == 1 && !vHaveSth))
        {
            vDuration.append(vDays);
            vDuration.append(" ");
            if (vDays == 1)
            {
                vDuration.append(MESSAGEMAP.getMessage("DAYSUFFIX"));
            }
            else
            {
                vDuration.append(MESSAGEMAP.getMessage("DAYSSUFFIX"));
            }
            vHaveSth = true;
        }
        // Accuracy is used up only once a unit has been printed. Leading zero units therefore do
        // not count against the number of levels shown.
        if (vHaveSth) {pAccuracy--;}
        pGranularity--;
        if (pAccuracy > 0 && pGranularity > 0)
        {
            int vHours = vMinutes / 60;
            vMinutes = vMinutes % 60;
            // Force output of the smallest allowed unit if nothing has been output
            if (vHours > 0 || (pGranularity == 1 && !vHaveSth))
            {
                if (vHaveSth) {vDuration.append(" ");}
                vDuration.append(vHours);
                vDuration.append(" ");
                if (vHours == 1)
                {
                    vDuration.append(MESSAGEMAP.getMessage("HOURSUFFIX"));
                }
                else
                {
                    vDuration.append(MESSAGEMAP.getMessage("HOURSSUFFIX"));
                }
                vHaveSth = true;
            }
            if (vHaveSth) {pAccuracy--;}
            pGranularity--;
            if (pAccuracy > 0 && pGranularity > 0)
            {
                // vMinutes is already below 60 here, so the modulo leaves it unchanged.
                vMinutes = vMinutes % 1000;
                // Force output of minutes in case all values are zero
                if (vMinutes > 0 || (pGranularity == 1 && !vHaveSth))
                {
                    if (vHaveSth) {vDuration.append(" ");}
                    vDuration.append(vMinutes);
                    vDuration.append(" ");
                    if (vMinutes == 1)
                    {
                        vDuration.append(MESSAGEMAP.getMessage("MINUTESUFFIX"));
                    }
                    else
                    {
                        vDuration.append(MESSAGEMAP.getMessage("MINUTESSUFFIX"));
                    }
                }
            }
        }
        return vDuration.toString();
    }

    /**
     * Work out a time in minutes based on a human-readable time period
     * Units must be given largest first
     * @param pReportIntervalString String in the following format: &lt;number&gt; &lt;suffix&gt; [&lt;number&gt; &lt;suffix&gt;]...
     * @param pDefaultMultiplier The multiplier (in minutes) that will be used if no units are specified in the data
     * @return The specified time in minutes, or NO_INTERVAL
     * @throws IllegalArgumentException Can be thrown if the string is malformed
     */
    public static int ParseReportInterval(String pReportIntervalString, int pDefaultMultiplier) throws IllegalArgumentException
    {
        // Both null and empty input are rejected. Only the NO_INTERVAL message text maps to -1.
        if (pReportIntervalString == null || pReportIntervalString.length() == 0)
        {
            throw new IllegalArgumentException("Missing argument");
        }
        else if (pReportIntervalString.equalsIgnoreCase(MESSAGEMAP.getMessage("NO_INTERVAL")))
        {
            return NO_INTERVAL;
        }
        int vResult = 0;
        boolean vExpectSuffix = false;
        // vPreviousTimeMultiplier stays at -1 until a suffix is seen. The end-of-input check
        // relies on this to tell a bare number from a trailing number that is missing its suffix.
        int vPreviousNumber = -1;
        int vPreviousTimeMultiplier = -1;
        // Tokens alternate between number and suffix. For example, "1 <hours> 30 <minutes>" gives
        // 1*60 + 30*1 = 90.
        StringTokenizer vTokenizer = new StringTokenizer(pReportIntervalString, " \t");
        while (vTokenizer.hasMoreTokens())
        {
            String vToken = vTokenizer.nextToken();
            if (vExpectSuffix)
            {
                SingleValueNamedRecognisable vSuffix = (SingleValueNamedRecognisable) sReportIntervalRecogniser.Recognise(vToken);
                if (vSuffix == null)
                {
                    throw new IllegalArgumentException("Unrecognised suffix");
                }
                else
                {
                    int vCurrentTimeMultiplier = -1;
                    for (int i=0; i<REPORTINTERVAL_RECOGNISABLES.length; i++)
                    {
                        if (REPORTINTERVAL_RECOGNISABLES[i].equals(vSuffix))
                        {
                            vCurrentTimeMultiplier = INTERVAL_MULTIPLIERS[i];
                        }
                    }
                    if (vCurrentTimeMultiplier > 0)
                    {
                        // Units must strictly decrease. "30 <minutes> 1 <hours>" and a repeated
                        // unit are both rejected.
                        if (vPreviousTimeMultiplier > 0 && vCurrentTimeMultiplier >= vPreviousTimeMultiplier)
                        {
                            throw new IllegalArgumentException("Suffices are in an invalid order");
                        }
                        else
                        {
                            vResult += (vPreviousNumber*vCurrentTimeMultiplier);
                            vPreviousTimeMultiplier = vCurrentTimeMultiplier;
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException("Recogniser failure");
                    }
                }
                vExpectSuffix = false;
            }
            else
            {
                try
                {
                    vPreviousNumber = Integer.parseInt(vToken);
                    if (vPreviousNumber < 0)
                    {
                        throw new IllegalArgumentException("Negative numbers are not supported");
                    }
                }
                catch (NumberFormatException nfe)
                {
                    throw new IllegalArgumentException("Found text when expecting a number");
                }
                vExpectSuffix = true;
            }
        }
        // A single bare number with no suffix is scaled by pDefaultMultiplier. "5" with multiplier
        // 60 gives 300. A bare number that follows suffixed parts is an error.
        if (vExpectSuffix)
        {
            if (vPreviousTimeMultiplier == -1)
            {
                vResult = vPreviousNumber*pDefaultMultiplier;
            }
            else
            {
                throw new IllegalArgumentException("Missing suffix");
            }
        }
        return vResult;
    }

    /**
     * Work out a time in milliseconds based on a human-readable time period
     * Units must be given largest first; "infinite" gives -1
     * @param pElapsedTimeString String in the following format: &lt;number&gt; &lt;suffix&gt; [&lt;number&gt; &lt;suffix&gt;]...
     * @param pDefaultMultiplier The multiplier (in ms) that will be used if no units are specified in the data
     * @return The specified time in milliseconds
     * @throws IllegalArgumentException Can be thrown if the string is malformed
     */
    public static long ParseElapsedTime(String pElapsedTimeString, long pDefaultMultiplier) throws IllegalArgumentException
    {
    	return ParseElapsedTime(pElapsedTimeString, pDefaultMultiplier, false);
    }
    
    /**
     * Work out a time in milliseconds based on a human-readable time period
     * Units must be given largest first; "infinite" gives -1
     * @param pElapsedTimeString String in the following format: &lt;number&gt; &lt;suffix&gt; [&lt;number&gt; &lt;suffix&gt;]...
     * @param pDefaultMultiplier The multiplier (in ms) that will be used if no units are specified in the data; -1 makes a unit mandatory
     * @param pOneRecognizable indicate if only one number and one unit are allowed
     * @return The specified time in milliseconds
     * @throws IllegalArgumentException Can be thrown if the string is malformed
     */
    public static long ParseElapsedTime(String pElapsedTimeString, long pDefaultMultiplier, boolean pOneRecognizable) throws IllegalArgumentException
    {
        if (pElapsedTimeString == null || pElapsedTimeString.length() == 0)
        {
            throw new IllegalArgumentException("Missing argument");
        }
        // Trimming happens after the null or empty check, so an all-space string gets past that
        // check. It then yields no tokens and returns 0.
        pElapsedTimeString = pElapsedTimeString.trim();
        // "infinite" in any case gives -1, which callers treat as no limit.
        if (pElapsedTimeString.equalsIgnoreCase("infinite"))
        {
        	return -1L;
        }

        long vResult = 0;
        boolean vExpectSuffix = false;
        long vPreviousNumber = -1;
        long vPreviousTimeMultiplier = -1;
        StringTokenizer vTokenizer = new StringTokenizer(pElapsedTimeString, " \t");
        // Only one number and one unit are allowed in this case
    	if (pOneRecognizable && vTokenizer.countTokens() > 2)
        {
            throw new IllegalArgumentException("Only simple date expression is allowed.");
        }      
        while (vTokenizer.hasMoreTokens())
        {
            String vToken = vTokenizer.nextToken();
            if (vExpectSuffix)
            {
                SingleValueNamedRecognisable vSuffix = (SingleValueNamedRecognisable) sElapsedTimeRecogniser.Recognise(vToken);
                if (vSuffix == null)
                {
                    throw new IllegalArgumentException("Unrecognised suffix");
                }
                else
                {
                    long vCurrentTimeMultiplier = -1;
                    for (int i=0; i<ELAPSEDTIME_RECOGNISABLES.length; i++)
                    {
                        if (ELAPSEDTIME_RECOGNISABLES[i].equals(vSuffix))
                        {
                            vCurrentTimeMultiplier = TIME_MULTIPLIERS[i];
                        }
                    }
                    if (vCurrentTimeMultiplier > 0)
                    {
                        // Each unit must be smaller than the one before it
                        if (vPreviousTimeMultiplier > 0 && vCurrentTimeMultiplier >= vPreviousTimeMultiplier)
                        {
                            throw new IllegalArgumentException("Suffices are in an invalid order");
                        }
                        else
                        {
                            // Example: "2 <hours> 30 <minutes>" adds 2 times the hour multiplier
                            // and 30 times the minute multiplier.
                            vResult += (vPreviousNumber*vCurrentTimeMultiplier);
                            vPreviousTimeMultiplier = vCurrentTimeMultiplier;
                        }
                    }
                    else
                    {
                        throw new IllegalArgumentException("Recogniser failure");
                    }
                }
                vExpectSuffix = false;
            }
            else
            {
                try
                {
                    vPreviousNumber = Long.parseLong(vToken);
                    if (vPreviousNumber < 0)
                    {
                        throw new IllegalArgumentException("Negative numbers are not supported");
                    }
                }
                catch (NumberFormatException nfe)
                {
                    throw new IllegalArgumentException("Found text when expecting a number");
                }
                vExpectSuffix = true;
            }
        }

        if (vExpectSuffix)
        {
            if (vPreviousTimeMultiplier == -1)
            {
                // A pDefaultMultiplier of -1 means a unit must always be given. "5" alone then
                // throws instead of returning -5.
                if (pDefaultMultiplier == -1)
                	throw new IllegalArgumentException("Missing suffix");
                vResult = vPreviousNumber*pDefaultMultiplier;
            }
            else
            {
                throw new IllegalArgumentException("Missing suffix");
            }
        }

        return vResult;
    }


    /**
     * Obtains a date from the command-line in the format MM/dd/yyyy. A default value will be displayed if
     * pDefault is not 0. If the user simply presses return then the default value will be returned.
     * @param pPrompt The prompt to display
     * @param pDefault An optional default value. A default value will not be displayed if this is 0
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pInvalidMsg The message produced in case date supplied is invalid
	 * @return long The date as number of milliseconds since January 1, 1970, 00:00:00 GMT
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
	public static long ObtainDateFromUser(String pPrompt, long pDefault,BufferedReader pKeyboardReader, PrintStream pPrint, String pInvalidMsg) throws IOException
	{
		boolean vValid = false;
		long vResult = -1;

		SimpleDateFormat vDF = new SimpleDateFormat("MM/dd/yyyy");
		while(!vValid)
		{
			// The default is shown only when pDefault is non-zero, so 0 means there is no default.
			// The date is parsed in the default time zone.
			String s = ObtainStringFromUser(pPrompt + " (MM/dd/yyyy)", (pDefault != 0) ? vDF.format(new Date(pDefault)) : null, pKeyboardReader, pPrint);

			if (s.equals("-")) {
	            throw new IOException ("abort");
		    }
			try
			{
				Date vDate = vDF.parse(s);
				vResult = (vDate.getTime());
				vValid = true;
			} catch (ParseException e) {
				if(pInvalidMsg != null)
				{
					pPrint.println(pInvalidMsg);
				}
				else
				{
					pPrint.println("Expecting date in the format 'MM/dd/yyyy'");
				}
			}
		}
		return vResult;
	}

	/**
     * Obtains a date from the command-line in the format MM/dd/yyyy. An optional value will be displayed if
     * pDefault is non-null. If the user simply presses return and pDefault is non-null then -1 will be returned.
     * <B>A return of -1 will represent an indefinite time span</B>
     * @param pPrompt The prompt to display
     * @param pDefault An optional default value. A default value will not be displayed if this is null.
     * If equal to return string, -1 will be returned
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @param pInvalidMsg The message produced in case date supplied is invalid
     * @return long The date as number of milliseconds since January 1, 1970, 00:00:00 GMT
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
	public static long ObtainDateFromUser(String pPrompt, String pDefault,BufferedReader pKeyboardReader, PrintStream pPrint, String pInvalidMsg) throws IOException
	{
		boolean vValid = false;
		long vResult = -1;

		SimpleDateFormat vDF = new SimpleDateFormat("MM/dd/yyyy");
		while(!vValid)
		{
			String s = ObtainStringFromUser(pPrompt + " (MM/dd/yyyy)", pDefault, pKeyboardReader, pPrint);

			if (s.equals("-")) {
	            throw new IOException ("abort");
		    }

			// When the input matches pDefault, ignoring case (including a plain return), -1 is
			// returned to mean an indefinite span.
			if (s.equalsIgnoreCase(pDefault))
		    {
		    	return -1;
		    }

			try
			{
				Date vDate = vDF.parse(s);
				vResult = (vDate.getTime());
				vValid = true;
			} catch (ParseException e) {
				if(pInvalidMsg != null)
				{
					pPrint.println(pInvalidMsg);
				}
				else
				{
					pPrint.println("Expecting date in the format 'MM/dd/yyyy'");
				}
			}
		}
		return vResult;
	}

    /**
     * Converts an XML non-recipient indication into a human-readable string
     * A cluster returns non-recipient indications for targets which cannot be reached within
     * the scope of an operation. This method interprets such an indication for a named node.
     * @param pNonRecipient The non-recipient indication, as returned by a cluster or gateway
     * @param pExpectedNodeName A human-readable identifier of the relevant node
     * @return String text describing the non-recipient node
     * @throws CLIException Can be thrown if the XML for the non-recipient cannot be interpreted
     */
    public static String NonRecipientNodeMessage(ManageabilityCommandNonRecipient pNonRecipient, String pExpectedNodeName) throws CLIException
    {
        String vResult;
        if (pNonRecipient == null) throw new CLIException("No non-recipient indication was specified");
        if (pExpectedNodeName == null) throw new CLIException("The expected name of the relevant node was not specified");
        try
        {
            // Reasons 1 and 2 are reported by node name. Any other reason must name exactly the
            // expected node in its target XML, or a CLIException is thrown.
            switch (pNonRecipient.getReason())
            {
                case ManageabilityCommandNonRecipient.REASON_OFFLINE:
                    vResult = MESSAGEMAP.getMessage("NODE_OFFLINE_MESSAGE", new Object[]{ pExpectedNodeName });
                    break;
                case ManageabilityCommandNonRecipient.REASON_UNREACHABLE:
                    vResult = MESSAGEMAP.getMessage("NODE_UNREACHABLE_MESSAGE", new Object[]{ pExpectedNodeName });
                    break;
                default:
                    XmlParams vTargetParams = new XmlParams();
                    vTargetParams.fromString(pNonRecipient.getTarget());
                    String vNodeName = vTargetParams.getStringValue("systemname", null);
                    if (vNodeName != null)
                    {
                        if (pExpectedNodeName.compareTo(vNodeName) != 0)
                        {
                            throw new CLIException("Non-recipient indication does not relate to the expected node");
                        }
                        else
                        {
                            vResult = MESSAGEMAP.getMessage("NODE_UNKNOWN_MESSAGE", new Object[]{ vNodeName });
                        }
                    }
                    else
                    {
                        throw new CLIException("Non-recipient indication does not relate to a single node");
                    }
            }
        }
        catch (XmlException ge)
        {
            throw new CLIException("Could not parse target of non-recipient indication");
        }
        return vResult;
    }

    /**
     * Performs a check to see if a string only contains the allowed characters
     * @param pStr the string to be checked
     * @param pAllowed the allowed characters in the string
     * @return boolean true: pStr only contains allowed characters; false: pStr contains one or more non-allowed characters
     */
    public static boolean IsStringSafe(String pStr, String pAllowed)
    {
        boolean vResult = true;

        if (pStr != null) {
            for (int i = 0; i < pStr.length() && vResult; i++) {
                char vCurrentCharacter = pStr.charAt(i);
                if (pAllowed.indexOf(vCurrentCharacter) == -1)
                    vResult = false;
            }
        }

        return vResult;
    }

    /**
     * Check if a string contains none of the not allowed characters and is in the min-max length.
     * The minimum and maximum value are not checked in case their values are negative
     * @param pStr the string to be checked
     * @param pNotAllowedChars the not allowed characters in the string
     * @param minLength the minimum length for the string
     * @param maxLength the maximum length for the string
     * @return boolean true: pStr contains no not allowed character and is in the length range; false: pStr is null, contains a not allowed character or is not in the proper length
     */
    public static boolean IsStringValid(String pStr, String pNotAllowedChars, int minLength, int maxLength)
    {
        if (pStr == null) return false;
        // Use only positive values
        if (minLength >= 0 && pStr.length()<minLength) return false;
        if (maxLength >= 0 && pStr.length()>maxLength) return false;

        for (int i = 0; i < pStr.length(); i++) 
        {
            char vCurrentCharacter = pStr.charAt(i);
            if (pNotAllowedChars.indexOf(vCurrentCharacter) != -1)
                return false;
        }
            
        return true;
    }


    /**
     * Checks a string to ensure it contains no duplicated characters. Returns false if duplicates exist.
     * @param pStr The String to test
     * @param pCannotDuplicate The String containing the characters to test for duplicates
     * @return boolean true: pStr does not contain duplicate characters; false: pStr contains duplicate characters
     */
    public static boolean hasNoDuplicateCharacters(String pStr, String pCannotDuplicate)
    {
        boolean vResult = true;

        if (pStr != null) 
        {
            for (int i = 0; i < pCannotDuplicate.length() && vResult; i++) 
            {
                char vCurrentCharacter = pCannotDuplicate.charAt(i);
                int vIndex = pStr.indexOf(vCurrentCharacter); 
                // A character is duplicated when its first and last positions differ. Characters
                // not in pCannotDuplicate may repeat.
                if ((vIndex!=-1) && (vIndex != pStr.lastIndexOf(vCurrentCharacter)))
                    vResult = false;
            }
        }

        return vResult;
    }


    /**
     * Obtains a string from the command-line user. An optional value will be displayed if pDefault is
     * non-null. If the user simply presses return and pDefault is non-null then the pDefault value
     * will be returned.
     * The given string is verified for containing valid permission characters (rwdpqemDP-), at most 9 of them, and no duplicate characters
     * The user can supply '-' to abort the operation.
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A PrintStream for the user's terminal
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     */
    public static String ObtainPermissionStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStream pPrint) throws IOException
    {
  	    String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint);
            // '-' may repeat, but each of rwdpqemDP may appear at most once, and the total length
            // is at most 9.
            if (IsStringSafe(vResult,"rwdpqemDP-") && hasNoDuplicateCharacters(vResult,"rwdpqemDP") && vResult.length() <= 9)
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(MESSAGEMAP.getMessage("NOTSAFEPERMISSION_MESSAGE"));
            }
        }
        return vResult;
    }


    /**
     * Obtains a string from the command-line user. An optional value will be displayed if pDefault is
     * non-null. If the user simply presses return and pDefault is non-null then the pDefault value
     * will be returned.
     * The given string is verified for containing only allowedChars, at most 10 characters, and no duplicates of rdqeDcwpPh
     * @param pPrompt The prompt to display. No prompt will be used if this is null
     * @param pDefault An optional default value. A default value will not be displayed if this is null
     * @param pKeyboardReader A BufferedReader for the user's keyboard
     * @param pPrint A paginator for the user's terminal
     * @param invalidErrorMessage Error message for invalid entry. Cannot be null.
     * @param allowedChars a string with the allowed characters
     * @return String The String taken from the user
     * @exception IOException Can be thrown if there was an error reading the user's input
     * @exception OutputSink.NoMoreOutput Can be thrown if no more output is wanted
     */
    public static String ObtainPoolMaskStringFromUser(String pPrompt, String pDefault, BufferedReader pKeyboardReader, PrintStreamPaginator pPrint, String invalidErrorMessage, String allowedChars) 
    throws IOException, OutputSink.NoMoreOutput 
    {
  	    String vResult = null;
        boolean vValidInput = false;
        while (!vValidInput)
        {
            // pAbortOnDash is false, so '-' is treated as an ordinary character and then checked
            // against allowedChars.
            vResult = ObtainPrintableStringFromUser(pPrompt, pDefault, pKeyboardReader, pPrint.getPrintStream(), false);
            // The allowed characters come from the caller, but duplicates are always checked
            // against the fixed set rdqeDcwpPh.
            if (IsStringSafe(vResult, allowedChars) && hasNoDuplicateCharacters(vResult, "rdqeDcwpPh") && vResult.length() <= 10)
            {
                vValidInput = true;
            }
            else
            {
                pPrint.println(invalidErrorMessage);
            }
        }
        return vResult;
    }


	/**
	 * Obtains a size from the command-line user. The given string is verified for containing only
	 * printable characters and is then parsed with getFileSize. "-1" gives -1.
	 * The current value is displayed as the default. If the user simply presses return
	 * then the default value will be used.
	 * The user can supply '-' to abort the operation.
	 *
	 * @param pPrompt The prompt to display. No prompt will be used if this is null
	 * @param pDefault The default value; -1 is shown as "-1"
	 * @param pKeyboardReader A BufferedReader for the user's keyboard
	 * @param pPrint A PrintStream for the user's terminal
	 * @param invalidErrorMessage Error message for invalid entry. Cannot be null.
	 * @return long The size taken from the user
	 * @exception IOException Can be thrown if there was an error reading the user's input
	 */
	public static long ObtainSizeFromUser(String pPrompt, long pDefault, BufferedReader pKeyboardReader, PrintStream pPrint, String invalidErrorMessage) throws IOException
	{
		long vResult = 0;
		boolean vValidInput = false;
		while (!vValidInput)
		{
			// The default is formatted by FormatUtils.FormatCapacity, so pressing return feeds
			// that formatted text through getFileSize.
			String s = ObtainPrintableStringFromUser(pPrompt, (pDefault == -1L) ? "-1" : FormatUtils.FormatCapacity(pDefault, 1), pKeyboardReader, pPrint);
			// "-1" is returned at once, before any parsing, so -1 can be entered as a value in its
			// own right.
			if (s.equals("-1"))
			{
				return -1L;
			}
			
			try
			{
				vResult = getFileSize (s, false);
				// A result of 0 or less (for example -1 from an unknown suffix) prints no message
				// and simply prompts again.
				if (vResult > 0) vValidInput = true;
			}
			catch (NumberFormatException e)
			{
				pPrint.println(invalidErrorMessage);
			}
		}
		return vResult;
	}
    
	
    /**
     * Translates a file size with an optional k, m, g or t suffix (optionally followed by b) into a long.
     * @param pFileSize The file size to be parsed
     * @param pDecimal true to use powers of 1000, false to use powers of 1024
     * @return The value, or -1 if the string was null, "disable" or had an unknown suffix
     * @throws NumberFormatException
     */
	public static long getFileSize (String pFileSize, boolean pDecimal) throws NumberFormatException
	{
		long divider = 1000;
        if (pDecimal == false) 
        {
            divider = 1024; 
        }
            	
		long fileSize = -1;
		if (pFileSize == null) return fileSize;
		String fileSizeString = pFileSize.trim().toLowerCase();
		// remove all commas.
		fileSizeString = fileSizeString.replaceAll(",", "");
		int fileLength = fileSizeString.length();
		if (fileLength == 0) throw new NumberFormatException("Empty size");
		// The last character decides the path. A trailing digit means a plain number, and anything
		// else is read as a unit suffix.
		char fileSizeLast = fileSizeString.charAt(fileLength - 1);
		if (!fileSizeString.equalsIgnoreCase("disable"))
		{
			if (Character.isDigit(fileSizeLast))
			{
				// A plain number is multiplied by the divider once, like a k suffix
				fileSize = Integer.parseInt(fileSizeString);
				fileSize *= divider;
			}
			else
			{
                // Find last string position containing a number, starting from the end
                int position = fileLength - 1;
                String lastPart = "";
                char charOnPosition = fileSizeString.charAt(position);
                // The loop walks back from the end over non-digit characters to split the suffix
                // from the number. For "10 mb" it leaves "10" and "mb", and the space is removed
                // by trim.
                while ((position > 0) && (!Character.isDigit(charOnPosition)))
                {
                	lastPart = charOnPosition + lastPart;
                	position = position - 1;
                	charOnPosition = fileSizeString.charAt(position);
                } 

                lastPart = lastPart.trim();
                fileSizeString = fileSizeString.substring(0, position + 1);
                // A suffix other than k, m, g or t, with or without b, leaves fileSize at -1.
                if (lastPart.length() > 0)
                {
                	if (lastPart.equals("k") || lastPart.equals("kb")) fileSize = (Integer.parseInt(fileSizeString)) * (divider);
                	if (lastPart.equals("m") || lastPart.equals("mb")) fileSize = (Integer.parseInt(fileSizeString)) * (divider*divider);
                	if (lastPart.equals("g") || lastPart.equals("gb")) fileSize = (Integer.parseInt(fileSizeString)) * (divider*divider*divider);
                	if (lastPart.equals("t") || lastPart.equals("tb")) fileSize = (Integer.parseInt(fileSizeString)) * (divider*divider*divider*divider);
                }
			}
		}
		return fileSize;
	}

	/**
	 * Gets the profile secret. It is assumed that the stored value has been read from the cluster and is not 
	 * known.
	 * 
	 * If pDefault is not null, allows for unchanged secrets values. If pDefault is null, the new secret must
	 * be entered (not null). 
	 * 
	 * User may enter in prompt:
	 * generate: the secret is randomly created. The user won't see it.
	 * "file:&lt;file location&gt;": the secret is taken from content at the file. The user won't see it.
	 * unchanged: keeps current secret value. The user won't see it. It is only allowed if the given default value is different from null.
	 * prompt: The user types the password needed to generate the secret. Case insensitive.
	 * 
	 * @param pDefault The current secret, or null if there is none
	 * @param pPrompt The message to output for secret
	 * @param pKeyboardReader user input
	 * @param pPrint where to output
	 * @param pCLIState state. Needed for password retrieving.
	 * 
	 * @return the secret
	 * @throws CLIException problem with profile information
	 * @throws IOException problem reading user input
	 */
	public static byte[] ObtainSecretFromUser(byte[] pDefault, String pPrompt, BufferedReader pKeyboardReader, PrintStream pPrint, CLIState pCLIState) throws CLIException, IOException
	
	{
        String GENERATE_STRING = "generate";
        String UNCHANGED_STRING = "unchanged";
        String ENTER_STRING = "prompt";

        byte[] vSecret = null;
		boolean vValidInput = false;
		while(!vValidInput)
		{
			String vSecretSource;
			try
			{
				// The default is "generate" when there is no current secret and "unchanged" when
				// there is one, so pressing return keeps or creates a secret accordingly.
				vSecretSource = ObtainMandatoryStringFromUser (pPrompt, (pDefault == null) ? GENERATE_STRING : UNCHANGED_STRING, pKeyboardReader, pPrint);
			}
			catch (IOException ioe)
			{
                // An abort is passed on as the same "abort" IOException, while other read errors
                // become a CLIException.
                if ("abort".equals(ioe.getMessage()))
                {
                    throw new IOException ("abort");
                }
				throw new CLIException(ioe, "could not read profile information");
			}
			
			String vTempString = vSecretSource.toUpperCase();
			
			// Allow for file option
			if (vTempString.startsWith("FILE") && vTempString.length() >5)
			{
				String vFileName = "";
				try
				{
					int vIndex = vTempString.indexOf("FILE");
					// The name is cut from the original input, not the upper-cased copy, so its
					// case is kept.
					vFileName = vSecretSource.substring(vIndex + 5);
					
					FileInputStream vInput = new FileInputStream(vFileName);
					// available() is used as the file size. Files larger than sMAX_FILESIZE (512
					// bytes) are refused and the user is prompted again.
					if (vInput.available() > sMAX_FILESIZE)
					{
						vInput.close();
						pPrint.println(getMessageMap().getMessage("ERROR_MESSAGE") + getRemoteManagerMessageMap().getMessage("max-secret-size-exceeded"));
						continue;
					}
					
					vSecret = new byte[vInput.available()];
					vInput.read(vSecret);
					vInput.close();
					vValidInput = true;
				}
				catch (IOException ioe)
				{
					pPrint.println(getMessageMap().getMessage("COULD_NOT_READ_FILE",new Object[] {vFileName}));
					continue;
				}
			}
			
			// GENERATE NEW SECRET
			else if (vTempString.equalsIgnoreCase(GENERATE_STRING))
			{
				// The generated secret is sGENERATED_SIZE (512) bytes from SecureRandom and is
				// never shown.
				vSecret = new byte[sGENERATED_SIZE];
				SecureRandom vRandom = new SecureRandom();
				vRandom.nextBytes(vSecret);
				vValidInput = true;
			}
			else if (vTempString.equalsIgnoreCase(ENTER_STRING))
			{
				PasswordRetriever vRetriever = pCLIState.getPasswordRetriever();
				String[] vPrompts =  {"New Password", "Confirm Password"};
				String[] vDefaults = {null, null};
				String[] vPasswords = vRetriever.ObtainPasswords(vPrompts, vDefaults);
				// A null from the retriever leaves vValidInput false, so the user is prompted
				// again.
				if (vPasswords != null)
				{
					if (vPasswords[0].equals(vPasswords[1])) 
					{
						// getBytes uses the platform default charset.
						vSecret = vPasswords[0].getBytes();
						vValidInput = true;
					} 
					else  
					{
						pPrint.println("Passwords are not equal");
					}
				}
			}
			else if (vTempString.equalsIgnoreCase(UNCHANGED_STRING) && pDefault != null)
			{
				vSecret = pDefault;
				vValidInput = true;
			}
			else
			{
				if (pDefault != null)
					pPrint.println(getMessageMap().getMessage("SECRET_UNKNOWNRESPONSE") + " or " + UNCHANGED_STRING);	
				else
					pPrint.println(getMessageMap().getMessage("SECRET_UNKNOWNRESPONSE"));
			}
		}
        return vSecret;
	}

    public static boolean printCommandResult(ManageabilityCommandResult pResult, OutputSink pPaginator) throws OutputSink.NoMoreOutput
    {
        if(pResult == null || pResult.getNumberOfReplies() == 0)
        {
            pPaginator.println(getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + "no reply from cluster");
            return false;
        }

        String vResult = pResult.getErrorResult();
        if(vResult != null)
        {
            // A reply that carries an error result is printed with the COMMANDFAILED prefix and
            // counts as a failure.
            printCommandResult(vResult, pPaginator);
            return false;
        }
        return true;
    }


    public static boolean printCommandResult(ManageabilityCommandReply pReply, OutputSink pPaginator) throws OutputSink.NoMoreOutput
    {
        return printCommandResult(pReply, pPaginator, "COMMANDFAILED_MESSAGE");

    }

    /**
     * Prints the CommandResult to the OutputSink, prefixed by the message for the key pMessage,
     * unless the command status is "ok".
     * @param pReply The reply to check
     * @param pPaginator Where to print; nothing is printed if this is null
     * @param pMessage Message map key of the prefix
     * @return true if all was fine
     * @throws OutputSink.NoMoreOutput
     */
    public static boolean printCommandResult(ManageabilityCommandReply pReply, OutputSink pPaginator, String pMessage) throws OutputSink.NoMoreOutput
    {
        String vCommandResult = pReply.getCommandStatus();

        // A null status returns false without printing anything.
        if(vCommandResult == null)
        {
            return false;
        }
        if (vCommandResult.equalsIgnoreCase("ok"))
        {
            return true;
        }
        else
        {
            // With no paginator the failure is reported only through the return value.
            if(pPaginator != null)
            {
                String vMappedCommandStatus = getRemoteManagerMessageMap().getMessage(pReply.getCommandStatus());
                pPaginator.println(getMessageMap().getMessage(pMessage) + vMappedCommandStatus);
                return false;
            }
        }
        return false;
    }

    /**
     * Prints a failed command status to the OutputSink
     * @param pCommandStatus The command status to print
     * @param pPaginator Where to print; nothing is printed if this is null
     * @throws OutputSink.NoMoreOutput
     */
    public static void printCommandResult(String pCommandStatus, OutputSink pPaginator) throws OutputSink.NoMoreOutput
    {
    	if (pPaginator == null)
    	{
    		return;
    	}
        String vMappedCommandStatus = getRemoteManagerMessageMap().getMessage(pCommandStatus);
        pPaginator.println(getMessageMap().getMessage("COMMANDFAILED_MESSAGE") + vMappedCommandStatus);
    }
    
    /**
     * Convert millis to secs; negative values are returned unchanged
     * @param pMillis The time in milliseconds
     * @return The time in seconds
     */
    public static long millisToSecs(long pMillis)
    {
    	// Negative values such as -1 (infinite) pass through unchanged instead of being scaled.
    	if (pMillis < 0) return pMillis;
    	return (pMillis / 1000);
    }
    
    /**
     * Convert secs to millis; negative values are returned unchanged
     * @param pSecs The time in seconds
     * @return The time in milliseconds
     */
    public static long secsToMillis(long pSecs)
    {
    	if (pSecs < 0) return pSecs;
   	    return (pSecs * 1000);
    }

    /**
     * Tells whether pPoolID is one whole ID of a replication pool ID list, whose IDs are separated
     * by commas or spaces ("a, b"), so an ID contained in a longer ID does not count.
     */
    public static boolean containsPoolID(String pPoolIDs, String pPoolID)
    {
        return Arrays.asList(pPoolIDs.split("[,\\s]+")).contains(pPoolID);
    }
}
