/* libhardcodedsecret.so: HardcodedSecretTaskActivity.hello(); the flag sits in the library, never returned. */
#include <jni.h>

const char secret_flag[] = "flag{h4rdc0d3d_s3cr3t_1n_n4t1v3_l1b}";

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_binary_HardcodedSecretTaskActivity_hello(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Hello from libhardcodedsecret.so! The flag is hard-coded in this library: reverse it to find it.");
}
