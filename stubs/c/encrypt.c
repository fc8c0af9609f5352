// Stand-in for libencrypt.so, the request-protection native library that
// com.misarel.comapiprotect.CheckCodeUtil loads (System.loadLibrary("encrypt")); the real one is absent.
// Both natives return their input unchanged: nothing is signed, encrypted or decoded.
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_misarel_comapiprotect_CheckCodeUtil_checkcode(JNIEnv *env, jobject self, jstring data, jint type,
                                                       jstring currentTime) {
    return data;
}

JNIEXPORT jstring JNICALL
Java_com_misarel_comapiprotect_CheckCodeUtil_decheckcode(JNIEnv *env, jobject self, jstring data) {
    return data;
}
