/*
 * Collects database credentials and connection details in a dialog that the constructor prefills
 * from its arguments and displays itself. The OK handler checks the port text and, when it passes,
 * sets okToDeploy and disposes the dialog. Cancel and the window's close button dispose without
 * setting the flag. Callers read the fields through the getters and isOkToDeploy after the
 * constructor returns, which for a modal dialog is after it has closed.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This window is used to prompt the user for the username and password of the RDBMS.
 */
public class DBLoginWindow extends JDialog implements WindowConstants {
	
	/**
	 * Created when the field is initialised, so layoutButtonPanels can attach its listener and
	 * make it the default button.
	 */
	private JButton okButton = new JButton(SETTINGS_DIALOG_OK_BUTTON);
	private JTextField uname_textField = null;
	private JPasswordField pwd_textField = null;
	private JTextField dbHost_textField = null;
	private JTextField dbPort_textField = null;
	private JTextField dbName_textField = null;

	private JPanel dbLoginParamsPanel = null;
	private JPanel dbButtonPanel = null;
	
	/**
	 * Only a successful OK sets it; every other way of closing leaves it false.
	 */
	private boolean okToDeploy = false;

	/**
	 * Prefill values used only by layoutLoginParams; null means the field starts empty.
	 */
	private String dbHostFromDS = null;
	private String dbPortFromDS = null;
	private String dbNameFromDS = null;
	
	private String dbUsernameFromDA = null;
	private String dbPasswordFromDA = null;

