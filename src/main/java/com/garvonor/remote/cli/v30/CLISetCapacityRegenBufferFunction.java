/*
 * Adapts the shared capacity regeneration buffer command to this package's server version. It
 * overrides only how the regeneration limit is prompted for: the user enters a positive integer,
 * and the value is returned as text of the form "<n> disks".
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

import java.io.IOException;

public class CLISetCapacityRegenBufferFunction extends com.garvonor.remote.cli.CLISetCapacityRegenBufferFunction {
   public CLISetCapacityRegenBufferFunction(CLIFunction pParent, CLIState pCLIState) {
      super(pParent, pCLIState);
      this.setCompatibleServerVersion(PackageVersion.PACKAGE_VERSION);
   }

   protected String getRegenerationLimit(String pDefaultLimit) throws IOException, ManageabilityClientException, OutputSink.NoMoreOutput {
      // With no default, Integer.MIN_VALUE is passed as the default value. Otherwise the numeric
      // part of the default is parsed, and parseInt throws NumberFormatException if that part is
      // not an integer. For example, an entry of 4 returns "4 disks".
      int vResult = CLIUtils.ObtainPositiveIntFromUser("Limit in disks per cube",
      pDefaultLimit == null ? Integer.MIN_VALUE : Integer.parseInt(getNumberPart(pDefaultLimit)),
      getKeyboardReader(), getCLIState().getOutput());
      return "" + vResult + " disks";
   }
}
