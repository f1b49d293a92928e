/*
 * Declares the contract for configuring an upstream: public setters take the lambdas, and internal
 * properties let code in the same module read them back.
 */
package com.estimote.repository_plugin

import io.reactivex.Single

abstract class UpstreamBuilder<KEY, DATA_MODEL> {
    internal abstract val reader: (KEY) -> Single<DATA_MODEL>
    internal abstract val writer: (KEY, DATA_MODEL) -> Single<DATA_MODEL>
    internal abstract val hasNewDataChecker: (KEY) -> Single<Boolean>

    abstract fun reader(reader: (KEY) -> Single<DATA_MODEL>)
    abstract fun writer(writer: (KEY, DATA_MODEL) -> Single<DATA_MODEL>)
    abstract fun hasNewDataChecker(hasNewDataChecker: (KEY) -> Single<Boolean>)
}
