package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.ObjectConstants;
import com.hp.ov.activator.mwfm.engine.object.XMLUtilities;
import com.hp.ov.activator.mwfm.engine.object.XMLWritable;
import com.hp.ov.activator.mwfm.ui.renderers.DecoratedArrow;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class stores positions of nodes.
 * 
 */

public class NodePosition implements ModelsConstants, RenderersConstants, XMLWritable, ObjectConstants
{
	/**
	 * Each instance holds one node's layout: its position, size and selection flags, plus the
	 * arrows drawn from it, keyed by arrow type or case name.
	 */
	private String name;

	private int nodeType;

	private Point mo_position;

	private boolean selected;

	private Dimension dimension;

	// Attached arrows are keyed off the arrow type.
	// Type=0 is the normal arrow
	// Type=1 is the true arrow(ChoiceNode)
	// Type=2 is the false arrow(ChoiceNode)
	// Type=3 is the default arrow of the SwitchNode
	// Type="foo" is the arrow used in the case "foo" of the SwitchNode
	public LinkedHashMap<String, DecoratedArrow> attachedArrows = null;

	/**
	 * The flags below are not copied by the copy constructor, so a clone starts with them at their
	 * defaults.
	 */
	private boolean highest = false;
	
	private int orderNumber;
	/**
	 * Whether the node is in the selected state
	 */
	private boolean stateSelected = false;
	/**
	 * To track mouse Hovering
	 */
	private boolean inHover = false;
	
	/**
	 * Instantiates a new node position.
	 * 
	 * @param name
	 * @param mo_position
	 */
	public NodePosition(String name, Point mo_position)
	{
		this.name = name;
		this.mo_position = mo_position;
		selected = false;
		attachedArrows = new LinkedHashMap<String, DecoratedArrow>();

	}

	/**
	 * Instantiates a new node position.
	 * 
	 * @param name
	 * @param mo_position
	 * @param selected
	 */
	public NodePosition(String name, Point mo_position, boolean selected)
	{
		this.name = name;
		this.mo_position = mo_position;
		this.selected = selected;
		attachedArrows = new LinkedHashMap<String, DecoratedArrow>();
	}

	/**
	 * Copy constructor 
	 * 
	 * @param np
	 */
	public NodePosition(NodePosition np)
	{
		// The copy gets its own Point and its own clones of every arrow, so moving the copy does
		// not move the original. The arrow keys keep their original order.
		this.name = np.getName();
		this.nodeType = np.getNodeType();
		// A null source position becomes (0, 0) in the copy instead of staying null.
		this.mo_position = new Point();
		if (np.getPosition() != null)
			this.mo_position.setLocation(np.getPosition().x, np.getPosition().y);
		this.selected = np.isSelected();
		this.dimension = new Dimension();
		dimension.setSize(np.getDimension());
		this.attachedArrows = new LinkedHashMap<String, DecoratedArrow>();

		if (np.attachedArrows.size() > 0)
		{
			for (String key : np.attachedArrows.keySet())
			{
				DecoratedArrow arrow = np.attachedArrows.get(key);
				this.attachedArrows.put(key, arrow.clone());
			}
		}
	}

	public NodePosition clone()
	{
		return new NodePosition(this);
	}

	/**
	 * Instantiates a new node position.
	 * 
	 * @param name
	 * @param nodeType
	 * @param mo_position
	 * @param selected
	 * @param dimension
	 */
	public NodePosition(String name, int nodeType, Point mo_position, boolean selected, Dimension dimension)
	{
		this.name = name;
		this.nodeType = nodeType;
		this.mo_position = mo_position;
		this.selected = selected;
		this.dimension = dimension;
		attachedArrows = new LinkedHashMap<String, DecoratedArrow>();

	}

	/**
	 * This method extracts node name from node position section of WFdef xml
	 * file
	 * 
	 * @param element
	 * @return
	 * @throws DOMException
	 */
	public static String getNameFromXML(Element element) throws DOMException
	{
		// The element must contain a Name element. An empty Name element gives null, and any other
		// text is trimmed.
		String name = element.getElementsByTagName("Name").item(0).getFirstChild() == null ? null : element.getElementsByTagName("Name").item(0).getFirstChild().getNodeValue();
		if (name != null)
			name = name.trim();
		return name;
	}

