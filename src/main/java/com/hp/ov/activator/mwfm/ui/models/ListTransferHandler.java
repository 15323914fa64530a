package com.hp.ov.activator.mwfm.ui.models;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * This class implements a simple transfer handler that adds the ability to move list elements with DnD.
 */
public class ListTransferHandler extends TransferHandler
{
	// ---------- VARIABLES ----------
	private static final long serialVersionUID = -5857488039640698864L;
	/** Stores the indices of the dragged and dropped elements */
	private int[]             indices          = null;
	/** Stores the insert point of the dropped elements */
	private int               addIndex         = -1;
	/** Stores the number of dropped elements */
	private int               addCount         = 0;
	/** Boolean that indicates if a Dnd operation has been performed */
	private boolean           performed        = false;

	// ---------- METHODS ----------
	protected String exportString(JComponent c)
	{
		// The selected indices are saved here so that cleanup can remove the original rows after a
		// move. JList returns them in ascending order, and later code relies on that.
		JList list = (JList) c;
		indices = list.getSelectedIndices();
		Object[] values = list.getSelectedValues();
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < values.length; i++ ) {
			Object val = values[i];

			// A null element is written as an empty line, so the export has one line per selected
			// element.
			buffer.append(val == null ? "" : val.toString());

			if (i != values.length - 1)
				buffer.append("\n");
		}

		return buffer.toString();
	}

	protected void importString(JComponent c, String str)
	{
		JList target = (JList) c;
		DefaultListModel listModel = (DefaultListModel) target.getModel();
		int index = target.getSelectedIndex();

		// Prevent drop action over selected items
		if (indices != null && index >= indices[0] - 1 && index <= indices[indices.length - 1]) {
			// A drop on a row from one before the first dragged row through the last one is
			// ignored. Clearing indices makes cleanup remove nothing, so the rows stay where they
			// were.
			indices = null;
			return;
		}
		// Items are inserted after the selected target row, or appended when nothing is selected.
		// For example, with size 5 and row 2 selected, insertion starts at 3. Selecting the last
		// row gives 5, which is then clamped to the size.
		int max = listModel.getSize();
		if (index < 0)
			index = max;
		else {
			index++;
			if (index > max)
				index = max;
		}
		addIndex = index;

		// A negative limit keeps trailing empty strings, so addCount matches the number of
		// dragged rows.
		String[] values = str.split("\n", -1);
		addCount = values.length;

		for (int i = 0; i < values.length; i++ )
			listModel.add(index++, values[i]);
	}

	protected void cleanup(JComponent c, boolean remove)
	{
		if (remove && indices != null) {
			JList target = (JList) c;
			DefaultListModel listModel = (DefaultListModel) target.getModel();

			if (addCount > 0) {
				// Block of items has been added
				for (int i = 0; i < indices.length; i++ ) {
					// Original rows past the insertion point moved down by addCount. For example,
					// indices {4,5} with addIndex 2 and addCount 2 become {6,7}. An index can
					// never equal addIndex, because the guard in importString rejects those drops.
					if (indices[i] > addIndex)
						indices[i] += addCount;
				}
			}

			if (indices.length > 0) performed = true;
			// Rows are removed from the highest index to the lowest, so each removal leaves the
			// remaining indices valid.
			for (int i = indices.length - 1; i >= 0; i-- )
				listModel.remove(indices[i]);
		}
		// The drag state is reset after every export, including a cancelled one, so the next drag
		// starts clean.
		indices = null;
		addCount = 0;
		addIndex = -1;
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		return new StringSelection(exportString(c));
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		return MOVE;
	}

	@Override
	public boolean importData(JComponent c, Transferable t)
	{
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				String str = (String) t.getTransferData(DataFlavor.stringFlavor);
				importString(c, str);
				return true;
			} catch (UnsupportedFlavorException ufe) {
			} catch (IOException ieo) {
			}
		}
		return false;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action)
	{
		cleanup(c, action == MOVE);
	}

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors)
	{
		for (int i = 0; i < flavors.length; i++ ) {
			if (DataFlavor.stringFlavor.equals(flavors[i])) { return true; }
		}
		return false;
	}

	public boolean performed()
	{
		// Once set, this flag is never cleared by this class.
		return performed;
	}
}
