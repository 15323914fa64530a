/*
 * Holds one process-wide clipboard of workflow nodes. setCopiedNodes records the source workflow
 * and selection, and builds detached copies. It drops their links to nodes outside the selection
 * and shifts their positions so the top-left node sits at (20,20). It also puts a text form of the
 * copies on the system clipboard. getNewNodesIn turns those copies into fresh nodes in a
 * destination workflow, gives each a unique name and places it relative to the paste point; once
 * all are added, it rewires their links to the pasted names. Until setCopiedNodes has run with a
 * non-empty selection, getNewNodesIn returns an empty vector, and each new copy replaces the
 * buffer for every later paste.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.Action;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

/**
 * This is a buffer for holding the copied nodes.  Whenever a user copies
 * a set of nodes, this class is called so we can hold the copied set.
 * Whenever a user tries to paste the set of nodes, this class
 * provides a copied set.
 * <br><br>
 * The following is how to copy them from the original workflow:
 * NodeCopyingManager.getInstance().setCopiedNodes( originalWF, nodes );
 * <br>
 * The following is how to paste them into a workflow:
 * NodeCopyingManager.getInstance().getNewNodesIn( selectedWF, point );
 * <br>
 *
 */
public class NodeCopyingManager 
{
    // The offset to avoid duplicate nodes in the same workflow.
    private final int OFF_X = 20;
    /**
     * OFF_X and OFF_Y are added after the selection's minimum is subtracted, so the top-left
     * copied node lands 20 pixels in from each edge rather than at 0.
     */
    private final int OFF_Y = 20;
    /**
     * Suffix tried first when naming a pasted node: a node named Check becomes Check1, or a higher
     * number if that name is already taken in the destination.
     */
    private final int initialNumberInName = 1;

    /**
     * The selection exactly as passed to setCopiedNodes; isContainedOriginalNodeName checks link
     * targets against it, so it must be set before the copies are generated.
     */
    private Vector<Node> originalNodes;
    /**
     * Copies built at copy time; each paste builds new nodes from them and leaves them unchanged,
     * so the same buffer can be pasted repeatedly.
     */
    private Vector<Node> copiedNodes;
    /**
     * Normalized positions of the copies, keyed by the original node name, which the copies keep
     * until they are pasted.
     */
    private HashMap<String,NodePosition> copiedPositions;
    /**
     * Maps each original name to its pasted name; getNewCopiedName rebuilds it at each paste and
     * configureRelationship reads it.
     */
    private HashMap<String,String> newNodeNames;
    private GUIWorkflowDefinition originalWorkflowDef;
    /**
     * Workflow of the current paste; reLocateNode and the naming and linking helpers read it,
     * which is why getNewNodesIn sets it first.
     */
    private GUIWorkflowDefinition destWorkflowDef;

    // To record the leftmost, top starting point of a set of copies nodes.
    private int min_x;
    /**
     * Only meaningful after computeLeftTopLocation; an empty selection leaves the values from the
     * previous copy.
     */
    private int min_y;
    
    // for cut/paste/delete nodes using cpv to support CPV Remove later
    private boolean isUsedCPVDeleted = false;
    
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still create only one
     * instance.
     */
    private static NodeCopyingManager instance = null;

    /**
     * View type of the source workflow, captured at copy time; reLocateNode compares it with the
     * destination's view type to get a vertical scale factor.
     */
    private int originalViewType;
    
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isPasteSpecial;    

    private NodeCopyingManager() 
    {
    }

    public static synchronized NodeCopyingManager getInstance() 
    {
        if( instance == null ) 
        {
            instance = new NodeCopyingManager();
        }
        return instance;
    }

    /**
     * This method will make a copy of the nodes.
     * This object which will hold other ones during the paste steps.
     *
     * @param wfd - the workflow that these nodes were copied from
     * @param nodes - the vector of copied nodes
     */
    public void setCopiedNodes( GUIWorkflowDefinition wfd, Vector<Node> nodes ) 
    {
        // Saving the copied nodes
        setOriginalWF( wfd );
        // Order matters: originalWorkflowDef must be set for the position lookups, and
        // originalNodes for the link checks, before the copies are generated.
        originalNodes = nodes;
        copiedNodes = genarateNodesFrom( nodes );
        setSystemClipboard();
        // A new copy starts with the deleted-CPV flag cleared; updateTagBasedDeleteCPVItem only
        // ever sets it.
        isUsedCPVDeleted = false;
    }
    
