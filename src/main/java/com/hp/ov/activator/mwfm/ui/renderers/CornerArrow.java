/*
 * Describes an arrow by a midpoint, an integer type and user X/Y offsets that start at 0. Plain
 * setters and getters expose each field. clone builds a new arrow with the same type and offsets
 * but keeps a reference to the same midpoint Point, so moving that point in place moves both
 * arrows.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import java.awt.Point;

public class CornerArrow implements RenderersConstants {

	protected int			mi_arrowType;
	protected Point			mo_midPoint;
	protected int			mi_userDeltaX	= 0;
	protected int			mi_userDeltaY	= 0;


	public CornerArrow( Point o_midPoint, int i_arrowType )
	{
		this.mo_midPoint			=	o_midPoint;
		this.mi_arrowType 			=	i_arrowType;
	}

	public void setMidPoint( Point o_midPoint )
	{
		this.mo_midPoint			=	o_midPoint;
	}

	public Point getMidPoint( )
	{
		return this.mo_midPoint;
	}

	public void setType( int i_arrowType )
	{
		this.mi_arrowType			=	i_arrowType;
	}

	public int getType( )
	{
		return this.mi_arrowType;
	}

	public void setDeltaX( int i_userDeltaX )
	{
		this.mi_userDeltaX			=	i_userDeltaX;
	}

	public int getDeltaX( )
	{
		return this.mi_userDeltaX;
	}

	public void setDeltaY( int i_userDeltaY )
	{
		this.mi_userDeltaY			=	i_userDeltaY;
	}

	public int getDeltaY( )
	{
		return this.mi_userDeltaY;
	}
	
	public CornerArrow	clone()
	{
		// Only the reference to mo_midPoint is copied, not the Point itself.
		CornerArrow	o_cornerArrow = new CornerArrow( this.mo_midPoint, this.mi_arrowType );
		o_cornerArrow.mi_userDeltaX = this.mi_userDeltaX;
		o_cornerArrow.mi_userDeltaY = this.mi_userDeltaY;
		return o_cornerArrow;

	}

}
