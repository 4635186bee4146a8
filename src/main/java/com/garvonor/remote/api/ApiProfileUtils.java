package com.garvonor.remote.api;

import com.emc.centera.security.crypt.Base64;
import com.emc.centera.security.util.EncryptionException;
import com.emc.centera.security.util.EncryptionUtils;
import com.emc.centera.security.util.PayloadException;
import com.emc.centera.security.util.PayloadUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for profile rights: converting between capability letters and on/off maps,
 * computing effective rights, and fetching profiles and secrets through a ManageabilityClient.
 */
public class ApiProfileUtils {
    /**
     * Check if all hosts reached by the client report the same generation count
     * for the ApplicationProfileManager service.
     * 
     * @return <code>true</code> if the generation counts are identical,
     *         <code>false</code> otherwise.
     */
    public static boolean checkProfileGenerationCounters(
                ManageabilityClient pClient)
            throws ManageabilityClientException {
        if (pClient != null) {
            ManageabilityCommandResult serviceResult = pClient
                        .IssueGetServiceListCommand("*");

            int numberOfReplies = serviceResult.getNumberOfReplies();
            long[] generationCount = new long[numberOfReplies];

            // collect all generation counters for this service
            for (int i = 0; i < numberOfReplies; i++) {
                // -1 marks a host whose reply was not OK or did not list
                // ApplicationProfileManager:1. A -1 next to any real count makes the result false.
                // If every host is -1, they all equal the maximum and the result is true.
                generationCount[i] = -1;
                ManageabilityCommandReply serviceReply = serviceResult
                            .getReply(i);
                String vCommandStatus = serviceReply.getCommandStatus();
                if (vCommandStatus.equalsIgnoreCase("OK")) {
                    GetServiceListCommandReply serviceCommandReply = new GetServiceListCommandReply(
                                serviceReply);
                    for (int j = 0; j < serviceCommandReply
                                .getNumberOfServices(); j++) {
                        ServiceStatusInformation serviceInfo =
                                serviceCommandReply.getServiceStatusInformation(j);
                        if (serviceInfo != null
                                    && serviceInfo.getServiceId()
                                                .equalsIgnoreCase(
                                                            "ApplicationProfileManager:1")) {
                            // If a reply lists the service more than once, the last entry wins.
                            generationCount[i] = serviceInfo
                                        .getServiceGenCount();
                        }
                    }
                }
            }

            // what is the current (maximum) gen count
            long maxCount = -1;
            for (int i = 0; i < generationCount.length; i++) {
                if (generationCount[i] > maxCount)
                    maxCount = generationCount[i];
            }

            // are all equal
            for (int i = 0; i < generationCount.length; i++) {
                // Equality with the maximum means all entries are equal: {5, 5, -1} gives maximum
                // 5 and returns false, while {5, 5} returns true. With zero replies both loops are
                // skipped and the result is true.
                if (generationCount[i] != maxCount) {
                    return false;
                }
            }

            return true;
        }
        else {
            // A null client is reported as not in sync rather than throwing.
            return false;
        }
    }

