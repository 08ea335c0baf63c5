/*
 * Lists SMS templates that match the fields set on an example, limited to rows not marked deleted.
 */
package org.obdeno.pisces.sms.service;

import java.util.List;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.sms.entity.SmsTemplate;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.common.BaseService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsTmplService extends BaseService {

    @Autowired
    private CommonDao commonDao;

    public List<SmsTemplate> getList(SmsTemplate smsTemplate){
        // The caller's object is modified: any deleteFlag it carried is replaced by the NotDelete
        // ordinal, and a null argument throws.
        smsTemplate.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        return commonDao.listByExample(smsTemplate);
    }

}
