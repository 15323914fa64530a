/*
 * A file chooser filter that keeps every directory. The constructor seeds one extension and uses
 * it as the description until setDescription replaces it. addExtension lower-cases each entry, and
 * accept lower-cases the file's suffix as well.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files whose extension is one of the given ones, in any case.
 */
public class ExampleFileFilter extends FileFilter
{
	private Vector	extensions	= new Vector();

	private String	description;

	public ExampleFileFilter(String extension)
	{
		addExtension(extension);
		description = extension;
	}

	public void addExtension(String extension)
	{
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts, so a.tar.gz is checked as gz; a name with no
		// dot is refused.
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}
}
