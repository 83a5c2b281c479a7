package com.norratec.sggl.core;

/**
 * The engine's error. Unchecked, because callers catch it around calls that declare nothing.
 */
public class SGException extends RuntimeException {
    public SGException(String message) {
        super(message);
    }
}
