/*
 * Builds the summary view for 2.4 servers from the 2.4 capacity total, capacity detail and health
 * functions. The constructor creates each helper once, and the getters hand back that same
 * instance on every call, typed as the base-package class.
 */
package com.garvonor.remote.cli.v24;

import com.garvonor.analyzer.SoftwareVersion;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;

/**
 * Versioned CLIShowSummaryFunction for 2.4 servers.
 * Uses the 2.4 capacity total, capacity detail and health functions.
 */
public class CLIShowSummaryFunction extends com.garvonor.remote.cli.CLIShowSummaryFunction
{
   private CLIShowCapacityTotalFunction mCLIShowCapacityTotalFunction;
   private CLIShowCapacityDetailFunction mCLIShowCapacityDetailFunction;
   private CLIShowHealthFunction mCLIShowHealthFunction;

   public CLIShowSummaryFunction( CLIFunction pParent, CLIState pCLIState )
   {
      super(pParent,pCLIState);
      setCompatibleServerVersion(new SoftwareVersion(2, 4, null));
      // The helpers receive this function's parent and state rather than this object, so they
      // attach where the summary itself attaches.
      mCLIShowCapacityTotalFunction = new CLIShowCapacityTotalFunction(pParent,pCLIState);
      mCLIShowCapacityDetailFunction = new CLIShowCapacityDetailFunction(pParent,pCLIState);
      mCLIShowHealthFunction = new CLIShowHealthFunction(pParent,pCLIState);
   }

   protected com.garvonor.remote.cli.CLIShowCapacityTotalFunction getCLIShowCapacityTotalFunction()
   {
      return mCLIShowCapacityTotalFunction;
   }

   protected com.garvonor.remote.cli.CLIShowCapacityDetailFunction getCLIShowCapacityDetailFunction()
   {
      return mCLIShowCapacityDetailFunction;
   }

   protected com.garvonor.remote.cli.CLIShowHealthFunction getCLIShowHealthFunction()
   {
      return mCLIShowHealthFunction;
   }   
}
