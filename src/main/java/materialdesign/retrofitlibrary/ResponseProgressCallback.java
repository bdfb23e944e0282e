/*
 * Receives the result of an upload call, plus the progress counts passed on while the file is
 * sent.
 */
package materialdesign.retrofitlibrary;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public interface ResponseProgressCallback {

    void onResponse(Call<ResponseBody> call, Response<ResponseBody> response);

    void onFailure(Call<ResponseBody> call, Throwable t);

    void onProgressCount(int progressCount);

}
