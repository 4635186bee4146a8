package com.garvonor.analyzer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *
 * A filter that allows to choose only CML files from a file chooser dialog.
 */
public class CmlFileFilter extends FileFilter {

    public boolean accept(File pFile) {
        // Directories are always accepted so the chooser can navigate. The extension check ignores
        // case.
        return pFile.isDirectory() || pFile.getName().toLowerCase().endsWith(".cml");
    }

    public String getDescription() {
        return "CML files (*.cml)";
    }
}
