/*
 * Plain data holder pairing an app's icon, label and package name with an int preference value,
 * all set once in the constructor and read through public fields.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.graphics.drawable.Drawable;

public class JUDHA_Modal {

    public Drawable app_icon = null ;
    public String app_name = null ;
    public int pref_value = 0 ;
    public String app_packagename = null ;

    public JUDHA_Modal(Drawable app_icon, String app_name, int pref_value, String app_packagename){
        this.app_icon = app_icon ;
        this.app_name = app_name ;
        this.pref_value = pref_value ;
        this.app_packagename = app_packagename ;
    }
}
