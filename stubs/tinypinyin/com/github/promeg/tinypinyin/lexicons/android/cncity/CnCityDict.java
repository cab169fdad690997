// Stand-in for TinyPinyin 2.x (com.github.promeg): only the members this app calls.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import java.util.HashMap;
import java.util.Map;

/** Readings of Chinese place names whose characters are read differently from their usual reading. */
public final class CnCityDict extends PinyinMapDict {
    private static volatile CnCityDict sInstance;
    private final Map<String, String[]> mapping = new HashMap<>();

    private CnCityDict() {
        String[] table = {"重庆:CHONG QING", "长沙:CHANG SHA", "长春:CHANG CHUN", "长治:CHANG ZHI", "厦门:XIA MEN",
                "蚌埠:BENG BU", "六安:LU AN", "乐山:LE SHAN", "乐清:YUE QING", "朝阳:CHAO YANG", "东阿:DONG E",
                "单县:SHAN XIAN", "番禺:PAN YU", "铅山:YAN SHAN", "长葛:CHANG GE", "长兴:CHANG XING", "曲阜:QU FU"};
        for (String row : table) {
            String[] parts = row.split(":");
            mapping.put(parts[0], parts[1].split(" "));
        }
    }

    /**
     * The context is ignored and only the rows above are known, whereas the library loads its much
     * longer city lexicon through it.
     */
    public static CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CnCityDict.class) {
                if (sInstance == null) sInstance = new CnCityDict();
            }
        }
        return sInstance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
