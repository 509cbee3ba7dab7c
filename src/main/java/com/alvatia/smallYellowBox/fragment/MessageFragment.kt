/*
 * Builds the view from FragmentMessageBinding and returns the binding's root. initWidget and
 * initData do nothing here, so the fragment only shows its inflated layout.
 */
package com.alvatia.smallYellowBox.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvatia.smallYellowBox.base.BaseFragment
import com.alvatia.smallYellowBox.databinding.FragmentMessageBinding

class MessageFragment : BaseFragment<FragmentMessageBinding>() {
    override fun initBinding(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentMessageBinding {
        // A null inflater makes the force-unwrap throw. The false flag inflates against the
        // container without adding the view to it.
        return FragmentMessageBinding.inflate(inflater!!, container,false)
    }

    override fun initBindingView(): View {
        return theBinding.root
    }

    override fun initWidget(v: View) {

    }

    override fun initData() {
    }

}
