/*
 * Declares the top-level builder DSL. withUpstream and withDownstream configure each side through
 * a receiver lambda and return the builder for chaining, and buildRepository reads the configured
 * sides through the internal properties.
 */
package com.estimote.repository_plugin

abstract class RepositoryBuilder<KEY, DATA_MODEL> internal constructor() {

    internal abstract val upstream: UpstreamBuilder<KEY, DATA_MODEL>
    internal abstract val downstream: DownstreamBuilder<KEY, DATA_MODEL>

    abstract fun withUpstream(init: UpstreamBuilder<KEY, DATA_MODEL>.() -> Unit): RepositoryBuilder<KEY, DATA_MODEL>

    abstract fun withDownstream(init: DownstreamBuilder<KEY, DATA_MODEL>.() -> Unit): RepositoryBuilder<KEY, DATA_MODEL>
}
