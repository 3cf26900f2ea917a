/*
 * Runs a ten-question ticket screen on the shared mTicket. init() builds the indicator bar, with
 * view ids 100 to 109, and wires up the panels, buttons and pager. updateQuestion() then brings
 * the pager, the indicators and the result and hint panels into line with mTicket.mCurrent. Every
 * navigation path (goNext, navigateNext, navigatePrev, clickIndicator and the pad keys) changes
 * mCurrent and then calls updateQuestion. The small listener classes keep a reference to this
 * activity and either call back into these methods or reset mCancelDialog, which onPrepareDialog
 * sets to the id of the dialog being shown.
 */
package by.dratalix.tasks.test.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.dratalix.tasks.test.ExamSession;
import by.dratalix.tasks.test.Question;
import by.dratalix.tasks.test.R;
import by.dratalix.tasks.test.TestApplication;
import by.dratalix.tasks.test.view.ViewIndicator;

public class QuestionActivity extends BaseTicketActivity {

	protected TicketPagerAdapter mAdapter;
	protected ViewPager mPager;
	
	protected boolean isNoDimScreen = false;
    
    protected PowerManager.WakeLock mWakeLock;
    
    /**
     * mPanelResult is non-null only while the current question is answered, and then points at the
     * visible result panel. mPanelHint and mPanelFinish stay null until init looks them up.
     */
    protected View mPanelResult = null, mPanelHint = null, mPanelFinish = null;
    
    /**
     * Set to 3, 4 or 5 in onPrepareDialog. The hint, no-market and rules-decline listeners set it
     * back to -1.
     */
    protected int mCancelDialog = -1;
    
