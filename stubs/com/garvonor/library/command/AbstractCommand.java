/*
 * Stand-in for the node server's command base: a named command run with filter parameters,
 * answering an XML text.
 */
package com.garvonor.library.command;

import com.emc.centera.exception.GeneralException;
import com.garvonor.config.Params;

public abstract class AbstractCommand {

    private final String mName;
    private final Object mScope;

    public AbstractCommand(String pName, AllNodesClusterScope pScope) {
        mName = pName;
        mScope = pScope;
    }

    public abstract String execute(Params pFilter) throws GeneralException;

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
