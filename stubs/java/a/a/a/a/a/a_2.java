/*
 * Stand-in for the pinyin library's "bad output format combination" exception, called under
 * this short name. Carries pinyin4j's BadHanyuPinyinOutputFormatCombination.
 */
package a.a.a.a.a;

public class a_2 extends Exception {
    public a_2(Throwable cause) {
        super(cause);
    }
}
