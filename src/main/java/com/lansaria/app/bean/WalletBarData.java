/*
 * Groups two top-level strings with a WalletBarBean list that starts empty, not null.
 */
package com.lansaria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletBarData implements Serializable {

    public String dqAmount;
    public String dqNumber;
    public List<WalletBarBean> list=new ArrayList<>();

}
