/*
 * Defines integer codes for install and subscription states, with an annotation that lets lint
 * limit int parameters to them. The constructor and main only print a code.
 */
package com.zenvavan.gratuityx.data.secure;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class statusGratuityX {

    /**
     * SOURCE retention means only build-time lint checks these values, and nothing checks them at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({kNewInstall, kInstalled, kOnHold, kPaused, kExpired, kCancelled, kGracePeriod, kActive})
    public @interface appStatus{}
    public static final int kNewInstall = 0;
    public static final int kInstalled = 1;
    public static final int kOnHold = 20;
    public static final int kPaused = 30;
    public static final int kExpired = 40;
    public static final int kGracePeriod = 50;
    public static final int kCancelled = 10;
    public static final int kActive = 99;

    public statusGratuityX( @appStatus int season){
        System.out.println( "Season :"+season );
    }

    public static void main(String[] args) {
        new statusGratuityX( kNewInstall);
    }

}
