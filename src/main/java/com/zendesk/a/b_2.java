package com.zendesk.a;

import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class b_2 {

    static char a(int code) {
        switch (code) {
            case 2:
                return 'V';
            case 3:
                return 'D';
            case 5:
                return 'W';
            case 6:
                return 'E';
            case 7:
                return 'A';
            default:
                return 'I';
        }
    }

    /**
     * Splits the provided text into a list, based on a maximum number of characters per string.
     *
     * @param string   the text to split
     * @param maxChars the number of characters per sstring
     * @return a list of strings with a maximum size of {@code maxChars}
     */
    static List<String> a(String string, int maxChars) {
        List<String> tokens = new ArrayList<>();

        if (maxChars < 1) {
            if (!StringUtils.hasLength(string)) {
                tokens.add("");
            } else {
                tokens.add(string);
            }
        } else if (!StringUtils.hasLength(string)) {
            tokens.add("");
        } else if (string.length() < maxChars) {
            tokens.add(string);
        } else {

            int start = 0;
            int length = string.length();
            int lineEnd;
            int end;

            while (start < length) {
                lineEnd = string.indexOf(StringUtils.LINE_SEPARATOR, start);
                if (lineEnd == -1) {
                    lineEnd = length;
                }

                do {
                    end = Math.min(lineEnd, start + maxChars);
                    tokens.add(string.substring(start, end));
                    start = end;
                }
                while (start < lineEnd);

                start++;
            }
        }

        return tokens;
    }
}
