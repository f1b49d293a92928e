@file:JvmName("RepositoryKt")

package com.estimote.repository_plugin

fun <KEY, DATA_MODEL> buildRepository(
    init: RepositoryBuilder<KEY, DATA_MODEL>.() -> Unit
): Repository<KEY, DATA_MODEL> =
    SimpleRepositoryBuilder<KEY, DATA_MODEL>().apply(init).run {
        // The lambdas are read once here, so the repository ignores later changes to the builder.
        upstream.let { up ->
            downstream.let { down ->
                DefaultRepository(
                    up.reader,
                    up.writer,
                    up.hasNewDataChecker,
                    down.reader,
                    down.writer
                )
            }
        }
    }
