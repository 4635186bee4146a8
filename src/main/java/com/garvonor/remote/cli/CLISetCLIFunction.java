package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.cli.utils.TableFormatterFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

/*
	Does everything locally.
*/
public class CLISetCLIFunction extends CLIFunction implements IsCLILocalCommand,CLIConstants,Authorization {
CLISetCLIFunction(CLIFunction pParent,CLIState pCLIState) {
	super(pParent,pCLIState,
		CLIUtils.getMessageMap().getMessage("SETCLIFUNCTION_RELATIVENAME"),
			CLIUtils.getMessageMap().getMessage("SETCLIFUNCTION_DESCRIPTION"));
}

public MAPIDefinition[] getMAPIList() {
	return null;
}

/**
 * This sets pagination and table format locally, with no remote call, and then tries to persist
 * them to PROP_FILENAME.
 */
protected boolean ExecuteSpecific() throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput {
	PrintStream vOutput = getCLIState().getOutput();
	// when asking user for new properties we must use the keyboardreader IN ALL CASES!
	try {

		BufferedReader vKeyboardReader = getKeyboardReader();

		// ask for lines per page	
		int vLinesPerPage = CLIUtils.ObtainIntFromUser("Number of lines to print before pausing",
						   getCLIState().getPaginator().getLinesPerPage(),vKeyboardReader,vOutput);
		// A zero or negative answer falls back to 40 lines per page.
		if (vLinesPerPage<=0)
			vLinesPerPage = DEFAULT_LINES_PER_PAGE;		
		getCLIState().getPaginator().setLinesPerPage(vLinesPerPage);		

		// ask for columns
		int vColumnsInPage = CLIUtils.ObtainIntFromUser("Number of columns to use for output",
						   getCLIState().getPaginator().getColumnsInPage(),vKeyboardReader,vOutput);
		// A zero or negative answer falls back to 80 columns.
		if (vColumnsInPage<=0)
			vColumnsInPage = DEFAULT_COLUMNS_IN_PAGE;		
		getCLIState().getPaginator().setColumnsInPage(vColumnsInPage);		


		// ask for table format
		String vTableFormat = CLIUtils.ObtainTableFormatFromUser("Table format",
						   TableFormatterFactory.getFormatAsString(getCLIState().getTableFormatter()),vKeyboardReader,vOutput);		
		getCLIState().setTableFormatter(vTableFormat);		

		// try to save cli's properties:
		Properties vCliProperties = new Properties();
		vCliProperties.setProperty("linesperpage",Integer.toString(vLinesPerPage));
		vCliProperties.setProperty("columnsinpage",Integer.toString(vColumnsInPage));		
		vCliProperties.setProperty("tableformat",vTableFormat);		
		// A failure to write the file is ignored, so the new settings still apply for this session
		// but are not saved.
		try {
			File vDir = new File(PROP_FILENAME).getParentFile();
			// getParentFile returns null for a bare filename, which would make this throw, and the
			// catch below would swallow it.
			if (vDir.exists()==false)
				vDir.mkdirs();
			OutputStream vCliPropertiesFile = new FileOutputStream(PROP_FILENAME);
			vCliProperties.store(vCliPropertiesFile,"CLI Configuration"); // save properties to the file
			vCliPropertiesFile.flush();
			vCliPropertiesFile.close();
		} catch (Exception ignore) {/*may fail if we don't have writing permission on the file or have passed an invalid filename.*/}

		return true;
	} catch (IOException ioe) {
		// An IOException whose message is "abort" means the user cancelled.
		if ("abort".equalsIgnoreCase(ioe.getMessage())==true)
			return true;
		throw new CLIException(ioe,"could not read new CLI properties");
	}
}
}
