/*
 * Holds the upstream and downstream builders that buildRepository reads once the init block has
 * run. Each with-call replaces its side with a fresh builder configured by the lambda. A second
 * call on the same side therefore discards the earlier configuration instead of merging with it.
 */
package com.estimote.repository_plugin

class SimpleRepositoryBuilder<KEY, DATA_MODEL> : RepositoryBuilder<KEY, DATA_MODEL>() {

    /**
     * Both sides start with a builder, so skipping a with-call still leaves a usable default
     * rather than an unset value.
     */
    private var upstreamBuilder: UpstreamBuilder<KEY, DATA_MODEL> = SimpleUpstreamBuilder()
    private var downstreamBuilder: DownstreamBuilder<KEY, DATA_MODEL> = SimpleDownstreamBuilder()

    override fun withUpstream(
        init: UpstreamBuilder<KEY, DATA_MODEL>.() -> Unit
    ): RepositoryBuilder<KEY, DATA_MODEL> = apply {
        upstreamBuilder = SimpleUpstreamBuilder<KEY, DATA_MODEL>().apply(init)
    }

    override fun withDownstream(
        init: DownstreamBuilder<KEY, DATA_MODEL>.() -> Unit
    ): RepositoryBuilder<KEY, DATA_MODEL> = apply {
        downstreamBuilder = SimpleDownstreamBuilder<KEY, DATA_MODEL>().apply(init)
    }

    /**
     * These getters return whichever builder instance is current, so values read before a later
     * with-call become outdated.
     */
    override val upstream: UpstreamBuilder<KEY, DATA_MODEL>
        get() = upstreamBuilder
    override val downstream: DownstreamBuilder<KEY, DATA_MODEL>
        get() = downstreamBuilder
}