    /**
     * isFullScreen is saved under "isfullscreen" so a recreated activity shows the image again.
     * While isLoading is true, clickIndicator ignores clicks.
     */
    protected Boolean isFullScreen = false;
    protected Boolean isLoading = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Only a saved true is applied here, and onResume then redraws the image without
		// animation.
		if(savedInstanceState != null){
			if(savedInstanceState.getBoolean("isfullscreen")){
				isFullScreen = true;
			}
		}

	}
	
	/**
	 * The second argument of setStatus marks the current question. This needs the ten indicators
	 * that init() adds.
	 */
	protected void updateIndicators(){
		ViewIndicator indicator;
		for(int number = 0; number < 10; number++){
			indicator = (ViewIndicator) findViewById(number + 100);			
			indicator.setStatus(mTicket.mQuestions[number].isAnswered() ?
					(mTicket.mQuestions[number].isRightAnswered() ? ViewIndicator.ST_CORRECT : ViewIndicator.ST_INCORRECT) : ViewIndicator.ST_NORMAL
					, (number == mTicket.mCurrent));
		}
	}

	/**
	 * Redraws everything that depends on mTicket.mCurrent. Pass false for isModify to leave the
	 * pager's page as it is.
	 */
	protected void updateQuestion(boolean isModify) {
			
		if(isModify) mPager.setCurrentItem(mTicket.mCurrent);
		
    	updateIndicators();
    	
    	Question question = mTicket.getQuestion(null);

    	// For an unanswered question toggleId stays 0, which matches neither panel id, so both
    	// result panels are hidden.
    	int toggleId = 0;

    	mPanelResult = null;
    	
    	if(question.isAnswered()){
    		toggleId = question.isRightAnswered() ? R.id.panel_correct : R.id.panel_incorrect;
    		mPanelResult = findViewById(toggleId);
    	}
    	
    	findViewById(R.id.panel_correct).setVisibility((toggleId == R.id.panel_correct) ? View.VISIBLE : View.GONE);
    	findViewById(R.id.panel_incorrect).setVisibility((toggleId == R.id.panel_incorrect) ? View.VISIBLE : View.GONE);
    	
    	//Hint panel is hidden without a result outside read-only mode, or when the question has no hint
    	if(!mReadOnly && mPanelResult == null || mTicket.mQuestions[mTicket.mCurrent].hint.length() <= 1){
        	mPanelHint.setVisibility(View.GONE);    		
    	} else {
        	// Because && binds before ||, read-only mode reaches this branch even for an
        	// unanswered question, provided the hint has at least two characters.
        	mPanelHint.setVisibility(View.VISIBLE);    		
    	}

    }

	/**
	 * Static, like mTicket, so it can be called without an activity instance.
	 */
	public static Question getQuestion(int number){
		return mTicket.getQuestion(number);
	}

	/**
	 * The view id minus 100 gives the question index; for example, id 103 selects question 3.
	 */
	protected void clickIndicator(View view) {
		if(isLoading == false){
			int number = view.getId() - 100;
			mTicket.mCurrent = number;
			updateQuestion(true);
		}
	}

    public void fullScreenImageHide(){
    	findViewById(R.id.fullscreenholder).setVisibility(View.GONE);
    	isFullScreen = false;
    }
    
    /**
     * Shows the current question's image in a 4:3 frame centred on the screen. image is read only
     * when animation is true, which is why onResume can pass null together with false.
     */
    public void fullScreenImageShow(ImageView image, Boolean animation){
    	findViewById(R.id.fullscreenholder).setVisibility(View.VISIBLE);
    	
    	ImageView ivFull = (ImageView) findViewById(R.id.fullscreenimage);
    	
    	ivFull.setImageBitmap(mTicket.mQuestions[mTicket.mCurrent].image);
    	
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFull.getLayoutParams();
    	
    	DisplayMetrics metrics = new DisplayMetrics(); 
    	((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    	float frameWidth, screenHeight;
        frameWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
       	// The width is cast before the integer division. A 1080-wide screen gives 1080/4*3 = 810.
       	// On a 1920x1080 screen the result is 1440, which is taller than the screen, so the frame
       	// becomes 1080 high and 1080/3*4 = 1440 wide.
       	float frameHeight = (int)frameWidth/4*3;
       	if(frameHeight > screenHeight){
			frameHeight = screenHeight;
			frameWidth = screenHeight/3*4;   		
       	}
       	
       	// In the 1920x1080 case this gives a left margin of 240 and a top margin of 0.
       	int left = (int) (metrics.widthPixels - frameWidth)/2;
       	int top =  (int) (metrics.heightPixels - frameHeight)/2;
       	
		params.width = (int) frameWidth;
		params.height = (int) frameHeight;
		params.setMargins(left, top, 0, 0);
		
		ivFull.setLayoutParams(params);
		
		if(animation){
	    	AlphaAnimation alphaup = new AlphaAnimation(0, 1);
	    	alphaup.setFillAfter(true);
	    	alphaup.setDuration(200);
	    	findViewById(R.id.fullscreenback).startAnimation(alphaup);
	    	
			int[] location = new int[2];
			image.getLocationOnScreen(location);

	    	// Both animations start at the thumbnail's on-screen offset from the frame's top-left
	    	// corner and end at the frame itself.
	    	TranslateAnimation translation = new TranslateAnimation(location[0] - left, 0, location[1] - top, 0);
	    	translation.setFillAfter(true);
	    	translation.setDuration(500);
	    	
	    	// The scale starts at the thumbnail-to-frame size ratio; for example, a 360-wide
	    	// thumbnail in a 1440 frame starts at 0.25.
	    	ScaleAnimation scaling = new ScaleAnimation(image.getWidth()/frameWidth, 1, image.getHeight()/frameHeight, 1, location[0] - left, location[1] - top);
	    	scaling.setFillAfter(true);
	    	scaling.setDuration(500);
	    	
	    	
	    	// true makes the translation and the scaling share one interpolator.
	    	AnimationSet set = new AnimationSet(true);
	    	set.addAnimation(translation);
	    	set.addAnimation(scaling);
	    	ivFull.startAnimation(set);
		}
    	
    	isFullScreen = true;
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isfullscreen", isFullScreen);
	}
	
    /**
     * Does nothing if the layout has no panel_status. Otherwise init must already have set
     * mPanelFinish and mPanelHint.
     */
    protected void tabletStatusPanelShow() {
    	View view = findViewById(R.id.panel_status);
    	if(view != null){
    		//Status panel is shown while a result, finish or hint panel is visible
    		int visibility = (mPanelResult != null || mPanelFinish.getVisibility() == View.VISIBLE || mPanelHint.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE; 
    		view.setVisibility(visibility);
    	}
    }
    
    public void setVariant(int variant){
    	
    }
    
    /**
     * Must run before updateQuestion and updateIndicators, because it creates the indicators they
     * look up by id and sets mPanelHint and mPanelFinish.
     */
    protected void init(){

		TestApplication.loadConfig(this);

		ViewIndicator indicator;
		
		LayoutInflater inflater = getLayoutInflater();
		
		LinearLayout ticketBar = (LinearLayout) findViewById(R.id.ticketbar);

		View.OnClickListener clickListener = new IndicatorClickListener(this);

		//Create indicators
		for(int i = 0; i < 10; i++){
			// Inflated with attachToRoot set to false, so each indicator is added explicitly after
			// it receives its id of 100 + i.
			indicator = (ViewIndicator) inflater.inflate(R.layout.indicator, ticketBar, false);
			indicator.setId(100 + i);
        	indicator.setNumber(i);
			indicator.setOnClickListener(clickListener);
			ticketBar.addView(indicator);			
		}
		
		mPanelHint = findViewById(R.id.panel_hint);

		mPanelFinish = findViewById(R.id.panel_finish);
		
		//Check settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// True keeps the screen awake. mWakeLock is created only in that case, and onResume/onPause
		// touch it only under the same flag.
		isNoDimScreen = settings.getBoolean("noDimScreen", false);
		
		if(isNoDimScreen){ //Keep the screen awake
	    	mWakeLock = TestApplication.wakeLock(this);
		}

		// This private store is separate from the default preferences. Its "exam" index, 0 by
		// default, selects the matching entries in the two exam_type arrays.
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int exam = prefs.getInt("exam",0);
		
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText(getResources().getStringArray(R.array.exam_type)[exam] + ". " + getResources().getStringArray(R.array.exam_type_sum)[exam]);
		
		mAdapter = new TicketPagerAdapter(this, getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new PageChangeListener(this));

        findViewById(R.id.panel_correct).setOnClickListener(new NextClickListener(this));        
        findViewById(R.id.panel_incorrect).setOnClickListener(new ShowNextClickListener(this));        
        findViewById(R.id.btn_correct).setOnClickListener(new NavigateNextClickListener(this));        
        findViewById(R.id.btn_incorrect).setOnClickListener(new GoNextClickListener(this));
        findViewById(R.id.btn_hint).setOnClickListener(new ShowDialogClickListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.btn_finish).setOnClickListener(new ShowResultsClickListener(this));
		
        // One listener instance is shared by all three buttons; it keeps no per-button state.
        ButtonKeyListener keyListener = new ButtonKeyListener(this);
        findViewById(R.id.btn_hint).setOnKeyListener(keyListener);
        findViewById(R.id.btn_close).setOnKeyListener(keyListener);
        findViewById(R.id.btn_finish).setOnKeyListener(keyListener);
        
		//To hide
		findViewById(R.id.fullscreenholder).setOnTouchListener(new FullScreenTouchListener(this));
		// Starts hidden. onResume shows it again if isFullScreen was restored.
		findViewById(R.id.fullscreenholder).setVisibility(View.GONE);
    	
    }
    
    /**
     * In read-only mode with mAnswWrng + mAnswRight of at least 2, moves to the next answered
     * question; with fewer, it closes the activity. Outside read-only mode it advances the ticket.
     */
    protected void goNext(){
		
		if(mReadOnly){
			if(mTicket.mAnswWrng + mTicket.mAnswRight >= 2){
				int number = mTicket.mCurrent;
				number++;
				//Search the next answered question, wrapping around the ticket
				while(true){
					if(number > 9) number = 0;
					if(mTicket.mQuestions[number].isAnswered()){
						mTicket.mCurrent = number;
						updateQuestion(true);
						break;
					}
					number++;
				}				
			} else {
				finish();	
			}
		} else {
			// An unloaded ticket is redrawn without calling next(). For a loaded ticket, next()
			// returning false leads to the results screen.
			if(!mTicket.isLoaded || mTicket.next()){
				updateQuestion(true);
			} else {
				showResults();
			}
		}
    	
    }

    /**
     * Steps forward one question, wrapping from 9 to 0, whether or not that question is answered.
     */
    protected void navigateNext(){
    	int number = mTicket.mCurrent;
    	number++;
    	if(number > 9) number = 0;
    	mTicket.mCurrent = number;
		updateQuestion(true);
    }

    /**
     * Steps back one question, wrapping from 0 to 9.
     */
    protected void navigatePrev(){
    	int number = mTicket.mCurrent;
    	number--;
    	if(number < 0) number = 9;
    	mTicket.mCurrent = number;
		updateQuestion(true);
    }
	
	/**
	 * The sound player is kept in the static ActivityResults.mPlayer, and SoundCompletionListener
	 * releases it when playback ends. The results screen is then launched and this activity
	 * finishes.
	 */
	protected void showResults(){
		if(TestApplication.mSoundEnabled){
			// A pass picks sound 1 and anything else picks sound 2. An id of 0 or less means no
			// sound is played.
			int soundId = TestApplication.getSound(mTicket.mStatus == ExamSession.STATUS_PASSED ? 1 : 2);
			if(soundId > 0){
		    	ActivityResults.mPlayer = MediaPlayer.create(this, soundId);
		    	// MediaPlayer.create returns null when it cannot build a player, and in that case
		    	// no sound plays.
		    	if(ActivityResults.mPlayer != null){
		    		ActivityResults.mPlayer.setOnCompletionListener(new SoundCompletionListener(this));
		    		ActivityResults.mPlayer.start();
				}
			}

		}

		TestApplication.launchActivity(this, ActivityResults.class);
		finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 3:
			// The hint is split on '|' and each item has its {...} groups removed for display; for
			// example, "A{x}|B" lists "A" and "B".
			String[] items = mTicket.mQuestions[mTicket.mCurrent].hint.split("\\|"); 
			int len = items.length;
			for(int i=0;i < len;i++){
			   items[i]= items[i].replaceAll("\\{.*?\\}", ""); 
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
			((AlertDialog) dialog).getListView().setAdapter(arrayAdapter);
			mCancelDialog = 3;
			break;
        case 4:
        	mCancelDialog = 4;
            break;
        case 5:
        	mCancelDialog = 5;
            break;
		default:
			super.onPrepareDialog(id, dialog);
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

        AlertDialog.Builder builder;
        
        switch(id) {
            case 3:
        		builder = new AlertDialog.Builder(this);

        		builder.setTitle(R.string.hint_title);
        		// Built with an empty item array so the dialog gets a list view, whose adapter
        		// onPrepareDialog replaces.
        		builder.setItems(new CharSequence[0], new HintDialogClickListener(this));
        		builder.setCancelable(true);
        		dialog = builder.create();
        		break;
            case 4:
            	builder = new AlertDialog.Builder(this);
            	builder.setMessage(R.string.msg_rules);
            	builder.setPositiveButton(R.string.msg_rules_install, new RulesInstallListener(this));
            	builder.setNegativeButton(R.string.msg_rules_no, new RulesDeclineListener(this));
        		builder.setCancelable(true);
        		dialog = builder.create();
                break;
                
            case 5:
        		builder = new AlertDialog.Builder(this);
        		builder.setMessage(R.string.msg_no_market);
        		builder.setPositiveButton(R.string.msg_cancel, new NoMarketDialogListener(this));
        		builder.setCancelable(true);
        		dialog = builder.create();

                break;

            default:
            	dialog = super.onCreateDialog(id);
        }
        
        return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_LEFT:
			  navigatePrev();
			  break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			  navigateNext();
			  break;
			default:
			  ret = super.onKeyDown(keyCode, event);
		}		
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isNoDimScreen){
			// mWakeLock exists only when init read the no-dim setting as true, so this runs under
			// the same flag.
			TestApplication.wakeAcquire(mWakeLock);
	    }
		if(isFullScreen){
			fullScreenImageShow(null, false);
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(isNoDimScreen){
	    	TestApplication.wakeRelease(mWakeLock);
		}
	}
	
}
