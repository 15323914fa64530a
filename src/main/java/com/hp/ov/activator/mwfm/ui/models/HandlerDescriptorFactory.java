package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.ImageIcon;

public class HandlerDescriptorFactory implements WorkflowComponentDescriptorFactory {

	/**
	 * Creates a new instance of HandlerDescriptorFactory
	 */
	public HandlerDescriptorFactory()
	{
	}

	/**
	 * Retrieve a new descriptor for the given XML file.
	 *
	 * @throws WorkflowComponentDescriptorException Problems reading the component data or invalid type.
	 *
	 * @return A descriptor for the component data.
	 */
	public WorkflowComponentDescriptor getDescriptor(File poFile)
		throws WorkflowComponentDescriptorException
	{
		// The whole component file is parsed once, and all the fields below are read from that one
		// parse.
		WorkflowComponentXMLParser  loParser    = new WorkflowComponentXMLParser(poFile);
		String                      lsName      = loParser.getName();
		String                      lsDesc      = loParser.getDescription();
		String                      lsClassName = loParser.getClassName();
		boolean	                    lbNoPersist = loParser.getDisablePersistence();
		ImageIcon                   loIcon      = loParser.getIcon();
		//let's figure out the type of handler (4 = end handler, 3 = error handler)
		int liType;
		// The handler type must be exactly "EndHandler" or "ErrorHandler". Its codes 4 and 3 must
		// match HandlerDescriptor.isEndHandler and isErrorHandler. Any other type throws with the
		// type and the file named.
		if (loParser.getType().equals("EndHandler"))
			liType = 4;
		else if (loParser.getType().equals("ErrorHandler"))
			liType = 3;
		else
			throw new WorkflowComponentDescriptorException(MessageFormat.format(MsgHandler.getString("265","Invalid handler type ''{0}'' in file ''{1}''"), loParser.getType(), poFile.toString()));
		// The path is stored as the File was given, not made absolute.
		String						lsPath      = poFile.getPath();
		ActionParameterDescriptor[] paoParams   = loParser.getActionParameterDescriptors();
		//create the handler
		return new HandlerDescriptor(lsName,lsDesc,lsClassName,loIcon,liType,lbNoPersist,lsPath,paoParams);
	}

}
