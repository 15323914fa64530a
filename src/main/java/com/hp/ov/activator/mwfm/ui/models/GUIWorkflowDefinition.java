package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.DTDEntityResolver;
import com.hp.ov.activator.mwfm.component.WFInvalidAttributeTypeException;
import com.hp.ov.activator.mwfm.engine.object.Action;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.InvalidWorkflowException;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinitionFactory;
import com.hp.ov.activator.mwfm.engine.object.XMLWritable;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.listeners.ListenersConstants;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.models.configuration.VisualConfiguration;
import com.hp.ov.activator.mwfm.ui.models.undomanager.InitNodeChangedTask;
import com.hp.ov.activator.mwfm.ui.models.undomanager.NodeFieldChangedTask;
import com.hp.ov.activator.mwfm.ui.models.undomanager.NodeStateChangedTask;
import com.hp.ov.activator.mwfm.ui.models.undomanager.NodeTask;
import com.hp.ov.activator.mwfm.ui.models.undomanager.Task;
import com.hp.ov.activator.mwfm.ui.models.undomanager.UndoManager;
import com.hp.ov.activator.mwfm.ui.renderers.DecoratedArrow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WorkflowSettings;
import com.hp.ov.activator.util.XMLHelper;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * GUIWorkflowDefinition.
 */
public class GUIWorkflowDefinition extends WorkflowDefinition implements ModelsConstants {
	
	/**
	 * The coordinatesNodeList holds information about every graphical aspect of all nodes of the workflow.
	 */
	private HashMap<String, NodePosition> coordinatesNodeList;
	
	/**
	 * The coordinatesHandlersList holds information about every graphical aspect of all handlers of the workflow.
	 */
	private HashMap<String, NodePosition> coordinatesHandlersList;

	/**
	 * Contains the roles list for this workflow.
	 */
	private Vector<String> rolesList;
	
	/**
	 * A list of GUI Workflow Listeners.
	 */
	private Vector<GUIWorkflowListener> listenersList;
	
	/**
	 * Holds the selected nodes, last elem is the latest one selected.
	 */
	private Vector<Node> selectedNodes;
	
	/**
	 * Holds the selected handlers, last elem is the latest one selected.
	 */
	private Vector<Handler> selectedHandlers;
	
	/**
	 * This class stores the workflow.
	 */
	private WorkflowDefinition workflow;

	/**
	 * The undo/redo manager.
	 */
	private UndoManager undoManager;
	
	/**
	 * The visual configuration for arrows.
	 */
	private VisualConfiguration visualConfiguration;

	/**
	 * Holds the copied node.
	 */
	private Node mo_copiedNode;
	
	/**
	 * Holds the copied node position.
	 */
	private NodePosition mo_copiedNodePosition;
	/**
	 * Written only by getHighestY.
	 */
	private int highestY; 
	/**
	 * if this wizard has been used to lock the node 
	 */
	private boolean lockTag = false;
	
	
	/**
	 * Contains the state list.
	 */
	private Vector<String> statesList;
	
	/**
	 * 
	 *Contains the selected state list.
	 *
     **/
	public Vector<String> selectedStates;


	/**
	 * Set through setWorkflowStateManager. Several edit methods call it directly.
	 */
	private WorkflowStateManager wsm;
	/**
	 * GUI Workflow constructor built from the workflow settings.
	 * 
	 * @param set the workflow settings
	 */
	public GUIWorkflowDefinition(WorkflowSettings set) {
		
		
		// The settings object serves as the definition and starts with no node positions.
		this(set, new HashMap(), set.rolesList);
	
		
	}
	
	/**
	 * Static and shared by every load from a file.
	 */
	private static WorkflowDefinitionFactory wfdFactory = new WorkflowDefinitionFactory(true);

	/**
	 * GUI Workflow constructor. It is invoked from inside the getUIConfiguration method and receives the following params:
	 * 
	 * @param wd the workflow definition
	 * @param coordinatesNodeList the coordinates of the nodes list
	 * @param rolesList the roles list
	 */
	public GUIWorkflowDefinition(WorkflowDefinition wd, HashMap coordinatesNodeList, Vector rolesList) {
		
		super( 
			wd.name, 
			wd.version, 
			wd.solName, 
			wd.description, 
			wd.bInitOnStartup,
			wd.initNode, 
			wd.nodes, 
			wd.errorHandlers, 
			wd.endHandlers,
			wd.currentCasePacket,
			wd.inputVariables,
			wd.outputVariables,
			wd.numberOfRequiredInput,
			wd.getDefaultRole(),
			wd.getStartRole(),
			wd.getTraceRole(),
			wd.getKillRole(),
			wd. bUnique,
			wd.bStatEnabled, 
			wd.bAuditEnabled, 
			wd.bAutoAuditEnabled, 
			wd.bPersistenceDisabled, 
			wd.warnings, 
			wd.getMaxNodesPerThread(),
			wd.bAuditStateChangeEvents
			);
		//initialization of new attributes needed by the interface
		
		ApplicationConfiguration.appendDefaultVariables(wd.currentCasePacket);
		
		this.coordinatesNodeList = coordinatesNodeList;
		this.rolesList = rolesList;
		this.workflow = wd;
		
		listenersList = new Vector<GUIWorkflowListener>();
		selectedNodes = new Vector<Node>();
		selectedHandlers = new Vector<Handler>();
		undoManager = new UndoManager();
		visualConfiguration = new VisualConfiguration();
        
		coordinatesHandlersList = new HashMap<String, NodePosition>();
		if (this.errorHandlers != null) {
			for (int i=0; i<this.errorHandlers.size(); i++) {
				Handler handler = (Handler)this.errorHandlers.get(i);
				if (handler.name == null) {
					// The handler is named after the simple class name, so "a.b.MyHandler" gives
					// "MyHandler". With no dot, lastIndexOf is -1 and the whole class name is
					// kept.
					int ind = handler.className.lastIndexOf(".");
					handler.name = handler.className.substring(ind + 1);
				}				
				
				// Handler positions carry the list index as order number and start at (0, 0).
				// Error handlers get type 3.
				NodePosition pos = new NodePosition(handler.name, new Point(0, 0));
				pos.setNodeType(3);
				pos.setOrderNumber(i);
				// Error and end handlers share one map keyed by name, so a name used in both lists
				// keeps only the later entry.
				coordinatesHandlersList.put(handler.name, pos);				
			}					
		} else {
			this.errorHandlers = new Vector<Handler>();			
		}
		
		if (this.endHandlers != null) {
			for (int i=0; i<this.endHandlers.size(); i++) {
				Handler handler = (Handler)this.endHandlers.get(i);
				if (handler.name == null) {
					int ind = handler.className.lastIndexOf(".");
					handler.name = handler.className.substring(ind + 1);
				}	
				NodePosition pos = new NodePosition(handler.name, new Point(0, 0));
				// End handlers get type 4.
				pos.setNodeType(4);
				pos.setOrderNumber(i);
				coordinatesHandlersList.put(handler.name, pos);				
			}			
		} else {
			this.endHandlers = new Vector<Handler>();			
		}
										
		// Get the states for this workflow
		Iterator<Node> nodeIter = this.nodes.values().iterator();
		Node nd = null;
		statesList = new Vector<String>();
		while (nodeIter.hasNext()) {
			//Get the node
			nd = (Node) nodeIter.next();
			// Blank states are skipped by trimming, and each state appears once.
			if (null != nd.state && !nd.state.trim().equals("")
			    && !statesList.contains(nd.state)) {
				statesList.add(nd.state);
			}
		}
		
		// set modified to false - default value
		setDirtyFile(false);
	}
	
