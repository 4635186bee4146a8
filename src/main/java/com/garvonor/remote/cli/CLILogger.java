package com.garvonor.remote.cli;

import com.garvonor.remote.api.BasicOutputStreamLogger;
import com.garvonor.remote.api.LoggingLevel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

public class CLILogger extends BasicOutputStreamLogger {
    private Recogniser mRecogniser     = null;

    public CLILogger(OutputStream pOutputStream, String pPrefix) {
        super(pOutputStream, pPrefix);
        Vector vPossibleLoggingLevels = getPossibleLoggingLevels();

        // One recognisable per possible logging level, in the same order the base logger lists
        // them.
        LoggingLevelRecognisable[] vRecognisables = new LoggingLevelRecognisable[vPossibleLoggingLevels.size()];

        for (int i = 0; i < vPossibleLoggingLevels.size(); i++) {
            vRecognisables[i] = new LoggingLevelRecognisable((LoggingLevel) vPossibleLoggingLevels.elementAt(i));
        }
        mRecogniser = new Recogniser(vRecognisables);
    }

    public void setLoggingLevel(BufferedReader pKeyboardReader, PrintStream pPrint) throws CLIException {
        try {
            // Shows the current level's name as the default, so pressing Enter keeps the level
            // unchanged.
            setLoggingLevel(CLIUtils.ObtainStringFromUser("CLI logging level", getLoggingLevel().getName(),
                    getRecogniser(), pKeyboardReader, pPrint));
        } catch (IOException ioe) {
            throw new CLIException(ioe, "Could not read from keyboard");
        }
    }

    /**
     * Sets the logging level to the supplied value, if the supplied value matches the name of a valid logging level.
     * 
     * @param pLoggingLevelName
     *            The logging level value
     * @throws CLIException
     *             If the supplied value is not a valid logging level name
     */
    public void setLoggingLevel(String pLoggingLevelName) throws CLIException {
        // Recognise returns null when no level matches the name; that case is turned into a
        // CLIException rather than ignored.
        Recognisable vRecognisable = mRecogniser.Recognise(pLoggingLevelName);

        if (vRecognisable != null) {
            setLoggingLevel(((LoggingLevelRecognisable) vRecognisable).getLoggingLevel());
        } else {
            throw new CLIException("Unknown logging level");
        }
    }

    public Recogniser getRecogniser() {
        return mRecogniser;
    }
}
