/*
 * Renders entries in a JTree of node types. Group prototypes get their own icon or a shared
 * fallback icon plus their description as tooltip, node descriptors get their icon and
 * description, and any other entry gets a localized "All Nodes" tooltip.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GroupNodePrototype;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeRenderer
  extends DefaultTreeCellRenderer
{
  /**
   * Loaded once through the system class loader and shared by every renderer; used only for groups
   * that have no icon of their own.
   */
  public static ImageIcon groupIcon = new ImageIcon(ClassLoader.getSystemResource("images/Branch.gif")); //$NON-NLS-1$
                                                                                                          
  // Define this is to avoid warning message
  private static final long serialVersionUID = 1L;
  
  /**
   * @param tree
   * @param value
   * @param selected
   * @param expanded
   * @param leaf
   * @param row
   * @param hasFocus
   */
  public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected,
    final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
  {
    // The superclass call comes first so text, colours and the default icon are set; the branches
    // below then replace the icon and tooltip.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Every tree value must be a DefaultMutableTreeNode, or this cast fails.
    DefaultMutableTreeNode propertyTreeNode = (DefaultMutableTreeNode) value;
    if (propertyTreeNode.getUserObject() instanceof GroupNodePrototype)
    {
      GroupNodePrototype obj = (GroupNodePrototype) propertyTreeNode.getUserObject();
      if (obj.getIcon() != null)
      {
        setIcon(obj.getIcon());
      }
      else
      {
        setIcon(groupIcon);
      }
      
      setToolTipText(obj.getNodeDescription());
    }
    else if (propertyTreeNode.getUserObject() instanceof NodeDescriptor)
    {
      NodeDescriptor desc = (NodeDescriptor) propertyTreeNode.getUserObject();
      setIcon(desc.getIcon());
      setToolTipText(desc.getDescription());
    }
    else
    {
      // Entries that are neither kind keep the icon the superclass chose.
      setToolTipText(MsgHandler.getString("513", "All Nodes")); //$NON-NLS-1$
    }
    return this;
  }
}
