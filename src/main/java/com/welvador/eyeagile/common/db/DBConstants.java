/*
 * Holds the database file name, the schema version, and the table and column names used to build
 * SQL across the data layer. Interface fields are implicitly public static final, so classes such
 * as ChangeManageDashboardDb and ChangeReqTypeDB implement this interface to use the names
 * unqualified. Each constant's string value, not its Java name, is what reaches the SQL, and
 * several values differ from their names.
 */
package com.welvador.eyeagile.common.db;

public interface DBConstants {

	/**
	 * Every field here is a compile-time constant, so its value is copied into each class that
	 * reads it when that class is compiled; changing a value means rebuilding those classes too.
	 */
	public String DB_NAME = "eyeAgile.db";
	public int DB_VERSION = 16;
	
	/*Table name*/
	public String USER_DETAIL = "user_detail";
	/**
	 * These values are the literal SQL table names, so whatever string a constant holds is the
	 * exact table a query touches.
	 */
	public String USER = "user";
	public String USER_WORKSPACE = "user_workspace";
	public String TASK = "task";
	public String BACKLOG = "backlog";
	public String IDEA = "idea";
	public String REQUIREMENT = "requirement";
	public String DEFECT = "defect";
	public String TICKET = "ticket";
	public String TEST_CASES = "test_cases";
	public String TEST_CYCLE="test_cycle";
	public String MEETING="meeting";
	public String CHANGE_REQUEST="change_request";
	public String RELEASE_MANAGEMENT="release_management";
	public String TIME_SHEET="time_sheet";
	
	/*Column name*/
	public String ID = "id";
	/**
	 * WSID and WORKSPACE_ID are two different column strings; ChangeManageDashboardDb keys its
	 * rows on WORKSPACE_ID.
	 */
	public String WSID = "wsid";
	public String WORKSPACE_ID = "workspace_id";
	public String TYPE = "type";
	/**
	 * The column in SQL is named by this value, user_enable, not by the constant's name.
	 */
	public String IS_ENABLE = "user_enable";
	public String NAME = "name";
	public String FIRST_NAME = "first_name";
	public String SIZE = "size";
	/**
	 * In change_request_type_data this column is half of the row key, paired with
	 * CHANGE_REQ_TYPE_ID for save and delete.
	 */
	public String CUSTOMER_ID = "customer_id";
	public String WORK_GROUP_ID = "work_group_id";
	public String WORK_GROUP_NAME = "work_group_name";
	public String WORK_GROUP_DATA = "work_group_data";
	public String ENVIRONMENT_ID = "environment_id";
	public String CUSTOMER_NAME = "customer_name";
	public String ENVIRONMENT_DATA = "environment_data";
	public String USER_DATA = "user_data";
	public String SEVERITY_DATA ="severity_data";
	public String STATUS_DATA = "status_data";
	public String SPRINT_ID = "sprint_id";
	public String SPRINT_NAME = "sprint_name";
	public String ESTIMATED_START_DATE = "estimated_start_date";
	public String ESTIMATED_END_DATE = "estimated_end_date";
	/**
	 * The stored column name is the value exe_type, which differs from the constant name.
	 */
	public String EXECUTION_TYPE = "exe_type";
	/**
	 * A generic column name that more than one table can use; in change_request_type_data it holds
	 * the whole ChangeManagementType serialized by Gson.
	 */
	public String JSON = "json";
	public String MESSAGE = "message";
	public String PERMISSIONS = "permissions";
	
	public String IDEA_COMMENT = "idea_comment";
	public String TASK_COMMENT = "task_comment";
	public String TASK_ID = "task_id";
	public String REQ_COMMENT = "req_comment";
	public String REQUIREMENT_ID = "requirement_id";
	public String IDEA_ID = "idea_id";
	public String TEST_CYCLE_ID="test_cycle_id";
	public String TEST_CYCLE_COMMENT="test_cycle_comment";
	public String COMMENT_ID = "comment_id";
	public String USER_NAME = "user_name";
	public String USER_ID = "user_id";
	public String CREATED_TIME = "created_time";
	
	public String ATTACHMENT_ID = "attachment_id";
	public String PLANNER = "planner";
	public String SPRINT = "sprint";
	public String TYPE_ID = "type_id";
	public String PRIORITY = "priority";
	public String WATCHLIST = "watchlist";
	public String STATUS = "status";
	public String COMMON_DATA = "common_data";
	
