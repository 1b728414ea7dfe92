package com.common.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.common.mediapicker.ui.activity.MediaPreviewActivity;
import com.common.mediapicker.ui.adapter.MediaPickerAdapter;
import com.common.mediapicker.ui.viewholder.MPImageVHolder;
import com.elnora.mediapicker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The picker as the app starts it (MediaPicker builder, request 256) over a small MediaStore of files made here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** MediaStore stand-in: one SQLite table behind the images, video and files URIs. */
    public static class FakeMediaStore extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            if (path.contains("thumbnails")) {
                return null;
            }
            String type = path.contains("/images/") ? "media_type=1" : path.contains("/video/") ? "media_type=3" : "1";
            return db.query("files", projection, type + (selection == null ? "" : " AND (" + selection + ")"), args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
    private ActivityController<MediaChooseActivity> controller;
    private MediaChooseActivity chooser;
    private List<String> paths;
    private List<Uri> uris;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own external cache dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        FakeMediaStore.db = SQLiteDatabase.create(null);
        FakeMediaStore.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, media_type INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, datetaken INTEGER, date_modified INTEGER, duration INTEGER)");
        media("Camera/a.jpg", 1, 300, 0, true);
        media("Camera/b.png", 1, 200, 0, true);
        media("Download/c.jpg", 1, 100, 0, true);
        media("Camera/gone.jpg", 1, 400, 0, false);
        media("Camera/v.mp4", 3, 250, 5000, true);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        FakeMediaStore.db.close();
        if (controller != null) {
            controller.destroy();
        }
    }

    private void media(String name, int type, long modified, long duration, boolean onDisk) throws Exception {
        File file = new File(dir, name);
        if (onDisk) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        String bucket = file.getParentFile().getName();
        FakeMediaStore.db.execSQL("INSERT INTO files (_data, mime_type, media_type, bucket_id, bucket_display_name, _size,"
                + " datetaken, date_modified, duration) VALUES (?,?,?,?,?,?,?,?,?)", new Object[]{file.getPath(),
                type == 1 ? "image/jpeg" : "video/mp4", type, bucket.hashCode(), bucket, 100, modified * 1000, modified, duration});
    }

    private void open(int showMode, int maxCount) {
        MediaPicker.create(host).enableCapture(true).setShowMode(showMode).setSingleType(false).setShowOrigin(true)
                .setMaxCount(maxCount).setOnResultListener((u, p) -> {
                    uris = u;
                    paths = p;
                }).start(256);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        controller = Robolectric.buildActivity(MediaChooseActivity.class, started.intent).setup().visible();
        chooser = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView grid() {
        return chooser.findViewById(R.id.rvGallery);
    }

    private String pathAt(int position) {
        return ((MediaPickerAdapter) grid().getAdapter()).getItem(position).getPath();
    }

    private void select(int position) {
        ((MPImageVHolder) grid().findViewHolderForAdapterPosition(position)).rlSelect.performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String file(String name) {
        return new File(dir, name).getPath();
    }

    private RecyclerView openFolders() {
        chooser.findViewById(R.id.center_text_layout).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.rvFolderList);
    }

    /** The camera app writes its photo where EXTRA_OUTPUT (a FileProvider Uri under the external cache) points. */
    private void takePhoto(IntentForResult camera, String content) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(258, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnora.ydp.fileprovider", out.getAuthority());
        File target = new File(chooser.getExternalCacheDir(), out.getPath().replaceFirst("^/[^/]+/", ""));
        try (OutputStream stream = new FileOutputStream(target)) {
            stream.write(content.getBytes());
        }
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    private String photo() {
        List<AbsMediaFile> selection = MediaConfigManager.getInstance().getSelectionList();
        return selection.get(selection.size() - 1).getPath();
    }

    @Test
    public void chooseScreenListsImagesNewestFirstAndTheirFolders() {
        open(0, 9);
        assertEquals(4, grid().getAdapter().getItemCount());
        assertEquals(100, grid().getAdapter().getItemViewType(0));
        assertEquals(file("Camera/a.jpg"), pathAt(1));
        assertEquals(file("Camera/b.png"), pathAt(2));
        assertEquals(file("Download/c.jpg"), pathAt(3));
        assertEquals("所有图片", text(chooser, R.id.tv_title));
        assertFalse(chooser.findViewById(R.id.tvPreview).isEnabled());
        assertFalse(chooser.findViewById(R.id.tvSendImage).isEnabled());

        RecyclerView folders = openFolders();
        assertEquals(3, folders.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View item = folders.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) item.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) item.findViewById(R.id.tvCount)).getText());
        }
        assertEquals("所有图片 3个", shown.get(0));
        assertTrue(shown.contains("Camera 2个"));
        assertTrue(shown.contains("Download 1个"));
    }

    @Test
    public void videoModeListsVideosWithTheirDurationAndNoCaptureTile() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // the cell formats the duration as a local time
        try {
            open(2, 9);
            assertEquals(1, grid().getAdapter().getItemCount());
            assertEquals(file("Camera/v.mp4"), pathAt(0));
            assertEquals("00:05", ((TextView) grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDuration)).getText());
            assertEquals("所有视频", text(chooser, R.id.tv_title));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void selectingUpToTheMaximumAndConfirmingReturnsUrisAndPaths() {
        open(0, 2);
        select(1);
        select(2);
        select(3);
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2)", text(chooser, R.id.tvSendImage));
        assertEquals("预览(2)", text(chooser, R.id.tvPreview));
        assertEquals("2", ((TextView) grid().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvCheck)).getText());

        chooser.findViewById(R.id.tvSendImage).performClick();
        assertEquals(2, paths.size());
        assertEquals(file("Camera/a.jpg"), paths.get(0));
        assertEquals(file("Camera/b.png"), paths.get(1));
        assertEquals(Uri.fromFile(new File(file("Camera/b.png"))), uris.get(1));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    @Test
    public void switchingFolderFiltersTheGrid() {
        open(0, 9);
        RecyclerView folders = openFolders();
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View item = folders.findViewHolderForAdapterPosition(i).itemView;
            if ("Download".contentEquals(((TextView) item.findViewById(R.id.tvTitle)).getText())) {
                item.performClick();
                break;
            }
        }
        assertEquals("Download", text(chooser, R.id.tv_title));
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals(file("Download/c.jpg"), pathAt(1));
    }

    @Test
    public void previewOfTheSelectionCanDropAnItemAndSend() {
        open(0, 9);
        select(1);
        select(3);
        chooser.findViewById(R.id.tvPreview).performClick();
        IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(257, started.requestCode);
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, started.intent).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.gallery)).getAdapter().getCount());
        assertEquals("确定(2)", text(preview, R.id.tv_send_image));

        preview.findViewById(R.id.btn_right).performClick();
        assertEquals("确定(1)", text(preview, R.id.tv_send_image));
        assertEquals("确定(1)", text(chooser, R.id.tvSendImage));
        preview.findViewById(R.id.tv_send_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(1, paths.size());
        assertEquals(file("Download/c.jpg"), paths.get(0));
    }

    @Test
    public void tappedItemPreviewsTheWholeFolderFromThatItem() {
        open(0, 9);
        ((MPImageVHolder) grid().findViewHolderForAdapterPosition(2)).rlRoot.performClick();
        IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, started.intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // 原图 on takes the shown item; unticked, 原图 off leaves it out
        preview.findViewById(R.id.bottom_original_pic).performClick();
        assertEquals("确定(1)", text(preview, R.id.tv_send_image));
        preview.findViewById(R.id.btn_right).performClick();
        preview.findViewById(R.id.bottom_original_pic).performClick();
        assertEquals("确定", text(preview, R.id.tv_send_image));
    }

    @Test
    public void photoTakenFromTheGridJoinsTheSelectionUpToTheMaximum() throws Exception {
        open(0, 2);
        select(1);
        grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootLayout).performClick();
        takePhoto(shadowOf(chooser).getNextStartedActivityForResult(), "photo");
        String photo = photo();
        assertTrue(new File(photo).exists());
        IntentForResult preview = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());

        grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootLayout).performClick();
        takePhoto(shadowOf(chooser).getNextStartedActivityForResult(), "one too many");
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());
        assertEquals(photo, photo());
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());

        chooser.findViewById(R.id.tvSendImage).performClick();
        assertEquals(2, paths.size());
        assertEquals(file("Camera/a.jpg"), paths.get(0));
        assertEquals(photo, paths.get(1));
    }

    @Test
    public void cameraOnlyModeReturnsThePhotoAtOnce() throws Exception {
        open(3, 1);
        takePhoto(shadowOf(chooser).getNextStartedActivityForResult(), "photo");
        assertEquals(1, paths.size());
        assertTrue(paths.get(0).endsWith(".jpg") && new File(paths.get(0)).exists());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cancelReturnsNothing() {
        open(0, 9);
        select(1);
        chooser.findViewById(R.id.btn_left).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());

        open(3, 1);
        IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertNull(paths);
    }
}
