/*
 * Starts a run of a flow on an orchestration server through its REST executions endpoint, from
 * command-line flags. Flags are parsed into local strings, and the help text is printed instead
 * when there are fewer than eight arguments or any of host, user, password or uuid is missing.
 * Otherwise a JSON body is built by hand, with escapaJson applied to every text value, and POSTed
 * with Basic authentication. The status code and the response body are then printed.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.xerces.impl.dv.util.Base64;

public class FlowInvoker2 {

	public static void main(String[] args) throws Exception {
		System.out.println("Flow Invoker V2.0\nEjecucion de flujos de HP Operations Orchestration con java 1.7.0_X\n");
		// Each of the four required flags takes a value, so eight arguments is the minimum. The
		// count alone does not prove the flags are present, which is why they are checked again
		// below.
		if (args.length>=8){
			String OOhost=null;
			String OOuser=null;
			String OOpass=null;
			String OOuuid=null;
			String OOrunName="FLow Run";
			String OOinputs="";
			// The loop stops one short of the end so that args[i+1] always exists; a flag in the
			// last position is ignored. A repeated flag keeps its last value, except -in, which
			// accumulates.
			for (int i=0;i<args.length-1;i++){
				if (args[i].contentEquals("-h")){
					OOhost=args[(i+1)];
				}
				if (args[i].contentEquals("-u")){
					OOuser=args[(i+1)];
				}
				if (args[i].contentEquals("-p")){
					OOpass=args[(i+1)];
				}
				if (args[i].contentEquals("-uuid")){
					OOuuid=args[(i+1)];
				}
				if (args[i].contentEquals("-rn")){
					OOrunName=args[(i+1)];
				}
				if (args[i].contentEquals("-in")){
					// Each pair is appended followed by the delimiter. For example, "-in a=1 -in
					// b=x=y" gives "a=1=-separador-=b=x=y=-separador-=".
					OOinputs+=args[(i+1)]+"=-separador-=";
				}
			}
			// Reached only when there are at least eight arguments but a required flag is missing.
			if (OOhost==null| OOuser==null| OOpass==null| OOuuid==null){
				System.out.print("Ayuda comando Flow Invoker V2.0.\n" +
				   "Utiliza la REST API de HP Operations Orchestration 10.10 y 10.20\n" +
				   "Desarrollado por Autor Ejemplo. Empresa Ejemplo S.A.\n\n\n" +
				   "(*) -h\t<OO_hostIP>:<Puerto_http>\tHostname servidor OO : puerto http.\n" +
				   "(*) -u \t<username>\t\t\t\tUsuario de HPOO.\n" +
				   "(*) -p \t<Password> \t\t\t\tContraseña del usuario.\n" +
				   "(*) -uuid <UUID>\t\t\t\tIdentificador único de cada flujo ejemplo 4ac692e5-61d8-45f3-8253-addc62997a41.\n"+
				   "-rn <run_name>\t\t\t\t\tNombre que se le asignará a la ejecución de la rutina.\n"+
				   "-in in_name=in_value\t\t\tParámetros de entrada para ejecución de la rutina. -in in1=value1 -in in2=value2...-in inN=valueN\n\n" +
				   "Ejemplo: Ejemplo: java SendRequestGet.jar  -uuid 4ac692e5-61d8-45f3-8253-addc62997a41 -h 172.20.26.182:8080 -rn Ejecucion_Prueba -in entrada1=3,6,2 -in Entrada2=usuario@correo.example -u admin -p your_password\n\n" +
				   "\t\tNOTA: (*) Valores requeridos para ejecución del comando.\n");
			}else{
				String pass = OOuser+":"+OOpass;
		        // The Basic credential is the Base64 encoding of the "user:pass" string.
		        String pass64 = Base64.encode(pass.getBytes());
		        // The host value carries its own port, and the request is sent over plain http.
		        String url = "http://"+OOhost+"/oo/rest/executions";        
		        CloseableHttpClient client = HttpClientBuilder.create().build();
		        HttpPost post = new HttpPost(url);
		        post.setHeader("Content-type", "application/json");
		        post.setHeader("Accept", "application/json");
		        post.setHeader("Authorization", "Basic " + pass64);        
		        String json = null;        

		     // Cuerpo de la operación en formato JSON con entradas
		        if (OOinputs!="") {
		        	// split drops the trailing empty piece, so the example above yields ["a=1",
		        	// "b=x=y"].
		        	String[] OOinputPairs=OOinputs.split("=-separador-=");
		        	String inputsJson="\"inputs\":{";
		        	for (int i=0;i<OOinputPairs.length;i++){
		        		// A comma is written after every pair except the last, which keeps the
		        		// JSON object valid.
		        		if (i<OOinputPairs.length-1)
		        			inputsJson+="\""+escapaJson(OOinputPairs[i].split("=",2)[0])+"\":"+"\""+escapaJson(OOinputPairs[i].split("=",2)[1])+"\",";
		        		else 
		        			inputsJson+="\""+escapaJson(OOinputPairs[i].split("=",2)[0])+"\":"+"\""+escapaJson(OOinputPairs[i].split("=",2)[1])+"\"";
		        	}        	
		        	inputsJson+="}";
		        	// logLevel is always sent as DEBUG, whatever flags were given.
		        	json=	"{\"uuid\": \""+escapaJson(OOuuid)+"\",\"runName\": \""+escapaJson(OOrunName)+"\",\"logLevel\": \"DEBUG\","+inputsJson+"}";
		        } else {
		        	json=	"{\"uuid\": \""+escapaJson(OOuuid)+"\",\"runName\": \""+escapaJson(OOrunName)+"\",\"logLevel\": \"DEBUG\"}";
		        }
		        StringEntity entity = new StringEntity(json, "UTF8");
		        post.setEntity(entity);
		        HttpResponse response = client.execute(post);
		        
		        // Comprobación de la respuesta en código HTTP
		        if (response.getStatusLine().getStatusCode()==201)
		        	System.out.println("Ejecucion del flujo iniciada.");
		        else
		        	System.out.println("Error al iniciar ejecucion del flujo, Response Code : "+ response.getStatusLine().getStatusCode());

		        // Comprobación del response, signo de la ejecución
		        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		        StringBuffer result = new StringBuffer();
		        String line = "";
		        // readLine strips line breaks, so a multi-line body is printed joined on one line.
		        while ((line = rd.readLine()) != null) {
		        	result.append(line);
		        }
		        System.out.println(result);
			}
		}else{
			System.out.print("Ayuda comando Flow Invoker V2.0.\n" +
				   "Utiliza la REST API de HP Operations Orchestration 10.10 y 10.20\n" +
				   "Desarrollado por Autor Ejemplo. Empresa Ejemplo S.A.\n\n\n" +
				   "(*) -h\t<OO_hostIP>:<Puerto_http>\tHostname servidor OO : puerto http.\n" +
				   "(*) -u \t<username>\t\t\t\tUsuario de HPOO.\n" +
				   "(*) -p \t<Password> \t\t\t\tContraseña del usuario.\n" +
				   "(*) -uuid <UUID>\t\t\t\tIdentificador único de cada flujo ejemplo 4ac692e5-61d8-45f3-8253-addc62997a41.\n"+
				   "-rn <run_name>\t\t\t\t\tNombre que se le asignará a la ejecución de la rutina.\n"+
				   "-in in_name=in_value\t\t\tParámetros de entrada para ejecución de la rutina. -in in1=value1 -in in2=value2...-in inN=valueN\n\n" +
				   "Ejemplo: Ejemplo: java SendRequestGet.jar  -uuid 4ac692e5-61d8-45f3-8253-addc62997a41 -h 172.20.26.182:8080 -rn Ejecucion_Prueba -in entrada1=3,6,2 -in Entrada2=usuario@correo.example -u admin -p your_password\n\n" +
				   "\t\tNOTA: (*) Valores requeridos para ejecución del comando.\n");
			
		}

	}

	// Escapa comillas y barras invertidas de un valor de texto JSON
	private static String escapaJson(String valor) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. For example, a"b\ becomes a\"b\\.
		return valor.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
