/*
 * Holds the server's REST endpoints as string constants. BASE_URL is the one absolute address and
 * ends in a slash. Every other constant is a path relative to it that starts without a slash, so
 * plain concatenation gives exactly one separator. Many paths contain literal placeholder words,
 * such as time, modiTime, ModiTime, workspaceId or $modifiedTime$, which stay in the text until a
 * caller replaces them. Their spelling and case differ from constant to constant. Most search
 * paths come in families: a gt query for records modified after a timestamp, an lt query for
 * records before it, and sometimes a before-update variant. All of them sort newest first.
 */
package com.welvador.eyeagile.common.service;

/**
 * Interface fields are implicitly public, static and final, so each entry is a compile-time
 * constant with no state, no initialisation and no required call order.
 */
public interface UrlConfig {
    /**
     * The trailing slash matters: for example, BASE_URL + LOGIN_URL joins into a single address
     * with one slash between the root and rest.
     */
    String BASE_URL = "https://www.tracker-host.example/app/";

    /**
     * Ends in a slash, so anything appended becomes a further path segment.
     */
    String LOGIN_URL = "rest/unauthorize/mobileAuthentication/";

    /**
     * USERNAME and CUSNAME are upper-case placeholders inside the query string; a value containing
     * & or = would split the query unless encoded.
     */
    String FORGOT_PASSWORD_URL = "rest/unauthorize/forgetPassword/?username=USERNAME&customername=CUSNAME";

    String SWITCH_WORKSPACE = "rest/Workspace/switchWorkspace/";

    String ADD_WATCHLIST = "rest/Watchlist/create";

    /**
     * Needs three replacements: userIdId, workSpaceId and $modiTime, which keeps its dollar sign.
     * Unlike the paged searches below, ulimit here is 1000.
     */
    String WATCHLIST = "rest/Watchlist/tabsearch?" +
            "_s=userId==userIdId;workspace==workSpaceId;modifiedTime=gt=$modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * FilePath and ImageName are the placeholders for the path and name parameters.
     */
    String GET_FILE_BY_RESOURCE_ID = "rest/FileResource/downloadFileByPath?&path=FilePath&name=ImageName";

    /**
     * With the time placeholder set to T, matches activity dated strictly after T.
     * ACTIVITY_STREAM_LT differs only in lt, so an entry dated exactly T matches neither query.
     */
    String ACTIVITY_STREAM = "rest/ActivityStream/searchMobApp?" +
            "_s=date=gt=time&orderBy=date" +
            "&orderType=desc&ulimit=6&llimit=0";

    /**
     * Same sort and ulimit=6 as the gt form; only the comparison is reversed.
     */
    String ACTIVITY_STREAM_LT = "rest/ActivityStream/searchMobApp?" +
            "_s=date=lt=time&orderBy=date" +
            "&orderType=desc&ulimit=6&llimit=0";

    /**
     * The placeholder is spelled time, whereas the defect queries use modiTime. The filter also
     * excludes rows with isDeleted true.
     */
    String DOWNLOAD_REQUIREMENT = "rest/Requirement/searchMobApp?" +
            "_s=modifiedTime=gt=time;isDeleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String DOWNLOAD_REQUIREMENT_LT = "rest/Requirement/searchMobApp?" +
            "_s=modifiedTime=lt=time;isDeleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    /**
     * Differs from DOWNLOAD_REQUIREMENT only in ulimit, 1000 instead of 6.
     */
    String DOWNLOAD_REQUIREMENT_BEFORE_UPDATE = "rest/Requirement/searchMobApp?" +
            "_s=modifiedTime=gt=time;isDeleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Defects filter on deleted==false rather than the isDeleted field used for requirements, and
     * the placeholder is modiTime.
     */
    String DOWNLOAD_DEFECTS = "rest/Defect/searchMobApp?" +
            "_s=modifiedTime=gt=modiTime;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String DOWNLOAD_DEFECTS_LT = "rest/Defect/searchMobApp?" +
            "_s=modifiedTime=lt=modiTime;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    /**
     * Differs from DOWNLOAD_DEFECTS only in ulimit, 1000 instead of 6.
     */
    String DOWNLOAD_DEFECTS_BEFORE_UPDATE = "rest/Defect/searchMobApp?" +
            "_s=modifiedTime=gt=modiTime;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * No placeholders; the path is used as written.
     */
    String GET_DEFECT_PRIORITY_COUNTS = "rest/Defect/getDefectPriorityCountsTab";

