/*
 * Shows a dialog that inserts a new handler next to the handler selected in the workflow design
 * window. The constructor captures the selected handler, centres the dialog over the renderer's
 * frame and builds the form. The form offers a combo of handler descriptors from the error or end
 * collection matching the selected handler's type, a read-only field with the current handler's
 * name, and Before/After radio buttons. Add stays disabled until a combo action. addNewHandler
 * then computes the order, has the GUIWorkflowDefinition create the handler, paints it through the
 * renderer's HandlerNodeRenderer and disposes the dialog.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.HandlerDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog for inserting a new handler before or after the selected one.
 *
 */
public class InsertHandlerDialog extends JDialog
{
   
    private static final long serialVersionUID = 1L;

	/**
	 * Fixed dialog size, also used to centre the dialog over the parent frame.
	 */
	private final static int sizeX=310;
    
    private final static int sizeY=160;
    
    private final static String title=MsgHandler.getString("488","Insert New Handler");
    
    private final static String comboxLabel=MsgHandler.getString("489","Handler Class:");
    
    private final static String valueLabel=MsgHandler.getString("490","Current Handler:");
    
    private final static String locationLabel=MsgHandler.getString("491","Inserting Location:");
    
    private JComboBox classNameCombo;
    
    private JTextField handlerName;
    
    private JButton btAdd;
    
    private JButton btCancel;
   
    private DefaultComboBoxModel descriptorComboModel;
    
    /**
     * Source of the workflow definition, parent frame, Graphics and node renderer used throughout
     * the dialog.
     */
    private HandlerDesignWindowRenderer renderer;
    
    /**
     * True means insert before the current handler; kept in sync with the Before radio button.
     */
    private boolean beforeTag;
    
