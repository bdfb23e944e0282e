/*
 * Shows the comments of one test cycle and lets the user add a comment or edit an existing one.
 * onCreate reads the test cycle and user from the hosting Activity's intent, takes the workspace
 * id from the user's default workspace and loads the cached comments from TestCycleCommentDB.
 * onCreateView binds that list to TestCycleCommentAdapter, passing this fragment in, and starts a
 * download when the network is up. The download callback, the upload callback and the add button
 * all end in refreshList, which rereads the database and pushes the result to the adapter. The
 * edit state lives in editComment and position; setChatText sets it and a successful upload clears
 * it.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.CommentDownloader;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.dummy.DummyContent;
import com.welvador.eyeagile.idea.service.CommentUploader;
import com.welvador.eyeagile.quality.adapter.TestCycleCommentAdapter;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.db.TestCycleCommentDB;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.quality.wrapper.TestCycleCommentWrapper;
import com.welvador.eyeagile.utility.Utils;

import java.util.List;

/**
 * onCreate must run before onCreateView, because the adapter is built from the list, test cycle
 * and user that onCreate loads.
 */
public class TestCycleCommentFragment extends Fragment implements View.OnClickListener ,CommentUploader.UploadResultListener{
    private Activity mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnTestCycleCommentListInteractionListener mListener;
    private List<TestCycleCommentWrapper> testCycleCommentWrapperList;
    private Testcycle testcycle;
    private TestCycleCommentAdapter testCycleCommentAdapter;
    private ImageView addCommentBtn;
    private int workspaceId;
    private Users user;
    private EditText editTextComment;
    /**
     * When non-null, the next add-button click updates this comment instead of creating a new one;
     * it is reset only by a successful upload.
     */
    private TestCycleCommentWrapper editComment;
    /**
     * Index in testCycleCommentWrapperList that an edited comment replaces; it stays -1 until
     * setChatText is called.
     */
    private int position = -1;


    /**
     * A single shared instance handed out by getInstance and cleared in onDestroy.
     */
    private static TestCycleCommentFragment ideaCommentFragment;

    /**
     * Creates the instance on first use; after onDestroy clears the field, the next call builds a
     * fresh fragment instead of returning the destroyed one.
     */
    public static TestCycleCommentFragment getInstance()
    {
        if(ideaCommentFragment==null)
            ideaCommentFragment =new TestCycleCommentFragment();
        return ideaCommentFragment;
    }

    /**
     * The downloaded list is not read here; the screen is rebuilt from TestCycleCommentDB through
     * refreshList, which also stops the refresh spinner.
     */
    void onCommentsDownloaded(List comments) {
        refreshList();
    }

