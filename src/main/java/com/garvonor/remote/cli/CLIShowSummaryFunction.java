/*
 * Combines twelve show sub-functions into one summary command. The constructor creates each
 * sub-function with this command's own parent and CLI state. getMAPIList concatenates their
 * operation lists so authorization covers everything the summary calls. ExecuteSpecific runs them
 * in a fixed order, printing a dashed banner to the paginator before each section.
 */
package com.garvonor.remote.cli;

import com.garvonor.remote.Authorization;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;

import java.util.ArrayList;
import java.util.List;

public class CLIShowSummaryFunction extends CLIFunction implements Authorization
{
    /**
     * Each sub-function field is assigned once in the constructor; ExecuteSpecific reads them
     * through the getters, while getMAPIList reads the fields directly.
     */
    private CLIShowConfigOwnerFunction mCLIShowConfigOwnerFunction;
    
    private CLIShowConfigNotificationFunction mCLIShowConfigNotificationFunction;
    
    private CLIShowConfigClusterFunction mCLIShowConfigClusterFunction;
    
    private CLIShowConfigVersionFunction mCLIShowConfigVersionFunction;

    private CLIShowCapacityTotalFunction mCLIShowCapacityTotalFunction;
    
    private CLIShowCapacityDetailFunction mCLIShowCapacityDetailFunction;
    
    private CLIShowIPDetailFunction mCLIShowIPDetailFunction;
    
    private CLIShowReplicationDetailFunction mCLIShowReplicationDetailFunction;
    
    private CLIShowNetworkDetailFunction mCLIShowNetworkDetailFunction;
    
    private CLIShowHealthFunction mCLIShowHealthFunction;
    
    private CLIShowConfigLicenseFunction mCLIShowConfigLicenseFunction;
    
    private CLIShowConfigServiceFunction mCLIShowConfigServiceFunction;
    
    public CLIShowSummaryFunction(CLIFunction pParent, CLIState pCLIState)
    {
        super(pParent,
              pCLIState,
              CLIUtils.getMessageMap().getMessage("SHOWSUMMARYFUNCTION_RELATIVENAME"), 
              CLIUtils.getMessageMap().getMessage("SHOWSUMMARYFUNCTION_DESCRIPTION"));
        
        // Sub-functions receive pParent rather than this instance, so they share this function's
        // parent.
        mCLIShowConfigOwnerFunction = new CLIShowConfigOwnerFunction(pParent, pCLIState);
        mCLIShowConfigNotificationFunction = new CLIShowConfigNotificationFunction(pParent, pCLIState);
        mCLIShowConfigClusterFunction = new CLIShowConfigClusterFunction(pParent, pCLIState);
        mCLIShowConfigVersionFunction = new CLIShowConfigVersionFunction(pParent, pCLIState);
        mCLIShowConfigLicenseFunction = new CLIShowConfigLicenseFunction(pParent, pCLIState);
        mCLIShowConfigServiceFunction = new CLIShowConfigServiceFunction(pParent, pCLIState);
        
        mCLIShowCapacityTotalFunction = new CLIShowCapacityTotalFunction(pParent, pCLIState);
        mCLIShowCapacityDetailFunction = new CLIShowCapacityDetailFunction(pParent, pCLIState);
        mCLIShowIPDetailFunction = new CLIShowIPDetailFunction(pParent, pCLIState);
        mCLIShowReplicationDetailFunction = new CLIShowReplicationDetailFunction(pParent, pCLIState);
        mCLIShowNetworkDetailFunction = new CLIShowNetworkDetailFunction(pParent, pCLIState);
        mCLIShowHealthFunction = new CLIShowHealthFunction(pParent, pCLIState);
    }
    
    public MAPIDefinition[] getMAPIList()
    {
        // Any sub-function run in ExecuteSpecific must also appear in this array; otherwise its
        // operations are missing from the combined list.
        Authorization[] vAuth = new Authorization[]{
            mCLIShowConfigOwnerFunction,
            mCLIShowConfigNotificationFunction,
            mCLIShowConfigClusterFunction,
            mCLIShowConfigVersionFunction,
            mCLIShowConfigLicenseFunction,
            mCLIShowConfigServiceFunction,
            mCLIShowCapacityTotalFunction,
            mCLIShowCapacityDetailFunction,
            mCLIShowIPDetailFunction,
            mCLIShowReplicationDetailFunction,
            mCLIShowNetworkDetailFunction,
            mCLIShowHealthFunction};
        
        // merge arrays
        List vList = new ArrayList();
        // Entries are appended in array order with no duplicate removal, so twelve lists of two
        // entries each give twenty-four definitions even if some repeat.
        for(int i = 0; i < vAuth.length; i++)
        {
            MAPIDefinition[] vMAPI = vAuth[i].getMAPIList();
            
            for(int j = 0; j < vMAPI.length; j++)
            {
                vList.add(vMAPI[j]);
            }
        }
        
        // The raw List holds Objects, so each entry is cast back while copying into the typed
        // array.
        MAPIDefinition[] vMAPI = new MAPIDefinition[vList.size()];
        for(int i = 0; i < vList.size(); i++)
        {
            vMAPI[i] = (MAPIDefinition)vList.get(i);
        }
        
        return vMAPI;
    }
    
