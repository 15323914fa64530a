/*
 * Modal error dialog owned by a parent JDialog that shows the message centred above a close button
 * labelled with WINDOWS_ERROR_WINDOW_CLOSE. The constructor builds and shows the dialog itself, at
 * a fixed 300x100 size and screen point (300, 225). Because the dialog is modal, the constructor
 * does not return until the button or the window's close box disposes it.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ErrorWindow extends JDialog implements WindowConstants {

    public ErrorWindow(JDialog parent, final String title, final String msg) {
        // The true flag makes the dialog modal, which blocks input to the parent while the error
        // is shown.
        super(parent, true);
        this.setTitle(title);

        // place the window containing the error message at a fixed position
        this.setLocation(new Point(300, 225));

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ErrorWindow.this.dispose();
            }
        });

        JLabel message = new JLabel(msg, SwingConstants.CENTER);
        this.getContentPane().add(message, BorderLayout.CENTER);

        JButton nf1Button = new JButton(WINDOWS_ERROR_WINDOW_CLOSE);
        this.getContentPane().add(nf1Button, BorderLayout.SOUTH);
        nf1Button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Hiding ends the modal wait in the constructor, and dispose then releases the
                // window.
                ErrorWindow.this.setVisible(false);
                ErrorWindow.this.dispose();
            }
        });

        this.setSize(300, 100);
        // This must stay last: the call blocks until the dialog closes, so any setup placed after
        // it would take effect only after the user dismissed the error.
        this.setVisible(true);

        return;

    } // end of constructor


}
