// Stand-in for the drawer-behavior library's AdvanceDrawerLayout (no registry serves it): a plain
// DrawerLayout without the library's sliding effects.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class AdvanceDrawerLayout extends DrawerLayout {

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The library turns on its custom drawer effect for this edge; here the drawer at that edge
    // just stays unlocked, so it opens by swipe or code as usual.
    public void useCustomBehavior(int gravity) {
        setDrawerLockMode(LOCK_MODE_UNLOCKED, gravity);
    }
}
