package com.garvonor.remote.cli.v30;

import com.garvonor.analyzer.SoftwareVersion;

/**
 * Software version of the CLI functions in this package.
 */

interface PackageVersion {

    /**
     * Passed to constructors of CLI functions in this package, such as CLIUpdateProfileFunction.
     */
    static final SoftwareVersion PACKAGE_VERSION = new SoftwareVersion(3, 0, null);
}
