/*
 * Stand-in for the pinyin library's output format, which the app calls under this short name:
 * a(toneType) sets the tone type. Hands on to pinyin4j's HanyuPinyinOutputFormat.
 */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(c toneType) {
        format.setToneType(toneType.type);
    }
}
