/*
 * Classifies paths as image or video by extension, filters loaded files against the disk and the
 * configured video duration range, and merges each loaded batch into a map of folders. The
 * scanners call isImageType and isVideoType from parse. wrapFolderMap can be called repeatedly
 * with the same map, because every branch appends to folders that already exist rather than
 * replacing them.
 */
package com.common.mediapicker.loads;

import android.app.Activity;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaUnity {
    /**
     * Keys of the aggregate folders; they share the map with bucket folders keyed by bucket id.
     */
    private static final String ALL_MEDIA_FOLDER = "ALL_MEDIA";
    private static final String ALL_VIDEO_FOLDER = "ALL_VIDEO";
    private static final String ALL_IMAGE_FOLDER = "ALL_IMAGE";

    /**
     * Lowercase only; both checks lowercase the extension before comparing.
     */
    public static final String[] VIDEO_EXTENSION_AAR = {"mpg", "mp4", "mpeg", "mov", "avi", "wmv", "mkv", "rmvb", "mts", "flv","rm","amv"};
    public static final String [] IMG_EXT_ARR = {"png", "jpeg", "jpg", "bmp", "gif","webp","heif","heic"};

    /**
     * The extension comes from FunctionUtil.getFileExtension; a path with no extension gives
     * false, and "IMG.JPG" matches after lowercasing.
     */
    public static boolean isImageType(String url) {
        String ext = FunctionUtil.getFileExtension(url);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();

            for (String imgExt : IMG_EXT_ARR) {
                if (TextUtils.equals(imgExt, ext)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Same lookup as isImageType against the video list, so "clip.MOV" is true.
     */
    public static boolean isVideoType(String url) {
        String ext = FunctionUtil.getFileExtension(url);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            for (String s : VIDEO_EXTENSION_AAR) {
                if (TextUtils.equals(s, ext)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 获取有效的mediaFiles,如果实际本地不存在,将移除此无效资源
     *
     * @param mediaFiles 初始给定的媒体资源
     * @return 返回的有效资源
     */
    public static List<AbsMediaFile> getNewValidMediaFiles(List<AbsMediaFile> mediaFiles, MediaConfig config) {
        ArrayList<AbsMediaFile> mediaFiles_ = new ArrayList<>();
        // Stays false when config is null, so then every existing file with a video extension is
        // kept.
        boolean videoFilter = false;
        if (!FunctionUtil.isCollectionEmpty(mediaFiles)) {
            // 判断是否需要检验系统的视频的时长限制(showMode: 2 视频, 1 图片和视频)
            if (config != null && (config.showMode == 2 || config.showMode == 1)) {
                // 只要不是全量的时长,那么就需要过滤视频
                if (!(config.minVideoDuration == 0 && config.maxVideoDuration == Integer.MAX_VALUE)) {
                    videoFilter = true;
                }
            }
            for (AbsMediaFile mediaFile : mediaFiles) {
                String path = mediaFile.getPath();
                // Entries with an empty path or no file on disk are dropped whatever their type.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    if (mediaFile instanceof PictureFile) {
                        ((PictureFile) mediaFile).getMime();
                        mediaFiles_.add(mediaFile);
                    } else if (mediaFile instanceof VideoFile) {
                        // A VideoFile whose path lacks a video extension is dropped even if its
                        // duration fits.
                        if (isVideoType(path)) {
                            // 如果不需要过滤,直接通过
                            if (!videoFilter) {
                                mediaFiles_.add(mediaFile);
                            } else {
                                long duration = ((VideoFile) mediaFile).getDuration();
                                // Bounds are inclusive and compared in the units getDuration
                                // returns: with min 3000 and max 60000, 3000 passes and 2999 does
                                // not. config is non-null here because videoFilter only turns true
                                // after the null check.
                                if (duration >= config.minVideoDuration && duration <= config.maxVideoDuration) {
                                    mediaFiles_.add(mediaFile);
                                }
                            }
                        }
                    } else {
                        // Files that are neither PictureFile nor VideoFile are kept once they
                        // exist on disk.
                        mediaFiles_.add(mediaFile);
                    }
                }
            }
        }
        return mediaFiles_;
    }

    public static ConcurrentHashMap<String, MediaFolder> wrapFolderMap
            (Activity context,
             ConcurrentHashMap<String, MediaFolder> folderMap,
             List<AbsMediaFile> tempMedia,
             int type) {// 1 图片和视频, 2 视频, 其他为图片
        // A null map or an empty batch returns the map untouched, possibly null.
        if (folderMap != null && !FunctionUtil.isCollectionEmpty(tempMedia)) {
            // 初始化分类用的集合
            if (type == 1) {
                List<AbsMediaFile> videoList_ = new ArrayList<>();
                for (AbsMediaFile imageFile : tempMedia) {
                    if (imageFile instanceof VideoFile) {
                        videoList_.add(imageFile);
                    }
                }
                // 全部图片和视频
                MediaFolder mediaFolder = folderMap.get(ALL_MEDIA_FOLDER);
                if (mediaFolder == null) {
                    // Cover path and cover type come from the first item of the batch that creates
                    // the folder; later batches only append, so the cover does not change.
                    AbsMediaFile f = tempMedia.get(0);
                    MediaFolder folder = new MediaFolder(ALL_MEDIA_FOLDER, context.getResources().getString(R.string.mp_image_and_video), f.getPath(), tempMedia);
                    // 101 ranks this folder above the 100 of the all-video or all-image folder and
                    // the 0 of bucket folders.
                    folder.setRank(100 + 1);//权重一定是最大的,
                    // 封面类型: 4098 视频, 4097 图片
                    folder.setCoverType(f instanceof VideoFile ? 4098 : 4097);
                    folderMap.put(ALL_MEDIA_FOLDER, folder);
                } else {
                    if (mediaFolder.getMediaFileList() == null) {
                        // A folder whose list is null gets a copy of the batch; otherwise the
                        // batch is appended.
                        mediaFolder.setMediaFileList(new ArrayList<>(tempMedia));
                    } else {
                        mediaFolder.getMediaFileList().addAll(tempMedia);
                    }
                }
                // ALL_VIDEO is created or extended only when the batch holds at least one
                // VideoFile, so an all-image batch leaves it absent.
                if (!FunctionUtil.isCollectionEmpty(videoList_)) {
                    MediaFolder folder_ = folderMap.get(ALL_VIDEO_FOLDER);
                    if (folder_ == null) {
                        AbsMediaFile f = videoList_.get(0);
                        MediaFolder folder = new MediaFolder(ALL_VIDEO_FOLDER, context.getResources().getString(R.string.mp_all_videos), f.getPath(), videoList_);
                        folder.setRank(100);
                        folder.setCoverType(4098);
                        folderMap.put(ALL_VIDEO_FOLDER, folder);
                    } else {
                        if (folder_.getMediaFileList() == null) {
                            folder_.setMediaFileList(new ArrayList<>(videoList_));
                        } else {
                            folder_.getMediaFileList().addAll(videoList_);
                        }
                    }
                }
            } else if (type == 2) {
                // Type 2 puts the whole batch into ALL_VIDEO without checking each item's class.
                if (!FunctionUtil.isCollectionEmpty(tempMedia)) {
                    MediaFolder folder = folderMap.get(ALL_VIDEO_FOLDER);
                    if (folder == null) {
                        AbsMediaFile f = tempMedia.get(0);
                        folder = new MediaFolder(ALL_VIDEO_FOLDER, context.getResources().getString(R.string.mp_all_videos), f.getPath(), tempMedia);
                        folder.setRank(100);
                        folder.setCoverType(4098);
                        folderMap.put(ALL_VIDEO_FOLDER, folder);
                    } else {
                        if (folder.getMediaFileList() == null) {
                            folder.setMediaFileList(new ArrayList<>(tempMedia));
                        } else {
                            folder.getMediaFileList().addAll(tempMedia);
                        }
                    }
                }
            } else {
                // 只加载图片
                if (!FunctionUtil.isCollectionEmpty(tempMedia)) {
                    // Any type other than 1 or 2 puts the whole batch into ALL_IMAGE.
                    MediaFolder folder = folderMap.get(ALL_IMAGE_FOLDER);
                    if (folder == null) {
                        AbsMediaFile f = tempMedia.get(0);
                        folder = new MediaFolder(ALL_IMAGE_FOLDER, context.getResources().getString(R.string.mp_all_images), f.getPath(), tempMedia);
                        folder.setRank(100);
                        folder.setCoverType(4097);
                        folderMap.put(ALL_IMAGE_FOLDER, folder);
                    } else {
                        if (folder.getMediaFileList() == null) {
                            folder.setMediaFileList(new ArrayList<>(tempMedia));
                        } else {
                            folder.getMediaFileList().addAll(tempMedia);
                        }
                    }
                }
            }

            // Every item is also added to its bucket folder keyed by folderId, so with type 1 a
            // video lands in ALL_MEDIA, ALL_VIDEO and its bucket.
            for (AbsMediaFile mediaOption : tempMedia) {
                // 缺少文件夹信息的文件不会被归类
                String folderId = mediaOption.getFolderId();
                String folderName = mediaOption.getFolderName();
                // Both id and name must be non-empty; files failing this still stay in the
                // aggregate folders above.
                if (!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderName)) {
                    MediaFolder folder = folderMap.get(folderId);
                    if (folder == null) {
                        folder = new MediaFolder(folderId, folderName, mediaOption.getPath(), new ArrayList<>());
                        // A new bucket's cover type follows its first file: PictureFile gives
                        // 4097, anything else 4098.
                        folder.setCoverType(mediaOption instanceof PictureFile ? 4097 : 4098);
                        folder.setRank(0);
                        folder.getMediaFileList().add(mediaOption);
                        folderMap.put(folderId, folder);
                    } else {
                        if (folder.getMediaFileList() == null) {
                            folder.setMediaFileList(new ArrayList<>());
                        }
                        folder.getMediaFileList().add(mediaOption);
                    }
                }
            }
        }
        return folderMap;
    }
}
