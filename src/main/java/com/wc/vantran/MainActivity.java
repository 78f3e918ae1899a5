/*
 * Hosts three embedded activities (HomeActivity, BillsActivity, MineActivity) in a TabHost whose
 * visible switching is driven by a RadioGroup rather than the tab indicators. onCreate first
 * registers a broadcast receiver, then reads the "tab" extra to pick the starting tab, binds the
 * radio group, builds the tabs, and finally asks for storage permission through EasyPermissions.
 * The receiver and onDestroy share the revice field: whichever unregisters first leaves the other
 * with nothing to do. Permission results come back through onRequestPermissionsResult, which hands
 * them to EasyPermissions, which in turn calls onPermissionsGranted or onPermissionsDenied.
 */
package com.wc.vantran;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.huishouxia.vantran.R;
import com.wc.Tab.HomeActivity;
import com.wc.mine.BillsActivity;
import com.wc.mine.MineActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends TabActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Each tag is used both as the TabHost tag and as its indicator text, and the same strings are
     * registered as broadcast actions in onCreate.
     */
    public static String TAB_MAIN = "MAIN_ACTIVITY";
    public static String TAB_TWO = "TWO_ACTIVITY";
    public static String TAB_CATEGORY = "CATEGORY_ACTIVITY";

    private TabHost mTabHost;
    private RadioGroup mTabButtonGroup;
    /**
     * Starting tab key: "one", "two" or "three", taken from the launching intent.
     */
    private String tab;
    /**
     * Set to null once the receiver unregisters itself, so onDestroy does not unregister it a
     * second time.
     */
    private TestRevice revice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All three actions are registered, but onReceive only acts on MAIN_ACTIVITY; the other
        // two are delivered and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("MAIN_ACTIVITY");
        filter.addAction("TWO_ACTIVITY");
        filter.addAction("CATEGORY_ACTIVITY");
        revice = new TestRevice();
        // Passing a permission string means only senders holding that permission can deliver these
        // broadcasts; the null handler makes onReceive run on the main thread.
        this.registerReceiver(revice, filter, "com.huishouxia.vantran.permission.BROADCAST", null);
        tab = getIntent().getStringExtra("tab");
        // A launch without the extra behaves as if "one" had been passed.
        if (tab == null) {
            tab = "one";
        }
        // Must run before initView, because initView ends by attaching the listener to
        // mTabButtonGroup.
        findViewById();
        initView();
        checkPerm();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void checkPerm() {
        // Request code 1 is the value onPermissionsDenied checks; the two string resources label
        // the buttons of the rationale dialog.
        EasyPermissions.requestPermissions(this, "需要开启权限存储权限,否则功能无法正常使用", R.string.Permissionsvalue, R.string.Permissionsvalueno, 1, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * This no-argument overload only looks up the radio group; the one-argument call inside it
     * resolves to the framework lookup, not back to this method.
     */
    private void findViewById() {
        mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
    }


    private void initView() {
        mTabHost = getTabHost();

        Intent i_main = new Intent(this, HomeActivity.class);
        Intent i_two = new Intent(this, BillsActivity.class);
        Intent i_category = new Intent(this, MineActivity.class);

        // Each tab runs a whole activity from its intent; order of addTab sets index, so the home
        // tab is index 0 and is current by default.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN).setContent(i_main));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TWO).setIndicator(TAB_TWO).setContent(i_two));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_CATEGORY).setIndicator(TAB_CATEGORY).setContent(i_category));

        // A value other than the three keys, for example "four", matches no branch: the TabHost
        // stays on index 0 and no radio button is checked.
        if (tab.equals("one")) {
            RadioButton home_tab_main = (RadioButton) this.findViewById(R.id.home_tab_main);
            // The button is checked before the listener exists, so the tab must also be switched
            // explicitly here.
            home_tab_main.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_MAIN);
        } else if (tab.equals("two")) {
            RadioButton home_tab_bill = (RadioButton) this.findViewById(R.id.home_tab_two);
            home_tab_bill.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_TWO);
        } else if (tab.equals("three")) {
            RadioButton home_tab_mine = (RadioButton) this.findViewById(R.id.home_tab_category);
            home_tab_mine.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_CATEGORY);
        }
        mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside the three buttons leave the current tab unchanged.
                switch (checkedId) {
                    case R.id.home_tab_main:
                        mTabHost.setCurrentTabByTag(TAB_MAIN);
                        break;
                    case R.id.home_tab_category:
                        mTabHost.setCurrentTabByTag(TAB_CATEGORY);
                        break;
                    case R.id.home_tab_two:
                        mTabHost.setCurrentTabByTag(TAB_TWO);
                        break;
                }
            }
        });
    }

    /**
     * Only the MAIN_ACTIVITY action closes this screen; TWO_ACTIVITY and CATEGORY_ACTIVITY reach
     * it and fall through.
     */
    class TestRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("MAIN_ACTIVITY")) {
                // Unregistering and clearing revice before finish keeps onDestroy from
                // unregistering an already removed receiver, which Android rejects with an
                // exception.
                MainActivity.this.unregisterReceiver(this);
                revice = null;
                MainActivity.this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (revice != null) {
            unregisterReceiver(revice);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

         /*
       同样,分发onRequestPermissionsResult()方法结果给EasyPermissions
        */
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * 权限申请成功
     *
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 权限申请失败
     *
     * @param perms 申请失败的权限集合
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1 gets the general warning toast; other codes skip straight to the
        // permanent-denial check.
        switch (requestCode) {
            case 1:
                Toast.makeText(this, "权限关闭,部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();
                break;
        }

        // When the user chose not to be asked again, the system prompt will not reappear, so the
        // only route left is the app settings dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝该权限并不再询问", Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this).setRationale("权限关闭，功能无法正常使用，是否打开设置").setPositiveButton("好").setNegativeButton("不行").build().show();
        }
    }

}
