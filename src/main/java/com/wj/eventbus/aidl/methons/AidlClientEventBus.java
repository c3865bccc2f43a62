/*
 * Serves an AIDL event-bus interface to remote callers. Subscribing hooks a local bus listener for
 * the key and type, and each result it gets is broadcast over one shared RemoteCallbackList of
 * remote listeners. Posting forwards the key and payload to the local bus.
 */
package com.wj.eventbus.aidl.methons;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.wj.eventbus.EventLister;
import com.wj.eventbus.WjEventBus;
import com.wj.eventbus.mylibrary.IEventAidlInterface;
import com.wj.eventbus.mylibrary.IEventListener;
import com.wj.eventbus.mylibrary.IEventMsgType;

public class AidlClientEventBus extends IEventAidlInterface.Stub{
    RemoteCallbackList<IEventListener> mListenerList = new RemoteCallbackList<>();

    @Override
    public void subscribe(String key, final IEventMsgType data) throws RemoteException {
        WjEventBus.getInit().subscribe(key, data.getType(), new EventLister<String>() {
            @Override
            public void postResult(String result) {
                // beginBroadcast and finishBroadcast cannot overlap, so the lock keeps two results
                // from broadcasting at once.
                synchronized (mListenerList) {
                    final int numOfListener = mListenerList.beginBroadcast();
                    for (int i = 0; i < numOfListener; i++) {
                        try {
                            IEventListener listener = mListenerList.getBroadcastItem(i);
                            if (listener != null) {
                                // Every registered listener is walked, but only this
                                // subscription's own listener receives the result.
                                if (listener == data.getEventLister())
                                    listener.postResult(result);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // One failed remote call ends delivery to the rest of the list for
                            // this result.
                            break;
                        }
                    }
                    mListenerList.finishBroadcast();
                }
            }
        });
        // The listener is added to the broadcast list only after the bus subscription.
        registerCallBack(data.getEventLister());
    }

    @Override
    public void post(String key, IEventMsgType object) throws RemoteException {
        WjEventBus.getInit().post(key, object.getData());
    }

    @Override
    public void registerCallBack(IEventListener listener) throws RemoteException {
        mListenerList.register(listener);
    }

    @Override
    public void unregisterCallBack(IEventListener listener) throws RemoteException {
        mListenerList.unregister(listener);
    }
}
