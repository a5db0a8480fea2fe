/*
 * Bridges transfer events for lists of family media to posted tasks. Each of the four transfer
 * methods wraps this listener and its arguments in a task object and hands it to
 * SysaLinManager.post, returning without calling any listener itself. Queue state changes are
 * dropped.
 */
package com.garteto.camera.service.impl;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;

import java.util.List;

/**
 * Posts each family media callback through SysaLinManager instead of calling listeners directly.
 */
class FamilyMediaListener
  implements TransferCallback<List<FamilyMedia>>
{
  /**
   * The service this listener was built for; the tasks are given the listener itself, not the
   * service.
   */
  final FamilyServiceImpl service;

  FamilyMediaListener(FamilyServiceImpl paramFamilyServiceImpl)
  {
    this.service = paramFamilyServiceImpl;
  }

  /**
   * Each callback is posted and relayed to every media listener under the same name.
   */
  @Override
  public void onTransferError(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    // The list and the three numbers go into the task unchanged and in the order they were
    // received.
    SysaLinManager.getInstance().post(new TransferErrorTask(this, paramList, paramInt1, paramInt2, paramLong));
  }

  @Override
  public void onStateChanged(List<FamilyMedia> paramList, int paramInt)
  {
    SysaLinManager.getInstance().post(new TransferStateTask(this, paramList, paramInt));
  }

  @Override
  public void onProgress(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    // Progress events are posted as one task each, the same way as the other events.
    SysaLinManager.getInstance().post(new TransferProgressTask(this, paramList, paramInt1, paramInt2, paramLong));
  }

  @Override
  public void onTransferSuccess(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    SysaLinManager.getInstance().post(new TransferSuccessTask(this, paramList, paramInt1, paramInt2, paramLong));
  }

  /**
   * Totals are ignored.
   */
  @Override
  public void onQueueStateChanged(UploadQueueState paramUploadQueueState)
  {
  }
}
