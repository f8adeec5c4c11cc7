/* Stand-in for the app's native library "keys": getNativeKey1 hands back the value of the setting
 * KEYS_KEY1 (the Base64 of this machine's stub server base URL, ending in "/"). No real key. */
#include <jni.h>
#include <stdlib.h>
JNIEXPORT jstring JNICALL Java_com_zenretia_invitationcardmaker_MainApplication_getNativeKey1(JNIEnv *env, jobject self) {
    const char *v = getenv("KEYS_KEY1");
    return (*env)->NewStringUTF(env, v ? v : "");
}
