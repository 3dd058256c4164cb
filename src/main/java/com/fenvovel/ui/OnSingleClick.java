/*
 * Touch listener that treats a press released within 500 ms, with no move in between, as a single
 * click and passes the view to onSingleClick.
 */
package com.fenvovel.ui;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnSingleClick implements View.OnTouchListener
{
	
    private long clickTime;
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {      
    	if(MotionEvent.ACTION_DOWN == event.getAction())
    	{
    		clickTime = System.currentTimeMillis();
    	}else if(MotionEvent.ACTION_UP == event.getAction())
    	{
            // A move sets clickTime to 0, so the elapsed time becomes the whole clock value and
            // fails this test. Down at 1000 and up at 1300 gives 300, which fires.
            if (System.currentTimeMillis() - clickTime < 500){
                onSingleClick(v);
                clickTime = 0;
            }
        }else if(MotionEvent.ACTION_MOVE == event.getAction()){
        	clickTime = 0;
        }
    	
        // Returning false leaves the event unconsumed, so other touch handling still runs.
        return false;
    }
    
    public abstract void onSingleClick(View v);
}
