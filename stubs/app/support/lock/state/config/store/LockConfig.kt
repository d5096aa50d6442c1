// Stand-in for the maker's lock-screen config store (not served by any registry).
package app.support.lock.state.config.store

object LockConfig {
    var isLock = false
}
