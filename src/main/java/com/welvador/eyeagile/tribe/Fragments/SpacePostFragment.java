/*
 * Shows the posts of the selected space in a RecyclerView under a header row, fetches them from
 * the server and keeps them in postList, newest first by modifiedTime. DownloadPost builds a
 * search URL from its argument (newer posts for a refresh, older posts for "load_more", or the
 * connections filter for "CONNECTION"), saves attachment files locally in the background and
 * merges the page into postList. onPostExecute then either appends rows to the current wrappers or
 * calls setPostAdapter, which rebuilds the rows and falls back to cached posts when postList is
 * empty. Likes are shown at once and then corrected from the server reply. The comment and
 * see-more screens are started for a result, and onActivityResult copies the returned counts into
 * selectedPost.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.tribe.Activity.PostCommentActivity;
import com.welvador.eyeagile.tribe.Activity.SeeMoreActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Activity.SpacePostActivity;
import com.welvador.eyeagile.tribe.Adapter.SpacePostDetailAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The hosting activity must be a SpaceInfoActivity, because onCreateView casts the context to it.
 * The fragment is its own click listener for the post prompt and its own pull-to-refresh listener.
 */
public class SpacePostFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * These request codes go to startActivityForResult, and onActivityResult tells the results
     * apart by them: a new post triggers a refresh, a comment result updates the comment count,
     * and see-more updates likes and comments.
     */
    public static final int INTENT_POST = 1;
    public static final int COMMENT = 2;
    public static final int SEE_MORE = 3;
    /**
     * setPostAdapter resets this flag to false every time the rows are rebuilt.
     */
    public static boolean isDownloaded = false;
