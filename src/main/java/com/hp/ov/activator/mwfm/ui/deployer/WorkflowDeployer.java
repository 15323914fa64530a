/*
 * Deploys, lists, deletes and downloads workflow definitions stored in the workflow database,
 * turning workflow XML files into WorkflowsBean rows through a shared definition factory. Each
 * public method without a Connection opens one through getDBConnection and closes it with
 * try-with-resources, then delegates to its Connection overload, which throws SQLException when
 * given null. Connection details come from the data source descriptor under JBOSS_HOME, overridden
 * by static host, name and port values and completed by static credentials. Those fields are
 * shared by all callers, so setDbParameters and setUsernamePassword must run before the connecting
 * methods, and a failed connection clears the credentials.
 */
package com.hp.ov.activator.mwfm.ui.deployer;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.DTDEntityResolver;
import com.hp.ov.activator.mwfm.WorkflowsBean;
import com.hp.ov.activator.mwfm.engine.WorkflowManagerUtils;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinitionFactory;
import com.hp.ov.activator.util.ActivatorUtils;
import com.hp.ov.activator.util.DBUtils;
import com.hp.ov.activator.util.DSDetails;
import com.hp.ov.activator.util.DataSourceReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Vector;

public class WorkflowDeployer {

	/**
	 * JNDI name passed to the data source lookups; it also fills the connection error messages.
	 */
	private final static String DATASOURCE = "java:/hpsa/jdbc/mwfmDB";
	
	/**
	 * One factory is built at class load and reused by every loadWorkflow call; its DTD resolver
	 * reads the ACTIVATOR_ETC system property at that moment.
	 */
	private static final WorkflowDefinitionFactory wfFac = new WorkflowDefinitionFactory(new DTDEntityResolver(System.getProperty("ACTIVATOR_ETC")), true);
	
	private static String jboss_home = System.getProperty("JBOSS_HOME");
	
	/**
	 * Fallback credentials, used only when the data source defines neither a user nor a password;
	 * getDBConnection resets both to null when a connection attempt fails.
	 */
	private static String username = null;
	private static String password = null;
	
	/**
	 * Overrides for the data source host, name and port; null or empty strings leave the data
	 * source value in place.
	 */
	private static String dbHost = null;
	private static String dbName = null;
	private static String dbPort = null;
	
	
	/**
	 * Returns the workflows found by WorkflowsBean.findAll; if no connection can be made the
	 * overload throws the connection SQLException.
	 */
	public static Vector<WorkflowsBean> listWorkflows() throws SQLException, Exception{
			
		try (Connection con = getDBConnection()) {
			return listWorkflows(con);
		}
	}
	
