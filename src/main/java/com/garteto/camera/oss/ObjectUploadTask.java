/*
 * Uploads a local file to the object key parsed from a URI string and reports each state through a
 * TaskStatusNotifier. startTransfer builds the notifier, announces the task, derives a MIME type
 * from the file extension and passes the path and type to put.a. It then calls put.b with an
 * anonymous handler. Outcomes arrive later through the handler's three a overloads: one reports
 * success, one logs and reports an error, and one reports progress. Those overloads read the
 * cancelled and paused flags first, so either flag replaces the success or error notice.
 */
package com.garteto.camera.oss;

import com.sysalin.core.download.CloudUri;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.util.FileUtil;

import java.io.FileNotFoundException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObjectUploadTask {
	long startTime;
	private com.a.a.a.b.c.g activeRequest;
	private com.a.a.a.b.c.e client;
	private String storageKey;
	TaskStatusNotifier statusNotifier;
	private String uri;
	int bytesDone;
	/**
	 * Byte count at the last speed sample; the next sample measures the difference from it.
	 */
	int lastReportedBytes;
	long speed;
	private long totalBytes;
	AtomicBoolean cancelled;
	AtomicBoolean paused;
	private CloudUri cloudUri;
	
	final AbstractOssService service;
	public ObjectUploadTask(AbstractOssService service, String params){
		this.service=service;
		this.cancelled = new AtomicBoolean(false);
		this.paused = new AtomicBoolean(false);
		this.cloudUri = CloudUri.parse(params);
		this.client = new com.a.a.a.b.c.e(this.cloudUri.getBucket());
		this.client.a(this.cloudUri.getHost());
		this.storageKey = this.cloudUri.getKey();
		this.uri=params;
	}
	
	public void cancel(){
		// A request that ends after this is reported as cancelled, whether it succeeded or failed.
		cancelled.set(true);
		if(activeRequest != null)
		{
			activeRequest.a();
		}
	}
	
	public void startTransfer(TaskSnapshot info, SnapshotCallback onNext, boolean shouldCache){
		String fileName = info.getName();
		statusNotifier = new TaskStatusNotifier(service, info, fileName, onNext, shouldCache);
		
		// Only a task with state below 1 gets notifyStart, which inserts its stored record; the
		// notices that follow update that record.
		if(info.getState()<1)
		statusNotifier.notifyStart();

		String filePath = info.getPath();
		totalBytes = info.getDownloaded();
		// Skip the upload if the task was cancelled or paused before it started
		if(cancelled.get() || paused.get()){
			return;
		}

		statusNotifier.notifyStarted();

		int extPos = filePath.lastIndexOf('.');
		// extPos > 0 excludes a dot at index 0: "photo.jpg" gives "jpg", while ".hidden" and
		// "README" give an empty extension.
		String ext = extPos > 0 ? filePath.substring(extPos + 1) : "";
		
		final String mimeType = FileUtil.getMimeType(ext);
		com.a.a.a.b.c.f put = new com.a.a.a.b.c.f(this.client,this.storageKey);
		try {
			put.a(info.getPath(), mimeType);
		} catch (FileNotFoundException e) {

			// An unreadable path fails at once with code 3, before put.b is called, so none of the
			// handler methods run.
			statusNotifier.notifyError(3);
			e.printStackTrace();
			return;
		}

		// startTime also marks the start of each speed sample and is reset after every progress
		// report.
		startTime = System.currentTimeMillis();
		activeRequest = put.b(new com.a.a.a.b.a.h(){

			@Override
			public void a(String arg0) {
				
				if(cancelled.get()){
					statusNotifier.notifyCancelled();
					return;
				} else if(paused.get()){
					statusNotifier.notifyPaused();
					return;
				}
				
				statusNotifier.notifySucceeded();
			}

			@Override
			public void a(String arg0, com.a.a.a.b.b.e arg1) {
				AbstractOssService.getLogger().info("Upload fail.", arg1);
				if(cancelled.get()){
					statusNotifier.notifyCancelled();
					return;
				} else if(paused.get()){
					statusNotifier.notifyPaused();
					return;
				}
				// The error is stored on info before notifyError, which inspects it to decide on a
				// credential refresh.
				statusNotifier.info.setError(arg1);
				statusNotifier.notifyError(3);
			}

			@Override
			public void a(String arg0, int bytesDone, int totalBytes) {
				ObjectUploadTask.this.bytesDone=bytesDone;
				// The 100L forces long arithmetic, so 30,000,000 of 60,000,000 bytes gives 50
				// instead of overflowing int.
				int percentComplete = (int) (bytesDone * 100L / totalBytes);
				long diff = System.currentTimeMillis() - startTime;
				if (diff >= 1000) {
					// Average the new sample with the previous speed
					if(speed==0)
						speed=(ObjectUploadTask.this.bytesDone-lastReportedBytes)*1000L/diff;
					else
						speed=(speed+(ObjectUploadTask.this.bytesDone-lastReportedBytes)*1000L/diff)/2;					
					lastReportedBytes = (int) bytesDone;
					statusNotifier.notifyProgress(percentComplete,ObjectUploadTask.this.bytesDone, totalBytes, mimeType,speed);
					startTime = System.currentTimeMillis();
				}
				
			}
			
		});
	}
	

	
}
