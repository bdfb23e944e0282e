/*
 * Mutable state for one file being uploaded: its name and path, three flags for in progress,
 * failed and done, and an int progress. Nothing here keeps the flags exclusive or bounds the
 * progress, so callers set and clear each flag themselves. Unlike the other beans it is not
 * Parcelable.
 */
package com.welvador.eyeagile.common.bean;

public class AttachmentUpload {

    private String fileName;
    private String filePath;
    private boolean uploadInProgress;
    private boolean uploadFailed;
    private boolean uploadDone;
    /**
     * Starts at 0, and the flags start false, so a new object reads as having no progress and no
     * upload state.
     */
    private int fileProgress;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileProgress() {
        return fileProgress;
    }

    public boolean isUploadDone() {
        return uploadDone;
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public boolean isUploadInProgress() {
        return uploadInProgress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileProgress(int fileProgress) {
        this.fileProgress = fileProgress;
    }

    public void setUploadDone(boolean uploadDone) {
        this.uploadDone = uploadDone;
    }

    public void setUploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
    }

    public void setUploadInProgress(boolean uploadInProgress) {
        this.uploadInProgress = uploadInProgress;
    }
}
