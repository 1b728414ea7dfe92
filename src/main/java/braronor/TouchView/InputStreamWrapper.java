package braronor.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取时回报进度的输入流
 */
public class InputStreamWrapper extends BufferedInputStream {

    public interface InputStreamProgressListener {
        void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
    }

    private final long mLength;
    private long mBytesLoaded;
    private InputStreamProgressListener mListener;

    public InputStreamWrapper(InputStream in, int size, long contentLength) {
        super(in, size);
        mLength = contentLength;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            onRead(1);
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            onRead(n);
        }
        return n;
    }

    private void onRead(int n) {
        mBytesLoaded += n;
        if (mListener != null && mLength > 0) {
            mListener.onProgress(mBytesLoaded * 1.0f / mLength, mBytesLoaded, mLength);
        }
    }
}
