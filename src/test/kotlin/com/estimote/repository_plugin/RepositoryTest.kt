/*
 * Tests the repository that `buildRepository` assembles, with the `cache` map as downstream and
 * fixed or failing singles as upstream. Most tests build their repository through the `repository`
 * helper, seed `cache` where a cached value matters, then check what `get` or `put` emits and what
 * `cache` and `upstreamReads` hold afterwards. The nested classes group `get` cases by what the
 * new-data checker reports. `Builders` covers a repeated `withUpstream` block and setups with no
 * upstream or no downstream.
 */
package com.estimote.repository_plugin

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Nested
import org.junit.jupiter.api.Test
import java.io.IOException

class RepositoryTest {

    /**
     * Acts as the downstream store: tests seed it before `get` and read it afterwards to see
     * whether the repository wrote there.
     */
    private val cache = mutableMapOf<String, String>()
    /**
     * Counts calls to the upstream reader lambdas, which is how tests prove a value came from
     * downstream alone.
     */
    private var upstreamReads = 0

    /**
     * By default the checker reports no new data and the upstream read gives "server". An upstream
     * write of "lemon" gives "lemon from server". A null `downstreamWrite` writes into `cache`,
     * while a given Completable replaces that write and leaves `cache` untouched.
     */
    private fun repository(
        hasNewData: Single<Boolean> = Single.just(false),
        upstreamRead: Single<String> = Single.just("server"),
        upstreamWrite: (String) -> Single<String> = { Single.just("$it from server") },
        downstreamWrite: Completable? = null
    ) = buildRepository<String, String> {
        withUpstream {
            reader { upstreamReads++; upstreamRead }
            writer { _, value -> upstreamWrite(value) }
            hasNewDataChecker { hasNewData }
        }
        withDownstream {
            reader { key -> Maybe.fromCallable { cache[key] } }
            writer { key, value -> downstreamWrite ?: Completable.fromAction { cache[key] = value } }
        }
    }

    @Test
    fun `put stores what upstream returns and get reads it back from downstream`() {
        val repository = repository()

        repository.put("fruit", "lemon").test().assertResult("lemon from server")
        repository.get("fruit").test().assertResult("lemon from server")
        // A zero count shows that this `get` was answered by downstream, not by the reader.
        assertEquals(0, upstreamReads)
    }

    @Nested
    inner class GetWhenUpstreamHasNewData {

        @Test
        fun `emits the upstream value and writes it downstream`() {
            cache["fruit"] = "cached"

            repository(hasNewData = Single.just(true)).get("fruit").test().assertResult("server")
            assertEquals("server", cache["fruit"])
        }

        @Test
        fun `falls back to downstream when the upstream read fails`() {
            cache["fruit"] = "cached"

            // The upstream error is not emitted; the seeded downstream value is emitted instead.
            repository(hasNewData = Single.just(true), upstreamRead = Single.error(IOException("offline")))
                .get("fruit").test().assertResult("cached")
        }

        @Test
        fun `still emits the upstream value when the downstream write fails`() {
            repository(hasNewData = Single.just(true), downstreamWrite = Completable.error(IOException("full")))
                .get("fruit").test().assertResult("server")
        }
    }

    @Nested
    inner class GetWhenUpstreamHasNoNewData {

        @Test
        fun `emits the downstream value without reading upstream`() {
            cache["fruit"] = "cached"

            repository().get("fruit").test().assertResult("cached")
            assertEquals(0, upstreamReads)
        }

        @Test
        fun `reads upstream and writes downstream when downstream is empty`() {
            repository().get("fruit").test().assertResult("server")
            assertEquals("server", cache["fruit"])
        }

        @Test
        fun `treats a failing checker as no new data`() {
            cache["fruit"] = "cached"

            // An erroring checker leads to the same result as `false`: the cached value, not
            // "server".
            repository(hasNewData = Single.error(IOException("offline"))).get("fruit").test().assertResult("cached")
        }
    }

    @Test
    fun `put emits the upstream error and writes nothing downstream`() {
        repository(upstreamWrite = { Single.error(IOException("offline")) })
            .put("fruit", "lemon").test().assertError(IOException::class.java)
        // An empty map shows the failed upstream write left nothing downstream.
        assertEquals(emptyMap<String, String>(), cache)
    }

    @Nested
    inner class Builders {

        @Test
        fun `a second withUpstream block replaces the first`() {
            val repository = buildRepository<String, String> {
                withUpstream { writer { _, value -> Single.just(value) } }
                withUpstream { reader { Single.just("second") } }
            }

            // The writer from the first block is gone, so `put` reports that no upstream is
            // configured.
            repository.put("fruit", "lemon").test().assertErrorMessage("Unable to write data - upstream not configured.")
            repository.get("fruit").test().assertResult("second")
        }

        @Test
        fun `get and put fail when no upstream is configured`() {
            val repository = buildRepository<String, String> {}

            repository.get("fruit").test().assertErrorMessage("Unable to fetch data - upstream not configured.")
            repository.put("fruit", "lemon").test().assertErrorMessage("Unable to write data - upstream not configured.")
        }

        @Test
        fun `every get reaches upstream when no downstream is configured`() {
            val repository = buildRepository<String, String> {
                withUpstream { reader { upstreamReads++; Single.just("server") } }
            }

            repository.get("fruit").test().assertResult("server")
            repository.get("fruit").test().assertResult("server")
            // Without downstream nothing is kept between calls, so each `get` calls the reader
            // again.
            assertEquals(2, upstreamReads)
        }
    }
}
