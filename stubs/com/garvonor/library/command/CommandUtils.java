/*
 * Stand-in for the node server's command helpers: parameters and status answers.
 */
package com.garvonor.library.command;

import com.garvonor.config.Params;

public class CommandUtils {

    /**
     * @return the parameter's value; a missing one throws
     */
    public static String getStringValue(Params pParams, String pName) throws CommandException {
        String vValue = pParams != null ? pParams.getStringValue(pName, null) : null;
        if (vValue == null) {
            throw new CommandException("Missing parameter: <" + pName + ">");
        }
        return vValue;
    }

    public static String createCommandStatusError(String pMessage) {
        return "<command status=\"ERROR\" message=\"" + escape(pMessage) + "\"/>\n";
    }

    public static String createCommandStatusMissingParameter(String pName) {
        return "<command status=\"ERROR\" message=\"Missing parameter: " + escape(pName) + "\"/>\n";
    }

    static String escape(String pText) {
        if (pText == null) {
            return "";
        }
        return pText.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
}
