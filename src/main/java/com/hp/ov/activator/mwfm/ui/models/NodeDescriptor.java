/*
 * Describes an available workflow node type, adding an icon and a fixed flag for whether its
 * action can launch a subworkflow. The type codes 0, 1 and 2 mean process, rule and switch node,
 * matching the codes NodeDescriptorFactory assigns.
 */
package com.hp.ov.activator.mwfm.ui.models;

import javax.swing.ImageIcon;

public class NodeDescriptor extends WorkflowComponentDescriptor {

    private ImageIcon icon;
    private boolean mb_launchWorkflow = false;

    NodeDescriptor(String name,
            String description,
            String className,
            ImageIcon icon,
            int type,
            Boolean disablePersistence,
            String path,
            ActionParameterDescriptor[] parameters) {
        super(name, description, className, type, disablePersistence, path, parameters);
        // The launch flag is decided once at construction: it is true only when a parameter named
        // workflow_name exists and reports isAbleToLaunch.
        ActionParameterDescriptor apd = getParameterDescriptor("workflow_name");
        if (null != apd) {
            // look if this action is able to launch a subworkflow
            if (apd.isAbleToLaunch()) {
                mb_launchWorkflow = true;
            }
        }
        this.icon = icon;
    }

    public static WorkflowComponentDescriptorFactory getFactory() {
        return new NodeDescriptorFactory();
    }

    public boolean isProcessNode() {
        return (getType() == 0);
    }

    public boolean isRuleNode() {
        return (getType() == 1);
    }

    public boolean isSwitchNode() {
        return (getType() == 2);
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public boolean isAbleToLaunch() {
        return mb_launchWorkflow;
    }

    /**
     * Equality test based on the class name.
     *
     * @param node NodeDescriptor
     * @return boolean
     */
    public boolean equals(NodeDescriptor node) {
        // The parameter type makes this an overload of Object.equals, not an override; descriptors
        // are equal when their class names match, and null gives false.
        if (null != node && node.getClassName().equals(this.getClassName())) {
            return true;
        }
        return false;
    }

}
