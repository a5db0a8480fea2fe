/*
 * Stand-in for the pinyin library's tone type, called under this short name: a with tone
 * numbers, b without tone, c with tone marks. Hands on to pinyin4j's HanyuPinyinToneType.
 */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class c {
    public static final c a = new c(HanyuPinyinToneType.WITH_TONE_NUMBER);
    public static final c b = new c(HanyuPinyinToneType.WITHOUT_TONE);
    public static final c c = new c(HanyuPinyinToneType.WITH_TONE_MARK);

    final HanyuPinyinToneType type;

    private c(HanyuPinyinToneType type) {
        this.type = type;
    }
}