	public String ACTIVITY_STREAM = "activity_stream";
	public String ACTIVITY_ID = "activity_id";
	public String ENTITY_ID = "entity_id";
	public String MODULE_NAME = "module_name";
	public String LAST_MODIFIER = "last_modifier";
	public String CREATOR = "creator";
	public String CREATOR_NAME = "creator_name";
	public String ENTITY_NAME = "entity_name";
	public String MOM_ACTION_ID = "mom_action_id";
	public String CURRENT_OWNER_ID = "current_owner_id";
	
	/**
	 * ChangeReqTypeDB sorts on this column descending to find the latest entry, so its stored
	 * format decides what counts as newest.
	 */
	public String MODIFIED_TIME = "modified_time";
	public String MOM_ACTION = "mom_action";
	public String REQ_MODULE_DATA = "req_module_data";
	public String CURRENT_USER_ID = "current_user_id";
	public String TAG_DATA = "tag_data";
	public String PRIORITY_DATA = "priority_data";
	public String MEETING_COMMENT = "meeting_comment";
	public String MEETING_ID = "meeting_id";
	public String MEETING_TYPE_ID="meeting_type_id";
	public String MEETING_TYPE_NAME="meeting_type_name";
	/**
	 * The value is meeting_type, so SQL uses that text rather than anything ending in data.
	 */
	public String MEETING_TYPE_DATA="meeting_type";
	public String DATE="date";
	/**
	 * Used as the primary ascending sort key for change request types, ahead of their names.
	 */
	public String UI_ORDER="ui_order";
	
	/*FILE INFO*/
	public String FILE_PATH = "file_path";
	public String URL = "url";
	
	public String TICKET_ID = "ticket_id";
	public String TICKET_COMMENT = "ticket_comment";
	
	public String DEFECT_COMMENT = "defect_comment";
	public String DEFECT_ID = "defect_id";

	public String RESOLVE_DATE = "resolve_date";
	
	public String OWNER_NAME = "owner_name";
	public String RAISED_BY_ID = "raised_by_id";
	public String RAISED_BY_NAME = "raised_by_name";
	
	/*TestCase specific*/
	public String TEST_CASE_ID = "test_case_id";
	
	/*Specific to Requirement*/
	public String START_DATE = "start_date";
	public String END_DATE = "end_date";
	public String DOC_ID = "doc_id";
	public String TIME = "time";
	public String REQ_ID = "req_id";
	public String REQ_DATA = "req_data";
	
	public String REQ_MODULE_ID = "req_module_id";
	public String REQ_MODULE_NAME = "req_module_name";
	
	/*Specific for Status Table*/
	public String STATUS_ID = "status_id";
	/**
	 * The column text is wave_name even though the constant is called ALL_WAVE_NAME.
	 */
	public String ALL_WAVE_NAME = "wave_name";
	
	/*Specific for Priority Table*/
	public String PRIORITY_ID = "priority_id";
	public String PRIORITY_VALUE = "priority_value";
	public String PRIORITY_NAME = "priority_name";
	
	/*Specific for Severity Table*/
	public String SEVERITY_ID = "severity_id";
	public String SEVERITY_JSON = "severity_json";
	public String SEVERITY = "severity";
	public String SEVERITY_NAME = "severity_name";
	
	/*Specific table for TimeZone*/
	public String TIME_ZONE = "time_zone";
	
	/*Specific table for TimePeriod*/
	public String TIME_PERIOD = "time_period";
	
	/*Specific for Tag*/
	public String TAG_ID = "tag_id";
	
