/*
 * Runs a fixed sync sequence for one inventory on a background thread, then notifies a Handler. It
 * fetches the newest GENIE post, posts newer than the last stored modified time, channels and my
 * spaces. It then runs the two space deleters, downloads connections and runs the connection
 * deleter, each call going through one WebServicesCalls instance. When finished it sends
 * DOWNLOAD_DONE with "success" in Message.obj.
 */
package com.welvador.eyeagile.tribe.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.PostDbHelper;

import java.util.List;

public class TaskDownloader {

    private Handler mHandler;
    private ProgressDialog progressDialog;
    private static String TAG = TaskDownloader.class.getSimpleName();
    private Context mcontext;

    public final static int DOWNLOAD_DONE = 1110;
    public final static int DOWNLOAD_ERROR = 1111;

    public void start(Context mContext, Handler mHandler, long inventoryID) {
        this.mcontext = mContext;
        this.mHandler = mHandler;
        DownloadDataAsyncTask download = new DownloadDataAsyncTask();
        download.execute(inventoryID + "");
    }


    private class DownloadDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The parameter is the inventory id that start converted to text, so it always parses
            // back to the same long.
            long inventoryId = Long.parseLong(params[0]);

            WebServicesCalls webServicesCalls = new WebServicesCalls(mcontext);


            String downloadLastGeniePostUrl = UrlConfig.DOWNLOAD_GENIE_POST;
            webServicesCalls.downloadGenieData(inventoryId, downloadLastGeniePostUrl);


            String downloadPostUrl;
            // Only the first element of this list is used, as the lower bound for modified time.
            List<String> modifiedList = PostDbHelper.getInstance(mcontext, DataHandler.getInstance().getInventory()).getLastDownloadTime(inventoryId);


            // With no stored time the first page is fetched unfiltered. With a stored time T the
            // URL becomes DOWNLOAD_POST + ";modifiedTime=gt=T" + POST_LIMIT, which is the same
            // text as POST_MODIFIED_URL + T + POST_LIMIT.
            if (modifiedList.size() == 0) {
                downloadPostUrl = UrlConfig.DOWNLOAD_POST + UrlConfig.POST_LIMIT;
            } else {
                downloadPostUrl = UrlConfig.DOWNLOAD_POST + ";modifiedTime=gt=" + modifiedList.get(0) + UrlConfig.POST_LIMIT;
            }
            webServicesCalls.downloadPost(inventoryId, downloadPostUrl, "", true);


            webServicesCalls.downloadChannels(inventoryId);
            // Spaces are downloaded before the two space deleters run, and connections are
            // downloaded before deleteConnection runs.
            webServicesCalls.downloadMySpaces(inventoryId);
            webServicesCalls.mySpaceDeleter(inventoryId, mcontext);
            webServicesCalls.allSpaceDeleter(inventoryId, mcontext);

            webServicesCalls.downloadConnections(inventoryId);
            webServicesCalls.deleteConnection(inventoryId,mcontext);


            // The returned value does not depend on the calls above, so reaching this line always
            // leads onPostExecute to send DOWNLOAD_DONE.
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            if (s != null) {
                Message message = new Message();
                message.obj = s;
                if ("success".equalsIgnoreCase(s)) {
                    message.what = DOWNLOAD_DONE;
                    mHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_ERROR;
                    mHandler.sendMessage(message);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a field of the outer class, so every task started from one
            // TaskDownloader instance shares it.
            progressDialog = AppUtil.createProgressDialog(mcontext);
            if (progressDialog != null && !progressDialog.isShowing()) {
                // the dialog is created but intentionally not shown
            }
        }
    }

}
