/*
 * Extends CornerArrow with an integer category. The two-argument constructor leaves the category
 * at 0. clone carries over the category, type, offsets and the shared midpoint reference, and
 * getDefaultArrow gives a fresh arrow at a new origin Point with every value zero.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import java.awt.Point;

public class DecoratedArrow extends CornerArrow
{
	private int arrowCategory;
	public DecoratedArrow( Point o_midPoint, int i_arrowType )
	{
		super(o_midPoint, i_arrowType);
	}
	
	public DecoratedArrow( Point o_midPoint, int i_arrowType, int i_arrowCategory )
	{
		super(o_midPoint, i_arrowType);
		this.arrowCategory = i_arrowCategory;
	}
	
	public int getArrowCategory() {
		return arrowCategory;
	}

	public void setArrowCategory(int arrowCategory) {
		this.arrowCategory = arrowCategory;
	}
	public DecoratedArrow clone()
	{
		DecoratedArrow o_cornerArrow = new DecoratedArrow( this.mo_midPoint, this.mi_arrowType, this.arrowCategory );
		o_cornerArrow.mi_userDeltaX = this.mi_userDeltaX;
		o_cornerArrow.mi_userDeltaY = this.mi_userDeltaY;
		
		return o_cornerArrow;
	}
	
	public static DecoratedArrow getDefaultArrow(){
		DecoratedArrow arrow = new DecoratedArrow(new Point(0,0), 0, 0);
		arrow.setArrowCategory(0);
		arrow.setDeltaX(0);
		arrow.setDeltaY(0);
		return arrow;
	}
}
