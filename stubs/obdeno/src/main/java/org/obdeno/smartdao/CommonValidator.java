// stand-in for the maker's smartdao library: duplicate checks over the named fields of an entity.
package org.obdeno.smartdao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonValidator {
    @Autowired
    private CommonDao commonDao;

    public boolean exsits(Class<?> clazz, String[] fields, Object[] values) {
        return commonDao.countByFields(clazz, fields, values, null) > 0;
    }

    public boolean exsitsNotMe(Class<?> clazz, String[] fields, Object[] values, Object id) {
        return commonDao.countByFields(clazz, fields, values, id) > 0;
    }
}
