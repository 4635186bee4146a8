package com.garvonor.remote.cli;

import java.io.File;

/**
 * <p>Global CLI constants.</p>
 */
public interface CLIConstants
{


    // ==================================================
    //                STANDARD STATIC STRINGS
    // ==================================================


    /**
     * The current version of the CLI.
     */
    String CLI_VERSION              = "6.9.6";




    // ==================================================================
    //                  PROPERTIES (used by CLIState)
    // ==================================================================


   /**
     * The default number of lines printed on each display page.
     */

    int DEFAULT_LINES_PER_PAGE          = 40;


    /**
     * The default number of lines printed in each output row.
     */

    int DEFAULT_COLUMNS_IN_PAGE       = 80;

    /**
     *  Property name for number of lines per page
     */
    String PROPNAME_LINES_PER_PAGE   = "linesperpage";

    /**
     *  Property name for number of columns per row
     */
    String PROPNAME_COLUMNS_IN_PAGE   = "columnsinpage";

    /**
     *  Property name for table format
     */
    String PROPNAME_TABLE_FORMAT   = "tableformat";


    /**
     * The default subnet mask, a normal class C
     */

    String DEFAULT_SUBNET_MASK      = "255.255.255.0";



   /**
     * The name of the properties file used to record user preferences.
     */

    String PROP_FILENAME     = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("analyzer").append(File.separator).append("cli.properties").toString();




       // =================================================================================
       //                    OTHER CONSTANTS (used by the CLIState)
       // =================================================================================



    /**
     * How many previous commands do we save ?
     */

     int HISTORY_SAVE_LENGTH = 50;

    // ===

    /**
     * Username used for development.
     */

    String DEV_USER         = "emcexpert";

    /**
     * Old username used for development.
     */

    String OLD_DEV_USER     = "dev";

}
