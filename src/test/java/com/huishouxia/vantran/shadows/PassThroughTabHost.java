package com.huishouxia.vantran.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so MainActivity's tabs start their child activities. */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
