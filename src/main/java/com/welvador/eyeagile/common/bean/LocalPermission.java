/*
 * Holds a set of independent boolean flags: some name actions a user may take, and the rest name
 * tabs and modules that may be shown. It carries them between Android components through a Parcel.
 * Flags are filled through the plain setters, or restored by the Parcel constructor, which CREATOR
 * calls when the platform rebuilds an instance. writeToParcel and that constructor each handle the
 * same 65 flags as one byte apiece in one fixed order. The parcel holds only bytes with no names,
 * so that shared order is the whole format, and the two methods must change together.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Silences the IDE inspection that suggests narrower access; the flag fields below are
 * package-private, and the getters and setters are public.
 */
@SuppressWarnings("WeakerAccess")
public class LocalPermission implements Parcelable {

    /**
     * Parcelable requires a public static CREATOR field with this name; the platform finds it by
     * reflection to turn parcel bytes back into a LocalPermission.
     */
    public static final Creator<LocalPermission> CREATOR = new Creator<LocalPermission>() {
        @Override
        public LocalPermission createFromParcel(Parcel in) {
            // Hands the parcel to the protected constructor, which reads the flags back in the
            // order writeToParcel wrote them.
            return new LocalPermission(in);
        }

        @Override
        public LocalPermission[] newArray(int size) {
            // Returns an array whose slots are all null; the platform fills them one by one
            // through createFromParcel.
            return new LocalPermission[size];
        }
    };

    /**
     * Action flags, 33 in all. They are serialized first, in the order declared here, before the
     * tab and module group. Some names differ only in letter case, such as approveTestCase and
     * ApproveTestcase, or rejectTestCase and RejectTestcase. These are separate fields with
     * separate getters and separate parcel bytes, so setting one never changes the other.
     */
    boolean isReqApprove, isReqReject, submitRequirementForApproval, approveTestCase, rejectTestCase, startTestCycle, approveTimesheet, rejectTimesheet,
            Taskcreate, Taskread, Taskupdate, Taskdelete, canSubmitTestcaseForApproval, Testcycleread, ApproveTestcase, RejectTestcase,
            Defectcreate, Defectread, Ticketcreate, Ticketread, Ticketupdate, Ticketdelete, Defectdelete,
            create_MeetingType_permission, update_MeetingType_permission, read_MeetingType_permission, delete_MeetingType_permission, Defectupdate,
            approve_idea,Ideacreate,Idearead,Ideaupdate,Ideadelete;



    /**
     * Tab and module flags, 32 in all. They are serialized after the action group, in the order
     * declared here. watchList comes second to last, even though its getter and setter sit first
     * in the class.
     */
    boolean testcasesTab, testcycleTab, defectsTab, ticketsTab, meetingsTab, timesheetTab, activityTab, documentTab, specificationTab,
            ideaTab, changerequestTab, waveTab, sprintTab, tasksTab, engineeringreleaseTab, dashboardTab, collaborationPanelTabPermission,
            reportsDashBoard, requirementManagement, ideaManagement, changeManagement, projectManagement, testManagement, defectManagement
            , ticketManagement, timesheetManagement, releaseManagement, documentManagement, collaboration, actionableMeeting, watchList, timesheetTeamTab;

    /**
     * Every flag starts as false, the Java default for boolean fields, until a setter changes it.
     */
    public LocalPermission() {

    }

