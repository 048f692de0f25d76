/*
 * Holds a replaceable key-value map of HTTP status codes to messages, which starts with 200 mapped
 * to a success message.
 */
package com.rensaza.start.common.swagger;

import com.jfinal.kit.Okv;

public class CommonHttpCode {

    private Okv httpCodeKv;

    public CommonHttpCode() {
        httpCodeKv = Okv.by(200, "请求成功");
    }

    public Okv getHttpCodeKv() {
        return httpCodeKv;
    }

    public void setHttpCodeKv(Okv httpCodeKv) {
        this.httpCodeKv = httpCodeKv;
    }
}
