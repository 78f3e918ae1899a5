/*
 * Stand-in for EasyPermissions 1.x (pub.devrel.easypermissions), whose served version (3.x, AndroidX) lacks the
 * calls the app makes. Asks the platform for runtime permissions and hands the result to PermissionCallbacks.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class EasyPermissions {

	/**
	 * 权限结果回调
	 */
	public interface PermissionCallbacks {

		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);

		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			// Calls Context.checkSelfPermission with no API-level check. The library answers true
			// below Android 6.0 without checking.
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全部已授权时直接回调 onPermissionsGranted，否则向系统申请（rationale 和按钮文字不使用）
	 */
	public static void requestPermissions(Activity host, String rationale, int positiveButton, int negativeButton,
			int requestCode, String... perms) {
		if (hasPermissions(host, perms)) {
			int[] grantResults = new int[perms.length];
			for (int i = 0; i < perms.length; i++) {
				grantResults[i] = PackageManager.PERMISSION_GRANTED;
			}
			onRequestPermissionsResult(requestCode, perms, grantResults, host);
		} else {
			host.requestPermissions(perms, requestCode);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		// Unlike the library, no method annotated AfterPermissionGranted is run when every
		// permission is granted. Only these two callbacks are called.
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
		}
	}

	/**
	 * 被拒绝且系统不再显示说明（“不再询问”）的权限
	 */
	public static boolean somePermissionPermanentlyDenied(Activity host, List<String> deniedPermissions) {
		for (String perm : deniedPermissions) {
			if (!host.shouldShowRequestPermissionRationale(perm)) {
				return true;
			}
		}
		return false;
	}
}
