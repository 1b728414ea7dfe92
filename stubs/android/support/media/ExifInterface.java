/*
 * Stand-in for android.support.media.ExifInterface (com.android.support:exifinterface, not served here),
 * which subsampling-scale-image-view reads the EXIF orientation with: hands on to the platform's
 * android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface mExif;

    public ExifInterface(String filename) throws IOException {
        mExif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return mExif.getAttributeInt(tag, defaultValue);
    }
}
