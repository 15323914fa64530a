/*
 * Draws a connector arrow between two workflow node rectangles onto an AWT Graphics, scaled by a
 * class-wide factor. paintArrow looks up the DecoratedArrow stored on the source position under
 * the label, then runs four steps in a fixed order: copy the scaled positions and sizes into
 * fields, choose the attachment points for the arrow's category (straight, elbow, horizontal
 * corner or vertical corner), draw the segments with a filled triangular head, and draw an
 * optional label next to the destination end. The steps pass data to each other only through
 * instance fields, so each step relies on what the previous one wrote, and paint calls on one
 * instance must not overlap. The scale is static and shared by every instance. Elbow arrows also
 * write their computed bend point and orientation back onto the DecoratedArrow.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Takes TRUE_FALSE_TAG_COLOR, the label color, from RenderersConstants.
 */
public class ArrowRenderer implements RenderersConstants {
	/**
	 * Together with the two corner flags, selects the drawing shape in doPaintArrow, which tests
	 * bStraight first, then horizontal, then vertical; when all three are false the elbow shape
	 * for arrow.getType() is drawn. For a category outside 0 to 3 all three stay true from
	 * paintArrow's reset, so a straight line is drawn between the unadjusted top-left corners.
	 */
	private boolean bStraight;

	private boolean bCornerHorizontal;

	private boolean bCornerVertical;

	// scale value
	private static double md_scale = 1.0;

	/**
	 * Signed offset from the source center to the destination center, set by doArrowDeltaCalc; a
	 * positive value means the destination lies to the right (deltaX) or lower on screen (deltaY).
	 */
	private int mi_deltaX;

	private int mi_deltaY;

	/**
	 * Absolute offsets, compared to decide whether the horizontal or the vertical distance
	 * dominates; a tie counts as vertical in the straight case.
	 */
	private int mi_absDeltaX;

	private int mi_absDeltaY;

	/**
	 * Bend coordinate of an elbow arrow, copied from the midpoint stored on the arrow;
	 * doPaintArrow routes the middle segment through it.
	 */
	private int mi_realMidPointX;

	private int mi_realMidPointY;

	/**
	 * Node sizes already multiplied by the scale and truncated to int.
	 */
	private int mi_rectangleWidth1;

	private int mi_rectangleHeight1;

	private int mi_rectangleWidth2;

	private int mi_rectangleHeight2;

	/**
	 * All four start as the scaled top-left corners of the two rectangles; the calculation methods
	 * then shift them in place to the chosen attachment points, so those methods must run once per
	 * paint, after doDimensionCalculation.
	 */
	private int mi_x1; // real line position

	private int mi_y1;

	private int mi_x2;

	private int mi_y2;

	/**
	 * Baseline position of the label text, reset to 0 on each paint and set in doPaintArrowText
	 * from the destination end point.
	 */
	private int mi_xTag;

	private int mi_yTag;

	// -------------------------------------------------------------------------
	// Expressions for elbowXPositionState:
	// 
	// -2: FAR_LEFT - node2.X < node1.X, node1.X - node2.X >= 30(scale)
	// -1: NEAR_LEFT - node2.X < node1.X, node1.X - node2.X < 30(scale)
	// 0: NEAR - node2.X = node1.X, can not determine which type
	// 1: NEAR_RIGHT - node2.X > node1.X, node2.X - node1.X < 30(scale)
	// 2: FAR_RIGHT - node2.X > node1.X, node2.X - node1.X >= 30(scale)
	// -------------------------------------------------------------------------
	private int elbowXPositionState = 0;

	/**
	 * Positive values mean the destination is to the right of the source, negative to the left;
	 * near and far differ by the scaled 30 pixel threshold.
	 */
	private static final int FAR_RIGHT = 2;

	private static final int NEAR_RIGHT = 1;

	private static final int XMIDDLE = 0;

	private static final int NEAR_LEFT = -1;

	private static final int FAR_LEFT = -2;

	// -------------------------------------------------------------------------
	// Expressions for elbowYPositionState:
	// 
	// -2: FAR_BELOW - node2.Y > node1.Y, node2.Y - node1.Y >= 30(scale)
	// -1: NEAR_BELOW - node2.Y > node1.Y, node2.Y - node1.Y < 30(scale)
	// 0: NEAR - node2.Y = node1.Y, can not determine which type
	// 1: NEAR_ABOVE - node2.Y < node1.Y, node1.Y - node2.Y < 30(scale)
	// 2: FAR_ABOVE - node2.Y < node1.Y, node1.Y - node2.Y >= 30(scale)
	// -------------------------------------------------------------------------
	private int elbowYPositionState = 0;

	/**
	 * AWT y grows downward, so the ABOVE states are those where the destination's top edge has a
	 * smaller y than the source's.
	 */
	private static final int FAR_ABOVE = 2;

	private static final int NEAR_ABOVE = 1;

	private static final int YMIDDLE = 0;

	private static final int NEAR_BELOW = -1;

	private static final int FAR_BELOW = -2;

	/**
	 * Elbow bend point computed by doFindHorizontalMidPoint or doFindVerticalMidPoint, then stored
	 * on the arrow.
	 */
	private Point arrowMidPoint;

	/**
	 * Looked up again on every paint; doPaintArrow reads its type to draw the elbow shape.
	 */
	private DecoratedArrow arrow;

	/**
	 * The calculations compare it only with the value 2, which adds extra horizontal offsets to
	 * that node's attachment points.
	 */
	private int nodeType1; // source node kind

