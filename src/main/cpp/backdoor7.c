/* libbackdoor7.so: Backdoor7Activity.hello(pin), a PIN hard-coded into the library. */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_dorratra_androidsecurity_ui_activity_task_misc_Backdoor7Activity_hello(JNIEnv *env, jobject thiz, jstring pin)
{
    const char *p = (*env)->GetStringUTFChars(env, pin, NULL);
    int ok = p != NULL && strcmp(p, "7291") == 0;
    if (p != NULL)
        (*env)->ReleaseStringUTFChars(env, pin, p);
    return (*env)->NewStringUTF(env, ok ? "bd7-5b2d8e17" : "NO");
}
