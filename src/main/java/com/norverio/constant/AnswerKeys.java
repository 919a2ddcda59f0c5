package com.norverio.constant;

/**
 * Screen metrics cached by BaseApplication, and the option letters: the letter at index i belongs
 * to the option RadioButton with id 1000 + i. Kept sorted for Arrays.binarySearch.
 */
public class AnswerKeys {
    /**
     * Zero until BaseApplication fills them; DensityUtils.dpToPx returns 0 for any dp if called
     * earlier.
     */
    public static int densityDpi;
    public static float density;
    public static int screenHeight;
    public static int screenWidth;

    public static String[] answers = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
}