    /**
     * Handler selected at construction; addNewHandler inserts relative to this one, even if the
     * window's selection changes later.
     */
    private Handler currentHandler;
    /**
     * Constuctor of the class.
     *
     * @param renderer the source object to call this dialog
     * @param modal true means to be a modal window
     * @param beforeTag whether "Before" is preselected as inserting location
     */
    public InsertHandlerDialog(HandlerDesignWindowRenderer renderer, boolean modal, boolean beforeTag){
        // Both the dialog's owner and its position come from the renderer's frame.
        super(renderer.getDesignWindowParent(), modal);
        JFrame parent=renderer.getDesignWindowParent();
        this.renderer=renderer;
        // Must be non-null, because generateDialog reads its name straight away.
        currentHandler=renderer.getGUIWorkflowDefinition().getSelectedHandler();
        
        this.beforeTag=beforeTag;
        // Centres the dialog over the parent frame, for example x = parentX + (parentWidth -
        // 310)/2.
        setLocation(parent.getLocation().x+(parent.getWidth()-sizeX)/2,parent.getLocation().y+(parent.getHeight()-sizeY)/2);
        setSize(sizeX,sizeY);
        setResizable(false);
//        add the support for Esc key
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever component of the dialog has focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
               // Escape hides and disposes the dialog, as Close does.
               setVisible(false);
               dispose();

            }
        }, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Builds the UI last, after currentHandler and beforeTag are set, because the form reads
        // both.
        generateDialog();
    }
    
    /**
     * Generate the main UI of the panel.
     *
     */
    private void generateDialog(){
        
        //init combox
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// This placeholder array is replaced when the descriptor model is installed below.
		classNameCombo =new JComboBox(new String[]{""});
		
		classNameCombo.setEditable(false);
		classNameCombo.setPreferredSize(new Dimension(160,20));
		classNameCombo.setPreferredSize(new Dimension(160,20));
		classNameCombo.setMinimumSize(new Dimension(160,20));
        descriptorComboModel = new DefaultComboBoxModel();
        //fill the combo
       
        populateParameterCombo();
   
       
        // Installed after being filled, so the combo shows the whole descriptor list.
        classNameCombo.setModel(descriptorComboModel);
        // No descriptor is preselected; listeners are attached only at the end of generateDialog,
        // so this does not enable Add.
        classNameCombo.setSelectedIndex(-1);
       
       //current handler name field
        handlerName=new JTextField(40);
        handlerName.setPreferredSize(new Dimension(160,20));
        handlerName.setPreferredSize(new Dimension(160,20));
        handlerName.setMinimumSize(new Dimension(160,20));
        // Shown for reference only; the name cannot be edited.
        handlerName.setEditable(false);
        handlerName.setEnabled(true);
        handlerName.setText(currentHandler.name);
        //init buttons
      
        JPanel buttonPanel = new JPanel();
        btAdd = new JButton(MsgHandler.getString("33","Add"));
        btCancel = new JButton(MsgHandler.getString("34","Close"));
 		// Stays disabled until the combo fires an action, so Add can only be pressed once the user
 		// has chosen a descriptor.
 		btAdd.setEnabled(false);
        buttonPanel.add(btAdd);
        buttonPanel.add(btCancel);
        
        //set two panel of the dialog
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(createCentalPane(),BorderLayout.CENTER); 
        content.add(buttonPanel,BorderLayout.SOUTH);
        //set listener on all buttons
        setUpListeners();
    }
    
    private void setUpListeners(){
    	// A combo action, which Swing fires when the user picks an item, enables Add; nothing in
    	// this class disables it again.
    	classNameCombo.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			
    			btAdd.setEnabled(true);
    		}
    	});
      
        btAdd.addActionListener(new ActionListener()
            {
				public void actionPerformed(ActionEvent e)
	            {
					addNewHandler();
                }
            });

        // Close only disposes the dialog; nothing is inserted.
        btCancel.addActionListener(new ActionListener()
            {
				public void actionPerformed(ActionEvent e)
	            {
                    dispose();
                }
            });

    }
   
    /**
     * Lays out labels in grid column 0 and controls from column 3 spanning six columns, with one
     * row each for class, current handler and location.
     */
    private JPanel createCentalPane(){
    	
    	ButtonGroup bg = new ButtonGroup();    	
    	JRadioButton jrb1 = new JRadioButton(MsgHandler.getString("492", "Before"));
    	JRadioButton jrb2 = new JRadioButton(MsgHandler.getString("493", "After"));    	
    	bg.add(jrb1); bg.add(jrb2);
    	if (beforeTag) jrb1.setSelected(true);
    	else jrb2.setSelected(true);
    	// Only the Before button needs a listener: selecting After deselects Before through the
    	// ButtonGroup, which fires this listener with false.
    	jrb1.addItemListener(e -> beforeTag = jrb1.isSelected());
    	
    	JPanel jbox = new JPanel();    
    	jbox.setLayout(new BoxLayout(jbox, BoxLayout.X_AXIS));    	
    	jbox.add(jrb1); jbox.add(jrb2);    	
    	
    	JPanel centralPane= new JPanel(new GridBagLayout());
        centralPane.setBorder(new TitledBorder(new LineBorder(Color.gray,1),title));
        GridBagConstraints gbc= new GridBagConstraints();
        gbc.insets=new Insets(3,5,3,5);
        gbc.anchor=GridBagConstraints.WEST;
        
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        centralPane.add(new JLabel(comboxLabel),gbc);
        gbc.gridx=3;
        gbc.gridy=0;
        gbc.gridwidth=6;
        centralPane.add(classNameCombo,gbc);
        
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridwidth=1;
        centralPane.add(new JLabel(valueLabel),gbc);
        gbc.gridx=3;
        gbc.gridy=1;
        gbc.gridwidth=6;
        centralPane.add(handlerName,gbc);
                
                      
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.gridwidth=1;
        centralPane.add(new JLabel(locationLabel),gbc);
        gbc.gridx=3;
        gbc.gridy=2;
        gbc.gridwidth=6;
        centralPane.add(jbox,gbc);
        return centralPane;
    }

   /**
    * Before takes the current handler's order number and After takes the next one; for a current
    * order of 3, that gives 3 for Before and 4 for After. The new handler's position is then
    * looked up by its name and painted at once, which also sizes and places it, before the dialog
    * closes.
    */
   protected void addNewHandler(){
   	
   		HandlerDescriptor descriptor=(HandlerDescriptor)classNameCombo.getSelectedItem();
   		NodePosition np=(NodePosition)renderer.getGUIWorkflowDefinition().getHandlersPosition().get(currentHandler.name);
   		
   		int newOrder = 0;
   		if (beforeTag)
   			newOrder = np.getOrderNumber();
   		else 
   			newOrder = np.getOrderNumber()+1;
   		
   		Handler newHandler = renderer.getGUIWorkflowDefinition().addNewHandler(descriptor, newOrder, this);
   	    NodePosition nodePosition=(NodePosition)renderer.getGUIWorkflowDefinition().getHandlersPosition().get(newHandler.name);
	    renderer.getHandlerNodeRenderer().paintGraphics(renderer.getGraphics(), newHandler, nodePosition);
	        
        dispose();
   	}
    
    /**
     * Chooses the descriptor list by the selected handler's type: 3 gives error handlers and 4
     * gives end handlers. Any other type leaves objects null, so the dialog must only be opened
     * for those two types.
     */
    private void populateParameterCombo(){
        descriptorComboModel.removeAllElements();
        Handler selectedHandler=renderer.getGUIWorkflowDefinition().getSelectedHandler();
        
        Object[] objects=null;
        if(selectedHandler.getType()==3)//error handler
        	objects=WorkflowComponentCollectionFactory.getErrorHandlerCollection().getObjects();
        else if(selectedHandler.getType()==4)//end handler
        	objects=WorkflowComponentCollectionFactory.getEndHandlerCollection().getObjects();
        
	    for(int i=0;i<objects.length;i++){
	   	descriptorComboModel.addElement(objects[i]);
	 }
        
    }
   
    
    
    /**
     * Shows errorMessage in a modal error box over the design window's frame.
     */
    public void showDeployError(String errorMessage) {
        JOptionPane.showMessageDialog(renderer.getDesignWindowParent() , errorMessage, MsgHandler.getString("48","Error"), JOptionPane.ERROR_MESSAGE);
    }
}
