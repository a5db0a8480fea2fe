/*
 * Stand-in for the pinyin library's helper, called under this short name: a(ch, format) gives
 * the pinyin readings of a character (null for a non-Chinese one). Hands on to pinyin4j's
 * PinyinHelper.toHanyuPinyinStringArray.
 */
package a.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class e {
    public static String[] a(char ch, a.a.a.a.b_2 format) throws a.a.a.a.a.a_2 {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, format.format);
            // pinyin4j 2.5.1 answers an empty array where the app's library answered null
            return readings == null || readings.length == 0 ? null : readings;
        } catch (BadHanyuPinyinOutputFormatCombination ex) {
            throw new a.a.a.a.a.a_2(ex);
        }
    }
}
