package com.mx.norlario;

import com.facebook.soloader.SoLoader;
import com.mx.norlario.base.BaseApplication;

/** BaseApplication as a device starts it; the JVM has no native-library folder, so Fresco's SoLoader runs in test mode. */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
