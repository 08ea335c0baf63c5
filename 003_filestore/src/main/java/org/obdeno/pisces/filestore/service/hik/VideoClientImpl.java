package org.obdeno.pisces.filestore.service.hik;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import java.io.InputStream;

import org.obdeno.core.exception.BusinessException;
import org.springframework.stereotype.Service;

/**
 * HTTP client of the HIK storage for videos: an upload answers the stored path, which reads the
 * video back.
 */
@Service
public class VideoClientImpl {
    private String baseUrl;
    private String accessKey;
    private String secretKey;

    public void init(String baseUrl, String accessKey, String secretKey) {
        this.baseUrl = baseUrl;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String uploadVideo(byte[] data) {
        HttpResponse res = HttpRequest.post(baseUrl + "/video").header("accessKey", accessKey).header("secretKey", secretKey)
                .body(data).execute();
        if (!res.isOk()) {
            throw new BusinessException("HIK存储上传失败：" + res.getStatus());
        }
        return res.body();
    }

    public InputStream getVideoStream(String path) {
        HttpResponse res = HttpRequest.get(baseUrl + path).header("accessKey", accessKey).header("secretKey", secretKey).execute();
        return res.isOk() ? res.bodyStream() : null;
    }
}
