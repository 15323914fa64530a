/*
 * Loads the designer's settings from an XML file into static fields and writes them back.
 * loadConfiguration must run first: it parses the file, resolves the locale-specific components
 * folder, fills the queue, role and default-variable lists, and loads component descriptors from
 * the handler and node folders. All of this is static state shared by the whole process. Getters
 * return the live lists, so changes made through them are what writeConfigFile saves.
 * setDefaultXMLPath is the only setter that saves the file at once. appendDefaultVariables uses
 * the loaded variables together with a fixed built-in list to fill a case packet.
 */
package com.hp.ov.activator.mwfm.ui.models.configuration;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.CasePacket;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.ui.models.HandlerDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollection;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptorException;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptorFactory;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.util.XMLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApplicationConfiguration implements ModelsConstants, WindowConstants, ConfigurationConstants
{
    /**
     * Name and type pair for one case packet variable, used both for variables read from the file
     * and for the built-in list. The type is a string such as "Integer" or "String", the same
     * words as the CONFIGURATION_TYPES constants.
     */
    static class DefaultVarInfo
    {
        String name;
        String type;

        DefaultVarInfo(String anName, String aType)
        {
            name = anName;
            type = aType;
        }
    }

    private static String ms_defaultXMLPath;
    private static String ms_imagesPath;
    private static String ms_componentsPath;	// Base Path for workflow components
    /**
     * Kept apart from ms_componentsPath so that writeConfigFile saves the folder without the
     * locale suffix, and the next load can pick the locale again.
     */
    private static String ms_baseComponentsPath;	// Components path before locale resolution

    /**
     * Holds whatever int setFileOpenMode stores; it starts as CONFIGURATION_NO_OPEN_FILE, and the
     * setter does not check the value against the three mode constants.
     */
    private static int mi_fileMode = CONFIGURATION_NO_OPEN_FILE;

    /**
     * Read from the file, and written back as the DefaultVariables element.
     */
    private static Vector<DefaultVarInfo> mo_defaultVariables = new Vector<DefaultVarInfo>();
    /**
     * Built-in variables filled by the static block and never saved. appendDefaultVariables adds
     * them after the configured ones.
     */
    private static Vector<DefaultVarInfo> mo_autoVariables = new Vector<DefaultVarInfo>();
    private static Vector<String> mo_standardQueues = new Vector<String>();
    private static Vector<String> mo_standardRoles = new Vector<String>();

    /**
     * The parsed input file, used only while loading; writeConfigFile builds a new document from
     * the static fields instead.
     */
    private static Document document;
    private static String ms_appConfFileName;
    /**
     * Entries are added in this order, which is also the order appendDefaultVariables adds any
     * that are missing to a case packet.
     */
    static
    {
        mo_autoVariables.add(new DefaultVarInfo("JOB_ID", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("HOST_NAME", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_NAME", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_VERSION", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("RET_VALUE", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("RET_TEXT", "String"));
        mo_autoVariables.add(new DefaultVarInfo("STATUS", "String"));
        mo_autoVariables.add(new DefaultVarInfo("STEP_NAME", "String"));
        mo_autoVariables.add(new DefaultVarInfo("SUBSTEP", "String"));
        mo_autoVariables.add(new DefaultVarInfo("TIMEOUT", "Boolean"));
        mo_autoVariables.add(new DefaultVarInfo("START_TIME", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("DEFAULT_ROLE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("TRACE_ROLE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("KILL_ROLE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("START_ROLE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("THROW_EXCEP", "Boolean"));
        mo_autoVariables.add(new DefaultVarInfo("SCHEDULED_INFO", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("SOLUTION_NAME", "String"));
        mo_autoVariables.add(new DefaultVarInfo("SOLUTION_ETC", "String"));
        mo_autoVariables.add(new DefaultVarInfo("SOLUTION_VAR", "String"));
        mo_autoVariables.add(new DefaultVarInfo("message_url", "String"));
        mo_autoVariables.add(new DefaultVarInfo("skip_activation", "Boolean"));
        mo_autoVariables.add(new DefaultVarInfo("RESERVATIONS", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("RUNTIME", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("PRIORITY", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("activation_description", "String"));
        mo_autoVariables.add(new DefaultVarInfo("activation_major_code", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("activation_minor_code", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("SERVICE_ID", "String"));
        mo_autoVariables.add(new DefaultVarInfo("MASTER_CHILD_JOBS", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("UNIQUE_WORKFLOW", "Integer"));
        mo_autoVariables.add(new DefaultVarInfo("module_name", "String"));
        mo_autoVariables.add(new DefaultVarInfo("NULL", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("EMPTY_STRING", "String"));
        mo_autoVariables.add(new DefaultVarInfo("FILE_URL_PREFIX", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_EXECUTION_STATUS", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_EXCEPTION", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("BREAK_POINT", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_TYPE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_STATE", "String"));
        mo_autoVariables.add(new DefaultVarInfo("WORKFLOW_ORDER_ID", "String"));
        mo_autoVariables.add(new DefaultVarInfo("EX_STEP_NAME", "String"));
        mo_autoVariables.add(new DefaultVarInfo("SOM_INSTANCE", "Object"));
        mo_autoVariables.add(new DefaultVarInfo("SOM_PATH", "Object"));
    }
    /**
     * Each of the three path tags must exist and hold text. Otherwise item(0) or getFirstChild()
     * returns null and the call throws, leaving later fields unset.
     */
    public static void loadConfiguration(String appConfFileName) throws Exception
    {
        ms_defaultXMLPath = "";
        ms_appConfFileName = appConfFileName;

        document = XMLHelper.parse( new File(appConfFileName), false, null, null);

        ms_defaultXMLPath = document.getElementsByTagName(CONFIGURATION_DEFAULT_XML_DIR).item(0).getFirstChild().getNodeValue();
        ms_imagesPath = document.getElementsByTagName(CONFIGURATION_IMAGES_DIRECTORY).item(0).getFirstChild().getNodeValue();
        ms_componentsPath = document.getElementsByTagName(CONFIGURATION_COMPONENTS_DIRECTORY).item(0).getFirstChild().getNodeValue();
        // Adds a trailing slash so that the locale folder and the "nodes"/"handlers" suffixes can
        // be appended directly.
        if (!ms_componentsPath.endsWith("/"))
        {
            ms_componentsPath = ms_componentsPath + "/";
        }
        ms_baseComponentsPath = ms_componentsPath;

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Locale.toString() gives language plus country, e.g. "en_US", while language is just
        // "en".
        String country = Locale.getDefault().toString();

        // Picks the most specific folder that exists. For "comp/" in locale en_US it tries
        // "comp/en_US/", then "comp/en/", and otherwise keeps "comp/".
        String localePath = ms_componentsPath + country + "/";
        if ((new File(localePath)).exists() )
        {
            ms_componentsPath = localePath;
        }
        else
        {
            localePath = ms_componentsPath + language + "/";
            if ((new File(localePath)).exists() )
            {
                ms_componentsPath =  localePath;
            }
        }

        // The lists and components are loaded only after ms_componentsPath is final, because the
        // get*Path methods build their folders from it.
        readStandardQueues();
        readStandardRoles();
        readDefaultVariables();

        loadComponents(getErrorHandlerPath(), WorkflowComponentCollectionFactory.getErrorHandlerCollection(), HandlerDescriptor.getFactory() );
        loadComponents(getEndHandlerPath(), WorkflowComponentCollectionFactory.getEndHandlerCollection(), HandlerDescriptor.getFactory() );
        loadComponents(getNodesPath(), WorkflowComponentCollectionFactory.getNodeCollection(), NodeDescriptor.getFactory() );
    }

    /**
     * Reads only the first StandardQueues element. getElementsByTagName also finds Queue elements
     * nested at any depth below it. Each Queue must have a child node, because its first child's
     * value is stored. Values are appended to the current vector.
     */
    private static void readStandardQueues()
    {
        NodeList l = document.getElementsByTagName(CONFIGURATION_STANDARD_QUEUES_TAG);
        if (l != null && l.item(0) != null)
        {
            Element elem = (Element) l.item(0);
            l = elem.getElementsByTagName(CONFIGURATION_QUEUE_TAG);
            for ( int i = 0; (l != null) && (i < l.getLength()); i++ )
            {
                elem = (Element) l.item(i);
                mo_standardQueues.add( elem.getFirstChild().getNodeValue());
            }
        }
    }

    /**
     * Same pattern as readStandardQueues, applied to StandardRoles and Role, filling
     * mo_standardRoles.
     */
    private static void readStandardRoles()
    {
        NodeList l = document.getElementsByTagName(CONFIGURATION_STANDARD_ROLES_TAG);
        if (l != null && l.item(0) != null)
        {
            Element elem = (Element) l.item(0);
            l = elem.getElementsByTagName(CONFIGURATION_ROLE_TAG);
            for ( int i = 0; (l != null) && (i < l.getLength()); i++ )
            {
                elem = (Element) l.item(i);
                mo_standardRoles.add( elem.getFirstChild().getNodeValue());
            }
        }
    }

    /**
     * Stores the name and type attributes of each Variable under the first DefaultVariables
     * element. DOM getAttribute returns an empty string for a missing attribute, so such entries
     * get empty names or types.
     */
    private static void readDefaultVariables()
    {
        NodeList list = document.getElementsByTagName(CONFIGURATION_DEFAULT_VARIABLES_TAG);
        if (list != null && list.item(0) != null)
        {
            Element defVarsElem = (Element) list.item(0);
            NodeList variables = defVarsElem.getElementsByTagName(CONFIGURATION_VARIABLE_TAG);
            for ( int i = 0; (variables != null) && (i < variables.getLength()); i++ )
            {
                Element elem = (Element) variables.item(i);
                mo_defaultVariables.add( new DefaultVarInfo(elem.getAttribute(CONFIGURATION_VARIABLE_NAME_ATTR), elem.getAttribute(CONFIGURATION_VARIABLE_TYPE_ATTR)));
            }
        }
    }

    /**
     * Walks the folder tree depth first and adds one descriptor for each .xml file that the
     * factory accepts. A missing path, or a path that is not a directory, makes listFiles return
     * null and ends that branch quietly.
     */
    private static void loadComponents(String path, WorkflowComponentCollection collection, WorkflowComponentDescriptorFactory factory )
    {
        WorkflowComponentDescriptor descriptor;
        File errorDir = new File(path);
        File[] fileList = errorDir.listFiles();

        if (fileList == null)
        {
            return;
        }

        for (int i=0; i<fileList.length; i++)
        {
            if (fileList[i].isDirectory())
            {
                loadComponents(fileList[i].toString(), collection, factory);
            }
            else
            {
                if (fileList[i].getName().endsWith(".xml"))
                {
                    descriptor = null;
                    try
                    {
                        // Files ending in workflowNodeGroups.xml are skipped, so the descriptor
                        // stays null and nothing is added.
                        if (!fileList[i].getName().endsWith("workflowNodeGroups.xml"))
                        {
                            descriptor = factory.getDescriptor(fileList[i]);
                        }
                    }
                    catch (WorkflowComponentDescriptorException e)
                    {
                        // One bad file is only reported on standard output; the loop goes on with
                        // the remaining files.
                        System.out.println(MessageFormat.format(MsgHandler.getString("256", "Unable to process file {0}: {1}"), new Object[] {fileList[i], e.toString() }));
                    }

                    if(descriptor != null)
                    {
                        collection.add(descriptor);
                    }
                }
            }
        }
    }

    /**
     * Creates an element with one text child. With "" it serves as an empty container that later
     * elements are appended after.
     */
    private static Node formTextNode(Document document, String nodeName, String text)
    {
        Node node = document.createElement(nodeName);
        node.appendChild( document.createTextNode(text));
        return node;
    }

    /**
     * Saves the current static values to the file that loadConfiguration read. Any exception,
     * including one while building the document or opening the file, is caught and dropped, so
     * callers get no failure signal.
     */
    private static void writeConfigFile()
    {
        try
        {
            // This local document hides the static field, so the parsed input is left untouched.
            Document document = XMLHelper.newDocument();
            Node root = document.createElement(CONFIGURATION_FILE_MAIN_TAG);

            Node node = null;

            root.appendChild( formTextNode(document, CONFIGURATION_DEFAULT_XML_DIR , ms_defaultXMLPath) );
            root.appendChild( formTextNode(document, CONFIGURATION_IMAGES_DIRECTORY , ms_imagesPath) );
            // This writes the components path before locale resolution, without any locale folder.
            root.appendChild( formTextNode(document, CONFIGURATION_COMPONENTS_DIRECTORY , ms_baseComponentsPath) );
            // The children are written in this order: the three paths, DefaultVariables,
            // StandardQueues, StandardRoles. The reading side finds tags by name, so the order
            // does not affect loading.
            writeDefaultVariablesNode(document, (Element) root);
            writeStandardQueuesNode(document, (Element) root);
            writeStandardRolesNode(document, (Element) root);

            document.appendChild(root);

            File file = new File(ms_appConfFileName);
            FileOutputStream fs = new FileOutputStream(file);
            try
            {
                // UTF-8 encoding. The writer is closed inside the try, and the finally block still
                // closes the stream if writing fails.
                OutputStreamWriter writer = new OutputStreamWriter( fs , "UTF8" );
                XMLHelper.write(document, writer, false );
                writer.flush();
                writer.close();
            }
            finally
            {
                fs.close();
            }

        }
        catch (Exception e)
        {
            // ignore
        }
    }

    private static void writeStandardQueuesNode(Document document, Element parent)
    {
        Node standardQueuesNode = formTextNode(document, CONFIGURATION_STANDARD_QUEUES_TAG , "");
        for ( int i = 0; i < mo_standardQueues.size(); i++ )
        {
            String queueName = mo_standardQueues.get(i);
            standardQueuesNode.appendChild( formTextNode(document, CONFIGURATION_QUEUE_TAG, queueName) );
        }
        parent.appendChild(standardQueuesNode);
    }

    private static void writeStandardRolesNode(Document document, Element parent)
    {
        Node standardRolesNode = formTextNode(document, CONFIGURATION_STANDARD_ROLES_TAG , "");
        for ( int i = 0; i < mo_standardRoles.size(); i++ )
        {
            String roleName = mo_standardRoles.get(i);
            standardRolesNode.appendChild( formTextNode(document, CONFIGURATION_ROLE_TAG, roleName) );
        }
        parent.appendChild(standardRolesNode);
    }

    /**
     * Writes each default variable as an empty Variable element whose name and type attributes are
     * read back by readDefaultVariables.
     */
    private static void writeDefaultVariablesNode(Document document, Element parent)
    {
        Node varsNode = formTextNode(document, CONFIGURATION_DEFAULT_VARIABLES_TAG , "");
        for ( int i = 0; i < mo_defaultVariables.size(); i++ )
        {
            DefaultVarInfo variable = mo_defaultVariables.get(i);
            Node node = formTextNode(document, CONFIGURATION_VARIABLE_TAG, "");
            ((Element) node).setAttribute(CONFIGURATION_VARIABLE_NAME_ATTR, variable.name);
            ((Element) node).setAttribute(CONFIGURATION_VARIABLE_TYPE_ATTR, variable.type);
            varsNode.appendChild(node);
        }
        parent.appendChild(varsNode);
    }

    /**
     * Configured default variables are added first, then the built-in ones. Each is added only if
     * the packet has no variable of that name yet. So a name in both lists keeps the configured
     * type, and variables already in the packet are never replaced.
     */
    public static void appendDefaultVariables(CasePacket cpInstance)
    {
        for (int i = 0; i < mo_defaultVariables.size(); i++)
        {
            DefaultVarInfo info = mo_defaultVariables.get(i);
            if(null == cpInstance.getCPVariable(info.name))
                cpInstance.addCPVariable(new CasePacketVariable(info.name, info.type));
        }

        for (int i = 0; i < mo_autoVariables.size(); i++)
        {
            DefaultVarInfo info = mo_autoVariables.get(i);
            if(null == cpInstance.getCPVariable(info.name))
                cpInstance.addCPVariable(new CasePacketVariable(info.name, info.type));
        }
    }

    /**
     * Returns the live vector, not a copy; changes made to it are saved by the next
     * writeConfigFile.
     */
    public static Vector<String> getStandardQueues()
    {
        return mo_standardQueues;
    }

    /**
     * Replaces the shared vector with the caller's instance. The list is not written to the file
     * here.
     */
    public static void setStandardQueues(Vector<String> queues)
    {
        mo_standardQueues = queues;
    }

    public static Vector<String> getStandardRoles()
    {
        return mo_standardRoles;
    }

    public static void setStandardRoles(Vector<String> queues)
    {
        mo_standardRoles = queues;
    }

    /**
     * The only setter that saves at once; the save writes every current value, not just this path.
     */
    public static void setDefaultXMLPath(String defaultXMLPath)
    {
        ms_defaultXMLPath = defaultXMLPath;
        writeConfigFile();
    }

    public static String getDefaultXMLPath()
    {
        return ms_defaultXMLPath;
    }

    /**
     * Only updates memory; the value reaches the file when setDefaultXMLPath next triggers a save.
     */
    public static void setImagesPath(String imagesPath)
    {
        ms_imagesPath = imagesPath;
    }

    public static String getImagesPath()
    {
        return ms_imagesPath;
    }

    /**
     * These three folders follow the locale-resolved components path, e.g. "comp/en/nodes/" and
     * "comp/en/handlers/error/".
     */
    public static String getNodesPath()
    {
        return ms_componentsPath +  "nodes" + "/";
    }

    public static String getErrorHandlerPath()
    {
        return ms_componentsPath +  "handlers/error" + "/";
    }

    public static String getEndHandlerPath()
    {
        return ms_componentsPath + "handlers/end" + "/";
    }

    public static void setFileOpenMode(int openMode)
    {
        mi_fileMode = openMode;
    }

    public static int getFileOpenMode()
    {
        return mi_fileMode;
    }

}
