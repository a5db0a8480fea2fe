/*
 * Downloads one object to a temp file and then renames it to the final path. It resumes from the
 * stored byte count when the temp file's length matches that count. start first skips tasks that
 * are already stopped or paused, and for a fresh task that is not resumable it checks for an
 * existing final file. It then requests from the resume offset and writes each chunk both to the
 * file and to a memory buffer, reporting progress about once a second. abort and pause set flags
 * that the loop checks between chunks. The final notice is chosen after the streams close, with
 * aborted ahead of paused ahead of the rename result.
 */
package com.garteto.camera.oss;

import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.CloudUri;
import com.sysalin.core.service.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloadTask extends DownloadTask {
	private long startTime2;
	private com.a.a.a.b.c.g activeRequest;
	private com.a.a.a.b.c.e client2;
	private String fileKey;
	private String fileName;
	private String finalPath;
	private String tempPath;
	private TaskNotifier reporter;
	private AtomicBoolean stopRequested = new AtomicBoolean(false);
	private AtomicBoolean pauseRequested = new AtomicBoolean(false);
	/**
	 * Offset of the next byte to write; it is also the numerator of the progress percentage.
	 */
	private long bytesDone2 = 0l;
	private long bytesSinceSample = 0l;


	/**
	 * Smoothed bytes per second; zero means no sample has been taken yet.
	 */
	private long speed2 = 0l;
	private long totalBytes = -1l;
	private CloudUri cloudUri;

	@Override
	public void abort() {
		this.stopRequested.set(true);
	}
	@Override
	public void pause() {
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
	
	final AbstractOssService service2;
	
	public FileDownloadTask(AbstractOssService service,com.sysalin.core.download.DownloadTask task, TaskCallback onNext, boolean shouldCache){
		super(service,task.getUrl());
        service2=service;
		this.cloudUri = CloudUri.parse(task.getUrl());
		
		this.client2 = new com.a.a.a.b.c.e(this.cloudUri.getBucket());
		this.client2.a(this.cloudUri.getHost());
		
		this.fileKey = cloudUri.getKey();
		this.fileName = task.getFileName();
		this.finalPath = task.getDirectory() + File.separator + task.getTitle();
		this.tempPath = task.getDirectory() + File.separator + task.getFileName();
		// The transfer resumes from the stored count when the temp file length matches it.
		// The percentage then covers the whole object, not just this run.
		this.bytesDone2 = task.getDownloaded();
		reporter = new TaskNotifier(service,task, this.fileName, onNext, shouldCache);
	}
	
	
	@Override
	public void start(com.sysalin.core.download.DownloadTask task, TaskCallback onNext, boolean shouldCache) {
		boolean resume = task.getResumable();

		boolean shouldDownload = true;

		 // Buffer the downloaded data in memory for byte tasks
		 ByteArrayOutputStream inStreamBuffer=new ByteArrayOutputStream();
		
		int priorStatus=task.getStatus();
		// A status below 1 marks a fresh task: it gets a waiting notice here and is the only case
		// eligible for the existing-file check below.
		if(priorStatus<1)
		{
			reporter.notifyWaiting();
		}

		if (this.stopRequested.get() || this.pauseRequested.get()) {
			shouldDownload = false;
		}

		if(shouldDownload && priorStatus<1 && !resume) // Not resumable: check whether an earlier download already exists.
		{	
			// A regular file at the final path counts as already complete. Anything else there,
			// such as a directory, fails with code 3; in both cases nothing is downloaded.
			File finalFile = new File(finalPath);
			if (finalFile.exists()) {
				if (finalFile.isFile()) {
					shouldDownload = false;
					reporter.notifyComplete();
				} else {
					reporter.notifyFailed(3);
					shouldDownload = false;
				}
			}
		}

		if (shouldDownload) {
			reporter.notifyStarted();
			
			com.a.a.a.b.c.f get = new com.a.a.a.b.c.f(this.client2,this.fileKey);
			File file = new File(tempPath);
			// A temp file whose length differs from the stored count is rewritten from the start.
			if (file.length() != bytesDone2) {
				bytesDone2 = 0;
			}
			// Example: a temp file of 4,096 bytes with a stored count of 4,096 resumes at offset
			// 4,096. If the file held 3,000 bytes or was missing, the offset becomes 0.
			get.a((int) bytesDone2, -1);
			startTime2 = System.currentTimeMillis();
			boolean success = true;
			int errorStatus = 3;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = get.h();
				// A value that does not parse throws NumberFormatException, which is not caught
				// here, so start exits after the finally block.
				totalBytes = Long.parseLong(get.e().b());
				long lastReportedTime = System.currentTimeMillis();
				// Opened in append mode when resuming so that bytes from an earlier partial run
				// stay ahead of the resumed range.
				out = new FileOutputStream(file, bytesDone2 > 0);
				byte[] buf = new byte[10240];
				int incre = -1;

				while (!this.stopRequested.get() && !this.pauseRequested.get()) {
					incre = in.read(buf);
					if (incre <= 0) {
						break;
					}
					bytesDone2 += incre;
					out.write(buf, 0, incre);
					// The memory copy holds only this run's bytes, so on a resumed transfer a
					// ByteTask receives the tail of the object and not the earlier part.
					inStreamBuffer.write(buf,0,incre);
					
					int percentComplete = (int) (bytesDone2 * 100 / totalBytes);
					
					bytesSinceSample += incre;
					long diff = System.currentTimeMillis() - lastReportedTime;
					if (diff >= 1000) {
						// Average the new sample with the previous speed
						if(speed2==0)
							speed2=(bytesSinceSample*1000)/diff;
						else
							speed2=(speed2+(bytesSinceSample*1000)/diff)/2;
						bytesSinceSample=0;
						
						// The percentage counts bytes from earlier runs, e.g. resuming at 8,192
						// and reading 2,048 more of 20,480 gives 50.
						reporter.notifyProgress(percentComplete, bytesDone2, totalBytes, "*/*", speed2);
						lastReportedTime = System.currentTimeMillis();
					}
				}
				out.flush();
				inStreamBuffer.flush();
				// A flag stop leaves the temp file and the byte count in place, so a later start
				// can resume from them.
				if (this.stopRequested.get() || this.pauseRequested.get()) {
					success = false;
				} else {
					success = true;
					if (reporter.info instanceof ByteTask) 
					{
						((ByteTask) reporter.info).setData(inStreamBuffer.toByteArray());
					}
				}
				
			} catch (com.a.a.a.b.b.e e) {
				reporter.info.setError(e);
				success = false;

			} catch (IOException e) {
				reporter.info.setError(e);
				success = false;
				errorStatus = 3;
			} finally {
				// The file stream is closed before the rename below, so every written byte is on
				// disk when the file moves.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// ignored
					}
				}
				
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

			if (this.stopRequested.get()) {
				reporter.notifyAborted();
			} else if (this.pauseRequested.get()) {
				reporter.notifyPaused();
			} else if (success) {
				// If the rename fails, the temp file is deleted and the task fails with code 2.
				// The next start then finds a length of 0, which no longer matches the count, and
				// restarts from zero.
				if (file.renameTo(new File(this.finalPath))) {
					reporter.notifyComplete();
				} else {
					file.delete();
					reporter.notifyFailed(2);
				}
			} else {
				// Both exception paths arrive here with code 3.
				reporter.notifyFailed(errorStatus);
			}
		}
	}
}
