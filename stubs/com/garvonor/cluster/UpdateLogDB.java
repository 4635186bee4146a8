/*
 * Stand-in for the node server's update log database of the older ranges; the advanced range
 * manager has none, so nothing of it is used.
 */
package com.garvonor.cluster;

public class UpdateLogDB {
}
