package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The connector class can paint the arrow for a line which links
 * two rectangles in the OverView's picture. The arrow category
 * (straight, elbow, corner horizontal or corner vertical) is taken
 * from the attached arrow.
 * 
 */
public class OverViewInnerConnector implements RenderersConstants
{
	/** scale factor for zooming the arrow picture in or out, default value is 1 */
	private double md_scale = 1.0;
	/** delta value of the two rectangle's center. */
	private int mi_deltaX, mi_deltaY;
	/** absolute value of mi_deltaX or mi_deltaY. */
	private int  mi_absDeltaX, mi_absDeltaY;
	/** real middle point of horizontal and vertical type arrow */
	private int mi_realMidPointX, mi_realMidPointY;
	/** origin node's rectangle's width and height, and attach node's rectangle's width and height */
	private int mi_rectangleWidth1, mi_rectangleHeight1,
	            mi_rectangleWidth2, mi_rectangleHeight2;
	/** origin point's x and y position */
	private int mi_x1, mi_y1;
	/** attach point's x and y position */
	private int mi_x2, mi_y2;
	/** X and Y tag's position */
	private int mi_xTag, mi_yTag;
	/**
	 * this two variable can decide the elbow arrow type's elbow x and y position,
	 * for elbow arrow type, the initial state is middle position.
	 */
	private int elbowXPositionState = 0;         // 0 - middle position
	private static final int FAR_RIGHT = 2;      // 2 - far right position
	private static final int NEAR_RIGHT = 1;     // 1 - near right position
	private static final int XMIDDLE = 0;        // 0 - middle position
	private static final int NEAR_LEFT = -1;     // -1 - near left position
	private static final int FAR_LEFT = -2;      // -2 - far left position
	private int elbowYPositionState = 0;         // 0 - middle position
	private static final int FAR_ABOVE = 2;      // 2 - far above position(origin node on the attach node)
	private static final int NEAR_ABOVE = 1;     // 1 - near above position
	private static final int YMIDDLE = 0;        // 0 - middle position
	private static final int NEAR_BELOW = -1;    // -1 - near below position
	private static final int FAR_BELOW = -2;     // -2 - far below position(origin node under the attach node)
	/** the middle point of elbow arrow's midLine */
	private Point arrowMidPoint;
	/** the arrow being painted, its arrow category selects the arrow type */
	private DecoratedArrow arrow;
	/** the type of origin node and attach node of the arrow */
	private int nodeType1, nodeType2;
	/** text tag's position on the destination node */
	private int labelLocationOnDest = 0;         // 0 - unknown, otherwise 1, 2, 3, 4, 11 or 12
	/** some flag which can determine which arrow type will be selected */
	private boolean bStraight, bCornerHorizontal, bCornerVertical;

	/**
	 * Get the scale.
	 * @return the scale
	 */
	public double getScale()
	{
		return md_scale;
	}

	/**
     * Paint the arrow between two node, The arrow will find out the two point
     * on the node based on the relation of the two nodes.
     *
     * @param g The g to do background paint
     * @param oNode1 The first node
     * @param oNode1Position The node position of the first node
     * @param oNode2 The second node
     * @param oNode2Position The node position of the second node
     * @param sConnectId The connect id string for find out the arrow
     * @param bPaintArrowPosition Whether paint text on the arrow.
     */
	public void paintArrow(Graphics g, Node oNode1, NodePosition oNode1Position, Node oNode2, NodePosition oNode2Position,
	                        String sConnectId, boolean bPaintArrowPosition)
	{
		/* initial parameter which can affect the arrow type */
		arrow = oNode1Position.getAttachedArrow(sConnectId);
		if (arrow == null)
		{
        	System.out.println(MsgHandler.getString("473", "no arrow found"));
		    return;
		}
		// Type 2 nodes get an extra horizontal offset of a quarter or half of their height in
		// every attach-point calculation below.
		nodeType1 = oNode1Position.getNodeType();
		nodeType2 = oNode2Position.getNodeType();
        // The fields hold per-call state on a reused instance, so each call resets them, and one
        // instance cannot paint two arrows at once. All three flags true is the fallback for an
        // unknown category. The dimension step below must run before doHandleArrow, because the
        // arrow calculations add offsets to mi_x1..mi_y2 in place; without a fresh reload they
        // would be added twice.
        bStraight = true;
        bCornerHorizontal = true;
        bCornerVertical = true;
        mi_xTag = 0;
        mi_yTag = 0;
        labelLocationOnDest = 0;         // return to unknown

        /* start to do the dimension calculation */
		doDimensionCalculation(oNode1Position, oNode2Position);

		/* according to the arrow type, handle the arrow */
		doHandleArrow();

		/* paint the arrow between two node */
		doPaintArrow(g);

		/* paint the text tag of the arrow */
		doPaintArrowText(g, sConnectId, bPaintArrowPosition);
	} // end of paintArrow

