/*
 * Serializable holder for a saved measurement: the four edge positions of the ruler view and a
 * date string, set through the package-private constructor.
 */
package com.lanrano.prcsprtmobile.BL_rulerview2D;

import java.io.Serializable;

public class BL_Values implements Serializable {
	/**
	 * Container for x0,x1,y0,y1 and date<br>
	 */
	private static final long serialVersionUID = 1L;
	float x0,x1;
	float y0,y1;
	String date;
	BL_Values(float x0,float x1,float y0,float y1,String date){
		this.x0 = x0;
		this.x1 = x1;
		this.y0 = y0;
		this.y1 = y1;
		this.date = date;
	}
}
