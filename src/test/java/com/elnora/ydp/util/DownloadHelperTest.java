package com.elnora.ydp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnora.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private static final String FILES = "https://files.app.example/apk/";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void savesTheFileAndRefusesAnHttpError() throws Exception {
        String dir = folder.getRoot() + "/dl";
        assertTrue(DownloadHelper.download(FILES + "ydp-1.1.0.apk", dir, "ydp.apk"));
        assertArrayEquals("stand-in package of 订货助手 1.1.0".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(dir, "ydp.apk").toPath()));

        assertFalse(DownloadHelper.download(FILES + "missing.apk", dir, "missing.apk"));
        assertFalse(new File(dir, "missing.apk").exists());
    }
}
