/*
 * Stand-in for EasyPermissions 1.x (pub.devrel.easypermissions), whose served version (3.x, AndroidX) lacks the
 * calls the app makes. AppSettingsDialog: a dialog whose positive button opens the app's settings screen.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开应用设置页的对话框
 */
public class AppSettingsDialog {

	private Activity activity;
	private String rationale;
	private String positiveButton;
	private String negativeButton;

	private AppSettingsDialog(Builder builder) {
		activity = builder.activity;
		rationale = builder.rationale;
		positiveButton = builder.positiveButton;
		negativeButton = builder.negativeButton;
	}

	public void show() {
		// Unlike the library, this sets no title and fills in no default button texts.
		new AlertDialog.Builder(activity)
				.setMessage(rationale)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						// Plain startActivity gives the caller no result on return. The library
						// starts the settings screen for a result.
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(negativeButton, null)
				.show();
	}

	public static class Builder {

		private Activity activity;
		private String rationale;
		private String positiveButton;
		private String negativeButton;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setRationale(String rationale) {
			this.rationale = rationale;
			return this;
		}

		public Builder setPositiveButton(String text) {
			this.positiveButton = text;
			return this;
		}

		public Builder setNegativeButton(String text) {
			this.negativeButton = text;
			return this;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(this);
		}
	}
}
