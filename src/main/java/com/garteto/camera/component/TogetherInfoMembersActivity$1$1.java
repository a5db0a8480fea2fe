package com.garteto.camera.component;

import android.view.View;

import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.service.ServiceCallback;

import java.util.List;

/**
 * Fills the grid with the loaded members.
 */
class TogetherInfoMembersActivity$1$1 implements ServiceCallback<List<TogetherMember>> {

	final TogetherInfoMembersActivity$1 task;

	TogetherInfoMembersActivity$1$1(final TogetherInfoMembersActivity$1 task) {
		this.task = task;
	}

	@Override
	public void onSuccess(List<TogetherMember> members) {
		task.activity.progressBar.setVisibility(View.GONE);
		// A null or empty list leaves the grid empty and the title at 0.
		if(members==null || members.size()==0)
			return;
		
		// The title counts only real members, so it is set before the placeholders are added. For
		// example, 3 members seen by the creator give the title 3 and a grid of 5 tiles.
		task.activity.setTitleCount(members.size());
		
		// 添加成员
		members.add(new TogetherMember());
		// 添加管理
		if(task.activity.canManage){
			TogetherMember admin = new TogetherMember();
			admin.setJoinType(1);
			members.add(admin);
		}
		
		task.activity.adapter.setMembers(members);
	}

	@Override
	public void onFailure(List<TogetherMember> t) {
		task.activity.progressBar.setVisibility(View.GONE);
	}

}
