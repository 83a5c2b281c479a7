package org.cyvirix.aiimage;

/**
 * An AI image failure: the public code, and in mRefCode the raw code it was mapped from.
 */
public class AIImageError {
    public AIImageErrorCode mCode;
    public int mRefCode;

    public enum AIImageErrorCode {
        AIIMAGE_SUCCESS,
        AIIMAGE_BUSY,
        AIIMAGE_IMAGE_INVALID,
        AIIMAGE_IMAGE_THREAD_FAIL,
        AIIMAGE_UNSUPPORTED_TYPE,
        AIIMAGE_LOCAL_ERROR,
        AIIMAGE_TIMEOUT,
        AIIMAGE_NETWORK_ERROR,
        AIIMAGE_HTTP_ERROR,
        AIIMAGE_SERVER_ERROR,
        AIIMAGE_UNKNOWN_ERROR
    }

    public AIImageError(AIImageErrorCode code) {
        this.mCode = code;
    }
}
