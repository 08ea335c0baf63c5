/*
 * Serves HTTP endpoints for Excel templates under /pisces/excel: a list page, paged list data,
 * import, delete, download and a test export. Import, delete and export go through
 * PiscesExcelService, which keys templates by name. The list and download endpoints read
 * ExcelTemplate rows directly through BaseService's common DAO. Download then streams the stored
 * file from FileStoreManager using the row's fileUuid. The route constants are public so
 * ExcelTmplModule can point its menu at List_Page.
 */
package org.obdeno.pisces.excel.controller;

import com.alibaba.excel.util.FileUtils;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.excel.entity.ExcelTemplate;
import org.obdeno.pisces.excel.service.PiscesExcelService;
import org.obdeno.pisces.excel.vo.ExcelImage;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.common.BaseService;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ExcelTmplController extends BaseController {

    @Autowired
    private BaseService baseService;

    @Autowired
    private PiscesExcelService piscesExcelService;

    @Autowired
    private FileStoreManager fileStoreManager;

    /**
     * Shared by every route constant below, so changing it moves all five endpoints at once.
     */
    private static final String Mapping_Prefix = "/pisces/excel";

    public static final String List_Page = Mapping_Prefix+"/tmplList";
    public static final String List_Data = Mapping_Prefix+"/listTmplData";
    public static final String Import_Action = Mapping_Prefix+"/doImportTmpl";
    public static final String Delete_Action = Mapping_Prefix+"/deleteTmpl";
    public static final String Download_Action = Mapping_Prefix+"/downloadTmpl";

    @RequestMapping(List_Page)
    public ModelAndView tmplList() throws Exception{
        // No view name is set, so the framework resolves the view from the request itself.
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<ExcelTemplate>> listTmplData(Page<ExcelTemplate> page) throws Exception {
        ParamMap pm = new ParamMap();
        // The incoming Page carries the paging input and is refilled from the named query
        // "ExcelTemplate.listTmplData". The ParamMap is empty, so no filter is passed; code 0
        // marks success to the caller.
        page = baseService.getCommonDao().findPageByParams(ExcelTemplate.class,page, "ExcelTemplate.listTmplData", pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

    @ResponseBody
    @RequestMapping(Import_Action)
    public ResponseVo<String> doImportTmpl(MultipartFile file) throws Exception {
        // The uploaded file's original name becomes the template name, so it must be at most 32
        // characters and not already in use, or the service throws.
        piscesExcelService.addExcelTmpl(file.getOriginalFilename(), file.getBytes());
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> deleteTmpl(Long id) throws Exception {
        piscesExcelService.deleteTemplate(id);
        return ResponseVo.BUILDER().setCode(0);
    }

    @ResponseBody
    @RequestMapping(Download_Action)
    public void downloadTmpl(HttpServletResponse response,Long tplId) throws Exception {
        // Looks up by primary key only; a missing row raises BusinessException before any header
        // is written.
        ExcelTemplate tpl = baseService.getCommonDao().get(ExcelTemplate.class,tplId);
        if(tpl == null){
            throw new BusinessException("模板不存在");
        }

        FileStoreItem item=  fileStoreManager.getFileItem(tpl.getFileUuid());
        InputStream ins = fileStoreManager.getInputStreamByUUID(item,false);

        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // URLEncoder turns spaces into '+', which are rewritten as %20 so the filename* value
        // decodes back to spaces, e.g. "my tmpl.xlsx" becomes "my%20tmpl.xlsx".
        String fileName = URLEncoder.encode(tpl.getName(), "UTF-8").replaceAll("\\+", "%20");
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName);

        try {
            // The whole stored file is read into memory, then written; the finally closes the
            // store stream even if the write fails.
            response.getOutputStream().write(IOUtils.toByteArray(ins));
        } finally {
            ins.close();
        }
        response.getOutputStream().close();
    }

    @ResponseBody
    @RequestMapping("/testExport")
    public void testExportExcel(HttpServletResponse response,Long tplId) throws Exception {

        ExcelTemplate tpl = baseService.getCommonDao().get(ExcelTemplate.class,tplId);
        // Unlike the download endpoint, this also refuses rows whose deleteFlag is 1.
        if(tpl==null || tpl.getDeleteFlag()==1){
            throw new BusinessException("模板不存在");
        }
        // Two rows: the first puts an ExcelImage under "comp" and the second a plain string, so
        // both branches of doExport's image conversion run.
        List<Map<String,Object>> datas = new ArrayList<>();
        Map<String,Object> data1 = new HashMap<>();
        data1.put("name","testuser");
        data1.put("comp",getTestImageData());
        datas.add(data1);

        Map<String,Object> data2 = new HashMap<>();
        data2.put("name","testuser2");
        data2.put("comp","dddz2");
        datas.add(data2);

        // doExport looks the template up again by name, and the response is offered as test.xlsx.
        piscesExcelService.doExport(response,tpl.getName(),datas,"test.xlsx");
    }

    /**
     * Reads a fixed local image file into an ExcelImage; doExport later turns it into an image
     * cell.
     */
    private ExcelImage getTestImageData() throws IOException {
        ExcelImage img = new ExcelImage();
        img.setDatas(FileUtils.readFileToByteArray(new File("D:\\work\\文档\\交通\\traffic\\项目信息\\安徽\\安庆\\两站一场总体方案.png")));
        return img;
    }
}
