/*
 * Holds the string keys, display labels, status values and two numeric limits used across the
 * tribe module. Every field of an interface is implicitly public, static and final, and any class
 * implementing it can use the names without qualification. String and int fields set from literals
 * are compile-time constants, so callers inline them when compiled and must be recompiled to pick
 * up a changed value. Several values repeat under different names, and a comparison by value
 * cannot tell those names apart.
 */
package com.welvador.eyeagile.tribe.Constants;

public interface AppConstant {

    /**
     * Kept as the String "0" rather than an int, so any code needing a numeric ID must parse it.
     */
    String NOTIFICATION_ID = "0";
    String CHANNEL_NAME = "channel_name";
    String CHANNEL_ID = "channel_id";
    String PUSH_NOTIFICATION = "notification";
    String USER_ID = "userId";
    String CUSTOMER_ID = "customer_id";
    String WORKSPACE_ID = "workspace_id";


    String MODULE_NAME = "tribe";
    /**
     * Holds the same "notification" value as PUSH_NOTIFICATION, so the two are interchangeable
     * wherever values are compared.
     */
    String NOTIFICATION = "notification";
    String LOAD_MORE = "load_more";


    //URL string tags
    String USERNAME = "username";
    String USERPASS = "password";

    //Application Application Constant
    int SECO_ACCESS_TOKEN_EXPIRE_TIME = 60 * 60;
    /**
     * Both expire times evaluate to 60 * 60 = 3600, so access and refresh tokens get equal values,
     * but changing one does not change the other.
     */
    int SECO_REFRESH_TOKEN_EXPIRE_TIME = 60 * 60 ;


    String DELETED_SPACE = "DELETED_SPACE";

    String DELETE_TOPIC = "DELETE_TOPIC";
    String CREATE_TOPIC = "CREATE_TOPIC";

    String REQUIRE_FILED = "This field is required";


    String LOGIN_BTN_CLICK = "login_btn_click";
    String AUTO_LOGIN_CLICK = "AUTO_login_click";
    /**
     * The stored value is "create_connection_activity", and that string is what any comparison
     * sees, whatever the field name says.
     */
    String CREATE_SPACE_ACTIVITY = "create_connection_activity";
    String CONNECTION_ACTIVITY = "connection_activity";
    String CONNECTION_FRAGMENT = "connection_fragment";
    String UPDATE_POST_DATA = "UPDATE_POST_DATA";
    String UPDATE_POST_COMMENT_DATA = "UPDATE_POST_COMMENT_DATA";
    String UPDATE_POST_COMMENT_REPLY_DATA = "UPDATE_POST_COMMENT_REPLY_DATA";
    String UPDATE_POST_LIKE_DATA = "UPDATE_POST_LIKE_DATA";
    String UPDATE_CONNECTION_DATA = "UPDATE_CONNECTION_DATA";
    String UPDATE_CONNECTION_UNLINK_DATA = "UPDATE_CONNECTION_UNLINK_DATA";
    String INTENT_POST = "Post";
    String INTENT_TOPIC = "Topic";
    String INTENT_IMAGE_VIEW = "AttachList";
    String INTENT_FROM = "from";
    String RELAUNCH_APP = "Relaunch_app";

    String POST_DETAIL = "PostDetail";

    String DELETER_AFTER_DOWNLOAD = "deleter after download";
    String DELETER_BEFORE_UPLOAD = "deleter before uploader";
    String CHANNEL_SUBSCRIBE_SUCCESSFULL = "Channel Subscribe Successfull";
    String CHANNEL_UNSUBSCRIBE_SUCCESSFULL = "Channel UnSubscribe Successfull";
    String TOPIC_SUBSCRIBE_SUCCESSFULL = "Topics Subscribe Successfull";
    String TOPIC_UNSUBSCRIBE_SUCCESS = "Topics UnSubscribe Successfull";
    /**
     * Same "NA" value as PhotoConstant.IMAGE_NA.
     */
    String PHOTO_NA = "NA";
    String SPACE_DESC = "spaceDescription";
    /**
     * Date pattern giving a two-digit day, an abbreviated month name, a comma and a four-digit
     * year.
     */
    String CHANNEL_DATE_FORMAT = "dd MMM, yyyy";

