/*
 * Stores the downstream reader and writer set through the DSL, and a repeated setter call keeps
 * only the last function.
 */
package com.estimote.repository_plugin

import io.reactivex.Completable
import io.reactivex.Maybe

internal class SimpleDownstreamBuilder<KEY, DATA_MODEL> : DownstreamBuilder<KEY, DATA_MODEL>() {

    /**
     * By default an unconfigured downstream reads as empty, so get falls back to the upstream, and
     * writes complete immediately.
     */
    override var reader: (KEY) -> Maybe<DATA_MODEL> = { Maybe.empty() }
        private set
    override var writer: (KEY, DATA_MODEL) -> Completable = { _, _ -> Completable.complete() }
        private set

    override fun reader(reader: (KEY) -> Maybe<DATA_MODEL>) {
        this.reader = reader
    }

    override fun writer(writer: (KEY, DATA_MODEL) -> Completable) {
        this.writer = writer
    }
}
