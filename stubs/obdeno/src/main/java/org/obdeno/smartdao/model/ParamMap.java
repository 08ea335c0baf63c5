// stand-in for the maker's smartdao library: the parameters of a named statement.
package org.obdeno.smartdao.model;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class ParamMap extends HashMap<String, Object> {
    public ParamMap() {
    }

    /**
     * Takes every readable, non-null property of the bean.
     */
    public ParamMap(Object bean) {
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(bean);
        for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
            if (pd.getReadMethod() != null && !"class".equals(pd.getName()) && bw.getPropertyValue(pd.getName()) != null) {
                put(pd.getName(), bw.getPropertyValue(pd.getName()));
            }
        }
    }
}
