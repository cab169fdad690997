// Stand-in for TinyPinyin 2.x (com.github.promeg): only the members this app calls.
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    String[] toPinyin(String word);
}