    private void setSystemClipboard()
    {
    	// With nothing copied, the system clipboard is left untouched.
    	if (!isCopied())
    		return;
    	String strXmlReps = "<Nodes>\n";
    	Node node;
    	Iterator it = copiedNodes.iterator();
    	
    	while( it.hasNext() ) 
    	{
    		node = (Node) it.next();   		
    		// The copies are written rather than the originals, so the text contains no links to
    		// nodes outside the selection.
    		strXmlReps += getNodeString(node);
    	}
    	strXmlReps += "</Nodes> \n";
    	setClipboard(strXmlReps);
    }
    
    
    /**
     * Builds one node's element as indented text; a node that is not a process, rule or switch
     * node yields an empty string.
     */
    private String getNodeString(Node node)
    {
        String str = "";
        
        if (node instanceof ProcessNode)
        {
            /*
             *  <Process-Node>
    			<Name></Name>
    			<Description></Description>
    			<Action>
    				<Class-Name></Class-Name>
                    <Param name="" value="" />
                </Action>
    			<Next-Node></Next-Node>
    		    </Process-Node>
              */
            str += "  <Process-Node>\n";
            str+="    <Name>"+node.name+"</Name>" + "\n";
            // Only process nodes write a Description element; a null description becomes an empty
            // element.
            str+="    <Description>"+(node.description==null?"":node.description)+"</Description>" + "\n";
            str+="    <Action>" + "\n"; 
            str+="       <Class-Name>"+node.action.name+"</Class-Name>" + "\n";

        /* Parameters */
        	Object[] presParamKeys = node.action.hashParams.keySet().toArray();
        	// Sorting the keys makes the parameter order stable regardless of the map's iteration
        	// order.
        	java.util.Arrays.sort(presParamKeys);
        	for( int i = 0; i < presParamKeys.length; ++i ) 
        	{
        		str+="       <Param name=\"" + presParamKeys[i].toString() + "\" value=\"" + node.action.hashParams.get(presParamKeys[i].toString()) + "\"/>\n" ;
        	}
        	
            str += "    </Action>"+ "\n";           
        
            if ( ((ProcessNode)node).nextNode != null)
            {
                // Link elements are written only for non-null targets, so unlinked branches are
                // absent from the text.
                str += "    <Next-Node>"+((ProcessNode)node).nextNode+"</Next-Node>"+ "\n";
            }
            str += "  </Process-Node>\n";
        }
        else if (node instanceof RuleNode)
        {
        	 str += "  <Rule-Node>\n";
        	 str+="    <Name>"+node.name+"</Name>" + "\n";
        	 str+="    <Action>" + "\n";
                   
             str+="       <Class-Name>"+node.action.name+"</Class-Name>" + "\n"; 
                    
        /* Parameters */
         	Object[] presParamKeys = node.action.hashParams.keySet().toArray();
         	java.util.Arrays.sort(presParamKeys);
         	for( int i = 0; i < presParamKeys.length; ++i )  
        	{
         		str+="       <Param name=\"" + presParamKeys[i].toString() + "\" value=\"" + node.action.hashParams.get(presParamKeys[i].toString()) + "\"/>\n" ;
            }
         		str += "    </Action>"+ "\n";

             if ( ((RuleNode)node).trueNextNode != null)
            	 str += "    <True-Next-Node>"+((RuleNode)node).trueNextNode+"</True-Next-Node>"+ "\n";

             if ( ((RuleNode)node).falseNextNode != null)
            	 str += "    <False-Next-Node>"+((RuleNode)node).falseNextNode+"</False-Next-Node>"+ "\n";

             str += "  </Rule-Node>\n";
        }
        else if (node instanceof SwitchNode)
        {
        	/*
        	 * 
	         * <Switch-Node>
	    		<Name></Name>
	    		<Action>
	  				<Class-Name></Class-Name>
	                <Param name="" value="" />
	            </Action>
        	
	    		<Default></Default>
	  			</Switch-Node>
	  			     
        	 */        	  
        	 str += "  <Switch-Node>\n";
        	 str+="    <Name>"+node.name+"</Name>" + "\n";
        	 str+="    <Action>" + "\n";
                   
             str+="       <Class-Name>"+node.action.name+"</Class-Name>" + "\n"; 
                    
        /* Parameters */
         	Object[] presParamKeys = node.action.hashParams.keySet().toArray();
         	java.util.Arrays.sort(presParamKeys);
         	for( int i = 0; i < presParamKeys.length; ++i )  
        	{
        		str+="       <Param name=\"" + presParamKeys[i].toString() + "\" value=\"" + node.action.hashParams.get(presParamKeys[i].toString()) + "\"/>\n" ;
        	}
        		str += "    </Action>"+ "\n";
             if ( ((SwitchNode)node).defaultNode != null)
            	 str += "    <Default>"+((SwitchNode)node).defaultNode+"</Default>"+ "\n";
                 
             str += "  </Switch-Node>\n";        	
        }
        
        return str;
    }
    
