/*
 * Stand-in for the support library's ViewPager.OnPageChangeListener under this short name
 * (the same listener as dd, from another build): a(position, offset, pixels) scrolled,
 * a(position) selected, b(state) scroll state. Hands on to dd.
 */
package android.support.v4.view;

public interface cx extends dd {
}
