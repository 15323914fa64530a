/*
 * Holds the shared constants of the workflow designer's windows: captions, tooltips and dialog
 * titles, menu mnemonics, layout gaps and grid sizes, component index numbers, XML tag and value
 * names, and image paths. The shown code has no methods and no mutable state; classes read the
 * fields by name. Localized text comes from MsgHandler.getString with a message key and English
 * text, and is computed once, when the interface is initialized. Literal strings, ints and
 * KeyEvent codes are compile-time constants that the compiler copies into each class using them.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import java.awt.event.KeyEvent;

import com.hp.ov.activator.designerNLS.MsgHandler;

/**
 * Every field is implicitly public static final, so the modifiers written on each line add
 * nothing. Fields set by a literal or a KeyEvent.VK_ code are compile-time constants that javac
 * inlines, so a new value reaches a using class only once that class is recompiled. Fields set by
 * MsgHandler.getString are read at run time. Implementing this interface does not run those calls
 * by itself. The first read of such a field initializes the interface and runs every call in
 * declaration order. If one call throws, the read fails with ExceptionInInitializerError and later
 * reads fail with NoClassDefFoundError.
 */
public interface WindowConstants {
    // Toolbar window constants
    public static final String TOOLBAR_WINDOW_CAPTION= MsgHandler.getString("406", "HP Service Activator Workflow Designer");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Relative resource path with no leading slash, so where it resolves depends on the loader or
     * base directory the using code hands it to. Every image path in this interface shares the
     * same images/ prefix.
     */
    public static final String WINDOWS_DESIGNER_LOGO= "images/designer.gif";    //$NON-NLS-1$
    /**
     * Horizontal gap 10 and vertical gap 5, in whatever unit the receiving layout applies.
     */
    public static final int WINDOWS_TOOLBAR_WINDOW_HGAP=    10;
    public static final int WINDOWS_TOOLBAR_WINDOW_VGAP=    5;

    // Main toolbar constants
    public static final int WINDOWS_MAIN_TOOLBAR_ROWS=    2;
    /**
     * Together with the row count above this gives 2 x 3 = 6 cells, with horizontal gap 30 and
     * vertical gap 15.
     */
    public static final int WINDOWS_MAIN_TOOLBAR_COLUMNS= 3;
    public static final int WINDOWS_MAIN_TOOLBAR_H_GAP=   30;
    public static final int WINDOWS_MAIN_TOOLBAR_V_GAP=   15;
    /**
     * Each tooltip string is fetched once, when the interface initializes. A locale change made
     * after that point does not alter the value these fields already hold.
     */
    public static final String WINDOWS_MAIN_TOOLBAR_SAVE_TIP=       MsgHandler.getString("407", "Save workflow");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MAIN_TOOLBAR_OPEN_TIP=       MsgHandler.getString("408", "Open workflow");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Lines without the //$NON-NLS-n$ markers compile exactly like lines with them. A marker only
     * tells a string-externalization checker that the nth string literal on its line needs no
     * translation. Here those are the numeric key and the English text.
     */
    public static final String WINDOWS_MAIN_TOOLBAR_RELOAD_TIP=     MsgHandler.getString("621", "Reload workflow");
    /**
     * Keys are not in numeric order across the block (407, 408, 621, 88, 89, 90, 91, 515). Each
     * key must stay unique to its message, because the key alone picks the entry that MsgHandler
     * looks up.
     */
    public static final String WINDOWS_MAIN_TOOLBAR_NEW_TIP=        MsgHandler.getString("88", "Create a new workflow"); //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MAIN_TOOLBAR_COMPILE_TIP=    MsgHandler.getString("89", "Check this workflow"); //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MAIN_TOOLBAR_PRINT_TIP=      MsgHandler.getString("90", "Print this workflow"); //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MAIN_TOOLBAR_UNDO_TIP=       MsgHandler.getString("91", "Undo last change"); //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MAIN_TOOLBAR_DEPLOY_TIP=     MsgHandler.getString("515", "Save and deploy current workflow");