    private void setClipboard(String str) {
        StringSelection ss = new StringSelection(str);
        // Replaces the system clipboard contents with plain text; a null owner means nothing is
        // notified when another application takes the clipboard over.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,null);
      }

    private void setOriginalWF( GUIWorkflowDefinition originalWorkflowDef ) 
    {
        this.originalWorkflowDef = originalWorkflowDef;
        this.originalViewType = originalWorkflowDef.getVisualConfiguration().getViewType();
    }

    public GUIWorkflowDefinition getOriginalWF() 
    {
        return originalWorkflowDef;
    }

    /**
     * Although public, it depends on fields: it resets copiedPositions and checks link targets
     * against the originalNodes field rather than its own parameter, so a caller other than
     * setCopiedNodes must set those first.
     */
    public Vector<Node> genarateNodesFrom( Vector<Node> originalNodes ) 
    {
        Node node;
        Vector<Node> copiedNodes = new Vector<Node>();
        copiedPositions = new HashMap<String,NodePosition>();

        // The minimum must be known before any copy is placed, because every position is shifted
        // by it.
        computeLeftTopLocation(originalNodes);
        for( Node originalNode : originalNodes )
        {
            node = genarateNodeFrom( originalNode );
            // Nodes of any other type produce null and are left out, with no position recorded.
            if( null != node ) 
            {
                copiedNodes.add( node );
            }
        } 
        return copiedNodes;
    }

    /**
     * Get the mininum point of selected nodes, which should
     * be rendered into the top-left point on the window.
     */
    private void computeLeftTopLocation(Vector<Node> originalNodes) 
    {
        if( null == originalNodes || originalNodes.isEmpty() )
        {
            return;
        }
        
        Node firstNode = originalNodes.firstElement();
        // Seeds the minimum from the first node, so the result never exceeds the coordinates of
        // any positioned node.
        NodePosition firstPostition = (NodePosition) originalWorkflowDef.getNodesPosition().get(firstNode.name);
        min_x = firstPostition.getPosition().x;
        min_y = firstPostition.getPosition().y;
        
        NodePosition nodePosition;
        for ( Node node : originalNodes ) 
        {
        	nodePosition = (NodePosition) originalWorkflowDef.getNodesPosition().get(node.name);
        	// Unplaced nodes do not affect the minimum; genarateNodeFrom puts them at (OFF_X,
        	// OFF_Y).
        	if (null == nodePosition.getPosition())
        	{
        	   continue;	
        	}
        	
			if(nodePosition.getPosition().x < min_x)
			{
				min_x= nodePosition.getPosition().x;
			}
			if(nodePosition.getPosition().y < min_y)
			{
				min_y= nodePosition.getPosition().y;
			}
		}	
    }

