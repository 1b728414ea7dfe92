/*
 * Shows one media item as a preview page: a tiled, zoomable view for still pictures, a plain image
 * view for GIFs, and a thumbnail with a play button for videos. The constructors taking an
 * AbsMediaFile work out the image and thumbnail URLs from the item's type and then call init to
 * inflate the layout and wire listeners. Nothing is shown until loadImage runs; it rewrites the
 * URL and posts load 50 ms later on the main-looper handler. Taps and long presses on either image
 * view are forwarded to the ItemClickListener with index 0. Only the constructors that take an
 * AbsMediaFile call init, so the other two leave every child view null.
 */
package com.common.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.util.FunctionUtil;
import com.common.mediapicker.util.MediaLoadProgressTarget;
import com.common.mediapicker.util.ProgressTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import braronor.TouchView.CircleProgressView;
import braronor.TouchView.ItemClickListener;
import braronor.utils.ImagePreviewModel;
import braronor.utils.MediaUtils;

/**
 * A RelativeLayout that holds both image views and the progress overlay and picks which one is
 * visible. Through ImagePreviewModel.ICallback it reloads itself when loadFinish reports a
 * different position.
 */
public class MediaTouchImageView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener , ImagePreviewModel.ICallback {
    /**
     * True only when the MIME type is exactly "image/gif"; init sets it. It picks the layout, the
     * Glide GIF path in load, and which view getImageBitmap reads.
     */
    private boolean isGifImage = false;
    private LinearLayout mProgressLayout;
    public ImageView mImageView;
    public SubsamplingScaleImageView mLargeImageView;
    private CircleProgressView mCircleProgress;
    private ItemClickListener mItemClickListener;
    private ImageView mPlayVideo;
    private String mImageUrl;
    /**
     * Sent as the value of the "openToken" request header, but only for remote URLs in load.
     */
    private String mHeaders;
    private String mSmallImageUrl;
    private String mContentType;
    private AbsMediaFile mMediaItem;
    final float DOUBLE_TAP_ZOOM_OUT_SCALE = 1.0f;
    final float DOUBEL_TAP_ZOOM_IN_SCALE = 2.0f;
    /**
     * Page index passed in by the caller, or -1 from the three-argument constructor; loadFinish
     * compares against it.
     */
    private int mPosition;
    /**
     * Maps an image's original path or URL to the one that should be loaded instead.
     * setImageEditMap fills it and loadImage reads it.
     */
    private Map<String, String> mImageEditMap = new HashMap<>();

    /**
     * Defers to whichever child is visible, checking the large view first. A parent that asks
     * before taking a horizontal swipe then gets the panned image's answer.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLargeImageView != null && mLargeImageView.getVisibility() == VISIBLE) {
            return mLargeImageView.canScrollHorizontally(direction);
        } else if (mImageView != null && mImageView.getVisibility() == VISIBLE) {
            return mImageView.canScrollHorizontally(direction);
        }
        return super.canScrollHorizontally(direction);
    }

    /**
     * Same order as canScrollHorizontally: large view first, then the plain image view, then the
     * layout's default.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mLargeImageView != null && mLargeImageView.getVisibility() == VISIBLE) {
            return mLargeImageView.canScrollVertically(direction);
        } else if (mImageView != null && mImageView.getVisibility() == VISIBLE) {
            return mImageView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    protected ViewGroup view;

    protected Context mContext;

    protected LayoutInflater inflater;

    /**
     * 长按Message id
     */
    private final int MSG_LONG_CLICK = 1;

