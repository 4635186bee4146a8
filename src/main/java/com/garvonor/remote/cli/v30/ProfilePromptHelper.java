/*
 * Resolves and prompts for comma separated profile names against a ListProfilesCommandReply.
 * promptForProfileNames asks whether to act on all profiles. Otherwise it reads a list, expands
 * wildcard terms with expandQuery, removes repeats with filterOutDuplicates, rejects names no
 * profile carries using getUnknownProfiles, and asks the user to confirm a wildcard result,
 * repeating until a list passes. getProfiles turns a name list into the matching
 * ProfileInformation objects.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Validator;
import com.garvonor.remote.api.ListProfilesCommandReply;
import com.garvonor.remote.api.ProfileInformation;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProfilePromptHelper {

	/**
	 * Returns the profiles named in the list, in input order, skipping names no profile carries; a
	 * profile named twice is added once. The list must not be null, since StringTokenizer needs a
	 * non-null string.
	 */
	public static Vector getProfiles(String vProfileNames, ListProfilesCommandReply listProfilesCommandReply) {
    	Vector result = new Vector();
        StringTokenizer st = new StringTokenizer(vProfileNames, ",");
        while(st.hasMoreTokens()){
            String name = st.nextToken().trim() ;
            Iterator it = listProfilesCommandReply.getProfiles().iterator() ;
            while(it.hasNext()) {
                ProfileInformation profile = (ProfileInformation)it.next() ;
                if(profile.getName().equals(name)) {
                	if (!result.contains(profile)) {
                		result.add(profile);
                	}
                }
            }
        }
		return result;
	}

    /**
     * Returns null when every trimmed name belongs to a profile. Otherwise it joins the unknown
     * names as prose, such as "x", "x and y" or "x, y and z", which lets the caller pick a
     * singular or plural message by looking for " and ".
     */
    public static String getUnknownProfiles(String vProfileNames, ListProfilesCommandReply listProfilesCommandReply) {
    	Vector unknowns = new Vector();
        StringTokenizer st = new StringTokenizer(vProfileNames, ",");
        while(st.hasMoreTokens()){
            String name = st.nextToken().trim() ;
            boolean found = false;
            Iterator it = listProfilesCommandReply.getProfiles().iterator() ;
            while(it.hasNext()){
                ProfileInformation profile = (ProfileInformation) it.next() ;
                if(profile.getName().equals(name)) {
                	found = true;
                }
            }
            if(! found) {
            	unknowns.add(name);
            }
        }
        if (!unknowns.isEmpty()) {
			StringBuffer message = new StringBuffer();
	        for (int i = 0; i < unknowns.size(); i++) {
	        	String item = (String)unknowns.toArray()[i];
	            message.append(item);
	            if (i == unknowns.size() - 2) {
	                message.append(" and ");
	            } else if (i < unknowns.size() - 1) {
	            	message.append(", ");
	            }
	        }
	        return message.toString();
        } else {
        	return null;
        }
    }
    
    /**
     * Returns allProfilesReturnValue unchanged if the user confirms acting on all profiles.
     * Otherwise it prompts with vDefaultProfileNames as the default and loops until a list passes.
     * It returns null when the user enters "-" or the read returns null.
     */
    public static String promptForProfileNames(String vDefaultProfileNames, String actionName, boolean defaultAllProfilesQuestionAnswer, String allProfilesReturnValue,
        ListProfilesCommandReply listProfilesCommandReply,
        BufferedReader vInBufferedReader, PrintStream vOutput, PrintStreamPaginator vPaginator)
        throws IOException, OutputSink.NoMoreOutput
    {
        String vProfileNames = null;
        boolean doAllProfiles = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("ALL_PROFILES_PROMPT", new String[] { actionName }),
            defaultAllProfilesQuestionAnswer, vInBufferedReader, vOutput);
        if(doAllProfiles)
        {
            vProfileNames = allProfilesReturnValue;
        }
        else
        {
            while (vProfileNames == null) {
                vProfileNames = CLIUtils.ObtainMandatoryValidStringFromUser(CLIUtils.getMessageMap().getMessage("PROFILE_SELECTION_PROMPT", new String[] {
                    actionName }), vDefaultProfileNames, Validator.PROFILE_NAMEQUERYLIST_VALIDATOR, vInBufferedReader, vOutput);
                if (vProfileNames == null || vProfileNames.trim().equals("-")) {
                    return null;
                } 
                boolean query = false;
                if(vProfileNames.indexOf('*') != -1 || vProfileNames.indexOf('?') != -1) {
                	query = true;
                	// Wildcards here match every profile in the reply, since profiles have no
                	// system or application split to filter on.
                	vProfileNames = expandQuery(vProfileNames, listProfilesCommandReply);
                }
                if (vProfileNames != null) {
                	String notFilteredNames = vProfileNames;
                	vProfileNames = filterOutDuplicates(vProfileNames);
                	if (!notFilteredNames.equals(vProfileNames)) {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("DUPLICATES_FILTERED_MESSAGE"));
                	}
                }
                String unknownProfiles = null;
                if (vProfileNames != null) {
                	unknownProfiles = getUnknownProfiles(vProfileNames, listProfilesCommandReply);
                    if (unknownProfiles != null) {
                    	vProfileNames = null;
                        if (unknownProfiles.indexOf(" and ") != -1) {
                        	vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILES_NOT_FOUND_MESSAGE", new String[] { unknownProfiles }));
                        } else {
                        	vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILE_NOT_FOUND_MESSAGE", new String[] { unknownProfiles }));
                        }
                    }
                }
                // The list is null here only when a wildcard term matched nothing. A non-null
                // query result is shown and must be confirmed, and declining clears it so the loop
                // prompts again.
                if (query && unknownProfiles == null) {
                	if (vProfileNames == null) {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("PROFILEQUERY_NOT_FOUND_MESSAGE"));
                	} else {
                		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("PROFILEQUERY_FOUND_MESSAGE")).append(vProfileNames).toString());
	                    if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("PROFILEQUERY_CONTINUE_MESSAGE"), true, vInBufferedReader, vOutput)) {
	                    	vProfileNames = null;
	                    }
                	}
                }
            }
        }
        return vProfileNames;
    }
    
    /**
     * Wildcard terms become regular expressions in which '?' matches one character and '*' any
     * run, and each must match a whole profile name: "p?" matches "p1" but not "p10". Terms
     * without wildcards are kept as typed. A wildcard term that matches no profile makes the whole
     * result null, and otherwise the results are joined with ", ".
     */
    public static String expandQuery(String vProfileNames, ListProfilesCommandReply listProfilesCommandReply) {
    	Vector matchingProfileNames = new Vector();
        StringTokenizer st = new StringTokenizer(vProfileNames, ",");
        while(st.hasMoreTokens()) {
        	String expression = st.nextToken().trim();
        	if(expression.indexOf('?') == -1 && expression.indexOf('*') == -1) {
        		matchingProfileNames.add(expression);
        		continue;
        	}
        	expression = expression.replaceAll("\\?","[\\\\s\\\\S]");
        	expression = expression.replaceAll("\\*","[\\\\s\\\\S]*");
        	int startSize = matchingProfileNames.size();
        	for(int i = 0; i < listProfilesCommandReply.getProfiles().size(); i++){
        		ProfileInformation profile = listProfilesCommandReply.getProfileInformation(i) ;
        		String profileName = profile.getName() ;
        			if(profileName.matches(expression))
            			matchingProfileNames.add(profileName) ;
        	}
            if (startSize == matchingProfileNames.size()) {
            	// if we didn't match any profile, stop
            	return null;
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < matchingProfileNames.size(); i++) {
        	String item = (String)matchingProfileNames.get(i);
            sb.append(item);
            if (i < matchingProfileNames.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
    
    /**
     * Keeps the first occurrence of each trimmed name, compared exactly, and rejoins with ", ", so
     * "a,b, a" becomes "a, b".
     */
    public static String filterOutDuplicates(String vPoolNames) {
    	Vector filteredProfileNames = new Vector();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while (st.hasMoreTokens()) {
            String poolName = st.nextToken().trim();
            if (!filteredProfileNames.contains(poolName)) {
            	filteredProfileNames.add(poolName);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < filteredProfileNames.size(); i++) {
        	String item = (String)filteredProfileNames.get(i);
            sb.append(item);
            if (i < filteredProfileNames.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

}
