package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box of the workflow's node names, sorted, with a blank entry first. It rebuilds its list
 * on workflow node events unless frozen.
 */
public class NodeComboBox extends JComboBox implements GUIWorkflowListener {
	private static final long serialVersionUID = 1L;
   
	DefaultComboBoxModel<Object> nodeLists;

    /**
     * Placeholder meaning no node. It is always the first item, and the only one when the workflow
     * has no nodes.
     */
    public static  String blankName="                     ";
    /**
     * While true, the node event handlers leave the list alone. updateCombox sets it around its
     * own selection change.
     */
    private boolean isFrozen=false;
    
    /**
     * Static, so every instance shares it. While it is set, both locateNode methods return at
     * once, so a selection made from the workflow side does not locate the node again.
     */
    private static boolean inAdjusting=false;
    private GUIWorkflowDefinition gwd;
	
	public NodeComboBox()
	{
	
		nodeLists = new DefaultComboBoxModel<Object>();
		setModel(nodeLists);
		setMaximumSize(new Dimension(200, 18));
		nodeLists.addElement(blankName);
		
	}	
	
	public void nodeAdded( GUIWorkflowDefinition in_guiWorkflowDefinition, GUIWorkflowEvent in_event )
	{

		if (!isFrozen && (gwd == null || in_guiWorkflowDefinition == gwd)) updateNodeCombox(in_guiWorkflowDefinition );
	}

	/**
	 * Node changed.
	 * 
	 * @param in_guiWorkflowDefinition
	 *            the in_gui workflow definition
	 * @param in_event
	 *            the in_event
	 */
	public void nodeChanged( GUIWorkflowDefinition in_guiWorkflowDefinition, 
                            GUIWorkflowEvent in_event )
	{
		// Only change code 0 rebuilds the list; events with other codes are ignored.
		if (!isFrozen && (gwd == null || in_guiWorkflowDefinition == gwd))
			if (in_event.getChangeCode() == ModelsConstants.CHANGE_NAME){
				updateNodeCombox( in_guiWorkflowDefinition );
			}
	}

	/**
	 * Node removed.
	 * 
	 * @param in_guiWorkflowDefinition
	 *            the in_gui workflow definition
	 * @param in_event
	 *            the in_event
	 */
	public void nodeRemoved( GUIWorkflowDefinition in_guiWorkflowDefinition, 
                            GUIWorkflowEvent in_event )
	{
		if (!isFrozen && (gwd == null || in_guiWorkflowDefinition == gwd)) updateNodeCombox( in_guiWorkflowDefinition );
	}
	
	/**
	 * Node selection.
	 * 
	 * @param in_guiWorkflowDefinition
	 *            the in_gui workflow definition
	 * @param in_event
	 *            the in_event
	 */
	public void nodeSelection( GUIWorkflowDefinition in_guiWorkflowDefinition, 
							   GUIWorkflowEvent in_event )
	{
		if (isFrozen) return;
		Node singalNode=null;
		singalNode=in_guiWorkflowDefinition.getSelectedNode();

		if (singalNode!=null)
		{
			inAdjusting=true;
			nodeLists.setSelectedItem(singalNode.name);
			inAdjusting=false;
		}
		else
		{
			inAdjusting=true;
			nodeLists.setSelectedItem(blankName);
			inAdjusting=false;
		}
		gwd=in_guiWorkflowDefinition;
	}
	
	/**
	 * View configuration changed.
	 * 
	 * @param in_guiWorkflowDefinition
	 *            the in_gui workflow definition
	 * @param in_event
	 *            the in_event
	 */
	public void viewConfigurationChanged( GUIWorkflowDefinition in_guiWorkflowDefinition, 
										  GUIWorkflowEvent      in_event )
	{}

	
//	Selects the blank entry.
	public void initialCombox(){
		nodeLists.setSelectedItem(blankName);
	}

//	Removes all node names, leaving only the blank entry.
	public void clearCombox(){
		nodeLists.removeAllElements();
		nodeLists.addElement(blankName);
	}
	
