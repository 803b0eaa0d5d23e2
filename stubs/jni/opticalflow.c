/*
 * Stand-in for the optical flow's native library "opticalflow", which is not shipped: the methods
 * that com.weltetec.offrame.player.opticalflow.OpticalFlowObj declares, with no model behind them.
 * An instance only notes whether a frame was set; it measures no motion, so every result is an
 * OFCalcResult with no flow texture (ofId 0) and no motion (maxOf 0), and the blur shader gives
 * its no-flow blend.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jboolean hasFrame;
} OpticalFlow;

JNIEXPORT jlong JNICALL Java_com_weltetec_offrame_player_opticalflow_OpticalFlowObj_nativeInit(JNIEnv *env,
        jobject obj, jboolean isFrontCamera) {
    return (jlong) (intptr_t) calloc(1, sizeof(OpticalFlow));
}

JNIEXPORT void JNICALL Java_com_weltetec_offrame_player_opticalflow_OpticalFlowObj_nativeDestroy(JNIEnv *env,
        jobject obj, jlong handle) {
    free((OpticalFlow *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_com_weltetec_offrame_player_opticalflow_OpticalFlowObj_nSetYData(JNIEnv *env,
        jobject obj, jlong handle, jbyteArray y, jint width, jint height, jboolean sizeChanged, jboolean flip) {
    ((OpticalFlow *) (intptr_t) handle)->hasFrame = JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_weltetec_offrame_player_opticalflow_OpticalFlowObj_nCheckDataVaild(JNIEnv *env,
        jobject obj, jlong handle) {
    return ((OpticalFlow *) (intptr_t) handle)->hasFrame;
}

JNIEXPORT jobject JNICALL Java_com_weltetec_offrame_player_opticalflow_OpticalFlowObj_nCalcOpticalFlow(JNIEnv *env,
        jobject obj, jlong handle) {
    // A new result's fields start at 0: no flow texture and no motion.
    jclass resultClass = (*env)->FindClass(env, "com/weltetec/offrame/data/OFCalcResult");
    jmethodID init = (*env)->GetMethodID(env, resultClass, "<init>", "()V");
    return (*env)->NewObject(env, resultClass, init);
}
