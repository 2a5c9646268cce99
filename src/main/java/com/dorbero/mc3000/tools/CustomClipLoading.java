/*
 * Animates a progress image by changing the level of the ClipDrawable in an inflated ImageView.
 * start() and discharge() run a background loop that moves the shared mProgress up or down by 80
 * every 40 ms and sends a message to a Handler. The Handler then applies mProgress as the drawable
 * level on the thread that created this view. stop() or init() clears running and mThread so the
 * loop ends. complete(), exist() and setProgress() set a fixed level once.
 */
package com.dorbero.mc3000.tools;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Solnofen.R;

public class CustomClipLoading extends FrameLayout  
{

	/**
	 * ClipDrawable levels run from 0 to 10000, so MAX_PROGRESS shows the whole image. Both loops
	 * wrap between these two bounds.
	 */
	private static final int MIN_PROGRESS = 1000;
	private static final int MAX_PROGRESS = 10000;
	private ImageView imageView;
	private ClipDrawable mClipDrawable;
	private volatile Thread mThread;
	private boolean isClose = false;
	private int mProgress =0;
	private volatile boolean running=false;
	public CustomClipLoading(Context context)
	{
		this(context,null);
	}

	public CustomClipLoading(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CustomClipLoading(Context context, AttributeSet attributeset,
			int defStyleAttr)
	{
		super(context, attributeset, defStyleAttr);
		init(context);
	}
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_loading, null);
		addView(view);
		imageView = findViewById(R.id.iv_progress);
		mClipDrawable = (ClipDrawable)imageView.getDrawable();
	}
	public void setBg(int resDrawableId){
		if(imageView!=null){
			imageView.setBackgroundResource(resDrawableId);
		}
	}
	/**
	 * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
	 * constructs the view. It ignores the message code, so 291 and 292 act the same.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mClipDrawable.setLevel(mProgress);
		}
	};

	/**
	 * A live thread is only interrupted here, which just cuts its sleep short. A new loop starts
	 * only when mThread is null and running is false, so stop() or init() must come first to
	 * switch animations.
	 */
	public void start()
	{
        if(mThread!=null){
        	mThread.interrupt();
        }
        if ((mThread == null)&&(!running))
        {
        	running=true;
	        mThread = new Thread(chargeLoop);
	        mThread.start();
        }
		
	}
	public void discharge()
	{
		if(mThread!=null){
        	mThread.interrupt();
        }
        if ((mThread == null)&&(!running))
        {
        	running=true;
	        mThread = new Thread(dischargeLoop);
	        mThread.start();
        }
		
	}
	public void stop()
	{
		// Clearing running and mThread ends the loop after its current sleep, even when start() has
		// already begun a new one. Nothing is reset when no thread was started, unlike init().
		if (mThread != null)
		{
			running=false;
			mProgress = 0;
			mThread = null;
		}
		
	}
	public void complete(){
		mProgress = MAX_PROGRESS;
        handler.sendEmptyMessage(292);
	}
	public void exist(){
		mProgress = 8000;
        handler.sendEmptyMessage(292);
	}
	public void init()
	{
		running=false;
		mProgress =0;
		mThread = null;
	}

	// 充电动画：进度循环递增
	Runnable chargeLoop = new Runnable()
	{
		@Override
		public void run()
		{
			while (running && mThread == Thread.currentThread())
			{
				handler.sendEmptyMessage(291);
				// The check runs after the message is sent. Counting up from 0 in steps of 80, the
				// value reaches 10080 before it resets here to 1000 and becomes 1080.
				if(mProgress>MAX_PROGRESS){
					mProgress=MIN_PROGRESS;
				}
				mProgress +=80;
				try
				{ 
					Thread.sleep(40);
				} catch (InterruptedException e)
				{
				}
			}
		}
	};

	// 放电动画：进度循环递减
	Runnable dischargeLoop = new Runnable()
	{
		@Override
		public void run()
		{
			while (running && mThread == Thread.currentThread())
			{
				handler.sendEmptyMessage(292);
				// After stop() sets mProgress to 0, the first pass jumps to 10000 and then 9920.
				// The value counts down to 1040, then 960, and then wraps back to 10000.
				if(mProgress < MIN_PROGRESS){
					mProgress=MAX_PROGRESS;
				}
				mProgress -=80;
				try
				{
					Thread.sleep(40);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}

			}
		}
	};

	public void setProgress(double level)
	{
		// A level of 0 is shown as 0.8, the same 8000 that exist() sets. A level of 0.5 gives
		// 5000.
		if(level==0){
			level=0.8;
		}
        mProgress = (int) (level * MAX_PROGRESS);
        handler.sendEmptyMessage(292);
	}
}
