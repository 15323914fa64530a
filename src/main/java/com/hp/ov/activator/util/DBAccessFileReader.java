package com.hp.ov.activator.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads database credentials from a java.util.Properties file with the keys dbUser and
 * dbPassword, for example:
 * <pre>
 * dbUser=postgres
 * dbPassword=secret
 * </pre>
 */
public class DBAccessFileReader {

	private String dbUsername = null;
	private String dbPassword = null;

	/**
	 * A key missing from the file leaves its value null.
	 */
	public static DBAccessFileReader getDBAccessCredentials(String path) throws IOException {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(path)) {
			props.load(in);
		}
		DBAccessFileReader reader = new DBAccessFileReader();
		reader.dbUsername = props.getProperty("dbUser");
		reader.dbPassword = props.getProperty("dbPassword");
		return reader;
	}

	public String getDbUsername() { return dbUsername; }

	public String getDbPassword() { return dbPassword; }
}
