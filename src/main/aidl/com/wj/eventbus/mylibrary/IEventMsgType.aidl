package com.wj.eventbus.mylibrary;

parcelable IEventMsgType;
