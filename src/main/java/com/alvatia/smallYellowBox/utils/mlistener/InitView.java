/*
 * Contract with a single method that receives a View to set up.
 */
package com.alvatia.smallYellowBox.utils.mlistener;

import android.view.View;

public interface InitView {

    void initView(View view);
}
