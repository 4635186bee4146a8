package com.garvonor.analyzer.ui;

/**
 * Something that can write its contents out as text (a table, a tree of statistics).
 */
public interface Dumpable {
}
