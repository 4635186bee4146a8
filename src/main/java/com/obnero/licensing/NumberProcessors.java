/*
 * Finds the processor count by running an OS-specific command and reading its text output.
 * getNumberProcessors picks the command, the key to look for and the separator from the lowercased
 * os.name, runs the command, and scans its output lines. It parses the number after the separator
 * on the first line that contains the key. The child process is destroyed before the method
 * returns.
 */
package com.obnero.licensing;

import com.obnero.licensing.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NumberProcessors {
    // criteria for NT
    private static final String[] CMD_ARRAY_NT = {"cmd.exe", "/c", "set"};
    //criteria for Solaris
    private static final String[] CMD_ARRAY_SOLARIS = {"/usr/bin/uname", "-X"};


    /**
     * Both keys are lowercase because each output line is lowercased before matching.
     */
    private static final String STR_CPU_NT = "number_of_processors";
    private static final String STR_CPU_SOLARIS = "numcpu";

    private static final char EQUAL = '=';


    public static int getNumberProcessors() {
        String[] cmdArray = null;
        String stringCPU = null;
        char separator = 0;
        Process child = null;

        // Stays -1 if os.name is missing or unmatched, an IOException occurs, or no output line
        // contains the key.
        int nCPU = -1;


        String nameOS = System.getProperty("os.name");
        if (nameOS != null) {
            // Lowercasing lets the checks below use lowercase substrings whatever the case of the
            // property value.
            nameOS = nameOS.toLowerCase();
            Debug.println("NumberProcessors", "getNumberProcessors():  nameOS = " + nameOS);
            // for windows, I use 'set' command
            if (nameOS.indexOf("windows nt") != -1 || nameOS.indexOf("windows 2000") != -1) {
                cmdArray = CMD_ARRAY_NT;
                stringCPU = NumberProcessors.STR_CPU_NT;
                separator = EQUAL;
            } else if (nameOS.indexOf("solaris") != -1 || nameOS.indexOf("sunos") != -1) {
                cmdArray = CMD_ARRAY_SOLARIS;
                stringCPU = STR_CPU_SOLARIS;
                separator = EQUAL;
            } else {
                Debug.println("NumberProcessors", "getNumberProcessors(): unknown OS");
                // No command is known for other systems, so -1 is returned without starting a
                // process.
                return nCPU;
            }

            try {
                BufferedReader bufInRead = null;
                Runtime rt = Runtime.getRuntime();
                if (rt != null && cmdArray != null) {
                    child = rt.exec(cmdArray);
                    if (child != null) {
                        bufInRead = new BufferedReader(new InputStreamReader(child.getInputStream()), 10000);
                    }
                }

                if (bufInRead != null) {
                    String inputStr = null;
                    while ((inputStr = bufInRead.readLine()) != null) {
                        Debug.println("NumberProcessors", inputStr);
                        if (inputStr.toLowerCase().indexOf(stringCPU) != -1) {
                            // Example: for the Windows line "NUMBER_OF_PROCESSORS=8", the
                            // lowercased line holds the key, the text after the last '=' is "8",
                            // and nCPU becomes 8.
                            int index = inputStr.lastIndexOf(separator);
                            String tmp = inputStr.substring(index + 1, inputStr.length());
                            if (tmp != null) {
                                String nProcessors = tmp.trim();
                                Debug.println("NumberProcessors", "getNumberProcessors(): nProcessors = " + nProcessors);
                                nCPU = Integer.parseInt(nProcessors);
                                break;
                            }
                        }
                    }
                    bufInRead.close();
                }
            } catch (IOException e) {
                Debug.println("NumberProcessors", "getNumberProcessors(): " + e);
            } finally {
                if (child != null) {
                    // Runs on every path through the try, including the early break and an
                    // IOException.
                    child.destroy();
                }
            }
        } else {
            Debug.println("NumberProcessors", "getNumberProcessors(): unable to identify OS");
        }

        return nCPU;
    }
}
