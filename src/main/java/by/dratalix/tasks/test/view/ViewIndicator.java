/*
 * An image view that marks one item in a sequence: the foreground shows a numbered drawable picked
 * by setNumber, and the background shows one of six drawables picked by status (normal, correct,
 * incorrect) and by whether the item is current. Both setters do nothing when the value is
 * unchanged.
 */
package by.dratalix.tasks.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import by.dratalix.tasks.test.R;

public class ViewIndicator extends ImageView {
    public static final int ST_NORMAL = 0;
    public static final int ST_CORRECT = 1;
    public static final int ST_INCORRECT = 2;

    private int mStatus = ST_NORMAL;
    private boolean mCurrent = false;
    private int mNumber = -1;

    /**
     * Indexed directly by setNumber, so valid numbers are 0 to 9, with 0 showing i01.
     */
    private int[] mNumbers = {R.drawable.i01, R.drawable.i02, R.drawable.i03, R.drawable.i04, R.drawable.i05,
            R.drawable.i06, R.drawable.i07, R.drawable.i08, R.drawable.i09, R.drawable.i10};

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the initial background for a normal, non-current item, which is
        // R.drawable.indicator.
        changeStatus();
    }

    private void changeStatus() {
        // A status other than the three constants leaves res at 0, which clears the background.
        int res = 0;
        if (mCurrent) {
            switch (mStatus) {
                case ST_NORMAL:
                    res = R.drawable.indicator_cu;
                    break;
                case ST_CORRECT:
                    res = R.drawable.indicator_cuco;
                    break;
                case ST_INCORRECT:
                    res = R.drawable.indicator_cuin;
                    break;
            }
        } else {
            switch (mStatus) {
                case ST_NORMAL:
                    res = R.drawable.indicator;
                    break;
                case ST_CORRECT:
                    res = R.drawable.indicator_co;
                    break;
                case ST_INCORRECT:
                    res = R.drawable.indicator_in;
                    break;
            }
        }
        setBackgroundResource(res);
    }

    public void setNumber(int number) {
        // mNumber starts at -1, so the first call with any valid number sets the image.
        if (number != mNumber) {
            mNumber = number;
            setImageResource(mNumbers[mNumber]);
        }
    }

    public void setStatus(int status, boolean current) {
        if (status != mStatus || current != mCurrent) {
            mStatus = status;
            mCurrent = current;
            changeStatus();
        }
    }
}
