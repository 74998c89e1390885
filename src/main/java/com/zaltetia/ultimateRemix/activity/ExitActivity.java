/*
 * Inflates the exit layout and wires its two standard buttons. Either button ends this screen, and
 * button2 first opens MenuActivity.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.menu.activity.MenuActivity;

/**
 * 询问是否退出: 是则结束, 否则回到菜单.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);

		findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(android.R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu starts first, then finish removes this screen, so back from the menu
				// does not come here again.
				startActivity(new Intent(ExitActivity.this, MenuActivity.class));
				finish();
			}
		});
	}
}
