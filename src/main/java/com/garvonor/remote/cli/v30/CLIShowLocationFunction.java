package com.garvonor.remote.cli.v30;

import com.garvonor.remote.api.BlobLocationsInformation;
import com.garvonor.remote.api.LocationInformation;
import com.garvonor.remote.api.MAPIDefinition;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;
import com.garvonor.remote.api.ShowLocationCommandReply;
import com.garvonor.remote.cli.CLIEClipIDToken;
import com.garvonor.remote.cli.CLIException;
import com.garvonor.remote.cli.CLIFunction;
import com.garvonor.remote.cli.CLIState;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;

/**
 * This function prints the list of locations of the
 * C-Clips and blobs
 */
public class CLIShowLocationFunction extends com.garvonor.remote.cli.CLIShowLocationFunction
{
    /**
     * Create a new CLIShowLocationFunction
     *
     * @param pParent  the node who's children include this
     *                 function.
     * @param pCLIState the state object holding the CLI's data
     */
    public CLIShowLocationFunction( CLIFunction pParent,
                                    CLIState pCLIState )
    {
        super( pParent, pCLIState);
        setCompatibleServerVersion( PackageVersion.PACKAGE_VERSION );

        // The blob ID token is added next to the clip ID token the superclass provides, so either
        // kind of ID is accepted as the argument.
        CLIBlobIDToken blobToken = new CLIBlobIDToken(this);
        AddChildToken(blobToken);
    }

    /**
     * Retrieves the Manageability API command definitions used by the class.
     *
     * @return the array of manageability api command definitions used by the class
     */
    public MAPIDefinition[] getMAPIList( )
    {
        MAPIDefinition[] vMAPIList =
        {
            new MAPIDefinition( "RemoteManager", "showlocation" ),
        };
        return vMAPIList;
    }

    /**
     * Get locations of C-Clip or SCV-Blob
     *
     * @param pUserTokens user-supplied arguments to the command.
     * @return true
     * @throws CLIException a general CLI problem
     */
    protected boolean ExecuteSpecific( String[] pUserTokens )
        throws CLIException, ManageabilityClientException, OutputSink.NoMoreOutput
    {
        //One parameter - C-Clip ID or Blob ID
        String[ ] vArguments = Expand( pUserTokens );
        // Expand returns null when the tokens do not form a valid argument, and then the
        // superclass prints usage.
        if( vArguments != null )
        {
            ManageabilityCommandResult vCommandResult = null;
            // Only a string that matches the clip ID pattern is queried as a clip; anything else
            // is sent as a blob ID.
            boolean vIsClip = CLIEClipIDToken.IsClipMatch(vArguments[0]);
            if (vIsClip)
            {
                vCommandResult = getManageabilityClient( ).IssueShowLocationCommand(vArguments[0]);
                // Output goes through the paginator, so a user who stops paging ends it with
                // NoMoreOutput.
                FormatClip(vCommandResult, getCLIState().getPaginator() );
            }
            else
            {
                vCommandResult = getManageabilityClient( ).IssueShowBlobLocationCommand(vArguments[0]);
                FormatBlob(vCommandResult, getCLIState().getPaginator() );
            }
        }
        else
        {
            //Print usage
            super.ExecuteSpecific(pUserTokens);
        }
        return true;
    }

