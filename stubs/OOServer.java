// Sustituto (stand-in) de la REST API del servidor HP Operations Orchestration, no forma parte del programa.
// Solo sirve lo que FlowInvoker2 llama: POST /oo/rest/executions con autenticación Basic.
// Uso: java stubs/OOServer.java <puerto> <usuario> <contraseña>
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

public class OOServer {

	public static void main(String[] args) throws Exception {
		String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		AtomicInteger executionId = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/oo/rest/executions", ex -> {
			if (!ex.getRequestMethod().equals("POST")) {
				ex.sendResponseHeaders(405, -1);
			} else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(401, -1);
			} else {
				System.out.println(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] answer = ("{\"executionId\":\"" + executionId.incrementAndGet() + "\",\"errorCode\":\"NO_ERROR\"}").getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json");
				ex.sendResponseHeaders(201, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
			}
			ex.close();
		});
		server.start();
		System.out.println("Sustituto del servidor OO escuchando en http://localhost:" + args[0] + "/oo/rest/executions");
	}
}
