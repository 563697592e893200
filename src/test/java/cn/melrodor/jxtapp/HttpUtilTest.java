/*
 * Checks that HttpUtil.postRequest sends a GBK form as POST and returns the reply trimmed, against
 * a local JDK HttpServer that echoes the method and the decoded form.
 */
package cn.melrodor.jxtapp;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import cn.melrodor.jxtapp.util.HttpUtil;

public class HttpUtilTest {

	/** A form POST in GBK reaches the server, and the GBK reply comes back trimmed. */
	@Test
	public void postsAGbkFormAndReadsTheGbkReply() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// ISO-8859-1 maps each byte to one char, so the percent-encoded body reaches
			// URLDecoder unchanged, which then decodes it as GBK.
			String form = body.toString("ISO-8859-1");
			// The trailing newline is added so the assertion shows postRequest trims the reply.
			byte[] reply = (exchange.getRequestMethod() + " " + URLDecoder.decode(form, "GBK") + "\n").getBytes("GBK");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		echo.start();
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("name", "张三");
			params.put("detail", "今天 作业&通知");
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/x.jsp";
			assertEquals("POST name=张三&detail=今天 作业&通知", HttpUtil.postRequest(url, params, "GBK"));
		} finally {
			// stop(0) closes at once, also when the assertion failed.
			echo.stop(0);
		}
	}
}
