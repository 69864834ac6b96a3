package com.lanrovex.textoon;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import unnamed.MultiDex;

public class MyApplication extends Application {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Only VMs without built-in multidex need this. It runs here so secondary dex files are
        // installed before any class from them loads.
        if(!MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            try {
                ApplicationInfo applicationInfo = null;
                try {
                    // If this fails, installation is skipped without an error.
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException ignored) {
                }
                if (applicationInfo != null) {
                    MultiDex.doInstallation(this,
                            new File(applicationInfo.sourceDir),
                            new File(applicationInfo.dataDir),
                            "secondary-dexes", "", true);
                }
            } catch (Exception e) {
                // Any installation failure aborts app startup.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Kept alive only through the callbacks it registers; no reference is stored here.
        new AppOpenManager(this);
    }
}
