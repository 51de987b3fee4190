package com.obdavex.sandbox.platform.task;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

public final class EditTextHelper {
    /**
     * Lowercase a–z plus the vowels with tone marks and ü.
     */
    private static final String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "ā", "á", "ǎ", "à", "ō", "ó", "ǒ", "ò", "ē", "é", "ě", "è", "ī", "í", "ǐ", "ì", "ū", "ú", "ǔ", "ù", "ǖ", "ǘ", "ǚ", "ǜ", "ü"};
    /**
     * Any character listed here makes isChineseOnly return false, even though its Unicode block
     * would otherwise be accepted.
     */
    private static char[] punctuation = {'」', '，', '。', '？', '…', '：', '～', '【', '＃', '、', '％', '＊', '＆', '＄', '（', '‘', '’', '“', '”', '『', '〔', '｛', '【', '￥', '￡', '‖', '〖', '《', '「', '》', '〗', '】', '｝', '〕', '』', '”', '）', '！', '；', '—', ' '};

    /**
     * The mode is fixed at 2, so only the Chinese branch runs. The override does not call
     * LengthFilter's own filter; the 15-character limit comes solely from the check below.
     */
    public static void installLengthFilter(final EditText editText) {
        final int i = 2;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15) {
            @Override // android.text.InputFilter
            public final CharSequence filter(CharSequence charSequence, int i2, int i3, Spanned spanned, int i4, int i5) {
                boolean isPinyinOnly;
                int i6 = i;
                boolean z = false;
                if (i6 == 1) {
                    isPinyinOnly = EditTextHelper.isPinyinOnly(charSequence.toString().trim());
                } else if (i6 != 2) {
                    isPinyinOnly = false;
                } else {
                    // Counts the current text less the selected range being replaced, plus the
                    // trimmed new input. For example, 12 existing + 4 new = 16, so the input is
                    // rejected.
                    isPinyinOnly = editText.getText().toString().length() - (i5 - i4) + charSequence.toString().trim().length() <= 15 && EditTextHelper.isChineseOnly(charSequence.toString());
                }
                if (isPinyinOnly) {
                    z = true;
                }
                // Returning "" rejects the whole input; otherwise it is kept unchanged.
                return !z ? "" : charSequence;
            }
        }});
    }

    /**
     * An empty string returns true. Latin letters, digits and ASCII symbols always fail.
     */
    public static boolean isChineseOnly(String str) {
        for (int i = 0; i < str.length(); i++) {
            boolean z = false;
            char c = str.toCharArray()[i];
            char[] cArr = punctuation;
            int length = cArr.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length) {
                    Character.UnicodeBlock of = Character.UnicodeBlock.of(c);
                    if (of == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || of == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || of == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || of == Character.UnicodeBlock.GENERAL_PUNCTUATION || of == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || of == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                        z = true;
                    }
                    break;
                } else if (cArr[i2] == c) {
                    // A listed punctuation character leaves z false, so the whole string is
                    // rejected.
                    break;
                } else {
                    i2++;
                }
            }
            if (!z) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uppercase letters fail. An empty string returns true.
     */
    public static boolean isPinyinOnly(String str) {
        List asList = Arrays.asList(letters);
        for (char c : str.toCharArray()) {
            if (!asList.contains(String.valueOf(c))) {
                return false;
            }
        }
        return true;
    }
}
