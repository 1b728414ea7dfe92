package com.elnora.ydp.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.elnora.ydp.bean.SelectFilesData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFileModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> results = new ArrayList<>();
    private final SelectFileModel model = new SelectFileModel(new SelectFileModel.Callback() {
        @Override
        public void overMaxFileCount(int maxFileCount) {
            results.add("count " + maxFileCount);
        }

        @Override
        public void overMaxFileSize(long maxFileSize) {
            results.add("size " + maxFileSize);
        }

        @Override
        public void onSelectFilesSuccess(SelectFilesData data) {
            for (SelectFilesData.SelectedFile file : data.getFiles()) {
                results.add(file.getFileName() + " " + file.getFileSize() + " " + file.getFilePath().startsWith("file:"));
            }
        }
    });

    private Uri file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void checksCountThenSizeThenReportsFiles() throws Exception {
        List<Uri> uris = Arrays.asList(file("a.pdf", 10), file("b.txt", 30));
        model.setMaxFileCount(1);
        model.handleSelectedFilesData(uris);
        model.setMaxFileCount(2);
        model.setMaxFileSize(20);
        model.handleSelectedFilesData(uris);
        model.setMaxFileSize(30);
        model.handleSelectedFilesData(uris);
        assertEquals(Arrays.asList("count 1", "size 20", "a.pdf 10 true", "b.txt 30 true"), results);
    }
}
