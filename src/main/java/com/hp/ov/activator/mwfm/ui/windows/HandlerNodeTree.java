/*
 * Builds a single-selection tree of the available handler components. The constructor builds a
 * fresh model from the factory's error handler and end handler collections, then expands every
 * node. The root label tells whether any handler exists at all. Each non-empty collection becomes
 * a group node with one child per descriptor, and error handlers come before end handlers.
 * expandAll walks the tree recursively and expands or collapses each path after its children.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GroupNodePrototype;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HandlerNodeTree extends JTree implements WindowConstants
{
    private static final long serialVersionUID = 1L;
    public static ImageIcon groupIcon = new ImageIcon( ClassLoader.getSystemResource("images/Branch.gif") );
    public static ImageIcon processIcon = new ImageIcon( ClassLoader.getSystemResource("images/processNode.gif") );
    public static ImageIcon ruleIcon = new ImageIcon( ClassLoader.getSystemResource("images/ruleNode.gif") );
    /**
     * Labels come from MsgHandler by key, with an English fallback; ROOT_NAME_NO_HANDLER is used
     * only when both handler collections are empty.
     */
    private final String ROOT_NAME = MsgHandler.getString("509", "All Handlers");
    private final String ROOT_NAME_NO_HANDLER = MsgHandler.getString("510", "No Handlers");

    protected String s_Directory;

    protected DefaultTreeModel model;

    public HandlerNodeTree()
    {
        // Only one node can be selected, which is why getSelectedNode returns a single node.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new NodeRenderer());

        // The model must be built first, because expandAll reads its root.
        addAllHandlerNodes();
        expandAll(this, true);
        updateUI();
    }



	/**
	 * Creates and installs a new model on each call, so calling it again rebuilds the tree from
	 * the current factory collections. For example, 0 error handlers and 2 end handlers give the
	 * root "All Handlers" with a single "End Handlers" group that holds two leaves.
	 */
	public void addAllHandlerNodes() {
		Object[] errorHandlerObjArray = WorkflowComponentCollectionFactory.getErrorHandlerCollection().getObjects();
		int errorHandlerCount = errorHandlerObjArray.length;
		
		Object[] endHandlerObjArray = WorkflowComponentCollectionFactory.getEndHandlerCollection().getObjects();
		int endHandlerCount = endHandlerObjArray.length;
		
		DefaultMutableTreeNode rootNode;
		
		if ((errorHandlerCount < 1) && (endHandlerCount < 1)) {
			rootNode = new DefaultMutableTreeNode(ROOT_NAME_NO_HANDLER); //No handlers to choose
		}
		else {
			rootNode = new DefaultMutableTreeNode(ROOT_NAME); // at least one handler
		}
		
		model = new DefaultTreeModel(rootNode);
		setModel(model);
		
        // set up tree nodes
		if(errorHandlerCount > 0) {
			GroupNodePrototype proto =  new GroupNodePrototype(
					MsgHandler.getString("486", "Error Handlers"),
					MsgHandler.getString("511", "All Error Handlers"), null);
			// The group's user object is a GroupNodePrototype that carries the group label and
			// description.
			DefaultMutableTreeNode gnode = new DefaultMutableTreeNode(proto,true);
			rootNode.add(gnode);
			
			// get all ErrorHandlerActions
			for(int i = 0; i < errorHandlerCount; i++) {
				// Each collection element is cast to WorkflowComponentDescriptor, and any other
				// type throws ClassCastException; the descriptor becomes the leaf's user object.
				WorkflowComponentDescriptor desc = (WorkflowComponentDescriptor)(WorkflowComponentDescriptor)errorHandlerObjArray[i];
				DefaultMutableTreeNode	node =new DefaultMutableTreeNode(desc);
				gnode.add(node);
			}		
		}

		if(endHandlerCount > 0) {
			GroupNodePrototype proto2 =  new GroupNodePrototype(
					MsgHandler.getString("487", "End Handlers"),
					MsgHandler.getString("512", "All End Handlers"), null);
			// The one-argument constructor also allows children, so this group behaves like the
			// error handler group.
			DefaultMutableTreeNode gnode2 = new DefaultMutableTreeNode(proto2);
			rootNode.add(gnode2);
			
			// get all end handlers
			for(int i = 0; i < endHandlerCount; i++) {
				WorkflowComponentDescriptor desc = (WorkflowComponentDescriptor)(WorkflowComponentDescriptor)endHandlerObjArray[i];
				DefaultMutableTreeNode	node =new DefaultMutableTreeNode(desc);
				gnode2.add(node);
			}		
		}
	}

    /**
     * Starts the recursion at the path that holds only the model's root.
     */
    public void expandAll(JTree tree, boolean expand) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Depth-first: all child paths are handled before the parent path, so a collapse of the parent
     * is not undone by expanding its children later.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (@SuppressWarnings("rawtypes")
			Enumeration e=node.children(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Returns null when nothing is selected, so callers must check for it; otherwise returns the
     * selected node itself.
     */
    protected DefaultMutableTreeNode getSelectedNode() {
        TreePath selpath = getSelectionPath();
        if (selpath != null) {
            return (DefaultMutableTreeNode)selpath.getLastPathComponent();
        }
        return null;
    }

    /**
     * The cast holds for nodes built by addAllHandlerNodes, which are all DefaultMutableTreeNode.
     */
    DefaultMutableTreeNode getTreeNode(TreePath path) {
        return (DefaultMutableTreeNode)(DefaultMutableTreeNode)path.getLastPathComponent();
    }

}