	/**
	 *do the initial calculation of some arrow parameter, such as position of the arrow on origin or attach node.
	 *
	 */
	private void doDimensionCalculation(NodePosition oNode1Position, NodePosition oNode2Position)
	{
        /* calculate origin and attach node's position */
        mi_x1 = (int) (oNode1Position.getPosition().getX() * md_scale);
        // Positions and sizes are scaled and truncated by the int cast. For example, 101 at scale
        // 1.5 becomes 151.
        mi_y1 = (int) (oNode1Position.getPosition().getY() * md_scale);
        mi_x2 = (int) (oNode2Position.getPosition().getX() * md_scale);
        mi_y2 = (int) (oNode2Position.getPosition().getY() * md_scale);

        /* calculate origin and attach node's width and height */
        mi_rectangleWidth1 = (int) (oNode1Position.getDimension().getWidth() * md_scale);
        mi_rectangleHeight1 = (int) (oNode1Position.getDimension().getHeight() * md_scale);
        mi_rectangleWidth2 = (int) (oNode2Position.getDimension().getWidth() * md_scale);
        mi_rectangleHeight2 = (int) (oNode2Position.getDimension().getHeight() * md_scale);
	} // end of doDimensionCalculation

	/*
	 * According to the arrow type, call some corresponding methods,
	 * which calculate some important points position to paint the
	 * arrow in the right position.
	 *
	 */
	private void doHandleArrow()
	{
        int xMidPoint1, yMidPoint1;
        xMidPoint1 = 0;
        yMidPoint1 = 0;

        /* two important value for calculation of arrow's position and length */
		int arrowXValue = (int) (arrow.getDeltaX() * md_scale);
		// These are the user offsets of the elbow's middle run, scaled like the node coordinates.
		int arrowYValue = (int) (arrow.getDeltaY() * md_scale);

		switch (arrow.getArrowCategory())
		{
            /* straight arrow type */
			case 0:
				// The deltas must be taken first in every category, because the later steps move
				// the coordinates onto the borders in place.
				doArrowDeltaCalc();
				doStraightArrowCalculation();
				bStraight = true;
				bCornerHorizontal = false;
				bCornerVertical = false;
				break;

            /* elbow arrow type */
			case 1:
				doArrowDeltaCalc();
				// The states must come from the unmoved top-left corners, before
				// doElbowArrowCalculation shifts them onto the borders.
				doElbowArrowStateCalc();
				// Wider spacing than tall gives a type 0 elbow with a horizontal middle run, which
				// uses only the arrow's Y offset. Otherwise it is type 1, which uses only the X
				// offset. The type and mid point are stored on the arrow and read back by
				// doElbowArrowCalculation and doPaintArrow, so they must be set first.
				if (mi_absDeltaX > mi_absDeltaY)
				{
					doFindHorizontalMidPoint(arrowYValue);
					arrow.setMidPoint(arrowMidPoint);
					arrow.setType(0);
				}
				else
				{
					doFindVerticalMidPoint(arrowXValue);
					arrow.setMidPoint(arrowMidPoint);
					arrow.setType(1);
				}
				doElbowArrowCalculation(arrow);
				bStraight = false;
				bCornerHorizontal = false;
				bCornerVertical = false;
				break;

            /* corner horizontal arrow type */
			case 2:
				doArrowDeltaCalc();
				doCornerArrowCalculation(true);
				bStraight = false;
				bCornerHorizontal = true;
				bCornerVertical = false;
				break;

            /* corner vertical arrow type */
			case 3:
				doArrowDeltaCalc();
				doCornerArrowCalculation(false);
				bStraight = false;
				bCornerHorizontal = false;
				bCornerVertical = true;
				break;

			// For an unknown category nothing is computed and all flags stay true. doPaintArrow
			// then draws a straight line between the two scaled top-left corners.
			default:
				break;
		}
	} // end of doHandleArrow

	/**
	 * Main function is to calculate the difference of two points position
	 * and set two important variable for other method. The two delta position
	 * factor makes the arrow to know whether the destination is near the origin or not.
	 */
	private void doArrowDeltaCalc()
	{
		// The deltas run between rectangle centers. Example: node1 at (100, 50) sized 80x40 has
		// center (140, 70), and node2 at (300, 60) sized 60x30 has center (330, 75). That gives
		// deltaX 190 and deltaY 5, so the arrow runs horizontally.
		mi_deltaX = mi_x2 + mi_rectangleWidth2 / 2 - (mi_x1 + mi_rectangleWidth1 / 2);
		mi_deltaY = mi_y2 + mi_rectangleHeight2 / 2 - (mi_y1 + mi_rectangleHeight1 / 2);
		mi_absDeltaX = Math.abs(mi_deltaX);
		mi_absDeltaY = Math.abs(mi_deltaY);
	} // end of doArrowDeltaCalc

	/**
	 * initial calculation for horizontal arrow type just like this '_ _'.
	 *
	 * @param deltaYFactor The delta Y position arrow value
	 *
	 */
	private void doFindHorizontalMidPoint(int deltaYFactor)
	{
		switch (elbowYPositionState)
		{
		    case FAR_BELOW:
		        // The run is placed halfway across the gap between the origin's bottom and the
		        // attach node's top, then shifted by the user offset. Example: y1 = 50, h1 = 40
		        // and y2 = 200 give 90 + (200 - 40 - 50) / 2 = 145, the middle of 90 and 200. In
		        // every state x is the average of the two center x values.
		        arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
		                                   mi_y1 + mi_rectangleHeight1 + (mi_y2 - mi_rectangleHeight1 - mi_y1) / 2 + deltaYFactor);
				break;

		    case NEAR_BELOW:
		        // The tops are closer than the threshold, so the run goes 30 * md_scale under the
		        // attach node's bottom instead of between the nodes.
		        arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
		                                   mi_y2 + mi_rectangleHeight2 + (int) (30 * md_scale) + deltaYFactor);
			    break;

