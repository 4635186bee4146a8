/*
 * Declares the shared PACKAGE_VERSION constant, built from 3, 1 and null.
 */
package com.garvonor.remote.cli.v31;

import com.garvonor.analyzer.SoftwareVersion;

interface PackageVersion {

    public static final SoftwareVersion PACKAGE_VERSION =
            new SoftwareVersion(3, 1, null);

}
