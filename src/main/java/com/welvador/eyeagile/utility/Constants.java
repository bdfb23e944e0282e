/*
 * Shared string and int constants: table and entity names, permission-style strings, tab and
 * module keys, status and refresh tags, and display messages. As interface fields they are
 * implicitly public static final compile-time constants, copied into each class that uses them, so
 * a changed value takes effect there only after that class is recompiled. Several names share one
 * value, so code comparing these strings cannot tell those names apart.
 */
package com.welvador.eyeagile.utility;

public interface Constants {
	String ID = "id";
	String IS_WATCHLIST = "isWatchList";
	String IS_ACTION = "isAction";
	/**
	 * Plain sentences for display, unlike the key strings around them, so editing them changes
	 * wording rather than any lookup.
	 */
	String DOES_NOT_EXIST_WATCHLIST = "Does not exist in Watchlist";
	String COMMENT_UPLOAD = "Comment Uploaded Successfully";
	String DATA_NO_LONGER_EXIST = "This item no longer available. It seems to be deleted by someone.";
	String DELETE_CONFIRMATION = "Would you like to delete";

	// table_name
	String TRACKER = "Trackers";
	/**
	 * Values differ in case and spacing, e.g. idea versus Idearead and Test Cases with a space, so
	 * each must be matched exactly as written.
	 */
	String REQUIREMENTS = "Requirements";
	String IDEA = "idea";
	/**
	 * The read, create, update and delete strings here and below are the entity name followed by a
	 * lowercase verb, e.g. Idea plus read.
	 */
	String IDEAREAD = "Idearead";
	String IDEACREATE = "Ideacreate";
	String IDEAUPDATE = "Ideaupdate";
	String IDEADELETE = "Ideadelete";
	String TASKS = "Tasks";
	String TASKREAD = "Taskread";
	String TASKCREATE = "Taskcreate";
	String TASKDELETE = "Taskdelete";
	String TASKUPDATE = "Taskupdate";
	String REQUIREMENT = "Requirement";
	String ISSUES = "Tickets";
	String TICKET = "Ticket";
	String TICKETDELETE = "Ticketdelete";
	String TICKETREAD = "Ticketread";
	String TICKETCREATE = "Ticketcreate";
	String TICKETUPDATE = "Ticketupdate";
	String FEATURE_REQUEST = "FeatureRequest";
	String DEFECTREAD = "Defectread";
	String DEFECTCREATE = "Defectcreate";
	String DEFECTUPDATE = "Defectupdate";
	String DEFECTDELETE = "Defectdelete";

	String DEFECT = "Defect";
	String TEST_CASES = "Test Cases";
	String TEST_CYCLES = "Test Cycles";
	String TESTCYCLEREAD = "Testcycleread";
	String TIME_SHEET = "Time Sheets";

	String USER = "user";
	String ENTITY_NAME = "entity_name";
	String ENTITY_ID = "entity_name";
	String PERMISSIONS = "localPermissions";
	/**
	 * Tab keys, each a lowercase name with a _tab suffix.
	 */
	String SPECIFICATION_TAB = "specification_tab";
	String DOCUMENT_TAB = "document_tab";
	String ENGINEERINGRELEASE_TAB = "engineeringrelease_tab";
	String DASHBOARD_TAB = "dashboard_tab";
	String ACTIVITY_TAB = "activity_tab";
	String PLANNER_TAB = "planner_tab";
	String MEETINGS_TAB = "meetings_tab";
	String TESTCASES_TAB = "testcases_tab";
	String TASKS_TAB = "tasks_tab";
	String DEFECTS_TAB = "defects_tab";
	String REPORTS_TAB = "reports_tab";
	String IDEA_TAB = "idea_tab";
	String CHANGEREQUEST_TAB = "changerequest_tab";
	String QUALITY_TAB = "quality_tab";
	String TRACKER_TAB = "tracker_tab";
	String TESTCYCLE_TAB = "testcycle_tab";
	String TIMESHEET_TAB = "timesheet_tab";
	String TIMESHEET_TEAM_TAB = "timesheet_team_tab";
	String TICKETS_TAB = "tickets_tab";
	String SPRINT_TAB = "sprint_tab";
	String WAVE_TAB = "wave_tab";
	String RELEASE = "release";
	String SPRINTS = "Sprints";
	String WAVES = "Waves";
	String DISABLE = "DISABLE";
	String TYPE = "type";
	String UNSPECIFIED = "unspecified";
	String USER_ID = "user_id";
	String FILE_NAME = "fileName";
	String FILE_PATH = "filePath";
	String MODULE = "module";
	String POSITION = "position";
	String WATCH_LIST_ID = "watch_list_id";
	String WAVE_ID = "wave_id";
	String SPRINT_ID = "sprint_id";
	/**
	 * ZERO is the only int member; every other constant is a String.
	 */
	int ZERO = 0;
	String DISABLE_ACCOUNT = "Your account is disabled, please contact administrator";

	String WORKS_FOR_ME = "WorksForMe";
	String NOT_A_BUG = "NotABug";
	String YET_TO_START = "Yet To Start";
	String IDEA_UPLOAD = "Ideas Uploaded Successfully";
	String IDEA_DOWNLOAD = "Ideas Downloaded Successfully";
	String REQUIREMENT_DOWNLOAD = "Requirements Downloaded Successfully";
	String REQUIRED_FIELD = "This field is required";
	String REQUIRED = "Field is required";
	String SUCCESS = "success";
	String REJECT_REQUIREMENT = "reject_requirement";
	String APPROVE_REQUIREMENT = "approve_requirement";
	String EDIT = "edit";
	String VIEW = "view";

