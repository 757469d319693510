/*
 * Shows a centred custom toast whose icon, background colour and duration depend on a type code.
 * Warnings and errors stay up for the long duration. Information, and any unrecognised code, gets
 * the short blue style.
 */
package br.com.torronix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastManager {
	/**
	 * Type codes accepted by show; the switch's default branch treats any other value as
	 * INFORMATION.
	 */
	public static final int INFORMATION = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;

	public static void show(Context context, String text, int toastType) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the whole view becomes the toast's content through
		// setView.
		View layout = inflater.inflate(R.layout.toast_layout,null);
		TextView tv = (TextView) layout.findViewById(R.id.tvTexto);
		tv.setTextColor(Color.BLACK);
		tv.setTextAppearance(context, android.R.attr.windowTitleSize);
		tv.setText(text);
		
		LinearLayout llRoot = (LinearLayout)layout.findViewById(R.id.llRoot);

		Toast toast = new Toast(context);
		
		int iBackground; 
		Drawable img;
		switch (toastType) {
			case WARNING:
				iBackground = R.drawable.toast_background_yellow;
				img = context.getResources().getDrawable( R.drawable.warning);
				toast.setDuration(Toast.LENGTH_LONG);
				break;
			case ERROR:
				iBackground = R.drawable.toast_background_red;
				img = context.getResources().getDrawable( R.drawable.error);
				toast.setDuration(Toast.LENGTH_LONG);
				break;
			case INFORMATION:
			default:
				iBackground = R.drawable.toast_background_blue;
				img = context.getResources().getDrawable( R.drawable.information);
				toast.setDuration(Toast.LENGTH_SHORT);
		}
		// The type's icon is drawn to the left of the text at its own size.
		tv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		llRoot.setBackgroundResource(iBackground);
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();		
	}
}
