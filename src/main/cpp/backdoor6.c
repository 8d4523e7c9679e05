/* libbackdoor6.so: Backdoor6Activity.hello(pin), a PIN hard-coded into the library. */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_misc_Backdoor6Activity_hello(JNIEnv *env, jobject thiz, jstring pin)
{
    const char *p = (*env)->GetStringUTFChars(env, pin, NULL);
    int ok = p != NULL && strcmp(p, "4863") == 0;
    if (p != NULL)
        (*env)->ReleaseStringUTFChars(env, pin, p);
    return (*env)->NewStringUTF(env, ok ? "bd6-a41f0c9e" : "NO");
}
