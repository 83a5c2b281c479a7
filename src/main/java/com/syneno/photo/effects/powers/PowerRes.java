/*
 * Declares PowerRes, an ArtCutEffectRes subclass that adds or overrides nothing.
 */
package com.syneno.photo.effects.powers;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

public class PowerRes extends ArtCutEffectRes {
}
