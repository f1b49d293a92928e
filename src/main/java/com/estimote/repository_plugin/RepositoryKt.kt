/*
 * Entry point of the DSL: runs init on a fresh SimpleRepositoryBuilder, then passes the configured
 * upstream and downstream functions to a DefaultRepository.
 */
@file:JvmName("RepositoryKt")

package com.estimote.repository_plugin

fun <KEY, DATA_MODEL> buildRepository(
    init: RepositoryBuilder<KEY, DATA_MODEL>.() -> Unit
): Repository<KEY, DATA_MODEL> =
    SimpleRepositoryBuilder<KEY, DATA_MODEL>().apply(init).run {
        DefaultRepository(
            upstream.reader,
            upstream.writer,
            upstream.hasNewDataChecker,
            downstream.reader,
            downstream.writer
        )
    }
