/*
 * Builds an info dialog from the verticaldialog layout, sized to 80 percent of the portrait width
 * and centered in a wrapper LinearLayout. Callers cast the returned Dialog to VerticalDialog, set
 * the message and up to three stacked buttons by resource id, then show it. Each button runs the
 * caller's listener and then dismisses the dialog.
 */
package com.fenvovel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovel.trackviewer.R;
import com.fenvovel.util.Util;

public class DialogFactory
{
    public static Dialog createVerticalDialog(Context context){
        return new VerticalDialog(context);
    }
	
    public static class VerticalDialog extends Dialog{
    	LinearLayout layout ;
        public  VerticalDialog(Context context) {
            super(context);            
            layout=new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            
            LinearLayout upgradeLayout = (LinearLayout)View.inflate(context, R.layout.verticaldialog, null);
            // The width is truncated to an int: a portrait width of 720 pixels gives a content
            // width of 576. The height follows the content.
            upgradeLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(0.8*Util.getPortraitWidth()), LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(upgradeLayout);
            
            // Window features must be requested before setContentView, and the left icon can only
            // be set once the feature is on, so these three calls must stay in this order.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            setContentView(layout);
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        }
        
        public void setText(int textID){
            // Lookups go through the wrapper layout, which holds the inflated views, so these ids
            // resolve once the constructor has run.
            TextView textView = (TextView)layout.findViewById(R.id.dialog_content);
            textView.setText(textID);
        }
        
        public void setTopButton(int textID, final View.OnClickListener listener){
            Button button = (Button)layout.findViewById(R.id.action_top);
            button.setText(textID);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // listener must not be null; it runs first, and a null would throw before
                    // dismiss is reached.
                    listener.onClick(v);
                    dismiss();
                }                
            });
        }
                
        public void setMiddleButton(int textID, final View.OnClickListener listener){
            Button button = (Button)layout.findViewById(R.id.action_middle);
            button.setText(textID);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onClick(v);
                    dismiss();
                }                
            });
        }
        
        public void setBottomButton(int textID, final View.OnClickListener listener){
            Button button = (Button)layout.findViewById(R.id.action_bottom);
            button.setText(textID);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onClick(v);
                    dismiss();
                }                
            });
        }
        
    }
}