		    case YMIDDLE:
				// With level tops, the run goes 30 * md_scale under the bottom of whichever node
				// is wider; on a tie the origin is used.
				if (mi_rectangleWidth1 >= mi_rectangleWidth2)
				{
					arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
					                           mi_y1 + mi_rectangleHeight1 + (int) (30 * md_scale) + deltaYFactor);
				}
				else
				{
					arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
					                           mi_y2 + mi_rectangleHeight2 + (int) (30 * md_scale) + deltaYFactor);
				}
				break;

			case NEAR_ABOVE:
		        arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
		                                   mi_y1 + mi_rectangleHeight1 + (int) (30 * md_scale) + deltaYFactor);
				break;

			case FAR_ABOVE:
		        // This mirrors FAR_BELOW: the run sits in the middle of the gap between the attach
		        // node's bottom and the origin's top.
		        arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2,
		                                   mi_y2 + mi_rectangleHeight2 + (mi_y1 - mi_rectangleHeight2 - mi_y2) / 2 + deltaYFactor);
				break;
		}
	} // end of doFindHorizontalMidPoint

	/**
	 * initial calculation for vertical arrow type just like this _|.
	 *
	 * @param deltaXFactor The delta X position arrow value
	 *
	 */
	private void doFindVerticalMidPoint(int deltaXFactor)
	{
        int xMiddlePoint = 0;
        int yMiddlePoint = 0;

		switch (elbowXPositionState)
		{
		    case FAR_RIGHT:
		    case NEAR_RIGHT:
		    case XMIDDLE:
                // For the right and middle states the run lies 30 * md_scale right of the attach
                // node's right edge. The left states use 30 * md_scale left of its left edge. y is
                // the average of the center y values.
                xMiddlePoint = mi_x2 + mi_rectangleWidth2 + (int) (30 * md_scale) + deltaXFactor;
                yMiddlePoint = (mi_y1 + mi_rectangleHeight1 / 2 + mi_y2 + mi_rectangleHeight2 / 2) / 2;
                break;

	        case NEAR_LEFT:
	        case FAR_LEFT:
                xMiddlePoint = mi_x2 - (int) (30 * md_scale) + deltaXFactor;
                yMiddlePoint = (mi_y1 + mi_rectangleHeight1 / 2 + mi_y2 + mi_rectangleHeight2 / 2) / 2;
                break;
		}
		arrowMidPoint = new Point(xMiddlePoint, yMiddlePoint);
	} // end of doFindVerticalMidPoint

	/**
	 * deal with the straight arrow painting, know the direction of the arrow first,
	 * then calculate the middle position of the top, down, left or right line of the
	 * rectangle in every node, finally find the real position on the node borders,
	 * so that we can make sure the start position and the end position of the arrow.
	 *
	 */
	private void doStraightArrowCalculation()
	{
		// The larger center delta picks the direction. A tie goes to the vertical branch. Equal
		// centers end in the upward case, from node1's top to node2's bottom.
		if (mi_absDeltaX > mi_absDeltaY)
		{
			if (mi_deltaX > 0)
			{
				/* need plus a triangle border length for node type 2 */
				if (nodeType1 == 2)
				{
					mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
				}
				else
				{
					mi_x1 += mi_rectangleWidth1;
				}
				// labelLocationOnDest records the border the line ends on: 1 left, 2 right, 3 top,
				// 4 bottom. Codes 11 and 12 are left and right for a type 2 attach node, and
				// doPaintArrowText places the tag by this code.
				if (nodeType2 == 2)
				{
					mi_x2 += mi_rectangleHeight2 / 4;
					labelLocationOnDest = 11;
				}
				else
				{
					labelLocationOnDest = 1;
				}
			    mi_y1 += mi_rectangleHeight1 / 2;
			    mi_y2 += mi_rectangleHeight2 / 2;
			}
			else
			{
			    if (nodeType1 == 2)
			    {
			    	mi_x1 += mi_rectangleHeight1 / 4;
			    }
			    if (nodeType2 == 2)
			    {
			        mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
			        labelLocationOnDest = 12;
			    }
			    else
			    {
			        mi_x2 += mi_rectangleWidth2;
			        labelLocationOnDest = 2;
			    }
			    mi_y1 += mi_rectangleHeight1 / 2;
			    mi_y2 += mi_rectangleHeight2 / 2;
			}
		}
		else
		{
			// Going down, the line runs from the origin's bottom center to the attach node's top
			// center. Going up, it runs from the origin's top center to the attach node's bottom
			// center.
			if (mi_deltaY > 0)
			{
				mi_x1 += mi_rectangleWidth1 / 2;
				mi_y1 += mi_rectangleHeight1;
				if (nodeType2 == 2)
				{
					mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
				}
				else
				{
					mi_x2 += mi_rectangleWidth2 / 2;
				}
				labelLocationOnDest = 3;
			}
			else
			{
			    if (nodeType1 == 2)
			    {
			    	mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
			    }
			    else
			    {
			    	mi_x1 += mi_rectangleWidth1 / 2;
			    }
			    mi_x2 += mi_rectangleWidth2 / 2;
			    mi_y2 += mi_rectangleHeight2;
			    labelLocationOnDest = 4;
			}
		}
	} // end of doStraightArrowCalculation

	/**
	 * deal with the corner arrow painting, know the direction of the arrow first,
	 * then calculate the middle position of the top, down, left or right line of the
	 * rectangle in every node, finally find the real position on the node borders,
	 * so that we can make sure the start position and the end position of the arrow.
	 *
	 * @param isHorizontal The corner type arrow is horizontal or vertical
	 *
	 */
	private void doCornerArrowCalculation(boolean isHorizontal)
	{
	    int right1, right2;
	    int bottom1, bottom2;
		// The branches are chosen from the original right and bottom edges, which are kept in
		// locals before any coordinate moves.
		right1 = mi_x1 + mi_rectangleWidth1;
		right2 = mi_x2 + mi_rectangleWidth2;
		bottom1 = mi_y1 + mi_rectangleHeight1;
		bottom2 = mi_y2 + mi_rectangleHeight2;

		if (right1 < right2) /* origin's right border left of attach node's right border */
		{
			if (bottom1 > bottom2)
			{
				// A horizontal corner is drawn along y1 to x2, then up or down to y2. So the
				// origin point sits at the middle of a left or right edge, and the attach point at
				// the center of a top or bottom edge.
				if (isHorizontal)
				{
			        if (nodeType1 == 2)
			        {
			        	mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
			        }
			        else
			        {
			        	mi_x1 += mi_rectangleWidth1;
			        }
					mi_y1 += mi_rectangleHeight1 / 2;
					mi_x2 += mi_rectangleWidth2 / 2;
					mi_y2 += mi_rectangleHeight2;
					labelLocationOnDest = 4;
				}
				else
				{
				    // A vertical corner is the mirror case: the origin leaves from a top or bottom
				    // center and enters a left or right edge middle.
				    if (nodeType1 == 2)
				    {
				    	mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
				    }
				    else
				    {
				    	mi_x1 += mi_rectangleWidth1 / 2;
				    }
					if (nodeType2 == 2)
					{
						mi_x2 += mi_rectangleHeight2 / 4;
						labelLocationOnDest = 11;
					}
					else
					{
						labelLocationOnDest = 1;
					}
                    mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
			else
			{
				if (isHorizontal)
				{
			        if (nodeType1 == 2)
			        {
			        	mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
			        }
			        else
			        {
			        	mi_x1 += mi_rectangleWidth1;
			        }
			        if (nodeType2 == 2)
			        {
			        	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
			        }
			        else
			        {
			        	mi_x2 += mi_rectangleWidth2 / 2;
			        }
					mi_y1 += mi_rectangleHeight1 / 2;
					labelLocationOnDest = 3;
				}
				else
				{
				    mi_x1 += mi_rectangleWidth1 / 2;
					if (nodeType2 == 2)
					{
						mi_x2 += mi_rectangleHeight2 / 4;
						labelLocationOnDest = 11;
					}
					else
					{
						labelLocationOnDest = 1;
					}
				    mi_y1 += mi_rectangleHeight1;
				    mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
		}
		else
		{
			if (bottom1 > bottom2)
			{
				if (isHorizontal)
				{
			        if (nodeType1 == 2)
			        {
			        	mi_x1 += mi_rectangleHeight1 / 4;
			        }
					mi_y1 += mi_rectangleHeight1 / 2;
					mi_x2 += mi_rectangleWidth2 / 2;
					mi_y2 += mi_rectangleHeight2;
					labelLocationOnDest = 4;
				}
				else
				{
				    if (nodeType1 == 2)
				    {
				    	mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
				    }
				    else
				    {
				    	mi_x1 += mi_rectangleWidth1 / 2;
				    }
			        if (nodeType2 == 2)
			        {
			        	mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
			        	labelLocationOnDest = 12;
			        }
			        else
			        {
			        	mi_x2 += mi_rectangleWidth2;
			        	labelLocationOnDest = 2;
			        }
					mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
			else
			{
				if (isHorizontal)
				{
			        if (nodeType1 == 2)
			        {
			        	mi_x1 += mi_rectangleHeight1 / 4;
			        }
			        if (nodeType2 == 2)
			        {
			        	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
			        }
			        else
			        {
			        	mi_x2 += mi_rectangleWidth2 / 2;
			        }
					mi_y1 += mi_rectangleHeight1 / 2;
					labelLocationOnDest = 3;
				}
				else
				{
				    mi_x1 += mi_rectangleWidth1 / 2;
				    mi_y1 += mi_rectangleHeight1;
			        if (nodeType2 == 2)
			        {
			        	mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
			        	labelLocationOnDest = 12;
			        }
			        else
			        {
			        	mi_x2 += mi_rectangleWidth2;
			        	labelLocationOnDest = 2;
			        }
				    mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
		}
	} // end of doCornerArrowCalculation

	/**
	 * deal with the elbow arrow painting, know the direction of the arrow first,
	 * then calculate the middle position of the top, down, left or right line of the
	 * rectangle in every node, finally find the real position on the node borders,
	 * so that we can make sure the start position and the end position of the arrow.
	 *
	 * @param arrow The elbow type arrow
	 *
	 */
	private void doElbowArrowCalculation(DecoratedArrow arrow)
	{
		int xMidPoint, yMidPoint;
		xMidPoint = (int) arrow.getMidPoint().getX();
		yMidPoint = (int) arrow.getMidPoint().getY();

		// Type 0 is drawn vertical, horizontal, vertical through mi_realMidPointY. Both end points
		// keep their horizontal centers, and only their y moves to a top or bottom border,
		// depending on where the run lies.
		switch (arrow.getType())
		{
			case 0: /* horizontal type arrow, the middle path runs along the X axis */
                mi_realMidPointX = xMidPoint;
                mi_realMidPointY = yMidPoint;

                /* attach points depend on the vertical relation of the two nodes */
                switch (elbowYPositionState)
	            {
       		        case NEAR_ABOVE:
						// When the run lies strictly in the gap below the attach node and above
						// the origin, the origin keeps its top and the attach point moves to the
						// attach node's bottom.
						if (mi_realMidPointY < mi_y1 && mi_realMidPointY > mi_y2 + mi_rectangleHeight2)
						{
							mi_y2 += mi_rectangleHeight2;
							mi_x1 += mi_rectangleWidth1 / 2;
							mi_x2 += mi_rectangleWidth2 / 2;
							labelLocationOnDest = 4;
						}
						else if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
						        mi_x1 += mi_rectangleWidth1 / 2;
							}
                            if (nodeType2 == 2)
                            {
                            	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
                            }
                            else
                            {
                                mi_x2 += mi_rectangleWidth2 / 2;
                            }
							labelLocationOnDest = 3;
						}
						else
						{
						    mi_x1 += mi_rectangleWidth1 / 2;
                            mi_x2 += mi_rectangleWidth2 / 2;
                            mi_y1 += mi_rectangleHeight1;
                            mi_y2 += mi_rectangleHeight2;
							labelLocationOnDest = 4;
						}
						break;

        		    case FAR_ABOVE:
						if (mi_realMidPointY < mi_y1 && mi_realMidPointY > mi_y2 + mi_rectangleHeight2)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
					            mi_x1 += mi_rectangleWidth1 / 2;
							}
							mi_x2 += mi_rectangleWidth2 / 2;
							mi_y2 += mi_rectangleHeight2;
							labelLocationOnDest = 4;
						}
						else if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
					            mi_x1 += mi_rectangleWidth1 / 2;
							}
	                        if (nodeType2 == 2)
	                        {
	                        	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
	                        }
	                        else
	                        {
	                            mi_x2 += mi_rectangleWidth2 / 2;
	                        }
							labelLocationOnDest = 3;
						}
					    else
				    	{
						    mi_x1 += mi_rectangleWidth1 / 2;
                            mi_x2 += mi_rectangleWidth2 / 2;
                            mi_y1 += mi_rectangleHeight1;
                            mi_y2 += mi_rectangleHeight2;
							labelLocationOnDest = 4;
						}
						break;

        		    case NEAR_BELOW:
						if (mi_realMidPointY < mi_y2 && mi_realMidPointY > mi_y1 + mi_rectangleHeight1)
						{
							mi_y1 += mi_rectangleHeight1;
							mi_x1 += mi_rectangleWidth1 / 2;
							mi_x2 += mi_rectangleWidth2 / 2;
							labelLocationOnDest = 3;
						}
						else if (mi_realMidPointY <= mi_y1 + mi_rectangleHeight1)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
						        mi_x1 += mi_rectangleWidth1 / 2;
							}
                            if (nodeType2 == 2)
                            {
                            	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
                            }
                            else
                            {
                               mi_x2 += mi_rectangleWidth2 / 2;
                            }
							labelLocationOnDest = 3;
						}
						else
				    	{
						    mi_x1 += mi_rectangleWidth1 / 2;
                            mi_x2 += mi_rectangleWidth2 / 2;
                            mi_y2 += mi_rectangleHeight2;
                            mi_y1 += mi_rectangleHeight1;
							labelLocationOnDest = 4;
						}
						break;

            	    case FAR_BELOW:
						if (mi_realMidPointY < mi_y2 && mi_realMidPointY > mi_y1 + mi_rectangleHeight1)
						{
							mi_x1 += mi_rectangleWidth1 / 2;
                            if (nodeType2 == 2)
                            {
                            	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
                            }
                            else
                            {
                                mi_x2 += mi_rectangleWidth2 / 2;
                            }
						    mi_y1 += mi_rectangleHeight1;
							labelLocationOnDest = 3;
						}
					    else if (mi_realMidPointY <= mi_y1 + mi_rectangleHeight1)
					    {
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
						        mi_x1 += mi_rectangleWidth1 / 2;
							}
                            if (nodeType2 == 2)
                            {
                            	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
                            }
                            else
                            {
                                mi_x2 += mi_rectangleWidth2 / 2;
                            }
							labelLocationOnDest = 3;
						}
						else
				    	{
                            mi_x2 += mi_rectangleWidth2 / 2;
						    mi_x1 += mi_rectangleWidth1 / 2;
                            mi_y2 += mi_rectangleHeight2;
                            mi_y1 += mi_rectangleHeight1;
							labelLocationOnDest = 4;
						}
						break;

        		    case YMIDDLE: /* --, --| or __ */
        		    	if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2)
        		    	{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							}
							else
							{
				                mi_x1 += mi_rectangleWidth1 / 2;
							}
                            if (nodeType2 == 2)
                            {
                            	mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
                            }
                            else
                            {
                               mi_x2 += mi_rectangleWidth2 / 2;
                            }
        		    	}
        		    	else
        		    	{
                            mi_x1 += mi_rectangleWidth1 / 2;
                            mi_x2 += mi_rectangleWidth2 / 2;
                            mi_y1 += mi_rectangleHeight1;
                            mi_y2 += mi_rectangleHeight2;
        		    	}
                        labelLocationOnDest = 3;
        		    	break;

		    }
			break;

			// Type 1 is drawn horizontal, vertical, horizontal through mi_realMidPointX. Only x
			// moves to a left or right border, and both ends are centered vertically after the
			// switch.
			case 1: /* vertical type arrow, the middle path runs along the Y axis */
	            mi_realMidPointX = xMidPoint;
	            mi_realMidPointY = yMidPoint;

	            /* attach points depend on the horizontal relation of the two nodes */
		        switch (elbowXPositionState)
		        {
            	    case NEAR_LEFT:
        	        case FAR_LEFT:
						// When the run lies strictly between the attach node's right edge and the
						// origin's left edge, the line leaves the origin's left edge and enters
						// the attach node's right edge.
						if (mi_realMidPointX > mi_x2 + mi_rectangleWidth2 && mi_realMidPointX < mi_x1)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleHeight1 / 4;
							}
							if (nodeType2 == 2)
							{
								mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
								labelLocationOnDest = 12;
							}
							else
							{
					            mi_x2 += mi_rectangleWidth2;
					            labelLocationOnDest = 2;
							}
						}
						else if (mi_realMidPointX <= mi_x2 + mi_rectangleWidth2)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleHeight1 / 4;
							}
							if (nodeType2 == 2)
							{
								mi_x2 += mi_rectangleHeight2 / 4;
								labelLocationOnDest = 11;
							}
							else
							{
								labelLocationOnDest = 1;
							}
						}
						else
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
							}
							else
							{
								mi_x1 += mi_rectangleWidth1;
							}
							if (nodeType2 == 2)
							{
			                    mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
			                    labelLocationOnDest = 12;
							}
							else
							{
					            mi_x2 += mi_rectangleWidth2;
					            labelLocationOnDest = 2;
							}
						}
						break;

	                case NEAR_RIGHT:
	                case XMIDDLE:
	                case FAR_RIGHT:
						// When the run lies strictly between the origin's right edge and the
						// attach node's left edge, the line leaves the origin's right edge and
						// keeps the attach node's left edge.
						if (mi_realMidPointX > mi_x1 + mi_rectangleWidth1 && mi_realMidPointX < mi_x2)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
							}
							else
							{
								mi_x1 += mi_rectangleWidth1;
							}
							if (nodeType2 == 2)
							{
								mi_x2 += mi_rectangleHeight2 / 4;
								labelLocationOnDest = 11;
							}
							else
							{
								labelLocationOnDest = 1;
							}
						}
						else if (mi_realMidPointX <= mi_x1 + mi_rectangleWidth1)
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleHeight1 / 4;
							}
							if (nodeType2 == 2)
							{
								mi_x2 += mi_rectangleHeight2 / 4;
								labelLocationOnDest = 11;
							}
							else
							{
								labelLocationOnDest = 1;
							}
						}
						else
						{
							if (nodeType1 == 2)
							{
								mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
							}
							else
							{
								mi_x1 += mi_rectangleWidth1;
							}
							if (nodeType2 == 2)
							{
			                    mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
			                    labelLocationOnDest = 12;
							}
							else
							{
					            mi_x2 += mi_rectangleWidth2;
					            labelLocationOnDest = 2;
							}
						}
						break;
					}
				    // This applies to every x state.
				    mi_y1 += mi_rectangleHeight1 / 2;
				    mi_y2 += mi_rectangleHeight2 / 2;
					break;
		}
	} // end of doElbowArrowCalculation

	/**
	 * According to the position of the two nodes, calculate the elbow type arrow's
	 * horizontal and vertical position states which will be used for the arrow calculation.
	 * The states tell on which side of the attach node the origin node lies and whether
	 * the two nodes are nearer than the elbow distance.
	 *
	 */
	private void doElbowArrowStateCalc()
	{
		// The states compare top-left corners, not centers, against (int) (30 * md_scale). At
		// scale 1, x2 - x1 = 20 gives NEAR_RIGHT, 30 gives FAR_RIGHT and 0 gives XMIDDLE. Below
		// scale 1/30 the threshold truncates to 0, so the NEAR states are never chosen.
		if (mi_x2 > mi_x1 && mi_x2 - mi_x1 >= (int) (30 * md_scale))
			elbowXPositionState = FAR_RIGHT;
		else if (mi_x2 > mi_x1 && mi_x2 - mi_x1 < (int) (30 * md_scale))
			elbowXPositionState = NEAR_RIGHT;
		else if (mi_x1 > mi_x2 && mi_x1 - mi_x2 >= (int) (30 * md_scale))
			elbowXPositionState = FAR_LEFT;
		else if (mi_x1 > mi_x2 && mi_x1 - mi_x2 < (int) (30 * md_scale))
			elbowXPositionState = NEAR_LEFT;
		else
			elbowXPositionState = XMIDDLE;

		// The same rule applies on y. FAR_BELOW means the attach node's top is at least the
		// threshold below the origin's top.
		if (mi_y2 > mi_y1 && mi_y2 - mi_y1 >= (int) (30 * md_scale))
			elbowYPositionState = FAR_BELOW;
		else if (mi_y2 > mi_y1 && mi_y2 - mi_y1 < (int) (30 * md_scale))
			elbowYPositionState = NEAR_BELOW;
		else if (mi_y1 > mi_y2 && mi_y1 - mi_y2 >= (int) (30 * md_scale))
			elbowYPositionState = FAR_ABOVE;
		else if (mi_y1 > mi_y2 && mi_y1 - mi_y2 < (int) (30 * md_scale))
			elbowYPositionState = NEAR_ABOVE;
		else
			elbowYPositionState = YMIDDLE;
	} // end of doElbowArrowStateCalc

	/**
	 * Paint the different type arrow based on the arrow category and the two node position.
	 *
	 * @param g The Graphics to display.
	 */
	private void doPaintArrow(Graphics g)
	{
		// After doHandleArrow a known category leaves at most one flag true. The elbow leaves all
		// three false and reaches the three-line branch.
		if (bStraight)
		{
		    g.setColor(Color.black);
			g.drawLine(mi_x1, mi_y1, mi_x2, mi_y2);
			doPaintArrowPoint(g, mi_x1, mi_y1, mi_x2, mi_y2);
		}
		else if (bCornerHorizontal)
		{
		    g.setColor(Color.black);
			g.drawLine(mi_x1, mi_y1, mi_x2, mi_y1);
			g.drawLine(mi_x2, mi_y1, mi_x2, mi_y2);
			// The head is oriented by the last segment only, so it follows the final leg.
			doPaintArrowPoint(g, mi_x2, mi_y1, mi_x2, mi_y2);
		}
		else if (bCornerVertical)
		{
		    g.setColor(Color.black);
			g.drawLine(mi_x1, mi_y1, mi_x1, mi_y2);
			g.drawLine(mi_x1, mi_y2, mi_x2, mi_y2);
			doPaintArrowPoint(g, mi_x1, mi_y2, mi_x2, mi_y2);
		}
		else
		{
		    g.setColor(Color.black);
			/* 3 Lines painting */
			switch (arrow.getType())
			{
                case 0:
   					g.drawLine(mi_x1, mi_y1, mi_x1, mi_realMidPointY);
					g.drawLine(mi_x1, mi_realMidPointY, mi_x2, mi_realMidPointY);
					g.drawLine(mi_x2, mi_realMidPointY, mi_x2, mi_y2);
					doPaintArrowPoint(g, mi_x2, mi_realMidPointY, mi_x2, mi_y2);
					break;

                case 1:
					g.drawLine(mi_x1, mi_y1, mi_realMidPointX, mi_y1);
					g.drawLine(mi_realMidPointX, mi_y1, mi_realMidPointX, mi_y2);
					g.drawLine(mi_realMidPointX, mi_y2, mi_x2, mi_y2);
					doPaintArrowPoint(g, mi_realMidPointX, mi_y2, mi_x2, mi_y2);
					break;
			}
		}
	} // end of doPaintArrow

	/**
	 * Paint text on the arrow, the text may just like "true" and "false". The text
	 * position is based on where the arrow ends on the destination node.
	 *
	 * @param g The Graphics to display.
	 * @param sConnectId The connect id string.
	 * @param bPaintArrowPosition Whether paint the text or not.
	 */
	private void doPaintArrowText(Graphics g, String sConnectId, boolean bPaintArrowPosition)
	{
        /* re-set font for text tag */
        Font f = g.getFont();
        // The font is scaled by md_scale for the tag and set back to the unscaled size at the end.
        float size = f.getSize2D();
        f = f.deriveFont((float)md_scale * size);
        g.setFont(f);

		if (!bPaintArrowPosition)
		{
			g.setFont(f.deriveFont(size));
			return;
		}

		String displayValue = "";
		// Connect id 0 shows no tag. Ids 1, 2 and 3 map to the localized true, false and default.
		// Any other id is shown as it is.
		if (!sConnectId.equals(Integer.toString(0)))
		{
			if  (sConnectId.equals(Integer.toString(2)))
				displayValue = MsgHandler.getString("395", "false");
			else
			   if (sConnectId.equals(Integer.toString(1)))
				   displayValue = MsgHandler.getString("394", "true");
		   	   else if (sConnectId.equals(Integer.toString(3)))
		   		displayValue = MsgHandler.getString("474", "default");
			   	else
			   		displayValue = sConnectId;
		}
		int stringLen = g.getFontMetrics().stringWidth(displayValue);
		int stringHei = g.getFontMetrics().getHeight();

		/* Set text tag's position on the destination node */
		if (labelLocationOnDest == 1)
		{
            // Tags for left-border ends (1 and 11) are right-aligned 8 * md_scale left of the end
            // point, with 2 * md_scale more for type 2.
            mi_xTag = mi_x2 - (int) (8 * md_scale) - stringLen;
		    mi_yTag = mi_y2 - (int) (6 * md_scale);
		}
		else if (labelLocationOnDest == 2)
		{
            mi_xTag = mi_x2 + (int) (8 * md_scale);
		    mi_yTag = mi_y2 - (int) (6 * md_scale);
		}
		else if (labelLocationOnDest == 3)
		{
            mi_xTag = mi_x2 + (int) (8 * md_scale);
		    mi_yTag = mi_y2 - (int) (6 * md_scale);
		}
		else if (labelLocationOnDest == 4)
		{
            mi_xTag = mi_x2 + (int) (8 * md_scale);
		    // drawString's y is the baseline, so a tag under a bottom-border end adds the font
		    // height to clear the line.
		    mi_yTag = mi_y2 + (int) (6 * md_scale) + stringHei;
		}
		else if (labelLocationOnDest == 11)
		{
            mi_xTag = mi_x2 - (int) (8 * md_scale) - stringLen - (int) (2 * md_scale);
		    mi_yTag = mi_y2 - (int) (6 * md_scale);
		}
		else if (labelLocationOnDest == 12)
		{
            mi_xTag = mi_x2 + (int) (8 * md_scale) + (int) (2 * md_scale);
		    mi_yTag = mi_y2 - (int) (6 * md_scale);
		}

		if (!displayValue.equals(""))
		{
			g.setColor(TRUE_FALSE_TAG_COLOR);
			g.drawString(displayValue, mi_xTag, mi_yTag);
			g.setColor(Color.black);
		}

	    /* re-set font for normal char */
	    g.setFont(f.deriveFont(size));
	} // end of doPaintArrowText

	/**
	 * Paint the arrow's point at the end of the line. The direction of the line is
	 * calculated first, then the two other corners of the arrow head are found by
	 * rotating around a point on the line, and the triangle is painted.
	 *
	 * @param g The Graphics to display
     * @param x1 Start x position value of the last line.
     * @param y1 Start y position value of the last line.
     * @param x2 End x position value of the last line.
     * @param y2 End y position value of the last line.
	 */
    private void doPaintArrowPoint(Graphics g, int x1, int y1, int x2, int y2)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;

        // The head is an equilateral triangle. (ax, ay) lies 5 * md_scale back from the tip along
        // the line, and the tip is rotated about it by plus and minus 120 degrees. Example at
        // scale 1, with the last line from (60, 50) to (100, 50): cx = 1 and sy = 0, so (ax, ay) =
        // (95, 50). Rotating (5, 0) gives (-2.5, ±4.33), which truncates to (-2, ±4), so the
        // corners are (100, 50), (93, 54) and (93, 46).
        double aLine = Math.sqrt(dx * dx + dy * dy);

        // A zero-length last line makes aLine 0, so cx and sy are NaN. The int casts turn NaN into
        // 0, so all three corners fall on the tip. dx * dx is int arithmetic and overflows once a
        // delta passes 46340.
        double cx = dx / aLine;
        double sy = dy / aLine;
        int ax = x2 - (int) (cx * 5 * md_scale);
        int ay = y2 - (int) (sy * 5 * md_scale);
        double theta = 2.094395;  // rotation angle of 120 degrees
        int xx = ax + (int) ((x2 - ax) * Math.cos(theta) - (y2 - ay) * Math.sin(theta));
        int yy = ay + (int) ((x2 - ax) * Math.sin(theta) + (y2 - ay) * Math.cos(theta));
        int xx2 = ax + (int) ((x2 - ax) * Math.cos(-theta) - (y2 - ay) * Math.sin(-theta));
        int yy2 = ay + (int) ((x2 - ax) * Math.sin(-theta) + (y2 - ay) * Math.cos(-theta));

        g.drawLine(x2, y2, xx, yy);
        g.drawLine(xx, yy, xx2, yy2);
        g.drawLine(xx2, yy2, x2, y2);

        int triangleX[] = {x2, xx, xx2};
        int triangleY[] = {y2, yy, yy2};

        g.fillPolygon(triangleX, triangleY, 3);

    } // end of doPaintArrowPoint

	/**
     * Constructor of type <code>OverViewInnerConnector</code>
	 */
	public OverViewInnerConnector()
	{
		md_scale = 1.0;
	} // end of constructor

	/**
     * Set the scale
	 */
	public void setScale(double dScale)
	{
		// The new scale takes effect at the next paintArrow. Any value is accepted, and 0
		// collapses every coordinate onto (0, 0).
		md_scale = dScale;
	} // end of setScale
} // end of OverViewInnerConnector
