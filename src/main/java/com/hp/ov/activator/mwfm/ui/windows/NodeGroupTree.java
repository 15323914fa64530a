/*
 * Swing tree that lists the workflow node types found in one subdirectory of the configured nodes
 * path, for picking a node. addAllNodes first reads workflowNodeGroups.xml, if present, and adds
 * each Group under the root with its listed Nodes beneath it. addNoGroupNodes then scans every
 * .xml file in the directory and adds each class not already placed directly under the root. The
 * existingNodes list passed between the two keeps a class from appearing twice. Leaves hold
 * NodeDescriptors from the node collection, groups hold GroupNodePrototypes, and missing icons
 * fall back to the static defaults.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GroupNodePrototype;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.util.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Tree for selecting the nodes from the directory structure in the repository
 * folder.
 *
 */


public class NodeGroupTree extends JTree implements WindowConstants
{
	private static final long serialVersionUID = 1L;

	/**
	 * Default icons are loaded once from the classpath in the static block: groupIcon for groups
	 * whose image file is missing, and processIcon and ruleIcon for nodes without an icon of their
	 * own.
	 */
	public static ImageIcon groupIcon;
	public static ImageIcon processIcon;
	public static ImageIcon ruleIcon;

	private final String ROOT_NAME = "All Nodes";

	/**
	 * Subdirectory appended to ApplicationConfiguration.getNodesPath() to locate both the group
	 * file and the node description files.
	 */
	protected String s_Directory;
	protected DefaultTreeModel model;    // the model
	static
	{
		groupIcon = new ImageIcon(ClassLoader.getSystemResource("images/Branch.gif"));
		processIcon = new ImageIcon(ClassLoader.getSystemResource("images/processNode.gif"));
		ruleIcon = new ImageIcon(ClassLoader.getSystemResource("images/ruleNode.gif"));
	}


	public NodeGroupTree(String directory)
	{
		this.s_Directory = directory;
		// only one node may be selected at a time
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new NodeRenderer());

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(ROOT_NAME);
		model = new DefaultTreeModel(root);
		this.setModel(model);

