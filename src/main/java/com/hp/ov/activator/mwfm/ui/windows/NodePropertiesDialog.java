/*
 * Builds and shows a modal Swing dialog that displays one workflow node's properties on two tabs.
 * The node description tab is filled from the node's name, description and action name. The action
 * parameters tab fills its right-hand list from the options array. The constructor lays out every
 * control with absolute bounds inside null-layout panels, then wires Escape, window closing and
 * the Close button to end the dialog. setVisible centres the dialog over its parent each time it
 * is shown, and addNotify grows it once by the window insets so the fixed-size content still fits.
 * Nothing here reads the fields back into the node.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class NodePropertiesDialog extends JDialog
{
	/**
	 * Guards addNotify so the inset growth runs only once; a new native peer, for example after
	 * dispose and a later show, would otherwise add the insets again and shift the children a
	 * second time.
	 */
	boolean fComponentsAdjusted = false;

	/**
	 * The node and node.action must be non-null, because their fields are read directly below; the
	 * parent frame is also what setVisible centres on.
	 */
	public NodePropertiesDialog( Frame parent, Node node, Object[] options )
	{
		super( parent );
		KeyStroke escapeKey = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
                
		// Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
		// holds focus; unlike Close and the window's close box, it disposes the dialog instead of
		// hiding it.
		getRootPane().registerKeyboardAction( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		}
		, escapeKey,
		JComponent.WHEN_IN_FOCUSED_WINDOW );

		setTitle( "View Node Properties" );
		// Being modal, a caller's setVisible(true) blocks until one of the close paths hides or
		// disposes the dialog.
		setModal( true );
		getContentPane().setLayout( new BorderLayout() );
		// This is the content size before window decorations; addNotify later adds the insets to
		// it, e.g. insets of 4 left, 4 right, 30 top and 4 bottom make it 397 by 540.
		setSize( 389,506 );
		setResizable( false );
		// Goes through the overridden setVisible, which skips centring when the argument is false.
		setVisible( false );
		closeButton.setText( "Close" );
		closeButtonPane.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
		closeButton.setActionCommand( "Cancel" );
		closeButtonPane.add( closeButton );
		getContentPane().add( "South",closeButtonPane );
		// BorderLayout sizes the tabbed pane at layout time, so the bounds set next are only a
		// starting value; inside the tabs the null layouts keep every setBounds call absolute.
		getContentPane().add( "Center",tabbedPane );
		tabbedPane.setBounds( 2,2,390,474 );
		nodeDescriptionTab.setLayout( null );
		tabbedPane.add( nodeDescriptionTab );
		nodeDescriptionTab.setBounds( 2,23,385,448 );
		// The tabbed pane itself shows whichever tab is selected, so this only affects the
		// starting state.
		nodeDescriptionTab.setVisible( false );
		descriptionPane.setBorder( descriptionBorder );
		descriptionPane.setLayout( null );
		nodeDescriptionTab.add( descriptionPane );
		descriptionPane.setBounds( 10,7,366,222 );
		rolesLabel.setText( "Role:" );
		rolesLabel.setLabelFor( rolesBox );
		rolesLabel.setEnabled( true );
		descriptionPane.add( rolesLabel );
		rolesLabel.setBounds( 18,180,78,18 );
		nameField.setEnabled( true );
		descriptionPane.add( nameField );
		nameField.setBounds( 18,30,330,24 );
		nameField.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		nameField.setText( node.name );
		nameLabel.setText( "Name:" );
		nameLabel.setLabelFor( nameField );
		descriptionPane.add( nameLabel );
		nameLabel.setBounds( 18,12,168,18 );
		descriptionArea.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		descriptionArea.setEnabled( true );
		descriptionArea.setText( node.description );
		descriptionPane.add( descriptionArea );
		descriptionArea.setBounds( 18,84,330,66 );
		descriptionArea.setWrapStyleWord( true );
		descriptionPane.add( rolesBox );
		rolesBox.setBounds( 102,180,246,24 );
		// The four spacer labels all share the same bounds at the panel origin, so they are drawn
		// on top of one another.
		spacerLabel1.setText( "." );
		descriptionPane.add( spacerLabel1 );
		spacerLabel1.setBounds( 0,0,150,24 );
		spacerLabel2.setText( "." );
		descriptionPane.add( spacerLabel2 );
		spacerLabel2.setBounds( 0,0,150,24 );
		spacerLabel3.setText( "." );
		descriptionPane.add( spacerLabel3 );
		spacerLabel3.setBounds( 0,0,150,24 );
		spacerLabel4.setText( "." );
		descriptionPane.add( spacerLabel4 );
		spacerLabel4.setBounds( 0,0,150,24 );
		descriptionLabel.setText( "Description:" );
		descriptionLabel.setLabelFor( descriptionArea );
		descriptionLabel.setEnabled( true );
		descriptionPane.add( descriptionLabel );
		descriptionLabel.setBounds( 18,66,66,15 );
		nodePropsPanel.setBorder( nodeBorder );
		nodePropsPanel.setLayout( null );
		nodeDescriptionTab.add( nodePropsPanel );
		nodePropsPanel.setBounds( 10,241,366,192 );
		actionClassLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		actionClassLabel.setText( "Action Class:" );
		actionClassLabel.setBounds( 0,42,84,24 );
		nodePropsPanel.add( actionClassLabel );
		nodePropsPanel.add( actionNameLabel );
		actionNameLabel.setBounds( 88,42,280,24 );
		actionNameLabel.setFont( new Font( "Dialog",Font.PLAIN,10 ) );
		// Dereferences node.action, so a node without an action throws here and no dialog is
		// built.
		actionNameLabel.setText( node.action.name );
		nodeTypeLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		nodeTypeLabel.setText( "Node Type:" );
		nodePropsPanel.add( nodeTypeLabel );
		nodeTypeLabel.setBounds( 6,60,78,24 );
		nextNodeLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		nextNodeLabel.setText( "Next Node:" );
		nodePropsPanel.add( nextNodeLabel );
		nextNodeLabel.setBounds( 0,126,84,24 );
		initialNodeLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		initialNodeLabel.setText( "Initial Node:" );
		nodePropsPanel.add( initialNodeLabel );
		initialNodeLabel.setBounds( 0,150,84,24 );
		actionLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		actionLabel.setText( "Action:" );
		nodePropsPanel.add( actionLabel );
		actionLabel.setBounds( 0,24,84,24 );
		// No ButtonGroup joins the No and Yes radio buttons, so Swing does not make them
		// exclusive; No simply starts selected.
		noRadio.setText( "No" );
		noRadio.setSelected( true );
		noRadio.setEnabled( true );
		nodePropsPanel.add( noRadio );
		noRadio.setBounds( 150,150,84,24 );
		yesRadio.setText( "Yes" );
		yesRadio.setEnabled( true );
		nodePropsPanel.add( yesRadio );
		yesRadio.setBounds( 96,150,84,24 );
		actionParamsTab.setLayout( null );
		tabbedPane.add( actionParamsTab );
		actionParamsTab.setBounds( 2,23,385,448 );
		actionParamsTab.setVisible( false );
		paramsPanel.setBorder( paramsBorder );
		paramsPanel.setLayout( null );
		actionParamsTab.add( paramsPanel );
		paramsPanel.setBounds( 10,7,366,282 );

		// Replaces the list created by the field initializer, so the earlier empty instance is
		// never shown; the diamond infers Object to match the field.
		activeList = new JList<>( options );
		paramsPanel.add( activeList );
		activeList.setBounds( 228,30,126,240 );
		activeList.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		paramsPanel.add( inactiveList );
		inactiveList.setBounds( 12,30,126,240 );
		inactiveList.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		addButton.setText( ">>" );
		paramsPanel.add( addButton );
		addButton.setBounds( 144,42,78,24 );
		removeButton.setText( "<<" );
		paramsPanel.add( removeButton );
		removeButton.setBounds( 144,78,78,24 );
		deleteButton.setText( "Delete" );
		paramsPanel.add( deleteButton );
		deleteButton.setBounds( 144,114,78,24 );
		newButton.setText( "New..." );
		paramsPanel.add( newButton );
		newButton.setBounds( 144,228,78,24 );
		inactiveLabel.setText( "Inactive Parameters" );
		paramsPanel.add( activeLabel );
		activeLabel.setBounds( 228,6,150,24 );
		activeLabel.setText( "Active or Required" );
		paramsPanel.add( inactiveLabel );
		inactiveLabel.setBounds( 12,6,150,24 );
		detailsPanel.setBorder( detailsBorder );
		detailsPanel.setLayout( null );
		actionParamsTab.add( detailsPanel );
		detailsPanel.setBounds( 10,295,366,138 );
		modifyButton.setText( "Modify..." );
		detailsPanel.add( modifyButton );
		modifyButton.setBounds( 261,102,93,24 );
		paramDescLabel.setText( "." );
		detailsPanel.add( paramDescLabel );
		paramDescLabel.setBounds( 132,36,150,24 );
		descCaptionLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		descCaptionLabel.setText( "Description:" );
		detailsPanel.add( descCaptionLabel );
		// The negative x with right alignment makes each caption end at x = -30 + 150 = 120,
		// leaving a 12-pixel gap before the value labels that start at x = 132.
		descCaptionLabel.setBounds( -30,36,150,24 );
		selectedParamLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		selectedParamLabel.setText( "Selected Parameter:" );
		detailsPanel.add( selectedParamLabel );
		selectedParamLabel.setBounds( -30,18,150,24 );
		paramTypeCaptionLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		paramTypeCaptionLabel.setText( "Parameter Type:" );
		detailsPanel.add( paramTypeCaptionLabel );
		paramTypeCaptionLabel.setBounds( -30,54,150,24 );
		valueTypeCaptionLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		valueTypeCaptionLabel.setText( "Value Type:" );
		detailsPanel.add( valueTypeCaptionLabel );
		valueTypeCaptionLabel.setBounds( -30,72,150,24 );
		valueCaptionLabel.setHorizontalTextPosition( SwingConstants.RIGHT );
		valueCaptionLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		valueCaptionLabel.setText( "Value:" );
		detailsPanel.add( valueCaptionLabel );
		valueCaptionLabel.setBounds( -30, 90,150,24 );
		paramNameLabel.setText( "." );
		detailsPanel.add( paramNameLabel );
		paramNameLabel.setBounds( 132,18,150,24 );
		paramTypeLabel.setText( "." );
		detailsPanel.add( paramTypeLabel );
		paramTypeLabel.setBounds( 132,54,150,24 );
		paramValueTypeLabel.setText( "." );
		detailsPanel.add( paramValueTypeLabel );
		paramValueTypeLabel.setBounds( 132,72,150,24 );
		paramValueLabel.setText( "." );
		detailsPanel.add( paramValueLabel );
		paramValueLabel.setBounds( 132,90,150,24 );
		// Indexes 0 and 1 follow the order of the add calls, node description tab first and action
		// parameters tab second, so reordering those adds would swap the titles.
		tabbedPane.setSelectedIndex( 0 );
		tabbedPane.setSelectedComponent( nodeDescriptionTab );
		tabbedPane.setTitleAt( 0,"Node Description" );
		tabbedPane.setTitleAt( 1,"Action Parameters" );

		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener( aSymWindow );

		SymAction lSymAction = new SymAction();
		closeButton.addActionListener( lSymAction );
	}

	/**
	 * Centres on the parent before showing: with parent bounds (100, 50, 800, 600) and a 400 by
	 * 530 dialog, the location is (100 + 400/2, 50 + 70/2) = (300, 85); a dialog larger than its
	 * parent gets negative offsets and starts above and left of it.
	 */
	public void setVisible( boolean
			b )
	{
		if ( b )
		{
			Rectangle bounds = getParent().getBounds();
			Dimension size = getSize();
			setLocation( bounds.x + ( bounds.width - size.width ) / 2,
					bounds.y + ( bounds.height - size.height ) / 2 );
		}

		super.setVisible( b );
	}

	/**
	 * Records the size before super.addNotify, because the insets are only known once the native
	 * peer exists.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();
		if ( fComponentsAdjusted )
			return;

		// Grow the dialog by its insets once and shift the children to match
		Insets insets = getInsets();
		setSize( insets.left + insets.right + size.width, insets.top + insets.bottom + size.height );
		// Only the content pane's direct children, the close-button panel and the tabbed pane, are
		// moved by the top and left insets.
		Component [] components = getContentPane().getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			Point p = components[i].getLocation();
			p.translate( insets.left, insets.top );
			components[i].setLocation( p );
		}
		fComponentsAdjusted = true;
	}

	JButton closeButton = new JButton();

	JTabbedPane tabbedPane = new JTabbedPane();

	JPanel nodeDescriptionTab = new JPanel();

	JPanel descriptionPane = new JPanel();

	JPanel closeButtonPane = new JPanel();

	JLabel rolesLabel = new JLabel();

	JTextField nameField = new JTextField();

	JLabel nameLabel = new JLabel();

	JTextArea descriptionArea = new JTextArea();

	JComboBox<String> rolesBox = new JComboBox<String>();

	JLabel actionNameLabel = new JLabel();

	JLabel spacerLabel1 = new JLabel();

	JLabel spacerLabel2 = new JLabel();

	JLabel spacerLabel3 = new JLabel();

	JLabel spacerLabel4 = new JLabel();

	JLabel descriptionLabel = new JLabel();

	JPanel nodePropsPanel = new JPanel();

	JLabel actionClassLabel = new JLabel();

	JLabel nodeTypeLabel = new JLabel();

	JLabel nextNodeLabel = new JLabel();

	JLabel initialNodeLabel = new JLabel();

	JLabel actionLabel = new JLabel();

	JRadioButton noRadio = new JRadioButton();

	JRadioButton yesRadio = new JRadioButton();

	JPanel actionParamsTab = new JPanel();

	JPanel paramsPanel = new JPanel();

	/**
	 * activeList's initial value is replaced in the constructor; inactiveList keeps this empty
	 * instance, since nothing gives it data.
	 */
	JList<Object> activeList = new JList<Object>();
	JList<Object> inactiveList = new JList<Object>();

	JButton addButton = new JButton();

	JButton removeButton = new JButton();

	JButton deleteButton = new JButton();

	JButton newButton = new JButton();

	JLabel activeLabel = new JLabel();

	JLabel inactiveLabel = new JLabel();

	JPanel detailsPanel = new JPanel();

	JButton modifyButton = new JButton();

	JLabel paramDescLabel = new JLabel();

	JLabel descCaptionLabel = new JLabel();

	JLabel selectedParamLabel = new JLabel();

	JLabel paramTypeCaptionLabel = new JLabel();

	JLabel valueTypeCaptionLabel = new JLabel();

	JLabel valueCaptionLabel = new JLabel();

	JLabel paramNameLabel = new JLabel();

	JLabel paramTypeLabel = new JLabel();

	JLabel paramValueTypeLabel = new JLabel();

	JLabel paramValueLabel = new JLabel();

	EtchedBorder paramsBorder = new EtchedBorder();

	EtchedBorder detailsBorder = new EtchedBorder();

	EtchedBorder descriptionBorder = new EtchedBorder();

	EtchedBorder nodeBorder = new EtchedBorder();

	/**
	 * Reacts only when the closing window is this dialog, then hands off to the closing handler.
	 */
	class SymWindow extends WindowAdapter
	{
		public void windowClosing( WindowEvent event )
		{
			Object object = event.getSource();
			if ( object == NodePropertiesDialog.this )
				jAboutDialog_windowClosing(event);
		}

	}
	/**
	 * Extra indirection step that passes the event on to the method that does the hiding.
	 */
	void jAboutDialog_windowClosing( WindowEvent event )
	{
		jAboutDialog_windowClosing_Interaction1( event );
	}

	/**
	 * Hides rather than disposes, so the dialog and its filled-in controls stay reusable, and any
	 * exception from hiding is swallowed so closing never propagates an error.
	 */
	void jAboutDialog_windowClosing_Interaction1( WindowEvent event )
	{
		try
		{
			this.setVisible( false );
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * Handles only the Close button; no other button here has a listener attached, so they trigger
	 * nothing in this class.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
			// Hiding, not disposing, ends the modal wait in whoever called setVisible(true) while
			// keeping the dialog intact.
			if ( event.getSource() == closeButton )
				setVisible( false );
		}
	}
}
