package com.garteto.camera.service.impl;

import com.garteto.camera.service.TransferListener;

import java.util.List;

/**
 * Posted for onProgress; it reports onProgress to every media listener with the same list,
 * counts and timestamp, rereading the size each pass.
 */
class TransferProgressTask
  implements Runnable
{
  final FamilyMediaListener owner;
  final List medias;
  final int first;
  final int second;
  final long timestamp;

  TransferProgressTask(FamilyMediaListener param14, List paramList, int paramInt1, int paramInt2, long paramLong)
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
      ((TransferListener)this.owner.service.mediaListeners.get(i)).onProgress(this.medias, this.first, this.second, this.timestamp);
    }
  }
}