    public void updateNodeCombox()
    {
    	updateNodeCombox(true);
    }
    
    /**
     * force true rebuilds even while frozen. The rebuild uses the last remembered workflow, and if
     * none is known the list is cleared to the blank entry.
     */
    public void updateNodeCombox(boolean force)
    {
    	if (!force&&isFrozen) return;
    	else updateNodeCombox( gwd );
    }
    
	/**
	 * A null workflow or null node map clears the list. Otherwise the workflow is remembered for
	 * later rebuilds that take no argument.
	 */
	public void updateNodeCombox(GUIWorkflowDefinition in_guiWorkflowDefinition) {
		if ((in_guiWorkflowDefinition == null) || (in_guiWorkflowDefinition.nodes == null)) {
			clearCombox();
			return;
		}

		in_guiWorkflowDefinition.addWindowListener(this);
		nodeLists.removeAllElements();

		Object[] nodeNames = in_guiWorkflowDefinition.nodes.keySet().toArray();
		// Sort the node names so the combo box lists them in order.
		Arrays.sort(nodeNames);
		if (nodeNames.length == 0) {
			clearCombox();
		} else {
			nodeLists.addElement(blankName);
			for (int i = 0; i < nodeNames.length; i++) {
				nodeLists.addElement(nodeNames[i]);
			}
		}

		Node signalNode = null;
		signalNode = in_guiWorkflowDefinition.getSelectedNode();

		if (signalNode != null) {
			// The flag is reset only if this call set it, so a caller that already holds
			// inAdjusting still has it set after this returns.
			boolean changeAdjusting = false;
			if (!inAdjusting) {
				inAdjusting = true;
				changeAdjusting = true;
			}
			nodeLists.setSelectedItem(signalNode.name);
			if (changeAdjusting) {
				inAdjusting = false;
			}
		}
		gwd = in_guiWorkflowDefinition;
	}
	
	/**
	 * Remembers the workflow of the toolbar window and locates the node.
	 * @param in_toolbarWindow The workflow toolbarWindow
	 * @param in_nodeName The name of the node
	 */
	public void locateSelectedNode( ToolbarWindow in_toolbarWindow, String in_nodeName)
	{
		gwd=in_toolbarWindow.getGUIWorkflowDefinition();
		locateNode(in_toolbarWindow,in_nodeName);
	}

	
	/**
	 * Selects the named node, scrolls it into view and highlights its state.
	 * @param in_toolbarWindow The workflow toolbarWindow
	 * @param in_nodeName The name of the node
	 */
	public void locateNode( ToolbarWindow in_toolbarWindow, String in_nodeName)
	{
		if (inAdjusting) return;
		
		GUIWorkflowDefinition l_guiWorkflowDefinition = in_toolbarWindow.getGUIWorkflowDefinition( );
		
		if(null == l_guiWorkflowDefinition)
        {
			return;
		}
		
		Node node = l_guiWorkflowDefinition.getNode(in_nodeName);

		l_guiWorkflowDefinition.addSelectedNodeForCombox(node);
		DesignWindowRenderer  nodeButtonWatcher = in_toolbarWindow.getDesignWindow().getDesignWindowRenderer();
		NodePosition nodePostion = (NodePosition)l_guiWorkflowDefinition.getNodesPosition().get(in_nodeName);
		
		// The setSelected and highlight steps are skipped when their lookups return null.
		if (nodePostion != null) {
			nodePostion.setSelected(true);
		}

		nodeButtonWatcher.getDesignWindow().getDesignScrollPane().adjustForNode(nodePostion);
		
		if(node != null) {
			StateComboBox.highLight(node.state);
		}	
		in_toolbarWindow.getNodeNameCombo().updateCombox(in_nodeName);
	}