    /**
     * Rebuilds an instance from the bytes writeToParcel produced. Each read takes the next byte,
     * so reading out of order shifts every later flag by one position.
     */
    protected LocalPermission(Parcel in) {
        // Any nonzero byte counts as true. A byte of 1, written for a true flag, gives 1 != 0 and
        // so true, and a byte of 0 gives false.
        isReqApprove = in.readByte() != 0;
        isReqReject = in.readByte() != 0;
        submitRequirementForApproval = in.readByte() != 0;
        approveTestCase = in.readByte() != 0;
        rejectTestCase = in.readByte() != 0;
        startTestCycle = in.readByte() != 0;
        approveTimesheet = in.readByte() != 0;
        rejectTimesheet = in.readByte() != 0;
        Taskcreate = in.readByte() != 0;
        Taskread = in.readByte() != 0;
        Taskupdate = in.readByte() != 0;
        Taskdelete = in.readByte() != 0;
        canSubmitTestcaseForApproval = in.readByte() != 0;
        Testcycleread = in.readByte() != 0;
        ApproveTestcase = in.readByte() != 0;
        RejectTestcase = in.readByte() != 0;
        Defectcreate = in.readByte() != 0;
        Defectread = in.readByte() != 0;
        Ticketcreate = in.readByte() != 0;
        Ticketread = in.readByte() != 0;
        Ticketupdate = in.readByte() != 0;
        Ticketdelete = in.readByte() != 0;
        Defectdelete = in.readByte() != 0;
        create_MeetingType_permission = in.readByte() != 0;
        update_MeetingType_permission = in.readByte() != 0;
        read_MeetingType_permission = in.readByte() != 0;
        delete_MeetingType_permission = in.readByte() != 0;
        // Defectupdate is read here, after the four meeting-type flags and not beside the other
        // defect flags, because that is where writeToParcel puts it.
        Defectupdate = in.readByte() != 0;
        approve_idea = in.readByte() != 0;
        Ideacreate = in.readByte() != 0;
        Idearead = in.readByte() != 0;
        Ideaupdate = in.readByte() != 0;
        Ideadelete = in.readByte() != 0;
        // The tab and module group starts at the 34th byte, right after Ideadelete, matching the
        // write side.
        testcasesTab = in.readByte() != 0;
        testcycleTab = in.readByte() != 0;
        defectsTab = in.readByte() != 0;
        ticketsTab = in.readByte() != 0;
        meetingsTab = in.readByte() != 0;
        timesheetTab = in.readByte() != 0;
        activityTab = in.readByte() != 0;
        documentTab = in.readByte() != 0;
        specificationTab = in.readByte() != 0;
        ideaTab = in.readByte() != 0;
        changerequestTab = in.readByte() != 0;
        waveTab = in.readByte() != 0;
        sprintTab = in.readByte() != 0;
        tasksTab = in.readByte() != 0;
        engineeringreleaseTab = in.readByte() != 0;
        dashboardTab = in.readByte() != 0;
        collaborationPanelTabPermission = in.readByte() != 0;
        reportsDashBoard = in.readByte() != 0;
        requirementManagement = in.readByte() != 0;
        ideaManagement = in.readByte() != 0;
        changeManagement = in.readByte() != 0;
        projectManagement = in.readByte() != 0;
        testManagement = in.readByte() != 0;
        defectManagement = in.readByte() != 0;
        ticketManagement = in.readByte() != 0;
        timesheetManagement = in.readByte() != 0;
        releaseManagement = in.readByte() != 0;
        documentManagement = in.readByte() != 0;
        collaboration = in.readByte() != 0;
        actionableMeeting = in.readByte() != 0;
        watchList = in.readByte() != 0;
        // This last read consumes the 65th byte. A parcel written with fewer flags would leave the
        // tail of this sequence without matching data.
        timesheetTeamTab = in.readByte() != 0;
    }

    /**
     * Returns 0 because the parcel holds only plain bytes and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The getter and setter for the last-but-one serialized flag come first in the class; their
     * place here has no effect on the parcel order.
     */
    public boolean isWatchList() {
        return watchList;
    }

    public void setWatchList(boolean watchList) {
        this.watchList = watchList;
    }

    /**
     * The field already carries an is prefix, so its getter keeps the field name as it is. The
     * matching setter below is named setReqApprove.
     */
    public boolean isReqApprove() {
        return isReqApprove;
    }

    /**
     * Assigns the field directly with no this prefix, because the parameter name reqApprove
     * differs from the field name.
     */
    public void setReqApprove(boolean reqApprove) {
        isReqApprove = reqApprove;
    }

    public boolean isReqReject() {
        return isReqReject;
    }

    public void setReqReject(boolean reqReject) {
        isReqReject = reqReject;
    }

    public boolean isSubmitRequirementForApproval() {
        return submitRequirementForApproval;
    }

    public void setSubmitRequirementForApproval(boolean submitRequirementForApproval) {
        this.submitRequirementForApproval = submitRequirementForApproval;
    }

    /**
     * This reads the camel-case field approveTestCase. isApproveTestcase, further down, reads the
     * different field ApproveTestcase.
     */
    public boolean isApproveTestCase() {
        return approveTestCase;
    }

    public void setApproveTestCase(boolean approveTestCase) {
        this.approveTestCase = approveTestCase;
    }

    /**
     * Reads rejectTestCase. It is independent of RejectTestcase, which isRejectTestcase returns.
     */
    public boolean isRejectTestCase() {
        return rejectTestCase;
    }

    public void setRejectTestCase(boolean rejectTestCase) {
        this.rejectTestCase = rejectTestCase;
    }

