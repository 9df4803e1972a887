package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

/**
 * Implemented by client code that saves a captured frame: supplies the folder
 * to save into and is told whether saving the image succeeded.
 */
public interface SaveCallback
{
    /**
     * Folder to save into; it is created when it does not exist.
     */
    public String getPath();
    /**
     * Called with false when rendering or writing throws.
     */
    public void onSaved(final boolean success);
}
