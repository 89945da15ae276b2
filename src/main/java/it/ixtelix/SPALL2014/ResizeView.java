/*
 * Sizes a RelativeLayout from the display's pixel size and centres it. ScaleDisplay fits the
 * largest 2:3 box inside the screen. ScaleDisplayWidth takes the larger 3:2 unit, so the box may
 * overflow and its offsets are clamped to 0.
 */
package it.ixtelix.SPALL2014;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class ResizeView {
	static float scaleWidth;
	static float scaleHeight;
	static int newWidth;
	static int newHeight;

	
	public static void resize(int x, int y, RelativeLayout rl,int width, int height)
	{		
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		// The same x margin goes on the left and right, and the same y margin on the top and
		// bottom, which centres the box.
		lp.setMargins(x, y, x, y);
		lp.height = height;
		lp.width = width;
		rl.setLayoutParams(lp);
	}
	
	public static void ScaleDisplay(Context c, RelativeLayout rl)
	{
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		
		//determino le proporzioni larghezza:altezza = 2:3
		int cWidth = (dm.widthPixels/2);
		int cHeight = (dm.heightPixels/3);
		int cAngle = 0;
		
		// The smaller unit keeps the box on screen: at 1080×1920 the units are 540 and 640, so 540
		// gives a 1080×1620 box with x 0 and y 150.
		if(cWidth <= cHeight)
			cAngle = cWidth;
		else
			cAngle = cHeight;
		
		int width = cAngle*2;
		int height = cAngle*3;
				
		//Allineo al centro
		int x = (dm.widthPixels - width)/2;
		int y = (dm.heightPixels - height)/2;
		
		//Ridimennsiono
		resize(x,y, rl, width,height);
	}

	public static void ScaleDisplayWidth(Context c, RelativeLayout rl)
	{
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		
		//determino le proporzioni larghezza:altezza = 3:2
		int cWidth = (dm.widthPixels/3);
		int cHeight = (dm.heightPixels/2);
		int cAngle = 0;
		
		// The larger unit is chosen: at 1920×1080 the units are 640 and 540, giving a 1920×1280
		// box; y works out to -100 and is clamped to 0.
		if(cWidth <= cHeight)
			cAngle = cHeight;
		else
			cAngle = cWidth;
		
		int width = cAngle*3;
		int height = cAngle*2;
				
		//Allineo al centro
		int x = (dm.widthPixels - width)/2;
		int y = (dm.heightPixels - height)/2;
		
		if(y < 0)
			y = 0;
		if(x < 0)
			x = 0;
		
		//Ridimennsiono
		resize(x,y, rl, width,height);
	}
}
