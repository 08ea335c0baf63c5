/*
 * Wraps the HTTP calls to the HIK storage in hutool requests that carry the access and secret keys
 * as headers. init stores the base URL and both keys, so it must run before upload or getStream,
 * which both prefix their path with baseUrl.
 */
package org.obdeno.pisces.filestore.service.hik;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import java.io.InputStream;

import org.obdeno.core.exception.BusinessException;

/**
 * HTTP client of the HIK storage: an upload to one kind's path answers the stored path, which
 * reads the file back.
 */
public abstract class HikStorageClient {
    private String baseUrl;
    private String accessKey;
    private String secretKey;

    public void init(String baseUrl, String accessKey, String secretKey) {
        this.baseUrl = baseUrl;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    protected String upload(String uploadPath, byte[] data) {
        HttpResponse res = HttpRequest.post(baseUrl + uploadPath).header("accessKey", accessKey).header("secretKey", secretKey)
                .body(data).execute();
        // Any status outside the OK range throws BusinessException carrying the status; on
        // success, the response body is the stored path.
        if (!res.isOk()) {
            throw new BusinessException("HIK存储上传失败：" + res.getStatus());
        }
        return res.body();
    }

    protected InputStream getStream(String path) {
        HttpResponse res = HttpRequest.get(baseUrl + path).header("accessKey", accessKey).header("secretKey", secretKey).execute();
        // Unlike upload, a failed status gives null rather than an exception, so every caller has
        // to check for null.
        return res.isOk() ? res.bodyStream() : null;
    }
}
