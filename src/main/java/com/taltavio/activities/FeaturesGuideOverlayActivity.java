package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltavio.R;

/**
* A class that displays a guide over an existing view, usually used
* to help the user make his/her first move through the app.
*/
@SuppressLint("InflateParams")
public class FeaturesGuideOverlayActivity extends ActionBarActivity {
	
	//the first stage of the guide is for the nearby screen,
	//the 2nd is for the explore screen
	private static final int GUIDE_STAGE_NEARBY = 0;
	private static final int GUIDE_STAGE_EXPLORE = 1;
	
	// position and size of the object being highlighted passed as intent extras:
	public static final String INTENT_KEY_LEFT = "FeaturesGuideOverlayActivity.Left";
	public static final String INTENT_KEY_TOP = "FeaturesGuideOverlayActivity.Top";
	public static final String INTENT_KEY_HEIGHT = "FeaturesGuideOverlayActivity.Height";
	public static final String INTENT_KEY_WIDTH = "FeaturesGuideOverlayActivity.Width";
	
	@InjectView(R.id.explore_discovery_bright) SurfaceView exploreBrightLight;
	@InjectView(R.id.explore_discovery_dialogue) RelativeLayout exploreHelperLayout;
	@InjectView(R.id.nearby_discovery_dialogue) RelativeLayout nearbyHelperLayout;
	
	/**
	 * Starts on the nearby stage and only moves forward to explore, after which the activity
	 * finishes.
	 */
	private int dialogueStage = GUIDE_STAGE_NEARBY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_features_guide);
		initControls();
	}
	
	private void initControls() {
		ButterKnife.inject(this);
		//the bright background light doesn't exist until this layout is calculated, so until it's drawn
		//it's returning invalid values for the width/height/top/left. So, wait for that layout to occur
		//then move and resize the cutout on the view to be 'bright' (where the bubble light points to)
		exploreBrightLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	        @Override public boolean onPreDraw() {
	        	// Removed first, so the layout pass caused by setLayoutParams in resizeHighlight
	        	// does not call this again.
	        	exploreBrightLight.getViewTreeObserver().removeOnPreDrawListener(this);
	        	resizeHighlight();
	        	// Returning false cancels this drawing pass, so the highlight never shows for a
	        	// frame at its old place and size.
	        	return false;
	        }
	    });
	}
	
	private void resizeHighlight() {
		int width = getIntent().getIntExtra(INTENT_KEY_WIDTH, 0);
	    int height = getIntent().getIntExtra(INTENT_KEY_HEIGHT, 0);
	    int left = getIntent().getIntExtra(INTENT_KEY_LEFT, 0);
	    int top = getIntent().getIntExtra(INTENT_KEY_TOP, 0);
	    // If any value is missing or not positive, the highlight keeps its layout position and
	    // size.
	    if(width <= 0 || height <= 0 || left <= 0 || top <= 0) return;
		// expand the highlight by a padding value on each side so it's not right at the same size as the desired object
	    float padding = getResources().getDimension(R.dimen.padding_large);
	    // The compound assignment truncates the float sum to int; e.g. width 100 with padding 16
	    // becomes 132.
	    width += padding*2;
	    height += padding*2;
	    // translate the bright-light relative to its current position on screen
	    int[] currentLocation = new int[2];
		exploreBrightLight.getLocationOnScreen(currentLocation);
		// The translation is relative to where the view is now; e.g. left 200, current x 40 and
		// padding 16 give 144, putting the padded edge at 184.
		float leftDelta = left - currentLocation[0] - padding;
		float topDelta = top - currentLocation[1] - padding;
		// assign the new dimensions and move it:
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exploreBrightLight.getLayoutParams();
		params.width = width;
		params.height = height;
		exploreBrightLight.setLayoutParams(params);
		exploreBrightLight.setTranslationX(leftDelta);
		exploreBrightLight.setTranslationY(topDelta);
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the guide like the buttons do, instead of leaving at once.
		switch (dialogueStage) {
		case GUIDE_STAGE_NEARBY:
			nearbyHelperDialogueNext();
			break;
		case GUIDE_STAGE_EXPLORE:
			exploreHelperFinished();
			break;
		}
	}
	
	@Override protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//no transition animation
		overridePendingTransition(0, 0);
	}
	
	@OnClick(R.id.nearby_dialogue_button) public void nearbyHelperDialogueNext() {
		dialogueStage = GUIDE_STAGE_EXPLORE;
		exploreBrightLight.setVisibility(View.VISIBLE);
		exploreHelperLayout.setVisibility(View.VISIBLE);
		nearbyHelperLayout.setVisibility(View.INVISIBLE);
	}
	
	@OnClick(R.id.explore_dialogue_button) public void exploreHelperFinished() {
		finish();
	}
	
}
