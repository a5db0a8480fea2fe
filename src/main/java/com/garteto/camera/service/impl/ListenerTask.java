/*
 * Runnable that only calls onComplete on the wrapped CompletionListener, wherever the task is
 * posted or run.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.service.CompletionListener;

class ListenerTask
  implements Runnable
{
  final FamilyServiceImpl service;
  final CompletionListener task;

  ListenerTask(FamilyServiceImpl paramFamilyServiceImpl, CompletionListener paramCompletionListener)
  {
    this.service = paramFamilyServiceImpl;
    this.task = paramCompletionListener;
  }

  @Override
  public void run()
  {
    this.task.onComplete();
  }
}
