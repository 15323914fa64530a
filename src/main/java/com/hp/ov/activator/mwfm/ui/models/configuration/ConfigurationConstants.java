/*
 * Tag and attribute names of the designer configuration XML, the type words used for case packet
 * variables, and the file-open modes. ApplicationConfiguration uses the same constants to read and
 * to write the file, so a renamed tag here changes both sides at once.
 */
package com.hp.ov.activator.mwfm.ui.models.configuration;

public interface ConfigurationConstants
{
    // Configuration files tags/attributes

    // Data types
    public static final String CONFIGURATION_TYPES_STRING  = "String";
    /**
     * These words match the type strings stored in ApplicationConfiguration's variable lists.
     */
    public static final String CONFIGURATION_TYPES_BOOLEAN = "Boolean";
    public static final String CONFIGURATION_TYPES_INTEGER = "Integer";
    public static final String CONFIGURATION_TYPES_OBJECT  = "Object";

    // Main tags
    public static final String CONFIGURATION_FILE_MAIN_TAG         = "DesignerConfiguration";
    /**
     * Each of these three elements is required by loadConfiguration and holds a single text value.
     */
    public static final String CONFIGURATION_DEFAULT_XML_DIR       = "XMLDefaultDir";
    public static final String CONFIGURATION_IMAGES_DIRECTORY      = "ImagesDirectory";
    public static final String CONFIGURATION_COMPONENTS_DIRECTORY  = "ComponentsDirectory";

    /**
     * The container element; the Variable elements below carry their values as attributes, not
     * text.
     */
    public static final String CONFIGURATION_DEFAULT_VARIABLES_TAG  = "DefaultVariables";

    public static final String CONFIGURATION_VARIABLE_TAG            = "Variable";
    public static final String CONFIGURATION_VARIABLE_NAME_ATTR      = "name";
    public static final String CONFIGURATION_VARIABLE_TYPE_ATTR      = "type";

    /**
     * A container element whose Queue children each hold one queue name as text.
     */
    public static final String CONFIGURATION_STANDARD_QUEUES_TAG     = "StandardQueues";
    public static final String CONFIGURATION_QUEUE_TAG               = "Queue";

    public static final String CONFIGURATION_STANDARD_ROLES_TAG      = "StandardRoles";
    public static final String CONFIGURATION_ROLE_TAG                = "Role";

    //Mode in which file is open
    public static final int CONFIGURATION_NO_OPEN_FILE 		= 0;
    public static final int CONFIGURATION_GRAPHICS_OPEN_FILE 	= 1;
    public static final int CONFIGURATION_TEXT_OPEN_FILE 	= 2;
}
