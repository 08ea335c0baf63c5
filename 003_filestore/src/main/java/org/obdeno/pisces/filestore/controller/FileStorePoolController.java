/*
 * Admin endpoints for file-store pools: list page and paged data, add, edit and delete, each
 * writing through BaseService and recording an operation log entry for changes. Route constants
 * are public so FileStoreModule can bind its menu and permissions to them. Changes only touch the
 * stored rows; the reply to an add says the new pool needs an application restart.
 */
package org.obdeno.pisces.filestore.controller;

import jakarta.validation.Valid;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.common.BaseService;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class FileStorePoolController extends BaseController {
    @Autowired
    private BaseService baseService;
    @Autowired
    private OperationLogService operationLogService;
    @Autowired
    private FileStoreManager fileStoreManager;

    private static final String Mapping_Prefix = "/pisces/fileStore/pool";
    public static final String List_Page = Mapping_Prefix + "/poolList";
    public static final String List_Data = Mapping_Prefix + "/listPoolData";

    public static final String Add_Page = Mapping_Prefix + "/addPool";
    public static final String Add_Action = Mapping_Prefix + "/doAddPool";

    public static final String Edit_Page = Mapping_Prefix + "/editPool";
    public static final String Edit_Action = Mapping_Prefix + "/doUpdatePool";

    public static final String Delete_Action = Mapping_Prefix + "/delete";

    @RequestMapping(List_Page)
    public ModelAndView poolList() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<FileStorePool>> listPoolData(Page<FileStorePool> page, FileStorePool vo) throws Exception {
        // The filter object's fields become parameters of the named query
        // PiscesFileStorePool.listPoolData, which fills the given page.
        ParamMap pm = new ParamMap(vo);
        page = baseService.getCommonDao().findPageByParams(FileStorePool.class, page, "PiscesFileStorePool.listPoolData", pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);

    }

    @RequestMapping(Add_Page)
    public ModelAndView addPool() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(Add_Action)
    public ResponseVo<String> doAddPool(@Valid FileStorePool vo) throws Exception {
        baseService.save(vo);
        // The id is read after save, so the log shows whatever id save left on vo.
        operationLogService.addLog("添加了存储池【" + vo.getId() + "】");
        return ResponseVo.BUILDER().setData("添加文件存储池需要重启应用后生效").setCode(0);
    }

    @RequestMapping(Edit_Page)
    public ModelAndView editPool(Long id) throws Exception {
        ModelAndView mv = new ModelAndView();
        // The loaded pool is exposed to the edit view under the key pool.
        FileStorePool po = baseService.getCommonDao().get(FileStorePool.class, id);
        mv.addObject("pool", po);
        return mv;
    }

    @ResponseBody
    @RequestMapping(Edit_Action)
    public ResponseVo<String> doUpdatePool(@Valid FileStorePool po) throws Exception {
        baseService.update(po);
        operationLogService.addLog("更新了存储池【" + po.getPoolName() + "】");
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> delete(Long id) throws Exception {
        // Looking the pool up first turns a missing or already deleted id into a BusinessException
        // and keeps the name for the log after the row is gone.
        FileStorePool po = baseService.getCommonDao().get(FileStorePool.class, id);
        if (po == null)
            throw new BusinessException("数据不存在或已删除");
        baseService.delete(po);
        operationLogService.addLog("删除了存储池【" + po.getPoolName() + "】");
        return ResponseVo.BUILDER().setCode(0);
    }

}
