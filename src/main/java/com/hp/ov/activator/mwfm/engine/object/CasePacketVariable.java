package com.hp.ov.activator.mwfm.engine.object;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A variable of the case packet: its name, its type (String, Integer, Float, Boolean or Object)
 * and its initial value, if any.
 */
public class CasePacketVariable {

	/**
	 * The variables that every workflow gets from the engine.
	 */
	private static final Set<String> SYSTEM_VARIABLES = new HashSet<String>(Arrays.asList(new String[] {
		"JOB_ID", "HOST_NAME", "WORKFLOW_NAME", "WORKFLOW_VERSION", "RET_VALUE", "RET_TEXT", "STATUS",
		"STEP_NAME", "SUBSTEP", "TIMEOUT", "START_TIME", "DEFAULT_ROLE", "TRACE_ROLE", "KILL_ROLE",
		"START_ROLE", "THROW_EXCEP", "SCHEDULED_INFO", "SOLUTION_NAME", "SOLUTION_ETC", "SOLUTION_VAR",
		"message_url", "skip_activation", "RESERVATIONS", "RUNTIME", "PRIORITY", "activation_description",
		"activation_major_code", "activation_minor_code", "SERVICE_ID", "MASTER_CHILD_JOBS",
		"UNIQUE_WORKFLOW", "module_name", "NULL", "EMPTY_STRING", "FILE_URL_PREFIX",
		"WORKFLOW_EXECUTION_STATUS", "WORKFLOW_EXCEPTION", "BREAK_POINT", "WORKFLOW_TYPE", "WORKFLOW_STATE",
		"WORKFLOW_ORDER_ID", "EX_STEP_NAME", "SOM_INSTANCE", "SOM_PATH" }));

	String name;

	String type;

	Object initialValue;

	public CasePacketVariable(String name, String type) {
		this(name, type, null);
	}

	public CasePacketVariable(String name, String type, String initialValue) {
		this.name = name;
		this.type = type;
		this.initialValue = initialValue;
	}

	/**
	 * @return true for a variable the engine provides to every workflow
	 */
	public boolean isSystemVariable() {
		return SYSTEM_VARIABLES.contains(name);
	}
}