    String GET_DEFECT_SEVERITY_COUNTS = "rest/Defect/getDefectSeverityCountsTab";

    String GET_DEFECT_STATUS_COUNTS = "rest/Defect/StatusCounts";

    /**
     * These three wave graph paths end in a slash, so a further segment is expected after them.
     */
    String GET_WAVE_PROGRESS_DATA = "rest/Sprint/WaveByProgress/";
    String GET_WAVE_EFFORTS_DATA = "rest/Sprint/WaveTotalEffortsGraph/";
    String GET_WAVE_VELOCITY_DATA = "rest/Sprint/VelocityBarGraphByWaveIdForTab/";

    /**
     * Sprint searches use modiTime, while waves, tasks and tickets use ModiTime with a capital M.
     * A case-sensitive replace of the wrong spelling leaves the placeholder in the URL.
     */
    String SEARCH_SPRINT = "rest/Sprint/searchMobApp?" +
            "_s=modifiedTime=gt=modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String SEARCH_SPRINT_LT = "rest/Sprint/searchMobApp?" +
            "_s=modifiedTime=lt=modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    /**
     * The placeholder is ModiTime; SEARCH_WAVE_LT below differs only in lt.
     */
    String SEARCH_WAVE = "rest/Wave/searchMobApp?" +
            "_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc" +
            "&ulimit=6&llimit=0";

    String SEARCH_WAVE_LT = "rest/Wave/searchMobApp?" +
            "_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc" +
            "&ulimit=6&llimit=0";

    String GET_TESTCASE_STATUS_COUNTS = "rest/Testcase/StatusCounts";

    /**
     * ENTITYID and TYPE are both upper-case placeholders inside the _s filter.
     */
    String HISTORY_DOWNLOAD = "rest/History/search?_s=entityId==ENTITYID;type==TYPE&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Task searches use ModiTime; SEARCH_TASK_LT differs only in lt.
     */
    String SEARCH_TASK = "rest/Task/searchMobApp?" +
            "_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&" +
            "ulimit=6&llimit=0";

    String SEARCH_TASK_LT = "rest/Task/searchMobApp?" +
            "_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&" +
            "ulimit=6&llimit=0";

    /**
     * requirementModuleId is the placeholder. The filter keeps only requirements whose status is
     * Approved.
     */
    String DOWNLOAD_REQUIREMENT_DATA = "rest/Requirement/searchTabFilter?" +
            "_s=requirementModule.id==requirementModuleId;status.status==Approved&orderBy=modifiedTime" +
            "&orderType=desc&ulimit=1000&llimit=0";

    /**
     * requirementId is the placeholder. Only approved test cases that are not deleted match,
     * sorted by name.
     */
    String DOWNLOAD_TESTCASE_DATA = "rest/Testcase/search?" +
            "_s=requirement.id==requirementId;status.status==Approved;deleted==false&&orderBy=name" +
            "&orderType=desc&ulimit=1000&llimit=0";

    /**
     * reqID is a path segment placeholder that sits before the query string, not inside _s.
     */
    String DOWNLOAD_REQ_BY_SPRINT_ID = "rest/Requirement/getRequirementBySprintForMob" +
            "/reqID?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Uses ulimit=9, unlike the 6 or 1000 used elsewhere.
     */
    String DOWNLOAD_TASK_BY_SPRINT_ID = "rest/Task/searchMobApp?" +
            "_s=sprint.id==sprintId&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";

    /**
     * sprintId appears as a filter value in _s rather than as a path segment.
     */
    String DOWNLOAD_BACKLOG_BY_SPRINT_ID = "rest/Backlog/searchMobApp?" +
            "_s=sprint.id==sprintId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";