    // New / Open / Save menu constants
    public static final String FILE_MENU_CAPTION= MsgHandler.getString("92", "File");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Mnemonics are KeyEvent virtual key codes. VK_A through VK_Z equal the character codes of
     * uppercase 'A' through 'Z', so VK_F equals 'F' and compares directly with key codes taken
     * from key events.
     */
    public static final int FILE_MENU_MNEMONIC= KeyEvent.VK_F;
    public static final String NEW_FILE_COMMAND_CAPTION= MsgHandler.getString("409", "New...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int NEW_FILE_COMMAND_MNEMONIC= KeyEvent.VK_N;
    public static final String OPEN_FILE_COMMAND_CAPTION= MsgHandler.getString("410", "Open...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int OPEN_FILE_COMMAND_MNEMONIC= KeyEvent.VK_O;
    public static final String RELOAD_FILE_COMMAND_CAPTION= MsgHandler.getString("622", "Reload");
    public static final int RELOAD_FILE_COMMAND_MNEMONIC= KeyEvent.VK_R;
    /**
     * Save uses key 95 and Save All uses key 411. Both map to the same S/L pair of mnemonics
     * declared just below.
     */
    public static final String SAVE_FILE_COMMAND_CAPTION= MsgHandler.getString("95", "Save");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String SAVE_ALL_FILE_COMMAND_CAPTION= MsgHandler.getString("411", "Save All");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int SAVE_FILE_COMMAND_MNEMONIC= KeyEvent.VK_S;
    /**
     * The File-block letters F, N, O, R, S, L, A, P, C and X, plus the Export E below, are
     * pairwise distinct. Save All takes L, which leaves S to Save and A to Save As.
     */
    public static final int SAVE_ALL_FILE_COMMAND_MNEMONIC= KeyEvent.VK_L;
    public static final String SAVE_AS_FILE_COMMAND_CAPTION= MsgHandler.getString("96", "Save as...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int SAVE_AS_FILE_COMMAND_MNEMONIC= KeyEvent.VK_A;
    public static final String PRINT_FILE_COMMAND_CAPTION= MsgHandler.getString("412", "Print...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int PRINT_FILE_COMMAND_MNEMONIC= KeyEvent.VK_P;
    /**
     * Key "34" with "Close" recurs in the roles, case packet, initial case packet, error handler
     * and end handler dialogs and in the error window. All of those captions therefore resolve
     * from one message entry, and changing that entry changes all of them.
     */
    public static final String CLOSE_FILE_COMMAND_CAPTION= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int CLOSE_FILE_COMMAND_MNEMONIC= KeyEvent.VK_C;
    public static final String EXIT_FILE_COMMAND_CAPTION= MsgHandler.getString("98", "Exit");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EXIT_FILE_COMMAND_MNEMONIC= KeyEvent.VK_X;
    /**
     * A gap value of 10 declared within the File block. No caption or mnemonic in this block
     * refers to it by name.
     */
    public static final int SPACE_BETWEEN_BUTTONS=  10;

    // Export image menu
    public static final String EXPORT_IMAGE_COMMAND_CAPTION= MsgHandler.getString("516", "Export...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EXPORT_IMAGE_COMMAND_MNEMONIC= KeyEvent.VK_E;

    // Close others
    public static final String CLOSE_ALL_FILE_COMMAND_CAPTION= MsgHandler.getString("517", "Close All");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CLOSE_OTHER_FILES_COMMAND_CAPTION= MsgHandler.getString("518", "Close Others");  //$NON-NLS-1$//$NON-NLS-2$

    // Switch Directory
    public static final String SWITCH_DIRECTORY_COMMAND_CAPTION= MsgHandler.getString("633", "Switch Directory");
    public static final String DEFAULT_COMMAND_CAPTION= MsgHandler.getString("634", "Default");

    // View menu constants
    public static final String VIEW_MENU_CAPTION= MsgHandler.getString("99", "View");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * View-block letters V, C, I, R, T, P, W and S, plus the node-attributes A further on, are
     * pairwise distinct.
     */
    public static final int VIEW_MENU_MNEMONIC= KeyEvent.VK_V;
    public static final String VIEW_NODE_CLASS_COMMAND_CAPTION= MsgHandler.getString("413", "Node Class");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int VIEW_NODE_CLASS_COMMAND_MNEMONIC= KeyEvent.VK_C;
    public static final String VIEW_NODE_ICONS_COMMAND_CAPTION= MsgHandler.getString("414", "Node Icons");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int VIEW_NODE_ICONS_COMMAND_MNEMONIC= KeyEvent.VK_I;
    /**
     * Key "127" is reused by ROLES_DIALOG_ROLES_LIST. This view item and that dialog's list
     * caption therefore resolve from the same message entry.
     */
    public static final String VIEW_ROLES_COMMAND_CAPTION= MsgHandler.getString("127", "Roles");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int VIEW_ROLES_COMMAND_MNEMONIC= KeyEvent.VK_R;
    public static final String VIEW_TRUE_FALSE_TAGS_COMMAND_CAPTION= MsgHandler.getString("101", "True/False Tags");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int VIEW_TRUE_FALSE_TAGS_COMMAND_MNEMONIC= KeyEvent.VK_T;
    public static final String VIEW_PERSISTENCY_STATE_COMMAND_CAPTION= MsgHandler.getString("415", "Persistency State");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int VIEW_PERSISTENCY_STATE_COMMAND_MNEMONIC= KeyEvent.VK_P;
    /**
     * The two overview captions use separate keys, 635 and 636. Their mnemonics W and S follow
     * right after them rather than alternating with each caption.
     */
    public static final String OVERVIEW_CHECK_CAPTION= MsgHandler.getString("635", "Workflow Overview");
    public static final String STATE_OVERVIEW_CHECK_CAPTION= MsgHandler.getString("636", "State Overview");
    public static final int OVERVIEW_CHECK_COMMAND_MNEMONIC= KeyEvent.VK_W;
    public static final int STATE_OVERVIEW_CHECK_COMMAND_MNEMONIC= KeyEvent.VK_S;

    // Node attributes
    public static final String NODE_ATTRIBUTES_CHECK_CAPTION= MsgHandler.getString("399", "Node Attributes");
    /**
     * A completes the view letters and differs from V, C, I, R, T, P, W and S above.
     */
    public static final int NODE_ATTRIBUTES_COMMAND_MNEMONIC= KeyEvent.VK_A;
    
    // Edit menu constants
    public static final String EDIT_MENU_CAPTION= MsgHandler.getString("103", "Edit");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Edit letters E, T, C, P, S and U are pairwise distinct. Cut takes T, which leaves C to Copy.
     * Select All, Delete and Search have no mnemonic constant here.
     */
    public static final int EDIT_MENU_MNEMONIC= KeyEvent.VK_E;
    public static final String EDIT_CUT_COMMAND_CAPTION= MsgHandler.getString("4", "Cut");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_CUT_COMMAND_MNEMONIC= KeyEvent.VK_T;
    public static final String EDIT_COPY_COMMAND_CAPTION= MsgHandler.getString("3", "Copy");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_COPY_COMMAND_MNEMONIC= KeyEvent.VK_C;
    public static final String EDIT_PASTE_COMMAND_CAPTION= MsgHandler.getString("5", "Paste");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_PASTE_COMMAND_MNEMONIC= KeyEvent.VK_P;
    public static final String EDIT_PASTE_SPECIAL_COMMAND_CAPTION= MsgHandler.getString("312", "Paste Special");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_PASTE_SPECIAL_COMMAND_MNEMONIC= KeyEvent.VK_S;
    public static final String EDIT_UNDO_COMMAND_CAPTION= MsgHandler.getString("417", "Undo");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_UNDO_COMMAND_MNEMONIC= KeyEvent.VK_U;
    public static final String EDIT_SELECT_ALL_COMMAND_CAPTION= MsgHandler.getString("418", "Select All");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Key "6" with "Delete" is shared with the delete buttons of the roles, case packet, initial
     * case packet, error handler and end handler dialogs.
     */
    public static final String EDIT_DELETE_COMMAND_CAPTION= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String EDIT_SEARCH_COMMAND_CAPTION= MsgHandler.getString("623", "Search...");

    // Preferences menu constants
    public static final String PREFERENCES_MENU_CAPTION= MsgHandler.getString("104", "Preferences");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int PREFERENCES_MENU_MNEMONIC= KeyEvent.VK_P;
    /**
     * The text ends in "...", as the other captions here that open a further window do. D is
     * distinct from N for the new-parameters item below.
     */
    public static final String DEFAULT_DIR_COMMAND_CAPTION= MsgHandler.getString("419", "XML Default Directory...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int DEFAULT_DIR_COMMAND_MNEMONIC= KeyEvent.VK_D;
    /**
     * This caption, key 106, pairs with the Action Parameters Dialog block further down by name.
     * That block holds the dialog title, the three radio choices and their layout values.
     */
    public static final String WINDOWS_NEW_PARAM_COMMAND_CAPTION= MsgHandler.getString("106", "New Action Parameters");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int WINDOWS_NEW_PARAM_COMMAND_MNEMONIC= KeyEvent.VK_N;

    // Options menu constants
    public static final String OPTIONS_MENU_CAPTION= MsgHandler.getString("107", "Options");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int OPTIONS_MENU_MNEMONIC= KeyEvent.VK_O;

    // Workflow menu constants
    public static final String SETTINGS_MENU_CAPTION= MsgHandler.getString("108", "Workflow");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The field name says settings, but the text passed is "Workflow". Callers use the field name,
     * so the displayed text can change without touching them.
     */
    public static final int SETTINGS_MENU_MNEMONIC= KeyEvent.VK_S;
    public static final String XML_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("420", "Workflow Settings...");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Workflow-block letters X, R, C, I, H and A are pairwise distinct. The contract item, key
     * 624, has no mnemonic constant.
     */
    public static final int XML_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_X;
    public static final String ROLES_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("421", "Add New Roles...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int ROLES_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_R;
    public static final String CASE_PACKET_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("422", "Edit Case Packet...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int CASE_PACKET_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_C;
    public static final String WORKFLOW_CONTRACT_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("624", "Workflow Contract...");
    /**
     * This caption carries no "...", unlike the case packet, error handler and end handler items
     * around it.
     */
    public static final String INIT_CASE_PACKET_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("112", "Edit Initial Case Packet");
    public static final int INIT_CASE_PACKET_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_I;
    public static final String ERROR_HANDLER_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("423", "Edit Error Handler...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int ERROR_HANDLER_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_H;
    public static final String END_HANDLER_SETTINGS_COMMAND_CAPTION= MsgHandler.getString("424", "Edit End Handler...");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int END_HANDLER_SETTINGS_COMMAND_MNEMONIC= KeyEvent.VK_A;
    /**
     * Node Properties, key 12, has no mnemonic. The three persistency captions that follow use
     * consecutive keys 425, 426 and 427.
     */
    public static final String NODE_PROPERTIES_CHECK_CAPTION= MsgHandler.getString("12", "Node Properties");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String SETTINGS_PERSISTENCY_COMMAND_CAPTION= MsgHandler.getString("425", "Persistency");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String SETTINGS_PERSISTENCY_ENABLE_COMMAND_CAPTION= MsgHandler.getString("426", "Enable");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String SETTINGS_PERSISTENCY_DISABLE_COMMAND_CAPTION= MsgHandler.getString("427", "Disable");  //$NON-NLS-1$//$NON-NLS-2$

    // Help menu constants
    public static final String HELP_MENU_CAPTION=           MsgHandler.getString("31", "Help");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The top-level menu letters F (File), V (View), E (Edit), P (Preferences), O (Options), S
     * (Workflow) and H (Help) are pairwise distinct. The Deployment caption has no menu mnemonic
     * of its own.
     */
    public static final int HELP_MENU_MNEMONIC= KeyEvent.VK_H;
    public static final String ABOUT_COMMAND_CAPTION= MsgHandler.getString("429", "About Workflow Designer");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * A is an item letter within Help. It does not clash with the A used inside other menus, since
     * mnemonics apply within one open menu.
     */
    public static final int ABOUT_COMMAND_MNEMONIC= KeyEvent.VK_A;

    // About menu constants
    public static final String WINDOWS_ABOUT_MENU_IMAGE= "images/splash.png";    //$NON-NLS-1$
    /**
     * The About title uses key 428 and the About command uses key 429. The splash image above is a
     * literal path, not localized.
     */
    public static final String WINDOWS_ABOUT_MENU_TITLE= MsgHandler.getString("428", "About HP Service Activator Workflow Designer");  //$NON-NLS-1$//$NON-NLS-2$

    // Settings Dialog constants
    public static final String SETTINGS_DIALOG_TITLE= MsgHandler.getString("109", "Workflow Settings");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Each caption is followed by an i-prefixed int. Those ints are the odd numbers 1 to 21: NAME
     * 1, UNIQUE 3, WORKFLOW_INIT 5, DESC 7, DEF_ROLE 9, START_ROLE 11, TRACE_ROLE 13, KILL_ROLE
     * 15, START_NODE 17, ERROR_HANDLER 19, END_HANDLER 21. The declaration order puts UNIQUE and
     * WORKFLOW_INIT before NAME, but the numbers do not follow that order.
     */
    public static final String SETTINGS_DIALOG_UNIQUE= MsgHandler.getString("116", "Unique");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The eleven odd values are distinct, and the largest, 21, stays below SETTINGS_DIALOG_ROWS x
     * SETTINGS_DIALOG_COLUMNS = 12 x 2 = 24. Counted row by row across two columns, each odd value
     * is the second cell of its row: 1 is row 0, 21 is row 10.
     */
    public static final int iSETTINGS_DIALOG_UNIQUE= 3;
    public static final String SETTINGS_DIALOG_WORKFLOW_INIT= MsgHandler.getString("117", "Init-On-Startup");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_WORKFLOW_INIT= 5;
    public static final String SETTINGS_DIALOG_WORKFLOW_NAME= MsgHandler.getString("118", "Workflow name");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_WORKFLOW_NAME= 1;
    public static final String SETTINGS_DIALOG_WORKFLOW_DESC= MsgHandler.getString("66", "Description");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_WORKFLOW_DESC= 7;
    public static final String SETTINGS_DIALOG_DEF_ROLE= MsgHandler.getString("119", "Default Role");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_DEF_ROLE= 9;
    public static final String SETTINGS_DIALOG_START_ROLE= MsgHandler.getString("120", "Start Role");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_START_ROLE= 11;
    public static final String SETTINGS_DIALOG_TRACE_ROLE= MsgHandler.getString("121", "Trace Role");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_TRACE_ROLE= 13;
    public static final String SETTINGS_DIALOG_KILL_ROLE= MsgHandler.getString("122", "Kill Role");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_KILL_ROLE= 15;
    public static final String SETTINGS_DIALOG_WORKFLOW_START_NODE= MsgHandler.getString("123", "Start Node");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_WORKFLOW_START_NODE= 17;
    public static final String SETTINGS_DIALOG_ERROR_HANDLER= MsgHandler.getString("124", "Error Handler");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_ERROR_HANDLER= 19;
    public static final String SETTINGS_DIALOG_END_HANDLER= MsgHandler.getString("125", "End Handler");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iSETTINGS_DIALOG_END_HANDLER= 21;
    /**
     * OK uses key 16 and Cancel uses key 17, the same keys as the action-parameter dialog buttons
     * further down. Both dialogs show the same text.
     */
    public static final String SETTINGS_DIALOG_OK_BUTTON= MsgHandler.getString("16", "OK");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String SETTINGS_DIALOG_CANCEL_BUTTON= MsgHandler.getString("17", "Cancel");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int SETTINGS_DIALOG_HORIZONTAL_GAP=  10;
    public static final int SETTINGS_DIALOG_VERTICAL_GAP=  10;
    /**
     * 12 rows x 2 columns = 24 cells. Rows 0 to 10 cover the odd indices 1 to 21. Row 11 (cells 22
     * and 23) holds none of the indices named above.
     */
    public static final int SETTINGS_DIALOG_ROWS= 12;
    public static final int SETTINGS_DIALOG_COLUMNS= 2;


    // Roles Dialog constants
    public static final String ROLES_DIALOG_TITLE= MsgHandler.getString("126", "Workflow Roles");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ROLES_DIALOG_ROLES_LIST= MsgHandler.getString("127", "Roles");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Roles indices 1 and 4, against a 3 x 3 = 9 cell count from ROLES_DIALOG_ROWS and COLUMNS.
     * Counted row by row, 1 is row 0 column 1 and 4 is row 1 column 1, the centre cell.
     */
    public static final int iROLES_DIALOG_ROLES_LIST= 1;
    public static final String ROLES_DIALOG_NEW_ROLE= MsgHandler.getString("128", "Add a new role");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iROLES_DIALOG_NEW_ROLE= 4;
    public static final String ROLES_DIALOG_DELETE_BUTTON= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Close, Delete and Add reuse keys 34, 6 and 33, the same keys passed for the matching buttons
     * in the case packet, error handler and end handler dialogs.
     */
    public static final String ROLES_DIALOG_CLOSE_BUTTON= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ROLES_DIALOG_ADD_BUTTON= MsgHandler.getString("33", "Add");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int ROLES_DIALOG_HORIZONTAL_GAP= 10;
    public static final int ROLES_DIALOG_VERTICAL_GAP= 10;
    public static final int ROLES_DIALOG_ROWS= 3;
    public static final int ROLES_DIALOG_COLUMNS= 3;

    // Case Packet Dialog constants
    public static final String CASE_PACKET_DIALOG_TITLE= MsgHandler.getString("129", "Workflow Case Packet");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_NAME= MsgHandler.getString("29", "Name");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Name indices 5, 9 and 13 and type indices 6, 10 and 14 step by 4, which equals
     * CASE_PACKET_DIALOG_COLUMNS. Counted row by row over 4 columns, the LIST, UPDATE and ADD
     * pairs sit in columns 1 and 2 of rows 1, 2 and 3. For example, 9 / 4 gives row 2 with
     * remainder 1.
     */
    public static final int iCASE_PACKET_DIALOG_LIST_NAME= 5;
    public static final int iCASE_PACKET_DIALOG_UPDATE_NAME= 9;
    public static final int iCASE_PACKET_DIALOG_ADD_NAME= 13;
    public static final String CASE_PACKET_DIALOG_TYPE= MsgHandler.getString("130", "Type");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iCASE_PACKET_DIALOG_LIST_TYPE= 6;
    public static final int iCASE_PACKET_DIALOG_UPDATE_TYPE= 10;
    public static final int iCASE_PACKET_DIALOG_ADD_TYPE= 14;
    public static final String CASE_PACKET_DIALOG_LIST= MsgHandler.getString("131", "Parameters");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_UPDATE= MsgHandler.getString("132", "Modify Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_ADD= MsgHandler.getString("133", "New Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_DELETE_BUTTON= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_ADD_BUTTON= MsgHandler.getString("33", "Add");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_MODIFY_BUTTON= MsgHandler.getString("32", "Modify");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_DIALOG_CLOSE_BUTTON= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int CASE_PACKET_DIALOG_HORIZONTAL_GAP= 10;
    public static final int CASE_PACKET_DIALOG_VERTICAL_GAP= 10;
    /**
     * 5 x 4 = 20 cells. The largest index, 14, falls in row 3, so row 4 (cells 16 to 19) holds
     * none of the indices named above.
     */
    public static final int CASE_PACKET_DIALOG_ROWS= 5;
    public static final int CASE_PACKET_DIALOG_COLUMNS= 4;

    /**
     * These type names pass through MsgHandler, while the WINDOWS_XML_PARAM_TYPE_ values below are
     * fixed literals. Once a translation applies the two sets can differ, and only the literal set
     * stays the same across locales. Double, key 138, has no literal counterpart there.
     */
    public static final String CASE_PACKET_TYPES_STRING= MsgHandler.getString("134", "String");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_TYPES_BOOLEAN= MsgHandler.getString("135", "Boolean");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_TYPES_INTEGER= MsgHandler.getString("136", "Integer");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_TYPES_FLOAT= MsgHandler.getString("137", "Float");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_TYPES_DOUBLE= MsgHandler.getString("138", "Double");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String CASE_PACKET_TYPES_OBJECT= MsgHandler.getString("139", "Object");  //$NON-NLS-1$//$NON-NLS-2$


    // Init Case Packet Dialog constants
    public static final String INIT_CASE_PACKET_DIALOG_TITLE= MsgHandler.getString("140", "Workflow Initial Case Packet");
    /**
     * Uses the same name indices 5, 9 and 13 and value indices 6, 10 and 14 as the case packet
     * dialog. It passes the same keys 29, 131, 132, 133, 6, 33, 32 and 34, so these captions
     * follow the case packet ones.
     */
    public static final String INIT_CASE_PACKET_DIALOG_NAME= MsgHandler.getString("29", "Name");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iINIT_CASE_PACKET_DIALOG_LIST_NAME= 5;
    public static final int iINIT_CASE_PACKET_DIALOG_UPDATE_NAME= 9;
    public static final int iINIT_CASE_PACKET_DIALOG_ADD_NAME= 13;
    /**
     * Value uses key 30 where the case packet dialog uses Type, key 130. The index numbers are
     * otherwise identical.
     */
    public static final String INIT_CASE_PACKET_DIALOG_VALUE= MsgHandler.getString("30", "Value");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iINIT_CASE_PACKET_DIALOG_LIST_VALUE= 6;
    public static final int iINIT_CASE_PACKET_DIALOG_UPDATE_VALUE= 10;
    public static final int iINIT_CASE_PACKET_DIALOG_ADD_VALUE= 14;
    public static final String INIT_CASE_PACKET_DIALOG_LIST= MsgHandler.getString("131", "Parameters");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_UPDATE= MsgHandler.getString("132", "Modify Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_ADD= MsgHandler.getString("133", "New Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_DELETE_BUTTON= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_ADD_BUTTON= MsgHandler.getString("33", "Add");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_MODIFY_BUTTON= MsgHandler.getString("32", "Modify");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String INIT_CASE_PACKET_DIALOG_CLOSE_BUTTON= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int INIT_CASE_PACKET_DIALOG_HORIZONTAL_GAP= 10;
    public static final int INIT_CASE_PACKET_DIALOG_VERTICAL_GAP= 10;
    /**
     * 4 x 4 = 16 cells, one row fewer than the case packet dialog's 20. The indices still run up
     * to 14, which lands in row 3 column 2, the last row.
     */
    public static final int INIT_CASE_PACKET_DIALOG_ROWS= 4;
    public static final int INIT_CASE_PACKET_DIALOG_COLUMNS= 4;

    // Error Handler Dialog constants
    public static final String ERROR_HANDLER_DIALOG_TITLE= MsgHandler.getString("141", "Workflow Error Handler");
    /**
     * Repeats the initial case packet indices and message keys. Only the title key, 141, differs,
     * and the grid counts are 5 x 4 rather than 4 x 4.
     */
    public static final String ERROR_HANDLER_DIALOG_NAME= MsgHandler.getString("29", "Name");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iERROR_HANDLER_DIALOG_LIST_NAME= 5;
    public static final int iERROR_HANDLER_DIALOG_UPDATE_NAME= 9;
    public static final int iERROR_HANDLER_DIALOG_ADD_NAME= 13;
    public static final String ERROR_HANDLER_DIALOG_VALUE= MsgHandler.getString("30", "Value");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iERROR_HANDLER_DIALOG_LIST_VALUE= 6;
    public static final int iERROR_HANDLER_DIALOG_UPDATE_VALUE= 10;
    public static final int iERROR_HANDLER_DIALOG_ADD_VALUE= 14;
    public static final String ERROR_HANDLER_DIALOG_LIST= MsgHandler.getString("131", "Parameters");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_UPDATE= MsgHandler.getString("132", "Modify Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_ADD= MsgHandler.getString("133", "New Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_DELETE_BUTTON= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_ADD_BUTTON= MsgHandler.getString("33", "Add");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_MODIFY_BUTTON= MsgHandler.getString("32", "Modify");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String ERROR_HANDLER_DIALOG_CLOSE_BUTTON= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int ERROR_HANDLER_DIALOG_HORIZONTAL_GAP= 10;
    public static final int ERROR_HANDLER_DIALOG_VERTICAL_GAP= 10;
    /**
     * 5 x 4 = 20 cells, the same as the case packet dialog. The largest index, 14, leaves row 4
     * without a named index.
     */
    public static final int ERROR_HANDLER_DIALOG_ROWS= 5;
    public static final int ERROR_HANDLER_DIALOG_COLUMNS= 4;

    // End Handler Dialog constants
    public static final String END_HANDLER_DIALOG_TITLE= MsgHandler.getString("142", "Workflow End Handler");
    /**
     * Mirrors the error handler block value for value. Only the title key, 142, differs.
     */
    public static final String END_HANDLER_DIALOG_NAME= MsgHandler.getString("29", "Name");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iEND_HANDLER_DIALOG_LIST_NAME= 5;
    public static final int iEND_HANDLER_DIALOG_UPDATE_NAME= 9;
    public static final int iEND_HANDLER_DIALOG_ADD_NAME= 13;
    public static final String END_HANDLER_DIALOG_VALUE= MsgHandler.getString("30", "Value");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int iEND_HANDLER_DIALOG_LIST_VALUE= 6;
    public static final int iEND_HANDLER_DIALOG_UPDATE_VALUE= 10;
    public static final int iEND_HANDLER_DIALOG_ADD_VALUE= 14;
    public static final String END_HANDLER_DIALOG_LIST= MsgHandler.getString("131", "Parameters");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_UPDATE= MsgHandler.getString("132", "Modify Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_ADD= MsgHandler.getString("133", "New Parameter");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_DELETE_BUTTON= MsgHandler.getString("6", "Delete");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_ADD_BUTTON= MsgHandler.getString("33", "Add");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_MODIFY_BUTTON= MsgHandler.getString("32", "Modify");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String END_HANDLER_DIALOG_CLOSE_BUTTON= MsgHandler.getString("34", "Close");  //$NON-NLS-1$//$NON-NLS-2$
    public static final int END_HANDLER_DIALOG_HORIZONTAL_GAP= 10;
    public static final int END_HANDLER_DIALOG_VERTICAL_GAP= 10;
    public static final int END_HANDLER_DIALOG_ROWS= 5;
    public static final int END_HANDLER_DIALOG_COLUMNS= 4;

    // Other XML constants
    public static final String XML_NAME= "Name";  //$NON-NLS-1$
    /**
     * These names are literal strings, not MsgHandler lookups, so tag and attribute names stay the
     * same in every locale. Being compile-time constants, any change reaches a using class only
     * after it is recompiled.
     */
    public static final String XML_IMAGE= "Image";  //$NON-NLS-1$
    public static final String XML_DESCRIPTION=             "Description";  //$NON-NLS-1$
    public static final String XML_NODE_DESCRIPTION=        "NodeDescription";  //$NON-NLS-1$
    public static final String XML_CLASS_NAME=              "ClassName";  //$NON-NLS-1$
    public static final String XML_NODE_COORDINATES=        "Coordinates";  //$NON-NLS-1$
    /**
     * Equals WINDOWS_XML_PARAM_TYPE below, since both are "Type". Code that compares values cannot
     * tell the two apart; only the field used says which meaning applies.
     */
    public static final String XML_NODE_TYPE=               "Type";  //$NON-NLS-1$
    public static final String XML_NODE_DISABLE_PERSISTENCE="DisablePersistence";  //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAMS= "Params";    //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM= "Param";      //$NON-NLS-1$
    public static final String WINDOWS_XML_MULTIPLE= "Multiple";//$NON-NLS-1$
    public static final String WINDOWS_XML_REQUIRED= "Required";//$NON-NLS-1$
    public static final String WINDOWS_XML_RELATED_VAR= "Related_Var";//$NON-NLS-1$
    public static final String WINDOWS_XML_LAUNCH_WORKFLOW= "LaunchWorkflow";//$NON-NLS-1$
    public static final String WINDOWS_XML_CONSTANT= "Constant";//$NON-NLS-1$
    public static final String WINDOWS_XML_VARIABLE= "Variable";//$NON-NLS-1$
    /**
     * The Style values constant, variable and either are lowercase, while the Type values below
     * are capitalized. String.equals is case-sensitive, so "Constant" would not match
     * WINDOWS_XML_PARAM_STYLE_CONST_ONLY.
     */
    public static final String WINDOWS_XML_PARAM_STYLE= "Style"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_STYLE_CONST_ONLY= "constant"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_STYLE_VAR_ONLY= "variable"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_STYLE_VAR_OR_CONST= "either"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE= "Type"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_STRING= "String"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_BOOLEAN= "Boolean"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_NUMERIC= "Numeric"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_INTEGER= "Integer"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_FLOAT= "Float"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_OBJECT= "Object"; //$NON-NLS-1$
    /**
     * Queue and Any have no localized counterpart among the CASE_PACKET_TYPES_ captions. Numeric
     * likewise has none.
     */
    public static final String WINDOWS_XML_PARAM_TYPE_QUEUE= "Queue"; //$NON-NLS-1$
    public static final String WINDOWS_XML_PARAM_TYPE_ANY= "Any"; //$NON-NLS-1$
    /**
     * Lowercase "true" and "false" equal the output of Boolean.toString. Boolean.parseBoolean
     * accepts them, as it accepts any case of "true".
     */
    public static final String WINDOWS_XML_TRUE= "true";   //$NON-NLS-1$
    public static final String WINDOWS_XML_FALSE= "false";   //$NON-NLS-1$
    public static final String XML_NODE= "Node";            //$NON-NLS-1$
    public static final String XML_GROUP= "Group";    //$NON-NLS-1$
    /**
     * "UTF-8" is a standard charset, so Charset.forName and the String or stream methods that take
     * a charset name accept it on every Java platform.
     */
    public static final String XML_ENCODING= "UTF-8";        //$NON-NLS-1$
    /**
     * A bare file name with no directory, so it resolves relative to the location of the document
     * or base that refers to it.
     */
    public static final String XML_DTD= "workflow.dtd";      //$NON-NLS-1$
    public static final String WINDOWS_XML_POSITION_TAG= "Position";    //$NON-NLS-1$
    public static final String WINDOWS_XML_ARROWS_TAG= "Arrows";    //$NON-NLS-1$
    public static final String WINDOWS_XML_STATE_TAG= "State";  //$NON-NLS-1$

    // Toolbar icons names
    public static final String IMG_SELECT_PRESSED= "images/Arrow16.gif";             //$NON-NLS-1$
    /**
     * Pressed and unpressed name the same file for select, draw arrow, initial node, zoom, both
     * alignments, add node and the view toggles, so those buttons keep one image in both states.
     * Only box select and modify arrow point to separate ...Selec.gif files for the pressed state.
     */
    public static final String IMG_SELECT_UNPRESSED= "images/Arrow16.gif";           //$NON-NLS-1$
    public static final String IMG_BOX_SELECT_PRESSED= "images/IconoSeleccionMultipleSelec.gif";//$NON-NLS-1$
    public static final String IMG_BOX_SELECT_UNPRESSED= "images/IconoSeleccionMultiple.gif";  //$NON-NLS-1$
    public static final String IMG_DRAW_ARROW_PRESSED= "images/Connect16.gif";  //$NON-NLS-1$
    public static final String IMG_DRAW_ARROW_UNPRESSED= "images/Connect16.gif";//$NON-NLS-1$
    public static final String IMG_DRAW_MODIFY_ARROW_PRESSED= "images/IconoModificarFlechaSelec.gif";   //$NON-NLS-1$
    public static final String IMG_DRAW_MODIFY_ARROW_UNPRESSED= "images/IconoModificarFlecha.gif"; //$NON-NLS-1$
    public static final String IMG_DRAW_INITIAL_NODE_PRESSED= "images/InitialNode16.gif";   //$NON-NLS-1$
    public static final String IMG_DRAW_INITIAL_NODE_UNPRESSED= "images/InitialNode16.gif"; //$NON-NLS-1$
    public static final String IMG_DRAW_ZOOM_PRESSED= "images/Zoom16.gif";      //$NON-NLS-1$
    public static final String IMG_DRAW_ZOOM_UNPRESSED= "images/Zoom16.gif";    //$NON-NLS-1$
    /**
     * Search and back-to have no pressed/unpressed pair. Back-to instead has a gray variant for
     * its disabled state.
     */
    public static final String IMG_DRAW_SEARCH= "images/Search16.gif";
    public static final String IMG_DRAW_BACK_TO= "images/Backto16.gif";
    public static final String IMG_DRAW_BACK_TO_DISABLED= "images/BacktoGray16.gif";
    public static final String IMG_DRAW_VERTICAL_ALIGN_PRESSED= "images/AlignCenter16.gif";
    public static final String IMG_DRAW_VERTICAL_ALIGN_UNPRESSED= "images/AlignCenter16.gif";
    public static final String IMG_DRAW_HORIZONTAL_ALIGN_PRESSED= "images/AlignMiddle16.gif";
    public static final String IMG_DRAW_HORIZONTAL_ALIGN_UNPRESSED= "images/AlignMiddle16.gif";
    /**
     * The add-node images are the same Arrow16.gif used for select, so the two buttons show
     * identical icons.
     */
    public static final String IMG_DRAW_ADDNODE_PRESSED= "images/Arrow16.gif";  //$NON-NLS-1$
    public static final String IMG_DRAW_ADDNODE_UNPRESSED= "images/Arrow16.gif";//$NON-NLS-1$
    public static final String IMG_VIEW_NODE_CLASS_PRESSED= "images/ChangeClass.gif";//$NON-NLS-1$
    public static final String IMG_VIEW_NODE_CLASS_UNPRESSED= "images/ChangeClass.gif";//$NON-NLS-1$
    public static final String IMG_VIEW_NODE_ICONS_PRESSED= "images/ChangeIcon.gif";  //$NON-NLS-1$
    public static final String IMG_VIEW_NODE_ICONS_UNPRESSED= "images/ChangeIcon.gif";//$NON-NLS-1$
    public static final String IMG_VIEW_ROLES_PRESSED= "images/ChangeRole.gif";      //$NON-NLS-1$
    public static final String IMG_VIEW_ROLES_UNPRESSED= "images/ChangeRole.gif";    //$NON-NLS-1$
    public static final String IMG_TRUE_FALSE_TAGS_PRESSED= "images/TrueFalse16.gif";//$NON-NLS-1$
    public static final String IMG_TRUE_FALSE_TAGS_UNPRESSED= "images/TrueFalse16.gif";//$NON-NLS-1$
    public static final String IMG_PERSISTENCY_STATE_PRESSED= "images/Ear16.gif";     //$NON-NLS-1$
    public static final String IMG_PERSISTENCY_STATE_UNPRESSED= "images/Ear16.gif";   //$NON-NLS-1$
    /**
     * A single image with no pressed variant; it pairs with the description tooltip declared in
     * the tips block.
     */
    public static final String IMG_VIEW_PROPERTY_DESCRIPTION= "images/Description16.gif"; //$NON-NLS-1$

    // Toolbar Tips
    public static final String WINDOWS_SELECT_TIP= MsgHandler.getString("430", "Click to select nodes");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Tooltip keys run 430 to 443 in declaration order. The later tips jump to 519, 555, 520, 625
     * and 626.
     */
    public static final String WINDOWS_BOX_SELECT_TIP= MsgHandler.getString("431", "Click and drag to select multiple nodes");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_ARROW_TIP= MsgHandler.getString("432", "Click two nodes to connect them");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_MODIFY_ARROW_TIP= MsgHandler.getString("433", "Click and drag to change arrow");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_INIT_NODE_TIP= MsgHandler.getString("434", "Click to set new initial node");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_ZOOM_TIP= MsgHandler.getString("435", "Click and select to zoom in and out");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_VER_ALIGN_TIP= MsgHandler.getString("436", "Click to align selected nodes vertically");//$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_HOR_ALIGN_TIP= MsgHandler.getString("437", "Click to align selected nodes horizontally");//$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_VIEW_CLASS_TIP= MsgHandler.getString("438", "Click to view node class name");    //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_VIEW_ICONS_TIP= MsgHandler.getString("439", "Click to view node icon");           //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_VIEW_ROLES_TIP= MsgHandler.getString("440", "Click to view node role");           //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_ADD_NODE_TIP= MsgHandler.getString("441", "Click to add new node");           //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_TRUE_FALSE_TAGS_TIP= MsgHandler.getString("442", "Click to view true/false tags");           //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_PERSISTENCY_STATE_TIP= MsgHandler.getString("443", "Click to view persistency state of all nodes");           //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The node-list and state-list tips describe list selection rather than a button click. They
     * use keys 519 and 555.
     */
    public static final String WINDOWS_NODE_LIST_TIP= MsgHandler.getString("519", "Click and select to highlight node");           //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_STATE_LIST_TIP= MsgHandler.getString("555", "Click and select to highlight nodes by state");
    public static final String WINDOWS_VIEW_PROPERTY_DESCRIPTION_TIP= MsgHandler.getString("520", "Show/Hide the decription panel for node paramter"); //$NON-NLS-1$
    public static final String WINDOWS_SEARCH_TIP= MsgHandler.getString("625", "Click to pop up the node searching window");           //$NON-NLS-1$
    /**
     * Key 626 follows 625 of the search tip, in step with the IMG_DRAW_SEARCH and IMG_DRAW_BACK_TO
     * images.
     */
    public static final String WINDOWS_BACK_TO_TIP= MsgHandler.getString("626", "Click to back to the last workflow");           //$NON-NLS-1$

    // Initial values
    public static final int WINDOWS_ZOOM_INITIAL_VALUE=            3;

    // Toolbar icons
    public static final String WINDOWS_IMG_NEW_FILE= "images/New16.gif";    //$NON-NLS-1$
    /**
     * The plain and 16-suffixed names point to identical files for new, open, save and print.
     * Reload exists only as the 16 variant.
     */
    public static final String WINDOWS_IMG_NEW_FILE16= "images/New16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_OPEN_FILE= "images/Open16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_OPEN_FILE16= "images/Open16.gif";//$NON-NLS-1$
    public static final String WINDOWS_IMG_RELOAD_FILE16= "images/Reload16.gif";
    public static final String WINDOWS_IMG_SAVE_FILE= "images/Save16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_SAVE_FILE16= "images/Save16.gif";//$NON-NLS-1$
    /**
     * Compile maps to Validate16.gif; like the undo, copy, paste and deploy images below, it has
     * no 16-suffixed twin.
     */
    public static final String WINDOWS_IMG_COMPILE_FILE= "images/Validate16.gif";//$NON-NLS-1$
    public static final String WINDOWS_IMG_PRINT_FILE= "images/Print16.gif";//$NON-NLS-1$
    public static final String WINDOWS_IMG_PRINT_FILE16= "images/Print16.gif";//$NON-NLS-1$
    public static final String WINDOWS_IMG_UNDO_FILE=               "images/Undo16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_COPY_FILE=               "images/Copy16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_PASTE_FILE=              "images/Paste16.gif";  //$NON-NLS-1$
    public static final String WINDOWS_IMG_DEPLOY_FILE=             "images/Deploy16.gif";  //$NON-NLS-1$

    public static final int WINDOW_CHANGE_POSITION= 6;

    // Action Parameters Dialog
    public static final String WINDOWS_NEW_PARAM_DIALOG_TITLE= MsgHandler.getString("152", "Adding New Action Parameter Configuration");//$NON-NLS-1$//$NON-NLS-2$
    /**
     * Gaps of 10 and 10, matching the gaps that the settings and roles dialogs use.
     */
    public static final int WINDOWS_NEW_PARAM_DIALOG_HORIZONTAL_GAP=  10;
    public static final int WINDOWS_NEW_PARAM_DIALOG_VERTICAL_GAP=  10;

    /**
     * Each radio caption is paired with an int immediately after it.
     */
    public static final String WINDOWS_NEW_PARAM_ALWAYS_ASK= MsgHandler.getString("153", "Always ask me");   //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The choices take 0, 1 and 2, consecutive from zero. The three choices fit within
     * WINDOWS_NEW_PARAM_RADIOS_ROWS = 3.
     */
    public static final int iWINDOWS_NEW_PARAM_ALWAYS_ASK= 0;
    public static final String WINDOWS_NEW_PARAM_ALWAYS_CONSTANT= MsgHandler.getString("154", "Add always as a constant");   //$NON-NLS-1$//$NON-NLS-2$
    public static final int iWINDOWS_NEW_PARAM_ALWAYS_CONSTANT= 1;
    /**
     * The text ends in "as a " with a trailing space, so text placed directly after it reads on
     * without adding a space.
     */
    public static final String WINDOWS_NEW_PARAM_ALWAYS_PARAM= MsgHandler.getString("155", "Add it always to case-packet as a ");   //$NON-NLS-1$//$NON-NLS-2$
    public static final int iWINDOWS_NEW_PARAM_ALWAYS_PARAM= 2;

    public static final int WINDOWS_NEW_PARAM_RADIOS_HORIZONTAL_GAP=  5;
    public static final int WINDOWS_NEW_PARAM_RADIOS_VERTICAL_GAP=  5;
    /**
     * 3 rows x 2 columns = 6 cells, each row holding up to two components, with gaps of 5.
     */
    public static final int WINDOWS_NEW_PARAM_RADIOS_ROWS=       3;
    public static final int WINDOWS_NEW_PARAM_RADIOS_COLUMNS=       2;

    public static final String WINDOWS_NEW_PARAM_OK_BUTTON= MsgHandler.getString("16", "OK");  //$NON-NLS-1$//$NON-NLS-2$
    public static final String WINDOWS_NEW_PARAM_CANCEL_BUTTON= MsgHandler.getString("17", "Cancel");      //$NON-NLS-1$//$NON-NLS-2$
    public static final int WINDOWS_NEW_PARAM_BUTTONS_HORIZONTAL_GAP= 10;
    public static final int WINDOWS_NEW_PARAM_BUTTONS_VERTICAL_GAP= 10;
    public static final int WINDOWS_NEW_PARAM_BUTTONS_ROWS=        1;
    /**
     * A single row of two cells, matching the two buttons OK (key 16) and Cancel (key 17) above,
     * with gaps of 10.
     */
    public static final int WINDOWS_NEW_PARAM_BUTTONS_COLUMNS=        2;

    // Error Window
    public static final String WINDOWS_ERROR_WINDOW_CLOSE= MsgHandler.getString("34", "Close");   //$NON-NLS-1$//$NON-NLS-2$


    // Tabbed Pane titles
    public static final String WINDOWS_BASIC_PROPERTIES_TOOLTIP= MsgHandler.getString("156", "Basic Properties");    //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Key "9" is shared with no other field here, while Basic Properties uses key 156.
     */
    public static final String WINDOWS_ACTION_PARAM_TOOLTIP= MsgHandler.getString("9", "Action Parameters");         //$NON-NLS-1$//$NON-NLS-2$

    // XML files extension
    public static final String WINDOWS_XML_FILE_EXTENSION= ".xml"; //$NON-NLS-1$

    // Group File Name
    public static final String GROUP_FILE_NAME= "workflowNodeGroups.xml"; //$NON-NLS-1$

    // Text mode constants
    public static final String WINDOWS_SAVE_TEXT_MODE_TAG=  MsgHandler.getString("157", "Save as text/xml file");                     //$NON-NLS-1$ //$NON-NLS-2$
    public static final String WINDOWS_GO_TO_LINE_TAG=  MsgHandler.getString("158", "Go to line...");                               //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Ends in ": ", so a file name appended straight after it reads as one message.
     */
    public static final String WINDOWS_NO_SUCH_FILE= MsgHandler.getString("159", "No such file: ");                                     //$NON-NLS-1$ //$NON-NLS-2$
    public static final String WINDOWS_ERROR=        MsgHandler.getString("48", "Error");                                              //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * The text contains \n breaks, and each line starts with a space. The escaped quotes become
     * literal quotation marks around the named button in the displayed message.
     */
    public static final String WINDOWS_SAVE_FILE_ERROR=             MsgHandler.getString("444", " It is not possible to save the file\n with this button when opened\n as a text file. To save changes,\n use the button \"Save as a text/xml file\"");   //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Like the save error above, this text uses \n breaks and a leading space per line, and only
     * its key, 445, differs.
     */
    public static final String WINDOWS_COMPILE_FILE_ERROR=  MsgHandler.getString("445", " The compile function works only when\n the file is open in Graphics Mode.");   //$NON-NLS-1$ //$NON-NLS-2$

    // Deployment menu constants
    public static final String DEPLOYMENT_MENU_CAPTION= MsgHandler.getString("446", "Deployment");  //$NON-NLS-1$//$NON-NLS-2$
    /**
     * Deploy keys run 521 to 524 in declaration order. Only EDIT_DEPLOY_COMMAND_MNEMONIC, D, is
     * given in this block, and it is not tied to a particular caption by name.
     */
    public static final String DEPLOY_CURRENT_WORKFLOW_CAPTION= MsgHandler.getString("521", "Save & Deploy Current Workflow");//$NON-NLS-1$//$NON-NLS-2$
    public static final String DEPLOY_ALL_OPEN_WORKFLOWS_CAPTION= MsgHandler.getString("522", "Deploy All Open Workflows");//$NON-NLS-1$//$NON-NLS-2$
    public static final String DEPLOY_WORKFLOWS_CAPTION= MsgHandler.getString("523", "Deploy Workflows..."); //$NON-NLS-1$ //$NON-NLS-2$
    public static final String UNDEPLOY_WORKFLOWS_CAPTION= MsgHandler.getString("524", "Undeploy Workflows...");//$NON-NLS-1$//$NON-NLS-2$
    public static final int EDIT_DEPLOY_COMMAND_MNEMONIC= KeyEvent.VK_D;

    // DB LoginDialog label
    public static final String DBLOGIN_USERNAME= MsgHandler.getString("450", "Username :"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Each login label carries its trailing " :" inside the text, so the colon is translated along
     * with the label.
     */
    public static final String DBLOGIN_PASSWORD= MsgHandler.getString("451", "Password :"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final String DBLOGIN_DBHOST= MsgHandler.getString("452", "Host :"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final String DBLOGIN_DBPORT= MsgHandler.getString("453", "Port :"); //$NON-NLS-1$ //$NON-NLS-2$
    public static final String DBLOGIN_DBNAME= MsgHandler.getString("454", "Instance :"); //$NON-NLS-1$ //$NON-NLS-2$

    // RightPanel
    public static final int ON_BASIC_VIEW=                 0;
    /**
     * Five distinct consecutive values, 0 to 4. Any added view value must differ from all of them
     * to stay distinguishable by equality.
     */
    public static final int ON_HANDLER_VIEW= 1;
    public static final int ON_STATE_VIEW= 2;
    public static final int ON_DESCRIPTION_VIEW= 3;
    public static final int ON_XML_VIEW= 4;

    /**
     * Literal image paths under the same images/ prefix as the toolbar icons. Like them, they are
     * compile-time constants inlined into the using classes.
     */
    public static final String IMG_CONNECT_F= "images/connectF.gif"; //$NON-NLS-1$
    public static final String IMG_CONNECT_S= "images/connectS.gif"; //$NON-NLS-1$
    public static final String IMG_INITIAL= "images/initial.gif"; //$NON-NLS-1$
}
