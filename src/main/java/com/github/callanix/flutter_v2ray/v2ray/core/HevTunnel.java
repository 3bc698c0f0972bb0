package com.github.callanix.flutter_v2ray.v2ray.core;

/** JNI-обёртка над hev-socks5-tunnel. */
public final class HevTunnel {
    static {
        // Loads the native library when the class is first used; every native method below depends
        // on it.
        System.loadLibrary("hev-socks5-tunnel");
    }

    /** Запустить tunnel. */
    public static native boolean TProxyStartService(String configPath, int fd);

    /** Остановить tunnel. */
    public static native boolean TProxyStopService();

    /** Статистика tunnel. */
    public static native long[] TProxyGetStats();

    /** Активен ли tunnel. */
    public static native boolean TProxyIsRunning();
}
