package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.listeners.DesignWindowKeyEvent;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.listeners.HandlerWindowMouseListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.NullActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ParameterValue;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.windows.ActionParametersDialog;
import com.hp.ov.activator.mwfm.ui.windows.DataTypesDialog;
import com.hp.ov.activator.mwfm.ui.windows.HandlerDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * This class is responsible of rendering and showing the HandlerDesignWindow.
 * Through it handlers are offered for layout and for configuration.
 * Also changes are rendered inside the window. 
 *
 */
public class HandlerDesignWindowRenderer extends JComponent implements DesignRenderer,
       RenderersConstants, GUIWorkflowListener, Printable, ModelsConstants {

    private static final long serialVersionUID = -3605054725956833557L;
    
    private int viewType;
    /**
     * Reference to the workflow model that has to be shown by this design window.
     */
    private GUIWorkflowDefinition guiWorkflow, mo_guiWorkflowDefinition;

    /**
     * nodeRender class reference. It manages all the functionality regarding Handlers.
     */
    private HandlerNodeRenderer handlerNodeRenderer;

    /**
     * The <code>NodeButtonWatcher</code>.
     */
    private NodeButtonWatcher nodeButtonWatcher;    

    /**
     * The <code>HandlerDesignWindow</code>.
     */
    private HandlerDesignWindow designWindow;

    /**
     * Listeners notified when this renderer changes.
     * Add and remove methods are provided.
     **/
    private Vector<ComponentListener> designWindowRendererListeners; 
    
    /**
    *
    * @param workflow GUIWorkflowDefinition
    * @param buttonWatcher NodeButtonWatcher
    * @param designWindow HandlerDesignWindow
    */
  public HandlerDesignWindowRenderer(GUIWorkflowDefinition workflow, NodeButtonWatcher buttonWatcher, HandlerDesignWindow designWindow)  {
    super();
    guiWorkflow = workflow;
    // Both fields hold the same workflow. removeParameter writes through mo_guiWorkflowDefinition,
    // while everything else reads guiWorkflow.
    mo_guiWorkflowDefinition = workflow;
    
    // Continue 
    guiWorkflow.addWindowListener( this );
    nodeButtonWatcher = buttonWatcher;
    this.designWindow = designWindow;

    setBackground(Color.white);

    // Create the classes
    handlerNodeRenderer = new HandlerNodeRenderer();
    
    //for key listening. 
    this.designWindow.addKeyListener(new DesignWindowKeyEvent ());
    
    // allows to permute nodes in the design window and to show ToolTips.
    HandlerWindowMouseListener handlerMouseListener = new HandlerWindowMouseListener(designWindow.getToolbarWindow());
    // One listener instance handles both clicks and motion, so node dragging and hover go through
    // the same object.
    addMouseListener(handlerMouseListener);
    addMouseMotionListener(handlerMouseListener);
    
    //initialise the vector
    designWindowRendererListeners = new Vector<ComponentListener>();
  }
  
  /**
   * @see javax.swing.JComponent#paintComponent(Graphics)
   **/
  protected void paintComponent(Graphics g) {
	// Clear the background
	if (!isOpaque()) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());		
	}
	
	
	  
	// A non-null tooltip text registers this component with the tooltip manager, so
	// getToolTipText(MouseEvent) below is consulted on hover.
	setToolTipText("");
	  
    // Set the color to black for the drawing of the workflow
    g.setColor(Color.black);
    
    // set bold font for the titles.
    Font plainFont = g.getFont();
    Font boldFont = plainFont.deriveFont(Font.BOLD);
    
    // Title coordinates
    int x = (int)(20 * handlerNodeRenderer.getScale());
    // The value held in x is used as the baseline row and y, z as the columns, matching
    // drawString(text, column, row) below. At scale 1.0 the two titles sit at (178, 20) and (418,
    // 20).
    int y = (int)(178 * handlerNodeRenderer.getScale());
    int z = (int)(418 * handlerNodeRenderer.getScale());

    // First loop through the errors
    if (null != guiWorkflow.errorHandlers) {
      if (guiWorkflow.errorHandlers.size() > 0) {
        g.setFont(boldFont);
        g.drawString(MsgHandler.getString("486", "Error Handlers"), y, x);
        g.setFont(plainFont);
      }
      // Loop through the nodes
      for (int index = 0; index < guiWorkflow.errorHandlers.size(); index++) {
        Handler handler = (Handler)guiWorkflow.errorHandlers.get(index);
  	    NodePosition position = (NodePosition)guiWorkflow.getHandlersPosition().get(handler.name);
        // Now draw the node
        handlerNodeRenderer.paintGraphics(g, handler, position);
      }
    }

    // Now loop through the end nodes
    if (null != guiWorkflow.endHandlers) {
      if (guiWorkflow.endHandlers.size() > 0) {
        g.setFont(boldFont);
        g.drawString(MsgHandler.getString("487", "End Handlers"), z, x);
        g.setFont(plainFont);
      }
      // Loop through the nodes
      for (int index = 0; index < guiWorkflow.endHandlers.size(); index++) {
        Handler n = (Handler)guiWorkflow.endHandlers.get(index);
      	NodePosition pos = (NodePosition)guiWorkflow.getHandlersPosition().get(n.name);

        // Now draw the node
        handlerNodeRenderer.paintGraphics(g, n, pos);
      }
    }
  }
    
  /**
   * @see javax.swing.JComponent#getToolTipText(MouseEvent)
   **/
  public String getToolTipText(MouseEvent event)
  {
  	String tip = "";
    // The event source is cast to this renderer type, so only mouse events from this component may
    // reach here.
    HandlerDesignWindowRenderer dwr = (HandlerDesignWindowRenderer)event.getSource();

	    // First loop through the errors handlers
	    if (null != guiWorkflow.errorHandlers) {
	      // Loop through the errors handlers to see if one is selected
	      tip = getTipTextForHandlers(dwr, guiWorkflow.errorHandlers, event);
	      // Error handlers are tested first, so where an error handler and an end handler overlap,
	      // the error handler's tooltip wins. A null result means no tooltip is shown.
	      if (tip != null)
	    	  return tip;
	    } // for errors handlers

	    // now check the end nodes
	    if (null != guiWorkflow.endHandlers) {

	      // Loop through the nodes
	    	tip = getTipTextForHandlers(dwr, guiWorkflow.endHandlers, event);
		      if (tip != null)
		    	  return tip;
	    }

	    return null;
	  }
    
  private String getTipTextForHandlers(HandlerDesignWindowRenderer dwr, Vector<Handler> handlerVector, MouseEvent event)
  {
  	String tip = "";
  	Handler handler;
  	
  	for (int i = 0; i < handlerVector.size(); i++)
    {
    	handler = handlerVector.get(i);
	      // Check if this node is selected
    	NodePosition pos = (NodePosition)dwr.getGUIWorkflowDefinition().getHandlersPosition().get(handler.name);
	      // The first handler whose area contains the point decides the tooltip; later handlers
	      // are not checked.
	      if (dwr.getHandlerNodeRenderer().pointBelongsToNode(event.getX(), event.getY(), pos) == true) {
	    	  /* gets tip for parameters */
	    	  tip = "";
	    	  
	    	  Object names[] = handler.hashParams.keySet().toArray();
	    	  // Parameter names are sorted so the tooltip lists them in a stable order, one
	    	  // "<p>&nbsp;name : value" line each.
	    	  Arrays.sort( names );
   
	    	  // we must replace the special chars <, > because otherwise the html code is bad.
	    	  for (int k=0; k < handler.hashParams.size(); k++)
	    		  tip += "<p>&nbsp;" + replaceForHtml(names[k].toString() + " : ") + replaceForHtml( handler.hashParams.get(names[k].toString()).toString());	    	    	  
	    	  
	    	  // A hit handler with no parameters yields null rather than an empty html tooltip.
	    	  if (!tip.equals(""))
	    	    tip = "<html>" + tip + "</html>";
	    	  else
	    		  return null;
	
	    	  return tip;
	      } // if ToolTip
    }
  	
  	return null;
  }
  

