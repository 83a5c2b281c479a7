/*
 * Declares one static native method, whose body is supplied through JNI.
 */
package com.cyderel.cnnlibrary;

/**
 * Package-private, so only classes in this package can call it.
 */
class MNNPortraitNative {
    //    将多通道浮点掩码转换为像素数组
    public native static int[] nativeConvertMaskToPixelsMultiChannels(float[] mask,int channels);
}
