/*
 * A WorkflowDefinition preset as an empty workflow: no nodes, handlers, init node or warnings, a
 * fresh case packet, and the standard roles from ApplicationConfiguration as its role list.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.CasePacket;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;

import java.util.HashMap;
import java.util.Vector;

public class WorkflowSettings
    extends WorkflowDefinition {

    public Vector rolesList;


    public WorkflowSettings() {
        super();
        this.nodes = new HashMap();
        this.endHandlers = new Vector();
        this.errorHandlers = new Vector();
        this.initNode = null;
        // Uses whatever name the superclass constructor left, since nothing here sets it.
        this.currentCasePacket = new CasePacket(new HashMap(), this.name);
        this.warnings = new String[0];
        this.rolesList = ApplicationConfiguration.getStandardRoles();
    }

}