    /**
     * Category values are all uppercase, and a case-sensitive equals check needs that exact
     * casing.
     */
    String POST_CATEGORY_DEFAULT = "DEFAULT";
    String POST_CATEGORY_TOPIC = "TOPIC";
    String POST_CATEGORY_SPACE = "SPACE";
    String POST_CATEGORY_CONNECTION = "CONNECTION";
    String POST_CATEGORY_SPACE_CONNECTION = "SPACE_CONNECTION";
    String ALL_SPACE = "ALL SPACES";
    String MY_SPACE = "MY SPACES";
    String GENIE = "GENIE";
    String GENIE_NETWORK = "NETWORKAVAILABILITY";
    String GENIE_SUBSCRIBER = "SUBSCRIBERUSAGE";


    String MEMBER_COUNT = "member_count";
    String OPEN = "OPEN";
    String CLOSED = "CLOSED";
    String PENDING = "PENDING";
    String JOIN = "Join";
    String JOINED = "JOINED";
    String LEAVE = "Leave";


    String TAGGED_CONNECTION = "TAGGED_CONNECTION";
    String TAGGED_SPACE = "TAGGED_SPACE";
    String SPACE_MEMBER_REMOVED = "SPACE_MEMBER_REMOVED";
    String SPACE_MEMBER_ADDED = "SPACE_MEMBER_ADDED";
    String NEWSPACE = "NewSpace";
    String SPACE_NAME = "space_name";
    String USER_TYPE_AGENT = "agent";
    String USER_TYPE_EMPLOYEE = "employee";
    String VIEW_MODE = "viewMode";


    //Connection tab text
    String LINKED = "linked";
    /**
     * "Pending" differs from PENDING ("PENDING") only in case, so equals tells them apart and
     * equalsIgnoreCase does not.
     */
    String PENDING_CONNECTION ="Pending";
    String CONNECTIONS ="Connections";
    String SPACE_TYPE = "spaceType";
    String EVERYONE = "Everyone";

    String CONNECT = "connect";
    String FOLLOW = "follow";
    String UNFOLLOW = "unfollow";
    String UNLINK = "unlink";
    String ID = "id";
    String DELETE = "Delete";
    String COMMENT = "Comment";
    String SHARE = "SHARE";
    String REPLY = "Reply";
    String REJECT = "Reject";
    String ACCEPT = "Accept";
    String REQUEST = "Request";
    String CANCEL_REQUEST = "Cancel Request";


    //Shared preferences tags
    String REQUEST_ID = "JSESSIONID";
    String HIDE_STRING = "MD5";
    String ACCEPT_REJECT = "accept_reject";
    String CANCEL = "cancel_request";

    String UP = "UP";
    String DOWN = "DOWN";
    String DASH = "--";
    String SPACE_ICON = "spaceIcon";
    String TODAY = "today";
    String WEEK = "week";
    String POST_ID = "postId";
    String FILE_DATA_KEY = "fileData";
    String FILE_NAME_KEY = "fileName";
    String RECEIVED = "Received";
    String SPACE_ID = "spaceId";
    /**
     * Lower-case alias holding the same "spaceId" value as SPACE_ID.
     */
    String spaceId = "spaceId";
    String TOPIC_ID = "topicId";

    String MESSAGE = "message";

    String TOPIC_NAME = "topicName";
    /**
     * Same "TOPIC" value as POST_CATEGORY_TOPIC.
     */
    String TOPIC = "TOPIC";
    String TOPIC_IMAGES = "topic_images";

    String PHOTO_TYPE = "DUMMY";

    /**
     * Uppercase here, while DBConstant.MODIFIED_TIME is "modified_time", so the two keys never
     * match each other.
     */
    String MODIFIED_TIME = "MODIFIED_TIME";
    String TOPIC_POST_DATA = "TOPIC_POST_DATA";



    String TOP_VIEW = "TopView";
    String BOTTOM_VIEW = "BottomView";
}
