/*
 * Pairs a View with an int position in one Serializable holder.
 */
package com.lansaria.app.bean;

import android.view.View;

import java.io.Serializable;

public class ViewBean implements Serializable {
    public View view;
    public int pos;
}
