/*
 * Runs a BeanShell script from a temp file through MenuParser.runBshScript and observes its effect
 * through a system property. It also checks that a missing file or a missing class-path resource
 * is refused at once with false.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * A BeanShell script run through MenuParser.runBshScript and BshModule, as the Tools menu and the
 * "script" argument run them.
 */
public class BshScriptTest {

    @Test
    public void scriptRunsWithTheModuleAsVariable() throws Exception {
        File vScript = File.createTempFile("script", ".bsh");
        FileWriter vWriter = new FileWriter(vScript);
        // The script stores bshmodule's title and 6 * 7 in a system property. The expected value
        // shows that the title is the script's absolute path.
        vWriter.write("System.setProperty(\"bshscripttest\", bshmodule.getTitle() + \":\" + (6 * 7));\n");
        vWriter.close();

        assertTrue(MenuParser.runBshScript(null, false, vScript.getAbsolutePath()));
        // The property may be set only after runBshScript returns, so the test polls up to 500
        // times at 10 ms, about five seconds.
        for (int i = 0; (i < 500) && (System.getProperty("bshscripttest") == null); i++) {
            Thread.sleep(10);
        }
        assertEquals(vScript.getAbsolutePath() + ":42", System.getProperty("bshscripttest"));
    }

    @Test
    public void missingScriptIsRefused() {
        assertFalse(MenuParser.runBshScript(null, false, "/no/such/script.bsh"));
        assertFalse(MenuParser.runBshScript(null, false, ":resource:no/such/script.bsh"));
    }
}
