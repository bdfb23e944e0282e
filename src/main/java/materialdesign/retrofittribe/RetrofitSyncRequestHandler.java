/*
 * Sends HTTP requests through one shared RestClient, either queued with a ResponseCallback or run
 * on the calling thread and wrapped in a SyncResponse. Each public method follows the same order:
 * build the relative URL plus encoded query pairs with createUrl, clear and refill the client's
 * headers, pick a service method, then enqueue or execute. Headers are held by the shared client,
 * so each request replaces the previous request's headers. getInstance must be called first; it
 * writes the host URL to RestClient before the single instance is built, and later host arguments
 * have no effect.
 */
package materialdesign.retrofittribe;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Singleton Class
public class RetrofitSyncRequestHandler {

    /**
     * Created by the first getInstance call and handed back by every later one.
     */
    private static RetrofitSyncRequestHandler instance = null;
    String TAG = RetrofitSyncRequestHandler.class.getSimpleName();
    /**
     * The one client every request method uses; its header set is per-request state, reset at the
     * start of each call.
     */
    private RestClient restClient;

    // Constructor
    private RetrofitSyncRequestHandler() {
        // getInstance writes RestClient.hostUrl before calling this constructor, so the host is
        // already set when the client is created.
        restClient = new RestClient();
    }

    // Add Quary parameters to the url
    private static String addQuery(String url, String query[]) {
        // A null or empty array returns url unchanged. The first pair follows '?' and each later
        // one '&': "items" with {"a=1", "b=2"} gives "items?a=1&b=2". Pairs are appended verbatim,
        // so any encoding must already be done, as arrangeQuery does for values.
        if (null != query && query.length > 0) {
            url += "?" + query[0];
            for (int i = 1; i < query.length; i++) {
                url += "&" + query[i];
            }
        }
        return url;
    }

    // Arrange the name value pairs into string query
    private static String[] arrangeQuery(String name[], String value[]) {
        String query[] = null;
        // Returns null unless both arrays are non-null and of equal length, so mismatched lengths
        // drop every pair instead of raising an error. Names are joined as given and values are
        // URL-encoded: {"q"} and {"a b"} give {"q=a+b"}.
        if (null != name && null != value && name.length == value.length) {
            query = new String[name.length];
            for (int i = 0; i < name.length; i++) {
                query[i] = name[i] + "=" + encodeValue(value[i]);
            }
        }
        return query;
    }

    /**
     * Uses form encoding, so a space becomes '+' and '&' becomes "%26". String.valueOf turns a
     * null value into the text "null", which is then sent as an ordinary value.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not expected to run;
            // wrapping it keeps callers free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chains arrangeQuery and addQuery: "users" with {"id", "q"} and {"7", "x&y"} gives
     * "users?id=7&q=x%26y", while arrays of unequal length give plain "users".
     */
    private static String createUrl(String url, String name[], String value[]) {
        String[] query = arrangeQuery(name, value);
        url = addQuery(url, query);
        return url;
    }

    // Get instance of the class
    public static RetrofitSyncRequestHandler getInstance(String hostUrl) {
        // The host is applied only when the instance is first created; once it exists, hostUrl is
        // ignored, so the first caller fixes the host for every later request.
        if (instance == null) {
            setHostUrl(hostUrl);
            instance = new RetrofitSyncRequestHandler();
        }
        return instance;
    }

    private static void setHostUrl(String url) {
        // A static field, so the value is shared by every RestClient.
        RestClient.hostUrl = url;
    }

