/*
 * Holds one editor session's view settings: display flags, zoom item, view type, the last opened
 * XML file with its modification time, and the two table models. The defaults are set in the
 * constructor. Nothing here is written to disk, and this default XML path is separate from
 * ApplicationConfiguration's saved one.
 */
package com.hp.ov.activator.mwfm.ui.models.configuration;

import com.hp.ov.activator.mwfm.ui.models.ActionParamsTableModel;
import com.hp.ov.activator.mwfm.ui.models.NodePropertiesTableModel;

import java.io.File;

public class VisualConfiguration { 

   private boolean bViewRoles;
   private boolean bViewClass;
   private boolean bViewIcons;
   private boolean bTrueFalseTags;
   private boolean bPersistencyState;
   private int zoomValueItem;
   private String lastXMLFile;
   private String defaultXMLPath;
   private long lastModified;
   private NodePropertiesTableModel nptModel;
   private ActionParamsTableModel aptModel;
   private int viewType;

	/**
	 * All five display flags start as true and the zoom item starts at 3. The view type starts at
	 * 0, and the file fields and table models start as null until they are set.
	 */
	public VisualConfiguration()
	{
		zoomValueItem = 3;
		defaultXMLPath = "";
		
		bViewRoles = true;
		bViewClass = true;
		bViewIcons = true;
		bTrueFalseTags = true;
		bPersistencyState = true;
	}
	
    /**
     * Reads the same field as isBViewRoles; either accessor pair can be used.
     */
    public boolean isRoleViewable()
    {
   		return bViewRoles;
    }
    
    public void setRoleViewable(boolean bStatus)
    {
   		bViewRoles = bStatus;
    }

	/**
	 * @return the bViewClass
	 */
	public boolean isBViewClass() {
		return bViewClass;
	}

	/**
	 * @param bViewClass the bViewClass to set
	 */
	public void setBViewClass(boolean bViewClass) {
		this.bViewClass = bViewClass;
	}

	/**
	 * @return the bViewIcons
	 */
	public boolean isBViewIcons() {
		return bViewIcons;
	}

	/**
	 * @param bViewIcons the bViewIcons to set
	 */
	public void setBViewIcons(boolean bViewIcons) {
		this.bViewIcons = bViewIcons;
	}

	/**
	 * @return the bTrueFalseTags
	 */
	public boolean isBTrueFalseTags() {
		return bTrueFalseTags;
	}

	/**
	 * @param trueFalseTags the bTrueFalseTags to set
	 */
	public void setBTrueFalseTags(boolean trueFalseTags) {
		bTrueFalseTags = trueFalseTags;
	}

	/**
	 * @return the bPersistencyState
	 */
	public boolean isBPersistencyState() {
		return bPersistencyState;
	}

	/**
	 * @param persistencyState the bPersistencyState to set
	 */
	public void setBPersistencyState(boolean persistencyState) {
		bPersistencyState = persistencyState;
	}

	/**
	 * Stores the absolute path and the file's modification time at this moment. For a file that
	 * does not exist, File.lastModified gives 0.
	 */
	public void setLastXMLFile(String newLastXMLFile)
	{
		File newFile = new File(newLastXMLFile);
		
		lastXMLFile = newFile.getAbsolutePath();
		lastModified = newFile.lastModified();
	}
	
	/**
	 * Returns the time captured by setLastXMLFile; the file is not checked again here.
	 */
	public long getFileLastModifiedh()
	{
		return lastModified;
	}
	
	public String getLastXMLFile()
	{
		return lastXMLFile;
	}
	
	/**
	 * Only sets this object's field; nothing is saved, unlike
	 * ApplicationConfiguration.setDefaultXMLPath.
	 */
	public void setDefaultXMLPath(String newDefXMLFileName)
	{
		defaultXMLPath = newDefXMLFileName;
	}
	
	public String getDefaultXMLPath()
	{
		return defaultXMLPath; 
	}

	public int getZoomValueItem() {
		return zoomValueItem;
	}

	public void setZoomValueItem(int zoomValueItem) {
		this.zoomValueItem = zoomValueItem;
	}

	public ActionParamsTableModel getAptModel() {
		return aptModel;
	}

	public void setAptModel(ActionParamsTableModel aptModel) {
		this.aptModel = aptModel;
	}

	public boolean isBViewRoles() {
		return bViewRoles;
	}

	public void setBViewRoles(boolean viewRoles) {
		bViewRoles = viewRoles;
	}

	public NodePropertiesTableModel getNptModel() {
		return nptModel;
	}

	public void setNptModel(NodePropertiesTableModel nptModel) {
		this.nptModel = nptModel;
	}

    public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

}