protected String replaceForHtml(String cadena) {
	// Only angle brackets are escaped here; for example, "a<b>" becomes "a&lt;b&gt;".
	return cadena.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
}

  
  /**
   * Returns the dimension of this <code>JComponent</code>.
   *
   * @see JComponent#getPreferredSize
   */
  public Dimension getPreferredSize()
  {
  	// Get the node from the guiWorkflowDefinition
  	int height;
  	// The height follows the longer of the two handler lists: 50 units per handler plus 30. For
  	// example, 3 error handlers and 5 end handlers at scale 1 give 30 + 250 = 280.
  	height = guiWorkflow.errorHandlers.size();
  	if (guiWorkflow.endHandlers.size() > height)
  		height = guiWorkflow.endHandlers.size();
    
  	int width = 500;
    // Only end handler positions can widen the area beyond 500. For example, an end handler at
    // x=600 with width 120 gives 720, plus 30, so 750. Handlers without a position or dimension
    // are ignored.
    for (int index = 0; index < guiWorkflow.endHandlers.size(); index++) {
      Handler handler = (Handler)guiWorkflow.endHandlers.get(index);
      NodePosition position = (NodePosition)guiWorkflow.getHandlersPosition().get(handler.name);
      if (position != null && position.getDimension() != null && position.getPosition() != null)
    	  if (width < (position.getDimension().width + position.getPosition().x))
    		  width = position.getDimension().width + position.getPosition().x;
      
    }
    width += 30;
    
    return new Dimension(     (int)(width * handlerNodeRenderer.getScale()),
                              (int)( (30 + (50 * height) ) * handlerNodeRenderer.getScale() ) );	  	
  }

  /**
   * @see javax.swing.JComponent#getMinimumSize
   */
  public Dimension getMinimumSize()
  {
    // This is the same as the preferred size, so a layout never gives less room than the drawing
    // needs.
    return getPreferredSize();
  }
  
  /**
   * Returns the <code>GUIWorkflowDefinition</code> that this <code>DesignWindowRenderer</code> is showing.
   *
   * @return guiWorkflow - A <code>GUIWorkflowDefinition</code> containing the data objects required to draw the workflow.
   */
  public GUIWorkflowDefinition getGUIWorkflowDefinition() 
  {
    return guiWorkflow;
  }
  
  /**
   * Returns the <code>NodeButtonWatcher</code> that this <code>DesignWindowRenderer</code> is showing.
   *
   * @return nodeButtonWatcher - A <code>NodeButtonWatcher</code>.
   */
  public NodeButtonWatcher getNodeButtonWatcher()
  {
      return nodeButtonWatcher;
  }

  /**
    *
    * @return HandlerDesignWindow
    */
  public HandlerDesignWindow getDesignWindow() {
     return designWindow;
  }


  public ToolbarWindow getDesignWindowParent()
  {
	return (designWindow.getToolbarWindow()); 
  }


  ////To listen to the GUIWorkflowDefinition
  
  /**
   * A new node has been added to the model. 
   * @param workflow The model where the node is added
   * @param event the event produced 
   */
  public void nodeAdded(GUIWorkflowDefinition workflow,GUIWorkflowEvent event) {
    // Unlike removal and change, an addition only repaints and does not notify renderer listeners.
    repaint();
  }

  /** 
   * A node has been removed from the model.
   * @param workflow The model where the node is removed
   * @param event the event produced   
   */
  public void nodeRemoved(GUIWorkflowDefinition workflow,GUIWorkflowEvent event) {
    repaint();
    
    // notify the listeners that the design window changed 
    fireRendererChanged( event );
  }  
  
  /**
   * A node has changed in the model.
   * @param workflow The model where the node is changed
   * @param event the event produced 
   */
  public void nodeChanged(GUIWorkflowDefinition workflow, GUIWorkflowEvent event) {
    repaint();
    
    // notify the listeners that the design window changed 
    fireRendererChanged( event );
  }

  /**
   * A node has been selected in the model. Nothing is done here.
   * @param workflow The model where the node is selected
   * @param event the event produced 
   */ 
  public void nodeSelection(GUIWorkflowDefinition workflow,GUIWorkflowEvent event) {
  }  
  
  /**
   * A notification of a change in the view configuration
   * @param guiWorkflow the GUIWorkflow that changed
   * @param event the GUIWorkflowEvent
   */
  public void viewConfigurationChanged( GUIWorkflowDefinition guiWorkflow, GUIWorkflowEvent event ) {
    repaint();
  }
  
  

  
  //Printing methods.
  /**
   * Print algorithm of the Printable interface.
   *
   * @see Printable
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
	      
    // The scale is reset to 1.0 first so that getPreferredSize below measures the unscaled layout,
    // and both fit ratios are computed against that size.
    double oldScale = handlerNodeRenderer.getScale();
    handlerNodeRenderer.setScale((double)1.0);
    float scale = 1;
    float pScale = 1;

    // Only one page
    if (pi >= 1) {
      // The drawing is always scaled onto a single page, so any page index past 0 ends the job.
      handlerNodeRenderer.setScale(oldScale);
      return Printable.NO_SUCH_PAGE;
    }
  
    pf.setPaper(pf.getPaper());

    Dimension size = getPreferredSize();
    
    // Check if image is too wide to fit on the page
    if (size.width > pf.getImageableWidth()) {
      scale = (float)pf.getImageableWidth()/size.width;
    }

    // Check if image is too long to fit on the page
    if (size.height > pf.getImageableHeight()) {
      pScale = (float)pf.getImageableHeight()/size.height;
    }

    // Set the overall scale
    scale = (scale < pScale)?scale:pScale;
    // The smaller ratio is used so the whole drawing fits while keeping its aspect ratio. For
    // example, a preferred size of 1000x400 on a 500x700 imageable area gives 0.5 and 1, so 0.5 is
    // used.
    handlerNodeRenderer.setScale(scale);    

    Graphics2D g2 = (Graphics2D)g;
    // This moves the origin to the imageable area, so drawing at (0,0) lands inside the printable
    // margins.
    g2.translate(pf.getImageableX(),
                 pf.getImageableY());

    paintComponent(g2);
    handlerNodeRenderer.setScale(oldScale);
    /*
     *  Tell the caller that this page is part
     *  of the printed document
     */
    return Printable.PAGE_EXISTS;
  }
  

  public BufferedImage exportImage() {
	  Dimension size = getPreferredSize();
	  BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
	  Graphics imgGraphics = img.getGraphics();
	  paintComponent(imgGraphics);
	  imgGraphics.dispose();
	  return img;
  }

  
  /**
   * Adds an <code>ComponentListener</code> to the collection of ComponentListener that 
   * are notified of events (in practice, EventObject) occurring in the renderer.
   * 
   * @param listener To be added as listener
   */
  public void addDWRListener( ComponentListener listener )
  {
      // A null listener is ignored. The same listener can be added twice and is then notified
      // twice; remove takes out one occurrence.
      if ( null != listener )
          this.designWindowRendererListeners.add( listener );
  }
  
  /**
   * Removes a <code>ComponentListener</code> from the collection of ComponentListener that 
   * are notified of events (in practice, EventObject) occurring in the renderer.
   * 
   * @param listener The listener to remove
   */
  public void removeDWRListener( ComponentListener listener )
  {
      if ( null != listener )
          this.designWindowRendererListeners.remove( listener );        
  }  
  
  /**
   * Notifies all registered listeners, that this renderer has been somehow modified. 
   * In practice this method calls the componentResized() method of all the <code>ComponentListener</code>
   * registered into this designWindowRenderer.
   */
  public void fireRendererChanged( java.util.EventObject event )
  {  	
	  for ( ComponentListener listener: designWindowRendererListeners ) {
		  // The incoming event is not forwarded. Each listener gets a fresh ComponentEvent with
		  // this renderer as source and id 0, delivered through componentResized.
		  listener.componentResized ( new ComponentEvent ( (Component) this, 0 ) );
	  }
  }
  
  /**
   * This lets focus traversal stop on this component.
   */
  public boolean isFocusTraversable (){
	  return true;
  }
  
  /**
   * If typeString is not blank, shows the dataTypes dialog for the selected data type
   * @param typeString The current data type (can be empty string)
   * @param selectedPrefix The type chosen by user, typically what you want to assign to the variable
   * @param selectedVariable The Activator variable
   * @param parent The parent panel
   * @param vrbleNeedsToBeAdded Whether the variable must be added to the case packet
   * @return The assigned value as ParameterValue object or null.
   */
  public static ParameterValue doTrickOrTreat(String typeString, String selectedPrefix, String selectedVariable, Object parent, boolean vrbleNeedsToBeAdded) {
		ParameterValue pv = null;

		// An empty type string skips the dialog and returns ParameterValue(0), which addParameter
		// treats as a constant choice. A null type string throws here.
		if (!typeString.equals("")) {
			// Show the datatypes dialog
			if (selectedPrefix.equals(typeString))
				pv = showDataTypesDialog(parent, typeString, vrbleNeedsToBeAdded);
			else
				pv = showDataTypesDialog(parent, typeString, selectedPrefix, vrbleNeedsToBeAdded);
		} else {
			pv = new ParameterValue(0);
		}
		return pv;
	}
  
  private static ParameterValue showDataTypesDialog( Object owner, String dataType, boolean needsToBeAdded) {
      DataTypesDialog dtd = new DataTypesDialog( owner, dataType, needsToBeAdded);
      dtd.show();
      ParameterValue pv = dtd.choice();
      return pv;
  }

  private static ParameterValue showDataTypesDialog( Object owner, String selectedDataType, String suggestedVariable, boolean needsToBeAdded ) {
      DataTypesDialog dtd = new DataTypesDialog( owner, selectedDataType, suggestedVariable, needsToBeAdded );
      dtd.show();
      ParameterValue pv = dtd.choice();
      return pv;
  }

  /**
   * This method creates and shows the ActionParametersDialog.
   * The ActionParametersDialog information is obtained from the currently selected handler.
   * @param mode the data load mode.
   */
  public void doActionParametersDialog( int mode )
  {
    //Create the parameters dialog for the selected handler
    ActionParametersDialog ahpd = new ActionParametersDialog( this, guiWorkflow.getSelectedHandler() );
    ahpd.show(mode);
  }    
  

  public void setViewType(int viewType) {
	  // The node renderer is only updated on a real change, but the visual configuration is
	  // written on every call. Because viewType starts at 0, a first call with 0 leaves the node
	  // renderer untouched.
	  if (viewType != this.viewType) {
		this.viewType = viewType;
		handlerNodeRenderer.setViewType(viewType);
	  }
	  
	  guiWorkflow.getVisualConfiguration().setViewType(viewType);
  }
  
  public static boolean parameterExists(Object o, String paramName) {
	  if (o instanceof Node)
		  return ((Node)o).action.hashParams.containsKey(paramName);
	  else if (o instanceof Handler) {
		  return ((Handler)o).hashParams.containsKey(paramName);
	  }
	  return false;
  }

  public static String getCurrentValue(Object o, String paramName) {
	  String value = null;
	  // Nodes keep their parameters on their action and handlers keep them on themselves; any
	  // other object yields null here and false in parameterExists.
	  if (o instanceof Node)
		  value = (String)((Node)o).action.hashParams.get(paramName);
	  else if (o instanceof Handler) {
		  value = (String)((Handler)o).hashParams.get(paramName);
	  } else
		  return null;
	  if (null == value)
		  value = "";
	  
	  String constantPrefix = "constant:"; //$NON-NLS-1$
	  // Only one prefix is removed, and "constant:" is tested first. For example, "variable:count"
	  // gives "count" and "constant:variable:x" gives "variable:x". A missing parameter gives "".
	  if (value.startsWith(constantPrefix)) {
		  value = new String(value.substring(constantPrefix.length()));
	  } else {
		  String varPrefix = "variable:"; //$NON-NLS-1$
		  if (value.startsWith(varPrefix))
			  value = new String(value.substring(varPrefix.length()));
	  }
	  return value;
  }
  
  public void removeParameter(String paramName) {

  	Handler handler = guiWorkflow.getSelectedHandler();
  	
  	mo_guiWorkflowDefinition.changeNodeAction(
                                              handler.name,
                                              paramName, 
                                              null, 
                                              43, 
                                              this );		
  }
  
	private static boolean isAModifier(char c) {
		// Any of '.', '#', '[' or '{' marks the start of a modifier after a variable name.
		if (c != '.' && c != '#' && c != '[' && c != '{')
			return false;
		return true;
	}

	private static String stripModifiers(String val) {
		int i = 0;
		char cs[] = val.toCharArray();

		// The value is cut at the first modifier. For example, "order.items[0]" becomes "order"; a
		// value without modifiers is returned unchanged, and a leading modifier gives "".
		for (i = 0; i < val.length(); i++)
			if (isAModifier(cs[i]))
				break;
		if (i < val.length()) {
			val = new String(cs, 0, i);
		}
		return val;
	}
	
	public static boolean addParameter(GUIWorkflowDefinition guiWorkflow, Object o, 
			                           String param, String value, Object parent) {
		Component c = (Component)parent;
		Handler handler = null;
		Node node = null;
		int objectType = 0;
		// objectType is 1 for a handler and 0 for a node; any other object is rejected before
		// anything changes.
		if (o instanceof Handler) {
			handler = (Handler)o;
			objectType = 1;
		} else if (o instanceof Node) {
			node = (Node)o;
		} else
			return false;
		
		WorkflowComponentDescriptor wfcdesc = null;
		if (objectType == 0) {
			wfcdesc = (NodeDescriptor)WorkflowComponentCollectionFactory
					.getNodeCollection().getComponentDescriptor(node.action.name);
		} else if (objectType == 1) {
			wfcdesc = getHandlerDescriptor(handler);					
		} else
			return false;

		String stripVal = stripModifiers(value);
		ActionParameterDescriptor pdesc = null;
		
		if (wfcdesc != null) {
			pdesc = wfcdesc.getParameterDescriptor(param);
			// A parameter without its own descriptor is treated as a mapped variable, and the
			// mapper descriptor is used. If the stripped name is not yet in the case packet, the
			// user is asked for its type and it is added; cancelling returns false.
			if (pdesc == null) { // Check for a global, automatically add it
				pdesc = wfcdesc.getMapperDescriptor();
				if (pdesc != null) {
					String strip = stripModifiers(param);
					if (!isVariable(guiWorkflow, strip)) {
						ParameterValue p = (ParameterValue) doTrickOrTreat(param, strip, "mapped variable", parent, true); //TODO internationalise
						if (p == null)
							return false;
						guiWorkflow.currentCasePacket.addCPVariable(new CasePacketVariable(strip, p.toString()));
					}
				}
			}
		}
		// From here on pdesc is never null, so the style and type checks below need no null guard.
		if (pdesc == null)
			pdesc = new NullActionParameterDescriptor();
	
	    // A required parameter given an empty value is stored as the "must change" marker and
	    // accepted, skipping all style checks.
	    if (objectType == 1 && pdesc.isRequired() && value.equals("")) { //$NON-NLS-1$
	    	guiWorkflow.changeNodeAction(handler.name, param, ModelsConstants.MODELS_YOU_MUST_CHANGE_THIS, 42, c);
	        return true;
	    }
		
		if (objectType == 0
				&& pdesc.isRequired() && value.equals("")) { //$NON-NLS-1$
			// an empty value is replaced by the "must change" marker
			guiWorkflow.changeNodeAction(node.name, param, ModelsConstants.MODELS_YOU_MUST_CHANGE_THIS, 9, c);
			return true;
		}

		int style = pdesc.getStyle();
		// For style 2, a value naming an existing variable only draws an information message,
		// while a type mismatch rejects the value.
		if (style == 2) {
			// We expect a constant!
			if (!isStandardConstantValue(value)
					&& isVariable(guiWorkflow, stripVal)) {
				JOptionPane
					.showMessageDialog(
						c,
						MessageFormat.format(MsgHandler.getString("267", "The parameter, {0}, expects a constant.  The value you specified, ''{1}'', is an existing variable."), //$NON-NLS-1$ //$NON-NLS-2$
								new Object[] { param, stripVal }), MsgHandler
								.getString("268", "Parameter May Be Misinterpreted"),
							JOptionPane.INFORMATION_MESSAGE);
			}
			if (!constantValueMatchesParameterType(value, pdesc)) {
				JOptionPane
						.showMessageDialog(
							c,
							MessageFormat.format(MsgHandler.getString("269",
									"The parameter, {0}, expects a constant of type {2}.  The value you specified, ''{1}'', does not match the expected type.."),
									//$NON-NLS-1$ //$NON-NLS-2$
									new Object[] { param, value,
											pdesc.getTypeStr() }),
									MsgHandler.getString("270", "Invalid Constant Value"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else if (style == 1) {
			// we expect a variable!!
			if (!isVariable(guiWorkflow, stripVal)) {
				if (!guiWorkflow.isValidCasePacketVariable(stripVal)) {
					JOptionPane
							.showMessageDialog(
								c,
								MessageFormat.format(MsgHandler.getString("271",
										"The parameter, {0}, expects a variable.  The value you specified, ''{1}'', is not a valid variable name."), //$NON-NLS-1$ //$NON-NLS-2$
										new Object[] { param, stripVal }), MsgHandler
										.getString("272", "Invalid Variable Name"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// not a variable but valid name
					ParameterValue p = (ParameterValue) doTrickOrTreat(value, stripVal, param, parent, true);
					if (p == null)
						return false;
					guiWorkflow.currentCasePacket
							.addCPVariable(new CasePacketVariable(stripVal, p.toString()));
				}
			}
		} else if (style == 3
						|| style == 0) {
			// For descriptors of type 7, hyphens are dropped only for the variable-name test; for
			// example, "a-b" is tested as "ab".
			String strip = stripVal;
			// we expect a variable or a constant
			if (pdesc.getType() == 7) {
				// strip any hyphens
				strip = strip.replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The value is taken as a constant when it is true, false or a standard queue name, or
			// when it cannot be a case packet variable name at all.
			if (isStandardConstantValue(value)
					|| !guiWorkflow.isValidCasePacketVariable(strip)) {
				// Constant must be a constant
				if (!constantValueMatchesParameterType(value, pdesc)) {
					JOptionPane
							.showMessageDialog(
								c,
								MessageFormat.format(MsgHandler.getString("273",
										"The parameter, {0}, expects a constant or a variable.  The constant value you specified, ''{1}'', does not match the expected type ''{2}''."), //$NON-NLS-1$ //$NON-NLS-2$
										new Object[] { param, value,
												pdesc.getTypeStr() }), MsgHandler.getString("270", "Invalid Constant Value"), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Prefixes are put on the full value, modifiers included; the stripped forms are
				// used only for the checks.
				if (pdesc.useConstantPrefix())
					value = "constant:" + value; //$NON-NLS-1$
			} else { // variable
				// The variable branch goes back to the stripped value with its hyphens kept.
				strip = stripVal;
				if (!isVariable(guiWorkflow, strip)) { // not an existing
					// variable so prompt
					// user to add var
					ParameterValue p = (ParameterValue) doTrickOrTreat(value, strip, param, parent, !constantValueMatchesParameterType(value, pdesc));
					// The dialog is told the variable needs adding only when the value would not
					// also pass as a constant. Cancelling aborts; a result of kind 0 keeps the
					// value as a constant.
					if (p == null)
						return false;
					if (p.isA(0)) {
						if (pdesc.useConstantPrefix()) {
							value = "constant:" + value; //$NON-NLS-1$
						}
					} else {
						// user just selected a type from the type menu so add a var
						guiWorkflow.currentCasePacket.addCPVariable(new CasePacketVariable(strip, p.toString()));
						// and use the variable prefix
						if (pdesc.useVariablePrefix())
							value = "variable:" + value; //$NON-NLS-1$
					}
				} else {
					// use the variable prefix
					String vartype = guiWorkflow.currentCasePacket.getCPVariableType(strip);
					// An existing variable is accepted only if its type matches what the
					// descriptor allows.
					if (!pdesc.checkVarTypeMatches(vartype)) {
						JOptionPane
								.showMessageDialog(
									c,
									MessageFormat.format(MsgHandler.getString("274",
											"The parameter, {0}, expects a variable of type {1}, you specified a variable of type {2}."), //$NON-NLS-1$ //$NON-NLS-2$
											new Object[] { param,
													pdesc.getTypeStr(),
													vartype }), MsgHandler.getString("275", "Invalid Variable Value"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
					if (pdesc.useVariablePrefix()) {
						value = "variable:" + value ; //$NON-NLS-1$
					}
				}
			}
		}

		// Node and handler changes use different codes, the same pair used in the required-empty
		// branches above.
		if (objectType == 0) {
			guiWorkflow.changeNodeAction(node.name, param, value, 9, c);
		} else {
			guiWorkflow.changeNodeAction(handler.name, param, value, 42, c);
		}
		return true;
	}

	private static boolean isStandardConstantValue(String value) {
		Vector<?> standardQueues = ApplicationConfiguration.getStandardQueues();
			// Standard constants are exactly "true" and "false" (case-sensitive) or a name in the
			// configured standard queues.
			return (value.equals("true") || value.equals("false") || //$NON-NLS-1$ //$NON-NLS-2$
					standardQueues.contains(value));
		}

	private static boolean constantValueMatchesParameterType(String value,
				ActionParameterDescriptor ap) {
			// A null descriptor accepts any value, as does any type not listed below.
			if (ap == null)
				return true;
			if (ap.getType() == 2) {
				// Type 2 accepts only the literals true and false. Types 3 and 5 accept anything
				// Double.parseDouble reads, such as "1e3". Type 4 accepts only whole numbers
				// within long range, so "1.5" fails.
				if (!(value.equals("true") || value.equals("false"))) //$NON-NLS-1$ //$NON-NLS-2$
					return false;
			} else if (ap.getType() == 3
					|| ap.getType() == 5) {
				try {
					Double.parseDouble(value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else if (ap.getType() == 4) {
				try {
					Long.parseLong(value);
				} catch (NumberFormatException e) {
					return false;
				}
			} else if (ap.getType() == 7) {
				// Hyphens are removed before the name check; for example, "x-y-z" is checked as
				// "xyz".
				value = value.replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (!GUIWorkflowDefinition.isValidCasePacketVariable(value)) {
					return false;
				}
			}
			return true;
	}
    
	//returns the descriptor for the handler.
	public static WorkflowComponentDescriptor getHandlerDescriptor(Handler handler){
		WorkflowComponentDescriptor wfcdesc = null;
		
		// Handler type 3 is looked up among error handlers and type 4 among end handlers, both by
		// class name; any other type gives null.
		if (handler.getType() == 3)
			wfcdesc = WorkflowComponentCollectionFactory.getErrorHandlerCollection().getComponentDescriptor(handler.className);
		else if (handler.getType() == 4)
			wfcdesc = WorkflowComponentCollectionFactory.getEndHandlerCollection().getComponentDescriptor(handler.className);
		
		return wfcdesc;
	}
//	gets paramdescriptor from handler or node.
	
	public static ActionParameterDescriptor getParamDescriptor(GUIWorkflowDefinition definition, Object o, String param) {
		Handler handler = null;
		Node node = null;
		int objectType = 0;

		if (o instanceof Handler) {
			handler = (Handler) o;
			objectType = 1;
		} else if (o instanceof Node) {
			node = (Node) o;
		} else
			return null;

		WorkflowComponentDescriptor wfcdesc = null;
		if (objectType == 0) {
			wfcdesc = WorkflowComponentCollectionFactory
					.getNodeCollection().getComponentDescriptor(node.action.name);
		} else if (objectType == 1) {
			wfcdesc = getHandlerDescriptor(handler);
		}
		if (wfcdesc == null)
			return null;
		ActionParameterDescriptor pd = wfcdesc.getParameterDescriptor(param);
		// The mapper fallback applies only when the raw parameter name is itself an existing
		// variable, whereas addParameter strips modifiers first.
		if (pd == null && isVariable(definition, param))
			pd = wfcdesc.getMapperDescriptor();
		return pd;
	}

	public static boolean isVariable(GUIWorkflowDefinition definition, String s) {
		// A null definition is treated as containing no variables.
		if (definition == null)
			return false;
		return definition.currentCasePacket.containsVariable(s);
	}
  

/**
 * Returns the handlerNodeRenderer.
 * @return HandlerNodeRenderer
 */
public HandlerNodeRenderer getHandlerNodeRenderer() {
	return handlerNodeRenderer;
}

/**
 * Sets the handlerNodeRenderer.
 * 
 * @param handlerNodeRenderer - The <code>HandlerNodeRenderer</code>.
 */
public void setHandlerNodeRenderer(HandlerNodeRenderer handlerNodeRenderer) {
	this.handlerNodeRenderer = handlerNodeRenderer;
}

} // end class HandlerDesignWindowRenderer
