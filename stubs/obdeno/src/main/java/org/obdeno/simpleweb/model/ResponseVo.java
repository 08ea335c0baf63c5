// stand-in for the maker's simpleweb library: the JSON reply of an action, {code, data}.
package org.obdeno.simpleweb.model;

public class ResponseVo<T> {
    private int code;
    private T data;

    @SuppressWarnings("rawtypes")
    public static ResponseVo BUILDER() {
        return new ResponseVo();
    }

    public int getCode() {
        return code;
    }

    public ResponseVo<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public T getData() {
        return data;
    }

    public ResponseVo<T> setData(T data) {
        this.data = data;
        return this;
    }
}
