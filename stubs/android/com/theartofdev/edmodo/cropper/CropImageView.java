// Stand-in for the Android Image Cropper library's CropImageView, which the registry does not serve: only its Guidelines option.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines { ON }
}
