/*
 * Holds one selectable row for a share list. The id and name are fixed at construction, while the
 * type, file path and checked flag are set afterwards and can change. A new row starts unchecked,
 * with null type and file path.
 */
package com.welvador.eyeagile.tribe.Model;

/**
 * One row of the share target list: a connection or a space, with its check state.
 */
public class AdapterWrapper {

    private Integer id;
    private String name;
    private String type;
    private String filePath;
    private boolean checked;

    public AdapterWrapper(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
