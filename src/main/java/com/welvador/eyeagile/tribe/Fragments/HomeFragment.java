/*
 * Shows the signed-in user's post wall in a vertical RecyclerView. Posts come from the local post
 * database, with an optional genie post placed first, and are wrapped in ObjectWrapper items for
 * HomePostDetailAdapter. DownloadPost builds a REST query on a background thread, for the main
 * wall, the SPACE or CONNECTION tab, or the next older page. On the main thread it then either
 * rebuilds the adapter through setPostAdapter or appends a page to wrappers. LikePost and
 * UnLikePost confirm or roll back an optimistic like change. Child activities report back through
 * onActivityResult, which patches selectedPost, so openComment or openSeeMore must set that field
 * first.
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
import android.support.annotation.Nullable;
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
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.tribe.Activity.PostActivity;
import com.welvador.eyeagile.tribe.Activity.PostCommentActivity;
import com.welvador.eyeagile.tribe.Activity.SeeMoreActivity;
import com.welvador.eyeagile.tribe.Adapter.HomePostDetailAdapter;
import com.welvador.eyeagile.tribe.Model.ObjectWrapper;
import com.welvador.eyeagile.tribe.Model.TRBGenie;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.OnLoadMoreListener;
import com.welvador.eyeagile.tribe.db.GenieDbHelper;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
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
 * Registers itself as the click listener for tvPost and as the pull-to-refresh listener of
 * swipeRefreshLayout in initView.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult;
     * callPostShareActivity reuses INTENT_POST so a share also triggers a refresh.
     */
    public static final int INTENT_POST = 1;
    public static final int COMMENT = 2;
    public static final int SEE_MORE = 3;

    /**
     * Threshold for the wrapper count in onLoadMore; a list size is never negative, so at 0 the
     * size check always passes and only isDataEmptyInPostWall stops paging.
     */
    private static final int MAXIMUM_SIZE = 0;
    /**
     * Shared instance handed out by getInstance.
     */
    private static HomeFragment fragment;
    /**
     * Cleared at the start of every setPostAdapter call.
     */
    public static boolean isDownloaded = false;
    public static String selectedFilter = "Recent";
    private Context mContext;
    CircleImageView UserProfileImage;
    AppCompatTextView UserProfileText;
    private View rootView;
    private AppCompatTextView tvPost;
    private RecyclerView postRecyclerView;
    private HomePostDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Post whose comment or see-more screen is open; onActivityResult writes the returned counts
     * into this object and then refreshes the adapter.
     */
    private TRBPost selectedPost;
    /**
     * Current user's id, read in onCreateView; it stays 0 when DataHandler has no inventory, and
     * it keys the genie lookup, the last download time and post updates.
     */
    private long inventoryId;
    /**
     * Backing list of the adapter: type 0 is the genie post, type 1 a wall post, and a null entry
     * is the loading row that onLoadMore adds for a moment.
     */
    List<ObjectWrapper> wrappers;
    List<TRBGenie> genieDataList;
    private Call<ResponseBody> postCall;
    /**
     * Posts in the order shown, newest first, so the last element is the oldest; load more pages
     * from its modifiedTime.
     */
    private List<TRBPost> postList;
    private Button latestPostAvail;
    /**
     * Set when a load-more page parses to an empty list; only downloadFilteredPost clears it
     * again.
     */
    private boolean isDataEmptyInPostWall;
    /**
     * Hand-off to LikePost and UnLikePost, whose field initializer copies it when the task is
     * constructed.
     */
    private LinearLayout likeView;
    /**
     * Current tab: "DEFAULT" until downloadFilteredPost sets another category; it feeds
     * PostDbHelper.getPostList and picks the load-more URL.
     */
    private String postFilter = "DEFAULT";
    /**
     * Day of the month as text, e.g. "7" on the seventh, set on each onCreateView.
     */
    public static String today;
    private boolean loadMoreToCalled;
    private int ydy = 0;
    private TRBPost geniePost;

    /**
     * Loads this user's genie post from GenieDbHelper into geniePost; setPostAdapter calls it
     * first so the top row matches the database.
     */
    private void getGenieData() {
        geniePost = GenieDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getGeniePost(inventoryId);
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static HomeFragment getInstance() {
        if (fragment == null)
            fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before initView, which looks up every view inside rootView.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mContext = getActivity();
        postList = new ArrayList<>();
        today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        if (DataHandler.getInstance().getInventory() != null) {
            inventoryId = DataHandler.getInstance().getInventory().getUserid().intValue();
        }
        // initView must run first: setPostAdapter uses postRecyclerView and setUserImage uses
        // UserProfileImage and UserProfileText.
        initView();

        // An empty category makes setPostAdapter read postList from the local database.
        setPostAdapter("");

        setUserImage();

        return rootView;
    }

    /**
     * Delegates the query to the adapter's filter; before setPostAdapter has built an adapter the
     * query is ignored.
     */
    public void setSearch(String query) {
        if (adapter != null){
            adapter.getFilter().filter(query);
        }
    }

    /**
     * Shows the stored profile picture when the path from UserDB is non-null, non-empty and not
     * "NA"; otherwise hides the picture and shows the user's initials on a colored circle.
     */
    public void setUserImage() {
        UserDB userDB = new UserDB(mContext);
        String userImagePath = userDB.getImagePath(String.valueOf(DataHandler.getInstance().getInventory().getUserid()));
        AppLogger.d(TAG, "UserImagePath--" + userImagePath);
        if (userImagePath != null && !"NA".equalsIgnoreCase(userImagePath)&&!"".equalsIgnoreCase(userImagePath)) {
            UserProfileImage.setVisibility(View.VISIBLE);
            Bitmap b = BitmapFactory.decodeFile(userImagePath, new BitmapFactory.Options());
            UserProfileImage.setImageBitmap(b);
        } else {
            UserProfileImage.setVisibility(View.GONE);
            // The text view's background must be a GradientDrawable for this cast; its fill comes
            // from AppUtil.generateRandomColor(0).
            GradientDrawable shape = (GradientDrawable) UserProfileText.getBackground();
            shape.setColor(Color.parseColor(AppUtil.generateRandomColor(0)));
            if (DataHandler.getInstance().getInventory().getFirstname() != null) {
                UserProfileText.setText(DataHandler.getInstance().getInventory().getFirstname().substring(0, 1));
                if (DataHandler.getInstance().getInventory().getLastname() != null) {
                    // Overwrites the one-letter text set just above, so first name J and last name
                    // K show as "J K".
                    UserProfileText.setText(DataHandler.getInstance().getInventory().getFirstname().substring(0, 1) + " " + DataHandler.getInstance().getInventory().getLastname().substring(0, 1));
                }

            }
        }
    }

    /**
     * Only tvPost is handled; clicks on any other id fall through the switch unchanged.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPost:
                Logger.d(TAG, "onClick post...");
                Intent intent = new Intent(this.getActivity(), PostActivity.class);
                startActivityForResult(intent, INTENT_POST);
                break;
        }
    }

    private void initView() {
        UserProfileImage = (CircleImageView) rootView.findViewById(R.id.UserProfileImage);
        UserProfileText = (AppCompatTextView) rootView.findViewById(R.id.imgPeopleText);
        tvPost = (AppCompatTextView) rootView.findViewById(R.id.tvPost);
        latestPostAvail = (Button) rootView.findViewById(R.id.btn_latest_post_avail);
        postRecyclerView = (RecyclerView) rootView.findViewById(R.id.post_recycler_view);
        // Item changes will not resize the RecyclerView itself, so it skips a full relayout on
        // adapter updates.
        postRecyclerView.setHasFixedSize(true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefereshlayout);

        // The spinner starts only when a network is available; DownloadPost.onPostExecute or an
        // offline onRefresh turns it off.
        if (AppUtil.isNetworkAvailable(mContext)) {
            setRefreshing(true);
        } else {
            setRefreshing(false);
        }
        // The "latest posts" button, made visible by showUpdates, hides itself and downloads again
        // for the current postFilter.
        latestPostAvail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                latestPostAvail.setVisibility(View.GONE);
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                new DownloadPost().execute(postFilter);
            }
        });


        tvPost.setOnClickListener(HomeFragment.this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Vertical layout manager installed by setPostAdapter; it behaves like LinearLayoutManager
     * apart from the catch below.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // A layout pass can see stale counts while the adapter changes. Swallowing
            // IndexOutOfBoundsException keeps such a pass from crashing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(TAG, "meet a IOOBE in RecyclerView", e);
            }
        }
    }

    /**
     * Rebuilds the whole list and a new adapter on every call, so anything the old adapter held,
     * such as an applied search filter, is dropped.
     */
    public void setPostAdapter(String filteredCategory) {
        isDownloaded = false;

        getGenieData();
        // For SPACE and CONNECTION the list was already filled from the download
        if (!"SPACE".equalsIgnoreCase(filteredCategory) && !"CONNECTION".equalsIgnoreCase(filteredCategory)) {
            // Every other category replaces postList with the database query for this user and
            // postFilter.
            postList = PostDbHelper.getInstance(getActivity(), DataHandler.getInstance().getInventory()).getPostList(DataHandler.getInstance().getInventory().getUserid().intValue(), postFilter);
        }
        AppLogger.d(TAG,"PostList SIze---" +postList.size());
        postRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // The genie row goes first only when geniePost, its TRBPost and its post JSON are all
        // non-null; with a genie post and 9 posts the list holds 10 wrappers, genie at position 0.
        wrappers = new ArrayList<>();
        if (geniePost != null) {
            if (geniePost.getTrbPost() != null) {
                if (geniePost.getTrbPost().getPostJson()!=null) {
                    wrappers.add(new ObjectWrapper(0, geniePost));
                }
            }
        }
        for (TRBPost post : postList) {
            wrappers.add(new ObjectWrapper(1, post));
        }
        adapter = new HomePostDetailAdapter(getActivity(), wrappers, postRecyclerView);
        postRecyclerView.setAdapter(adapter);
        // Reset for each new adapter; the shown code only logs this flag.
        loadMoreToCalled = false;
        setLoadMoreToAdapter(wrappers);

    }

    /**
     * The listener keeps the list it was given; each setPostAdapter call installs a fresh listener
     * with the new list on the new adapter.
     */
    private void setLoadMoreToAdapter(final List<ObjectWrapper> wrappers) {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                AppLogger.d(TAG, "load more called.... loadMoreToCalled : " + loadMoreToCalled);
                // Pages are requested until one comes back empty (isDataEmptyInPostWall).
                if (wrappers.size() >= MAXIMUM_SIZE && !isDataEmptyInPostWall) {
                    // The null entry is the loading row; its insert notice is posted to the view
                    // so it runs after the scroll callback that fired onLoadMore.
                    wrappers.add(null);
                    postRecyclerView.post(new Runnable() {
                        public void run() {
                            adapter.notifyItemInserted(wrappers.size() - 1);
                        }
                    });
                    // The Handler belongs to the calling thread's looper, so after one second the
                    // loading row is removed and the next page requested on the main thread.
                    Handler h = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            wrappers.remove(wrappers.size() - 1);
                            // After removal the size equals the removed index: with 11 items the
                            // row sat at 10 and the size is now 10.
                            adapter.notifyItemRemoved(wrappers.size());
                            final int size = wrappers.size();
                            // Runs before the page arrives; onPostExecute appends loadedPosts
                            // after the loading row is already gone.
                            new DownloadPost().execute("load_more");
                        }
                    };
                    h.postDelayed(r, 1000);
                } else {
                    // Reached once a page has come back empty, so every further scroll to the end
                    // only shows this toast.
                    Toast.makeText(mContext, "Loading data completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showUpdates() {
        latestPostAvail.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the swipe gesture and by an INTENT_POST result; offline it shows a toast and stops
     * the spinner without downloading.
     */
    @Override
    public void onRefresh() {
        if (AppUtil.isNetworkAvailable(mContext)) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            // Passing postFilter keeps the refresh on the chosen tab rather than the main wall.
            new DownloadPost().execute(postFilter);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        // Cancelled results are ignored, so the counts on screen stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INTENT_POST:
                    // Clears the topic picked for the new post before reloading the wall.
                    DataHandler.getInstance().setSelectedTopic(null);
                    onRefresh();
                    break;
                case COMMENT:
                    // The comment screen returns the count as the text of the result's data URI,
                    // e.g. "5" becomes 5; a non-numeric value throws NumberFormatException.
                    int commentCount = Integer.parseInt(data.getData().toString());
                    selectedPost.getTrbPost().setCommentCount(commentCount);
                    adapter.notifyDataSetChanged();
                    break;
                case SEE_MORE:
                    data.getData();
                    // Liked state, like count and comment count come from the post openSeeMore
                    // stored in DataHandler, which is cleared afterwards.
                    selectedPost.getTrbPost().setLiked(DataHandler.getInstance().getSelectedPost().getTrbPost().isLiked());
                    selectedPost.getTrbPost().setLikesCount(DataHandler.getInstance().getSelectedPost().getTrbPost().getLikesCount());
                    selectedPost.getTrbPost().setCommentCount(DataHandler.getInstance().getSelectedPost().getTrbPost().getCommentCount());
                    adapter.notifyDataSetChanged();
                    DataHandler.getInstance().setSelectedPost(null);
                    break;
            }
        }
    }

    /**
     * selectedPost is set before the screen opens so the COMMENT result can update this same
     * object.
     */
    public void openComment(TRBPost post) {
        this.selectedPost = post;
        final Intent commentIntent = new Intent(mContext, PostCommentActivity.class);
        commentIntent.putExtra("intent_post_id", post.getTrbPost().getId());
        commentIntent.putExtra("count", post.getTrbPost().getCommentCount());
        startActivityForResult(commentIntent, COMMENT);
    }

    /**
     * The post travels twice: as Gson JSON under "Post" and as DataHandler's selected post, which
     * onActivityResult reads back.
     */
    public void openSeeMore(TRBPost post) {
        Intent SeeMoreIntent = new Intent(mContext, SeeMoreActivity.class);
        this.selectedPost = post;
        DataHandler.getInstance().setSelectedPost(post);
        SeeMoreIntent.putExtra("Post", new Gson().toJson(post));
        startActivityForResult(SeeMoreIntent, SEE_MORE);
    }

    /**
     * Updates the post before the server answers, treating a null count as 0: null becomes 1 on
     * like, 4 becomes 3 on unlike. The like layout stays disabled until the task finishes.
     */
    public void likePost(TRBPost checkedPost, boolean b, LinearLayout likeLayout) {
        // Each task keeps the like view it was started for and re-enables that one.
        this.likeView = likeLayout;
        likeLayout.setEnabled(false);
        if (b) {
            checkedPost.getTrbPost().setLiked(true);
            checkedPost.getTrbPost().setLikesCount((checkedPost.getTrbPost().getLikesCount() != null ? checkedPost.getTrbPost().getLikesCount() : 0) + 1);

            adapter.notifyDataSetChanged();
            // Constructed only after likeView is assigned, because the task copies that field when
            // it is created.
            new LikePost().execute(checkedPost);
        } else {
            checkedPost.getTrbPost().setLiked(false);
            checkedPost.getTrbPost().setLikesCount((checkedPost.getTrbPost().getLikesCount() != null ? checkedPost.getTrbPost().getLikesCount() : 0) - 1);
            adapter.notifyDataSetChanged();
            new UnLikePost().execute(checkedPost);
        }


    }

    /**
     * Sends the like and then keeps or reverses the optimistic change from likePost, based on the
     * server reply.
     */
    public class LikePost extends AsyncTask<TRBPost, String, String> {
        LinearLayout likeView = HomeFragment.this.likeView;

        @Override
        protected String doInBackground(TRBPost... params) {

            String s = WebServicesCalls.getInstance(mContext).likeSinglePost(params[0]);

            // This exact text from likeSinglePost marks a failed upload: liked is reset and the
            // count lowered by one.
            if ("There is some problem on uploading data".equalsIgnoreCase(s)) {
                params[0].getTrbPost().setLiked(false);
                params[0].getTrbPost().setLikesCount(params[0].getTrbPost().getLikesCount() - 1);
            } else {
                // Any other reply must parse as an int; below -1 the like is reversed and
                // callDeleterForResponse gets the user id and the reply, while -1 or more is taken
                // as the new count, e.g. "12" sets 12 likes and is saved with updatePostJson.
                int count = Integer.parseInt(s);
                if (count < -1) {
                    params[0].getTrbPost().setLiked(false);
                    params[0].getTrbPost().setLikesCount(params[0].getTrbPost().getLikesCount() - 1);
                    WebServicesCalls.getInstance(mContext).callDeleterForResponse(DataHandler.getInstance().getInventory().getUserid().intValue(), s);
                } else {
                    params[0].getTrbPost().setLiked(true);
                    params[0].getTrbPost().setLikesCount(count);

                    PostDbHelper.getInstance(getActivity(), DataHandler.getInstance().getInventory()).updatePostJson(inventoryId, params[0]);
                }
            }


            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Re-enables the layout copied when this task was created, even if later likes have
            // changed the fragment's likeView.
            likeView.setEnabled(true);
            AppLogger.d(TAG, "onPostExecute s : " + s);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of LikePost for removing a like: a failure or a reply below -1 restores liked and
     * adds one back.
     */
    public class UnLikePost extends AsyncTask<TRBPost, String, String> {
        LinearLayout likeView = HomeFragment.this.likeView;

        @Override
        protected String doInBackground(TRBPost... params) {

            String s = WebServicesCalls.getInstance(mContext).unLikeSinglePost(params[0]);

            if ("There is some problem on uploading data".equalsIgnoreCase(s)) {
                params[0].getTrbPost().setLiked(true);
                params[0].getTrbPost().setLikesCount(params[0].getTrbPost().getLikesCount() + 1);
            } else {
                int count = Integer.parseInt(s);
                if (count < -1) {
                    params[0].getTrbPost().setLiked(true);
                    params[0].getTrbPost().setLikesCount(params[0].getTrbPost().getLikesCount() + 1);
                    WebServicesCalls.getInstance(mContext).callDeleterForResponse(DataHandler.getInstance().getInventory().getUserid().intValue(), s);
                } else {
                    params[0].getTrbPost().setLiked(false);
                    // The server's count replaces the optimistic decrement and is saved with
                    // updatePostJson.
                    params[0].getTrbPost().setLikesCount(count);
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

    /**
     * The single argument selects the request: "SPACE", "CONNECTION", "load_more", or any other
     * value for new posts on the main wall.
     */
    public class DownloadPost extends AsyncTask<String, String, String> {
        /**
         * Page parsed in doInBackground and appended to wrappers in onPostExecute; it stays null
         * unless a load-more reply parsed to a list.
         */
        private List<TRBPost> loadedPosts;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String category = params[0];
            AppLogger.d(TAG, "CAtegory to Download---" + category);
            String url;
            // Both tabs request their first page (llimit=0, ulimit=9) ordered by modifiedTime
            // descending, excluding genie and deleted posts.
            if ("SPACE".equalsIgnoreCase(category)) {
                url = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;trbPost.category==SPACE)&filterType=MySpaces&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";

            } else if ("CONNECTION".equalsIgnoreCase(category)) {
                url = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false)&filterType=MyConnections&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";

            } else if ("load_more".equalsIgnoreCase(category)) {
                // With no posts loaded there is no oldest time to page from, so the first page of
                // the current filter is requested.
                if (postList.size() == 0) {
                    if ("SPACE".equalsIgnoreCase(postFilter)) {
                        url = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;trbPost.category==SPACE)&filterType=MySpaces&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    } else if ("CONNECTION".equalsIgnoreCase(postFilter)) {
                        url = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false)&filterType=MyConnections&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    } else {
                        url = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    }
                } else {
                    // Page backwards from the oldest post already loaded
                    if ("SPACE".equalsIgnoreCase(postFilter)) {
                        // The replace turns =gt= into =lt=; with the oldest loaded post at time T
                        // the filter reads modifiedTime=lt=T.
                        String urlWithModifiedTime = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;isDeleted==false;trbPost.category==SPACE;modifiedTime=gt=MODIFIED_TIME)&filterType=MySpaces".replace("=gt=", "=lt=");
                        url = urlWithModifiedTime.replace("MODIFIED_TIME", "" + postList.get(postList.size() - 1).getModifiedTime()) + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    } else if ("CONNECTION".equalsIgnoreCase(postFilter)) {
                        String urlWithModifiedTime = "rest/TRBPostWall/searchForTab?_s=(trbPost.category!=GENIE;trbPost.isDeleted==false;isDeleted==false;modifiedTime=gt=MODIFIED_TIME)&filterType=MyConnections".replace("=gt=", "=lt=");
                        url = urlWithModifiedTime.replace("MODIFIED_TIME", "" + postList.get(postList.size() - 1).getModifiedTime()) + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    } else {
                        // The main-wall query ends in the time filter, so the time is appended
                        // directly instead of replacing MODIFIED_TIME.
                        String urlWithModifiedTime = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false;modifiedTime=gt=".replace("=gt=", "=lt=");
                        url = urlWithModifiedTime + postList.get(postList.size() - 1).getModifiedTime() + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                    }
                }

                boolean isDataEmpty = isDataEmptyInPostWall;
                AppLogger.d(TAG, "Download post url ---" + url);

            } else {
                // Only the first stored download time is used; with none, the first page is
                // requested, otherwise only posts modified after that time.
                List<String> lastDownloadList = PostDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);
                if (lastDownloadList.size() == 0) {
                    url = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                } else {
                    String previousDate = lastDownloadList.get(0);
                    url = "rest/TRBPostWall/searchForTab?_s=id=ge=0;trbPost.category!=GENIE;trbPost.isDeleted==false;modifiedTime=gt=" + previousDate + "&orderBy=modifiedTime&orderType=desc&ulimit=9&llimit=0";
                }
            }

            // The same call serves every category; the last argument is always false here.
            String response = WebServicesCalls.getInstance(mContext).downloadPost(inventoryId, url, category, false);
            // Load more parses the page and appends it to postList here on the background thread,
            // so a load more queued behind this one pages on from it. wrappers, which the adapter
            // reads, is appended to in onPostExecute, on the main thread.
            if ("load_more".equalsIgnoreCase(category) && !AppUtil.checkErrorResponse(response)) {
                Type postListType = new TypeToken<List<TRBPost>>() {
                }.getType();
                List<TRBPost> postResponseList = new ArrayList<>();
                try {
                    postResponseList = new Gson().fromJson(response, postListType);
                    if (postResponseList!=null&&postResponseList.size() == 0) {
                        // Only an empty list marks the wall as exhausted; a parse failure gives an
                        // empty list without setting the flag, so the next scroll tries again.
                        isDataEmptyInPostWall = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.d(TAG, "Error in parsing data!!!");
                    postResponseList = new ArrayList<>();

                }
                String newPostIds = "";
                if (postResponseList!=null) {
                    for (TRBPost tempPost : postResponseList) {
                        newPostIds += "," + tempPost.getId();
                        // Posts are added to postList in reply order, so the newest post of this
                        // page's results goes after the previously oldest one.
                        postList.add(tempPost);
                    }
                    loadedPosts = postResponseList;
                }

                AppLog.d(TAG, "load more downloader... postResponseList : " + (postResponseList!=null? postResponseList.size() : null));
                AppLog.d(TAG, "load more downloader... wrappers : " + wrappers.size());
                AppLog.d(TAG, "load more downloader... newPostIds : " + newPostIds);
                // Returning "load_more" sends onPostExecute into the append branch.
                return "load_more";
            }
            if (!"SPACE".equalsIgnoreCase(category) && !"CONNECTION".equalsIgnoreCase(category)) {
                // The main wall passes the raw reply on, and onPostExecute then reloads postList
                // from the database through setPostAdapter("").
                return response;
            }
            Type postListType = new TypeToken<List<TRBPost>>() {
            }.getType();
            // For the tabs postList is replaced by the parsed reply, not the database, which is
            // why setPostAdapter skips its query for SPACE and CONNECTION.
            postList = new ArrayList<>();
            try {
                postList = new Gson().fromJson(response, postListType);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.d(TAG, "Error in parsing data!!!");
                postList = new ArrayList<>();
            }
            return category;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // An error reply also takes this branch; then loadedPosts is null and only the spinner
            // and adapter state are updated.
            if ("load_more".equalsIgnoreCase(s) || AppUtil.checkErrorResponse(s)) {
                if (loadedPosts != null) {
                    for (TRBPost tempPost : loadedPosts) {
                        wrappers.add(new ObjectWrapper(1, tempPost));
                    }
                }
                setRefreshing(false);
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            } else {
                setRefreshing(false);
                // The tab name is passed on so setPostAdapter keeps the postList parsed above.
                if ("SPACE".equalsIgnoreCase(s) || "CONNECTION".equalsIgnoreCase(s)) {
                    setPostAdapter(s);

                } else {
                    setPostAdapter("");
                }
            }


        }

    }

    /**
     * Does nothing until initView has found the refresh layout.
     */
    public void setRefreshing(boolean isRefreash) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreash);
        }
    }

    /**
     * Clears the exhausted flag and switches postFilter before downloading, so paging starts over
     * for the new tab.
     */
    public void downloadFilteredPost(String category) {

        isDataEmptyInPostWall = false;
        this.postFilter = category;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        new DownloadPost().execute(category);

    }

    /**
     * The menu item's title becomes the share category; a RESULT_OK return goes through the
     * INTENT_POST case and refreshes the wall.
     */
    public void callPostShareActivity(MenuItem item, Intent intent) {
        intent.putExtra("intent_share_category", item.getTitle().toString());
        startActivityForResult(intent, INTENT_POST);
    }
}
