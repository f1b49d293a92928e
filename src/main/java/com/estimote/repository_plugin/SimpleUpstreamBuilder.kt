/*
 * Holds the reader, writer and new-data-checker lambdas of an upstream, set through the builder
 * methods and exposed by the overriding properties; each setter call replaces the previous lambda.
 */
package com.estimote.repository_plugin

import io.reactivex.Single

class SimpleUpstreamBuilder<KEY, DATA_MODEL>: UpstreamBuilder<KEY, DATA_MODEL>() {

    /**
     * Until reader() is called, fetching yields an error Single rather than throwing, so
     * subscribers receive onError.
     */
    private var readerFunction: (KEY) -> Single<DATA_MODEL> = { Single.error(Throwable("Unable to fetch data - upstream not configured.")) }
    private var writerFunction: (KEY, DATA_MODEL) -> Single<DATA_MODEL> = { _, _ -> Single.error(Throwable("Unable to write data - upstream not configured.")) }
    /**
     * An unconfigured checker reports that no new data is available.
     */
    private var hasNewDataCheckerFunction: (KEY) -> Single<Boolean> = { Single.just(false) }

    override fun reader(reader: (KEY) -> Single<DATA_MODEL>) {
        readerFunction = reader
    }

    override fun writer(writer: (KEY, DATA_MODEL) -> Single<DATA_MODEL>) {
        writerFunction = writer
    }

    override fun hasNewDataChecker(hasNewDataChecker: (KEY) -> Single<Boolean>) {
        hasNewDataCheckerFunction = hasNewDataChecker
    }

    override val reader: (KEY) -> Single<DATA_MODEL>
        get() = readerFunction

    override val writer: (KEY, DATA_MODEL) -> Single<DATA_MODEL>
        get() = writerFunction

    override val hasNewDataChecker: (KEY) -> Single<Boolean>
        get() = hasNewDataCheckerFunction
}
