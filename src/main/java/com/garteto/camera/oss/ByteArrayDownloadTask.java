/*
 * Downloads one object fully into memory and, when the task info is a ByteTask, hands it the
 * bytes. The constructor parses the task URL with CloudUri into a client and key, and creates the
 * TaskNotifier that carries every state change. start reads the response stream in 10,240-byte
 * chunks and reports progress about once a second. abort and pause set flags that the read loop
 * checks between chunks. One final notice is sent after the streams close: aborted takes
 * precedence over paused, which takes precedence over complete or failed.
 */
package com.garteto.camera.oss;

import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.CloudUri;
import com.sysalin.core.service.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ByteArrayDownloadTask extends DownloadTask {
	private long startTime3;
	private com.a.a.a.b.c.g activeRequest;
	private com.a.a.a.b.c.e client3;
	private String fileKey;
	private String fileName;
	private String finalPath;
	private String tempPath;
	private TaskNotifier reporter;
	private AtomicBoolean stopRequested = new AtomicBoolean(false);
	private AtomicBoolean pauseRequested = new AtomicBoolean(false);
	private long bytesDone3 = 0l;
	/**
	 * Bytes read since the last speed sample. It is cleared when a sample is taken but not at
	 * start, so bytes left from a stopped run count toward the next run's first sample.
	 */
	private long bytesSinceSample = 0l;

	/**
	 * Smoothed bytes per second sent with each progress notice; zero means no sample has been
	 * taken yet.
	 */
	private long speed3 = 0l;
	private long totalBytes = -1l;
	private CloudUri cloudUri;

	@Override
	public void abort() {
		this.stopRequested.set(true);
	}
	@Override
	public void pause() {
		// The flag is only read between chunks, so a read already in progress finishes before the
		// loop exits.
		this.pauseRequested.set(true);
		if(this.activeRequest != null)
		{
			this.activeRequest.a();
		}
	}
	
	@Override
	public void addListener(TaskCallback onNext, boolean shouldCache) {
		reporter.addListener(onNext, shouldCache);
	}
	
	final AbstractOssService service3;
	
	public ByteArrayDownloadTask(AbstractOssService service, com.sysalin.core.download.DownloadTask task, TaskCallback onNext, boolean shouldCache){
		super(service,task.getUrl());
		service3=service;
		this.cloudUri = CloudUri.parse(task.getUrl());
		
		this.client3 = new com.a.a.a.b.c.e(this.cloudUri.getBucket());
		this.client3.a(this.cloudUri.getHost());
		
		this.fileKey = this.cloudUri.getKey();
		this.fileName = task.getFileName();
		this.finalPath = task.getDirectory() + File.separator + task.getTitle();
		this.tempPath = task.getDirectory() + File.separator + task.getFileName();
		// Each start requests the object from its first byte, since the memory buffer holds only the
		// bytes read in that call.
		this.bytesDone3 = task.getDownloaded();
		reporter = new TaskNotifier(service, task, this.fileName, onNext, shouldCache);
	}
	
	
	@Override
	public void start(com.sysalin.core.download.DownloadTask task, TaskCallback onNext, boolean shouldCache) {
		boolean shouldDownload = true;

		 // Buffer the downloaded data in memory for byte tasks
		 ByteArrayOutputStream inStreamBuffer=new ByteArrayOutputStream();
		
		int priorStatus=task.getStatus();
		// A status below 1 gets a waiting notice first; any higher status goes straight on to the
		// checks below.
		if(priorStatus<1)
		{
			reporter.notifyWaiting();
		}

		// A stop or pause set before start means no request is made and no final notice is sent
		// for this call.
		if (this.stopRequested.get() || this.pauseRequested.get()) {
			shouldDownload = false;
		}

		if (shouldDownload) {
			reporter.notifyStarted();
			
			com.a.a.a.b.c.f get = new com.a.a.a.b.c.f(this.client3,this.fileKey);
			bytesDone3 = 0l;
			get.a((int) bytesDone3, -1);
			startTime3 = System.currentTimeMillis();
			
			boolean success = false;
			int errorStatus = 3;
			InputStream in = null;
			try {
				in = get.h();
				// The length is parsed as a long. A non-numeric value throws
				// NumberFormatException, which neither catch handles, so start exits after the
				// finally block closes the streams.
				totalBytes = Long.parseLong(get.e().b());
				long lastReportedTime = System.currentTimeMillis();
				byte[] buf = new byte[10240];
				int incre = -1;

				while (!this.stopRequested.get() && !this.pauseRequested.get()) {
					incre = in.read(buf);
					if (incre <= 0) {
						break;
					}
					bytesDone3 += incre;
					inStreamBuffer.write(buf,0,incre);
					
					// Integer percentage of the whole object, e.g. 5,120 of 20,480 bytes gives 25.
					int percentComplete = (int) (bytesDone3 * 100 / totalBytes);
					
					bytesSinceSample += incre;
					long diff = System.currentTimeMillis() - lastReportedTime;
					// Example: a previous speed of 100,000 and a new sample of 300,000 bytes over
					// 1,500 ms (200,000 B/s) give (100,000 + 200,000) / 2 = 150,000.
					if (diff >= 1000) {
						// Average the new sample with the previous speed
						if(speed3==0)
							speed3=(bytesSinceSample*1000)/diff;
						else
							speed3=(speed3+(bytesSinceSample*1000)/diff)/2;
						bytesSinceSample=0;
						
						reporter.notifyProgress(percentComplete, bytesDone3, totalBytes, "*/*", speed3);
						// The clock restarts only after a report, so each sample spans at least
						// one second of reads.
						lastReportedTime = System.currentTimeMillis();
					}
				}
				inStreamBuffer.flush();
				// Leaving the loop by a flag rather than at end of stream counts as unfinished, so
				// no data is handed over.
				if (this.stopRequested.get() || this.pauseRequested.get()) {
					success = false;
				} else {
					success = true;
				
					if (reporter.info instanceof ByteTask) 
					{
						byte[] buffer=inStreamBuffer.toByteArray();
						((ByteTask) reporter.info).setData(buffer);
					}
					success = true;
				}
				
			} catch (com.a.a.a.b.b.e e) {
				// Only the error is recorded here; errorStatus keeps its initial 3, so both
				// exception kinds fail with the same code.
				reporter.info.setError(e);
				success = false;

			} catch (IOException e) {
				reporter.info.setError(e);
				success = false;
				errorStatus = 3;
			}finally {

				// close the cache stream
				if (inStreamBuffer != null)
				{
					try {
						inStreamBuffer.close();
					} catch (IOException e) {
						// ignored
					}
				}
				
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}

			// The flags are read again after the streams close, so a stop or pause that arrives
			// after the last chunk still overrides success.
			if (this.stopRequested.get()) {
				reporter.notifyAborted();
			} else if (this.pauseRequested.get()) {
				reporter.notifyPaused();
			} else if (success) {
				reporter.notifyComplete();
			} else {
				reporter.notifyFailed(errorStatus);
			}
		}
	}

}
