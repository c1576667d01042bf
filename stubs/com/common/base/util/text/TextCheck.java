// Stand-in for a shared text helper that is not in this repository.
package com.common.base.util.text;

public class TextCheck {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
