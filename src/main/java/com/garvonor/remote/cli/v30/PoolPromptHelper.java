/*
 * Turns comma separated pool name lists typed at the console into checked lists, and maps between
 * pool names and the space separated pool IDs held in a GetPoolListCommandReply. The two prompt
 * methods loop until they hold an acceptable answer. On each pass they read a line, expand
 * wildcard terms against the reply's pools, normalize spacing, drop repeats, reject names no pool
 * has, and ask the user to confirm a wildcard result. Private string helpers do each of those
 * steps, and all of them read the reply passed in. getPoolNames alone fetches its own pool list
 * through the manageability client.
 */
package com.garvonor.remote.cli.v30;

import com.garvonor.remote.Validator;
import com.garvonor.remote.api.GetPoolListCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.PoolInformation;
import com.garvonor.remote.cli.CLIUtils;
import com.garvonor.remote.cli.OutputSink;
import com.garvonor.remote.cli.PrintStreamPaginator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class PoolPromptHelper { // This class contains helper methods for retrieving and prompting for pools.
   
    private PoolPromptHelper() {
        // Constructors of this class are not allowed.
    }
    
    // Resolves a comma separated list of pool names to a space separated list of pool IDs
    public static String getPoolIDsString(String vPoolNames,GetPoolListCommandReply getPoolListCommandReply){
        // A null list gives null, while an empty or all-comma list gives an empty string.
        if(vPoolNames == null)
            return null ;
        StringBuffer sb = new StringBuffer() ;
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while(st.hasMoreTokens()){
            String name = st.nextToken().trim() ;
            // Every pool whose name equals the trimmed token adds its ID, so a name entered twice
            // contributes its ID twice; for "a, b" with a=1 and b=2 the result is "1 2".
            Iterator it = getPoolListCommandReply.getPools().iterator() ;
            while(it.hasNext()){
                PoolInformation pool = (PoolInformation) it.next() ;
                if(pool.getName().equals(name)){
                	sb.append(pool.getID()) ;
                	sb.append(" ");
                }
            }
        }
		// trim drops the separator left after the last ID.
		return sb.toString().trim() ;
    }
    
    /**
     * Returns the PoolInformation entries in the order their names were given, and Vector.contains
     * keeps a pool named twice from being added twice. The name list must not be null, since
     * StringTokenizer needs a non-null string.
     */
    public static Vector getPools(String vPoolNames, GetPoolListCommandReply getPoolListCommandReply){
    	// Names that cannot be resolved are skipped.
    	Vector result = new Vector();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while(st.hasMoreTokens()){
            String name = st.nextToken().trim() ;
            Iterator it = getPoolListCommandReply.getPools().iterator() ;
            while(it.hasNext()){
                PoolInformation pool = (PoolInformation) it.next() ;
                if(pool.getName().equals(name)){
                	if (!result.contains(pool)) {
                		result.add(pool);
                	}
                }
            }
        }
		return result;
    }
    
    /**
     * Collects, in input order, the trimmed names that no pool in the reply carries, and joins
     * them as prose: one gives "x", two give "x and y", three give "x, y and z". Returns null when
     * every name is known, which the prompt methods treat as success.
     */
    private static String getUnknownPools(String vPoolNames, GetPoolListCommandReply getPoolListCommandReply) {
    	Vector unknowns = new Vector();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while(st.hasMoreTokens()){
            String name = st.nextToken().trim() ;
            boolean found = false;
            Iterator it = getPoolListCommandReply.getPools().iterator() ;
            while(it.hasNext()){
                PoolInformation pool = (PoolInformation) it.next() ;
                if(pool.getName().equals(name)) {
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
	            // The second to last item is followed by " and ", earlier items by ", ", and the
	            // last by nothing.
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
     * Maps space separated IDs back to names joined by ", ", matching IDs exactly; for "1 2" with
     * 1=a and 2=b it yields "a, b".
     */
    public static String getPoolNamesString(GetPoolListCommandReply getPoolListCommandReply,String poolIDs){
        StringBuffer sb = new StringBuffer() ;
        StringTokenizer st = new StringTokenizer(poolIDs, " ");
        while(st.hasMoreTokens()){
            String id = st.nextToken().trim() ;
            Iterator it = getPoolListCommandReply.getPools().iterator() ;
            while(it.hasNext()){
                PoolInformation pool = (PoolInformation) it.next() ;
                if(pool.getID().equals(id)){
                	sb.append(pool.getName()) ;
                	if(st.hasMoreTokens())    sb.append(", ");
                }
            }
        }
		return sb.toString().trim() ;
    }
    
    /**
     * Asks first whether to act on all pools, and returns allPoolsReturnValue unchanged on yes.
     * Otherwise it loops until a list passes every check, printing why each rejected answer
     * failed. It returns null when the user enters "-" or the read returns null.
     */
    public static String promptForPoolNames(String vDefaultPoolNames, String actionName, boolean defaultAllPoolsQuestionAnswer, String allPoolsReturnValue,
        boolean acceptClusterPool, GetPoolListCommandReply getPoolListCommandReply,
        BufferedReader vInBufferedReader, PrintStream vOutput, PrintStreamPaginator vPaginator)
        throws IOException, OutputSink.NoMoreOutput
    {
        String vPoolNames = null;
        boolean doAllPools = CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("ALL_POOLS_PROMPT", new String[] { actionName }),
            defaultAllPoolsQuestionAnswer, vInBufferedReader, vOutput);
        if(doAllPools)
        {
            vPoolNames = allPoolsReturnValue;
        }
        else
        {
            // A default of "cluster" is dropped when cluster may not be chosen, so the prompt does
            // not offer an answer the loop below would refuse.
            if ("cluster".equals(vDefaultPoolNames) && !acceptClusterPool) {
                vDefaultPoolNames = null;
            }
            while (vPoolNames == null) {
                vPoolNames = CLIUtils.ObtainMandatoryValidStringFromUser(CLIUtils.getMessageMap().getMessage("POOL_SELECTION_PROMPT", new String[] {
                    actionName }), vDefaultPoolNames, Validator.POOL_NAMEQUERYLIST_VALIDATOR, vInBufferedReader, vOutput);
                if (vPoolNames == null || vPoolNames.trim().equals("-")) {
                    return null;
                } 
                boolean query = false;
                // Any '*' or '?' marks the answer as a query; expandQuery replaces it with the
                // matching names, or with null if some wildcard term matched nothing. Passing null
                // for the system flag lets both system and application pools match.
                if(vPoolNames.indexOf('*') != -1 || vPoolNames.indexOf('?') != -1) {
                	query = true;
                	vPoolNames = expandQuery(vPoolNames, getPoolListCommandReply, null);
                }
                // The cluster check runs after expansion, so a wildcard such as "c*" that reaches
                // "cluster" is refused too; continue restarts the loop with a fresh prompt.
                if (vPoolNames != null && !acceptClusterPool && containsClusterPool(vPoolNames)) {
                	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_CLUSTER_SELECTION_NOT_ALLOWED"));
                    vPoolNames = null;
                    continue;
                }
                if (vPoolNames != null) {
                    // Normalizing to ", " separators before filtering means the comparison below
                    // differs only when a repeat was actually removed, not merely because of
                    // spacing.
                    vPoolNames = normalizePoolString(vPoolNames);
                }
                if (vPoolNames != null) {
                	String notFilteredNames = vPoolNames;
                	vPoolNames = filterOutDuplicates(vPoolNames);
                	if (!notFilteredNames.equals(vPoolNames)) {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("DUPLICATES_FILTERED_MESSAGE"));
                	}
                }
                String unknownPools = null;
                if (vPoolNames != null) {
                	unknownPools = getUnknownPools(vPoolNames, getPoolListCommandReply);
                    if (unknownPools != null) {
                    	vPoolNames = null;
                        // getUnknownPools inserts " and " only when two or more names are unknown,
                        // so this picks the plural or the singular message.
                        if (unknownPools.indexOf(" and ") != -1) {
                        	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOLS_NOT_FOUND_MESSAGE", new String[] { unknownPools }));
                        } else {
                        	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND_MESSAGE", new String[] { unknownPools }));
                        }
                    }
                }
                // The list is null here only when a wildcard term matched nothing, which gets its
                // own message. A found query is shown and must be confirmed, and a no answer
                // clears the list so the loop asks again.
                if (query && unknownPools == null) {
                	if (vPoolNames == null) {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOLQUERY_NOT_FOUND_MESSAGE"));
                	} else {
                		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("POOLQUERY_FOUND_MESSAGE")).append(vPoolNames).toString());
	                    if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("POOLQUERY_CONTINUE_MESSAGE"), true, vInBufferedReader, vOutput)) {
	                    	vPoolNames = null;
	                    }
                	}
                }
            }
        }
        return vPoolNames;
    }
    
    /**
     * Offers "current" as the default and checks the answers "no", "all" and "current"
     * case-insensitively before any other step. "no" returns an empty string, "all" returns every
     * pool of the requested kind, and "current" returns those pools of that kind whose names
     * appear in pDefaultPoolNames. pSystemPools selects system or application pools and also fills
     * the prompt text. Other answers go through the same expand, normalize, dedupe, unknown and
     * confirm steps as promptForPoolNames, without the cluster check.
     */
    public static String promptForSpecificPoolNames(String pDefaultPoolNames, boolean pSystemPools, String pPrompt,
            GetPoolListCommandReply getPoolListCommandReply,
            BufferedReader vInBufferedReader, PrintStream vOutput, PrintStreamPaginator vPaginator)
            throws IOException, OutputSink.NoMoreOutput
    {
    	String vPoolNames = null;
        while (vPoolNames == null) {
            vPoolNames = CLIUtils.ObtainMandatoryValidStringFromUser(CLIUtils.getMessageMap().getMessage(pPrompt, new String[] {
            		pSystemPools ? "System" : "Application" }), "current", Validator.POOL_NAMELIST_VALIDATOR, vInBufferedReader, vOutput);
            if (vPoolNames == null || vPoolNames.trim().equals("-")) {
                return null;
            }
            boolean query = false;
            if(vPoolNames.equalsIgnoreCase("no")) {
            	return "";
            } else if(vPoolNames.equalsIgnoreCase("all")) {
            	return getAllPoolNames(getPoolListCommandReply, null, pSystemPools);
			} else if(vPoolNames.equalsIgnoreCase("current")) {
				return getAllPoolNames(getPoolListCommandReply, pDefaultPoolNames, pSystemPools);				
            }
            if(vPoolNames.indexOf('*') != -1 || vPoolNames.indexOf('?') != -1) {
            	query = true;
            	// Here wildcards only match pools of the requested kind, while plainly named pools
            	// are checked later against every pool in the reply.
            	vPoolNames = expandQuery(vPoolNames, getPoolListCommandReply, new Boolean(pSystemPools));
            }
            if (vPoolNames != null) {
                vPoolNames = normalizePoolString(vPoolNames);
            }
            if (vPoolNames != null) {
            	String notFilteredNames = vPoolNames;
            	vPoolNames = filterOutDuplicates(vPoolNames);
            	if (!notFilteredNames.equals(vPoolNames)) {
                	vPaginator.println(CLIUtils.getMessageMap().getMessage("DUPLICATES_FILTERED_MESSAGE"));
            	}
            }
            String unknownPools = null;
            if (vPoolNames != null) {
            	unknownPools = getUnknownPools(vPoolNames, getPoolListCommandReply);
                if (unknownPools != null) {
                	vPoolNames = null;
                    if (unknownPools.indexOf(" and ") != -1) {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOLS_NOT_FOUND_MESSAGE", new String[] { unknownPools }));
                    } else {
                    	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOL_NOT_FOUND_MESSAGE", new String[] { unknownPools }));
                    }
                }
            }
            if (query && unknownPools == null) {
            	if (vPoolNames == null) {
                	vPaginator.println(CLIUtils.getMessageMap().getMessage("POOLQUERY_NOT_FOUND_MESSAGE"));
            	} else {
            		vPaginator.println(new StringBuffer().append(CLIUtils.getMessageMap().getMessage("POOLQUERY_FOUND_MESSAGE")).append(vPoolNames).toString());
                    if (!CLIUtils.ObtainConfirmationFromUser(CLIUtils.getMessageMap().getMessage("POOLQUERY_CONTINUE_MESSAGE"), true, vInBufferedReader, vOutput)) {
                    	vPoolNames = null;
                    }
            	}
            }
        }
        return vPoolNames;
    }
    
    /**
     * Keeps the first occurrence of each trimmed name, comparing exactly and case-sensitively, and
     * rejoins with ", "; "a, b, a" becomes "a, b".
     */
    private static String filterOutDuplicates(String vPoolNames) {
    	Vector filteredPoolNames = new Vector();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while (st.hasMoreTokens()) {
            String poolName = st.nextToken().trim();
            if (!filteredPoolNames.contains(poolName)) {
            	filteredPoolNames.add(poolName);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < filteredPoolNames.size(); i++) {
        	String poolName = (String)filteredPoolNames.get(i);
            sb.append(poolName);
            if (i < filteredPoolNames.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
    
    /**
     * Trims each token and rejoins with ", ", so " a,b ,c" becomes "a, b, c"; StringTokenizer
     * skips empty tokens, so "a,,b" becomes "a, b".
     */
    private static String normalizePoolString(String vPoolNames) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while (st.hasMoreTokens()) {
            String poolName = st.nextToken().trim();
           	sb.append(poolName);
            if (st.hasMoreTokens()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private static boolean containsClusterPool(String vPoolNames) {
        return containsPoolName(vPoolNames, "cluster");
    }

    /**
     * Matches whole trimmed tokens only, so "cluster2" does not count as "cluster".
     */
    private static boolean containsPoolName(String vPoolNames, String poolName) {
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while (st.hasMoreTokens()) {
            if (st.nextToken().trim().equals(poolName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches a fresh pool list for the space separated IDs and joins the matching names with ",
     * ". A null reply or any exception yields the text "<lookup failed>" instead of propagating.
     */
    public static String getPoolNames(String poolIDs, ManageabilityClient manageabilityClient)
    {
        try {
            GetPoolListCommandReply poolList = CLIShowPoolListFunction.getPoolList(null, poolIDs, manageabilityClient, null);
            if (poolList == null) {
            	return "<lookup failed>";
            }
            StringBuffer sb = new StringBuffer();
            StringTokenizer st = new StringTokenizer(poolIDs, " ");
            while(st.hasMoreTokens()) {
                String id = st.nextToken().trim();
                Iterator it = poolList.getPools().iterator();
                while(it.hasNext()) {
                    PoolInformation pool = (PoolInformation)it.next();
                    if(pool.getID().equals(id)) {
                    	sb.append(pool.getName());
                    	if(st.hasMoreTokens()) {
                    		sb.append(", ");
                    	}
                    }
                }
            }
    		return sb.toString().trim();
        } catch(Exception e)
        {
            return "<lookup failed>";
        }
    }
    
    /**
     * Each comma term without wildcards is kept as typed, for the unknown-name check that follows.
     * A wildcard term becomes a regular expression in which '?' is any one character and '*' any
     * run, and String.matches must cover the whole name: "db*" matches "db1" but not "mydb". A
     * non-null pSystemPools limits matches to pools whose system flag equals it. If any wildcard
     * term matches no pool, the whole result is null.
     */
    private static String expandQuery(String vPoolNames, GetPoolListCommandReply getPoolListCommandReply, Boolean pSystemPools) {
    	Vector matchingPoolNames = new Vector();
        StringTokenizer st = new StringTokenizer(vPoolNames, ",");
        while(st.hasMoreTokens()) {
        	String expression = st.nextToken().trim();
        	if(expression.indexOf('?') == -1 && expression.indexOf('*') == -1) {
        		matchingPoolNames.add(expression);
        		continue;
        	}
        	expression = expression.replaceAll("\\?","[\\\\s\\\\S]");
        	expression = expression.replaceAll("\\*","[\\\\s\\\\S]*");
        	int startSize = matchingPoolNames.size();
        	for(int i = 0; i < getPoolListCommandReply.getPools().size(); i++) {
        		PoolInformation pool = (PoolInformation) getPoolListCommandReply.getPools().get(i);
        		if (pSystemPools != null && pool.isSystemPool() != pSystemPools.booleanValue()) continue;
        		String poolName = pool.getName();
        		if (poolName.matches(expression)) {
        			matchingPoolNames.add(poolName) ;
        		}
        	}
            if (startSize == matchingPoolNames.size()) {
            	// if we didn't match any pool, stop
            	return null;
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < matchingPoolNames.size(); i++) {
        	String item = (String)matchingPoolNames.get(i);
            sb.append(item);
            if (i < matchingPoolNames.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

	/**
	 * Joins with ", " the names of pools whose system flag equals pSystemPools, further limited to
	 * names in pFilterPoolNamesList when that list is non-null; an empty selection gives an empty
	 * string.
	 */
	private static String getAllPoolNames(GetPoolListCommandReply getPoolListCommandReply, String pFilterPoolNamesList,
			boolean pSystemPools) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < getPoolListCommandReply.getPools().size(); i++) {
			PoolInformation pool = (PoolInformation) getPoolListCommandReply.getPools().get(i);
			// The filter compares whole names, so a filter of "pool10" does not select "pool1".
			if ((pool.isSystemPool() == pSystemPools) && ((pFilterPoolNamesList == null) || containsPoolName(pFilterPoolNamesList, pool.getName()))) {
				sb.append(pool.getName()).append(", ");
			}
		}
		// Removes the trailing ", " left by the loop.
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 2);
		}
		return sb.toString();
	}

	/**
	 * Resolves each space separated ID through getPoolByID, using "<id N>" for an ID with no pool,
	 * then sorts for display. The comparator puts "cluster" first and "default" second, then
	 * orders the rest by String.compareTo, which is case-sensitive. For example, ["b", "default",
	 * "a", "cluster"] sorts to ["cluster", "default", "a", "b"].
	 */
	public static String[] getSortedPoolNames(String poolIDs, GetPoolListCommandReply poolListReply) {
		Vector names = new Vector();
		StringTokenizer st = new StringTokenizer(poolIDs, " ");
		while (st.hasMoreTokens()) {
			String id = st.nextToken().trim();
			PoolInformation pool = poolListReply.getPoolByID(id);
			if (pool == null) {
				names.add(new StringBuffer().append("<id ").append(id).append(">").toString());
			} else {
				names.add(pool.getName());
			}
		}
		String[] namesArray = (String[]) names.toArray(new String[0]);
		Arrays.sort(namesArray, new Comparator() {
			public int compare(Object o1, Object o2) {
				String name1 = (String) o1;
				String name2 = (String) o2;
				if (name1 == null && name2 == null) {
					return 0;
				} else if (name1 == null) {
					return -1;
				} else if (name2 == null) {
					return 1;
				} else if (name1.equals("cluster") && name2.equals("default")) {
					return -1;
				} else if (name2.equals("cluster") && name1.equals("default")) {
					return 1;
				} else if (name1.equals("cluster") || name1.equals("default")) {
					return -1;
				} else if (name2.equals("cluster") || name2.equals("default")) {
					return 1;
				} else {
					return name1.compareTo(name2);
				}
			}
		});
		return namesArray;
	}

}
