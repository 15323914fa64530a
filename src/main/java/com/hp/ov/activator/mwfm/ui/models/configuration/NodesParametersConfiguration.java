/*
 * Maps each action name to the vector of parameter descriptors registered for it. Each instance
 * keeps its own map, and a later registration under the same name replaces the earlier one.
 */
package com.hp.ov.activator.mwfm.ui.models.configuration;

import java.util.HashMap;
import java.util.Vector;

public class NodesParametersConfiguration implements ConfigurationConstants{

    private HashMap<String, Vector<?>> mo_availableNodeActionParams = new HashMap<String, Vector<?>>();

    public NodesParametersConfiguration() {}

    public void addNewParamsDescriptor(String actionName, Vector<?> params) {
        mo_availableNodeActionParams.put(actionName, params);
    }

    /**
     * Returns null both when the action name is unknown and when null was stored for it.
     */
    public Vector<?> giveMeTheParams(String actionName) {
        if (null != mo_availableNodeActionParams.get(actionName))
            return mo_availableNodeActionParams.get(actionName);
        else
            return null;
    }

}
