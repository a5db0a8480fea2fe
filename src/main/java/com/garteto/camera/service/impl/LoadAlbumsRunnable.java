/*
 * Runnable that calls onSuccess on each family listener, rereading the listener count on each pass
 * so listeners added meanwhile are also called.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.FamilyAlbumListener;

class LoadAlbumsRunnable
  implements Runnable
{
  final FamilyServiceImpl service;

  LoadAlbumsRunnable(FamilyServiceImpl paramFamilyServiceImpl)
  {
    this.service = paramFamilyServiceImpl;
  }

  @Override
  public void run()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.service.familyListeners.size())
        return;
      ((FamilyAlbumListener)this.service.familyListeners.get(i)).onSuccess();
    }
  }
}
