package app.dorletro.view

import X8.m_2

/**
 * Holds no state, so one shared object serves every caller; it only calls c() on the result.
 */
object DisposeAction : (m_2<Unit>) -> Unit {
    override fun invoke(result: m_2<Unit>) {
        result.c()
    }
}