    public boolean isStartTestCycle() {
        return startTestCycle;
    }

    public void setStartTestCycle(boolean startTestCycle) {
        this.startTestCycle = startTestCycle;
    }

    public boolean isApproveTimesheet() {
        return approveTimesheet;
    }

    public void setApproveTimesheet(boolean approveTimesheet) {
        this.approveTimesheet = approveTimesheet;
    }

    public boolean isRejectTimesheet() {
        return rejectTimesheet;
    }

    public void setRejectTimesheet(boolean rejectTimesheet) {
        this.rejectTimesheet = rejectTimesheet;
    }

    public boolean isTaskcreate() {
        return Taskcreate;
    }

    public void setTaskcreate(boolean taskcreate) {
        Taskcreate = taskcreate;
    }

    public boolean isTaskread() {
        return Taskread;
    }

    public void setTaskread(boolean taskread) {
        Taskread = taskread;
    }

    public boolean isTaskupdate() {
        return Taskupdate;
    }

    public void setTaskupdate(boolean taskupdate) {
        Taskupdate = taskupdate;
    }

    public boolean isTaskdelete() {
        return Taskdelete;
    }

    public void setTaskdelete(boolean taskdelete) {
        Taskdelete = taskdelete;
    }

    /**
     * The getter adds an is prefix to a field that already starts with can, which gives the
     * doubled name isCanSubmitTestcaseForApproval.
     */
    public boolean isCanSubmitTestcaseForApproval() {
        return canSubmitTestcaseForApproval;
    }

    public void setCanSubmitTestcaseForApproval(boolean canSubmitTestcaseForApproval) {
        this.canSubmitTestcaseForApproval = canSubmitTestcaseForApproval;
    }

    public boolean isTestcycleread() {
        return Testcycleread;
    }

    public void setTestcycleread(boolean testcycleread) {
        Testcycleread = testcycleread;
    }

    /**
     * Reads ApproveTestcase, which is the 15th byte in the parcel. approveTestCase, reached
     * through isApproveTestCase, is the 4th byte.
     */
    public boolean isApproveTestcase() {
        return ApproveTestcase;
    }

    public void setApproveTestcase(boolean approveTestcase) {
        ApproveTestcase = approveTestcase;
    }

    /**
     * Reads RejectTestcase, the 16th parcel byte. rejectTestCase, reached through
     * isRejectTestCase, is the 5th.
     */
    public boolean isRejectTestcase() {
        return RejectTestcase;
    }

    public void setRejectTestcase(boolean rejectTestcase) {
        RejectTestcase = rejectTestcase;
    }

    public boolean isDefectcreate() {
        return Defectcreate;
    }

    public void setDefectcreate(boolean defectcreate) {
        Defectcreate = defectcreate;
    }

    public boolean isDefectread() {
        return Defectread;
    }

    public void setDefectread(boolean defectread) {
        Defectread = defectread;
    }

    public boolean isTicketcreate() {
        return Ticketcreate;
    }

    public void setTicketcreate(boolean ticketcreate) {
        Ticketcreate = ticketcreate;
    }

    public boolean isTicketread() {
        return Ticketread;
    }

    public void setTicketread(boolean ticketread) {
        Ticketread = ticketread;
    }

    public boolean isTicketupdate() {
        return Ticketupdate;
    }

    public void setTicketupdate(boolean ticketupdate) {
        Ticketupdate = ticketupdate;
    }

    public boolean isTicketdelete() {
        return Ticketdelete;
    }

    public void setTicketdelete(boolean ticketdelete) {
        Ticketdelete = ticketdelete;
    }

    public boolean isDefectdelete() {
        return Defectdelete;
    }

    public void setDefectdelete(boolean defectdelete) {
        Defectdelete = defectdelete;
    }

    /**
     * The four meeting-type flags below keep their underscores in the accessor names, so a call
     * looks like isCreate_MeetingType_permission.
     */
    public boolean isCreate_MeetingType_permission() {
        return create_MeetingType_permission;
    }

    public void setCreate_MeetingType_permission(boolean create_MeetingType_permission) {
        this.create_MeetingType_permission = create_MeetingType_permission;
    }

    public boolean isUpdate_MeetingType_permission() {
        return update_MeetingType_permission;
    }

    public void setUpdate_MeetingType_permission(boolean update_MeetingType_permission) {
        this.update_MeetingType_permission = update_MeetingType_permission;
    }

    public boolean isRead_MeetingType_permission() {
        return read_MeetingType_permission;
    }

