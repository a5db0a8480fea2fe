/*
 * Runnable that reports one Throwable to onError of each registered family listener, rereading the
 * listener count on each pass.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.FamilyAlbumListener;

class ErrorRunnable
  implements Runnable
{
  final FamilyServiceImpl service;
  final Throwable error;

  ErrorRunnable(FamilyServiceImpl paramFamilyServiceImpl, Throwable paramThrowable)
  {
    this.service = paramFamilyServiceImpl;
    this.error = paramThrowable;
  }

  @Override
  public void run()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.service.familyListeners.size())
        return;
      ((FamilyAlbumListener)this.service.familyListeners.get(i)).onError(this.error);
    }
  }
}
