/*
 * Downloads one URL over HTTP into a file in the task's directory, resuming with a Range header
 * from the byte count stored in the DownloadTask, then moves it to a name built from the task's
 * title and an extension. download builds a GET or POST request and runs it through the manager's
 * client. It reads the Content-Length, Content-Type and Content-Disposition headers, then streams
 * the body in 10 KB chunks while reporting progress and speed through a DownloadNotifier. It ends
 * by calling one of cancel, pause, complete or fail on that notifier. cancel and pause only raise
 * atomic flags from another thread, and download polls those flags before the request and between
 * chunks.
 */
package com.b.a.c.service;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;

import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.TaskCallback;
import com.sysalin.core.util.FileUtil;

class HttpDownloadTask {

    /**
     * Fixed at construction; GET parameters are appended to a local copy, so repeated runs start
     * from the same URL.
     */
    private String url;


    /**
     * Raised by cancel() from another thread; read before the request, after each chunk and when
     * the final callback is chosen.
     */
    private AtomicBoolean cancelled;
    private AtomicBoolean paused;

    /**
     * -1 means unknown; download replaces it with the task's stored size, and only a negative
     * value is then overwritten by the Content-Length header.
     */
    private long contentLength;
    /**
     * Bytes already in the temp file; sets the Range start and the numerator of progress.
     */
    private long downloadedLen;
    private HttpRequestBase request;
    private DownloadNotifier callback;
    private String mimeType;
    private String fileName;
    /**
     * Bytes read since the last speed sample; reset to 0 at each sample.
     */
    private long bytesSinceSample;
    /**
     * Bytes per second, averaged with each new one-second sample.
     */
    private long speed;
    /**
     * Supplies the HTTP client used for execute and the isAllowed check on the content type.
     */
    final DownloadServiceImpl manager;

