package com.garteto.camera.service.impl;

import com.garteto.camera.service.TransferListener;

import java.util.List;

/**
 * Posted for onStateChanged; it reports onStateChanged with the list and position to every media
 * listener.
 */
class TransferStateTask
  implements Runnable
{
  final FamilyMediaListener owner;
  final List medias;
  final int position;

  TransferStateTask(FamilyMediaListener param14, List paramList, int paramInt)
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
