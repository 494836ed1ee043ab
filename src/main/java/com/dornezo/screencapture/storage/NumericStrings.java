/*
 * Tests whether a string holds only the ASCII digits 0 to 9.
 */
package com.dornezo.screencapture.storage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericStrings {
    public static boolean isDigitsOnly(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        // matches needs the whole string to fit, and "*" allows zero digits, so "" returns true.
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
}
