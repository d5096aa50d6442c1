// Stand-in for the RxPermissions library (not served by any registry): checks each runtime permission and asks
// for the missing ones through a headless fragment, emitting one Permission per name, or one for all of them.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val manager: FragmentManager) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    /**
     * This asks for the permissions at once, when requestEach is called, whereas the library's
     * requestEach asks only when the returned Observable is subscribed.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> {
        val fragment = manager.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        return fragment.request(permissions)
    }

    /** One Permission for all the names, granted only when every one is. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList()
            .map { all -> Permission(permissions.joinToString(", "), all.all { it.granted }) }.toObservable()

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/**
 * Unlike the library's fragment, this one does not retain its instance across configuration
 * changes.
 */
class RxPermissionsFragment : Fragment() {
    private val subjects = HashMap<String, PublishSubject<Permission>>()

    fun request(permissions: Array<out String>): Observable<Permission> {
        val missing = permissions.filter {
            requireContext().checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        val results = permissions.map {
            if (it in missing) subjects.getOrPut(it) { PublishSubject.create() } else Observable.just(Permission(it, true))
        }
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), 42)
        return Observable.concat(results)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, name ->
            subjects.remove(name)?.run {
                onNext(Permission(name, grantResults[i] == PackageManager.PERMISSION_GRANTED))
                onComplete()
            }
        }
    }
}
