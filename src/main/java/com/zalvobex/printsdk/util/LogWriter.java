package com.zalvobex.printsdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入文件 (PrintUtils.gIsLog 为 true 时)
 */
public class LogWriter {
    private static LogWriter instance;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public static synchronized LogWriter getInstance() {
        if (instance == null) {
            instance = new LogWriter();
        }
        return instance;
    }

    public synchronized void write(String text) {
        File file = new File(Environment.getExternalStorageDirectory(), "print_log.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(format.format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
