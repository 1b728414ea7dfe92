/*
 * Serializable record of one image's metadata: message and group ids, owner, file details, URLs,
 * local path, rotation and modification date. Most fields are public, and only some of them have
 * accessors.
 */
package braronor.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public String msgId, groupId;
    public String ownerId, mName,ownerName;
    public String fileId;
    public long mSize;
    public String mContentType;
    public String mUrl;
    public String mSmallUrl;
    public String ext;
    private int rotateDegree;
    public String time;
    public String localPath;
    public String idOnServer;
    public int fromServer;
    public boolean isEncrypted;
    public boolean isSecFile = false;
    public String fileName;
    public int isGifType;
    private String dateModify;

    private long imageId;


    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    /**
     * The image path is stored in mUrl, so these accessors and equals all work on that one field.
     */
    public String getImagePath() {
        return mUrl;
    }

    public void setImagePath(String imagePath) {
        this.mUrl = imagePath;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public String getDateModify() {
        return dateModify;
    }

    public void setDateModify(String dateModify) {
        this.dateModify = dateModify;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Equality rests on mUrl alone: two instances are equal only when both paths are non-null and
     * equal. A null path never matches, not even the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageInfo) {
            String myPath = ((ImageInfo) o).getImagePath();
            if (myPath != null && mUrl != null && myPath.equals(mUrl)) {
                return true;
            }
        }
        return false;
    }
}
