package com.estimote.repository_plugin

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Puts the value for each `key=value` argument and gets the value for each bare `key`, printing
 * each result, or the error's message.
 */
fun main(args: Array<String>) {
    val server = mutableMapOf<String, String>()
    val cache = mutableMapOf<String, String>()
    val repository = buildRepository<String, String> {
        withUpstream {
            // A missing key fails the read, and main prints that error's message.
            reader { key ->
                server[key]?.let { Single.just(it) } ?: Single.error(NoSuchElementException("No value for $key."))
            }
            writer { key, value -> Single.fromCallable { server[key] = value; value } }
        }
        withDownstream {
            reader { key -> Maybe.fromCallable { cache[key] } }
            writer { key, value -> Completable.fromAction { cache[key] = value } }
        }
    }
    for (arg in args) {
        val result = if ('=' in arg) {
            // The limit of 2 splits at the first '=' only, so "a=b=c" puts "b=c" under "a".
            val (key, value) = arg.split('=', limit = 2)
            repository.put(key, value)
        } else {
            repository.get(arg)
        }
        result.subscribe({ println(it) }, { println(it.message) })
    }
}
