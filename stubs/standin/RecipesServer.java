package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the recipes SOAP server, which can't be had here; for the tests and the start command.
 * It keeps in memory the accounts, the registered cookers (by chip number) and the saved recipes with
 * their photos, and answers the SOAP operations that altefen.server.NetworkManager sends in
 * SoapHelp's envelope: CheckAuth, RegisterUser, ResetPassword, UpdateUser, ChipVerification,
 * RegisterCooker, UpdateCooker, SaveRecipe and GetFavoriteRecepiesList. Replies have the shape that
 * SoapHelp parses; faults are SOAP faults with a numeric faultcode, sent with HTTP 200.
 *
 * Start: java standin.RecipesServer [port] (default 8088), or in-process:
 * RecipesServer s = RecipesServer.start(port); ... s.stop(); (port 0 picks a free one, see getPort()).
 * It listens on http://127.0.0.1:port/: a POST to any path (e.g. /api/ws/?lang=en) is a SOAP call,
 * and a GET of /photos/ID.png or /photos/ID.jpg (the <photo> path in the recipe list) gives the photo.
 * ResetPassword sets a new password and "mails" it: printed, and kept for getMail(email).
 * For tests: getCooker(chipNumber) tells what the server keeps of a cooker; reset() empties it.
 */
public class RecipesServer {
	/** Fault codes, picked by how ServerHelp.ShowServerTip shows them */
	static final int AUTH_FAIL = 10; // unknown account or wrong password: plain dialog
	static final int EMAIL_TAKEN = 210; // e-mail already registered: plain dialog
	static final int COOKER_NOT_REGISTERED = 1110; // offers the cooker registration screen
	static final int COOKER_REGISTERED = 1120; // cooker already registered: dialog with a mail button
	static final int BAD_REQUEST = 999; // anything else; the app gives 999 to an unknown fault too

	static final String[] STEP = { "temperature", "time", "pressure", "condition", "result", "comment", "notification" };

	private static class Fault extends Exception {
		int code;

