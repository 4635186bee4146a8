package com.garvonor.analyzer.ui;

import java.io.PrintWriter;

/**
 * Something that can write its contents out as text (a table, a tree of statistics).
 */
public interface Dumpable {

    /**
     * Writes the contents to pWriter; a null writer writes nothing.
     */
    public void Dump(PrintWriter pWriter);
}
