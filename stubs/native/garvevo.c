/*
 * Stand-in for the native speed accelerator, which is not here. It records the level it is
 * given in the system property "garvevo.speed" so the game's side can see what arrived.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_garvevo_sdk_GarvevoJNI_speed(JNIEnv *env, jobject self, jint level) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) level);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set,
            (*env)->NewStringUTF(env, "garvevo.speed"), (*env)->NewStringUTF(env, text));
}
