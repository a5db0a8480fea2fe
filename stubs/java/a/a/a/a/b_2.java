/*
 * Stand-in for pinyin4j's HanyuPinyinOutputFormat under this short name: a(tone type) sets
 * the tone output. Hands on to the served pinyin4j 2.5.1.
 */
package a.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(c toneType) {
        format.setToneType(toneType.type);
    }
}
