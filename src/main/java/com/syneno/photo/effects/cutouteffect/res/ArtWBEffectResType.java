/*
 * Marks where a resource's zip is read from: the app assets or online.
 */
package com.syneno.photo.effects.cutouteffect.res;

public enum ArtWBEffectResType {
    /**
     * 本地资源
     */
    ASSETS,

    /**
     * 线上资源
     */
    ONLINE
}
