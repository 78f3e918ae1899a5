package cn.zenbedex.android.liveness;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 活体检测入口: asks for the camera permission, then opens LivenessDetectActivity with
 * "tagIdThree" set to the "tagIdTwo" it was given, and closes. A denied permission toasts and
 * closes.
 */
public class SampleStartActivity extends Base implements EasyPermissions.PermissionCallbacks {
	/**
	 * May be null; passed on unchanged.
	 */
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagId = getIntent().getStringExtra("tagIdTwo");
		checkPerm();
	}

	/**
	 * An already granted permission goes straight to onPermissionsGranted.
	 */
	private void checkPerm() {
		EasyPermissions.requestPermissions(this, "需要开启相机权限,否则无法进行活体检测", R.string.Permissionsvalue, R.string.Permissionsvalueno, 2, Manifest.permission.CAMERA);
	}

	private void startLiveness() {
		Intent intent = new Intent(context, LivenessDetectActivity.class);
		intent.putExtra("tagIdThree", tagId);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		startLiveness();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		ToastUtils.showToast(context, "相机权限被拒绝,无法进行活体检测");
		finish();
	}
}
