package com.hp.ov.activator.util;

/**
 * Connection details of a database: the JDBC driver class, host, port, database name and
 * credentials.
 */
public class DSDetails {

	public String driver = null;
	public String databaseHost = null;
	public String port = null;
	public String instance = null;
	public String username = null;
	public String password = null;

	/**
	 * The JDBC URL for the driver, or null for a driver not known here. Without a port the
	 * driver's default port is used.
	 */
	public String getUrl() {
		if ("org.postgresql.Driver".equals(driver))
			return "jdbc:postgresql://" + databaseHost + (port == null ? "" : ":" + port) + "/" + instance;
		return null;
	}
}
