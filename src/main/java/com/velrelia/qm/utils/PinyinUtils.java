/*
 * Maps a pinyin string to its city list index heading.
 */
package com.velrelia.qm.utils;

public class PinyinUtils {

    /**
     * 取拼音的首字母（大写）；"0"为热门，"1"为全部，非字母时返回“#”
     */
    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.trim().length() == 0) {
            return "#";
        }
        String first = pinyin.trim().substring(0, 1);
        // Only the first trimmed character is tested here, but the special markers must equal "0"
        // or "1" exactly; "xiamen" gives "X".
        if (first.matches("[A-Za-z]")) {
            return first.toUpperCase();
        } else if ("0".equals(pinyin)) {
            return "热门";
        } else if ("1".equals(pinyin)) {
            return "全部";
        }
        return "#";
    }
}
