package com.elnora.ydp;

import com.soldevel.common.mvp.IView;

public interface DebugView extends IView {
}
