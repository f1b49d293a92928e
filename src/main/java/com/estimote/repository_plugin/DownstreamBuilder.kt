/*
 * Declares the downstream side of the builder DSL, where setter calls record a Maybe-returning
 * reader and a Completable-returning writer for the repository to use.
 */
package com.estimote.repository_plugin

import io.reactivex.Completable
import io.reactivex.Maybe

abstract class DownstreamBuilder<KEY, DATA_MODEL> internal constructor() {

    internal abstract val reader: (KEY) -> Maybe<DATA_MODEL>
    internal abstract val writer: (KEY, DATA_MODEL) -> Completable

    abstract fun reader(reader: (KEY) -> Maybe<DATA_MODEL>)

    abstract fun writer(writer: (KEY, DATA_MODEL) -> Completable)
}
