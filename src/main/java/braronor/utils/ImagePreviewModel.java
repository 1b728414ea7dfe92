/*
 * Broadcasts a single LOAD_FINISH event carrying an index to registered observers. loadFinish
 * boxes the index, and notifyClient unboxes args[0] for each client that implements ICallback.
 */
package braronor.utils;

import android.os.Message;

/**
 * 带预览图大图预览，model层
 */
public class ImagePreviewModel extends BaseModel<BaseModel.IBaseCallback, ImagePreviewModel.UpdateType> {

    public enum UpdateType {
        LOAD_FINISH
    }

    public interface ICallback extends IBaseCallback {

        void loadFinish(int index);
    }

    @Override
    protected void notifyClient(IBaseCallback client, UpdateType updateType, Object... args) {
        // Clients that are not ICallback are skipped, including null from a collected reference.
        ICallback callBack = (client instanceof ICallback) ? (ICallback) client : null;
        if (callBack == null) {
            return;
        }
        switch (updateType) {
            case LOAD_FINISH:
                callBack.loadFinish((Integer) args[0]);
                break;
        }
    }


    public void loadFinish(int index) {
        notifyAllClients(UpdateType.LOAD_FINISH, index);
    }

    @Override
    protected void handleMsg(Message msg) {
    }

}
