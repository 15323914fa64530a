/*
 * Holds the pixel sizes, type and mode codes, arrow captions and colours shared by the renderers;
 * a class that implements it, as OverViewRenderer does, uses them without a qualifier. The
 * primitive fields with literal values are compile-time constants, which Java copies into every
 * class that reads them, so changing one means recompiling its users. The Color fields and the
 * MsgHandler captions are computed once, when the interface is initialized.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Color;

/**
 * This interface is for containing all the process node renderer constants
 */
public interface RenderersConstants
{
    /**
     * Process Node Real Values
     */
    public final static int PROCESS_NODE_VERTICAL_INSET = 5;
    public final static int PROCESS_NODE_HORIZONTAL_INSET = 5;
    public final static int PROCESS_NODE_VERTICAL_UP_INSET = 2;
    public final static int PROCESS_NODE_VERTICAL_DOWN_INSET = 4;
    public final static int PROCESS_NODE_PERSISTENCE_DIAMETER = 14;

    /**
     * Rule Node Real Values
     */
    public final static int RULE_NODE_VERTICAL_INSET = 5;
    public final static int RULE_NODE_HORIZONTAL_INSET = 15;
    public final static int RULE_NODE_DEFAULT_SHADOW_OFFSET = 2;
    public final static int RULE_NODE_PERSISTENCE_DIAMETER = 14;

    /**
     * Switch Node Real Values
     */
    public final static int SWITCH_NODE_VERTICAL_INSET = 5;
    public final static int SWITCH_NODE_HORIZONTAL_INSET = 13;
    public final static int SWITCH_NODE_DEFAULT_SHADOW_OFFSET = 2;
    public final static int SWITCH_NODE_PERSISTENCE_DIAMETER = 14;
    public final static int SWITCH_NODE_MIDDLE_HORIZONTAL_OFFSET = 8;

    /**
     * Basic Values
     */
    public final static int PROCESS_NODE_DEFAULT_TEXT_HEIGHT = 12;
    public final static int PROCESS_NODE_HORIZONTAL_MIN = 61;
    public final static int PROCESS_NODE_DEFAULT_SHADOW_OFFSET = 2;

    /**
     * Old node heights
     */
    public final static int PROCESS_NODE_ONE_LINE_HEIGHT_OLD_VERSION = 22;
    /**
     * These old heights of 22 and 38 differ from the current 19 and 33 or 35 below, so values from
     * the two sets cannot be mixed.
     */
    public final static int PROCESS_NODE_TWO_LINES_HEIGHT_OLD_VERSION = 38;

    /**
     * Current node heights
     */
    public final static int PROCESS_NODE_ONE_LINE_HEIGHT = 19;
    public final static int PROCESS_NODE_TWO_UP_LINES_HEIGHT = 33;
    public final static int PROCESS_NODE_TWO_DOWN_LINES_HEIGHT = 35;
    public final static int PROCESS_NODE_THREE_LINES_HEIGHT = 49;
    public final static int PROCESS_NODE_HEIGHT_TOLERANCE = 2;

    public final static int RULE_NODE_HEIGHT = 25;

    public final static int SWITCH_NODE_HEIGHT = 25;

    /**
     * Process Node Types
     */
    public final int TYPE_OLD_VERSION_ONE_LINE = 7;
    public final int TYPE_OLD_VERSION_ONE_AND_TWO = 8;
    public final int TYPE_OLD_VERSION_ONLY_TWO = 9;
    public final int TYPE_ONE_LINE = 1;
    public final int TYPE_TWO_UP_LINES = 2;
    public final int TYPE_TWO_DOWN_LINES = 3;
    public final int TYPE_THREE_LINES = 4;

    /**
     * Properties modes
     */
    public final static int ONLY_NAME = 0;
    public final static int NAME_AND_ROLE = 1;
    public final static int NAME_AND_CLASS = 2;
    public final static int NAME_AND_ICON = 3;
    public final static int NAME_AND_ROLE_AND_CLASS = 4;
    public final static int NAME_AND_ROLE_AND_ICON = 5;
    public final static int NAME_AND_CLASS_AND_ICON = 6;
    public final static int NAME_AND_ROLE_AND_CLASS_AND_ICON = 7;

    /**
     * Point Arrow Geometry
     */
    public final static int POINT_ARROW_RADIUS = 5;
    public final static double POINT_ARROW_ANGLE = 2.094395;

    /**
     * Arrow Render Type
     */
    public final static int NORMAL_ARROW = 0;
    public final static int TRUE_ARROW = 1;
    public final static int FALSE_ARROW = 2;
    public final static int CASE_DEFAULT = 3;

