/*
 * Stand-in for the app's missing native library "native-lib" (libnative-lib.so), loaded by
 * com.lge.media.lgsmartspeaker.connection.wifi.connect.crypto.SmartSpeakerCipher.
 *
 * getKey() and getIV() return the AES key and IV of the speaker protocol from the environment variables
 * SPEAKER_KEY and SPEAKER_IV (the same setting the speaker stand-in reads). If one is unset, the call throws
 * IllegalStateException. No key is held here.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring fromEnvironment(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    if (value == NULL) {
        jclass exception = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (exception != NULL) {
            char message[128];
            snprintf(message, sizeof(message), "environment variable %s is not set", name);
            (*env)->ThrowNew(env, exception, message);
        }
        return NULL;
    }
    return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL
Java_com_lge_media_lgsmartspeaker_connection_wifi_connect_crypto_SmartSpeakerCipher_getKey(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return fromEnvironment(env, "SPEAKER_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_lge_media_lgsmartspeaker_connection_wifi_connect_crypto_SmartSpeakerCipher_getIV(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return fromEnvironment(env, "SPEAKER_IV");
}
