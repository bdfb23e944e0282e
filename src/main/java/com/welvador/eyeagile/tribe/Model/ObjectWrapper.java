package com.welvador.eyeagile.tribe.Model;

/**
 * Pairs an object with an int type. Nothing checks type against the constants below.
 */
public class ObjectWrapper {
    public static final int GENIE_TYPE = 0;
    public static final int POST_TYPE = 1;
    public static final int IMAGE_TYPE = 2;
    public int type;
    public Object object;

    public ObjectWrapper(int type, Object object) {
        this.type = type;
        this.object = object;
    }
}