    /**
     * Starts with unknown length, no progress and empty type and name; nothing runs until download
     * is called.
     */
    public HttpDownloadTask(DownloadServiceImpl manager, final String url) {
        this.manager = manager;
        cancelled = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);
        contentLength = -1L;
        downloadedLen = 0L;
        mimeType = "";
        fileName = "";
        bytesSinceSample = 0;
        speed = 0;
        this.url = url;
    }

    /**
     * Blocks the calling thread through the request and the whole body read; overwrite is only
     * handed to the notifier.
     */
    public void download(final DownloadTask task,
                              final TaskCallback taskCallback,
                              final boolean overwrite) {
            // The task's checksum field carries the request parameter string and its thread count
            // selects the method.
            String downloadFileName = task.getFileName();
            boolean isResumable = task.getResumable();
            String userPostParams = task.getChecksum();
            int methodType = task.getThreadCount();
            // downloadFile is the working file under the task's file name; checkFile is the final
            // name from the title, also used to spot a non-resumable download that already
            // finished.
            String downloadFile = task.getDirectory() + File.separator + task.getFileName();
            String checkFile = task.getDirectory() + File.separator + task.getTitle();
            downloadedLen = task.getDownloaded();
            // A temp file whose length differs from the stored count is fetched from the start.
            if (new File(downloadFile).length() != downloadedLen) {
                // Example: a stored count of 500000 with a 300000-byte file restarts the fetch, so
                // the Range header becomes bytes=0-.
                downloadedLen = 0L;
            }
            contentLength = task.getSize();
            // A new notifier per call, bound to this task and callback.
            callback = new DownloadNotifier(manager, task, downloadFileName, taskCallback, overwrite);

            // Queued state is reported only for a status below 1.
            if (task.getStatus() < 1) {
                callback.queue();
            }

            // Stays 0 unless a step below sets it; whatever it holds reaches fail() when the
            // download neither completes nor is cancelled or paused.
            int errorCode = 0;

            long tempCheckFileSize = 0L;
            boolean isDownloadComplete = false;
            // A flag raised before this point skips the request; the final branch then reports
            // cancel or pause.
            if (!cancelled.get() && !paused.get()) {
                if (!isResumable) {
                    File checkFileObj = new File(checkFile);
                    if (checkFileObj.exists() && checkFileObj.isFile()) {
                        // Size of an existing final file, compared with contentLength to skip a
                        // repeat download.
                        tempCheckFileSize = checkFileObj.length();
                    }
                }

                boolean hasUrlParamErrorme = false;

                // Same monitor as cancel() and pause(), so those calls cannot run while the
                // request is being built.
                synchronized (this) {
                    // 2: POST, 1: GET
                    if (methodType == 2) {
                        HttpPost httppost = new HttpPost(url);

                        if (!TextUtils.isEmpty(userPostParams)) {

                            try {
                                // Construct a string entity
                                StringEntity entity = new StringEntity(userPostParams, "utf-8");
                                // Set request parameters
                                httppost.setEntity(entity);
                                request = httppost;

                            } catch (java.nio.charset.UnsupportedCharsetException e) {
                                // Code 6 marks a parameter encoding failure; the flag keeps the
                                // request from being executed.
                                errorCode = 6;
                                hasUrlParamErrorme = true;
                            }
                        } else {
                            request = httppost;
                        }
                    } else if (methodType == 1) {
                        // Example: "a=1&b=x y" encodes to "a%3D1%26b%3Dx+y" and the replacements
                        // give "a=1&b=x+y".
                        String tempUrl = url;

                        if (!TextUtils.isEmpty(userPostParams)) {
                            try {
                                // Keys and values are encoded; the "&" and "=" between them stay.
                                tempUrl += "?" + URLEncoder.encode(userPostParams, "utf-8").replace("%26", "&").replace("%3D", "=");
                            } catch (UnsupportedEncodingException e) {
                                errorCode = 6;
                                hasUrlParamErrorme = true;
                            }
                        }

                        request = new HttpGet(tempUrl);
                    }

                    // Sent even at offset 0 as "bytes=0-"; the reply may then be 200 or 206.
                    request.setHeader("Range", "bytes=" + downloadedLen + "-");
                    // 3 seconds to connect and 12 seconds per socket read.
                    HttpConnectionParams.setConnectionTimeout(request.getParams(), 3000); // Timeout Limit
                    HttpConnectionParams.setSoTimeout(request.getParams(), 12000); // Timeout Limit
                }

                HttpResponse response = null;
                if (!hasUrlParamErrorme) {
                    try {
                        response = manager.downloader.execute(request);
                    } catch (IOException e) {
                        // A failure while a flag is raised gets code 5 for cancel or 7 for pause;
                        // any other I/O failure gets 3 and is logged.
                        if (cancelled.get()) {
                            errorCode = 5;
                        } else if (paused.get()) {
                            errorCode = 7;
                        } else {
                            errorCode = 3;
                            DownloadServiceImpl.logger().error("Download fail.", e);
                        }
                        hasUrlParamErrorme = true;
                    }
                }

                if (!hasUrlParamErrorme) {
                    FileOutputStream fos = null;
                    try {
                        // Only 200 and 206 bodies are read; any other status gets code 4.
                        if (200 == response.getStatusLine().getStatusCode()
                                || 206 == response.getStatusLine().getStatusCode()) {
                            InputStream input = response.getEntity().getContent();
                            Header[] headers = response.getAllHeaders();
                            for (int i = 0; i < headers.length; i++) {
                                Header h = headers[i];
                                if (h.getName().equalsIgnoreCase("content-length")) {
                                    if (contentLength < 0L) { // 第一次
                                        contentLength = Long.parseLong(h.getValue());
                                        task.setSize(contentLength);
                                    }
                                } else if (h.getName().equalsIgnoreCase("content-type")) {
                                    String value = h.getValue();
                                    // Example: "text/html; charset=utf-8" keeps "text/html".
                                    mimeType = value.split(";")[0];
                                    DownloadServiceImpl.logger().debug(value);
                                } else if (h.getName().equalsIgnoreCase("content-disposition")) {
                                    // Lowercased before parsing, so a name taken from this header
                                    // is lowercase too.
                                    String value = h.getValue().toLowerCase(Locale.ENGLISH);
                                    String[] values = value.split(";");
                                    for (int paramIdx = 0; paramIdx < values.length; paramIdx++) {
                                        values[paramIdx] = values[paramIdx].trim();
                                    }
                                    // Only the second parameter is checked; "attachment;
                                    // filename=\"a.zip\"" yields "a.zip".
                                    if (values.length > 1 && values[0].equals("attachment")) {
                                        if (values[1].startsWith("filename=")) {
                                            fileName = parseFilename(values[1]);
                                        }
                                    }
                                    if (values.length == 1 && values[0].startsWith("filename=")) {
                                        fileName = parseFilename(values[0]);
                                    }
                                }
                            }
                            // Without a header name, the last URL path segment is used, which may
                            // be null.
                            if (null == fileName || fileName.equals("")) {
                                fileName = extractFileName(task.getUrl());
                            }
                            // The resolved file name is stored through setMimeType.
                            task.setMimeType(fileName);
                            callback.start();



                            // Example: a non-resumable task with contentLength 2048 and a
                            // 2048-byte final file is marked complete without reading the body.
                            if (!isResumable && contentLength > 0L &&
                                    tempCheckFileSize > 0L &&
                                    tempCheckFileSize == contentLength) {
                                isDownloadComplete = true;
                            } else {
                                if (manager.isAllowed(mimeType)) {
                                    // A 206 reply continues at the Range offset, so append mode
                                    // keeps the bytes from earlier runs. A 200 reply, or a range
                                    // from 0, carries the whole body, so the file is written from
                                    // the start.
                                    boolean partial = 206 == response.getStatusLine().getStatusCode() && downloadedLen > 0L;
                                    if (!partial) {
                                        downloadedLen = 0L;
                                    }
                                    // The second argument is the append flag chosen above.
                                    fos = new FileOutputStream(downloadFile, partial);
                                    byte buf[] = new byte[1024 * 10];
                                    int numread = 0;
                                    long currentTime = System.currentTimeMillis();
                                    // Flags are polled once per 10 KB chunk, so a cancel or pause
                                    // takes effect after the current read.
                                    while (!cancelled.get() && !paused.get()) {
                                        numread = input.read(buf);
                                        if (numread <= 0) {
                                            break;
                                        }
                                        downloadedLen += numread;
                                        fos.write(buf, 0, numread);
                                        // Example: 512000 of 2048000 bytes gives 25; with an
                                        // unknown length progress stays 0.
                                        int progress = contentLength > 0L ? (int) (downloadedLen * 100 / contentLength) : 0;
                                        // 阶段性计算速率
                                        bytesSinceSample += numread;
                                        long deltaTime = System.currentTimeMillis() - currentTime;
                                        // Example: 50000 bytes in 1250 ms gives 40000 B/s; a next
                                        // sample of 20000 B/s averages to 30000.
                                        if (deltaTime >= 1000) {
                                            if (speed == 0) {
                                                speed = bytesSinceSample * 1000 / deltaTime;
                                            } else {
                                                speed = (speed + bytesSinceSample * 1000 / deltaTime) / 2;
                                            }
                                            bytesSinceSample = 0;
                                            // Sent at most once per second; bytes of the last
                                            // partial second are not reported here.
                                            callback.updateProgress(progress, downloadedLen, contentLength, mimeType, speed);
                                            currentTime = System.currentTimeMillis();
                                        }

                                    }

                                    DownloadServiceImpl.logger().info(task.getFileName()+":mDownloadLen"+downloadedLen+" mContentLen:"+ contentLength);

                                    fos.flush();
                                    // Counts as complete only when the stream ended rather than a
                                    // flag stopping the loop.
                                    if (!cancelled.get() && !paused.get()) {
                                        isDownloadComplete = true;
                                    }
                                } else {
                                    // A type the manager rejects is not saved: the body is read
                                    // into memory, logged as UTF-8 text and thrown with code 8.
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    byte buf[] = new byte[1024 * 4];
                                    int numread;
                                    while ((numread = input.read(buf)) != -1) {
                                        baos.write(buf, 0, numread);
                                    }
                                    baos.flush();
                                    String text = baos.toString("UTF-8");
                                    DownloadServiceImpl.logger().warn(text);
                                    errorCode = 8;
                                    throw new Exception(text);
                                }
                            }
                        } else {
                            errorCode = 4;
                            DownloadServiceImpl.logger().error("Download fail and http status code is "
                                    + Integer.toString(response.getStatusLine().getStatusCode()));
                        }
                    } catch (IOException e) {
                        // I/O failure while reading gets code 3; the partial file stays in place.
                        errorCode = 3;
                        DownloadServiceImpl.logger().error("Download fail.", e);
                    } catch (Exception e) {
                        // Other exceptions, including the code 8 one, delete the working file,
                        // reset progress and record the error; errorCode keeps its earlier value,
                        // 8 or 0.
                        new File(downloadFile).delete();
                        task.setProgress(0);
                        task.setError(e);
                        DownloadServiceImpl.logger().error("unknow exception:" + e);
                    } finally {
                        // A body that was not read to its end holds the connection, so its
                        // stream is closed to release it.
                        if (null != response) {
                            try {
                                response.getEntity().getContent().close();
                            } catch (Exception e) {
                            }
                        }
                        // Close errors are ignored so that the outcome already reached stands.
                        if (null != fos) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }

            // Cancel and pause take precedence over completion.
            if (cancelled.get()) {
                callback.cancel();
            } else if (paused.get()) {
                callback.pause();
            } else if (isDownloadComplete) {
                DownloadServiceImpl.logger().info("success  download.getUuid():" + task.getFileName());
                File source = new File(downloadFile);
                String fileSuffix = null;
                // Suffix comes from the MIME type, falling back to the file name's extension;
                // position > 0 means a name like ".hidden" gives none, while "report.pdf" gives
                // "pdf".
                if (null != mimeType && mimeType.length() > 0) {
                    fileSuffix = FileUtil.getExtensionFromMimeType(mimeType);
                    if (fileSuffix == null) {
                        if (fileName != null && fileName.length() > 0) {
                            int position = fileName.lastIndexOf('.');
                            if (position > 0) {
                                fileSuffix = fileName.substring(position+1);
                            }
                        }
                    }
                } else if (fileName != null && fileName.length() > 0) {
                    int position = fileName.lastIndexOf('.');
                    if (position > 0) {
                        fileSuffix = fileName.substring(position+1);
                    }
                    // In this branch only, the file name is also stored through setMimeType.
                    task.setMimeType(fileName);
                }
                if (null != fileSuffix && fileSuffix.length() > 0) {
                    String title = task.getTitle();
                    // Example: title "Report" with suffix "pdf" gives "Report.pdf"; a title that
                    // already has a dot after its first character is kept as is.
                    String check = task.getDirectory() + File.separator
                            + (title.indexOf(".") > 0 ? title : title + "." + fileSuffix);
                    File desc = new File(check);

                    // With no name from header or URL, the final file's name is stored instead.
                    if (fileName == null || fileName.length() < 1) {
                        task.setMimeType(desc.getName());
                    }

                    // The second test covers the skipped download, where no working file exists
                    // but the final file does.
                    if (source.renameTo(desc) || (!source.exists() && desc.isFile())) {
                        task.setTitle(desc.getName());
                        callback.complete();
                    } else {
                        // A failed move deletes the working file and reports code 2.
                        source.delete();
                        callback.fail(2);
                    }
                } else {
                    // 将mimeType设为filename
                    task.setMimeType(task.getTitle());
                    // Without a suffix the working file keeps its own name and still completes.
                    callback.complete();
                }
            } else {
                callback.fail(errorCode);
            }
            // Dropped so the request is not kept after the run.
            request = null;
    }

    /**
     * 从Http URL中解析Filename
     *
     * @param url url地址
     * @return 文件名称
     */
    private String extractFileName(String url) {
        // Example: ".../files/b.zip" gives "b.zip"; ".../get?id=3" or a string without "/" gives
        // null.
        String filename = null;
        int position = url.lastIndexOf("/");
        if (position != -1) {
            String encoded = url.substring(position + 1, url.length());
            if (!encoded.contains("=") && !encoded.contains("?")) {
                filename = encoded;
            }
        }
        return filename;
    }

    /**
     * 根据Http头分析出Filename
     *
     * @param value the filename attribute declared in Http headers
     * @return resolved filename
     */
    private String parseFilename(String value) {
        // Removes the 9 characters of "filename=" and one quote at each end: "filename=\"a.zip\""
        // gives "a.zip"; at least one character must follow the prefix.
        StringBuilder buffer = new StringBuilder(value);
        buffer.delete(0, 9);
        if (buffer.charAt(0) == '"') {
            buffer.deleteCharAt(0);
        }
        if (buffer.charAt(buffer.length() - 1) == '"') {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Only raises the flag; download notices it between chunks or after execute fails and then
     * reports cancel.
     */
    public synchronized void cancel() {
        cancelled.set(true);
    }

    /**
     * Like cancel but ends the run with pause(); a partially written file is left in place.
     */
    public synchronized void pause() {
        paused.set(true);
    }
}
