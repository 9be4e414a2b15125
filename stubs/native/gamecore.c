/*
 * Stand-in for the game core, libgamecore (C++ in the real app, not rebuilt here). Each native
 * method of PridaRel, GameJNI, WebViewLayout and YSDKNative prints one line
 * "gamecore: <name>(<args>)" through Java's System.out (native stdout would break Surefire).
 * nativeGetConstants answers the system property gamecore.const.<type>.<index>, "" when unset.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[2048];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
            "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Prints name(number, text) for a call with one int and one string. */
static void say_int_text(JNIEnv *env, const char *name, jint number, jstring text)
{
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
    say(env, "gamecore: %s(%d, %s)", name, (int)number, s);
    if (text)
        (*env)->ReleaseStringUTFChars(env, text, s);
}

static void say_text(JNIEnv *env, const char *name, jstring text)
{
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
    say(env, "gamecore: %s(%s)", name, s);
    if (text)
        (*env)->ReleaseStringUTFChars(env, text, s);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_DBMCallBack(JNIEnv *env, jclass c, jint type)
{
    say(env, "gamecore: DBMCallBack(%d)", (int)type);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_batteryCallBack(JNIEnv *env, jclass c, jfloat value)
{
    say(env, "gamecore: batteryCallBack(%f)", (double)value);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_UpdateDownSchedule(JNIEnv *env, jclass c,
        jint ref, jint schedule, jint total)
{
    say(env, "gamecore: UpdateDownSchedule(%d, %d, %d)", (int)ref, (int)schedule, (int)total);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_homeTimeOutConnect(JNIEnv *env, jclass c)
{
    say(env, "gamecore: homeTimeOutConnect()");
}

JNIEXPORT jboolean JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlStart(JNIEnv *env, jclass c,
        jint id, jstring url)
{
    say_int_text(env, "onNotifyOpenUrlStart", id, url);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlError(JNIEnv *env, jclass c,
        jint id, jstring error)
{
    say_int_text(env, "onNotifyOpenUrlError", id, error);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlComplete(JNIEnv *env, jclass c, jint id)
{
    say(env, "gamecore: onNotifyOpenUrlComplete(%d)", (int)id);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_OnWxShareReply(JNIEnv *env, jclass c, jint type)
{
    say(env, "gamecore: OnWxShareReply(%d)", (int)type);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_GameJNI_nativeOnPayResult(JNIEnv *env, jclass c,
        jboolean status, jstring orderId)
{
    const char *s = orderId ? (*env)->GetStringUTFChars(env, orderId, NULL) : "null";
    say(env, "gamecore: nativeOnPayResult(%s, %s)", status ? "true" : "false", s);
    if (orderId)
        (*env)->ReleaseStringUTFChars(env, orderId, s);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_GameJNI_nativePullWXToken(JNIEnv *env, jclass c, jstring code)
{
    say_text(env, "nativePullWXToken", code);
}

JNIEXPORT jstring JNICALL Java_com_pridarel_game_GameJNI_nativeGetConstants(JNIEnv *env, jclass c,
        jint type, jint index)
{
    char key[64];
    snprintf(key, sizeof key, "gamecore.const.%d.%d", (int)type, (int)index);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring)(*env)->CallStaticObjectMethod(env, sys, getProperty,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_pridarel_game_WebViewLayout_nativeWebViewClosed(JNIEnv *env, jobject self)
{
    say(env, "gamecore: nativeWebViewClosed()");
}

JNIEXPORT void JNICALL Java_com_pridarel_game_ysdk_YSDKNative_loginGame(JNIEnv *env, jclass c, jstring result)
{
    say_text(env, "loginGame", result);
}