	private int nodeType2; // target node kind

	/**
	 * Which side of the destination the arrow ends on, read when placing the label: 1 left middle,
	 * 2 right middle, 3 top center, 4 bottom center, 11 and 12 the left and right points for node
	 * kind 2; 0 means none was chosen.
	 */
	private int labelLocationOnDest = 0;

	/**
	 * Returns the scale shared by all renderers.
	 */
	public static double getScale() {
		return md_scale;
	}

	/**
	 * paintArrow - paints an arrow on the given Graphics object
	 * 
	 * @param graphics
	 *            the graphics object
	 * @param sourceNode
	 *            the node that the arrow starts from
	 * @param sourceNodePosition
	 *            the source location in the canvas
	 * @param destNode
	 *            the node that the arrow ends at
	 * @param destNodePosition
	 *            the dest location in the canvas
	 * @param label
	 *            the arrow label text
	 * @param bViewTrueFalseLabel
	 *            whether the arrow label is drawn
	 */
	public void paintArrow(Graphics graphics, Node sourceNode, NodePosition sourceNodePosition, Node destNode, NodePosition destNodePosition, String label,
	        boolean bViewTrueFalseLabel) {
		// get the arrow
		arrow = sourceNodePosition.getAttachedArrow(label);

		// Without an arrow registered under this label nothing is drawn and the fields keep the
		// values from the previous paint.
		if (arrow == null) {
			return;
		}

		nodeType1 = sourceNodePosition.getNodeType();
		nodeType2 = destNodePosition.getNodeType();

		// Resetting flags and label state here keeps values from the previous arrow from affecting
		// this one.
		bStraight = true;
		bCornerHorizontal = true;
		bCornerVertical = true;
		mi_xTag = 0;
		mi_yTag = 0;
		labelLocationOnDest = 0;

		// The order matters: the handler needs the scaled corners, painting needs the adjusted end
		// points, and label placement needs labelLocationOnDest set by the handler.
		doDimensionCalculation(sourceNodePosition, destNodePosition);
		doHandleArrow();
		doPaintArrow(graphics);
		doPaintArrowText(graphics, label, bViewTrueFalseLabel);
	}

	/**
	 * Each value is multiplied by the scale and truncated toward zero; for example x 105 at scale
	 * 0.5 gives 52.
	 */
	private void doDimensionCalculation(NodePosition sourceNodePosition, NodePosition destNodePosition) {
		// get real line position.
		mi_x1 = (int) (sourceNodePosition.getPosition().getX() * md_scale);
		mi_y1 = (int) (sourceNodePosition.getPosition().getY() * md_scale);
		mi_x2 = (int) (destNodePosition.getPosition().getX() * md_scale);
		mi_y2 = (int) (destNodePosition.getPosition().getY() * md_scale);

		// get rectangle size.
		mi_rectangleWidth1 = (int) (sourceNodePosition.getDimension().getWidth() * md_scale);
		mi_rectangleHeight1 = (int) (sourceNodePosition.getDimension().getHeight() * md_scale);
		mi_rectangleWidth2 = (int) (destNodePosition.getDimension().getWidth() * md_scale);
		mi_rectangleHeight2 = (int) (destNodePosition.getDimension().getHeight() * md_scale);
	}

	private void doHandleArrow() {
		// User offsets stored on the arrow, scaled like everything else; they shift the elbow bend
		// away from its computed default.
		int i_deltaX = (int) (arrow.getDeltaX() * md_scale);
		int i_deltaY = (int) (arrow.getDeltaY() * md_scale);

		// Every numbered category first computes the center deltas, which read the raw top-left
		// corners, before any method moves the end points.
		switch (arrow.getArrowCategory()) {
			case 0: // straight arrow
				doArrowDeltaCalc(); // delta X, Y
				doStraightArrowCalculation();
				bStraight = true; // draw straight arrow
				bCornerHorizontal = false;
				bCornerVertical = false;
			break;

			case 1: // elbow arrow
				doArrowDeltaCalc();
				// The position states must be computed before the midpoint methods, which switch
				// on them.
				doElbowArrowStateCalc();

				// The dominant axis picks the elbow orientation: with deltaX 200 and deltaY 50 the
				// type is 0, a horizontal middle run at the bend's y; otherwise type 1, a vertical
				// middle run at the bend's x.
				if (mi_absDeltaX > mi_absDeltaY) {
					doFindHorizontalMidPoint(i_deltaY);
					arrow.setMidPoint(arrowMidPoint); // store it on the arrow
					arrow.setType(0);
				}
				else {
					doFindVerticalMidPoint(i_deltaX);
					arrow.setMidPoint(arrowMidPoint); // store it on the arrow
					arrow.setType(1);
				}

				doElbowArrowCalculation(arrow);
				bStraight = false;
				bCornerHorizontal = false;
				bCornerVertical = false;
			break;

			case 2: // horizontal corner arrow _
				doArrowDeltaCalc();
				doCornerArrowCalculation(true);
				bStraight = false;
				bCornerHorizontal = true;
				bCornerVertical = false;
			break;

			case 3: // vertical corner arrow |
				doArrowDeltaCalc();
				doCornerArrowCalculation(false);
				bStraight = false;
				bCornerHorizontal = false;
				bCornerVertical = true;
            default:
                // nothing
		}
	}

