// Stand-in for Anko's fragment intents (Anko is not served by any registry): starts activity T.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Unlike Anko's version, this takes no vararg extras.
 */
inline fun <reified T : Activity> Fragment.startActivity() {
    startActivity(Intent(requireActivity(), T::class.java))
}
