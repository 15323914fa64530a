/*
 * Builds custom AWT cursors for the drawing tools from GIF images loaded as system class-path
 * resources, chosen by one of three string keys.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

public class DrawingCursor extends Cursor {

	private static final long serialVersionUID = 1L;
	/** The cursor keys */
	public static String CONNECT_ARROW_FIRST = "connect_arrow_F";
	public static String CONNECT_ARROW_SECOND = "connect_arrow_S";
	public static String INITIAL = "initial";
	/**
	 * Constructor for DrawingCursor
	 */
	public DrawingCursor(int type) {
		super(type);
	}

	public DrawingCursor(String name) {
		super(name);
	}
	
	public static Cursor getCustomCursor(String key) {
		Cursor cursor = null;
		Toolkit tk = Toolkit.getDefaultToolkit();

		Image img = null;
		// Each key has its own hot spot, the pixel that marks the click point; the first connect
		// cursor keeps the corner (0, 0), and the key also becomes the cursor's name.
		Point hotSpot = new Point(0, 0);
		String cursorStr = key;
		
		if(CONNECT_ARROW_FIRST.equals(key)) {
			img = tk.getImage(ClassLoader.getSystemResource("images/connectF.gif"));
		} else if(CONNECT_ARROW_SECOND.equals(key)) {
			img = tk.getImage(ClassLoader.getSystemResource("images/connectS.gif"));
			hotSpot = new Point(12, 20);
		} else if(INITIAL.equals(key)) {
			img = tk.getImage(ClassLoader.getSystemResource("images/initial.gif"));
			hotSpot = new Point(17, 8);
		}
		cursor = tk.createCustomCursor(img, hotSpot, cursorStr);

		return cursor;
	}
}