    public void setRead_MeetingType_permission(boolean read_MeetingType_permission) {
        this.read_MeetingType_permission = read_MeetingType_permission;
    }

    public boolean isDelete_MeetingType_permission() {
        return delete_MeetingType_permission;
    }

    public void setDelete_MeetingType_permission(boolean delete_MeetingType_permission) {
        this.delete_MeetingType_permission = delete_MeetingType_permission;
    }

    public boolean isDefectupdate() {
        return Defectupdate;
    }

    public void setDefectupdate(boolean defectupdate) {
        Defectupdate = defectupdate;
    }

    /**
     * approve_idea sits just before the four idea create, read, update and delete flags, both in
     * the parcel and in the constructor.
     */
    public boolean isApprove_idea() {
        return approve_idea;
    }

    public void setApprove_idea(boolean approve_idea) {
        this.approve_idea = approve_idea;
    }

    public boolean isIdeacreate() {
        return Ideacreate;
    }

    public void setIdeacreate(boolean ideacreate) {
        Ideacreate = ideacreate;
    }

    public boolean isIdearead() {
        return Idearead;
    }

    public void setIdearead(boolean idearead) {
        Idearead = idearead;
    }

    public boolean isIdeaupdate() {
        return Ideaupdate;
    }

    public void setIdeaupdate(boolean ideaupdate) {
        Ideaupdate = ideaupdate;
    }

    public boolean isIdeadelete() {
        return Ideadelete;
    }

    public void setIdeadelete(boolean ideadelete) {
        Ideadelete = ideadelete;
    }

    /**
     * The getters and setters from here on serve the tab and module group. They only store or
     * return a flag, with no link to any action flag in the first group.
     */
    public boolean isTestcasesTab() {
        return testcasesTab;
    }

    public void setTestcasesTab(boolean testcasesTab) {
        this.testcasesTab = testcasesTab;
    }

    public boolean isTestcycleTab() {
        return testcycleTab;
    }

    public void setTestcycleTab(boolean testcycleTab) {
        this.testcycleTab = testcycleTab;
    }

    public boolean isDefectsTab() {
        return defectsTab;
    }

    public void setDefectsTab(boolean defectsTab) {
        this.defectsTab = defectsTab;
    }

    public boolean isTicketsTab() {
        return ticketsTab;
    }

    public void setTicketsTab(boolean ticketsTab) {
        this.ticketsTab = ticketsTab;
    }

    public boolean isMeetingsTab() {
        return meetingsTab;
    }

    public void setMeetingsTab(boolean meetingsTab) {
        this.meetingsTab = meetingsTab;
    }

    public boolean isTimesheetTab() {
        return timesheetTab;
    }

    public void setTimesheetTab(boolean timesheetTab) {
        this.timesheetTab = timesheetTab;
    }

    public boolean isActivityTab() {
        return activityTab;
    }

    public void setActivityTab(boolean activityTab) {
        this.activityTab = activityTab;
    }

    public boolean isDocumentTab() {
        return documentTab;
    }

    public void setDocumentTab(boolean documentTab) {
        this.documentTab = documentTab;
    }

    public boolean isSpecificationTab() {
        return specificationTab;
    }

    public void setSpecificationTab(boolean specificationTab) {
        this.specificationTab = specificationTab;
    }

    public boolean isIdeaTab() {
        return ideaTab;
    }

    public void setIdeaTab(boolean ideaTab) {
        this.ideaTab = ideaTab;
    }

    public boolean isChangerequestTab() {
        return changerequestTab;
    }

    public void setChangerequestTab(boolean changerequestTab) {
        this.changerequestTab = changerequestTab;
    }

    public boolean isWaveTab() {
        return waveTab;
    }

    public void setWaveTab(boolean waveTab) {
        this.waveTab = waveTab;
    }

    public boolean isSprintTab() {
        return sprintTab;
    }

    public void setSprintTab(boolean sprintTab) {
        this.sprintTab = sprintTab;
    }

    public boolean isTasksTab() {
        return tasksTab;
    }

    public void setTasksTab(boolean tasksTab) {
        this.tasksTab = tasksTab;
    }

    public boolean isEngineeringreleaseTab() {
        return engineeringreleaseTab;
    }

    public void setEngineeringreleaseTab(boolean engineeringreleaseTab) {
        this.engineeringreleaseTab = engineeringreleaseTab;
    }

    public boolean isDashboardTab() {
        return dashboardTab;
    }

    public void setDashboardTab(boolean dashboardTab) {
        this.dashboardTab = dashboardTab;
    }

