package com.hp.ov.activator.mwfm.ui.renderers;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Completes the text typed in an editable combo with the first item that starts with it. Enter
 * calls dealWithEnter; any other key calls updateCombox afterwards.
 */
public class MemComboAgent extends KeyAdapter
{
	protected JComboBox				m_comboBox;

	protected JTextField			m_editor;

	protected PropertySheetPanel	m_sheet;

	public MemComboAgent(JComboBox comboBox)
	{
		m_comboBox = comboBox;
		// Typing goes to the editor field, not to the combo.
		m_editor = (JTextField) comboBox.getEditor().getEditorComponent();
		m_editor.addKeyListener(this);
	}

	public void setAppSheet(PropertySheetPanel sheet)
	{
		m_sheet = sheet;
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			dealWithEnter();
			return;
		}
		char ch = e.getKeyChar();
		String str = m_editor.getText();
		// Control keys such as Backspace are not completed, so a deletion stays.
		if (str.length() != 0 && ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch))
		{
			int caretPos = m_editor.getCaretPosition();
			for (int k = 0; k < m_comboBox.getItemCount(); k++)
			{
				String phrase = String.valueOf(m_comboBox.getItemAt(k));
				if (phrase.startsWith(str))
				{
					// The completed tail is selected, so the next key overwrites it.
					m_editor.setText(phrase);
					m_editor.setCaretPosition(phrase.length());
					m_editor.moveCaretPosition(caretPos);
					break;
				}
			}
		}
		updateCombox();
	}

	public void dealWithEnter()
	{
	}

	public void updateCombox()
	{
	}
}
