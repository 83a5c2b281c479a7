package com.miribex.face.rate;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

/**
 * The rate library's name for the app's screen sizes: screenWidth and dip2px of ScreenInfoUtil.
 */
public class LibRate2ScreenInfoUtilForRate extends ScreenInfoUtil {
}
