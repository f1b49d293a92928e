/*
 * Declares keyed get and put operations, each delivering one result asynchronously as a Single.
 */
package com.estimote.repository_plugin

import io.reactivex.Single

interface Repository<KEY, DATA_MODEL> {

    fun get(key: KEY): Single<DATA_MODEL>

    fun put(key: KEY, data: DATA_MODEL): Single<DATA_MODEL>
}
