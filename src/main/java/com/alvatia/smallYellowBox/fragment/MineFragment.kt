/*
 * Inflates FragmentMineBinding and exposes its root as the fragment's view. The widget and data
 * setup methods are empty overrides, so no views are wired and no data is loaded.
 */
package com.alvatia.smallYellowBox.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvatia.smallYellowBox.base.BaseFragment
import com.alvatia.smallYellowBox.databinding.FragmentMineBinding

class MineFragment : BaseFragment<FragmentMineBinding>() {

    override fun initBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentMineBinding {
        // Requires a non-null inflater because of the force-unwrap. With false, the view uses the
        // container only for layout parameters and is not attached to it.
        return FragmentMineBinding.inflate(inflater!!, container,false)
    }

    override fun initBindingView(): View {
        return theBinding.root
    }

    override fun initWidget(v: View) {
    }

    override fun initData() {
    }
}