	/**
	 * Reads a config file. It reads the workflow definition and then checks if
	 * there is a coordinates objects definition annexed and uses them for building
	 * up the graphical model.
	 * 
	 * @param wnd the parent window for confirmation dialogs
	 * @param XMLFile the Workflow Configuration File to open
	 * @throws ConfigException
	 */
	public static GUIWorkflowDefinition getUIConfiguration(ToolbarWindow wnd, File XMLFile) throws ConfigException {
		
		Node nd;
		HashMap coordinatesNodeList = new HashMap();
		Vector rolesList = new Vector();
		WorkflowStateManager wsm = null;
		WorkflowDefinition workflow = null;
		
		try {

			
			//parse workflow def
			workflow = wfdFactory.getConfiguration(XMLFile);
			
			// now parse also UI part
			Document doc = XMLHelper.parse(XMLFile, false, null, null);
			// Position and Arrows elements are paired by index, so the i-th Arrows element must
			// belong to the i-th Position. generateXMLDocument writes both sections in the same
			// name-sorted order, which keeps them aligned.
			NodeList nodesPlaces = doc.getElementsByTagName("Position");
			NodeList arrowsSigns = doc.getElementsByTagName("Arrows");

			NodePosition readNode = null;
			
			for (int i = 0; i < nodesPlaces.getLength(); i++) {
				
				// Get the node object stored
				String nodeName = NodePosition.getNameFromXML((Element)nodesPlaces.item(i));
				if (workflow.nodes.containsKey(nodeName)) {
					nd = (Node)workflow.nodes.get(nodeName);

					if (nd instanceof ProcessNode) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 0, null);
					} else if(nd instanceof RuleNode) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 1, null);
					} else if ((nd instanceof SwitchNode)) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 2, ((SwitchNode)nd).caseMapping);
					} 
					// Store the readNode
					coordinatesNodeList.put(readNode.getName(), readNode);
				} else {
					// OK drops the orphan position and continues loading. Cancel aborts the whole
					// load with a ConfigException.
					if (JOptionPane.showConfirmDialog(wnd,
	                    	MessageFormat.format(" There is a nodeposition named {0} which is not included in nodes.\nDo you want to open it anyway?", nodeName),
		                    "Coordinates Inconsistent",	
		                    JOptionPane.OK_CANCEL_OPTION,
		                    JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
	                    throw new ConfigException(MessageFormat.format(MsgHandler.getString("470", "Coordinates Inconsistent {0}"), nodeName));
	    			}
				}
			}
			
			// Get WorkflowStates if any
			NodeList wfStateElement = doc.getElementsByTagName("State-Circle");
			// A state manager exists only when the file has State-Circle elements. Otherwise none
			// is attached to the result.
			if (null != wfStateElement && wfStateElement.getLength() > 0) {
				wsm = new WorkflowStateManager();
				for (int i = 0; i < wfStateElement.getLength(); i++) {
					wsm.addWfsFromFile(WorkflowState.getConfiguration((Element)wfStateElement.item(i)));
				}
				wsm.setRecorded(true);
			}
			
			// Nodes that do not have the position true (for some reason)
			int countX = 0, countY = 0;
			Iterator i = workflow.nodes.values().iterator();
			
			while (i.hasNext()) {
				nd = (Node)i.next();
				if (null == coordinatesNodeList.get(nd.name)) {
			        if (countX > 5) {
			        	countX = 0;
			        	countY +=1;
			        }
			        
					readNode = new NodePosition(nd.name, new Point (countX * 120, countY * 140));
					if (nd instanceof ProcessNode) {
						readNode.setNodeType(0);
						readNode.attachedArrows.put(Integer.toString(0), DecoratedArrow.getDefaultArrow());
					}
					else if(nd instanceof RuleNode) {
						readNode.setNodeType(1);
						readNode.attachedArrows.put(Integer.toString(1), DecoratedArrow.getDefaultArrow());
						readNode.attachedArrows.put(Integer.toString(2), DecoratedArrow.getDefaultArrow());
					} else if (nd instanceof SwitchNode) {
						readNode.setNodeType(2);
						readNode.attachedArrows.put(Integer.toString(3), DecoratedArrow.getDefaultArrow());
						LinkedHashMap lhm = ((SwitchNode)nd).caseMapping;
						if (lhm.size() > 0){
							Set keys = lhm.keySet();
							Iterator iter = keys.iterator();
							while(iter.hasNext()){
								String key = (String)iter.next();
								// caseMapping keys have the form "caseName:value", and the part
								// before the first colon is the arrow key. A key without a colon
								// makes substring throw StringIndexOutOfBoundsException.
								key = key.substring(0, key.indexOf(":"));
								readNode.attachedArrows.put(key, DecoratedArrow.getDefaultArrow());
							}
						}
					} 
					
					countX +=1;
					coordinatesNodeList.put(readNode.getName(),readNode);
				} else {
					readNode = (NodePosition)coordinatesNodeList.get(nd.name);
		        	// After a placed node, the grid counters restart from that node's position. A
		        	// node at (250, 100) gives countX = 380 / 120 = 3 and countY = 280 / 140 = 2,
		        	// so the next unplaced node lands at (360, 280).
		        	countX = (readNode.getPosition().x + 130) / 120;
		        	countY = (readNode.getPosition().y + 180) / 140;
				}
			}
			
			//Get roles list (standard roles + roles in nodes)
			rolesList = new Vector<String>(ApplicationConfiguration.getStandardRoles());
			if(null != workflow.getDefaultRole() && !rolesList.contains(workflow.getDefaultRole())){
				rolesList.add(workflow.getDefaultRole());
			}
			
			if(null != workflow.getStartRole() && !rolesList.contains(workflow.getStartRole())) {
				rolesList.add(workflow.getStartRole());				
			}
			
			if(null != workflow.getKillRole() && !rolesList.contains(workflow.getKillRole())) {
				rolesList.add(workflow.getKillRole());				
			}
			
			if (null != workflow.getTraceRole() && !rolesList.contains(workflow.getTraceRole())) {
				rolesList.add(workflow.getTraceRole());
			}
			
			for (Node node: (Collection<Node>) (Collection) workflow.nodes.values()){
				if (node instanceof ProcessNode){
					ProcessNode prn = (ProcessNode)node;
					if (null != prn.role && !prn.role.equals("") && 
							!rolesList.contains(prn.role)){
						rolesList.add(prn.role);
					}
				}
			}
			
		} catch (SAXException e) {
			// Parse and read errors are rethrown as ConfigException, carrying only the message.
			throw new ConfigException(e.getMessage());
		} catch (IOException e) {
			throw new ConfigException(e.getMessage());
		}

		
		// The definition handed in is the one just loaded.
		GUIWorkflowDefinition retVal = new GUIWorkflowDefinition(workflow, coordinatesNodeList, rolesList);
		if (null != wsm) {
			retVal.setWorkflowStateManager(wsm);
		}
                
		retVal.checkUIConsistency();
		return retVal;
	}

	
	
	/**
	 * Associates a node position to a given node name.
	 * @param nodeName the node name
	 * @param position the node position
	 */
	public void setNodeCoordinates(String nodeName, NodePosition position) {
		coordinatesNodeList.put(nodeName, position);
	}
	
	/** 
	 * Checks that the workflow definition is consistent. 1) 
	 * Checks that each node name in coordinatesList exists in the nodes list; and 2)
	 * Checks that each node name in nodes is also present in the coordinatesList.
	 * 
	 * @throws InvalidWorkflowException Detailed description of the exception
	 */
	public void checkUIConsistency() throws InvalidWorkflowException {
		// Checks this instance's workflow and its nodes against this instance's positions. After
		// getUIConfiguration every node has a position and orphan positions were dropped, so both
		// loops pass.
		workflow.checkConsistency();
		    
		for (NodePosition nodePos: coordinatesNodeList.values()){
			if (null == workflow.nodes.get(nodePos.getName())){
				throw new InvalidWorkflowException(
						MessageFormat.format(MsgHandler.getString("350","Node {0} does not exist in workflow {1}"), 
					        nodePos.getName(), workflow.name));
			}
		}
		
		for (Node node: (Collection<Node>) (Collection) workflow.nodes.values()){
			if (null == coordinatesNodeList.get(node.name)) {
				throw new InvalidWorkflowException(
						MessageFormat.format(MsgHandler.getString("351","The position of node {0} is not available."), 
					        node.name));
			}
		}
	}
	
	/**
	 * Checks if this workflow can be saved.
	 * 1. Checks that Error/End Handler params are well-defined.
	 * 2. Checks that there is at least a node.
	 * 3. Checks that each node's parameters are well defined.
	 * 
	 * @return an error message, or null if the workflow can be saved
	 */
	public String canSaveWorkflow() {		
		Node nd= null;
		
		//Check Error Handlers
		Handler erh = null;
		Enumeration<Handler> tempVal = this.errorHandlers.elements();
		while (tempVal.hasMoreElements()) {
			erh = (Handler)tempVal.nextElement();
			try {
				erh.checkConsistency();
			}
			catch(ConfigException e) {				
				return MessageFormat.format(MsgHandler.getString("352","Error in Error Handler: {0}"), e.getMessage());
			}
		}
		
		//Check End Handlers
		tempVal = this.endHandlers.elements();
		while (tempVal.hasMoreElements()) {
			erh = (Handler)tempVal.nextElement();
			try {
				erh.checkConsistency();
			}
			catch(ConfigException e) {				
				return MessageFormat.format(MsgHandler.getString("353","Error in End Handler: {0}"), e.getMessage());
			}
		}
		
		// Check Nodes
		Iterator i = this.nodes.values().iterator();
		
		//No nodes in the model?
		if (!i.hasNext()){
			return MsgHandler.getString("357","At least one node must exist");
		}
		
		while (i.hasNext()) {
			nd = (Node)i.next();
			//Node with No Name?
			if (nd.name == null || nd.name.trim().equals("")) {				
				return MsgHandler.getString("354","Un-named nodes exist");
			}
			try {
				nd.action.checkConsistency();
			}
			catch(ConfigException e) {				
				return MessageFormat.format(MsgHandler.getString("355","No action class defined for node {0}"), nd.name);
			}
			
			if (null != nd) {
				 if (null != nd && nd instanceof RuleNode){
					RuleNode rn = (RuleNode)nd;
					try {
						rn.checkConsistency();
					} catch (ConfigException e) {
						return MessageFormat.format(MsgHandler.getString("356","It is not possible to terminate a workflow in a rule node, if needed it must be attached to a DoNothing node.\nRule node {0} must have both true and false arrows connected"), nd.name);									
					}
				}				
			}
			
			if (null != nd) {
				 if (null != nd && nd instanceof SwitchNode){
					SwitchNode sn = (SwitchNode)nd;
					try {
						sn.checkConsistency();
					} catch (ConfigException e) {
						return MessageFormat.format(MsgHandler.getString("471","It is not possible to terminate a workflow in a switch node without default node, if needed it must be attached to a DoNothing node.\nSwitch node {0} "), nd.name);									
					}
				}				
			}
		}
		
		return null;
	}
	
	/**
	 * @return the coordinates list of nodes 
	 */
	public HashMap<String, NodePosition> getNodesPosition() {
		return coordinatesNodeList;
	}
	
	/**
	 * @return the coordinates list of handlers
	 */
	public HashMap<String, NodePosition> getHandlersPosition() {
		return coordinatesHandlersList;	
	}
	
	/**
	 * @return workflow definition
	 */
	public WorkflowDefinition getWorkflow() {
		return workflow;
	}
	
	/**
	 * @return rolesList the roles list for this workflow
	 */
	public Vector<String> getRolesList() {
		return rolesList;
	}
	

	/**
	 * @return statesList the states list for this workflow
	 */
	public Vector<String> getStatesList() {
		return statesList;
	}
	
	/**
	 * @return the shallow-copied selected node.
	 */
	public Node getSelectedNode() {
		if (selectedNodes.isEmpty()) {
			return null;		
		}
		return (Node)selectedNodes.lastElement();
	}
	
	/**
	 * Adds a selected node to the selected nodes vector.
	 * @param nd
	 */
	public void addSelectedNode(Node nd) {
		// Node already selected, don´t do anything (in case of Ctrl+click)
		if (selectedNodes.contains(nd)) {
			return;
		} else {

			//Fire selection event
			GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 3, 1000);			
			selectedNodes.add(nd);
			// Listeners are notified after the node is added, so they see the new selection.
			fireNodeSelection(this, tempVal);
		}
	}
	
	/**
	 * Added deselect all the other nodes when multiselected after adding a node
	 * used in StateView to change the combox selection to the node that was added
	 * @param nd
	 */
	public void addSelectedNodeForCombox(Node nd){
		// Unlike addSelectedNode, this fires no event and replaces the whole selection.
		deselectAllNodesOnStateview();
		clearSelectedstates();
		selectedNodes.add(nd);
	}
	
	
	/**
	 * @return the shallow-copied selected handler.
	 */
	public Handler getSelectedHandler() {
		if (selectedHandlers.isEmpty()) {
			return null;		
		}
		return (Handler)selectedHandlers.lastElement();
	}
	
	/**
	 * @return the shallow-copied Vector selectedHandlers 
	 */
	public Vector<Handler> getSelectedHandlers() {
		return selectedHandlers;
	}
	
	/**
	 * Adds a selected handler to the selected handlers vector.
	 * @param haDef
	 */
	public void addSelectedHandler(Handler haDef) {
		// Node already selected, don´t do anything (in case of Ctrl+click)
		if (selectedHandlers.contains(haDef)) {
			return;
		} else {
			GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 7, 1000);			
			selectedHandlers.add(haDef);
			fireNodeSelection(this, tempVal);
		}
	}
	
	/**
	 * removes the handler from the selection.
	 * @param nd
	 */
	
	public void removeSelectedHandler(Handler nd) {
		GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 7, 1000);			
		selectedHandlers.remove(nd);
		fireNodeSelection(this, tempVal);
	}

	
	/**
	 * removes the node from the selection.
	 * @param nd
	 */
	
	public void removeSelectedNode(Node nd) {
		GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 3, 1000);			
		selectedNodes.remove(nd);
		fireNodeSelection(this, tempVal);		
	}
	
	/**
	 * A node is selected or not.
	 */
	public boolean isNodeSelected(Node nd) {

		return selectedNodes.contains(nd);
	}
	
	/**
	 * Gets the vector of selected nodes.
	 */
	public Vector<Node> getSelectedNodes() {
		return selectedNodes;
	}
	
	/**
	 * deset All All the Nodes on stateview
	 */
	
	public void deselectAllNodesOnStateview(){
		// Fires no event and leaves the selected states alone, unlike deselectAllNodes.
		Enumeration<Node> enum1 = selectedNodes.elements();
		
		while(enum1.hasMoreElements()) {
			Node temp = enum1.nextElement();
			if (temp == null)
				continue;
			
			NodePosition posit = getNodesPosition().get(temp.name);	
			if (posit != null) {
				posit.setSelected(false);
			} else {
				System.out.println(temp.name + "is lost");
				continue;
			}
			
		}
		selectedNodes.removeAllElements();
		
	}
	/**
	 * remove all the selection of the node
	 */
	public void deselectAllNodes(){
		Enumeration<Node> enum1 = selectedNodes.elements();
		
		while(enum1.hasMoreElements()) {
			Node temp = enum1.nextElement();
			// Null entries are skipped, and nodes without a position are only logged. The
			// selection is cleared either way.
			if (temp == null)
				continue;
			
			NodePosition posit = getNodesPosition().get(temp.name);	
			if (posit != null) {
				posit.setSelected(false);
			} else {
				System.out.println(temp.name + "is lost");
				continue;
			}
			
		}
		selectedNodes.removeAllElements();
		clearSelectedstates();
		//Repaint
		GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 3, 1000);	
		
		fireNodeSelection(this, tempVal);		
		
	}
	
	/**
	 * remove all the selection of the handler
	 */
	public void deselectAllHandlers() {
		Enumeration<Handler> enum1 = selectedHandlers.elements();
		
		while(enum1.hasMoreElements()) {
			Handler temp = enum1.nextElement();
			if (temp == null)
				continue;
			
			NodePosition posit = getHandlersPosition().get(temp.name);	
			if (posit != null) {
				posit.setSelected(false);
			} else {
				System.out.println(temp.name + "is lost");
				continue;
			}
			
		}
		selectedHandlers.removeAllElements();
		//Repaint
		GUIWorkflowEvent tempVal = new GUIWorkflowEvent(this, 7, 1000);	
		fireNodeSelection(this, tempVal);						
	}
	
	/***************************************************************************
	 * ADD/DELETE OPERATIONS WITH GUI WORKFLOW
	 **************************************************************************/

	/**
	 * Called by a graphical view to add a new node. It adds a new node to the
	 * workflow model, initializing some of its attributes, returning the new node
	 * object.
	 * 
	 * @param x the horizontal position
	 * @param y the vertical position
	 * @param desc the node descriptor
	 * @param source the source object from which it is invoked
	 * 
	 * @return new node
	 */
	public Node addNewNode(int x, int y, NodeDescriptor desc, Object source) 
		throws InvalidWorkflowException {
		
		Action newAction = new Action(desc.getClassName(), new HashMap());
		ActionParameterDescriptor actParDesc;
		int nodeType = 0;
		// Clashing new names get suffixes from 2 upward: "Foo", then "Foo2", then "Foo3".
		int ind = 2;
		Node newNode = null;
		
		if (desc.isProcessNode()) {
			newNode = new ProcessNode(desc.getName(), "", newAction, null, null, false, desc.getDisablePersistence(),false,"");
			nodeType = 0;
		} else if (desc.isRuleNode()) {
			newNode = new RuleNode(desc.getName(), "", newAction, null, null, desc.getDisablePersistence(), "");
			nodeType = 1;
		} else if (desc.isSwitchNode()) {
			LinkedHashMap hashMap = new LinkedHashMap();
			newNode = new SwitchNode(desc.getName(), "", newAction, hashMap, null, desc.getDisablePersistence(), "");
			nodeType = 2;
		}else {
			throw new InvalidWorkflowException(MODELS_TYPE_NOT_VALID_ERROR);
		}
		
		//ensure a unique name
		String stringAux = newNode.name;
		while (nodes.containsKey(newNode.name)) {
			newNode.name = stringAux + ind;
			ind++;
		}
		
		//Action parameters that are required
		Vector vector = desc.getActionParameters();
		Enumeration enumeration = vector.elements();
		while (enumeration.hasMoreElements()) {
			actParDesc = (ActionParameterDescriptor)enumeration.nextElement();
			if (actParDesc.isRequired()) {
				if (actParDesc.isMultiple()) {
					// Required parameters are pre-filled with a placeholder value. A multiple
					// parameter gets index 0, so "param" becomes "param0".
					newNode.action.hashParams.put(actParDesc.getName() + "0", MODELS_YOU_MUST_CHANGE_THIS);
				} else {
					newNode.action.hashParams.put(actParDesc.getName(), MODELS_YOU_MUST_CHANGE_THIS);						
				}
			}
		}
		
		// Add new node object
		nodes.put(newNode.name, newNode);
		
		// Create new node position
		NodePosition npos = new NodePosition(newNode.name, new Point (x, y));
		npos.setNodeType(nodeType);
		coordinatesNodeList.put(newNode.name, npos);
		
		// Fire add event
		fireNodeAdded(this, new GUIWorkflowEvent(source, 0, 1000));
		
		// Add node task to UndoManager
		undoManager.addTask(new NodeTask(newNode, (NodePosition)coordinatesNodeList.get(newNode.name), this, 0));
		
		
		// A state manager must already be attached, or this throws NullPointerException.
		wsm.setModelChanged(true);
	
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//return the new node
		return newNode;
	}
	
	private void addNewHandler(Handler h, int pos, Object source) {
		if (h == null) {
			return;
		}
		
		NodePosition npos = null;
		
		// Create new node position
		npos = new NodePosition(h.name, new Point (0, 0));
		npos.setNodeType(h.getType());
		npos.setOrderNumber(pos);
		
		if (coordinatesHandlersList == null) {
			coordinatesHandlersList = new HashMap();
		}
		coordinatesHandlersList.put(h.name, npos);
			
		// The new handler takes order number pos, and the handlers after it move down by one.
		// Inserting N at 1 into [A0, B1, C2] gives [A0, N1, B2, C3]. pos must not be negative.
		if (h.getType() == 3) {
			if (pos <= errorHandlers.size()) {
				errorHandlers.add(pos, h);
			} else {
				errorHandlers.add(h);
			}						
			for (int i=pos+1; i<errorHandlers.size(); i++) {
				h = (Handler)errorHandlers.get(i);
				npos = coordinatesHandlersList.get(h.name);
				npos.setOrderNumber(npos.getOrderNumber() + 1);
			}							
		} else if (h.getType() == 4) {
			if (pos <= endHandlers.size()) {
				endHandlers.add(pos, h);
			} else {
				endHandlers.add(h);
			}
							
			for (int i=pos+1; i<endHandlers.size(); i++) {
				h = (Handler)endHandlers.get(i);
				npos = coordinatesHandlersList.get(h.name);
				npos.setOrderNumber(npos.getOrderNumber() + 1);
			}			
		}
	}																			 
	
	/**
	 * Called by a graphical view to add a new handler. It adds a new handler to the
	 * workflow model, returning the new handler object.
	 * 
	 * @param desc the handler descriptor
	 * @param pos the handler order number
	 * @param source the source event that triggered the add operation
	 * @return new handler
	 */
	public Handler addNewHandler(HandlerDescriptor desc, int pos, Object source) {
		
		//Add handler to list
		Handler tempHand = null;
		try {
			tempHand = createNewHandler(desc);
		} catch (InvalidWorkflowException e) {			
			e.printStackTrace();
		}
		addNewHandler(tempHand, pos, source);
		
		// Fire add event
		fireNodeAdded(this, new GUIWorkflowEvent(source, 5, 1000));
		
        NodePosition npos = (NodePosition)coordinatesHandlersList.get(tempHand.name); 
        
		// Add node task to UndoManager
		undoManager.addTask(new NodeTask(tempHand, npos, this, 2));
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//return the new handler
		return tempHand;
	}
	
	/**
	 * Called by a graphical view to add a new handler. It adds a new handler to the
	 * workflow model, returning the new handler object.
	 * 
	 * @param x the horizontal position
	 * @param y the vertical position
	 * @param desc the handler descriptor
	 * @param source the source event that triggered the add operation
	 * @return new handler
	 */
	public Handler addNewHandler(int x, int y, HandlerDescriptor desc, Object source) 
		throws InvalidWorkflowException{
		Handler h = createNewHandler(desc);
		if (desc.isErrorHandler()) {
			// The handler is appended to its list and placed at (x, y). Its order number is its
			// index in that list.
			errorHandlers.add(h);
		} else if (desc.isEndHandler()) {
			endHandlers.add(h);
		}
			
		// Create new node position
		NodePosition npos = new NodePosition(h.name, new Point (x, y));
		npos.setNodeType(desc.getType());
		npos.setOrderNumber(desc.isErrorHandler() ? errorHandlers.indexOf(h) : endHandlers.indexOf(h));
		if (coordinatesHandlersList == null) {
			coordinatesHandlersList = new HashMap();
		}
		coordinatesHandlersList.put(h.name, npos);
		
		// Fire add event
		fireNodeAdded(this, new GUIWorkflowEvent(source, 5, 1000));
		
		// Add node task to UndoManager
		undoManager.addTask(new NodeTask(h, npos, this, 2));
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//return the new handler
		return h;
	}
	
	/**
	 * Creates a new handler
	 * @param desc the handler descriptor
	 * @return the new handler
	 * @throws InvalidWorkflowException
	 */
	private Handler createNewHandler(HandlerDescriptor desc) throws InvalidWorkflowException {
		Handler h = new Handler(desc.getName(), desc.getType(), desc.getClassName(), new HashMap());
		//Action parameters that are required
		Vector vector = desc.getActionParameters();
		Enumeration enumeration = vector.elements();
		while (enumeration.hasMoreElements()) {
			ActionParameterDescriptor actParDesc = (ActionParameterDescriptor)enumeration.nextElement();
			if (actParDesc.isRequired()) {
				if (actParDesc.isMultiple()) {
					h.hashParams.put(actParDesc.getName() + "0", MODELS_YOU_MUST_CHANGE_THIS);
				} else {
					h.hashParams.put(actParDesc.getName(), MODELS_YOU_MUST_CHANGE_THIS);						
				}
			}
		}
		
		// ensure unique name
		int ind = 1;
		String name = h.name;
		if (name.equals("")) {
			int arrindex = h.className.lastIndexOf(".");
			name = h.className.substring(arrindex + 1);
			h.name = name;
		}
		// Suffixes start at 1: "Foo1", then "Foo2". Names are checked across both handler lists.
		while (containsName(errorHandlers, h.name) || containsName(endHandlers, h.name)) {
			h.name = name + ind;
			ind++;
		}
		return h;
	}

	private boolean containsName(Vector handlers, String name) {
		Handler h = null;
		for (Iterator it=handlers.iterator(); it.hasNext(); ) {
			h = (Handler)it.next();
			// Handler names must be non-null here.
			if (h.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Recreates a deleted node.It is used by the Undo/Redo Manager.  
	 * @param nd the node to be created
	 * @param np the node position
	 * @param source the source event that triggered the operation
	 * @return new node
	 * @throws InvalidWorkflowException
	 */
	public Node recreateNode(Node nd, NodePosition np, Object source) 
		throws InvalidWorkflowException {
		
		// Add new node object
		nodes.put(nd.name, nd);
		coordinatesNodeList.put(nd.name, np);
		
		//Add selected node, if is selected
		if (np.isSelected()) {
			addSelectedNode(nd);
		}
		
		// Fire add event
		fireNodeAdded(this, new GUIWorkflowEvent(source, 0, 1000));
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//return the new node
		return nd;
	}

	/**
	 * Called by a graphical GUI when a node has been deleted.
	 * It updates the internal structures and informs the listeners so that other part of the
	 * application can be updated.
	 * 
	 * @param nd the node object deleted
	 * @param source the node source which triggered the mdelete event
	 * @param isAfterMultiselect if true, the node is kept in the selection
	 * @param isRecreating if true, no undo task is recorded
	 */
	public void deleteNode(Node nd, Object source, boolean isAfterMultiselect, boolean isRecreating) {
		
		if (nd != null) {
			if (!isRecreating)
				undoManager.addTask(new NodeTask(nd, (NodePosition)coordinatesNodeList.get(nd.name), this, 1));
			
			deleteNode(nd);
			// When true, the node stays in selectedNodes and removing it is left to the caller.
			if (!isAfterMultiselect) {
				selectedNodes.remove(nd);
			}
			
			GUIWorkflowEvent tempVal = new GUIWorkflowEvent(source, 1, 1000);
			
			//set the dirtyfile flag			
			setDirtyFile(true);
			generateStatesList();
			wsm.setModelChanged(true);
			fireNodeDeleted(this, tempVal);
		}
	}
	
	/**
	 * Deletes a node.
	 * @param nd
	 */
	private void deleteNode(Node nd) {
		
		if (nd != null) {
			// Every node that points at nd is unlinked first, through changeNode with ifUndoAction
			// 0, so each unlink records its own undo task. The codes used match the fields changed
			// there: 3 nextNode, 5 trueNextNode, 4 falseNextNode, 21 a switch case and 20
			// defaultNode.
			List vector = whoPointsTo(nd.name);
			for (Iterator i = vector.iterator(); i.hasNext();) {
				Node auxNd = (Node)i.next();
				if (auxNd instanceof ProcessNode) {
					changeNode(auxNd.name, null, null, CHANGE_NEXT_NODE, this, MODELS_CHANGE_BY_USER);
				} else if (auxNd instanceof RuleNode) {
					if (((RuleNode)auxNd).trueNextNode != null && ((RuleNode)auxNd).trueNextNode.equals(nd.name)) {
						changeNode(auxNd.name, null, null, CHANGE_NEXT_TRUE_NODE, this, MODELS_CHANGE_BY_USER);
					}					
					if (((RuleNode)auxNd).falseNextNode != null && ((RuleNode)auxNd).falseNextNode.equals(nd.name)) {
						changeNode(auxNd.name, null, null, CHANGE_NEXT_FALSE_NODE, this, MODELS_CHANGE_BY_USER);
					}
				} else if (auxNd instanceof SwitchNode){
					LinkedHashMap lhm = ((SwitchNode)auxNd).caseMapping;
					Set keys = lhm.keySet();
					Iterator iter = keys.iterator();
					// Matching case names are collected before any change is made. changeNode with
					// code 21 edits caseMapping, which would break an iteration over its key set.
					// The array is sized to all cases, so unused slots stay null and are skipped
					// below.
					String[] caseVector = new String[keys.size()];
					int n = 0;
					while(iter.hasNext()){
						String key = (String)iter.next();
						String value = (String)lhm.get(key);
						String caseNumber = key.substring(0, key.indexOf(":"));
						if(value.equals(nd.name)){
							caseVector[n++] = caseNumber;
						}
					}
					for(String specialCase:caseVector){
						if(specialCase != null && !specialCase.equals("")){
							changeNode(auxNd.name, null, null, specialCase, CHANGE_SWITCH_CASE_NODE, this, MODELS_CHANGE_BY_USER);
						}
					}
					String defaultValue = ((SwitchNode)auxNd).defaultNode;
					if(defaultValue != null && defaultValue.equals(nd.name))
					changeNode(auxNd.name, null, null, CHANGE_SWITCH_DEFAULT_NODE, this, MODELS_CHANGE_BY_USER);
				}
			}
			nodes.remove(nd.name);
			coordinatesNodeList.remove(nd.name);
			generateStatesList();
			wsm.setModelChanged(true);
			
			
		}
	}
	
	/**
	 * Generates the states list for the workflow.
	 */
	private void generateStatesList() {
		Node nd = null;
		statesList.clear();
		for (Iterator nodeIter = nodes.values().iterator(); nodeIter.hasNext();) {
			//Get the node
			nd = (Node) nodeIter.next();
			// Rebuilt from scratch. Unlike the constructor this does not trim, so a
			// whitespace-only state is listed.
			if (nd.state != null && !nd.state.equals("") && !statesList.contains(nd.state)) {
				statesList.add(nd.state);
			}
		}					
	}

	/**
	 * Recreates a handler.It is used by the Undo/Redo Manager.
	 * @param h the handler to be created
	 * @param np the node position
	 * @param source the source event that triggered the operation
	 * 
	 * @return new node
	 * @throws InvalidWorkflowException
	 */
	public Handler recreateHandler(Handler h, NodePosition np, Object source) 
		throws InvalidWorkflowException {
		
		// Add handler
		addNewHandler(h, np.getOrderNumber(), source);
		
		// Fire add event
		fireNodeAdded(this, new GUIWorkflowEvent(source, 5, 1000));
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//return the new handler
		return h;
	}
	
	/**
	 * Called by a graphical GUI when a handler has been deleted.
	 * It updates the internal structures and informs the listeners so that other parts of the
	 * application can be updated.
	 * 
	 * @param h the handler object deleted
	 * @param source the node source which triggered the mdelete event
	 * @param whetherBehaveAsSingleSelect if true, the handler is kept in the selection
	 * @param isRecreating if true, no undo task is recorded
	 */
	
	public void deleteHandler(Handler h, Object source, boolean whetherBehaveAsSingleSelect, boolean isRecreating) {
		
		if (h != null) {
			if (!isRecreating) {
				// Recorded before deleting, while the handler's position and order number are
				// still in the map.
				undoManager.addTask(new NodeTask(h, (NodePosition)coordinatesHandlersList.get(h.name), this, 3));
			}
			
			deleteHandler(h);
			
			// When true, the handler stays in selectedHandlers and removing it is left to the
			// caller.
			if (!whetherBehaveAsSingleSelect) {
				selectedHandlers.remove(h);
			}
			
			GUIWorkflowEvent tempVal = new GUIWorkflowEvent(source, 6, 1000);
			
			//set the dirtyfile flag			
			setDirtyFile(true);
			fireNodeDeleted(this, tempVal);
		}
	}

	/**
	 * Deletes a handler.
	 * @param h
	 */
	private void deleteHandler(Handler h) {
		if (h != null) {
			NodePosition npos = coordinatesHandlersList.get(h.name);
			// Reorder	
			if (h.getType() == 3) {
				// Later handlers in the same list move up by one before this one is removed.
				// Removing B from [A0, B1, C2] renumbers C to 1. The handler must have an entry in
				// coordinatesHandlersList.
				for (int i=npos.getOrderNumber() + 1;i<errorHandlers.size(); i++) {
					Handler aux = (Handler)errorHandlers.get(i);
					NodePosition auxNpos = coordinatesHandlersList.get(aux.name);
					auxNpos.setOrderNumber(auxNpos.getOrderNumber() - 1);
				}
				errorHandlers.remove(h);
			} else if (h.getType() == 4) {
				for (int i=npos.getOrderNumber() + 1;i<endHandlers.size(); i++) {
					Handler aux = (Handler)endHandlers.get(i);
					NodePosition auxNpos = coordinatesHandlersList.get(aux.name);
					auxNpos.setOrderNumber(auxNpos.getOrderNumber() - 1);
				}
				endHandlers.remove(h);
			}
			
			coordinatesHandlersList.remove(h.name);
		}
	}
	
	/***************************************************************************
	 * CHANGE METHODS FOR NODES
	 **************************************************************************/
	
	/**
	 * Changes a boolean field of a node.
	 * @param node the node to change
	 * @param fieldValue the new value
	 * @param fieldName the field identifier
	 * @param source the source of the change
	 * @param ifUndoAction 0 to record an undo task
	 */
	public void changeNode(Node node, boolean fieldValue, int fieldName, Object source, int ifUndoAction) {
		
		GUIWorkflowEvent tempVal = null;
		
		// Each case captures the old value in an undo task before assigning. Codes 13 and 17
		// require a ProcessNode. Any other code still marks the file dirty and fires an event.
		switch(fieldName) {
            case CHANGE_ACTIVE_STATE:
            	if (ifUndoAction == 0) {
					undoManager.addTask(new NodeStateChangedTask(((ProcessNode)node).inactive, node, this, 13));
				}
            	
            	((ProcessNode)node).inactive = fieldValue;
            	tempVal = new GUIWorkflowEvent(source, 2, 13);
            	break;
            case CHANGE_DISABLE_PERSISTENCE:
            	if (ifUndoAction == 0) {
					undoManager.addTask(new NodeStateChangedTask(node.disablePersistence, node, this, 15));
				}
            	node.disablePersistence = fieldValue;
            	tempVal = new GUIWorkflowEvent(source, 2, 15);
            	break;
            case CHANGE_TEST:            
            	if (ifUndoAction == 0) {
					undoManager.addTask(new NodeStateChangedTask(((ProcessNode)node).test, node, this, 17));
				}
            	
            	((ProcessNode)node).test = fieldValue;
            	tempVal = new GUIWorkflowEvent(source, 2, 17);
            	break;	                                                          
			default:
			    tempVal = new GUIWorkflowEvent(source, 2, 1000);
			    break;  		
		}
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//fire modified event
		fireNodeChanged(this, tempVal);		
	}
	
	
	/**
	 * Changes a switch node case field.
	 * @param nodeName the node name
	 * @param str the new value
	 * @param fieldValue the node position
	 * @param caseNumber the case key
	 * @param fieldName the field identifier
	 * @param source the source of the change
	 * @param ifUndoAction 0 to record an undo task
	 */
	public void changeNode(String nodeName, String str, NodePosition fieldValue, String caseNumber, int fieldName, Object source, int ifUndoAction) {
		if(null == caseNumber){
			changeNode(nodeName, str, fieldValue, fieldName, source, ifUndoAction);
			return;
		}
		GUIWorkflowEvent tempVal = null;
		
		
		switch(fieldName) {
			// Switch cases are stored in two places. The action's hashParams map a case name such
			// as "case2" to its match value, and caseMapping maps "case2:value" to the target node
			// name. A null str deletes the case and shifts the later cases down by one. For
			// example, deleting case2 from case1..case4 turns the old case3 into case2 and the old
			// case4 into case3, renaming their arrows too. The shift stops at the first case
			// number that has no param or no mapping.
			case CHANGE_SWITCH_CASE_NODE: {
				SwitchNode switchNode = (SwitchNode)nodes.get(nodeName);
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(switchNode.defaultNode, switchNode, this, 21));
				}
				Set paramsMap = switchNode.action.hashParams.keySet();
				Iterator iterParams = paramsMap.iterator();
				boolean whetherMatch = false;
				NodePosition node = (NodePosition)getNodesPosition().get(nodeName);
				while(iterParams.hasNext()){
					String tmpCase = (String)iterParams.next();
					if(!caseNumber.equals(tmpCase)){
						continue;
					}
					String tmpKey = tmpCase + ":" + switchNode.action.hashParams.get(tmpCase);
					if(null == str){
						
						switchNode.caseMapping.remove(tmpKey);
						node.removeAttachedArrowForPath(caseNumber);
						int i;
						try{
							// Only names of the form "case" plus a number can be shifted. A
							// non-numeric suffix throws NumberFormatException, which is swallowed,
							// so only the mapping and arrow removed above take effect.
							i = Integer.parseInt(caseNumber.substring("case".length()));
							int j = i + 1;
							String nowCaseNumber = caseNumber;
							caseNumber = "case" + Integer.toString(j);
							// If no following case exists, the deleted case was the last one and
							// its param is simply dropped.
							if(switchNode.action.hashParams.get(caseNumber) == null){
								switchNode.action.hashParams.remove(nowCaseNumber);
								whetherMatch = true;
								break;
							}
							String tmpValue = switchNode.action.hashParams.get(caseNumber).toString();
							tmpKey = caseNumber + ":" + tmpValue;
							if(!switchNode.caseMapping.containsKey(tmpKey)){
								switchNode.action.hashParams.remove(nowCaseNumber);
							}
							if(switchNode.caseMapping.get(tmpKey) == null){
								whetherMatch = true;
								break;
							}
							String tmpTarget = ((String)switchNode.caseMapping.get(tmpKey));
							// shift the following cases down by one
							while(switchNode.caseMapping.containsKey(tmpKey)){
								node.updatePathForAttachedArrow(caseNumber, nowCaseNumber);
								switchNode.action.hashParams.remove(caseNumber);
								switchNode.action.hashParams.put(nowCaseNumber, tmpValue);
								switchNode.caseMapping.remove(tmpKey);
								switchNode.caseMapping.put(nowCaseNumber + ":" + tmpValue, tmpTarget);
								j++;
								nowCaseNumber = caseNumber;
								caseNumber = "case" + Integer.toString(j);
								if(switchNode.action.hashParams.get(caseNumber) == null)
								break;
								tmpValue = switchNode.action.hashParams.get(caseNumber).toString();
								tmpKey = caseNumber + ":" + tmpValue;
								if(switchNode.caseMapping.get(tmpKey) == null)
								break;
								tmpTarget = (String)switchNode.caseMapping.get(tmpKey);	
							} 
						}catch(NumberFormatException e){
							
						}
						whetherMatch = true;
					}else{
						switchNode.caseMapping.put(tmpKey, str);
						node.setDefaultAttachedArrowForPath(caseNumber);
						whetherMatch = true;
						
					}
					break;
				}
				// No param matched caseNumber, so a placeholder value is created first.
				// changeNodeAction marks the file dirty and fires its own event, and then the case
				// is mapped to str.
				if(!whetherMatch){
					changeNodeAction(switchNode.name, caseNumber, ModelsConstants.MODELS_YOU_MUST_CHANGE_THIS, 9, this);
					switchNode.caseMapping.put(caseNumber + ":" + ModelsConstants.MODELS_YOU_MUST_CHANGE_THIS, str);
					node.setDefaultAttachedArrowForPath(caseNumber);
				}
				tempVal = new GUIWorkflowEvent(source, 2, 21);
				wsm.setModelChanged(true);
				break;
			}
			case MODELS_CHANGE_NODE_SWITCH_ARROW_PROPERTIES:
				// str must be an integer string. A parse failure here propagates, unlike codes 11,
				// 12 and 31.
				if(caseNumber.equals(ListenersConstants.NODE_SWITCH_DEFAULT)){
					coordinatesNodeList.get(nodeName).getAttachedArrow(3, true).setArrowCategory(Integer.parseInt(str));
				}else{
					coordinatesNodeList.get(nodeName).getAttachedArrow(caseNumber).setArrowCategory(Integer.parseInt(str));
				}
				tempVal = new GUIWorkflowEvent(source, 2, 12);
				break;
			case REMOVE_ALL_SWITCH_ARROWS:{
				SwitchNode switchNode = (SwitchNode)nodes.get(nodeName);
				if(ifUndoAction == 0){
					undoManager.addTask(new NodeFieldChangedTask(switchNode.defaultNode, switchNode, this, 23));
				} 
				NodePosition node = (NodePosition)getNodesPosition().get(nodeName);
				LinkedHashMap lhm = (LinkedHashMap)switchNode.caseMapping;
				Set<String> keys = lhm.keySet();
				// Removes every case arrow and mapping. The case params in hashParams are left in
				// place.
				for(String key:keys){
					String caseNumbe = key.substring(0, key.indexOf(":"));
					node.removeAttachedArrowForPath(caseNumbe);
				}
				lhm.clear();
				tempVal = new GUIWorkflowEvent(source, 2, 23);
				wsm.setModelChanged(true);
				break;
			}
			   
			default:
			    tempVal = new GUIWorkflowEvent(source, 2, 22);
			    break;  	
				
		}
		setDirtyFile(true);
		fireNodeChanged(this, tempVal);

	}
	
	

	/**
	 * Changes a field of a node or handler.
	 * @param nodeName the node or handler name
	 * @param str the new value
	 * @param fieldValue the new node position
	 * @param fieldName the field identifier
	 * @param source the source of the change
	 * @param ifUndoAction 0 to record an undo task
	 */
	public void changeNode(String nodeName, String str, NodePosition fieldValue, int fieldName, Object source, int ifUndoAction) {
				
		GUIWorkflowEvent tempVal = null;
		
		switch(fieldName) {
			case CHANGE_NAME:	
				Node node = (Node)nodes.get(nodeName);
				
				// The early returns on a missing node or handler skip both the dirty flag and the
				// event.
				if (node == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(node.name, node, this, 0));
				}

				Node tempNode;
				// Every node's references to the old name are rewritten before the node itself is
				// re-keyed. Failures on individual nodes are printed and skipped.
				String oldKey = node.name;
								
				for (Iterator i=nodes.values().iterator(); i.hasNext();) {
					tempNode = (Node)i.next();
					try {
						tempNode.changeNextNode(oldKey, str);
					} catch(Exception e) {
						System.out.println(e);
					}					
				}
				
				node.name = str;
				nodes.put(str, node);
				
				// The position is fetched under the old name, and stored under the new one, before
				// the old entries are removed.
				NodePosition nodePos = coordinatesNodeList.get(nodeName);
				nodePos.setName(str);
				coordinatesNodeList.put(str, nodePos);
				
				nodes.remove(nodeName);
				coordinatesNodeList.remove(nodeName);
							
				tempVal = new GUIWorkflowEvent(source, 2, 0);				
				break;
				
			case CHANGE_SWITCH_DEFAULT_NODE:	
				SwitchNode switchNode = (SwitchNode)nodes.get(nodeName);
				
				if (switchNode == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(switchNode.defaultNode, switchNode, this, 20));
				}

				switchNode.defaultNode = str;		
				tempVal = new GUIWorkflowEvent(source, 2, 20);
				wsm.setModelChanged(true);
				break;
				
			case CHANGE_DESCRIPTION:
				Node dnode = (Node)nodes.get(nodeName);
				
				if (dnode == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(dnode.description, dnode, this, 1));
				}
						
				dnode.description = str;
				tempVal = new GUIWorkflowEvent(source, 2, 1);				
				break;
				
			case CHANGE_ROLE:
				Node pnode = (Node)nodes.get(nodeName);
				
				if (pnode == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(((ProcessNode)pnode).role, pnode, this, 2));
				}
				
				((ProcessNode)pnode).role = str;
				tempVal = new GUIWorkflowEvent(source, 2, 2);				
				break;
		
			case CHANGE_NEXT_NODE:
				Node pn = (Node)nodes.get(nodeName);
				
				if (pn == null) { //It should never happen
					return;						
				}
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(((ProcessNode)pn).nextNode, pn, this, 3));
				}
				
				((ProcessNode)pn).nextNode = str;
				tempVal = new GUIWorkflowEvent(source, 2, 3);		
				wsm.setModelChanged(true);
				break;
				
			case CHANGE_NEXT_FALSE_NODE:
				Node rn = (Node)nodes.get(nodeName);
				
				if (rn == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(((RuleNode)rn).falseNextNode, rn, this, 4));
				}
				
				((RuleNode)rn).falseNextNode = str;
				tempVal = new GUIWorkflowEvent(source, 2, 4);	
				wsm.setModelChanged(true);
				break;
			case CHANGE_NEXT_TRUE_NODE:
				Node rnd = (Node)nodes.get(nodeName);				
				if (rnd == null) { //It should never happen
					return;						
				}
				
				if (ifUndoAction == 0) {
					undoManager.addTask(new NodeFieldChangedTask(((RuleNode)rnd).trueNextNode, rnd, this, 5));
				}				
				((RuleNode)rnd).trueNextNode = str;
				tempVal = new GUIWorkflowEvent(source, 2, 5);	
				wsm.setModelChanged(true);
				break;
			case CHANGE_POSITION:
				coordinatesNodeList.put(nodeName, fieldValue);
				tempVal = new GUIWorkflowEvent(source, 2, 6);	
				break;			
			case MODELS_CHANGE_NODE_FALSE_ARROW_PROPERTIES:
				// A non-numeric str leaves the arrow type unchanged.
				try {
					coordinatesNodeList.get(nodeName).setFalseArrowType(Integer.parseInt(str)); 
				} catch (NumberFormatException e) {
		
				}
				tempVal = new GUIWorkflowEvent(source, 2, 12);
				break;
				
			case MODELS_CHANGE_NODE_TRUE_ARROW_PROPERTIES:
				try {
					coordinatesNodeList.get(nodeName).setTrueArrowType(Integer.parseInt(str)); 
				} catch (NumberFormatException e) {
		
				}
				tempVal = new GUIWorkflowEvent(source, 2, 11);
				break;
				
			case CHANGE_INIT_NODE:
				
				if (ifUndoAction == 0) {
					// Both the old and the new start node are recorded for undo.
					undoManager.addTask(new InitNodeChangedTask(initNode, str, this));
				}	

				initNode = str;
				tempVal = new GUIWorkflowEvent(source, 2, 7);
				wsm.setModelChanged(true);
				break;
			case MODELS_CHANGE_NODE_NORMAL_ARROW_PROPERTIES:
				try {
					coordinatesNodeList.get(nodeName).setNormalArrowType(Integer.parseInt(str)); 
				} catch (NumberFormatException e) {
		
				}
				tempVal = new GUIWorkflowEvent(source, 2, 11);
				break;
			case CHANGE_ACTION:
				Node nwa = (Node)nodes.get(nodeName);
				
				if (nwa == null) { //It should never happen
					return;						
				}
				
				// No undo task is recorded for the action class name.
				nwa.action.name = str;
				tempVal = new GUIWorkflowEvent(source, 2, 14);
				break;
			case CHANGE_STATE:
				Node nstate = (Node)nodes.get(nodeName);
				if (nstate == null) { //It should never happen
					return;						
				}
				
				String oldState = nstate.state;
				nstate.state = str;
				if (str != null && !str.trim().equals("") && !statesList.contains(str)) {
					statesList.add(nstate.state);
				}
				wsm.setModelChanged(true);
				// The old state leaves the list and is renamed in the state manager only when no
				// node still carries it.
				if (!hasState(oldState)){
					statesList.remove(oldState);
					wsm.updateStateName(str, oldState);
				}
				tempVal = new GUIWorkflowEvent(source, 2, 16);
				break;
			case CHANGE_HANDLER_NAME:
				Handler h = getHandler(nodeName);
				tempVal = new GUIWorkflowEvent(source, 8, 41);	
			
				if (h == null) { //It should never happen
					return;						
				}
				
				h.name = str;
				NodePosition npne = (NodePosition)coordinatesHandlersList.get(nodeName);
				npne.setName(str);
				coordinatesHandlersList.put(str, npne);
				coordinatesHandlersList.remove(nodeName);
				tempVal = new GUIWorkflowEvent(source, 8, 41);				
				break;
			case SWAP_TWO_HANDLERS_LOCATION:
				Handler h1 = getHandler(nodeName);
				Handler h2 = getHandler(str);
				tempVal = new GUIWorkflowEvent(source, 8, 44);	
			
				// Only two handlers of the same kind can swap places.
				if (h1 == null || h2 == null || h1.getType() != h2.getType()) { //It should never happen
					return;						
				}
				
				NodePosition npos1 =  (NodePosition)coordinatesHandlersList.get(nodeName);
				NodePosition npos2 =  (NodePosition)coordinatesHandlersList.get(str);
				int pos1 = npos1.getOrderNumber();
				int pos2 = npos2.getOrderNumber();
				
				npos1.setOrderNumber(pos2);
				npos2.setOrderNumber(pos1);
				
				// This assumes that order numbers equal list indices. Both handlers are removed,
				// then re-inserted with the lower index first so the second index is still valid.
				// With h1 at 3 and h2 at 1, h1 goes to 1 and h2 goes to 3.
				if (h1.getType() ==  3) {
					errorHandlers.remove(h1);
					errorHandlers.remove(h2);
					if (pos2 < pos1) {
						errorHandlers.add(pos2, h1);
						errorHandlers.add(pos1, h2);
					} else {
						errorHandlers.add(pos1, h2);
						errorHandlers.add(pos2, h1);
					}
				} else if (h1.getType() ==  4) {
					endHandlers.remove(h1);
					endHandlers.remove(h2);
					if (pos2 < pos1) {	
						endHandlers.add(pos2, h1);
						endHandlers.add(pos1, h2);
					} else {
						endHandlers.add(pos1, h2);
						endHandlers.add(pos2, h1);
					}
				}
				tempVal = new GUIWorkflowEvent(source, 8, 44);				
				break;
			default:
			    tempVal = new GUIWorkflowEvent(source, 2, 1000);
			    break;  		
		}
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//fire modified event
		fireNodeChanged(this, tempVal);		
	}
	
	/**
	 * This method checks whether any node of the workflow has a certain state.
	 * Used when a node changes state. 
	 * 
	 * @param state the state to look for
	 * @return true if a node has the state
	 */
	private boolean hasState(String state) {		
		// A null state matches nodes whose state is null. An empty string only matches nodes whose
		// state is empty.
		for (Node node : (Collection<Node>) (Collection) nodes.values()) {
			if (node.state != null && node.state.equals(state)) {
				return true;
			} else if(state == null && node.state == null){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Changes an action parameter of a node or handler.
	 * @param nodeName the node or handler name
	 * @param str1 the parameter name
	 * @param str2 the parameter value
	 * @param fieldName the field identifier
	 * @param source the source of the change
	 */
	public void changeNodeAction(String nodeName, String str1, String str2, int fieldName, Object source) {
				
		GUIWorkflowEvent tempVal = null;
		
		switch(fieldName) {
			case 8:
				((Node)nodes.get(nodeName)).action.hashParams.put(str1,str2);
				tempVal = new GUIWorkflowEvent(source, 2, 8);					
				break;
				
			case 9:
				((Node)nodes.get(nodeName)).action.hashParams.put(str1,str2);
				
				Node switchNode = (Node)nodes.get(nodeName);
				if(switchNode instanceof SwitchNode){
					
					LinkedHashMap lhm = ((SwitchNode)switchNode).caseMapping;
					Set keys = lhm.keySet();
					Iterator iter = keys.iterator();
					while(iter.hasNext()){
						String key = (String)iter.next();
						// Renaming a case value replaces "case2:old" with "case2:new" and keeps
						// the target. Remove followed by put moves the entry to the end of the
						// LinkedHashMap's iteration order, and the loop exits right after so the
						// iteration is not continued on a changed map.
						if(str1.equals(key.substring(0, key.indexOf(":")))){
							String value = (String)lhm.get(key).toString();
							((SwitchNode)switchNode).caseMapping.remove(key);
							key = str1 + ":" + str2;
							((SwitchNode)switchNode).caseMapping.put(key, value);
							break;
						}
					}
				}
				tempVal = new GUIWorkflowEvent(source, 2, 9);
				break;
			case 10:
				((Node)nodes.get(nodeName)).action.hashParams.remove(str1);
				tempVal = new GUIWorkflowEvent(source, 2, 10);
				break;
			case 42:
				getHandler(nodeName).hashParams.put(str1,str2);
				tempVal = new GUIWorkflowEvent(source, 8, 42);					
				break;
			case 43:
				getHandler(nodeName).hashParams.remove(str1);
				tempVal = new GUIWorkflowEvent(source, 8, 43);
				break;
			default:
			    tempVal = new GUIWorkflowEvent(source, 2, 1000);
			    break;  		
		}
		
		//set the dirtyfile flag			
		setDirtyFile(true);
		
		//fire modified event
		fireNodeChanged(this, tempVal);		
	}
	
	/***************************************************************************
	 * Handlers and events methods and listener code
	 **************************************************************************/
	/**
	 * Informs all GUIWorkflowListener of a handler selection change.
	 */
	public void handlerSelection(Object source) {
		fireNodeSelection(this, new GUIWorkflowEvent(source, 7, 1000));
	}
	
	/**
	 * Informs all GUIWorkflowListener of a node selection change.
	 */
	public void nodeSelection(Object source) {
		fireNodeSelection(this, new GUIWorkflowEvent(source, 3, 1000));
	}
	
	/**
	 * Informs all GUIWorkflowListener of changes in visual configuration.
	 */
	public void configChanged(Object source) {
		fireVisualConfigChanged(this, new GUIWorkflowEvent(source, 4, 1000));
	}
	
	/**
	 * Informs a node addition to all active listeners.
	 * @param evt
	 */
	private void fireNodeAdded(GUIWorkflowDefinition model, GUIWorkflowEvent evt) {
		// Listeners are called in registration order on the caller's thread.
		Enumeration e = listenersList.elements();
		while (e.hasMoreElements()) {
			((GUIWorkflowListener)e.nextElement()).nodeAdded(model, evt);			
		}
	}
		
	/**
	 * Informs a node deletion to all active listeners.
	 * @param evt
	 */
	public void fireNodeDeleted(GUIWorkflowDefinition model, GUIWorkflowEvent evt) {
		Enumeration e = listenersList.elements();
		while (e.hasMoreElements()) {
			((GUIWorkflowListener)e.nextElement()).nodeRemoved(model, evt);			
		}
	}
	
	/**
	 * Informs the modification of a node to all active listeners.
	 * @param evt
	 */
	private void fireNodeChanged(GUIWorkflowDefinition model, GUIWorkflowEvent evt) {
		Enumeration e = listenersList.elements();
		while (e.hasMoreElements()) {
			((GUIWorkflowListener)e.nextElement()).nodeChanged(model, evt);			
		}
	}
	
	/**
	 * Informs that a node has been selected to all active listeners.
	 * @param evt
	 */
	private void fireNodeSelection(GUIWorkflowDefinition model, GUIWorkflowEvent evt) {
		Enumeration e = listenersList.elements();
		while (e.hasMoreElements()) {
			((GUIWorkflowListener)e.nextElement()).nodeSelection(model, evt);			
		}
	}
	
	/**
	 * Informs that a visualConfiguration has changed to all active listeners.
	 * @param evt
	 */
	private void fireVisualConfigChanged(GUIWorkflowDefinition model, GUIWorkflowEvent evt) {
		Enumeration e = listenersList.elements();
		while (e.hasMoreElements()) {
			((GUIWorkflowListener)e.nextElement()).viewConfigurationChanged(model, evt);			
		}
	}
	
	/**
	 * Adds a GUI Workflow Models Listener to the list.
	 */
	public void addWindowListener(GUIWorkflowListener lstn) {
		// A listener is registered at most once.
		if(!listenersList.contains(lstn)) {
			listenersList.addElement(lstn);
		}
	}	

	/**
	 * Removes a GUI Workflow Models Listener from the list.
	 */
	public void removeWindowListener(GUIWorkflowListener lstn) {
		listenersList.removeElement(lstn);
	}
	
	/**
	 * @return visualConfiguration
	 */
	public VisualConfiguration getVisualConfiguration() {
		return visualConfiguration;
	}
	
	/***************************************************************************
	 * UNDO REDO OPERATIONS
	 **************************************************************************/
	
	/**
	 * Adds a task to the undo manager.
	 * @param task
	 */
	public void addTaskToUndoManager(Task task) {
		undoManager.addTask(task);
	}
	
	/**
	 * Retrieves a task from the undo manager.
	 * @return the retrieved task
	 */
	public Task getTaskFromUndoManager() {
		return undoManager.retrieveTask();
	}
	
	/***************************************************************************
	 * OTHER GUI AND UTIL METHODS
	 **************************************************************************/

	/**
	 * @return true if the model was modified
	 */
	public boolean isDirtyFile() {
		return dirtyObservable.getDirty();
	}
	
	/**
	 * Copy the selected nodes to the node copying manager.
	 */
	public void copyNodes() {
		Vector copiedNodes = getSelectedNodes();
		if (null != copiedNodes && !copiedNodes.isEmpty()) {
			NodeCopyingManager.getInstance().setCopiedNodes(this, copiedNodes);
		}
	}
	
	/**
	 * Paste the copied nodes to the specified reference position
	 * @param referencePosition
	 */
	public void pasteNodes(Object source, Point referencePosition) {
		// Each pasted node gets its own undo task and joins the selection. A single add event
		// follows the loop.
		Vector pastedNodes = NodeCopyingManager.getInstance().getNewNodesIn(this, referencePosition);
		
		if (null != pastedNodes && !pastedNodes.isEmpty()) {
			for (Iterator it = pastedNodes.iterator(); it.hasNext();) {
				Node nd = (Node)it.next();
				undoManager.addTask(new NodeTask(nd, (NodePosition)coordinatesNodeList.get(nd.name), this, 0));
				addSelectedNode(nd);
			}
			
			// Fire add event
			fireNodeAdded(this, new GUIWorkflowEvent(source, 0, 1000));
		
			//set the dirtyfile flag			
			setDirtyFile(true);
		}
	}
	
	/**
	 * Copies the selected node
	 * @return the selected node or null if none is selected
	 */
	public Node copyNode() {
		Node selectedNode = getSelectedNode(); 
		
		// Only process and rule nodes are copied. For any other selection the previous copy, if
		// any, stays in mo_copiedNode. The action is shared at this point and is cloned when
		// pasting.
		if (selectedNode instanceof ProcessNode) {
				mo_copiedNode = new ProcessNode (selectedNode.name,
						selectedNode.description, selectedNode.action,
						((ProcessNode)selectedNode).nextNode, ((ProcessNode)selectedNode).role, false,
						((ProcessNode)selectedNode).disablePersistence,
						((ProcessNode)selectedNode).test, ((ProcessNode)selectedNode).state);
		} 
		else if (selectedNode instanceof RuleNode) {
				mo_copiedNode = new RuleNode (selectedNode.name,
						selectedNode.description, 
						selectedNode.action,
						((RuleNode)selectedNode).trueNextNode,
						((RuleNode)selectedNode).falseNextNode, 
						((RuleNode)selectedNode).disablePersistence, ((RuleNode)selectedNode).state);			
		}
		
		if(null != mo_copiedNode)
		{
			// Get position of the copied node
			NodePosition np = (NodePosition)coordinatesNodeList.get(mo_copiedNode.name);
			
			// Clone the copied node position
			mo_copiedNodePosition = new NodePosition (np);
		}
		
		return selectedNode;				
	}

	/**
	 * Pastes a node at coordinates 0,0.
	 * @param source
	 * @return the node which has been pasted.
	 */
	public Node pasteNode(Object source) {
		Node returnObject = null;
		if (null != mo_copiedNode) {
			
			// Reallocate new name, if the node already exist
			int ind = 2;
			String name = mo_copiedNode.name;
			// Pasted names are made unique starting from suffix 2: "Foo", then "Foo2", then
			// "Foo3".
			while (nodes.containsKey(mo_copiedNode.name)) {
				mo_copiedNode.name = name + ind;
				ind++;
			}
						
			mo_copiedNodePosition.setName(mo_copiedNode.name);
			
			// Add new node object
			nodes.put(mo_copiedNode.name, mo_copiedNode);
			
			// Paste at location of top-left corner of view.
			mo_copiedNodePosition.setPosition(new Point(0, 0));
			
			// Add new node position
			coordinatesNodeList.put(mo_copiedNode.name, mo_copiedNodePosition);

			// Fire add event
			fireNodeAdded(this, new GUIWorkflowEvent(source, 0, 1000));
			
			// Add node task to UndoManager
			undoManager.addTask(new NodeTask(mo_copiedNode, mo_copiedNodePosition, this, 0));
			
			//set the dirtyfile flag			
			setDirtyFile(true);

			Action clonedAction = (Action)mo_copiedNode.action.clone();
			returnObject = mo_copiedNode;			
			returnObject.action = clonedAction;
			
			if (mo_copiedNode instanceof ProcessNode) {
				// The pasted node keeps the cloned action. A fresh template is rebuilt under the
				// base name, sharing that action until the next paste clones it again, so every
				// pasted node ends with its own action.
				mo_copiedNode = new ProcessNode (name, returnObject.description, returnObject.action,
						((ProcessNode)returnObject).nextNode, ((ProcessNode)returnObject).role, false,
						((ProcessNode)returnObject).disablePersistence,
						((ProcessNode)returnObject).test, ((ProcessNode)returnObject).state);
			} 
			else if (mo_copiedNode instanceof RuleNode) {
				mo_copiedNode = new RuleNode (name,	returnObject.description, 
						returnObject.action, ((RuleNode)returnObject).trueNextNode,
						((RuleNode)returnObject).falseNextNode,	((RuleNode)returnObject).disablePersistence,
						((RuleNode)returnObject).state);			
			}
									
			// The template position is copied so the position just stored for the pasted node is
			// not changed by later pastes.
			mo_copiedNodePosition = new NodePosition (mo_copiedNodePosition);
			mo_copiedNodePosition.setName(name);
		}
		
		return returnObject;
	}

	
	/**
	 * Gets the list of nodes which point to the passed node.
	 * @param nodename
	 * @return the nodes pointing to the given node
	 */
	public List<Node> whoPointsTo(String nodename) {
		List vector = new ArrayList();
		Node nd1 = null;
		for (Iterator i = nodes.values().iterator(); i.hasNext(); ) {
			try {
				nd1 = (Node)i.next();
				if (nd1.pointsTo(nodename)) {
					vector.add(nd1);
				}
			} catch(ConfigException ce) {
				// A node that cannot answer pointsTo is logged and left out of the result.
				System.out.println("This is a programming error. You should not call pointsTo method for a Node object, only for ProcessNode and RuleNode");
			}
		}
		return vector;
	}
	
	/**
	 * Checks whether a node with same name already exists.
	 * @param nodename
	 * @return true if the node exists
	 */
	public boolean nodeExists(String nodename) {
		// A key mapped to null counts as absent.
		return (nodes.get(nodename) != null);
	}
	
	public boolean handlerExists(String nodename) {
		int i;
		if (errorHandlers != null) {
			for (i = 0; i < errorHandlers.size(); i++) {
				if (((Handler)errorHandlers.get(i)).name.equals(nodename)) {
					return true;
				}
			}
		}
		if (endHandlers != null) {
			for (i = 0; i < endHandlers.size(); i++) {
				if (((Handler)endHandlers.get(i)).name.equals(nodename)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Get the handler with a specific name (method´s name)
	 * @param nodename
	 * @return the matching handler, or null
	 */
	public Handler getHandler(String nodename) {
		// With no match this returns null.
		int i;
		Handler h = null;
		if (errorHandlers != null) {
			for (i = 0; i < errorHandlers.size(); i++) {
				h = (Handler)errorHandlers.get(i);
				if (h.name.equals(nodename)) {
					return h;
				}
			}
		}
		if (endHandlers != null) {
			for (i = 0; i < endHandlers.size(); i++) {
				h = (Handler)endHandlers.get(i);
				if (h.name.equals(nodename)) {
					return h;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the node with a specific name
	 * @param nodename
	 * @return the node, or null
	 */
	public Node getNode (String nodename) {
		return (Node)nodes.get(nodename);
	}
	/**
	 * Updates the internal variables
	 * 
	 */
	public void updateWorkflow(WorkflowSettings set) {
		name = set.name;
		solName = set.solName;
		description = set.description;
		bInitOnStartup = set.bInitOnStartup;
		try {
		setDefaultRole(set.getDefaultRole());
		setStartRole(set.getStartRole());
		setTraceRole(set.getTraceRole());
		setKillRole(set.getKillRole());
		} catch (WFInvalidAttributeTypeException e){};
		bUnique = set.bUnique;
		bStatEnabled = set.bStatEnabled;
		bAuditEnabled = set.bAuditEnabled;
		bAutoAuditEnabled = set.bAutoAuditEnabled;
		rolesList = set.rolesList;
		bPersistenceDisabled = set.bPersistenceDisabled;
		//add audit state change events
		bAuditStateChangeEvents = set.bAuditStateChangeEvents;
	}


	/***************************************************************************
	 * Input/Output
	 **************************************************************************/

	/**
	 * Gets the valid variables in the case packet.
	 * @param varName the varible name which is to be checked whether it is valid.
	 * @return valid variable true if the proposed name is valid.
	 */
	public static boolean isValidCasePacketVariable(String varName) {
		int i = 0;		
		
		// Follows Java identifier rules: "_x1" is valid, "1x" and "" are not. Keywords are not
		// rejected.
		if (varName.length() == 0 || !Character.isJavaIdentifierStart(varName.charAt(0))) {
			return false;
		}
		
		for (i = 1; i < varName.length(); i++) {
			if (!Character.isJavaIdentifierPart(varName.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	public void writeXML(OutputStreamWriter outstream, boolean useDefn) throws java.io.IOException {
		Document doc = generateXMLDocument(useDefn);
		XMLHelper.write(doc, outstream, false);
	}
	
	public Document generateXMLDocument(boolean useDefn) {

		Document doc = XMLHelper.newDocument("workflow.dtd", null);
		Element root = doc.createElement("Workflow");
		doc.appendChild(doc.createComment(
							   "\n  =============================================================="
							+ "\n  Automatically generated code."
							+ "\n  Northwind Service Activator Workflow Designer 5.0"
							+ "\n  (c) Copyright 2007 Northwind Software Ltd."
							+ "\n  ==============================================================\n"));
		

		// Concatenating with "" writes the booleans as "true" or "false".
		root.setAttribute("Init-On-Startup", "" + this.bInitOnStartup);
		root.setAttribute("Unique", "" + this.bUnique);
		root.setAttribute("statEnabled", "" + this.bStatEnabled);
		root.setAttribute("autoAuditEnabled", "" + this.bAutoAuditEnabled);
		root.setAttribute("auditEnabled", "" + this.bAuditEnabled);
		root.setAttribute("disablePersistence", "" + this.bPersistenceDisabled);
		root.setAttribute("auditStateChangeEvent", ""+ bAuditStateChangeEvents);


		
		root.appendChild(formTextNode(doc, "Name", this.name));
		root.appendChild(formTextNode(doc, "Solution", this.solName));
		if(null != this.description && !this.description.equals("")){
			root.appendChild(formTextNode(doc, "Description", this.description));
		}
		if(null != this.getDefaultRole() && !this.getDefaultRole().equals("")){
			root.appendChild(formTextNode(doc, "Default-Role", this.getDefaultRole()));
		}
		if(null != this.getStartRole() && !this.getStartRole().equals("")){
			root.appendChild(formTextNode(doc, "Start-Role", this.getStartRole()));
		}
		if(null != this.getTraceRole() && !this.getTraceRole().equals("")){
			root.appendChild(formTextNode(doc, "Trace-Role", this.getTraceRole()));
		}
		if(null != this.getKillRole() && !this.getKillRole().equals("")){
			root.appendChild(formTextNode(doc, "Kill-Role", this.getKillRole()));
		}
		root.appendChild(formTextNode(doc, "Start-Node", this.initNode));
		Element nodesElem = doc.createElement("Nodes");

		// write out the start node first
		java.util.TreeSet nodesToWrite = new java.util.TreeSet(nodes.keySet());
		if (this.initNode != null && !this.initNode.equals("")) {
			java.util.TreeMap origCopyOfNodes = new java.util.TreeMap(nodes);
			writeNodes(doc, nodesElem, origCopyOfNodes, nodesToWrite, this.initNode); // remove initNode node first
		}
		// this should write out anything left, leaf nodes mostly

		java.util.TreeMap<String, Node> origCopyOfNodes = new java.util.TreeMap<String, Node>(nodes);
		writeNodes(doc, nodesElem, origCopyOfNodes, nodesToWrite, null);
	    
		
		root.appendChild(nodesElem);

		if (errorHandlers != null) {
			for (Handler handler:(Vector<Handler>) (Vector) errorHandlers) {
				handler.write(doc, root, "Error-Handler");
			}
		}
		if (endHandlers != null) {
			for (Handler handler:(Vector<Handler>) (Vector) endHandlers) {
				handler.write(doc, root, "End-Handler");
			}
		}
		
		//attach the hints for case packet, if any, to the definition
		currentCasePacket.write(doc, root, "Case-Packet");

		//attach the  initial case packet, if any
		currentCasePacket.write(doc, root, "Initial-Case-Packet");

		//now contract
		if(inputVariables != null || outputVariables != null){
			Element contractElem = doc.createElement("Contract");
			if(inputVariables != null && inputVariables.size() != 0){
				Element inputElem = doc.createElement("Input");
				inputElem.setAttribute("mandatory", "" + numberOfRequiredInput);
				for(String input:(Vector<String>) (Vector) inputVariables){
					inputElem.appendChild(formTextNode(doc, "Var", input));
				}
				contractElem.appendChild(inputElem);
			}
			if(outputVariables != null && outputVariables.size() != 0){
                Element outputElem = doc.createElement("Output");
                for(String output:(Vector<String>) (Vector) outputVariables){
                	outputElem.appendChild(formTextNode(doc, "Var", output));
				}
                contractElem.appendChild(outputElem);
			}
			root.appendChild(contractElem);
		}
	   
		// If no coordinates are written, the Coordinates section is omitted.
		NodePosition nodeCoord = null;
		Element sectionCoord = doc.createElement("Coordinates");

		if (useDefn) {
			// Positions and arrows are written in the same sorted name order, which the index
			// pairing in getUIConfiguration relies on.
			Vector allCoords = new Vector(getNodesPosition().keySet());
			java.util.Collections.sort(allCoords);

			for (Iterator i = allCoords.iterator(); i.hasNext(); ) {
				nodeCoord = (NodePosition)getNodesPosition().get(i.next());
				nodeCoord.write(doc, sectionCoord, "Position");
			}

			for (Iterator i = allCoords.iterator(); i.hasNext(); ) {
				nodeCoord = (NodePosition)getNodesPosition().get(i.next());
				nodeCoord.write(doc, sectionCoord, "Arrows");
			}
			
			Vector l = null;
			// Recorded states from the file are used only while nothing has been computed since.
			// Here wsm must be non-null whenever useDefn is true.
			if(!wsm.hasComputed() && wsm.hasRecorded()){
				l = wsm.getRecordedWorkflowStates();
			}else{
				l = wsm.getWorkflowStates();
			}
			if (null != l) {
				for (Iterator i = l.iterator(); i.hasNext(); ) {
					WorkflowState wfs = (WorkflowState)i.next(); 
					wfs.write(doc, sectionCoord, "State");
				}
			}
		}
		
		// The Coordinates element is only added when something was written into it.
		if (sectionCoord.hasChildNodes()) {
			root.appendChild(sectionCoord);
		}
		// The root is appended after the comment, so the comment comes first in the document.
		doc.appendChild(root);
		return doc;
	}

	/**
	 * Writes the nodes to the given DOM element, following the flow from the given node.
	 * 
	 * @param   doc             the document being built
	 * @param   root            the element the nodes are appended to
	 * @param   origCopyOfNodes unmodified copy (in namns of remaoved nodes) of the node list of this object
	 * @param   nodesToWrite    names of the nodes to write
	 * @param   objectName      name of node to start dealing with, or null to write all remaining nodes
	 */
	private static void writeNodes(Document doc, Element root, Map origCopyOfNodes, Set nodesToWrite, String objectName) {
	//PRE: origCopyOfNodes != null && nodesToWrite != null
		if (objectName == null) {
			
			for (Iterator i=nodesToWrite.iterator(); i!= null && i.hasNext();) {
				((XMLWritable)origCopyOfNodes.get(i.next())).write(doc, root, "");
			}
			
			return;
		}
	
		if (objectName.equals("")) {
			return;
		}
		
		XMLWritable toWrite = (XMLWritable)origCopyOfNodes.get(objectName);
		
		// remove returns false for a node already written or for an unknown name. This stops
		// cycles in the flow and means a dangling name is never dereferenced.
		if (!nodesToWrite.remove(objectName)) {
			return;
		}
		
		toWrite.write(doc, root, "");

		//we assume that if a node is not here it has already been removed

		ProcessNode pn = null;
		// A node that is not a ProcessNode fails the cast, and pn stays null.
		try {
			pn = (ProcessNode)toWrite;
		} catch (Exception e) {
		}

		// Recursion depth grows with the length of the chain being followed.
		if (pn != null) {

			if (pn.nextNode != null && !pn.nextNode.equals("")) {
				writeNodes(doc, root, origCopyOfNodes, nodesToWrite, pn.nextNode);
			}

		} else if (toWrite instanceof RuleNode) {
			
			RuleNode rn = null;
			rn = (RuleNode)toWrite;

			if (rn.trueNextNode != null && !rn.trueNextNode.equals("")) {
				writeNodes(doc, root, origCopyOfNodes, nodesToWrite, rn.trueNextNode);
			}
			
			if (rn.falseNextNode != null && !rn.falseNextNode.equals("")) {
				writeNodes(doc, root, origCopyOfNodes, nodesToWrite, rn.falseNextNode);
			}
			
		} else if(toWrite instanceof SwitchNode){
			
			SwitchNode sn = null;
			sn = (SwitchNode)toWrite;
			   
			// Only caseMapping targets are followed. defaultNode is not, so a default target
			// reached no other way is written later in the sorted pass.
			if (sn.caseMapping.size() > 0){
				
				Set keys = sn.caseMapping.keySet();
				
				for (Iterator iter = keys.iterator(); iter.hasNext();) {
					String nextNode = (String)sn.caseMapping.get(iter.next()).toString();
					if(null != nextNode && !nextNode.equals("")) {
						writeNodes(doc, root, origCopyOfNodes, nodesToWrite, nextNode);
					}
				}				
			}
		}
	}
	
	public static org.w3c.dom.Node formTextNode(Document doc, String name, String value) {
		Element el = doc.createElement(name);
		el.appendChild(doc.createTextNode(value));
		return el;
	}

	private class DirtyObservable extends Observable {
		
		private boolean isDirty = false;
		
		public boolean getDirty() {
			return isDirty;
		}
		
		public void setDirty(boolean newIsDirty) {
			if (isDirty != newIsDirty) {
				isDirty = newIsDirty;
				// Observable only notifies after setChanged. Observers are told only when the flag
				// actually flips, never on repeated sets of the same value.
				setChanged();
				notifyObservers(new Boolean(isDirty));
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor calls setDirtyFile(false).
	 */
	private DirtyObservable dirtyObservable = new DirtyObservable();
	
	public void setDirtyFile(boolean isDirty) {
		dirtyObservable.setDirty(isDirty);
	}
	
	public void addDirtyObserver(Observer o) {
		dirtyObservable.addObserver(o);
	}

	//mark the nodes with the highest (smallest y) position
	public void regHighestPosition(){
		Iterator i = getNodesPosition().values().iterator();
		int tempY = -10000;
		NodePosition np = null;
		ArrayList temp = new ArrayList();
		while(i.hasNext()){
			np = (NodePosition)i.next();
			if(np.isHighest()){
				np.setHighest(false);
			}
			
			// Smaller y is higher on screen. All nodes tied at the smallest y are marked, and an
			// empty position map marks none.
			if((tempY == -10000) || (np.getPosition().y < tempY)){
				tempY = np.getPosition().y;
				temp.clear();
				temp.add(np);
			}
			else if(np.getPosition().y == tempY){
				temp.add(np);
			}
			
		}
		for(int m = 0;m<temp.size();m++){
			np = (NodePosition)temp.get(m);
			np.setHighest(true);
		}
	}
	
	//get the highest position  
	public int getHighestY(){
		Iterator i = getNodesPosition().values().iterator();
		highestY = -10000;
		NodePosition np;
		
		while(i.hasNext()){
			np = (NodePosition)i.next();
			// Returns -10000 when there are no node positions.
			if((highestY == -10000) || (np.getPosition().y < highestY)){
				highestY = np.getPosition().y;
			}
			
		}
		return highestY;
	}
	
	/**
	 * @return the lock tag
	 */
	public boolean isLockTag() {
		return lockTag;
	}

	/**
	 * @param b the new lock tag
	 */
	public void setLockTag(boolean b) {
		lockTag = b;
	}
	
	/**
	 * Adds a selected state to the selected states vector.
	 * @param state
	 */
	public void addSelectedState(String state) {
		
		// A null or empty state is stored as UNDEFIED_STATE.
		if (null == state || state.equals("")) {
			state = WorkflowStateManager.UNDEFIED_STATE;
		}
		
		if (null == selectedStates){
			 selectedStates = new Vector<String>();
		}
		
		if (!selectedStates.contains(state)) {
			selectedStates.add(state);				
		}
	}
	
	/**
	 * Clears all the selected states from the selection category.
	 */
	public void clearSelectedstates() {
		if (null != selectedStates) {
			selectedStates.clear();
		}
	}
	
	/**
	 * removes the state from the selected state vector. But don't take out the state 
	 * which is currently combined with nodes
	 * 	@param state
	 */
	public void removeSelectedState(String state) {
		if (state == null || state.length() == 0){
			return;
		}
		boolean notRemove = false;	//NOT remove the state which is currently combined with nodes
		Vector ns = getSelectedNodes();
		
		// A state stays selected while any selected node still carries it.
		for (Iterator it = ns.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			
			if (state.equals(node.state)) {
				notRemove = true;
				break;
			}
		}
		
		if (!notRemove) {					
			selectedStates.remove(state);
		}		
	}

	/**
	 * Checks whether a state is selected.
	 * @param state
	 * @return true if the state is selected
	 */
	public boolean isSelectedState(String state) {
		if (null == selectedStates) {
			return false;
		}
		
		// A null or empty state counts as selected only when UNDEFIED_STATE is selected.
		if (!selectedStates.contains(WorkflowStateManager.UNDEFIED_STATE) && 
				(null == state || state.equals("")) ) {
			return false;
		}
		
		if (selectedStates.contains(WorkflowStateManager.UNDEFIED_STATE) && 
				(null == state || state.equals("")) ) {
			return true;
		}
		
		return selectedStates.contains(state);
	}
	
	/**
	 * @return The last selected state.
	 */
	public String getSelectedState() {
		if (null == selectedStates || selectedStates.isEmpty()) {
			return null;
		}
		return (String)selectedStates.lastElement();
	}
	
	/**
	 * @return All the selected states.
	 */
	public Vector<String> getSelectedStates() {
		return selectedStates;
	}

	public static GUIWorkflowDefinition getUIConfiguration(byte[] byteArray,String dtdLocation) throws ConfigException {
		WorkflowDefinition workflow = null;
		
		Node nd;
		HashMap coordinatesNodeList = new HashMap();
		Vector rolesList = new Vector();
		
		try {
			//parse workflow def
			
			workflow = new WorkflowDefinitionFactory(new DTDEntityResolver(dtdLocation), true).getConfiguration(new ByteArrayInputStream(byteArray));
			
			// now parse also UI part
			Document doc = XMLHelper.parse(new ByteArrayInputStream(byteArray), false, null, new DTDEntityResolver(dtdLocation));
			NodeList nodesPlaces = doc.getElementsByTagName("Position");
			NodeList arrowsSigns = doc.getElementsByTagName("Arrows");
	
			NodePosition readNode = null;
			
			for (int i = 0; i < nodesPlaces.getLength(); i++) {
				
				// Get the node object stored
				String nodeName = NodePosition.getNameFromXML((Element)nodesPlaces.item(i));
				if (workflow.nodes.containsKey(nodeName)) {
					nd = (Node)workflow.nodes.get(nodeName);
		
					if (nd instanceof ProcessNode) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 0, null);
					} else if(nd instanceof RuleNode) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 1, null);
					} else if ((nd instanceof SwitchNode)) {
						readNode = NodePosition.getConfiguration((Element)nodesPlaces.item(i), 
								(Element)arrowsSigns.item(i), 2, ((SwitchNode)nd).caseMapping);
					} 
					// Store the readNode
					coordinatesNodeList.put(readNode.getName(), readNode);
				} else {
					// Orphan positions are logged and dropped without asking. No state manager is
					// attached on this path.
					System.out.println(MessageFormat.format(" There is a nodeposition named {0} which is not included in nodes.", nodeName));
				}
			}
						
			// Nodes that do not have the position true (for some reason)
			int countX = 0, countY = 0;
			Iterator i = workflow.nodes.values().iterator();
			
			while (i.hasNext()) {
				nd = (Node)i.next();
				if (null == coordinatesNodeList.get(nd.name)) {
			        if (countX > 5) {
			        	countX = 0;
			        	countY +=1;
			        }
			        
					readNode = new NodePosition(nd.name, new Point (countX * 120, countY * 140));
					if (nd instanceof ProcessNode) {
						readNode.setNodeType(0);
						readNode.attachedArrows.put(Integer.toString(0), DecoratedArrow.getDefaultArrow());
					}
					else if(nd instanceof RuleNode) {
						readNode.setNodeType(1);
						readNode.attachedArrows.put(Integer.toString(1), DecoratedArrow.getDefaultArrow());
						readNode.attachedArrows.put(Integer.toString(2), DecoratedArrow.getDefaultArrow());
					} else if (nd instanceof SwitchNode) {
						readNode.setNodeType(2);
						readNode.attachedArrows.put(Integer.toString(3), DecoratedArrow.getDefaultArrow());
						LinkedHashMap lhm = ((SwitchNode)nd).caseMapping;
						if (lhm.size() > 0){
							Set keys = lhm.keySet();
							Iterator iter = keys.iterator();
							while(iter.hasNext()){
								String key = (String)iter.next();
								key = key.substring(0, key.indexOf(":"));
								readNode.attachedArrows.put(key, DecoratedArrow.getDefaultArrow());
							}
						}
					} 
					
					countX +=1;
					coordinatesNodeList.put(readNode.getName(),readNode);
				} else {
					readNode = (NodePosition)coordinatesNodeList.get(nd.name);
		        	countX = (readNode.getPosition().x + 130) / 120;
		        	countY = (readNode.getPosition().y + 180) / 140;
				}
			}
			
			//Get roles list (standard roles + roles in nodes)
			rolesList = new Vector<String>(ApplicationConfiguration.getStandardRoles());
			if(null != workflow.getDefaultRole() && !rolesList.contains(workflow.getDefaultRole())){
				rolesList.add(workflow.getDefaultRole());
			}
			
			if(null != workflow.getStartRole() && !rolesList.contains(workflow.getStartRole())) {
				rolesList.add(workflow.getStartRole());				
			}
			
			if(null != workflow.getKillRole() && !rolesList.contains(workflow.getKillRole())) {
				rolesList.add(workflow.getKillRole());				
			}
			
			if (null != workflow.getTraceRole() && !rolesList.contains(workflow.getTraceRole())) {
				rolesList.add(workflow.getTraceRole());
			}
			
			for (Node node: (Collection<Node>) (Collection) workflow.nodes.values()){
				if (node instanceof ProcessNode){
					ProcessNode prn = (ProcessNode)node;
					if (null != prn.role && !prn.role.equals("") && 
							!rolesList.contains(prn.role)){
						rolesList.add(prn.role);
					}
				}
			}
			
		} catch (SAXException e) {
			throw new ConfigException(e.getMessage());
		} catch (IOException e) {
			throw new ConfigException(e.getMessage());
		}
		GUIWorkflowDefinition retVal = new GUIWorkflowDefinition(workflow, coordinatesNodeList, rolesList);
		retVal.checkUIConsistency();
		return retVal;
	}
	
	public void setWorkflowStateManager(WorkflowStateManager wsm) {
		this.wsm = wsm;
	}
	
	public WorkflowStateManager getWorkflowStateManager() {
		return wsm;
	}
	
	public void updateStateName(String newName, String oldState) {
		for (Node node : (Collection<Node>) (Collection) nodes.values()) {
			// && binds tighter than ||. The test is therefore: the node has oldState, or the node
			// has no state and oldState is UNDEFIED_STATE. oldState must be non-null whenever a
			// node has a null or empty state.
			if (node.state != null && node.state.equals(oldState) || (node.state == null || node.state.equals("")) && oldState.equals(WorkflowStateManager.UNDEFIED_STATE)) {
				// Each rename goes through changeNode code 16, so it records undo, updates
				// statesList and fires an event.
				changeNode(node.name, newName, null, CHANGE_STATE, this, MODELS_CHANGE_BY_USER);
			}
		}
		
	}
}