    /**
     * In the getXByWave paths waveId is a path segment, while the searchMobApp wave queries put
     * waveId inside _s.
     */
    String DOWNLOAD_REQUIREMENT_BY_WAVE_ID = "rest/Requirement/getRequirementByWaveForMob" +
            "/waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_DEFECT_BY_WAVE_ID = "rest/Defect/getDefectByWave" +
            "/waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * sprintID with a capital ID is the path placeholder here, unlike the sprintId spelling in the
     * task and backlog queries.
     */
    String DOWNLOAD_DEFECT_BY_SPRINT_ID = "rest/Defect/getDefectBySprint/" +
            "sprintID?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";


    /**
     * Has no placeholders, so it returns waves independent of any timestamp.
     */
    String DOWNLOAD_ALL_WAVES = "rest/Wave/GetWaveNames" +
            "?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_SPRINT_BY_WAVE_ID = "rest/Sprint/searchMobApp?" +
            "_s=wave.id==waveId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_BACKLOG_BY_WAVE_ID = "rest/Backlog/searchMobApp?" +
            "_s=wave.id==waveId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_TASK_BY_WAVE_ID = "rest/Task/getTaskListByWaveIdTab/" +
            "waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * The workspaceId placeholder occurs once, as the final path segment.
     */
    String SPRINT_IDS_BY_WORKSPACE = "rest/Sprint/sprintIds/workspaceId";

    String WAVE_IDS_BY_WORKSPACE = "rest/Wave/waveIds/workspaceId";

    /**
     * Neither this nor TEST_CASE_IDS carries a workspace placeholder.
     */
    String REQUIREMENT_IDS_BY_WORKSPACE = "rest/Requirement/getAllSpecificationIds";

    String TEST_CASE_IDS = "rest/Testcase/getAllTestcaseIds";

    String TEST_CYCLE_IDS_BY_WORKSPACE = "rest/Testcycle/testCycleIdsByWorkspace/workspaceId";

    String TICKET_IDS_BY_WORKSPACE = "rest/Ticket/TicketIdsByWorkspace/workspaceId";

    String TASK_IDS_BY_WORKSPACE = "rest/Task/TaskIdsByWorkspace/workspaceId";

    String IDEA_IDS_BY_WORKSPACE = "rest/Idea/IdeaIdsByWorkspace/workspaceId";

    String DEFECT_DELETE_BY_WORKSPACE = "rest/Defect/getDefectsIdsByWorkspace/workspaceId";

    /**
     * Ends with modulename= and no value, so a module name can be appended directly.
     */
    String REQ_TREND_DATA = "rest/Requirement/trendGraphMob?" +
            "&modulename=";

    String TEST_CASE_TREND = "rest/Testcase/trendGraphMob";

    String DEFECT_TREND_CUMULATIVE_DATA = "rest/Defect/defectDailyCumulativeTrendMob";

    /**
     * Like REQ_TREND_DATA, ends open at modulename= for the module name to be appended.
     */
    String SPEC_APPROVAL_STATUS = "rest/Requirement/approvalStatusMob?" +
            "&modulename=";

    String SPEC_AGING_GRAPH_BY_BACKLOG = "rest/Requirement/workStatusMob?" +
            "&modulename=";

    String DEFECT_OPEN_AGING = "rest/Defect/openAgingByPriorityGraphMob";

    String DEFECT_CLOSE_AGING = "rest/Defect/closeAgingByPriorityGraphMob";
    /**
     * Three placeholders, eid, eType and modiTime; ulimit is 10.
     */
    String DOWNLOAD_COMMENT = "rest/Comment/search?" +
            "_s=entityId==eid;entityType==eType;modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0";

    /**
     * The placeholder is $modifiedTime$ with dollars on both sides. The empty string piece adds
     * nothing to the constant.
     */
    String DOWNLOAD_DOC_RESOURCES = "rest/Folder/searchMobApp?" +
            "_s=modifiedTime=gt=$modifiedTime$&orderBy=modifiedTime&orderType" + "" +
            "=desc&ulimit=1000&llimit=0";

