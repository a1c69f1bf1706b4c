/*
 * Stand-in for the game's native library (libgame.so): the cocos2d-x engine and the game's logic
 * are not here. Each native method that the Java side declares prints one line to the JVM's
 * System.out naming the call and its values. The label helper keeps its default font name and
 * registered flag in memory.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char font_name[256] = "";
static jboolean ext_registered = JNI_FALSE;

static __thread char line[4096];
static __thread size_t len;

static void add(const char *format, ...)
{
    va_list ap;
    va_start(ap, format);
    len += vsnprintf(line + len, sizeof(line) - len, format, ap);
    va_end(ap);
    if (len >= sizeof(line))
        len = sizeof(line) - 1;
}

static void add_string(JNIEnv *env, jstring s)
{
    const char *c;
    if (s == NULL) {
        add("null");
        return;
    }
    c = (*env)->GetStringUTFChars(env, s, NULL);
    add("%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Adds the key=value pairs of an SDKProtocolParamElement[]. */
static void add_params(JNIEnv *env, jobjectArray data)
{
    jsize i, n = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    add(" {");
    for (i = 0; i < n; i++) {
        jobject e = (*env)->GetObjectArrayElement(env, data, i);
        jclass cls = (*env)->GetObjectClass(env, e);
        jfieldID key = (*env)->GetFieldID(env, cls, "key", "Ljava/lang/String;");
        jfieldID value = (*env)->GetFieldID(env, cls, "value", "Ljava/lang/String;");
        add("%s", i ? ", " : "");
        add_string(env, (jstring) (*env)->GetObjectField(env, e, key));
        add("=");
        add_string(env, (jstring) (*env)->GetObjectField(env, e, value));
    }
    add("}");
}

static void call(const char *name)
{
    len = 0;
    add("libgame: %s", name);
}

/* Prints the line with System.out.println, then flushes. */
static void end(JNIEnv *env)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, line));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "flush", "()V"));
}

/* Prints a call with its result, when there is one, and its SDKProtocolParamElement[]. */
static void report(JNIEnv *env, const char *name, jstring result, jobjectArray data)
{
    call(name);
    if (result != NULL) {
        add(" ");
        add_string(env, result);
    }
    add_params(env, data);
    end(env);
}

/* platform.sdk.jni.SDKProtocol */

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLoginSuccess(JNIEnv *env, jclass c, jobjectArray data)
{
    report(env, "nativeOnLoginSuccess", NULL, data);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLoginFailed(JNIEnv *env, jclass c, jstring result, jobjectArray data)
{
    report(env, "nativeOnLoginFailed", result, data);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnChargeSuccess(JNIEnv *env, jclass c, jobjectArray data)
{
    report(env, "nativeOnChargeSuccess", NULL, data);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnChargeFailed(JNIEnv *env, jclass c, jstring result, jobjectArray data)
{
    report(env, "nativeOnChargeFailed", result, data);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLogoff(JNIEnv *env, jclass c)
{
    call("nativeOnLogoff");
    end(env);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnPageClosed(JNIEnv *env, jclass c, jobjectArray data)
{
    report(env, "nativeOnPageClosed", NULL, data);
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeSetTimezone(JNIEnv *env, jclass c, jint hourOffset)
{
    call("nativeSetTimezone");
    add(" %d", (int) hourOffset);
    end(env);
}

/* utility.jni.CCLabelTTFPropertyHelper */

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeIsAvailable(JNIEnv *env, jclass c)
{
    call("nativeIsAvailable");
    end(env);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeIsCCLabelTTFLoaderExtRegistered(JNIEnv *env, jclass c)
{
    call("nativeIsCCLabelTTFLoaderExtRegistered");
    end(env);
    return ext_registered;
}

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeRegisterCCLabelTTFLoaderExt(JNIEnv *env, jclass c)
{
    call("nativeRegisterCCLabelTTFLoaderExt");
    end(env);
    ext_registered = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeSetLabelDefaultFontName(JNIEnv *env, jclass c, jstring name)
{
    const char *s;
    call("nativeSetLabelDefaultFontName ");
    add_string(env, name);
    end(env);
    if (name == NULL) {
        font_name[0] = '\0';
        return;
    }
    s = (*env)->GetStringUTFChars(env, name, NULL);
    strncpy(font_name, s, sizeof(font_name) - 1);
    (*env)->ReleaseStringUTFChars(env, name, s);
}

JNIEXPORT jstring JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeGetLabelTTFDefaultFontName(JNIEnv *env, jclass c)
{
    call("nativeGetLabelTTFDefaultFontName");
    end(env);
    return (*env)->NewStringUTF(env, font_name);
}

/* utility.jni.JniCustomHelper */

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_ExitApp(JNIEnv *env, jclass c)
{
    call("ExitApp");
    end(env);
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_OnDismissAlert(JNIEnv *env, jclass c, jint index)
{
    call("OnDismissAlert");
    add(" %d", (int) index);
    end(env);
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_onAlertButton1Clicked(JNIEnv *env, jclass c, jint index)
{
    call("onAlertButton1Clicked");
    add(" %d", (int) index);
    end(env);
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_onAlertButton2Clicked(JNIEnv *env, jclass c, jint index)
{
    call("onAlertButton2Clicked");
    add(" %d", (int) index);
    end(env);
}