    /**
     * Takes no user tokens; every section runs with its default scope, except capacity detail,
     * which is given an explicit scope.
     */
    public boolean ExecuteSpecific()
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // All banners go to the paginator from the shared CLI state; if it throws NoMoreOutput,
        // the remaining sections do not run.
        OutputSink mOutputSink = getCLIState().getPaginator();
        
        mOutputSink.println("--------------------Show Config Owner--------------------"); 
        getCLIShowConfigOwnerFunction().ExecuteSpecific();
        
        mOutputSink.println("----------------Show Config Notification-----------------"); 
        getCLIShowConfigNotificationFunction().ExecuteSpecific();
        
        mOutputSink.println("-------------------Show Config Cluster-------------------");
        getCLIShowConfigClusterFunction().ExecuteSpecific();
        
        mOutputSink.println("------------------Show Config Version--------------------");
        getCLIShowConfigVersionFunction().ExecuteSpecific();
        
        mOutputSink.println("------------------Show Config License--------------------");
        getCLIShowConfigLicenseFunction().ExecuteSpecific();
        
        mOutputSink.println("------------------Show Config Service--------------------");
        getCLIShowConfigServiceFunction().ExecuteSpecific();
        
        mOutputSink.println("-------------------Show Capacity Total-------------------");
        getCLIShowCapacityTotalFunction().ExecuteSpecific();
        
        mOutputSink.println("------------------Show Capacity Detail-------------------");
        // The scope name "systemid" with "*" is the only scope passed to any section.
        getCLIShowCapacityDetailFunction().ExecuteSpecific("systemid",  "*");
        
        mOutputSink.println("--------------------Show Ip Detail-----------------------");
        getCLIShowIPDetailFunction().ExecuteSpecific();
        
        mOutputSink.println("----------------Show Replication Detail------------------");
        getCLIShowReplicationDetailFunction().ExecuteSpecific();
        
        mOutputSink.println("-----------------Show Network Detail---------------------");
        getCLIShowNetworkDetailFunction().ExecuteSpecific();
        
        mOutputSink.println("---------------------Show Health-------------------------");
        getCLIShowHealthFunction().ExecuteSpecific();
        
        // Returns true once every section has run; an exception from any section propagates before
        // this point.
        return true;
    }

    /**
     * The getters are protected, so a subclass can substitute the function run for a section;
     * getMAPIList still uses the fields, so such a substitute's operations are not added to the
     * list.
     */
    protected CLIShowConfigOwnerFunction getCLIShowConfigOwnerFunction()
    {
        return mCLIShowConfigOwnerFunction;
    }

    protected CLIShowConfigNotificationFunction getCLIShowConfigNotificationFunction()
    {
        return mCLIShowConfigNotificationFunction;
    }

    protected CLIShowConfigClusterFunction getCLIShowConfigClusterFunction()
    {
        return mCLIShowConfigClusterFunction;
    }

    protected CLIShowConfigVersionFunction getCLIShowConfigVersionFunction()
    {
        return mCLIShowConfigVersionFunction;
    }

    protected CLIShowCapacityTotalFunction getCLIShowCapacityTotalFunction()
    {
        return mCLIShowCapacityTotalFunction;
    }

    protected CLIShowCapacityDetailFunction getCLIShowCapacityDetailFunction()
    {
        return mCLIShowCapacityDetailFunction;
    }

    /**
     * Supplies the IP detail section, which runs after capacity detail.
     */
    protected CLIShowIPDetailFunction getCLIShowIPDetailFunction()
    {
        return mCLIShowIPDetailFunction;
    }

    protected CLIShowReplicationDetailFunction getCLIShowReplicationDetailFunction()
    {
        return mCLIShowReplicationDetailFunction;
    }

    protected CLIShowNetworkDetailFunction getCLIShowNetworkDetailFunction()
    {
        return mCLIShowNetworkDetailFunction;
    }

    /**
     * Supplies the health section, which is the last one ExecuteSpecific runs.
     */
    protected CLIShowHealthFunction getCLIShowHealthFunction()
    {
        return mCLIShowHealthFunction;
    }

    /**
     * @return Returns the mCLIShowConfigLicenseFunction.
     */
    protected CLIShowConfigLicenseFunction getCLIShowConfigLicenseFunction()
    {
        // Supplies the license section, which runs after the version section even though its field
        // is declared later.
        return mCLIShowConfigLicenseFunction;
    }

    /**
     * @return Returns the mCLIShowConfigServiceFunction.
     */
    protected CLIShowConfigServiceFunction getCLIShowConfigServiceFunction()
    {
        // Supplies the service section, which runs just before the capacity total section.
        return mCLIShowConfigServiceFunction;
    }
}
