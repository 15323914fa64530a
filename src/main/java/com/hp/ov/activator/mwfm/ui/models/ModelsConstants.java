/*
 * Collects the shared constants of the workflow model editor: XML element names for node and model
 * files, table column and row indices with their headings, node and handler type codes, change and
 * GUI event codes, parameter style and data type codes, and user messages. Interface fields are
 * implicitly public, static and final, so each constant can be read by any class as
 * `ModelsConstants.NAME` or by implementing the interface. Most int codes come paired with a
 * string of the same subject, such as a column index with its heading or a type code with its type
 * name. Fields filled by `MsgHandler.getString` are not compile-time constants; they are computed
 * once, when the interface is first initialized, and are not inlined into the classes that read
 * them.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

public interface ModelsConstants
{
	static final String       NODES_XML_DESCRIPTION                       = "D:/mwfmuiPruebas/Nodos/";
	/**
	 * `XML_NAME` holds the same text as `MODELS_XML_CASE_NAME`, so a lookup by either one matches
	 * the same element name.
	 */
	static final String       XML_NAME                                    = "Name";
	static final String       XML_IMAGE                                   = "Image";
	static final String       XML_DESCRIPTION                             = "Description";
	static final String       XML_CLASS_NAME                              = "ClassName";
	static final String       XML_NODE_COORDINATES                        = "Coordinates";
	/**
	 * Holds the same text as `MODELS_XML_POSITION_TAG`; the two are separate fields, so editing
	 * one does not change the other.
	 */
	static final String       XML_NODE_POSITION                           = "Position";
	static final String       XML_STATE_CIRCLE                            = "State-Circle";
	static final String       XML_STATE_RADIUS                            = "Radius";
	static final String       XML_STATE_COLOR                             = "Color";
	/**
	 * Element names for a node's box; each is one letter or one word, so a parser compares them
	 * exactly as written, case included.
	 */
	static final String       XML_NODE_X_COORDINATE                       = "X";
	static final String       XML_NODE_Y_COORDINATE                       = "Y";
	static final String       XML_NODE_WIDTH                              = "Width";
	static final String       XML_NODE_HEIGHT                             = "Height";
	static final String       XML_NODE_NEXT_ARROW_TYPE                    = "Next-Arrow";
	/**
	 * These two strings equal `MODELS_XML_TRUE_ARROW_TYPE` and `MODELS_XML_FALSE_ARROW_TYPE`, so a
	 * comparison against either set matches the same tag.
	 */
	static final String       XML_NODE_TRUE_ARROW_TYPE                    = "True-Arrow";
	static final String       XML_NODE_FALSE_ARROW_TYPE                   = "False-Arrow";
	/* TAGs definitions for models XML file */
	static final String       MODELS_XML_ARROW_TYPE                       = "Arrows";
	/**
	 * `MODELS_XML_ARROW_TYPE` just above and `MODELS_XML_ARROWS_TAG` further down both hold
	 * "Arrows".
	 */
	static final String       MODELS_XML_TRUE_ARROW_TYPE                  = "True-Arrow";
	static final String       MODELS_XML_FALSE_ARROW_TYPE                 = "False-Arrow";
	static final String       MODELS_XML_ARROW_TYPE_TAG                   = "Type";
	static final String       MODELS_XML_DELTAX                           = "DeltaX";
	static final String       MODELS_XML_DELTAY                           = "DeltaY";
	/* SWITCH feature TAGs for models XML file */
	static final String       MODELS_XML_SWTICH_ARROW_TYPE                = "Switch-Arrow";
	static final String       MODELS_XML_DEFAULT_ARROW_NODE               = "Default-Arrow";
	static final String       MODELS_XML_CASE_ARROW_NODE                  = "Case-Arrow";
	static final String       MODELS_XML_CASE_NAME                        = "Name";
	static final String       MODELS_XML_POSITION_TAG                     = "Position";
	static final String       MODELS_XML_ARROWS_TAG                       = "Arrows";
	/**
	 * Column indices of the two-column property table, 0 for the property and 1 for its value,
	 * each paired with the heading in the `s` field that follows it.
	 */
	static public final int   iPROPERTIES_COLUMN                          = 0;
	static public String      sPROPERTIES_COLUMN                          = MsgHandler.getString("65", "Property");
	static public final int   iVALUES_COLUMN                              = 1;
	static public String      sVALUES_COLUMN                              = MsgHandler.getString("30","Value");
	/**
	 * Row indices of the node property table run from `iNODE_NAME` at 0 to `iNEXT_NODE` at 6, each
	 * paired with its localized row label.
	 */
	static public final int   iNODE_NAME                                  = 0;
	static public String      sNODE_NAME                                  = MsgHandler.getString("29","Name");
	static public final int   iNODE_DESC                                  = 1;
	static public String      sNODE_DESC                                  = MsgHandler.getString("66", "Description");
	static public final int   iNODE_ACTION                                = 2;
	static public String      sNODE_ACTION                                = MsgHandler.getString("67", "Action");
	static public final int   iNODE_PERSISTENCE                           = 3;
	static public String      sNODE_PERSISTENCE                           = MsgHandler.getString("359","Persist");
	static public final int   iNODE_ROLE                                  = 4;
	static public String      sNODE_ROLE                                  = MsgHandler.getString("68", "Role");
	static public final int   iNODE_INACTIVE                              = 5;
	static public String      sNODE_INACTIVE                              = MsgHandler.getString("360","Inactive");
	static public final int   iNEXT_NODE                                  = 6;
	static public String      sNEXT_NODE                                  = MsgHandler.getString("69", "Next Node");
	/**
	 * `iNEXT_TRUE_NODE` (5) and `iNEXT_FALSE_NODE` (6) reuse the values of `iNODE_INACTIVE` and
	 * `iNEXT_NODE`, so an index alone does not tell which row it means; the node kind must be
	 * known first.
	 */
	static public final int   iNEXT_TRUE_NODE                             = 5;
	static public String      sNEXT_TRUE_NODE                             = MsgHandler.getString("70", "Next True Node");
	static public final int   iNEXT_FALSE_NODE                            = 6;
	static public String      sNEXT_FALSE_NODE                            = MsgHandler.getString("71", "Next False Node");
	static final int          ROWS_NUMBER_PROCESS_NODES                   = 6;
	static final int          ROWS_NUMBER_RULE_NODES                      = 4;
	static final int          ROWS_NUMBER_SWITCH_NODES                    = 4;
	/**
	 * Same values as `iPROPERTIES_COLUMN` and `iVALUES_COLUMN`; `sNAME_COLUMN` uses the same
	 * message key as `sNODE_NAME`.
	 */
	static final int          iNAME_COLUMN                                = 0;
	static public String      sNAME_COLUMN                                = MsgHandler.getString("29", "Name");
	static final int          iVALUE_COLUMN                               = 1;
	static public String      sVALUE_COLUMN                               = MsgHandler.getString("30", "Value");
	/**
	 * Node type names pair with the int codes below: "ProcessNode" with 0, "RuleNode" with 1,
	 * "SwitchNode" with 2.
	 */
	static final String       sRULE_NODE_TYPE                             = "RuleNode";
	static final String       sPROCESS_NODE_TYPE                          = "ProcessNode";
	static final String       sSWITCH_NODE_TYPE                           = "SwitchNode";
	static final String       sSWITCH_CASE                                = "case";
	static final int          PROCESS_NODE_TYPE                           = 0;
	static final int          RULE_NODE_TYPE                              = 1;
	static final int          SWITCH_NODE_TYPE                            = 2;
	/**
	 * The handler codes continue the node numbering at 3 and 4, so the five node and handler kinds
	 * have distinct int codes.
	 */
	static final String       sERROR_HANDLER_TYPE                         = "ErrorHandler";
	static final String       sEND_HANDLER_TYPE                           = "EndHandler";
	static final int          ERROR_HANDLER_TYPE                          = 3;
	static final int          END_HANDLER_TYPE                            = 4;
	/**
	 * Change codes 0 to 17 are contiguous; the switch, arrow and handler codes further down jump
	 * to 20–23, 31 and 41–44.
	 */
	static final int          CHANGE_NAME                                 = 0;
	static final int          CHANGE_DESCRIPTION                          = 1;
	static final int          CHANGE_ROLE                                 = 2;
	static final int          CHANGE_NEXT_NODE                            = 3;
	static final int          CHANGE_NEXT_FALSE_NODE                      = 4;
	static final int          CHANGE_NEXT_TRUE_NODE                       = 5;
	static final int          CHANGE_POSITION                             = 6;
	static final int          CHANGE_INIT_NODE                            = 7;
	static final int          NEW_ACTION_PARAMETER                        = 8;
	static final int          CHANGE_ACTION_PARAMETER                     = 9;
	static final int          REMOVE_ACTION_PARAMETER                     = 10;
	static final int          MODELS_CHANGE_NODE_TRUE_ARROW_PROPERTIES    = 11;
	static final int          MODELS_CHANGE_NODE_FALSE_ARROW_PROPERTIES   = 12;
	static final int          CHANGE_ACTIVE_STATE                         = 13;
	static final int          CHANGE_ACTION                               = 14;
	static final int          CHANGE_DISABLE_PERSISTENCE                  = 15;
	static final int          CHANGE_STATE                                = 16;
	static final int          CHANGE_TEST                                 = 17;
	/**
	 * At 1000 this sits well above every other change code, so it cannot collide with them.
	 */
	static final int          NO_NODE_CHANGE                              = 1000;
	static final int          CHANGE_SWITCH_DEFAULT_NODE                  = 20;
	static final int          CHANGE_SWITCH_CASE_NODE                     = 21;
	static final int          MODELS_CHANGE_NODE_SWITCH_ARROW_PROPERTIES  = 22;
	static final int          REMOVE_ALL_SWITCH_ARROWS                    = 23;
	static final int          MODELS_CHANGE_NODE_NORMAL_ARROW_PROPERTIES  = 31;
	static final int          CHANGE_HANDLER_NAME                         = 41;
	static final int          CHANGE_HANDLER_PARAMETER                    = 42;
	static final int          REMOVE_HANDLER_PARAMETER                    = 43;
	static final int          SWAP_TWO_HANDLERS_LOCATION					  = 44;

	/**
	 * GUI event codes 0 to 8, with node events first and handler events after.
	 */
	static final int          NODE_ADDED_GUI_EVENT                        = 0;
	static final int          NODE_REMOVED_GUI_EVENT                      = 1;
	static final int          NODE_CHANGED_GUI_EVENT                      = 2;
	static final int          NODE_SELECTED_GUI_EVENT                     = 3;
	static final int          VISUAL_CONFIG_CHANGED_GUI_EVENT             = 4;
	static final int          HANDLER_ADDED_GUI_EVENT                     = 5;
	static final int          HANDLER_REMOVED_GUI_EVENT                   = 6;
	static final int          HANDLER_SELECTED_GUI_EVENT                  = 7;
	static final int          HANDLER_CHANGED_GUI_EVENT                   = 8;

	/**
	 * Tells whether a change came from the user (0) or from an undo (1).
	 */
	static final int          MODELS_CHANGE_BY_USER                       = 0;
	static final int          MODELS_CHANGE_BY_UNDO                       = 1;

	static final int          MODELS_ADDED_NODE                           = 0;
	static final int          MODELS_DELETED_NODE                         = 1;
	static final int          MODELS_ADDED_HANDLER                        = 2;
	static final int          MODELS_DELETED_HANDLER                      = 3;

	//style options of parameters
	static final int          MODELS_PARAM_STYLE_UNKNOWN                  = 0;
	/**
	 * `MODELS_PARAM_STYLE_VAR_OR_CONST` (3) equals `VAR_ONLY | CONST_ONLY` (1 | 2), so a bitwise
	 * test for either single style also matches it.
	 */
	static final int          MODELS_PARAM_STYLE_VAR_ONLY                 = 1;
	static final int          MODELS_PARAM_STYLE_CONST_ONLY               = 2;
	static final int          MODELS_PARAM_STYLE_VAR_OR_CONST             = 3;

	//data types of parameters
	static final int          MODELS_PARAM_TYPE_ANY                       = 0;
	/**
	 * Type codes 0 to 7, listed in the same order as the `_STR` names below; for example code 4
	 * pairs with "Integer".
	 */
	static final int          MODELS_PARAM_TYPE_STRING                    = 1;
	static final int          MODELS_PARAM_TYPE_BOOLEAN                   = 2;
	static final int          MODELS_PARAM_TYPE_NUMERIC                   = 3;
	static final int          MODELS_PARAM_TYPE_INTEGER                   = 4;
	static final int          MODELS_PARAM_TYPE_FLOAT                     = 5;
	static final int          MODELS_PARAM_TYPE_OBJECT                    = 6;
	static final int          MODELS_PARAM_TYPE_QUEUE                     = 7;

	static final String       MODELS_PARAM_TYPE_ANY_STR                   = "Any";
	static final String       MODELS_PARAM_TYPE_STRING_STR                = "String";
	static final String       MODELS_PARAM_TYPE_BOOLEAN_STR               = "Boolean";
	static final String       MODELS_PARAM_TYPE_NUMERIC_STR               = "Numeric";
	static final String       MODELS_PARAM_TYPE_INTEGER_STR               = "Integer";
	static final String       MODELS_PARAM_TYPE_FLOAT_STR                 = "Float";
	static final String       MODELS_PARAM_TYPE_OBJECT_STR                = "Object";
	static final String       MODELS_PARAM_TYPE_QUEUE_STR                 = "Queue";

	/**
	 * Holds the same text as the matching `_STR` constants, but has no entry for Any, Numeric or
	 * Queue.
	 */
	static final String       MODELS_TYPES_STRING                         = "String";
	static final String       MODELS_TYPES_BOOLEAN                        = "Boolean";
	static final String       MODELS_TYPES_INTEGER                        = "Integer";
	static final String       MODELS_TYPES_FLOAT                          = "Float";
	static final String       MODELS_TYPES_OBJECT                         = "Object";

	static final String       MODELS_TYPE_NOT_VALID_ERROR                 = MsgHandler.getString("472","The node type is not valid.");
	/**
	 * Simple names of the two Swing editor classes, written without a package.
	 */
	static final String       MODELS_JCOMBOBOX                            = "JComboBox";
	static final String       MODELS_JTEXTFIELD                           = "JTextField";
	static final String       MODELS_NODE_POSITION_EMPTY_NAME             = MsgHandler.getString("362","Name cannot be empty");
	/**
	 * The text carries a `{0}` placeholder for the node name, which must be filled in before the
	 * message is shown.
	 */
	static final String       MODELS_COORDINATES_NOT_NUMBER               = MsgHandler.getString("363","The coordinates in node {0} are not numbers.");
	static final String       MODELS_YOU_MUST_CHANGE_THIS                 = MsgHandler.getString("364","You must change this!");
	static final String       MODELS_WRONG_XML_WORKFLOW_FILE              = MsgHandler.getString("72", "XML parsing error");
	/**
	 * The given text ends in a space, ready for a node name to be appended.
	 */
	static final String       MODELS_WRONG_XML_POSITION                   = MsgHandler.getString("73", "An error ocurred while reading the position of node ");
	/**
	 * Both prefixes end in a colon and differ from their first letter, so a `startsWith` check
	 * against either one is unambiguous.
	 */
	static final String       MODELS_ACTION_PARAMS_CONSTANT_PREFIX        = "constant:";
	static final String       MODELS_ACTION_PARAMS_VARIABLE_PREFIX        = "variable:";

}
