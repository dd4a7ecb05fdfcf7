/*
 * Holds one category's id, display name and number of images. It has no constructor or setters, so
 * its fields are set only from outside this class.
 */
package com.MelmeNo.models;

/**
 * A jewellery category as GetJewelleryCategory sends it.
 */
public class GallaryCatagoryModel {

    private String CategoryId;
    private String CategoryName;
    private int ImageCount;

    public String getCategoryId() {
        return CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public int getImageCount() {
        return ImageCount;
    }
}
