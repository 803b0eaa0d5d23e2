/*
 * Stand-in for the cartoon picture maker's native library "timecutcv", which is not shipped:
 * the methods that com.prilaren.jni.ToonUtil declares, with no model behind them. No model is
 * prepared, and the cartoon picture that toonMe hands back is a copy of the face picture given.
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

/* face.copy(face.getConfig(), true) */
JNIEXPORT jobject JNICALL Java_com_prilaren_jni_ToonUtil_nativeToonMe(JNIEnv *env, jclass cls, jlong app, jobject face,
        jint cardIndex) {
    if (face == NULL) {
        return NULL;
    }
    jclass bitmap = (*env)->GetObjectClass(env, face);
    jmethodID getConfig = (*env)->GetMethodID(env, bitmap, "getConfig", "()Landroid/graphics/Bitmap$Config;");
    jmethodID copy = (*env)->GetMethodID(env, bitmap, "copy",
            "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;");
    jobject config = (*env)->CallObjectMethod(env, face, getConfig);
    return (*env)->CallObjectMethod(env, face, copy, config, JNI_TRUE);
}
