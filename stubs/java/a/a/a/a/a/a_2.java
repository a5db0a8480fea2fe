/*
 * Stand-in for pinyin4j's BadHanyuPinyinOutputFormatCombination under this short name: an
 * output format that cannot be applied. Hands on to (wraps) the served pinyin4j 2.5.1 one.
 */
package a.a.a.a.a;

public class a_2 extends Exception {
    public a_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
