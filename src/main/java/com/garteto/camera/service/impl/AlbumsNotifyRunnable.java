/*
 * Runnable that calls onAlbumsLoaded on each family listener with the three lists it was given:
 * upserted, deleted and local albums.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.FamilyAlbumListener;

import java.util.List;

class AlbumsNotifyRunnable
  implements Runnable
{
  final FamilyServiceImpl service;
  final List first;
  final List second;
  final List third;

  AlbumsNotifyRunnable(FamilyServiceImpl paramFamilyServiceImpl, List paramList1, List paramList2, List paramList3)
  {
    this.service = paramFamilyServiceImpl;
    this.first = paramList1;
    this.second = paramList2;
    this.third = paramList3;
  }

  @Override
  public void run()
  {
    // The listener count is reread on each pass, so listeners added while the loop runs are also
    // called.
    for (int i = 0; ; i++)
    {
      if (i >= this.service.familyListeners.size())
        return;
      ((FamilyAlbumListener)this.service.familyListeners.get(i)).onAlbumsLoaded(this.first, this.second, this.third);
    }
  }
}
