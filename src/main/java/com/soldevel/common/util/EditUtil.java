package com.soldevel.common.util;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.soldevel.common.widget.CheckableImageButton;

public class EditUtil {

    /**
     * 切换密码明文/密文显示, 保持光标位置
     */
    public static void passwordVisibilityToggleRequested(CheckableImageButton toggle, EditText editText, boolean skipAnimation) {
        int selection = editText.getSelectionEnd();
        boolean hidden = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
        toggle.setChecked(hidden);
        if (selection >= 0) {
            editText.setSelection(selection);
        }
        if (skipAnimation) {
            toggle.jumpDrawablesToCurrentState();
        }
    }
}
