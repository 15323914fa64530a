package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.util.XMLHelper;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides an abstraction for underlying data structures used
 * to parse node action description file.
 */
class WorkflowComponentXMLParser
{
    /** parameters from the component descriptor */
    private Vector actionParameters = new Vector();

    /** name of the component */
    private String name;
    /** description of the component */
    private String description;
    /** name of the java implementation class for the component */
    private String className;
    /** type of the component */
    private String type;
    /** icon to use if one is specified in the component descriptor */
    private ImageIcon icon;
    /** whether to disable persistence */
    private Boolean disablePersistence;
    /** the XML component descriptor document */
    private Document document;

    /**************************************************************************
     * Constructor
     *
     * Obtains set of parameter descriptors from the component description
     * and makes them available through the ActionParameterDescriptor
     * interface.
     *
     * @param file    The description of the action
     *
     * @exception WorkflowComponentDescriptorException    Thrown if the file
     *            cannot be parsed or a required tag is missing
     */
    WorkflowComponentXMLParser (File file)
        throws WorkflowComponentDescriptorException
    {
        // The document must be parsed first, because getTagValue reads this field. Name, Type and
        // ClassName are required: a missing one propagates without the file name.
        document = createDocument(file);
        name = getTagValue("Name");
        try
        {
            // NodeDescription is optional; when absent, a localized default is used instead of
            // failing.
            description = getTagValue("NodeDescription");
        }
        catch (WorkflowComponentDescriptorException e)
        {
            description = MsgHandler.getString("366", "no description available");
        }
        type = getTagValue("Type");

        try
        {
            // Compared case-insensitively but untrimmed: "True" gives true, " true" gives false,
            // and a missing tag gives false.
            if (getTagValue("DisablePersistence").compareToIgnoreCase("true") == 0)
            {
                disablePersistence = true;
            }
            else
            {
                disablePersistence = false;
            }
        }
        catch (WorkflowComponentDescriptorException e)
        {
            disablePersistence = false;
        }

        // Only the class name is trimmed; the other tag values are kept exactly as written.
        className = getTagValue("ClassName").trim();

        String imageFile = null;
        // Image is optional and only the first Image element is used.
        NodeList imageNL = document.getElementsByTagName("Image");
        if (imageNL != null && imageNL.getLength() >= 1)
        {
            Node nameFirstChild = imageNL.item(0);
            Node nameText = nameFirstChild.getFirstChild();
            if (nameText != null)
                imageFile = nameText.getNodeValue();
        }

        String resourceName = null;
        if (imageFile != null)
        {
            // Resolved by the system class loader under the configured images path; if nothing is
            // found, icon stays null.
            resourceName = ApplicationConfiguration.getImagesPath() + imageFile;
            URL url = ClassLoader.getSystemResource(resourceName);
            if (url != null)
            {
                icon = new ImageIcon(url);
            }
            else
            {
                resourceName =
                    MessageFormat.format(
                        MsgHandler.getString("367", "Can not find the image \"{0}\" for node \"{1}\""),
                        imageFile,
                        className);
            }
        }

        // Only parameter errors get the file name added; failures from the earlier required tags
        // leave the constructor unchanged.
        try
        {
            getActionParameters();
        }
        catch (WorkflowComponentDescriptorException e)
        {
            throw new WorkflowComponentDescriptorException(
                MessageFormat.format(
                    MsgHandler.getString("258", "In file ''{0}''... {1}"),
                    file.toString(),
                    e.getMessage()
                )
            );
        }
    }

    /**
     * createDocument
     *
     * @param file    the component description in file format
     * @return        the document representing the xml parsing of the file
     * @exception WorkflowComponentDescriptorException
     */
    private Document createDocument(File file 
        ) throws WorkflowComponentDescriptorException
    {
        Document doc = null;
        try
        {
            doc = XMLHelper.parse(file, false, null, null);
        }
        catch (Exception e)
        {
            // The message carries only the path; the parse exception itself is not attached as a
            // cause.
            throw new WorkflowComponentDescriptorException(
                MessageFormat.format(
                    MsgHandler.getString("368", "Unable to parse component desciptor in file ''{0}''"),
                    file.getPath()
                )
            );
        }
        return doc;
    }

    /**
     * getTagValue
     *
     * @param s the tag whose value to extract
     * @return  the value for this tag
     *
     * @exception WorkflowComponentDescriptorException
     */
    private String getTagValue(String s) throws WorkflowComponentDescriptorException
    {
        NodeList nl = null;
        try
        {
            nl = document.getElementsByTagName(s);
        }
        catch (Exception e)
        {
            throw new WorkflowComponentDescriptorException(
                MessageFormat.format(
                    MsgHandler.getString("369", "Unable to get tag ''{0}'': {1}"),
                    s,
                    e
                )
            );
        }

        // A missing tag is reported as an exception rather than null, which is how callers treat
        // tags as optional.
        if (nl == null || nl.getLength() == 0)
        {
            throw new WorkflowComponentDescriptorException(
                MessageFormat.format(MsgHandler.getString("370", "Expected tag missing: {0}"), s)
            );
        }

        // getElementsByTagName searches the whole document, so the first match in document order
        // wins, even one nested inside a Param. The text is not trimmed.
        Node nameFirstChild = nl.item(0);
        Node nameText = nameFirstChild.getFirstChild();
        if (nameText == null)
        {
            throw new WorkflowComponentDescriptorException(
                MessageFormat.format(MsgHandler.getString("370", "Expected tag missing: {0}"), s)
            );
        }
        return nameText.getNodeValue();
    }

    /**
     * getActionParameters
     *
     * form a component action parameter descriptor for each parameter
     * defined for the component
     *
     * @exception WorkflowComponentDescriptorException
     */
    private void getActionParameters () throws WorkflowComponentDescriptorException
    {
        // Takes every Param element anywhere in the document, in document order; an empty list
        // leaves the component without parameters.
        NodeList paramList = document.getElementsByTagName("Param");
        for (int i = 0; i < paramList.getLength(); i++)
        {
            actionParameters.add(
                new ComponentActionParameterDescriptor(
                    (Element)paramList.item(i)));
        }
    }

    /**
     * Returns the action parameter descriptors for the action component descriptor.
     *
     * @return    the action parameter descriptors for the component
     */
    public ActionParameterDescriptor[] getActionParameterDescriptors()
    {
        // The array is sized to fit, so toArray fills it in place, keeping the Param order from
        // the file.
        ActionParameterDescriptor[] params =
            new ActionParameterDescriptor[actionParameters.size()];
        return ((ActionParameterDescriptor [])actionParameters.toArray(params));
    }


    /**
     * getName
     *
     * @return the node name
     */
    public String getName()
    {
        return name;
    }

    /**
     * getDescription
     *
     * @return the node description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * getClassName
     *
     * @return the java implementation class for the action component
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * getType
     *
     * @return the type of the component
     */
    public String getType()
    {
        return type;
    }

    /**
     * Get the icon for the component as specified in the component descriptor.
     *
     * @return the swings icon for the component
     */
    public ImageIcon getIcon()
    {
        return icon;
    }

    /**
     * The constructor always sets this, so after construction it is true or false, never null.
     */
    public Boolean getDisablePersistence()
    {
        return disablePersistence;
    }

    /**
     * setIcon
     *
     * @param icon the icon to use for this component
     */
    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
    }
}