    /**
     * Format the output. This function contains the logic to take the low-level
     * MAPI responses from the server and package it into a form that is readable
     * by the caller. Each instance of a command reply returned by the server
     * to the Manageability SDK will be formatted by this function.
     *
     * @param pCommandResult the manageability api command result
     * @param pOutputSink the output sink for printout
     *
     * @throws ManageabilityClientException if an error occurs formatting the result.
     */
    public void FormatClip( ManageabilityCommandResult pCommandResult, OutputSink pOutputSink )
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Format each reply
        for( int i = 0; i < pCommandResult.getNumberOfReplies(); i++ )
        {
            ShowLocationCommandReply vShowLocationCommandReply;
            vShowLocationCommandReply = new ShowLocationCommandReply( pCommandResult.getReply( i ) );
            String vCommandStatus = vShowLocationCommandReply.getCommandStatus();
            // Status values are compared without regard to case, so "OK" and "ok" are treated
            // alike.
            if (vCommandStatus.equalsIgnoreCase("ok"))
            {
                // A status of ok can still carry an error key; it is printed as a warning and the
                // locations are listed after it.
                String error = vShowLocationCommandReply.getError();
                if (error != null)
                {
                    pOutputSink.println(CLIUtils.getMessageMap().getMessage(error));
                }
                pOutputSink.println();
                // The prefix message is filled with the MD5 from the reply.
                pOutputSink.println(CLIUtils.getMessageMap().
                    getMessage("SHOWLOCATIONFUNCTION30_CLIPLOC_PREFIX",
                        new Object[]{vShowLocationCommandReply.getMD5()}));
                pOutputSink.println();

                //List of C-Clip locations
                for(int vClipLocationIndex = 0;
                    vClipLocationIndex < vShowLocationCommandReply.getNumberOfLocations();
                    vClipLocationIndex++)
                {
                    //Get location information
                    LocationInformation vLocationInformation =
                        vShowLocationCommandReply.getLocationInformation(vClipLocationIndex);
                    PrintLocationInfo(vLocationInformation);
                }

                //Blob count
                pOutputSink.println(CLIUtils.getMessageMap().
                    getMessage("SHOWLOCATIONFUNCTION30_BLOBCOUNT_MESSAGE",
                        new Object[]{Integer.toString(vShowLocationCommandReply.getNumberOfBlobs())}));
                // The blob count is printed before the blob list, and each blob is numbered from
                // 1, not from the loop index.
                pOutputSink.println();

                //List of blobs
                for(int vBlobIndex = 0;
                    vBlobIndex < vShowLocationCommandReply.getNumberOfBlobs();
                    vBlobIndex++)
                {
                    BlobLocationsInformation vBlobLocationsInformation =
                        vShowLocationCommandReply.getBlobLocationsInformation(vBlobIndex);
                    pOutputSink.println(CLIUtils.getMessageMap().
                        getMessage("SHOWLOCATIONFUNCTION30_BLOBLOC_PREFIX",
                            new Object[]{Integer.toString(vBlobIndex + 1)}));
                    pOutputSink.println();

                    //List locations for this blob
                    for(int vBlobLocationIndex = 0;
                        vBlobLocationIndex < vBlobLocationsInformation.getNumberOfLocations();
                        vBlobLocationIndex++)
                    {
                        LocationInformation vLocationInformation =
                            vBlobLocationsInformation.getLocationInformation(vBlobLocationIndex);
                        PrintLocationInfo(vLocationInformation);
                    }
                }
            }
            else if (vCommandStatus.equalsIgnoreCase("CLIP_NOT_FOUND"))
            {
                pOutputSink.println(CLIUtils.getMessageMap().
                    getMessage("SHOWLOCATIONFUNCTION_NOTFOUND_MESSAGE"));
            }
            else
            {
                CLIUtils.printCommandResult(vCommandStatus, pOutputSink);
            }
        }
    }

    /**
     * Format the output. This function contains the logic to take the low-level
     * MAPI responses from the server and package it into a form that is readable
     * by the caller. Each instance of a command reply returned by the server
     * to the Manageability SDK will be formatted by this function.
     *
     * @param pCommandResult the manageability api command result
     * @param pOutputSink the output sink for printout
     *
     * @throws ManageabilityClientException if an error occurs formatting the result.
     */
    public void FormatBlob( ManageabilityCommandResult pCommandResult, OutputSink pOutputSink )
        throws ManageabilityClientException, OutputSink.NoMoreOutput
    {
        // Format each reply
        for( int i = 0; i < pCommandResult.getNumberOfReplies(); i++ )
        {
            ShowLocationCommandReply vShowLocationCommandReply;
            vShowLocationCommandReply = new ShowLocationCommandReply( pCommandResult.getReply( i ) );
            String vCommandStatus = vShowLocationCommandReply.getCommandStatus();
            // The blob path does not check for an error key and lists every location of every blob
            // with no numbering, reusing the clip prefix message.
            if (vCommandStatus.equalsIgnoreCase("ok"))
            {
                pOutputSink.println();
                pOutputSink.println(CLIUtils.getMessageMap().
                    getMessage("SHOWLOCATIONFUNCTION30_CLIPLOC_PREFIX",
                        new Object[]{vShowLocationCommandReply.getMD5()}));
                pOutputSink.println();

                //List of blob locations
                for(int vBlobIndex = 0;
                    vBlobIndex < vShowLocationCommandReply.getNumberOfBlobs();
                    vBlobIndex++)
                {
                    BlobLocationsInformation vBlobLocationsInformation =
                        vShowLocationCommandReply.getBlobLocationsInformation(vBlobIndex);

                    for(int vBlobLocationIndex = 0;
                        vBlobLocationIndex < vBlobLocationsInformation.getNumberOfLocations();
                        vBlobLocationIndex++)
                    {
                        //Get location information
                        LocationInformation vLocationInformation =
                            vBlobLocationsInformation.getLocationInformation(vBlobLocationIndex);
                        PrintLocationInfo(vLocationInformation);
                    }
                }
            }
            else if (vCommandStatus.equalsIgnoreCase("BLOB_NOT_FOUND"))
            {
                pOutputSink.println(CLIUtils.getMessageMap().
                    getMessage("SHOWLOCATIONFUNCTION_NOTFOUND_MESSAGE"));
            }
            else
            {
                CLIUtils.printCommandResult(vCommandStatus, pOutputSink);
            }
        }
    }
    /**
     * This method outputs information about a single location
     *
     * @param pLocationInformation location whose information is to be printed
     * @throws OutputSink.NoMoreOutput if no more output is wanted.
     */
    private void PrintLocationInfo(LocationInformation pLocationInformation)
        throws OutputSink.NoMoreOutput
    {
        // This always writes to the CLI paginator, not to the sink passed to the Format methods.
        OutputSink vOutputSink = getCLIState( ).getPaginator( );
        vOutputSink.println("    " +
                            "NodeName:              " +
                            pLocationInformation.getNodeName());
        vOutputSink.println("    " +
                            "Fragment Blob Address: " +
                            pLocationInformation.getFragmentBlobAddress());
        vOutputSink.println("    " +
                            "PartitionID:           " +
                            pLocationInformation.getPartitionID());
        vOutputSink.println();
    }
}
