/* libRPATH.so: RpathTaskActivity.hello(); build.sh links it with a hard-coded RPATH, the task's answer. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_binary_RpathTaskActivity_hello(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Hello from libRPATH.so! Find the RPATH hard-coded in this library.");
}
