/*
 * Computes a horizontal offset for an effect image from its aspect ratio and the screen height.
 */
package com.syneno.photo.effects.powers.view;

import android.content.Context;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

public class FullScreenShow {
    public static int getDX(Context context, ArtCutEffectRes res){
        // A null resource gives an offset of 0.
        if(res == null){
            return 0;
        }

        int screenW = ScreenInfoUtil.screenWidth(context);
        int screenH = ScreenInfoUtil.screenHeight(context);

        float scaleT = (float)res.getImageWidth() / res.getImageHeight();//宽高比
        int ImageW = (int)(ScreenInfoUtil.screenHeight(context) * scaleT);
        // Example: a 1080x1920 image on a screen 2160 px high gives a ratio of 0.5625, so ImageW
        // is 1215 and dx = (1080 - 1215 + 1) / 2 = -67, since integer division truncates toward
        // zero.
        int dx = (res.getImageWidth() - ImageW + 1) /2;
        return dx;
    }

    public static void getDY(){

    }
}
