/*
 * Serves keyed reads and writes by combining an upstream source with a downstream store. A read
 * first asks the upstream whether it has new data for the key. If it does, the read fetches from
 * the upstream and copies the result downstream. Otherwise it reads the downstream and falls back
 * to an upstream fetch. A write goes to the upstream first, and the value the upstream returns is
 * what gets stored downstream and emitted.
 */
package com.estimote.repository_plugin

import com.wafel.skald.api.SkaldLogger
import com.wafel.skald.api.createLogger
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

internal class DefaultRepository<KEY, DATA_MODEL>(
    private val upstreamRead: (KEY) -> Single<DATA_MODEL>,
    private val upstreamWrite: (KEY, DATA_MODEL) -> Single<DATA_MODEL>,
    private val upstreamHasNewData: (KEY) -> Single<Boolean>,
    private val downstreamRead: (KEY) -> Maybe<DATA_MODEL>,
    private val downstreamWrite: (KEY, DATA_MODEL) -> Completable
) : Repository<KEY, DATA_MODEL> {

    private val logger: SkaldLogger = createLogger(DefaultRepository::class.java)

    /**
     * A failed new-data check counts as false, so the read goes to the downstream first. If that
     * read is empty or fails, the upstream is fetched and its value written down.
     */
    override fun get(key: KEY): Single<DATA_MODEL> =
        checkIfUpstreamHasNewData(key)
            .onErrorReturn { false }
            .flatMap { hasNewData ->
                if (hasNewData) {
                    // A downstream write failure is swallowed, so the fetched value still emits.
                    // Only a failed fetch falls back to the downstream.
                    fetchDataFromUpstream(key)
                        .thenWriteItToDownstream(key)
                        .onErrorReadDataFromDownstream(key)
                } else {
                    readDataFromDownstream(key)
                        .onErrorFetchDataFromUpstream(key)
                }
            }

    /**
     * There is no fallback here, so an error from either write fails the returned Single.
     */
    override fun put(key: KEY, data: DATA_MODEL): Single<DATA_MODEL> =
        upstreamWrite(key, data)
            .flatMap { upstreamData ->
                downstreamWrite(key, upstreamData)
                    .toSingleDefault(upstreamData)
            }

    /**
     * Maybe.toSingle turns an empty result into a NoSuchElementException, so a missing entry is
     * handled like a read error.
     */
    private fun readDataFromDownstream(key: KEY): Single<DATA_MODEL> =
        downstreamRead(key)
            .toSingle()
            .doOnError { logger.debug("Unable to read data from the downstream.") }

    private fun checkIfUpstreamHasNewData(key: KEY): Single<Boolean> =
        upstreamHasNewData(key)
            .doOnError { logger.debug("Unable to check if upstream has a new data.") }

    private fun fetchDataFromUpstream(key: KEY): Single<DATA_MODEL> =
        upstreamRead(key)
            .doOnError { logger.debug("Unable to fetch data from the upstream.") }

    /**
     * Logs any downstream write error and drops it, then emits the upstream value unchanged.
     */
    private fun Single<DATA_MODEL>.thenWriteItToDownstream(key: KEY): Single<DATA_MODEL> =
        this.flatMap { upstreamResource ->
            downstreamWrite(key, upstreamResource)
                .doOnError { logger.debug("Unable to write data to the downstream.") }
                .onErrorComplete()
                .andThen(Single.just(upstreamResource))
        }

    private fun Single<DATA_MODEL>.onErrorReadDataFromDownstream(key: KEY): Single<DATA_MODEL> =
        this.onErrorResumeNext { _: Throwable ->
            readDataFromDownstream(key)
        }

    /**
     * If this fallback fetch fails too, its error reaches the caller.
     */
    private fun Single<DATA_MODEL>.onErrorFetchDataFromUpstream(key: KEY): Single<DATA_MODEL> =
        this.onErrorResumeNext { _: Throwable ->
            fetchDataFromUpstream(key).thenWriteItToDownstream(key)
        }
}
