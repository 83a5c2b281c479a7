/*
 * Out-parameter for the native fetch call; an error left at 0 means success.
 */
package org.cyvirix.aiimage;

class ImageResult {
    public String type;
    public int error = 0;

    public ImageResult() {
    }
}
