/*
 * Checks that a() on one request built by c gives a version-4 UUID string, and a different string
 * when it is called again.
 */
package com.mobile.auth.y

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.util.UUID

/** The request's id. */
class RequestIdTest {
    @Test
    fun requestId_isAFreshRandomUuid() {
        val request = c("session", null, null, 3000L, null, null)
        val first = request.a()
        assertEquals(4, UUID.fromString(first).version())
        assertNotEquals(first, request.a())
    }
}
