/*
 * Shows XML text for a workflow definition, or the contents of a file, in a text area that fills a
 * panel. With a workflow, the text is regenerated from the workflow's XML document on every
 * repaint, and the selected node's name element gets the caret and a pink highlight. Without one,
 * the second constructor loads a file as UTF-8 and adds a row of save, zoom and go-to-line
 * buttons. Those buttons and the text area send mouse events to XMLCodeWindowMouseListener
 * instances bound to this window, which expose their state through the getters at the end.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ObjectConstants;
import com.hp.ov.activator.mwfm.ui.listeners.XMLCodeWindowMouseListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.util.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import org.w3c.dom.Document;

public class XMLCodeWindow extends JPanel implements WindowConstants, ObjectConstants
{
	private GUIWorkflowDefinition fo_guiWorkflow = null;
	private ToolbarWindow toolbarWindow = null;
	/**
	 * Holds the document built by the latest retrieveCode call that had a workflow.
	 */
	private Document mo_document = null;
	private JTextArea textArea = null;
	private String title;
	
	/**
	 * Builds the read-only workflow view. The text comes from retrieveCode, so the workflow field
	 * is assigned before the call, and the background is copied from toolbarWindow.
	 */
	public XMLCodeWindow(String title, String path, GUIWorkflowDefinition guiWorkflow, ToolbarWindow toolbarWindow)
	{
		this.title = title;
		this.fo_guiWorkflow = guiWorkflow;
		this.toolbarWindow = toolbarWindow;
        setLayout(new BorderLayout());
		JTextArea compTextArea = new JTextArea();
		String ls_code = retrieveCode();
		compTextArea.append(ls_code+"\n");
		textArea = compTextArea;
		textArea.setEditable(false);
		textArea.setBackground(this.toolbarWindow.getBackground());
		JScrollPane scrollPane = new JScrollPane(compTextArea);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Builds the file view. setUpTextArea declares its parameters in the opposite order, so the
	 * first argument is both the title and the path of the file to load. The second argument only
	 * appears in the not-found message.
	 */
	public XMLCodeWindow(String pThisCode, String pName, ToolbarWindow toolbarWindow) 
	{
		title = pThisCode;
		this.toolbarWindow = toolbarWindow; 
		setLayout();
		createToolbar();
		setupToolbarPanel();
		setUpTextArea(pThisCode, pName);
		addTextArea();
	}

	private void addTextArea()
	{
		JScrollPane scrollPane = new JScrollPane(textArea);
		add(scrollPane, BorderLayout.CENTER);
		textArea.addMouseListener(getListener());
	}

	private void setUpTextArea(String pName, String pThisCode) 
	{
		textArea = new JTextArea();
			String content = "";
			try
			{
				// A read failure is printed and leaves the area empty rather than stopping
				// construction.
				content = loadFile(pName, pThisCode);				
			}			
			catch (Exception e)
			{
				System.out.println(MessageFormat.format(MsgHandler.getString("465", "Exception occured while constructing the XMLCodeWindow: {0}"), e));
			}
		textArea.append(content);
	}

	/**
	 * Reads the whole file into a buffer sized from its length and decodes it as UTF-8, closing
	 * the stream in finally even if the read throws. A missing file yields WINDOWS_NO_SUCH_FILE
	 * followed by both arguments as the text, with no exception.
	 */
	private String loadFile(String pName, String pThisCode) throws FileNotFoundException, IOException, UnsupportedEncodingException
	{
		String content;
		File tmpFile = new File(pName);
		if (tmpFile.exists())
		{
			DataInputStream dis = new DataInputStream(new FileInputStream(tmpFile));
			try
			{
				byte[] tmpArray = new byte[(int)tmpFile.length()];
				dis.readFully(tmpArray);
				content = new String(tmpArray, "UTF8");
			}
			finally
			{
				dis.close();
			}
		} 
		else
			content = WINDOWS_NO_SUCH_FILE + pThisCode+ pName;
		return content;
	}

	private void setupToolbarPanel()
	{		
		JPanel toolbarPanel = createToolbarPanel();
		addSaveButton(toolbarPanel);
		addZoomButton(toolbarPanel);
		addGotoButton(toolbarPanel);
		add(toolbarPanel, BorderLayout.NORTH);
	}

	private void addGotoButton(JPanel toolbarPanel)
	{
		JButton gotoLine = new JButton(WINDOWS_GO_TO_LINE_TAG);
		toolbarPanel.add(gotoLine);
		// Each button and the text area get their own listener instance, all bound to this window.
		gotoLine.addMouseListener(getListener());
	}

	private void addZoomButton(JPanel toolbarPanel)
	{
		ImageIcon zoomIcon = getIcon("images/Zoom16.gif");
		// The description is set to the resource path even when getIcon returned an empty icon.
		zoomIcon.setDescription("images/Zoom16.gif");
		JButton zoomButton = new JButton(zoomIcon);
		zoomButton.addMouseListener(getListener());
		toolbarPanel.add(zoomButton);
	}

	private void addSaveButton(JPanel panel1)
	{
		ImageIcon saveIcon = getIcon("images/Save16.gif");
		saveIcon.setDescription("images/Save16.gif");
		JButton saveXMLMode = new JButton(WINDOWS_SAVE_TEXT_MODE_TAG, saveIcon);
		panel1.add(saveXMLMode);
		saveXMLMode.addMouseListener(getListener());
	}

	private XMLCodeWindowMouseListener getListener() 
	{
		return new XMLCodeWindowMouseListener(this);
	}

	public void createToolbar()
	{
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
	}
	
	private void setLayout() 
	{
		setLayout(new BorderLayout());		
	}
	
	private JPanel createToolbarPanel()
	{
		JPanel panel1 = new JPanel();
		// With a nonzero row count GridLayout ignores the column count, so the three buttons share
		// the single row equally.
		panel1.setLayout(new GridLayout(1, 8));
		return panel1;
	}
	
	private ImageIcon getIcon(String file)
	{
		// Looks the image up through the system class loader. A missing resource gives an empty
		// icon, never null, so the callers' setDescription calls still work.
		URL url = ClassLoader.getSystemResource(file);
		if (null != url)
		{
			return new ImageIcon(url);
		}
		return new ImageIcon();
	}
	
	/**
	 * With a workflow, generates its XML, keeps it in mo_document and serializes it. A
	 * serialization error is printed and gives an empty string. Without a workflow, returns the
	 * area's current text unchanged.
	 */
	String retrieveCode()
	{
		if(null != fo_guiWorkflow)
		{
			Document doc = getFormattedDocument();
			mo_document = doc;
			String ls_code = "";
			try
			{
				ls_code = writeFile(mo_document);
			}
			catch (Exception e) 
			{
				System.out.println(MsgHandler.getString("466", "Failed to write XML document"));
			}
			return ls_code;
		}
		else
			return textArea.getText();
	}

	private String writeFile(Document document) throws IOException
	{
		StringWriter sw = new StringWriter();
		XMLHelper.write(document, sw, false);
		return sw.toString();
	}
	
	@SuppressWarnings("unused")
	private Document getRawDocument()
	{
		return null;
	}

	private Document getFormattedDocument()
	{
		return fo_guiWorkflow.generateXMLDocument(false);
	}

	class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter 
	{
		public MyHighlightPainter(Color color) 
		{
			super(color);
		}
	}
    
    /**
     * The null check skips the refresh until textArea has been assigned.
     */
    public void repaint() 
    {
        if (textArea!= null) 
        {
        	String ls_Code = retrieveCode();
        	// Replaces the entire text, so in the file view this rewrites the same content.
        	textArea.replaceRange(ls_Code, 0, textArea.getText().length());
    		if(fo_guiWorkflow != null) 
    		{
    			Node findNode= fo_guiWorkflow.getSelectedNode();
    			if(findNode != null) 
    			{
    				String ls_Find = "<Name>"+findNode.name+"</Name>";
    				// Ampersands are escaped so the search string matches the serialized XML.
    				ls_Find = ls_Find.replaceAll("&", "&amp;");
    				int i_Offset = ls_Code.indexOf(ls_Find);
    				// A match at offset 0 is treated like no match and sends the caret to the
    				// start.
    				if(i_Offset >0) 
    				{
    					textArea.setCaretPosition(i_Offset);
    					// Skips the six characters of "<Name>". For the name A&B the search string
    					// is "<Name>A&amp;B</Name>", 20 characters long, so 7 characters starting
    					// after the tag are highlighted.
    					i_Offset = i_Offset + 6;
    					// length of the node name between "<Name>" and "</Name>"
    					int i_Length  = ls_Find.length() - 6 - 7;
    		            DefaultHighlighter highlighter = (DefaultHighlighter) textArea.getHighlighter();
    		            MyHighlightPainter painter = new MyHighlightPainter(Color.pink);
    		            try 
    		            	{
    		                   	// If the range is invalid, the BadLocationException is swallowed
    		                   	// and no highlight is added.
    		                   	highlighter.addHighlight(i_Offset, i_Offset+i_Length, painter);
    						} 
    		            	catch (BadLocationException e) 
    						{
    						}
    					}
    				else
    					textArea.setCaretPosition(0);
    				}
    			else
    				textArea.setCaretPosition(0);
    			}
            }
        super.repaint();
        }

	public GUIWorkflowDefinition getGUIWorkflow()
	{
		return fo_guiWorkflow;
	}

	public ToolbarWindow getToolbarWindow()
	{
		return toolbarWindow;
	}

	public JTextArea getTextArea()
	{
		return textArea;
	}

	public String getTitle()
	{
		return title;
	}
	}