	/**
	 * Deselects the previously selected nodes, selects all the given nodes
	 * (red border around each node), highlights the state of the specified
	 * node and makes the specified node visible in the Design Window.
	 * 
	 * @param in_toolbarWindow
	 *            The workflow toolbarWindow
	 * @param selectedNodeName
	 *            The name of the node to show
	 * @param allNodeName
	 *            The names of the nodes to select
	 */
	public static void locateNode( ToolbarWindow in_toolbarWindow, 
			String selectedNodeName, String[] allNodeName) {

		// The shown node is added to the selected list last, after all the others. A name
		// repeated in allNodeName is added once per occurrence, except the shown node, which is
		// added once.
		if (inAdjusting) 
			return;
		
		
		boolean isSelectedNodeName = false;		
		GUIWorkflowDefinition guiWorkflowDefinition = in_toolbarWindow.getGUIWorkflowDefinition();

		if (guiWorkflowDefinition == null) 
			return;
		
		//unmark all node from red border.
		Enumeration l_enumeration=guiWorkflowDefinition.getSelectedNodes().elements();
		
		while(l_enumeration.hasMoreElements()){
			Node node =(Node)l_enumeration.nextElement();
			// Null entries in the selected list are skipped.
			if (node == null){				
				continue;
			}
			NodePosition nodePostionSelected = (NodePosition) guiWorkflowDefinition.getNodesPosition().get(node.name);
			if (nodePostionSelected == null) {
				System.out.println(node.name + "is lost");
				continue;
			}
			nodePostionSelected.setSelected(false);
		}

		//remove all selected nodes from history
		guiWorkflowDefinition.getSelectedNodes().removeAllElements();		

		//only one node remained in history
		guiWorkflowDefinition.clearSelectedstates();
		
		Node selectedNode = guiWorkflowDefinition.getNode(selectedNodeName);
		if (selectedNode != null) {
			StateComboBox.highLight(selectedNode.state);
		}	
		
		//add selectedNode Name To Node Name combox
		in_toolbarWindow.getNodeNameCombo().updateCombox(selectedNodeName);
		Node node=null;
		
		for (String s : allNodeName) {
			node=	guiWorkflowDefinition.getNode(s);
			
			if(!s.equals(selectedNodeName)){
				guiWorkflowDefinition.getSelectedNodes().add(node);
				
				NodePosition nodePostion = (NodePosition) guiWorkflowDefinition.getNodesPosition().get(s);
				if (nodePostion != null) {
					nodePostion.setSelected(true);
				}
			}else{
				isSelectedNodeName=true;
			}
		} 

		if(isSelectedNodeName){
			node=guiWorkflowDefinition.getNode(selectedNodeName);
			guiWorkflowDefinition.getSelectedNodes().add(node);
			NodePosition selectedPosition = (NodePosition) guiWorkflowDefinition.getNodesPosition().get(selectedNodeName);
			if (selectedPosition != null) {
				selectedPosition.setSelected(true);
			}
		}

		DesignWindowRenderer nodeButtonWatcher = in_toolbarWindow.getDesignWindow().getDesignWindowRenderer();
		
		NodePosition nodePostion = (NodePosition) guiWorkflowDefinition.getNodesPosition().get(selectedNodeName);
		
		nodeButtonWatcher.getDesignWindow().getDesignScrollPane().adjustForNode(nodePostion);
	}

	/**
	 * Freezing around the selection keeps node events raised meanwhile from rebuilding the list. A
	 * null or whitespace-only name selects the blank entry.
	 */
	private void updateCombox(String in_nodeName){
		setFrozen(true);
		if (in_nodeName==null||in_nodeName.trim().equals("")){
			nodeLists.setSelectedItem(blankName);
		}else
			nodeLists.setSelectedItem(in_nodeName);
			
		setFrozen(false);
	}

	public boolean isFrozen() {
		return isFrozen;
	}

	public void setFrozen(boolean isFrozen) {
		this.isFrozen = isFrozen;
	}
	
}
