/*
 * Stand-in for the game's native library (libgame.so): the cocos2d-x engine and the game's logic
 * are not here. Each native method that the Java side declares prints one line naming the call
 * and its values. The label helper keeps its default font name and registered flag in memory.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char font_name[256] = "";
static jboolean ext_registered = JNI_FALSE;

static void print_string(JNIEnv *env, jstring s)
{
    const char *c;
    if (s == NULL) {
        printf("null");
        return;
    }
    c = (*env)->GetStringUTFChars(env, s, NULL);
    printf("%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Prints the key=value pairs of an SDKProtocolParamElement[]. */
static void print_params(JNIEnv *env, jobjectArray data)
{
    jsize i, n = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    printf(" {");
    for (i = 0; i < n; i++) {
        jobject e = (*env)->GetObjectArrayElement(env, data, i);
        jclass cls = (*env)->GetObjectClass(env, e);
        jfieldID key = (*env)->GetFieldID(env, cls, "key", "Ljava/lang/String;");
        jfieldID value = (*env)->GetFieldID(env, cls, "value", "Ljava/lang/String;");
        printf(i ? ", " : "");
        print_string(env, (jstring) (*env)->GetObjectField(env, e, key));
        printf("=");
        print_string(env, (jstring) (*env)->GetObjectField(env, e, value));
    }
    printf("}");
}

static void call(const char *name)
{
    printf("libgame: %s", name);
}

static void end(void)
{
    printf("\n");
    fflush(stdout);
}

/* platform.sdk.jni.SDKProtocol */

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLoginSuccess(JNIEnv *env, jclass c, jobjectArray data)
{
    call("nativeOnLoginSuccess");
    print_params(env, data);
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLoginFailed(JNIEnv *env, jclass c, jstring result, jobjectArray data)
{
    call("nativeOnLoginFailed ");
    print_string(env, result);
    print_params(env, data);
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnChargeSuccess(JNIEnv *env, jclass c, jobjectArray data)
{
    call("nativeOnChargeSuccess");
    print_params(env, data);
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnChargeFailed(JNIEnv *env, jclass c, jstring result, jobjectArray data)
{
    call("nativeOnChargeFailed ");
    print_string(env, result);
    print_params(env, data);
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnLogoff(JNIEnv *env, jclass c)
{
    call("nativeOnLogoff");
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeOnPageClosed(JNIEnv *env, jclass c, jobjectArray data)
{
    call("nativeOnPageClosed");
    print_params(env, data);
    end();
}

JNIEXPORT void JNICALL Java_platform_sdk_jni_SDKProtocol_nativeSetTimezone(JNIEnv *env, jclass c, jint hourOffset)
{
    call("nativeSetTimezone");
    printf(" %d", (int) hourOffset);
    end();
}

/* utility.jni.CCLabelTTFPropertyHelper */

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeIsAvailable(JNIEnv *env, jclass c)
{
    call("nativeIsAvailable");
    end();
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeIsCCLabelTTFLoaderExtRegistered(JNIEnv *env, jclass c)
{
    call("nativeIsCCLabelTTFLoaderExtRegistered");
    end();
    return ext_registered;
}

JNIEXPORT jboolean JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeRegisterCCLabelTTFLoaderExt(JNIEnv *env, jclass c)
{
    call("nativeRegisterCCLabelTTFLoaderExt");
    end();
    ext_registered = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_utility_jni_CCLabelTTFPropertyHelper_nativeSetLabelDefaultFontName(JNIEnv *env, jclass c, jstring name)
{
    const char *s;
    call("nativeSetLabelDefaultFontName ");
    print_string(env, name);
    end();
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
    end();
    return (*env)->NewStringUTF(env, font_name);
}

/* utility.jni.JniCustomHelper */

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_ExitApp(JNIEnv *env, jclass c)
{
    call("ExitApp");
    end();
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_OnDismissAlert(JNIEnv *env, jclass c, jint index)
{
    call("OnDismissAlert");
    printf(" %d", (int) index);
    end();
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_onAlertButton1Clicked(JNIEnv *env, jclass c, jint index)
{
    call("onAlertButton1Clicked");
    printf(" %d", (int) index);
    end();
}

JNIEXPORT void JNICALL Java_utility_jni_JniCustomHelper_onAlertButton2Clicked(JNIEnv *env, jclass c, jint index)
{
    call("onAlertButton2Clicked");
    printf(" %d", (int) index);
    end();
}
