package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.XMLUtilities;
import com.hp.ov.activator.mwfm.engine.object.XMLWritable;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class which contains a workflow state descriptor.
 */

public class WorkflowState implements ModelsConstants, XMLWritable
{    
    /* my name */
    private String name;
    
    /* My color attribute */
    private Color color;
    
    /* My position attribute */
    private Point circlePoint;
    
    /**
     * Name, position, radius and color are what write() saves; the fields from rowL onward are not
     * written.
     */
    private int radius;

    /**
     * Grid row and column used only by setCirclePointByGrid.
     */
    private int rowL;
    
    private int columnL;
    
    // ****** Temporary variables (not saved!) ********
    
    /* Am I an inital state or not */
    private boolean isInital = false;
    
    /* Am I an end state or not */
    private boolean isEndState = false;
    
    /* Am I selected or not */
    private boolean isSelected = false;
    
    /**
     * Created on the first addPointingToState call, so getPointingToStates returns null until a
     * state has been added.
     */
    private Vector<WorkflowState> pointingToStates;    

    /**
     * Leaves circlePoint and color null, so write() and clone() need them set first.
     */
    public WorkflowState(String name)
    {
        this.name = name;
    }
    
    public WorkflowState(String stateName, int x, int y, int radius, int rgbInt)
    {
        this.name = stateName;
        this.circlePoint = new Point(x, y);
        this.radius = radius;        
        // Color(int) ignores the top byte and makes the color opaque, so the signed value written
        // by write() reads back as the same color.
        this.color = new Color(rgbInt);
    }
    
    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * @return Returns the color.
     */
    public Color getColor()
    {
        return color;
    }
    /**
     * @param color The color to set.
     */
    public void setColor(Color color)
    {
        this.color = color;
    }
    /**
     * @return Returns the circlePoint.
     */
    public Point getCirclePoint()
    {
        return circlePoint;
    }
    /**
     * @param circlePoint The circlePoint to set.
     */
    public void setCirclePoint(Point circlePoint)
    {
        this.circlePoint = circlePoint;
    }
    /**
     * @return Returns the isInital.
     */
    public boolean isInital()
    {
        return isInital;
    }
    /**
     * @param isInital The isInital to set.
     */
    public void setInital(boolean isInital)
    {
        this.isInital = isInital;
    }
    /**
     * @return Returns the isEndState.
     */
    public boolean isEndState()
    {
        return isEndState;
    }
    /**
     * @param isEndState The isEndState to set.
     */
    public void setEndState(boolean isEndState)
    {
        this.isEndState = isEndState;
    }
    
    /**
     * @return Returns the pointingToStates.
     */
    public Vector<WorkflowState> getPointingToStates()
    {
        return pointingToStates;
    }
    /**
     * @param state The state to add to pointingToStates.
     */
    public void addPointingToState(WorkflowState state)
    {
        if (this.pointingToStates == null)
        {
            this.pointingToStates = new Vector<WorkflowState>();
        }        
        // Vector.contains calls equals(Object), which this class does not override, so two
        // distinct states with the same name are both added.
        if (this.pointingToStates.contains(state) == false)
        {
            this.pointingToStates.add(state);
        }            
    }
    
    /**
     * An overload, not an override of equals(Object): it compares names only, and only when the
     * argument's static type is WorkflowState.
     */
    public boolean equals(WorkflowState state)
	{
    	if(state.name == null)
    	{
    		System.out.println("dd");
    	}
	    if (name.equals(state.name))
    	{
    		return true;
    	}
	    else
	    {
	    	return false;
	    }
	}
	/**
	 * @return Returns the radius.
	 */
	public int getRadius()
	{
		return radius;
	}
	/**
	 * @param radius The radius to set.
	 */
	public void setRadius(int radius)
	{
		this.radius = radius;
	}
    /**
     * @return Returns the isSelected.
     */
    public boolean isSelected()
    {
        return isSelected;
    }
    /**
     * @param isSelected The isSelected to set.
     */
    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

	public void paintWithColor(Graphics g, boolean temporary, double resizeFactor)
	{
    	StateDesignWindowRenderer.drawCircle(g, this, temporary, resizeFactor);
	}
	
