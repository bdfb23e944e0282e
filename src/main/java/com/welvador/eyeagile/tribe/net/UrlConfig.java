/*
 * Holds the server's base address plus the relative REST paths and query fragments the network
 * classes send, grouped as posts, spaces, topics and channels, notifications and connections.
 * Every field of an interface is implicitly public static final, so these are compile-time
 * constants. Many entries carry a search filter in the _s parameter, whose conditions are
 * separated by ';', followed by ordering and paging parameters. Some contain placeholder words
 * that stay literal until a caller replaces them.
 */
package com.welvador.eyeagile.tribe.net;

public interface UrlConfig {

    /**
     * BASE_URL ends with a slash and the paths below start without one, so joining the two gives a
     * single separator.
     */
    String BASE_URL = "https://www.app-host.example/app/";


    /**
     * POST_MODIFIED_URL is DOWNLOAD_POST plus ";modifiedTime=gt=", so appending a time to it gives
     * the incremental form of the same query.
     */
    String DOWNLOAD_POST = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false";
    String POST_MODIFIED_URL = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false;modifiedTime=gt=";
    /**
     * Starts with '&', so it is only valid after a URL that already contains '?', such as
     * DOWNLOAD_POST.
     */
    String POST_LIMIT = "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
    String GET_POST_URL = "rest/TRBPost/searchForTab";
    String UPDATE_POST_STATUS = "rest/TRBPost/udatePostStatusByTab";
    String POST_LIKE = "rest/TRBPost/likePostByTab/";
    String POST_UNLIKE = "rest/TRBPost/unlikePostByTab/";


