// Stand-in for TinyPinyin 2.x (com.github.promeg): only the members this app calls.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Upper-case, tone-less pinyin (v for ü); single characters via ICU Han-Latin, words via the configured dictionaries first. */
public final class Pinyin {
    private static List<PinyinDict> sDicts = Collections.emptyList();
    private static Transliterator sHanLatin;

    private Pinyin() {
    }

    public static void init(Config config) {
        sDicts = config == null ? Collections.<PinyinDict>emptyList() : Collections.unmodifiableList(new ArrayList<>(config.dicts));
    }

    public static Config newConfig() {
        return new Config();
    }

    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == 0x3007;
    }

    /**
     * Readings come from ICU's Han-Latin transliterator rather than TinyPinyin's own tables, so a
     * character with more than one reading may get a different one than the library returns.
     */
    public static String toPinyin(char c) {
        if (!isChinese(c)) return String.valueOf(c);
        if (c == 0x3007) return "LING";
        String latin;
        synchronized (Pinyin.class) {
            if (sHanLatin == null) sHanLatin = Transliterator.getInstance("Han-Latin");
            latin = sHanLatin.transliterate(String.valueOf(c));
        }
        latin = latin.replaceAll("[üǖǘǚǜ]", "v");
        latin = Normalizer.normalize(latin, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return latin.trim().toUpperCase(Locale.ROOT);
    }

    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) return str;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] match = null;
            int matchLength = 0;
            for (PinyinDict dict : sDicts) {
                if (dict.words() == null) continue;
                for (String word : dict.words()) {
                    if (word.length() > matchLength && str.startsWith(word, i)) {
                        String[] pinyins = dict.toPinyin(word);
                        if (pinyins != null && pinyins.length == word.length()) {
                            match = pinyins;
                            matchLength = word.length();
                        }
                    }
                }
            }
            if (match == null) {
                match = new String[]{toPinyin(str.charAt(i))};
                matchLength = 1;
            }
            for (String p : match) {
                if (out.length() > 0) out.append(separator);
                out.append(p);
            }
            i += matchLength;
        }
        return out.toString();
    }

    public static final class Config {
        final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }
}
