/*
 * Tests MFRemoteDataSource.feedback against StubServer. A success returns MFResultData.Success
 * with the server's text, a non-200 answer becomes an Error carrying the server's message, and a
 * failed connection becomes an Error wrapping an IOException. runBlocking runs the suspend calls
 * on the test thread.
 */
package com.cytaria.callshow.magic.net

import com.cytaria.callshow.magic.AppTest
import com.cytaria.callshow.magic.model.MFFeedbackBean
import com.cytaria.callshow.magic.model.MFResultData
import com.cytaria.callshow.magic.repository.datasource.MFRemoteDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.server.StubServer

class MFRemoteDataSourceTest : AppTest() {

    @Test
    fun feedbackReachesServerWithCommonParams() = runBlocking {
        val result = MFRemoteDataSource().feedback(MFFeedbackBean("来电没有声音", "13800000000"))
        assertEquals("反馈成功", (result as MFResultData.Success).data)
        assertEquals("来电没有声音", StubServer.feedbacks.last()["content"].asString)
        // lastQuery is keyed by request path; the feedback request must carry reqAppSource mfldx
        // and the common keys brand, reqtime, appver and channel.
        val q = StubServer.lastQuery.getValue("ntyyap/agmbrv/feedback/add.json")
        assertEquals("mfldx", q["reqAppSource"])
        assertTrue(q.keys.containsAll(listOf("brand", "reqtime", "appver", "channel")))
        assertTrue(q.getValue("reqtime").toLong() > 0)
    }

    @Test
    fun non200AnswerIsErrorWithServerMessage() = runBlocking {
        // Empty content makes the server answer with code 400 and its message.
        val result = MFRemoteDataSource().feedback(MFFeedbackBean("", ""))
        assertTrue((result as MFResultData.Error).exception.message!!.contains("反馈内容不能为空"))
        // Calling the service directly shows where the Error comes from: apiData throws
        // MFApiException with the server's code and message.
        val resp = MFCommonMFRetrofitClient(NEW_URL).service.getFeedResult(MFFeedbackBean(""))
        val e = runCatching { resp.apiData() }.exceptionOrNull() as MFApiException
        assertEquals(400, e.code)
        assertEquals("反馈内容不能为空", e.message)
    }

    @Test
    fun networkFailureIsError() = runBlocking {
        // The old host is saved and restored in finally so later tests use the usual server again.
        val host = System.getProperty("callshow.host")
        // Nothing is expected to listen on port 1, so the connection fails.
        System.setProperty("callshow.host", "http://127.0.0.1:1/")
        try {
            val result = MFRemoteDataSource().feedback(MFFeedbackBean("x"))
            assertTrue((result as MFResultData.Error).exception is java.io.IOException)
        } finally {
            System.setProperty("callshow.host", host)
        }
    }
}
