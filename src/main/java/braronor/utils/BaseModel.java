/*
 * Keeps observers as weak references and fans out typed notifications to them, while subclasses
 * decide what each notification does per client. register and unregister first prune references
 * whose targets were collected. register also skips an observer that is already present by
 * identity. notifyAllClients prunes, then walks the list from the end and calls notifyClient for
 * each entry. notifyAllClientsDelay does the same later on the main thread via mUiHandler, whose
 * messages go to handleMsg.
 */
package braronor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Model层基类，通过弱引用管理所有的回调 ICallback
 */
public abstract class BaseModel<Client, Type> {
    /**
     * Weak references, so being registered does not keep an observer from being garbage-collected.
     */
    protected List<WeakReference<Client>> mClients = Collections.synchronizedList(new LinkedList<WeakReference<Client>>());

    /**
     * handler
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    /**
     * 注册观察者
     */
    public synchronized void register(Client observer) {
        if(observer == null){
            return ;
        }

        removeDeadClient(mClients);

        // Compared by identity: registering the same object twice keeps one entry, and registering
        // null does nothing.
        for (int i = mClients.size()- 1; i >= 0; i--) {
            WeakReference ref = mClients.get(i);
            Client ob = (Client) ref.get();
            if (ob == observer) {
                return;
            }
        }
        mClients.add(new WeakReference(observer));
    }

    public synchronized void unregister(Client observer) {
        removeDeadClient(mClients);
        for (int i = mClients.size()-1; i >= 0; i--) {
            Client ob = mClients.get(i).get();
            if (ob == observer) {
                mClients.remove(i);
                return ;
            }
        }
    }
    public interface IBaseCallback{};

    /**
     * 处理 mUiHandler 收到的消息
     * @param msg
     */
    protected abstract void handleMsg(Message msg);


    /**
     * delay is in milliseconds and the notification runs on the main thread; notifyAllClients
     * called directly runs on the caller's thread.
     */
    protected synchronized void notifyAllClientsDelay(int delay, final Type type, final Object... args) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyAllClients(type, args);
            }
        }, delay);
    }

    protected synchronized void notifyAllClients(Type type, Object... args) {
        /**
         * 过滤已经 dead 的弱引用
         */
        removeDeadClient(mClients);

        //notifyClient() 中列表可能变小，所以这里做了size校验
        for (int i = mClients.size() - 1; i >= 0; i--) {
            int clientSize = mClients.size();
            if (clientSize == 0) {
                break;
            }
            // A client can be collected between pruning and this get, so notifyClient may receive
            // null.
            if (i <= clientSize - 1) {
                Client client = mClients.get(i).get();
                // 通知观察者
                notifyClient(client, type, args);
            }
        }
    };

    /**
     * Walks backwards so that removing an index does not shift entries not yet checked.
     */
    private void removeDeadClient(List<WeakReference<Client>> mClients){
        for (int i = mClients.size() - 1; i >= 0; i--) {
            if(mClients.get(i) == null || mClients.get(i).get() == null){
                mClients.remove(i);
            }
        }

    }

    /**
     * notify 某一个 client
     * @param type
     */
    protected abstract void notifyClient(Client client, Type type, Object... args);
}
