import com.garvonor.platformsupport.api.MaintenanceAPI;
import com.garvonor.platformsupport.api.Platform;
import com.garvonor.platformsupport.api.PlatformException;

/**
* Simple sample program that accepts a repair request, going to maintenance
* mode.
*
*/
public class RepairRequestAcceptor
{
    /**
     * Takes the request ID as the first argument; any further arguments are ignored.
     */
    public static void main(String args[])
    {
        if (args.length > 0)
        {
            // Get the request ID
            int requestId = Integer.parseInt( args[0] );

            try
            {
                // Get the instance of the MaintenanceAPI
                MaintenanceAPI maint = Platform.getInstance().getMaintenanceAPI();
                // A PlatformException here is only printed, so the process still exits with status
                // 0.
                maint.acceptMaintenanceMode( requestId );
            }
            catch (PlatformException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            System.out.println( "Please supply the request ID on the command line" );
            // Exits with status 1 so a calling script can tell that no request ID was given.
            System.exit( 1 );
        }

	}
}
