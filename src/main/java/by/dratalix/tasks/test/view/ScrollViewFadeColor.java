package by.dratalix.tasks.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose fading edges are drawn with a fixed color.
 * 
 */
public class ScrollViewFadeColor extends ScrollView {
	
	/**
	 * Shared by all instances; setFadeColor leaves it unchanged.
	 */
	private static int mFadeColor = 0x99000000;
	
	public ScrollViewFadeColor (Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ScrollViewFadeColor (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	// The fade color is fixed; this setter has no effect.
	public void setFadeColor (int color) {
	}


	public int getFadeColor () {
		return mFadeColor;
	}


	/**
	 * A non-zero value makes the view system draw the fading edges in this color instead of fading
	 * the content out.
	 */
	@Override
	public int getSolidColor () {
		return mFadeColor;
	}
}
