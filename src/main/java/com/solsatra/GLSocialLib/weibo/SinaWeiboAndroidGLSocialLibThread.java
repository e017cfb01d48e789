package com.solsatra.GLSocialLib.weibo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** 
 * Class that handles a thread and also initializes and saves a ThreadHandler
 */
final public class SinaWeiboAndroidGLSocialLibThread extends Thread 
{
	
	/**
	 * Null until run() has created it on this thread. Every instance writes the same static field.
	 */
	public static Handler m_handler;
	
	/**
	 * Looper.prepare() must come before new Handler(), which binds to the current thread's looper.
	 * Looper.loop() blocks until the looper quits, so the end-loop log only runs after that.
	 */
	public void run()
	{
		//Set up a looper to be used by m_handler. 
        try
        {
        	Log.d("SinaWeiboAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLibThread Looper.prepare()");

        	// init Looper
        	Looper.prepare();
            
            Log.d("SinaWeiboAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLibThread m_handler = new Handler()");

        	// init Handler
        	m_handler = new Handler() ;

        	Log.d("SinaWeiboAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLibThread Looper.loop();");

        	// infinite loop check if there is something in queue or any messages
        	Looper.loop();
        	
        	Log.d("SinaWeiboAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLibThread end loop");

        } 
        catch (Throwable t) 
        {
        	// Any error, including a second Looper.prepare() on the same thread, ends the thread
        	// after logging.
        	Log.e("SinaWeiboAndroidGLSocialLib", "SinaWeiboAndroidGLSocialLibThread halted due to an error", t);
        } 
	}

}
