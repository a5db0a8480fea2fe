package com.garteto.camera.service.impl;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.service.PagingState;
import com.garteto.camera.service.TransferCallback;

import java.util.List;

/**
 * Posts each family media callback through SysaLinManager instead of calling listeners directly.
 */
class FamilyServiceImpl$14
  implements TransferCallback<List<FamilyMedia>>
{
  final FamilyServiceImpl service;

  FamilyServiceImpl$14(FamilyServiceImpl paramFamilyServiceImpl)
  {
    this.service = paramFamilyServiceImpl;
  }

  /**
   * Added maps to onTransferError, updated to onTransferSuccess, removed to onProgress, and loaded
   * to onStateChanged.
   */
  @Override
  public void notifyAdded(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    SysaLinManager.getInstance().post(new FamilyServiceImpl$14$1(this, paramList, paramInt1, paramInt2, paramLong));
  }

  @Override
  public void notifyLoaded(List<FamilyMedia> paramList, int paramInt)
  {
    SysaLinManager.getInstance().post(new FamilyServiceImpl$14$4(this, paramList, paramInt));
  }

  @Override
  public void notifyRemoved(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    SysaLinManager.getInstance().post(new FamilyServiceImpl$14$3(this, paramList, paramInt1, paramInt2, paramLong));
  }

  @Override
  public void notifyUpdated(List<FamilyMedia> paramList, int paramInt1, int paramInt2, long paramLong)
  {
    SysaLinManager.getInstance().post(new FamilyServiceImpl$14$2(this, paramList, paramInt1, paramInt2, paramLong));
  }

  /**
   * Totals are ignored.
   */
  @Override
  public void onTotals(PagingState paramPagingState)
  {
  }
}
