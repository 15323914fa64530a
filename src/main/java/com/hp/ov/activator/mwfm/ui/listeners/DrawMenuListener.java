/*
 * Routes action events from the workflow editor's toolbar, menus and combo boxes to drawing
 * actions. Combo boxes are told apart by their tooltip text and handle node lookup, state lookup
 * and zoom. Menu items and toggle buttons are told apart by the description of their ImageIcon.
 * They set the NodeButtonWatcher's drawing mode, align the selected nodes with undo support,
 * toggle view options, open the node search dialog or go back to the previous view. Zoom goes
 * through doZoom, which rescales the renderers and tells the definition its configuration changed.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.undomanager.MultipleNodesPositionChangedTask;
import com.hp.ov.activator.mwfm.ui.renderers.ArrowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.NodeSearchingDialog;
import com.hp.ov.activator.mwfm.ui.windows.NodeComboBox;
import com.hp.ov.activator.mwfm.ui.windows.StateComboBox;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public class DrawMenuListener implements ActionListener, WindowConstants, ModelsConstants
{
	ToolbarWindow toolbarWindow;
	
	/**
	 * Receives the drawing mode codes and the node-descriptor deselection that the toolbar buttons
	 * request.
	 */
	NodeButtonWatcher watcher;

	// The current GUIWorkflowDefinition
	GUIWorkflowDefinition definition;
	
	// SearchNodeDialog
	NodeSearchingDialog dialog;

	public DrawMenuListener(NodeButtonWatcher watcher, GUIWorkflowDefinition def, ToolbarWindow toolbarWindow) 
	{
		this.watcher = watcher;
		definition = def;
		this.toolbarWindow =toolbarWindow;
	}
	
	/**
	 * Replaces the definition used by the alignment actions; zoom and search read the toolbar
	 * window's current definition instead.
	 */
	public void setGUIWorkflowDefinition(GUIWorkflowDefinition def)
	{
		definition = def;
	}
	
	
	/**
	 * Find the matching window menu item in the list of window menu items,
	 * and execute the appropriate action based on the nature of the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String tip = "";
		JToggleButton button = null;

		// Combo boxes are matched by tooltip text, and this branch always returns, so they never
		// reach the icon-description dispatch below.
		if (e.getSource() instanceof JComboBox) {
			JComboBox cb = (JComboBox) e.getSource();

			if (WINDOWS_NODE_LIST_TIP.equals(cb.getToolTipText())) {
				String nodeName = (String) cb.getSelectedItem();

				if (nodeName != null && !nodeName.equals(NodeComboBox.blankName)) {
					// While the node combo is frozen, as during the align actions below, a
					// selection in it does not call locateNode.
					if(!toolbarWindow.getNodeNameCombo().isFrozen())
						toolbarWindow.getNodeNameCombo().locateNode(toolbarWindow, nodeName);
				}
			} else if (WINDOWS_STATE_LIST_TIP.equals(cb.getToolTipText())) {
				String stateName = (String) cb.getSelectedItem();
				if (stateName != null && !stateName.equals(NodeComboBox.blankName)) {
					((StateComboBox) cb).locateState(toolbarWindow, stateName);
				}
			} else if (WINDOWS_ZOOM_TIP.equals(cb.getToolTipText())) {
				String zoom = (String) cb.getSelectedItem();
				
				if(toolbarWindow.getGUIWorkflowDefinition()!=null)
				{
					// The selected index is stored before the ratio is worked out, so it is saved
					// even when Fit returns early for lack of a design window.
					toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration().setZoomValueItem(cb.getSelectedIndex());
				}
				
				double zoomRatio;
				
				if ("Fit".equals(zoom))// fit the window
				{
					if(toolbarWindow.getDesignWindow() == null)
						return;
					float ratioX=1,ratioY=1;
					// Fit compares the renderer's minimum size with the size of the drawing tabbed
					// pane.
					int _width = (int)toolbarWindow.getDesignWindow().getDesignWindowRenderer().getMinimumSize().getWidth();
					int _Height = (int)toolbarWindow.getDesignWindow().getDesignWindowRenderer().getMinimumSize().getHeight();
					
					Dimension _scrollSize = toolbarWindow.getDrawingTabbedPane().getSize();
					int scrollWidth=(int)_scrollSize.getWidth();
					int scrollHeight=(int)_scrollSize.getHeight();
					
					//make the space for rulers
					scrollWidth=scrollWidth-28;
					// Fixed margins are taken off for the rulers before the ratios are computed.
					scrollHeight=scrollHeight-50;
					
					ratioX =(float)scrollWidth/(float)_width;
					ratioY =(float)scrollHeight/(float)_Height;
					
					// The smaller ratio wins, so the drawing fits both ways: a 1000x500 drawing in
					// a 628x450 pane leaves 600x400, giving ratioX 0.6 and ratioY 0.8, so the zoom
					// is 0.6.
					zoomRatio=ratioX;
					if( ratioY < ratioX )
						zoomRatio = ratioY;
					
					toolbarWindow.getDesignWindow().getDesignWindowRenderer().setBestFitViewRatio(true);
				}
				else
				{
					// Drops the last character and divides by 100, so an item such as 150% gives
					// 1.5.
					zoomRatio = Double.parseDouble(zoom.substring(0, zoom.length() - 1))/100;
					
					if(toolbarWindow.getDesignWindow() != null)
						toolbarWindow.getDesignWindow().getDesignWindowRenderer().setBestFitViewRatio(false);
				}
				
				doZoom(zoomRatio);
				
				// At half size or smaller, the viewport scrolls back to the top-left corner.
				if(zoomRatio<=0.5 && toolbarWindow.getDesignWindow() != null)
				{
					toolbarWindow.getDesignWindow().getDesignScrollPane().getViewport().setViewPosition(new Point(0,0));
				}
			}
			
			return;
		} else if (e.getSource() instanceof JMenuItem){
			// Menu items and toggle buttons are identified by their icon's description; a source
			// of any other type leaves tip as the empty string.
			tip = ((ImageIcon)((JMenuItem) e.getSource()).getIcon()).getDescription();
		} else if (e.getSource() instanceof JToggleButton){
			button = (JToggleButton) e.getSource();			
			tip = ((ImageIcon)button.getIcon()).getDescription();
		}

		if (tip.equals(WINDOWS_SELECT_TIP)) {
			/* Clear the NodeTree selection if there was a 
			 * NodeDescriptor selected there.
			 */
			toolbarWindow.clearTreeSelection();
			watcher.deselectNodeDescriptor();
			
			// Each drawing mode code passed here is interpreted by the NodeButtonWatcher.
			watcher.setCurrentDrawingMode(0);
			button.setSelected(true);
		} 
		else if (tip.equals(WINDOWS_MODIFY_ARROW_TIP))
		{
			/* Clear the NodeTree selection if there was a 
			 * NodeDescriptor selected there.
			 */
			toolbarWindow.clearTreeSelection();
			watcher.deselectNodeDescriptor();
			watcher.setCurrentDrawingMode(3);
		}
		else if (tip.equals(WINDOWS_INIT_NODE_TIP)) {
			/* Clear the NodeTree selection if there was a 
			 * NodeDescriptor selected there.
			 */
			toolbarWindow.clearTreeSelection();
			watcher.deselectNodeDescriptor();
			button.setSelected(true);
			
			watcher.setCurrentDrawingMode(1);
		} 
		else if (tip.equals(WINDOWS_ADD_NODE_TIP)) {
			watcher.setCurrentDrawingMode(7);
		} 
		else if (tip.equals(WINDOWS_VER_ALIGN_TIP)) {
			// Freezing the node combo stops its handler above from calling locateNode while
			// positions change; the draw toolbar is reset afterwards.
			toolbarWindow.getNodeNameCombo().setFrozen(true);
			
			doVerticalAlign(e);
			
			toolbarWindow.getNodeNameCombo().setFrozen(false);
			toolbarWindow.resetDrawToolbar();
		} 
		else if (tip.equals(WINDOWS_HOR_ALIGN_TIP)) {
			toolbarWindow.getNodeNameCombo().setFrozen(true);
			
			doHorizontalAlign(e);
			
			toolbarWindow.getNodeNameCombo().setFrozen(false);
			toolbarWindow.resetDrawToolbar();
		} else if (tip.equals(WINDOWS_ARROW_TIP)) {
			watcher.setCurrentDrawingMode(5);
			
			/* Clear the NodeTree selection if there was a 
			 * NodeDescriptor selected there.
			 */
			toolbarWindow.clearTreeSelection();
			watcher.deselectNodeDescriptor();
			button.setSelected(true);
			
			// Entering arrow mode also deselects every workflow node and revalidates the window.
			toolbarWindow.deselectedAllWfNodes();
			toolbarWindow.validate();
		}
		else if (tip.equals(WINDOWS_VIEW_CLASS_TIP)) {			
			// Each view toggle copies the button state onto the matching check-box menu item, then
			// runs the same handler the menu uses, keeping toolbar and menu in step.
			boolean value = button.isSelected();
			if(value)
			{
				toolbarWindow.nodeClassCBItem.setSelected(true);
			}
			else
			{
				toolbarWindow.nodeClassCBItem.setSelected(false);
			}
			
			toolbarWindow.getMo_toolbarWindowMenuListener().handleViewClassCheckBoxEvent(value);
			
		} 
		else if (tip.equals(WINDOWS_VIEW_ICONS_TIP)) {			
			boolean value = button.isSelected();
			if(value)
			{
				toolbarWindow.nodeIconCBItem.setSelected(true);
			}
			else
			{
				toolbarWindow.nodeIconCBItem.setSelected(false);
			}
			
			toolbarWindow.getMo_toolbarWindowMenuListener().handleViewIconsCheckBoxEvent(value);
		}
		else if (tip.equals(WINDOWS_VIEW_ROLES_TIP)) {			
			boolean value = button.isSelected();
			if(value)
			{
				toolbarWindow.nodeRoleCBItem.setSelected(true);
			}
			else
			{
				toolbarWindow.nodeRoleCBItem.setSelected(false);
			}
			
			toolbarWindow.getMo_toolbarWindowMenuListener().handleViewRolesCheckBoxEvent(value);
		}
		else if (tip.equals(WINDOWS_TRUE_FALSE_TAGS_TIP)) {			
			boolean value = button.isSelected();
			if(value)
			{
				toolbarWindow.trueFalseTagsCBItem.setSelected(true);
			}
			else
			{
				toolbarWindow.trueFalseTagsCBItem.setSelected(false);
			}
			
			toolbarWindow.getMo_toolbarWindowMenuListener().handleTrueFalseTagsCheckBoxEvent(value);
		}
		else if (tip.equals(WINDOWS_PERSISTENCY_STATE_TIP)) {			
			boolean value = button.isSelected();
			if(value)
			{
				toolbarWindow.persistencyStateCBItem.setSelected(true);
			}
			else
			{
				toolbarWindow.persistencyStateCBItem.setSelected(false);
			}
			
			toolbarWindow.getMo_toolbarWindowMenuListener().handlePersistencyStateCheckBoxEvent(value);
		}
		else if (tip.equals(WINDOWS_VIEW_PROPERTY_DESCRIPTION_TIP)) {		
			boolean value = button.isSelected();

			toolbarWindow.getAttributesPanel().setDescriptionVisible(value);
		
		}
		else if (tip.equals(WINDOWS_SEARCH_TIP)) {	
			doSearchNode(e);
						
			toolbarWindow.resetDrawToolbar();
		
		}
		else if (tip.equals(WINDOWS_BACK_TO_TIP)) {	
			// The last view name is popped whether or not it is used; the switch happens only if a
			// definition with that name still exists.
			String lastName = toolbarWindow.getModelManager().popLastView();
			
			if(toolbarWindow.getModelManager().isExistedSameNameGWD(lastName))
			{//the last view still exists, switch to it
				toolbarWindow.switchWFViewTo(lastName, false);
			}
		}
	}
	
	/**
	 * Called when search node in DrawingTab is selected
	 */
	private void doSearchNode(ActionEvent e){
		
			if (null == toolbarWindow.getGUIWorkflowDefinition())
				return;
			// The dialog is built on first use and then reused, with intial called before every
			// showing.
			if(dialog == null)
				dialog = new NodeSearchingDialog(toolbarWindow, false);
		
			dialog.intial();
			dialog.setVisible(true);
		
	}
	
	/**
	 * Called when zoom mode is selected
	 */
	public void doZoom(double value)
	{
		// Without a design window there are no renderers to scale, so nothing happens.
		if(toolbarWindow.getDesignWindow() == null)
			return;
				
		DesignWindowRenderer wr = toolbarWindow.getDesignWindow().getDesignWindowRenderer();

		// Scales the three node renderers; ArrowRenderer's scale is set through a static method,
		// so it is class-level rather than tied to this renderer.
		wr.getProcessNodeRenderer().setScale(value);
		wr.getRuleNodeRenderer().setScale(value);
		wr.getSwitchNodeRenderer().setScale(value);
		ArrowRenderer.setScale(value);
		
		String valueString = ("" + value + "  ").substring(0,4);
		
		// Notifies the definition, with this listener as the source, that its configuration
		// changed.
		wr.getGUIWorkflowDefinition().configChanged(this);
	}

	/**
	 * Called when a "Vertical Align Nodes" button has been
	 * pushed.
	 */
	private void doVerticalAlign(ActionEvent e) {
		JToggleButton button = (JToggleButton) e.getSource();

		if(null != definition){
			Vector vNodes = definition.getSelectedNodes();
			
			// At least two nodes must be selected; the first in the selection is the reference and
			// is never moved.
			if(vNodes.size() > 1){
				MultipleNodesPositionChangedTask task = new MultipleNodesPositionChangedTask(definition);//begin the stuff for undo
				
				// The target is the first node's center x: a node at x=100 with width 80 centers
				// at 140, so a node 40 wide moves to x=120 and keeps its y.
				Node firstNode = (Node)vNodes.firstElement();
				NodePosition nodePos = (NodePosition) definition.getNodesPosition().get(firstNode.name);
				//center x of the first selected node
				int xAxisOfcompare = nodePos.getPosition().x + nodePos.getDimension().width/2;
				
				//snap the other nodes to the xAxis,obey the x axis of the first selected node
				for (int i = 1; i < vNodes.size(); i++) {
					NodePosition lastPos,newPos;
					Node tempNode = (Node)vNodes.elementAt(i);
					lastPos = (NodePosition) definition.getNodesPosition().get(tempNode.name);
					// The old position goes into the undo task before setPosition replaces it.
					// newPos is the same object as lastPos, so the stored entry is changed in
					// place and then reported through changeNode.
					task.addNodePosition(new NodePosition(lastPos.getName(),lastPos.getNodeType(),lastPos.getPosition(),lastPos.isSelected(),lastPos.getDimension()));
					newPos = lastPos;
					newPos.setPosition(new Point(xAxisOfcompare - newPos.getDimension().width/2,newPos.getPosition().y));
					definition.changeNode(newPos.getName(),(newPos.getName()), newPos, CHANGE_POSITION, this, MODELS_CHANGE_BY_USER);
				}
				
				button.setSelected(true);
				// All the moves go to the undo manager as one task, added after the loop.
				definition.addTaskToUndoManager(task);//end the stuff for undo
			}
		}
	}

	/**
	 * Called when a "Horizontal Align Nodes" button has been
	 * pushed.
	 */
	private void doHorizontalAlign(ActionEvent e) {
		JToggleButton button = (JToggleButton) e.getSource();

		if(null != definition){
			Vector vNodes = definition.getSelectedNodes();
			
			if(vNodes.size() > 1){
				MultipleNodesPositionChangedTask task = new MultipleNodesPositionChangedTask(definition);//begin the stuff for undo
				
				// Works like vertical alignment on center y: a reference at y=50 with height 30
				// centers at 65, so a node 20 high moves to y=55 and keeps its x.
				Node firstNode = (Node)vNodes.firstElement();
				NodePosition nodePos = (NodePosition) definition.getNodesPosition().get(firstNode.name);
				//center y of the first selected node
				int yAxisOfcompare = nodePos.getPosition().y + nodePos.getDimension().height/2;
				
				//snap the other nodes to the Y axis,obey the Y axis of the first selected node
				for (int i = 1; i < vNodes.size(); i++) {
					NodePosition lastPos,newPos;
					Node tempNode = (Node)vNodes.elementAt(i);
					lastPos = (NodePosition) definition.getNodesPosition().get(tempNode.name);
					newPos = lastPos;
					// As in vertical alignment, the snapshot is taken before the shared object's
					// position is replaced.
					task.addNodePosition(new NodePosition(lastPos.getName(),lastPos.getNodeType(),lastPos.getPosition(),lastPos.isSelected(),lastPos.getDimension()));
					newPos.setPosition(new Point(newPos.getPosition().x, yAxisOfcompare - newPos.getDimension().height/2)); 
					definition.changeNode(newPos.getName(),(newPos.getName()), newPos, CHANGE_POSITION, this, MODELS_CHANGE_BY_USER);
				}
				
				button.setSelected(true);
				
				definition.addTaskToUndoManager(task);//end the stuff for undo
			}
		}
	}

}