    /**
     * Unlike the other tab flags, this name ends in Permission and not Tab. Callers must use these
     * exact accessor names.
     */
    public boolean isCollaborationPanelTabPermission() {
        return collaborationPanelTabPermission;
    }

    public void setCollaborationPanelTabPermission(boolean collaborationPanelTabPermission) {
        this.collaborationPanelTabPermission = collaborationPanelTabPermission;
    }

    public boolean isReportsDashBoard() {
        return reportsDashBoard;
    }

    public void setReportsDashBoard(boolean reportsDashBoard) {
        this.reportsDashBoard = reportsDashBoard;
    }

    /**
     * The module flags start here, and they are separate from the tab flags. Setting
     * requirementManagement, for example, leaves specificationTab unchanged.
     */
    public boolean isRequirementManagement() {
        return requirementManagement;
    }

    public void setRequirementManagement(boolean requirementManagement) {
        this.requirementManagement = requirementManagement;
    }

    public boolean isIdeaManagement() {
        return ideaManagement;
    }

    public void setIdeaManagement(boolean ideaManagement) {
        this.ideaManagement = ideaManagement;
    }

    public boolean isChangeManagement() {
        return changeManagement;
    }

    public void setChangeManagement(boolean changeManagement) {
        this.changeManagement = changeManagement;
    }

    public boolean isProjectManagement() {
        return projectManagement;
    }

    public void setProjectManagement(boolean projectManagement) {
        this.projectManagement = projectManagement;
    }

    public boolean isTestManagement() {
        return testManagement;
    }

    public void setTestManagement(boolean testManagement) {
        this.testManagement = testManagement;
    }

    public boolean isDefectManagement() {
        return defectManagement;
    }

    public void setDefectManagement(boolean defectManagement) {
        this.defectManagement = defectManagement;
    }

    public boolean isTicketManagement() {
        return ticketManagement;
    }

    public void setTicketManagement(boolean ticketManagement) {
        this.ticketManagement = ticketManagement;
    }

    public boolean isTimesheetManagement() {
        return timesheetManagement;
    }

    public void setTimesheetManagement(boolean timesheetManagement) {
        this.timesheetManagement = timesheetManagement;
    }

    public boolean isReleaseManagement() {
        return releaseManagement;
    }

    public void setReleaseManagement(boolean releaseManagement) {
        this.releaseManagement = releaseManagement;
    }

    public boolean isDocumentManagement() {
        return documentManagement;
    }

    public void setDocumentManagement(boolean documentManagement) {
        this.documentManagement = documentManagement;
    }

    public boolean isCollaboration() {
        return collaboration;
    }

    public void setCollaboration(boolean collaboration) {
        this.collaboration = collaboration;
    }

    /**
     * actionableMeeting is separate from meetingsTab and from the four meeting-type action flags.
     */
    public boolean isActionableMeeting() {
        return actionableMeeting;
    }

    public void setActionableMeeting(boolean actionableMeeting) {
        this.actionableMeeting = actionableMeeting;
    }

    /**
     * timesheetTeamTab is the last flag declared and the last byte serialized. Its getter and
     * setter come after watchList's place in the order.
     */
    public boolean isTimesheetTeamTab() {
        return timesheetTeamTab;
    }

    public void setTimesheetTeamTab(boolean timesheetTeamTab) {
        this.timesheetTeamTab = timesheetTeamTab;
    }

