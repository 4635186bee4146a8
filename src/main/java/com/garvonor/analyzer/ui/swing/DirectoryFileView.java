/*
 * Supplies file-chooser icons that show which folders pass a filter. Folders the filter accepts
 * get the look-and-feel directory icon. Other folders get a grayscale copy, made once in the
 * constructor. Files, drives, floppy drives and computer nodes get null, so the chooser falls back
 * to its default icon.
 */
package com.garvonor.analyzer.ui.swing;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class DirectoryFileView extends FileView {
    protected FileFilter                mFilter;
    protected FileSystemView            mFileSystemView;
    protected Icon                      mNormalFolderIcon;
    protected Icon                      mDisabledFolderIcon;
    
    public DirectoryFileView(FileFilter pFilter, FileSystemView pFileSystemView) {
        mFilter = pFilter;
        mFileSystemView = pFileSystemView;
        mNormalFolderIcon = UIManager.getIcon("FileView.directoryIcon");
        mDisabledFolderIcon = createDisabled(mNormalFolderIcon);
    }

    /**
     * Paints the icon onto an ARGB image of the same size, then converts it to gray; a throwaway
     * JPanel serves as the component paintIcon needs.
     */
    private Icon createDisabled(Icon pOrigIcon) {

        BufferedImage disabledImage = new BufferedImage(pOrigIcon.getIconWidth(), pOrigIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        pOrigIcon.paintIcon(new JPanel(), disabledImage.getGraphics(), 0, 0);
        ColorConvertOp colorConvertOp = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);

        return new ImageIcon(colorConvertOp.filter(disabledImage, null));
    }

    public Icon getIcon(File pFile) {
        // Anything that is not a regular file counts as a folder here; with no filter or view,
        // every entry gets null.
        if (pFile != null && !pFile.isFile() && mFilter != null && mFileSystemView != null && 
        		!mFileSystemView.isFloppyDrive(pFile) && 
        		!mFileSystemView.isDrive(pFile) && 
        		!mFileSystemView.isComputerNode(pFile)) {
            if (mFilter.accept(pFile))
                return mNormalFolderIcon;
            return mDisabledFolderIcon;
        }
        return null;
    }
	
}