	public void paintWithColor(Graphics g, boolean temporary)
	{
		// Same as drawing with a resize factor of 1.0.
		StateDesignWindowRenderer.drawCircle(g, this, temporary, 1.0);	    
	}
	
    /****************************************************************
     * getNameFromXML
     *
     * Get the name tag from the xml that describes the state.
     *
     */
    public static String getNameFromXML(Element e) throws DOMException
    {
        String val;
        
        // Uses the first Name element under e; an empty Name element gives null, and any text is
        // trimmed.
        Node n = e.getElementsByTagName("Name").item(0).getFirstChild();
        if (n == null)
        {
            val = null;
        }
        else
        {
            val = e.getElementsByTagName("Name").item(0).getFirstChild().getNodeValue();
        }
        return val == null ? null : val.trim();
    }
    
    /****************************************************************
     * write
     *
     * Write the current state as a State-Circle element to the Document
     * passed in.
     *
     */
    public void write(Document document, Element parent, String name_space)
    {
        Element n;
        Element s = null;
        Element param = null;
        // The tag names written here must match those getConfiguration reads: Name, X, Y, Radius
        // and Color.
        n = document.createElement("State-Circle");
        parent.appendChild(n);
        n.appendChild(XMLUtilities.formTextNode(document, "Name", name));
        n.appendChild(XMLUtilities.formTextNode(document, "X", ""+circlePoint.x));
        n.appendChild(XMLUtilities.formTextNode(document, "Y", ""+circlePoint.y));
        n.appendChild(XMLUtilities.formTextNode(document, "Radius", ""+radius));
        // getRGB includes the alpha byte, so opaque red is stored as -65536, which
        // Integer.parseInt reads back unchanged.
        n.appendChild(XMLUtilities.formTextNode(document, "Color", ""+color.getRGB()));
    }

    /**
     * getConfiguration
     *
     * Get the configuration of the class from the xml that described it.
     *
     */
    public static WorkflowState getConfiguration(Element configXML) throws ConfigException
    {
        String name = null;
        int x, y, radius, color; 
        
        name = getNameFromXML(configXML);
        try
        {
        	// Only non-numeric text becomes a ConfigException; a missing tag or an empty element
        	// throws a runtime exception from the DOM calls instead.
        	x = Integer.parseInt(configXML.getElementsByTagName("X").item(0).getFirstChild().getNodeValue());
        	y = Integer.parseInt(configXML.getElementsByTagName("Y").item(0).getFirstChild().getNodeValue());
        	radius = Integer.parseInt(configXML.getElementsByTagName("Radius").item(0).getFirstChild().getNodeValue());
        	color = Integer.parseInt(configXML.getElementsByTagName("Color").item(0).getFirstChild().getNodeValue());
        }
        catch(NumberFormatException nfe)
        {
            throw new ConfigException(MessageFormat.format(MODELS_COORDINATES_NOT_NUMBER, name));        
        }           
        return new WorkflowState(name, x, y, radius, color);
    }
    
    /**
     * Copies only name, position, radius and color, without calling super.clone; flags, grid
     * location and pointingToStates start fresh.
     */
    public WorkflowState clone()
    {
        return new WorkflowState(name, (int)circlePoint.getX(), 
                (int)circlePoint.getY(), radius, color.getRGB());
    }

	/**
	 * @param row The rowL to set.
	 * @param column The columnL to set.
	 */
	public void setLocationPoint(int row, int column)
	{
		setRowL(row);
		setColumnL(column);
	}

	/**
	 * @param row The rowL to set.
	 */
	public void setRowL(int row)
	{
		this.rowL = row;
	}

	/**
	 * @return Returns the rowL.
	 */
	public int getRowL()
	{
		return rowL;
	}

	/**
	 * @param column The columnL to set.
	 */
	public void setColumnL(int column)
	{
		this.columnL = column;
	}

	/**
	 * @return Returns the columnL.
	 */
	public int getColumnL()
	{
		return columnL;
	}

	public void setCirclePointByGrid(int xGap, int yGap, int interval)
	{
		// The row sets x and the column sets y: gaps 20 and 30, interval 100, row 2 and column 1
		// give (220, 130).
		int x = xGap + (rowL*interval);
		int y = yGap + (columnL*interval);
		setCirclePoint(new Point(x, y));
	}
}