    /**
     * Two dollar-delimited path placeholders, $parentFolderId$ then $workspaceId$, in that order.
     */
    String DOC_IDS_BY_WORKSPACE = "rest/Folder/getFolderItemsIdByWorkspace/" +
            "$parentFolderId$/$workspaceId$";

    /**
     * ID is a path placeholder, and filename= is left open at the end for the file name.
     */
    String ADD_ATTACHMENT_TO_FOLDER = "rest/Resource/addattachment/ID/docs?filename=";
    String GET_REFERENCE_REQUIREMENT = "rest/RequirementReferences/getReferredRequirments/";

    String DOWNLOAD_ATTACHMENT = "rest/FileResource/getAttachment/";
    String DOWNLOAD_VERSIONING = "rest/Resource/getAllPreviousVersionResource/";

    /**
     * entity_Id and entity_Name are the filter placeholders.
     */
    String SEARCH_ATTACHMENT = "rest/Attachment/searchNew?" +
            "_s=entityId==entity_Id;entityName==entity_Name&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Three path placeholders in order: entityType, workspaceId, entityId. The empty string piece
     * adds nothing.
     */
    String DELETE_ATTACHMENT_BY_ENTITY = "rest/Attachment/getAttachmentIdsByWorkspaceAndEntity" + "" +
            "/entityType/workspaceId/entityId";

    String CREATE_NEW_FOLDER = "rest/Folder/createNewFolder";


    /**
     * The referenceRequirementsIdJSON value is left open for appending.
     */
    String CREATE_TICKET = "rest/Ticket/createTicket?referenceRequirementsIdJSON=";

    /**
     * The query value is left open at the end for appending.
     */
    String UPDATE_TICKET = "rest/Ticket/updateTicket?refferedRequirementIssueValues=";
    String EDIT_FOLDER = "rest/Folder/editFolder";

    /**
     * The ticket family uses ModiTime. The _LT form swaps gt for lt, and BEFORE_UPDATE raises
     * ulimit from 6 to 1000.
     */
    String DOWNLOAD_TICKET = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
    String DOWNLOAD_TICKET_LT = "rest/Ticket/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
    String DOWNLOAD_TICKET_BEFORE_UPDATE = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String GET_TICKET_TRENDS_DATA = "rest/Ticket/trendGraphMob";
    String GET_TICKET_CRITICALITY_DATA = "rest/Ticket/TicketTypeByCriticality";

    String RENAME_RESOURCE = "rest/Resource/renameResource";
    String DELETE_TICKET = "rest/Ticket/delete/";
    /**
     * userId and workspaceId are consecutive path placeholders.
     */
    String DELETE_WATCHLISTS = "rest/Watchlist/watchlistIds/userId/workspaceId";

    String GET_TICKET_STATUS_COUNTS = "rest/Ticket/StatusCounts";

    String GET_TICKET_OPEN_AGING_DATA = "rest/Ticket/ticketOpenAgingByPriorityGraphMob";

    String GET_TICKET_CLOSURE_AGING_DATA = "rest/Ticket/ticketCloseAgingByPriorityGraphMob";
    /**
     * custId and modiTime are the placeholders; results sort by orderNo, not modifiedTime.
     */
    String TICKET_TYPES = "rest/TicketType/searchMobApp?_s=customer.id==" +
            "custId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0";

    /**
     * createdTime=gt=0 has no placeholder, so every module with a positive creation time matches.
     */
    String DOWNLOAD_ALL_MODULES = "rest/RequirementModule/search?" +
            "_s=createdTime=gt=0&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String UPDATE_REQUIREMENT = "rest/Requirement/editRequirement/";

    /**
     * Ends in a slash, so a further segment follows.
     */
    String UPDATE_TESTCASE = "rest/Testcase/updateStatus/";
    String CREATE_COMMENT = "rest/Comment/createComment";
    String UPDATE_COMMENT = "rest/Comment/updateComment";

