package com.garlelor.coach.help;

import java.io.Serializable;

/**
 * One teaching project passed to the project picker: its id, its name and whether the
 * operator may pick it. Serializable, as the picker gets the list as an intent extra.
 */
public class TeachingProjectDate implements Serializable {
    /**
     * Nothing in this class writes these fields. Their values arrive with the object, as when the
     * intent extra is read back.
     */
    private int pid;
    private String pname;
    private boolean allocOperater;

    public int getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public boolean isAllocOperater() {
        return allocOperater;
    }
}
