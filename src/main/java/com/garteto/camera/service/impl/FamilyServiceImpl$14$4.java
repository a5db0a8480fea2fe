package com.garteto.camera.service.impl;

import com.garteto.camera.service.TransferListener;

import java.util.List;

/**
 * Posted for notifyLoaded; it reports onStateChanged with the list and position to every media
 * listener.
 */
class FamilyServiceImpl$14$4
  implements Runnable
{
  final FamilyServiceImpl$14 owner;
  final List medias;
  final int position;

  FamilyServiceImpl$14$4(FamilyServiceImpl$14 param14, List paramList, int paramInt)
  {
    this.owner = param14;
    this.medias = paramList;
    this.position = paramInt;
  }

  @Override
  public void run()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.owner.service.mediaListeners.size())
        return;
      ((TransferListener)this.owner.service.mediaListeners.get(i)).onStateChanged(this.medias, this.position);
    }
  }
}
