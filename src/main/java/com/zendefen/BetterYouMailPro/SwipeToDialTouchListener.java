package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Dragging the icon right past the delete button's x arms a dial, which fires on the next event. A
 * quick tap becomes a plain click.
 */
class SwipeToDialTouchListener implements View.OnTouchListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	private long pressTime;
	private float startX;
	private int anchorX;
	private boolean ready,dragging,dialArmed;
	
	SwipeToDialTouchListener(BetterYouMail parent,YouMailEntry message) {
		mail=parent;
		entry=message;
		ready=true;
		dragging=false;
		dialArmed=false;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	float x=rawX(event);

    	if(event.getAction()==MotionEvent.ACTION_DOWN) {
        	// DOWN: show the view as pressed
    		if(ready) {
	    		pressTime=System.currentTimeMillis();
	    		v.post(new TouchPressTask(this,v));
	    		// checked half a second on: still pressed, not dragging, and no newer press
	    		v.postDelayed(new Runnable() {
	    			@Override
	    			public void run() {
	    				if(v.isPressed()&&!dragging&&System.currentTimeMillis()>=(pressTime+500)) {
	    					App.vibrateDefault(mail);
	    					v.post(new LongPressTask2(SwipeToDialTouchListener.this,v,event));
	    				}
	    			}
	    		},500);
	    		
	            // compute the landing zone restraints
	            int[] locs={0,0};
	            // anchorX is the delete button's left x in window coordinates.
	            mail.deleteButton.getLocationInWindow(locs);
	            anchorX=locs[0];
	            
	            // remember where the touch started
	            startX=x;
	            ready=false;
	            dragging=false;
    		}
        } else if(!ready) {
        	// Once armed, the next event of any type dials, without waiting for UP.
        	if(dialArmed) {
        		// dial threshold was crossed, so reset
				ready=true;
				startX=0f;
				mail.callSliderTrack.setVisibility(View.GONE);

				// dial the number - confirm validity
        		if(ContactsSyncUtils.stripNonDialChars(entry.source,null,false).length()>0) {
					App.vibrateDefault(mail);
					if(App.callManager!=null) {
						App.callManager.stop(true);
					}
					mail.trashEntry(entry);
					App.dialNumber(v.getContext(), entry.source);
        		} else {
        			Toast.makeText(mail, "Can't dial "+entry.source, Toast.LENGTH_LONG).show();
        		}
        		dialArmed=false;
        	} else if(event.getAction()==MotionEvent.ACTION_MOVE) {
        		// Dragging starts only after 15 dp of rightward travel, and startX resets there:
        		// if the drag starts at x 240, x 300 gives a margin of 60.
        		if(dragging||x>(startX+App.dpToPx(mail,15))) {
        			if(!dragging) {
        				startX=x;
        				mail.callSliderTrack.setVisibility(View.VISIBLE);
        				dragging=true;
        				App.vibrate(mail,10);
        			}

        			if(x>anchorX) {
        				// we ticked over to dial mode
        				dialArmed=true;
        			}
        			
	        		int newMargin=Math.round(x-startX);
	        		// Leftward drags clamp at 0, so the icon never moves left of its rest
	        		// position.
	        		if(newMargin<0) newMargin=0;
	        		((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin=newMargin;
        		}
        	} else if(event.getAction()==MotionEvent.ACTION_UP) {
				ready=true;
				startX=0f;
        		// if a quick tap met neither the long or dialing thresholds, perform a plain old click on the icon
        		if(!dragging&&System.currentTimeMillis()<(pressTime+500)) {
        			// Under 500 ms with no drag counts as a tap.
        			v.performClick();
        		}
        	}
	        
        	v.requestLayout();
        }
        
    	// UP and CANCEL always clear the press, margin and track, whether or not a dial was armed.
    	if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL) {
            // on the way out you have to un-press
	    	v.post(new TouchReleaseTask(this,v));
			((RelativeLayout.LayoutParams)v.getLayoutParams()).leftMargin=0;
        	v.requestLayout();
			mail.callSliderTrack.setVisibility(View.GONE);
    	}
	    
        // Every event is consumed, so the view's own click runs only through performClick.
        return true;
    }
    
    /**
     * Returns 0 for a null event or if getRawX throws.
     */
    private float rawX(MotionEvent event) {
    	float x=0f;
    	if(event!=null) {
    		try {
    			x=event.getRawX();
    		} catch(Exception e) {
    		}
    	}
    	return x;
    }
}
