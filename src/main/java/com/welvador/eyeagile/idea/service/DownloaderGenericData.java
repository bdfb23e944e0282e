/*
 * Downloads a customer's reference lists, the user and workgroup lists, and dashboard chart data
 * from REST endpoints, and stores them in local database tables. A caller invokes start, which
 * stores the context, user, ids and listener in fields and runs GetGenericData on a background
 * thread. That task calls downloadGenericData, then downloadUserAndWorkSpace, then
 * downloadDashboardData when no dashboard data is stored for the workspace, and finally reports to
 * the listener. Most reference lists are fetched incrementally: the newest modified time already
 * stored is written into the search query, and each returned row is saved through its DB helper.
 * deleteConfigurationData runs separately and removes local rows whose ids the server no longer
 * lists. The other public methods read the fields that start fills, so start must run first.
 */
package com.welvador.eyeagile.idea.service;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.common.bean.ConfigurationWrapper;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.ChangeManageDashboardDb;
import com.welvador.eyeagile.common.db.ChangeReqTypeDB;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DefectDashboardDb;
import com.welvador.eyeagile.common.db.MeetingTypeDataDB;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.ReleaseDashboardDb;
import com.welvador.eyeagile.common.db.ReqDashboardDb;
import com.welvador.eyeagile.common.db.ReqModuleDataDB;
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TagDataDB;
import com.welvador.eyeagile.common.db.TestCaseDashboardDb;
import com.welvador.eyeagile.common.db.TicketDashboardDb;
import com.welvador.eyeagile.common.db.TicketDataDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.db.WaveDashboardDb;
import com.welvador.eyeagile.common.db.WorkGroupDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.common.service.RetroConstants;
import com.welvador.eyeagile.common.service.SyncMessage;
import com.welvador.eyeagile.dashboards.models.WaveModel;
import com.welvador.eyeagile.idea.bean.ChangeManagementType;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.RequirementModule;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.trackers.bean.MeetingType;
import com.welvador.eyeagile.trackers.bean.TicketType;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class DownloaderGenericData implements RetroConstants, DBConstants {
    /**
     * Created once in start and used by downloadGenericData to save downloaded statuses. The
     * last-modified-time lookup for statuses uses a second, local StatusDataDB instance instead.
     */
    private StatusDataDB statusDataDB;
    private Context mContext;
    /**
     * Logged-in user. Its customer id fills every incremental query and keys most saved reference
     * rows. Its user config supplies the default workspace that requirement modules are saved
     * under.
     */
    private Users users;
    /**
     * Receives the outcome once the background task ends. It is called from onPostExecute, which
     * AsyncTask runs on the main thread.
     */
    private GenericDataSuccessListener genericDataSuccessListener;
    /**
     * Workspace that dashboard JSON and workgroups are saved under. It is also the key checked
     * before dashboards are downloaded.
     */
    private int workSpaceId;
    /**
     * Customer id passed to start. It is used only when saving users; the reference lists use the
     * customer id taken from users instead.
     */
    private int customerId;

    /**
     * Records the arguments in fields and launches the background download. It returns at once,
     * and the result arrives later through the listener. If the listener is null, onPostExecute
     * throws. If users is null, the first download throws inside the task's catch, so every
     * download is skipped.
     */
    public void start(Context mContext, Users users, GenericDataSuccessListener genericDataSuccessListener, int workSpaceId, int customerId) {
        this.mContext = mContext;
        this.genericDataSuccessListener = genericDataSuccessListener;
        // Created before execute so the helper is already in place when the background task saves
        // statuses.
        statusDataDB = new StatusDataDB(this.mContext);
        this.users = users;
        this.customerId = customerId;
        this.workSpaceId = workSpaceId;
        // AsyncTask.execute is meant to be called on the main thread. doInBackground then performs
        // the blocking requests away from it.
        new GetGenericData().execute();
    }

    /**
     * Synchronizes eight lists incrementally and the requirement modules in full, with one
     * blocking GET each, in a fixed order. A request that reports failure only skips its own
     * saves. An exception, such as a body that is not a JSON array, leaves this method. Through
     * the task's catch, it also skips every later section, downloadUserAndWorkSpace and the
     * dashboard download.
     */
    private void downloadGenericData() {
        PriorityDataDB priorityDataDB = new PriorityDataDB(mContext);
        // Newest modified time stored for this customer's priorities, or null when none are stored
        // yet. The value is inserted into the query text unchanged.
        String priorityModiTime = priorityDataDB.getLastPriorityEntry(users.getCustomer().getId());
        String priorityUrl;
        // String.replace swaps every occurrence, so a placeholder must not appear anywhere else in
        // the template. modiTime is not a substring of modifiedTime, so the field name survives.
        // Example: customer 42 with nothing stored gives customer.id==42;modifiedTime=gt=0, which
        // asks for every row whose modified time is above zero.
        if (priorityModiTime != null) {
            // Every section sends a single request with the fixed ulimit=1000 and llimit=0 values.
            // No further pages are requested.
            priorityUrl = "rest/PriorityValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=name&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", priorityModiTime);
        } else {
            priorityUrl = "rest/PriorityValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=name&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");
        }

        // sendGetRequest hands back the finished response, so this thread waits for the network.
        // That is why the method runs inside doInBackground.
        SyncMessage priorityResponse = RequestHandler.getInstance(mContext).sendGetRequest(priorityUrl);

        // The body is read before the success check, but it is parsed only when the request
        // succeeded.
        String response = priorityResponse.getResult();
        if (priorityResponse.isSuccess()) {


            // The anonymous TypeToken subclass keeps the List element type. Gson needs it to build
            // PriorityValue objects instead of generic maps.
            Type type = new TypeToken<List<PriorityValue>>() {
            }.getType();
            Gson gson = new Gson();
            // Gson returns null for a null or empty body, and the next check handles that case.
            // Malformed JSON throws instead and ends the whole download pass.
            List<PriorityValue> priorityValueList = gson.fromJson(response, type);
            if (priorityValueList != null) {
                if (priorityValueList.size() > 0) {

                    // Rows are saved one at a time in the order the server sent them, each tagged
                    // with the customer id.
                    for (PriorityValue priorityValue : priorityValueList) {
                        priorityDataDB.saveData(priorityValue, users.getCustomer().getId());

                    }

                }
            }

        }


        // Tags follow the same steps as priorities: read the last stored modified time, run a
        // filtered search, parse the result, then save each row.
        TagDataDB tagDataDB = new TagDataDB(mContext);
        String TagModiTime = tagDataDB.getLastTagEntry(users.getCustomer().getId());
        String tagUrl;
        if (TagModiTime != null) {
            tagUrl = "rest/Tag/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=name&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", TagModiTime);
        } else {
            tagUrl = "rest/Tag/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=name&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");
        }

        SyncMessage tagDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(tagUrl);

        String tagDataResponseString = tagDataResponse.getResult();
        if (tagDataResponse.isSuccess()) {


            Type type = new TypeToken<List<Tag>>() {
            }.getType();
            Gson gson = new Gson();
            List<Tag> tagDataList = gson.fromJson(tagDataResponseString, type);
            if (tagDataList != null) {
                if (tagDataList.size() > 0) {

                    for (Tag tagData : tagDataList) {
                        tagDataDB.saveData(tagData, users.getCustomer().getId());

                    }

                }
            }
        }

        // Severities are sorted by orderNo instead of name. Otherwise the steps match the priority
        // section.
        SeverityDataDB severityDataDB = new SeverityDataDB(mContext);
        String SeverityModiTime = severityDataDB.getLastSeverityEntry(users.getCustomer().getId());
        String severityUrl;
        if (SeverityModiTime != null) {
            severityUrl = "rest/SeverityValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", SeverityModiTime);
        } else {
            severityUrl = "rest/SeverityValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");
        }
        SyncMessage severityDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(severityUrl);

        String severityDataResponseString = severityDataResponse.getResult();

        if (severityDataResponse.isSuccess()) {


            Type type = new TypeToken<List<SeverityValue>>() {
            }.getType();
            Gson gson = new Gson();
            List<SeverityValue> severityDataList = gson.fromJson(severityDataResponseString, type);
            if (severityDataList != null) {
                if (severityDataList.size() > 0) {

                    for (SeverityValue severityData : severityDataList) {
                        severityDataDB.saveData(severityData, users.getCustomer().getId());

                    }

                }
            }
        }

        // Meeting types use the same incremental pattern. The extra braces below only limit the
        // scope of the response variables.
        MeetingTypeDataDB meetingTypeDataDB = new MeetingTypeDataDB(mContext);
        String MeetingTypeModiTime = meetingTypeDataDB.getLastMeetingTypeEntry(users.getCustomer().getId());
        String meetingTypeUrl;
        {
            if (MeetingTypeModiTime != null) {
                meetingTypeUrl = "rest/MeetingType/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                        .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", MeetingTypeModiTime);
            } else {
                meetingTypeUrl = "rest/MeetingType/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                        .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");
            }
            SyncMessage meetingTypeDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(meetingTypeUrl);

            String meetingTypeDataResponseString = meetingTypeDataResponse.getResult();
            if (meetingTypeDataResponse.isSuccess()) {


                Type type = new TypeToken<List<MeetingType>>() {
                }.getType();
                Gson gson = new Gson();
                List<MeetingType> meetingTypeDataList = gson.fromJson(meetingTypeDataResponseString, type);
                if (meetingTypeDataList != null) {
                    if (meetingTypeDataList.size() > 0) {

                        for (MeetingType meetingType : meetingTypeDataList) {
                            meetingTypeDataDB.saveData(meetingType, users.getCustomer().getId());

                        }

                    }
                }
            }
        }

        // Change management types filter on customerId.id and use the placeholder CUSTOMERID. The
        // template text and the replace call must be kept in step when either is edited.
        ChangeReqTypeDB changeReqTypeDB = new ChangeReqTypeDB(mContext);
        String ChangModiTime = changeReqTypeDB.getLastChangeReqTypeEntry(users.getCustomer().getId());
        String changeReqTypeUrl;
        if (ChangModiTime != null) {
            changeReqTypeUrl = "rest/ChangeManagementType/search?_s=customerId.id==CUSTOMERID;modifiedTime=gt=modiTime&orderBy=uiOrder&orderType=desc&ulimit=1000&llimit=0"
                    .replace("CUSTOMERID", String.valueOf(users.getCustomer().getId())).replace("modiTime", ChangModiTime);
        } else {
            changeReqTypeUrl = "rest/ChangeManagementType/search?_s=customerId.id==CUSTOMERID;modifiedTime=gt=modiTime&orderBy=uiOrder&orderType=desc&ulimit=1000&llimit=0"
                    .replace("CUSTOMERID", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");
        }
        SyncMessage changeReqTypeDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(changeReqTypeUrl);

        String changeReqTypeResponseString = changeReqTypeDataResponse.getResult();

        if (changeReqTypeDataResponse.isSuccess()) {


            Type type = new TypeToken<List<ChangeManagementType>>() {
            }.getType();
            Gson gson = new Gson();
            List<ChangeManagementType> changeReqTypeList = gson.fromJson(changeReqTypeResponseString, type);
            if (changeReqTypeList != null) {
                if (changeReqTypeList.size() > 0) {

                    for (ChangeManagementType changeReqType : changeReqTypeList) {
                        changeReqTypeDB.saveData(changeReqType, users.getCustomer().getId());

                    }

                }
            }
        }

        // Environments use the same incremental query. There is no size check before the loop, but
        // an empty list simply runs no iterations.
        EnvironmentDataDB environmentDataDB = new EnvironmentDataDB(mContext);
        String EnvModiTime = environmentDataDB.getLastEnvironmentEntry(users.getCustomer().getId());

        String environmentUrl;
        if (EnvModiTime != null) {
            environmentUrl = "rest/EnvironmentValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", EnvModiTime);

        } else {

            environmentUrl = "rest/EnvironmentValue/search?_s=customer.id==userId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("userId", String.valueOf(users.getCustomer().getId())).replace("modiTime", "0");

        }
        SyncMessage environmentDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(environmentUrl);

        String environmentDataResponseString = environmentDataResponse.getResult();

        if (environmentDataResponse.isSuccess()) {


            Type type = new TypeToken<List<EnvironmentValue>>() {
            }.getType();
            Gson gson = new Gson();
            List<EnvironmentValue> environmentDataList = gson.fromJson(environmentDataResponseString, type);

            if (environmentDataList != null) {
            for (EnvironmentValue environmentData : environmentDataList) {
                environmentDataDB.saveData(environmentData, users.getCustomer().getId());
            }
            }

        }


        // Requirement modules are requested in full on every run, with no modified-time filter.
        // They are handed to downloadRequirementData, which stores them under the user's default
        // workspace.
        ReqModuleDataDB reqModuleDataDB = new ReqModuleDataDB(mContext);
        SyncMessage syncMessage = RequestHandler.getInstance(mContext).sendGetRequest("rest/Defect/getRequirementModuleWithApprovedRequriements/");
        String msg = syncMessage.getResult();

        if (syncMessage.isSuccess()) {
            Type type = new TypeToken<List<RequirementModule>>() {
            }.getType();
            Gson gson = new Gson();
            List<RequirementModule> reqModuleLists = gson.fromJson(msg, type);
            if (reqModuleLists != null) {

                downloadRequirementData(reqModuleLists, reqModuleDataDB);
            }
        }

        // Ticket types use the searchMobApp endpoint. Here modiTime is replaced before custId, the
        // reverse of the other sections. Each placeholder occurs once in the template, so the
        // order does not change the URL.
        TicketDataDB ticketDataDB = new TicketDataDB(mContext);
        String TicketModiTime = ticketDataDB.getLastTicketEntry(users.getCustomer().getId());
        String ticketUrl;
        if (TicketModiTime != null) {
            ticketUrl = "rest/TicketType/searchMobApp?_s=customer.id==custId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", TicketModiTime).replace("custId", String.valueOf(users.getCustomer().getId()));
        } else {
            ticketUrl = "rest/TicketType/searchMobApp?_s=customer.id==custId;modifiedTime=gt=modiTime&orderBy=orderNo&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", "0").replace("custId", String.valueOf(users.getCustomer().getId()));
        }


        SyncMessage ticketDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl);

        String ticketDataString = ticketDataResponse.getResult();


        if (ticketDataResponse.isSuccess()) {

            Type type = new TypeToken<List<TicketType>>() {
            }.getType();
            Gson gson = new Gson();
            List<TicketType> ticketTypeList = gson.fromJson(ticketDataString, type);


            if (ticketTypeList != null) {
            for (TicketType ticketType : ticketTypeList) {

                TicketDataDB ticketDataDB1 = new TicketDataDB(mContext);
                ticketDataDB1.saveData(ticketType, users.getCustomer().getId());

            }
            }
        }

        // Statuses are queried without any customer filter. The last modified time is still looked
        // up per customer, and the rows are saved through the field created in start without a
        // customer id.
        StatusDataDB statusDataDB1 = new StatusDataDB(mContext);
        String StatusModiTime = statusDataDB1.getLastStatusEntry(users.getCustomer().getId());
        String StatusUrl;
        if (StatusModiTime != null) {
            StatusUrl = "rest/Status/search?_s=modifiedTime=gt=modiTime&orderBy=displayName&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", StatusModiTime);
        } else {
            StatusUrl = "rest/Status/search?_s=modifiedTime=gt=modiTime&orderBy=displayName&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", "0");
        }

        SyncMessage statusDataResponse = RequestHandler.getInstance(mContext).sendGetRequest(StatusUrl);

        String statusDataString = statusDataResponse.getResult();

        if (statusDataResponse.isSuccess()) {

            Type type = new TypeToken<List<Status>>() {
            }.getType();
            Gson gson = new Gson();
            // A null list skips the loop; an empty list runs it zero times.
            List<Status> statusList = gson.fromJson(statusDataString, type);


            if (statusList != null) {
            for (Status statusData : statusList) {

                statusDataDB.saveData(statusData);

            }
            }
        }
    }

    /**
     * Removes local reference rows whose ids are missing from the server's current id lists. It
     * sends one asynchronous request and returns before any deletion happens. When and on which
     * thread onResult runs is left to RequestHandler.
     */
    public void deleteConfigurationData() {

        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/PriorityValue/getPropertiesId", new Callback() {
            // Progress updates are ignored.
            @Override
            public void progressCount(int progress) {

            }

            @Override
            public void onResult(Object object, boolean status) {
                // Nothing is deleted when the request fails, so a failed request leaves every
                // local table as it was.
                if (status) {
                    Gson gson = new Gson();
                    // The response object is converted back to text and parsed into a wrapper that
                    // holds one id list per category.
                    ConfigurationWrapper configurationWrapper = gson.fromJson(object.toString(), ConfigurationWrapper.class);


                    // A category is pruned only when the server sent a non-null, non-empty list.
                    // An empty list skips the category entirely, so its local rows stay. Example:
                    // server status ids [1, 2] and local ids [1, 2, 3] delete only 3.
                    if (configurationWrapper.getStatus() != null) {
                        if (configurationWrapper.getStatus().size() > 0) {
                            StatusDataDB statusDataDB = new StatusDataDB(mContext);
                            List<Integer> statusDataIds = statusDataDB.getStatusListIds(users.getCustomer().getId());
                            // Each local id is boxed, and contains compares it with the list's
                            // elements using equals. Ids absent from the server list are deleted
                            // for this customer.
                            for (int statusId : statusDataIds) {
                                if (!configurationWrapper.getStatus().contains(statusId)) {
                                    Logger.i("Download Generic Data", "Deleting Status : " + statusId);
                                    statusDataDB.delete(statusId, users.getCustomer().getId());
                                }

                            }
                        }
                    }

                    // Environments, priorities, severities, meeting types, tags and ticket types
                    // below follow the same rule: compare local ids with the server list and
                    // delete the ones the server lacks.
                    if (configurationWrapper.getEnviroment() != null) {
                        if (configurationWrapper.getEnviroment().size() > 0) {
                            EnvironmentDataDB environmentDataDB = new EnvironmentDataDB(mContext);
                            List<Integer> environmentDataIds = environmentDataDB.getEnvironmentListIds(users.getCustomer().getId());
                            for (int environmentId : environmentDataIds) {
                                if (!configurationWrapper.getEnviroment().contains(environmentId)) {
                                    Logger.i("Download Generic Data", "Deleting Environment : " + environmentId);
                                    environmentDataDB.delete(environmentId, users.getCustomer().getId());
                                }

                            }
                        }
                    }

                    if (configurationWrapper.getPriority() != null) {
                        if (configurationWrapper.getPriority().size() > 0) {
                            PriorityDataDB priorityDataDB = new PriorityDataDB(mContext);
                            List<Integer> priorityDataIds = priorityDataDB.getPriorityListIds(users.getCustomer().getId());
                            for (int priorityId : priorityDataIds) {
                                if (!configurationWrapper.getPriority().contains(priorityId)) {
                                    Logger.i("Download Generic Data", "Deleting Priority : " + priorityId);
                                    priorityDataDB.delete(priorityId, users.getCustomer().getId());
                                }

                            }
                        }
                    }


                    if (configurationWrapper.getSeverity() != null) {
                        if (configurationWrapper.getSeverity().size() > 0) {
                            SeverityDataDB severityDataDB = new SeverityDataDB(mContext);
                            List<Integer> severityDataIds = severityDataDB.getSeverityListIds(users.getCustomer().getId());
                            for (int severityId : severityDataIds) {
                                if (!configurationWrapper.getSeverity().contains(severityId)) {
                                    Logger.i("Download Generic Data", "Deleting  Severity : " + severityId);
                                    severityDataDB.delete(severityId, users.getCustomer().getId());
                                }

                            }
                        }
                    }

                    if (configurationWrapper.getMeeting() != null) {
                        if (configurationWrapper.getMeeting().size() > 0) {
                            MeetingTypeDataDB meetingTypeDataDB = new MeetingTypeDataDB(mContext);
                            List<Integer> meetingTypeDataIds = meetingTypeDataDB.getMeetingListIds(users.getCustomer().getId());
                            for (int meetingTypeId : meetingTypeDataIds) {
                                if (!configurationWrapper.getMeeting().contains(meetingTypeId)) {
                                    Logger.i("Download Generic Data", "Deleting MeetingType : " + meetingTypeId);
                                    meetingTypeDataDB.delete(meetingTypeId, users.getCustomer().getId());
                                }

                            }
                        }
                    }

                    if (configurationWrapper.getTags() != null) {
                        if (configurationWrapper.getTags().size() > 0) {
                            TagDataDB tagDataDB = new TagDataDB(mContext);
                            List<Integer> tagDataIds = tagDataDB.getTagListIds(users.getCustomer().getId());
                            for (int tagId : tagDataIds) {
                                if (!configurationWrapper.getTags().contains(tagId)) {
                                    Logger.i("Download Generic Data", "Deleting TagData : " + tagId);
                                    tagDataDB.delete(tagId, users.getCustomer().getId());
                                }

                            }
                        }
                    }

                    // Ticket types are checked last. Each category has its own DB helper, so a
                    // category pruned earlier does not affect this one.
                    if (configurationWrapper.getTicket_type() != null) {
                        if (configurationWrapper.getTicket_type().size() > 0) {
                            TicketDataDB ticketDataDB = new TicketDataDB(mContext);
                            List<Integer> ticketDataIds = ticketDataDB.getTicketListIds(users.getCustomer().getId());
                            for (int ticketId : ticketDataIds) {
                                if (!configurationWrapper.getTicket_type().contains(ticketId)) {
                                    Logger.i("Download Generic Data", "Deleting TicketData : " + ticketId);
                                    ticketDataDB.delete(ticketId, users.getCustomer().getId());
                                }

                            }
                        }
                    }
                }
            }
        });


    }


    /**
     * Fetches dashboard chart payloads for requirements, waves, tickets, defects, test cases,
     * releases and change management, and stores each response string for workSpaceId. Only the
     * requirement and wave lists are parsed, to choose the module or wave the follow-up charts ask
     * for. Every request blocks, and a single catch surrounds them all.
     */
    public void downloadDashboardData() {
        try {
            ReqDashboardDb reqDashboardDb = new ReqDashboardDb(mContext);

            // createdTime=gt=0 is not an incremental filter, so every run requests the full module
            // list.
            String requirementModuleUrl = "rest/RequirementModule/search?_s=createdTime=gt=0&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            SyncMessage reqDashMsg = RequestHandler.getInstance(mContext).sendGetRequest(requirementModuleUrl);
            String reqDashMsgResult = reqDashMsg.getResult();
            if (reqDashMsg.isSuccess()) {
                // The full list goes in the first JSON argument, after workSpaceId. Each of the
                // three module charts below goes in its own later argument, with null in all the
                // others.
                reqDashboardDb.saveModuleJsonData(workSpaceId, reqDashMsgResult, null, null, null, null, null);
                Type type = new TypeToken<List<RequirementModule>>() {
                }.getType();
                Gson gson = new Gson();
                List<RequirementModule> reqModuleLists = gson.fromJson(reqDashMsgResult, type);
                if (reqModuleLists != null) {
                    if (reqModuleLists.size() > 0) {
                        // Charts are fetched for the first module only. The list is ordered by
                        // modifiedTime descending, so that is the most recently modified module.
                        // Html.fromHtml decodes HTML entities in the name, and the result is
                        // URL-encoded before it is appended to the query.
                        String moduleUrl1 = "rest/Requirement/trendGraphMob?" + "&modulename=" + Uri.encode(Html.fromHtml(reqModuleLists.get(0).getName().toString()).toString());
                        SyncMessage first = RequestHandler.getInstance(mContext).sendGetRequest(moduleUrl1);
                        String first_result = first.getResult();
                        if (first.isSuccess()) {
                            reqDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, first_result, null, null);
                        }
                        // The module name is decoded and encoded the same way for all three chart
                        // URLs.
                        String moduleUrl2 = "rest/Requirement/workStatusMob?" + "&modulename=" + Uri.encode(Html.fromHtml(reqModuleLists.get(0).getName().toString()).toString());
                        SyncMessage sec = RequestHandler.getInstance(mContext).sendGetRequest(moduleUrl2);
                        String sec_result = sec.getResult();
                        if (sec.isSuccess()) {
                            reqDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, null, sec_result, null);
                        }
                        String moduleUrl3 = "rest/Requirement/approvalStatusMob?" + "&modulename=" + Uri.encode(Html.fromHtml(reqModuleLists.get(0).getName().toString()).toString());
                        SyncMessage third = RequestHandler.getInstance(mContext).sendGetRequest(moduleUrl3);
                        String third_result = third.getResult();
                        if (third.isSuccess()) {
                            reqDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, null, null, third_result);
                        }
                    }
                }

            }


            // The wave list is stored first. The first parsed wave then supplies the id for three
            // sprint graphs.
            WaveDashboardDb waveDashboardDb = new WaveDashboardDb(mContext);
            String waveUrl2 = "rest/Wave/GetWaveNames?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            SyncMessage waveMessage = RequestHandler.getInstance(mContext).sendGetRequest(waveUrl2);
            String waveResult = waveMessage.getResult();
            if (waveMessage.isSuccess()) {
                waveDashboardDb.saveData(workSpaceId, waveResult, null, null, null);
                Type type = new TypeToken<List<WaveModel>>() {
                }.getType();
                Gson gson = new Gson();
                List<WaveModel> waveModels = gson.fromJson(waveResult, type);
                if (waveModels != null) {
                    if (waveModels.size() > 0) {
                        // Example: a first wave with id 7 gives
                        // rest/Sprint/WaveTotalEffortsGraph/7.
                        String url = "rest/Sprint/WaveTotalEffortsGraph/" + waveModels.get(0).getId();
                        SyncMessage wavefirstMessage = RequestHandler.getInstance(mContext).sendGetRequest(url);
                        String wavefirstResult = wavefirstMessage.getResult();
                        if (wavefirstMessage.isSuccess()) {
                            // Counting workSpaceId as the first argument, the effort result is
                            // fourth, velocity third and progress fifth. The argument positions do
                            // not follow the call order.
                            waveDashboardDb.saveData(workSpaceId, null, null, wavefirstResult, null);
                        }

                        String secondurl = "rest/Sprint/VelocityBarGraphByWaveIdForTab/" + waveModels.get(0).getId();
                        SyncMessage secondMessage = RequestHandler.getInstance(mContext).sendGetRequest(secondurl);
                        String secondResult = secondMessage.getResult();
                        if (secondMessage.isSuccess()) {
                            waveDashboardDb.saveData(workSpaceId, null, secondResult, null, null);
                        }

                        String thirdurl = "rest/Sprint/WaveByProgress/" + waveModels.get(0).getId();
                        SyncMessage thirdMessage = RequestHandler.getInstance(mContext).sendGetRequest(thirdurl);
                        String thirdResult = thirdMessage.getResult();
                        if (thirdMessage.isSuccess()) {
                            waveDashboardDb.saveData(workSpaceId, null, null, null, thirdResult);
                        }
                    }
                }

            }


            // Ticket charts take no parameter. The five results fill the second to sixth arguments
            // in the same order as the calls.
            TicketDashboardDb ticketDashboardDb = new TicketDashboardDb(mContext);
            String ticketUrl1 = "rest/Ticket/StatusCounts";
            SyncMessage ticketMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl1);
            String ticketResult1 = ticketMessage1.getResult();
            if (ticketMessage1.isSuccess()) {
                ticketDashboardDb.saveModuleJsonData(workSpaceId, ticketResult1, null, null, null, null);
            }

            String ticketUrl2 = "rest/Ticket/TicketTypeByCriticality";
            SyncMessage ticketMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl2);
            String ticketResult2 = ticketMessage2.getResult();
            if (ticketMessage2.isSuccess()) {
                ticketDashboardDb.saveModuleJsonData(workSpaceId, null, ticketResult2, null, null, null);
            }


            String ticketUrl3 = "rest/Ticket/trendGraphMob";
            SyncMessage ticketMessage3 = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl3);
            String ticketResult3 = ticketMessage3.getResult();
            if (ticketMessage3.isSuccess()) {
                ticketDashboardDb.saveModuleJsonData(workSpaceId, null, null, ticketResult3, null, null);
            }


            String ticketUrl4 = "rest/Ticket/ticketOpenAgingByPriorityGraphMob";
            SyncMessage ticketMessage4 = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl4);
            String ticketResult4 = ticketMessage4.getResult();
            if (ticketMessage4.isSuccess()) {
                ticketDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, ticketResult4, null);
            }


            String ticketUrl5 = "rest/Ticket/ticketCloseAgingByPriorityGraphMob";
            SyncMessage ticketMessage5 = RequestHandler.getInstance(mContext).sendGetRequest(ticketUrl5);
            String ticketResult5 = ticketMessage5.getResult();
            if (ticketMessage5.isSuccess()) {
                ticketDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, null, ticketResult5);
            }


            // Defect positions differ from call order. Counting workSpaceId as first: status
            // counts are second, priority third, severity fourth, open aging fifth, close aging
            // sixth and the cumulative trend seventh.
            DefectDashboardDb defectDashboardDb = new DefectDashboardDb(mContext);
            String defectUrl1 = "rest/Defect/getDefectSeverityCountsTab";
            SyncMessage defectMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl1);
            String defectResult1 = defectMessage1.getResult();
            if (defectMessage1.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, null, null, defectResult1, null, null, null);
            }

            String defectUrl2 = "rest/Defect/StatusCounts";
            SyncMessage defectMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl2);
            String defectResult2 = defectMessage2.getResult();
            if (defectMessage2.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, defectResult2, null, null, null, null, null);
            }

            String defectUrl3 = "rest/Defect/getDefectPriorityCountsTab";
            SyncMessage defectMessage3 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl3);
            String defectResult3 = defectMessage3.getResult();
            if (defectMessage3.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, null, defectResult3, null, null, null, null);
            }

            String defectUrl4 = "rest/Defect/defectDailyCumulativeTrendMob";
            SyncMessage defectMessage4 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl4);
            String defectResult4 = defectMessage4.getResult();
            if (defectMessage4.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, null, null, defectResult4);
            }

            String defectUrl5 = "rest/Defect/openAgingByPriorityGraphMob";
            SyncMessage defectMessage5 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl5);
            String defectResult5 = defectMessage5.getResult();
            if (defectMessage5.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, defectResult5, null, null);
            }

            String defectUrl6 = "rest/Defect/closeAgingByPriorityGraphMob";
            SyncMessage defectMessage6 = RequestHandler.getInstance(mContext).sendGetRequest(defectUrl6);
            String defectResult6 = defectMessage6.getResult();
            if (defectMessage6.isSuccess()) {
                defectDashboardDb.saveModuleJsonData(workSpaceId, null, null, null, null, defectResult6, null);
            }

            // Test case and release dashboards each take status counts in the second argument and
            // the trend in the third.
            TestCaseDashboardDb testCaseDashboardDb = new TestCaseDashboardDb(mContext);
            String testCaseUrl1 = "rest/Testcase/StatusCounts";
            SyncMessage testCaseMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(testCaseUrl1);
            String testCaseResult1 = testCaseMessage1.getResult();
            if (testCaseMessage1.isSuccess()) {
                testCaseDashboardDb.saveModuleJsonData(workSpaceId, testCaseResult1, null);
            }

            String testCaseUrl2 = "rest/Testcase/trendGraphMob";
            SyncMessage testCaseMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(testCaseUrl2);
            String testCaseResult2 = testCaseMessage2.getResult();
            if (testCaseMessage2.isSuccess()) {
                testCaseDashboardDb.saveModuleJsonData(workSpaceId, null, testCaseResult2);
            }


            ReleaseDashboardDb releaseDashboardDb = new ReleaseDashboardDb(mContext);
            String releaseUrl1 = "rest/ReleaseManagement/StatusCounts";
            SyncMessage releaseMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(releaseUrl1);
            String releaseResult1 = releaseMessage1.getResult();
            if (releaseMessage1.isSuccess()) {
                releaseDashboardDb.saveModuleJsonData(workSpaceId, releaseResult1, null);
            }


            String releaseUrl2 = "rest/ReleaseManagement/trendGraphMob";
            SyncMessage releaseMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(releaseUrl2);
            String releaseResult2 = releaseMessage2.getResult();
            if (releaseMessage2.isSuccess()) {
                releaseDashboardDb.saveModuleJsonData(workSpaceId, null, releaseResult2);
            }

            // Change management stores status counts second, aging third and the trend fourth. The
            // aging call, made last, fills the middle position.
            ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
            String changeManageUrl1 = "rest/ChangeManagement/StatusCounts";
            SyncMessage changeManageMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(changeManageUrl1);
            String changeManageResult1 = changeManageMessage1.getResult();
            if (changeManageMessage1.isSuccess()) {
                changeManageDashboardDb.saveModuleJsonData(workSpaceId, changeManageResult1, null, null);
            }


            String changeManageUrl2 = "rest/ChangeManagement/trendGraphMob";
            SyncMessage changeManageMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(changeManageUrl2);
            String changeManageResult2 = changeManageMessage2.getResult();
            if (changeManageMessage2.isSuccess()) {
                changeManageDashboardDb.saveModuleJsonData(workSpaceId, null, null, changeManageResult2);
            }


            String changeManageUrl3 = "rest/ChangeManagement/agingGraphMob";
            SyncMessage changeManageMessage3 = RequestHandler.getInstance(mContext).sendGetRequest(changeManageUrl3);
            String changeManageResult3 = changeManageMessage3.getResult();
            if (changeManageMessage3.isSuccess()) {
                changeManageDashboardDb.saveModuleJsonData(workSpaceId, null, changeManageResult3, null);
            }


        } catch (Exception e) {
            // The exception is only printed, and the method returns normally. Charts saved before
            // the failure remain stored, and later requests are skipped.
            e.printStackTrace();
        }

    }

    /**
     * Saves each module under the default workspace from the user's config, not under the
     * workSpaceId field. A null list does nothing. downloadGenericData calls it with the modules
     * it has just fetched.
     */
    public void downloadRequirementData(List<RequirementModule> reqModuleList, ReqModuleDataDB reqModuleDataDB) {

        if (reqModuleList != null) {
            for (RequirementModule reqModuleData : reqModuleList) {
                reqModuleDataDB.saveData(reqModuleData, users.getUserConfig().getDefaultWorkspace().getId());
            }
        }
    }


    /**
     * Synchronizes users incrementally and workgroups in full, with one blocking request each. A
     * failure in the users request does not prevent the workgroup request.
     */
    public void downloadUserAndWorkSpace() {

        UserDataDB userDataDB = new UserDataDB(mContext);
        // The last users entry is read for the customer id from users, but the rows below are
        // saved under the customerId field passed to start.
        String UsersModiTime = userDataDB.getLastUsersEntry(users.getCustomer().getId());
        String UsersUrl;
        if (UsersModiTime != null) {
            // The users query carries no customer filter, only the modified-time bound. With
            // nothing stored, it is modifiedTime=gt=0.
            UsersUrl = "rest/Users/search?_s=modifiedTime=gt=modiTime&orderBy=username&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", UsersModiTime);
        } else {
            UsersUrl = "rest/Users/search?_s=modifiedTime=gt=modiTime&orderBy=username&orderType=desc&ulimit=1000&llimit=0"
                    .replace("modiTime", "0");
        }

        SyncMessage usersListResponse = RequestHandler.getInstance(mContext).sendGetRequest(UsersUrl);

        String usersListString = usersListResponse.getResult();

        if (usersListResponse.isSuccess()) {

            Type type = new TypeToken<List<Users>>() {
            }.getType();
            Gson gson = new Gson();
            List<Users> workgroupDataList = gson.fromJson(usersListString, type);


            if (workgroupDataList != null) {
                if (workgroupDataList.size() > 0) {

                    for (Users workgroups : workgroupDataList) {


                        // Each user is saved with customerId, so a start call that passes a
                        // different customer id stores users under that id.
                        userDataDB.saveData(workgroups, customerId);

                    }

                }


            }

        }

        WorkGroupDataDB workGroupDataDB = new WorkGroupDataDB(mContext);

        // There is no modified-time filter, so every call requests the whole workgroup list.
        String WorkGroupUrl = "rest/Workgroup/searchTab?&orderBy=name&orderType=desc&ulimit=1000&llimit=0";

        SyncMessage workgroupListResponse = RequestHandler.getInstance(mContext).sendGetRequest(WorkGroupUrl);

        String workgroupListString = workgroupListResponse.getResult();

        if (workgroupListResponse.isSuccess()) {

            Type type = new TypeToken<List<Workgroup>>() {
            }.getType();
            Gson gson = new Gson();
            List<Workgroup> workgroupDataList = gson.fromJson(workgroupListString, type);


            if (workgroupDataList != null) {
                if (workgroupDataList.size() > 0) {

                    for (Workgroup workgroups : workgroupDataList) {


                        // Workgroups are keyed by workSpaceId, unlike the reference lists, which
                        // are keyed by customer.
                        workGroupDataDB.saveData(workgroups, workSpaceId);

                    }

                }


            }

        }


    }


    /**
     * Callback fired once at the end of the background task, from onPostExecute on the main
     * thread.
     */
    public interface GenericDataSuccessListener {
        void OnGenericDataSuccess(boolean isSuccess);
    }


    /**
     * Runs the download steps away from the main thread, in order, and then reports back through
     * the listener.
     */
    private class GetGenericData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... listUrl) {
            try {
                // Without a network connection, no download runs, and the task still returns the
                // same string.
                if (Utils.isNetworkAvailable(mContext)) {

                    // Generic data runs before users and workgroups. An exception here therefore
                    // also skips the two later steps.
                    downloadGenericData();
                    downloadUserAndWorkSpace();

                    // Dashboards are downloaded only when checkDataInDb reports false for this
                    // workspace. While it reports true, later runs skip every dashboard request.
                    ReqDashboardDb reqDashboardDb = new ReqDashboardDb(mContext);
                    if (!reqDashboardDb.checkDataInDb(workSpaceId)) {
                        downloadDashboardData();
                    }
                }


            } catch (Exception e) {
                // A failure in any step is printed here, and the steps after it are skipped.
                e.printStackTrace();
            }
            // success is returned on every path, including after a caught exception or without a
            // network. As a result, the listener receives true.
            return "success";
        }


        @Override
        protected void onPostExecute(String lists) {
            super.onPostExecute(lists);
            // Compares with the value doInBackground returned, ignoring case, and calls the
            // listener exactly once per task.
            if (lists.equalsIgnoreCase("success")) {
                genericDataSuccessListener.OnGenericDataSuccess(true);

            } else {

                genericDataSuccessListener.OnGenericDataSuccess(false);

            }

        }
    }
}