    private Node genarateNodeFrom( Node originalNode ) 
    {
        Node node = null;
        String name = originalNode.name;
        if( originalNode instanceof ProcessNode ) 
        {
            String oldNextNode = ((ProcessNode)originalNode).nextNode;
            // A link survives only if its target is also being copied; otherwise the copy's next
            // node is null, so a paste cannot point back into the source workflow.
            if( isContainedOriginalNodeName( oldNextNode ) ) 
            {
                node = new ProcessNode( name, 
                                        originalNode.description, 
                                        (Action)originalNode.action.clone(),
                                        oldNextNode,
                                        ((ProcessNode)originalNode).role,
                                        false,
                                        originalNode.disablePersistence,
                                        ((ProcessNode)originalNode).test,
                                        originalNode.state );
            } 
            else 
            {
                node = new ProcessNode( name, 
                                        originalNode.description, 
                                        (Action)originalNode.action.clone(),
                                        null,
                                        ((ProcessNode)originalNode).role, 
                                        false, 
                                        originalNode.disablePersistence,
                                        ((ProcessNode)originalNode).test,
                                        originalNode.state );
            }
        } 
        else if( originalNode instanceof RuleNode ) 
        {
            String oldT = ((RuleNode)originalNode).trueNextNode;
            String oldF = ((RuleNode)originalNode).falseNextNode;
            // The four branches cover each combination of the true and false targets being inside
            // the selection; a target outside it becomes null.
            if( isContainedOriginalNodeName( oldT ) && isContainedOriginalNodeName( oldF ) ) 
            {
                node = new RuleNode( name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     oldT,
                                     oldF,
                                     originalNode.disablePersistence,
                                     originalNode.state );
            } 
            else if( !isContainedOriginalNodeName( oldT ) && !isContainedOriginalNodeName( oldF ) ) 
            {
                node = new RuleNode( name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     null,
                                     null,
                                     originalNode.disablePersistence,
                                     originalNode.state );
            } 
            else if( !isContainedOriginalNodeName( oldT ) && isContainedOriginalNodeName( oldF ) ) 
            {
                node = new RuleNode( name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     null,
                                     oldF,
                                     originalNode.disablePersistence,
                                     originalNode.state );
            } 
            else if( isContainedOriginalNodeName( oldT ) && !isContainedOriginalNodeName( oldF ) ) 
            {
                node = new RuleNode( name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     oldT,
                                     null,
                                     originalNode.disablePersistence,
                                     originalNode.state );
            }
        } 
        else if( originalNode instanceof SwitchNode ) 
        {
        	String oldDefault = ((SwitchNode)originalNode).defaultNode;
        	LinkedHashMap newCaseMapping = new LinkedHashMap();  // Cases for the new Switch Node

        	// The null test repeats one already in isContainedOriginalNodeName, which returns
        	// false for null or empty names.
        	if (null != oldDefault && isContainedOriginalNodeName(oldDefault))
        		node = new SwitchNode(name,
        								originalNode.description,
        								(Action)originalNode.action.clone(),
        								newCaseMapping,
        								oldDefault,
                                        originalNode.disablePersistence,
                                        originalNode.state);
        	else
        		node = new SwitchNode(name,
        								originalNode.description,
        								(Action)originalNode.action.clone(),
        								newCaseMapping,
        								null,
                                        originalNode.disablePersistence,
                                        originalNode.state );
        	
        	// do we have any cases?
        	if (((SwitchNode)originalNode).caseMapping.size() > 0)
        	{
        		// there are case nodes
            	Set<String> cases = ((SwitchNode)originalNode).caseMapping.keySet(); // these are the keys the case names
            	for (Iterator i = cases.iterator(); i.hasNext(); )
            	{
            		String key = (String)i.next();
            		String oldCase = ((SwitchNode)originalNode).caseMapping.get(key).toString();
            		// Only cases whose target is in the selection are kept, inserted in the order
            		// the original key set yields them.
            		if (null != oldCase && isContainedOriginalNodeName(oldCase))
            		    newCaseMapping.put(key, oldCase); 
            	}
            	
        	}   	
        }
        
        if( null != node ) 
        {
            NodePosition pOriginalNode = (NodePosition) originalWorkflowDef.getNodesPosition().get( originalNode.name);
            NodePosition pNode = new NodePosition(pOriginalNode);
            if (null != pNode.getPosition())
            {
                int old_x = pNode.getPosition().x;
                int old_y = pNode.getPosition().y;
                // Example: for selected nodes at (100,150) and (300,80) the minimum is (100,80),
                // so they become (20,90) and (220,20), keeping their relative layout.
                pNode.setPosition(new Point(old_x+OFF_X - min_x, old_y+OFF_Y - min_y));
            }
            else
            {
                pNode.setPosition(new Point(OFF_X, OFF_Y));
            }
            copiedPositions.put(name, pNode);
        }
        return node;
    }

