package com.syneno.photo.effects.cutouteffect.cutout;

/** A drawn touch path; ArtSplashUtils only keeps lists of them. */
public class ArtTouchPath {
}
