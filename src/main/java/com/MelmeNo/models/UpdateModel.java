package com.MelmeNo.models;

/**
 * A message as UpdateDetail sends it.
 */
public class UpdateModel {

    private String Message;
    private String Date;

    public String getMessage() {
        return Message;
    }

    public String getDate() {
        return Date;
    }
}