    /**
     * The request comes to paste the nodes in this workflow, and this
     * method provides a copied set.
     *
     * @param wfd a workflow to be pasted
     * @param pClick the offset of the paste location, may be null
     * @return Vector of Nodes a set of copied nodes
     */
    public Vector<Node> getNewNodesIn( GUIWorkflowDefinition wfd, Point pClick ) 
    {
    	Vector<Node> vec = new Vector<Node>();

        destWorkflowDef = wfd;
        // Nothing copied: the destination is still recorded, but no node is created and the result
        // is empty.
        if( !isCopied() ) 
        {
            return vec;
        }

        // A fresh map for each paste, so names from an earlier paste are never used for linking.
        newNodeNames = new HashMap<String,String>();
        if( copiedNodes.size() > 0 )
        {
            destWorkflowDef.deselectAllNodes();
        }

        for( Node originalNode : copiedNodes ) 
        {
            Node node = null;
       
            if( originalNode instanceof ProcessNode ) 
            {
                // Each paste builds new node objects with cloned actions, so repeated pastes share
                // no nodes; links still carry the buffer's names until configureRelationship
                // rewrites them.
                node = new ProcessNode( originalNode.name, 
                                        originalNode.description, 
                                        (Action)originalNode.action.clone(),
                                        ((ProcessNode)originalNode).nextNode,
                                        ((ProcessNode)originalNode).role,
                                        false, 
                                        originalNode.disablePersistence,
                                        ((ProcessNode)originalNode).test,
                                        originalNode.state );
            } 
            else if( originalNode instanceof RuleNode ) 
            {
                node = new RuleNode( originalNode.name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     ((RuleNode)originalNode).trueNextNode,
                                     ((RuleNode)originalNode).falseNextNode,
                                     originalNode.disablePersistence,
                                     originalNode.state );
            }
            else if( originalNode instanceof SwitchNode ) 
            {
            	LinkedHashMap newCaseMapping = new LinkedHashMap();
               	
            	
                // do we have any cases?
            	if (((SwitchNode)originalNode).caseMapping.size() > 0)
            	{
            		// there are case nodes
                	Set<String> cases = ((SwitchNode)originalNode).caseMapping.keySet(); // these are the keys the case names
                	for (Iterator i = cases.iterator(); i.hasNext(); )
                	{
                		String key = (String)i.next();
                		// Every case is carried over here, because the copy step already filtered
                		// out targets outside the selection.
                		newCaseMapping.put(key, ((SwitchNode)originalNode).caseMapping.get(key).toString());
                	} 		
            	} 

                node = new SwitchNode( originalNode.name, 
                                     originalNode.description, 
                                     (Action)originalNode.action.clone(),
                                     newCaseMapping,
                                     ((SwitchNode)originalNode).defaultNode,
                                     originalNode.disablePersistence,
                                     originalNode.state);
            }

            // Looked up under the buffer name, before the node is renamed.
            NodePosition nodePosition = copiedPositions.get(originalNode.name);
            NodePosition pNode = new NodePosition(nodePosition);
            // Example: pasting Check into a workflow that already has Check1 and Check2 yields
            // Check3.
            String newName_n = getNewCopiedName(originalNode);
            node.name = newName_n; 
            
            destWorkflowDef.nodes.put( newName_n, node );
            //set location for pasting node            
            pNode.setName(newName_n);
            // Set correct position for the pasting node.
            
            if (originalNode instanceof ProcessNode) 
            {
                // Type codes 0, 1 and 2 choose the node extent used by reLocateNode; the
                // comparison is by reference, so only the same workflow object counts as the same
                // workflow.
                reLocateNode(pNode,0,pClick,(originalWorkflowDef == destWorkflowDef));                
            } 
            else if (originalNode instanceof RuleNode) 
            {
            	reLocateNode(pNode,1,pClick,(originalWorkflowDef == destWorkflowDef));                
            }
            else if (originalNode instanceof SwitchNode) 
            {
            	reLocateNode(pNode,2,pClick,(originalWorkflowDef == destWorkflowDef));                
            }                 
                         
                     

            // Stored under the new name, the same key used in the nodes map.
            destWorkflowDef.getNodesPosition().put( newName_n, pNode );
            vec.add(node);
        }

        // Links can only be rewired once every pasted node has its new name, which is why this
        // runs after the loop.
        configureRelationship( vec );

        return vec;
        
    }

