/*
 * Shows an image fetched from a URL in a zoomable TouchImageView, with a horizontal progress bar
 * until loading ends. init builds both children once from the constructor: the image view starts
 * GONE and the bar sits centred vertically. setUrl starts an ImageLoadTask, which downloads and
 * decodes the bitmap on a background thread and pushes percentages to the bar as bytes arrive.
 * Back on the UI thread it shows either the bitmap or the no_photo drawable, then hides the bar.
 */
package braronor.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnora.mediapicker.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends RelativeLayout {
    protected TouchImageView mImageView;

    protected ProgressBar mProgressBar;

    protected Context mContext;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);
        // Kept hidden so only the progress bar shows until onPostExecute reveals the image.
        mImageView.setVisibility(View.GONE);

        // Determinate horizontal style with max 100, so the percentages from onProgressUpdate map
        // straight onto it; the margins below are in pixels.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(params1);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        addView(mProgressBar);
    }

    public void setUrl(String url) {
        // Each call starts a new task; nothing here cancels an earlier one.
        new ImageLoadTask().execute(url);
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            final String url = strings[0];
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // URLConnection reports -1 when the length is unknown; the value is passed on as
                // the total for progress reporting.
                int totalSize = conn.getContentLength();
                InputStreamWrapper in = new InputStreamWrapper(is, 8 * 1024, totalSize);

                in.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progressValue, long bytesLoaded, long bytesTotal) {
                        // Scaled by 100 to fit the bar's max of 100; the int cast truncates, so
                        // 0.456 becomes 45.
                        publishProgress((int)(progressValue * 100));
                    }
                });

                bm = BitmapFactory.decodeStream(in);
                in.close();
                is.close();
            } catch (Exception e) {
                // Any failure leaves bm null, which onPostExecute turns into the placeholder
                // image.
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Null means the download or decode failed, so the placeholder is shown centred; a
            // decoded bitmap gets the MATRIX scale type instead.
            if (bitmap == null) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
                mImageView.setImageBitmap(defaultBitmap);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(bitmap);
            }
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);
        }
    }

}
