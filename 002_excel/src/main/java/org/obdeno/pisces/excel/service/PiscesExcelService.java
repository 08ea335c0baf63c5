/*
 * Manages Excel templates and fills them for download. addExcelTmpl stores the uploaded bytes
 * through FileStoreManager and saves an ExcelTemplate row. getTemplate finds a non-deleted
 * template by exact name, which links upload to export. doExport fills the named template's file
 * with row maps through EasyExcel and writes the result to the HTTP response. deleteTemplate
 * removes the stored file and the row, then writes an operation log entry.
 */
package org.obdeno.pisces.excel.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.metadata.data.ImageData;
import com.alibaba.excel.metadata.data.WriteCellData;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obdeno.core.component.log.LogHelper;
import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.excel.entity.ExcelTemplate;
import org.obdeno.pisces.excel.vo.ExcelImage;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.smartdao.common.BaseService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PiscesExcelService {

    protected LogHelper log = LogHelper.getLogger(getClass());

    @Autowired
    private BaseService baseService;


    @Autowired
    private FileStoreManager fileStoreManager;

    @Autowired
    private OperationLogService operationLogService;

    public ExcelTemplate addExcelTmpl(String name, byte[] fileData) {
        // 获取文件后缀
        String[] arr = name.split("\\.");
        // The extension is taken from the last dot-separated part: "report.v2.xlsx" gives ".xlsx",
        // and a name with no dot gives "".
        String ext = "";
        if (arr.length > 1) {
            ext = "." + arr[arr.length - 1];
        }
        // The name is checked before the file is stored, so a refused template leaves no file.
        if (name.length() > 32) {
            throw new BusinessException("模板名称不能超过32个字符");
        }
        // doExport finds a template by its name, so a name is taken once.
        if (getTemplate(name) != null) {
            throw new BusinessException("模板名称重复，请检查!");
        }
        // The file is stored with the derived extension; the returned path and UUID are copied
        // onto the new row.
        FileStoreItem item = fileStoreManager.save(null, fileData, ext, false, 0.0F);

        ExcelTemplate vo = new ExcelTemplate();
        vo.setName(name);
        vo.setPath(item.getPath());
        vo.setFileUuid(item.getFileUUID());
        baseService.save(vo);

        return vo;
    }

    public void doExport(HttpServletResponse response,String tmplName,List<Map<String,Object>> datas,String downloadFileName) throws Exception {

        ExcelTemplate tpl = getTemplate(tmplName);

        // Each ExcelImage value is replaced in the caller's own maps by an image cell. Putting to
        // an existing key does not change the map's structure, so the keySet loop keeps going.
        // This runs before the template check, so the maps are converted even when the template is
        // missing.
        for(Map<String,Object> map:datas){
            for (String key:map.keySet()){
                Object val = map.get(key);
                if(val instanceof ExcelImage){
                    map.put(key,getWriteCellData((ExcelImage) val));
                }

            }
        }

        if(tpl==null){
            throw new BusinessException("模板 "+tmplName+" 不存在");
        }

        FileStoreItem item = fileStoreManager.getFileItem(tpl.getFileUuid());
        InputStream ins = fileStoreManager.getInputStreamByUUID(item,false);

        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // Spaces encoded as '+' become %20, so "test file.xlsx" is sent as "test%20file.xlsx" in
        // filename*.
        String fileName = URLEncoder.encode(downloadFileName, "UTF-8").replaceAll("\\+", "%20");
        response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName);

        try {
            // Each map fills one row of the template's first sheet, with map keys matched to the
            // template's fill placeholders; the finally closes the template stream even if filling
            // fails.
            EasyExcel.write(response.getOutputStream()).withTemplate(ins).sheet().doFill(datas);
        } finally {
            ins.close();
        }
        response.getOutputStream().close();
    }

    public void deleteTemplate(Long tplId){
        ExcelTemplate po = baseService.getCommonDao().get(ExcelTemplate.class,tplId);
        if(po==null){
            throw new BusinessException("数据不存在或已删除");
        }
        // The order is file first, then row, then the log entry, which uses the name read before
        // deletion.
        fileStoreManager.deleteFile(po.getFileUuid());
        baseService.delete(po);
        operationLogService.addLog("删除了excel模板【"+po.getName()+"】");
    }

    public ExcelTemplate getTemplate(String tmplName){
        ExcelTemplate vo = new ExcelTemplate();
        // The name lookup only matches rows whose deleteFlag equals NotDelete's ordinal, so
        // deleted templates are never returned.
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        vo.setName(tmplName);
        return baseService.getCommonDao().getByExample(vo);
    }

    private WriteCellData<Void> getWriteCellData(ExcelImage emg) throws IOException {
        // The cell holds exactly one image built from the ExcelImage bytes and has no plain value,
        // hence the Void type.
        WriteCellData<Void> cell = new WriteCellData<>();
        List<ImageData> imageDataList = new ArrayList<>();
        ImageData img = new ImageData();
        img.setImage(emg.getDatas());
        imageDataList.add(img);
        cell.setImageDataList(imageDataList);
        return cell;
    }
}
