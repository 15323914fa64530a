package com.hp.ov.activator.mwfm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * One row of the workflows table (etc/sql/workflows.sql): one stored version of a workflow
 * definition, with the bytes and details of the file it came from.
 */
public class WorkflowsBean {

	/**
	 * Status values, each an index into STATUS_LOOKUP.
	 */
	public static final int DEPLOYED = 0;
	public static final int OK = 1;
	public static final int OLD = 2;
	public static final int DELETED = 3;
	public static final String[] STATUS_LOOKUP = {"DEPLOYED", "OK", "OLD", "DELETED"};

	private static final String COLUMNS = "name, version, solution, description, status, error_msg, wf_data, "
			+ "check_sum, deployment_time, filename, file_timestamp, file_hostname";

	private String name;
	private Long version;
	private String solution;
	private String description;
	private Integer status;
	private String errorMsg;
	private byte[] wfData;
	private Long checkSum;
	private long deploymentTime;
	private String filename;
	private long fileTimestamp;
	private String fileHostname;

	public WorkflowsBean() {
	}

	/**
	 * Every row, ordered by name and version; null when the table is empty.
	 */
	public static Vector<WorkflowsBean> findAll(Connection con) throws SQLException {
		return find(con, "ORDER BY name, version");
	}

	/**
	 * Every version of the named workflow, oldest first; null when there is none.
	 */
	public static Vector<WorkflowsBean> findByName(Connection con, String name) throws SQLException {
		return find(con, "WHERE name = ? ORDER BY version", name);
	}

	/**
	 * The live versions (neither OLD nor DELETED) of the named workflow, highest first, so the
	 * first element is the current one; null when there is none.
	 */
	public static Vector<WorkflowsBean> findCurrentWorkflowByName(Connection con, String name) throws SQLException {
		return find(con, "WHERE name = ? AND status <> ? AND status <> ? ORDER BY version DESC", name, OLD, DELETED);
	}

	private static Vector<WorkflowsBean> find(Connection con, String clause, Object... params) throws SQLException {
		Vector<WorkflowsBean> retVal = new Vector<WorkflowsBean>();
		try (PreparedStatement ps = con.prepareStatement("SELECT " + COLUMNS + " FROM workflows " + clause)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				WorkflowsBean bean = new WorkflowsBean();
				bean.name = rs.getString(1);
				bean.version = rs.getLong(2);
				bean.solution = rs.getString(3);
				bean.description = rs.getString(4);
				bean.status = rs.getInt(5);
				bean.errorMsg = rs.getString(6);
				bean.wfData = rs.getBytes(7);
				bean.checkSum = rs.getObject(8, Long.class);
				bean.deploymentTime = rs.getLong(9);
				bean.filename = rs.getString(10);
				bean.fileTimestamp = rs.getLong(11);
				bean.fileHostname = rs.getString(12);
				retVal.add(bean);
			}
		}
		return retVal.isEmpty() ? null : retVal;
	}

	/**
	 * Inserts this bean as a new row.
	 */
	public void store(Connection con) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO workflows (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			ps.setString(1, name);
			ps.setObject(2, version, Types.BIGINT);
			ps.setString(3, solution);
			ps.setString(4, description);
			ps.setObject(5, status, Types.INTEGER);
			ps.setString(6, errorMsg);
			ps.setBytes(7, wfData);
			ps.setObject(8, checkSum, Types.BIGINT);
			ps.setLong(9, deploymentTime);
			ps.setString(10, filename);
			ps.setLong(11, fileTimestamp);
			ps.setString(12, fileHostname);
			ps.executeUpdate();
		}
	}

	/**
	 * Sets the status of this bean's row (same name and version) and of the bean.
	 */
	public void updateStatus(Connection con, int newStatus) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement("UPDATE workflows SET status = ? WHERE name = ? AND version = ?")) {
			ps.setInt(1, newStatus);
			ps.setString(2, name);
			ps.setObject(3, version, Types.BIGINT);
			ps.executeUpdate();
		}
		status = newStatus;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public Long getVersion() { return version; }
	public void setVersion(Long version) { this.version = version; }

	public void setSolution(String solution) { this.solution = solution; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }

	public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

	public byte[] getWfData() { return wfData; }
	public void setWfData(byte[] wfData) { this.wfData = wfData; }

	public void setCheckSum(Long checkSum) { this.checkSum = checkSum; }

	public void setDeploymentTime(long deploymentTime) { this.deploymentTime = deploymentTime; }

	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }

	public long getFileTimestamp() { return fileTimestamp; }
	public void setFileTimestamp(long fileTimestamp) { this.fileTimestamp = fileTimestamp; }

	public void setFileHostname(String fileHostname) { this.fileHostname = fileHostname; }
}
