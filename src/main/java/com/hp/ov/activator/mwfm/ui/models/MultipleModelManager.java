package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Stack;

/**
 * <code>MultipleModelManager</code> is used for managing the multiple workflow definitons, and supporting
 * the multiple views
 */
public class MultipleModelManager
{

	// ---------- VARIABLES ----------
	public final static int      MAX_NUMBER      = 20;
	/**
	 * Only graphical definitions are stored here. Text-mode workflows appear only as names in
	 * textWFList and as a count in numberOfTxtWF.
	 */
	protected ArrayList<GUIWorkflowDefinition>   workflowList    = new ArrayList<GUIWorkflowDefinition>();  //keep the workflows in the memory in an ArrayList
	protected ArrayList<String> textWFList;                                                                 //keep the file names of workflows in text mode
	/**
	 * This is null while a text-mode workflow is current.
	 */
	protected GUIWorkflowDefinition       curWorkflowDef;                                                            //unique current workflow definition (GUIWorkflowDefinition)
	/**
	 * Created lazily. Nothing in this class removes an entry once it has been added.
	 */
	protected HashMap<String, GUIWorkflowDefinition>       tempFileNames ;                                                            //tempFileNames stores the file name listed in the View menu
	protected int                numberOfTxtWF;
	protected Stack<String>             viewsStack;

	/**
	 * Add a new GUIWorkflowDefinition to the list and make it as current workflow definition
	 */
	public void addNewWorkflowDef( GUIWorkflowDefinition gwd)
	{
		// contains uses equals, so an equal definition is not added twice. It still becomes the
		// current one.
		if (!workflowList.contains(gwd)) {
			workflowList.add(gwd);
		}
		setCurWorkflowDef(gwd);
	}

	/**
	 * check if the model list contains a GUIWorkflowDefinition XML file with the same name.
	 * @param fileName
	 * @return
	 */
	public boolean isExistedSameNameGWD( String fileName)
	{
		if (fileName == null || "".equals(fileName)) { return false; }
		for (int i = 0; i < workflowList.size(); i++ ) {
			if (fileName.equals(((GUIWorkflowDefinition) workflowList.get(i)).getVisualConfiguration().getLastXMLFile())) { return true; }
		}
		return false;
	}

	/**
	 * add a workflow definition which is in text mode but also composed of nodes and edges
	 */
	public void addTextWorkflowDef( String fileName)
	{
		// The counter goes up on every call, even when the same name is already in the list.
		this.numberOfTxtWF++;
		if (this.textWFList == null) {
			this.textWFList = new ArrayList<String>();
		}
		this.textWFList.add(fileName);
		setCurWorkflowDef(null);
	}

	/**
	 * remove a workflow definition from the text workflow list, but the function doesn't determine if the file name is located
	 * in text workflow list.
	 */
	public void removeTextWorkflowDef( String fileName)
	{
		this.numberOfTxtWF--;
		if (textWFList == null) { return; }
		textWFList.remove(fileName);
	}

	/**
	 * check if a workflow file is in text mode or not
	 */
	public boolean isTextWorkflowDef( String fileName)
	{
		if (textWFList != null) { return textWFList.contains(fileName); }
		return false;
	}

	/**
	 * Set the current workflow definition
	 */
	private void setCurWorkflowDef(GUIWorkflowDefinition gwd)
	{
		curWorkflowDef = gwd;
	}

	/**
	 * Replace the current workflow definition with the given one and make it the current workflow definition
	 */
	public void reloadWorkflowDef( GUIWorkflowDefinition gwd)
	{
		// The current definition is removed first and the new one is then added, so the new one
		// ends up current.
		removeWorkflowDef(curWorkflowDef);
		addNewWorkflowDef(gwd);
	}

