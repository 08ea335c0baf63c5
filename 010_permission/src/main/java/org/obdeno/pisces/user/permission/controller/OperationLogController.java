/*
 * Shows the operation log page and supplies its rows as a paged JSON list. listOperationLogData
 * passes a single username filter to the named query PiscesOperationLog.listOperationLog through
 * CommonDao, and returns the filled Page with code 0. The rows themselves are written by
 * OperationLogService calls, such as those in the login and department controllers.
 */
package org.obdeno.pisces.user.permission.controller;

import org.obdeno.pisces.user.permission.entity.OperationLog;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class OperationLogController extends BaseController {
    @Autowired
    private CommonDao commonDao;

    private final static String Mapping_Prefix = "/operationLog";//定义我的別名防止重复！！！不要与其它控制器重复

    /**
     * UserPermissionModule also registers this page as the menu target under 操作记录.
     */
    public final static String List_Page = Mapping_Prefix + "/logList";
    public final static String List_Data = Mapping_Prefix + "/listOperationLogData";

    //返回 /operationLog/logList页面
    @RequestMapping(List_Page)
    public ModelAndView logList() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    //数据源
    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<OperationLog>> listOperationLogData(Page<OperationLog> page, String username) throws Exception {
        ParamMap pm = new ParamMap();
        // username is put into the map even when it is null; how a null affects the query is up to
        // the mapper XML.
        pm.put("username", username);
        page = commonDao.findPageByParams(OperationLog.class, page, "PiscesOperationLog.listOperationLog", pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

}