    /**
     * Unlike the TRBPostWall filters, this one tests the post's own fields without the trbPost.
     * prefix and wraps the conditions in parentheses.
     */
    String SPACE_POST = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)";
    String POST_FILTER_CONNECTION = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false)&filterType=MyConnections";
    /**
     * MODIFIED_TIME is literal text inside the filter. The same token appears in
     * POST_FILTER_MODIFIED_SPACE.
     */
    String POST_FILTER_MODIFIED_CONNECTION = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;isDeleted==false;modifiedTime=gt=MODIFIED_TIME)&filterType=MyConnections";
    String POST_FILTER_SPACE = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;trbPost.category==SPACE)&filterType=MySpaces";
    String POST_FILTER_MODIFIED_SPACE = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;isDeleted==false;trbPost.category==SPACE;modifiedTime=gt=MODIFIED_TIME)&filterType=MySpaces";
    String POST_COMMENT_FINAL = "";
    /**
     * USER_IMAGE_URL, JCP_IMAGE_URL and DOWNLOAD_USER_PIC hold the same text and all end at
     * "path=", where a file path belongs.
     */
    String USER_IMAGE_URL = "rest/FileResource/getFile?path=";
    String JCP_IMAGE_URL = "rest/FileResource/getFile?path=";


    /**
     * Each comment endpoint comes in two variants, with and without attachment, and the same holds
     * for comments on comments below.
     */
    String POST_COMMENT = "rest/TRBPost/commentPostByTab/";
    String POST_COMMENT_WITHOUT_ATTACHMENT = "rest/TRBPost/commentPostByTabWithoutAttachment/";

    String POST_COMMENT_ON_COMMENT = "rest/TRBPost/commentOnCommentPostByTab/";
    String POST_COMMENT_ON_COMMENT_WITHOUT_ATTACHMENT = "rest/TRBPost/commentOnCommentPostByTabWithoutAttachment/";


    String SYNC_POST = "rest/TRBPost/createPostByTab";
    String SYNC_POST_ATTACHMENT = "rest/TRBPost/uploadAttachmentForPostByTab";
    String CREATE_TOPIC_COMMENT_ATTACHMENT_URL = "rest/TRBTopicsReplyAttachment/createTRBTopicsReplyAttachmentTab/";
    String CREATE_TOPIC_COMMENT__REPLY_URL = "rest/TRBTopicsReply/createReplyOnCommentTopicsTab/";


    /**
     * Selects only GENIE posts, which every other post query excludes, newest first with ulimit=1.
     */
    String DOWNLOAD_GENIE_POST = "rest/TRBPostWall/search?_s=trbPost.category==GENIE&orderBy=modifiedTime&orderType=desc&ulimit=1&llimit=0";

    // myspace
    String LIST_OF_ALL_SPACES_DOWNLOAD_URL = "rest/TRBSpaces/searchForTab";
    /**
     * SpaceUploader picks CREATE_SPACE_URL when the space id is null and EDIT_SPACE_URL otherwise.
     */
    String CREATE_SPACE_URL = "rest/TRBSpaces/createSpaceFromTab/";
    String EDIT_SPACE_URL = "rest/TRBSpaces/updateSpaceFromTab/";
    String SPACE_CONNECTION_LIST_URL = "rest/TRBSpacesMember/getUsersBySpaceIDForTab";


    String ADMIN_SPACES_LIST_DOWNLOAD_URL = "rest/TRBSpaces/getSpacesListByCreator/";
    String MY_SPACES_LIST_DOWNLOAD_BY_USER_URL = "rest/TRBSpacesMember/searchForTab";
    String DELETE_SPACE_URL = "rest/TRBSpaces/deleteSpaceFromTab/";
    String DELETE_MY_SPACE_URL = "rest/TRBSpacesMember/getExistedSpaceIds";
    String DELETE_All_SPACE_URL = "rest/TRBSpaces/getExistedSpaceIds";
    String JOIN_OPEN_SPACE_URL = "rest/TRBSpacesMember/joinOpenSpaceForTab/";
    String LEAVE_SPACE_URL = "rest/TRBSpacesMember/leaveSpaceForTab/";
    String REQUEST_TO_JOIN_CLOSE_SPACE_URL = "rest/TRBSpacesMember/joinCloseSpaceForTab/";
    String CANCEL_AND_REJECT_SPACE_REQUEST_URL = "rest/TRBSpacesMember/cancelRequestForTab/";
    String ACCEPT_REQUEST_OF_SPACE_URL = "rest/TRBSpacesMember/acceptRequestForTab/";
    String REJECT_SPACE_REQUEST_URL = "rest/TRBSpacesMember/rejectRequestForTab/";
    String SEARCH_SPACES_URL = "rest/TRBSpaces/findSpacesBySpacesSearch";
    String REMOVE_MEMBERS_INTO_SPACE_URL = "rest/TRBSpacesMember/removeMembersFromSpaceForTab";
    String ADD_MEMBERS_INTO_SPACE_URL = "rest/TRBSpacesMember/addMembersIntoSpaceForTab";
    String CONNECTION_NOT_ADDED_IN_SPACE_URL = "rest/TRBFriendList/getUsersNotInSpaceForTab";
    String COMMON_MEMBER_LIST_URL = "rest/TRBSpacesMember/getUsersBySpaceID";
    /**
     * SpaceUploader builds, for example,
     * "rest/TRBSpaces/UploadAttachment?fileName=my%20icon.png&spaceId=42" from this path.
     */
    String UPLOAD_MY_SPACE_IMAGE = "rest/TRBSpaces/UploadAttachment";   // send fileName & spaceId

    //topic
    String SEARCH_TOPIC_URL = "rest/TRBTopics/searchNewTab?_s=isDeleted!=true;trbChannel.id==";
    String DOWNLOAD_TOPIC_COMMENT_URL = "rest/TRBTopicsReply/getTrbTopicsCommentListForTab/";
    String DOWNLOAD_TOPIC_COMMENT_REPLY_URL = "rest/TRBTopicsReply/getTrbReplyOnCommentForTab/";
    String TOPIC_ATTACHMENT_URL = "rest/TRBTopicsAttachment/createTRBTopicAttachmentTab/";


    String TOPIC_VIEW_URL = "rest/TRBTopicsViews/createTRBTopicsViewsTab/";
    String TOPIC_UNLIKE_URL = "rest/TRBTopicLikes/unlikeTopicsTab/";
    String TOPIC_LIKE_URL = "rest/TRBTopicLikes/createTopicsLikeTab/";
    String TOPIC_EDIT_ATTACHMENT_URL = "rest/TRBTopicsAttachment/createAttachmentForUpdateTopicTab/";
    String CREATE_TOPIC_COMMENT_URL = "rest/TRBTopicsReply/createCommentsOnTopicsTab/";
    String CREATE_TOPIC_URL = "rest/TRBTopics/createTopicsTab";
    String FOLLOW_UNFOLLOW_CONNECTION_URL = "rest/TRBFriendList/followUnfollowByIdForTab";
    String DELETE_TOPIC_URL = "rest/TRBTopics/deleteTRBTopicsByIdTab/";
    String EDIT_TOPIC_URL = "rest/TRBTopics/updateTRBTopicsTab";
    String SHARE_TOPIC_URL = "rest/TRBTopics/sharedTopicsTab";
    String SUBSCRIBE_CHANNEL_URL = "rest/TRBChannel/subscribeUnsubscribeChannelTab/";
    String SUBSCRIBE_TOPIC_URL = "rest/TRBTopics/subscribeAndUnsubscribeTopicsTab/";
    /**
     * Ends with "modifiedTime=gt=", so a time value is appended to complete the filter.
     */
    String SEARCH_MODIFIED_CHANNEL_URL = "rest/TRBChannel/search?_s=modifiedTime=gt=";
    String TOPIC_DELETER_URL = "rest/TRBTopics/getAllDeletedTRBTopics";
    String SEARCH_CHANNEL_URL = "rest/TRBChannel/search?";


    String CREATE_COMMENT_FINAL_URL = "rest/TRBTopicsReply/checkTopicsReplyAttachmentCount/";
    /**
     * {topicsid} and {replyId} are brace-delimited path segments held literally in the constant.
     */
    String TOPIC_COMMENT_REPLY_URL = "rest/TRBTopicsReply/replyOnReplyTopicsTab/{topicsid}/{replyId}";
    String TOPIC_FINAL_URL = "rest/TRBTopics/checkTopicsAttachmentCount/";


    String DELETE_FCM_TOKEN =  "rest/TRBUserRegistration/deleteUserRegistration";
    String UPLOAD_FCM_TOKEN =  "rest/TRBUserRegistration/createUserRegistration";

    String NOTIFICATION_URL =  "rest/Notifications/search";


    //connection
    String GET_REQUEST_CONNECTION_URL =  "rest/UserConnection/searchForTab";
    String CONNECT_CONNECTION_URL =  "rest/UserConnection/connectUser";
    /**
     * trbPostId and modified_time in the next constant are literal tokens in the filter, and
     * results are ordered oldest first.
     */
    String DOWNLOAD_POST_COMMENT = "rest/TRBPostComments/searchForTab?_s=(trbPost.id==trbPostId;type==PARENT)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0";
    String DOWNLOAD_POST_COMMENT_MODIFIED = "rest/TRBPostComments/searchForTab?_s=(trbPost.id==trbPostId;type==PARENT;modifiedTime=gt=modified_time)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0";
    /**
     * Has the same shape as POST_LIMIT with a larger ulimit, and it likewise begins with '&'.
     */
    String LIMIT = "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
    String DOWNLOAD_TOPIC_COMMENT =  "rest/TRBTopicsReply/searchForTab?_s=(trbTopics.id==trb_topics;type==PARENT)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0";
    /**
     * Ends with the literal segment userId.
     */
    String DOWNLOAD_USER_INFO =  "rest/Users/findUserByUserIDForTab/userId";
    String DOWNLOAD_TOPIC_COMMENT_MODIFIED =  "rest/TRBTopicsReply/searchForTab?_s=(trbTopics.id==trb_topics;type==PARENT;modifiedTime=gt=modified_time)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0";
    String DOWNLOAD_USER_PIC =  "rest/FileResource/getFile?path=";
    String ACCEPT_CONNECTION_URL =  "rest/UserConnection/acceptUserConnectionForTab";
    String GET_CONNECTION_URL =  "rest/TRBFriendList/searchForTab";
    String UNLINK_CONNECTION_URL =  "rest/UserConnection/disconnectUserForTab";
    String CANCEL_REJECT_CONNECTION_URL =  "rest/UserConnection/cancelUserForTab";
    String GET_ALL_CONNECTION_URL =  "rest/TRBUsers/";
    String GET_EXIST_CONNECTION_URL =  "rest/TRBFriendList/findUserIdForMyConnection";

}
