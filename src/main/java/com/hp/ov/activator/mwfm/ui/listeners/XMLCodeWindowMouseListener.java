/*
 * Handles clicks on the XML code window's toolbar buttons, telling the buttons apart by their
 * icon's description or, when there is none, by their text. The save button writes the text area's
 * contents to the path in the window title or to a chosen file. The find button searches the text
 * and keeps its search string and last match position between clicks. The go-to-line button
 * selects a numbered line. Other mouse events do nothing.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.windows.ExampleFileFilter;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.mwfm.ui.windows.XMLCodeWindow;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class XMLCodeWindowMouseListener  implements MouseListener, WindowConstants, ListenersConstants{

	//
	//////////////////////////////////////////////////////////////////////////
	// Instance variables
	//////////////////////////////////////////////////////////////////////////
	private XMLCodeWindow						mo_xmlCodeWindow				= null;
	/**
	 * Last search string; while null or empty, the next find click prompts for a new string
	 * instead of offering find next, and a cancelled prompt sets it back to null.
	 */
	private String								ms_search						= null;
	/**
	 * Start index of the last match; find next searches from one past it so the same match is not
	 * returned again.
	 */
	private int									mi_position						= 0;


	//
	//////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////
	public XMLCodeWindowMouseListener(XMLCodeWindow poToolBarWindow)
	{
		super();

		mo_xmlCodeWindow		= poToolBarWindow;
	}

	public void mouseClicked(MouseEvent poMouseEvent)
	{
		// Only clicks whose source class name contains JButton are handled; clicks from any other
		// component are ignored.
		if (-1 != poMouseEvent.getSource().getClass().getName().indexOf("JButton"))  //$NON-NLS-1$
		{
			String	ls_description	= null;

			if (null != ((ImageIcon)((JButton)poMouseEvent.getSource()).getIcon()))
			{
				ls_description 	= (((ImageIcon)((JButton)poMouseEvent.getSource()).getIcon()).getDescription());
			}

			// Buttons with no icon, or an icon without a description, are matched by their text,
			// which is how the go-to-line button is recognised below.
			if (null == ls_description)
			{
				ls_description	= ((JButton)poMouseEvent.getSource()).getText();
			}

			if (ls_description.equals("images/Save16.gif"))  //$NON-NLS-1$
			{
				// The window title doubles as the file path of the XML shown.
				File	lo_file		= new File(mo_xmlCodeWindow.getTitle());
				// Stays NO_OPTION when the file does not exist yet, so a new file always goes
				// through the save dialog instead of being written straight to the title path.
				int		li_response	= JOptionPane.NO_OPTION;

				if (lo_file.exists() == true)
				{
					li_response = JOptionPane.showConfirmDialog(mo_xmlCodeWindow, mo_xmlCodeWindow.getTitle() + LISTENERS_SAVE_XML_FILE_EXISTS_MESSAGE, LISTENERS_SAVE_TAG, JOptionPane.YES_NO_CANCEL_OPTION);
				}

				// Yes overwrites the title path, No opens the file chooser, and Cancel or closing
				// the dialog leaves everything unwritten.
				if (li_response == JOptionPane.YES_OPTION)
				{
					try
					{
						FileOutputStream	lo_handle	= new FileOutputStream(lo_file);

						try
						{
							// getBytes uses the platform default charset, so the bytes written
							// depend on the machine running the designer.
							lo_handle.write(mo_xmlCodeWindow.getTextArea().getText().getBytes());
						}
						finally
						{
							// Closed in finally so the stream is released even when the write
							// fails; an IOException from close also reaches the catch below.
							lo_handle.close();
						}
					}
					catch (IOException loException)
					{
						Object[] loMessage = new Object[]{loException, LISTENERS_XML_FILE_SAVE_ERROR_1 + lo_file.toString() + LISTENERS_XML_FILE_SAVE_ERROR_2};

						JOptionPane.showMessageDialog(mo_xmlCodeWindow.getToolbarWindow(), loMessage, LISTENERS_XML_FILE_SAVE_ERROR_3, JOptionPane.ERROR_MESSAGE);
					}
				}
				else if (li_response == JOptionPane.NO_OPTION)
				{
					JFileChooser lo_fileChooser = new JFileChooser();

					ExampleFileFilter	lo_exampleFileFilter	= new ExampleFileFilter("xml");  //$NON-NLS-1$

					lo_exampleFileFilter.setDescription(LISTENERS_XML_FILTER_TITLE);

					lo_fileChooser.setFileFilter(lo_exampleFileFilter);

					// The chooser opens in the configured default XML directory when one is set,
					// with the title path preselected as the file name.
					String ls_defaultXMLPath = ApplicationConfiguration.getDefaultXMLPath();

					if (!ls_defaultXMLPath.equals(""))  //$NON-NLS-1$
					{
						lo_fileChooser.setCurrentDirectory(new File(ls_defaultXMLPath));
					}

					lo_fileChooser.setCurrentDirectory(new File(ls_defaultXMLPath));

					lo_fileChooser.setSelectedFile(lo_file);

					if (lo_fileChooser.showSaveDialog(mo_xmlCodeWindow) == JFileChooser.APPROVE_OPTION)
					{
						try
						{
							FileOutputStream	lo_handle		= new FileOutputStream(lo_fileChooser.getSelectedFile());

							try
							{
								lo_handle.write(mo_xmlCodeWindow.getTextArea().getText().getBytes());
							}
							finally
							{
								lo_handle.close();
							}
						}
						catch (IOException loException)
						{
							Object[] loMessage = new Object[]{loException, LISTENERS_XML_FILE_SAVE_ERROR_1 + lo_fileChooser.getSelectedFile().toString() + LISTENERS_XML_FILE_SAVE_ERROR_2};

							JOptionPane.showMessageDialog(mo_xmlCodeWindow.getToolbarWindow(), loMessage, LISTENERS_XML_FILE_SAVE_ERROR_3, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			else if (ls_description.equals("images/Zoom16.gif"))  //$NON-NLS-1$
			{
				// With a remembered search string the user is first asked whether to find the next
				// match; answering No prompts for a new string instead.
				if (ms_search != null && ms_search.length() > 0)
				{
					int result = JOptionPane.showConfirmDialog((JButton)poMouseEvent.getSource(), LISTENERS_XML_FIND_NEXT_1 + ms_search + "\"?", LISTENERS_XML_FIND_NEXT_3, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$

					if ( result == JOptionPane.YES_OPTION)
					{
						// Example: in "abcabc" searching "bc" first matches at 1; find next
						// searches from 2 and matches at 4; the next search from 5 returns -1, so
						// the position and selection stay on the last match and the search does
						// not wrap.
						int	li_newPos = mo_xmlCodeWindow.getTextArea().getText().indexOf(ms_search, mi_position+1);

						if (li_newPos > 0)
						{
							mi_position = li_newPos;

							mo_xmlCodeWindow.getTextArea().setCaretPosition(mi_position);
							mo_xmlCodeWindow.getTextArea().select(mi_position, mi_position + ms_search.length());
						}

						mo_xmlCodeWindow.getTextArea().getParent().repaint();
					}
					else
					{
						String result2 = JOptionPane.showInputDialog((JComponent)poMouseEvent.getSource(), LISTENERS_XML_FIND_STRING_1, LISTENERS_XML_FIND_STRING_2, JOptionPane.QUESTION_MESSAGE);

						// Stored even when null or empty, which makes the next click prompt again.
						ms_search = result2;

						if (result2 != null && result2.length() > 0)
						{
							// A newly entered string is always searched from the start of the
							// text.
							int	li_newPos = mo_xmlCodeWindow.getTextArea().getText().indexOf(result2);

							if (li_newPos >= 0)
							{
								mi_position = li_newPos;

								mo_xmlCodeWindow.getTextArea().setCaretPosition(mi_position);
								mo_xmlCodeWindow.getTextArea().select(mi_position, mi_position + result2.length());
							}

							mo_xmlCodeWindow.getTextArea().getParent().repaint();
						}
					}
				}
				else
				{
					String result2 = JOptionPane.showInputDialog((JComponent)poMouseEvent.getSource(), LISTENERS_XML_FIND_STRING_1, LISTENERS_XML_FIND_STRING_2, JOptionPane.QUESTION_MESSAGE);

					ms_search = result2;

					if (result2 != null && result2.length() > 0)
					{
						int	li_newPos = mo_xmlCodeWindow.getTextArea().getText().indexOf(result2);

						if (li_newPos >= 0)
						{
							mi_position = li_newPos;

							mo_xmlCodeWindow.getTextArea().setCaretPosition(mi_position);
							mo_xmlCodeWindow.getTextArea().select(mi_position, mi_position + result2.length());
						}

						mo_xmlCodeWindow.getTextArea().getParent().repaint();
					}
				}
			}
			else if (ls_description.equals(MsgHandler.getString("158", "Go to line...")))
			{
				//
				// Ask for the line number to go to
				//
				String 	result 	=  JOptionPane.showInputDialog(mo_xmlCodeWindow, LISTENERS_XML_LINE_SEARCH_1, LISTENERS_XML_LINE_SEARCH_2, JOptionPane.QUESTION_MESSAGE);

				// Stays 0 when the dialog is cancelled or the input is not a number, so no line is
				// selected in those cases.
				int		li_line	= 0;

				try
				{
					if (result != null)
					{
						li_line	= Integer.parseInt(result);
					}
				}
				catch (Exception loException1)
				{
					JOptionPane.showMessageDialog(mo_xmlCodeWindow, loException1 + LISTENERS_XML_LINE_SEARCH_ERROR_1, LISTENERS_XML_LINE_SEARCH_ERROR_2, JOptionPane.ERROR_MESSAGE);
				}

				// Lines are counted from 1; zero or negative input moves nothing.
				if (li_line > 0)
				{
					int	li_newPos 	= mo_xmlCodeWindow.getTextArea().getText().indexOf("\n");
					int	li_curPos	= 0;

					for (int li_counter = 1; li_counter <= li_line && li_curPos >= 0; li_counter ++)
					{
						li_newPos	= li_curPos;
						li_curPos	= mo_xmlCodeWindow.getTextArea().getText().indexOf("\n", li_newPos + 1);
					}

					mo_xmlCodeWindow.getTextArea().setCaretPosition(li_newPos);
					mo_xmlCodeWindow.getTextArea().select(li_newPos, li_curPos);
				}
			}
		}
	}

	/**
	 * Only clicks are acted on; this and the remaining MouseListener methods are empty.
	 */
	public void mouseEntered(MouseEvent poMouseEvent)
	{
		;
	}

	public void mouseExited(MouseEvent poMouseEvent)
	{
		;
	}

	public void mousePressed(MouseEvent poMouseEvent)
	{
		;
	}

	public void mouseReleased(MouseEvent poMouseEvent)
	{
		;
	}
}
