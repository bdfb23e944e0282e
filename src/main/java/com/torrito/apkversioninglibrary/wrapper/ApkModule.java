package com.torrito.apkversioninglibrary.wrapper;

/**
 * The module an APK belongs to, as the server sends it in "apkModule". Gson stores it as JSON in
 * the apk_module_json column and reads it back.
 */
public class ApkModule {

    private int id;

    private String name;
}