	/**
	 * Checks if is consistent
	 * 
	 * @throws ConfigException
	 */
	public void checkConsistency() throws ConfigException
	{
		// A name made only of whitespace counts as empty.
		if ((null == name) || name.trim().equals(""))
		{
			throw new ConfigException(MODELS_NODE_POSITION_EMPTY_NAME);
		}
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(Point position)
	{
		this.mo_position = position;
	}

	/**
	 * @return the position
	 */
	public Point getPosition()
	{
		return mo_position;
	}

	/**
	 * @param dimension
	 *            the dimension to set
	 */
	public void setDimension(Dimension dimension)
	{
		this.dimension = dimension;
	}

	/**
	 * @return the dimension
	 */
	public Dimension getDimension()
	{
		return dimension;
	}

	/**
	 * @return the nodeType
	 */
	public int getNodeType()
	{
		return nodeType;
	}

	/**
	 * @param nodeType
	 *            the nodeType to set
	 */
	public void setNodeType(int nodeType)
	{
		this.nodeType = nodeType;
	}

	/**
	 * Checks if is selected
	 * 
	 * @return true, if is selected
	 */
	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Sets the selected
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Sets the true arrow type
	 * 
	 * @param type
	 */
	public void setTrueArrowType(int type)
	{
		// This creates the true arrow if it is missing, so the setter never has a null arrow to
		// work on.
		DecoratedArrow attachedTrueArrow = this.getAttachedArrow(1, true);
		attachedTrueArrow.setArrowCategory(type);
	}

	/**
	 * Sets the normal arrow type
	 * 
	 * @param type
	 */
	public void setNormalArrowType(int type)
	{
		DecoratedArrow attachedNormalArrow = this.getAttachedArrow(0, true);
		attachedNormalArrow.setArrowCategory(type);
	}

	/**
	 * Sets the false arrow type
	 * 
	 * @param type
	 */
	public void setFalseArrowType(int type)
	{
		DecoratedArrow attachedFalseArrow = this.getAttachedArrow(2, true);
		attachedFalseArrow.setArrowCategory(type);
	}

	/**
	 * Sets the default attached arrow for path
	 * 
	 * @param path
	 */
	public void setDefaultAttachedArrowForPath(String path)
	{
		// This replaces any arrow already stored under the path with a fresh zero-offset arrow.
		DecoratedArrow arrow = new DecoratedArrow(new Point(0, 0), 0, 0);
		attachedArrows.put(path, arrow);
	}

	/**
	 * Removes the attached arrow for path
	 * 
	 * @param path
	 */
	public void removeAttachedArrowForPath(String path)
	{
		attachedArrows.remove(path);
	}

	/**
	 * Update path for attached arrow
	 * 
	 * @param oldPath
	 * @param newPath
	 */
	public void updatePathForAttachedArrow(String oldPath, String newPath)
	{
		// Removing before putting keeps the arrow when oldPath equals newPath. A null newPath just
		// deletes the entry. A missing oldPath stores null under newPath. A new key is appended at
		// the end of the iteration order.
		DecoratedArrow arrow = attachedArrows.get(oldPath);
		attachedArrows.remove(oldPath);
		if (newPath != null)
			attachedArrows.put(newPath, arrow);
	}

	/**
	 * Gets the attached arrow
	 * 
	 * @param path
	 * @return the attached arrow
	 */
	public DecoratedArrow getAttachedArrow(String path)
	{
		DecoratedArrow arrow = attachedArrows.get(path);
		// Only the numeric keys "0" to "3" are created on demand. A missing case-name path returns
		// null. The path must not be null, or equals fails when no arrow is found.
		if (arrow == null && (path.equals(Integer.toString(1)) || path.equals(Integer.toString(0)) || path.equals(Integer.toString(2)) || path.equals(Integer.toString(3))))
		{
			arrow = new DecoratedArrow(new Point(0, 0), 0, 0);
			attachedArrows.put(path, arrow);
		}

		return arrow;
	}

	/**
	 * Gets the attached arrow
	 * 
	 * @param type
	 * @param create
	 *            whether a missing arrow of a known type is created
	 * @return the attached arrow
	 */
	public DecoratedArrow getAttachedArrow(int type, boolean create)
	{
		DecoratedArrow arrow = attachedArrows.get(Integer.toString(type));
		// With create false, this is a pure presence test. write uses it that way to decide
		// whether a Switch-Arrow section exists.
		if (create && arrow == null && (type == 1 || type == 0 || type == 2 || type == 3))
		{
			arrow = new DecoratedArrow(new Point(0, 0), 0, 0);
			attachedArrows.put(Integer.toString(type), arrow);
		}

		return arrow;
	}
	

	
	/**
	 * @return the highest
	 */
	public boolean isHighest()
	{
		return highest;
	}

	/**
	 * @param highest
	 *            the highest to set
	 */
	public void setHighest(boolean highest)
	{
		this.highest = highest;
	}

	/**
	 * Gets the configuration
	 * 
	 * @param nodePositionElement
	 * @param arrowsElement
	 * @param type
	 * @param caseMap
	 * @return the configuration
	 * @throws ConfigException
	 */
	public static NodePosition getConfiguration(Element nodePositionElement, Element arrowsElement, int type, LinkedHashMap<String, String> caseMap) throws ConfigException
	{
		Element nameElement, x, y;
		x = y = null;
		String name = NodePosition.getNameFromXML(nodePositionElement);

		int width, height, nx, ny, nt, tx, ty, fx, fy, ft;
		try
		{
			// X, Y, Width, Height and both True-Arrow and False-Arrow are required for every node
			// type, including switch nodes, whose true and false values are then discarded.
			nameElement = (Element) nodePositionElement.getElementsByTagName("X").item(0);
			nx = Integer.parseInt(nameElement.getFirstChild().getNodeValue());

			nameElement = (Element) nodePositionElement.getElementsByTagName("Y").item(0);
			ny = Integer.parseInt(nameElement.getFirstChild().getNodeValue());

			nameElement = (Element) nodePositionElement.getElementsByTagName("Width").item(0);
			width = Integer.parseInt(nameElement.getFirstChild().getNodeValue());

			nameElement = (Element) nodePositionElement.getElementsByTagName("Height").item(0);
			height = Integer.parseInt(nameElement.getFirstChild().getNodeValue());

			nameElement = (Element) arrowsElement.getElementsByTagName("True-Arrow").item(0);
			x = (Element) nameElement.getElementsByTagName("Type").item(0);
			nt = Integer.parseInt(x.getFirstChild().getNodeValue());

			x = (Element) nameElement.getElementsByTagName("DeltaX").item(0);
			tx = Integer.parseInt(x.getFirstChild().getNodeValue());

			y = (Element) nameElement.getElementsByTagName("DeltaY").item(0);
			ty = Integer.parseInt(y.getFirstChild().getNodeValue());

			nameElement = (Element) arrowsElement.getElementsByTagName("False-Arrow").item(0);
			x = (Element) nameElement.getElementsByTagName("Type").item(0);
			ft = Integer.parseInt(x.getFirstChild().getNodeValue());

			x = (Element) nameElement.getElementsByTagName("DeltaX").item(0);
			fx = Integer.parseInt(x.getFirstChild().getNodeValue());

			y = (Element) nameElement.getElementsByTagName("DeltaY").item(0);
			fy = Integer.parseInt(y.getFirstChild().getNodeValue());

		}
		catch (NumberFormatException e)
		{
			// Only non-numeric text is turned into a ConfigException that names the node.
			throw new ConfigException(MessageFormat.format(MODELS_COORDINATES_NOT_NUMBER, name));
		}

		Point mo_position = new Point(nx, ny);
		NodePosition node = new NodePosition(name, type, mo_position, false, new Dimension(width, height));

		// The true-arrow values serve a process node as its normal arrow, key "0". This matches
		// write, which saves a process node's normal arrow in the True-Arrow section.
		DecoratedArrow na = new DecoratedArrow(new Point(0, 0), 0, 0);
		na.setArrowCategory(nt);
		na.setDeltaX(tx);
		na.setDeltaY(ty);

		DecoratedArrow fa = new DecoratedArrow(new Point(0, 0), 0, 0);
		fa.setArrowCategory(ft);
		fa.setDeltaX(fx);
		fa.setDeltaY(fy);

		// 0 = process node, 1 = rule node, 2 = switch node
		if (type == 0)
		{
			node.attachedArrows.put(Integer.toString(0), na);
		}
		else if (type == 1)
		{
			node.attachedArrows.put(Integer.toString(1), na);
			node.attachedArrows.put(Integer.toString(2), fa);
		}
		else if (type == 2)
		{
			// Any type other than 0, 1 or 2 gets no arrows attached.
			Element swArrowElement = (Element) arrowsElement.getElementsByTagName("Switch-Arrow").item(0);

			if (null == swArrowElement)
			{
				// With no Switch-Arrow section, default arrows are made for the default path and
				// for each case. Each case key is the caseMap key up to its first ':', so
				// "caseA:Next" becomes "caseA". Every caseMap key must contain ':'.
				node.attachedArrows.put(Integer.toString(3), DecoratedArrow.getDefaultArrow());
				if (caseMap.size() > 0)
				{
					for (String casePath : caseMap.keySet())
					{
						String caseName = casePath.substring(0, casePath.indexOf(":"));
						node.attachedArrows.put(caseName, DecoratedArrow.getDefaultArrow());
					}
				}
				return node;
			}
			else
			{
				Element defaultArrowElement = (Element) swArrowElement.getElementsByTagName("Default-Arrow").item(0);

				// These parses lie outside the try above, so non-numeric text here surfaces as a
				// NumberFormatException and not as a ConfigException.
				ft = Integer.parseInt(defaultArrowElement.getElementsByTagName("Type").item(0).getFirstChild().getNodeValue());
				fx = Integer.parseInt(defaultArrowElement.getElementsByTagName("DeltaX").item(0).getFirstChild().getNodeValue());
				fy = Integer.parseInt(defaultArrowElement.getElementsByTagName("DeltaY").item(0).getFirstChild().getNodeValue());
				DecoratedArrow da = new DecoratedArrow(new Point(0, 0), 0, 0);
				da.setArrowCategory(ft);
				da.setDeltaX(fx);
				da.setDeltaY(fy);

				node.attachedArrows.put(Integer.toString(3), da);
				putCaseArrows(swArrowElement, node.attachedArrows);
			}
		}

		return node;
	}

	/**
	 * Put case arrows
	 * 
	 * @param switchElement
	 * @param attachedArrows
	 * @throws DOMException
	 * @throws ConfigException
	 */
	private static void putCaseArrows(Element switchElement, LinkedHashMap<String, DecoratedArrow> attachedArrows) throws DOMException, ConfigException
	{
		// A later Case-Arrow with a repeated Name overwrites the earlier arrow but keeps its first
		// position. A Case-Arrow without a Name is stored under a null key.
		NodeList caseArrowElements = switchElement.getElementsByTagName("Case-Arrow");
		int len = caseArrowElements.getLength();

		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				Element caseArrowElement = (Element) caseArrowElements.item(i);
				String name = getOptionalNodeValue(caseArrowElement, "Name");
				int type = Integer.parseInt(caseArrowElement.getElementsByTagName("Type").item(0).getFirstChild().getNodeValue());

				caseArrowElement = (Element) caseArrowElements.item(i);
				type = Integer.parseInt(caseArrowElement.getElementsByTagName("Type").item(0).getFirstChild().getNodeValue());
				int dx = Integer.parseInt(caseArrowElement.getElementsByTagName("DeltaX").item(0).getFirstChild().getNodeValue());
				int dy = Integer.parseInt(caseArrowElement.getElementsByTagName("DeltaY").item(0).getFirstChild().getNodeValue());

				DecoratedArrow arrow = new DecoratedArrow(new Point(0, 0), 0, 0);
				arrow.setArrowCategory(type);
				arrow.setDeltaX(dx);
				arrow.setDeltaY(dy);
				attachedArrows.put(name, arrow);
			}
		}
	}

	/**
	 * Gets the optional node value.
	 * 
	 * @param el
	 *            the el
	 * @param nodeName
	 *            the node name
	 * 
	 * @return the optional node value
	 */
	protected static String getOptionalNodeValue(Element el, String nodeName) throws DOMException
	{
		// This returns null when the element is missing or has no child. Otherwise it returns the
		// trimmed text.
		Element nameElement = (Element) el.getElementsByTagName(nodeName).item(0);

		if (nameElement != null)
		{
			Node node = nameElement.getFirstChild();
			if (node != null)
			{
				String name = node.getNodeValue();
				name = name.trim();

				return name;
			}
		}

		return null;
	}

	/**
	 * type selects the section: "Position" or "Arrows". Any other value writes nothing.
	 */
	public void write(Document document, Element parent, String type)
	{
		Element el = null;

		if (type.equals("Position"))
		{
			Element configElement = null;

			// create child element and add it to parentElement
			configElement = document.createElement("Position");

			// Node name
			el = XMLUtilities.formTextNode(document, "Name", name);
			configElement.appendChild(el);

			el = XMLUtilities.formTextNode(document, "X", "" + (int) mo_position.getX());
			configElement.appendChild(el);

			el = XMLUtilities.formTextNode(document, "Y", "" + (int) mo_position.getY());
			configElement.appendChild(el);

			// The fallback size of 10 x 10 is stored on this object, so it persists after writing.
			if (null == dimension)
			{
				dimension = new Dimension(10, 10);
			}

			el = XMLUtilities.formTextNode(document, "Width", "" + (int) dimension.getWidth());
			configElement.appendChild(el);

			el = XMLUtilities.formTextNode(document, "Height", "" + (int) dimension.getHeight());
			configElement.appendChild(el);
			parent.appendChild(configElement);
		}
		else if (type.equals("Arrows"))
		{
			Element configElement = null;
			Element trueElement = null;
			Element falseElement = null;

			// create child element and add it to parentElement
			configElement = document.createElement("Arrows");

			// Node name
			el = XMLUtilities.formTextNode(document, "Name", name);
			configElement.appendChild(el);

			trueElement = document.createElement("True-Arrow");
			// Writing has a side effect: it adds arrows "1" and "2" to the map if they are
			// missing, and also "0" for process nodes. This way both sections are always present
			// for getConfiguration to read.
			DecoratedArrow trueArrow = this.getAttachedArrow(1, true);
			// process nodes store their normal arrow in the true arrow section
			if (nodeType == 0)
				trueArrow = this.getAttachedArrow(0, true);
			el = XMLUtilities.formTextNode(document, "Type", "" + trueArrow.getArrowCategory());
			trueElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaX", "" + trueArrow.getDeltaX());
			trueElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaY", "" + trueArrow.getDeltaY());
			trueElement.appendChild(el);
			configElement.appendChild(trueElement);

			falseElement = document.createElement("False-Arrow");
			DecoratedArrow falseArrow = this.getAttachedArrow(2, true);
			el = XMLUtilities.formTextNode(document, "Type", "" + falseArrow.getArrowCategory());
			falseElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaX", "" + falseArrow.getDeltaX());
			falseElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaY", "" + falseArrow.getDeltaY());
			falseElement.appendChild(el);
			configElement.appendChild(falseElement);
			DecoratedArrow switchArrow = this.getAttachedArrow(3, false);
			if (null != switchArrow)
			{
				Element swElement = document.createElement("Switch-Arrow");

				Element defaultSwElement = document.createElement("Default-Arrow");
				writeArrow(document, defaultSwElement, switchArrow);
				swElement.appendChild(defaultSwElement);
				for (String path : attachedArrows.keySet())
				{
					// Only keys containing "case" are written as Case-Arrow entries. The numeric
					// keys never match, and case names lacking that substring are not saved.
					if (path.contains("case"))
					{
						Element caseElement = document.createElement("Case-Arrow");
						DecoratedArrow caseArrow = attachedArrows.get(path);
						el = XMLUtilities.formTextNode(document, "Name", path);
						caseElement.appendChild(el);
						writeArrow(document, caseElement, caseArrow);
						swElement.appendChild(caseElement);
					}
				}
				configElement.appendChild(swElement);
			}

			parent.appendChild(configElement);
		}
	}

	/**
	 * Write arrow
	 * 
	 * @param arrowElement
	 * @param arrow
	 */
	private void writeArrow(Document document, Element arrowElement, DecoratedArrow arrow)
	{
		Element el = null;
		// A null arrow leaves the element without Type and DeltaX/DeltaY children.
		if (null != arrow)
		{
			el = XMLUtilities.formTextNode(document, "Type", "" + arrow.getArrowCategory());
			arrowElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaX", "" + arrow.getDeltaX());
			arrowElement.appendChild(el);
			el = XMLUtilities.formTextNode(document, "DeltaY", "" + arrow.getDeltaY());
			arrowElement.appendChild(el);
		}
	}
	
	/**
	 * @return the orderNumber
	 */
	public int getOrderNumber() {
		return orderNumber;
	}
	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}
	/**
	 * To track whether a Node is selected or not.
	 * @param stateSelected the stateSelected to set
	 */
	public void setStateSelected(boolean stateSelected) {
		this.stateSelected = stateSelected;
	}
	/**
	 * @return the stateSelected
	 */
	public boolean isStateSelected() {
		return stateSelected;
	}
	/**
	 * To track whether a Node is in Hover or not
	 * @param inHover the inHover to set
	 */
	public void setInHover(boolean inHover) {
		this.inHover = inHover;
	}
	/**
	 * @return the inHover
	 */
	public boolean isInHover() {
		return inHover;
	}
}
