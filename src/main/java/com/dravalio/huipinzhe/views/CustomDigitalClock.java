/*
 * A LinearLayout that counts down to a target time and shows the remaining hours, minutes and
 * seconds as six digit images, flipping each digit that changes. setEndTime stores the target and
 * starts a Runnable that redraws the digits and reposts itself on a Handler at the next whole
 * uptime second; onAttachedToWindow starts one too. onDetachedFromWindow sets a flag that makes
 * the next run return without reposting. When the remaining whole seconds reach zero, the
 * registered ClockListener's timeEnd is called. A settings observer keeps mFormat set to a 12- or
 * 24-hour pattern.
 */
package com.dravalio.huipinzhe.views;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravalio.huipinzhe.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Calendar;

public class CustomDigitalClock extends LinearLayout {

  /**
   * Date-format patterns; setFormat picks m24 when the system is in 24-hour mode, otherwise m12.
   */
  private final static String m12 = "h:mm aa";
  private final static String m24 = "k:mm";
  Calendar mCalendar;
  
  /**
   * Target moment in epoch milliseconds, compared against System.currentTimeMillis on each tick.
   */
  private long endTime;
  private long currTime;
  
  private Handler mHandler;

  /**
   * Digit slots in display order: hour tens, hour units, minute tens, minute units, second tens,
   * second units.
   */
  private ImageView time_20_hour00,time_20_hour01,time_20_min_00,time_20_min_01,time_20_sec_00,time_20_sec_01;

  private Runnable mTicker;
  /**
   * Checked at the top of every tick; once true, the ticker stops rescheduling itself.
   */
  private boolean mTickerStopped = false;
  private String mFormat;
  private FormatChangeObserver mFormatChangeObserver;
  private ClockListener mClockListener;


  public CustomDigitalClock(Context context) {
    super(context);
     initClock(context);
  }

  public CustomDigitalClock(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.digitalclock, this);
    
    time_20_hour00 = (ImageView)findViewById(R.id.img_time_20_hour00);
    time_20_hour01 = (ImageView)findViewById(R.id.img_time_20_hour01);
    time_20_min_00 = (ImageView)findViewById(R.id.img_time_20_min_00);
    time_20_min_01 = (ImageView)findViewById(R.id.img_time_20_min_01);
    time_20_sec_00 = (ImageView)findViewById(R.id.img_time_20_sec_00);
    time_20_sec_01 = (ImageView)findViewById(R.id.img_time_20_sec_01);
    
