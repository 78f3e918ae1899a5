package com.huishouxia.vantran.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup and its LocalActivityManager run. */
@Implements(ActivityGroup.class)
public class PassThroughActivityGroup extends ShadowActivity {
}
