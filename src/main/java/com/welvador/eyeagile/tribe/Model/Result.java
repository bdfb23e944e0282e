package com.welvador.eyeagile.tribe.Model;

/**
 * Reply of the space icon upload: the stored file path.
 */
public class Result {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
