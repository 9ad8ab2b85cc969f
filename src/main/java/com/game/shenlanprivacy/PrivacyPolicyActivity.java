/*
 * Shows the string resource privacy_policy as the whole screen, a TextView inside a ScrollView, so
 * a policy longer than the display can be scrolled.
 */
package com.game.shenlanprivacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drameren.kbmwzc.nearme.gamecenter.R;

// The privacy policy page that PlayAd("private") opens
public class PrivacyPolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView policy = new TextView(this);
		policy.setText(R.string.privacy_policy);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(policy);
		setContentView(scroll);
	}
}