	String DOES_NOT_EXIST = "Does not exist";
	String IMAGE_DOWNLOAD = "Image Download Successfully";
	String SEEK_MORE_INFO = "SeekMoreInfo";
	String SEEC_ID = "spec_id";
	/**
	 * Module names are joined with underscores, except CHANGE_MANAGEMENT, which holds
	 * ChangeManagement like CHANGE_MANAGEMENT_STATUS and CHANGEMANAGEMENT, while Change_Management
	 * is CHANGE_MANAGEMENT_PLAN.
	 */
	String REQUIREMENT_MANAGEMENT = "Requirement_Management";
	String TEST_MANAGEMENT = "Test_Management";
	String DOCUMENT_MANAGEMENT = "Document_Management";
	String PROJECT_MANAGEMENT = "Project_Management";
	String CHANGE_MANAGEMENT = "ChangeManagement";
	String DEFECT_MANAGEMENT = "Defect_Management";
	String RELEASE_MANAGEMENT = "Release_Management";
	String REPORTS_AND_DASH_BOARD = "Reports_&_Dash_board";
	String TICKET_MANAGEMENT = "Ticket_Management";
	String IDEA_MANAGEMENT = "Idea_Management";
	String TIMESHEET_MANAGEMENT = "Timesheet_Management";
	String WATCH_LIST = "Watch_List";
	String SUBMIT_REQUIREMENT_FOR_APPROVAL = "submit_requirement_for_approval";
	String CANSUBMITTESTCASEFORAPPROVAL = "canSubmitTestcaseForApproval";
	String APPROVETESTCASE = "ApproveTestcase";
	String REJECTTESTCASE = "RejectTestcase";
	String START_TEST_CYCLE = "start_test_cycle";
	String CONCLUDED = "concluded";
	String APPROVE_IDEA = "approve_idea";
	String APPROVE_TIMESHEET = "approve_timesheet";
	String REJECT_TIMESHEET = "reject_timesheet";
	String APPROVE_TEST_CASE = "approve_test_case";
	String REJECT_TEST_CASE = "reject_test_case";
	/**
	 * Status tags are singular entity names, and some equal constants above, e.g. TICKET_STATUS
	 * and TICKET both hold Ticket, and DEFECT_STATUS and DEFECT both hold Defect.
	 */
	String TEST_CASE_STATUS = "Testcase";
	String SPRINT_STATUS = "Sprint";
	String RELEASE_STATUS = "Release";
	String WAVE_STATUS = "Wave";
	String TIMESHEET_STATUS = "TimeSheet";
	String MEETING_STATUS = "Mom";
	String TICKET_STATUS = "Ticket";
	String DEFECT_STATUS = "Defect";
	String TASK_STATUS = "Task";
	String REQUIREMENT_STATUS = "Requirement";
	String IDEA_STATUS = "Idea";
	String TEST_CYCLE_STATUS = "TestCycle";
	String MODULE_NAME_FOR_VERSIONING = "EyeAgile";
	/**
	 * Refresh tags must match exactly wherever compared; MEETING_REFRESH contains a space and
	 * TICKET_REFRESH uses Issue rather than Ticket.
	 */
	String SPRINT_REFRESH = "SprintRefresh";
	String WAVE_REFRESH = "WaveReqfresh";
	String RELEASE_REFRESH = "ReleaseRefresh";
	String REQ_REFRESH = "ReqRefresh";
	String IDEA_REFRESH = "IdeaRefresh";
	String TEST_CASE_REFRESH = "TestCaseRefresh";
	String TEST_CYCLE_REFRESH = "TestCycleRefresh";
	String TASK_REFRESH = "TaskRefresh";
	String MEETING_REFRESH = "Meeting Refresh";
	String DEFECT_REFRESH = "DefectRefresh";
	String TIME_SHEET_REFRESH = "TimeSheetRefresh";
	String TICKET_REFRESH = "IssueRefresh";
	String REQ_WORK_STATUS = "BacklogImplement";
	String PLANNER = "Planners";
	/**
	 * Written in dotted reverse-domain form, unlike the other values here.
	 */
	String ATTACHMENT_ACTION = "com.action.download_attachment";
	String BLOCKED_DEVICE = "Logged In device is blocked";
	String MEETING = "Meetings";
	String QUALITY = "Quality";
	String REPORTS = "Reports";
	String COLLABORATION = "Collaboration";
	String SOFTWARE_LIMITATION = "SoftwareLimitation";
	String ISSUE_WATCHLIST = "issueWatch";
	String COLLABORATION_PANEL_TAB_PERMISSION = "collaboration_panel_tab_permission";
	String CHANGE_MANAGEMENT_STATUS = "ChangeManagement";
	String CHANGE_MANAGEMENT_PLAN = "Change_Management";

	/**
	 * Same entity-plus-verb shape as the idea, task, ticket and defect strings above, with
	 * MeetingType as the entity.
	 */
	String READ_MEETINGTYPE_PERMISSION="MeetingTyperead";
	String CREATE_MEETINGTYPE_PERMISSION="MeetingTypecreate";
	String UPDATE_MEETINGTYPE_PERMISSION="MeetingTypeupdate";
	String DELETE_MEETINGTYPE_PERMISSION="MeetingTypedelete";

   String CHANGE_REQ_REFRESH = "ChangeReqRefresh";
	String ACTIONABLE_MEETING = "Actionable_Meeting";
	String CHANGEMANAGEMENT = "ChangeManagement";
}
