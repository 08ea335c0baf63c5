/*
 * Serves the SMS template admin pages for listing, adding, editing and deleting. Each view
 * endpoint returns a plain or preloaded ModelAndView, and each data or action endpoint answers
 * with a ResponseVo whose code is 0. Reads go through the service's common DAO and the
 * PiscesSms.listSmsTemplate query. Writes go through SmsTmplService save, update and delete, and
 * each write that returns normally adds an operation log line naming the template. The URL
 * constants are public because PiscesSmsPermission grants them.
 */
package org.obdeno.pisces.sms.controller;

import jakarta.validation.Valid;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.sms.entity.SmsTemplate;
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
public class SmsTmplController extends BaseController{
	
	@Autowired
	private SmsTmplService smsService;
	
	@Autowired
	private OperationLogService operationLogService;
	
	/**
	 * Changing this prefix changes every URL below, and with them the URLs that the permission
	 * constants grant.
	 */
	private static final String Mapping_Prefix="/pisces/sms/tmpl";
	public static final String List_Page = Mapping_Prefix+"/smsTemplateList";
	public static final String List_Data = Mapping_Prefix+"/listSmsTemplateData";
	public static final String Add_Page = Mapping_Prefix+"/addSmsTemplate";
	public static final String Add_Action = Mapping_Prefix+"/doAddSmsTemplate";
	public static final String Edit_Page = Mapping_Prefix+"/editSmsTemplate";
	public static final String Edit_Action = Mapping_Prefix+"/doUpdateSmsTemplate";
	public static final String Delete_Action = Mapping_Prefix+"/deleteTemplate";
	
	@RequestMapping(List_Page)
	public ModelAndView smsTemplateList() throws Exception {
		ModelAndView mv=new ModelAndView();
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(List_Data)
	public ResponseVo<Page<SmsTemplate>> listSmsTemplateData(Page<SmsTemplate> page,SmsTemplate vo) throws Exception{
		// The bound SmsTemplate is passed as the parameter map of the named list query.
		ParamMap pm = new ParamMap(vo);
    	page = smsService.getCommonDao().findPageByParams(SmsTemplate.class,page, "PiscesSms.listSmsTemplate", pm);
    	return ResponseVo.BUILDER().setData(page).setCode(0);
	}
	
	@RequestMapping(Add_Page)
	public ModelAndView addSmsTemplate() throws Exception {
		ModelAndView mv=new ModelAndView();
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(Add_Action)
	public ResponseVo<String> doAddSmsTemplate(SmsTemplate tmpl) throws Exception {
		// The template arrives straight from request binding, and no validation annotation is
		// applied to it here.
		smsService.save(tmpl);
		operationLogService.addLog("更新了短信模板【"+tmpl.getName()+"】");
		return ResponseVo.BUILDER().setData("").setCode(0);
	}
	
	@RequestMapping(Edit_Page)
	public ModelAndView editSmsTemplate(Long id) throws Exception {
		ModelAndView mv=new ModelAndView();
		// If the id matches no row, po is null and the view receives a null "tmpl", with no error
		// raised.
		SmsTemplate po = smsService.getCommonDao().get(SmsTemplate.class, id);
		mv.addObject("tmpl", po);
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(Edit_Action)
	public ResponseVo<String> doUpdateSmsTemplate(@Valid SmsTemplate po) throws Exception {
		smsService.update(po);
		operationLogService.addLog("更新了短信模板【"+po.getName()+"】");
		return ResponseVo.BUILDER().setData("").setCode(0);
	}
	
	@ResponseBody
	@RequestMapping(Delete_Action)
	public ResponseVo<String> deleteTemplate(Long id) throws Exception {
		SmsTemplate po = smsService.getCommonDao().get(SmsTemplate.class, id);
		// The null check turns an unknown or already deleted id into a business error before
		// delete is called, and the loaded po provides the name for the log.
		if(po==null) {throw new BusinessException("数据不存在或已删除");}
		smsService.delete(po);
		operationLogService.addLog("删除了短信模板【"+po.getName()+"】");
		return ResponseVo.BUILDER().setCode(0);
	}
	
}
