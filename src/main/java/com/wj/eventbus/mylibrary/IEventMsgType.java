/*
 * Carries a type, a listener and a value across a binder in one Parcel. writeToParcel writes them
 * in that order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order, so the two must change together.
 */
package com.wj.eventbus.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What crosses the binder with a subscribe or a post: the type to subscribe with, the listener
 * that answers the subscription, and the posted value.
 */
public class IEventMsgType implements Parcelable {
    private final Class<?> type;
    private final IEventListener eventLister;
    private final Object data;

    public IEventMsgType(Class<?> type, IEventListener eventLister, Object data) {
        this.type = type;
        this.eventLister = eventLister;
        this.data = data;
    }

    protected IEventMsgType(Parcel in) {
        type = (Class<?>) in.readSerializable();
        // asInterface turns the binder that was read back into an IEventListener, and gives null
        // when a null binder was written for a missing listener.
        eventLister = IEventListener.Stub.asInterface(in.readStrongBinder());
        // Reads with this class's class loader, so value classes the app defines can be rebuilt;
        // it must stay paired with writeValue below.
        data = in.readValue(IEventMsgType.class.getClassLoader());
    }

    public Class<?> getType() {
        return type;
    }

    public IEventListener getEventLister() {
        return eventLister;
    }

    public Object getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeStrongBinder(eventLister == null ? null : eventLister.asBinder());
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no flag such as CONTENTS_FILE_DESCRIPTOR applies to these contents.
        return 0;
    }

    public static final Creator<IEventMsgType> CREATOR = new Creator<IEventMsgType>() {
        @Override
        public IEventMsgType createFromParcel(Parcel in) {
            return new IEventMsgType(in);
        }

        @Override
        public IEventMsgType[] newArray(int size) {
            return new IEventMsgType[size];
        }
    };
}