    /**
     * Main-looper handler that delivers the delayed long-click message from mTouchListener and
     * also runs the deferred load posted by loadImage.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LONG_CLICK && mItemClickListener != null) {
                mItemClickListener.onItemLongClick(0);
            }
        }

    };

    /**
     * Gives the large view a long press: ACTION_DOWN schedules MSG_LONG_CLICK for one second
     * later. Moving past the slop, lifting the finger or a cancel removes it. Returning false
     * leaves every event to the view's own pan and zoom handling.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        private float downX = 0.0f;
        private float downY = 0.0f;
        private float moveX = 0.0f;
        private float moveY = 0.0f;
        // Twice the system slop. If that is 8 px, the limit is 16 px, compared squared: a move of
        // (10, 13) gives 100 + 169 = 269 > 256, so the pending long press is dropped.
        private final float TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    moveX = event.getX();
                    moveY = event.getY();
                    mUIHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    if ((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY) > TOUCH_SLOP * TOUCH_SLOP) {
                        mUIHandler.removeMessages(MSG_LONG_CLICK);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mUIHandler.removeMessages(MSG_LONG_CLICK);
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    public MediaTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaTouchImageView(Context context) {
        super(context);
    }

    /**
     * Same as the four-argument form with position -1.
     */
    public MediaTouchImageView(Context context, AbsMediaFile mediaItem,
                               ViewGroup view) {
        this(context, mediaItem, view, -1);
    }

