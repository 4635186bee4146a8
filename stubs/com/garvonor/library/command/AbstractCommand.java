/*
 * Stand-in for the node server's command base: a named command run with filter parameters,
 * answering an XML text.
 */
package com.garvonor.library.command;

public abstract class AbstractCommand {

    private final String mName;
    private final Object mScope;

    public AbstractCommand(String pName, AllNodesClusterScope pScope) {
        mName = pName;
        mScope = pScope;
    }

    /**
     * Appends a parameter line: &lt;parameter name="..." value="..."/&gt;.
     */
    protected void addParameter(StringBuffer pBuffer, String pName, String pValue) {
        pBuffer.append("<parameter name=\"").append(CommandUtils.escape(pName)).append("\" value=\"")
                .append(CommandUtils.escape(pValue)).append("\"/>\n");
    }

    public String toString() {
        return mName + "@" + mScope;
    }
}
