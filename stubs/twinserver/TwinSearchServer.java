/*
 * Stand-in for the app's twin search server, which can't be had here. A small server on
 * 127.0.0.1 over a folder of photos (the gallery):
 *   POST /find with a JPEG body: finds the "face", the part of the photo that stands out from its
 *   background (the mean colour of its border), and answers {"code":1} when there is none, else
 *   {"code":0,"faceX":...,"list":[...]} with the gallery photos whose face is close to this one
 *   (alike in colour and shape), each as the app's Media reads it.
 *   GET and HEAD /NAME: the gallery's photo NAME, 404 when it is not there.
 * The gallery's faces are read at start. Start: java stubs/twinserver/TwinSearchServer.java DIR [PORT]
 */
package twinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TwinSearchServer {

	/** How far a pixel's colour (the sum over R, G and B) is from the background's to count. */
	static final int STANDS_OUT = 90;
	/** How far two faces' mean colours may be apart for them to be twins. */
	static final double CLOSE_COLOUR = 60;
	/** How far two faces' width-to-height ratios may be apart for them to be twins. */
	static final double CLOSE_SHAPE = 0.25;

	/** A face's box and the mean colour of its pixels. */
	static class Face {
		int x, y, width, height;
		double r, g, b;
		long modified;

		boolean closeTo(Face o) {
			double colour = Math.sqrt((r - o.r) * (r - o.r) + (g - o.g) * (g - o.g) + (b - o.b) * (b - o.b));
			double shape = Math.abs((double) width / height - (double) o.width / o.height);
			return colour < CLOSE_COLOUR && shape < CLOSE_SHAPE;
		}
	}

	/** The pixels that stand out from the border's mean colour; null when fewer than 1% do. */
	static Face findFace(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		long[] border = new long[4];
		for (int x = 0; x < w; x++) {
			add(border, image.getRGB(x, 0));
			add(border, image.getRGB(x, h - 1));
		}
		for (int y = 0; y < h; y++) {
			add(border, image.getRGB(0, y));
			add(border, image.getRGB(w - 1, y));
		}
		long[] face = new long[4];
		int minX = w, minY = h, maxX = -1, maxY = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image.getRGB(x, y);
				int diff = Math.abs((rgb >> 16 & 255) - (int) (border[0] / border[3]))
						+ Math.abs((rgb >> 8 & 255) - (int) (border[1] / border[3]))
						+ Math.abs((rgb & 255) - (int) (border[2] / border[3]));
				if (diff > STANDS_OUT) {
					add(face, rgb);
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (face[3] * 100 < (long) w * h) {
			return null;
		}
		Face f = new Face();
		f.x = minX;
		f.y = minY;
		f.width = maxX - minX + 1;
		f.height = maxY - minY + 1;
		f.r = (double) face[0] / face[3];
		f.g = (double) face[1] / face[3];
		f.b = (double) face[2] / face[3];
		return f;
	}

	private static void add(long[] sum, int rgb) {
		sum[0] += rgb >> 16 & 255;
		sum[1] += rgb >> 8 & 255;
		sum[2] += rgb & 255;
		sum[3]++;
	}

	public static HttpServer start(final File gallery, int port) throws IOException {
		final Map<String, Face> faces = new TreeMap<>();
		File[] photos = gallery.listFiles();
		for (File photo : photos == null ? new File[0] : photos) {
			BufferedImage image = photo.isFile() ? ImageIO.read(photo) : null;
			Face face = image == null ? null : findFace(image);
			if (face != null) {
				face.modified = photo.lastModified();
				faces.put(photo.getName(), face);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/find")) {
					find(exchange, faces);
				} else {
					File photo = new File(gallery, new File(exchange.getRequestURI().getPath()).getName());
					if (!photo.isFile()) {
						exchange.sendResponseHeaders(404, -1);
					} else if (exchange.getRequestMethod().equals("HEAD")) {
						exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
						exchange.sendResponseHeaders(200, -1);
					} else {
						send(exchange, "image/jpeg", Files.readAllBytes(photo.toPath()));
					}
				}
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Twin search server on http://127.0.0.1:" + server.getAddress().getPort() + ", "
				+ faces.size() + " faces in " + gallery);
		return server;
	}

	private static void find(HttpExchange exchange, Map<String, Face> faces) throws IOException {
		BufferedImage image = ImageIO.read(exchange.getRequestBody());
		if (image == null) {
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		Face face = findFace(image);
		if (face == null) {
			send(exchange, "application/json", "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/";
		StringBuilder json = new StringBuilder("{\"code\":0,\"faceX\":" + (face.x + face.width / 2) + ",\"list\":[");
		for (Map.Entry<String, Face> e : faces.entrySet()) {
			Face twin = e.getValue();
			if (twin.closeTo(face)) {
				String name = e.getKey();
				String url = q(base + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
						.append("{\"standard_resolution\":").append(url)
						.append(",\"createdTime\":").append(twin.modified)
						.append(",\"link\":").append(url)
						.append(",\"rect\":{\"x\":").append(twin.x).append(",\"y\":").append(twin.y)
						.append(",\"width\":").append(twin.width).append(",\"height\":").append(twin.height)
						.append("},\"user\":{\"username\":").append(q(name.replaceFirst("\\.[^.]*$", "")))
						.append(",\"profile_picture\":").append(url).append("}}");
			}
		}
		send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
	}
}
