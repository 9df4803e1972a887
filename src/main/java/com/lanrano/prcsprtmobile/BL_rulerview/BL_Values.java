/*
 * Holds, as one serializable object, four float positions named like the ruler's x0, x1, y0 and
 * y1, plus a date string.
 */
package com.lanrano.prcsprtmobile.BL_rulerview;

import java.io.Serializable;

public class BL_Values implements Serializable {

    private static final long serialVersionUID = 1L;

    float x0;
    float x1;
    float y0;
    float y1;
    String date;

    BL_Values(float x0, float x1, float y0, float y1, String date){
        this.x0=x0;
        this.x1=x1;
        this.y0=y0;
        this.y1=y1;
        this.date=date;
    }
}
