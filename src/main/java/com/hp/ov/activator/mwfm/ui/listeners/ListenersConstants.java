/*
 * Collects the caption, message, title and numeric settings shared by the workflow designer's
 * listeners, dialogs and menus, so classes that implement this interface can use the names without
 * qualifying them, as NodeButtonWatcher and SOViewPopupMenuListener do. Most text values come from
 * MsgHandler.getString with a string key and an English text. Numeric modes, codes, sizes and a
 * few fixed strings are plain literals. Because interface fields are static, each getString call
 * runs once, when the interface is first initialized, and later reads see that stored value.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.designerNLS.MsgHandler;

/**
 * Fields here are implicitly public static final. The literal int and string fields are
 * compile-time constants that the compiler copies into every class that uses them, so changing one
 * means recompiling those classes. The MsgHandler-backed fields are read at run time instead.
 */
public interface ListenersConstants
{
	/**
	 * Edit command captions. The first argument is the lookup key and the second the English text.
	 * Key "6" is used again by LISTENERS_ACTION_PARAMS_DELETE_BUTTON, so both fields show the same
	 * wording.
	 */
	public static final String COPY_COMMAND_CAPTION 			=MsgHandler.getString("3", "Copy"); //NON-NLS-1$ //$NON-NLS-1$
	public static final String CUT_COMMAND_CAPTION 	            =MsgHandler.getString("4", "Cut"); //NON-NLS-1$ //$NON-NLS-1$
	public static final String PASTE_COMMAND_CAPTION 			=MsgHandler.getString("5", "Paste"); //NON-NLS-1$ //$NON-NLS-1$
	public static final String DELETE_COMMAND_CAPTION 			=MsgHandler.getString("6", "Delete"); //NON-NLS-1$ //$NON-NLS-1$
	public static final String ARROW_PROPERTIES_COMMAND_CAPTION =MsgHandler.getString("314","Arrow Properties..."); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String NODE_ATTRIBUTES_CAPTION			=MsgHandler.getString("315", "Node Attributes..."); //NON-NLS-1$ //$NON-NLS-1$
	public static final String HANDLE_ATTRIBUTES_CAPTION		=MsgHandler.getString("637", "Handler Attributes..."); //NON-NLS-1$ //$NON-NLS-1$
	public static final String SET_STATE_CAPTION				=MsgHandler.getString("546", "Set State..."); //NON-NLS-1$ //$NON-NLS-1$
	/**
	 * LISTENERS_REMOVE_ARROWS and REMOVE_ARROWS use different keys, "8" and "530", so each can be
	 * translated on its own, even though their English texts differ only by the ellipsis.
	 */
	public static final String	LISTENERS_REMOVE_ARROWS 		=MsgHandler.getString("8","Remove Arrows"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String	REMOVE_ALL_ARROWS 		        =MsgHandler.getString("529","Remove All Arrows"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String	REMOVE_ARROWS 		            =MsgHandler.getString("530","Remove Arrows..."); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String	LISTENERS_ACTION_PARAMS 		=MsgHandler.getString("316","Action Parameters..."); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Singular and plural captions, such as INACTIVE_NODE_CAPTION and INACTIVE_NODES_CAPTION, use
	 * separate keys, so each wording is looked up independently.
	 */
	public static final String	INIT_NODE_COMMAND_CAPTION 		=MsgHandler.getString("10", "Initial Node"); //NON-NLS-1$ //$NON-NLS-1$
	public static final String	INACTIVE_NODE_CAPTION 			=MsgHandler.getString("11", "Inactive Node"); //$NON-NLS-1$ //$NON-NLS-2$
	
	public static final String  TEST_NODE_CAPTION               =MsgHandler.getString("575","Test Node");
	
	public static final String	PERSIST_NODE_CAPTION 			=MsgHandler.getString("317", "Persist Node"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String	INACTIVE_NODES_CAPTION 			=MsgHandler.getString("547","Inactive Nodes"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String	PERSIST_NODES_CAPTION 			=MsgHandler.getString("548", "Persist Nodes"); //$NON-NLS-1$ //$NON-NLS-2$
	
	public static final String  TEST_NODES_CAPTION              =MsgHandler.getString("576","Test Nodes");
  
	/**
	 * Handler ordering captions. The INSER_ prefix is the field name as spelled, and callers must
	 * use it exactly as written.
	 */
	public static final String	SWAP_COMMAND_CAPTION               =MsgHandler.getString("479", "Swap Two handlers");
	public static final String	INSER_HANDLER_BEFORE_COMMAND_CAPTION =MsgHandler.getString("480", "Insert before...");
	public static final String	INSER_HANDLER_AFTER_COMMAND_CAPTION =MsgHandler.getString("481", "Insert after...");
  
  public static final String	LISTENERS_CHILD_WORKFLOW        =MsgHandler.getString("577", "Go to child workflow");
     
	/**
	 * The drawing modes are distinct ints from 0 to 7. NodeButtonWatcher starts its current mode
	 * at 0, which equals DEFAULT_DRAWING_MODE. A new mode added here must not reuse any of these
	 * numbers, or two modes would compare as equal.
	 */
	public static final int		DEFAULT_DRAWING_MODE			= 0;
	public static final int		CHOOSE_INITIAL_NODE_DRAWING_MODE = 1;
	public static final int 	NODE_DRAG_DRAWING_MODE 			= 2 ;
	public static final int 	ARROW_DRAG_DRAWING_MODE			= 3; 
	public static final int		ZOOM_DRAWING_MODE				= 4;
	public static final int		ARROW_DRAWING_MODE				= 5;
	public static final int		BOX_SELECTION_DRAWING_MODE		= 6;
	public static final int		ADD_NODE_DRAWING_MODE		    = 7;

	/**
	 * Titles and labels for the node and arrow properties dialogs. OK and Cancel use keys "16" and
	 * "17", and "17" is shared with LISTENERS_EXIT_DIALOG_CANCEL, so the two Cancel texts change
	 * together.
	 */
	public static final String NODE_PROPERTIES_TITLE			= MsgHandler.getString("318","View Node Properties"); //NON-NLS-1$ //NON-NLS-2$
	public static final String ARROW_PROPERTIES_TITLE			= MsgHandler.getString("319", "View Arrow Properties"); //NON-NLS-1$ //NON-NLS-2$
	public static final String NODE_PROPERTIES_NEXT 			= MsgHandler.getString("13", "Next Node Arrow"); //NON-NLS-1$ //NON-NLS-2$
	public static final String NODE_PROPERTIES_TRUE 			= MsgHandler.getString("14", "Next True Node Arrow"); //NON-NLS-1$ //NON-NLS-2$
	public static final String NODE_PROPERTIES_FALSE			= MsgHandler.getString("15", "Next False Node Arrow"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String NODE_PROPERTIES_OK_BUTTON		= MsgHandler.getString("16", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String NODE_PROPERTIES_CANCEL_BUTTON	= MsgHandler.getString("17", "Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final String NODE_SWITCH_DEFAULT	                = MsgHandler.getString("467", "Default Arrow"); //$NON-NLS-1$ //$NON-NLS-2$
        
	/**
	 * Layout counts and heights for the properties dialog. The spelling HIGHT is part of the field
	 * names and must be used as written.
	 */
	public static final int COMPONENTS_NUMBER_IN_LINE 			= 5;
	public static final int	COMBO_NUMBER_IN_LINE 			= 3;
	public static final int LABEL_NUMBER_IN_LINE			= 1;
	public static final int BASE_HIGHT 					= 42;
	public static final int ONE_LINE_HIGHT 					= 35;
	/**
	 * Two step sizes for moving an arrow: a small one of 5 and a large one of 40, so one large
	 * step equals eight small ones.
	 */
	public static final int LISTENERS_SMALL_DISTANCE_ARROW_CHANGE = 5;
	public static final int LISTENERS_BIG_DISTANCE_ARROW_CHANGE = 40;
	/**
	 * Messages for drawing a new arrow. The True and False texts are the two conditions offered,
	 * and LISTENERS_NEW_ARROW_SELECT_ERROR is the text for choosing neither.
	 */
	public static final String LISTENERS_NEW_ARROW_TITLE 		= MsgHandler.getString("18","Arrow drawing"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NEW_ARROW_ERROR_MESSAGE 	= MsgHandler.getString("19","You must choose two different nodes."); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NEW_ARROW_TRUE 		= MsgHandler.getString("20", "True"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NEW_ARROW_FALSE 		= MsgHandler.getString("21", "False"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NEW_ARROW_MESSAGE1 		= MsgHandler.getString("22", "Associate this arrow with which condition? "); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NEW_ARROW_MESSAGE2 		= "";
	public static final String LISTENERS_NEW_ARROW_SELECT_ERROR 	= MsgHandler.getString("320", "You must choose 'true' or 'false'!"); //$NON-NLS-1$ //$NON-NLS-2$
        public static final String LISTENERS_NEW_SWITCH_ARROW_SELECT_ERROR 	= MsgHandler.getString("468", "You must specify one case value!"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_NO_NODE_BUTTON_PRESSED 	= MsgHandler.getString("321", "Nothing"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * LISTENERS_XML_EXTENSION has no leading dot, while LISTENERS_XML_FILE_EXTENSION further down
	 * has one, so the two cannot be swapped. For example, appending the dotless form to the name
	 * flow gives flowxml rather than flow.xml.
	 */
	public static final String LISTENERS_XML_EXTENSION 			= "xml"; //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_XML_FILTER_TITLE = 		MsgHandler.getString("23", "WorkFlow Definition Files"); //NON-NLS-1$ //NON-NLS-2$
	/**
	 * Literal strings equal to the simple class names of Swing's JButton, JMenuItem and
	 * JCheckBoxMenuItem. They are not translated and must keep this exact spelling for any
	 * comparison with a class name.
	 */
	public static final String LISTENERS_SWING_BUTTON = "JButton"; //NON-NLS-1$
	public static final String LISTENERS_SWING_MENU_ITEM = "JMenuItem"; //NON-NLS-1$
	public static final String LISTENERS_SWING_CHECKBOXMENUITEM = "JCheckBoxMenuItem"; //NON-NLS-1$
	public static final String LISTENERS_SWING_DEFAULT_XML_DIR = MsgHandler.getString("24","Save default directory"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_XML_SETTINGS_ERROR_TITLE = MsgHandler.getString("238", "XML Settings Error"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_SETTINGS_ERROR_NO_NAME = MsgHandler.getString("469", "The workflow's name cann't be empty"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_CASE_PACKET_ERROR_TITLE = MsgHandler.getString("240", "Modify Case Packet Parameter Error"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_CASE_PACKET_NO_TYPE = MsgHandler.getString("241", "You must fill the Type field"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_CASE_PACKET_NO_VALUE = MsgHandler.getString("242", "You must fill the Value field"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_NEW_CASE_PACKET_ERROR_TITLE = MsgHandler.getString("243", "New Case Packet Parameter Error"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_NEW_CASE_PACKET_NO_TYPE = MsgHandler.getString("244", "You must give a non-empty name and type"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_CASE_PACKET_NO_INIT_VALUE = MsgHandler.getString("245", "no initial value"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_NO_NAME_GIVEN = MsgHandler.getString("246", "No name given"); //NON-NLS-1$ //NON-NLS-2$
	/**
	 * Keys "242" and "248" each appear in several fields across the case packet, error handler and
	 * end handler groups. Their Value and name-and-value texts are therefore shared, and editing
	 * one key changes every dialog that uses it.
	 */
	public static final String LISTENERS_ERROR_HANDLER_ERROR_TITLE = MsgHandler.getString("247", "Error Handler Parameter Error"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_ERROR_HANDLER_NO_NAME = MsgHandler.getString("248", "You must give a non-empty name and value"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_ERROR_HANDLER_NO_VALUE = MsgHandler.getString("242", "You must fill the Value field"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_END_HANDLER_ERROR_TITLE = MsgHandler.getString("249", "End Handler Parameter Error"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_END_HANDLER_NO_NAME = MsgHandler.getString("248", "You must give a non-empty name and value"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_END_HANDLER_NO_VALUE = MsgHandler.getString("242", "You must fill the Value field"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_EXIT_DIALOG_YES = MsgHandler.getString("25", "Yes"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_EXIT_DIALOG_NO = MsgHandler.getString("26", "No"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_EXIT_DIALOG_CANCEL = MsgHandler.getString("17", "Cancel"); //NON-NLS-1$ //NON-NLS-2$
	public static final String LISTENERS_EXIT_DIALOG_MESSAGE = MsgHandler.getString("27", "Save changes to current workflow?"); //NON-NLS-1$ //NON-NLS-2$
	/**
	 * Ends with a dash and a space, so a workflow name can be appended, giving text such as Save
	 * changes to current workflow - orders.
	 */
	public static final String DEPLOY_WORKFLOW_SAVE_DIALOG_MESSAGE = MsgHandler.getString("322", "Save changes to current workflow - "); //$NON-NLS-1$ //$NON-NLS-2$
        public static final String DEPLOY_WORKFLOW_ALL_SAVE_MESSAGE_DIALOG = MsgHandler.getString("323", "The Following workflows to be saved before deployment.");
	public static final String LISTENERS_EXIT_DIALOG_MESSAGE_TYPE = MsgHandler.getString("28", "Warning"); //NON-NLS-1$ //NON-NLS-2$
	/**
	 * The codes 0, 1 and 2 follow the same order as the Yes, No and Cancel captions above. An
	 * answer of 2 therefore means Cancel, as long as the options are offered in that order.
	 */
	public static final int LISTENERS_EXIT_DIALOG_YES_CODE = 0;
	public static final int LISTENERS_EXIT_DIALOG_NO_CODE = 1;
	public static final int LISTENERS_EXIT_DIALOG_CANCEL_CODE = 2;
	public static final String LISTENERS_ACTION_PARAMS_TITLE = MsgHandler.getString("9", "Action Parameters"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_ACTION_PARAMS_NAME = MsgHandler.getString("29", "Name"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_ACTION_PARAMS_VALUE = MsgHandler.getString("30", "Value"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_ACTION_PARAMS_HELP_BUTTON = MsgHandler.getString("31", "Help"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Fixed ints that sit beside the like-named captions of the action parameters dialog. Each
	 * value is distinct, so no two of them compare as equal.
	 */
	public static final int iLISTENERS_ACTION_PARAMS_HELP_BUTTON = 2;
	public static final int iLISTENERS_ACTION_PARAMS_SHOW_NAME_COMBO = 3;
	public static final int iLISTENERS_ACTION_PARAMS_SHOW_VALUE_LABEL = 4;
	public static final String LISTENERS_ACTION_PARAMS_DELETE_BUTTON = MsgHandler.getString("6", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final int iLISTENERS_ACTION_PARAMS_DELETE_BUTTON = 5;
	public static final String LISTENERS_ACTION_PARAMS_MODIFY_BUTTON = MsgHandler.getString("32", "Modify"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final int iLISTENERS_ACTION_PARAMS_MOD_VALUE_COMBO = 7;
	public static final int iLISTENERS_ACTION_PARAMS_MODIFY_BUTTON = 8;
	public static final String LISTENERS_ACTION_PARAMS_ADD_BUTTON = MsgHandler.getString("33", "Add"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final int iLISTENERS_ACTION_PARAMS_ADD_NAME_COMBO = 9;
	public static final int iLISTENERS_ACTION_PARAMS_ADD_VALUE_COMBO = 10;
	public static final int iLISTENERS_ACTION_PARAMS_ADD_BUTTON = 11;
	public static final String LISTENERS_ACTION_PARAMS_CLOSE_BUTTON = MsgHandler.getString("34", "Close"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Layout figures: 5 rows by 3 columns gives 15 cells, with a gap of 10 on each axis.
	 */
	public static final int LISTENERS_ACTION_PARAMS_HORIZONTAL_GAP = 10;
	public static final int LISTENERS_ACTION_PARAMS_VERTICAL_GAP = 10;
	public static final int LISTENERS_ACTION_PARAMS_ROWS = 5;
	public static final int LISTENERS_ACTION_PARAMS_COLUMNS = 3;
	/**
	 * The embedded \n breaks split this text into several lines when it is displayed.
	 */
	public static final String LISTENERS_ACTION_PARAMS_NO_PARAMS_MSG = MsgHandler.getString("35", "Error parsing node contents:  Possible causes:\n (1) Incorrect class name\n (2) Missing parameter info\n \nPlease open this file in correction mode."); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Both prefixes are nine characters long including the colon, so the text after either one
	 * starts at index 9. For example, variable:x yields x.
	 */
	public static final String LISTENERS_ACTION_PARAMS_CONSTANT_PREFIX = "constant:"; //NON-NLS-1$
	public static final String LISTENERS_ACTION_PARAMS_VARIABLE_PREFIX = "variable:"; //NON-NLS-1$
	public static final String LISTENERS_ACTION_PARAMS_VARIABLE_NAME = "VARIABLE"; //NON-NLS-1$
		
	public static final String LISTENERS_COMPILING_MESSAGE_TITLE = MsgHandler.getString("36","Compiling workflow"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_COMPILING_SUCCESS = MsgHandler.getString("37", "This workflow is correct."); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The compile messages end in \n, so several can be joined into one report. NODE_ALONE1, a
	 * node name and NODE_ALONE2 are concatenated, and the two no-next texts begin with a space so
	 * they can follow a node name. With the English texts this gives Node A has no true next node.
	 */
	public static final String LISTENERS_COMPILING_NO_INIT_NODE = MsgHandler.getString("38","You must specify an initial node for the workflow.\n"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_COMPILING_ERROR_NODE_ALONE1 = MsgHandler.getString("42", "Node "); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_COMPILING_ERROR_NODE_ALONE2 = MsgHandler.getString("43", " is not the initial node and no other node points to it.\n"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_COMPILING_ERROR_NO_TRUE_NEXT = MsgHandler.getString("44", " has no true next node.\n"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_COMPILING_ERROR_NO_FALSE_NEXT = MsgHandler.getString("45", " has no false next node.\n"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * A save error is built as part 1, then the file name, then part 2, as in File a.xml could not
	 * be saved properly. Part 3 uses key "48", which is shared with
	 * LISTENERS_XML_LINE_SEARCH_ERROR_2.
	 */
	public static final String LISTENERS_XML_FILE_SAVE_ERROR_1 = 		MsgHandler.getString("46", "File "); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FILE_SAVE_ERROR_2 = 		MsgHandler.getString("47", " could not be saved properly."); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FILE_SAVE_ERROR_3 = 		MsgHandler.getString("48", "Error"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FILE_EXTENSION = 		".xml"; //NON-NLS-1$ //NON-NLS-2$
	/**
	 * With the English texts, FIND_NEXT_1, the search text and the literal FIND_NEXT_2 combine
	 * into Find next "abc"? for the string abc.
	 */
	public static final String LISTENERS_XML_FIND_NEXT_1 = 		MsgHandler.getString("49", "Find next \""); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FIND_NEXT_2 = 		"\"?"; //NON-NLS-1$
	public static final String LISTENERS_XML_FIND_NEXT_3 = 		MsgHandler.getString("50", "Find next...?"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FIND_STRING_1 = 	MsgHandler.getString("51", "Enter a string to find:"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_FIND_STRING_2 = 	MsgHandler.getString("52", "Find"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_LINE_SEARCH_1 = 		MsgHandler.getString("53", "Please enter the line number to search:"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_LINE_SEARCH_2 = 		MsgHandler.getString("54", "Enter line"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Begins with a colon and a space, so it reads on from whatever text precedes it, as in x:
	 * Line must be a number.
	 */
	public static final String LISTENERS_XML_LINE_SEARCH_ERROR_1 = 		MsgHandler.getString("55", ": Line must be a number"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_XML_LINE_SEARCH_ERROR_2 = 		MsgHandler.getString("48", "Error"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Begins with a space so it can follow a file name, as in a.xml already exists. Overwrite?
	 */
	public static final String LISTENERS_SAVE_XML_FILE_EXISTS_MESSAGE = 		MsgHandler.getString("56", " already exists. Overwrite?"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_SAVE_TAG = MsgHandler.getString("95", "Save"); //NON-NLS-1$ //NON-NLS-2$
	/**
	 * Image file names are kept as literals and are not passed through MsgHandler.
	 */
	public static final String LISTENERS_IMG_ZOOM_CURSOR = "Zoom24.gif"; //NON-NLS-1$
	public static final String LISTENERS_IMG_ZOOM_IN_CURSOR = "ZoomIn24.gif"; //NON-NLS-1$
	public static final String LISTENERS_IMG_ZOOM_OUT_CURSOR = "ZoomOut24.gif"; //NON-NLS-1$
	/**
	 * Yes-or-no questions that apply a persistency change to all nodes at once.
	 */
	public static final String LISTENERS_DISABLE_PERSISTENCY = MsgHandler.getString("324", "Do you want to disable persistency for all nodes?"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String LISTENERS_ENABLE_PERSISTENCY = MsgHandler.getString("325", "Do you want to enable persistency for all nodes?"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * SOViewPopupMenuListener compares a clicked item's text with this value. The menu item it
	 * handles must therefore be created with this same field.
	 */
	public static final String LISTENERS_STATE_ATTRIBUTES   = MsgHandler.getString("578","State Attributes..."); //$NON-NLS-1$ //$NON-NLS-2$
	
	public static final String  LISTENERS_WITH_STATE_LEGEND  = MsgHandler.getString("579","With Legend");   //$NON-NLS-1$ //$NON-NLS-2$
	
	public static final String  LISTENERS_WITH_STATE_NAME  = MsgHandler.getString("580","With State Name"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String  LISTENERS_WITH_INITIAL_TAG = MsgHandler.getString("581","With Initial Tag"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final String  LISTENERS_WITH_TERM_TAG    = MsgHandler.getString("582","With Termination Tag"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Arrangement and alignment captions, each with its own key from 583 to 586.
	 */
	public static final String  LISTENERS_ARRANGE_BY_GRID     = MsgHandler.getString("583","Arrange To Grid");
	public static final String  LISTENERS_ARRANGE_BY_CIRCLE   = MsgHandler.getString("584","Arrange By Circle");
	public static final String  LISTENERS_ALIGN_CENTAL       = MsgHandler.getString("585","Cental Align");
 	public static final String  LISTENERS_ALIGN_TOP_LEFT     = MsgHandler.getString("586","Top Left Align");
 	
	
	
}
