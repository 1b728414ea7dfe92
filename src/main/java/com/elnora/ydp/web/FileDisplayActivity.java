/*
 * Shows a document in a TbsReaderView, downloading it first when no cached copy exists. The start
 * extras give the URL and file name. init asks for storage write permission, and only a grant with
 * request code 106 continues to displayOrDownloadFile. That method attaches the reader to the
 * bound layout and then either opens the cached file or starts an async download. The download
 * callbacks switch to the main thread to hide the loading indicator and, on success, open the
 * file.
 */
package com.elnora.ydp.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.util.FileUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class FileDisplayActivity extends AppActivity implements DownloadHelper.OnDownloadListener {
    private static final String TAG = "FileDisplayActivity";

    private static final String URL = "url";
    private static final String FILE_NAME = "fileName";

    /**
     * Filled by FileDisplayActivity_ViewBinding; it must be bound before displayOrDownloadFile
     * adds the reader view to it.
     */
    RelativeLayout relativeLayout;

    private String mUrl;
    private String mFileName;

    public static void start(Context context, String url, String fileName) {
        Intent starter = new Intent(context, FileDisplayActivity.class);
        starter.putExtra(URL, url);
        starter.putExtra(FILE_NAME, fileName);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_display;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // displayOrDownloadFile is reached only through onPermissionGranted with this same code.
        int requestCode = 106;
        PermissionManager.requestPermission(
                this, requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        CommonLogger.d(TAG, "onPermissionGranted: requestCode:" + requestCode);
        if (requestCode == 106) {

            displayOrDownloadFile();
        }
    }

    /**
     * Created in displayOrDownloadFile; it stays null if permission is never granted, hence the
     * null check in onDestroy.
     */
    private TbsReaderView mTbsReaderView;

    private void displayOrDownloadFile() {
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                CommonLogger.d(TAG, "onCallBackAction: integer=" + integer + ",o=" + o + ",o1=" + o1);
            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        relativeLayout.addView(mTbsReaderView, rlp);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(URL);
        mFileName = intent.getStringExtra(FILE_NAME);
        // The file name alone decides a cache hit: a file with that name in the download directory
        // is opened without checking the URL.
        File file = FileUtils.getFile(DownloadHelper.getDownloadDir(), mFileName);
        if (file.exists()) {
            displayFile();
        } else {
            showLoading();
            // This activity is the listener, so the callbacks below handle the result.
            DownloadHelper.downloadAsync(mUrl, mFileName, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }

        super.onDestroy();
    }

    private void displayFile() {
        Bundle bundle = new Bundle();
        // The path is rebuilt from the same directory and name used for the existence check and
        // the download.
        bundle.putString("filePath", FileUtils.getFile(DownloadHelper.getDownloadDir(), mFileName).getPath());
        bundle.putString("tempPath", DownloadHelper.getDownloadDir());

        String fileType = FileUtils.parseFormat(mFileName);
        // preOpen tells whether the reader handles the type from parseFormat; an unsupported type
        // only shows a toast.
        boolean isSupport = mTbsReaderView.preOpen(fileType, false);
        if (isSupport) {
            mTbsReaderView.openFile(bundle);
        } else {
            ToastUtil.toast(R.string.common_success_file_open);
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        CommonLogger.d(TAG, "onDownloadSuccess: ");
        // runOnUiThread runs the view work on the main thread whichever thread delivers the
        // callback, and runs it at once if already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                displayFile();
            }
        });

    }

    @Override
    public void onDownloading(int progress) {
        CommonLogger.d(TAG, "onDownloading: progress=" + progress);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        e.printStackTrace();
        // A failed download only hides the loading indicator; the reader stays empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });

    }
}
