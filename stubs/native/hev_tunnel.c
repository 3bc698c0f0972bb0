/*
 * Stand-in for the native library hev-socks5-tunnel loaded by
 * com.github.callanix.flutter_v2ray.v2ray.core.HevTunnel. No packets are moved:
 * start reads the config file it is given (false when it can't be read) and sets
 * a running flag, stop clears it, the stats are the four counters
 * {tx packets, tx bytes, rx packets, rx bytes}, all zero as nothing is forwarded.
 */
#include <jni.h>
#include <stdio.h>

static volatile int running;
static jlong counters[4];

JNIEXPORT jboolean JNICALL
Java_com_github_callanix_flutter_1v2ray_v2ray_core_HevTunnel_TProxyStartService(
    JNIEnv *env, jclass cls, jstring config_path, jint fd)
{
    const char *path;
    FILE *file;
    char buffer[4096];
    size_t length;

    (void) cls;
    (void) fd;
    if (config_path == NULL)
        return JNI_FALSE;
    path = (*env)->GetStringUTFChars(env, config_path, NULL);
    if (path == NULL)
        return JNI_FALSE;
    file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, config_path, path);
    if (file == NULL)
        return JNI_FALSE;
    do {
        length = fread(buffer, 1, sizeof buffer, file);
    } while (length == sizeof buffer);
    if (ferror(file)) {
        fclose(file);
        return JNI_FALSE;
    }
    fclose(file);
    running = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_github_callanix_flutter_1v2ray_v2ray_core_HevTunnel_TProxyStopService(
    JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
    running = 0;
    return JNI_TRUE;
}

JNIEXPORT jlongArray JNICALL
Java_com_github_callanix_flutter_1v2ray_v2ray_core_HevTunnel_TProxyGetStats(
    JNIEnv *env, jclass cls)
{
    jlongArray stats;

    (void) cls;
    stats = (*env)->NewLongArray(env, 4);
    if (stats != NULL)
        (*env)->SetLongArrayRegion(env, stats, 0, 4, counters);
    return stats;
}

JNIEXPORT jboolean JNICALL
Java_com_github_callanix_flutter_1v2ray_v2ray_core_HevTunnel_TProxyIsRunning(
    JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
    return running ? JNI_TRUE : JNI_FALSE;
}