    /**
     * mediaItem must not be null, since getMime is called on it. A video uses its stored thumbnail
     * for both URLs. A picture uses its path, its thumbnail URL and its header token. Any other
     * type uses its path for both. init then inflates the views.
     */
    public MediaTouchImageView(Context context, AbsMediaFile mediaItem,
                               ViewGroup view, int position) {
        super(context);
        mContext = context;
        mPosition = position;
        this.view = view;
        inflater = LayoutInflater.from(context);
        mMediaItem = mediaItem;
        mContentType = mediaItem.getMime();
        if (mMediaItem instanceof VideoFile) {
            VideoFile videoItem = (VideoFile) mMediaItem;
            mImageUrl = MediaUtils.getMiniThumbMagicData(context, videoItem.getVideoThumbId());
            mSmallImageUrl = mImageUrl;
        } else if (mMediaItem instanceof PictureFile) {
            PictureFile picItem = (PictureFile) mMediaItem;
            mImageUrl = picItem.getPath();
            mSmallImageUrl = picItem.getImgThumbUrl();
            mHeaders = picItem.getHeaders();
        } else {
            mImageUrl = mediaItem.getPath();
            mSmallImageUrl = mediaItem.getPath();
        }
        if (mSmallImageUrl != null && mSmallImageUrl.startsWith("http://")) {
            mSmallImageUrl = mSmallImageUrl.replace("http://", "https://");
        }
        init();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    /**
     * A null map is ignored and the previous entries stay. Otherwise the contents are replaced by
     * a copy. It must be called before loadImage to affect the URL.
     */
    public void setImageEditMap(Map<String, String> map) {
        if (map != null) {
            mImageEditMap.clear();
            mImageEditMap.putAll(map);
        }
    }

    private static final String MIMETYPE_GIF = "image/gif";

    /**
     * Both layouts must contain large_image, image, ll_progress, downloadCricle, progresstext and
     * play_video, because the lookups below are used without null checks.
     */
    protected void init() {
        if (mContentType != null) {
            isGifImage = mContentType.equals(MIMETYPE_GIF);
        }
        int layoutId = R.layout.choose_touch_image;
        if (isGifImage) {
            layoutId = R.layout.choose_image;
        }
        View content = LayoutInflater.from(getContext()).inflate(layoutId, this);
        mLargeImageView = content.findViewById(R.id.large_image);
        mLargeImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        mLargeImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        mLargeImageView.setOnTouchListener(mTouchListener);
        mLargeImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        mLargeImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener(){

            // Runs once the source size is known. The double-tap scale is 2 × view width / source
            // width. With a 1080 px view and a 4320 px image, that is 0.5, so a double tap shows
            // the image 2160 px wide.
            @Override
            public void onReady() {
                int width = mLargeImageView.getSWidth();
                int viewW = mLargeImageView.getWidth();
                mLargeImageView.setDoubleTapZoomScale(DOUBEL_TAP_ZOOM_IN_SCALE * viewW / width);
            }
        });
        // Allows zoom from one tenth up to ten times the source size.
        mLargeImageView.setMaxScale(10.0F);
        mLargeImageView.setMinScale(0.1F);
        mImageView = content.findViewById(R.id.image);
        mImageView.setOnLongClickListener(this);
        mImageView.setOnClickListener(this);
        mLargeImageView.setOnClickListener(this);
        mProgressLayout = content.findViewById(R.id.ll_progress);
        mProgressLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mCircleProgress = mProgressLayout.findViewById(R.id.downloadCricle);
        mCircleProgress.setVisibility(View.VISIBLE);
        TextView progressText = mProgressLayout.findViewById(R.id.progresstext);
        progressText.setText("Loading...");
        mPlayVideo = content.findViewById(R.id.play_video);
        mPlayVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaItem != null && mMediaItem instanceof VideoFile) {
                    try {
                        File file = new File(mMediaItem.getPath());
                        if (file.exists()) {
                            String mimeType = mMediaItem.getMime();
                            if(TextUtils.isEmpty(mimeType)){
                                mimeType = "video/*";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = FunctionUtil.fromFileWithIntent(mContext, file);
                            intent.setDataAndType(data, mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies what the view currently draws, using mImageView for GIFs and mLargeImageView
     * otherwise. The cache is copied with createBitmap before caching is turned off, because
     * disabling it drops the cached bitmap. Returns null if no cache could be built.
     */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        if (isGifImage) {
            if (mImageView != null) {
                mImageView.setDrawingCacheEnabled(true);
                mImageView.buildDrawingCache();
                Bitmap drawingCache = mImageView.getDrawingCache();
                if (drawingCache != null) {
                    bitmap = Bitmap.createBitmap(drawingCache);
                }
                mImageView.setDrawingCacheEnabled(false);
            }
        } else {
            if (mLargeImageView != null) {
                mLargeImageView.setDrawingCacheEnabled(true);
                mLargeImageView.buildDrawingCache();
                Bitmap drawingCache = mLargeImageView.getDrawingCache();
                if (drawingCache != null) {
                    bitmap = Bitmap.createBitmap(drawingCache);
                }
                mLargeImageView.setDrawingCacheEnabled(false);
            }
        }
        return bitmap;
    }

    public void loadImage() {
        if (mImageEditMap.containsKey(mImageUrl)) {
            mImageUrl = mImageEditMap.get(mImageUrl);
        }
        if (mImageUrl != null && mImageUrl.startsWith("/")) {
            mImageUrl = String.format("file://%s", mImageUrl);
        }
        mProgressLayout.setVisibility(View.VISIBLE);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 50);
    }

    /**
     * Decodes only the bounds, so no pixels are loaded, to get the size. The start scale fits the
     * width to the screen, using the height when the EXIF rotation is 90 or 270, since that side
     * is then horizontal. Example: screen 1080, image 3000×4000 rotated 90 gives 1080 / 4000 =
     * 0.27.
     */
    private void setLargeImageViewSourceFilePath(File file) {
        ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
        imageSource.tiling(true);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        int bitmapWidth = opt.outWidth;
        int bitmapHeight = opt.outHeight;
        int tempWidth = FunctionUtil.getScreenWidth(mContext);
        int degree = FunctionUtil.getRotateDegree(file.getAbsolutePath());
        float minScale;
        if (degree == 90 || degree == 270) {
            minScale = tempWidth * 1.0f / bitmapHeight;
        } else {
            minScale = tempWidth * 1.0f / bitmapWidth;
        }
        ImageViewState state = new ImageViewState(minScale, new PointF(0, 0), degree);
        mLargeImageView.setImage(imageSource, state);
    }

    /**
     * Returns early when there is no context or the activity is finishing or destroyed, so no
     * Glide request is started for a screen that is going away.
     */
    private void load() {
        if (mContext == null) {
            return;
        }
        if(mContext instanceof Activity && (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing())){
            return;
        }
        if (isGifImage) {
            mLargeImageView.setVisibility(GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // GIF path: the large view is hidden and Glide plays the animation in mImageView. Both
            // listener methods only hide the overlay and return false, so Glide still sets the
            // result or the error itself.
            Glide.with(mContext)
                    .asGif()
                    .load(mImageUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .fitCenter()
                    )
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            mProgressLayout.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            mProgressLayout.setVisibility(GONE);
                            return false;
                        }
                    })
                    .into(mImageView);
        } else {
            // Video path: the thumbnail goes straight into mImageView with the play button shown.
            // The overlay is hidden at once because this request reports no progress.
            if (mMediaItem instanceof VideoFile) {
                mPlayVideo.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mProgressLayout.setVisibility(View.GONE);
                mLargeImageView.setVisibility(GONE);
                Glide.with(mContext).asBitmap().load(mImageUrl).into(mImageView);
            } else {
                mLargeImageView.setVisibility(View.VISIBLE);
                // Picture path: Glide downloads the full file through a target that reports
                // progress. On success, the local file is handed to the tiled large view.
                ProgressTarget<String, File> target = new MediaLoadProgressTarget<String, File>(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (resource != null) {
                            setLargeImageViewSourceFilePath(resource);
                        }
                        mProgressLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mProgressLayout.setVisibility(GONE);
                        // The placeholder scale is screen width in dp divided by 175. A 1080 px
                        // screen at density 3 is 360 dp, which gives a scale of about 2.06.
                        float screenWid = FunctionUtil.px2dip(mContext, FunctionUtil.getScreenWidth(mContext));
                        float scale = screenWid * 1.0f / 175;
                        ImageSource imageSource = ImageSource.resource(R.drawable.no_photo);
                        imageSource.tiling(false);
                        mLargeImageView.setImage(imageSource, new ImageViewState(scale, new PointF(0, 0), 0));
                    }
                }, percentage -> {
                    int percent = (int) (percentage * 100);
                    if (percent >= 100) {
                        mProgressLayout.setVisibility(GONE);
                    } else {
                        if (mProgressLayout.getVisibility() == GONE) {
                            mProgressLayout.setVisibility(View.VISIBLE);
                        }
                        mCircleProgress.setProgress(percent);
                    }
                });
                target.setModel(mImageUrl);
                GlideUrl glideUrl = null;
                if (!TextUtils.isEmpty(mHeaders) && !TextUtils.isEmpty(mImageUrl) && !mImageUrl.startsWith("file://")) {

                    LazyHeaders.Builder builder = new LazyHeaders.Builder();
                    builder.addHeader("openToken", mHeaders);
                    LazyHeaders lazyHeader = builder.build();
                    glideUrl = new GlideUrl(mImageUrl, lazyHeader);
                }
                Glide.with(mContext).load(glideUrl != null ? glideUrl : mImageUrl).downloadOnly(target);
            }
        }
    }

    /**
     * Consumes the long press only for the two image views and only when a listener is set.
     * Returning true keeps a click from firing after it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mItemClickListener != null && (mLargeImageView == v || mImageView == v)) {
            mItemClickListener.onItemLongClick(0);
            return true;
        }
        return false;
    }

    /**
     * Taps on either image go to the listener. Without one, a tap closes the hosting activity if
     * the context is an Activity.
     */
    @Override
    public void onClick(View v) {
        if (v == mImageView || v == mLargeImageView) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(0);
            } else if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Points the large view at a local file, ignoring null or missing files, and reuses the same
     * rotation-aware start scale as a download.
     */
    public void setOriginalPath(File path) {
        if (mLargeImageView != null && path != null && path.exists()) {
            setLargeImageViewSourceFilePath(path);
        }
    }

    /**
     * Reloads when the reported position differs from this page's own. With the default -1, any
     * non-negative position causes a reload.
     */
    @Override
    public void loadFinish(int position) {
        if (position != mPosition) {
            loadImage();
        }
    }

    /**
     * Releases the decoded image and tiles held by the large view. The view shows nothing
     * afterwards until a new image is set.
     */
    public void recycle() {
        if(mLargeImageView != null) {
            mLargeImageView.recycle();
        }
    }
}