	public String ENTRY_DATE = "entry_date";
	public String PLAN_DATE = "plan_date";
	public String TIME_SHEET_ID = "time_sheet_id";
	public String RELEASE_MANAGE_ID="release_manage_id";
	public String TIME_SHEET_GROUP = "time_sheet_group";
	public String  TIME_SHEET_GROUP_ID = "time_sheet__group_id";
	public String MODULE_JSON = "module_json";
	/**
	 * In change_manage_dashboard this column holds a JSON array that getStatusList decodes into
	 * DashboardStatus items.
	 */
	public String STATUS_JSON = "status_json";
	public String TRENDS_JSON = "trends_Json";
	public String WORK_STATUS_JSON = "work_status_json";
	/**
	 * Holds the JSON array that getStackChartList decodes into BarChartModel items.
	 */
	public String STACK_BAR_JSON = "stack_bar_json";
	public String TEST_RESULT_JSON = "test_result_json";
	public String TEST_STEPS_JSON = "test_step_json";
	public String TEST_SUITE_JSON = "test_suite_json";
	public String MULTI_BAR_OPEN_AGEING = "multi_bar_open_ageing";
	public String MULTI_BAR_CLOSE_AGEING = "multi_bar_close_ageing";
	public String OPEN_AGEING_JSON = "open_ageing_json";
	public String CLOSE_AGEING_JSON = "close_ageing_json";
	/**
	 * Holds the JSON array that getLineChartList decodes into LineChartModel items.
	 */
	public String LINE_BAR_JSON = "line_bar_json";
	public String MULTI_BAR_JSON = "multi_bar_json";
	public String CRITICALITY_JSON = "criticality_json";
	public String PRIORITY_JSON = "priority_json";
	public String APPROVAL_STATUS_JSON = "approval_status_json";
	public String IS_TEAM_TIME_SHEET = "team_time_sheet";
	
	public String TIME_SHEET_COMMENT = "time_sheet_comment";
	public String COMMENTCOUNT="comment_count";
	public String ATTACHMENTCOUNT="attachment_count";
	
	public String DEFECT_ATTACHMENT = "defect_attachment";
	public String TICKET_ATTACHMENT = "ticket_attachment";
	public String REQ_ATTACHMENT = "req_attachment";
	public String COMMON_ATTACHMENT = "common_attachment";
	public String IDEA_ATTACHMENT = "idea_attachment";
	public String DOC_RESOURCE = "doc_resource";
	
	public String RESOLVE_STATE = "resolve_state";
	public String IMAGE_PATH = "image_path";
	public String IMAGE_NAME = "image_name";
	public String PARENT_FOLDER_ID = "parent_folder_id";
	public String APPROVED_ON = "approved_on";
	public String SUBMITTED_ON="submitted_on";
	/**
	 * The value is work_space, so queries against this column use that text.
	 */
	public String WORKSPACE_JSON="work_space";
	
	public String COMMON_COMMENT = "common_comment";
	
	public String TICKET_DATA = "ticket_data";
	public String TEST_CASE_DATA = "test_case_data";
	public String TEST_CASE_TAG_DATA = "test_case_tag_data";
	
	/*meeting attendees table*/
	public String ATTENDEES="attendees";
		
	public String WAVE_ID = "wave_id";
	public String WAVE = "wave";
	public String REQUIREMENT_NAME = "requirement_name";
	
	public String BACKLOG_ID = "backlog_id";
	
	/*Dashboard tables*/
	public String DEFECT_DASHBOARD = "defect_dashboard";
	public String REQ_DASHBOARD = "req_dashboard";
	public String TICKET_DASHBOARD = "ticket_dashboard";
	public String TESTCASE_DASHBOARD = "test_case_dashboard";
	public String WAVE_DASHBOARD = "wave_dashboard";
	/**
	 * saveModuleJsonData keeps one row per workspace id in this table, with three JSON columns.
	 */
	public String CHANGE_MANAGE_DASHBOARD = "change_manage_dashboard";
	public String RELEASE_DASHBOARD = "release_dashboard";
	
	public String WAVE_PROGRESS = "wave_progress";
	public String WAVE_VELOCITY = "wave_velocity";
	public String WAVE_EFFORTS = "wave_efforts";

	public String PSID = "psid";
	
	/**
	 * Rows here are unique per type id and customer id pair as far as saveData is concerned, since
	 * it updates on that pair before inserting.
	 */
	public String CHANGE_REQUEST_TYPE_DATA = "change_request_type_data";
	/**
	 * Secondary sort key after UI_ORDER; getChangeReqTypeNameList reads it, skipping null or empty
	 * values.
	 */
	public String CHANGE_REQ_TYPE_NAME = "change_req_type_name";
	/**
	 * With CUSTOMER_ID it identifies a row for save and delete, but getChangeReqTypeById filters
	 * on it alone.
	 */
	public String CHANGE_REQ_TYPE_ID = "change_req_type_id";
	public String CHANGE_REQ_ID = "change_req_id";
}
