/*
 * Holds the outcome of a blocking call: the Retrofit response, whether execute returned, and the
 * exception when it did not. The handler fills it through the three-argument constructor; the
 * no-argument constructor leaves it null and false until the setters run.
 */
package materialdesign.retrofitlibrary;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SyncResponse {
    /**
     * Null whenever exception is set, since every failure path builds this before a response
     * exists.
     */
    private Response<ResponseBody> result;
    /**
     * True even for an HTTP error status; only getResult().isSuccessful() tells 2xx apart.
     */
    private boolean isSuccess;
    private Exception exception;

    public SyncResponse(Response<ResponseBody> data, boolean isSuccess, Exception exception) {
        this.result = data;
        this.isSuccess = isSuccess;
        this.exception = exception;
    }

    public SyncResponse() {
    }

    public Exception getException() {
        return exception;
    }

    public Response<ResponseBody> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setResult(Response<ResponseBody> data) {
        result = data;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
