/*
 * Download task whose payload is held in memory as a byte array rather than a file.
 */
package com.sysalin.core.download;

public class ByteTask extends DownloadTask {

    private byte[] data;

    public ByteTask(String url) {
        super(url);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
