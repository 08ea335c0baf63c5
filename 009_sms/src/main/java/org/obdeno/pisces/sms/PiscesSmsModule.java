/*
 * Registers the SMS module with the host application: Spring scans this package and its
 * sub-packages, and the module reports where its MyBatis mapper XML files and entity classes live,
 * both derived from this class's package. At init, every SmsSettingEnum constant is read once
 * through the setting service, and the returned values are discarded.
 */
package org.obdeno.pisces.sms;

import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.pisces.sms.enums.SmsSettingEnum;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses = PiscesSmsModule.class)
public class PiscesSmsModule implements PiscesModule{
	@Autowired
	private PiscesSettingService piscesSettingService;
	
	{System.out.println(this.getClass().getName()+" init..");}

	
	@Override
	public String[] getMyBatisMapperLocation() {
		return new String[] {"classpath:"+this.getClass().getPackageName().replace(".", "/") + "/mapper/*.xml"};
	}

	@Override
	public String[] getEntityPackages() {
		// Yields "org.obdeno.pisces.sms.entity".
		return new String[] {this.getClass().getPackageName()+".entity"};
	}
	
	@Override
	public void init() {
		// The loop covers every constant, so a new SmsSettingEnum entry is read here without any
		// change to this method.
		for(SmsSettingEnum em : SmsSettingEnum.values()) {
			piscesSettingService.getValueOrDefault(em);
		}
	}
}
