/*
 * Builds a Retrofit service over a new OkHttpClient for each instance, reading the static base URL
 * once in the constructor. Callers set hostUrl, construct the client, optionally load headers on
 * the thread that will run the calls, then invoke HttpBinService methods from getService and
 * execute or enqueue the returned Call. The custom call factory is where the thread-local header
 * map meets each request. Responses come back as raw ResponseBody for the caller to parse.
 */
package materialdesign.retrofittribe;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Builds one Retrofit service per instance; hostUrl is static, and each thread keeps one header
 * map that every instance shares. Each call takes a copy of it when it is made.
 */
public class RestClient {

    /**
     * Read only by the constructor, so changing it later affects new instances but not ones
     * already built.
     */
    public static String hostUrl = "";
    /**
     * initialValue gives each thread its own empty map on first get. Headers added on the main
     * thread are therefore not sent by an execute() run on a worker thread.
     */
    private static final ThreadLocal<Map<String, String>> headers = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new ConcurrentHashMap<>();
        }
    };
    /**
     * Stays null if the constructor's try block threw.
     */
    private HttpBinService service;


    public RestClient() {

        try {

            {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                HttpLoggingInterceptor.Logger loggerImpl = new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String log) {
                        AppLog.e("Http req", log);
                    }
                };

                interceptor = new HttpLoggingInterceptor(loggerImpl);


                // Reads may wait up to two minutes and connects up to one minute; other timeouts
                // keep OkHttp defaults.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .readTimeout(120, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS);

                // Final so the anonymous factory can capture it; every call from this instance
                // goes through this one client.
                final OkHttpClient client = builder.build();


                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(hostUrl)
                        // Adds the calling thread's headers to every call when it is made (on
                        // execute or enqueue), so a request made later or on another thread
                        // cannot change them.
                        .callFactory(new okhttp3.Call.Factory() {
                            @Override
                            public okhttp3.Call newCall(okhttp3.Request request) {
                                okhttp3.Request.Builder requestBuilder = request.newBuilder();

                                // The ConcurrentHashMap iterator is weakly consistent, so a
                                // concurrent addHeaders cannot throw
                                // ConcurrentModificationException here. addHeader appends, so a
                                // key also set by an annotation or parameter is sent twice rather
                                // than replaced.
                                Iterator<Map.Entry<String, String>> iterator = headers.get().entrySet().iterator();

                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = iterator.next();

                                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                                }
                                return client.newCall(requestBuilder.build());
                            }
                        })
                        .addConverterFactory(GsonConverterFactory.create(new Gson()))
                        .build();


                // Retrofit parses each method's annotations on its first invocation, so an
                // annotation error appears at that call rather than here.
                service = retrofit.create(HttpBinService.class);

            }

        } catch (Exception e) {
            // Retrofit's baseUrl throws on a null or invalid URL or one not ending in '/', so an
            // empty or cleared hostUrl lands here and leaves service null.
            e.printStackTrace();
        }

    }


    /**
     * Each method takes a full or relative URL that is resolved against the base URL. The
     * ResponseBody return type is passed through unconverted, so Gson only serialises request
     * values.
     */
    public interface HttpBinService {

        //posting one multipart file to server
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadFile(@Url String Url, @Header("Content-Type") String contentType, @Part MultipartBody.Part file);

        //posting multiple multipart files to server
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadMultipartFile(@Url String Url, @Part List<MultipartBody.Part> files);

        /**
         * Gson serialises obj to a JSON request body.
         */
        @POST
        Call<ResponseBody> post(@Url String url, @Body Object obj);

        /**
         * Retrofit sends an empty body for this POST.
         */
        @POST
        Call<ResponseBody> post(@Url String string);

        @GET
        Call<ResponseBody> get(@Url String url);

        /**
         * Each map entry becomes one form field; Retrofit rejects a null key or value.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> param);

        /**
         * The Integer list goes through the Gson converter as a part named listOfPostId, so ids 3
         * and 7 are sent as [3,7].
         */
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadMultipartFileForPost(@Url String url, @Part List<MultipartBody.Part> files,
                                                      @Part("listOfPostId") List<Integer> listOfPostId);


        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadFileAsMultipartBoundary(@Url String Url, @Part MultipartBody.Part file);

        /**
         * Sent under the part name connectionIds, not the Java parameter name.
         */
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadMultipartFileForComment(@Url String url, @Part List<MultipartBody.Part> files,
                                                         @Part("connectionIds") List<Integer> listOfPostId);

        /**
         * The image part carries its own name and headers; space and fileName are used as given
         * under their annotation names.
         */
        @Multipart
        @POST
        Call<ResponseBody> uploadEditSpaceMultipartFormData(@Url String string, @Part MultipartBody.Part image, @Part("space") RequestBody space, @Part("fileName") RequestBody fileName);

        @Multipart
        @POST
        Call<ResponseBody> uploadCreateSpaceMultipartFormData(@Url String string, @Part MultipartBody.Part image, @Part("userList") RequestBody userList,
                                                              @Part("space") RequestBody space,
                                                              @Part("fileName") RequestBody fileName);

        /**
         * Each list element becomes its own part after the image and video parts; Retrofit skips
         * null part values.
         */
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @Multipart
        @POST
        Call<ResponseBody> uploadMultipleFileAsMultipart(@Url String Url, @Part MultipartBody.Part imageFile, @Part MultipartBody.Part videoFile,
                                                         @Part List<MultipartBody.Part> file);

    }


    /**
     * Merges into the calling thread's map and overwrites existing keys. Null or empty input is ignored.
     * ConcurrentHashMap throws NullPointerException on a null key or value.
     */
    public void addHeaders(Map<String, String> headerList) {
        if (headerList != null && headerList.size() > 0) {
            headers.get().putAll(headerList);
        }
    }

    /**
     * Empties only the calling thread's map, for every instance used on that thread; other threads
     * keep theirs.
     */
    public void clearHeaders() {
        headers.get().clear();
    }

    /**
     * Clears the calling thread's headers and the static hostUrl for every instance. hostUrl is
     * nulled, so set it again before a new client is built.
     */
    public void clearMemory() {
        headers.get().clear();
        // Instances already built keep the base URL they read; only later constructions see null.
        hostUrl = null;
    }

    /**
     * Null when construction failed, so check before calling service methods.
     */
    public HttpBinService getService() {
        return service;
    }
}
