/*
 * Stand-in for pinyin4j's HanyuPinyinToneType under this short name: b is WITHOUT_TONE.
 * Hands on to the served pinyin4j 2.5.1.
 */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class c {
    public static final c b = new c(HanyuPinyinToneType.WITHOUT_TONE);

    final HanyuPinyinToneType type;

    private c(HanyuPinyinToneType type) {
        this.type = type;
    }
}