    /**
     * Redirect the new nodes' relationship
     * according to the original ones.
     * 
     * @param vecCopies the newly pasted nodes
     */
    private void configureRelationship( Vector<Node> vecCopies ) 
    {
        for( Node node : vecCopies ) 
        {
            if ( node instanceof ProcessNode ) 
            {
                String nextNode = ( (ProcessNode)node ).nextNode;
                if ( null != nextNode && !"".equals(nextNode) ) 
                {
                	// changeNode receives the pasted name of the target, so a link from a pasted
                	// node goes to the pasted copy of its target, not to the source node.
                	destWorkflowDef.changeNode( node.name, getNewName(nextNode), null, ModelsConstants.CHANGE_NEXT_NODE,
                			this, ModelsConstants.MODELS_CHANGE_BY_USER );
                }
            } 
            else if ( node instanceof RuleNode ) 
            {
                String trueNext = ( (RuleNode)node ).trueNextNode;
                if ( null != trueNext && !"".equals(trueNext) ) 
                {
                	destWorkflowDef.changeNode( node.name, getNewName(trueNext), null, ModelsConstants.CHANGE_NEXT_TRUE_NODE,
                            this, ModelsConstants.MODELS_CHANGE_BY_USER );
                }
                String falseNext = ( (RuleNode)node ).falseNextNode;
                if ( null != falseNext && !"".equals(falseNext) ) 
                {
                	destWorkflowDef.changeNode( node.name, getNewName(falseNext), null, ModelsConstants.CHANGE_NEXT_FALSE_NODE,
                            this, ModelsConstants.MODELS_CHANGE_BY_USER );
                }
            } 
            else if( node instanceof SwitchNode ) 
            {
            	String defaultNode = ( (SwitchNode)node ).defaultNode;
            	if (null != defaultNode && !"".equals(defaultNode))
            	{
                	destWorkflowDef.changeNode( node.name, getNewName(defaultNode), null, ModelsConstants.CHANGE_SWITCH_DEFAULT_NODE,
                			this, ModelsConstants.MODELS_CHANGE_BY_USER );
            	}	
            	if (((SwitchNode)node).caseMapping.size() > 0)
            	{
            		// there are case nodes
                	Set<String> cases = ((SwitchNode)node).caseMapping.keySet(); // these are the keys the case names
                	for (Iterator i = cases.iterator(); i.hasNext(); )
                	{
                		String key = (String)i.next();
                		String caseNode = ((SwitchNode)node).caseMapping.get(key).toString();
                		if (null != caseNode && !"".equals(caseNode))
                		{
                			// The case name is the part of the key before the first colon, so a
                			// key high:2 gives high; changeNode uses it to pick the case to
                			// relink.
                			String caseName = key.substring(0, key.indexOf(":"));
                	         destWorkflowDef.changeNode( node.name, getNewName(caseNode), null, caseName, ModelsConstants.CHANGE_SWITCH_CASE_NODE,
                	        			this, ModelsConstants.MODELS_CHANGE_BY_USER );
                		}
                	} 		
            	}           	
            }
        }

    }
    