    /**
     * Test case searches use the time placeholder; _LT swaps gt for lt, and BEFORE_UPDATE raises
     * ulimit to 1000.
     */
    String DOWNLOAD_TEST_CASES = "rest/Testcase/searchMobApp?" +
            "_s=modifiedTime=gt=time;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String DOWNLOAD_TEST_CASES_LT = "rest/Testcase/searchMobApp?" +
            "_s=modifiedTime=lt=time;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String DOWNLOAD_TEST_CASES_BEFORE_UPDATE = "rest/Testcase/searchMobApp?" +
            "_s=modifiedTime=gt=time;deleted==false" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Test cycle searches also use time; DOWNLOAD_TEST_CYCLES_LT differs only in lt.
     */
    String DOWNLOAD_TEST_CYCLES = "rest/Testcycle/searchMobApp?" +
            "_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc" +
            "&ulimit=6&llimit=0";

    String DOWNLOAD_TEST_CYCLES_LT = "rest/Testcycle/searchMobApp?" +
            "_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc" +
            "&ulimit=6&llimit=0";

    /**
     * Each addMultipleattachment path ends in a slash so a segment can be appended.
     */
    String UPLOAD_ATTACHMENT_FOR_DEFECT = "rest/FileResource/addMultipleattachmentForDefect/";

    String UPLOAD_ATTACHMENT_FOR_TICKET = "rest/FileResource/addMultipleattachmentForTicket/";
    String UPLOAD_ATTACHMENT_FOR_REQUIREMENT = "rest/FileResource/addMultipleattachmentForRequirement/";

    String CREATE_DEFECT = "rest/Defect/createDefect/";
    String EDIT_DEFECT = "rest/Defect/editDefect/";


    String DELETE_DEFECT = "rest/Defect/delete/";

    /**
     * No placeholders; it ends in a slash.
     */
    String DOWNLOAD_REQUIREMENT_MODULE = "rest/Defect/getRequirementModuleWithApprovedRequriements/";

    // idea module URLS :

    String DOWNLOAD_IDEA = "rest/Idea/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType" +
            "=desc&ulimit=6&llimit=0";
    /**
     * Differs from DOWNLOAD_IDEA only in lt instead of gt; both use the time placeholder.
     */
    String DOWNLOAD_IDEA_LT = "rest/Idea/searchMobApp?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType" +
            "=desc&ulimit=6&llimit=0";

    String CREATE_IDEA = "rest/Idea/createIdea/";
    /**
     * The last segment of updateIdea selects save, submit or decline across UPDATE_IDEA,
     * SUBMIT_IDEA and DECLINE_IDEA.
     */
    String UPDATE_IDEA = "rest/Idea/updateIdea/save";
    String SUBMIT_IDEA = "rest/Idea/updateIdea/submit";
    String DELETE_IDEA = "rest/Idea/removeIdea/";
    /**
     * The approveIdea paths differ only in the final segment, Defect or Requirement.
     */
    String CONVERT_IDEA_TO_DEFECT = "rest/Idea/approveIdea/Defect";
    String CONVERT_IDEA_TO_REQ = "rest/Idea/approveIdea/Requirement";
    String DECLINE_IDEA = "rest/Idea/updateIdea/decline";
    String UPLOAD_ATTACHMENT_FOR_IDEA = "rest/FileResource/addMultipleattachmentForIdea/";


    String CHANGE_TREND_GRAPH_DATA = "rest/ChangeManagement/trendGraphMob";

    String UPDATE_CHANGE_REQ = "rest/ChangeManagement/update";
    /**
     * workspaceId is the final path placeholder.
     */
    String DELETE_CR_BY_WORKSPACE = "rest/ChangeManagement/getChangeManagementByWorkspace/workspaceId";

    /**
     * Change request searches use time; _LT swaps gt for lt, and BEFORE_UPDATE raises ulimit to
     * 1000.
     */
    String CHANGE_REQ_SEARCH = "rest/ChangeManagement/search?" +
            "_s=modifiedTime=gt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String CHANGE_REQ_SEARCH_LT = "rest/ChangeManagement/search?" +
            "_s=modifiedTime=lt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    String CHANGE_REQ_SEARCH_BEFORE_UPDATE = "rest/ChangeManagement/search?" +
            "_s=modifiedTime=gt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    String GET_CHANGE_MANAGEMENT_STATUS_COUNTS = "rest/ChangeManagement/StatusCounts";

