package com.wc.auth;

import android.content.Intent;

/**
 * The avatar camera: Photography_Acitvity with its layout and behaviour, except that the photo's
 * path goes out under the action "COMEUP_main_two" (extra "uri"), which MineActivity listens for.
 * The parent's only broadcast passes through sendBroadcast, where the action is swapped.
 */
public class PhotographyTwo_Acitvity extends Photography_Acitvity {

	@Override
	public void sendBroadcast(Intent intent) {
		intent.setAction("COMEUP_main_two");
		super.sendBroadcast(intent);
	}
}
