package com.wj.eventbus.mylibrary;

interface IEventListener {
    void postResult(String result);
}
