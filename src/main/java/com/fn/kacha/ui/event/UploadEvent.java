/*
 * Holds a single upload flag, set at construction or changed later, for passing around as an event
 * object.
 */
package com.fn.kacha.ui.event;

public class UploadEvent {

    private boolean upload;

    public UploadEvent(boolean upload) {
        this.upload = upload;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
