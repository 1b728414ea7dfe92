/*
 * Holds distinct int view-type codes for capture, video and image gallery items.
 */
package com.common.mediapicker.ui.controller;

public class GalleryItemViewType {

    public static final int ITEM_VIEW_TYPE_CAPTURE = 100;
    public static final int ITEM_VIEW_TYPE_VIDEO = 101;
    public static final int ITEM_VIEW_TYPE_IMAGE = 102;
}
