package com.norverio.utils;

import com.norverio.constant.AnswerKeys;

public class DensityUtils {

    /** Uses the density BaseApplication cached at start. */
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest for positive dp: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * AnswerKeys.density + 0.5f);
    }
}
