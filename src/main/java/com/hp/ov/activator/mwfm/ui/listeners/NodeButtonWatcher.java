/*
 * Holds the designer's shared UI state: the last pressed toolbar button, the selected node, the
 * current drawing mode and the two overview renderers. It also routes refresh requests to one of
 * those renderers. The int overviewStatus picks the target: 0 goes to the OverViewRenderer when
 * one is set, 1 goes to the StateOverViewRenderer, and any other value does nothing in the
 * status-checked methods. The renderers are supplied through the setters and must be set before a
 * status that uses them.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.renderers.ArrowPaintedRecord;
import com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.StateOverViewRenderer;

import java.util.ArrayList;

import javax.swing.JButton;

public class NodeButtonWatcher
	implements
		ListenersConstants
{
	private JButton lastButtonPressed;
	private NodeDescriptor nodeDescriptor;	
	private OverViewRenderer overViewRenderer;
	private StateOverViewRenderer stateOverViewRenderer;
	/**
	 * 0 selects the workflow overview and 1 the state overview. It starts at 0.
	 */
	private int overviewStatus=0;
	                 
	/**
	 *  get the current pressed button on the tool bar.
	 */
	public JButton getButtonPressed ()
	{
		return lastButtonPressed;
	}

/**
 *  set the current pressed button on the tool bar.
 */
	public void setButtonPressed (JButton button)
	{
		this.lastButtonPressed = button;
	}

/**
 *  set the selected node descriptor.
 */
	public void setSelectedNodeDescriptor (NodeDescriptor nodeDescriptor)
	{
		this.nodeDescriptor = nodeDescriptor;
	}

/**
 *  get the last selected node descriptor.
 */
	public NodeDescriptor getLastNodeDescriptor ()
	{
		return this.nodeDescriptor;
	}


/**
 *  de-reference the selected node descriptor 
 */
	public void deselectNodeDescriptor ()
	{
		setSelectedNodeDescriptor(null);
	}
	/**
	 * Starts at 0, the value of DEFAULT_DRAWING_MODE. Any int is accepted, with no check against
	 * the mode constants.
	 */
	private int currentDrawingMode = 0;

	public int getCurrentDrawingMode ()
	{
		return currentDrawingMode;
	}
 
	public void setCurrentDrawingMode (int mode)
	{
		currentDrawingMode = mode;
	}
	
	public OverViewRenderer getOverViewRenderer ()
	{
		return overViewRenderer;
	}
        
        public StateOverViewRenderer getStateOverViewRenderer ()
        {
                return stateOverViewRenderer;
        }

	public void setOverViewRenderer (OverViewRenderer ovr)
	{
		overViewRenderer = ovr; 
	}
	
	  public void setStateOverViewRenderer (StateOverViewRenderer ovr)
	  {
	    stateOverViewRenderer = ovr; 
	   }
  
        
        public void updateOverview(boolean group){
          // Ignores overviewStatus. True repaints the workflow overview with null and zero
          // arguments, and false refreshes the state overview, so the matching renderer must
          // already be set.
          if (group){
            overViewRenderer.repaint(null, 0, null, null);
            return;
          }
          
          stateOverViewRenderer.refresh(); 
          
        }
	        
        public void refreshStateOverview() {
              if(overviewStatus==1)
                stateOverViewRenderer.refresh();
        }
        
        public void refreshOverview() {
              if(overviewStatus==0 && overViewRenderer!=null)
                overViewRenderer.refresh();
              else if(overviewStatus==1)
                stateOverViewRenderer.refresh();  
        }
        public void setOverviewStatus(int overviewStatusNew) {
              overviewStatus=overviewStatusNew;
        }
        
        public int getOverviewStatus() {
              return overviewStatus;
        }
	

       /**
        * Routes like refreshOverview, but with status 0 it passes the workflow, scaling and hit
        * lists on to repaint. With status 0 and no renderer set, nothing happens.
        */
       public void updateOverview
        (GUIWorkflowDefinition guiWorkflowDefinition , double scaling , ArrayList<String> nodesHitList , ArrayList<ArrowPaintedRecord>  arrowsObjectList) 
	{
          if(overviewStatus==0 && overViewRenderer!=null)
                overViewRenderer.repaint
		(guiWorkflowDefinition,
				scaling,
				nodesHitList,
				arrowsObjectList);
          else if(overviewStatus==1)
            stateOverViewRenderer.refresh();
	}
}
