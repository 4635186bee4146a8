/*
 * Stand-in for the node server's task framework: what happens to a task that completed (the null policy: it is removed).
 */
package com.garvonor.task;

public class CompletePolicy {

    public static CompletePolicy createNullPolicy() {
        return new CompletePolicy();
    }

    public String toString() {
        return "NullPolicy";
    }
}
