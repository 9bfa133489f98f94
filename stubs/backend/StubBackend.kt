/*
 * stubs/: the backend replacement. The app talks to two servers that cannot be had here: an auth
 * server (sign-up, tokens, user, logout; SupabaseSessionRepository) and the clinical REST backend
 * (GudiApi, NemotronApi). This is one small HTTP server on loopback, at the port of the build's
 * settings (BuildConfig.API_BASE_URL / SUPABASE_URL), with its state in memory (StubState, seeded
 * from stubs/data/seed.json). It does the real work on its input; the language model's replies
 * and the payment gateway are plain stand-ins (see ChatRoutes and CitasRoutes).
 * Started by the start command and by the tests; start() also resets the state.
 */
package stubs.backend

import cl.quanolio.app.BuildConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val rawBody: String) {
    val body: JsonObject by lazy {
        if (rawBody.isBlank()) JsonObject() else runCatching { JsonParser.parseString(rawBody).asJsonObject }.getOrDefault(JsonObject())
    }
    fun string(key: String): String? = body.get(key)?.takeIf { !it.isJsonNull }?.asString
    fun bearer(): String? = headers["authorization"]?.removePrefix("Bearer ")?.trim()
}

/** A reply; a null body with status 204 sends no content. location makes it a redirect. */
class Reply(val status: Int, val body: Any? = null, val location: String? = null, val html: String? = null)

class HttpError(val status: Int, val body: Any) : RuntimeException()

typealias Route = (Request, List<String>) -> Reply

/** A server-sent event for one user, or for everyone watching a specialist. */
class StreamEvent(val userId: String?, val specialistId: Int?, val type: String, val data: String)

object StubBackend {
    val port: Int = URI(BuildConfig.API_BASE_URL).port
    val baseUrl: String = "http://127.0.0.1:$port"
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    private val routes = mutableListOf<Triple<String, Regex, Route>>()
    private val streams = mutableListOf<Pair<Pair<String, Int?>, LinkedBlockingQueue<StreamEvent>>>()

    /** The backend's clock; tests may move it. */
    @Volatile var clock: () -> Long = { System.currentTimeMillis() }

    @Volatile lateinit var state: StubState
        private set

    /** Starts the server, with fresh state unless reset is false (a restart after stop()). */
    @Synchronized
    fun start(reset: Boolean = true): StubBackend {
        if (reset || !::state.isInitialized) {
            state = StubState.load { clock() }
            synchronized(streams) { streams.clear() }
        }
        if (routes.isEmpty()) {
            AuthRoutes.register(this)
            ProfileRoutes.register(this)
            CitasRoutes.register(this)
            ChatRoutes.register(this)
        }
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
                createContext("/") { exchange -> handle(exchange) }
                start()
            }
        }
        return this
    }

    /** Takes the server down, as when the backend cannot be reached; the state is kept. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun route(method: String, pattern: String, handler: Route) {
        routes += Triple(method, Regex(pattern), handler)
    }

    /** The signed-in user of a backend request: the bearer must be a live access token. */
    fun userOf(request: Request): String {
        val token = request.bearer()
        val session = synchronized(state) { state.sessions[token] }
        if (session == null || session.expiresAt <= clock()) {
            throw HttpError(401, mapOf("detail" to "Las credenciales de autenticación no se proveyeron."))
        }
        return session.userId
    }

    fun publish(event: StreamEvent) {
        synchronized(streams) {
            streams.filter { (key, _) -> key.first == event.userId || (event.specialistId != null && key.second == event.specialistId) }
                .forEach { it.second.put(event) }
        }
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            val query = uri.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val request = Request(exchange.requestMethod, uri.path, query, headers, exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            if (request.path == "/api/citas/events/") {
                stream(exchange, request)
                return
            }
            val reply = try {
                val match = routes.firstNotNullOfOrNull { (method, regex, handler) ->
                    regex.matchEntire(request.path)?.takeIf { method == request.method }?.let { handler to it.groupValues.drop(1) }
                }
                match?.let { (handler, groups) -> synchronized(state) { handler(request, groups) } }
                    ?: Reply(404, mapOf("detail" to "No encontrado."))
            } catch (e: HttpError) {
                Reply(e.status, e.body)
            }
            send(exchange, reply)
        } catch (e: Exception) {
            runCatching { send(exchange, Reply(500, mapOf("detail" to (e.message ?: e.javaClass.simpleName)))) }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        val bytes = when {
            reply.html != null -> reply.html.toByteArray()
            reply.body != null -> gson.toJson(reply.body).toByteArray()
            else -> null
        }
        exchange.responseHeaders.add("Content-Type", if (reply.html != null) "text/html; charset=utf-8" else "application/json")
        if (bytes == null) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    /** The appointment event stream: `event:` and `data:` lines, then a blank line, per event. */
    private fun stream(exchange: HttpExchange, request: Request) {
        val userId = try {
            userOf(request)
        } catch (e: HttpError) {
            send(exchange, Reply(e.status, e.body))
            return
        }
        val queue = LinkedBlockingQueue<StreamEvent>()
        val entry = (userId to request.query["specialist_id"]?.toIntOrNull()) to queue
        synchronized(streams) { streams += entry }
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val out = exchange.responseBody
        try {
            out.write(": conectado\n\n".toByteArray())
            out.flush()
            while (true) {
                val event = queue.poll(15, TimeUnit.SECONDS)
                val text = if (event == null) ": ping\n\n" else "event: ${event.type}\ndata: ${event.data}\n\n"
                out.write(text.toByteArray())
                out.flush()
            }
        } catch (_: Exception) {
            // The app closed the stream.
        } finally {
            synchronized(streams) { streams.remove(entry) }
        }
    }
}