CircleImageView UserProfileImage;
    private AppCompatTextView UserProfileText;
    private static final int MAXIMUM_SIZE = 0;
    private static final String TAG = SpacePostFragment.class.getSimpleName();
    /**
     * These are the rows held by the current adapter. Index 0 is a type 0 header wrapping an empty
     * TRBPost, and each later index is a type 1 row for one post. While a load-more request is
     * waiting, a null is appended as a loading row. setPostAdapter replaces this list each time,
     * and the load-more listener keeps the list it was given.
     */
    List<ObjectWrapper> wrappers;
    private Call<ResponseBody> postCall;

    /**
     * The first element's modifiedTime marks the newest post shown, and a refresh asks for posts
     * with a greater time. The last element's modifiedTime marks the oldest post shown, and load
     * more asks for posts with a smaller time.
     */
    private List<TRBPost> postList = new ArrayList<>();
    private LinearLayout layAddPost;
    private AppCompatTextView tvPost;
    private Context mContext;
    /**
     * This category is passed to DownloadPost by pull-to-refresh and by the latest-posts button.
     * It starts as "SPACE", which takes the default refresh branch, and downloadFilteredPost
     * replaces it.
     */
    private String postFilter = "SPACE";
    private RecyclerView postRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SpacePostDetailAdapter adapter;
    /**
     * This is the post whose comment or see-more screen was last opened. onActivityResult writes
     * the returned counts into it, so it must be set before either screen is started.
     */
    private TRBPost selectedPost;
    /**
     * This is the like control of the post being liked. It is disabled while the request runs, and
     * each like or unlike task copies it when the task is created.
     */
    private LinearLayout likeView;
    /**
     * This is the user id of the current inventory, or 0 if there was none when the view was
     * created. It is the key passed to updatePostJson after a like or unlike succeeds.
     */
    private long inventoryId;
    private boolean loadMoreToCalled;
    private Button latestPostAvail;
    private int ydy = 0;

    /**
     * This is the day of the month as text, for example "7" on the seventh, reset each time the
     * view is created.
     */
    public static String today;


    /**
     * The instance is created lazily and kept in a static field, so every later call returns the
     * same fragment until it is destroyed.
     */
    public static SpacePostFragment getInstance() {
        if (fragment == null) {
            fragment = new SpacePostFragment();
        }
        return fragment;
    }

    /**
     * This is the single instance handed out by getInstance, cleared in onDestroy.
     */
    private static SpacePostFragment fragment;
    /**
     * This value chooses the load-more query. "Recent" pages 9 posts at a time, and "My
     * Connections" pages 20 connection posts. Any other value leaves the URL empty.
     */
    public static String selectedFilter = "Recent";

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        today=String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Without an inventory, inventoryId keeps its default of 0.
        if (DataHandler.getInstance().getInventory() != null) {
            inventoryId = DataHandler.getInstance().getInventory().getUserid();
        }
        initView();
        setUserImage();
        new DownloadPost().execute("SPACE");
        if(!((SpaceInfoActivity)mContext).canSpacePostAdd){
            layAddPost.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void initView() {
        // Clearing postList makes the first download use the URL without a timestamp.
        postList = new ArrayList<>();
        UserProfileImage = (CircleImageView) rootView.findViewById(R.id.UserProfileImage);
        UserProfileText = (AppCompatTextView) rootView.findViewById(R.id.imgPeopleText);

        layAddPost = (LinearLayout) rootView.findViewById(R.id.layAddPost);
        tvPost =  (AppCompatTextView)rootView.findViewById(R.id.tvPost);

        latestPostAvail = (Button) rootView.findViewById(R.id.btn_latest_post_avail);
        postRecyclerView = (RecyclerView) rootView.findViewById(R.id.post_recycler_view);
        postRecyclerView.setHasFixedSize(true);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefereshlayout);
        // The spinner shows from the start and stays until setPostAdapter or an error path turns
        // it off.
        swipeRefreshLayout.setRefreshing(true);

        // The latest-posts button, shown by showUpdates, hides itself and refreshes with the
        // current filter.
        latestPostAvail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestPostAvail.setVisibility(View.GONE);
                new DownloadPost().execute(postFilter);
            }
        });

        tvPost.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The menu item's title is sent as the share category, together with the selected space's
     * type. A successful result comes back as INTENT_POST and triggers onRefresh.
     */
    public void callPostShareActivity(MenuItem menuItem, Intent intent) {
        intent.putExtra("intent_share_category", menuItem.getTitle().toString());
        intent.putExtra("spaceType", DataHandler.getInstance().getSelectedSpace().getType());
        startActivityForResult(intent, INTENT_POST);
    }

    @Override
    public void onRefresh() {
        if (AppUtil.isNetworkAvailable(mContext)) {
            new DownloadPost().execute(postFilter);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setUserImage() {
        // A path that is null, "NA" or empty counts as no photo. The photo is then hidden and the
        // text view shows initials on its circle background, which must be a GradientDrawable. For
        // example, a first name starting with A and a last name starting with R shows "A R", and
        // with no last name it shows just "A".
        String userImagePath = new UserDB(mContext).getImagePath(String.valueOf(DataHandler.getInstance().getInventory().getUserid()));
        AppLogger.d(TAG, "UserImagePath--" + userImagePath);

        if (userImagePath == null || "NA".equalsIgnoreCase(userImagePath) || "".equalsIgnoreCase(userImagePath)) {
            UserProfileImage.setVisibility(View.GONE);
            GradientDrawable drawable = (GradientDrawable) UserProfileText.getBackground();
            drawable.setColor(Color.parseColor(AppUtil.generateRandomColor(0)));
            if (DataHandler.getInstance().getInventory().getFirstname() != null) {
                UserProfileText.setText(DataHandler.getInstance().getInventory().getFirstname().substring(0, 1));
                if (DataHandler.getInstance().getInventory().getLastname() != null) {
                    UserProfileText.setText(DataHandler.getInstance().getInventory().getFirstname().substring(0, 1) + " " + DataHandler.getInstance().getInventory().getLastname().substring(0, 1));
                }
            }
        } else {
            UserProfileImage.setVisibility(View.VISIBLE);
            // The image file is decoded at full size with default options.
            Bitmap bitmap = BitmapFactory.decodeFile(userImagePath, new BitmapFactory.Options());
            UserProfileImage.setImageBitmap(bitmap);
        }

    }

    private void downloadSpacePost() {
        // This is the callback form of the default DownloadPost branch. A timestamp of 0 (empty
        // list or null first post) asks for the newest 9 posts. Otherwise modifiedTime=gt= asks
        // only for posts changed after the newest one shown. For example, a first post with time
        // 500 asks for times greater than 500.
        long timeStamp = 0;
        if (postList != null && postList.size() > 0 && postList.get(0) != null) {
            timeStamp = postList.get(0).getModifiedTime();
        }
        String postUrl = "";
        if (timeStamp == 0) {
            postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
        } else {
            postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false);modifiedTime=gt=" + timeStamp + "&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
        }

        AppLogger.d(TAG, "== Space Post URL : " + postUrl);

        swipeRefreshLayout.setRefreshing(true);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(postUrl, new Callback() {
            @Override
            public void onResult(Object result, int requestCode) {
                String results = result != null ? result.toString() : "null";
                swipeRefreshLayout.setRefreshing(false);

                AppLogger.d(TAG, "== Space Post Response : " + results);
                // An error, an empty body or "[]" skips the merge, but setPostAdapter still runs
                // below, so the spinner stops and the cache fallback can fill an empty list.
                if (AppUtil.checkErrorResponse(results) || "".equals(results) || "[]".equals(results)) {

                } else {
                    try {
                        Type listType = new TypeToken<List<TRBPost>>() {
                        }.getType();
                        List<TRBPost> postResponseList = new ArrayList<>();
                        Gson gson = new Gson();
                        postResponseList = gson.fromJson(results, listType);
                        // In the merge, any existing post with the same id as a returned post is
                        // dropped and the new page goes to the front. For example, [A(50), B(40)]
                        // with a response of [B(60)] becomes [B(60), A(50)].
                        if (postList.size() == 0) {
                            postList.addAll(postResponseList);
                        } else {
                            for (int i = 0; i < postResponseList.size(); i++) {
                                for (TRBPost eachPost : postList) {
                                    if (postResponseList.get(i).getId().equals(eachPost.getId())) {
                                        postList.remove(eachPost);
                                    }
                                }
                            }
                            postList.addAll(0, postResponseList);
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        AppLogger.e(TAG, "Problem in parsing Space Post data ");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e(TAG, "Exception in download Space Post");
                    }
                }
                setPostAdapter();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_POST) {
                onRefresh();
            } else if (requestCode == COMMENT) {
                int count = 0;
                // The comment screen returns the new comment count as the text of the data URI, so
                // that text must parse as an integer.
                count = Integer.parseInt(data.getData().toString());
                selectedPost.setCommentCount(count);
                adapter.notifyDataSetChanged();
            } else if (requestCode == SEE_MORE) {
                data.getData();
                // The see-more screen's changes are read from the TRBPost that openSeeMore put in
                // DataHandler, whose nested trbPost is the post itself. The shared selection is
                // cleared afterwards.
                selectedPost.setLiked(DataHandler.getInstance().getSelectedPost().getTrbPost().isLiked());
                selectedPost.setLikesCount(DataHandler.getInstance().getSelectedPost().getTrbPost().getLikesCount());
                selectedPost.setCommentCount(DataHandler.getInstance().getSelectedPost().getTrbPost().getCommentCount());
                adapter.notifyDataSetChanged();
                DataHandler.getInstance().setSelectedPost(null);
            }
        }
    }

    /*******************
     * Post Download
     ********************/


    public void downloadFilteredPost(String category) {
        // The category is remembered so that pull-to-refresh and the latest-posts button repeat
        // the same filter.
        postFilter = category;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        new DownloadPost().execute(category);
    }

    public void setRefreshing(boolean refreshing) {
        // The null check covers calls made before onCreateView has found the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * The network request and file downloads run in doInBackground, which also changes postList.
     * onPostExecute then updates the UI according to the requested category. The result is the
     * marker "load_more" or "CONNECTION", or otherwise the raw response so that errors can be
     * detected later.
     */
    public class DownloadPost extends AsyncTask<String, String, String> {
        /**
         * The requested category is kept because onPostExecute branches on it, and the returned
         * string can differ from it.
         */
        String category = "";
        List<TRBPost> loadedPosts = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            long timeStamp = 0;
            String postUrl = "";
            category = strings[0];
            AppLogger.d(TAG, "CAtegory to Download---" + category);
            // A load-more request pages backward from the last post shown with modifiedTime=lt=.
            // For example, a last post with time 1000 asks for times below 1000. With an empty
            // list it asks for the first page instead.
            if ("load_more".equalsIgnoreCase(category)) {
                if ("Recent".equalsIgnoreCase(selectedFilter)) {
                    if (postList.size() == 0)
                        postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    else {
                        timeStamp = postList.get(postList.size() - 1).getModifiedTime();
                        postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false);modifiedTime=lt=" + timeStamp + "&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    }
                } else if ("My Connections".equalsIgnoreCase(selectedFilter)) {
                    if (postList.size() == 0)
                        postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&filterType=myconnection&orderBy=modifiedTime&orderType=desc&ulimit=20&llimit=0";
                    else {
                        timeStamp = postList.get(postList.size() - 1).getModifiedTime();
                        postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false);modifiedTime=lt=" + timeStamp + "&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&filterType=myconnection&orderBy=modifiedTime&orderType=desc&ulimit=20&llimit=0";
                    }
                }
            } else if ("CONNECTION".equalsIgnoreCase(category)) {
                postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&filterType=myconnection&orderBy=modifiedTime&orderType=desc&ulimit=20&llimit=0";
            } else {
                // Any other category, including "SPACE", uses the same newest-or-newer rule as
                // downloadSpacePost.
                if (postList != null && postList.size() > 0 && postList.get(0) != null)
                    timeStamp = postList.get(0).getModifiedTime();
                if (timeStamp == 0) {
                    postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false)&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                } else {
                    postUrl = "rest/TRBPost/searchForTab?_s=(category!=GENIE;isDeleted==false);modifiedTime=gt=" + timeStamp + "&spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                }
            }

            AppLogger.d(TAG, " == Space Post URL : " + postUrl);
            // This is a blocking request, made on the background thread.
            String response = RequestHandler.getInstance(mContext).sendGetRequest(postUrl);
            AppLogger.d(TAG, "== Result of POST----" + response);
            // An error response skips parsing and leaves postList unchanged, and the raw text is
            // returned so onPostExecute can recognise the error.
            if (!AppUtil.checkErrorResponse(response)) {
                Type listType = new TypeToken<List<TRBPost>>() {
                }.getType();
                List<TRBPost> postResponseList = new ArrayList<>();


                //We need to Download File(Image) is any exists on FilePath
                try {
                    Gson gson = new Gson();
                    postResponseList = gson.fromJson(response, listType);

                    // A shared post's nested attachments and the post's own attachments are both
                    // fetched. Each filePath is replaced by the local stored path unless the
                    // download returned one of the three error messages checked below, in which
                    // case the remote path stays.
                    for (TRBPost eachPost : postResponseList) {
                        if (eachPost.getType() != null
                                ) {
                            AppLogger.d(TAG, "Post Type" + eachPost.getType());

                            if ("SHARE".equalsIgnoreCase(eachPost.getType())
                                    && eachPost.getTrbPost() != null
                                    && eachPost.getTrbPost().getTrbPostAttachments() != null
                                    && eachPost.getTrbPost().getTrbPostAttachments().size() > 0) {
                                AppLogger.d(TAG, "Post AttachList To download size--" + eachPost.getTrbPost().getTrbPostAttachments().size());
                                //Share Image Download
                                for (TRBPostAttachment attachment : eachPost.getTrbPost().getTrbPostAttachments()) {
                                    // The remote path is built by passing filePath through
                                    // getHtml, adding "/" and the file name, and passing the
                                    // result through getMainUrl. It is then sent as the path
                                    // parameter of getFile.
                                    String html = AppUtil.getHtml(attachment.getFilePath()).toString();
                                    String imgurl = AppUtil.getMainUrl(html + "/" + attachment.getFileName());
                                    AppLogger.d(TAG, "POST Share FilePath TO Download--" + imgurl);
                                    String storedPath = RequestHandler.getInstance(mContext).downloadFileToSDCard("rest/FileResource/getFile?path=" + imgurl, attachment.getFileName());
                                    if (!("There is some problem in fetching data".equalsIgnoreCase(storedPath) || "Server has no data to send".equalsIgnoreCase(storedPath) || "Session Expired, Please login again!".equalsIgnoreCase(storedPath))) {
                                        attachment.setFilePath(storedPath);
                                        AppLogger.d(TAG, "FilePath Updated--" + storedPath);
                                    }
                                }

                            }

                        }
                        if (eachPost.getTrbPostAttachments() != null) {
                            AppLogger.d(TAG, "Post AttachList To download size--" + eachPost.getTrbPostAttachments().size());
                            for (TRBPostAttachment attachment : eachPost.getTrbPostAttachments()) {
                                String html = AppUtil.getHtml(attachment.getFilePath()).toString();
                                String imgurl = AppUtil.getMainUrl(html + "/" + attachment.getFileName());

                                AppLogger.d(TAG, "POST FilePath TO Download--" + imgurl);
                                String storedPath = RequestHandler.getInstance(mContext).downloadFileToSDCard("rest/FileResource/getFile?path=" + imgurl, attachment.getFileName());
                                if (!("There is some problem in fetching data".equalsIgnoreCase(storedPath) || "Server has no data to send".equalsIgnoreCase(storedPath) || "Session Expired, Please login again!".equalsIgnoreCase(storedPath))) {
                                    attachment.setFilePath(storedPath);
                                    AppLogger.d(TAG, "FilePath Updated--" + storedPath);
                                }
                            }
                        }
                    }


                } catch (Exception ex) {
                    // Any parse or download failure empties the page, so a load more adds nothing
                    // and a refresh merges nothing.
                    ex.printStackTrace();
                    AppLogger.d(TAG, "Error in parsing data!!!");
                    postResponseList = new ArrayList<>();
                }


                // Load more appends to postList here, so a load more queued behind this one pages
                // on from it, and to the wrappers list the current adapter already holds in
                // onPostExecute, on the main thread, so the new rows appear without rebuilding
                // the adapter.
                if ("load_more".equalsIgnoreCase(category)) {
                    // The ids are collected only for the log line below.
                    String ids = "";
                    for (TRBPost post : postResponseList) {
                        ids = ids + "," + String.valueOf(post.getId());
                        postList.add(post);
                    }
                    loadedPosts = postResponseList;
                    AppLog.d(TAG, "load more downloader... postResponseList : " + postResponseList.size());
                    AppLog.d(TAG, "load more downloader... wrappers : " + wrappers.size());
                    AppLog.d(TAG, "load more downloader... newPostIds : " + ids);
                    return "load_more";


                } else if ("CONNECTION".equalsIgnoreCase(category)) {

                    // The list reference is replaced, not merged.
                    postList = postResponseList;
                    return "CONNECTION";

                } else {
                    if (postList.size() == 0) {
                        postList.addAll(postResponseList);
                    } else {
                        // Duplicates are collected first and removed in one pass, because removing
                        // while iterating postList would change the list being looped over.
                        List<TRBPost> tempPostToRemove = new ArrayList<>();
                        for (int i = 0; i < postResponseList.size(); i++) {
                            for (TRBPost eachPost : postList) {
                                if (postResponseList.get(i).getId().equals(eachPost.getId())) {
                                    tempPostToRemove.add(eachPost);
                                }
                            }
                        }

                        postList.removeAll(tempPostToRemove);

                        postList.addAll(0, postResponseList);
                    }
                }
            }

            // This is reached by the default branch and by error responses.
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if ("load_more".equalsIgnoreCase(category)) {
                setRefreshing(false);
                for (TRBPost post : loadedPosts) {
                    wrappers.add(new ObjectWrapper(1, post));
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }
            } else if ("CONNECTION".equalsIgnoreCase(category) || AppUtil.checkErrorResponse(s)) {
                // A failed connection request returns the error text instead of "CONNECTION", so
                // it goes to the else branch below.
                if ("CONNECTION".equals(s) && postList != null && postList.size() > 0) {
                    setPostAdapter();
                } else {

                    if ("CONNECTION".equals(category)) {
                        if (wrappers != null && adapter != null) {
                            wrappers.clear();
                            wrappers.add(new ObjectWrapper(0, new TRBPost()));
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        setPostAdapter();
                    }
                }
            } else {
                // After a successful refresh the rows are rebuilt from the merged postList.
                swipeRefreshLayout.setRefreshing(false);
                setPostAdapter();
            }
        }
    }

    /**
     * The listener uses the list it is given, which is the wrappers of the adapter being set up.
     * Each trigger appends a null loading row, waits 1000 ms, removes that row and starts a
     * "load_more" download whose rows onPostExecute appends.
     */
    private void setLoadMoreToAdapter(final List<ObjectWrapper> wrappers) {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                AppLogger.d(TAG, "load more called.... loadMoreToCalled : " + loadMoreToCalled);

                if (wrappers.size() >= 0) {
                    wrappers.add(null);
                    // The insert notice is posted to the RecyclerView's queue rather than sent at
                    // once.
                    postRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(wrappers.size() - 1);
                        }
                    });

                    //Load more data for reyclerview
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //Remove loading item
                            wrappers.remove(wrappers.size() - 1);
                            adapter.notifyItemRemoved(wrappers.size());

                            //Load data
                            int index = wrappers.size();
                            new DownloadPost().execute("load_more");

                        }
                    }, 1000);


                } else {
                    Toast.makeText(mContext, "Loading data completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setPostAdapter() {
        // Every call creates a new layout manager, a new wrappers list and a new adapter from
        // postList, then attaches the load-more listener to them.
        isDownloaded = false;

        AppLogger.d(TAG, "PostList SIze---" + postList.size());

        // Only an empty postList is filled from the local cache, which is looked up by user id and
        // by the selected space id as text. The nested trbPost of each cached record is added.
        if (postList != null && postList.size() <= 0) {
            List<TRBPost> postListCache = PostDbHelper.getInstance(getActivity(), DataHandler.getInstance().getInventory())
                    .getPostListBySpaceID(DataHandler.getInstance().getInventory().getUserid(), DataHandler.getInstance().getSelectedSpace().getId() + "");

            if (postListCache != null && postListCache.size() > 0) {
                for (TRBPost cachedPost : postListCache) {
                    postList.add(cachedPost.getTrbPost());
                }
            }

        }
        postRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        wrappers = new ArrayList<>();

        // The header row always comes first, so post rows start at index 1.
        wrappers.add(new ObjectWrapper(0, new TRBPost()));
        for (TRBPost post : postList) {
            wrappers.add(new ObjectWrapper(1, post));
        }

        swipeRefreshLayout.setRefreshing(false);
        adapter = new SpacePostDetailAdapter(getActivity(), wrappers, postRecyclerView);

        postRecyclerView.setAdapter(adapter);
        loadMoreToCalled = false;
        setLoadMoreToAdapter(wrappers);

    }

    //recycler view
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "meet a IOOBE in RecyclerView", e);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the post prompt is handled. It opens SpacePostActivity as INTENT_POST, so a
        // successful post triggers onRefresh.
        switch (v.getId()) {
            case R.id.tvPost:
                Logger.d(TAG, "onClick post...");
                startActivityForResult(new Intent(getActivity(), SpacePostActivity.class), INTENT_POST);
                break;
        }
    }

    /**
     * The change is shown before the server answers. For example, a count of 4 shows as 5 at once,
     * and the task corrects it later. The like control stays disabled until the task ends.
     */
    public void likePost(TRBPost trbPost, boolean isLike, LinearLayout likeView) {
        this.likeView = likeView;
        this.likeView.setEnabled(false);
        if (isLike) {
            trbPost.setLiked(true);
            trbPost.setLikesCount(trbPost.getLikesCount() + 1);
            adapter.notifyDataSetChanged();

            new LikePost().execute(trbPost);
        } else {
            trbPost.setLiked(false);
            trbPost.setLikesCount(trbPost.getLikesCount() - 1);
            adapter.notifyDataSetChanged();
            new UnLikePost().execute(trbPost);
        }
    }

    public class LikePost extends AsyncTask<TRBPost, String, String> {
        /**
         * The control is copied when the task is created on the main thread, so a later likePost
         * call that replaces the fragment field still lets this task re-enable its own control.
         */
        LinearLayout likeView = SpacePostFragment.this.likeView;
        @Override
        protected String doInBackground(TRBPost... params) {
            params[0].setTrbPost(params[0]);


            String s = WebServicesCalls.getInstance(mContext).likeSinglePost(params[0]);
            // If the server reports failure, the optimistic change is undone: liked becomes false
            // and the added 1 is taken back. Any other reply is parsed as the new like count.
            if ("There is some problem on uploading data".equalsIgnoreCase(s)) {
                params[0].setLiked(false);
                params[0].setLikesCount(params[0].getLikesCount() - 1);
            } else {
                int likeCount = Integer.parseInt(s);
                // A count below -1 is handled like a failure, and the user id and the reply are
                // passed to callDeleterForResponse. Otherwise the server's count replaces the
                // local one, for example "5" sets the count to 5, and the post is saved through
                // updatePostJson under inventoryId.
                if (likeCount < -1) {
                    params[0].setLiked(false);
                    params[0].setLikesCount(params[0].getLikesCount() - 1);
                    int id = DataHandler.getInstance().getInventory().getUserid();
                    WebServicesCalls.getInstance(mContext).callDeleterForResponse(id, s);
                } else {
                    params[0].setLiked(true);
                    params[0].setLikesCount(likeCount);
                    PostDbHelper.getInstance(getActivity(), DataHandler.getInstance().getInventory()).updatePostJson(inventoryId, params[0]);
                }
            }


            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The control is re-enabled and the rows redraw with the state that doInBackground
            // settled on.
            likeView.setEnabled(true);
            AppLogger.d(TAG, "onPostExecute s : " + s);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This mirrors LikePost. On failure, or a count below -1, liked is set back to true and the 1
     * taken off by likePost is added back.
     */
    public class UnLikePost extends AsyncTask<TRBPost, String, String> {
        LinearLayout likeView = SpacePostFragment.this.likeView;
        @Override
        protected String doInBackground(TRBPost... params) {
            params[0].setTrbPost(params[0]);
            String s = WebServicesCalls.getInstance(mContext).unLikeSinglePost(params[0]);
            if ("There is some problem on uploading data".equalsIgnoreCase(s)) {
                params[0].setLiked(true);
                params[0].setLikesCount(params[0].getLikesCount() + 1);
            } else {
                int likeCount = Integer.parseInt(s);
                if (likeCount < -1) {
                    params[0].setLiked(true);
                    params[0].setLikesCount(params[0].getLikesCount() + 1);
                    int id = DataHandler.getInstance().getInventory().getUserid();
                    WebServicesCalls.getInstance(mContext).callDeleterForResponse(id, s);
                } else {
                    // On success the server's count replaces the local one and the post is saved
                    // through updatePostJson under inventoryId.
                    params[0].setLiked(false);
                    params[0].setLikesCount(likeCount);
                    PostDbHelper.getInstance(getActivity(), DataHandler.getInstance().getInventory()).updatePostJson(inventoryId, params[0]);
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            likeView.setEnabled(true);
            AppLogger.d(TAG, "onPostExecute s : " + s);
            adapter.notifyDataSetChanged();
        }
    }

    public void openComment(TRBPost post) {
        // selectedPost is set before the screen starts so that the COMMENT result can write the
        // new count into it. The post id and the current count are passed as extras.
        selectedPost = post;
        Intent intent = new Intent(mContext, PostCommentActivity.class);
        intent.putExtra("intent_post_id", post.getId());
        intent.putExtra("count", post.getCommentCount());
        startActivityForResult(intent, COMMENT);
    }

    public void openSeeMore(TRBPost post) {
        // The post is wrapped as the nested trbPost of a new TRBPost. That wrapper is stored in
        // DataHandler, which onActivityResult reads for SEE_MORE, and is also sent to the screen
        // as JSON under "Post".
        Intent i = new Intent(mContext, SeeMoreActivity.class);
        selectedPost = post;
        TRBPost post1 = new TRBPost();
        post1.setTrbPost(post);
        DataHandler.getInstance().setSelectedPost(post1);
        String feed = new Gson().toJson(post1);
        i.putExtra("Post", feed);
        startActivityForResult(i, SEE_MORE);
    }

    public void showUpdates() {
        // This only reveals the button. Clicking it hides the button again and refreshes with the
        // current filter.
        latestPostAvail.setVisibility(View.VISIBLE);
    }

}
