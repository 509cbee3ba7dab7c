package com.alvatia.smallYellowBox.utils.extend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alvatia.smallYellowBox.utils.extend.ContextConstant.START_ACTIVITY_FOR_RESULT_REQUEST_CODE

class ResultCallbackFragment : Fragment() {
    var mCallback: ((Intent) -> Unit)? = null
    var intent: Intent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained so callback and intent survive a configuration change.
        retainInstance=true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null on a reattach after a configuration change: nothing is launched again then.
        intent?.let { startActivityForResult(it, START_ACTIVITY_FOR_RESULT_REQUEST_CODE) }
        // Cleared so a later reattach does not launch the same intent again.
        intent = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == START_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            mCallback?.invoke(data ?: Intent())
            // Taken off so the next call can add it again under the same tag.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    fun setCallbackAndIntent(callback: ((Intent) -> Unit), intent: Intent) {
        this.mCallback = callback
        this.intent = intent
    }
}
