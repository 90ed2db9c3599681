/*
 * Sets up a full-screen, title-less activity whose entire content is a MainPanel, and passes the
 * activity's resume and pause on to that panel's surface-view hooks.
 */
package com.solrivan.movetheball;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mopub.common.MoPub;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends Activity {
	
	MainPanel mainPanel;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new MoPub());
        // Window features must be requested before setContentView adds content, so this comes
        // before the panel is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
        mainPanel = new MainPanel(this);
        
        setContentView(mainPanel);
	}
    protected void onResume() {
		super.onResume();
		mainPanel.onResumeSurfaceView();
	}

	protected void onPause() {
		super.onPause();
		
		mainPanel.onPauseSurfaceView();
	}
}
