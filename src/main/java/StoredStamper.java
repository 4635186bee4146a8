/*
 * Command-line tool that reads or writes the store timestamp FileAPI keeps for one file, parsing
 * and printing it with one date pattern. Arguments are checked before the platform is touched, and
 * the exit status is 0 on success and 1 otherwise.
 */
import com.garvonor.platformsupport.api.FileAPI;
import com.garvonor.platformsupport.api.Platform;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoredStamper {

    static void usage() {
	System.out.println("Usage: StoredStamper <cmd> < file> [<time>]");
	System.out.println("    <cmd>  - read or write");
	System.out.println("    < file> - file to operate on");
	System.out.println("    <time> - time to store, bash stat(1) format");
	System.out.println("             e.g. Tue Jan  3 19:00:13 2004");
    }

    public static void main(String[] args) {
	Date writeTime = null;
	DateFormat bashStatFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	boolean readMode;

	if (args.length == 2 && args[0].equals("read")) {
	    readMode = true;
	    System.out.println("Reading timestamp");
	} else if (args.length == 3 && args[0].equals("write")) {
	    readMode = false;
	    
	    try {
		writeTime = bashStatFormat.parse(args[2]);
	    } catch (ParseException e1) {
		e1.printStackTrace();
		usage();
		System.exit(1);
	    }
	    System.out.println("Writing timestamp " + bashStatFormat.format(writeTime));
	} else {
	    usage();
	    System.exit(1);
	    // This never runs, but it lets the compiler treat readMode as definitely assigned, since
	    // System.exit is not known to end the method.
	    return;
	}

	File f = new File(args[1]);
	FileAPI fileApi = Platform.getInstance().getFileAPI();

	if (readMode){
	    long ts = fileApi.getStoreTimestamp(f);
	    // A returned timestamp of 0 is read as failure, not as a time at the epoch.
	    if (ts == 0) {
		System.out.println("error");
	    } else {
		System.out.println(bashStatFormat.format(new Date(ts)));
	    }
	    System.exit((ts != 0) ? 0 : 1);
	} else {
	    boolean retVal = fileApi.setStoreTimestamp(f, writeTime.getTime());
	    System.out.println(retVal);
	    System.exit(retVal ? 0 : 1);
	}
    }

}