	/**
	 * Constructs a database login dialog prefilled with the given
	 * connection details and credentials, and shows it.
	 */
	public DBLoginWindow (JFrame parent, String title, boolean modal, String dbHostFromDS, String dbPortFromDS, String dbNameFromDS, String dbUsernameFromDA, String dbPasswordFromDA) {
		super(parent, title, modal);
		// Fixed screen position, and below a fixed 300×200 size; the dialog is never packed.
		setLocation(new Point(300, 225));
		// Closing from the title bar disposes without touching okToDeploy.
		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent evt) {
				dispose();
			}
		});
		
		// Assigned before layoutLoginParams, which reads them to prefill the fields.
		this.dbHostFromDS = dbHostFromDS;
		this.dbPortFromDS = dbPortFromDS;
		this.dbNameFromDS = dbNameFromDS;
		this.dbUsernameFromDA = dbUsernameFromDA;
		this.dbPasswordFromDA = dbPasswordFromDA;
		
		layoutLoginParams () ;
		layoutButtonPanels ();
		
		getContentPane().add("Center", dbLoginParamsPanel);
		getContentPane().add("South", dbButtonPanel);
		
		setResizable(false);
		setSize(300,200);

		// For a modal dialog this call blocks until dispose, so the constructor returns only after
		// the user has answered.
		setVisible(true);
	}
    
	/**
	 * Lay out the 'button' panel of this dialog.
	 */
	private void layoutButtonPanels () {
		// Validates only the port: an empty port is accepted as it is, and the red markers on
		// username and password are not checked here. Each failure shows a message, puts focus
		// back on the port field and leaves the dialog open.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent evt) {
				String p = dbPort_textField.getText();
				if (p != null && p.length() > 0) {
					int ip;

					try {
						// Non-numeric text such as "abc" throws here and reaches the invalid-port
						// message.
						ip = Integer.parseInt(p);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(getParent(), 
								MsgHandler.getString("298", "Invalid port."), 
								MsgHandler.getString("48", "Error"), 
								JOptionPane.ERROR_MESSAGE);
						dbPort_textField.requestFocus();
						return;
					}

					// Rejects numbers outside 0–65535, for example 70000.
					if (ip < 0 || ip > 65535) {
						JOptionPane.showMessageDialog(getParent(), 
								MsgHandler.getString("299", "Port must be in the range 0-65535."), 
								MsgHandler.getString("48", "Error"), 
								JOptionPane.ERROR_MESSAGE);
						dbPort_textField.requestFocus();
						return;
					}

					// Also rejects 0–1024, so 80 gets this message even though it parsed and was
					// in range; only 1025–65535 reach okToDeploy.
					if (ip >= 0 && ip <= 1024) {
						JOptionPane.showMessageDialog(getParent(), 
								MsgHandler.getString("300", "Ports in the range 0-1024 are well known ports, the accepted range is 1025-65535."), 
								MsgHandler.getString("48", "Error"), 
								JOptionPane.INFORMATION_MESSAGE);
						dbPort_textField.requestFocus();
						return;
					} 
				}

				okToDeploy = true;
				dispose();
			} 
		});
		
		// Cancel disposes with okToDeploy still false.
		JButton cancelButton = new JButton(SETTINGS_DIALOG_CANCEL_BUTTON);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent evt) { 
				dispose(); 
			} 
		});
		
		dbButtonPanel = new JPanel();
		dbButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		dbButtonPanel.add(okButton);
		dbButtonPanel.add(cancelButton);
		
		// Enter triggers OK, and with it the same port checks.
		getRootPane().setDefaultButton(okButton);
	}
	
	/**
	 * Layout the login parameters panel used to allow inputting of the user's credentials.
	 */
	private void layoutLoginParams () {
		// Builds a five-row grid of label, marker and text field for username, password, host,
		// port and database name, then applies the non-null prefill values. Column 1 holds a red
		// asterisk on the first two rows and an empty label on the rest, which keeps every text
		// field aligned in column 2.
		dbLoginParamsPanel = new JPanel(new GridBagLayout());
		dbLoginParamsPanel.setBorder(new TitledBorder(new EtchedBorder(), ""));
		
		GridBagConstraints gridbag = new GridBagConstraints();
		gridbag.insets = new Insets(2,3,2,3);
		gridbag.anchor = GridBagConstraints.WEST;
		
		JLabel usernameLabel = new JLabel(DBLOGIN_USERNAME);
		gridbag.gridx = 0;
		gridbag.gridy = 0;
		gridbag.gridwidth = 1;
		dbLoginParamsPanel.add(usernameLabel, gridbag);

		JLabel usernameRequiredLabel = new JLabel("*");
		usernameRequiredLabel.setForeground(Color.RED);
		gridbag.gridx = 1;
		gridbag.gridy = 0;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(usernameRequiredLabel, gridbag);

		uname_textField = new JTextField();
		uname_textField.setPreferredSize(new Dimension(100,20));
		uname_textField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridbag.gridx = 2;
		gridbag.gridy = 0;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(uname_textField, gridbag);

		JLabel passwordLabel = new JLabel(DBLOGIN_PASSWORD);
		gridbag.gridx = 0;
		gridbag.gridy = 1;
		gridbag.gridwidth = 1;
		dbLoginParamsPanel.add(passwordLabel, gridbag);
		
		JLabel passwordRequiredLabel = new JLabel("*");
		passwordRequiredLabel.setForeground(Color.RED);
		gridbag.gridx = 1;
		gridbag.gridy = 1;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(passwordRequiredLabel, gridbag);

		pwd_textField = new JPasswordField();
		// The echo character hides typed text on screen only; getPassword still returns it as
		// plain text.
		pwd_textField.setEchoChar('*');
		pwd_textField.setPreferredSize(new Dimension(100,20));
		pwd_textField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridbag.gridx = 2;
		gridbag.gridy = 1;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(pwd_textField, gridbag);
		
		JLabel dbHostLabel = new JLabel(DBLOGIN_DBHOST);
		gridbag.gridx = 0;
		gridbag.gridy = 2;
		gridbag.gridwidth = 1;
		dbLoginParamsPanel.add(dbHostLabel, gridbag);
		
		JLabel dbHostSpacer = new JLabel("");
		gridbag.gridx = 1;
		gridbag.gridy = 2;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbHostSpacer, gridbag);

		dbHost_textField = new JTextField();
		dbHost_textField.setPreferredSize(new Dimension(100,20));
		dbHost_textField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridbag.gridx = 2;
		gridbag.gridy = 2;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbHost_textField, gridbag);

		JLabel dbPortLabel = new JLabel(DBLOGIN_DBPORT);
		gridbag.gridx = 0;
		gridbag.gridy = 3;
		gridbag.gridwidth = 1;
		dbLoginParamsPanel.add(dbPortLabel, gridbag);
		
		JLabel dbPortSpacer = new JLabel("");
		gridbag.gridx = 1;
		gridbag.gridy = 3;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbPortSpacer, gridbag);

		dbPort_textField = new JTextField();
		dbPort_textField.setPreferredSize(new Dimension(100,20));
		dbPort_textField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridbag.gridx = 2;
		gridbag.gridy = 3;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbPort_textField, gridbag);

		JLabel dbNameLabel = new JLabel(DBLOGIN_DBNAME);
		gridbag.gridx = 0;
		gridbag.gridy = 4;
		gridbag.gridwidth = 1;
		dbLoginParamsPanel.add(dbNameLabel, gridbag);
		
		JLabel dbNameSpacer = new JLabel("");
		gridbag.gridx = 1;
		gridbag.gridy = 4;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbNameSpacer, gridbag);

		dbName_textField = new JTextField();
		dbName_textField.setPreferredSize(new Dimension(100,20));
		dbName_textField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridbag.gridx = 2;
		gridbag.gridy = 4;
		gridbag.gridwidth = GridBagConstraints.RELATIVE;
		dbLoginParamsPanel.add(dbName_textField, gridbag);
		
		// Only non-null prefills are applied; the other fields stay empty.
		if(dbHostFromDS!=null) {
			dbHost_textField.setText(dbHostFromDS);
		}
		
		if(dbPortFromDS!=null) {
			dbPort_textField.setText(dbPortFromDS);
		}
		
		if(dbNameFromDS!=null) {
			dbName_textField.setText(dbNameFromDS);
		}
		
		if(dbUsernameFromDA!=null) {
			uname_textField.setText(dbUsernameFromDA);
		}
		
		if(dbPasswordFromDA!=null) {
			pwd_textField.setText(dbPasswordFromDA);
		}
	}
	
	/**
	 * Just used to close the window.
	 */
	public void actionPerformed (ActionEvent e) {
		dispose();
	}    

	/**
	 * Returns the username input by user
	 * 
	 * @return the username
	 */
	public String getUsername () {
		// The getters read the live field text whether the user chose OK or Cancel, so check
		// isOkToDeploy first.
		return uname_textField.getText();
	}

	/**
	 * Returns the password input by user.
	 * 
	 * @return the password
	 */
	public String getPassword () {
		return pwd_textField.getText();
	}

	public String getDbHost () {
		return dbHost_textField.getText();
	}
	
	public String getDbPort () {
		// Returns the raw text, which may be empty; it was validated only if OK succeeded.
		return dbPort_textField.getText();
	}

	public String getDbName () {
		return dbName_textField.getText();
	}

	/**
	 * Used to determine if the user pressed the OK button to deploy the workflow, or CANCEL.
	 * 
	 * @return true if OK pressed, false otherwise.
	 */
	public boolean isOkToDeploy () {
		return okToDeploy;
	}


}
