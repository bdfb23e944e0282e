/*
 * Runs HTTP requests through one shared RestClient, as GET, JSON-body POST, form POST and
 * multipart upload, in blocking and callback forms. Every method follows the same order: build the
 * path and its encoded query with createUrl, clear and refill the calling thread's header map,
 * create the Retrofit call, then execute or enqueue it. Async variants wrap the caller's callback
 * to log and forward results, and they return the Call, or null if setup threw. Sync variants wrap
 * the outcome in a SyncResponse. The host is fixed by the first getInstance call, because
 * RestClient reads hostUrl when it is constructed.
 */
package materialdesign.retrofitlibrary;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton over one RestClient. Each method appends query pairs to the URL, replaces the calling
 * thread's headers and then runs the call, which takes a copy of them. The async methods return the Call so the caller can cancel it.
 */
@SuppressWarnings("all")
public class RetrofitSyncRequestHandler {
    /**
     * A per-instance tag for AppLog; while AppLog's switch is off these log lines produce no
     * output.
     */
    String TAG = RetrofitSyncRequestHandler.class.getSimpleName();
    /**
     * Created lazily by getInstance and never reset here, so every caller shares one handler and
     * one RestClient.
     */
    private static RetrofitSyncRequestHandler instance = null;
    /**
     * Holds the Retrofit service built against RestClient.hostUrl at construction, so later
     * changes to hostUrl do not reach it.
     */
    private RestClient restClient;

    /**
     * Private, so getInstance is the only way in; it must run after setHostUrl, because the
     * RestClient constructor reads hostUrl.
     */
    private RetrofitSyncRequestHandler() {
        restClient = new RestClient();
    }

    /**
     * Joins ready-made "k=v" strings onto url, the first after "?" and the rest after "&". A null
     * or empty array returns url unchanged; ("items", ["a=1","b=2"]) gives "items?a=1&b=2".
     */
    private static String addQuery(String url, String[] queries) {
        if (queries != null && queries.length > 0) {
            url += "?" + queries[0];
            for (int i = 1; i < queries.length; i++) {
                url += "&" + queries[i];
            }
        }
        return url;
    }