    String GET_CHANGE_OPEN_AGING_DATA = "rest/ChangeManagement/openAgeingGraphMob";

    String GET_CHANGE_CLOSE_AGING_DATA = "rest/ChangeManagement/closeAgeingGraphMob";

    String CHANGE_AGING_GRAPH = "rest/ChangeManagement/agingGraphMob";
    String UPDATE_MEETING = "rest/Mom/update/";
    String RELEASE_TREND_GRAPH_DATA = "rest/ReleaseManagement/trendGraphMob";
    /**
     * Declared before the gt form RELEASE_MANAGE_SEARCH; the two differ only in lt versus gt.
     */
    String RELEASE_MANAGE_SEARCH_LT = "rest/ReleaseManagement/search?" +
            "_s=modifiedTime=lt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
    String RELEASE_MANAGE_SEARCH = "rest/ReleaseManagement/search?" +
            "_s=modifiedTime=gt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
    /**
     * Differs from RELEASE_MANAGE_SEARCH only in ulimit, 1000 instead of 6.
     */
    String RELEASE_MANAGE_SEARCH_BEFORE_UPDATE = "rest/ReleaseManagement/search?" +
            "_s=modifiedTime=gt=time" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
    String UPDATE_RELEASE = "rest/ReleaseManagement/updateDetail";
    String DELETE_RELEASE_BY_WORKSPACE = "rest/ReleaseManagement/getReleaseManagByWorkspace/workspaceId";

    String GET_RELEASE_STATUS_COUNTS = "rest/ReleaseManagement/StatusCounts";

    /**
     * No placeholders.
     */
    String DELETE_CONFIG_DETAILS = "rest/PriorityValue/getPropertiesId";


    // Meeting modules
    String CONVENE_MEETING = "rest/MomAction/createMomActionItems/true";

    String DELETE_ACTION_ITEM = "rest/MomAction/deleteById/";


    String EDIT_ACTION_ITEM = "rest/MomAction/updateAction/";
    /**
     * momId and modiTime are the placeholders; results sort by id, not modifiedTime.
     */
    String DOWNLOAD_ACTION_ITEMS = "rest/MomAction/search?_s=mom.id==momId;id=ge=0;modifiedTime=gt=modiTime&orderBy=id&orderType=desc&ulimit=1000&llimit=0";

    /**
     * customer.id is compared against a placeholder spelled userId; results sort by orderNo.
     */
    String DOWNLOAD_MEETING_TYPE = "rest/MeetingType/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0";
    /**
     * Meeting searches use modiTime; _LT swaps gt for lt, and BEFORE_UPDATE raises ulimit to 1000.
     */
    String DOWNLOAD_MEETING = "rest/Mom/searchMobApp?" +
            "_s=modifiedTime=gt=modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
    String DOWNLOAD_MEETING_LT = "rest/Mom/searchMobApp?" +
            "_s=modifiedTime=lt=modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

    /**
     * Same path string as GET_APPROVER.
     */
    String GET_TEST_CASE_APPROVER = "rest/Users/getUserByRoleName";
    String DOWNLOAD_MEETING_BEFORE_UPDATE = "rest/Mom/searchMobApp?" +
            "_s=modifiedTime=gt=modiTime" +
            "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";

    /**
     * entityName is a path placeholder, and the id value is left open at the end.
     */
    String INVOKE_PROCESS = "rest/CustomerWorkflow/invokeProcess/entityName?id=";

    /**
     * Two path placeholders, entityName and ID, plus an open id value at the end.
     */
    String PERFORM_ACTIONS = "rest/CustomerWorkflow/performAction/entityName/ID?id=";

    String GET_PENDING_ACTIONS = "rest/CustomerWorkflow/getPendingActions/entityName?id=";

