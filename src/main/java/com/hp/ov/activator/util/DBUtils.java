package com.hp.ov.activator.util;

import java.sql.Connection;
import java.sql.DriverManager;

public class DBUtils {

	/**
	 * Opens a connection with the driver, URL and credentials of the details; null when it fails.
	 */
	public static Connection getDBConnection(DSDetails details) {
		try {
			Class.forName(details.driver);
			return DriverManager.getConnection(details.getUrl(), details.username, details.password);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * The driver, host, port, database name and credentials of the data source defined under the
	 * folder that the JBOSS_HOME system property names.
	 */
	public static DSDetails getDataSourceDetails(String jndiName) {
		DataSourceReader reader = DataSourceReader.getDataSourceDetails(System.getProperty("JBOSS_HOME"), jndiName);
		DSDetails details = new DSDetails();
		details.driver = reader.getDbDriver();
		details.databaseHost = reader.getDbHost();
		details.port = reader.getDbPort();
		details.instance = reader.getDbName();
		details.username = reader.getDbUser();
		details.password = reader.getDbPassword();
		return details;
	}
}
