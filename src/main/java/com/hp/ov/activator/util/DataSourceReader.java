package com.hp.ov.activator.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a data source definition of the application server: the driver class, the user name and
 * password when it holds them and, from the connection URL (jdbc:subprotocol://host[:port]/name),
 * the host, port and database name.
 */
public class DataSourceReader {

	/**
	 * The folder under the server's home that holds the *-ds.xml data source files.
	 */
	private static final String DEPLOY_DIR = "server" + File.separator + "default" + File.separator + "deploy";

	private static final Pattern URL = Pattern.compile("//([^:/]+)(?::(\\d+))?/([^?;]+)");

	private String dbDriver = null;
	private String dbHost = null;
	private String dbPort = null;
	private String dbName = null;
	private String dbUser = null;
	private String dbPassword = null;

	/**
	 * Looks in the *-ds.xml files of server/default/deploy under jbossHome for the data source
	 * whose jndi-name is jndiName. Never null: a value that is not found stays null.
	 */
	public static DataSourceReader getDataSourceDetails(String jbossHome, String jndiName) {
		DataSourceReader reader = new DataSourceReader();
		File[] files = (jbossHome == null) ? null : new File(jbossHome, DEPLOY_DIR).listFiles();
		for (int i = 0; (files != null) && (i < files.length); i++) {
			if (files[i].getName().endsWith("-ds.xml") && reader.read(files[i], jndiName))
				break;
		}
		return reader;
	}

	/**
	 * Returns true when the file defines the data source. A file that cannot be parsed is skipped.
	 */
	private boolean read(File file, String jndiName) {
		try {
			NodeList names = XMLHelper.parse(file, false, null, null).getElementsByTagName("jndi-name");
			for (int i = 0; i < names.getLength(); i++) {
				if (names.item(i).getTextContent().trim().equals(jndiName)) {
					Element ds = (Element)names.item(i).getParentNode();
					dbDriver = getText(ds, "driver-class");
					dbUser = getText(ds, "user-name");
					dbPassword = getText(ds, "password");
					Matcher m = URL.matcher(String.valueOf(getText(ds, "connection-url")));
					if (m.find()) {
						dbHost = m.group(1);
						dbPort = m.group(2);
						dbName = m.group(3);
					}
					return true;
				}
			}
		}
		catch (Exception e) {
			// not a readable data source file
		}
		return false;
	}

	private static String getText(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return (list.getLength() > 0) ? list.item(0).getTextContent().trim() : null;
	}

	public String getDbDriver() { return dbDriver; }

	public String getDbHost() { return dbHost; }

	public String getDbPort() { return dbPort; }

	public String getDbName() { return dbName; }

	public String getDbUser() { return dbUser; }

	public String getDbPassword() { return dbPassword; }
}