    /**
     * Pairs fields[i] with values[i] as "field=value"; values are URL-encoded, fields are not.
     * Returns null, so no query is added, if either array is null or the lengths differ.
     */
    private static String[] arrangeQuery(String[] fields, String[] values) {
        if (fields == null || values == null || fields.length != values.length) {
            return null;
        }
        String[] queries = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Example: fields ["q","page"] and values ["a b","2"] give ["q=a+b","page=2"]. A null
            // value becomes the text "null" through String.valueOf.
            String query = fields[i] + "=" + encodeValue(values[i]);
            queries[i] = query;
        }
        return queries;
    }

    private static String encodeValue(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+", and an "&" or "=" inside a
            // value becomes %26 or %3D and cannot split the pair.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null or mismatched key and value arrays add no query at all, and url is returned as given.
     */
    private static String createUrl(String url, String[] fields, String[] values) {
        return addQuery(url, arrangeQuery(fields, values));
    }

    /**
     * Only the first call's baseUrl takes effect; once instance exists, later arguments are
     * ignored and the same handler is returned.
     */
    public static RetrofitSyncRequestHandler getInstance(String baseUrl) {
        if (instance == null) {
            // Must come before the constructor, which builds RestClient and, with it, the Retrofit
            // base URL.
            setHostUrl(baseUrl);
            instance = new RetrofitSyncRequestHandler();
        }
        return instance;
    }

    /**
     * Private, so hostUrl is set only through the first getInstance.
     */
    private static void setHostUrl(String hostUrl) {
        RestClient.hostUrl = hostUrl;
    }

    /* *GET */
    public Call<ResponseBody> sendRetrofitGetAsyncCall(String url, String[] keys, String[] values, HashMap<String, String> headerParams, final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit GET URL ---> " + url);
        Call<ResponseBody> call = null;
        try {
            // url is reassigned after the log line above, so that log shows the path without its
            // query string.
            url = createUrl(url, keys, values);
            // Clear comes before add so that headers from an earlier request do not carry over.
            // The call copies this thread's map when it is enqueued.
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            // The relative url is resolved against the host given to the first getInstance.
            call = restClient.getService().get(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "sendRetrofitGet ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    // Retrofit delivers every HTTP response here, non-2xx status codes included;
                    // onFailure is only for calls that produced no response.
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "sendRetrofitGet ---> onResponse");
                    callback.onFailure(call, t);
                }
            });
        } catch (Exception e) {
            // Any exception while building or enqueuing the call is logged and reported by
            // returning null, and in that case the callback is never invoked.
            AppLog.d(TAG, "sendRetrofitGet ---> Exception");
            e.printStackTrace();
            return null;
        }
        // Returned so the caller can cancel it; the result arrives later through Retrofit's
        // callback executor.
        return call;
    }

    /**
     * Blocks the calling thread until the response arrives or the 60 s connect and 120 s read
     * timeouts set in RestClient expire. On Android's main thread the network call throws, which
     * comes back as a failed SyncResponse.
     */
    public SyncResponse sendRetrofitGetSyncCall(String url, String[] keys, String[] values, HashMap<String, String> headerParams) {
        AppLog.d(TAG, "Retrofit GET URL ---> " + url);
        Response<ResponseBody> response = null;
        SyncResponse syncResponse = null;
        try {
            url = createUrl(url, keys, values);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            Call<ResponseBody> call = restClient.getService().get(url);
            response = call.execute();
            // If isCanceled reports true, no SyncResponse is built and the method returns null.
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
        } catch (SocketTimeoutException e) {
            // The three catch blocks behave alike; response is still null here because the
            // exception came before it was assigned.
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(response, false, e);
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(response, false, e);
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(response, false, e);
        }
        // success is true whenever execute returned, even with an HTTP error status, so the code
        // must be read from getResult().
        return syncResponse;
    }

    /* *POST */
    public Call<ResponseBody> sendRetrofitPostAsyncCall(String url, String[] keys, String[] values, Object obj, HashMap<String, String> headerParams, final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        Call<ResponseBody> call = null;
        try {
            url = createUrl(url, keys, values);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            // An object whose toString() is empty is posted with no body, and anything else is
            // serialized by Gson; "" sends an empty POST, while "x" sends the JSON string "x". A
            // null obj throws here, and the method returns null.
            if (!"".equalsIgnoreCase(obj.toString())) {
                call = restClient.getService().post(url, obj);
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
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
            return null;
        }
        return call;
    }

    /**
     * A form-encoded POST: each filedValues entry becomes one field of the body, while keys and
     * value still go into the URL query.
     */
    public Call<ResponseBody> sendRetrofitPostForFiledValueAsyncsCall(String url, String[] keys, String[] value, HashMap<String, String> filedValues, HashMap<String, String> headerParams, final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit POST URL ---> " + url);
        Call<ResponseBody> call = null;
        try {
            url = createUrl(url, keys, value);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            // Resolves to the @FieldMap overload because filedValues is a Map, not the @Body
            // overload.
            call = restClient.getService().post(url, filedValues);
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
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPost ---> Exception");
            e.printStackTrace();
            return null;
        }
        return call;
    }

    /**
     * The blocking counterpart of sendRetrofitPostAsyncCall, with the same empty-toString rule for
     * obj and the same SyncResponse outcomes as sendRetrofitGetSyncCall.
     */
    public SyncResponse sendRetrofitPostSyncCall(String url, String[] keys, String[] values, Object obj, HashMap<String, String> headerParams) {
        AppLog.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        Response<ResponseBody> response = null;
        SyncResponse syncResponse = null;
        try {
            url = createUrl(url, keys, values);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            Call<ResponseBody> call;
            if (!"".equalsIgnoreCase(obj.toString())) {
                call = restClient.getService().post(url, obj);
            } else {
                call = restClient.getService().post(url);
            }
            response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(response, false, e);
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            syncResponse = new SyncResponse(response, false, e);
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            syncResponse = new SyncResponse(response, false, e);
            e.printStackTrace();
        }
        return syncResponse;
    }

    /* *上传文件 */
    public Call<ResponseBody> uploadFileAsyncCall(String url, String[] keys, String[] values, File file, String type, HashMap<String, String> headerParams, final ResponseCallback callback) {
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;
        try {
            // A null file throws on getName here, before any request is built, so the method
            // returns null.
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            // Every file is labelled image/jpeg whatever its contents; OkHttp reads the bytes from
            // disk only when the request body is written.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // The part's form field name is type, and its filename is the file's last path
            // element.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(type, file.getName(), requestBody);
            url = createUrl(url, keys, values);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            // Unlike uploadFileSyncCall, this passes the relative url and takes no Content-Type
            // argument.
            call = restClient.getService().uploadFileAsMultipartBoundary(url, filePart);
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
        } catch (Exception e) {
            AppLog.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }
        return call;
    }

    /**
     * A blocking upload with the same part layout as uploadFileAsyncCall, and the same cancel and
     * catch outcomes as sendRetrofitGetSyncCall.
     */
    public SyncResponse uploadFileSyncCall(String url, String[] keys, String[] values, File file, String type, HashMap<String, String> headerParams) {
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Response<ResponseBody> response = null;
        SyncResponse syncResponse = null;
        try {
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(type, file.getName(), requestBody);
            url = createUrl(url, keys, values);
            // Prepends hostUrl to the path and query, so the call gets an absolute URL; Retrofit
            // uses an absolute @Url as it is instead of resolving it against the base.
            url = RestClient.hostUrl+url;
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            // No Content-Type override (null is skipped): a bare "multipart/form-data" would drop
            // the boundary that the multipart body carries in its own content type.
            Call<ResponseBody> call = restClient.getService().uploadFile(url, null, filePart);
            response = call.execute();
            if (!call.isCanceled()) {
                syncResponse = new SyncResponse(response, true, null);
            }
        } catch (SocketTimeoutException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            syncResponse = new SyncResponse(response, false, e);
            e.printStackTrace();
        } catch (ConnectException e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            syncResponse = new SyncResponse(response, false, e);
            e.printStackTrace();
        } catch (Exception e) {
            AppLog.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            syncResponse = new SyncResponse(response, false, e);
            e.printStackTrace();
        }
        return syncResponse;
    }

    /*上传文件显示进度条*/
    public Call<ResponseBody> uploadProgressFileAsyncCall(String url, String[] keys, String[] values, File file, String type, HashMap<String, String> headerParams, final ResponseProgressCallback callback) {
        AppLog.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;
        try {
            AppLog.d(TAG, "File name--" + file.getName());
            AppLog.d(TAG, "File Path--" + file.getPath());
            // The listener passes each onProgressUpdate value unchanged to
            // callback.onProgressCount.
            ProgressRequestBody requestFile = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int i) {
                    callback.onProgressCount(i);
                }
            });
            // Same part layout as uploadFileAsyncCall: field name type and filename
            // file.getName(), but with a ProgressRequestBody as the content.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(type, file.getName(), requestFile);
            url = createUrl(url, keys, values);
            restClient.clearHeaders();
            restClient.addHeaders(headerParams);
            call = restClient.getService().uploadFileAsMultipartBoundary(url, filePart);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    AppLog.d(TAG, "uploadFile ---> onResponse");
                    AppLog.d(TAG, "URL : " + response.raw().request().url());
                    AppLog.d(TAG, "Status Code : " + response.code());
                    AppLog.d(TAG, "Headers  : " + response.headers());
                    // Only onResponse and onFailure pass through this Callback; progress counts
                    // reach the caller directly from the request-body listener.
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });
        } catch (Exception e) {
            AppLog.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }
        // null when setup threw; since nothing was enqueued, none of the three callback methods is
        // called from this handler.
        return call;
    }
}
