/*
 * Turns mouse input on the workflow design canvas into node selection, Ctrl multi-selection,
 * rubber-band box selection, dragging, arrow reshaping, zooming, arrow connection, initial-node
 * marking and node creation. Every handler casts the event source to DesignWindowRenderer and
 * branches on the drawing mode held by that renderer's node button watcher. A drag in mode 0 picks
 * a sub-mode (2, 3 or 6) that later drag events follow, and mouseReleased returns to 0. The do*
 * drag helpers share the mb_Dragging flag and the mi_* coordinate fields: the first call records
 * the start point and later calls apply the change since the previous event. Model edits go
 * through GUIWorkflowDefinition.changeNode with CHANGE_* constants, while selection highlights are
 * repainted straight onto the renderer's Graphics.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.undomanager.MultipleNodesPositionChangedTask;
import com.hp.ov.activator.mwfm.ui.renderers.ArrowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DecoratedArrow;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Implementing the constant interfaces gives unqualified access to the menu captions, CHANGE_*
 * codes and MODELS_CHANGE_BY_USER used throughout. The same instance is used as both mouse
 * listener and mouse-motion listener, so the drag state in its fields spans press, drag and
 * release.
 */
public class DesignWindowMouseEvent extends MouseAdapter implements ListenersConstants,
        RenderersConstants, ModelsConstants, MouseMotionListener {

    /**
     * Context menu shown on a right-click that hits a single process node. Its checkbox items are
     * set from that node just before show is called.
     */
    private JPopupMenu proc_mo_popupMenu;

    /**
     * Context menu for a single rule node. Its only checkbox is persistence.
     */
    private JPopupMenu rule_mo_popupMenu;

    /**
     * Context menu for a single switch node. It offers two arrow-removal entries instead of one.
     */
    private JPopupMenu switch_mo_popupMenu;

    /**
     * Menu shown on right-button release while more than one node is selected. mouseReleased sets
     * its checkbox states from the whole selection.
     */
    private JPopupMenu multiple_nodes_popupMenu;

    /**
     * Process-node "inactive" checkbox, loaded from ProcessNode.inactive in nodeSelected and
     * clickNodeWithCtrl.
     */
    private JCheckBoxMenuItem inactiveCheckboxItem;

    /**
     * Rule-node persistence checkbox. It shows the inverse of disablePersistence, so a checked box
     * means persistence is on.
     */
    private JCheckBoxMenuItem rPersistenceCheckboxItem;

    /**
     * Process-node persistence checkbox. Its popup listener disables it whenever the whole
     * definition has bPersistenceDisabled set.
     */
    private JCheckBoxMenuItem pPersistenceCheckboxItem;

    /**
     * Process-node test checkbox, loaded from ProcessNode.test.
     */
    private JCheckBoxMenuItem pTestCheckboxItem;

    /**
     * Switch-node persistence checkbox, also checked when disablePersistence is false.
     */
    private JCheckBoxMenuItem sPersistenceCheckboxItem;

    /**
     * Multi-selection persistence checkbox. It is checked only when every selected node has
     * persistence enabled.
     */
    private JCheckBoxMenuItem mPersistenceCheckboxItem;

    /**
     * Multi-selection inactive checkbox. It is enabled only when the whole selection is made of
     * process nodes.
     */
    private JCheckBoxMenuItem mInactiveCheckboxItem;

    /**
     * Multi-selection test checkbox, with the same process-only rule as the inactive checkbox.
     */
    private JCheckBoxMenuItem mTestCheckboxItem;

    /**
     * Screen x of the previous drag event. It is reused by node drag, arrow change and box
     * selection; in box selection it holds the left edge of the normalized rectangle.
     */
    private int mi_lastXPosition;

    private int mi_lastYPosition;

    /**
     * Far corner of the rectangle last drawn in XOR mode. Box selection keeps it so the next
     * event, or doneWithDrag, can erase that rectangle by drawing it again.
     */
    private int mi_oldXPosition;

    private int mi_oldYPosition;

    /**
     * Fixed anchor of a box selection: the point where the drag started. Later events normalize
     * the rectangle around it.
     */
    private int mi_axisX;

    private int mi_axisY;

    /**
     * Current pointer position in box selection. After normalization it holds the right and bottom
     * edge.
     */
    private int mi_newXPosition;

    private int mi_newYPosition;

    /**
     * Alignment target in model coordinates: the centre y for horizontal alignment and the centre
     * x for vertical alignment, both taken from the reference node.
     */
    private int mi_alignH;

    private int mi_alignV;

    /**
     * Set on the first call of doDrag, doArrowChange, doZoom or doBoxSelection, and cleared only
     * by doneWithDrag on release. That first call records the start point and moves nothing.
     */
    boolean mb_Dragging = false;

    /**
     * True only while a box selection is active, so doneWithDrag knows to erase the last rectangle
     * rather than mark the file dirty.
     */
    boolean mb_BoxSelect = false;

    /**
     * Node whose attached arrow is under the pointer, found by doSearchArrow. It is null when no
     * arrow is hit, and doArrowChange then does nothing.
     */
    private NodePosition mo_arrowBeingChangedNode = null;

    /**
     * Key in attachedArrows of the arrow being reshaped. It is only meaningful while
     * mo_arrowBeingChangedNode is non-null.
     */
    private String keyOfArrowBeingChanged;

    private ToolbarWindow m_Parent;

    /**
     * Nodes queued by a Ctrl-click for adding to the selection. doSelection clears the queue;
     * dealBeforeRelease, or doSelectionBeforeDragging when a Ctrl-drag starts, applies it.
     */
    private Vector<Node> newAddedNodes;

    /**
     * Nodes queued by a Ctrl-click for removal from the selection. dealBeforeRelease applies the
     * queue on release.
     */
    private Vector<Node> newRemovedNodes;

    /**
     * Set by doSelection when the press lands inside any node. clickNodeWithCtrl reads it: a
     * Ctrl-click on empty canvas queues every selected node for removal.
     */
    private boolean innerClick;

    /**
     * Child-workflow item of the process menu. configureForRelatedItem enables it just before the
     * menu shows, according to the clicked node's descriptor.
     */
    private JMenuItem relatedItem;

    /**
     * Builds the four context menus and the empty selection queues. Every item, single-node or
     * multi-node, is wired to one shared DesignWindowPopupMenuListener, so that listener receives
     * all popup commands from this canvas.
     */
    public DesignWindowMouseEvent(ToolbarWindow toolbarWindow) {
        this.m_Parent = toolbarWindow;
        proc_mo_popupMenu = new JPopupMenu();
        proc_mo_popupMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {}

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

            // Runs each time the menu opens, so the persistence item follows the definition's
            // current bPersistenceDisabled flag rather than its value at construction.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (m_Parent.getGUIWorkflowDefinition().bPersistenceDisabled) {
                    pPersistenceCheckboxItem.setEnabled(false);
                } else {
                    pPersistenceCheckboxItem.setEnabled(true);
                }
            }
        });

        rule_mo_popupMenu = new JPopupMenu();
        rule_mo_popupMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {}

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (m_Parent.getGUIWorkflowDefinition().bPersistenceDisabled) {
                    rPersistenceCheckboxItem.setEnabled(false);
                } else {
                    rPersistenceCheckboxItem.setEnabled(true);
                }
            }
        });
        switch_mo_popupMenu = new JPopupMenu();
        switch_mo_popupMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {}

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (m_Parent.getGUIWorkflowDefinition().bPersistenceDisabled) {
                    sPersistenceCheckboxItem.setEnabled(false);
                } else {
                    sPersistenceCheckboxItem.setEnabled(true);
                }
            }
        });
        // A single listener instance is shared by every item created below.
        DesignWindowPopupMenuListener dwpml = new DesignWindowPopupMenuListener();


        multiple_nodes_popupMenu = new JPopupMenu();
        multiple_nodes_popupMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(PopupMenuEvent e) {}

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                if (m_Parent.getGUIWorkflowDefinition().bPersistenceDisabled) {
                    mPersistenceCheckboxItem.setEnabled(false);
                } else {
                    mPersistenceCheckboxItem.setEnabled(true);
                }
            }
        });
        
        // The multi-selection menu offers inactive, persistence and test toggles, then arrow
        // removal, set state, copy and delete.
        mInactiveCheckboxItem = new JCheckBoxMenuItem(INACTIVE_NODES_CAPTION, false);
        mInactiveCheckboxItem.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(mInactiveCheckboxItem);
        mPersistenceCheckboxItem = new JCheckBoxMenuItem(PERSIST_NODES_CAPTION, false);
        mPersistenceCheckboxItem.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(mPersistenceCheckboxItem);
        mTestCheckboxItem = new JCheckBoxMenuItem(TEST_NODES_CAPTION, false);
        mTestCheckboxItem.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(mTestCheckboxItem);

        JMenuItem men = new JMenuItem(LISTENERS_REMOVE_ARROWS);
        men.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(men);

        
        men = new JMenuItem(SET_STATE_CAPTION);
        men.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(men);

        men = new JMenuItem(COPY_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(men);
        men = new JMenuItem(DELETE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        multiple_nodes_popupMenu.add(men);

        // Each single-node menu gets its own JMenuItem instances, because one Swing component can
        // sit in only one parent menu.
        men = new JMenuItem(LISTENERS_ACTION_PARAMS);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(LISTENERS_ACTION_PARAMS);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(LISTENERS_ACTION_PARAMS);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        men = new JMenuItem(INIT_NODE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(INIT_NODE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(INIT_NODE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        // Inactive and test toggles exist only on the process menu; rule and switch menus get only
        // the persistence toggle.
        inactiveCheckboxItem = new JCheckBoxMenuItem(INACTIVE_NODE_CAPTION, false);
        inactiveCheckboxItem.addActionListener(dwpml);
        proc_mo_popupMenu.add(inactiveCheckboxItem);
        pPersistenceCheckboxItem = new JCheckBoxMenuItem(PERSIST_NODE_CAPTION, false);
        pPersistenceCheckboxItem.addActionListener(dwpml);
        proc_mo_popupMenu.add(pPersistenceCheckboxItem);
        pTestCheckboxItem = new JCheckBoxMenuItem(TEST_NODE_CAPTION, false);
        pTestCheckboxItem.addActionListener(dwpml);
        proc_mo_popupMenu.add(pTestCheckboxItem);
        rPersistenceCheckboxItem = new JCheckBoxMenuItem(PERSIST_NODE_CAPTION, false);
        rPersistenceCheckboxItem.addActionListener(dwpml);
        rule_mo_popupMenu.add(rPersistenceCheckboxItem);
        sPersistenceCheckboxItem = new JCheckBoxMenuItem(PERSIST_NODE_CAPTION, false);
        sPersistenceCheckboxItem.addActionListener(dwpml);
        switch_mo_popupMenu.add(sPersistenceCheckboxItem);

        proc_mo_popupMenu.addSeparator();
        rule_mo_popupMenu.addSeparator();
        switch_mo_popupMenu.addSeparator();

        men = new JMenuItem(ARROW_PROPERTIES_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(ARROW_PROPERTIES_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(ARROW_PROPERTIES_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        men = new JMenuItem(NODE_ATTRIBUTES_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(NODE_ATTRIBUTES_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(NODE_ATTRIBUTES_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        proc_mo_popupMenu.addSeparator();
        rule_mo_popupMenu.addSeparator();
        switch_mo_popupMenu.addSeparator();

        men = new JMenuItem(SET_STATE_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(SET_STATE_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(SET_STATE_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        proc_mo_popupMenu.addSeparator();
        rule_mo_popupMenu.addSeparator();
        switch_mo_popupMenu.addSeparator();

        // The process and rule menus get one arrow-removal entry, and the switch menu gets two
        // (REMOVE_ALL_ARROWS and REMOVE_ARROWS) further down.
        men = new JMenuItem(LISTENERS_REMOVE_ARROWS);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);

        proc_mo_popupMenu.addSeparator();

        // Created disabled; configureForRelatedItem turns it on before the process menu is shown.
        relatedItem = new JMenuItem(LISTENERS_CHILD_WORKFLOW);
        relatedItem.addActionListener(dwpml);
        relatedItem.setEnabled(false);
        proc_mo_popupMenu.add(relatedItem);

        men = new JMenuItem(LISTENERS_REMOVE_ARROWS);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);

        men = new JMenuItem(REMOVE_ALL_ARROWS);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        men = new JMenuItem(REMOVE_ARROWS);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        proc_mo_popupMenu.addSeparator();

        rule_mo_popupMenu.addSeparator();

        switch_mo_popupMenu.addSeparator();

        men = new JMenuItem(COPY_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(COPY_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(COPY_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        men = new JMenuItem(CUT_COMMAND_CAPTION);
        men.setEnabled(false);
        men.addActionListener(dwpml);
        men = new JMenuItem(CUT_COMMAND_CAPTION);
        men.setEnabled(false);
        men.addActionListener(dwpml);

        men = new JMenuItem(PASTE_COMMAND_CAPTION);
        men.setEnabled(false);
        men.addActionListener(dwpml);
        men = new JMenuItem(PASTE_COMMAND_CAPTION);
        men.setEnabled(false);
        men.addActionListener(dwpml);

        men = new JMenuItem(DELETE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        proc_mo_popupMenu.add(men);
        men = new JMenuItem(DELETE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        rule_mo_popupMenu.add(men);
        men = new JMenuItem(DELETE_COMMAND_CAPTION);
        men.addActionListener(dwpml);
        switch_mo_popupMenu.add(men);

        // Start outside any drag, so the first drag event in any mode is treated as the starting
        // point.
        mi_lastXPosition = 0;
        mi_lastYPosition = 0;
        mb_Dragging = false;

        newAddedNodes = new Vector<Node>();
        newRemovedNodes = new Vector<Node>();
    }

    /**
     * A press in mode 0 runs selection hit-testing. Other modes wait for mouseClicked or
     * mouseDragged. The overview panel is refreshed after every press.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        
        // A right press on a multi-selection is ignored so doSelection cannot clear the selection
        // before mouseReleased shows the multi-node menu.
        if (javax.swing.SwingUtilities.isRightMouseButton(e) && dwr.getGUIWorkflowDefinition().getSelectedNodes().size() > 1) {
            return;
        }
        
    	switch (dwr.getNodeButtonWatcher().getCurrentDrawingMode()) {
        case 0:
            doSelection(e);
            break;
        default:
            break;
        }
        ((DesignWindowRenderer) e.getSource()).getNodeButtonWatcher().refreshOverview();
    }

    /**
     * In mode 0 the first drag event picks the sub-mode: arrow reshaping (3) if the pointer is on
     * an arrow, node drag (2) if a selected node exists, otherwise box selection (6). Later drag
     * events go straight to that handler until mouseReleased resets the mode to 0.
     */
    public void mouseDragged(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());

        switch (dwr.getNodeButtonWatcher().getCurrentDrawingMode()) {
        case 0:
            // Ctrl-drag handling runs first, so the selection may change before the selected-node
            // test below decides between drag and box selection.
            doSelectionBeforeDragging(e);
            // doSearchArrow also fills mo_arrowBeingChangedNode and keyOfArrowBeingChanged, which
            // doArrowChange needs.
            if (doSearchArrow(e)) {
                dwr.getNodeButtonWatcher().setCurrentDrawingMode(3);
                doArrowChange(e);
                break;
            }

            // Box selection starts with initial=true so it records the anchor and clears the
            // selection without drawing.
            if (dwr.getGUIWorkflowDefinition().getSelectedNode() != null) {
                dwr.getNodeButtonWatcher().setCurrentDrawingMode(2);
                doDrag(e);
    		} else {
                dwr.getNodeButtonWatcher().setCurrentDrawingMode(6);
                doBoxSelection(e, true);
            }
            break;
        case 2:
            doDrag(e);
            break;
        case 6:
            doBoxSelection(e, false);
            break;
        case 3:
            doArrowChange(e);
            break;
        case 4:
            doZoom(e);
            break;
        default:
            break;
        }
        ((DesignWindowRenderer) e.getSource()).getNodeButtonWatcher().refreshOverview();
    }

    /**
     * Only updates the cursor; it never changes the model. In modes 0 and 3 the arrow search also
     * refreshes mo_arrowBeingChangedNode as the pointer moves.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());

        switch (dwr.getNodeButtonWatcher().getCurrentDrawingMode()) {
        case 0:
            doSearchArrow(e);
            break;
        case 1:
            dwr.setCursor(DrawingCursor.getCustomCursor(DrawingCursor.INITIAL));
            break;
        // doSearchArrow may set a resize cursor, which the move cursor then replaces while in mode
        // 3.
        case 3:
            doSearchArrow(e);
            dwr.setCursor(Cursor
                    .getPredefinedCursor(Cursor.MOVE_CURSOR));
            break;
        default:
            // In mode 5 the cursor shows which end of the arrow comes next: the second end once a
            // node is selected, otherwise the first. In mode 7 the crosshair appears only while a
            // node descriptor is armed.
            if (dwr.getNodeButtonWatcher().getCurrentDrawingMode() == 5) {
                if (dwr.getGUIWorkflowDefinition().getSelectedNode() != null) {
                    dwr.setCursor(DrawingCursor.getCustomCursor(DrawingCursor.CONNECT_ARROW_SECOND));
                } else {
                    dwr.setCursor(DrawingCursor.getCustomCursor(DrawingCursor.CONNECT_ARROW_FIRST));
                }
            } else if (dwr.getNodeButtonWatcher().getCurrentDrawingMode() == 7) {
                if (dwr.getNodeButtonWatcher().getLastNodeDescriptor() != null) {
                    dwr.setCursor(Cursor
                            .getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                } else {
                    dwr.setCursor(Cursor
                            .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            } else {
                dwr.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            break;
        }
    }

    /**
     * Completes click-driven modes. Mode 1 marks the clicked node as initial, mode 5 connects
     * arrows, and mode 7 places a new node. Each successful mode-1 or mode-7 click, and a
     * right-click in mode 5, returns to mode 0 and resets the draw toolbar.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());

        switch (dwr.getNodeButtonWatcher().getCurrentDrawingMode()) {
        // The mode is kept when the click misses every node, so the user can try again.
        case 1:
            if (doInitialNode(e)) {
                dwr.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dwr.getNodeButtonWatcher().setCurrentDrawingMode(0);
                m_Parent.resetDrawToolbar();

            }
            break;
        case 5:
            // A right-click leaves arrow mode and then runs a normal selection at the click point.
            if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                dwr.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dwr.getNodeButtonWatcher().setCurrentDrawingMode(0);
                m_Parent.resetDrawToolbar();
                doSelection(e);
            } else {
                doArrow(e);
            }
            break;
        // Mode 7 always returns to mode 0, even when no descriptor was armed and nothing was
        // created.
        case 7:
            createNewNode(e, dwr);

            dwr.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            dwr.getNodeButtonWatcher().setCurrentDrawingMode(0);
            m_Parent.resetDrawToolbar();
            break;
        default:
            break;
        }
        // A double-click runs after the mode handling, so it opens the parameter dialog for
        // whatever is selected at that point.
        if (e.getClickCount() == 2) {
            if (null != dwr.getGUIWorkflowDefinition().getSelectedNode()) {
                dwr.doActionParametersDialog(1);
            }
        }
        dwr.revalidate();
        // Focus returns to the design window after every click.
        dwr.getDesignWindow().requestFocus();
        dwr.getNodeButtonWatcher().refreshOverview();
    }

    /**
     * A right-button release on a multi-selection shows the multi-node menu and ends there. Any
     * other release ends a drag, applies queued Ctrl selection changes in mode 0, or returns drag
     * sub-modes 2, 6 and 3 to mode 0.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        
        if (javax.swing.SwingUtilities.isRightMouseButton(e) && dwr.getGUIWorkflowDefinition().getSelectedNodes().size() > 1) {
            // getSelectedNode is used as the reference node; each selected node's flag is compared
            // with it.
            boolean persistenceDisabled = dwr.getGUIWorkflowDefinition().getSelectedNode().disablePersistence;

            // Stays true only while every selected node shares the reference value. For example,
            // if two nodes have persistence disabled and one has it enabled, the box is shown
            // unchecked.
            boolean isDifPersistence = true;
            Iterator<Node> iterator = dwr.getGUIWorkflowDefinition().getSelectedNodes().iterator();
            while(iterator.hasNext()) {
                Node node = iterator.next();
                if (!persistenceDisabled == node.disablePersistence) {
                    isDifPersistence = false;
                    break;
                }
            }
            if (isDifPersistence ) {
                mPersistenceCheckboxItem.setState(!persistenceDisabled);
            } else {
                mPersistenceCheckboxItem.setState(false);
            }
            
            // The process-only toggles are enabled only when the whole selection is made of
            // ProcessNode instances. A mixed selection clears and disables them.
            boolean isProcessNodes = dwr.getGUIWorkflowDefinition().getSelectedNode() instanceof ProcessNode;
            if (isProcessNodes) {
                for(Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().getSelectedNodes().iterator(); gdwEntryIter.hasNext();) {
                    Node currentNode = gdwEntryIter.next();
                    if (!(currentNode instanceof ProcessNode)) {
                        isProcessNodes = false;
                        break;
                    }
                }
                if (isProcessNodes == false) {
                    mInactiveCheckboxItem.setState(false);
                    mInactiveCheckboxItem.setEnabled(false);
                    mTestCheckboxItem.setState(false);
                    mTestCheckboxItem.setEnabled(false);
                } else {
                    mInactiveCheckboxItem.setEnabled(true);
                    mTestCheckboxItem.setEnabled(true);
                
                    // The inactive and test checkboxes each show the shared value when every
                    // selected node agrees, and are unchecked otherwise.
                    boolean inactive = ((ProcessNode)dwr.getGUIWorkflowDefinition().getSelectedNode()).inactive;
                    boolean isSameStatus = true;
                    iterator = dwr.getGUIWorkflowDefinition().getSelectedNodes().iterator();
                    while(iterator.hasNext()) {
                        ProcessNode node = (ProcessNode)iterator.next();
                        if (!inactive == node.inactive) {
                            isSameStatus = false;
                            break;
                        }
                    }
                    if (isSameStatus == true) {
                        mInactiveCheckboxItem.setState(inactive);
                    } else {
                        mInactiveCheckboxItem.setState(false);
                    }
                    
                    boolean test = ((ProcessNode)dwr.getGUIWorkflowDefinition().getSelectedNode()).test;
                    isSameStatus = true;
                    iterator = dwr.getGUIWorkflowDefinition().getSelectedNodes().iterator();
                    while(iterator.hasNext()) {
                        ProcessNode node = (ProcessNode)iterator.next();
                        if (!test == node.test) {
                            isSameStatus = false;
                            break;
                        }
                    }
                    if (isSameStatus == true) {
                        mTestCheckboxItem.setState(test);
                    } else {
                        mTestCheckboxItem.setState(false);
                    }
                }
            } else {
                mInactiveCheckboxItem.setState(false);
                mInactiveCheckboxItem.setEnabled(false);
                mTestCheckboxItem.setState(false);
                mTestCheckboxItem.setEnabled(false);
            }
            
            multiple_nodes_popupMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        // Erases any rubber band or marks the file dirty before the mode switch below. This
        // ordering keeps mb_Dragging from leaking into the next gesture.
        doneWithDrag(dwr);

        switch (dwr.getNodeButtonWatcher().getCurrentDrawingMode()) {
        case 0:
            dealBeforeRelease(e);
            break;
        // Drag sub-modes fall back to mode 0. Mode 4 is left in place, so zoom stays active across
        // releases.
        case 2:
        case 6:
        case 3:
            dwr.getNodeButtonWatcher().setCurrentDrawingMode(0);
            m_Parent.resetDrawToolbar();
            break;
        default:
            break;
        }
        dwr.revalidate();
    }

    /**
     * Ends the drag started by a do* helper. A box selection erases its last XOR rectangle by
     * drawing it again. Every other drag marks the definition dirty, and that includes zoom and
     * arrow reshaping.
     */
    private void doneWithDrag(DesignWindowRenderer dwr) {
        if (!mb_Dragging) {
            return;
        }

        if (mb_BoxSelect) {
            Graphics g = dwr.getGraphics();
            g.setXORMode(Color.red);
            g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_oldXPosition
                    - mi_lastXPosition, mi_oldYPosition - mi_lastYPosition);
            g.dispose();
            mb_BoxSelect = false;
        } else {
            dwr.getGUIWorkflowDefinition().setDirtyFile(true);
        }
        mb_Dragging = false;
    }

    /**
     * Applies the Ctrl-click queues filled during the press. Queued nodes are added to or removed
     * from the selected nodes and states and repainted. Then every node's state highlight is
     * synchronized with the selected-state set, repainting only nodes whose flag changed.
     */
    public void dealBeforeRelease(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();

        // Selecting a node also adds its state to the selected states, so other nodes in the same
        // state pick up the state highlight in the last loop.
        for (int index = 0; index < newAddedNodes.size(); index++) {
            Node currentNode = newAddedNodes.get(index);
            dwr.getGUIWorkflowDefinition().addSelectedNode(currentNode);
            dwr.getGUIWorkflowDefinition().addSelectedState(currentNode.state);

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            nodePosition.setSelected(true);
            if (currentNode instanceof ProcessNode) {
                dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                        dwr.getGraphics());
            } else if (currentNode instanceof RuleNode) {
                dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
            } else if (currentNode instanceof SwitchNode) {
                dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
            }
        }
        
        // Removal also removes the node's state from the selected states, which can clear the
        // state highlight of other nodes in that state.
        for (int index = 0; index < newRemovedNodes.size(); index++) {
            Node currentNode = newRemovedNodes.get(index);
            dwr.getGUIWorkflowDefinition().removeSelectedNode(currentNode);
            dwr.getGUIWorkflowDefinition().removeSelectedState(currentNode.state);

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            nodePosition.setSelected(false);
            if (currentNode instanceof ProcessNode) {
                dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                        dwr.getGraphics());
            } else if (currentNode instanceof RuleNode) {
                dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
            } else if (currentNode instanceof SwitchNode) {
                dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
            }
        }
        
        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            Node currentNode = gdwEntryIter.next();

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            // Only a mismatch between the flag and the state set causes a repaint; nodes already
            // in sync are skipped with continue.
            if (!nodePosition.isStateSelected() && gdw.isSelectedState(currentNode.state)) {
                nodePosition.setStateSelected(true);
            } else if (nodePosition.isStateSelected() && !gdw.isSelectedState(currentNode.state)) {
                nodePosition.setStateSelected(false);
            } else {
                continue;
            }

            if (currentNode instanceof ProcessNode) {
                dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                        dwr.getGraphics());
            } else if (currentNode instanceof RuleNode) {
                dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
            } else if (currentNode instanceof SwitchNode) {
                dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
            }
        }
    }

    /**
     * Runs on every mode-0 drag event, but only with Ctrl held. If the drag starts on an already
     * selected node, the selection is kept and the whole group moves. Otherwise every selected
     * node is deselected and only the nodes queued by this press's Ctrl-click become selected.
     */
    public void doSelectionBeforeDragging(MouseEvent e) {
        if (!(e.isControlDown())) {
            return;
        }
        // Leaving at this point keeps the existing multi-selection, so doDrag moves all of it.
        if(dragOnSelcedNode(e)){
            return;
        }

        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());

        NodePosition nodePosition;

        // Deselects and repaints every currently selected node. Selected states are not touched
        // here.
        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            Node currentNode = gdwEntryIter.next();

            nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);

            GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();

            if (nodePosition.isSelected()) {
                nodePosition.setSelected(false);
                dwr.getGUIWorkflowDefinition().removeSelectedNode(currentNode);
                if (currentNode instanceof ProcessNode) {
                    dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                            dwr.getGraphics());
                } else if (currentNode instanceof RuleNode) {
                    dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
                } else if (currentNode instanceof SwitchNode) {
                    dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
                }
            }
        }

        // newAddedNodes is not cleared here. Because the mode then leaves 0, dealBeforeRelease
        // does not apply the queue a second time on release.
        for (int index = 0; index < newAddedNodes.size(); index++) {
            Node currentNode = newAddedNodes.get(index);
            dwr.getGUIWorkflowDefinition().addSelectedNode(currentNode);
            nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            nodePosition.setSelected(true);
            if (currentNode instanceof ProcessNode) {
                dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                        dwr.getGraphics());
            } else if (currentNode instanceof RuleNode) {
                dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, dwr.getGUIWorkflowDefinition());
            } else if (currentNode instanceof SwitchNode) {
                dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, dwr.getGUIWorkflowDefinition());
            }
        }
    }
    
    /**
     * Hit-tests the press against every node in two passes. The first pass collects the states of
     * hit nodes and finds whether the press landed inside any node or on an already selected one.
     * The second pass calls nodeSelected on every node to change the selection and show context
     * menus. It returns true if any node became selected, and always returns true while Ctrl is
     * held.
     */
    public boolean doSelection(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Node currentNode;
        
        // Reset on each press so clickNodeWithCtrl sees only this press's hit result.
        innerClick = false;

        boolean result = false;

        boolean clickedNode = false;

        // Without Ctrl the selected states are rebuilt from scratch. With Ctrl, earlier states are
        // kept and the states of newly hit nodes are added.
        if (!e.isControlDown()) {
            dwr.getGUIWorkflowDefinition().clearSelectedstates();
        }

        // The first pass changes only the selected-state set and the two flags; node selection and
        // painting happen in the second pass.
        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            currentNode = gdwEntryIter.next();

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);

            if (currentNode instanceof ProcessNode) {
                if (dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (ProcessNode) currentNode, nodePosition)) {
                    innerClick = true;
                    
                    // Pressing an already selected node without Ctrl marks a press inside the
                    // current selection.
                    if (!e.isControlDown() && nodePosition.isSelected()) {
                        clickedNode = true;
                    }
                    if (e.isControlDown() && nodePosition.isSelected()) {
                        // skip the selected state nodes in Ctrl status
                        continue;
                    }
                    dwr.getGUIWorkflowDefinition().addSelectedState(currentNode.state);
                }
            } else if (currentNode instanceof RuleNode) {
                if (dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (RuleNode) currentNode, nodePosition)) {
                    innerClick = true;
                    
                    if (!e.isControlDown() && nodePosition.isSelected()) {
                        clickedNode = true;
                    }
                    if (e.isControlDown() && nodePosition.isSelected()) {
                        // skip the selected state nodes in Ctrl status
                        continue;
                    }
                    dwr.getGUIWorkflowDefinition().addSelectedState(currentNode.state);
                }
            } else if (currentNode instanceof SwitchNode) {
                if (dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (SwitchNode) currentNode, nodePosition)) {
                    innerClick = true;
                    
                    if (!e.isControlDown() && nodePosition.isSelected()) {
                        clickedNode = true;
                    }
                    if (e.isControlDown() && nodePosition.isSelected()) {
                        // skip the selected state nodes in Ctrl status
                        continue;
                    }
                    dwr.getGUIWorkflowDefinition().addSelectedState(currentNode.state);
                }
            }
        }

        // A left press inside the current selection leaves it untouched, so a following drag moves
        // the whole group. A right press carries on so the node's context menu still appears.
        if (clickedNode && !javax.swing.SwingUtilities.isRightMouseButton(e)) {
            return true;
        }
        // change all nodes
        Node node;

        // Queues from an earlier press are dropped before nodeSelected, through clickNodeWithCtrl,
        // fills them again.
        newAddedNodes.clear();
        newRemovedNodes.clear();

        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes
                .values().iterator(); gdwEntryIter.hasNext();) {
            node = gdwEntryIter.next();

            NodePosition nodePosition = (NodePosition) dwr
                    .getGUIWorkflowDefinition().getNodesPosition().get(node.name);

            // moveClearSelectNode is always true here, so with Ctrl every node goes through
            // clickNodeWithCtrl and nodeSelected returns true for it.
            if (nodeSelected(e, nodePosition, node, dwr, true)) {
                result = true;
            }
        }
        // When no node became selected, the state combo on the toolbar window is reset.
        if (!result) {
            m_Parent.getStateCombo().initialCombox();
        }
        return result;
    }

    /**
     * Rubber-band selection. The first call (mb_Dragging false) records the anchor and deselects
     * everything. Each later call erases the previous XOR rectangle, normalizes the new one around
     * the anchor and draws it. It then selects nodes whose top-left position lies strictly inside
     * the box, deselects selected nodes outside it, and keeps state highlights in sync. The
     * initial parameter is not read; the start is detected through mb_Dragging.
     */
    public void doBoxSelection(MouseEvent e, boolean initial) {

        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        NodePosition nodePosition;
        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();

        Graphics g = dwr.getGraphics();
        g.setXORMode(Color.red);

        // The renderer scale turns screen pixels into model coordinates. With scale 2, a box from
        // screen x 40 to 100 covers model x 20 to 50.
        double relationScale =  ((DesignWindowRenderer) e.getSource())
        .getProcessNodeRenderer().getScale();

        // All corner fields start at the anchor, so the first erase in the next call draws a
        // zero-size rectangle.
        if (!mb_Dragging) {
            mb_Dragging = true;
            mb_BoxSelect = true;
            mi_lastXPosition = e.getX();
            mi_lastYPosition = e.getY();
            mi_oldXPosition = mi_lastXPosition;
            mi_oldYPosition = mi_lastYPosition;
            mi_axisX = mi_lastXPosition;
            mi_axisY = mi_lastYPosition;
            dwr.getGUIWorkflowDefinition().deselectAllNodes();
            g.dispose();
            return;
        }
        mi_newXPosition = e.getX();
        mi_newYPosition = e.getY();

        // Drawing the previous rectangle again in XOR mode restores the pixels under it.
        g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_oldXPosition
                - mi_lastXPosition, mi_oldYPosition - mi_lastYPosition);

        // Normalization puts the smaller coordinate in mi_last* and the larger in mi_new*. For
        // example, with anchor (100,100) and pointer (40,160): x becomes 40 to 100 and y becomes
        // 100 to 160, so the rectangle is (40,100) with size 60x60.
        if (mi_axisX > mi_newXPosition) {
            mi_lastXPosition = mi_newXPosition;
            mi_newXPosition = mi_axisX;
        } else {
            mi_lastXPosition = mi_axisX;
        }
        if (mi_axisY > mi_newYPosition) {
            mi_lastYPosition = mi_newYPosition;
            mi_newYPosition = mi_axisY;
        } else {
            mi_lastYPosition = mi_axisY;
        }

        g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_newXPosition
                - mi_lastXPosition, mi_newYPosition - mi_lastYPosition);
        g.dispose();
        mi_oldXPosition = mi_newXPosition;
        mi_oldYPosition = mi_newYPosition;

        // The selected states are rebuilt on each event from the nodes still selected, so states
        // of nodes that leave the box stop being highlighted.
        if (!e.isControlDown()) {
            dwr.getGUIWorkflowDefinition().clearSelectedstates();
        }

        Iterator <Node> selectNodesIter = gdw.getSelectedNodes().iterator();
        while (selectNodesIter.hasNext()) {
            Node node = selectNodesIter.next();
            dwr.getGUIWorkflowDefinition().addSelectedState(node.state);
        }
        // change all nodes
        Node currentNode;

        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            currentNode = gdwEntryIter.next();

            nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            
            Point currentNodePos = nodePosition.getPosition();

            // Only a node's top-left point is tested, with strict bounds. A node that the box only
            // partly covers, or one whose corner sits exactly on an edge, is not selected.
            if (currentNodePos.x > mi_lastXPosition / relationScale 
                    && currentNodePos.x < mi_newXPosition / relationScale
                    && currentNodePos.y > mi_lastYPosition / relationScale 
                    && currentNodePos.y < mi_newYPosition / relationScale
                    && !nodePosition.isSelected()) {
                nodePosition.setSelected(true);
                dwr.getGUIWorkflowDefinition().addSelectedNode(currentNode);
                if (currentNode instanceof ProcessNode) {
                    dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                            dwr.getGraphics());
                } else if (currentNode instanceof RuleNode) {
                    dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
                } else if (currentNode instanceof SwitchNode) {
                    dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
                }
            } else if ((currentNodePos.x > mi_lastXPosition / relationScale
                    && currentNodePos.x < mi_newXPosition / relationScale
                    && currentNodePos.y > mi_lastYPosition / relationScale
                    && currentNodePos.y < mi_newYPosition / relationScale)
                    || !nodePosition.isSelected()) {
                // Reached for nodes inside the box that are already selected, and for unselected
                // nodes outside it. Only the state highlight is synchronized here, and a node is
                // repainted only when its flag changes.
                if (!nodePosition.isStateSelected() && gdw.isSelectedState(currentNode.state)) {
                    nodePosition.setStateSelected(true);
                } else if (nodePosition.isStateSelected() && !gdw.isSelectedState(currentNode.state)) {
                    nodePosition.setStateSelected(false);
                } else {
                    continue;
                }
                if (currentNode instanceof ProcessNode) {
                    dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                            dwr.getGraphics());
                } else if (currentNode instanceof RuleNode) {
                    dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
                } else if (currentNode instanceof SwitchNode) {
                    dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
                }
            } else {
                // Remaining case: a selected node now outside the box. It is deselected, its state
                // highlight is recomputed and it is repainted.
                nodePosition.setSelected(false);
                if (gdw.isSelectedState(currentNode.state)) {
                    nodePosition.setStateSelected(true);
                } else {
                    nodePosition.setStateSelected(false);
                }
                dwr.getGUIWorkflowDefinition().removeSelectedNode(currentNode);
                if (currentNode instanceof ProcessNode) {
                    dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) currentNode,
                            dwr.getGraphics());
                } else if (currentNode instanceof RuleNode) {
                    dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) currentNode, nodePosition, gdw);
                } else if (currentNode instanceof SwitchNode) {
                    dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) currentNode, nodePosition, gdw);
                }
            }
        }
    }

    /**
     * Two-click arrow creation in mode 5. The first click selects the source node. The second
     * click selects the target and adds the link to the definition. A rule source asks whether the
     * link is the true or false branch, a switch source asks which case or Default it fills, and
     * any other node gets a plain next-node link. The selection is cleared afterwards in every
     * outcome.
     */
    public void doArrow(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Vector nodes = dwr.getGUIWorkflowDefinition().getSelectedNodes();
        // With nothing selected, this click picks the source. The cursor changes only if the click
        // actually hit a node.
        if (nodes.size() == 0) {
            dwr.selectNodes(e);
            if (dwr.getGUIWorkflowDefinition().getSelectedNodes()
                    .size() == 1) {
                dwr
                        .setCursor(DrawingCursor
                                .getCustomCursor(DrawingCursor.CONNECT_ARROW_SECOND));
            }
        } else if (nodes.size() == 1) {
            // The source is read before selectNodes replaces the selection with whatever the
            // second click hit.
            Node node1 = dwr.getGUIWorkflowDefinition()
                    .getSelectedNode();
            dwr.selectNodes(e);
            Node node2 = dwr.getGUIWorkflowDefinition()
                    .getSelectedNode();
            // Linking a node to itself, or clicking empty canvas, falls through to the warning
            // below.
            if ((node1 != node2) && (null != node2)) {
                if (node1 instanceof RuleNode) {
                    Object[] possibilities = { LISTENERS_NEW_ARROW_TRUE,
                            LISTENERS_NEW_ARROW_FALSE };
                    String messageString1 = LISTENERS_NEW_ARROW_MESSAGE1 + "";
                    Object firstChoice = null;

                    // When only the true branch is already set, the dialog suggests the false
                    // branch; in every other case it suggests true.
                    if (((RuleNode) node1).trueNextNode != null
                            && ((RuleNode) node1).falseNextNode == null) {
                        firstChoice = possibilities[1];
                    } else {
                        firstChoice = possibilities[0];
                    }

                    Object output = JOptionPane
                            .showInputDialog(
                                    dwr,
                                    messageString1,
                                    LISTENERS_NEW_ARROW_TITLE,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null, // icon
                                    possibilities, firstChoice);

                    // Closing or cancelling the dialog gives null. A warning is shown and no link
                    // is made.
                    if (null == output) {

                        JOptionPane
                                .showMessageDialog(
                                        dwr,
                                        LISTENERS_NEW_ARROW_SELECT_ERROR,
                                        LISTENERS_NEW_ARROW_TITLE,
                                        JOptionPane.WARNING_MESSAGE);
                        dwr.getGUIWorkflowDefinition()
                                .deselectAllNodes();
                    } else if (output.toString().equals(
                            LISTENERS_NEW_ARROW_TRUE)) {
                        dwr
                                .getGUIWorkflowDefinition()
                                .changeNode(
                                        node1.name,
                                        node2.name,
                                        null,
                                        CHANGE_NEXT_TRUE_NODE,
                                        this,
                                        MODELS_CHANGE_BY_USER);
                        dwr.getGUIWorkflowDefinition()
                                .deselectAllNodes();
                    } else if (output.toString().equals(
                            LISTENERS_NEW_ARROW_FALSE)) {
                        dwr
                                .getGUIWorkflowDefinition()
                                .changeNode(
                                        node1.name,
                                        node2.name,
                                        null,
                                        CHANGE_NEXT_FALSE_NODE,
                                        this,
                                        MODELS_CHANGE_BY_USER);
                        dwr.getGUIWorkflowDefinition()
                                .deselectAllNodes();
                    }
                } else if (node1 instanceof SwitchNode) {
                    // Lists the available switch targets. "Default" comes first, followed by every
                    // existing indexed case parameter and one extra unused index. For example, if
                    // the action has case0 and case1, the choices are Default, case0, case1 and
                    // case2.
                    String messageString1 = LISTENERS_NEW_ARROW_MESSAGE1 + "";
                    Vector<String> casesV = new Vector<String>(50);
                    casesV.addElement("Default");
                    WorkflowComponentDescriptor des = WorkflowComponentCollectionFactory.getNodeCollection()
                            .getComponentDescriptor(node1.action.name);
                    if (des != null) {
                        Enumeration<ActionParameterDescriptor> desEnum = des
                                .getActionParameters().elements();
                        while (des != null && desEnum.hasMoreElements()) {
                            ActionParameterDescriptor actionDescriptor = desEnum.nextElement();
                            // Only multiple-valued parameters whose names start with "case"
                            // produce choices. Indices are probed from 0 in hashParams until the
                            // first missing one.
                            if (actionDescriptor.isMultiple() && actionDescriptor.getName().startsWith("case")) {
                                int index = 0;
                                while (node1.action.hashParams.containsKey(actionDescriptor.getName() + index)) {
                                    casesV.addElement(actionDescriptor.getName() + index);
                                    index++;
                                }
                                casesV.addElement(actionDescriptor.getName() + index);
                            }
                        }
                    }
                    // Sorting places "Default" first, because an uppercase letter sorts before the
                    // lowercase "case" prefix. That is why the scan below starts at index 1.
                    Object[] possibilities = casesV.toArray();
                    Arrays.sort(possibilities);
                    Object firstChoice = null;

                    SwitchNode tmpSwitch = (SwitchNode) node1;
                    // Once the default branch is set, the suggested choice is the first case that
                    // no caseMapping key uses. A key is compared by its text before the first
                    // colon. If every case is used, no choice is preselected.
                    if (tmpSwitch.defaultNode != null && !tmpSwitch.defaultNode.equals("")) {
                        Set<String> keys = tmpSwitch.caseMapping.keySet();
                        for (int i = 1; i < possibilities.length; i++) {
                            String caseItem = (String) possibilities[i];
                            boolean ifAllAssigned = false;
                            for (String key : keys) {
                                if (caseItem.equals(key.substring(0, key.indexOf(":")))) {
                                    ifAllAssigned = true;
                                    break;
                                }
                            }
                            if (!ifAllAssigned) {
                                firstChoice = caseItem;
                                break;
                            }
                        }
                    } else {
                        firstChoice = "Default";
                    }

                    Object output = JOptionPane.showInputDialog(
                            dwr.getDesignWindowParent(),
                            messageString1,
                            LISTENERS_NEW_ARROW_TITLE,
                            JOptionPane.QUESTION_MESSAGE,
                            null, // icon
                            possibilities, firstChoice);

                    // Cancelling shows the switch-specific warning and leaves the switch
                    // unchanged.
                    if (null == output) {

                        JOptionPane
                                .showMessageDialog(
                                        dwr.getDesignWindowParent(),
                                        LISTENERS_NEW_SWITCH_ARROW_SELECT_ERROR,
                                        LISTENERS_NEW_ARROW_TITLE,
                                        JOptionPane.WARNING_MESSAGE);
                        dwr.getGUIWorkflowDefinition().deselectAllNodes();
                    } else if (output.toString().equals("Default")) {
                        dwr.getGUIWorkflowDefinition().changeNode(node1.name, node2.name, null, 
                        		CHANGE_SWITCH_DEFAULT_NODE, this, MODELS_CHANGE_BY_USER);
                        dwr.getGUIWorkflowDefinition().deselectAllNodes();
                    } else {
                        // Any choice other than Default is passed as the case name together with
                        // CHANGE_SWITCH_CASE_NODE.
                        dwr.getGUIWorkflowDefinition().changeNode(node1.name, node2.name, null,
                                output.toString(), CHANGE_SWITCH_CASE_NODE, this, MODELS_CHANGE_BY_USER);
                        dwr.getGUIWorkflowDefinition().deselectAllNodes();
                    }
                } else {
                    // Process nodes, and any other node type, get a single next-node link.
                    dwr.getGUIWorkflowDefinition().changeNode(node1.name, node2.name, null, CHANGE_NEXT_NODE, this, MODELS_CHANGE_BY_USER);
                    dwr.getGUIWorkflowDefinition().deselectAllNodes();
                }
            } else {
                JOptionPane.showMessageDialog(dwr, LISTENERS_NEW_ARROW_ERROR_MESSAGE,
                        LISTENERS_NEW_ARROW_TITLE, JOptionPane.WARNING_MESSAGE);
                dwr.getGUIWorkflowDefinition().deselectAllNodes();
            }
            node1 = null;
            node2 = null;
            // After the second click, whatever the outcome, the cursor shows the first-end icon
            // again, ready for the next arrow.
            dwr.setCursor(DrawingCursor
                    .getCustomCursor(DrawingCursor.CONNECT_ARROW_FIRST));
        }
    }

    public void doChangeArrow(MouseEvent e) {
    }

    /**
     * Marks the first node under the click as the initial node of the workflow, using an empty
     * source name with CHANGE_INIT_NODE. It returns false if the click hit nothing, and
     * mouseClicked then stays in mode 1.
     */
    public boolean doInitialNode(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Node node;
        NodePosition nodePosition;
        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            node = gdwEntryIter.next();
            nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(node.name);

            if (node instanceof ProcessNode) {
                if (dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (ProcessNode) node, nodePosition)) {
                    dwr.getGUIWorkflowDefinition().changeNode("", node.name, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_USER);
                    return true;
                }
            } else if (node instanceof RuleNode) {
                if (dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (RuleNode) node, nodePosition)) {
                    dwr.getGUIWorkflowDefinition().changeNode("", node.name, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_USER);
                    return true;
                }
            } else if (node instanceof SwitchNode) {
                if (dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (SwitchNode) node, nodePosition)) {
                    dwr.getGUIWorkflowDefinition().changeNode("", node.name, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_USER);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Marks the given node as initial without hit-testing. The definition is reached through the
     * parent toolbar window's design window, because this call has no mouse event.
     */
    public void doInitialNode(Node initialNode) {
        GUIWorkflowDefinition gdw = m_Parent.getDesignWindow().getDesignWindowRenderer().getGUIWorkflowDefinition();
        gdw.changeNode("", initialNode.name, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_USER);
    }

    /**
     * Aligns the clicked node vertically under the single selected reference node by matching
     * their horizontal centres. The move is recorded in the undo manager first. It does nothing
     * unless exactly one node is selected when called.
     */
    public void doVerticalAlign(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Vector nodes = dwr.getGUIWorkflowDefinition().getSelectedNodes();

        NodePosition nodePosition;

        if (nodes.size() != 1) {
            return;
        }

        Node currentNode;
        currentNode = (Node) nodes.firstElement();

        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();
        nodePosition = (NodePosition) gdw
                .getNodesPosition().get(
                        currentNode.name);

        // Centre x of the reference node. For example, x 100 and width 80 give 140.
        mi_alignV = nodePosition.getPosition().x + (nodePosition.getDimension().width / 2);
        // selectNodes replaces the selection with the node under the pointer, which becomes the
        // node that moves.
        dwr.selectNodes(e);

        Node node1 = dwr.getGUIWorkflowDefinition().getSelectedNode();
        nodePosition = (NodePosition) gdw
                .getNodesPosition().get(
                        node1.name);

        // The undo task stores a separate NodePosition built from the moving node's current
        // values, taken before the move.
        MultipleNodesPositionChangedTask taskM = new MultipleNodesPositionChangedTask(
                gdw);
        NodePosition nodePost = new NodePosition(nodePosition.getName(), nodePosition.getNodeType(),
                nodePosition.getPosition(), nodePosition.isSelected(), nodePosition.getDimension());
        taskM.addNodePosition(nodePost);
        gdw.addTaskToUndoManager(taskM);

        // Repaints the node if it is selected. The selection list then follows the renderer's
        // boolean result.
        if (nodePosition.isSelected()) {
            if (node1 instanceof ProcessNode) {
                boolean sucess = dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node1,
                        dwr.getGraphics());
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            } else if (node1 instanceof RuleNode) {

                boolean sucess = dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node1, nodePosition, gdw);
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            } else if (node1 instanceof SwitchNode) {
                boolean sucess = dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node1, nodePosition, gdw);
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            }
        } //end of nodePositon is selected

        // The live NodePosition is changed and then passed to changeNode. setPosition gets a new
        // Point rather than an edited one. With centre 140 and width 40, the new x is 120 while y
        // stays the same.
        nodePost = nodePosition;
        nodePost.setPosition(new Point(mi_alignV - nodePosition.getDimension().width / 2, nodePosition
                .getPosition().y));
        gdw.changeNode(nodePosition.getName(),
                nodePosition.getName(), nodePost, CHANGE_POSITION, this, MODELS_CHANGE_BY_USER);

    }

    /**
     * Horizontal counterpart of doVerticalAlign. The clicked node is moved so its vertical centre
     * matches that of the single selected node, after an undo entry is recorded.
     */
    public void doHorizontalAlign(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Vector nodes = dwr.getGUIWorkflowDefinition().getSelectedNodes();

        if (nodes.size() != 1) {
            return;
        }

        Node currentNode;
        NodePosition nodePosition;

        currentNode = (Node) nodes.firstElement();
        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();
        nodePosition = (NodePosition) gdw
                .getNodesPosition().get(
                        currentNode.name);
        // Centre y of the reference node. For example, y 50 and height 30 give 65 after integer
        // division.
        mi_alignH = nodePosition.getPosition().y + (nodePosition.getDimension().height / 2);
        dwr.selectNodes(e);
        Node node1 = dwr.getGUIWorkflowDefinition().getSelectedNode();
        nodePosition = (NodePosition) gdw.getNodesPosition().get(node1.name);

        MultipleNodesPositionChangedTask taskM = new MultipleNodesPositionChangedTask(
                gdw);
        NodePosition nodePost = new NodePosition(nodePosition.getName(), nodePosition
                .getNodeType(), nodePosition.getPosition(), !nodePosition.isSelected(), nodePosition
                .getDimension());
        taskM.addNodePosition(nodePost);
        gdw.addTaskToUndoManager(taskM);
        if (nodePosition.isSelected()) {
            if (node1 instanceof ProcessNode) {
                boolean sucess = dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node1,
                        dwr.getGraphics());
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            } else if (node1 instanceof RuleNode) {
                boolean sucess = dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node1, nodePosition, gdw);
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            } else if (node1 instanceof SwitchNode) {
                boolean sucess = dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node1, nodePosition, gdw);
                if (sucess) {
                    dwr.getGUIWorkflowDefinition().addSelectedNode(node1);
                } else {
                    dwr.getGUIWorkflowDefinition().removeSelectedNode(node1);
                }
            }
        } //end of nodePositon is selected

        // Only y changes. With target centre 65 and a node height of 40, the new y is 45.
        nodePost = nodePosition;
        nodePost.setPosition(new Point(nodePosition.getPosition().x, mi_alignH
                - (nodePosition.getDimension().height / 2)));
        gdw.changeNode(nodePosition.getName(), nodePosition.getName(), nodePost,
                CHANGE_POSITION, this, MODELS_CHANGE_BY_USER);
    }

    /**
     * Moves every selected node by the pointer movement since the previous event, converted to
     * model units and clamped at zero on both axes. The first call only records the start point.
     */
    public void doDrag(MouseEvent e) {

        // Process renderer scale serves as the canvas zoom. All three node renderers get the same
        // value in doZoom.
        double relationScale =  ((DesignWindowRenderer) e.getSource())
        .getProcessNodeRenderer().getScale();

        if (!mb_Dragging) {
            mb_Dragging = true;
            mi_lastXPosition = e.getX();
            mi_lastYPosition = e.getY();
        } else {

            DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
            Node node;
            NodePosition nodePosition;

            for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
                node = gdwEntryIter.next();
                nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                        .get(node.name);

                if (nodePosition.isSelected()) {
                    // The screen delta is divided by the scale and truncated toward zero. For
                    // example, at scale 0.5 a 10-pixel move shifts the node by 20 model units.
                    int x = (int) nodePosition.getPosition().getX()+ (int)((e.getX() - mi_lastXPosition) / relationScale);
                    int y = (int) nodePosition.getPosition().getY()+ (int)((e.getY() - mi_lastYPosition) / relationScale);

                    // 左上方给予一个剪切边界
                    if (x < 0) {
                        x = 0;
                    }
                    if (y < 0) {
                        y = 0;
                    }

                    nodePosition.setPosition(new Point(x, y));
                }
            }

            // A full repaint is used here, not per-node fill calls, because arrows attached to the
            // moved nodes must be redrawn as well.
            dwr.repaint();

            // The reference point moves with every event, so each call applies only the step since
            // the previous one.
            mi_lastXPosition = e.getX();
            mi_lastYPosition = e.getY();
        }
    }

    /**
     * Hit-tests the pointer against the midpoint of every attached arrow on every node and stops
     * at the first hit. It sets a resize cursor and records the node and arrow key for
     * doArrowChange. On a miss it restores the default cursor and clears mo_arrowBeingChangedNode,
     * but keeps the old key.
     */
    public boolean doSearchArrow(MouseEvent e) {
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        NodePosition nodePosition;
        Iterator<NodePosition> nodesPositionIter = ((DesignWindowRenderer) e.getSource()).getGUIWorkflowDefinition()
                .getNodesPosition().values().iterator();

        boolean found = false;
        while (nodesPositionIter.hasNext() && !found) {
            nodePosition = (NodePosition) nodesPositionIter.next();

            Iterator<String> arrowsIter = nodePosition.attachedArrows.keySet()
                    .iterator();

            while (arrowsIter.hasNext() && !found) {
                String currentArrowKey = (String) arrowsIter.next();
                DecoratedArrow decoratedArrow = nodePosition.attachedArrows.get(currentArrowKey);

                // Arrow type 0 is handled as a horizontal-moving segment and type 1 as a
                // vertical-moving one. Any other type is never a hit.
                switch (decoratedArrow.getType()) {
                case 0:
                    int deltaX = Math.abs(e.getX()
                            - (int) decoratedArrow.getMidPoint().getX());
                    int deltaY = Math.abs(e.getY()
                            - (int) decoratedArrow.getMidPoint().getY());
                    // Type 0 hit test: the pointer is within 5 pixels of the midpoint's y, and its
                    // x-distance from the midpoint is more than 5 pixels less than the node's
                    // centre x is from the midpoint. For example, centre x 200 and midpoint x 300
                    // give a limit of 95.
                    if (null != nodePosition.getDimension()
                            && deltaX < Math.abs((int) (nodePosition.getPosition().x
                                    + (nodePosition.getDimension().width / 2) - decoratedArrow
                                    .getMidPoint().getX())) - 5 && deltaY < 5) {
                        dwr
                                .setCursor(Cursor
                                        .getPredefinedCursor(Cursor.S_RESIZE_CURSOR));

                        mo_arrowBeingChangedNode = nodePosition;
                        keyOfArrowBeingChanged = currentArrowKey;
                        found = true;
                    }
                    break;
                case 1:
                    deltaX = Math.abs(e.getX()
                            - (int) decoratedArrow.getMidPoint().getX());
                    deltaY = Math.abs(e.getY()
                            - (int) decoratedArrow.getMidPoint().getY());
                    // Type 1 uses the same rule with the axes swapped: within 5 pixels in x, and
                    // the y-distance under the node-centre-to-midpoint distance minus 5.
                    int limit = Math
                            .abs((int) (nodePosition.getPosition().y
                                    + (nodePosition.getDimension().height / 2)
                                    - decoratedArrow.getMidPoint().getY()));
                    if (deltaX < 5 && deltaY < limit - 5) {
                        dwr.setCursor(Cursor
                                .getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

                        mo_arrowBeingChangedNode = nodePosition;
                        keyOfArrowBeingChanged = currentArrowKey;
                        found = true;
                    }
                    break;
                }
            }
        }

        if (!found) {
            dwr.setCursor(Cursor.getDefaultCursor());
            mo_arrowBeingChangedNode = null;
        }

        return found;
    }

    /**
     * Moves the hit arrow's bend by adding the pointer movement, divided by the arrow scale, to
     * its stored delta. The owning node is then reported as a position change so the definition
     * redraws it. The first call only records the start point.
     */
    public void doArrowChange(MouseEvent e) {

        // Without a prior hit from doSearchArrow there is no arrow to change, and the drag does
        // nothing.
        if (null == mo_arrowBeingChangedNode) {
            return;
        }

        if (!mb_Dragging) {
            mb_Dragging = true;
            mi_lastXPosition = e.getX();
            mi_lastYPosition = e.getY();
        } else {

            int deltaX;
            int deltaY;

            // ArrowRenderer's static scale is used here rather than the process renderer's. doZoom
            // keeps the two equal. For example, a 6-pixel move at scale 1.5 adds 4.
            deltaX = (int) ((e.getX() - mi_lastXPosition) / ArrowRenderer.getScale());
            mi_lastXPosition = e.getX();
            deltaY = (int) ((e.getY() - mi_lastYPosition) / ArrowRenderer.getScale());
            mi_lastYPosition = e.getY();

            GUIWorkflowDefinition gdw = ((DesignWindowRenderer) e.getSource())
                    .getGUIWorkflowDefinition();

            NodePosition nodePosition = (NodePosition) gdw.getNodesPosition()
                    .get(mo_arrowBeingChangedNode.getName());

            DecoratedArrow decoratedArrow = nodePosition.getAttachedArrow(keyOfArrowBeingChanged);

            // Deltas build up on the arrow itself, so the offset persists across drags.
            int tmp_deltaX =  deltaX + decoratedArrow.getDeltaX();
            int tmp_deltaY =  deltaY + decoratedArrow.getDeltaY();
            
            decoratedArrow.setDeltaX(tmp_deltaX);
            decoratedArrow.setDeltaY(tmp_deltaY);
            
            // An empty target name with CHANGE_POSITION tells the definition that only this node's
            // arrows changed.
            gdw.changeNode(nodePosition.getName(), "", nodePosition, CHANGE_POSITION, this, MODELS_CHANGE_BY_USER);

        }
    }

    /**
     * Vertical drag zooms: dragging up enlarges and dragging down shrinks, at 0.01 per pixel,
     * clamped to 0.5 through 2. For example, scale 1.0 and a 25-pixel drag upward give 1.25. The
     * first call only records y.
     */
    public void doZoom(MouseEvent e) {
        if (!mb_Dragging) {
            mb_Dragging = true;
            mi_lastYPosition = e.getY();
        } else {
            int ScaleH = e.getY() - mi_lastYPosition;
            mi_lastYPosition = e.getY();

            DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
            double nodeScale = dwr.getProcessNodeRenderer().getScale();

            // Screen y grows downward, so a positive ScaleH lowers the scale.
            nodeScale = nodeScale - (ScaleH / 100.0);
            if (nodeScale < 0.5) {
                nodeScale = 0.5;
            }
            if (nodeScale > 2) {
                nodeScale = 2;
            }

            // Each renderer's scale is set to the same value, so hit tests, drags and box
            // selection all convert coordinates the same way.
            dwr.getProcessNodeRenderer().setScale(nodeScale);
            dwr.getRuleNodeRenderer().setScale(nodeScale);
            dwr.getSwitchNodeRenderer().setScale(nodeScale);
            ArrowRenderer.setScale(nodeScale);
            String testString = nodeScale + "  ";
            testString = testString.substring(0, 4);
            ((DesignWindowRenderer) e.getSource())
            .getGUIWorkflowDefinition().configChanged(this);
        }
    }

    /**
     * Per-node selection step for doSelection. With Ctrl and moveClearSelectNode it hands the node
     * to clickNodeWithCtrl and returns true. Otherwise a hit on an unselected node selects and
     * paints it and loads the menu checkboxes, and a right-click hit shows that node type's menu.
     * A miss deselects a selected node or only syncs the state highlight. It returns true only
     * when this call newly selected the node.
     */
    private boolean nodeSelected(MouseEvent e, NodePosition nodePosition,
            Node node, DesignWindowRenderer dwr, boolean moveClearSelectNode) {
        boolean isNodeSelected = false;

        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();
        
        if (e.isControlDown() && moveClearSelectNode) {
            clickNodeWithCtrl(e, nodePosition, node, dwr);
            return true;
        } else {
            if (node instanceof ProcessNode) {
                if (dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (ProcessNode) node, nodePosition)) {
                    // Checkbox states are loaded only when the node becomes selected here. For a
                    // right-click on an already selected node, the values set at its earlier
                    // selection are shown.
                    if (!nodePosition.isSelected() && !e.isControlDown()) {
                        // selected
                        isNodeSelected = true;
                        dwr.getGUIWorkflowDefinition().addSelectedNode(node);
                        nodePosition.setSelected(true);
                        dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node,
                                dwr.getGraphics());
                        ProcessNode namedNode = (ProcessNode) node;
                        inactiveCheckboxItem.setState(namedNode.inactive);
                        pPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                        pTestCheckboxItem.setState(namedNode.test);
                    }
                    // The menu opens on the press for any hit, whether or not the node was
                    // selected before.
                    if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        configureForRelatedItem(dwr, node);
                        proc_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                } else {
                    // Misses clear the selection of other nodes, which gives single-select
                    // behaviour without Ctrl. The state highlight is then set from whether the
                    // node's state is still in the selected states.
                    if (nodePosition.isSelected()) {
                        dwr.getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                        if (gdw.isSelectedState(node.state)) {
                            nodePosition.setStateSelected(true);
                        } else {
                            nodePosition.setStateSelected(false);
                        }
                        dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node,
                                dwr.getGraphics());
                    } else if (!nodePosition.isStateSelected() && gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(true);
                        dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node,
                                dwr.getGraphics());
                    } else if (nodePosition.isStateSelected() && !gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(false);
                        dwr.getProcessNodeRenderer().fillGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) node,
                                dwr.getGraphics());
                    }
                }
            } else if (node instanceof RuleNode) {
                // Rule nodes follow the same rules as process nodes. Only the persistence checkbox
                // is loaded, and the child-workflow item is not configured.
                if (dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (RuleNode) node, nodePosition)) {
                    if (!nodePosition.isSelected() && !e.isControlDown()) {
                        isNodeSelected = true;
                        nodePosition.setSelected(true);
                        dwr.getGUIWorkflowDefinition().addSelectedNode(node);
                        dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node, nodePosition, gdw);
                        RuleNode namedNode = (RuleNode) node;
                        rPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                    }
                    if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        rule_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                } else {
                    if (nodePosition.isSelected()) {
                        dwr.getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                        if (gdw.isSelectedState(node.state)) {
                            nodePosition.setStateSelected(true);
                        } else {
                            nodePosition.setStateSelected(false);
                        }
                        dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node, nodePosition, gdw);
                    } else if (!nodePosition.isStateSelected() && gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(true);
                        dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node, nodePosition, gdw);
                    } else if (nodePosition.isStateSelected() && !gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(false);
                        dwr.getRuleNodeRenderer().fillNode(dwr.getGraphics(), (RuleNode) node, nodePosition, gdw);
                    }
                }
            }
            //add switchNode
            else if (node instanceof SwitchNode) {
                // Switch nodes follow the same rules as rule nodes, using the switch renderer and
                // menu.
                if (dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (SwitchNode) node, nodePosition)) {
                    if (!nodePosition.isSelected() && !e.isControlDown()) {
                        isNodeSelected = true;
                        dwr.getGUIWorkflowDefinition().addSelectedNode(node);
                        nodePosition.setSelected(true);
                        dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node, nodePosition, gdw);
                        SwitchNode namedNode = (SwitchNode) node;
                        sPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                    }
                    if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        switch_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    }
                } else {
                    if (nodePosition.isSelected()) {
                        dwr.getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                        if (gdw.isSelectedState(node.state)) {
                            nodePosition.setStateSelected(true);
                        } else {
                            nodePosition.setStateSelected(false);
                        }
                        dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node, nodePosition, gdw);
                    } else if (!nodePosition.isStateSelected() && gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(true);
                        dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node, nodePosition, gdw);
                    } else if (nodePosition.isStateSelected() && !gdw.isSelectedState(node.state)) {
                        nodePosition.setStateSelected(false);
                        dwr.getSwitchNodeRenderer().fillNode(dwr.getGraphics(), (SwitchNode) node, nodePosition, gdw);
                    }
                }
            }
        }
        return isNodeSelected;
    }
    
    /**
     * Ctrl variant of selection. Changes are only queued, not applied, so they happen on release
     * or at drag start. A right-click on a selected node loads its checkboxes and shows its menu.
     * A left-click hit on a selected node queues it for removal, as does a Ctrl-click on empty
     * canvas. A left-click hit on an unselected node queues it for adding.
     */
    private void clickNodeWithCtrl(MouseEvent e, NodePosition nodePosition, Node node, DesignWindowRenderer dwr) {
        if (!(e.isControlDown())){
            return;
        }
        if (nodePosition.isSelected()) {

            if (node instanceof ProcessNode) {
                // The menu is shown for every selected node that gets here, whether or not the
                // pointer is over it. When several nodes are selected, mousePressed has already
                // returned before this point.
                if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                    ProcessNode namedNode = (ProcessNode) node;
                    inactiveCheckboxItem.setState(namedNode.inactive);
                    pPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                    pTestCheckboxItem.setState(namedNode.test);
                    
                    configureForRelatedItem(dwr, node);
                    
                    proc_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    return;
                }
                
                // With innerClick false (the press hit no node) every selected node is queued. For
                // example, a Ctrl-click on empty space with three selected nodes deselects all
                // three on release.
                if(!innerClick || dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (ProcessNode) node, nodePosition)){
                    newRemovedNodes.add(node);
                }
            } else if (node instanceof RuleNode) {
                if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                    RuleNode namedNode = (RuleNode) node;
                    rPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                    rule_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    return;
                }
                
                if(!innerClick || dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (RuleNode) node, nodePosition)){
                    newRemovedNodes.add(node);
                }
            } else if (node instanceof SwitchNode) {
                if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                    SwitchNode namedNode = (SwitchNode) node;
                    sPersistenceCheckboxItem.setState(!namedNode.disablePersistence);
                    switch_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
                    return;
                }
                
                if(!innerClick || dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                        (SwitchNode) node, nodePosition)){
                    newRemovedNodes.add(node);
                }
            }
        } else if (!nodePosition.isSelected() && !javax.swing.SwingUtilities.isRightMouseButton(e)){

            // Right-clicks never queue additions, and neither do unselected nodes the pointer
            // misses.
            if ((node instanceof ProcessNode) && dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                    (ProcessNode) node, nodePosition)) {
                newAddedNodes.add(node);
            } else if ((node instanceof RuleNode) && dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                    (RuleNode) node, nodePosition)) {
                newAddedNodes.add(node);
            } else if ((node instanceof SwitchNode) && dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                    (SwitchNode) node, nodePosition)) {
                newAddedNodes.add(node);
            }
        }
    }
    
    /**
     * Enables the child-workflow item only for nodes whose descriptor says they can launch one.
     */
    private void configureForRelatedItem(DesignWindowRenderer dwr, Node node){
        if (isAbleToLaunchChildWorkflowNode(node)) {
            relatedItem.setEnabled(true);
        } else {
            relatedItem.setEnabled(false);
        }
    }
    
    /**
     * Looks up the component descriptor by the node's action name. It returns false when there is
     * no descriptor and true only when the descriptor is able to launch.
     */
    public static boolean isAbleToLaunchChildWorkflowNode(Node node) {
        NodeDescriptor des = (NodeDescriptor) WorkflowComponentCollectionFactory.getNodeCollection()
                .getComponentDescriptor(node.action.name);
        if (des != null && des.isAbleToLaunch()) {
            return true;
        }
        return false;
    }
    
    /**
     * Places a new node of the armed descriptor at the click point, in model coordinates, and
     * paints it unselected. The descriptor is disarmed and the tree selection cleared first, so
     * one click uses one arming. It returns false only when nothing was armed; exceptions from
     * adding or painting are printed and the method still returns true.
     */
    private boolean createNewNode(MouseEvent e, DesignWindowRenderer dwr) {
        NodeDescriptor lastNodeDescriptor = dwr.getNodeButtonWatcher().getLastNodeDescriptor();
        GUIWorkflowDefinition gdw = dwr.getGUIWorkflowDefinition();

        if (lastNodeDescriptor == null) {
            return false;
        } else {
            dwr.getDesignWindow().getToolbarWindow().clearTreeSelection();
            dwr.getNodeButtonWatcher().deselectNodeDescriptor();
        }

        boolean isinit = false;
        double relationScale =  ((DesignWindowRenderer) e.getSource())
        .getProcessNodeRenderer().getScale();
        try {

            // add node to actual definition
            Node newNode;
           
            // Screen coordinates are divided by the scale. For example, a click at (300,150) at
            // scale 1.5 places the node at (200,100).
            newNode = dwr.getGUIWorkflowDefinition().addNewNode((int) (e.getX() / relationScale),
                    (int) (e.getY() / relationScale), lastNodeDescriptor, this);

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(newNode.name);

            boolean hasNodes = false;

            // The emptiness test comes before changeNodeCount(1) raises the count. When noNodes
            // reports an empty canvas, the new node is marked initial and painted with isinit
            // true.
            if (dwr.noNodes()) {
                hasNodes = true;
                doInitialNode(newNode);
            }
            isinit = hasNodes;
            dwr.changeNodeCount(1);
            nodePosition.setSelected(false);
            // paint the node
            if (newNode instanceof ProcessNode) {
                // Process nodes are painted through paintGraphics. Rule and switch nodes get
                // paintNode with the isinit flag.
                dwr.getProcessNodeRenderer().paintGraphics(dwr.getGUIWorkflowDefinition(), (ProcessNode) newNode,
                        dwr.getGraphics());
            } else if (newNode instanceof RuleNode) {
                dwr.getRuleNodeRenderer().paintNode(dwr.getGraphics(), (RuleNode) newNode, nodePosition,
                        isinit, null, 0, gdw);
            } else if (newNode instanceof SwitchNode) {
                dwr.getSwitchNodeRenderer().paintNode(dwr.getGraphics(), (SwitchNode) newNode, nodePosition,
                        isinit, null, 0, gdw);
            }
            dwr.revalidate();
        } catch (Exception e1) {
            JDialog error = new JDialog();
            e1.printStackTrace();
            error.dispose();
        }
        return true;
    }
    
    /**
     * Returns true if the pointer lies inside any currently selected node, tested with each type's
     * own renderer. A Ctrl-drag starting on the selection therefore moves it unchanged.
     */
    private boolean dragOnSelcedNode(MouseEvent e){
        DesignWindowRenderer dwr = ((DesignWindowRenderer) e.getSource());
        Node currentNode;

        for (Iterator<Node> gdwEntryIter = dwr.getGUIWorkflowDefinition().nodes.values().iterator(); gdwEntryIter.hasNext();) {
            currentNode = gdwEntryIter.next();

            NodePosition nodePosition = (NodePosition) dwr.getGUIWorkflowDefinition().getNodesPosition()
                    .get(currentNode.name);
            if (nodePosition.isSelected()) {
                if (currentNode instanceof ProcessNode) {
                    if (dwr.getProcessNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                    (ProcessNode) currentNode, nodePosition)) {
                        return true;
                    }
                } else if (currentNode instanceof RuleNode) {
                    if (dwr.getRuleNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                            (RuleNode) currentNode, nodePosition)) {
                        return true;
                    }
                } else if (currentNode instanceof SwitchNode) {
                    if (dwr.getSwitchNodeRenderer().pointBelongsToNode(dwr.getGraphics(), e.getX(), e.getY(),
                            (SwitchNode) currentNode, nodePosition)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
