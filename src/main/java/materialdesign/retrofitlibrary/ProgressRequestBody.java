/*
 * Streams a file as an OkHttp request body in 4096-byte chunks and turns the running byte count
 * into a whole percentage. Each new value is posted to the listener through a main-looper Handler,
 * so the callback runs on the main thread whichever thread calls writeTo.
 */
package materialdesign.retrofitlibrary;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that streams a file and reports the share already written, in percent (0-100),
 * through UploadCallbacks on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 4096;
    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        int lastPercent = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // For example, a 10000-byte file gives 40, 81 and then 100 after reads of 4096,
                // 4096 and 1808 bytes; an empty file counts as 100 so nothing is divided by zero.
                int percent = fileLength == 0 ? 100 : (int) (100 * uploaded / fileLength);
                // Only changes are posted, so at most 101 callbacks reach the main thread however
                // many chunks are written.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(percent);
                }
            }
            // Sends a final 100 when the loop ended below it, as for an empty file whose first
            // read returns -1.
            if (lastPercent < 100) postProgress(100);
        } finally {
            in.close();
        }
    }

    private void postProgress(final int percent) {
        // With a null listener no progress is reported, and the upload itself goes on unchanged.
        if (mListener == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgressUpdate(percent);
            }
        });
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }
}
