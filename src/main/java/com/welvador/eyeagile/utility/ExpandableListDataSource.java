/*
 * Builds an ordered map from group titles to child item labels, gated by the flags of a
 * LocalPermission. getData first fills four child lists, adding an item only when both its tab
 * flag and its module flag are set. It then puts each group under its title only when at least one
 * of its children passed. The dashboard, watch list and collaboration groups have no children and
 * depend on a single flag each. Titles are read by position 0 to 6 from the expandable_title
 * string array.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpandableListDataSource {

    /**
     * Method used to provide the data in the form of hashMap
     */
    public static LinkedHashMap<String, List<String>> getData(Context context,LocalPermission localPermission) {
        // A LinkedHashMap keeps insertion order, so the groups come out in title-array order, with
        // absent groups skipped.
        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();
        // Arrays.asList gives a fixed-size list whose get throws IndexOutOfBoundsException if the
        // array has fewer entries than the highest index reached below, which is 6 when
        // collaboration is enabled.
        List<String>expandableListTitle = Arrays.asList(context.getResources().getStringArray(R.array.expandable_title));
        List<String>requirements = new ArrayList<>();
        List<String> testingData = new ArrayList<>();
        List<String> other = new ArrayList<>();
        List<String> projectManagement = new ArrayList<>();

        // These three lists never receive items, so their groups, when present, always map to
        // empty child lists.
        List<String> dashboard = new ArrayList<>();
        List<String> watchList = new ArrayList<>();
        List<String> collaboration = new ArrayList<>();

        // The order of these checks sets the child order: specification, ideas, change requests,
        // documents.
        if((localPermission.isSpecificationTab())&&(localPermission.isRequirementManagement()))
            requirements.add(context.getResources().getString(R.string.specification));
        if((localPermission.isIdeaTab())&&(localPermission.isIdeaManagement()))
            requirements.add(context.getResources().getString(R.string.ideas));
        if((localPermission.isChangerequestTab())&&(localPermission.isChangeManagement()))
            requirements.add(context.getResources().getString(R.string.change_req));
        if((localPermission.isDocumentTab())&&(localPermission.isDocumentManagement()))
            requirements.add(context.getResources().getString(R.string.documents));

        // All three project items also require the single project management module flag.
        if((localPermission.isWaveTab())&&(localPermission.isProjectManagement()))
            projectManagement.add(context.getResources().getString(R.string.waves));
        if((localPermission.isSprintTab())&&(localPermission.isProjectManagement()))
            projectManagement.add(context.getResources().getString(R.string.sprints));
        if((localPermission.isTasksTab())&&(localPermission.isProjectManagement()))
            projectManagement.add(context.getResources().getString(R.string.tasks));


        if((localPermission.isTestcasesTab())&&(localPermission.isTestManagement()))
            testingData.add(context.getResources().getString(R.string.test_cases));
        if((localPermission.isTestcycleTab())&&(localPermission.isTestManagement()))
            testingData.add(context.getResources().getString(R.string.test_cycles));
        if((localPermission.isDefectsTab())&&(localPermission.isDefectManagement()))
            testingData.add(context.getResources().getString(R.string.defects));

        if((localPermission.isTicketsTab())&&(localPermission.isTicketManagement()))
            other.add(context.getResources().getString(R.string.tickets));
        if((localPermission.isMeetingsTab())&&(localPermission.isActionableMeeting()))
            other.add(context.getResources().getString(R.string.meetings));
        // The timesheet needs the project management flag in addition to its own tab and module
        // flags.
        if((localPermission.isTimesheetTab())&&(localPermission.isTimesheetManagement())&&(localPermission.isProjectManagement()))
            other.add(context.getResources().getString(R.string.time_sheet));
        if((localPermission.isEngineeringreleaseTab())&&(localPermission.isReleaseManagement()))
            other.add(context.getResources().getString(R.string.release));
        // The activity item depends only on its tab flag, with no module flag.
        if(localPermission.isActivityTab())
            other.add(context.getResources().getString(R.string.activity));

        if(localPermission.isDashboardTab())
            expandableListDetail.put(expandableListTitle.get(0), dashboard);
        // The condition repeats the child checks, and && binds tighter than ||, so the group is
        // added exactly when the list is non-empty. For example, if the idea tab is on, idea
        // management is off and every other flag here is off, nothing is added and the group is
        // omitted.
        if((localPermission.isSpecificationTab()) && (localPermission.isRequirementManagement())||
                (localPermission.isIdeaTab()) && (localPermission.isIdeaManagement())||
                (localPermission.isDocumentTab()) && (localPermission.isDocumentManagement())||
                (localPermission.isChangerequestTab())&&(localPermission.isChangeManagement()))
            expandableListDetail.put(expandableListTitle.get(1), requirements);
        if((localPermission.isWaveTab())&&(localPermission.isProjectManagement())||
                (localPermission.isSprintTab())&&(localPermission.isProjectManagement())||
                (localPermission.isTasksTab())&&(localPermission.isProjectManagement()))
            expandableListDetail.put(expandableListTitle.get(2), projectManagement);
        if((localPermission.isTestcasesTab())&&(localPermission.isTestManagement())||
                (localPermission.isTestcycleTab())&&(localPermission.isTestManagement())||
                (localPermission.isDefectsTab())&&(localPermission.isDefectManagement()))
            expandableListDetail.put(expandableListTitle.get(3), testingData);
        // The activity tab alone is enough to add this group, giving it one child.
        if((localPermission.isTicketsTab())&&(localPermission.isTicketManagement())||
                (localPermission.isMeetingsTab())&&(localPermission.isActionableMeeting())||
                (localPermission.isTimesheetTab())&&(localPermission.isTimesheetManagement())&&
                        (localPermission.isProjectManagement())||localPermission.isActivityTab()||
                (localPermission.isEngineeringreleaseTab())&&(localPermission.isReleaseManagement()))
        expandableListDetail.put(expandableListTitle.get(4), other);

        if(localPermission.isWatchList())
            expandableListDetail.put(expandableListTitle.get(5), watchList);

        if(localPermission.isCollaboration())
            expandableListDetail.put(expandableListTitle.get(6), collaboration);

        // If every flag is false, the returned map is empty.
        return expandableListDetail;
    }
}
