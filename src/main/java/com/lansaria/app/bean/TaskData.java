/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.lansaria.app.bean;

import java.io.Serializable;

public class TaskData implements Serializable {

}
