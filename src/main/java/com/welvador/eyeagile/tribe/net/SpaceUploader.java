/*
 * Uploads a space to the server, optionally uploads its icon, updates the local copy, and reports
 * the outcome to a Handler. start stores its arguments in fields and launches an AsyncTask. The
 * task shows a progress dialog, then on the background thread posts the wrapper and parses the
 * returned space. If the wrapper's space has a file path, it uploads that file as the icon and
 * writes the icon path into the local database. On the UI thread it dismisses the dialog and sends
 * UPLOAD_DONE or UPLOAD_ERROR, with the status text in Message.obj.
 */
package com.welvador.eyeagile.tribe.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvador.eyeagile.tribe.Model.MemberUpdateWrapper;
import com.welvador.eyeagile.tribe.Model.Result;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;

import java.io.File;

public class SpaceUploader {

    /**
     * Set by start before the task runs and read later by doInBackground and uploadSpaceIcon, so a
     * second start on the same instance replaces it under any task still running.
     */
    private MemberUpdateWrapper memberUpdateWrapper;
    private Context mContext;
    private String TAG = SpaceUploader.class.getSimpleName();
    private Handler handler;


    /**
     * Both codes go in Message.what, and the status string travels in Message.obj for either one.
     */
    public static final int UPLOAD_DONE = 111;
    public static final int UPLOAD_ERROR = 222;
    private long inventoryId;


    /**
     * The string handed to execute is never read, because doInBackground takes its data from the
     * fields set here.
     */
    public void start(Context Context, Handler handler, long invenoryId, MemberUpdateWrapper memberUpdateWrapper1) {
        this.mContext = Context;
        this.handler = handler;
        this.inventoryId = invenoryId;
        this.memberUpdateWrapper = memberUpdateWrapper1;
        UploadSpaceAsyncTask uploadSpaceAsyncTask = new UploadSpaceAsyncTask();
        uploadSpaceAsyncTask.execute(inventoryId + "");
    }


    private class UploadSpaceAsyncTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {


            String url;
            // A space with no id yet is created, and one that already has an id is edited.
            if (memberUpdateWrapper.getSpace().getId() == null) {
                url = UrlConfig.CREATE_SPACE_URL;
            } else {
                url = UrlConfig.EDIT_SPACE_URL;
            }

            AppLogger.d(TAG, "== Create SpaceCreate URL : " + url);
            AppLogger.d(TAG, "== Create Space JSON : " + new Gson().toJson(memberUpdateWrapper.getSpace()));
            AppLogger.d(TAG, "== upload JSON : " + new Gson().toJson(memberUpdateWrapper));

            String response = RequestHandler.getInstance(mContext).sendPostRequestWithBody(url,
                    memberUpdateWrapper);
            AppLogger.d(TAG, "== Create new Space Response : " + response);
            String status = null;
            if (AppUtil.checkErrorResponse(response)) {
                status = "There is some problem on uploading data";

            } else if (!"".equals(response) && !"[]".equals(response)) {
                try {
                    TRBSpaces newSpace = new Gson().fromJson(AppUtil.getHtml(response), TRBSpaces.class);

                    // The icon goes up only after the server returns the space, because the upload
                    // URL needs its id. A failed icon upload still ends in the success status, and
                    // the returned path is kept only when it differs from the failure text.
                    if (newSpace != null && memberUpdateWrapper.getSpace().getFilePath() != null) {
                        String responseImage = uploadSpaceIcon(newSpace);
                        if (!"There is some problem on uploading data".equals(responseImage)) {
                            newSpace.setFilePath(responseImage);
                        }
                    }

                    // Local rows are rewritten only when this space is already in the my-space
                    // table, so a newly created space is not stored here. A null newSpace throws
                    // at getId, and the generic catch turns that into the failure text.
                    if (SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).isMySpaceAvailable(inventoryId, newSpace.getId())) {
                        SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateMySpace(inventoryId, newSpace);
                        SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory()).updateAllSpace(inventoryId, newSpace);
                    }
                    status = "Data uploaded successfully";
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    status = "There is some problem on uploading data";
                    AppLogger.e(TAG, "Problem in parsing newSpaceslist data ");
                } catch (Exception e) {
                    e.printStackTrace();
                    status = "There is some problem on uploading data";
                    AppLogger.e(TAG, "Exception in download newSpaceslist");
                }

            } else {
                status = "There is some problem on uploading data";
            }

            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (s != null) {
                Message message = new Message();
                message.obj = s;
                // The outcome is chosen by an exact match on the success text, so every other
                // string becomes UPLOAD_ERROR, including the failure text.
                if ("Data uploaded successfully".equals(s)) {
                    message.what = UPLOAD_DONE;
                    handler.sendMessage(message);
                } else {
                    message.what = UPLOAD_ERROR;
                    handler.sendMessage(message);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtil.createProgressDialog(mContext);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    private String uploadSpaceIcon(TRBSpaces space) {

        // A missing local file returns the failure text before any network call is made.
        File f = new File(AppUtil.getHtml(memberUpdateWrapper.getSpace().getFilePath()));
        if (!f.exists()) {
            return "There is some problem on uploading data";
        }
        // The file name is percent-encoded; for example "my icon.png" becomes
        // "my%20icon.png".
        String uploadAttachmentUrl = UrlConfig.UPLOAD_MY_SPACE_IMAGE + "?fileName=" + Uri.encode(f.getName()) + "&spaceId=" + space.getId();
        AppLogger.d(TAG, "== upload image icon url : " + uploadAttachmentUrl);
        Object uploadFileResponse = (Object) RequestHandler.getInstance(mContext).sendUploadFileByFilenameRequest(uploadAttachmentUrl, f, "spaceImage", AppUtil.getHtml(f.getName()), "fileName");
        // A null upload response becomes the text "null", which Gson parses to a null Result.
        // result.getResult() then throws, and the catch returns the failure text.
        String response = uploadFileResponse != null ? uploadFileResponse.toString() : "null";
        try {
            Result result = new Gson().fromJson(response, Result.class);
            // The server path is written onto the passed space as a side effect as well as being
            // returned, so the caller's object already holds it.
            space.setFilePath(AppUtil.getHtml(result.getResult()));
            AppLogger.d(TAG, "== upload Result Response : " + result.getResult());
            return AppUtil.getHtml(result.getResult());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.e(TAG, "Exception in download newSpaces image");
            return "There is some problem on uploading data";
        }
    }

}
