/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanrano.prcsprtmobile.BL_AngleInPhotoAndCamera.BL_util;

public final class UtilHolder {}
