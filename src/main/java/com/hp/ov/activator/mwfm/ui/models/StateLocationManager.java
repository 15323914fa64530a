/*
 * Lays out workflow states for display and gives each one a color and a radius. configureStates
 * first sets the view radius and margins for the current align and arrange styles. Each state then
 * either places itself on a grid from those margins or receives a polygon point around a center.
 * The styles come from the manager passed to SetWorkflowStateManager, which must be called first
 * for any style other than top-left grid, since those branches read the manager. viewRadius is
 * static, so all instances and getAddedCirclePoint share the radius from the latest layout.
 */
package com.hp.ov.activator.mwfm.ui.models;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

public class StateLocationManager {

	/**
	 * Window size, used for centering and for the radius of a centered circle.
	 */
	public int		width;
	public int		height;
	public static int	defaultViewRadius	   = 120;
	public static int	defaultRadius		   = 40;

	public static Color defaultColor			= Color.lightGray;
	public static int   ARRANGE_GRID			= 0;
	public static int   ARRANGE_CIRCLE		  = 1;
	public static int   ALIGN_TOPLEFT			= 0;
	public static int   ALIGN_CENTAL			 = 1;

	private int		 arrangeStyle			= ARRANGE_GRID;
	private int		 alignStyle			  = ALIGN_TOPLEFT;

	private int		 leftSpace;
	private int		 upSpace;
	private WorkflowStateManager wsm;

	public static int   viewRadius;

	public StateLocationManager(int width, int height)
	{
		this.width   = width;
		this.height  = height;
	}

	public void configureStates(Vector<WorkflowState> statesVector)
	{
		if (statesVector == null)
		{
			return;
		}

		int number = statesVector.size();

		/*Get Circle Points&Color */
		this.computeViewParam();
		// Circle points are computed even in grid mode, where they go unused. The colors array has
		// at least eight entries, so indexing it by i is always in range.
		Point[] points = this.getCirclePoints(number);
		Color[] colors = this.getColors(number);
		int i = 0;
		for (WorkflowState state : statesVector)
		{
			// Existing colors and nonzero radii are kept and only unset values are filled; for
			// example, a third state without a color gets orange, and a radius of 0 becomes 40.
			if( null == state.getColor() ) {
				state.setColor(colors[i]);
			}
			if( 0 == state.getRadius() )
				 state.setRadius(defaultRadius);

			if( ARRANGE_GRID ==  this.arrangeStyle)
				state.setCirclePointByGrid(this.leftSpace,this.upSpace,viewRadius);
			else
				state.setCirclePoint(points[i]);
			i++;
		}
	}

	private void computeViewParam()
	{
		if (ALIGN_TOPLEFT == this.alignStyle&&ARRANGE_GRID==this.arrangeStyle)
			  {
			viewRadius = defaultViewRadius;
			// With the default radius of 40, both margins are 80.
			upSpace = 2 * defaultRadius;
			leftSpace = 2 * defaultRadius;
		  }
		else if(ALIGN_CENTAL==this.alignStyle&& this.arrangeStyle==ARRANGE_GRID)
		{
			viewRadius = defaultViewRadius;
			// The grid size is one viewRadius per step plus one state diameter. For example,
			// largeY 3 and height 600 give 120*3+80 = 440, so upSpace = (600-440)/2+40 = 120, and
			// largeX 4 with width 800 gives leftSpace 120. A grid larger than the window falls
			// back to a margin of 80.
			int totalHeight = viewRadius*this.wsm.getLargeY()+2 * defaultRadius;
			int totalWidth = viewRadius*this.wsm.getLargeX() + 2 * defaultRadius;
			if( totalHeight>this.height )
				  upSpace = 2 * defaultRadius;
			else
				  upSpace = (this.height-totalHeight)/2+defaultRadius;
			if( totalWidth>this.width )
				  leftSpace = 2*defaultRadius;
			else
				  leftSpace = (this.width - totalWidth)/2;
		}
		else if (ALIGN_TOPLEFT==this.alignStyle && ARRANGE_CIRCLE==this.arrangeStyle){
			// Three or fewer states are drawn on a half-size circle of radius 60.
			if(this.wsm.getStateNumber()>3){
			  //radius is enough
			  viewRadius = defaultViewRadius;
			}
			else{
			  viewRadius = defaultViewRadius*1/2;
			}
		}
		else if( ALIGN_CENTAL == this.alignStyle&& ARRANGE_CIRCLE==this.arrangeStyle ){
			// The integer arithmetic runs left to right: for 800 by 600 it is 600/2 = 300, times 2
			// = 600, divided by 3 = 200.
			viewRadius = Math.min(width, height) / 2 * 2 / 3;
		}
	}

