/*
 * Callback contract for a call returning a raw ResponseBody: onResponse receives the response,
 * onFailure receives the error.
 */
package materialdesign.retrofittribe;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public interface ResponseCallback {

    void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response);

    void onFailure(Call<ResponseBody> call, Throwable t);
}
