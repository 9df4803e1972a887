/*
 * Callback that receives an angle in degrees from overlay redraws.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_ui.angle.listener;

public interface AngleListener {
   void onAngleChanged(double angle);
}
