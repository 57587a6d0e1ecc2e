/*
 * Carries one ConponData as a public field that also has getData and setData.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class ConponResut extends BaseBean {
    public ConponData data;

    public ConponData getData() {
        return data;
    }

    public void setData(ConponData data) {
        this.data = data;
    }
}