	private Color[] getColors(int stateNumber)
	{
		Color[] colors;
		// The array always has at least eight slots because the eight fixed colors are written
		// unconditionally; states after the eighth get defaultColor.
		if (stateNumber > 8)
		{
			colors = new Color[stateNumber];
		}
		else
		{
			colors = new Color[8];
		}
		colors[0] = Color.blue;
		colors[1] = Color.green;
		colors[2] = Color.orange;
		colors[3] = Color.pink;
		colors[4] = Color.red;
		colors[5] = Color.magenta;
		colors[6] = Color.yellow;
		colors[7] = Color.gray;
		for (int i = 8; i < stateNumber; i++)
		{
			colors[i] = defaultColor;
		}
		return colors;
	}

	private Point[] getCirclePoints(int stateNumber)
	{
		return getCircleArrange(stateNumber);
	}

	/**
	 * Each layout starts at the point viewRadius to the left of the center; fewer than eight
	 * states form a regular polygon, and zero states give an empty array.
	 */
	private Point[] getCircleArrange(int stateNumber)
	{
		Point[] points = new Point[stateNumber];
		//基准点为视图的中心
		Point pc = getViewCentalPoint();
		int i , j, k, m;

		switch (stateNumber)
		{
		case 0:
			break;
		case 1:
			points[0] = pc;
			break;
		case 2:
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x + viewRadius, pc.y);
			break;
		case 3://正三角形
			// sin 30° and sin 60° give the offsets; with viewRadius 120, k = 60 and m = 103 after
			// truncation.
			k = (int) (viewRadius * Math.sin(Math.PI / 6));
			m = (int) (viewRadius * Math.sin(2 * Math.PI / 6));
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x + k, pc.y - m);
			points[2] = new Point(pc.x + k, pc.y + m);
			break;
		case 4://正四边形
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x, pc.y - viewRadius);
			points[2] = new Point(pc.x + viewRadius, pc.y);
			points[3] = new Point(pc.x, pc.y + viewRadius);
			break;
		case 5://正五边形
			// The angles are 72° and 36°, measured for the pentagon's vertices from the leftmost
			// point.
			i = (int) (viewRadius * Math.cos(Math.PI * 18 / 45));
			j = (int) (viewRadius * Math.sin(Math.PI * 18 / 45));
			k = (int) (viewRadius * Math.cos(Math.PI * 9 / 45));
			m = (int) (viewRadius * Math.sin(Math.PI * 9 / 45));
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x - i, pc.y - j);
			points[2] = new Point(pc.x + k, pc.y - m);
			points[3] = new Point(pc.x + k, pc.y + m);
			points[4] = new Point(pc.x - i, pc.y + j);
			break;
		case 6://正六边形
			k = (int) (viewRadius * Math.sin(Math.PI / 6));
			m = (int) (viewRadius * Math.sin(2 * Math.PI / 6));
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x - k, pc.y - m);
			points[2] = new Point(pc.x + k, pc.y - m);
			points[3] = new Point(pc.x + viewRadius, pc.y);
			points[4] = new Point(pc.x - k, pc.y + m);
			points[5] = new Point(pc.x + k, pc.y + m);
			break;
		case 7:
			// The angles are 51°, 102° and 153°, close to steps of 360/7. Because cos 102° and cos
			// 153° are negative, pc.x - k and pc.x - i_1 lie to the right of the center.
			i = (int) (viewRadius * Math.cos(Math.PI * 34 / 120));
			j = (int) (viewRadius * Math.sin(Math.PI * 34 / 120));
			k = (int) (viewRadius * Math.cos(Math.PI * 68 / 120));
			m = (int) (viewRadius * Math.sin(Math.PI * 68 / 120));
			int i_1 = (int) (viewRadius * Math.cos(Math.PI * 102 / 120));
			int j_1 = (int) (viewRadius * Math.sin(Math.PI * 102 / 120));
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x - i, pc.y - j);
			points[2] = new Point(pc.x - k, pc.y - m);
			points[3] = new Point(pc.x - i_1, pc.y - j_1);
			points[4] = new Point(pc.x - i_1, pc.y + j_1);
			points[5] = new Point(pc.x - k, pc.y + m);
			points[6] = new Point(pc.x - i, pc.y + j);
			break;
		default:
			// The first eight states sit at 45° steps; with viewRadius 120, k = 84. States from
			// the ninth on go in rows below the circle.
			k = (int) (viewRadius * Math.sin(Math.PI / 4));
			m = k;
			points[0] = new Point(pc.x - viewRadius, pc.y);
			points[1] = new Point(pc.x - k, pc.y - m);
			points[2] = new Point(pc.x, pc.y - viewRadius);
			points[3] = new Point(pc.x + k, pc.y - m);
			points[4] = new Point(pc.x + viewRadius, pc.y);
			points[5] = new Point(pc.x + k, pc.y + m);
			points[6] = new Point(pc.x, pc.y + viewRadius);
			points[7] = new Point(pc.x - k, pc.y + m);
			for (i = 8; i < stateNumber; i++)
			{
				points[i] = getCirclePoint(i);
			}
			break;
		}
		return points;
	}

	private Point getCirclePoint(int i)
	{
		Point pc = getViewCentalPoint();
		int circleNum   = 5;
		// Extra states fill rows of five, one viewRadius apart, starting two radii below the
		// center. The cast truncates (i-8)/5.0, so with viewRadius 120, index 12 lands at
		// (pc.x+360, pc.y+240) and index 13 starts a new row at (pc.x-120, pc.y+360).
		int x = pc.x - viewRadius + (i - 8) % circleNum * viewRadius;
		int y = pc.y + 2 * viewRadius + (int) (Math.ceil(i - 8) / 5.0) * viewRadius;//圆心的纵坐标

		Point point = new Point(x, y);
		return point;
	}

	public static Point getAddedCirclePoint(int i,Point start)
	{
		int circleNum   = 5;
		// The row is the integer quotient i / 5. For example, i 7 from start (0,0), with
		// defaultRadius 40 and viewRadius 120, gives x = 40+2*120 = 280 and y = 80+120 = 200.
		int x = start.x + 1 * defaultRadius + i % circleNum * viewRadius;
		int y = start.y + 2 * defaultRadius + (int) (Math.ceil(i / circleNum)) * viewRadius;

		Point point = new Point(x, y);
		return point;
	}

	private Point getViewCentalPoint()
	{
		Point point;
		int y,x;
		// The center is kept at least viewRadius plus one state radius (160 with the defaults)
		// from the top and left edges. This leaves room for a full state drawn viewRadius to the
		// left of or above the center.
		int space = viewRadius + defaultRadius;
		if (ALIGN_CENTAL==this.alignStyle)
		 {
			x = this.width / 2;
			y = this.height / 2;
			//if the window width&height is not enough,
			//the default spaces between UI objects will reserve
			if (x < space) {
				x = space;
			}
			if (y < space) {
				y = space;
			}
		}
		else{
			y= x= space;
		}
		point = new Point(x, y);
		return point;
	}

	public void SetWorkflowStateManager(WorkflowStateManager wsm) {
		this.wsm = wsm;
		// The styles are copied at call time, so later style changes in the manager take effect
		// only after this is called again.
		this.alignStyle = wsm.getAlignStyle();
		this.arrangeStyle = wsm.getArrangeStyle();
	}


}
