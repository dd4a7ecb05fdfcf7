package com.MelmeNo.models;

/**
 * A jewellery image as GetJewelleryImageByID sends it; Image is the file name.
 */
public class GallaryProductsByIDModel {

    private String ArtNo;
    private String ImageName;
    private String Image;

    public String getArtNo() {
        return ArtNo;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getImage() {
        return Image;
    }
}
