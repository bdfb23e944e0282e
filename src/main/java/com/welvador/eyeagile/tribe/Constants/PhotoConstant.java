/*
 * Shared photo storage paths, file-name date pattern, size limit and placeholder values for
 * images.
 */
package com.welvador.eyeagile.tribe.Constants;

public interface PhotoConstant {

    String IMAGES_DEFAULT_PATH = "/mnt/sdcard";
    String IMAGE_DIR = "/.Collaboration";

    String IMAGE_NAME_FORMAT = "yyyy-MM-dd-hh-mm-ss";
    long MAXIMUM_IMAGE_SIZE = 10000000;
    String IMAGE_FORMAT = ".jpg";
    String IMAGE_KEY = "spaceImage";
    String KEY_PATH = "Path";
    String IMAGE_NA = "NA";

}