    /**
     * Create a map out of a list of rights. The characters in the list (e.g.
     * rdw) determine which rights are allowed to be in the map. A letter like
     * <code>r</code> indicates READ.
     * 
     * @param pStr list of rights (e.g. "rdw").
     * @param allowedCapabilities the rights that are legal (in most cases it is
     *        all rights).
     * @return a map that will give you the read value by calling
     *         <code>map.get("read")</code>. values of ON or OFF will be
     *         provided.
     */
    public static Map getMapFromCapabilityString(String pStr,
                String allowedCapabilities) {
        // Only letters present in allowedCapabilities produce a key, so a right not allowed is
        // absent from the map rather than "off". Letters are case-sensitive: 'd' is delete and 'D'
        // privileged-delete, 'p' purge and 'P' profile-metadata. Example: pStr "rd" with allowed
        // "rwd" gives read=on, write=off, delete=on. Both arguments must be non-null.
        HashMap vMap = new HashMap();

        if (allowedCapabilities.indexOf("r") >= 0)
            vMap.put("read", (pStr.indexOf("r") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("w") >= 0)
            vMap.put("write", (pStr.indexOf("w") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("d") >= 0)
            vMap.put("delete", (pStr.indexOf("d") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("p") >= 0)
            vMap.put("purge", (pStr.indexOf("p") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("q") >= 0)
            vMap.put("clip-enumeration", (pStr.indexOf("q") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("e") >= 0)
            vMap.put("exist", (pStr.indexOf("e") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("m") >= 0)
            vMap.put("monitor", (pStr.indexOf("m") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("D") >= 0)
            vMap.put("privileged-delete", (pStr.indexOf("D") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("P") >= 0)
            vMap.put("profile-metadata", (pStr.indexOf("P") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("c") >= 0)
            vMap.put("clip-copy", (pStr.indexOf("c") >= 0) ? "on" : "off");
        if (allowedCapabilities.indexOf("h") >= 0)
            vMap.put("retention-hold", (pStr.indexOf("h") >= 0) ? "on" : "off");

        return vMap;
    }

    /**
     * Helper method to determine if a capability is on.
     * 
     * @param pValue
     * @return true if on, otherwise false.
     */
    public static boolean isOn(Object pValue) {
        // The comparison is case-sensitive, so only the lowercase "on" written by
        // getMapFromCapabilityString counts; null and anything else is off.
        return (pValue != null) && (pValue.equals("on"));
    }

    /**
     * Format the values in a map (as retrieved by getMapFromCapabilityString)
     * into a standard string.
     * 
     * @param pMap a map in which for example the value associated with key
     *        <code>write</code> is accessed by calling
     *        <code>pMap.get("write")</code>.
     * @return the string with all enabled rights in rwdpqemD notation.
     */
    public static String getStringFromCapabilityMap(Map pMap) {
        // The default format lacks 'P', 'c' and 'h', so those rights never appear. A map built
        // from "rd" with every right allowed formats as "r-d-----".
        return getStringFromCapabilityMap(pMap, "rwdpqemD");
    }

    /**
     * Format the values in a map (as retrieved by getMapFromCapabilityString)
     * into a standard string.
     * 
     * @param pMap a map in which for example the value associated with key
     *        <code>write</code> is accessed by calling
     *        <code>pMap.get("write")</code>.
     * @param format the fixed-length list of right letters that are used in the
     *        output string.
     * @return the string with all enabled rights in the specified (fixed-length)
     *         notation.
     */
    public static String getStringFromCapabilityMap(Map pMap, String format) {
        StringBuffer vBuf = new StringBuffer();

        // Each recognised letter yields exactly one character, its own or '-', so positions stay
        // fixed. Unknown letters are skipped and a null format gives an empty string. pMap must be
        // non-null when format has recognised letters.
        if (format != null) {
            for (int i = 0; i < format.length(); i++) {
                char c = format.charAt(i);
                if (c == 'r')
                    vBuf.append(isOn(pMap.get("read")) ? "r" : "-");
                else if (c == 'w')
                    vBuf.append(isOn(pMap.get("write")) ? "w" : "-");
                else if (c == 'd')
                    vBuf.append(isOn(pMap.get("delete")) ? "d" : "-");
                else if (c == 'p')
                    vBuf.append(isOn(pMap.get("purge")) ? "p" : "-");
                else if (c == 'q')
                    vBuf.append(isOn(pMap.get("clip-enumeration")) ? "q" : "-");
                else if (c == 'e')
                    vBuf.append(isOn(pMap.get("exist")) ? "e" : "-");
                else if (c == 'm')
                    vBuf.append(isOn(pMap.get("monitor")) ? "m" : "-");
                else if (c == 'D')
                    vBuf.append(isOn(pMap.get("privileged-delete")) ? "D" : "-");
                else if (c == 'P')
                    vBuf.append(isOn(pMap.get("profile-metadata")) ? "P" : "-");
                else if (c == 'c')
                    vBuf.append(isOn(pMap.get("clip-copy")) ? "c" : "-");
                else if (c == 'h')
                    vBuf.append(isOn(pMap.get("retention-hold")) ? "h" : "-");
            }
        }

        return vBuf.toString();
    }

    /**
     * Retrieves details of a profile from the host that is connected by the
     * specified manageability client.
     * 
     * @param pClient the manageability client (can represent more than one host).
     * @param pProfileName the name of the profile to retrieve.
     * @return information object for the profile of the specified name or
     *         <code>null</code> if the profile wasn't found.
     * @throws ManageabilityClientException if an error occurs when retrieving
     *         data from the hosts.
     */
    public static ProfileInformation RetrieveProfile(ManageabilityClient pClient,
                String pProfileName) throws ManageabilityClientException {
        // Get profiles
        ManageabilityCommandResult vResult = pClient.IssueListProfilesCommand();

        // Replies are searched in order and the name match is case-sensitive; the first host
        // holding the profile wins.
        for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
            ListProfilesCommandReply vProfileReply = new ListProfilesCommandReply(
                        vResult.getReply(i));

            for (int j = 0; j < vProfileReply.getNumberOfProfiles(); j++) {
                ProfileInformation vProfile = vProfileReply.getProfileInformation(j);
                if (vProfile.getName().equals(pProfileName)) {
                    return vProfile; // only the first matching host's
                    // profile is returned
                }
            }
        }

        // Also reached when the client returns no replies.
        return null;
    }

    /**
     * Returns the value of the last tag whose name matches case-insensitively, or null when none
     * matches.
     */
    private static String getString(String name, List tags) {
        String value = null;
        Iterator i = tags.iterator();
        while (i.hasNext()) {
            XmlTag tag = (XmlTag) i.next();
            if (tag.getName().equalsIgnoreCase(name)) {
                value = tag.getString("value", null);
            }
        }
        return value;
    }

    public static byte[] RetrieveProfileSecretDecrypted(ManageabilityClient pClient,
                String pProfileName, String pUsername, String pPassword)
            throws ManageabilityClientException {
        try {
            ManageabilityCommandResult vResult = pClient
                        .IssueGetProfileSecretCommand(pProfileName, pUsername);
            // The loop body returns on its first pass, so only reply 0 is decrypted; with no
            // replies the result is null.
            for (int i = 0; i < vResult.getNumberOfReplies(); i++) {
                ManageabilityCommandReply vReply = vResult.getReply(i);

                // Parse XML

                return DecryptReply(vReply.getXML(), pPassword);
                // only the first host's reply is used
            }

            return null;
        }
        catch (ManageabilityClientException me) {
            // Client errors are rethrown so callers can tell a communication failure from an
            // unreadable reply.
            throw me;
        }
        catch (Exception e) {
            // Every other failure ends here as null, the same result as missing fields. This
            // covers XML parsing, Base64 decoding, decryption, the payload checksum and a null
            // password.
            return null;
        }
    }

    private static byte[] DecryptReply(String pReply, String pPassword)
            throws XmlException, NoSuchAlgorithmException,
            UnsupportedEncodingException, PayloadException, EncryptionException {

        List children = XmlUtils.GetChildren(XmlUtils.StringToXml(pReply)
                    .getChild());

        String initialValueString = getString("iv", children);
        String saltString = getString("salt", children);
        String encryptedMessage = getString("message", children);

        // All three fields are required; if any is absent the reply yields null without attempting
        // decryption.
        if (initialValueString != null && saltString != null && encryptedMessage != null) {

            // A new MessageDigest is obtained per call because instances keep state and are not
            // thread-safe.
            MessageDigest vMD5 = MessageDigest.getInstance("MD5");

            /* Get the key by hashing the password. */

            byte[] passwordBytes = pPassword.getBytes("UTF-8");
            // The decryption key is the 16-byte MD5 digest of the password's UTF-8 bytes.
            byte[] passwordMd5 = vMD5.digest(passwordBytes);

            byte[] encryptedBytes = Base64.decode(encryptedMessage
                        .getBytes("UTF-8"));

            byte[] salt = Base64.decode(saltString.getBytes("UTF-8"));

            byte[] initialValue = Base64.decode(initialValueString
                        .getBytes("UTF-8"));

            byte[] decryptedPassword = EncryptionUtils.decrypt(encryptedBytes,
                        passwordMd5, salt, initialValue);

            // The decoded payload is a list whose first element must be the secret as a byte
            // array; any other type fails the cast.
            List message = PayloadUtils.decodeBytesWithMD5Check(decryptedPassword);
            byte[] retrievedSecret = (byte[]) message.get(0);

            return retrievedSecret;
        }
        return null;
    }

    public static boolean isCustomPAI_moduleAvailable() {
        return false;
    }

    public static boolean CreateProfile(boolean pUseDLL, String pParameters,
                String pClusterID, String pProfileName, byte[] pSecret) {
        try {
            // When pUseDLL is true or pParameters is null, nothing is written, yet true is
            // returned.
            if (!pUseDLL && pParameters != null) {
                // pParameters is the output file path; an existing file is replaced.
                FileWriter vOutput = new FileWriter(pParameters);
                vOutput.write("<pea version=\"1.0.0\">\n");
                vOutput.write("<defaultkey name=\""
                            + XmlUtils.encode(pProfileName) + "\">\n");
                vOutput.write("<credential id=\"csp1.secret\" enc=\"base64\">");
                // The same Base64 secret is written twice, under the default key and under the
                // cluster key.
                vOutput.write(new String(Base64.encode(pSecret)));
                vOutput.write("</credential>\n");
                vOutput.write("</defaultkey>\n");
                vOutput.write("<key type=\"cluster\" id=\"" + pClusterID
                            + "\" name=\"" + XmlUtils.encode(pProfileName)
                            + "\">\n");
                vOutput.write("<credential id=\"csp1.secret\" enc=\"base64\">");
                vOutput.write(new String(Base64.encode(pSecret)));
                vOutput.write("</credential>\n");
                vOutput.write("</key>\n");
                vOutput.write("</pea>\n");
                vOutput.close();
            }
            return true;
        }
        catch (Exception e) {
            // Any write failure, including a null secret, is reported as false.
            return false;
        }
    }

    /**
     * Get the capability string for a profile that is effective, i.e. allowed
     * by the cluster mask, the pool mask and the granted profile rights. The
     * format must exactly match the cluster-mask format (which means a fixed
     * length of characters).
     * 
     * @param format the format specification (must exactly match the cluster
     *        mask).
     * @param clusterMask the map that represents the rights defined on the
     *        cluster.
     * @param grantedProfileRights the map that represents the rights granted to
     *        the profile.
     * @param poolMask the map representing the pool-mask.
     * @param profileCapabilities the map representing the profile's own
     *        capabilities (used for monitor).
     * @return the effective capability string.
     */
    public static String getEffectiveCapabilityString(String format,
                Map clusterMask, Map grantedProfileRights, Map poolMask,
                Map profileCapabilities) {
        // Every recognised letter adds one character, except 'm', which adds nothing when off. So
        // "rdqeDcwpm" with monitor off yields eight characters, not nine.
        String result = "";

        // A null format gives an empty string; letters outside the handled set, such as '-', are
        // skipped.
        if (format != null) {
            for (int i = 0; i < format.length(); i++) {
                char c = format.charAt(i);
                if (c == 'r')
                    result = result
                                + (isEffectiveCapability("read", clusterMask,
                                            grantedProfileRights, poolMask) ? "r"
                                            : "-");
                else if (c == 'w')
                    result = result
                                + (isEffectiveCapability("write", clusterMask,
                                            grantedProfileRights, poolMask) ? "w"
                                            : "-");
                else if (c == 'd')
                    result = result
                                + (isEffectiveCapability("delete", clusterMask,
                                            grantedProfileRights, poolMask) ? "d"
                                            : "-");
                else if (c == 'p')
                    result = result
                                + (isEffectiveCapability("purge", clusterMask,
                                            grantedProfileRights, poolMask) ? "p"
                                            : "-");
                else if (c == 'q')
                    result = result
                                + (isEffectiveCapability("clip-enumeration",
                                            clusterMask, grantedProfileRights,
                                            poolMask) ? "q" : "-");
                else if (c == 'e')
                    result = result
                                + (isEffectiveCapability("exist", clusterMask,
                                            grantedProfileRights, poolMask) ? "e"
                                            : "-");
                else if (c == 'D')
                    result = result
                                + (isEffectiveCapability("privileged-delete",
                                            clusterMask, grantedProfileRights,
                                            poolMask) ? "D" : "-");
                else if (c == 'P')
                    result = result
                                + (isEffectiveCapability("profile-metadata",
                                            clusterMask, grantedProfileRights,
                                            poolMask) ? "P" : "-");
                else if (c == 'c')
                    result = result
                                + (isEffectiveCapability("clip-copy",
                                            clusterMask, grantedProfileRights,
                                            poolMask) ? "c" : "-");
                else if (c == 'h')
                    result = result
                                + (isEffectiveCapability("retention-hold",
                                            clusterMask, grantedProfileRights,
                                            poolMask) ? "h" : "-");
                else if (c == 'm') {
                    // m exists only as a profile capability
                    if (isOn(profileCapabilities.get("monitor"))
                                && isOn(clusterMask.get("monitor"))) {
                        // Monitor ignores the pool mask and granted rights and needs both
                        // profileCapabilities and clusterMask to hold exactly "on". A missing key
                        // counts as off here, unlike in isEffectiveCapability. profileCapabilities
                        // must be non-null whenever format contains 'm'.
                        result = result + "m";
                    }
                }
            }
        }

        return result;
    }

    /**
     * Determine if a capability is effective at a pool, i.e. the capability is
     * granted to the profile and not switched off at cluster and pool level.
     * 
     * @param capability the capability that is to be checked.
     * @param clusterMask the map that represents the rights defined on the
     *        cluster.
     * @param grantedProfileRights the map that represents the rights granted to
     *        the profile.
     * @param poolMask the map representing the pool-mask.
     * @return <code>true</code> if the capability is considered to be effective
     *         at this pool, <code>false</code> otherwise.
     */
    public static boolean isEffectiveCapability(String capability,
                Map clusterMask, Map grantedProfileRights, Map poolMask) {
        // Any null argument makes the capability ineffective.
        if (capability != null && grantedProfileRights != null
                    && poolMask != null && clusterMask != null) {
            // Cluster and pool masks only veto with an explicit "off"; a missing key or any other
            // value lets the check continue.
            Object c = clusterMask.get(capability);
            if (c != null && c.equals("off"))
                return false;
            c = poolMask.get(capability);
            if (c != null && c.equals("off"))
                return false;
            // The grant must be present and not "off"; any other value counts as granted. Example:
            // cluster {read=on}, pool {}, granted {read=on} gives true; with granted {} it gives
            // false.
            c = grantedProfileRights.get(capability);
            if (c == null || c.equals("off"))
                return false;
            else
                return true;
        }

        return false;
    }

}
