/*
 * Adds a single WalletBarData payload to BaseBean; it stays null until assigned.
 */
package com.lansaria.app.bean;

import com.lansaria.app.base.BaseBean;

public class WalletBarResut extends BaseBean {
    public WalletBarData data;
}
