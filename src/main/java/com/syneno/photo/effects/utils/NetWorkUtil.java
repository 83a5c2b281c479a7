/*
 * Passes the network check straight to ArtHomeActivity's static isNetworkAvailable with the same
 * context.
 */
package com.syneno.photo.effects.utils;

import android.content.Context;

import com.syneno.photo.effects.ArtHomeActivity;

public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return ArtHomeActivity.isNetworkAvailable(context);
    }
}
