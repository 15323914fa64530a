/*
 * Builds a NodeDescriptor from a workflow component XML file. It reads the name, description,
 * class name, persistence flag, icon and parameter descriptors through the parser, turns the type
 * text into a numeric code and keeps the file's path.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.ImageIcon;

public class NodeDescriptorFactory implements WorkflowComponentDescriptorFactory {

    @Override
    public WorkflowComponentDescriptor getDescriptor(File file) throws WorkflowComponentDescriptorException {
        // get the attributes from the workflow_xml file
        String strName;
        String strDescription;
        String strClassName;
        Boolean strDisablePersistence;
        ImageIcon icon;
        Integer type;
        String strPath;
        ActionParameterDescriptor[] actionParameterDescriptors;

        WorkflowComponentXMLParser parser = new WorkflowComponentXMLParser(file);

        strName = parser.getName();
        strDescription = parser.getDescription();
        strClassName = parser.getClassName();
        strDisablePersistence = parser.getDisablePersistence();
        icon = parser.getIcon();

        // The match is exact and case-sensitive: ProcessNode gives 0, RuleNode 1 and SwitchNode 2.
        if (parser.getType().equals("ProcessNode")) {
            type = Integer.valueOf(0);
        } else if (parser.getType().equals("RuleNode")) {
            type = Integer.valueOf(1);
        } else if (parser.getType().equals("SwitchNode")) {
            type = Integer.valueOf(2);
        } else {
            // Any other type aborts with a localized message; the doubled quotes in the
            // MessageFormat pattern print as single quotes around the type and the file.
            throw new WorkflowComponentDescriptorException(MessageFormat.format(MsgHandler.getString("266", "Invalid node type ''{0}'' in file ''{1}''"), parser.getType(), file.toString()));
        }
        // getPath returns the path as the File was built with it, which may be relative.
        strPath = file.getPath();


        actionParameterDescriptors = parser.getActionParameterDescriptors();

        return new NodeDescriptor(strName, strDescription, strClassName, icon, type.intValue(), strDisablePersistence, strPath, actionParameterDescriptors);
    }
}