		// Builds the whole tree once; expanding the root afterwards makes the groups and ungrouped
		// nodes visible at the first level.
		addAllNodes();
		this.expandPath( new TreePath(root) );
		this.updateUI();
	}

	// adds all of the nodes inside the repository folder.
	public void addAllNodes()
	{
		String nodesPath = ApplicationConfiguration.getNodesPath();
		// Group definitions are optional: if this file is missing, the tree holds only ungrouped
		// nodes.
		File nodesGroupFile = new File(nodesPath + this.s_Directory + "//" + "workflowNodeGroups.xml");

		ArrayList existingNodes = new ArrayList();

		try
		{
			if(nodesGroupFile.exists())
			{
				Document doc = XMLHelper.parse(nodesGroupFile,false,null,null);

				NodeList nodeGroups = doc.getElementsByTagName("Group");
				for (int i=0; i<nodeGroups.getLength(); i++)
				{
					addGroupNodes((Element)nodeGroups.item(i), existingNodes);
				}
			}

			// Also runs in both catch blocks. Only the parse can throw here, so after a failure no
			// groups exist, existingNodes is empty, and every node in the directory is listed at
			// the top level.
			addNoGroupNodes(existingNodes);
		}
		catch(SAXException se)
		{
			se.printStackTrace();
			addNoGroupNodes(existingNodes);
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
			addNoGroupNodes(existingNodes);
		}
	}
	
	public void addGroupNodes(Element groupNode, ArrayList<String> existingNodes)
	{
		String groupName = null;
		String imageName = null;
		String groupDescription = null;
		ImageIcon icon = null;

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

		NodeList groupNameList = groupNode.getElementsByTagName("Name");
		// A Group must have a Name element with text; only the first Name, Image and Description
		// elements are read.
		groupName = groupNameList.item(0).getFirstChild().getNodeValue();

		NodeList imageNameList = groupNode.getElementsByTagName("Image");
		if(imageNameList != null && imageNameList.getLength() >= 1)
			imageName = imageNameList.item(0).getFirstChild().getNodeValue();
		
		NodeList groupDescriptionList = groupNode.getElementsByTagName("Description");
		if(groupDescriptionList != null && groupDescriptionList.getLength() >= 1)
			groupDescription = groupDescriptionList.item(0).getFirstChild().getNodeValue();

		// With no Image element the icon stays null; an Image naming a file that is not in the
		// images path is logged and falls back to groupIcon.
		if(imageName != null)
		{
			final String imagesLocation = ApplicationConfiguration.getImagesPath();
			String tmpImgPath = imagesLocation + "/" + imageName;
			File imageFile = new File(tmpImgPath);
			if(imageFile.isFile())
			{
				icon = new ImageIcon(tmpImgPath);
			}
			else
			{
				System.err.println(MessageFormat.format(MsgHandler.getString("404","Can not find the image \"{0}\" for group \"{1}\""), imageName, groupName));
				icon = groupIcon;
			}
		}
		
		GroupNodePrototype groupNodePrototype = new GroupNodePrototype(groupName, groupDescription, icon);
		DefaultMutableTreeNode parent = new DefaultMutableTreeNode(groupNodePrototype);
		root.add(parent);

		NodeList nodes = groupNode.getElementsByTagName("Node");

		for (int i=0; i<nodes.getLength(); i++)
		{
			DefaultMutableTreeNode treeNode = createNode((Element)nodes.item(i));
			if(treeNode != null)
			{
				// Class names are recorded so that addNoGroupNodes skips them; only nodes that
				// resolved to a descriptor are recorded.
				parent.add(treeNode);
				// keep track of the node names already added, so we don't have duplicates when we add in the other nodes
				existingNodes.add(((NodeDescriptor)treeNode.getUserObject()).getClassName());
			}
		}

		// Groups whose Node entries all failed to resolve are removed, so an empty group never
		// shows.
		if(parent.getChildCount()==0)
			root.remove(parent);
	}
	
	public DefaultMutableTreeNode createNode(Element node)
	{
		// Uses the first ClassName element, trimmed; a blank name or a class unknown to the node
		// collection yields null, which callers skip.
		String className = ((node.getElementsByTagName("ClassName")).item(0)).getFirstChild().getNodeValue().trim();
		if(className == null || className.equals(""))
			return null;
		
		String imageName = null;
		ImageIcon icon = null;
		
		NodeList imageNameList = node.getElementsByTagName("Image");
		if(imageNameList != null && imageNameList.getLength() >= 1)
			imageName = imageNameList.item(0).getFirstChild().getNodeValue();
		
		NodeDescriptor descriptor = (NodeDescriptor)WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(className);
		if(descriptor == null)
		{
			// specified class does not exist
			return null;
		}
		
		// A listed image that exists replaces the descriptor's icon; a missing one is logged and
		// leaves the icon unchanged.
		if(imageName != null)
		{
			final String imagesLocation = ApplicationConfiguration.getImagesPath();
			String tmpImgPath = imagesLocation + "/" + imageName;
			File imageFile = new File(tmpImgPath);
			if(imageFile.isFile())
			{
				icon = new ImageIcon(tmpImgPath);
				descriptor.setIcon(icon);
			}
			else
			{
				System.err.println(MessageFormat.format(MsgHandler.getString("367","Can not find the image \"{0}\" for node \"{1}\""), imageName, className));
			}
		}
		
		// The default icon is applied only when the descriptor still has none; descriptors that
		// are neither process nor rule nodes keep a null icon.
		if(descriptor.getIcon() == null)
		{
			// no image specified, set to default
			if (descriptor.isProcessNode())
				descriptor.setIcon(processIcon);
			else if (descriptor.isRuleNode())
				descriptor.setIcon(ruleIcon);			
		}

		DefaultMutableTreeNode tmpNode = new DefaultMutableTreeNode(descriptor);
		return tmpNode;
	}
	
	// adds every node description in the directory that was not already placed in a group
	public void addNoGroupNodes(ArrayList<String> existingNodes)
	{
		String nodesLocation = ApplicationConfiguration.getNodesPath();
		File directory = new File(nodesLocation + s_Directory);
		File[] files = directory.listFiles();
		// listFiles returns null when the path is not a readable directory, and nothing is added
		// then.
		if (files == null)
			return;

		try
		{
			for(int i=0; i<files.length; i++)
			{
				if( (files[i].getName()).endsWith(".xml"))
				{
					Document doc = XMLHelper.parse(files[i],false,null,null);
					NodeList nodeList = doc.getElementsByTagName("ClassName");
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

					if(nodeList != null && nodeList.getLength() >= 1)
					{
						String className = nodeList.item(0).getFirstChild().getNodeValue().trim();
						// existingNodes is also extended by this loop, so a class named in several
						// files, or already placed in a group, is added only once.
						if ( className == null || className.equals("") || existingNodes.contains(className))
							continue;
						NodeDescriptor descriptor = (NodeDescriptor)WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(className);
						
						if (descriptor != null)
						{
							if(descriptor.getIcon() == null)
							{
								// No Icon Specified for this node, so set to default.
								if (descriptor.isProcessNode())
									descriptor.setIcon(processIcon);
								else if (descriptor.isRuleNode())
									descriptor.setIcon(ruleIcon);
							}
							
							root.add(new DefaultMutableTreeNode(descriptor));
							existingNodes.add(className);
						}
					}
				}
			}
		}
		catch(SAXException se)
		{
			// The try encloses the whole loop, so a parse or read failure in one file stops the
			// scan and later files are not added.
			se.printStackTrace();
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
	}

	protected DefaultMutableTreeNode getSelectedNode()
	{
		TreePath selectionPath = getSelectionPath();
		// Returns null when nothing is selected; with single selection there is at most one
		// selected path.
		if ( selectionPath != null  )
			return (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

		return null;
	}

	DefaultMutableTreeNode getTreeNode( TreePath path)
	{
		// The path must be non-null and end in a DefaultMutableTreeNode, which every node this
		// tree builds is.
		return (DefaultMutableTreeNode) ( path.getLastPathComponent() );
	}
}
