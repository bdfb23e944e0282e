/*
 * Names the local database file, its tables and their column keys, with each table name followed
 * by the columns grouped under it. ID, MODIFIED_TIME, CUSTOMER_ID and SPACE_ID are common tags
 * reused across tables. Many names, such as ID, SPACE_ID, POST_ID, TOPIC_ID, CHANNEL_ID and
 * NOTIFICATION_ID, also exist in AppConstant, often with different values. A class implementing
 * both interfaces gets a compile error if it uses any of those by simple name, so it must qualify
 * them.
 */
package com.welvador.eyeagile.tribe.Constants;

public interface DBConstant {

    //Constants for DB name
    String DB_NAME = "Collaboration.db";

    //Common Table for all Modules
    String TABLE_OID = "table_oid";
    //Common Tags for all table
    String ID = "id";
    String MODIFIED_TIME = "modified_time";
    String CUSTOMER_ID = "customer_id";
    String TEAM = "team";
    String SPACE_ID = "spaceId";

    //Constants Table Attribute

    String COLUMN_ACCESS_TOKEN = "access_token";
    String COLUMN_TOKEN_TYPE = "token_type";
    String COLUMN_REFRESH_TOKEN = "refresh_token";
    String COLUMN_CHECKSUM = "checksum";
    String COLUMN_EXPIRES_IN = "expires_in";
    String COLUMN_SCOPE = "scope";
    String COLUMN_AGENT_CODE = "agent_code";
    /**
     * Same "modified_time" value as MODIFIED_TIME, so both name the same column.
     */
    String COLUMN_MODIFIED_TIME = "modified_time";
    String COLUMN_ACCESS_JSON = "access_json";

    // Post Table Details
    String TABLE_POST = "post_table";
    /**
     * Snake case "post_id" here, while AppConstant.POST_ID is "postId"; the two keys are not
     * interchangeable.
     */
    String POST_ID = "post_id";
    String POST_CATEGORY = "post_category";
    String POST_JSON = "post_json";
    String IS_MY_SPACE = "isMySpace";

    // All Spaces Table Details
    String TABLE_ALLSPACES = "all_spaces_table";
    String SPACE_NAME = "spaceName";
    String SPACE_JSON = "spaceJson";
    String IS_FOLLOW = "isFollow";
    String SPACE_ICON = "spaceImageIcon";

    // My Spaces Table Details
    String TABLE_MYSPACES = "my_spaces_table";
    String TODAY_DATE = "today_date";
    String TODAY_COUNT = "today_count";
    String WEEK_COUNT = "week_count";

    // Table for holding inventory JSON
    String TABLE_INVENTORY = "inventory_info_table";
    String INVENTORY_DETAIL = "inventoryDetail";
    String USER_DETAIL = "userDetail";
    String USER_IMAGE_PATH = "user_image_path";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String INVENTORY_NAME = "inventoryName";
    String ROLE = "role";
    /**
     * Same "userId" value as AppConstant.USER_ID.
     */
    String USERID = "userId";
    String EMAIL_ID = "emailId";
    String LAST_ACTIVE_TIME = "lastActiveTime";
    String INVENTORY_ID = "inventory_id";

    // Notification Table
    String TABLE_NOTIFICATION = "notification_table";
    String NOTIFICATION_ID = "notification_id";
    String NOTIFICATION_JSON = "notification_json";
    String NOTIFICATION_TYPE = "notification_type";
    String IS_VIEWED = "is_viewed";

    // Genie Post Table Details
    String TABLE_GENIE_POST = "post_genie_table";
    String GENIE_JSON = "genie_json";
    String PARAMETER = "parameter";
    String GENIE_ID = "genie_id";

    //Channels Table Attribute
    String TABLE_CHANNELS = "channels_table";
    String CHANNEL_JSON = "channel_json";

    //Connection Table Attribute

    String TABLE_CONNECTION = "connection_table";


    //Notification Count Table
    String NOTIFICATION_COUNT = "notification_count";

    String TABLE_TOPICS = "topics_table";
    String TOPIC_NAME = "topic_name";
    String TOPIC_JSON = "topic_json";
    /**
     * "topic_id" here, while AppConstant.TOPIC_ID is "topicId".
     */
    String TOPIC_ID = "topic_id";

    String POST_SPACES_ID = "post_spaces_id";

    String CHANNEL_ID = "channel_id";
    String CHANNEL_NAME = "channel_name";
    String WORKSPACE_ID = "workspace_id";


    String ATTACHMENT_PATH_LIST ="ATTACHMENT_PATH_LIST";
}
