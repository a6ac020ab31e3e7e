/*
 * Stand-in for the app's native mixing library: AudioVideoMix.mixapply(String... cmd) runs its
 * argument list (cmd[0] is "ffmpeg") with the machine's ffmpeg program and returns its exit status,
 * or -1 when the program could not be run.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT jint JNICALL
Java_com_ralviria_audiovideomixer_musicmixer_AudioVideoMix_mixapply(JNIEnv *env, jclass cls, jobjectArray cmd)
{
    jsize argc = (*env)->GetArrayLength(env, cmd);
    char **argv = calloc(argc + 1, sizeof(char *));
    jstring *strings = calloc(argc, sizeof(jstring));
    for (jsize i = 0; i < argc; i++) {
        strings[i] = (*env)->GetObjectArrayElement(env, cmd, i);
        argv[i] = (char *) (*env)->GetStringUTFChars(env, strings[i], NULL);
    }
    int status = -1;
    pid_t pid = argc > 0 ? fork() : -1;
    if (pid == 0) {
        /* ffmpeg reads its standard input for key presses: give it none. */
        int devnull = open("/dev/null", O_RDONLY);
        dup2(devnull, 0);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid) {
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        status = -1;
    }
    for (jsize i = 0; i < argc; i++) {
        (*env)->ReleaseStringUTFChars(env, strings[i], argv[i]);
    }
    free(strings);
    free(argv);
    return status;
}
