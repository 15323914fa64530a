package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab pane UI that puts a close button at the right end of every tab. Clicking a button asks the
 * toolbar window to close the view at that button's tab index.
 */
public class TabbedPaneWithCloseButtonUI extends BasicTabbedPaneUI {
	private ToolbarWindow toolbar;

	public TabbedPaneWithCloseButtonUI(ToolbarWindow toolbar) {
		this.toolbar = toolbar;
	}
	
	@Override
	protected LayoutManager createLayoutManager() {
		return new PaneWithCloseButtonLayout();
	}

	@Override
	protected Insets getTabInsets(int tabPlacement, int tabIndex) {
		// The superclass hands back one shared insets object for all tabs, so it is cloned before
		// the right inset is widened.
		Insets insets = (Insets) super.getTabInsets(tabPlacement, tabIndex).clone();

		// Leave room for the close button
		insets.right += 25;

		insets.top += 0;
		insets.bottom += 0;

		return insets;
	}

	class PaneWithCloseButtonLayout extends BasicTabbedPaneUI.TabbedPaneLayout {
		ArrayList<CloseButton> closeButtons = new ArrayList<CloseButton>();

		@Override
		public void layoutContainer(Container parent) {
			// Standard layout to start
			super.layoutContainer(parent);

			// Add more buttons as necessary
			while ((tabPane.getTabCount()) > closeButtons.size()) {
				// Each button keeps the index it was created with, so button i always closes tab
				// i. The list only grows and is never trimmed.
				closeButtons.add(new CloseButton(closeButtons.size()));
			}

			// Lay out all the tab pane's tabs
			Rectangle r = new Rectangle();
			int i = 0;
			for (; i < tabPane.getTabCount(); i++) {
				// Get current tab's bounds
				r = getTabBounds(i, r);

				// Move its close button
				JButton b = closeButtons.get(i);
				// The 15 px button sits 18 px left of the tab's right edge, leaving a 3 px margin
				// inside the 25 px added to the inset. For a tab at x=100 with width 80, the
				// button spans 162 to 177.
				b.setLocation(r.x + r.width - 18, r.y + 4);
				b.setSize(15, 15);

				// Add it back to tab pane
				tabPane.add(b);
			}

			// Remove any extra close buttons, in case we've closed a few tabs
			for (; i < closeButtons.size(); i++) {
				// Buttons beyond the current tab count come off the pane but stay in the list,
				// ready for reuse when tabs are added again.
				tabPane.remove((JButton) closeButtons.get(i));
			}
		}
		/**
		 * UIResource makes the basic tab pane UI skip this child when it is added, so it does not
		 * become a tab of its own.
		 */
		class CloseButton extends JButton implements UIResource, ActionListener {
			private static final long serialVersionUID = 1L;
			int index;

			public CloseButton(int index) {
				this.index = index;

				int size = 15;
				setPreferredSize(new Dimension(size, size));
				setToolTipText(
						MsgHandler.getString("34", "Close")); //$NON-NLS-1$

				// Make the button look the same for all Laf's
				setUI(new BasicButtonUI());
				// Make it transparent
				setContentAreaFilled(false);
				// No need to be focusable
				setFocusable(false);
				setBorder(BorderFactory.createEtchedBorder());
				setBorderPainted(false);
				// Making nice rollover effect
				// we use the same listener for all buttons
				addMouseListener(buttonMouseListener);
				setRolloverEnabled(true);
				// Close the proper tab by clicking the button
				addActionListener(this);
			}

			public void actionPerformed(ActionEvent e) {
				toolbar.closeViewAt(index);
			}

			// Don't want to update UI for this button
			public void updateUI() {

			}

			// Paint the cross
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				// On a 15 px button both lines run between 4 and 10 (15 - 10 - 1 = 4), which gives
				// a 6 px cross.
				int delta = 10;

				Graphics2D g2 = (Graphics2D) g.create();
				// Shift the image for pressed buttons
				if (getModel().isPressed()) {
					// The translation stays on g2, so everything drawn below is also shifted 1 px
					// while the button is pressed.
					g2.translate(1, 1);

					g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
					g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
				}

				g2.setStroke(new BasicStroke(2));
				g2.setColor(Color.BLACK);

				// A hovered button draws a magenta cross and the selected tab's button draws a
				// white one. Other buttons show a cross only while pressed.
				if (getModel().isRollover()) {
					g2.setColor(Color.MAGENTA);
					g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
					g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);

				} else if (toolbar.getSelectedView() == index) {
					g2.setColor(Color.white);
					g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
					g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
				}
				g2.dispose();
			}
		}
	}

	/**
	 * One listener is shared by all close buttons. It shows the etched border only while the
	 * pointer is over a button.
	 */
	private final static MouseListener buttonMouseListener = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(true);
			}
		}

		public void mouseExited(MouseEvent e) {
			Component component = e.getComponent();
			if (component instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) component;
				button.setBorderPainted(false);
			}
		}
	};
}