	/**
	 * find and set curWorkflowDef by file name, it will check if the fileName string is associated with a workflow in text mode
	 * , if it does, set the current workflow as null
	 */
	public void setCurWorkflowDefByFileName( String fileName)
	{
		if (null == fileName || "".equals(fileName)) { return; }
		
		// Text based workflow definitions are not considered
		if (isTextWorkflowDef(fileName)) {
			setCurWorkflowDef(null);
			return;
		}
		
		// Check if the file name has a special search name
		if (tempFileNames == null) tempFileNames = new HashMap<String, GUIWorkflowDefinition>();
		// Generated temporary names are checked before the search by last XML file.
		if (tempFileNames.containsKey(fileName)) {
			setCurWorkflowDef(tempFileNames.get(fileName));
			return;
		}
		
		// The first definition whose last XML file matches wins. If none matches, the current
		// definition stays unchanged.
		for (int i = 0; i < workflowList.size(); i++ ) {
			GUIWorkflowDefinition gwd = (GUIWorkflowDefinition) workflowList.get(i);
			if (null != (gwd.getVisualConfiguration().getLastXMLFile())) {
				if (fileName.equals(gwd.getVisualConfiguration().getLastXMLFile())) {
					setCurWorkflowDef(gwd);
					break;
				}
			}
		}
	}

	/**
	 * get the current workflow definition
	 * @return
	 */
	public GUIWorkflowDefinition getCurWorkflowDef()
	{
		return curWorkflowDef;
	}

	/**
	 * reset the curWorkflowDef, if there is only one element in the workflow list
	 */
	public void removeWorkflowDef( GUIWorkflowDefinition gwd)
	{
		// When more than one definition exists, removing the current one leaves curWorkflowDef
		// unchanged.
		if (workflowList.size() == 1 && Objects.equals(gwd, curWorkflowDef)) {
			curWorkflowDef = null;
		}

		if (workflowList.contains(gwd)) {
			workflowList.remove(gwd);
		}

	}

	/**
	 * get the number of models in the memory
	 * @return number
	 */
	public int getModelCount()
	{
		// Text-mode workflows are counted separately, so existedTextWF is true whenever
		// numberOfTxtWF is not zero.
		return workflowList.size() + numberOfTxtWF;
	}

	/**
	 * get the number of workflow definitions in the memory
	 * @return the number of workflow definitions in the memory
	 */
	public int getWFDefCount()
	{
		return workflowList.size();
	}

	/**
	 * Simply checked if there is any text mode workflow in the text document editor
	 */
	public boolean existedTextWF()
	{
		return (getWFDefCount() != getModelCount());
	}

	/**
	 * check if the model list contains a GUIWorkflowDefinition with the same name.
	 * @param <code>gwd</code> is the workflow definition to be checked.
	 * @return <code>true</code> if the compared workflow has a same name as one of the workflow definitions in the memory, otherwise, return <code>false</code>
	 */
	public boolean isExistedSameNameGWD( GUIWorkflowDefinition gwd)
	{
		if (null == gwd) return false;
		
		String compareName = gwd.name;
		for (int i = 0; i < workflowList.size(); i++ ) {
			if (compareName.equals(((GUIWorkflowDefinition) workflowList.get(i)).name)) { return true; }
		}
		return false;
	}

	/**
	 * check if the model list contains a GUIWorkflowDefinition same to the one specified.
	 * @param <code>gwd</code> is the workflow definition to be checked.
	 * @return <code>true</code> if the compared workflow is contained in the model list, othersize <code>false</code>
	 */
	public boolean isExistedGWD( GUIWorkflowDefinition gwd)
	{
		for (int i = 0; i < workflowList.size(); i++ ) {
			GUIWorkflowDefinition mGWD = (GUIWorkflowDefinition) workflowList.get(i);
			// This compares by identity (==), while addNewWorkflowDef uses equals through
			// contains.
			if (gwd == mGWD) { return true; }
		}
		return false;
	}

	/**
	 * find if there is any workflow definition with the same file name
	 */
	public boolean isExistedSameGWDFile( GUIWorkflowDefinition gwd)
	{
		if (null == gwd) { return false; }
		String fileName = gwd.getVisualConfiguration().getLastXMLFile();
		if (null == fileName) { return false; }
		for (int i = 0; i < workflowList.size(); i++ ) {
			GUIWorkflowDefinition mGWD = (GUIWorkflowDefinition) workflowList.get(i);
			if (fileName.equals(mGWD.getVisualConfiguration().getLastXMLFile())) { return true; }
		}
		return false;
	}

