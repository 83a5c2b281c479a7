/*
 * Stand-in for the native library "aiimage" (libaiimage.so) behind
 * org.cyvirix.aiimage.AIImageProcess: the client of the AI image service.
 * There is no service here: an upload (the JPEG file AIImageProcess wrote) is kept in memory
 * under a new job id, its status is "OK" at once, and the processed image handed back is the
 * uploaded JPEG itself. Replies are the JSON texts AIImageProcess parses:
 *   upload:  {"result":0,"id":"<id>"}; a file that cannot be read {"result":-101},
 *            one that is not a JPEG {"result":400}
 *   status:  {"result":0,"status":"OK"}; an unknown id {"result":404}
 *   fetch:   the image bytes with ImageResult.error 0; an unknown id null with error 404
 *   cancel:  {"result":0}; an unknown id {"result":404}
 * Built for the machine by build/android.sh into target/native/libaiimage.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

struct job {
    char id[48];
    char *type;
    unsigned char *data;
    long size;
    struct job *next;
};

static struct job *jobs;
static unsigned long job_count;
static char *base_url;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the job with this id; call with the lock held */
static struct job *find_job(const char *id, struct job ***link) {
    struct job **p = &jobs;
    for (; *p != NULL; p = &(*p)->next) {
        if (strcmp((*p)->id, id) == 0) {
            if (link != NULL) {
                *link = p;
            }
            return *p;
        }
    }
    return NULL;
}

static void free_job(struct job *job) {
    free(job->type);
    free(job->data);
    free(job);
}

/* reads the whole file; returns NULL when it cannot be read */
static unsigned char *read_file(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    unsigned char *data = NULL;
    long n;
    if (f == NULL) {
        return NULL;
    }
    if (fseek(f, 0, SEEK_END) == 0 && (n = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
        data = malloc(n > 0 ? n : 1);
        if (data != NULL && fread(data, 1, n, f) != (size_t) n) {
            free(data);
            data = NULL;
        }
        *size = n;
    }
    fclose(f);
    return data;
}

JNIEXPORT jstring JNICALL
Java_org_cyvirix_aiimage_AIImageProcess_request_1image_1process_1jni(JNIEnv *env, jobject self,
        jobject context, jstring imageType, jstring fileName) {
    const char *path;
    const char *type;
    unsigned char *data;
    long size = 0;
    struct job *job;
    char reply[96];

    if (fileName == NULL) {
        return (*env)->NewStringUTF(env, "{\"result\":-101}");
    }
    path = (*env)->GetStringUTFChars(env, fileName, NULL);
    data = read_file(path, &size);
    (*env)->ReleaseStringUTFChars(env, fileName, path);
    if (data == NULL) {
        return (*env)->NewStringUTF(env, "{\"result\":-101}");
    }
    if (size < 3 || data[0] != 0xFF || data[1] != 0xD8 || data[2] != 0xFF) {
        free(data);
        return (*env)->NewStringUTF(env, "{\"result\":400}");
    }

    job = calloc(1, sizeof(struct job));
    job->data = data;
    job->size = size;
    type = imageType != NULL ? (*env)->GetStringUTFChars(env, imageType, NULL) : NULL;
    job->type = strdup(type != NULL ? type : "");
    if (type != NULL) {
        (*env)->ReleaseStringUTFChars(env, imageType, type);
    }
    pthread_mutex_lock(&lock);
    snprintf(job->id, sizeof(job->id), "%lx-%lu", (unsigned long) time(NULL), ++job_count);
    job->next = jobs;
    jobs = job;
    snprintf(reply, sizeof(reply), "{\"result\":0,\"id\":\"%s\"}", job->id);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, reply);
}

JNIEXPORT jstring JNICALL
Java_org_cyvirix_aiimage_AIImageProcess_request_1image_1status_1jni(JNIEnv *env, jobject self,
        jstring uuid) {
    const char *id;
    int found;

    if (uuid == NULL) {
        return (*env)->NewStringUTF(env, "{\"result\":404}");
    }
    id = (*env)->GetStringUTFChars(env, uuid, NULL);
    pthread_mutex_lock(&lock);
    found = find_job(id, NULL) != NULL;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, uuid, id);
    return (*env)->NewStringUTF(env, found ? "{\"result\":0,\"status\":\"OK\"}" : "{\"result\":404}");
}

/* hands back the job's image and ends the job; sets result.error (and result.type) */
JNIEXPORT jbyteArray JNICALL
Java_org_cyvirix_aiimage_AIImageProcess_request_1image_1processed_1jni(JNIEnv *env, jobject self,
        jstring uuid, jobject result) {
    jclass resultClass = (*env)->GetObjectClass(env, result);
    jfieldID errorField = (*env)->GetFieldID(env, resultClass, "error", "I");
    jfieldID typeField = (*env)->GetFieldID(env, resultClass, "type", "Ljava/lang/String;");
    struct job *job = NULL;
    struct job **link = NULL;
    jbyteArray bytes;

    if (uuid != NULL) {
        const char *id = (*env)->GetStringUTFChars(env, uuid, NULL);
        pthread_mutex_lock(&lock);
        job = find_job(id, &link);
        if (job != NULL) {
            *link = job->next;
        }
        pthread_mutex_unlock(&lock);
        (*env)->ReleaseStringUTFChars(env, uuid, id);
    }
    if (job == NULL) {
        (*env)->SetIntField(env, result, errorField, 404);
        return NULL;
    }
    bytes = (*env)->NewByteArray(env, (jsize) job->size);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) job->size, (const jbyte *) job->data);
    (*env)->SetObjectField(env, result, typeField, (*env)->NewStringUTF(env, job->type));
    (*env)->SetIntField(env, result, errorField, 0);
    free_job(job);
    return bytes;
}

JNIEXPORT jstring JNICALL
Java_org_cyvirix_aiimage_AIImageProcess_request_1image_1cancel_1jni(JNIEnv *env, jobject self,
        jstring uuid) {
    const char *id;
    struct job *job;
    struct job **link = NULL;

    if (uuid == NULL) {
        return (*env)->NewStringUTF(env, "{\"result\":404}");
    }
    id = (*env)->GetStringUTFChars(env, uuid, NULL);
    pthread_mutex_lock(&lock);
    job = find_job(id, &link);
    if (job != NULL) {
        *link = job->next;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, uuid, id);
    if (job == NULL) {
        return (*env)->NewStringUTF(env, "{\"result\":404}");
    }
    free_job(job);
    return (*env)->NewStringUTF(env, "{\"result\":0}");
}

/* no service to call: the address is only kept */
JNIEXPORT void JNICALL
Java_org_cyvirix_aiimage_AIImageProcess_update_1base_1url_1jni(JNIEnv *env, jobject self,
        jstring baseUrl) {
    const char *url;
    if (baseUrl == NULL) {
        return;
    }
    url = (*env)->GetStringUTFChars(env, baseUrl, NULL);
    pthread_mutex_lock(&lock);
    free(base_url);
    base_url = strdup(url);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, baseUrl, url);
}
