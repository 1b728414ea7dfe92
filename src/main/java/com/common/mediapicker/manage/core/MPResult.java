/*
 * Defines the Intent extra keys for the pick result, the original-image flag and the
 * capture-launch flag.
 */
package com.common.mediapicker.manage.core;

public interface MPResult {

    String EXTRA_MEDIA_PICK_DATA = "EXTRA_MEDIA_PICK_DATA";

    String EXTRA_OPEN_ORIGIN = "EXTRA_OPEN_ORIGIN";
    String EXTRA_LAUNCHED_CAPTURE = "EXTRA_LAUNCHED_CAPTURE";
}
