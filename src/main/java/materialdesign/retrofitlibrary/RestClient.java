package materialdesign.retrofitlibrary;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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
 * Builds the Retrofit service from the static hostUrl. Each thread keeps its own header map, shared
 * by every instance, and each call takes a copy of it when it is made.
 */
public class RestClient {

    public static String hostUrl = "";
    private static final ThreadLocal<Map<String, String>> headers = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new ConcurrentHashMap<>();
        }
    };
    private HttpBinService service;

    /**
     * hostUrl must be set before this runs. If Retrofit rejects it as a base URL, the exception is
     * caught and service stays null, so getService() then returns null.
     */
    public RestClient() {
        try {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

                @Override

                public void log(String message) {
                    AppLog.e("Http req", message);
                }
            });

            final OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            service = new Retrofit.Builder()
                    .baseUrl(hostUrl)
                    .callFactory(new okhttp3.Call.Factory() {
                        @Override
                        public okhttp3.Call newCall(Request request) {
                            Request.Builder builder = request.newBuilder();
                            // Headers are copied from the calling thread's map when the call is
                            // made (on execute or enqueue), so a request made later or on another
                            // thread cannot change them. addHeader appends, so a name already on
                            // the request ends up with a second value.
                            for (Map.Entry<String, String> entry : headers.get().entrySet()) {
                                builder.addHeader(entry.getKey(), entry.getValue());
                            }
                            return httpClient.newCall(builder.build());
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build()
                    .create(HttpBinService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map is ignored. ConcurrentHashMap rejects null keys and values, so such an
     * entry throws NullPointerException.
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            RestClient.headers.get().putAll(headers);
        }
    }

    public void clearHeaders() {
        RestClient.headers.get().clear();
    }

    public void clearMemory() {
        RestClient.headers.get().clear();
        RestClient.hostUrl = null;
    }

    public HttpBinService getService() {
        return service;
    }

    public interface HttpBinService {

        // Dynamic URL
        @GET
        Call<ResponseBody> get(@Url() String relativeUrl);

        /**
         * These post overloads differ only in what they send: no body, a body serialized by Gson,
         * or form fields.
         */
        @POST
        Call<ResponseBody> post(@Url() String relativeUrl);

        @POST
        Call<ResponseBody> post(@Url() String relativeUrl, @Body Object obj);

        // (Post form field)
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url() String relativeUrl, @FieldMap Map<String, String> map);

        //文件上传 (@Multipart sets Content-Type with its own boundary)
        @Headers({"charset:UTF-8"})
        @Multipart
        @POST
        Call<ResponseBody> uploadFileAsMultipartBoundary(@Url() String relativeUrl, @Part MultipartBody.Part file);

        @Multipart
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @POST
        Call<ResponseBody> uploadFile(@Url() String relativeUrl, @Header("Content-Type") String type, @Part MultipartBody.Part file);
    }
}
