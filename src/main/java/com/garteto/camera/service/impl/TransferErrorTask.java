package com.garteto.camera.service.impl;

import com.garteto.camera.service.TransferListener;

import java.util.List;

/**
 * Posted for onTransferError; it reports onTransferError to every media listener. The size is reread
 * on each pass, so listeners added meanwhile are also called.
 */
class TransferErrorTask
  implements Runnable
{
  final FamilyMediaListener owner;
  final List medias;
  final int first;
  final int second;
  final long timestamp;

  TransferErrorTask(FamilyMediaListener param14, List paramList, int paramInt1, int paramInt2, long paramLong)
  {
    this.owner = param14;
    this.medias = paramList;
    this.first = paramInt1;
    this.second = paramInt2;
    this.timestamp = paramLong;
  }

  @Override
  public void run()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.owner.service.mediaListeners.size())
        return;
      ((TransferListener)this.owner.service.mediaListeners.get(i)).onTransferError(this.medias, this.first, this.second, this.timestamp);
    }
  }
}