	/**
	 * find a unique file name for workflow definition, the same file name won't be added to the list
	 * @return a modified file name string of "FileName.xml*"
	 */
	public String getWorkflowTempFileName(GUIWorkflowDefinition gwd)
	{
		String name = gwd.name;
		if (tempFileNames == null) tempFileNames = new HashMap<String, GUIWorkflowDefinition>();
		// For example, name "Order" gives "Order.xml*", then "Order.xml**" on the next call. Every
		// name generated here stays reserved.
		String tmpName = name.concat(".xml*");
		while (tempFileNames.containsKey(tmpName))
		{
			tmpName = tmpName.concat("*");
		}
		
		tempFileNames.put(tmpName, gwd);
		return tmpName;
	}

	/**
	 * Get the list of workflow definitoins in the memory
	 * @return the workflowList
	 */
	public ArrayList<GUIWorkflowDefinition> getWorkflowList()
	{
		return workflowList;
	}

	/**
	 * maintain a viewsStack for supporting the undoing view operation, keep a stack to storing the logs of views
	 * @param nowView the file name of the present view
	 */
	public void pushViewRecord( String nowView)
	{
		if (this.viewsStack == null) this.viewsStack = new Stack<String>();
		if ((viewsStack.isEmpty() || !Objects.equals(viewsStack.peek(), nowView))) {
			// The first push also stores the current definition's file below the new view, so
			// Backward can return to it.
			if (viewsStack.isEmpty() && getCurWorkflowDef() != null && getCurWorkflowDef().getVisualConfiguration() != null) {
				String tmpStr = getCurWorkflowDef().getVisualConfiguration().getLastXMLFile();
				if (tmpStr != null && tmpStr != "" && !tmpStr.equals(nowView))
					viewsStack.push(tmpStr);
			}
			viewsStack.push(nowView);
		}
	}

	/**
	 * check if there are records for viewing workflows yet
	 * @return
	 */
	public boolean hasViewRecords()
	{
		if (this.viewsStack == null) return false;
		return (!this.viewsStack.isEmpty());
	}

	/**
	 * remove all the views on stack with the same file name
	 * @param nowView
	 */
	public void removeViewOnRecords( String nowView)
	{
		if (this.viewsStack == null) return;
		while (this.viewsStack.contains(nowView)) {
			// removeElement drops only one occurrence per call, so the loop runs until none are
			// left.
			this.viewsStack.removeElement(nowView);
		}
	}

	/**
	 * pop out the last element of the view stack while doing <code>Backward</code>, the system will check whether the top element of
	 * the stack is the same to the present view, <br>
	 * Note: While doing <code>Forward</code> action or selecting a file name, we must call <code>pushViewRecord(String nowView)</code> to
	 * record the present view again.
	 * @return the last view
	 */
	public String popLastView()
	{
		if (this.viewsStack == null) return "";
		if (!viewsStack.isEmpty()) {
			// If the top entry is the current view, it is discarded first, so Backward returns the
			// previous view. When nothing is left, an empty string is returned.
			String tmpStr = getCurWorkflowDef() == null ? null : getCurWorkflowDef().getVisualConfiguration().getLastXMLFile();
			if (Objects.equals(viewsStack.peek(), tmpStr))
				viewsStack.pop();
			if (!viewsStack.isEmpty())
				return viewsStack.pop();
		}
		else
			System.out.println(MsgHandler.getString("587","No records"));
		return "";
	}

	/**
	 * to check if the present view is on the last record which should support a forward reach
	 * @return
	 */
	public boolean locateInLastRecord()
	{
		String nowView = getCurWorkflowDef() == null ? null : getCurWorkflowDef().getVisualConfiguration().getLastXMLFile();
		// This is true only when the stack holds exactly one entry, the current view.
		if (this.viewsStack != null && this.viewsStack.size() == 1 && Objects.equals(this.viewsStack.peek(), nowView))
			return true;
		return false;
	}

}