    /**
     * Pull-to-refresh path: the spinner is shown first and stopped by refreshList once the
     * download callback fires, or straight away when offline so it does not spin forever.
     */
    void downloadComments()
    {
        swipeRefreshLayout.setRefreshing(true);
        if (Utils.isNetworkAvailable(mContext))
        CommentDownloader.downloadComment(mContext, testcycle.getId(), "TestCycle", "test_cycle",(comments) ->{
            onCommentsDownloaded(comments);
        }, workspaceId);
        else
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity is kept, since intents, resources and finish() are used later; onCreate
        // overwrites this with getActivity() anyway.
        if (context instanceof Activity){
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ideaCommentFragment == this)
            ideaCommentFragment = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.addCommentBtn:
            if (Utils.isNetworkAvailable(mContext)) {
                // Blank input is rejected, so a box holding only spaces trims to length 0 and just
                // shows a toast.
                if (editTextComment.getText().toString().trim().length()==0){
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.please_enter_comment),Toast.LENGTH_LONG).show();
                    return;
                }
                String newComment = editTextComment.getText().toString().trim();
                // Edit mode changes the existing Comment in place and shows it in the adapter at
                // once, before the upload finishes; the uploader receives that same Comment
                // object.
                if (editComment != null)
                {
                    editComment.getComment().setComment(newComment);
                    testCycleCommentWrapperList.set(position,editComment);
                    testCycleCommentAdapter.refreshList(testCycleCommentWrapperList);
                    new CommentUploader().start(mContext, this, testcycle.getId(),editComment.getComment(), "test_cycle", "TestCycle", workspaceId,testcycle);
                }else if (editComment == null){
                    // A new comment gets a creator that carries only the current user's id, and a
                    // creation time that is the epoch milliseconds written as a digit string.
                    Comment comment = new Comment();
                    comment.setComment(newComment);
                    Users user1 = new Users();
                    user1.setUserid(user.getUserid());
                    comment.setCreator(user1);
                    comment.setCreatedTime(System.currentTimeMillis()+"");
                    new CommentUploader().start(mContext, this, testcycle.getId(),comment, "test_cycle", "TestCycle", workspaceId,testcycle);
                }
                // The list is reread and the box cleared as soon as the upload starts;
                // onUploadResult rereads the list again when it finishes.
                Utils.hideKeyBoard(mContext);
                refreshList();
                editTextComment.setText("");
            } else {
                Utils.showNetworkToast(mContext);
            }
            break;
    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // The extras "Test Cycles" and "user_id" come from the Activity's intent; a missing
        // user_id falls back to 0.
        testcycle=mContext.getIntent().getParcelableExtra("Test Cycles");
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(user_id);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();

        // When there is no test cycle, the list is never loaded here and stays null.
        if (testcycle != null){
             testCycleCommentWrapperList=new TestCycleCommentDB(mContext).getCommentListByID(testcycle,workspaceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.chatList);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        addCommentBtn = (ImageView) view.findViewById(R.id.addCommentBtn);
        editTextComment = (EditText) view.findViewById(R.id.commentBox);
            testCycleCommentAdapter=new TestCycleCommentAdapter(mContext, testCycleCommentWrapperList,testcycle,user,this);
            recyclerView.setAdapter(testCycleCommentAdapter);
        addCommentBtn.setOnClickListener(this);

        // The first download does not show the spinner, but its callback still goes through
        // refreshList.
        if (Utils.isNetworkAvailable(mContext))
        {
            CommentDownloader.downloadComment(mContext, testcycle.getId(), "TestCycle", "test_cycle",(list)->{
                onCommentsDownloaded(list);
            }, workspaceId);
        }
        swipeRefreshLayout.setOnRefreshListener(()->{
            downloadComments();
        });
        return view;
    }

    /**
     * Callback for clicks on items of the test cycle comment list.
     */
    public interface OnTestCycleCommentListInteractionListener {
        void onTestCycleCommentListClick(DummyContent.DummyItem item);
    }

    /**
     * The list is refreshed in every case. On success, edit mode ends. On failure, the message
     * text picks one of three branches: the session-expired string logs the user out; the
     * deleted-item text removes the test cycle locally, broadcasts a "Test Cycles" intent with a
     * true flag and closes the Activity; any other message is just shown as a toast.
     */
    @Override
    public void onUploadResult(boolean success, String message) {
        refreshList();
        if (success){
            editComment = null;
        }
        else {
            if (mContext.getResources().getString(R.string.session_expired).equals(message))
            {
                Utils.showToast(mContext,mContext.getResources().getString(R.string.session_expired));
                Utils.logout(mContext);
            }
            else if (message.contains("This item no longer available. It seems to be deleted by someone."))
            {
                new TestCycleDB(mContext, workspaceId).delete(testcycle.getId());
                Intent intent = new Intent("Test Cycles");
                intent.putExtra("Test Cycles", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                Toast.makeText(mContext,"This item no longer available. It seems to be deleted by someone.",Toast.LENGTH_LONG).show();
                mContext.finish();
            }else {
                Utils.showToast(mContext,""+message);
            }
        }
    }

    /**
     * Needs onCreateView to have run, since it uses swipeRefreshLayout and the adapter.
     */
    public void refreshList(){
        swipeRefreshLayout.setRefreshing(false);
        testCycleCommentWrapperList=new TestCycleCommentDB(mContext).getCommentListByID(testcycle,workspaceId);
        testCycleCommentAdapter.refreshList(testCycleCommentWrapperList);

    }

    /**
     * Enters edit mode. The stored text is parsed as HTML, so markup in a comment shows in the box
     * as formatted text rather than as raw tags.
     */
    public void setChatText(TestCycleCommentWrapper comment, int position) {
        this.position = position;
        editComment = comment;
        editTextComment.setText(Html.fromHtml(comment.getComment().getComment()));
    }
}
