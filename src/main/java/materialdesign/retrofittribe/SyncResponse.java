/*
 * Carries the outcome of one blocking request: the handler fills it with the response and true
 * after execute returns, or with a null response, false and the caught exception when a step
 * throws.
 */
package materialdesign.retrofittribe;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * For Synchronous Call
 */
public class SyncResponse {
    private Response<ResponseBody> result;
    /**
     * true only means a response arrived; HTTP error statuses are still stored with true.
     */
    private boolean isSuccess;
    private Exception exception;

    public SyncResponse() {
    }

    public SyncResponse(Response<ResponseBody> result, boolean isSuccess, Exception exception) {
        this.result = result;
        this.isSuccess = isSuccess;
        this.exception = exception;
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

    public void setResult(Response<ResponseBody> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

}
