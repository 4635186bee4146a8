package com.garvonor.remote.cli.console;

import com.garvonor.analyzer.SoftwareVersion;

/**
 * Used to ensure that this package goes with the appropriate
 * version of the SDK.
 */

interface PackageVersion {
  /** Version of this package */
  SoftwareVersion PACKAGE_VERSION = new SoftwareVersion(3,0, null);
}
