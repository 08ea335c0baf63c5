/*
 * Serves a stored file by uuid: FileStoreManager resolves the item, its stream (original or
 * thumbnail) is polled until it appears, and the bytes are copied to the response under a type
 * guessed from the item's path.
 */
package org.obdeno.pisces.filestore.controller;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.simpleweb.auth.PublicMethod;
import org.obdeno.simpleweb.controller.BaseController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class FileStoreController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(FileStoreController.class);
    @Autowired
    private FileStoreManager fileStoreManager;

    public static final String Get_File_Action = "/pisces/fileStore/getFile";

    @PublicMethod
    @ResponseBody
    @RequestMapping(Get_File_Action)
    public void getFile(HttpServletResponse response, String uuid, Boolean thumb, String fileName) throws Exception {
        // An absent thumb parameter means the original file is sent.
        if (thumb == null) thumb = false;
        FileStoreItem item = fileStoreManager.getFileItem(uuid);
        InputStream ins = null;

        //没获取到流时每500ms重试一次，最多7次
        for (int i = 0; i < 7; i++) {
            // At worst seven empty attempts, each followed by a 500 ms sleep, hold the request
            // thread for 3.5 s before the BusinessException.
            ins = fileStoreManager.getInputStreamByUUID(item, thumb);
            if (ins != null) break;
            log.info("uuid={},没获取到流,500ms后重试,i={}", uuid, i);
            Thread.sleep(500);
        }

        if (ins == null)
            throw new BusinessException("资源还没准备好!");

        if (fileName != null) {
            // The UTF-8 bytes are re-read as ISO-8859-1 so each byte passes through the header
            // unchanged for the browser to decode as UTF-8.
            response.addHeader("Content-Disposition", "attachment;filename=" + new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            response.setContentType("application/octet-stream;charset=UTF-8");
        }
        ServletOutputStream out = response.getOutputStream();
        // guessContentTypeFromName gives null for an unknown extension, and the type set here
        // replaces the octet-stream type set above.
        String type = URLConnection.guessContentTypeFromName(item.getPath());
        response.setContentType(type);
        // nosniff holds browsers to the declared type; the sandbox policy strips scripts and the
        // site's origin from HTML shown inline.
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setHeader("Content-Security-Policy", "sandbox");
        // The source stream is closed even when the copy to the client fails.
        try {
            ins.transferTo(out);
        } finally {
            ins.close();
        }
        out.close();
    }
}
