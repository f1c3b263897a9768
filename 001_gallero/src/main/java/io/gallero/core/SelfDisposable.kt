package io.gallero.core

/**
 * Owns a native implementation: created and configured on first use, released by dispose() or
 * when collected. Use after dispose() creates a new one.
 */
abstract class SelfDisposable {

    private var nativeImplPtr = 0L

    protected abstract fun ctor(): Long

    protected abstract fun configureNative(nativeImplPtr: Long)

    protected abstract fun dtor(nativeImplPtr: Long)

    protected fun <T> runDisposing(block: (Long) -> T): T {
        if (nativeImplPtr == 0L) {
            nativeImplPtr = ctor().also { configureNative(it) }
        }
        return block(nativeImplPtr)
    }

    fun dispose() {
        if (nativeImplPtr != 0L) dtor(nativeImplPtr)
        nativeImplPtr = 0L
    }

    protected fun finalize() = dispose()
}
