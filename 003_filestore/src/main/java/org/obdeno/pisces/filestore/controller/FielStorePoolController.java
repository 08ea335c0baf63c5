/*
 * Spring MVC controller for managing file storage pools. Page routes return empty views, and data
 * routes read and write FileStorePool records through the shared BaseService. Each add, update and
 * delete is followed by an operation-log entry. A further route saves a fixed local file through
 * FileStoreManager and returns the stored path.
 */
package org.obdeno.pisces.filestore.controller;

import jakarta.validation.Valid;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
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
public class FielStorePoolController extends BaseController {

    @Autowired
    private BaseService baseService;

    @Autowired
    private OperationLogService operationLogService;

    @Autowired
    private FileStoreManager fileStoreManager;


    /**
     * Every route constant below is built on this prefix, so changing it moves all pool routes
     * together.
     */
    private static final String Mapping_Prefix = "/pisces/fileStore/pool";
    /** 列表页面 */
    public static final String List_Page = Mapping_Prefix + "/poolList";
    /** 列表数据 */
    public static final String List_Data = Mapping_Prefix + "/listPoolData";
    /** 添加页面 */
    public static final String Add_Page = Mapping_Prefix + "/addPool";
    /** 添加action */
    public static final String Add_Action = Mapping_Prefix + "/doAddPool";
    /** 编辑页面 */
    public static final String Edit_Page = Mapping_Prefix + "/editPool";
    /** 编辑action */
    public static final String Edit_Action = Mapping_Prefix + "/doUpdatePool";
    /** 删除action */
    public static final String Delete_Action = Mapping_Prefix + "/delete";

    @RequestMapping(List_Page)
    public ModelAndView poolList() throws Exception {
        // No view name is set, so Spring's default translator derives it from the request path,
        // for example pisces/fileStore/pool/poolList.
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<FileStorePool>> listPoolData(Page<FileStorePool> page, FileStorePool vo) throws Exception {
        // The submitted pool fields become the parameters of the named paged query below.
        ParamMap pm = new ParamMap(vo);
        // The filled page replaces the incoming one, and code 0 marks success in the response.
        page = baseService.getCommonDao().findPageByParams(FileStorePool.class,page,"PiscesFileStorePool.listPoolData",pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }



    @RequestMapping(Add_Page)
    public ModelAndView addPool() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(Add_Action)
    public ResponseVo<String> doAddPool(FileStorePool vo) throws Exception {
        baseService.save(vo);
        operationLogService.addLog("添加了存储池【"+vo.getId()+"】");
        // On success the response data is a notice that an added pool takes effect only after the
        // application restarts.
        return ResponseVo.BUILDER().setData("添加文件存储池需要重启应用后生效").setCode(0);
    }

    @RequestMapping(Edit_Page)
    public ModelAndView editPool(Long id) throws Exception {
        ModelAndView mv = new ModelAndView();
        FileStorePool po = baseService.getCommonDao().get(FileStorePool.class,id);
        mv.addObject("pool",po);
        return mv;
    }

    @ResponseBody
    @RequestMapping(Edit_Action)
    public ResponseVo<String> doUpdatePool(@Valid FileStorePool po) throws Exception {
        baseService.update(po);
        operationLogService.addLog("更新了存储池【"+po.getPoolName()+"】");
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> delete(Long id) throws Exception {
        FileStorePool po = baseService.getCommonDao().get(FileStorePool.class,id);
        // A record that is not found ends in a BusinessException, so the delete and the log entry
        // run only for existing pools.
        if(po==null){
            throw new BusinessException("数据不存在或已删除");
        }
        this.baseService.delete(po);
        // The name comes from the entity loaded before deletion.
        operationLogService.addLog("删除了存储池【"+po.getPoolName()+"】");
        return  ResponseVo.BUILDER().setCode(0);
    }

    @ResponseBody
    @RequestMapping("/test")
    public ResponseVo<String> test() throws Exception {
        // Reads the whole file at a fixed local path into memory and saves it to the pool named
        // "pool" with a .mp4 extension. The returned item's path is sent back as data.
        FileStoreItem item = fileStoreManager.save("pool", FileUtils.readFileToByteArray(new File("D:\\work\\文档\\交通\\traffic\\项目信息\\安徽\\安庆\\两站一场\\报名资料\\两站一场视频\\10app预警列表.mp4")),".mp4");
        return  ResponseVo.BUILDER().setCode(0).setData(item.getPath());
    }
}