    /**
     * Writes each flag as one byte, 1 for true and 0 for false, in exactly the order the Parcel
     * constructor reads them. The flags argument is not used, because nothing written here depends
     * on how the parcel is used. To add a flag, put its write and its read at the same position in
     * both lists, or every later flag will be read from the wrong byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first byte is isReqApprove. It matches the first read in the constructor, and both
        // follow the field declaration order.
        dest.writeByte((byte) (isReqApprove ? 1 : 0));
        dest.writeByte((byte) (isReqReject ? 1 : 0));
        dest.writeByte((byte) (submitRequirementForApproval ? 1 : 0));
        dest.writeByte((byte) (approveTestCase ? 1 : 0));
        dest.writeByte((byte) (rejectTestCase ? 1 : 0));
        dest.writeByte((byte) (startTestCycle ? 1 : 0));
        dest.writeByte((byte) (approveTimesheet ? 1 : 0));
        dest.writeByte((byte) (rejectTimesheet ? 1 : 0));
        dest.writeByte((byte) (Taskcreate ? 1 : 0));
        dest.writeByte((byte) (Taskread ? 1 : 0));
        dest.writeByte((byte) (Taskupdate ? 1 : 0));
        dest.writeByte((byte) (Taskdelete ? 1 : 0));
        dest.writeByte((byte) (canSubmitTestcaseForApproval ? 1 : 0));
        dest.writeByte((byte) (Testcycleread ? 1 : 0));
        dest.writeByte((byte) (ApproveTestcase ? 1 : 0));
        dest.writeByte((byte) (RejectTestcase ? 1 : 0));
        dest.writeByte((byte) (Defectcreate ? 1 : 0));
        dest.writeByte((byte) (Defectread ? 1 : 0));
        dest.writeByte((byte) (Ticketcreate ? 1 : 0));
        dest.writeByte((byte) (Ticketread ? 1 : 0));
        dest.writeByte((byte) (Ticketupdate ? 1 : 0));
        dest.writeByte((byte) (Ticketdelete ? 1 : 0));
        dest.writeByte((byte) (Defectdelete ? 1 : 0));
        dest.writeByte((byte) (create_MeetingType_permission ? 1 : 0));
        dest.writeByte((byte) (update_MeetingType_permission ? 1 : 0));
        dest.writeByte((byte) (read_MeetingType_permission ? 1 : 0));
        dest.writeByte((byte) (delete_MeetingType_permission ? 1 : 0));
        // Defectupdate goes after the meeting-type flags here, which matches its read position in
        // the constructor.
        dest.writeByte((byte) (Defectupdate ? 1 : 0));
        dest.writeByte((byte) (approve_idea ? 1 : 0));
        dest.writeByte((byte) (Ideacreate ? 1 : 0));
        dest.writeByte((byte) (Idearead ? 1 : 0));
        dest.writeByte((byte) (Ideaupdate ? 1 : 0));
        dest.writeByte((byte) (Ideadelete ? 1 : 0));
        // The tab and module group starts at this 34th byte. The constructor expects testcasesTab
        // at the same position.
        dest.writeByte((byte) (testcasesTab ? 1 : 0));
        dest.writeByte((byte) (testcycleTab ? 1 : 0));
        dest.writeByte((byte) (defectsTab ? 1 : 0));
        dest.writeByte((byte) (ticketsTab ? 1 : 0));
        dest.writeByte((byte) (meetingsTab ? 1 : 0));
        dest.writeByte((byte) (timesheetTab ? 1 : 0));
        dest.writeByte((byte) (activityTab ? 1 : 0));
        dest.writeByte((byte) (documentTab ? 1 : 0));
        dest.writeByte((byte) (specificationTab ? 1 : 0));
        dest.writeByte((byte) (ideaTab ? 1 : 0));
        dest.writeByte((byte) (changerequestTab ? 1 : 0));
        dest.writeByte((byte) (waveTab ? 1 : 0));
        dest.writeByte((byte) (sprintTab ? 1 : 0));
        dest.writeByte((byte) (tasksTab ? 1 : 0));
        dest.writeByte((byte) (engineeringreleaseTab ? 1 : 0));
        dest.writeByte((byte) (dashboardTab ? 1 : 0));
        dest.writeByte((byte) (collaborationPanelTabPermission ? 1 : 0));
        dest.writeByte((byte) (reportsDashBoard ? 1 : 0));
        dest.writeByte((byte) (requirementManagement ? 1 : 0));
        dest.writeByte((byte) (ideaManagement ? 1 : 0));
        dest.writeByte((byte) (changeManagement ? 1 : 0));
        dest.writeByte((byte) (projectManagement ? 1 : 0));
        dest.writeByte((byte) (testManagement ? 1 : 0));
        dest.writeByte((byte) (defectManagement ? 1 : 0));
        dest.writeByte((byte) (ticketManagement ? 1 : 0));
        dest.writeByte((byte) (timesheetManagement ? 1 : 0));
        dest.writeByte((byte) (releaseManagement ? 1 : 0));
        dest.writeByte((byte) (documentManagement ? 1 : 0));
        dest.writeByte((byte) (collaboration ? 1 : 0));
        dest.writeByte((byte) (actionableMeeting ? 1 : 0));
        // watchList is written second to last, so it matches the constructor, which reads it just
        // before timesheetTeamTab.
        dest.writeByte((byte) (watchList ? 1 : 0));
        // The last write makes 65 bytes in all, one per boolean field, matching the 65 reads in
        // the Parcel constructor.
        dest.writeByte((byte) (timesheetTeamTab ? 1 : 0));
    }
}
