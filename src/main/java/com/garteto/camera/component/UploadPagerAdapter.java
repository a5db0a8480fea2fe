/*
 * Pager adapter with two pages for the upload task screen: page 0 is the app-photos fragment and
 * page 1 the system-photos fragment. Fragments are created on the first getItem call for their
 * position and then cached in the array. As a result, getFragment returns null for a page the
 * pager has not yet asked for.
 */
package com.garteto.camera.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garteto.camera.component.fragment.SizeAwareFragment;
import com.garteto.camera.component.fragment.UploadTaskAppphotosFragment;
import com.garteto.camera.component.fragment.UploadTaskSystemphotosFragment;

class UploadPagerAdapter extends FragmentPagerAdapter {
   final UploadTaskActivity activity;
   SizeAwareFragment[] fragments = null;
   /**
    * Sets the array size. The field initializer runs before the constructor body, which is why the
    * value is already set there; a larger value would also need matching cases in getItem.
    */
   int pageCount = 2;

   public UploadPagerAdapter(UploadTaskActivity activity, FragmentManager manager) {
      super(manager);
      this.activity = activity;
      this.fragments = new SizeAwareFragment[this.pageCount];
   }

   @Override
   public int getCount() {
      return this.fragments.length;
   }

   @Override
   public Fragment getItem(int position) {
      // A position outside 0 to 1 throws here; a position of 2 or more is past the array.
      Fragment fragment = this.fragments[position];
      if(fragment == null) {
         switch(position) {
            case 0:
               this.fragments[0] = UploadTaskAppphotosFragment.newInstance();
               break;
            case 1:
               this.fragments[1] = UploadTaskSystemphotosFragment.newInstance();
         }
      }

      return this.fragments[position];
   }

   public SizeAwareFragment getFragment(int position) {
      // Unlike getItem, this never creates a page; it returns null for positions at or past the
      // end.
      return position < this.fragments.length ? this.fragments[position] : null;
   }
}
