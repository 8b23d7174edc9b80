/*
 * Tests FlowInvoker2's command-line entry point against a local HTTP server on a free loopback
 * port. Before each test, a fresh server records each request's method, URI, Authorization header
 * and body in peticiones. It replies with a fixed JSON body and the status held in codigo. The
 * ejecuta helper captures System.out while main runs, so tests check both the request sent and the
 * text printed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class FlowInvoker2Test {

	private HttpServer server;
	private final List<String> peticiones = new ArrayList<String>();
	/**
	 * The handler reads this for every request, so a test can change it before calling ejecuta.
	 */
	private int codigo = 201;
	private String host;

	@Before
	public void arranca() throws Exception {
		// Port 0 lets the system choose a free port, which host then passes through -h.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String cuerpo = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			peticiones.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + ex.getRequestHeaders().getFirst("Authorization") + "\n" + cuerpo);
			byte[] respuesta = "{\"executionId\":\"7\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(codigo, respuesta.length);
			ex.getResponseBody().write(respuesta);
			ex.close();
		});
		server.start();
		host = "localhost:" + server.getAddress().getPort();
	}

	@After
	public void para() {
		server.stop(0);
	}

	private String ejecuta(String... args) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true, "UTF-8"));
		try {
			FlowInvoker2.main(args);
		} finally {
			// Restoring in finally keeps later output visible even when main throws.
			System.setOut(original);
		}
		return salida.toString("UTF-8");
	}

	@Test
	public void ayudaSinArgumentosOSinOpcionRequerida() throws Exception {
		assertTrue(ejecuta().contains("Ayuda comando Flow Invoker V2.0."));
		// Leaving out -uuid still prints help, and the server receives no request.
		assertTrue(ejecuta("-h", host, "-u", "user", "-p", "password", "-rn", "Prueba").contains("Ayuda comando Flow Invoker V2.0."));
		assertTrue(peticiones.isEmpty());
	}

	@Test
	public void iniciaFlujoConEntradas() throws Exception {
		String salida = ejecuta("-h", host, "-u", "user", "-p", "password", "-uuid", "abc-123", "-rn", "Prueba", "-in", "a=1", "-in", "b=2");
		// The header encodes "user:password" in Base64, and the repeated -in pairs become the
		// inputs object.
		assertEquals("POST /oo/rest/executions\nBasic dXNlcjpwYXNzd29yZA==\n"
				+ "{\"uuid\": \"abc-123\",\"runName\": \"Prueba\",\"logLevel\": \"DEBUG\",\"inputs\":{\"a\":\"1\",\"b\":\"2\"}}", peticiones.get(0));
		assertTrue(salida.contains("Ejecucion del flujo iniciada.\n{\"executionId\":\"7\"}"));
	}

	@Test
	public void sinEntradasYRespuestaDeError() throws Exception {
		codigo = 401;
		String salida = ejecuta("-h", host, "-u", "user", "-p", "password", "-uuid", "abc-123");
		// Without -rn, the default runName is used and no inputs key is sent.
		assertTrue(peticiones.get(0).endsWith("\n{\"uuid\": \"abc-123\",\"runName\": \"FLow Run\",\"logLevel\": \"DEBUG\"}"));
		assertTrue(salida.contains("Error al iniciar ejecucion del flujo, Response Code : 401"));
	}
}
