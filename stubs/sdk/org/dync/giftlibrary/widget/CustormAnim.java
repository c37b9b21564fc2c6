// Stand-in for the gift library's enter/exit animation: a plain fade in.
package org.dync.giftlibrary.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class CustormAnim {
    void enter(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