		Fault(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private static class Account {
		String email, password, firstName, surName;
	}

	private static class Cooker {
		int id;
		String chipNumber, serialNumber, name = "";
		Account owner;
	}

	private static class Recipe {
		int id;
		Account owner;
		String name, photo, warmup, comments;
		List<String> categories = new ArrayList<String>();
		List<String[]> steps = new ArrayList<String[]>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Cooker> cookers = new HashMap<String, Cooker>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final Map<String, String> mails = new HashMap<String, String>();
	private int lastId = 0;
	private final HttpServer server;

	private RecipesServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				int status = 200;
				String type = "text/xml; charset=utf-8";
				byte[] reply;
				if (ex.getRequestMethod().equals("POST")) {
					reply = answer(ex.getRequestBody().readAllBytes());
				} else {
					reply = photo(ex.getRequestURI().getPath());
					if (reply == null) {
						status = 404;
						type = "text/plain";
						reply = "Not found".getBytes("utf-8");
					} else {
						type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg";
					}
				}
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(status, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
	}

	public static RecipesServer start(int port) throws IOException {
		return new RecipesServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last mail sent to this address (ResetPassword), or null */
	public synchronized String getMail(String email) {
		return mails.get(email);
	}

	/** A registered cooker as {serialNumber, name, owner's e-mail}, or null (for tests) */
	public synchronized String[] getCooker(String chipNumber) {
		Cooker c = cookers.get(chipNumber);
		return c == null ? null : new String[] { c.serialNumber, c.name, c.owner.email };
	}

	/** Forgets every account, cooker, recipe, photo and mail: a test starts from an empty server */
	public synchronized void reset() {
		accounts.clear();
		cookers.clear();
		recipes.clear();
		photos.clear();
		mails.clear();
	}

	private synchronized byte[] photo(String path) {
		return photos.get(path);
	}

	private synchronized byte[] answer(byte[] request) throws IOException {
		String body;
		try {
			Element call = (Element) new SAXReader().read(new ByteArrayInputStream(request))
					.getRootElement().element("Body").elements().get(0);
			String method = call.getName();
			body = "<" + method + "Response xmlns=\"https://recipes.example/\">" + operation(method, call)
					+ "</" + method + "Response>";
		} catch (Fault f) {
			body = fault(f.code, f.getMessage());
		} catch (Exception e) {
			body = fault(BAD_REQUEST, "Bad request: " + e);
		}
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes("utf-8");
	}

	private static String fault(int code, String text) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault>";
	}

	private String operation(String method, Element call) throws Fault {
		if (method.equals("RegisterUser")) {
			String email = text(call, "email");
			if (accounts.containsKey(email))
				throw new Fault(EMAIL_TAKEN, "The e-mail " + email + " is already registered.");
			Account a = new Account();
			a.email = email;
			a.password = text(call, "password");
			a.firstName = text(call, "firstName");
			a.surName = text(call, "surName");
			accounts.put(email, a);
			return "<id>" + (++lastId) + "</id>";
		}
		if (method.equals("ResetPassword")) {
			Account a = accounts.get(text(call, "email"));
			if (a == null)
				throw new Fault(AUTH_FAIL, "No account has this e-mail.");
			String chars = "abcdefghijkmnpqrstuvwxyz23456789";
			Random random = new Random();
			a.password = "";
			for (int i = 0; i < 8; i++)
				a.password += chars.charAt(random.nextInt(chars.length()));
			mails.put(a.email, "Your new password: " + a.password);
			System.out.println("RecipesServer: mail to " + a.email + ": " + mails.get(a.email));
			return "<result>true</result>";
		}
		// every other operation carries the account's e-mail and password
		Account a = accounts.get(text(call, "email"));
		if (a == null || !a.password.equals(text(call, "password")))
			throw new Fault(AUTH_FAIL, "Wrong e-mail or password.");
		if (method.equals("CheckAuth")) {
			// surName must follow firstName directly (SoapHelp.escapeRawText)
			return "<firstName>" + escape(a.firstName) + "</firstName><surName>" + escape(a.surName) + "</surName>";
		}
		if (method.equals("UpdateUser")) {
			String email = text(call, "newEmail");
			if (!email.equals("") && !email.equals(a.email)) {
				if (accounts.containsKey(email))
					throw new Fault(EMAIL_TAKEN, "The e-mail " + email + " is already registered.");
				accounts.remove(a.email);
				a.email = email;
				accounts.put(email, a);
			}
			// an empty new password keeps the old one
			if (!text(call, "newPassword").equals(""))
				a.password = text(call, "newPassword");
			a.firstName = text(call, "newFirstName");
			a.surName = text(call, "newLastName");
			return "<result>true</result>";
		}
		String chip = text(call, "chipNumber");
		if (method.equals("ChipVerification")) {
			// an empty chip number asks whether the account has any cooker
			boolean registered = false;
			for (Cooker c : cookers.values()) {
				if (c.owner == a && (chip.equals("") || c.chipNumber.equals(chip)))
					registered = true;
			}
			return "<result>" + registered + "</result>";
		}
		if (method.equals("RegisterCooker")) {
			if (chip.equals(""))
				throw new Fault(BAD_REQUEST, "No chip number: find the multicooker on the network first.");
			if (cookers.containsKey(chip))
				throw new Fault(COOKER_REGISTERED, cookers.get(chip).owner == a ? "This multicooker is already registered to your account."
						: "This multicooker is registered to another account.");
			Cooker c = new Cooker();
			c.id = ++lastId;
			c.chipNumber = chip;
			c.serialNumber = text(call, "serialNumber");
			c.owner = a;
			cookers.put(chip, c);
			return "<id>" + c.id + "</id>";
		}
		if (method.equals("UpdateCooker")) {
			Cooker c = cookers.get(chip);
			if (c == null || c.owner != a)
				throw new Fault(COOKER_NOT_REGISTERED, "This multicooker is not registered to your account.");
			c.name = text(call, "newNameCooker");
			return "<result>true</result>";
		}
		if (method.equals("SaveRecipe")) {
			Element e = call.element("recipe");
			Recipe r = new Recipe();
			r.id = ++lastId;
			r.owner = a;
			r.name = text(e, "name");
			r.warmup = text(e, "warmup");
			r.comments = text(e, "general_comments");
			r.photo = "";
			String base64 = text(e, "photo").trim();
			if (base64.length() > 0) {
				byte[] image = Base64.getMimeDecoder().decode(base64);
				r.photo = "/photos/" + r.id + (image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P' ? ".png" : ".jpg");
				photos.put(r.photo, image);
			}
			if (e.element("categories") != null) {
				for (Iterator it = e.element("categories").elementIterator(); it.hasNext();)
					r.categories.add(((Element) it.next()).getText());
			}
			if (e.element("steps") != null) {
				for (Iterator it = e.element("steps").elementIterator(); it.hasNext();) {
					Element s = (Element) it.next();
					String[] step = new String[STEP.length];
					for (int i = 0; i < STEP.length; i++)
						step[i] = text(s, STEP[i]);
					r.steps.add(step);
				}
			}
			recipes.add(r);
			return "<result>true</result>";
		}
		if (method.equals("GetFavoriteRecepiesList")) {
			StringBuilder sb = new StringBuilder("<recipes>");
			for (Recipe r : recipes) {
				if (r.owner != a)
					continue;
				sb.append("<ArrayOfRecipeEl><id>").append(r.id).append("</id><name>").append(escape(r.name))
						.append("</name><photo>").append(r.photo).append("</photo>");
				// the app reads the first category and fails on an empty list, so that is left out
				if (r.categories.size() > 0) {
					sb.append("<categories>");
					for (String c : r.categories)
						sb.append("<ArrayOfintegerEl>").append(escape(c)).append("</ArrayOfintegerEl>");
					sb.append("</categories>");
				}
				sb.append("<warmup>").append(escape(r.warmup)).append("</warmup><general_comments>")
						.append(escape(r.comments)).append("</general_comments><steps>");
				for (String[] step : r.steps) {
					sb.append("<ArrayOfRecipeStepEl>");
					for (int i = 0; i < STEP.length; i++)
						sb.append("<").append(STEP[i]).append(">").append(escape(step[i])).append("</").append(STEP[i]).append(">");
					sb.append("</ArrayOfRecipeStepEl>");
				}
				sb.append("</steps></ArrayOfRecipeEl>");
			}
			return sb.append("</recipes>").toString();
		}
		throw new Fault(BAD_REQUEST, "Unknown operation " + method + ".");
	}

	private static String text(Element e, String name) {
		Element child = e.element(name);
		return child == null ? "" : child.getText();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		RecipesServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Recipes SOAP stand-in listening on http://127.0.0.1:" + s.getPort() + "/ (photos under /photos/)");
	}
}
