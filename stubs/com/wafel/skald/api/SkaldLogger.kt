// Stand-in for the Skald logging library, which no registry here serves: only the members that
// this project calls, handing each message on to java.util.logging.
package com.wafel.skald.api

import java.util.logging.Level
import java.util.logging.Logger

interface SkaldLogger {
    fun debug(message: String)
}

fun createLogger(clazz: Class<*>): SkaldLogger = object : SkaldLogger {
    private val logger = Logger.getLogger(clazz.name)

    override fun debug(message: String) = logger.log(Level.FINE, message)
}
