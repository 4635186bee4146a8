package com.garvonor.analyzer;

import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.remote.api.GetUpgradeInfoCommandReply;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityClientException;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This is a class for determining if the cluster's version has another than the expected one.
 *
 */
public class ClusterVersionChecker {

    /**
     * Accepts a comparator run followed by a major digit with optional ".minor" and ".rest", e.g.
     * ">=2.1" or "<3.0.5". Each of major and minor is a single digit.
     */
    private static final String CHECK_VERSION_REGEX = "[<=>]+\\d(\\.\\d(\\.\\S*)?)?";

    private SoftwareVersion clusterVersion;

    public ClusterVersionChecker(SoftwareVersion clusterVersion) {
        this.clusterVersion = clusterVersion;
    }

    /**
     * Retrieves the cluster version through the desktop's connection.
     *
     * @param pDesktop the desktop holding the connection manager
     */
    public ClusterVersionChecker(AnalyzerDesktop pDesktop) throws AnalyzerException {
        ManageabilityClient client = null;
        ConnectionManager connManager = null;

        if (pDesktop != null) {
            connManager = pDesktop.getConnectionManager();
        }

        if (connManager != null) {
            client = connManager.getClient();
        }

        // A null desktop, a null connection manager and a null client all end in this one
        // exception.
        if (client == null) {
            throw new AnalyzerException("No connection to the cluster established");
        }

        retrieveClusterVersion(client);
    }

    /**
     * Retrieves the cluster version through the given client.
     *
     * @param pClient the client used for querying the cluster
     */
    public ClusterVersionChecker(ManageabilityClient pClient) throws AnalyzerException {
        retrieveClusterVersion(pClient);
    }

    /**
     * Configures this instance's cluster version.
     *
     * @param pClient the reference to the ManageabilityClient used for issuing queries to the cluster.
     */
    private void retrieveClusterVersion(ManageabilityClient pClient) throws AnalyzerException {
        // Data Retrieval
        GetUpgradeInfoCommandReply commandReply = null;
        try {
            ManageabilityCommandResult commandResult = pClient.IssueGetUpgradeInfoCommand();
            // Only the first reply is read. No reply leaves commandReply null, which is rejected
            // below.
            if (commandResult.getNumberOfReplies() > 0) {
                commandReply = new GetUpgradeInfoCommandReply(commandResult.getReply(0));
            }
        } catch (ManageabilityClientException e) {
            throw new AnalyzerException(e, "error while getting cluster version");
        }

        if (commandReply == null) throw new AnalyzerException("Cluster didn't send a valid response");

        String version = null;

        // We want to check if local version is set.
        String localVersion = commandReply.getLocalNodeVersion();
        // The local node version wins. The active version is the fallback when the local one is
        // missing or is the "<no version>" placeholder, in any case.
        if (localVersion == null || "<no version>".equalsIgnoreCase(localVersion)) {
            // local version not set. Retrieve active version
            String activeVersion = commandReply.getActiveVersion();
            if (activeVersion == null || "<no version>".equalsIgnoreCase(activeVersion)) {
                throw new AnalyzerException("No local nor active version found on cluster!");
            } else {
                // active version is set.
                version = activeVersion;
            }
        } else { // local version is set.
            version = localVersion;
        }

        clusterVersion = new SoftwareVersion(version);
    }

    /**
     * Compares the cluster version against a comparator and version, e.g. ">=2.1".
     */
    public boolean checkVersion(String pVersion) {
        // Short-circuits
        if (clusterVersion == null || pVersion == null || !pVersion.matches(CHECK_VERSION_REGEX)) return false;

        // This check repeats the one above and never fires.
        if (clusterVersion == null) return false;

        String clusterVersionString = clusterVersion.toString();
        // Example: pVersion ">=2.1" has length 5, so the cluster string needs at least 4
        // characters. This is a necessary check, not a sufficient one: with ">" the version part
        // is as long as pVersion minus one, but with ">=" it is minus two.
        if (clusterVersionString == null || clusterVersionString.length() < (pVersion.length() - 1)) return false;

        String vComparator = null;
        String vVersion = null;

        // Retrieve pVersion parameters (comparator and version string)
        Pattern p = Pattern.compile("([<=>]+)(.*)");
        Matcher m = p.matcher(pVersion);
        // The pattern grabs the whole comparator run, so an unsupported run such as "=>" reaches
        // the chain below and returns false.
        if (m.find()) {
            vComparator = m.group(1);
            vVersion = m.group(2);
        } else {
            return false;
        }

        // Version to compare
        int comparison = compareVersionPrefix(clusterVersionString, vVersion);

        if (vComparator.equals("<")) {
            return comparison < 0;
        } else if (vComparator.equals(">")) {
            return comparison > 0;
        } else if (vComparator.equals("=")) {
            return comparison == 0;
        } else if (vComparator.equals("<=")) {
            return comparison <= 0;
        } else if (vComparator.equals(">=")) {
            return comparison >= 0;
        }
        // Shouldn't get here unless we're passed a bogus comparator
        return false;
    }

    /**
     * Compares the cluster version against the given version, as far as the given version goes.
     * Runs of digits are compared as numbers; other characters are compared one by one.
     */
    private static int compareVersionPrefix(String pCluster, String pVersion) {
        int i = 0;
        int j = 0;
        while (j < pVersion.length()) {
            if (i >= pCluster.length()) return -1;
            char c = pCluster.charAt(i);
            char v = pVersion.charAt(j);
            if (c >= '0' && c <= '9' && v >= '0' && v <= '9') {
                int ie = i;
                int je = j;
                while (ie < pCluster.length() && pCluster.charAt(ie) >= '0' && pCluster.charAt(ie) <= '9') ie++;
                while (je < pVersion.length() && pVersion.charAt(je) >= '0' && pVersion.charAt(je) <= '9') je++;
                String cn = pCluster.substring(i, ie).replaceFirst("^0+(?=.)", "");
                String vn = pVersion.substring(j, je).replaceFirst("^0+(?=.)", "");
                if (cn.length() != vn.length()) return cn.length() - vn.length();
                int r = cn.compareTo(vn);
                if (r != 0) return r;
                i = ie;
                j = je;
            } else {
                if (c != v) return c - v;
                i++;
                j++;
            }
        }
        return 0;
    }

    /**
     * This is a plain alias of getClusterVersion().
     */
    public SoftwareVersion getActiveClusterVersion() {
        return getClusterVersion();
    }

    public SoftwareVersion getClusterVersion() {
        return clusterVersion;
    }
}
