/*
 * Holds one picture's thumbnail, middle and original URLs plus file info, filled from JSON where
 * optString turns missing keys into empty strings.
 */
package braronor.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Picture implements Serializable {

    public String thumbnail_pic;
    public String original_pic;
    public String bmiddle_pic;
    public String fileId;
    public String contentType;
    public int size_pic = -1;
    public String fileName;

    public Picture(){}

    public Picture(JSONObject obj){
        this.thumbnail_pic = obj.optString("thumbnail_pic");
        this.original_pic = obj.optString("original_pic");
        this.bmiddle_pic = obj.optString("bmiddle_pic");
        this.contentType = obj.optString("contentType");
        this.fileId = obj.optString("fileId");
        fileName = obj.optString("fileName");
        // For "a.gif" the original URL becomes the middle-size one; "a.GIF" is left alone.
        if(fileName != null && fileName.endsWith(".gif")){
            this.original_pic = bmiddle_pic;
        }
    }

}
