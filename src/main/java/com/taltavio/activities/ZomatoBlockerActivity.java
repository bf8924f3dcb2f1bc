/*
 * Full-screen blocker that shows caller-supplied header, subtext, delete and button messages over
 * a rounded-corner splash image, and sends the user to install another app. Each message comes
 * from an optional intent extra and defaults to an empty string. The show_cross_on_blocker extra
 * decides whether a close cross appears and which result code onBackPressed returns. Tapping the
 * button container or the logo first tries a web link and falls back to a store listing when
 * nothing can handle it.
 */
package com.taltavio.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltavio.R;
import com.taltavio.app.Taltavio;

public class ZomatoBlockerActivity extends Activity {

	int mPadding;
	/**
	 * 1 (the default when the extra is absent) shows the cross and returns the dismissable result;
	 * any other value hides the cross and makes back return the permanent result.
	 */
	int showCrossOnBlocker = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zomato_blocker);
		initControls();
	}

	private void initControls() {
		// getDimension returns pixels as a float, and the cast truncates it, so 24.75 becomes 24.
		mPadding = (int)getResources().getDimension(R.dimen.padding_medium_large);
		Intent i = getIntent();

		Bundle b = i.getExtras();

		String headerMsg = "";
		String deleteMsg = "";
		String subTextMsg = "";
		String buttonMessage = "";

		TextView headerTV = (TextView) findViewById(R.id.header_text);
		TextView subTextTV = (TextView) findViewById(R.id.subtext_text);
		TextView deleteTV = (TextView) findViewById(R.id.delete_text);
		TextView buttonTV = (TextView) findViewById(R.id.button_text);

		// Every key is optional; when the bundle or a key is missing, the empty-string default is
		// kept.
		if( b != null && b.containsKey("header_message")) {
			headerMsg 	= b.getString("header_message");
		}

		if( b != null && b.containsKey("subtext_message")) {
			subTextMsg 	= b.getString("subtext_message");
		}

		if( b != null && b.containsKey("delete_message")) {
			deleteMsg = b.getString("delete_message");
		}

		if( b != null && b.containsKey("button_message")) {
			buttonMessage = b.getString("button_message");
		}

		if( b != null && b.containsKey("show_cross_on_blocker")) {
			showCrossOnBlocker = b.getInt("show_cross_on_blocker");
		}
		
		if(showCrossOnBlocker == 1) {
			// The padding enlarges the cross view, and with it the area that catches the tap.
			findViewById(R.id.cross).setPadding(mPadding, mPadding, mPadding, mPadding);
			findViewById(R.id.cross).setVisibility(View.VISIBLE);
			findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through onBackPressed so that closing with the cross sets the same
					// result code as the back key.
					onBackPressed();
				}
			});
		}else {
			// With the cross hidden and its listener removed, back is the only way out, and it
			// then reports the permanent result.
			findViewById(R.id.cross).setVisibility(View.GONE);
			findViewById(R.id.cross).setOnClickListener(null);
		}
		
		headerTV.setText(headerMsg);
		subTextTV.setText(subTextMsg);
		deleteTV.setText(deleteMsg);
		buttonTV.setText(buttonMessage);
		headerTV.setPadding(mPadding, mPadding, mPadding, mPadding);
		subTextTV.setPadding(mPadding, 0, mPadding, mPadding);
		// The bottom padding is doubled, so 16 px on the other sides gives 32 px below.
		deleteTV.setPadding(mPadding, mPadding, mPadding, mPadding * 2);
		// Integer halving drops the remainder: 25 becomes 12 on the left and right.
		buttonTV.setPadding(mPadding/2, mPadding, mPadding/2, mPadding);

		Bitmap zomatoSplashScreen = BitmapFactory.decodeResource(this.getResources(), R.drawable.zomato_splash);
		// The radius is a dimension in pixels; if rounding fails, the original decoded bitmap is
		// shown unchanged.
		zomatoSplashScreen = getRoundedCornerBitmap(zomatoSplashScreen, getResources().getDimension(R.dimen.corner_radius_twenty));
		
		ImageView splashScreenIV = (ImageView) findViewById(R.id.zomato_background);
		splashScreenIV.setImageBitmap(zomatoSplashScreen);
		findViewById(R.id.button_text_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installZomatoThroughBranch();
			}
		});
		
		findViewById(R.id.zomato_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installZomatoThroughBranch();
			}
		});
	}
	
	private void installZomatoThroughBranch() {
		// ActivityNotFoundException means no app can open the web link, so the store listing is
		// tried instead; any other exception ends the attempt with no action.
		try {
			launchBranchLinkIntent();
		} catch(ActivityNotFoundException a){
			openPlaystoreForZomato();
		} catch(Exception e) {

		}
	}


	private void openPlaystoreForZomato() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.application.zomato"));
		startActivity(intent);
	}

	private void launchBranchLinkIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bnc.lt/taltavio"));
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// The result code comes from the same flag that decided whether the cross was shown.
		if(showCrossOnBlocker == 1) {
			setResult(Taltavio.ZOMATO_BLOCK_SCREEN_DISMISSABLE);
		}else {
			setResult(Taltavio.ZOMATO_BLOCK_SCREEN_PERMANENT);
		}
		super.onBackPressed();
	}
	
	/**
	 * Draws a rounded rectangle as a mask and then draws the source over it with SRC_IN, so only
	 * pixels inside the rounded shape keep the image and the corners stay transparent in the
	 * ARGB_8888 output. Returns the input unchanged when it is null or when allocation or drawing
	 * throws.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		try {
			if(null != bitmap) {
				Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);

				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final RectF rectF = new RectF(rect);

				paint.setAntiAlias(true);
				// Sets the whole canvas to fully transparent, so everything outside the mask has
				// zero alpha.
				canvas.drawARGB(0, 0, 0, 0);
				
				canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
				// SRC_IN keeps source pixels only where the destination, the rounded rectangle
				// just drawn, has coverage.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				// The same rect for source and destination draws the image 1:1 with no scaling.
				canvas.drawBitmap(bitmap, rect, rect, paint);
				return output;
			}
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
