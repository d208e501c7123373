package com.mx.norlario.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus: one LiveData per key. Not sticky: an observer only gets values posted after
 * it subscribed (a freshly built NearOrderFragment has just loaded and must not reload at once).
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, BusLiveData> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        BusLiveData data = bus.get(key);
        if (data == null) {
            data = new BusLiveData();
            bus.put(key, data);
        }
        return data;
    }

    private static class BusLiveData extends MutableLiveData<Object> {
        private int version;

        @Override
        public void setValue(Object value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super Object> observer) {
            final int start = version;
            super.observe(owner, new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    if (version > start) observer.onChanged(o);
                }
            });
        }
    }
}
