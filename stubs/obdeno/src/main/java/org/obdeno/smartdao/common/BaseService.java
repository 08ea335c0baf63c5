// stand-in for the maker's smartdao library: base of the services, saving entities through CommonDao.
package org.obdeno.smartdao.common;

import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class BaseService {
    @Autowired
    private CommonDao commonDao;

    public CommonDao getCommonDao() {
        return commonDao;
    }

    public void save(Object entity) {
        commonDao.save(entity);
    }

    public void update(Object entity) {
        commonDao.update(entity);
    }

    public void updateWithNullFields(Object entity) {
        commonDao.updateWithNullFields(entity);
    }

    public void delete(Object entity) {
        commonDao.delete(entity);
    }
}
