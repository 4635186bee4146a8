/*
 * Stand-in for the node server's command scope "all nodes": a command runs on every node.
 */
package com.garvonor.library.command;

public class AllNodesClusterScope {

    public String toString() {
        return "AllNodes";
    }
}
