package materialdesign.retrofitlibrary;

/**
 * Callback pair for calls that return a raw ResponseBody. The same contract as
 * materialdesign.retrofittribe.ResponseCallback, joined to it so one type serves both handlers.
 */
public interface ResponseCallback extends materialdesign.retrofittribe.ResponseCallback {
}