    initClock(context);
  }

  /**
   * Creates the calendar only once, registers for changes anywhere under system settings
   * (descendants included), and sets the initial format.
   */
  private void initClock(Context context) {
    if (mCalendar == null) {
      mCalendar = Calendar.getInstance();
    }

    mFormatChangeObserver = new FormatChangeObserver();
    getContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI, true, mFormatChangeObserver);

    setFormat();
  }

  @Override
  protected void onAttachedToWindow() {
    // Cleared before the ticker starts so that its first run is not dropped by a flag left over
    // from a detach.
    mTickerStopped = false;
    super.onAttachedToWindow();
    initClock();
  }
  
  /**
   * Each call makes a new Handler and Runnable and runs the Runnable at once, so the digits update
   * immediately rather than after a second.
   */
  private void initClock() {
    mHandler = new Handler();
    mTicker = new Runnable() {
      public void run() {
        if (mTickerStopped) return;
        
        long nowTime = System.currentTimeMillis();
        
        long nowRealTime = nowTime/1000;
        long endRealTime = endTime/1000;
        
        // Integer division truncates toward zero, so any remainder between -999 and +999 ms yields
        // 0 and fires timeEnd; a negative result updates nothing but keeps ticking.
        long time = (endTime - nowTime)/1000;
        
        if(time == 0) {
      	  if(mClockListener!=null) mClockListener.timeEnd();
        } else if(time >=0) {
      	  // Whole days are dropped by the modulo, so hours stay in 0..23. Example: 90061 s leaves
      	  // 3661, giving 01:01:01.
      	  long hours = time%86400/3600;
      	  long minutes = time%86400%3600/60;
      	  long second = time%86400%3600%60;
      	  
      	  // Each value is padded to two characters so that substring(0,1) and substring(1,2)
      	  // always give a tens and a units digit.
      	  String hourStr = timeStrFormat(String.valueOf(hours));
      	  String minStr = timeStrFormat(String.valueOf(minutes));
      	  String secStr = timeStrFormat(String.valueOf(second));

      	  displayImg(time_20_hour00,Integer.parseInt(hourStr.substring(0, 1)));
      	  displayImg(time_20_hour01,Integer.parseInt(hourStr.substring(1, 2)));
      	  displayImg(time_20_min_00,Integer.parseInt(minStr.substring(0, 1)));
      	  displayImg(time_20_min_01,Integer.parseInt(minStr.substring(1, 2)));
      	  displayImg(time_20_sec_00,Integer.parseInt(secStr.substring(0, 1)));
      	  displayImg(time_20_sec_01,Integer.parseInt(secStr.substring(1, 2)));
        }
        // Reached on every tick, even when nothing changed or the countdown has passed zero.
        invalidate();
        long now = SystemClock.uptimeMillis();
        // Aligns to the next whole second of uptime, e.g. now 12345 gives next 13000; an exact
        // multiple like 12000 gives 13000.
        long next = now + (1000 - now % 1000);
        
        mHandler.postAtTime(mTicker, next);
      }
    };
    mTicker.run();
  }
  
  /**
   * The tag holds the last digit drawn. A changed digit is animated by rotating about X from 0 to
   * 90 and back over 400 ms, with the new image applied only when the animation ends. The first
   * draw (no tag) or an unchanged digit is set directly. Values outside 0..9 fall to default and
   * change nothing.
   */
  private void displayImg(final ImageView imageView, int num) {
	  final ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotationX", 0F,90F,0F).setDuration(400);
	  switch (num) {
		case 0:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=0) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_0);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_0);
			}
			// The tag is updated at once, not after the animation, so the next tick compares
			// against the new digit even while a flip is still running.
			imageView.setTag(0);
			break;
		case 1:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=1) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_1);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_1);
			}
			imageView.setTag(1);
			break;
		case 2:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=2) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_2);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_2);
			}
			imageView.setTag(2);
			break;
		case 3:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=3) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_3);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_3);
			}
			imageView.setTag(3);
			break;
		case 4:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=4) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_4);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_4);
			}
			imageView.setTag(4);
			break;
		case 5:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=5) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_5);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_5);
			}
			imageView.setTag(5);
			break;
		case 6:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=6) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_6);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_6);
			}
			imageView.setTag(6);
			break;
		case 7:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=7) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_7);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_7);
			}
			imageView.setTag(7);
			break;
		case 8:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=8) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_8);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_8);
			}
			imageView.setTag(8);
			break;
		case 9:
			if(imageView.getTag()!=null && (Integer)imageView.getTag()!=9) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						imageView.setBackgroundResource(R.drawable.times_9);
					}
				});
				animator.start();
			} else {
				imageView.setBackgroundResource(R.drawable.times_9);
			}
			imageView.setTag(9);
			break;
		default:
			break;
		}
  }
  
  /**
   * Formats a duration in seconds as six digits HHMMSS with no separators, covering only the part
   * below one day; e.g. 90061 gives "010101".
   */
  public static String dealTime(long time) {
	  StringBuffer returnString = new StringBuffer();
	  long day = time/86400;
	  long hour = time%86400/3600;
	  long min = time%86400%3600/60;
	  long sec = time%86400%3600%60;
	  
	  String dayStr = String.valueOf(day);
	  String hourStr = timeStrFormat(String.valueOf(hour));
	  String minStr = timeStrFormat(String.valueOf(min));
	  String secStr = timeStrFormat(String.valueOf(sec));
	  
	  returnString.append(hourStr).append(minStr).append(secStr);
	  return returnString.toString();
  }
  
  /**
   * Prefixes a single-character value with "0", e.g. "7" becomes "07"; longer strings pass through
   * unchanged.
   */
  private static String timeStrFormat(String time) {
	  switch (time.length()) {
	  case 1:
		  time = "0"+time;
		  break;
	  default:
		  break;
	  }
	  return time;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A tick already posted still runs once, sees the flag and returns without reposting.
    mTickerStopped = true;
  }

  /**
   * Starts a fresh ticker immediately so the display reflects the new target without waiting for
   * attachment.
   */
  public void setEndTime(long time) {
	  this.endTime = time;
	  initClock();
  }
  /**
   * Only stored; the tick computes remaining time from System.currentTimeMillis.
   */
  public void setCurrTime(long time) {
	  this.currTime = time;
  }
  
  /**
   * Reads the user's system 12/24-hour preference through the view's context.
   */
  private boolean get24HourMode() {
    return android.text.format.DateFormat.is24HourFormat(getContext());
  }

  private void setFormat() {
    if (get24HourMode()) {
      mFormat = m24;
    } else {
      mFormat = m12;
    }
  }

  /**
   * Its Handler is built on the thread that constructs the observer, so onChange runs there and
   * can update mFormat.
   */
  private class FormatChangeObserver extends ContentObserver {
    public FormatChangeObserver() {
      super(new Handler());
    }

    @Override public void onChange(boolean selfChange) {
      setFormat();
    }
  }
  
  /**
   * Implemented by callers that want to know when the remaining time reaches zero.
   */
  public interface ClockListener {
	  public void timeEnd(); 
  }
  
  /**
   * Called from the ticker; a null listener means the end of the countdown goes unreported.
   */
  public void setClockListener(ClockListener clockListener) {
	  this.mClockListener = clockListener;
  }

  /**
   * Reports focus at all times, whatever the view's real focus state.
   */
  @Override public boolean isFocused() {
    return true;
  } 
}
