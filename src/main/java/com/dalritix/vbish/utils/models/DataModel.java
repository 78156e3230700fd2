/*
 * Holds one name, set in the constructor and never changed afterwards.
 */
package com.dalritix.vbish.utils.models;

/**
 * One entry of the drawer menu.
 */
public class DataModel {

    private String name;

    public DataModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