    /**
     * Asynchronous GET Requests
     */
    public Call<ResponseBody> sendRetrofitGetAsyncCall(String url, final String name[], final String value[],
                                                       HashMap<String, String> headers,
                                                       final ResponseCallback callback) {
        // Logs the path before the query pairs are added.
        AppLog.d(TAG, "Retrofit GET URL ---> " + url);
        try {
            url = createUrl(url, name, value);
            // Clearing first stops headers from an earlier request carrying over into this one,
            // since the client is shared.
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            // get receives the complete relative path built above, query included.
            Call<ResponseBody> call = restClient.getService().get(url);
            // enqueue returns at once; the request runs later and exactly one of the two callbacks
            // below is invoked.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "sendRetrofitGet ---> onResponse");
                    // raw().request().url() is the URL of the request that produced this response,
                    // including the query and any redirect.
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    // Called for every HTTP response, error statuses included; checking
                    // response.isSuccessful() is left to the callback.
                    callback.onResponse(call, response);

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reached for transport problems such as timeouts, refused connections or
                    // cancellation, not for HTTP error codes.
                    AppLog.d(TAG, "sendRetrofitGet ---> onResponse");
                    callback.onFailure(call, t);
                }
            });
            // The returned Call lets the caller cancel the request.
            return call;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGet ---> Exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronous GET Requests
     */
    public SyncResponse sendRetrofitGetSyncCall(String url, String name[], String value[],
                                                HashMap<String, String> headers) {
        // Stays null if the call reports itself canceled after execute returns.
        SyncResponse syncResponse = null;
        AppLog.d(TAG, "Retrofit GET URL ---> " + url);
        try {
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call = restClient.getService().get(url);
            // Blocks the calling thread until the response arrives or an IOException is thrown.
            Response<ResponseBody> response = call.execute();
            if (!call.isCanceled()) {
                // true here means the exchange completed, not that the status was 2xx; callers
                // check getResult().isSuccessful().
                syncResponse = new SyncResponse(response, true, null);
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Asynchronous POST Requests With Body
     */

    public Call<ResponseBody> sendRetrofitPostAsyncCall(String url, final String name[], final String value[], Object object,
                                                        HashMap<String, String> headers,
                                                        final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit POST With BODY URL ---> " + url);

        try {
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call;

            // An object whose toString() is empty sends a POST with no body; a null object throws
            // NullPointerException, which the catch below turns into a null return.
            if (!"".equalsIgnoreCase(object.toString())) {
                call = restClient.getService().post(url, object);
            } else {
                call = restClient.getService().post(url);
            }
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "sendRetrofitPostWithBody ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "sendRetrofitPostWithBody ---> onFailure");
                    callback.onFailure(call, t);
                }
            });
            return call;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get null and no callback.
        return null;
    }

    /**
     * Asynchronous POST Requests For Field Value
     */
    public Call<ResponseBody> sendRetrofitPostForFiledValueAsyncsCall(String url, final String name[], final String value[],
                                                                      HashMap<String, String> params,
                                                                      HashMap<String, String> headers, final ResponseCallback callback) {

        AppLog.d(TAG, "Retrofit POST URL ---> " + url);

        try {
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            // Unlike sendRetrofitPostAsyncCall, there is no empty-body check; params are passed to
            // the service as they are.
            Call<ResponseBody> call = restClient.getService().post(url, params);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "sendRetrofitPost ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "sendRetrofitPost ---> onFailure");
                    callback.onFailure(call, t);
                }
            });
            return call;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPost ---> Exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous POST Requests With Body
     */

    public SyncResponse sendRetrofitPostSyncCall(String url, String name[], String value[], Object bodyObject,
                                                 HashMap<String, String> headers) {

        SyncResponse syncResponse = null;
        AppLog.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        // bodyObject.toString() runs outside the try, so a null bodyObject throws
        // NullPointerException to the caller rather than coming back as a failure SyncResponse.
        AppLog.d(TAG, "Retrofit POST With BODY bodyObject ---> " + bodyObject.toString());
        try {
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call;
            // An empty toString() picks the body-less post overload, as in the asynchronous
            // version.
            if (!"".equalsIgnoreCase(bodyObject.toString())) {
                call = restClient.getService().post(url, bodyObject);
            } else {
                call = restClient.getService().post(url);
            }
            Response<ResponseBody> response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }


    /**
     * Asynchronous  UPLOAD FILE
     */
    public Call<ResponseBody> uploadFileAsyncCall(String url, String name[], String value[], File file,
                                                  String key, HashMap<String, String> headers,
                                                  final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);

        try {
            // A null file throws NullPointerException here, caught below, so the method returns
            // null.
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            // The part is labelled image/jpeg whatever the file holds; its bytes are read when the
            // request is written, so an unreadable file surfaces in onFailure, not in the catch.
            RequestBody requestFileFormData = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // key becomes the form field name and file.getName() the filename in the part's
            // Content-Disposition header.
            MultipartBody.Part mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), requestFileFormData);
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call = restClient.getService().uploadFileAsMultipartBoundary(url, mBodyPart);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "uploadFile ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });
            return call;
        } catch (Exception e) {
            AppLog.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronous UPLOAD FILE
     */
    public SyncResponse uploadFileSyncCall(String url, String name[], String value[], File file,
                                           String key, HashMap<String, String> headers) {
        SyncResponse syncResponse = null;
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            // Same file part as the asynchronous upload; here a file that can't be read makes
            // execute throw, ending in a failure SyncResponse.
            RequestBody requestFileFormData = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), requestFileFormData);
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call = restClient.getService().uploadFileAsMultipartBoundary(url, mBodyPart);
            Response<ResponseBody> response = call.execute();
            // A canceled call gives null rather than a SyncResponse.
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Synchronous UPLOAD MULTIPART/FORM-DATA
     */
    public SyncResponse uploadMultipartDataSyncCall(String url, String name[], String value[], File file,
                                                    String userId, String userName, String key, HashMap<String, String> headers) {
        SyncResponse syncResponse;
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            RequestBody requestFileFormData = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), requestFileFormData);
            // userName and the file name travel as text/plain parts; the part named fileType
            // carries file.getName().
            RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), userName);
            RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), file.getName());
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call;
            // A null userId picks uploadEditSpaceMultipartFormData with three parts; otherwise
            // userId becomes a fourth text part for uploadCreateSpaceMultipartFormData.
            if (userId == null) {
                call = restClient.getService().uploadEditSpaceMultipartFormData(url, mBodyPart, fileName, fileType);
            } else {
                RequestBody fileId = RequestBody.create(MediaType.parse("text/plain"), userId);
                call = restClient.getService().uploadCreateSpaceMultipartFormData(url, mBodyPart, fileId, fileName, fileType);
            }

            // Blocks until the multipart upload finishes or fails.
            Response<ResponseBody> response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            } else {
                syncResponse = null;
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Synchronous UPLOAD MULTIPART FILE
     */
    public SyncResponse uploadMultipartFileSyncCall(String url, String name[], String value[], File file,
                                                    String partName, String keyValue, String key, HashMap<String, String> headers) {
        SyncResponse syncResponse = null;
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            MultipartBody.Part mBodyPart = null;
            List<MultipartBody.Part> mMultipartPart = new ArrayList<>();
            // The file is optional: a null file just omits its part, and partName names the part
            // when it is present.
            if (null != file) {
                AppLog.d(TAG, "File name--" + file.getName());
                AppLog.d(TAG, "File Path--" + file.getPath());
                RequestBody rbFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                mBodyPart = MultipartBody.Part.createFormData(partName, file.getName(), rbFile);
                mMultipartPart.add(mBodyPart);
            }
            // The text field under key is added only for a non-null, non-empty keyValue; both ""
            // and null leave it out.
            if (null != keyValue && !keyValue.equalsIgnoreCase("")) { // for other data
                mMultipartPart.add(MultipartBody.Part.createFormData(key, keyValue));

            }
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            // With neither a file nor keyValue the part list is empty and is still passed on.
            Call<ResponseBody> call = restClient.getService().uploadMultipartFile(url, mMultipartPart);
            Response<ResponseBody> response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Synchronous UPLOAD MULTIPART FILE2
     */
    public SyncResponse uploadMultipartFileSyncCall(String url, String name[], String value[], File file,
                                                    String key, HashMap<String, String> keyValue, HashMap<String, String> headers, List<Integer> ids) {
        // Takes a map of text fields; this overload and the next differ only in argument order,
        // headers before ids here and ids before headers there, so the order at the call site
        // picks the method.
        SyncResponse syncResponse;
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            MultipartBody.Part mBodyPart = null;
            List<MultipartBody.Part> mMultipartPart = new ArrayList<>();
            if (null != file) {
                AppLog.d(TAG, "File name--" + file.getName());
                AppLog.d(TAG, "File Path--" + file.getPath());
                RequestBody rbFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), rbFile);
                mMultipartPart.add(mBodyPart);
            }
            // A null keyValue throws NullPointerException, caught below as a failure. HashMap
            // order is unspecified, so the text parts may not follow the order the entries were
            // put in.
            for (Map.Entry<String, String> entry : keyValue.entrySet()) {
                mBodyPart = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
                mMultipartPart.add(mBodyPart);
            }

            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            // ids are passed to the service unchanged; an empty list is not altered here, unlike
            // the next overload.
            Call<ResponseBody> call = restClient.getService().uploadMultipartFileForPost(url, mMultipartPart, ids);
            Response<ResponseBody> response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            } else {
                syncResponse = null;
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Synchronous UPLOAD MULTIPART FILE3
     */
    public SyncResponse uploadMultipartFileSyncCall(String url, String name[], String value[], File file,
                                                    String key, HashMap<String, String> keyValue, List<Integer> ids, HashMap<String, String> header) {

        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            MultipartBody.Part mBodyPart = null;
            List<MultipartBody.Part> mMultipartPart = new ArrayList<>();
            if (null != file) {
                AppLog.d(TAG, "File name--" + file.getName());
                AppLog.d(TAG, "File Path--" + file.getPath());
                RequestBody rbFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), rbFile);
                mMultipartPart.add(mBodyPart);
            }
            for (Map.Entry<String, String> entry : keyValue.entrySet()) {
                mBodyPart = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
                mMultipartPart.add(mBodyPart);
            }

            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(header);
            Call<ResponseBody> call;
            // A null ids list sends the parts without ids through uploadMultipartFile.
            if (null != ids) {
                // An empty list gets a single 0 added before sending; this changes the caller's
                // own list, and an unmodifiable list throws, which ends as a failure SyncResponse.
                if (ids.size() == 0) {
                    ids.add(0);
                }
                call = restClient.getService().uploadMultipartFileForComment(url, mMultipartPart, ids);
            } else {
                call = restClient.getService().uploadMultipartFile(url, mMultipartPart);
            }
            Response<ResponseBody> response = call.execute();
            SyncResponse syncResponse;
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            } else {
                syncResponse = null;
            }
            return syncResponse;
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            SyncResponse syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            SyncResponse syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            SyncResponse syncResponse = new SyncResponse(null, false, e);
            return syncResponse;
        }
    }

    /**
     * Asynchronous UPLOAD MULTIPART/FORM-DATA
     */
    public Call<ResponseBody> uploadSpaceMultipartDataAsyncCall(String url, String name[], String value[], File file,
                                                                String userId, String userName, String key, HashMap<String, String> headers,
                                                                final ResponseCallback callback) {
        // Asynchronous counterpart of uploadMultipartDataSyncCall: same parts and the same choice
        // on userId, but enqueued with the callback instead of executed.
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        try {
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            RequestBody requestFileFormData = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part mBodyPart = MultipartBody.Part.createFormData(key, file.getName(), requestFileFormData);
            RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), userName);
            RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), file.getName());
            url = createUrl(url, name, value);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call;
            if (userId == null) {
                call = restClient.getService().uploadEditSpaceMultipartFormData(url, mBodyPart, fileName, fileType);
            } else {
                RequestBody fileId = RequestBody.create(MediaType.parse("text/plain"), userId);
                call = restClient.getService().uploadCreateSpaceMultipartFormData(url, mBodyPart, fileId, fileName, fileType);
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "uploadFile ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });
            return call;
        } catch (Exception e) {
            AppLog.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
        }
        // Reached only after an exception during setup; the method returns null and the callback
        // is not called.
        return null;
    }

}
