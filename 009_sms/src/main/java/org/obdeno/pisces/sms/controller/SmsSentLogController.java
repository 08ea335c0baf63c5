/*
 * Serves the SMS sent-log admin screen. One endpoint returns the list view, one returns a paged,
 * filtered list in a ResponseVo with code 0, and one deletes a single entry and writes an
 * operation log line. Data access goes through the common DAO exposed by SmsTmplService.
 */
package org.obdeno.pisces.sms.controller;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.sms.entity.SmsSentLog;
import org.obdeno.pisces.sms.service.SmsTmplService;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SmsSentLogController extends BaseController{
	
	@Autowired
	private SmsTmplService smsService;
	@Autowired
	private OperationLogService operationLogService;
	
	/**
	 * Every mapping below is built on this prefix.
	 */
	private static final String Mapping_Prefix="/pisces/sms/log";
	public static final String List_Page = Mapping_Prefix+"/sentLogList";
	public static final String List_Data = Mapping_Prefix+"/listSentLogData";
	public static final String Delete_Action = Mapping_Prefix+"/delete";
	
	@RequestMapping(List_Page)
	public ModelAndView sentLogList() throws Exception {
		ModelAndView mv=new ModelAndView();
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(List_Data)
	public ResponseVo<Page<SmsSentLog>> listSentLogData(Page<SmsSentLog> page,SmsSentLog vo) throws Exception{
		// The request-bound SmsSentLog is wrapped as the parameter map for the
		// PiscesSms.listSentLog query.
		ParamMap pm = new ParamMap(vo);
    	// The incoming page supplies the paging request, and the page returned by the DAO replaces
    	// it.
    	page = smsService.getCommonDao().findPageByParams(SmsSentLog.class,page, "PiscesSms.listSentLog", pm);
    	return ResponseVo.BUILDER().setData(page).setCode(0);
	}
	
	@SuppressWarnings("rawtypes")
	@ResponseBody
	@RequestMapping(Delete_Action)
	public ResponseVo<String> delete(Long id) throws Exception {
		SmsSentLog po = smsService.getCommonDao().get(SmsSentLog.class, id);
		// The lookup makes an unknown id fail with a business error. It also supplies the mobile
		// number and content used in the log message.
		if(po==null) {throw new BusinessException("数据不存在或已删除");}
		smsService.delete(po);
		// This runs after delete, so if delete throws, no log entry is written; po is still held
		// in memory, so its fields remain readable.
		operationLogService.addLog("删除了短信发送记录【"+po.getMobile()+","+po.getContent()+"】");
		return ResponseVo.BUILDER().setCode(0);
	}
}