	public static Vector<WorkflowsBean> listWorkflows(Connection con) throws SQLException{
		
		if (con != null)
			return WorkflowsBean.findAll(con);
		else
			throw new SQLException(MessageFormat.format(
					MsgHandler.getString("301", "Could not connect to the database using data source \"{0}\" or the specified db parameters"), DATASOURCE));
	}

	
	/**
	 * A directory is handled in two passes: every .xml file is parsed and names are checked for
	 * duplicates before anything is stored, so a parse error or duplicate name aborts with nothing
	 * written. A plain file is parsed and stored directly; a missing path gives
	 * FileNotFoundException.
	 */
	public static void deployWorkflows(String path, Connection con) throws SQLException, IOException, ConfigException{
		
		if (con != null){
		
			File theFile = new File(path);
			if ((theFile != null) && (theFile.exists())){
				
				if (theFile.isDirectory()){
					
					//read all files
					File[] files = theFile.listFiles(new FileFilter(){

						public boolean accept(File pathname) {	if ((pathname != null) && (pathname.getName().endsWith(".xml"))) return true; else return false;	}});
				
					//validate that two different workflows don't have the same name
					HashMap bList = new HashMap();
					for (int i = 0; i < files.length; i++){
						
						WorkflowsBean bean = loadWorkflow(files[i]);

						//check if an workflow with same name already exist						
						if (bList.containsKey(bean.getName()))
							throw new ConfigException(MessageFormat.format(
									MsgHandler.getString("302", "It is not possible to deploy multiple workflows with the same name: {0}"), bean.getName()));
						else
							bList.put(bean.getName(), bean);
					}
					
					//all workflows are valid so lets try to store them in the database
					String[] order = new String[0];
					// Beans are stored in HashMap key order, which need not match the directory
					// listing order.
					order = (String[])bList.keySet().toArray(order);
					for (int i = 0; i < order.length; i++){
						storeWorkflow((WorkflowsBean)bList.get(order[i]), con);
					}					
				}
				else
					storeWorkflow(loadWorkflow(theFile), con);
				
			}
			else
				throw new FileNotFoundException(MsgHandler.getString("303", "The file or path specified does not exist."));
		}
		else
			throw new SQLException(MessageFormat.format(
					MsgHandler.getString("304", "Could not connect to the database using data source {0} or the specified db parameters"), DATASOURCE));
	}
	
	
	public static void deployWorkflows(String path) throws SQLException, IOException, ConfigException, Exception{
		
		try (Connection con = getDBConnection()) {
			deployWorkflows(path, con);
		}
	}
	
	
	/**
	 * The new bean's version becomes the highest stored version for its name plus one, and each
	 * stored row not already DELETED or OLD is marked OLD. Example: rows at version 1 (OLD) and 2
	 * (DEPLOYED) turn row 2 OLD and store the new bean as version 3. With no rows found the
	 * version set by loadWorkflow stays 1.
	 */
	private static void storeWorkflow(WorkflowsBean bean, Connection con) throws SQLException{
		
		//check existing workflows
		//if an workflow with the name the same exists, deploy a new version of the workflow and set the old one to OLD
		Vector retVal = WorkflowsBean.findByName(con, bean.getName());
		if (retVal != null){

			long version = 0;
			
			for (int i = 0; i < retVal.size(); i++){
				
				WorkflowsBean tmp = (WorkflowsBean)retVal.get(i);
				
				if (tmp.getVersion() > version)
					version = tmp.getVersion();
				
				//make sure status is not DELETED first
				if ((tmp.getStatus() != WorkflowsBean.DELETED) && (tmp.getStatus() != WorkflowsBean.OLD))
					tmp.updateStatus(con, WorkflowsBean.OLD);
			}
			
			//set the newly deployed workflow as version + 1
			bean.setVersion(version+1);
		}
		
		// The new row is stored only after the older rows have been demoted.
		bean.store(con);		
	}
	
	
	/**
	 * Reads the file's bytes into memory, parses them with the shared factory and fills a DEPLOYED
	 * bean with version 1, a checksum of the bytes, the deployment time and the file name,
	 * timestamp and host. Returns null if the factory yields no definition.
	 */
	public static WorkflowsBean loadWorkflow(File file) throws IOException, ConfigException {
        
        FileInputStream fis = null;
        byte[] tmpData = null;
        WorkflowsBean bean = null;
        ByteArrayInputStream bis = null;
		
        try {
            //read file into memory
            fis = new FileInputStream(file);
            // The buffer size is the file length converted to int.
            tmpData = new byte[(new Long(file.length())).intValue()];
            fis.read(tmpData);

            //create a new bean and map the configuration file
            bis = new ByteArrayInputStream(tmpData);
            WorkflowDefinition wfDef = wfFac.getConfiguration(bis);
            if (wfDef != null){
        		bean = new WorkflowsBean();
        		bean.setName(wfDef.name);
        		bean.setVersion(new Long(1));
        		bean.setSolution(wfDef.solName);
        		bean.setDescription(wfDef.description);
        		bean.setStatus(WorkflowsBean.DEPLOYED);
        		bean.setErrorMsg(null);
        		bean.setWfData(tmpData);
        		bean.setCheckSum(new Long(ActivatorUtils.calculateHashValue(tmpData)));
        		bean.setDeploymentTime(System.currentTimeMillis());
        		bean.setFilename(file.getName());
        		bean.setFileTimestamp(file.lastModified());
        		bean.setFileHostname(WorkflowManagerUtils.getHostName());
            }
        }
        catch (ConfigException e) {        	
        	// Parse and I/O errors propagate unchanged; the finally block still closes both
        	// streams.
        	throw e;
        }
        catch (IOException e){
        	throw e;
        }
        finally {
	        if (fis != null)
	        	fis.close();
	        if (bis != null)
	        	bis.close();
        }
		
		return bean;
	}
	
	
	/**
	 * Turns a false result from the overload (no current workflow of that name) into an
	 * SQLException.
	 */
	public static void deleteWorkflow(String name) throws SQLException, Exception{
		
		try (Connection con = getDBConnection()) {
			if (!deleteWorkflow(name, con))
				throw new SQLException(MessageFormat.format(
						MsgHandler.getString("305", "The workflow {0} does not exist."), name));
		}
	}
	
	
	/**
	 * Deletion only sets the status of the first current workflow of that name to DELETED; the row
	 * and its data remain. Returns false when the lookup gives null.
	 */
	public static boolean deleteWorkflow(String name, Connection con) throws SQLException{
		
		if (con != null){
			
			Vector retVal = WorkflowsBean.findCurrentWorkflowByName(con, name);
			if (retVal != null){
				
				WorkflowsBean tmp = (WorkflowsBean)retVal.firstElement();
				tmp.updateStatus(con, WorkflowsBean.DELETED);
				
				return true;
			}
			else
				return false;
		}
		else
			throw new SQLException(MessageFormat.format(
					MsgHandler.getString("304", "Could not connect to the database using data source {0} or the specified db parameters"), DATASOURCE));		
	}
	
	
	public static void downloadWorkflow(String name) throws SQLException, IOException, Exception{
		
		try (Connection con = getDBConnection()) {
			downloadWorkflow(name, con);
		}
	}
	
	
	/**
	 * Writes the stored XML bytes of the current workflow to its recorded file name, resolved
	 * against the working directory, and refuses to overwrite an existing file.
	 */
	public static void downloadWorkflow(String name, Connection con) throws SQLException, IOException{
		
		if (con != null){
			
			Vector retVal = WorkflowsBean.findCurrentWorkflowByName(con, name);
			if (retVal != null){
			
				WorkflowsBean bean = (WorkflowsBean)retVal.firstElement();
				
				//check if file already exist
				File fTest = new File(bean.getFilename());		
				if ((fTest != null) && (fTest.exists()))
					throw new IOException(MessageFormat.format(
							MsgHandler.getString("306", "Cannot download workflow {0} the file {1} already exist."), name, fTest.getName()));
				else{
					
					FileOutputStream fos = null;
					
					try{
						fos = new FileOutputStream(bean.getFilename());
						fos.write(bean.getWfData());
					}
					finally{
						if (fos != null)
							fos.close();
					}
					
					// The file now exists after the write, so this restores the file timestamp
					// recorded at deployment.
					if ((fTest != null) && (fTest.exists()))
						fTest.setLastModified(bean.getFileTimestamp());
				}
			}
			else
				throw new SQLException(MessageFormat.format(
						MsgHandler.getString("305", "The workflow {0} does not exist."), name));
		}
		else
			throw new SQLException(MessageFormat.format(
					MsgHandler.getString("304", "Could not connect to the database using data source {0} or the specified db parameters"), DATASOURCE));		
	}
	
	
	/**
	 * Exposes getDBConnection; the caller owns the returned connection and must close it, and it
	 * may be null.
	 */
	public static Connection retriveDBConnection() throws Exception{
		
		Connection con = getDBConnection();
		return con;
	}
	
	
	/**
	 * Returns null, rather than throwing, when no credentials are available or DBUtils gives no
	 * connection. The static credentials are only consulted when the data source has both user and
	 * password null.
	 */
	private static Connection getDBConnection() throws Exception{
		
		Connection con = null;
		
		//get the database details
		DSDetails dbDetails = new DSDetails();
		DataSourceReader datasource = DataSourceReader.getDataSourceDetails(jboss_home, DATASOURCE);
		
		dbDetails.driver = datasource.getDbDriver();
		dbDetails.username = datasource.getDbUser();
		dbDetails.password = datasource.getDbPassword();

		if (dbHost != null && dbHost.length() > 0)
		  dbDetails.databaseHost = dbHost;
		else
		  dbDetails.databaseHost =  datasource.getDbHost();

		if (dbPort != null && dbPort.length() > 0)
		  dbDetails.port =  dbPort;
		else
		  dbDetails.port = datasource.getDbPort();

		if (dbName != null && dbName.length() > 0)
		  dbDetails.instance =  dbName;
		else
		  dbDetails.instance =  datasource.getDbName();
		
		if (dbDetails != null){
			
			if ((dbDetails.driver != null) && (dbDetails.getUrl() != null)){
				
				//check username and password
				if ((dbDetails.username == null) && (dbDetails.password == null)){
					if ((username != null) && (password != null)){
						dbDetails.username = username;
						dbDetails.password = password;
					}
					else{						
						return null;
					}
				}
								
				con = DBUtils.getDBConnection(dbDetails);
				// Clearing the credentials makes isUsernamePasswordAlreadySet return false after a
				// failed attempt.
				if (con == null){
					//getting a connection failed reset the username and password they are most likely not valid
					username = null;
					password = null;
				}
			}
		}
		return con;		
	}
	
	
	/**
	 * Uses DBUtils.getDataSourceDetails, a different lookup from the one in getDBConnection, and
	 * is true only when it yields both a user and a password.
	 */
	public static boolean checkUsernamePasswdExists(){
		
		boolean retVal = false;
		DSDetails dbDetails = DBUtils.getDataSourceDetails(DATASOURCE);
		
		if ((dbDetails != null) && (dbDetails.username != null) && (dbDetails.password != null))
			retVal = true;
		
		return retVal;
	}
	
	
	/**
	 * Stored as given; nulls here mean getDBConnection has no fallback credentials.
	 */
	public static void setUsernamePassword(String args_user, String args_passwd){
		username = args_user;
		password = args_passwd;
	}
	
	/**
	 * Empty strings behave like null and keep the data source values.
	 */
	public static void setDbParameters(String args_dbHost, String args_dbName, String args_dbPort){
		dbHost = args_dbHost;
		dbName = args_dbName;
		dbPort = args_dbPort;
	}
		
	
	/**
	 * True only when both fallback credentials are non-null.
	 */
	public static boolean isUsernamePasswordAlreadySet(){
		
		boolean retVal = false;
		
		if ((username != null) && (password != null))
			retVal = true;
		
		return retVal;
	}
}
