/*
 * Handles keyboard input for the designer windows, choosing the action by the type of the event
 * source. Without Ctrl, Delete removes selected handlers in a HandlerDesignWindow, arrows nudge
 * selected nodes and Delete removes them in a DesignWindow, and arrows nudge selected workflow
 * states in a StateDesignWindow. Ctrl+X on key release in a DesignWindow copies the selected nodes
 * and then runs the same confirmed delete. Deletion asks for confirmation and clears the selection
 * afterwards.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.DesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.HandlerDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.StateDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

public class DesignWindowKeyEvent extends KeyAdapter implements ModelsConstants{

  public void keyPressed(KeyEvent e){

	// HandlerDesignWindow is tested before DesignWindow, so a source matching both takes the
	// handler branch.
	if(e.getSource() instanceof HandlerDesignWindow) {
	  if(!e.isControlDown()) {
		switch (e.getKeyCode()){
		  case KeyEvent.VK_DELETE:
			deleteSelectedHandlers(e); break;
		  default:
		}
	  }
	} else if(e.getSource() instanceof DesignWindow) {
      if(!e.isControlDown()) {
        switch (e.getKeyCode()){
          case KeyEvent.VK_LEFT: moveNode(e); break;
          case KeyEvent.VK_UP: moveNode(e);break;
          case KeyEvent.VK_RIGHT: moveNode(e);break;
          case KeyEvent.VK_DOWN: moveNode(e);break;
          case KeyEvent.VK_DELETE: deleteSelectedNode(e); break;
          default:
        }
      }
    }
	else if(e.getSource() instanceof StateDesignWindow) {
	  switch (e.getKeyCode()){
		case KeyEvent.VK_LEFT: moveState(e);break;
		case KeyEvent.VK_UP: moveState(e);break;
		case KeyEvent.VK_RIGHT: moveState(e);break;
		case KeyEvent.VK_DOWN: moveState(e);break;
		default:
	  }
    }
  }

  public void keyTyped(KeyEvent e){
  }

  public void keyReleased(KeyEvent e){

    if (e.isControlDown() && e.getSource() instanceof DesignWindow) {                               
      switch (e.getKeyCode()) {        
        // Copy runs before the delete so the nodes are in the copy buffer before removal; if the
        // user cancels the confirmation the nodes stay copied but are not deleted.
        case KeyEvent.VK_X: copySelectedNode(e);
                            deleteSelectedNode(e);
                            break;        
        default:
      }                        
    }
    else {
      switch (e.getKeyCode()) {
        default:
      }
    }
  }
  
  /**
   * Passes this listener as the change source to the shared deleteNode.
   */
  private void deleteSelectedNode(KeyEvent e){

    deleteNode((DesignWindow)e.getSource(), this);
  }
  
  /**
   * Deletes the selected nodes of the given DesignWindow after the user confirms.
   * @param window The DesignWindow on which to delete the nodes.
   * @param source The source object of the action
   */
  public static void deleteNode(DesignWindow window, Object source) {
    // With more than one selected node a general confirmation is shown, with exactly one the
    // node's name is shown, and with none userClick stays -1, which never equals OK_OPTION, so
    // nothing is deleted.
    DesignWindowRenderer designWindowRenderer = window.getDesignWindowRenderer();
    Vector selectedNodes = designWindowRenderer.getGUIWorkflowDefinition().getSelectedNodes();

    int size = selectedNodes.size();

    int userClick = -1;

    // display a confirmation dialog if the user does intends to/could accidentally delete selected components
    if(size > 1) {
      userClick = JOptionPane.showConfirmDialog(
              window,
              MessageFormat.format(MsgHandler.getString("307", "Do you really want to delete all the selected nodes ?"), new Object[]{}),
              MsgHandler.getString("308", "Delete Selected Nodes"),
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.WARNING_MESSAGE);
    } else if(size == 1) {
      userClick = JOptionPane.showConfirmDialog(
              window,
              MessageFormat.format(MsgHandler.getString("309", "Do you really want to delete the selected node - {0} ?"), new Object[]{ designWindowRenderer.getGUIWorkflowDefinition().getSelectedNode().name}),
              MsgHandler.getString("310", "Delete Selected Node"),
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.WARNING_MESSAGE);
    }

    if (userClick == JOptionPane.OK_OPTION) {
      // The node name combo is frozen during the loop and unfrozen and refreshed once afterwards.
      window.getToolbarWindow().getNodeNameCombo().setFrozen(true);
      Enumeration e = selectedNodes.elements();
      while(e.hasMoreElements()) {
        Node node = (Node)e.nextElement();
        if(node == null)
          continue;
        
        designWindowRenderer.getGUIWorkflowDefinition().deleteNode(node, source, true,  false);
        // The renderer's node count is reduced by one for each non-null node deleted.
        designWindowRenderer.changeNodeCount(-1);
      }
      // The selection is emptied before nodeSelection is called, so that call sees no selected
      // nodes.
      selectedNodes.removeAllElements();
      designWindowRenderer.getGUIWorkflowDefinition().nodeSelection(source);

      window.getToolbarWindow().getNodeNameCombo().setFrozen(false);
      window.getToolbarWindow().getNodeNameCombo().updateNodeCombox();

    }
  }

  /**
   * Same confirmation rules as deleteNode, applied to handlers; there is no combo or count to
   * update.
   */
  private void deleteSelectedHandlers(KeyEvent e){
	HandlerDesignWindowRenderer designWindowRenderer = ((HandlerDesignWindow)e.getSource()).getDesignWindowRenderer();
	Vector selectedHandlers = designWindowRenderer.getGUIWorkflowDefinition().getSelectedHandlers();

	int size = selectedHandlers.size();

	int userClick = -1;

	// display a confirmation dialog if the user does intends to/could accidentally delete selected components
	if(size > 1) {
	  userClick = JOptionPane.showConfirmDialog(
			  (HandlerDesignWindow)e.getSource(),
			  MessageFormat.format(MsgHandler.getString("475", "Do you really want to delete all the selected hanlders ?"), new Object[]{}),
			  MsgHandler.getString("476", "Delete Selected Handlers"),
			  JOptionPane.OK_CANCEL_OPTION,
			  JOptionPane.WARNING_MESSAGE);
	} else if(size == 1) {
	  userClick = JOptionPane.showConfirmDialog(
			  (HandlerDesignWindow)e.getSource(),
			  MessageFormat.format(MsgHandler.getString("477", "Do you really want to delete the selected hanlder - {0} ?"), new Object[]{ designWindowRenderer.getGUIWorkflowDefinition().getSelectedHandler().name}),
			  MsgHandler.getString("478", "Delete Selected Handler"),
			  JOptionPane.OK_CANCEL_OPTION,
			  JOptionPane.WARNING_MESSAGE);
	}
	if (userClick == JOptionPane.OK_OPTION) {
	  Enumeration e2 = selectedHandlers.elements();
	  while(e2.hasMoreElements()) {
		Handler handler = (Handler)e2.nextElement();
		if(handler == null)
		  continue;
		
		designWindowRenderer.getGUIWorkflowDefinition().deleteHandler(handler, this, true, false);
	  }
	  selectedHandlers.removeAllElements();
	  designWindowRenderer.getGUIWorkflowDefinition().handlerSelection(this);
	}
  }

  /**
   * Copies only when the toolbar is on the basic view and focus was last in the design window or
   * its root pane, and only when a renderer and its workflow definition exist; the paste item is
   * then reconfigured.
   */
  private void copySelectedNode(KeyEvent e) {
    ToolbarWindow toolbarWindow = ((DesignWindow)e.getSource()).getToolbarWindow();
    Component mostRecentFocusOwner = toolbarWindow.getMostRecentFocusOwner();
    
    // make sure we are on basic view and in the designWindow
    if (toolbarWindow.isOnBasicView()
        && (mostRecentFocusOwner instanceof DesignWindow || mostRecentFocusOwner instanceof JRootPane)) {
      DesignWindowRenderer designWindowRend = toolbarWindow.getDesignWindow().getDesignWindowRenderer();
     
      // ensure that a workflow has been loaded
      if (designWindowRend != null) {
        DesignWindowRenderer designWindowRenderer = ((DesignWindow)e.getSource()).getDesignWindowRenderer();
        // ensure that we have nodes to copy
        if (null != designWindowRenderer.getGUIWorkflowDefinition()) {
          designWindowRenderer.getGUIWorkflowDefinition().copyNodes();
          designWindowRenderer.getDesignWindow().getToolbarWindow().configurePasteItem();
        }
      }
    }
  }

  /**
   * Moves every selected state's circle point by 2 pixels in the arrow's direction, clamping both
   * coordinates at 0, and marks the file dirty for each moved state. Example: x = 1 with the left
   * arrow gives -1, stored as 0.
   */
  private void moveState(KeyEvent e) {
    Vector selectedWorkflowStates;

    selectedWorkflowStates = ((StateDesignWindow)e.getSource()).getDesignWindowRenderer()
        .getWorkflowStateManager().getSeletedWorkflowStates();
    Point newPoint;
    int x, y;

    if (selectedWorkflowStates != null) {
      Enumeration elements = selectedWorkflowStates.elements();
      while (elements.hasMoreElements()) {
        WorkflowState wfst =(WorkflowState)elements.nextElement();
        newPoint = wfst.getCirclePoint();
        x = (int)newPoint.getX();
        y = (int)newPoint.getY();

        switch (e.getKeyCode()){
          case KeyEvent.VK_LEFT: x -= 2; break;
          case KeyEvent.VK_UP: y -= 2; break;
          case KeyEvent.VK_RIGHT: x += 2; break;
          case KeyEvent.VK_DOWN: y += 2; break;
        }

        if (x < 0)
          x = 0;
        if (y < 0)
          y = 0;

        wfst.setCirclePoint(new Point(x,y));
        ((StateDesignWindow)e.getSource()).getDesignWindowRenderer().getGUIWorkflowDefinition().setDirtyFile(true);
      }
    }
                // The window is repainted even when no states were selected.
                StateDesignWindow designWindow = (StateDesignWindow) e.getSource();
                designWindow.repaint();
  }

  /**
   * Shifts each selected node's stored position by 2 pixels without clamping, then reports it
   * through changeNode with CHANGE_POSITION so the definition records the move.
   */
  private void moveNode(KeyEvent e){
        DesignWindowRenderer designWindowRenderer = ((DesignWindow)e.getSource()).getDesignWindowRenderer();
	Vector selectedNodes = designWindowRenderer.getGUIWorkflowDefinition().getSelectedNodes();

	if(null != selectedNodes && !selectedNodes.isEmpty()) {
	  Iterator it = selectedNodes.iterator();
	  while(it.hasNext()) {

            Point position = new Point();

	    Node node = (Node)it.next();
	    // Positions are kept in a map keyed by node name, so the node must have an entry there.
	    NodePosition nP = (NodePosition) designWindowRenderer.getGUIWorkflowDefinition().getNodesPosition().get(node.name);
	    switch(e.getKeyCode()) {
	      case KeyEvent.VK_LEFT:
                position.setLocation(nP.getPosition().getX()-2, nP.getPosition().getY());
                break;
	      case KeyEvent.VK_UP:
                position.setLocation(nP.getPosition().getX(), nP.getPosition().getY()-2);
                break;
	      case KeyEvent.VK_RIGHT:
                position.setLocation(nP.getPosition().getX()+2, nP.getPosition().getY());
                break;
	      case KeyEvent.VK_DOWN:
                position.setLocation(nP.getPosition().getX(), nP.getPosition().getY()+2);
                break;
              default:
            }

	    nP.setPosition(position);

	    designWindowRenderer.getGUIWorkflowDefinition().changeNode(node.name, null, nP, CHANGE_POSITION, this, 1);
	  }
	}
  }
}
