/*
 * Streams a file as an OkHttp request body and logs upload progress in 5% steps while OkHttp pulls
 * the bytes through writeTo. The declared type comes from the caller's string, and the length
 * comes from the file size, which contentLength and writeTo each read.
 */
package com.tencent.faceid.net;

import com.tencent.faceid.log.AAILogger;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上传文件的请求体，写入时记录上传进度
 */
public class FileRequestBody extends RequestBody {

    private final Logger logger = LoggerFactory.getLogger(FileRequestBody.class);

    /**
     * 文件类型
     */
    private final String contentType;
    /**
     * 文件
     */
    private final File file;

    /**
     * 实例化一个上传文件body
     *
     * @param file        文件
     * @param contentType 文件类型
     */
    public FileRequestBody(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        // OkHttp's parse returns null for a string it cannot read, and the body then declares no
        // media type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = Okio.source(file);
        // remaining counts down from the size, so each read asks for at most the bytes still
        // expected. An empty file skips the loop, so the percent division never divides by zero.
        long total = file.length();
        long remaining = total;
        // 上次上报进度时的进度标记，应该在(curPercent - 5) ~ curPercent 之间
        int lastPercent = 0;
        while (remaining > 0) {
            long read = source.read(sink.buffer(), remaining);
            if (read != -1L) {
                remaining -= read;
                // 计算当前百分比
                double curPercent = Math.floor((double) (total - remaining) * 100.0 / (double) total);
                // The threshold rises by only 5 per logged read. With 1000 bytes, a first read of
                // 300 logs 30% and sets the threshold to 5, so later reads keep logging until the
                // threshold passes the current percent.
                if ((int) curPercent >= lastPercent) {
                    // 每上传5%，记录一次进度日志
                    lastPercent += 5;
                    AAILogger.info(logger, "has write " + (int) curPercent + "%");
                }
            } else {
                // The file ended early: the request then fails on its declared length.
                break;
            }
        }
        AAILogger.info(logger, "file finished.");
        if (source != null)
            source.close();
    }

    @Override
    public long contentLength() throws IOException {
        // Read separately from writeTo, so the two sizes agree only while the file is unchanged.
        return file.length();
    }
}