	/**
	 * Compares rectangle centers; source at (0,0) sized 100x40 and destination at (300,100) sized
	 * 100x40 give centers (50,20) and (350,120), so deltaX is 300 and deltaY is 100.
	 */
	private void doArrowDeltaCalc() {
		mi_deltaX = mi_x2 + mi_rectangleWidth2 / 2 - (mi_x1 + mi_rectangleWidth1 / 2);
		mi_deltaY = mi_y2 + mi_rectangleHeight2 / 2 - (mi_y1 + mi_rectangleHeight1 / 2);
		mi_absDeltaX = Math.abs(mi_deltaX);
		mi_absDeltaY = Math.abs(mi_deltaY);
	}

	/**
	 * The x is always the average of the two centers; only the y of the horizontal run depends on
	 * the vertical state, plus the user offset.
	 */
	private void doFindHorizontalMidPoint(int i_deltaY) {
		switch (elbowYPositionState) {
			case FAR_BELOW:
				// Halfway between the source bottom and the destination top: with y1 0, height 40
				// and y2 200 the run sits at 40 + 160 / 2 = 120.
				arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
						(mi_y1 + mi_rectangleHeight1) + (mi_y2 - mi_rectangleHeight1 - mi_y1) / 2 + i_deltaY);
			break;

			// When the gap is small the run is placed 30 scaled pixels below the destination's
			// bottom edge.
			case NEAR_BELOW:
				arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
						(mi_y2 + mi_rectangleHeight2) + (int)(30 * md_scale) + i_deltaY);
			break;

