/*
 * Shows a release's remarks as a small HTML page in a WebView. The host activity kept on attach
 * supplies the release id and user id through its intent. onCreate uses them to find the user's
 * default workspace and to load the release from that workspace's store. onCreateView then
 * inflates the layout and loads the unescaped remarks into the WebView, so the release must
 * already be loaded by onCreate before the view is built.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;

import org.apache.commons.lang3.StringEscapeUtils;

public class ReleaseRemarkDetails extends Fragment {
    ReleaseManagement releaseManagement;
    Activity mContext;
    View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Non-Activity hosts are not stored, because getIntent in onCreate needs an Activity.
        if (context instanceof Activity)
            mContext = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0.
        int releaseId = mContext.getIntent().getIntExtra("id", 0);
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        Users users = userDB.getUserByUserId(user_id);
        ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        releaseManagement = releaseManageDB.getReleaseManagementObject(releaseId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.release_remark, container, false);
        WebView remarkTv = view.findViewById(R.id.remarkTv);
        // Remarks arrive HTML-escaped. Unescaping turns "&lt;b&gt;x&lt;/b&gt;" into "<b>x</b>", so
        // the WebView renders the markup instead of showing the tags.
        String remark = StringEscapeUtils.unescapeHtml4(releaseManagement.getRemarks());
        // Declaring UTF-8 both in the MIME type and as the encoding keeps non-ASCII remark text
        // from being misread when the page is loaded.
        remarkTv.loadDataWithBaseURL(null, remark, "text/html; charset=utf-8", "UTF-8", null);
        return view;
    }
}
