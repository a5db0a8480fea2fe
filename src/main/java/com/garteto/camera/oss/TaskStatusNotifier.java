/*
 * Records each upload state change in the service's uploadDao and delivers a TaskSnapshot built
 * from the shared info to the listeners. Each notify method sets a numeric state on info and
 * builds a snapshot. notifyStart inserts it, notifyCancelled deletes by name, and progress notices
 * are not stored; the other notices update the stored record. Each snapshot is then passed to
 * dispatch. The cancel, success, error and pause notices also remove the task from the service by
 * name first.
 */
package com.garteto.camera.oss;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.SnapshotCallback;

import java.util.Vector;

class TaskStatusNotifier {
	
	Vector<SnapshotCallback> listeners ;
	private Vector<SnapshotCallback> pendingListeners;
	final AbstractOssService service;
	public TaskStatusNotifier(AbstractOssService service, TaskSnapshot info, final String fileName, SnapshotCallback onNext, boolean shouldCache) {
		this.service=service;
		listeners = new Vector<SnapshotCallback>();
		pendingListeners = new Vector<SnapshotCallback>();
		this.info = info;
		// A listener given shouldCache is called on the notifying thread. Others are posted to
		// SysaLinManager.
		if(shouldCache){
			pendingListeners.add(onNext);
		}else{
			listeners.add(onNext);
		}
	}
	
	protected TaskSnapshot info;
	public void notifyStart(){
		info.setState(1);
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.insert(local);
		dispatch(local);
	}
	
	public void notifyStarted(){
		info.setState(2);
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.update(local);
		dispatch(local);
	}
	
	public void notifyProgress(int progress,long current,long total, String label, long speed){
		// Progress changes only info and the listeners; the stored record keeps the state from the
		// last other notice.
		info.setProgress(progress);
		info.setLabel(label);
		info.setState(3);
		// The speed value is stored through setTimestamp.
		info.setTimestamp(speed);
		dispatch(new TaskSnapshot(info));
	}
	
	public void notifyCancelled(){
		// The record is deleted rather than updated, so a cancelled upload leaves no stored row;
		// listeners still receive the state-6 snapshot.
		this.service.removeUploadTask(info.getName());
		info.setState(6);
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.deleteByKey(local.getName());
		dispatch(local);
	}
	
	public void notifySucceeded(){
		this.service.removeUploadTask(info.getName());
		info.setState(4);
		info.setProgress(100);
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.update(local);
		
		dispatch(local);
	}
	
	public void notifyError(int errorCode){
		this.service.removeUploadTask(info.getName());
		info.setState(5);
		info.setErrorCode(errorCode);
		Throwable error = info.getError();
		// When the error is a com.a.a.a.b.b.e whose rsp.d() is 403 or 400, refreshCredentials runs
		// before the failure is stored. Other errors, or none, go straight to the update.
		if(error != null){
			if(error instanceof com.a.a.a.b.b.e){
				com.a.a.a.b.b.h rsp = ((com.a.a.a.b.b.e)error).a();
				if(rsp != null)
				{
					// Credentials were rejected, so refresh them
					if(rsp.d() == 403 || rsp.d() == 400){
						this.service.refreshCredentials();
					}
				}
			}
		}
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.update(local);
		dispatch(local);
	}
	
	public void notifyPaused(){
		this.service.removeUploadTask(info.getName());
		info.setState(7);
		TaskSnapshot local = new TaskSnapshot(info);
		this.service.uploadDao.update(local);
		dispatch(local);
	}
	
	// Cached listeners are called at once, the others on the core manager's thread
	private void dispatch(final TaskSnapshot snapshot)
	{
		
		// The direct loop finishes before post is called, so those listeners see each snapshot
		// before the posted ones.
		for(SnapshotCallback snot : pendingListeners)
		{
			snot.onSnapshotReady(snapshot);
		}
		
		SysaLinManager.getInstance().post(new Runnable(){

			@Override
			public void run() {
				for(SnapshotCallback snot : listeners)
				{
					snot.onSnapshotReady(snapshot);
				}
				
			}
			
		});
		
		
	}
	
}
