package com.norratec.sggl.core;

/**
 * How a node is blended over what is drawn before it. Textures hold straight (non-premultiplied)
 * alpha, so ALPHA blends by the source alpha.
 */
public enum SGBlendMode {
    NONE,
    ALPHA;

    /* the mode of that name, NONE for an unknown name */
    public static SGBlendMode fromString(String name) {
        for (SGBlendMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return NONE;
    }
}