			// With level tops the run goes 30 scaled pixels below whichever rectangle is wider,
			// the source winning a tie.
			case YMIDDLE:
				if (mi_rectangleWidth1 >= mi_rectangleWidth2) {
					arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
							(mi_y1 + mi_rectangleHeight1) + (int)(30 * md_scale) + i_deltaY);
				}
				else {
					arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
							(mi_y2 + mi_rectangleHeight2) + (int)(30 * md_scale) + i_deltaY);
				}
			break;

			// Placed 30 scaled pixels below the source's bottom edge.
			case NEAR_ABOVE:
				arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
						(mi_y1 + mi_rectangleHeight1) + (int)(30 * md_scale) + i_deltaY);
			break;

			// Halfway between the destination bottom and the source top, mirroring FAR_BELOW.
			case FAR_ABOVE:
				arrowMidPoint = new Point((mi_x1 + mi_rectangleWidth1 / 2 + mi_x2 + mi_rectangleWidth2 / 2) / 2, 
						(mi_y2 + mi_rectangleHeight2) + (mi_y1 - mi_rectangleHeight2 - mi_y2) / 2 + i_deltaY);
			break;
		}
	}

	/**
	 * The y is the average of the centers; the x puts the vertical run 30 scaled pixels beyond the
	 * destination's left edge when it is to the left, or beyond its right edge otherwise, plus the
	 * user offset. For example x2 300, width 100, scale 1 and no offset give 430 on the right
	 * side.
	 */
	private void doFindVerticalMidPoint(int i_deltaX) {
		int newPointX = 0;
		int newPointY = 0;

		switch (elbowXPositionState) {
			case FAR_LEFT:
			case NEAR_LEFT:
				newPointX = mi_x2 - (int)(30 * md_scale) + i_deltaX;
				newPointY = (mi_y1 + mi_rectangleHeight1 / 2 + mi_y2 + mi_rectangleHeight2 / 2) / 2;
			break;

			case XMIDDLE:
			case NEAR_RIGHT:
			case FAR_RIGHT:
				newPointX = mi_x2 + mi_rectangleWidth2 + (int)(30 * md_scale) + i_deltaX;
				newPointY = (mi_y1 + mi_rectangleHeight1 / 2 + mi_y2 + mi_rectangleHeight2 / 2) / 2;
			break;
		}

		arrowMidPoint = new Point(newPointX, newPointY);
	}

	/**
	 * Connects facing sides: right middle to left middle (or the reverse) when the horizontal
	 * distance dominates, bottom center to top center (or the reverse) otherwise. With the example
	 * from doArrowDeltaCalc the result is (100,20) to (300,120) and label location 1.
	 */
	private void doStraightArrowCalculation() {
		// Node kind 2 shifts a horizontal attachment by a quarter of its height; in vertical cases
		// some branches shift the center by half the height instead.
		if (mi_absDeltaX > mi_absDeltaY) {
			if (mi_deltaX > 0) { // from left to right
				// right_mid point
				if (nodeType1 == 2) // if the source node is Decision
					mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
				else
					mi_x1 += mi_rectangleWidth1;

				// left_mid point				
				if (nodeType2 == 2) { // if the dest node is Decision
					mi_x2 += mi_rectangleHeight2 / 4;
					labelLocationOnDest = 11;
				}
				else { // if the dest node is no Decision
					labelLocationOnDest = 1;
				}

				// both points
				mi_y1 += mi_rectangleHeight1 / 2;
				mi_y2 += mi_rectangleHeight2 / 2;
			}
			else { // from right to left
				// left_mid point
				if (nodeType1 == 2) // if the source node is Decision
					mi_x1 += mi_rectangleHeight1 / 4;

				// right_mid point
				if (nodeType2 == 2) { // if the dest node is Decision
					mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
					labelLocationOnDest = 12;
				}
				else {
					mi_x2 += mi_rectangleWidth2;
					labelLocationOnDest = 2;
				}
				// both points
				mi_y1 += mi_rectangleHeight1 / 2;
				mi_y2 += mi_rectangleHeight2 / 2;
			}
		}
		else {
			// When going down the destination keeps its top edge y; when going up the source keeps
			// its top edge y, so only one y changes in each case.
			if (mi_deltaY > 0) { // from up to down
				// below_mid point
				mi_x1 += mi_rectangleWidth1 / 2;
				mi_y1 += mi_rectangleHeight1;

				// up_mid point
				if (nodeType2 == 2)
					mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
				else
					mi_x2 += mi_rectangleWidth2 / 2;
				labelLocationOnDest = 3;
			}
			else { // from down to up
				// up_mid point
				if (nodeType1 == 2)
					mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
				else
					mi_x1 += mi_rectangleWidth1 / 2;

				// below_mid point
				mi_x2 += mi_rectangleWidth2 / 2;
				mi_y2 += mi_rectangleHeight2;
				labelLocationOnDest = 4;
			}
		}
	}

	/**
	 * Chooses sides by comparing right edges and bottom edges rather than centers; ties take the
	 * else branches. The horizontal shape is drawn along the source's y first and then vertically
	 * to the destination, the vertical shape the other way round.
	 */
	private void doCornerArrowCalculation(boolean bHorizontal) {
		// corner point
		int x1_2 = mi_x1 + mi_rectangleWidth1; // right point of first rect
		int xx2 = mi_x2 + mi_rectangleWidth2; // right point of second rect
		int y1_2 = mi_y1 + mi_rectangleHeight1; // below point of first rect
		int yy2 = mi_y2 + mi_rectangleHeight2; // below point of second rect

		// Source right edge left of the destination's right edge: a horizontal shape leaves from
		// the source's right side, a vertical one enters the destination's left side.
		if (x1_2 < xx2) {
			if (y1_2 > yy2) {
				// Source bottom below the destination's bottom: a horizontal shape ends at the
				// destination's bottom center, a vertical one leaves from the source's top center.
				if (bHorizontal) { // _ arrow
					// right_mid point
					if (nodeType1 == 2) // if the source node is Decision
						mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
					else
						mi_x1 += mi_rectangleWidth1;

					mi_y1 += mi_rectangleHeight1 / 2;
					mi_x2 += mi_rectangleWidth2 / 2;
					mi_y2 += mi_rectangleHeight2;
					labelLocationOnDest = 4;
				}
				else {
					// up point of first rect
					if (nodeType1 == 2)
						mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
					else
						mi_x1 += mi_rectangleWidth1 / 2;

					// left_mid point
					if (nodeType2 == 2) {
						mi_x2 += mi_rectangleHeight2 / 4;
						labelLocationOnDest = 11;
					}
					else {
						labelLocationOnDest = 1;
					}
					mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
			else {
				if (bHorizontal) { // - arrow
					// right_mid point
					if (nodeType1 == 2) // if the source node is Decision
						mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
					else
						mi_x1 += mi_rectangleWidth1;

					// up point of second rect
					if (nodeType2 == 2)
						mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
					else
						mi_x2 += mi_rectangleWidth2 / 2;

					mi_y1 += mi_rectangleHeight1 / 2;
					labelLocationOnDest = 3;
				}
				else { // | arrow 
					mi_x1 += mi_rectangleWidth1 / 2;

					if (nodeType2 == 2) {
						mi_x2 += mi_rectangleHeight2 / 4;
						labelLocationOnDest = 11;
					}
					else {
						labelLocationOnDest = 1;
					}

					mi_y1 += mi_rectangleHeight1;
					mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
		}
		else {
			if (y1_2 > yy2) {
				if (bHorizontal) { // _ arrow
					// left point of first rect
					if (nodeType1 == 2)
						mi_x1 += mi_rectangleHeight1 / 4;

					mi_y1 += mi_rectangleHeight1 / 2;
					mi_x2 += mi_rectangleWidth2 / 2;
					mi_y2 += mi_rectangleHeight2;
					labelLocationOnDest = 4;
				}
				else { // | arrow 
					// up point of first rect
					if (nodeType1 == 2)
						mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
					else
						mi_x1 += mi_rectangleWidth1 / 2;

					// right_mid point
					if (nodeType2 == 2) { // if the dest node is Decision
						mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
						labelLocationOnDest = 12;
					}
					else {
						mi_x2 += mi_rectangleWidth2;
						labelLocationOnDest = 2;
					}

					mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
			else {
				if (bHorizontal) { // - arrow
					// left point of first rect
					if (nodeType1 == 2)
						mi_x1 += mi_rectangleHeight1 / 4;

					// up point of second rect
					if (nodeType2 == 2)
						mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
					else
						mi_x2 += mi_rectangleWidth2 / 2;

					mi_y1 += mi_rectangleHeight1 / 2;
					labelLocationOnDest = 3;
				}
				else { // | arrow 
					// below point of first rect
					mi_x1 += mi_rectangleWidth1 / 2;
					mi_y1 += mi_rectangleHeight1;

					// right_mid point
					if (nodeType2 == 2) { // if the dest node is Decision
						mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
						labelLocationOnDest = 12;
					}
					else {
						mi_x2 += mi_rectangleWidth2;
						labelLocationOnDest = 2;
					}

					mi_y2 += mi_rectangleHeight2 / 2;
				}
			}
		}
	}

	/**
	 * Reads the bend back from the arrow, so it sees the midpoint just stored by doHandleArrow.
	 * All edge tests below use the unshifted corners, because each condition is evaluated before
	 * any end point is moved.
	 */
	private void doElbowArrowCalculation(DecoratedArrow decoratedArrow) {
		int midX = (int)decoratedArrow.getMidPoint().getX();
		int midY = (int)decoratedArrow.getMidPoint().getY();

		switch (decoratedArrow.getType()) {
			// Type 1 uses horizontal end runs at both rectangles' vertical centers and a vertical
			// middle run at the bend x.
			case 1:
				mi_realMidPointX = midX;
				mi_realMidPointY = midY;
				switch (elbowXPositionState) {
					case FAR_LEFT:
					// Bend strictly between the destination's right edge and the source's left
					// edge: leave the source's left side and enter the destination's right side.
					// Bend at or left of the destination's right edge: use both left sides.
					// Otherwise both right sides.
					case NEAR_LEFT:
						// |_| arrow
						// right_mid point
						if ((mi_realMidPointX > mi_x2 + mi_rectangleWidth2) && (mi_realMidPointX < mi_x1)) {
							if (nodeType1 == 2)
								mi_x1 += mi_rectangleHeight1 / 4;

							if (nodeType2 == 2) {
								mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
								labelLocationOnDest = 12;
							}
							else {
								mi_x2 += mi_rectangleWidth2;
								labelLocationOnDest = 2;
							}
						}
						else {
							if (mi_realMidPointX <= mi_x2 + mi_rectangleWidth2) {
								if (nodeType1 == 2)
									mi_x1 += mi_rectangleHeight1 / 4;

								if (nodeType2 == 2) {
									mi_x2 += mi_rectangleHeight2 / 4;
									labelLocationOnDest = 11;
								}
								else {
									labelLocationOnDest = 1;
								}
							}
							else {
								if (nodeType1 == 2) {
									mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
								}
								else {
									mi_x1 += mi_rectangleWidth1;
								}

								if (nodeType2 == 2) {
									mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
									labelLocationOnDest = 12;
								}
								else {
									mi_x2 += mi_rectangleWidth2;
									labelLocationOnDest = 2;
								}
							}
						}

						// Horizontal runs always attach at the vertical centers in type 1.
						mi_y1 += mi_rectangleHeight1 / 2;
						mi_y2 += mi_rectangleHeight2 / 2;
					break;

					case XMIDDLE:
					case NEAR_RIGHT:
					case FAR_RIGHT: // arrow  |
						// Bend strictly between the source's right edge and the destination's left
						// edge: source right side to destination left side; at or left of the
						// source's right edge: both left sides; otherwise both right sides.
						if ((mi_realMidPointX > mi_x1 + mi_rectangleWidth1) && (mi_realMidPointX < mi_x2)) {
							// right_mid point
							if (nodeType1 == 2) { // if the source node is Decision
								mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
							}
							else {
								mi_x1 += mi_rectangleWidth1;
							}

							// left_mid point
							if (nodeType2 == 2) {
								mi_x2 += mi_rectangleHeight2 / 4;
								labelLocationOnDest = 11;
							}
							else
								labelLocationOnDest = 1;
						}
						else {
							if (mi_realMidPointX <= mi_x1 + mi_rectangleWidth1) {
								if (nodeType1 == 2) {
									mi_x1 += mi_rectangleHeight1 / 4;
								}

								if (nodeType2 == 2) {
									mi_x2 += mi_rectangleHeight2 / 4;
									labelLocationOnDest = 11;
								}
								else
									labelLocationOnDest = 1;
							}
							else {
								// right_mid point
								if (nodeType1 == 2) {
									mi_x1 += mi_rectangleWidth1 + mi_rectangleHeight1 / 4;
								}
								else {
									mi_x1 += mi_rectangleWidth1;
								}

								// right_mid point
								if (nodeType2 == 2) {
									mi_x2 += mi_rectangleWidth2 + mi_rectangleHeight2 / 4;
									labelLocationOnDest = 12;
								}
								else {
									mi_x2 += mi_rectangleWidth2;
									labelLocationOnDest = 2;
								}
							}
						}

						mi_y1 += mi_rectangleHeight1 / 2;
						mi_y2 += mi_rectangleHeight2 / 2;
					break;
				}
			break;

			// Type 0 uses vertical end runs at the horizontal centers and a horizontal middle run
			// at the bend y; several top-center branches add half the height for node kind 2,
			// others use the plain center.
			case 0:
				mi_realMidPointX = midX;
				mi_realMidPointY = midY;

				switch (elbowYPositionState) {
					case FAR_BELOW:
						// Bend strictly between the source bottom and the destination top: bottom
						// of source to top of destination. Bend at or above the source bottom:
						// both top centers, y unchanged. Otherwise both bottom centers, with label
						// location 4.
						if ((mi_realMidPointY < mi_y2) && (mi_realMidPointY > mi_y1 + mi_rectangleHeight1)) {
							// mid point
							mi_x1 += mi_rectangleWidth1 / 2;

							if (nodeType2 == 2) // if the dest node is Decision
								mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
							else
								mi_x2 += mi_rectangleWidth2 / 2;

							mi_y1 += mi_rectangleHeight1;
							labelLocationOnDest = 3;
						}
						else {
							if (mi_realMidPointY <= mi_y1 + mi_rectangleHeight1) {
								// mid point
								if (nodeType1 == 2)
									mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
								else
									mi_x1 += mi_rectangleWidth1 / 2;

								// mid point
								if (nodeType2 == 2)
									mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
								else
									mi_x2 += mi_rectangleWidth2 / 2;

								labelLocationOnDest = 3;
							}
							else {
								// mid point
								mi_x2 += mi_rectangleWidth2 / 2;
								mi_x1 += mi_rectangleWidth1 / 2;
								mi_y2 += mi_rectangleHeight2;
								mi_y1 += mi_rectangleHeight1;
								labelLocationOnDest = 4;
							}
						}
					break;

					case NEAR_BELOW:
						// Same three cases as FAR_BELOW, without the kind 2 offsets in the first
						// case.
						if ((mi_realMidPointY < mi_y2) && (mi_realMidPointY > mi_y1 + mi_rectangleHeight1)) {
							// mid point
							mi_y1 += mi_rectangleHeight1;
							mi_x1 += mi_rectangleWidth1 / 2;
							mi_x2 += mi_rectangleWidth2 / 2;
							labelLocationOnDest = 3;
						}
						else {
							if (mi_realMidPointY <= mi_y1 + mi_rectangleHeight1) {
								if (nodeType1 == 2)
									mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
								else
									mi_x1 += mi_rectangleWidth1 / 2;

								if (nodeType2 == 2)
									mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
								else
									mi_x2 += mi_rectangleWidth2 / 2;

								labelLocationOnDest = 3;
							}
							else {
								// mid point
								mi_x1 += mi_rectangleWidth1 / 2;
								mi_x2 += mi_rectangleWidth2 / 2;
								mi_y2 += mi_rectangleHeight2;
								mi_y1 += mi_rectangleHeight1;
								labelLocationOnDest = 4;
							}
						}
					break;

					case YMIDDLE:
						// With level tops the bend at or above the destination's bottom joins both
						// top centers, otherwise both bottom centers; the label location is 3 in
						// both cases.
						if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2) {
							// mid point
							if (nodeType1 == 2)
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							else
								mi_x1 += mi_rectangleWidth1 / 2;

							if (nodeType2 == 2)
								mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
							else
								mi_x2 += mi_rectangleWidth2 / 2;
						}
						else {
							// mid point
							mi_x1 += mi_rectangleWidth1 / 2;
							mi_x2 += mi_rectangleWidth2 / 2;
							mi_y1 += mi_rectangleHeight1;
							mi_y2 += mi_rectangleHeight2;
						}

						labelLocationOnDest = 3;
					break;

					case NEAR_ABOVE:
						// Bend strictly between the destination bottom and the source top: source
						// top center to destination bottom center. At or above the destination
						// bottom: both top centers. Otherwise both bottom centers.
						if ((mi_realMidPointY < mi_y1) && (mi_realMidPointY > mi_y2 + mi_rectangleHeight2)) {
							// mid point
							mi_y2 += mi_rectangleHeight2;
							mi_x1 += mi_rectangleWidth1 / 2;
							mi_x2 += mi_rectangleWidth2 / 2;
							labelLocationOnDest = 4;
						}
						else {
							if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2) {
								// mid point
								if (nodeType1 == 2)
									mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
								else
									mi_x1 += mi_rectangleWidth1 / 2;

								if (nodeType2 == 2)
									mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
								else
									mi_x2 += mi_rectangleWidth2 / 2;

								labelLocationOnDest = 3;
							}
							else {
								// mid point
								mi_x1 += mi_rectangleWidth1 / 2;
								mi_x2 += mi_rectangleWidth2 / 2;
								mi_y1 += mi_rectangleHeight1;
								mi_y2 += mi_rectangleHeight2;
								labelLocationOnDest = 4;
							}
						}
					break;

					case FAR_ABOVE:
						// Same three cases as NEAR_ABOVE, with the kind 2 offset on the source in
						// the first case.
						if ((mi_realMidPointY < mi_y1) && (mi_realMidPointY > mi_y2 + mi_rectangleHeight2)) {
							// mid point
							if (nodeType1 == 2)
								mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
							else
								mi_x1 += mi_rectangleWidth1 / 2;

							mi_x2 += mi_rectangleWidth2 / 2;
							mi_y2 += mi_rectangleHeight2;
							labelLocationOnDest = 4;
						}
						else {
							if (mi_realMidPointY <= mi_y2 + mi_rectangleHeight2) {
								// mid point
								if (nodeType1 == 2)
									mi_x1 += mi_rectangleWidth1 / 2 + mi_rectangleHeight1 / 2;
								else
									mi_x1 += mi_rectangleWidth1 / 2;

								if (nodeType2 == 2)
									mi_x2 += mi_rectangleWidth2 / 2 + mi_rectangleHeight2 / 2;
								else
									mi_x2 += mi_rectangleWidth2 / 2;

								labelLocationOnDest = 3;
							}
							else {
								// mid point
								mi_x1 += mi_rectangleWidth1 / 2;
								mi_x2 += mi_rectangleWidth2 / 2;
								mi_y1 += mi_rectangleHeight1;
								mi_y2 += mi_rectangleHeight2;
								labelLocationOnDest = 4;
							}
						}
					break;
				}
			break;
		}

		return;
	}

	/**
	 * Classifies the top-left corners, not the centers, against a threshold of 30 times the scale
	 * truncated; at scale 0.5 the threshold is 15, so x1 100 and x2 110 give NEAR_RIGHT. Equal
	 * coordinates give the MIDDLE states.
	 */
	private void doElbowArrowStateCalc() {
		if ((mi_x2 > mi_x1) && (mi_x2 - mi_x1 >= (int)(30 * md_scale))) {
			elbowXPositionState = FAR_RIGHT;
		}
		else if ((mi_x2 > mi_x1) && (mi_x2 - mi_x1 < (int)(30 * md_scale))) {
			elbowXPositionState = NEAR_RIGHT;
		}
		else if ((mi_x1 > mi_x2) && (mi_x1 - mi_x2 >= (int)(30 * md_scale))) {
			elbowXPositionState = FAR_LEFT;
		}
		else if ((mi_x1 > mi_x2) && (mi_x1 - mi_x2 < (int)(30 * md_scale))) {
			elbowXPositionState = NEAR_LEFT;
		}
		else {
			elbowXPositionState = XMIDDLE;
		}

		// Destination lower on screen yields the BELOW states, higher yields the ABOVE states.
		if ((mi_y2 > mi_y1) && (mi_y2 - mi_y1 >= (int)(30 * md_scale))) {
			elbowYPositionState = FAR_BELOW;
		}
		else if ((mi_y2 > mi_y1) && (mi_y2 - mi_y1 < (int)(30 * md_scale))) {
			elbowYPositionState = NEAR_BELOW;
		}
		else if ((mi_y1 > mi_y2) && (mi_y1 - mi_y2 >= (int)(30 * md_scale))) {
			elbowYPositionState = FAR_ABOVE;
		}
		else if ((mi_y1 > mi_y2) && (mi_y1 - mi_y2 < (int)(30 * md_scale))) {
			elbowYPositionState = NEAR_ABOVE;
		}
		else {
			elbowYPositionState = YMIDDLE;
		}
	}

	/**
	 * The head is always drawn on the last segment, so its direction follows that segment rather
	 * than the straight line between the end points.
	 */
	private void doPaintArrow(Graphics graphics) {
		if (bStraight == true) {
			graphics.setColor(Color.black);
			graphics.drawLine(mi_x1, mi_y1, mi_x2, mi_y2);
			doPaintArrowPoint(graphics, mi_x1, mi_y1, mi_x2, mi_y2); // draw arrow point
		}
		else if (bCornerHorizontal == true) {
			graphics.setColor(Color.black);
			graphics.drawLine(mi_x1, mi_y1, mi_x2, mi_y1);
			graphics.drawLine(mi_x2, mi_y1, mi_x2, mi_y2);
			doPaintArrowPoint(graphics, mi_x2, mi_y1, mi_x2, mi_y2); // draw arrow point
		}
		else if (bCornerVertical == true) {
			graphics.setColor(Color.black);
			graphics.drawLine(mi_x1, mi_y1, mi_x1, mi_y2);
			graphics.drawLine(mi_x1, mi_y2, mi_x2, mi_y2);
			doPaintArrowPoint(graphics, mi_x1, mi_y2, mi_x2, mi_y2); // draw arrow point
		}
		else {
			graphics.setColor(Color.black);
			// Type 0 draws down or up to the bend y, across, then to the destination; type 1 draws
			// across to the bend x, up or down, then across.
			switch (arrow.getType()) {
				case 0:
					graphics.drawLine(mi_x1, mi_y1, mi_x1, mi_realMidPointY);
					graphics.drawLine(mi_x1, mi_realMidPointY, mi_x2, mi_realMidPointY);
					graphics.drawLine(mi_x2, mi_realMidPointY, mi_x2, mi_y2);
					doPaintArrowPoint(graphics, mi_x2, mi_realMidPointY, mi_x2, mi_y2); // draw arrow point
				break;

				case 1:
					graphics.drawLine(mi_x1, mi_y1, mi_realMidPointX, mi_y1);
					graphics.drawLine(mi_realMidPointX, mi_y1, mi_realMidPointX, mi_y2);
					graphics.drawLine(mi_realMidPointX, mi_y2, mi_x2, mi_y2);
					doPaintArrowPoint(graphics, mi_realMidPointX, mi_y2, mi_x2, mi_y2); // draw arrow point
				break;
			}
		}
	}

	/**
	 * Draws the label text in a font scaled from the current size, then puts the original size
	 * back before returning on every path.
	 */
	private void doPaintArrowText(Graphics graphics, String label, boolean bViewTrueFalseLabel) {
		int i_stringWidth;
		int i_stringHeight;
		String s_text = "";

		// set arrow label's font
		float size = graphics.getFont().getSize2D();
		// The original size is kept in size so both exit paths can restore it; deriving from the
		// scaled font again would compound the scale.
		graphics.setFont(graphics.getFont().deriveFont((float)md_scale * size));

		// Labels are hidden when the flag is off, but the font is still restored.
		if (!bViewTrueFalseLabel) {
			graphics.setFont(graphics.getFont().deriveFont(size));
			return;
		}

		// set arrow label
		if (!label.equals(Integer.toString(0))) {
			// The labels "1", "2" and "3" are replaced by localized true, false and default texts,
			// with those English words as fallbacks; "0" leaves the text empty; any other label is
			// shown as is.
			if (label.equals(Integer.toString(1))) {
				s_text = MsgHandler.getString("394", "true");
			}
			else if (label.equals(Integer.toString(2))) {
				s_text = MsgHandler.getString("395", "false");
			}
			else if (label.equals(Integer.toString(3))) {
				s_text = MsgHandler.getString("474", "default");
			}
			else {
				s_text = label;
			}
		}

		// set arrow label position
		i_stringWidth = graphics.getFontMetrics().stringWidth(s_text);
		// drawString places text by its baseline, so the height is needed only for the
		// bottom-center case, which moves the text fully below the end point.
		i_stringHeight = graphics.getFontMetrics().getHeight();

		// Offsets are 8 scaled pixels sideways and 6 vertically; left positions subtract the text
		// width so the text ends before the arrow tip. At scale 1 with the end point (300,120) and
		// a 30 pixel wide text, location 1 gives (262,114).
		if (labelLocationOnDest == 1) { // left_mid_point
			mi_xTag = (mi_x2 - (int)(8 * md_scale)) - i_stringWidth;
			mi_yTag = mi_y2 - (int)(6 * md_scale);
		}
		else if (labelLocationOnDest == 2) { // right_mid_point
			mi_xTag = (mi_x2 + (int)(8 * md_scale));
			mi_yTag = mi_y2 - (int)(6 * md_scale);
		}
		else if (labelLocationOnDest == 3) { // up_mid_point
			mi_xTag = (mi_x2 + (int)(8 * md_scale));
			mi_yTag = mi_y2 - (int)(6 * md_scale);
		}
		else if (labelLocationOnDest == 4) { // below_mid_point
			// The baseline is pushed down by the text height so the whole text sits below the
			// bottom-center end point.
			mi_xTag = (mi_x2 + (int)(8 * md_scale));
			mi_yTag = mi_y2 + (int)(6 * md_scale) + i_stringHeight;
		}
		else if (labelLocationOnDest == 11) { // left_corner_point (on decision)
			mi_xTag = (mi_x2 - (int)(8 * md_scale)) - i_stringWidth + (int)(2 * md_scale);
			mi_yTag = mi_y2 - (int)(6 * md_scale);
		}
		else if (labelLocationOnDest == 12) { // right_corner_point (on decision)
			mi_xTag = (mi_x2 + (int)(8 * md_scale)) + (int)(2 * md_scale);
			mi_yTag = mi_y2 - (int)(6 * md_scale);
		}

		// Nothing is drawn for empty text, which covers the label "0"; the color is set back to
		// black afterwards.
		if (!s_text.equals("")) {
			graphics.setColor(TRUE_FALSE_TAG_COLOR);
			graphics.drawString(s_text, mi_xTag, mi_yTag);
			graphics.setColor(Color.black);
		}

		// reset to original font
		graphics.setFont(graphics.getFont().deriveFont(size));
	}

	/**
	 * doPaintArrowPoint - method for drawing an arrow point
	 * 
	 * @param graphics
	 *            the graphics object drawing point at
	 * @param x1
	 *            - reference x
	 * @param y1
	 *            - reference y
	 * @param x2
	 *            - tip point x
	 * @param y2
	 *            - tip point y
	 */
	private void doPaintArrowPoint(Graphics graphics, int x1, int y1, int x2, int y2) {
		// create arrow point
		int xpoints[] = new int[3];
		// The three vertices of the head triangle: the tip and the two rotated points.
		int ypoints[] = new int[3];

		// The reference point only sets the direction; these deltas divided by the length give the
		// unit vector along the segment, named sin and cos here.
		int i_deltaX = x2 - x1;
		int i_deltaY = y2 - y1;

		// get length of arrow line
		double length = Math.sqrt(i_deltaX * i_deltaX + i_deltaY * i_deltaY);

		// arrow point length
		double arrowPointLength = 5;

		// get sin and cos
		double sin = i_deltaX / length;
		double cos = i_deltaY / length;

		// create sub point x2'y2'
		int x2Sub = x2 - (int)(sin * arrowPointLength * md_scale);
		// Base point sits 5 scaled pixels back from the tip along the segment.
		int y2Sub = y2 - (int)(cos * arrowPointLength * md_scale);

		// rotate (x2,y2)
		double phi = 2.094395; // 120 degree in rads
		// Rotating the tip around the base point by plus and minus 120 degrees gives the other two
		// corners. For a segment pointing right at scale 1 the base is (x2 - 5, y2) and the vector
		// (5,0) turns into (-2,4) after truncation, so the corners are (x2 - 7, y2 + 4) and (x2 -
		// 7, y2 - 4).
		int newx3 = x2Sub + (int)((x2 - x2Sub) * Math.cos(phi) - (y2 - y2Sub) * Math.sin(phi));
		int newy3 = y2Sub + (int)((x2 - x2Sub) * Math.sin(phi) + (y2 - y2Sub) * Math.cos(phi));

		// rotate (x2,y2)
		phi = -2.094395;
		int newx4 = x2Sub + (int)((x2 - x2Sub) * Math.cos(phi) - (y2 - y2Sub) * Math.sin(phi));
		int newy4 = y2Sub + (int)((x2 - x2Sub) * Math.sin(phi) + (y2 - y2Sub) * Math.cos(phi));

		// draw an arrow point
		graphics.drawLine(x2, y2, newx3, newy3);
		graphics.drawLine(newx3, newy3, newx4, newy4);
		graphics.drawLine(newx4, newy4, x2, y2);

		xpoints[0] = x2;
		xpoints[1] = newx3;
		xpoints[2] = newx4;
		ypoints[0] = y2;
		ypoints[1] = newy3;
		ypoints[2] = newy4;

		// The outline is drawn first and the same triangle then filled, giving a solid head.
		graphics.fillPolygon(xpoints, ypoints, 3);
	}

	/**
	 * Constructor for Arrow Renderer
	 * 
	 */
	public ArrowRenderer() {
		// The scale is static, so constructing any renderer resets it to 1.0 for all of them;
		// setScale must be called after construction for a different scale to take effect.
		md_scale = 1.0;
	}

	/**
	 * setScale
	 * 
	 * sets the workflow scale, i.e. 0.5 means it draw shapes at half their original size
	 */
	public static void setScale(double scale) {
		// Applies to every renderer on its next paint, since the value is static and read at each
		// calculation.
		md_scale = scale;
	}

}
