/*
 * Plays a bundled idle video in a loop behind a series of tips that fade in one after another,
 * then closes itself and tells the Unity side the idle screen is done. A one-second Timer drives
 * the sequence by counting ticks on its own thread and posting view changes to the UI thread. Any
 * key other than Back switches to the ewm image and cancels the timer, so the timed close never
 * runs; Back closes at once. The layout, video and view ids are all looked up by resource name at
 * runtime.
 */
package com.daldario;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class cwTips extends Activity{
	/**
	 * Opens this screen as a new activity on top of the caller.
	 */
	public static void Call(Activity activity) {
		Intent myIntent = new Intent(activity, cwTips.class);
		activity.startActivity(myIntent);
	}
	
	ImageView tips1 ;
	ImageView tips2 ;
	ImageView tips3 ;
	ImageView tips4 ;
	ImageView ewm ;
	/**
	 * Set by ShowEWM; it keeps the timed close from finishing the screen and blocks a second
	 * switch.
	 */
	boolean showEWMed=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // This must come before setContentView, which fixes the window features.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		   // getIdentifier returns 0 when no resource has that name.
		   int videoTips = getResources().getIdentifier("videotips",
		    "layout", getPackageName());
		  setContentView(videoTips);
		  int idleid = getResources().getIdentifier("idle", "raw",
		    getPackageName());
		  int videoid = getResources().getIdentifier("videoView1", "id",
		    getPackageName());
		  mVideoView = findViewById(videoid);
		  mVideoView.setVideoURI(Uri.parse("android.resource://"
		    + getPackageName() + "/" + idleid));
		  // Restart the idle video in a loop once it ends
		  mVideoView.setOnCompletionListener(new OnCompletionListener() {
		   @Override
		   public void onCompletion(MediaPlayer mPlayer) {
		    mPlayer.start();
		    mPlayer.setLooping(true);
		   }
		  });
		  mVideoView.start();
		
		
		tips1 = findViewById( getResources().getIdentifier("withprice", "id",
				this.getPackageName()));
		tips2= findViewById( getResources().getIdentifier("bottombar", "id",
				this.getPackageName()));
		tips3= findViewById( getResources().getIdentifier("righticon", "id",
				this.getPackageName()));
		ewm= findViewById( getResources().getIdentifier("ewm", "id",
				this.getPackageName()));
		// Only tips1 starts visible; the other views appear later from the timer or a key press.
		tips2.setVisibility(View.GONE);
		tips3.setVisibility(View.GONE);
		ewm.setVisibility(View.GONE);
		
	    AlphaAnimation animation = new AlphaAnimation(0, 1);
	    animation.setDuration(1000);
	    tips1.setAnimation(animation);
	    animation.start();
	    
	    
	    // A cancelled Timer cannot be scheduled again, so this can run only once per activity.
	    SetTimer(true);
		
		
	}
	/**
	 * Swaps the tips for the ewm image and stops the tick count for good.
	 */
	void ShowEWM()
	{
		showEWMed=true;
		SetTimer(false);
		tips1.setVisibility(View.GONE);
		tips2.setVisibility(View.GONE);
		tips3.setVisibility(View.GONE);
		ewm.setVisibility(View.VISIBLE);
		
		
	}
	int count=0;
	/**
	 * Passing true schedules the task with no delay and a 1000 ms period. Passing false cancels
	 * the whole Timer.
	 */
	void SetTimer(boolean open)
	{
	    if (open)
	    	timer.schedule(task, 0, 1000);
	    else
	    	timer.cancel();
	}
	
	Timer timer = new Timer();
	// Ticks once per second and steps through the tips
	TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
	    	 // The first tick runs right away, so count n is reached about n-1 seconds after
	    	 // start: 5 at 4 s, 10 at 9 s, 20 at 19 s.
	    	 count++;
	    	 switch(count)
	    	 {
	    	 case 5:
	    		 // Views may only be changed on the UI thread, and the timer runs on its own
	    		 // thread.
	    		 runOnUiThread(new Runnable() {
	    			  @Override
	    			  public void run() {
	    				  tips1.setVisibility(View.GONE);
	    					tips2.setVisibility(View.VISIBLE);
	    					 AlphaAnimation animation = new AlphaAnimation(0, 1);
	    				    animation.setDuration(1000);
	    				    tips2.setAnimation(animation);
	    				    animation.start();
	    			 
	    			  }
	    			});
	    		break;
	    	 case 10:
	    		 runOnUiThread(new Runnable() {
	    			  @Override
	    			  public void run() {
	    				  tips2.setVisibility(View.GONE);
	    					tips3.setVisibility(View.VISIBLE);
	    					 AlphaAnimation animation = new AlphaAnimation(0, 1);
	    				    animation.setDuration(1000);
	    				    tips3.setAnimation(animation);
	    				    animation.start();
	    			 
	    			  }
	    			});
	    		 break;
	    	 case 20:

	    		 // Sends OnIdleComplete to the Unity object named CW, the same message the Back
	    		 // key sends.
	    		 if (!showEWMed)
	    		 {
		    			cwTips.this.finish();
		    			UnityPlayer.UnitySendMessage("CW", "OnIdleComplete", "");
	    		 }

	    		break;
	    	 }
	    }
	};
	
	
	
	VideoView mVideoView;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	      
	      UnityPlayer.UnitySendMessage("CW", "OnIdleComplete", "");
	         finish(); 
	      
	      break;


	    // Every other key shows the ewm image once; later presses change nothing more.
	    default:
	    	if (!showEWMed)
	    	{
		    	ShowEWM();
	    	}

	    	break;
	  }
	  return super.onKeyDown(keyCode, event);
	}
	 @Override
	  protected void onDestroy() {
	   super.onDestroy();
	   mVideoView.stopPlayback();
	   mVideoView.setOnCompletionListener(null);
	   // Stops the timer thread so no tick touches the views after the activity is gone.
	   timer.cancel();
	   timer=null;
	  }
}