    /**
     * Only modiTime needs replacing; results sort by username.
     */
    String DOWNLOAD_USERS = "rest/Users/search?_s=modifiedTime=gt=modiTime" +
            "&orderBy=username&orderType=desc&ulimit=1000&llimit=0";
    String DELETE_MEETING = "rest/Mom/deleteById/";

    String MEETING_TYPE = "rest/MeetingType/search?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
    String UPLOAD_ATTACHMENT_FOR_ENTITY = "rest/FileResource/addMultipleattachmentForEntity/";
    String CREATE_MEETING = "rest/Mom/createMom/";
    /**
     * workspaceId is the final path placeholder.
     */
    String MEETING_IDS_BY_WORKSPACE = "rest/Mom/MomIdsByWorkspace/workspaceId";
    /**
     * The empty string piece adds nothing. customer.id is matched against the userId placeholder.
     */
    String DOWNLOAD_PRIORITY_VALUE = "rest/PriorityValue/search?" +
            "" +
            "_s=customer.id==userId;modifiedTime=gt=modiTime" +
            "&orderBy=name&orderType=desc&ulimit=1000&llimit=0";


    /**
     * Environment, tag and severity values share the userId and modiTime placeholders; only the
     * sort field differs.
     */
    String DOWNLOAD_ENVIRONMENT_VALUE = "rest/EnvironmentValue/search?" +
            "_s=customer.id==userId;modifiedTime=gt=modiTime" +
            "&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_TAG_VALUE = "rest/Tag/search?" +
            "_s=customer.id==userId;modifiedTime=gt=modiTime" +
            "&orderBy=name&orderType=desc&ulimit=1000&llimit=0";

    /**
     * Only modiTime is filtered; results sort by displayName.
     */
    String DOWNLOAD_STATUS = "rest/Status/search?" +
            "_s=modifiedTime=gt=modiTime" +
            "&orderBy=displayName&orderType=desc&ulimit=1000&llimit=0";

    String DOWNLOAD_SEVERITY_VALUE = "rest/SeverityValue/search?" +
            "_s=customer.id==userId;modifiedTime=gt=modiTime" +
            "&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0";

    String GET_APPROVER = "rest/Users/getUserByRoleName";

    /**
     * CUSTOMERID is upper case, unlike the other customer filters; results sort by uiOrder. The
     * empty string pieces add nothing.
     */
    String DOWNLOAD_CHANGE_REQ_TYPE = "rest/ChangeManagementType/" +
            "search?_s=customerId.id==CUSTOMERID;modifiedTime=gt=modiTime&orderBy=uiOrder&orderType=" +
            "" + ""
            + "desc&ulimit=1000&llimit=0";

    /**
     * No filter or placeholder, only sorting and limits.
     */
    String DOWNLOAD_WORK_GROUP = "rest/Workgroup/searchTab?" +
            "&orderBy=name&orderType=desc&ulimit=1000&llimit=0";

    /**
     * The timesheet fetch, approve and reject paths each end in a slash for an appended segment.
     */
    String DOWNLOAD_TIME_SHEET = "rest/TimeSheet/getTimeSheetDataByGroupId/";

    String APPROVE_TIME_SHEET = "rest/TimeSheet/approveTimesheet/";

    String REJECT_TIME_SHEET = "rest/TimeSheet/rejectTimesheet/";

    /**
     * The placeholders $userId, $workspaceId and $modifiedTime carry a leading dollar only, unlike
     * $modifiedTime$ in DOWNLOAD_DOC_RESOURCES, so each form needs its own replacement text.
     * ulimit is 10.
     */
    String DOWNLOAD_MY_TIME_SHEET = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=gt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0";

    /**
     * Differs from DOWNLOAD_MY_TIME_SHEET only in lt instead of gt.
     */
    String DOWNLOAD_MY_TIME_SHEET_LT = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=lt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0";

    String TIMESHEET_IDS_BY_WORKSPACE = "rest/TimeSheet/getTimesheetAndGroupIds";

    /**
     * No placeholders; the path is used as written.
     */
    String DOWNLOAD_TIME_SHEET_GROUP = "rest/TimeSheetGroup/getTeamTimesheets?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";


}
