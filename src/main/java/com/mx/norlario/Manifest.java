package com.mx.norlario;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name carries the application package prefix com.mx.norlario.
     */
    public static final String JPUSH_MESSAGE = "com.mx.norlario.permission.JPUSH_MESSAGE";
  }
}
