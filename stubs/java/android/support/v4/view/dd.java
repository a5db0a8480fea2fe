/*
 * Stand-in for the support library's ViewPager.OnPageChangeListener under this short name:
 * the app implements a(position, offset, pixels) scrolled, a(position) selected, b(state)
 * scroll state. It is the served support-v4 28.0.0 listener, handing its calls on to those.
 */
package android.support.v4.view;

public interface dd extends ViewPager.OnPageChangeListener {
    void a(int position, float positionOffset, int positionOffsetPixels);

    void a(int position);

    void b(int state);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position) {
        a(position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        b(state);
    }
}