    /**
     * Relocate the node.
     * 
     * @param desNodePosition
     * @param type 0: processNode; 1: RuleNode; 2: SwitchNode.
     */
    public void reLocateNode(NodePosition desNodePosition, int type, Point pClick, boolean isSameWorkflow)
    {
        // The paste point only shifts the horizontal position; the vertical position is shifted
        // within the same workflow and rescaled between workflows.
        Dimension dim = desNodePosition.getDimension();
        // get the view type of the destination workflow
        int desViewType = destWorkflowDef.getVisualConfiguration().getViewType();
        int oriViewType = originalViewType;
        int size_x = (int) desNodePosition.getPosition().getX();
        int size_y = (int) desNodePosition.getPosition().getY();
        double oriHeigth = dim.getHeight();
        // oriWidth is 25 for rule and switch nodes; for process nodes it is 19, 33, 35 or 49 for
        // destination view types 1 to 4, and 49 otherwise.
        double oriWidth = 49;
        // The factor depends on both the destination and the source view type and comes from the
        // renderer.
        double scaleFactor = DesignWindowRenderer.computeRelocateValue(desViewType, oriViewType);
        if( type == 0){
            oriWidth = 49;
            // the value depends on the view type of the destination workflow
            if(desViewType == 1){
                oriWidth = 19;
            }else if(desViewType == 2){
                oriWidth = 33;
                
            } else if(desViewType == 3){
                oriWidth = 35;
                
            } else if(desViewType == 4){
                oriWidth = 49;
            }
        } else if ( type == 1){
            oriWidth = 25;
        } else if( type == 2){
            // same as for a RuleNode
            oriWidth = 25;
        }
        
        int new_x = size_x;
        int new_y = size_y;
        int marginY = 0;
        int marginX = 0;
        
        // A null click point leaves both offsets at zero, so nodes keep their normalized
        // positions.
        if (pClick != null) {
           marginY = pClick.y;
           marginX = pClick.x;
        }
        
        new_x = new_x + marginX;
        // Example for another workflow: y 20, height 40, factor 0.5 and a rule node give
        // 0.5*(20+20) - 12.5 + 1 = 8.5, truncated to 8, plus the click y.
        if (isSameWorkflow) {
           new_y = new_y + marginY;
        } else {
           // scale the vertical center of the node to the destination view
           new_y = (int) (scaleFactor * (size_y + oriHeigth / 2.0) - oriWidth / 2.0 + 1.0) + marginY;
        }
        // The Point held by the position is moved in place; no new Point is set.
        desNodePosition.getPosition().setLocation(new_x, new_y);
    }    

    private String getNewName( String originalName ) 
    {
        // Returns an empty string for an empty link or when no paste has run; otherwise it returns
        // the mapped name, which is null for a name not pasted in this round.
        if( null == originalName || "".equals(originalName) ) 
        {
            return "";
        }
        if( newNodeNames == null ) 
        {
            return "";
        }
        return newNodeNames.get(originalName);
    }

    private boolean isContainedOriginalNodeName( String oldName ) 
    {
        if( null == oldName || "".equals(oldName) ) 
        {
            return false;
        }

        // Linear scan of the selection by name, run for each link of each node while copying.
        for( Node node : originalNodes ) 
        {
            if( oldName.equals(node.name) ) 
            {
                return true;
            }
        }
        return false;
    }

	private String getNewCopiedName( Node node ) 
	{
		String original = node.name;
		int suffixNumber = initialNumberInName;
		String newCopied = original + suffixNumber;
		while( destWorkflowDef.nodes.containsKey(newCopied) ) 
		{
			newCopied = original + (++suffixNumber);
		}
		// Recorded under the original name so that configureRelationship can translate links
		// pointing at it.
		newNodeNames.put(original,newCopied);
		return newCopied;
	}

    public boolean isCopied() 
    {
        if( null == copiedNodes || copiedNodes.isEmpty() ) 
        {
            return false;
        }
        return true;
    }
    
    /**
     * Check if the current copied nodes is using the representation of the given CPV item
     * If true, set isUsedCPVDeleted to true
     * @param item the name of the CPV item to be removed
     * @return whether a copied node uses a deleted CPV item
     */
    public boolean updateTagBasedDeleteCPVItem(String item) 
    {
    	// With nothing copied, the current flag is returned unchanged.
    	if( !isCopied() ) 
    	{
    		return isUsedCPVDeleted;
    	}
  
    /* Iterate over the nodes and check the parameter values for the item */   	
    	for( Node node : copiedNodes ) 
    	{
    		Iterator iterator = node.action.hashParams.keySet().iterator();
        	while (iterator.hasNext()) {
        		// Only parameter values are compared, by exact equality; the flag is set but never
        		// cleared here, so it stays true until the next setCopiedNodes.
        		if (item.equals(node.action.hashParams.get(iterator.next()))) {
        			isUsedCPVDeleted = true;
        		}
        	}
    	}
    	return isUsedCPVDeleted;
    }
    
    public boolean isUsedCPVDeleted() {
    	return isUsedCPVDeleted;
    }
    
    public boolean isPasteSpecial() {
		return isPasteSpecial;
	}

	public void setPasteSpecial(boolean isPasteSpecial) {
		this.isPasteSpecial = isPasteSpecial;
	}
}
