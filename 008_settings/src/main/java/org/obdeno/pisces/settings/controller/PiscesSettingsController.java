/*
 * Serves the settings admin pages: a paged list, an edit form loaded by id, and an update action
 * that validates, saves, logs and then notifies listeners. The URL constants are public so the
 * module's menu can point at the list page. Updates pass through PiscesSettingService.update,
 * which also evicts the cached lookup.
 */
package org.obdeno.pisces.settings.controller;

import java.util.Map;

import org.obdeno.core.component.ApplicationContextHolder;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.pisces.settings.service.SettingsUpdateEventHandler;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
public class PiscesSettingsController  extends BaseController {
	@Autowired
	private PiscesSettingService systemSettingService;
	@Autowired
	private OperationLogService operationLogService;

	private static final String Mapping_Prefix = "/pisces/settings";
	// 本类中用到的url
	public static final String List_Page = Mapping_Prefix +"/systemSettingList"; //配置列表页面
	public static final String List_Page_Data = Mapping_Prefix +"/listSettingsData"; //配置列表数据
	public static final String Edit_Page = Mapping_Prefix +"/editSetting"; //编辑配置页面
	public static final String Edit_Action = Mapping_Prefix +"/doUpdateSetting"; //修改配置

    @RequestMapping(List_Page)
	public ModelAndView systemSettingList() throws Exception {
		ModelAndView mv = new ModelAndView();
    	return mv;
	}

	@ResponseBody
	@RequestMapping(List_Page_Data)
	public ResponseVo<Page<SystemSettings>> listSettingsData(Page<SystemSettings> page, SystemSettings vo) throws Exception{
		ParamMap pm =new ParamMap(vo);
		// Filters come from the fields set on vo through the named statement
		// PiscesSettings.listSettings; code 0 marks success.
		page = systemSettingService.getCommonDao().findPageByParams(SystemSettings.class, page, "PiscesSettings.listSettings", pm);
		return ResponseVo.BUILDER().setData(page).setCode(0);
	}

	@RequestMapping(Edit_Page)
	public ModelAndView editSetting(Long id) throws Exception {
		ModelAndView mv = new ModelAndView();
		SystemSettings po = systemSettingService.getCommonDao().get(SystemSettings.class,id);
		mv.addObject("po",po);
		return mv;
	}

	@ResponseBody
	@RequestMapping(Edit_Action)
	public ResponseVo<String> doUpdateSystemSetting(SystemSettings setting) throws Exception {
		SystemSettings po=systemSettingService.getCommonDao().get(SystemSettings.class, setting.getId());
		if (po == null) {
			throw new BusinessException("数据不存在或已删除");
		}
		// For keys containing over_rate_level the value must be two numbers, low then high:
		// "1.5,3" passes, "3,1.5" and "2,2" fail, "1," splits to one part and fails, parts after
		// the second are not checked, and a non-numeric part makes parseDouble throw.
		if(po.getCfgKey() .contains("over_rate_level")){
			if(!setting.getCfgVal().contains(",")){
				throw new BusinessException("配置值格式不正确");
			}
			String[] vals = setting.getCfgVal().split(",");
			if(vals.length<2 ){
				throw new BusinessException("配置值格式不正确");
			}
			if(Double.parseDouble(vals[0])>=Double.parseDouble(vals[1])){
				throw new BusinessException("配置值格式不正确");
			}
		}
		// Read before the overwrite so the log can show the previous value.
		String oldVal = po.getCfgVal();
		// Only value and remark come from the request; key, group and label keep their stored
		// values.
		po.setCfgVal(setting.getCfgVal());
		po.setRemark(setting.getRemark());
		systemSettingService.update(po);

		operationLogService.addLog("修改了系统配置信息【"+setting.getCfgKey()+"】的值为"+setting.getCfgVal()+",原值为"+oldVal);

		// 通知所有监听配置修改的处理器
		Map<String, SettingsUpdateEventHandler> handlers = ApplicationContextHolder.getContext().getBeansOfType(SettingsUpdateEventHandler.class);
		for (SettingsUpdateEventHandler hd : handlers.values()) {
			hd.onUpdated(setting);
		}

		return ResponseVo.BUILDER().setData("").setCode(0);
	}



 }
