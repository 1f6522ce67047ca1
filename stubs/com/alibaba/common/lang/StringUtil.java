/*
 * Stand-in for the library class com.alibaba.common.lang.StringUtil, which no registry serves.
 * It holds only the members this project calls and hands each one on to commons-lang.
 */
package com.alibaba.common.lang;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers that take null safely.
 */
public class StringUtil {

    /**
     * @return whether both strings are null or hold the same characters
     */
    public static boolean equals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }

    /**
     * @return whether the string is null, empty or whitespace only
     */
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    /**
     * @return whether the string holds any character other than whitespace
     */
    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }
}
