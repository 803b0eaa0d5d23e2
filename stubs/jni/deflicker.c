/*
 * Stand-in for the flicker remover's native library "deflicker", which is not shipped: the
 * methods that com.weltetec.deflicker.df.JDeFlicker declares. An instance keeps a copy of the
 * last pushed frame and hands it back unchanged as the deflickered one; the motion and blend
 * settings are taken and change nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jbyte *frame;
    jsize length;
} DeFlicker;

JNIEXPORT jlong JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeInit(JNIEnv *env, jobject obj, jint width,
        jint height) {
    return (jlong) (intptr_t) calloc(1, sizeof(DeFlicker));
}

JNIEXPORT void JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativePushFrame(JNIEnv *env, jobject obj, jlong handle,
        jlong timestamp, jbyteArray frame, jboolean bgr) {
    DeFlicker *self = (DeFlicker *) (intptr_t) handle;
    jsize length = (*env)->GetArrayLength(env, frame);
    if (length != self->length) {
        jbyte *resized = realloc(self->frame, length);
        if (resized == NULL) {
            return;
        }
        self->frame = resized;
        self->length = length;
    }
    (*env)->GetByteArrayRegion(env, frame, 0, length, self->frame);
}

JNIEXPORT jbyteArray JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeDeFlicker(JNIEnv *env, jobject obj,
        jlong handle) {
    DeFlicker *self = (DeFlicker *) (intptr_t) handle;
    // Nothing pushed yet: no frame to give.
    if (self->frame == NULL) {
        return NULL;
    }
    jbyteArray result = (*env)->NewByteArray(env, self->length);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, self->length, self->frame);
    }
    return result;
}

JNIEXPORT void JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeSetGlobalMotionCompensate(JNIEnv *env,
        jobject obj, jlong handle, jboolean global) {
}

JNIEXPORT void JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeSetLocalMotionDetect(JNIEnv *env, jobject obj,
        jlong handle, jboolean local) {
}

JNIEXPORT void JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeSetBlendWithGT(JNIEnv *env, jobject obj,
        jlong handle, jboolean videoStabilize, jfloat blendWithGT) {
}

JNIEXPORT void JNICALL Java_com_weltetec_deflicker_df_JDeFlicker_nativeDestroy(JNIEnv *env, jobject obj, jlong handle) {
    DeFlicker *self = (DeFlicker *) (intptr_t) handle;
    free(self->frame);
    free(self);
}
