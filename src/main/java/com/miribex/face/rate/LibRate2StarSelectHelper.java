/*
 * Maps a star count to an emoji drawable, a title string and a detail string by using the count as
 * an index into three parallel six-entry resource arrays.
 */
package com.miribex.face.rate;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Emoji and texts of the star dialog for a count of 0 to 5 stars.
 */
public class LibRate2StarSelectHelper {
    /**
     * Index i of EMOJIS, TITLES and DETAILS belongs to i stars, so the three arrays must keep the
     * same order and length.
     */
    private static final int[] EMOJIS = {
            R.drawable.lib2_face_rate_emoji_0, R.drawable.lib2_face_rate_emoji_1,
            R.drawable.lib2_face_rate_emoji_2, R.drawable.lib2_face_rate_emoji_3,
            R.drawable.lib2_face_rate_emoji_4, R.drawable.lib2_face_rate_emoji_5};
    private static final int[] TITLES = {
            R.string.lib2_face_rate_star0_title, R.string.lib2_face_rate_star1_title,
            R.string.lib2_face_rate_star2_title, R.string.lib2_face_rate_star3_title,
            R.string.lib2_face_rate_star4_title, R.string.lib2_face_rate_star5_title};
    private static final int[] DETAILS = {
            R.string.lib2_face_rate_star0_detail, R.string.lib2_face_rate_star1_detail,
            R.string.lib2_face_rate_star2_detail, R.string.lib2_face_rate_star3_detail,
            R.string.lib2_face_rate_star4_detail, R.string.lib2_face_rate_star5_detail};

    /**
     * stars must be 0 to 5; for example 3 sets emoji_3, star3_title and star3_detail, while 6 or
     * -1 throws ArrayIndexOutOfBoundsException before any view changes.
     */
    public void setInfoFor(int stars, ImageView emoji, TextView title, TextView detail) {
        emoji.setImageResource(EMOJIS[stars]);
        title.setText(TITLES[stars]);
        detail.setText(DETAILS[stars]);
    }
}
