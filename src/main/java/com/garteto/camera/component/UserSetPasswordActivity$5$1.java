package com.garteto.camera.component;

import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

class UserSetPasswordActivity$5$1
  implements BindCallback
{
  final UserSetPasswordActivity$5 task;

  UserSetPasswordActivity$5$1(UserSetPasswordActivity$5 task)
  {
    this.task = task;
  }
  
  @Override
  public void onSuccess()
  {
    // Stored chats are cleared before the screen change is posted.
    ContactChatStore chatStore = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
    chatStore.clearChats();
    SysaLinManager.getInstance().post(new UserSetPasswordActivity$5$1$1(this));
  }
  
  @Override
  public void onError(Throwable error)
  {
    // The error is passed on for the toast, and no screen change happens.
    SysaLinManager.getInstance().post(new UserSetPasswordActivity$5$1$2(this, error));
  }
}