    /**
     * Arrow Modes
     */
    public final static String sSTRAIGHT_ARROW = MsgHandler.getString("74", "Straight Arrow");
    public final static int STRAIGHT_ARROW = 0;
    public final static String sELBOW_ARROW = MsgHandler.getString("75", "Double Elbow Arrow");
    public final static int ELBOW_ARROW = 1;
    public final static String sHORIZONTAL_CORNER_ARROW = MsgHandler.getString("76", "Horizontal Corner Arrow");
    public final static int HORIZONTAL_CORNER_ARROW = 2;
    public final static String sVERTICAL_CORNER_ARROW = MsgHandler.getString("77", "Vertical Corner Arrow");
    public final static int VERTICAL_CORNER_ARROW = 3;

    /**
     * Elbow Arrow Modes
     */
    public final static int HORIZONTAL_ELBOW_ARROW = 0;
    public final static int VERTICAL_ELBOW_ARROW = 1;
    public final static int ELBOW_ARROW_VERTICAL_DISTANCE = 30;
    public final static int ELBOW_ARROW_HORIZONTAL_DISTANCE = 30;

    /**
     * Node Arraw Tag Offsets and color
     */

    public final static Color TRUE_FALSE_TAG_COLOR = new Color(0, 64, 128);
    public final static int LABEL_TAG_HOR_SEPARATION = 8;
    public final static int LABEL_TAG_VER_SEPARATION = 6;
    public final static int SWITCH_HOR_OFFSET = 2;
    /**
     * The side codes start at 1 and the switch-specific ones at 11, so zero matches none of them.
     */
    public final static int LEFT_CONN_TYPE = 1;
    public final static int RIGHT_CONN_TYPE = 2;
    public final static int UP_CONN_TYPE = 3;
    public final static int DOWN_CONN_TYPE = 4;
    public final static int LEFT_CONN_FOR_SWITCH_TYPE = 11;
    public final static int RIGHT_CONN_FOR_SWITCH_TYPE = 12;

    /**
     * Initial Node Marker
     */
    public final static int INIT_MARKER_LINE_LENGTH = 20;
    public final static int INIT_MARKER_HOR_SEPARATION = 10;
    public final static int INIT_MARKER_VER_SEPARATION = 5;

    /**
     * The state-diagram marker swaps the horizontal and vertical separations of the marker above,
     * using 5 and 10 instead of 10 and 5.
     */
    public final static int STATE_INIT_MARKER_LINE_LENGTH = 20;
    public final static int STATE_INIT_MARKER_HOR_SEPARATION = 5;
    public final static int STATE_INIT_MARKER_VER_SEPARATION = 10;

    /**
     * It has the same RGB values as INITIAL_NODE_MARKER_COLOR.
     */
    public final static Color STATE_INITIAL_MARKER_COLOR = new Color(198, 53, 104);

    /**
     * For end markers, to avoid the contact between the arrow and the end marker
     */
    public final static int STATE_END_MARKER_ARROR_SEPARATION = 2;

    /**
     * Child Marker
     */
    public final static int CHILD_MARKER_HOR_SEPARATION = 12;
    public final static int CHILD_MARKER_VER_SEPARATION = 7;
    public final static int CHILD_MARKER_SEPARATION = 5;

    /**
     * Common colors
     */
    public static final Color SELECTED_NODE_COLOR = new Color(65, 171, 190);
    public static final Color UNSELECTED_NODE_COLOR = new Color(254, 255, 217);
    public static final Color INACTIVE_NODE_COLOR = new Color(240, 200, 200);
    public static final Color TEST_NODE_COLOR = new Color(102, 102, 255);
    public final static Color INITIAL_NODE_MARKER_COLOR = new Color(198, 53, 104);
    public static final Color ROLE_TEXT_COLOR = new Color(233, 112, 22);
    public static final Color OVER_VIEW_FILL_COLOR = new Color(249, 236, 147);
    public static final Color HIGHLIGHTED_FILL_COLOR = new Color(192, 227, 208);
    /**
     * The single-int Color constructor uses only the low 24 bits, so the leading FF byte has no
     * effect and the colour is opaque.
     */
    public static final Color HOVER_FILL_COLOR = new Color(0xFFFFB080);
    public static final Color CLASS_TEXT_COLOR = Color.blue;

    /**
     * Panel and Scroll relations
     */
    public static final int RENDERER_DEFAULT_ADDITIONAL_MARGIN = 30;
    public static final int WINDOW_DEFAULT_HOR_MARGIN = 28;
    public static final int WINDOW_DEFAULT_VER_MARGIN = 50;
}
