/*
 * Restricts an EditText to short Chinese input and offers character checks for Chinese and pinyin
 * text. installLengthFilter replaces the field's filters with one that rejects an insertion going
 * past 15 characters or holding characters outside the allowed blocks. isChineseOnly and
 * isPinyinOnly test every character and return true for an empty string.
 */
package com.obdavex.sandbox.platform.task;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

public final class EditTextHelper {
    /**
     * Only lowercase letters and toned vowels are listed, so isPinyinOnly rejects uppercase
     * letters and spaces.
     */
    private static final String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "ā", "á", "ǎ", "à", "ō", "ó", "ǒ", "ò", "ē", "é", "ě", "è", "ī", "í", "ǐ", "ì", "ū", "ú", "ǔ", "ù", "ǖ", "ǘ", "ǚ", "ǜ", "ü"};
    /**
     * Characters listed here fail isChineseOnly even when their Unicode blocks would otherwise be
     * accepted.
     */
    private static char[] punctuation = {'」', '，', '。', '？', '…', '：', '～', '【', '＃', '、', '％', '＊', '＆', '＄', '（', '‘', '’', '“', '”', '『', '〔', '｛', '【', '￥', '￡', '‖', '〖', '《', '「', '》', '〗', '】', '｝', '〕', '』', '”', '）', '！', '；', '—', ' '};

    public static void installLengthFilter(final EditText editText) {
        final int mode = 2;
        // The overridden filter never calls super, so the limit of 15 comes from the explicit
        // count. Because mode is fixed at 2, that count is the branch that always runs.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15) {
            @Override // android.text.InputFilter
            public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                boolean valid;
                boolean keep = false;
                if (mode == 1) {
                    valid = EditTextHelper.isPinyinOnly(charSequence.toString().trim());
                } else if (mode != 2) {
                    valid = false;
                } else {
                    // Counts the current text less the selected range being replaced, plus the
                    // trimmed new input. For example, 12 existing + 4 new = 16, so the input is
                    // rejected.
                    valid = editText.getText().toString().length() - (dend - dstart) + charSequence.toString().trim().length() <= 15 && EditTextHelper.isChineseOnly(charSequence.toString());
                }
                if (valid) {
                    keep = true;
                }
                // An empty string drops the whole insertion, and returning the source keeps it
                // unchanged.
                return !keep ? "" : charSequence;
            }
        }});
    }

    public static boolean isChineseOnly(String text) {
        for (int i = 0; i < text.length(); i++) {
            boolean allowed = false;
            // Each char is checked alone, so a character outside the Basic Multilingual Plane
            // arrives as a surrogate half, falls in a surrogate block and is rejected.
            char c = text.toCharArray()[i];
            int length = punctuation.length;
            int j = 0;
            while (true) {
                if (j >= length) {
                    Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
                    // For example, '好' passes through the CJK unified block and 'a' fails because
                    // Basic Latin isn't listed. '，' fails earlier on the punctuation list despite
                    // sitting in the fullwidth forms block.
                    if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                        allowed = true;
                    }
                    break;
                } else if (punctuation[j] == c) {
                    // A listed punctuation character leaves allowed false, so the whole string is
                    // rejected.
                    break;
                } else {
                    j++;
                }
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPinyinOnly(String text) {
        List letterList = Arrays.asList(letters);
        for (char c : text.toCharArray()) {
            if (!letterList.contains(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }
}
