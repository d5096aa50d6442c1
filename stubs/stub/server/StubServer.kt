// Stand-in for the app's servers (app API and ring/video content API), answering from stubs/stub-data.json.
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Stand-in for the two servers the app calls: the app API (newUrl: feedback, update config,
 * agreements) and the ring/video content API (BaseVideoUrl: q_col_sub, q_colres, q_colres_vr,
 * q_skw, search), plus the media files and pages they link. Answers from stubs/stub-data.json
 * by the request's parameters; "{host}" in the data becomes this server's base url.
 */
object StubServer {
    private val dir = File("stubs")
    private val data by lazy { JsonParser.parseString(File(dir, "stub-data.json").readText()).asJsonObject }
    private var base: String? = null

    /** 每个路径最近一次请求的查询参数 */
    val lastQuery = ConcurrentHashMap<String, Map<String, String>>()

    /** 收到的反馈（请求体） */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()

    @Synchronized
    fun start(): String {
        base?.let { System.setProperty("callshow.host", it); return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                ex.sendResponseHeaders(500, -1)
            } finally {
                ex.close()
            }
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("callshow.host", url)
        base = url
        return url
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        lastQuery[path] = q
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        when {
            path.startsWith("media/") -> {
                val f = File(dir, path)
                if (!f.isFile) return ex.sendResponseHeaders(404, -1)
                send(ex, f.readBytes(), mapOf("aac" to "audio/aac", "mp4" to "video/mp4")[f.extension] ?: "image/png")
            }
            path.startsWith("page/") -> {
                val key = path.removePrefix("page/").removeSuffix(".html")
                val title = data["agreements"].asJsonArray.map { it.asJsonObject }
                    .firstOrNull { it["key"].asString == key }?.get("title")?.asString ?: key
                val html = "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$title 内容</p></body></html>"
                send(ex, html.toByteArray(), "text/html; charset=utf-8")
            }
            else -> {
                val out = answer(path, q, body) ?: return ex.sendResponseHeaders(404, -1)
                send(ex, out.toString().replace("{host}", base!!).toByteArray(), "application/json; charset=utf-8")
            }
        }
    }

    private fun answer(path: String, q: Map<String, String>, body: JsonObject): JsonObject? {
        val px = q["px"]?.toIntOrNull() ?: 0
        val ps = q["ps"]?.toIntOrNull() ?: 20
        fun page(list: List<JsonElement>?) = JsonArray().apply { list?.drop(px * ps)?.take(ps)?.forEach { add(it) } }
        fun list(key: String) = data[key].asJsonObject[q["id"]]?.asJsonArray?.toList()
        fun api(code: Int, message: String, d: JsonElement?) = JsonObject().apply {
            addProperty("code", code); addProperty("message", message); add("data", d)
        }
        val out = JsonObject()
        when (path) {
            "p/q_col_sub" -> out.add("data", JsonObject().apply { add("cols", data["cols"].asJsonObject[q["id"]]) })
            "p/q_colres" -> out.add("data", page(list("rings")))
            "p/q_colres_vr" -> out.add("data", page(list("videos")))
            "p/q_skw" -> out.add("data", data["hotWords"])
            "p/search" -> {
                val w = q["w"] ?: ""
                val found = data["rings"].asJsonObject.entrySet().flatMap { it.value.asJsonArray }.filter {
                    val r = it.asJsonObject
                    w.isNotEmpty() && (r["title"].asString.contains(w) || r["aword"].asString.contains(w))
                }
                // 没有匹配时不带 data，应用据此显示“未搜索到”
                if (found.isNotEmpty()) out.add("data", page(found))
            }
            "ntyyap/agmbrv/feedback/add.json" -> {
                feedbacks.add(body)
                return if (body["content"]?.asString.isNullOrBlank()) api(400, "反馈内容不能为空", null)
                else api(200, "success", com.google.gson.JsonPrimitive("反馈成功"))
            }
            "ntyyap/agmbrv/configInfo/list.json" ->
                return api(200, "success", data["configs"].asJsonObject[body["configKey"]?.asString ?: ""])
            "ntyyap/agmbrv/protocol/config/getConfig.json" -> return api(200, "success", data["agreements"])
            else -> return null
        }
        return out
    }

    private fun send(ex: HttpExchange, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
