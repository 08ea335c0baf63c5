// stand-in for the maker's smartdao library: one page of a list, bound from pageNo and pageSize.
package org.obdeno.smartdao.model;

import java.util.ArrayList;
import java.util.List;

public class Page<T> {
    private int pageNo = 1;
    private int pageSize = 20;
    private int totalResult;
    private List<T> result = new ArrayList<>();

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
