/* libnativefuncall.so: NativeFunTaskActivity.hello() and flag(); the app never calls flag(). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_binary_NativeFunTaskActivity_hello(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Hello from libnativefuncall.so! Call flag() to get the flag.");
}

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_binary_NativeFunTaskActivity_flag(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "flag{n4t1v3_funct10n_c4ll3d}");
}
