/*
 * Draws a workflow as a diagram of states on a Swing component: each state is a filled circle,
 * each transition between states is an arrow, and optional markers and a legend are drawn on top;
 * the diagram can also be printed or exported as an image. On every paint, retriveData rebuilds
 * the WorkflowState data from the definition's nodes whenever the shared WorkflowStateManager
 * reports it stale, lays the circles out, and syncs the selection; the legend, circles and
 * connections are then drawn in that order. The WorkflowStateManager is stored on the
 * GUIWorkflowDefinition, so the mouse listener and this renderer work on the same states. Workflow
 * events trigger a repaint, and removals or changes also notify registered ComponentListeners.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.listeners.DesignWindowKeyEvent;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.listeners.StateWindowMouseListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.StateLocationManager;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.windows.StateDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * General rendering class for the design window.
 * <p>
 * In addition to drawing client defined elements in
 * the design window, this class <br>
 * 1. Sets design window background to white<br>
 * 2. Listens to client interface updates<br>
 * 
 * 
 */
public class StateDesignWindowRenderer extends JComponent implements DesignRenderer,RenderersConstants, GUIWorkflowListener, Printable,
		ModelsConstants {

	private static final long serialVersionUID = -3605054725956833557L;

	/**
	 * Source of the nodes that become states; the constructor registers this renderer as a
	 * listener on it.
	 */
	private GUIWorkflowDefinition gwd;

	/**
	 * Asked to refresh its state overview at the end of every paint.
	 */
	private NodeButtonWatcher nodeButtonWatcher;

	private StateDesignWindow designWindow;
	
	/**
	 * Notified with a componentResized event by fireRendererChanged after a node is removed or
	 * changed.
	 */
	private Vector<ComponentListener> designWindowRendererListeners;

	/*
	 *  renderer appearance configure 
	 */
	public static int stateDiameter = 80;
	
	/**
	 * Pixel size of the legend swatches and of the legend cross; also part of the legend row
	 * height.
	 */
	public static int legendDiameter = 10;

	public static int UP_OFFSET = 60;

	/**
	 * Gap between legend rows: row i starts at UP_OFFSET + (UP_MID_OFFSET + legendDiameter) * i,
	 * so row 4 starts at 60 + 18 * 4 = 132.
	 */
	public static int UP_MID_OFFSET = 8;
	
	/**
	 * The legend column starts this many pixels left of the scroll pane's visible width.
	 */
	public static int RIGHT_OFFSET= 160;
	
	public static int LEGEND_GAP= 5;
	// workflowStateManager
	private WorkflowStateManager wsm;

	/**
	 * Width of the scroll pane, captured on each paint so the legend can be placed near the right
	 * edge of the visible area.
	 */
	private int minWidth;

	public StateDesignWindowRenderer(GUIWorkflowDefinition gwd, NodeButtonWatcher nodeButtonWatcher, StateDesignWindow designWindow) {
		this.gwd = gwd;
		// Registers for workflow events so that nodeAdded, nodeChanged and the other callbacks
		// repaint this view.
		gwd.addWindowListener(this);
		this.nodeButtonWatcher = nodeButtonWatcher;
		this.designWindow = designWindow;
		setBackground(Color.white);
		this.designWindow.addKeyListener(new DesignWindowKeyEvent());
		this.wsm=gwd.getWorkflowStateManager();
		// If the definition has no manager yet, a new one is created and stored back on it, so
		// later users of the definition share the same states.
		if(null==wsm){
			wsm=new WorkflowStateManager();
			gwd.setWorkflowStateManager(wsm);
		}
		// This must follow the manager lookup, because the listener receives wsm and would
		// otherwise get null.
		StateWindowMouseListener mouseListener = new StateWindowMouseListener(designWindow.getToolbarWindow(),wsm);
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
		designWindowRendererListeners=new Vector<ComponentListener>();
	}

	/**
	 * Paints the legend, then the state circles, then the connections.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// When the component is not opaque, the whole area is filled with white before anything is
		// drawn.
		if (!isOpaque()) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// A non-null text keeps the component registered with Swing's tooltip manager, so the
		// overriding getToolTipText(MouseEvent) is consulted.
		setToolTipText("");
		g.setColor(Color.black);
		Font font = g.getFont();
		font = font.deriveFont(font.BOLD);

		// Must be read before drawLegend, which positions itself from minWidth.
		minWidth = designWindow.getDesignScrollPane().getSize().width;
		
		// Has to run before any drawing, because it rebuilds the states and assigns their circle
		// positions and radii.
		retriveData(wsm,gwd,designWindow);
		
		drawLegend(g);
		
		drawStateCircles(g,wsm);		
		
		// draw connections
		drawConnetions(g,wsm.getWorkflowStates(),1.0);
		nodeButtonWatcher.refreshStateOverview();
	}
	

	/**
	 * Recomputes only when the states were never computed, a recompute is forced, or the model has
	 * changed; otherwise it just refreshes the selection. The order matters: configureCircles
	 * reads hasComputed, forceCompute and isModelChanged, so those flags are cleared only after
	 * layout.
	 */
	static protected void retriveData(WorkflowStateManager wsm,GUIWorkflowDefinition gwd,StateDesignWindow designWindow ){
		// compute states's data
		if(!wsm.hasComputed()||wsm.forceCompute()||wsm.isModelChanged()){
			computeStatesData(wsm,gwd);
			
			// Layout is skipped when the workflow produced no states.
			if(wsm.getStateNumber()>0)
				configureCircles(wsm,gwd,designWindow);
			// The computed flag is set only once states exist. With zero states it is reset to
			// false, so the next paint tries again.
			if(!wsm.hasComputed()&&wsm.getStateNumber()>0)
				wsm.setComputed(true);
			else if(wsm.getStateNumber()==0)
				wsm.setComputed(false);
			// The force and model-changed flags are one-shot; clearing them stops every later
			// paint from recomputing.
			if(wsm.forceCompute())
				wsm.setForceCompute(false);
			if(wsm.isModelChanged())
				wsm.setModelChanged(false);
		}
		
		// update selected state
		if(gwd.getSelectedStates()!=null){
			// The selection is rebuilt from the definition's state names on every paint, even
			// without a recompute. Names with no matching state are skipped.
			wsm.clearAllSeletedWorkflowState();
			WorkflowState tempState=null;
			for(String stnodeName: gwd.getSelectedStates()){
				tempState=wsm.getWorkflowState(stnodeName);
				if(tempState!=null)
					wsm.addSeletedWorkflowState(tempState);
			}
		}
	}
	
	/**
	 * Chooses how circles get their positions. On the first computation with recorded data,
	 * positions come from the file. Once computed, positions are carried over from the existing
	 * states; if the model changed without a forced recompute, it stops there. In every other case
	 * a full automatic layout runs. The dirty flag is set only when a configure call returns true,
	 * or always after an automatic layout.
	 */
	static protected void configureCircles(WorkflowStateManager wsm, GUIWorkflowDefinition gwd,StateDesignWindow designWindow) {
		
		if(!wsm.hasComputed()&&wsm.hasRecorded()){
			if(wsm.configureStateFromFile())
				gwd.setDirtyFile(true);
			
		}else{
			if(wsm.hasComputed()){
				if(wsm.configureStateFromExisted())
					gwd.setDirtyFile(true);
				if(wsm.isModelChanged()&&!wsm.forceCompute())
					return;
			}
			
			
			// The layout area takes, for each dimension, the larger of the viewport's view size
			// and the scroll pane's size; for example, a 300x900 view in a 600x400 pane gives
			// 600x900.
			Dimension viewSize= designWindow.getDesignScrollPane().getViewport().getViewSize();
			int width= (int) viewSize.width ;
			int height= (int) viewSize.height;
			Dimension size = designWindow.getDesignScrollPane().getSize();
			if(width<size.width)
				width=size.width;
			if(height<size.height)
				height=size.height;
			StateLocationManager stateLocationManager = new StateLocationManager(width,height);
			stateLocationManager.SetWorkflowStateManager(wsm);
			stateLocationManager.configureStates(wsm.getWorkflowStates());
			gwd.setDirtyFile(true);
		}
		
	}

	/**
	 * Draws one arrow for each outgoing target of each state; states whose target list is null are
	 * skipped. compress scales all coordinates.
	 */
	protected static void drawConnetions(Graphics g,Vector<WorkflowState> wfStates, double compress) {
		for(WorkflowState state :wfStates ){
			Vector nextWF=state.getPointingToStates();
			if(nextWF==null) continue;
			for(WorkflowState next_state:(Vector<WorkflowState>)nextWF){
				drawCircleConne(g,state,next_state,compress);
				
			}
		}
	}
	
	/**
	 * Both ends are first moved from the circle centres to the circle rims, so the arrow touches
	 * the edges. Scaling is applied after that trimming.
	 */
	private static void drawCircleConne(Graphics g,WorkflowState state, WorkflowState next_state, double compress){
		Point stPoint;
		Point next_stPoint;
		stPoint=state.getCirclePoint();
		next_stPoint=next_state.getCirclePoint();
		// The state's radius is passed as the distance from the centre to the rim point.
		Point Origin = pointOfcirle(stPoint,next_stPoint,(int)state.getRadius());
		Point Terminal = pointOfcirle(next_stPoint,stPoint,(int)next_state.getRadius());
		
		g.drawLine((int)(Origin.x * compress), (int)(Origin.y * compress), (int)(Terminal.x * compress), (int)(Terminal.y *compress));
		doPaintArrowPoint(g, (int)(Origin.x*compress), (int)(Origin.y*compress), (int)(Terminal.x*compress), (int)(Terminal.y*compress),compress);
		
	}
	
	/**
	 * Draws a filled triangular arrowhead whose tip is at (x2, y2). Its base point lies edgelen *
	 * scale back along the line, and its two corners are the tip rotated by plus and minus 120
	 * degrees around that base point.
	 */
	protected static void doPaintArrowPoint(Graphics g, int x1, int y1, int x2, int y2,
			double scale) {
		int x3;
		int y3;
		int x4;
		int y4;
		int x5;
		int y5;
		double left1;
		double orientation1;
		double orientation4;
		int edgelen = 5;
		// Compute the length of the connection.
		left1 = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

		// Compute the base point of the arrow head.
		x3 = x2 - (int) ((x2 - x1) / left1 * edgelen * scale);
		// For a line from (0,0) to (100,0) at scale 1, the base point is (95, 0).
		y3 = y2 - (int) ((y2 - y1) / left1 * edgelen * scale);

		// Rotate the tip around the base point by +120 and -120 degrees.
		orientation1 = 2.094395;
		// Continuing the example, the tip offset (5,0) rotated by 2.094395 rad is (-2.5, 4.33).
		// The int casts truncate toward zero, so the corner is (93, 4).
		x4 = x3 + (int) ((x2 - x3) * Math.cos(orientation1) - (y2 - y3)* Math.sin(orientation1));
		y4 = y3 + (int) ((x2 - x3) * Math.sin(orientation1) + (y2 - y3)* Math.cos(orientation1));
		

		
		orientation4 = -2.094395;
		// The opposite rotation gives (93, -4), so the head is the triangle (100,0), (93,4),
		// (93,-4).
		x5 = x3 + (int) ((x2 - x3) * Math.cos(orientation4) - (y2 - y3)* Math.sin(orientation4));
		y5 = y3 + (int) ((x2 - x3) * Math.sin(orientation4) + (y2 - y3)* Math.cos(orientation4));


		
		// Draw the arrow head.
		g.drawLine(x2, y2, x4, y4);
		g.drawLine(x4, y4, x5, y5);
		g.drawLine(x5, y5, x2, y2);
		g.fillPolygon(new int[] { x2, x4, x5 }, new int[] { y2, y4, y5 }, 3);

		

	}
	
	/*
	 * find a point intersection the edge of circle in the direction by
	 * mainDirection point
	 * 
	 * @param circlePoint
	 * 
	 * @param mainDirection
	 */
	private static Point pointOfcirle(Point circlePoint,
			Point mainDirection, double diameter) {

		// Finds the point at distance diameter from circlePoint toward mainDirection. The x offset
		// is sqrt(d² * dx² / (dx² + dy²)), which equals d * |dx| / length, and y is handled the
		// same way. For centre (0,0), target (30,40) and d = 10, this gives offsets 6 and 8, so
		// the point is (6,8).
		double xValue = 0, half = 0;
		int x_1, y_1;
		// A zero x distance gives a zero x offset. If both distances are zero, both offsets are
		// zero and the centre itself is returned, which avoids dividing by zero.
		if ((circlePoint.x - mainDirection.x)
				* (circlePoint.x - mainDirection.x) == 0)
			half = 0;
		else {
			half = (diameter * diameter)
					* (circlePoint.x - mainDirection.x)
					* (circlePoint.x - mainDirection.x)
					/ ((circlePoint.x - mainDirection.x)
							* (circlePoint.x - mainDirection.x) + (circlePoint.y - mainDirection.y)
							* (circlePoint.y - mainDirection.y));
		}

		if (half > 0) {
			xValue = Math.sqrt(half);
		}
		
		if (half < 0) {
			xValue = 0;
		}
		
		double yValue = 0;
		half = 0;
		if ((circlePoint.y - mainDirection.y)
				* (circlePoint.y - mainDirection.y) == 0)
			half = 0;
		else {
			half = (diameter * diameter)
					* ((circlePoint.y - mainDirection.y))
					* ((circlePoint.y - mainDirection.y))
					/ ((circlePoint.x - mainDirection.x)
							* (circlePoint.x - mainDirection.x) + (circlePoint.y - mainDirection.y)
							* (circlePoint.y - mainDirection.y));
		}
		if (half > 0) {
			yValue = Math.sqrt(half);
		}
		if (half < 0) {
			yValue = 0;
		}

		// The sign of each offset follows the direction of the target. When the coordinates are
		// equal, the offset is already zero.
		if (mainDirection.x > circlePoint.x)
			x_1 = (int) (xValue + circlePoint.x);
		else
			x_1 = (int) (-xValue + circlePoint.x);

		if (mainDirection.y > circlePoint.y)
			y_1 = (int) (yValue + circlePoint.y);
		else
			y_1 = (int) (-yValue + circlePoint.y);
		
		return new Point(x_1, y_1);
	}		
	/**
	 * Nothing is drawn when there are no states or the legend is turned off. Row 0 holds the
	 * initial marker, row 1 the selected colour, row 2 the termination cross, row 3 is empty, and
	 * rows 4 and up list one state per row, sorted by name.
	 */
	private void drawLegend(Graphics g) {
		if(wsm.getStateNumber()==0)
			return;
		if(!wsm.isWithLegend())
			return;
		Vector<WorkflowState>wfStates = wsm.getWorkflowStates();
		int i=0;
		int x=minWidth- RIGHT_OFFSET;
		int y =UP_OFFSET+(UP_MID_OFFSET+legendDiameter)*i;
		
		// initial draw 
		drawTriangle(g,x+5,y+10,1);
		// draw initial tag string
		g.setColor(Color.black);
		Font thefont = g.getFont();		
		thefont = thefont.deriveFont( thefont.BOLD );
		// The bold font stays set on g, so later legend text derives its style from it.
		g.setFont( thefont );
		g.drawString(MsgHandler.getString("610", "Initial Tag"), x+(legendDiameter+LEGEND_GAP), y+legendDiameter);
		
		// selected color
		drawSmallState(g,SELECTED_NODE_COLOR,MsgHandler.getString("612", "Selected Tag"),1);
		// draw termination tag by cross
		i=2;
		x=minWidth- RIGHT_OFFSET;
		y =UP_OFFSET+(UP_MID_OFFSET+legendDiameter)*i;
		// The cross is centred horizontally on the swatch box; with unitHeight 10 it spans from y
		// down to y+10.
		drawCross(g,new Point(x+legendDiameter/2,y),legendDiameter,1,1.0);
		// draw termination tag string 
		thefont = g.getFont();		
		thefont = thefont.deriveFont( thefont.BOLD );
		g.setFont( thefont );
		g.drawString(MsgHandler.getString("611", "Termination Tag"), x+(legendDiameter+LEGEND_GAP), y+legendDiameter);
		
		
		i=4;
		if (wfStates != null) {
			String[] nodeNames=new String[wfStates.size()];
			int j=0;
			for (WorkflowState state : wfStates) {
				nodeNames[j++]=state.getName();
			}		
			// Sorting makes the legend alphabetical, whatever the order of the state vector.
			Arrays.sort(nodeNames);
			if(nodeNames!=null){
				for (String stName:nodeNames){
					drawSmallState(g,wsm.getWorkflowState(stName).getColor(),stName,i++);
				}
			}
		}		
	}

	/**
	 * Draws a filled round swatch in the given colour at legend row i, with a black label to its
	 * right. deriveFont(style) replaces the style, so labels are either bold or italic, never
	 * both.
	 */
	private void drawSmallState(Graphics g, Color color, String stName,int i) {
		int oval_x;
		int oval_y;
		int str_x;
		int str_y;
		Font thefont;
			
		oval_x=minWidth- RIGHT_OFFSET;
		oval_y =UP_OFFSET+(UP_MID_OFFSET+legendDiameter)*i;
		str_x =oval_x+legendDiameter+LEGEND_GAP;
		str_y =oval_y+legendDiameter;
		
		g.setColor(color);
		g.drawOval(oval_x, oval_y, legendDiameter, legendDiameter); 
		g.fillOval(oval_x,oval_y,legendDiameter,legendDiameter);		
		thefont = g.getFont();
		
		if(i==2)
			thefont = thefont.deriveFont( thefont.BOLD );
		else
			thefont = thefont.deriveFont( thefont.ITALIC );
		
		g.setFont( thefont );
		
		g.setColor(Color.black);
		g.drawString(stName,str_x,str_y);
		
	}	

	/**
	 * Draws at scale 1 and lets the manager's name setting decide whether labels appear.
	 */
	protected static void drawStateCircles(Graphics g,WorkflowStateManager wsm) {
		drawStateCircles(g, wsm,false, 1.0);
	}
	
	protected static void drawStateCircles(Graphics g,WorkflowStateManager wsm,boolean withamption, double finalscale) {
		
		Vector<WorkflowState>wfStates = wsm.getWorkflowStates();
		
		if (wfStates != null) {
			for (WorkflowState state : wfStates) {
				// A label is drawn only when the manager enables names and withamption is false
				// here; the flag passed on to drawCircle means "draw the label".
				drawCircle(g,state,(wsm.isWithName()&&!withamption),finalscale);
				
				if(state.isInital()&&wsm.isWithInitialTag())
					drawIntialTag(g,state,finalscale);
				if(state.isEndState()&&wsm.isWithTerminationTag())
					drawEndTag(g,state,finalscale);
			}
		}
	}	
	
	/**
	 * Draws a 20-unit stem with an arrowhead going down from the bottom of the circle, then a
	 * cross at the stem's end. For centre (100,200), radius 30 and scale 1, the stem runs from
	 * (100,230) to (100,250), and the cross spans y 250 to 270. The caller's colour is restored
	 * afterwards.
	 */
	protected static void drawEndTag( Graphics g,WorkflowState state, double scale) {
		int x_1; int y_1;
		Point circlePoint;
		Point circleCandidatePoint;
		
		circlePoint=state.getCirclePoint();
		if(circlePoint==null)
			return;
		
		circleCandidatePoint = new Point((int)(circlePoint.x * scale), (int)((circlePoint.y + state.getRadius()) * scale));
		x_1 = (int) (circleCandidatePoint.x);
		y_1 = (int) (circleCandidatePoint.y + 20.0 * scale);
		
		Color color=g.getColor();
		
		g.setColor(Color.black);
		g.drawLine(circleCandidatePoint.x, circleCandidatePoint.y, x_1, y_1);
	
		doPaintArrowPoint(g,circleCandidatePoint.x,circleCandidatePoint.y,x_1, y_1,scale);
		// draw cross
		drawCross(g,new Point(x_1,y_1),20,2,scale);
		g.setColor(color);
	}

	/**
	 * Draws an X as two filled quadrilaterals. centerPoint is the top middle, so the X extends
	 * unitHeight down and unitHeight / 2 to each side; concave sets the band thickness. The centre
	 * point is taken as already scaled, and only the offsets are scaled.
	 */
	private static void drawCross( Graphics g,Point centerPoint, int unitHeight,int concave, double scale) {
		int x_1;
		int y_1;
		int x4;
		int x5;
		int y3;
		int x6;
		int y5;
		
		// With unitHeight 10, concave 1 and centre (0,0), the first band is (-4,0), (5,9), (4,10),
		// (-5,1), running from top left to bottom right. unitHeight / 2 uses integer division.
		x_1= (int)(centerPoint.x+(-unitHeight/2+concave)*scale);	y_1=centerPoint.y;
		x4=(int)(centerPoint.x+unitHeight/2*scale);y3=(int)(centerPoint.y+(unitHeight-concave)*scale);
		x5=(int)(centerPoint.x+(unitHeight/2-concave)*scale);y5=(int)(centerPoint.y +unitHeight*scale);
		x6=(int)(centerPoint.x-unitHeight/2*scale);	int y4=(int)(centerPoint.y+concave*scale);
		
		int [] midPointArrayX=new int[4];
		int [] midPointArrayY=new int[4];
		Color c=g.getColor();
		g.setColor(Color.black);
		midPointArrayX[0]=x_1;
		midPointArrayX[1]=x4;
		midPointArrayX[2]=x5;
		midPointArrayX[3]=x6;
		
		midPointArrayY[0]=y_1;
		midPointArrayY[1]=y3;
		midPointArrayY[2]=y5;
		midPointArrayY[3]=y4;
		
		g.drawPolygon(midPointArrayX, midPointArrayY, 4);
		g.setColor(Color.black);	
		g.fillPolygon(midPointArrayX,midPointArrayY, 4);
	
		// The second band mirrors the first, running from top right to bottom left.
		x_1=(int)(centerPoint.x+(unitHeight/2-concave)*scale);	y_1=centerPoint.y;
		x6=(int)(centerPoint.x-unitHeight/2*scale);y3=(int)(centerPoint.y+(unitHeight-concave)*scale);
		x5=(int)(centerPoint.x-(unitHeight/2-concave)*scale);y5=(int)(centerPoint.y+unitHeight*scale);
		x4 =(int)(centerPoint.x+unitHeight/2*scale);y4=(int)(centerPoint.y+concave*scale);
		
		midPointArrayX[0]=x_1;
		midPointArrayX[1]=x6;
		midPointArrayX[2]=x5;
		midPointArrayX[3]=x4;
		
		midPointArrayY[0]=y_1;
		midPointArrayY[1]=y3;
		midPointArrayY[2]=y5;
		midPointArrayY[3]=y4;
		
		g.setColor(Color.black);
		g.drawPolygon(midPointArrayX, midPointArrayY, 4);
		g.setColor(Color.black);	
		g.fillPolygon(midPointArrayX,midPointArrayY, 4);
		
		g.setColor(c);
	}


	/**
	 * Draws a 20-unit stem going up from the top of the circle, then a down-pointing triangle
	 * whose tip is at the stem's end. For centre (100,200) and radius 30, the stem runs from
	 * (100,170) to (100,150), and the triangle's base is at y 140.
	 */
	protected static void drawIntialTag(Graphics g,WorkflowState state, double scale) {
		int x_1;
		int y_1;
		Point circlePoint;
		Point circleInlineePoint;
		
		circlePoint=state.getCirclePoint();
		if(circlePoint==null)
			return;
		
		circleInlineePoint = new Point((int)(circlePoint.x * scale), (int)((circlePoint.y - state.getRadius()) * scale));
		
		x_1 = (int) (circleInlineePoint.x);
		y_1 = (int) (circleInlineePoint.y - 20.0 * scale);
		
		Color c=g.getColor();
		g.setColor(Color.black);
		g.drawLine(circleInlineePoint.x, circleInlineePoint.y, x_1, y_1);
		
		drawTriangle(g, x_1,y_1,scale);
		g.setColor(c);
	}
		
	/*
	 * This method will draw a triangle pointing down
	 * <p> the height of the triangle is 10 unit, the width is 10 unit
	 * 
	 * @param g
	 * @param x_1, the tip point x value of the triangle
	 * @param y_1, the tip point y value of the triangle
	 * @param scale , the scale of the height and width of the triangle, 1.0 means 10 unit height and 10 unit width
	 * 
	 */
	protected static void drawTriangle(Graphics g, 
													int x_1,
													int y_1,
													double scale) {
		// The base corners lie 10 units above the tip and 5 units to each side, so the triangle
		// points down at (x_1, y_1).
		int x4;
		int y3;
		int x5;
		int y5;
		
		x4 = (int) (x_1 - 5.0 * scale);
		y3 = (int) (y_1 - 10.0 * scale);
		x5 = (int) (x_1 + 5.0 * scale);
		y5 = (int) (y_1 - 10.0 * scale);
		
		int [] midPointArrayX=new int[3];
		int [] midPointArrayY=new int[3];
		
		midPointArrayX[0]=x4;
		midPointArrayX[1]=x_1;
		midPointArrayX[2]=x5;
		
		midPointArrayY[0]=y3;
		midPointArrayY[1]=y_1;
		midPointArrayY[2]=y5;

		// The outline is drawn in black, then filled with the initial-marker colour. The fill
		// colour stays set on g, so callers reset the colour themselves.
		g.setColor(Color.black);		
		g.drawPolygon(midPointArrayX, midPointArrayY, 3);
		g.setColor(STATE_INITIAL_MARKER_COLOR);		
		g.fillPolygon(midPointArrayX,midPointArrayY, 3);
		
	}

	/**
	 * This method will draw circle in canvas
	 */
	public static void drawCircle(Graphics g,WorkflowState state, boolean withamption,double scale){
		// Selection overrides the state's own colour.
		Color color = state.getColor();
		if(state.isSelected())
			color=SELECTED_NODE_COLOR;
		drawCircle(g,state.getCirclePoint(),state.getRadius(),color,state.getName(),withamption,scale);
	}
	/**
	 * This method will draw circle in canvas
	 */	
	public static void drawCircle(Graphics g, Point centerPoint, int diameter, Color color, String stName,boolean withamption, double scale) {	
		// A state with no position draws nothing. diameter is used as the radius: the bounding box
		// starts at centre minus diameter and is 2 * diameter wide. For centre (100,100), diameter
		// 30 and scale 0.5, the box is at (35,35) with size 30.
		if(centerPoint==null)
			return;
		int x_1; 
		int y_1;
		int str_x = 0;
		int str_y = 0;
		
		g.setColor(color);	
		g.fillOval( (int)((centerPoint.x-diameter)*scale),(int)((centerPoint.y-diameter)*scale), (int)(2*diameter*scale), (int)(2*diameter*scale));
		g.setColor(Color.black);
		g.drawOval( (int)((centerPoint.x-diameter)*scale),(int)((centerPoint.y-diameter)*scale), (int)(2*diameter*scale), (int)(2*diameter*scale));
		if(withamption){
			// The label is centred horizontally on the unscaled centre, with its baseline 3 pixels
			// below it.
			x_1 = centerPoint.x;
			y_1 = centerPoint.y;		
			str_x = x_1;
			str_y = (y_1 + 3);
			String WFSN = stName;
			FontMetrics fm = g.getFontMetrics();
			str_x = str_x - (fm.stringWidth(WFSN)/2);				
			g.drawString(WFSN, str_x, str_y);
		}
	}
	
	/**
	 * Clears the manager and rebuilds it from the definition's nodes. It adds each node's state
	 * and then links it to the states of every node it can lead to: the next node of a process
	 * node, both branches of a rule node, and the default and every case target of a switch node.
	 * Finally it marks the initial node's state and sorts the states.
	 */
	protected static void computeStatesData(WorkflowStateManager wsm,GUIWorkflowDefinition gwd) {
		wsm.clear();
		
		Node temp_node;
		WorkflowState tempState;
			
		for (Node node :(Collection<Node>) gwd.nodes.values()) {
			tempState=wsm.addWorkflowState(node.state);
			
			if (node instanceof ProcessNode) {
				// check state
				checkupStateforPointing(tempState,((ProcessNode) node).nextNode,wsm,gwd);
				
			} else if (node instanceof RuleNode) {
				checkupStateforPointing(tempState,((RuleNode) node).falseNextNode,wsm,gwd);
				checkupStateforPointing(tempState,((RuleNode) node).trueNextNode,wsm,gwd);
			} else if (node instanceof SwitchNode){
           		SwitchNode sNode = (SwitchNode)node;
           		checkupStateforPointing(tempState,sNode.defaultNode,wsm,gwd);
           		
				if (sNode.caseMapping.size() > 0) {
					Set<String> en = sNode.caseMapping.keySet();
				    for (String str : en) {
				    	String toNN=((String) sNode.caseMapping.get(str)).toString();
						if(null!=toNN){
						   checkupStateforPointing(tempState,toNN,wsm,gwd);						
						}
					}
				}
			}
		}
		
		// process initNode
		temp_node = (Node) gwd.nodes.get(gwd.initNode);
		// If the initial node name doesn't resolve to a node, no initial state is set.
		if(temp_node!=null){
			wsm.setInitialState(temp_node.state);
		}
		wsm.sortWfStates();
	}
	
	/**
	 * If the target name is null or names no node, the source state is marked as an end state
	 * instead of being linked. A target in the same state adds no arrow, so transitions within one
	 * state produce no self-loop.
	 */
	protected static void checkupStateforPointing(WorkflowState wfstate, String nodename,WorkflowStateManager wsm,GUIWorkflowDefinition gwd) {
		Node temp_node;
		WorkflowState newState;
		
		if(null != nodename && (temp_node=(Node) gwd.nodes.get(nodename)) != null){
			newState=wsm.addWorkflowState(((Node) gwd.nodes.get(nodename)).state);
			if(!wfstate.equals(newState))
				wfstate.addPointingToState(newState);
		}else {
			// add end tag flag
			wfstate.setEndState(true);
		}
	}
	
	/**
	 * Returns an HTML tooltip for the first state whose circle contains the pointer, showing its
	 * escaped name, its centre and its radius. It returns null when the pointer is over no state,
	 * which shows no tooltip.
	 */
	public String getToolTipText(MouseEvent e) {
		Vector<WorkflowState>wfStates = wsm.getWorkflowStates();
		if (wfStates != null) {
			for (WorkflowState state: wfStates) {
				if (isInState(state,e.getX(), e.getY())){					
					Point nodePoint = state.getCirclePoint();
					String name = state.getName();
					// An empty or missing name is shown as the manager's placeholder constant.
					if (name == null || name.equals(""))
						name = WorkflowStateManager.UNDEFIED_STATE;
					String newText = replaceForHtml(name) 
						+ "<p>" + "(" + (int) nodePoint.getX() + "," + (int) nodePoint.getY() + ")"
						+ "<p>r=" + state.getRadius();
					if (!newText.equals("")) {
						return "<html>" + newText +"</html>";
					}
					return null;
				}
			}
		}		
		return null;
	}


	/**
	 * This method will tell if a mouse position is in the state point inside
	 * assume the shape is a circle
	 */
	private boolean isInState(WorkflowState state,int xs, int ys){
		// A point inside or on the circle counts as a hit. For centre (50,50) and radius 10, the
		// point (56,58) gives 36 + 64 - 100 = 0, which is a hit.
		Point stcPoint=state.getCirclePoint();
		int mindiameter=state.getRadius();
		
		if( (stcPoint.x - xs)*(stcPoint.x - xs)+(stcPoint.y - ys)*(stcPoint.y - ys)-mindiameter*mindiameter>0 )
			return false;
		return true;				
	}
	
	/**
	 * This method will replace ">" to "&gt;" or "<" to "&lt;" in the input
	 * given String.
	 */
	protected String replaceForHtml(String input) {
		// Escapes angle brackets so that a state name is not read as markup inside the HTML
		// tooltip.
		String aux;
		aux = input.replaceAll(">", "&gt;");
		return aux.replaceAll("<", "&lt;");
	}

	public Dimension getPreferredSize() {
		float delta_y = 0;
		float delta_x = 0;
		float minimum_size_x;
		float minimun_size_y;
		float scale = 1;
		
		// Adds a fixed 20-pixel margin to the minimum size in each direction.
		minimun_size_y = getMinimumSize().height +20*scale;
		minimum_size_x = getMinimumSize().width +20*scale;

		return new Dimension((int) minimum_size_x, (int) minimun_size_y);
	}

	public Dimension getMinimumSize() {
		// Until the layout has been computed, or while a recompute is forced, this falls back to
		// Swing's default preferred size.
		if(!wsm.hasComputed()||wsm.forceCompute())
			return super.getPreferredSize();
		float scale = 1;
		int maxS_x =0;	int maxS_y =0; int maxS_z =0;
		int addation;
		Vector<WorkflowState>wfStates = wsm.getWorkflowStates();
		if (wfStates != null) {
			for (WorkflowState state: wfStates) {						
				if((state.getCirclePoint().x+state.getRadius()) >maxS_z)
					maxS_z =state.getCirclePoint().x +state.getRadius();
				// End states reserve 40 extra pixels below the circle: 20 for the stem and 20 for
				// the cross.
				addation = state.isEndState()?(int)(40*scale):0;
				if( (state.getCirclePoint().y+state.getRadius()) + addation> maxS_x)
					maxS_x = state.getCirclePoint().y+state.getRadius()+addation;
			}
		}
		// Returns the right-most circle edge as the width and the lowest extent as the height.
		return new Dimension(maxS_z, maxS_x);
	}
	
	/**
	 * Bounding box of all states. The first state seeds the left and top edges. Initial states
	 * extend the top by 30 (a 20-unit stem plus a 10-unit triangle), and end states extend the
	 * bottom by 60. With no states the result is 0x0.
	 */
	public Dimension getContentSize() {
		int maxS_y=0,maxS_x=0,maxS_z=0,minS_z=0,minS_x=0;
		int addation;
		Vector<WorkflowState>wfStates = wsm.getWorkflowStates();
		
		boolean moduled =true;
		float scale=1;
		if (wfStates != null) {
			for (WorkflowState state: wfStates) {
				addation = state.isInital()?(int)(30*scale):0;
				if(moduled){
					minS_z = state.getCirclePoint().x-state.getRadius();
					minS_x = state.getCirclePoint().y-state.getRadius()-addation;
					moduled = false;
				}else{
					if((state.getCirclePoint().x-state.getRadius())<minS_z)
						minS_z =state.getCirclePoint().x - state.getRadius(); 
					if((state.getCirclePoint().y-state.getRadius()-addation)<minS_x)
						minS_x =state.getCirclePoint().y -state.getRadius()-addation;
				}
				if((state.getCirclePoint().x+state.getRadius())>maxS_z)
					maxS_z = state.getCirclePoint().x+state.getRadius();
				addation =state.isEndState()?(int)(60*scale):0;
				if((state.getCirclePoint().y+state.getRadius()+addation)>maxS_y)
					maxS_y =state.getCirclePoint().y +state.getRadius()+addation;
				
			}
		}	
		// The width stays 0 unless the span is positive, and the height is clamped to 0 the same
		// way.
		if((maxS_z-minS_z)>0)
			maxS_x=maxS_z-minS_z;
		if((maxS_y-minS_x)>0)
			maxS_y=maxS_y-minS_x;
		else
			maxS_y=0;
		
		return new Dimension(maxS_x, maxS_y);
	}

	public GUIWorkflowDefinition getGUIWorkflowDefinition() {
		return gwd;
	}
	public WorkflowStateManager getWorkflowStateManager() {
		return wsm;
	}

	public NodeButtonWatcher getNodeButtonWatcher() {
		return nodeButtonWatcher;
	}

	public StateDesignWindow getDesignWindow() {
		return designWindow;
	}

	/**
	 * The same toolbar window that was handed to the mouse listener in the constructor.
	 */
	public ToolbarWindow getDesignWindowParent() {
		return designWindow.getToolbarWindow();
	}

	public void nodeAdded(GUIWorkflowDefinition gwd, GUIWorkflowEvent ev) {
		repaint();
	}

	public void nodeRemoved(GUIWorkflowDefinition gwd, GUIWorkflowEvent ev) {
		repaint();
		// Besides repainting, removal and change events notify the renderer listeners, for example
		// so that sizes can be recalculated.
		fireRendererChanged(ev);
	}
	public void nodeChanged(GUIWorkflowDefinition model,GUIWorkflowEvent ev) {
		repaint();
		fireRendererChanged(ev);
	}

	public void nodeSelection(GUIWorkflowDefinition gwd, GUIWorkflowEvent ev) {
		
	}

	public void viewConfigurationChanged(GUIWorkflowDefinition gwd,
			GUIWorkflowEvent ev) {
		this.repaint();
	}

	/**
	 * Prints the whole diagram on a single page, scaled down to fit the imageable area and never
	 * enlarged. The smaller factor is used so the aspect ratio is kept; for a 1000x500 diagram on
	 * a 500x700 area, the scale is min(0.5, 1) = 0.5.
	 */
	public int print(Graphics g, PageFormat pf, int pi)
			throws PrinterException {
		float scaleX = 1f;
		float scaleY = 1f;
		if (pi >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		pf.setPaper(pf.getPaper());
		Dimension size = getPreferredSize();
		if (size.width > pf.getImageableWidth()) {
			scaleX = (float) pf.getImageableWidth() / size.width;
		}
		if (size.height > pf.getImageableHeight()) {
			scaleY = (float) pf.getImageableHeight() / size.height;
		}
		float scale = scaleY < scaleX ? scaleY : scaleX;
		Graphics2D g2d = (Graphics2D) g;
		// The origin moves to the imageable area before scaling, so the diagram starts at the
		// printable margin.
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		g2d.scale(scale, scale);
		paintComponent(g2d);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Paints the diagram at its minimum size, then crops it to the content size, anchored at the
	 * bottom right. For a minimum of 500x400 and content of 300x250, the sub-image starts at
	 * (200,150) and is 300x250. The legend is painted as well, so it appears in the image if it
	 * falls inside the crop.
	 */
	public BufferedImage exportImage() {
		Dimension dim = getMinimumSize();
		Dimension content=getContentSize();
		BufferedImage img = new BufferedImage(dim.width, dim.height,BufferedImage.TYPE_INT_RGB);
		Graphics imgGraphics = img.getGraphics();
		paintComponent(imgGraphics);
		imgGraphics.dispose();
		return img.getSubimage(
				Math.max(dim.width - content.width, 0),
				Math.max(dim.height - content.height, 0),
				Math.min(dim.width, content.width),
				Math.min(dim.height, content.height));
	}

	public void addDWRListener(ComponentListener listener) {
		if(null!=listener)
		   designWindowRendererListeners.add(listener);
	}
	
	public void removeDWRListener(ComponentListener listener) {
		if(null!=listener)
		   designWindowRendererListeners.remove(listener);
	}

	public void fireRendererChanged(EventObject ev) {
		// Each listener receives a componentResized event with this component as its source and id
		// 0; the incoming event is not passed on.
		for (ComponentListener  listener : designWindowRendererListeners) {
			listener .componentResized(new ComponentEvent(this, 0));
		}
	}

	/**
	 * Reports the component as focus-traversable so it can receive keyboard focus.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	public void doActionParametersDialog(int index) {
		
	}
	public void removeParameter(String name) {
		
	}

}
