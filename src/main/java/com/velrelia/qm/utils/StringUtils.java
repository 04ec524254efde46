/*
 * Converts Chinese text to pinyin with the JPinyin library, with tones removed and syllables
 * joined with no separator.
 */
package com.velrelia.qm.utils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class StringUtils {

    /**
     * 汉字转拼音
     */
    public static class CharacterParser {

        /**
         * 汉字转为小写、不带声调的拼音，按整个词读多音字（厦门 xiamen），非汉字原样保留
         */
        public static String hanziToPinyin(String hanzi) {
            try {
                return PinyinHelper.convertToPinyinString(hanzi, "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
                return hanzi;
            }
        }
    }
}
