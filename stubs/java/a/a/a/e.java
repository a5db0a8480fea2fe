/*
 * Stand-in for pinyin4j's PinyinHelper under this short name: a(char, format) the Hanyu
 * pinyin readings of a character (null for a non-Chinese one). Hands on to the served
 * pinyin4j 2.5.1.
 */
package a.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class e {
    public static String[] a(char ch, a.a.a.a.b_2 format) throws a.a.a.a.a.a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(ch, format.format);
        } catch (BadHanyuPinyinOutputFormatCombination bad) {
            throw new a.a.a.a.a.a_2(bad);
        }
    }
}
