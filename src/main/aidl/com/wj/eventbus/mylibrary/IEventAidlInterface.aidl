package com.wj.eventbus.mylibrary;

import com.wj.eventbus.mylibrary.IEventListener;
import com.wj.eventbus.mylibrary.IEventMsgType;

interface IEventAidlInterface {
    void subscribe(String key, in IEventMsgType data);
    void post(String key, in IEventMsgType data);
    void registerCallBack(IEventListener listener);
    void unregisterCallBack(IEventListener listener);
}
