package com.garvonor.analyzer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ExtensionFileFilter.java
 *
 * This class is meant to represent a file filter that takes into account a filetype extension and a description.
 *
 */
public class ExtensionFileFilter extends FileFilter
	{
	private String mExtension;
	private String mDescription;

	/**
	 * Constructor
	 * @param pDescription - String representing description
	 * @param pExtension - String representing file type
	 */
	public ExtensionFileFilter(String pDescription, String pExtension)
		{
		mExtension = pExtension;
		mDescription = pDescription;
		}

	/**
	 * accept()
	 * @param f	- File reference
	 * @return boolean - true if accept, false if not
	 */
	public boolean accept(File f)
		{
		// Directories are always accepted so the user can browse into them.
		if (f.isDirectory())
			{
			return true;
			}
		String vFile = f.getName();
		// Only the name is lower-cased, so mExtension must be lower case to match.
		return vFile.toLowerCase().endsWith(mExtension);
		}

	/**
	 * The description of this filter
	 * @return String
	 */
	public String getDescription()
		{
		return mDescription;
		}

	}
