/*
 * Stand-in for the cartoon picture maker's native library "timecutcv", which is not shipped:
 * the methods that com.prilaren.jni.ToonUtil declares, with no model behind them. No model is
 * prepared and no picture is made, so the cartoon job's own failure path runs.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_prilaren_jni_ToonUtil_nativeCreateApp(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_prilaren_jni_ToonUtil_nativeDestroyApp(JNIEnv *env, jclass cls, jlong app) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_prilaren_jni_ToonUtil_nativePrepareToonModel(JNIEnv *env, jclass cls, jlong app,
        jbyteArray config, jbyteArray params) {
    return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_com_prilaren_jni_ToonUtil_nativeToonMe(JNIEnv *env, jclass cls, jlong app, jobject face,
        jint cardIndex) {
    return NULL;
}
