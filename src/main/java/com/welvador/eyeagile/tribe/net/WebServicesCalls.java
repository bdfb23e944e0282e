/*
 * Keeps a local database in step with a REST server, and sends user content back to that server.
 * Download methods build a search URL and send a GET through the RequestHandler singleton. Many of
 * them bound the query with the first stored modified time, so that the server filters with
 * modifiedTime=gt=. They then parse the JSON with Gson, save any referenced files to local
 * storage, and write rows through the DbHelper singletons. Upload methods post a model object,
 * read back a server id, then upload each attachment against that id. Outcomes come back as status
 * strings, such as "success" or a fixed error message, rather than as exceptions.
 */
package com.welvador.eyeagile.tribe.net;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Model.TRBPostComments;
import com.welvador.eyeagile.tribe.Model.TRBPostCommentsAttachment;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Model.TRBTopicsAttachment;
import com.welvador.eyeagile.tribe.Model.TRBTopicsReply;
import com.welvador.eyeagile.tribe.Model.TrbTokenRegistration;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ChannelDbHelper;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.db.GenieDbHelper;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebServicesCalls {

    /**
     * Relative path of the file-fetch endpoint. Callers append a server-side file path to it,
     * usually passed through AppUtil.getHtml, to form the URL handed to RequestHandler.
     */
    private static final String urlGetFile = "rest/FileResource/getFile?path=";

    private final String TAG = WebServicesCalls.class.getSimpleName();

    /**
     * Shared instance created lazily by getInstance. It keeps the Context of the first caller,
     * because later calls return this same object whatever context they pass.
     */
    static WebServicesCalls webServiceCalls;


    /**
     * Context handed to RequestHandler, the DbHelpers and Glide by every method that does not take
     * a Context argument of its own.
     */
    private Context mContext;


    /**
     * Public beside getInstance, so code can also build separate instances, each bound to its own
     * context.
     */
    public WebServicesCalls(Context context) {
        this.mContext = context;
    }


    /**
     * Downloads a space image and reduces the outcome to one of three values. On success it
     * returns the local path after AppUtil.getHtml. It returns "NA" when the path is null or the
     * server sends nothing. It returns the fixed error text when the request fails. The file is
     * saved under the last path segment, so "a/b/icon.png" is stored as "icon.png". Both space
     * sync methods stop as soon as they see the error text.
     */
    private String downloadSpaceIcon(String filePath) {
        if (filePath != null) {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + AppUtil.getHtml(filePath), fileName);
            AppLogger.d(TAG, "== Create new Space Response : " + result);
            // Transport errors become the fixed error text, not the raw reply, because callers
            // compare against that exact string.
            if (AppUtil.checkErrorResponse(result)) {
                return "There is some problem in fetching data";
            } else if (!"Server has no data to send".equalsIgnoreCase(result) && !"".equals(result)) {
                try {
                    result = AppUtil.getHtml(result);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "Exception in download Spaces image");
                }
            } else {
                // An empty reply or the no-data message counts as "no icon" rather than as a
                // failure, so the sync goes on with "NA" as the path.
                result = "NA";
                return result;
            }
        } else {
            return "NA";
        }
        // Reached only when AppUtil.getHtml throws on a successful download. The error text then
        // makes the calling sync abort.
        return "There is some problem in fetching data";
    }


    /**
     * Lazy singleton accessor. The Context argument is used only by the call that creates the
     * instance.
     */
    public static WebServicesCalls getInstance(Context context) {
        if (webServiceCalls == null) {
            webServiceCalls = new WebServicesCalls(context);
        }
        return webServiceCalls;
    }

    /**
     * Prunes the user's locally stored "all spaces" rows. It asks the server for the ids of spaces
     * that still exist, then deletes every local row whose id is not in that list. When context is
     * null, no request is sent and every deletion is skipped.
     */
    public void allSpaceDeleter(long inventoryid, Context context) {

        String response = "";
        if (context != null) {
            String url = "rest/TRBSpaces/getExistedSpaceIds";
            response = RequestHandler.getInstance(context).sendGetRequest(url);
            AppLogger.d(TAG, "response of deleter-----" + response);
        }


        try {
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> notDeleteIdList = new ArrayList<Integer>();
            Gson gson = new Gson();
            // Any parse or database failure is caught below and only logged. That ends the
            // pruning, and rows already deleted stay deleted.
            notDeleteIdList = gson.fromJson(response, listType);
            Logger.e(TAG, "notDeleteIdList allspace " + notDeleteIdList.size());
            List<TRBSpaces> allMember = SpaceDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).getAllSpaceList(inventoryid);
            for (int i = 0; i < allMember.size(); i++) {
                // Each row starts out marked for deletion and is kept only if the server list
                // contains its id. For example, with server ids [3, 7] and local ids 3, 5 and 7,
                // only the row with id 5 is deleted.
                Boolean isAvailable = true;
                if (notDeleteIdList != null && notDeleteIdList.contains(allMember.get(i).getId()))
                    isAvailable = false;
                if (context != null && isAvailable) {
                    SpaceDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deleteAllSpace(inventoryid, allMember.get(i).getId());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(TAG, "==Exception in delete space " + e);
        }

        AppLogger.d(TAG, "response of deleter-----" + response);


    }

    /**
     * Acts on the negative marker codes that uploadSinglePost separates out of the server reply.
     * "-2" prunes the user's member spaces through mySpaceDeleter. "-3" removes the topics the
     * server reports as deleted. Any other value does nothing.
     */
    public void callDeleterForResponse(long userid, String responseValue) {
        if ("-2".equalsIgnoreCase(responseValue)) {
            AppLogger.d(TAG, "doInBackground deleting space");
            mySpaceDeleter(userid, mContext);
        } else if ("-3".equalsIgnoreCase(responseValue)) {
            AppLogger.d(TAG, "doInBackground deleting topic");
            topicDeleter(userid);
        }
    }

    /**
     * Removes local connections whose receiver is no longer among the user ids the server returns
     * for the current user's connections. If the reply cannot be parsed, the list becomes null and
     * nothing is deleted.
     */
    public void deleteConnection(long inventoryid, Context context) {
        String response = "";
        if (context != null) {
            String url = "rest/TRBFriendList/findUserIdForMyConnection";
            response = RequestHandler.getInstance(context).sendGetRequest(url);
        }
        Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> connectionList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            connectionList = gson.fromJson(response, listType);
            // A null parse result makes this size() call throw. The catch then turns it into the
            // same null list as a parse error, which skips the deletion loop.
            Logger.e(TAG, "exist connection" + connectionList.size());
        } catch (Exception ex) {
            Logger.e(TAG, "exception in parsing list", ex);
            connectionList = null;
        }

        // Deletion needs a context, because the DbHelper is built from it. A missing context and
        // an unusable reply both leave the table untouched.
        if (context != null && connectionList != null) {
            List<TRBFriendList> connectionDb = ConnectionDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).getConnectionList(inventoryid);
            for (int i = 0; i < connectionDb.size(); i++) {
                if (connectionDb.get(i) != null && connectionDb.get(i).getReceiver() != null) {
                    Users user = connectionDb.get(i).getReceiver();
                    // Both branches delete the row when the receiver's id is absent. With an empty
                    // server list every receiver is absent, so an empty reply removes every stored
                    // connection.
                    if (connectionList.size() > 0) {
                        if (!connectionList.contains(user.getUserid())) {
                            ConnectionDbHelper.getInstance(context, DataHandler.getInstance().getInventory())
                                    .deleteConnection(inventoryid, user.getUserid().intValue());
                        }
                    } else if (connectionList.size() == 0) {
                        ConnectionDbHelper.getInstance(context, DataHandler.getInstance().getInventory())
                                .deleteConnection(inventoryid, user.getUserid().intValue());
                    }

                }
            }
        }
    }

    /**
     * Asks the server to drop a registration record, but only when a network is available. The
     * call is asynchronous and its callback only logs the reply, so the caller gets no success or
     * failure signal.
     */
    public void deleteToken(TrbTokenRegistration tokenRegistration) {
        if (Utils.isNetworkAvailable(mContext)) {
            String url = "rest/TRBUserRegistration/deleteUserRegistration";
            AppLogger.d(TAG, "Token DELETE URL--" + url);
            Gson gson = new Gson();
            String json = gson.toJson(tokenRegistration);
            AppLogger.d(TAG, "Token json--" + json);
            // The JSON built above is used for logging only. The registration object itself is
            // what is passed to RequestHandler as the body.
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, tokenRegistration, new Callback() {
                @Override
                public void onResult(Object result, int code) {
                    String response = "null";
                    if (result != null)
                        response = result.toString();
                    AppLogger.d(TAG, "Token delete Response--" + response);
                }
            });

        }
    }


    /**
     * Deletes a topic row, then the posts stored for that topic, both under the same user id. Both
     * topicDeleter and topicDeleterAsync use it for every deleted id.
     */
    public void deleteTopicAndRelatedPost(long inventoryId, int topicId) {
        TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteTopics(inventoryId, topicId);
        PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory())
                .deletePostOfTopics(inventoryId, topicId);
    }

    /**
     * Syncs the "all spaces" table step by step. The first entry from
     * getLastModifiedTimeOfAllSpace bounds the query, so only spaces modified after it return: at
     * most 5 per call, newest first. Each space's icon is downloaded before its row is upserted. A
     * failed icon download returns the error text at once, and spaces earlier in the batch stay
     * saved. The result is "success", the raw error reply, or the fixed error message.
     */
    public String downloadAllSpaces(long userid) {

        List<String> list = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastModifiedTimeOfAllSpace(userid);
        String url;

        // With nothing stored, the filter only excludes deleted spaces, which gives the 5 most
        // recently modified ones.
        if (list.size() == 0)
            url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=5&llimit=0";
        else {
            url = "rest/TRBSpaces/searchForTab?_s=isDeleted==false;modifiedTime=gt=" + list.get(0)
                    + "&orderBy=modifiedTime&orderType=desc&ulimit=5&llimit=0";
        }
        AppLogger.d(TAG, "==url All Spaces " + url);
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);

        // Error replies from RequestHandler are passed back unchanged, so the caller can show the
        // exact message.
        if (AppUtil.checkErrorResponse(result)) {
            return result;
        }


        List<TRBSpaces> netList;
        try {
            Type listType = new TypeToken<List<TRBSpaces>>() {
            }.getType();
            Gson gson = new Gson();
            netList = gson.fromJson(result, listType);
            // A null result from Gson makes this for-each throw. The catch below turns that into
            // the fixed error message.
            for (TRBSpaces spaces : netList) {
                String filePath = spaces.getFilePath();
                // The server path is passed through AppUtil.getHtml before downloadSpaceIcon uses
                // it as both the URL part and the file-name source.
                filePath = AppUtil.getHtml(filePath);
                String img = downloadSpaceIcon(filePath);
                if ("There is some problem in fetching data".equals(img)) {
                    return "There is some problem in fetching data";
                }
                // The row stores the local file path, or "NA", in place of the server path.
                spaces.setFilePath(img);
                // Upsert: update when this space id is already stored for the user, otherwise
                // insert. Repeated syncs therefore do not duplicate spaces.
                Boolean isAvailable = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isAllSpaceAvailable(userid, spaces.getId());
                if (isAvailable) {
                    SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateAllSpace(userid, spaces);
                } else {
                    SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertAllSpace(userid, spaces);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in spacemember parsing data!!!");
            netList = null;
        }

        if (netList == null) {
            return "There is some problem in fetching data";
        }


        return "success";
    }


    /**
     * Fetches channels modified after the first stored download time, newest first, up to 1000 per
     * call. Each channel is replaced locally: its row is deleted by id, then the fresh copy is
     * inserted. A parse failure returns the fixed error message; transport errors are returned as
     * received.
     */
    public String downloadChannels(long inventoryId) {
        List<String> lastDownloadTime = ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
        String url;
        if (lastDownloadTime.size() == 0) {
            // On the first sync there is no filter at all, so the newest 1000 channels are loaded.
            url = "rest/TRBChannel/search?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        } else {
            url = "rest/TRBChannel/search?_s=modifiedTime=gt=" + lastDownloadTime.get(0)
                    + "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        }
        List<TRBChannel> channelList;
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of Channels----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return result;
        }

        try {
            Type listType = new TypeToken<List<TRBChannel>>() {
            }.getType();
            Gson gson = new Gson();
            channelList = gson.fromJson(result, listType);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            channelList = null;
        }
        if (channelList == null) {
            return "There is some problem in fetching data";
        } else {
            AppLogger.d(TAG, "channelList------" + channelList.toString());
            AppLogger.d(TAG, "channelList SIZE------" + channelList.size());
            for (TRBChannel channel : channelList) {
                // A delete by id followed by an insert, instead of an update. A channel already
                // stored is overwritten, and a new one is simply added.
                ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteChannels(channel.getId());
                ChannelDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertChannel(inventoryId, channel);
            }
        }
        return "success";
    }


    /**
     * Syncs the current user's connections, meaning rows where the user is the requester and
     * someone else is the receiver. It loads 20 at a time, newest first, bounded by the last
     * stored download time when one exists. For each connection, the receiver's profile image is
     * downloaded and, on success, the receiver's image path is replaced by the local path. The
     * rows are then upserted by receiver user id.
     */
    public String downloadConnections(long inventoryId) {
        List<Long> lastDownloadTime = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
        String url;
        if (lastDownloadTime.size() == 0) {
            url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";receiver.userid!=" + inventoryId
                    + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=20&filter=connection";
        } else {
            url = "rest/TRBFriendList/searchForTab?_s=requester.userid==" + inventoryId + ";receiver.userid!=" + inventoryId
                    + ";modifiedTime=gt=" + lastDownloadTime.get(0)
                    + "&orderBy=modifiedTime&orderType=desc&llimit=0&ulimit=20&filter=connection";
        }

        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);

        // This method checks for exactly these four messages instead of calling
        // AppUtil.checkErrorResponse as the other download methods do. Any other text goes on to
        // the JSON parser.
        if ("There is some problem in fetching data".equalsIgnoreCase(result) || "Server is Down, Please try later".equalsIgnoreCase(result)
                || "Request Timed out, Please try again".equalsIgnoreCase(result) || "Session Expired, Please login again!".equalsIgnoreCase(result)) {
            return result;
        }

        List<TRBFriendList> connectionList;
        try {
            Type listType = new TypeToken<List<TRBFriendList>>() {
            }.getType();
            Gson gson = new Gson();
            connectionList = gson.fromJson(result, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            connectionList = null;
        }
        if (connectionList == null) {
            return "There is some problem in fetching data";
        } else {
            AppLogger.d(TAG, "connectionList------" + connectionList.toString());
            AppLogger.d(TAG, "connectionList SIZE------" + connectionList.size());
            for (TRBFriendList connection : connectionList) {
                Logger.d(TAG, "connectionList------" + connection.toString());
                Users bean = connection.getReceiver();
                if (bean != null && bean.getImagePath() != null) {
                    // The server image path serves both as the URL suffix and as the local file
                    // name.
                    String imagePath = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + bean.getImagePath(), bean.getImagePath());
                    // Failures, empty replies and the no-data message all become "NA". The check
                    // below then leaves the bean with its original server path.
                    if (imagePath.equalsIgnoreCase("There is some problem in fetching data") || imagePath.equalsIgnoreCase("Server is Down, Please try later")
                            || imagePath.equalsIgnoreCase("Request Timed out, Please try again")) {
                        imagePath = "NA";
                    } else if ("Server has no data to send".equalsIgnoreCase(imagePath) || "".equals(imagePath)) {
                        imagePath = "NA";
                    }

                    if (!imagePath.equals("NA")) {
                        // On success, the local path, after AppUtil.getHtml, replaces the server
                        // path in the stored connection.
                        bean.setImagePath(AppUtil.getHtml(imagePath));
                    }
                }
                // The existence check is keyed on the receiver's user id. It decides between
                // updating and inserting the whole connection.
                Boolean isAvailable = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isConnectionAvailable(inventoryId, connection.getReceiver()
                        .getUserid());
                if (isAvailable) {
                    ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateConnection(inventoryId, connection);
                } else {
                    ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertConnection(inventoryId, connection);

                }
            }
        }
        return "success";
    }


    /**
     * Loads posts from a caller-supplied URL into the GenieDbHelper table. On success it returns
     * the raw server text rather than "success", so the caller can parse the posts itself.
     * Transport errors are returned unchanged.
     */
    public String downloadGenieData(long inventoryId, String url) {
        AppLogger.d(TAG, "GENIE Download URL---" + url);
        List<TRBPost> genieList;
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of GENIE----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return result;
        }

        try {
            Type listType = new TypeToken<List<TRBPost>>() {
            }.getType();
            Gson gson = new Gson();
            genieList = gson.fromJson(result, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.e(TAG, "Error in parsing data!!!");
            // Unlike the other download methods, a parse failure here becomes an empty list rather
            // than an error. The method then returns the raw reply without changing the table.
            genieList = new ArrayList<>();
        }

        // A null parse result gives the error message. Stored rows are cleared only when the new
        // list is non-empty, so an empty reply keeps the old data.
        if (genieList == null) {
            return "There is some problem in fetching data";
        } else {
            //delete previous data
            if (!genieList.isEmpty())
                GenieDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteGenieDataForUser(inventoryId);
            for (TRBPost post : genieList) {
                // Rows are inserted one post at a time. The returned row id is only logged, so a
                // failed insert does not stop the loop.
                long row_created = GenieDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertGenieData(inventoryId, post);
                AppLogger.d(TAG, "GenieList insertGenieData------" + row_created);
            }
        }
        return result;
    }


    /**
     * Decodes HTML entities in the path, downloads the file asynchronously under that same name,
     * and loads the local copy into the view with Glide. The user drawable is shown on error. Disk
     * caching is off, so Glide keeps no disk copy of its own beside the downloaded file.
     */
    public void downloadImageIcon(String path, final ImageView img) {
        path = Html.fromHtml(path).toString();
        RequestHandler.getInstance(mContext).downloadFileAsync(urlGetFile + path, path, new Callback() {
            @Override
            public void onResult(Object result, int code) {
                // A null download result leaves the path empty, and Glide is still asked to load
                // it.
                String filePath = "";
                if (result != null) {
                    filePath = result.toString();
                    filePath = AppUtil.getHtml(filePath);
                }
                try {
                    // Binding Glide to the application context ties the load to the application's
                    // lifetime rather than to a screen's.
                    Glide.with(mContext.getApplicationContext()).load(Uri.fromFile(new File(filePath))).thumbnail(0.5f).error(R
                            .drawable.user).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.e(TAG, "Exception in download image");
                }
            }
        });
    }


    /**
     * Same flow as the single-path overload, with two differences: the server path and the local
     * file name are given separately, and default_photo serves as both placeholder and error
     * image. The server path is used as given, without HTML decoding.
     */
    public void downloadImageIcon(String fileHierarchy, String fileName, final ImageView img) {
        RequestHandler.getInstance(mContext).downloadFileAsync(urlGetFile + fileHierarchy, fileName, new Callback() {
            @Override
            public void onResult(Object result, int code) {
                String filePath = "";
                if (result != null) {
                    filePath = result.toString();
                    filePath = AppUtil.getHtml(filePath);
                }
                try {
                    Glide.with(mContext.getApplicationContext()).load(Uri.fromFile(new File(filePath))).thumbnail(0.5f).placeholder
                            (R.drawable.default_photo).error(R.drawable.default_photo).crossFade().diskCacheStrategy
                            (DiskCacheStrategy .NONE).into(img);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.e(TAG, "Exception in download image");
                }
            }
        });
    }

    /**
     * Syncs the spaces the user is a member of. Unlike downloadAllSpaces, it sends the last stored
     * modified time as a plain modifiedTime parameter, 0 on the first sync, and sets no upper
     * limit. Icon download, the abort on icon error, and the upsert all work as in
     * downloadAllSpaces, but against the my-space table.
     */
    public String downloadMySpaces(long userid) {
        List<String> list = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastModifiedTimeOfMySpace(userid);
        String url;
        if (list.size() == 0)
            url = "rest/TRBSpacesMember/searchForTab?modifiedTime=0&llimit=0";
        else {
            // For example, a stored time of 1700 gives
            // "rest/TRBSpacesMember/searchForTab?modifiedTime=1700&llimit=0".
            url = "rest/TRBSpacesMember/searchForTab?modifiedTime=" + list.get(0) + "&llimit=0";
        }
        AppLogger.d(TAG, "==url my Spaces " + url);
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);


        if (AppUtil.checkErrorResponse(result)) {
            return result;
        }


        List<TRBSpaces> netList;
        try {
            Type listType = new TypeToken<List<TRBSpaces>>() {
            }.getType();
            Gson gson = new Gson();
            netList = gson.fromJson(result, listType);
            for (TRBSpaces spaces : netList) {
                String filePath = spaces.getFilePath();
                filePath = AppUtil.getHtml(filePath);
                String img = downloadSpaceIcon(filePath);
                if ("There is some problem in fetching data".equals(img)) {
                    return "There is some problem in fetching data";
                }
                spaces.setFilePath(img);
                Boolean isAvailable = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isMySpaceAvailable(userid, spaces.getId());
                if (isAvailable) {
                    SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateMySpace(userid, spaces);
                } else {
                    SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertMySpace(userid, spaces);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in spacemember parsing data!!!");
            netList = null;
        }

        if (netList == null) {
            return "There is some problem in fetching data";
        }
        return "success";
    }

    /**
     * Downloads posts from a URL built by the caller, and returns them re-serialised as JSON, or
     * an error string. The type argument decides whether posts are stored. For SPACE and
     * CONNECTION, posts are only parsed and returned. Every other type writes each post and its
     * attachment paths to the post table.
     */
    public String downloadPost(long inventoryId, String url, String type, boolean fromRefresh) {
        AppLogger.d(TAG, "POST Download URL---" + url);
        List<TRBPost> netList = new ArrayList<TRBPost>();
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of POST----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return result;
        }

        try {
            Type listType = new TypeToken<List<TRBPost>>() {
            }.getType();
            Gson gson = new Gson();
            netList = gson.fromJson(result, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            netList = null;
        }

        if (netList == null) {
            return "There is some problem in fetching data";
        } else {
            // Only refresh calls clear data before inserting. For example, a refresh that returns
            // 12 posts empties the whole post table, while one that returns 4 calls
            // deleteByGivenLimit(10, "modified_time") instead.
            if (fromRefresh && netList.size() >= 10)
                PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllRows();
            else if (fromRefresh && netList.size() < 10) {
                PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteByGivenLimit(10, "modified_time");
            }
            AppLogger.d(TAG, "PostList------" + netList.toString());
            AppLogger.d(TAG, "PostList SIZE------" + netList.size());
            for (TRBPost post : netList) {
                // For stored types, deletePreviousPost runs for the same post before insertPost,
                // so each incoming post replaces any earlier stored copy that call removes.
                if (!"SPACE".equalsIgnoreCase(type) && !"CONNECTION".equalsIgnoreCase(type)) {
                    PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deletePreviousPost(inventoryId, post);
                    PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertPost(inventoryId, post);
                }

                // Attachment paths are recorded under the post's id, and only for the stored
                // types. For other types this block only logs the attachment count.
                if (post.getTrbPost().getTrbPostAttachments() != null) {
                    AppLogger.d(TAG, "Post AttachList To download size--" + post.getTrbPost().getTrbPostAttachments().size());
                    if (!"SPACE".equalsIgnoreCase(type) && !"CONNECTION".equalsIgnoreCase(type)) {
                        PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).insertAttachmentPathList(inventoryId, post.getId(), post.getTrbPost().getTrbPostAttachments());
                    }
                }
            }
        }

        // Returns the parsed list rather than the raw reply, in server order, whether or not it
        // was stored.
        return new Gson().toJson(netList);
    }

    /**
     * Walks a tree of comments depth first. For every attachment whose path is set and not under
     * "/.Collaboration", it downloads path + "/" + file name and rewrites the attachment's
     * filePath to the local result, or to "NA" on an error or empty reply. Nested comments are
     * handled by recursion on getTrbInnerPostComments. A null child list comes back as an empty
     * list, so every level ends up non-null. The same objects are modified in place and returned.
     */
    public List<TRBPostComments> downloadPostCommentAttachments(List<TRBPostComments> list) {
        if (list == null) {
            return new ArrayList<TRBPostComments>();
        }
        List<TRBPostCommentsAttachment> trbPostCommentsAttachmentList;
        for (TRBPostComments comment : list) {
            trbPostCommentsAttachmentList = comment.getTrbPostCommentsAttachments();

            if (trbPostCommentsAttachmentList != null && trbPostCommentsAttachmentList.size() > 0) {
                for (TRBPostCommentsAttachment attachments : trbPostCommentsAttachmentList) {
                    // Attachments whose path is null, empty or contains "/.Collaboration" are left
                    // untouched and never downloaded.
                    if (attachments.getFilePath() != null && !"".equals(attachments.getFilePath()) && !attachments.getFilePath().contains
                            ("/.Collaboration")) {
                        // The server location is the folder path and file name joined with a
                        // slash, passed through AppUtil.getHtml. The plain file name becomes the
                        // local name.
                        String html = AppUtil.getHtml(attachments.getFilePath() + "/" + attachments.getFileName());
                        String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile +
                                html, attachments.getFileName());
                        if (AppUtil.checkErrorResponse(result)) {
                            attachments.setFilePath("NA");
                        } else if ("Server has no data to send".equalsIgnoreCase(result) || "".equals(result)) {
                            attachments.setFilePath("NA");
                        } else {
                            // At this point the path is still the original one: non-null,
                            // non-empty and not yet rewritten. "NA" is the only value that stops
                            // the local path from replacing it.
                            if (!attachments.getFilePath().equals("NA")) {
                                attachments.setFilePath(result);
                            }
                        }
                    }
                }
            }
            comment.setTrbInnerPostComments(downloadPostCommentAttachments(comment.getTrbInnerPostComments()));
        }
        return list;
    }


    /**
     * Fetches the top-level (type PARENT) comments of one post, oldest first, up to 1000. A
     * non-zero lastModified limits them to comments modified after that value. Returns null on a
     * transport error, and an empty list on a parse failure or null reply, so callers can tell a
     * failed request apart from a post with no comments.
     */
    public List<TRBPostComments> downloadPostComments(Integer postId, long lastModified) {
        String url;
        List<TRBPostComments> commentList;
        String result;
        if (lastModified == 0) {
            url = "rest/TRBPostComments/searchForTab?_s=(trbPost.id==trbPostId;type==PARENT)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0"
                    .replace("trbPostId", postId + "");
        } else {
            // The placeholders in the template are replaced as plain text. For example, postId 42
            // and lastModified 1500 give _s=(trbPost.id==42;type==PARENT;modifiedTime=gt=1500).
            url = "rest/TRBPostComments/searchForTab?_s=(trbPost.id==trbPostId;type==PARENT;modifiedTime=gt=modified_time)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0"
                    .replace("trbPostId", postId + "").replace("modified_time", "" + lastModified);

        }
        result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of Channels----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return null;
        }

        try {
            Type listType = new TypeToken<List<TRBPostComments>>() {
            }.getType();
            Gson gson = new Gson();
            commentList = gson.fromJson(result, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            // A parse failure becomes an empty list, just like a null result below, so only
            // transport errors return null.
            commentList = new ArrayList<>();
        }

        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        AppLogger.d(TAG, "topicCommentList SIZE------" + commentList.size());

        return commentList;
    }

    /**
     * Downloads each attachment of a topic and the creator's profile image, and rewrites the
     * stored paths in place. Each path becomes the local path, or "NA" on an error or empty reply.
     * Attachments are saved under their HTML-decoded file name, while the creator image uses its
     * raw server path as the file name. downloadTopics calls this before storing each topic, so
     * stored rows carry the local paths.
     */
    public void downloadTopicAttachments(TRBTopics topics) {
        if (topics.getTrbTopicsAttachmentsList() != null && topics.getTrbTopicsAttachmentsList().size() > 0) {
            for (TRBTopicsAttachment topicAttachment : topics.getTrbTopicsAttachmentsList()) {
                if (topicAttachment.getFilePath() != null && !"".equals(topicAttachment.getFilePath())) {
                    String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + AppUtil.getHtml(topicAttachment.getFilePath()), AppUtil.getHtml(topicAttachment.getFileName()));
                    if (AppUtil.checkErrorResponse(result)) {
                        topicAttachment.setFilePath("NA");
                    } else if ("Server has no data to send".equalsIgnoreCase(result) || "".equals(result)) {
                        topicAttachment.setFilePath("NA");
                    } else {
                        if (!topicAttachment.getFilePath().equals("NA")) {
                            topicAttachment.setFilePath(result);
                        }
                    }
                }
            }
        }
        // The creator image is fetched only when a creator exists and its image path is non-empty;
        // otherwise the creator is left unchanged.
        if (topics.getCreator() != null && topics.getCreator().getImagePath() != null && !"".equals(topics.getCreator().getImagePath())) {
            String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + AppUtil.getHtml(topics.getCreator().getImagePath
                    ()), topics.getCreator().getImagePath());
            if (AppUtil.checkErrorResponse(result)) {
                topics.getCreator().setImagePath("NA");
            } else if ("Server has no data to send".equalsIgnoreCase(result) || "".equals(result)) {
                topics.getCreator().setImagePath("NA");
            } else {
                if (!topics.getCreator().getImagePath().equals("NA")) {
                    topics.getCreator().setImagePath(result);
                }
            }
        }
    }

    /**
     * Handles topic replies the way downloadPostCommentAttachments handles post comments. For each
     * reply it downloads the attachments and the creator's image, rewrites the paths to local ones
     * or "NA", then descends into getTrbInnerTopicReply when that is non-null. The top-level list
     * is read directly, so it must not be null. The same objects are returned.
     */
    public List<TRBTopicsReply> downloadTopicCommentAttachments(List<TRBTopicsReply> list) {

        List<TRBTopicsAttachment> toBeDeleted;

        for (TRBTopicsReply comment : list) {
            // Despite its name, this holds the reply's attachments to download.
            toBeDeleted = comment.getTrbTopicsReplyAttachments();
            if (toBeDeleted != null && toBeDeleted.size() > 0) {
                for (TRBTopicsAttachment topicAttachment : toBeDeleted) {
                    if (topicAttachment.getFilePath() != null && !"".equals(topicAttachment.getFilePath())) {
                        String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + AppUtil.getHtml(topicAttachment.getFilePath()),
                                AppUtil.getHtml(topicAttachment.getFileName()));
                        if (AppUtil.checkErrorResponse(result)) {
                            topicAttachment.setFilePath("NA");
                        } else if ("Server has no data to send".equalsIgnoreCase(result) || "".equals(result)) {
                            topicAttachment.setFilePath("NA");
                        } else {
                            if (!topicAttachment.getFilePath().equals("NA")) {
                                topicAttachment.setFilePath(result);
                            }
                        }
                    }
                }
            }
            if (comment.getCreator() != null && comment.getCreator().getImagePath() != null && !"".equals(comment.getCreator().getImagePath()
            )) {
                String result = RequestHandler.getInstance(mContext).downloadFileToSDCard(urlGetFile + AppUtil.getHtml
                        (comment.getCreator().getImagePath()), comment.getCreator().getImagePath());
                if (AppUtil.checkErrorResponse(result)) {
                    comment.getCreator().setImagePath("NA");
                } else if ("Server has no data to send".equalsIgnoreCase(result) || "".equals(result)) {
                    comment.getCreator().setImagePath("NA");
                } else {
                    if (!comment.getCreator().getImagePath().equals("NA")) {
                        comment.getCreator().setImagePath(result);
                    }
                }
            }
            // Recursion happens only for a non-null inner list, and the returned list, the same
            // object, is set back on the reply.
            if (comment.getTrbInnerTopicReply() != null) {
                comment.setTrbInnerTopicReply(downloadTopicCommentAttachments(comment.getTrbInnerTopicReply()));
            }
        }
        return list;
    }

    /**
     * Works like downloadPostComments, but for the replies of one topic. The ulimit argument
     * replaces the whole text "ulimit=1000", and only in the first-sync URL, so it must be a
     * complete pair such as "ulimit=20". With a non-zero lastModified, the limit stays at 1000 and
     * the argument is not used.
     */
    public List<TRBTopicsReply> downloadTopicComments(Integer topicId, long lastModified, String ulimit) {
        String url;
        List<TRBTopicsReply> commentList;
        String result;
        if (lastModified == 0) {
            // For example, topicId 9 with ulimit "ulimit=20" gives
            // _s=(trbTopics.id==9;type==PARENT)&orderBy=modifiedTime&orderType=asc&ulimit=20&llimit=0.
            url = "rest/TRBTopicsReply/searchForTab?_s=(trbTopics.id==trb_topics;type==PARENT)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0"
                    .replace("trb_topics", topicId + "").replace("ulimit=1000", ulimit);
        } else {
            url = "rest/TRBTopicsReply/searchForTab?_s=(trbTopics.id==trb_topics;type==PARENT;modifiedTime=gt=modified_time)&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0"
                    .replace("trb_topics", topicId + "").replace("modified_time", "" + lastModified);

        }
        result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of Channels----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return null;
        }

        try {
            Type listType = new TypeToken<List<TRBTopicsReply>>() {
            }.getType();
            Gson gson = new Gson();
            commentList = gson.fromJson(result, listType);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            commentList = new ArrayList<>();
        }

        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        AppLogger.d(TAG, "topicCommentList SIZE------" + commentList.size());

        return commentList;
    }

    /**
     * Fetches the non-deleted topics of one channel modified after the first stored download time,
     * newest first, up to 1000. Returns the parsed list, or null on a transport error or any
     * failure while processing.
     */
    public List<TRBTopics> downloadTopics(long inventoryId, int channelId) {
        List<String> lastDownloadTime = TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId, channelId);
        String url;
        if (lastDownloadTime.size() == 0) {
            url = "rest/TRBTopics/searchNewTab?_s=isDeleted!=true;trbChannel.id==" + channelId
                    + "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        } else {
            url = "rest/TRBTopics/searchNewTab?_s=isDeleted!=true;trbChannel.id==" + channelId + ";modifiedTime=gt="
                    + lastDownloadTime.get(0) + "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        }

        List<TRBTopics> trbTopicsList;
        String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
        AppLogger.d(TAG, "Result of Channels----" + result);

        if (AppUtil.checkErrorResponse(result)) {
            return null;
        }


        try {
            Type listType = new TypeToken<List<TRBTopics>>() {
            }.getType();
            Gson gson = new Gson();
            trbTopicsList = gson.fromJson(result, listType);

            // For each topic, files are downloaded first, so the row inserted next carries local
            // paths. The old row for this channel and topic id is deleted, then the new one is
            // inserted.
            for (TRBTopics topics : trbTopicsList) {
                downloadTopicAttachments(topics);
                TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteTopics(inventoryId, channelId, topics.getId
                        ().intValue());
                // The insert uses the logged-in user's id from DataHandler, while the delete above
                // uses the inventoryId argument.
                TopicDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory())
                        .insertTopic(DataHandler.getInstance().getInventory().getUserid().intValue(), topics);
            }

        } catch (Exception ex) {
            // A failure part-way leaves the topics processed so far stored, yet the method still
            // returns null.
            ex.printStackTrace();
            AppLogger.d(TAG, "Error in parsing data!!!");
            trbTopicsList = null;
        }

        if (trbTopicsList == null) {
            return null;
        }
        AppLogger.d(TAG, "trbTopicsList SIZE------" + trbTopicsList.size());

        return trbTopicsList;
    }


    /**
     * Loads a user's picture into imageView asynchronously. The value "NA" means there is no
     * picture, and then nothing is requested. If the Glide call throws, the image view is hidden
     * and people_text shows initials on a background coloured from rand. For example, fname
     * "First" and lname "Last" give "F L", and an empty lname gives "F".
     */
    public void downloadUserIcon(final String imageName, final ImageView imageView, final TextView people_text, final int
            rand, final String fname, final
                                 String lname) {
        // imageName serves as both the server path suffix and the local file name.
        if (!imageName.equals("NA")) {
            RequestHandler.getInstance(mContext).downloadFileAsync(urlGetFile + imageName, imageName, new Callback() {
                @Override
                public void onResult(Object result, int code) {
                    String filePath = "";
                    if (result != null) {
                        filePath = result.toString();
                        filePath = AppUtil.getHtml(filePath);
                    }
                    try {
                        // Unlike the downloadImageIcon overloads, this binds Glide to mContext
                        // itself rather than to the application context.
                        Glide.with(mContext).load(Uri.fromFile(new File(filePath))).thumbnail(0.5f).error(R.drawable.user)
                                .crossFade().diskCacheStrategy(DiskCacheStrategy .NONE).into(imageView);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // fall back to the initials on a coloured background
                        try {
                            // The background must be a GradientDrawable for this cast. If the cast
                            // or any other step fails, the second catch only logs it.
                            imageView.setVisibility(View.GONE);
                            ((GradientDrawable) people_text.getBackground()).setColor(Color.parseColor(AppUtil.generateRandomColor
                                    (rand)));
                            if (lname.equalsIgnoreCase("")) {
                                people_text.setText(fname.substring(0, 1));
                            } else {
                                people_text.setText(fname.substring(0, 1) + " " + lname.substring(0, 1));
                            }

                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }

                    }
                }
            });
        }
    }


    /**
     * Likes a post, addressed by the id of its inner TRBPost, with a GET request, and returns the
     * server's integer reply as a string. A reply of -1, a non-numeric reply such as an error
     * message, and any exception all give the upload-problem message, so callers see a number only
     * on success.
     */
    public String likeSinglePost(TRBPost trbPost) {
        try {
            String url = "rest/TRBPost/likePostByTab/" + trbPost.getTrbPost().getId();
            String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
            Logger.d(TAG,"Response of like post for tribe : "+result);
            int response = Integer.parseInt(result);
            if (response == -1) {
                return "There is some problem on uploading data";
            }
            return response+"";
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Prunes the user's member spaces the way allSpaceDeleter prunes "all spaces". Every local row
     * whose id the server no longer lists is deleted, together with that space's stored posts.
     * callDeleterForResponse runs it for the "-2" marker.
     */
    public void mySpaceDeleter(long inventoryid, Context context) {
        String response = "";
        if (context != null) {
            String url = "rest/TRBSpacesMember/getExistedSpaceIds";
            response = RequestHandler.getInstance(context).sendGetRequest(url);
            AppLogger.d(TAG, "response of deleter-----" + response);
        }


        try {
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> notDeleteIdList = new ArrayList<Integer>();
            Gson gson = new Gson();
            notDeleteIdList = gson.fromJson(response, listType);
            Logger.e(TAG, "notDeleteIdList allspace " + notDeleteIdList.size());
            List<TRBSpaces> allMember = SpaceDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).getMySpaceList(inventoryid);
            for (int i = 0; i < allMember.size(); i++) {
                Boolean isAvailable = true;
                if (notDeleteIdList != null && notDeleteIdList.contains(allMember.get(i).getId()))
                    isAvailable = false;
                if (context != null && isAvailable) {
                    // Posts are removed along with the space, so no posts are left pointing to a
                    // space that is gone.
                    SpaceDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deleteMySpace(inventoryid, allMember.get(i)
                            .getId());
                    PostDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deletePostOfSpace(inventoryid, allMember.get
                            (i).getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(TAG, "==Exception in delete space " + e);
        }

        AppLogger.d(TAG, "response of deleter-----" + response);
    }

    /**
     * For each id in the parsed list, it removes the space from both space tables and deletes its
     * posts, all under the given user id. An error reply or a null list ends the call, and
     * exceptions are only logged.
     */
    public void spaceDeleter(long userid) {
        String response = "";
        AppLogger.d(TAG, "response of Space deleter-----" + response);
        if (AppUtil.checkErrorResponse(response)) {
            return;
        }
        try {
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> deleteIdList = new ArrayList<Integer>();
            Gson gson = new Gson();
            deleteIdList = gson.fromJson(response, listType);
            if (deleteIdList == null) {
                return;
            }
            Logger.e(TAG, "deleteIdList size" + deleteIdList.size());
            for (int spaceId : deleteIdList) {
                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteMySpace(userid, spaceId);
                SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deleteAllSpace(userid, spaceId);
                PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).deletePostOfSpace(userid, spaceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(TAG, "==Exception in Space delete topic " + e);
        }
    }


    /**
     * Synchronous removal of deleted topics. It fetches the ids of the topics the server marks as
     * deleted, and removes each topic and its posts locally. An error reply or a null parse result
     * ends the call without changes; exceptions are only logged.
     */
    public void topicDeleter(long userid) {
        String response = RequestHandler.getInstance(mContext).sendGetRequest("rest/TRBTopics/getAllDeletedTRBTopics");
        AppLogger.d(TAG, "response of deleter-----" + response);
        if (AppUtil.checkErrorResponse(response)) {
            return;
        }
        try {
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> deleteIdList = new ArrayList<Integer>();
            Gson gson = new Gson();
            deleteIdList = gson.fromJson(response, listType);
            if (deleteIdList == null) {
                return;
            }
            Logger.e(TAG, "deleteIdList size" + deleteIdList.size());
            for (int topicId : deleteIdList) {
                deleteTopicAndRelatedPost(userid, topicId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(TAG, "==Exception in delete topic " + e);
        }
    }

    /**
     * Asynchronous form of topicDeleter. All the work runs in the callback, which also treats an
     * empty result or a missing one, turned into the text "null", as nothing to do.
     */
    public void topicDeleterAsync(final long userid) {
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/TRBTopics/getAllDeletedTRBTopics", new Callback() {
            @Override
            public void onResult(Object result, int code) {
                String response = "null";
                if (result != null)
                    response = result.toString();
                AppLogger.d(TAG, "response of deleter-----" + response);
                if ("".equals(response) || "null".equals(response) || AppUtil.checkErrorResponse(response)) {
                    return;
                }

                try {
                    Type listType = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> deleteIdList = new ArrayList<Integer>();
                    Gson gson = new Gson();
                    deleteIdList = gson.fromJson(response, listType);
                    // A null parse result throws at size(). The catch below then ends the callback
                    // without deleting anything.
                    Logger.e(TAG, "deleteIdList size" + deleteIdList.size());
                    for (int topicId : deleteIdList) {
                        deleteTopicAndRelatedPost(userid, topicId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.d(TAG, "==Exception in delete topic " + e);
                }
            }
        });
    }

    /**
     * Does for unliking what likeSinglePost does for liking, using the unlike endpoint. It maps
     * -1, non-numeric replies and exceptions to the same upload-problem message.
     */
    public String unLikeSinglePost(TRBPost trbPost) {
        try {
            String url = "rest/TRBPost/unlikePostByTab/" + trbPost.getTrbPost().getId();
            String result = RequestHandler.getInstance(mContext).sendGetRequest(url);
            Logger.d(TAG,"Response of unlike post for tribe : "+result);
            int response = Integer.parseInt(result);
            if (response == -1) {
                return "There is some problem on uploading data";
            }
            return response+"";
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Posts a comment on a post, or, when action is "Reply" in any case, a reply to comment
     * innerCommentId. Whether attachment is null picks the endpoint with or without an attachment.
     * The comment text and optional file name go as form values, the file goes under "filedata",
     * and deleteResponseSet is passed through to RequestHandler. Returns the server reply, or "-1"
     * on any error reply or exception.
     */
    public String uploadPostComments(TRBPostComments trbPostComments, TRBPostCommentsAttachment attachment, int
            innerCommentId, List<Integer> deleteResponseSet, String action) {
        String url = "";
        // In the unbraced nested if/else, each else pairs with the nearest if. The four outcomes
        // are: reply with attachment, reply without, comment with attachment, comment without.
        if (action.equalsIgnoreCase("Reply"))
            if (attachment != null)
                url = "rest/TRBPost/commentOnCommentPostByTab/" + trbPostComments.getTrbPost().getId() + "/" + innerCommentId;
            else
                url = "rest/TRBPost/commentOnCommentPostByTabWithoutAttachment/" + trbPostComments.getTrbPost().getId() + "/" + innerCommentId;
        else if (attachment != null)
            url = "rest/TRBPost/commentPostByTab/" + trbPostComments.getTrbPost().getId();
        else
            url = "rest/TRBPost/commentPostByTabWithoutAttachment/" + trbPostComments.getTrbPost().getId();

        try {
            String result1;
            HashMap<String, String> value = new HashMap<String, String>();
            if (attachment != null && attachment.getFileName() != null)
                value.put("fileName", "" + attachment.getFileName());
            value.put("commentText", trbPostComments.getCommentText());
            File file;
            try {
                // With no attachment, getFilePath() throws here and the catch sets file to null,
                // so null is what is passed on as the file.
                file = new File("" + attachment.getFilePath());
            } catch (Exception e) {
                file = null;
                AppLogger.e(TAG, "uploadPostComments exception in creating file...");
            }

            result1 = RequestHandler.getInstance(mContext).sendUploadFileByFilenameRequest(url, file, "filedata", value, deleteResponseSet);
            if (AppUtil.checkErrorResponse(result1))
                return "-1";
            Logger.d(TAG, "Response of upload for COMMENT : " + result1);

            return result1;
        } catch (Exception ex) {
            return "-1";
        }
    }


    /**
     * Creates a post, then uploads its attachments and sends a status update. The create reply is
     * a JSON list of ids. Negative values are pulled out as markers, and the ids left over are the
     * ones attachments are uploaded against. After the uploads, the status update is posted with
     * those ids, and each marker is then handed to callDeleterForResponse. Any exception,
     * including an unparsable reply, returns the upload-problem message.
     */
    public String uploadSinglePost(TRBPost trbPost, List<TRBPostAttachment> attachments) {

        try {

            String url = "rest/TRBPost/createPostByTab";
            String result = RequestHandler.getInstance(mContext).sendPostRequestWithBody(url, trbPost);
            AppLogger.d(TAG, "Response of upload post for tribe : " + result);
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            Set<Integer> deleteResponseSet = new HashSet<Integer>();

            Gson gson = new Gson();
            List<Integer> uploadResponse = gson.fromJson(result, type);
            // The create fails on a null or empty list, or when the first id is -1.
            if (uploadResponse == null || uploadResponse.size() < 1 || uploadResponse.get(0).intValue() == -1) {
                return "There is some problem on uploading data";
            } else {
                // negative ids are delete markers, handled by callDeleterForResponse
                for (int i = 0; i < uploadResponse.size(); i++) {
                    int id = uploadResponse.get(i);
                    if (id < 0) {
                        // remove(i) shifts the next element into slot i, so i is decremented to
                        // check that slot again. For example, [12, -2, -3, 15] leaves [12, 15]
                        // with markers {-2, -3}.
                        deleteResponseSet.add(uploadResponse.remove(i));
                        i--;
                    }
                }
                AppLogger.d(TAG, "uploadSinglePost deleteResponseSet : " + deleteResponseSet.toString());

                // Attachments and the status update are sent only when
                // AppUtil.isAtLeastOnePositive accepts the remaining ids. A reply made up of
                // markers goes straight to the marker handling.
                if (AppUtil.isAtLeastOnePositive(uploadResponse)) {
                    for (TRBPostAttachment postAttachment : attachments) {
                        // The file name sent to the server is the last segment of the local path,
                        // for example "photo.jpg" from "/a/b/photo.jpg".
                        String fileName = postAttachment.getFilePath().substring(postAttachment.getFilePath().lastIndexOf("/") + 1);
                        HashMap<String, String> value = new HashMap<String, String>();
                        value.put("fileName", "" + fileName);
                        url = "rest/TRBPost/uploadAttachmentForPostByTab";
                        String response = RequestHandler.getInstance(mContext).sendUploadFileByFilenameWithPostIdsRequest(url, new File(postAttachment.getFilePath
                                ()), "filedata", value, uploadResponse);
                        AppLogger.d(TAG, "Response of upload image for tribe : " + response);
                        List<Integer> responseImageList = gson.fromJson(response, type);
                        // An attachment reply that is null, empty or starts with a negative value
                        // aborts before the status update and before any marker is handled.
                        if (responseImageList == null || responseImageList.size() < 1 || responseImageList.get(0).intValue() < 0) {
                            return "There is some problem on uploading data";
                        }
                    }


                    url = "rest/TRBPost/udatePostStatusByTab";
                    // The status update reply is only logged and does not change the returned
                    // message.
                    result = RequestHandler.getInstance(mContext).sendPostRequestWithBody(url, uploadResponse);
                }

                if (deleteResponseSet.size() > 0) {
                    for (Integer value : deleteResponseSet) {
                        if (value < 0) {
                            // Markers are applied for the logged-in user from DataHandler. The
                            // user id is narrowed to int and then widened to long.
                            long inventoryId = DataHandler.getInstance().getInventory().getUserid().intValue();
                            callDeleterForResponse(inventoryId, value + "");
                        }
                    }

                }
                AppLogger.d(TAG, "Response of update tribe status for tribe : " + result);
            }
            return "Data uploaded successfully";
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }

    }

    /**
     * Posts trbPost to the topic-sharing endpoint. Transport errors are returned as they are. Any
     * other reply that contains "success", in any case, counts as success; everything else gives
     * the upload-problem message.
     */
    public String uploadSinglePostForTopicSharing(Integer topicId, TRBPost trbPost) {
        try {
            String url = "rest/TRBTopics/sharedTopicsTab";
            String result = RequestHandler.getInstance(mContext).sendPostRequestWithBody(url, trbPost);
            Logger.d(TAG, "Response of upload post for sharing : " + result);
            if (AppUtil.checkErrorResponse(result)) {
                return result;
            } else {
                if (result != null && result.toLowerCase().contains("success"))
                    return "Data uploaded successfully";
                else
                    return "There is some problem on uploading data";
            }
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Creates a topic, when action equals the add string resource, or otherwise updates it, then
     * uploads its attachments. The steps can resume: topic.uploaded and each attachment's
     * imageUploaded flag are set as steps succeed, so a retry with the same objects skips finished
     * steps. For a create, a final attachment-count check must also reply with "success".
     */
    public String uploadTopic(TRBTopics topic, List<TRBTopicsAttachment> attachmentArrayList, String action) {

        String baseUrl;
        String imageUrl;
        String responseMsg = "";
        try {
            if (action.equals(mContext.getResources().getString(R.string.add))) {
                imageUrl = "rest/TRBTopicsAttachment/createTRBTopicAttachmentTab/";
                baseUrl = "rest/TRBTopics/createTopicsTab";
            } else {
                imageUrl = "rest/TRBTopicsAttachment/createAttachmentForUpdateTopicTab/";
                baseUrl = "rest/TRBTopics/updateTRBTopicsTab";
            }
            // A null or false uploaded flag means the topic body still has to be sent. A sent body
            // supplies the id used in the attachment URLs.
            if (topic.getUploaded() == null || !topic.getUploaded()) {
                responseMsg = RequestHandler.getInstance(mContext).sendPostRequestWithBody(baseUrl, topic);
                if (AppUtil.checkErrorResponse(responseMsg)) {
                    return responseMsg;
                } else {
                    // The reply must be a non-negative integer, and it becomes the topic id. A
                    // non-numeric reply throws here, and the outer catch turns it into the
                    // upload-problem message.
                    int result = Integer.parseInt(responseMsg);
                    if (result < 0)
                        return "There is some problem on uploading data";
                    else {
                        topic.setId(result);
                        topic.setUploaded(true);
                    }
                }
            }
            for (TRBTopicsAttachment attachment : attachmentArrayList) {
                if (attachment.getImageUploaded() == null || !attachment.getImageUploaded()) {
                    responseMsg = RequestHandler.getInstance(mContext).sendUploadFileByFilenameRequest
                            (imageUrl + topic.getId(), new File(attachment.getFilePath()), "fileData", attachment.getFileName(), "fileName");

                    // A failed attachment returns the raw reply rather than the fixed message.
                    // Attachments uploaded before it keep their flag, so they are skipped on a
                    // retry.
                    if (!responseMsg.toLowerCase().contains("success"))
                        return responseMsg;
                    else {
                        attachment.setImageUploaded(true);
                    }
                }

            }

            if (action.equals(mContext.getResources().getString(R.string.add))) {
                responseMsg = RequestHandler.getInstance(mContext).sendPostRequestWithBody("rest/TRBTopics/checkTopicsAttachmentCount/"
                        + topic.getId(), "");
                if (!responseMsg.toLowerCase().contains("success"))
                    return responseMsg;

            }
            Logger.d(TAG, "Response of upload for tribe : " + responseMsg);
            return "Data uploaded successfully";
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Posts a topic comment, or a reply when action is exactly "Reply" (case-sensitive here). It
     * reads the new reply id, uploads each attachment against that id, then asks the server to
     * check the attachment count. On success it returns that check's raw reply. Every failure,
     * including a non-numeric id, gives the upload-problem message. There are no resume flags, so
     * a retry posts the comment again.
     */
    public String uploadTopicComments(TRBTopicsReply trbTopicsReply, List<TRBTopicsAttachment> attachmentArrayList, String action) {
        String baseUrl;
        String responseMsg = "";
        if ("Reply".equals(action)) {
            baseUrl = "rest/TRBTopicsReply/createReplyOnCommentTopicsTab/";
        } else {
            baseUrl = "rest/TRBTopicsReply/createCommentsOnTopicsTab/";
        }
        try {
            responseMsg = RequestHandler.getInstance(mContext).sendPostRequestWithBody(baseUrl, trbTopicsReply);
            if (AppUtil.checkErrorResponse(responseMsg)) {
                return "There is some problem on uploading data";
            } else {
                int result = Integer.parseInt(responseMsg);
                if (result < 0)
                    return "There is some problem on uploading data";
                else {
                    for (TRBTopicsAttachment attachment : attachmentArrayList) {
                        // Each attachment goes to a URL ending in the new reply id. The first
                        // reply without "success" ends the method with the failure message.
                        responseMsg = RequestHandler.getInstance(mContext).sendUploadFileByFilenameRequest
                                ("rest/TRBTopicsReplyAttachment/createTRBTopicsReplyAttachmentTab/" + result, new File(attachment.getFilePath()), "fileData", attachment.getFileName(), "fileName");

                        if (!responseMsg.toLowerCase().contains("success"))
                            return "There is some problem on uploading data";
                    }
                    responseMsg = RequestHandler.getInstance(mContext).sendPostRequestWithBody("rest/TRBTopicsReply/checkTopicsReplyAttachmentCount/"
                            + result, "");
                    Logger.d(TAG, "Response of upload for tribe : " + responseMsg);
                    // The count-check reply is returned when it is not an error. An error reply
                    // falls through to the failure message below.
                    if (!AppUtil.checkErrorResponse(responseMsg))
                        return responseMsg;
                }

            }

            return "There is some problem on uploading data";
        } catch (Exception ex) {
            return "There is some problem on uploading data";
        }
    }
}
