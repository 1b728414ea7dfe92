package com.elnora.ydp.web.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.common.mediapicker.ui.viewholder.MPImageVHolder;
import com.common.mediapicker.ui.viewholder.MPVideoVHolder;
import com.elnora.standin.BackendStandIn;
import com.elnora.ydp.TestSession;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.web.WebActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.network.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Selecting and uploading files as a page does it through the "suite" bridge, in WebActivity and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFilesTest {
    private static final String UPLOAD = "{\"uid\":\"7\",\"max\":%d,\"multiple\":true,\"isOnlyCameraPhoto\":%b,"
            + "\"signatureUrl\":\"%s\",\"uploadUrl\":\"https://oss-img.example\"}";
    private static final String SIGNATURE = "/file-resource/resources/signature/goods";

    /** MediaStore with the gallery's images and videos (by name) */
    public static class Gallery extends ContentProvider {
        static final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String kind = uri.getPath().contains("/video/") ? ".mp4" : uri.getPath().contains("/images/") ? ".jpg" : "-";
            for (int i = 0; !uri.getPath().contains("thumbnails") && i < images.size(); i++) {
                File image = images.get(i);
                if (!image.getName().endsWith(kind)) {
                    continue;
                }
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.MediaColumns._ID, i + 1);
                row.put(MediaStore.MediaColumns.DATA, image.getPath());
                row.put(MediaStore.MediaColumns.MIME_TYPE, kind.equals(".jpg") ? "image/jpeg" : "video/mp4");
                row.put(MediaStore.Video.VideoColumns.DURATION, 5000);
                row.put(MediaStore.MediaColumns.SIZE, image.length());
                row.put(MediaStore.Images.Media.BUCKET_ID, "1");
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, 100 - i);
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    private final Application app = RuntimeEnvironment.getApplication();
    private final ObjectMapper json = new ObjectMapper();
    private BackendStandIn backend;

    /** FileProvider keeps its roots (under each test's own dirs) in a static cache */
    static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        clearFileProviderCache();
        backend = BackendStandIn.start();
        // an order-service user: MainActivity shows its single web home page
        TestSession.logIn("sales", "888888");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Gallery.images.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppActivity web() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, "https://app.example/manage/pages/goods/edit", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private AppActivity main() {
        MainActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the bridge object the host's web view holds (MainActivity adds its page once its config has loaded) */
    static HybridPlugin suite(Activity host) throws Exception {
        WebView view = await(() -> webView(host.getWindow().getDecorView()));
        return (HybridPlugin) shadowOf(view).getJavascriptInterface("suite");
    }

    /** the argument of the page function native code called last, or null when it called another */
    private static String called(Activity host, String function) {
        String url = shadowOf(webView(host.getWindow().getDecorView())).getLastLoadedUrl();
        String prefix = "javascript:" + function + "('";
        return url != null && url.startsWith(prefix) ? url.substring(prefix.length(), url.length() - 2).replace("\\'", "'") : null;
    }

    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private String awaitToast(String text) throws Exception {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(app.getExternalCacheDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** the stored file, downloaded from the URL the stand-in gave back */
    private String stored(JsonNode accessory) throws Exception {
        okhttp3.Request get = new okhttp3.Request.Builder().url(accessory.path("url").asText()).build();
        return RetrofitFactory.getHttpClient().newCall(get).execute().body().string();
    }

    private MediaChooseActivity picker(Activity host) {
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(256, started.requestCode);
        MediaChooseActivity chooser = Robolectric.buildActivity(MediaChooseActivity.class, started.intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    private void pickGallery(Activity host, int... positions) throws Exception {
        MediaChooseActivity chooser = picker(host);
        RecyclerView grid = chooser.findViewById(com.elnora.mediapicker.R.id.rvGallery);
        for (int position : positions) {
            RecyclerView.ViewHolder cell = await(() -> grid.findViewHolderForAdapterPosition(position));
            (cell instanceof MPImageVHolder ? ((MPImageVHolder) cell).rlSelect : ((MPVideoVHolder) cell).rlSelect).performClick();
        }
        chooser.findViewById(com.elnora.mediapicker.R.id.tvSendImage).performClick();
    }

    @Test
    public void selectImagesThroughThePickerAndEncodeOne() throws Exception {
        AppActivity host = web();
        Gallery.images.add(file("a.jpg", "first image".getBytes()));
        Gallery.images.add(file("b.jpg", "second image".getBytes()));
        assertTrue(suite(host).selectFiles("{\"isSelectOnlyImage\":true,\"maxFileCount\":2}"));
        pickGallery(host, 2);
        JsonNode files = json.readTree(called(host, "ir__selectFilesCallback")).path("files");
        assertEquals(1, files.size());
        assertEquals("b.jpg", files.get(0).path("fileName").asText());
        assertEquals(12, files.get(0).path("fileSize").asInt());

        String code = json.readTree(suite(host).encodeFileToBase64(files.get(0).toString())).path("code").asText();
        assertEquals("second image", new String(Base64.decode(code, Base64.NO_WRAP)));

        Gallery.images.add(file("c.jpg", new byte[1024 * 1024 + 1]));
        assertTrue(suite(host).selectFiles("{\"isSelectOnlyImage\":true,\"maxFileCount\":2,\"maxFileSize\":1048576}"));
        pickGallery(host, 3);
        assertEquals("文件大小不能超过1M", awaitToast("文件大小不能超过1M"));
    }

    @Test
    public void pickedImagesCarryTheirMimeType() throws Exception {
        AppActivity host = web();
        Gallery.images.add(file("e.jpg", "image e".getBytes()));
        assertTrue(suite(host).selectFiles("{\"isSelectOnlyImage\":true,\"maxFileCount\":1}"));
        pickGallery(host, 1);
        assertEquals("image/jpeg", json.readTree(called(host, "ir__selectFilesCallback")).at("/files/0/mimeType").asText());
    }

    @Test
    public void selectDocumentsChecksCountAndSizeInMainActivity() throws Exception {
        AppActivity host = main();
        HybridPlugin suite = suite(host);
        Uri small = Uri.fromFile(file("a.txt", new byte[10]));
        Uri large = Uri.fromFile(file("b.pdf", new byte[1024 * 1024 + 1]));
        String params = "{\"maxFileCount\":1,\"maxFileSize\":1048576,\"mimeTypes\":[\"application/pdf\",\"text/plain\"]}";

        ClipData two = ClipData.newRawUri("", small);
        two.addItem(new ClipData.Item(large));
        Intent picked = new Intent();
        picked.setClipData(two);
        assertEquals("最多只能选择1个文件", choose(host, suite, params, picked));
        assertEquals("文件大小不能超过1M", choose(host, suite, params, new Intent().setData(large)));
        assertNull(called(host, "ir__selectFilesCallback"));

        choose(host, suite, params, new Intent().setData(small));
        JsonNode files = json.readTree(called(host, "ir__selectFilesCallback")).path("files");
        assertEquals(small.toString(), files.get(0).path("filePath").asText());
        assertEquals(10, files.get(0).path("fileSize").asInt());
    }

    private String choose(Activity host, HybridPlugin suite, String params, Intent result) throws Exception {
        ShadowToast.reset();
        suite.selectFiles(params);
        IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10001, chooser.requestCode);
        Intent document = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.getAction());
        assertEquals(2, document.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void uploadImagesFromTheGalleryInWebActivity() throws Exception {
        AppActivity host = web();
        Gallery.images.add(file("c.jpg", "gallery c".getBytes()));
        Gallery.images.add(file("d.jpg", "gallery d".getBytes()));
        assertTrue(suite(host).uploadImage(String.format(UPLOAD, 9, false, SIGNATURE)));
        pickGallery(host, 1, 2);
        JsonNode images = json.readTree(await(() -> called(host, "uploadImageCallback"))).path("imageInfo");
        assertEquals(2, images.size());
        assertEquals("c.jpg", images.get(0).path("name").asText());
        assertTrue(images.get(0).path("key").asText().startsWith("goods/"));
        assertEquals("gallery c", stored(images.get(0)));
        assertEquals("gallery d", stored(images.get(1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadALargePhotoCompressedUnderNativeGraphics() throws Exception {
        AppActivity host = web();
        Random random = new Random(1);
        int[] noise = new int[900 * 900];
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt();
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(noise, 900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Gallery.images.add(file("photo.jpg", jpeg.toByteArray()));
        assertTrue(jpeg.size() > 1000 * 1000);
        assertTrue(suite(host).uploadImage(String.format(UPLOAD, 9, false, SIGNATURE)));
        pickGallery(host, 1);
        JsonNode image = json.readTree(await(() -> called(host, "uploadImageCallback"))).at("/imageInfo/0");
        assertTrue(image.path("name").asText().startsWith("luban_"));
    }

    @Test
    public void uploadCameraPhotoInMainActivityAndSignatureFailure() throws Exception {
        AppActivity host = main();
        assertTrue(suite(host).uploadImage(String.format(UPLOAD, 1, true, SIGNATURE)));
        MediaChooseActivity chooser = picker(host);
        IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream photo = new FileOutputStream(new File(chooser.getExternalCacheDir(), out.getPath().replaceFirst("^/[^/]+/", "")))) {
            photo.write("camera photo".getBytes());
        }
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JsonNode images = json.readTree(await(() -> called(host, "uploadImageCallback"))).path("imageInfo");
        assertEquals("camera photo", stored(images.get(0)));

        // the backend refuses the signature (expired login): no upload, no callback
        MMKVHelper.putString("loginResult", MMKVHelper.getString("loginResult", null).replace("\"jwtToken\":\"", "\"jwtToken\":\"x"));
        ShadowToast.reset();
        suite(host).uploadImage(String.format(UPLOAD, 1, true, SIGNATURE));
        chooser = picker(host);
        camera = shadowOf(chooser).getNextStartedActivityForResult();
        out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(chooser.getExternalCacheDir(), out.getPath().replaceFirst("^/[^/]+/", "")).createNewFile();
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("接口报错", awaitToast("接口报错"));
        assertEquals("camera photo", stored(json.readTree(called(host, "uploadImageCallback")).path("imageInfo").get(0)));
    }

    @Test
    public void uploadVideoCallsBackWithTheFirstFile() throws Exception {
        AppActivity host = web();
        Gallery.images.add(file("v.mp4", "video bytes".getBytes()));
        assertTrue(suite(host).uploadVideo(String.format(UPLOAD, 1, false, SIGNATURE)));
        pickGallery(host, 0);
        JsonNode video = json.readTree(await(() -> called(host, "uploadVideoCallback"))).path("videoInfo");
        assertEquals("v.mp4", video.path("name").asText());
        assertEquals("video bytes", stored(video));
    }

    @Test
    public void uploadFileInBothHostsWithTypeSizeAndSignatureChecks() throws Exception {
        for (AppActivity host : new AppActivity[]{web(), main()}) {
            assertEquals("文件类型不对", pickFile(host, SIGNATURE, file("x.exe", new byte[10])));
            assertEquals("文件大小不能超过4M", pickFile(host, SIGNATURE, file("big.docx", new byte[4 * 1024 * 1024 + 1])));
            assertEquals("接口报错", pickFile(host, "/no-such-signature", file("ok.txt", "text".getBytes())));
            assertNull(called(host, "uploadFileCallback"));

            pickFile(host, SIGNATURE, file("report.xlsx", "sheet".getBytes()));
            JsonNode result = json.readTree(await(() -> called(host, "uploadFileCallback")));
            assertEquals(7, result.path("uid").asInt());
            assertEquals("report.xlsx", URLDecoder.decode(result.path("fileInfo").path("name").asText(), "UTF-8"));
            assertEquals("sheet", stored(result.path("fileInfo")));
        }
    }

    private String pickFile(Activity host, String signature, File picked) throws Exception {
        ShadowToast.reset();
        assertTrue(suite(host).uploadFile(String.format(UPLOAD, 1, false, signature)));
        IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return await(ShadowToast::getTextOfLatestToast);
    }
}
