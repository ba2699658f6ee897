package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Wi-Fi multicooker, a device: a plain program that speaks its side of the wire
 * (shared/notes/connect-server.md) so that the app's code runs. Every answer is computed from what
 * the app sent; the B1 status follows the last command and the cooker's own clock.
 *
 * Start: java standin.Cooker [tcpPort [udpPort]] (defaults 9999 and 5000), or in-process:
 * Cooker c = Cooker.start(tcpPort, udpPort); ... c.stop(); (port 0 picks a free one, see getTcpPort()).
 * It listens on 127.0.0.1: TCP for the link, UDP for Wi-Fi provisioning (a datagram starting
 * "PROV", see answer) and discovery (every other datagram gets the reply that
 * DataHelp.isOurDevicehf accepts, sent back to its sender).
 * Link: the app sends its 4-byte ASCII password (answered DD 01 or DD 00, alone), then frames
 * 7E ... 7A. From then on a B1 status is pushed every second and after every change; a custom
 * programme (number above 14) set by A0 or A5 sends its AC stage frames as B3 to every link, A8 to
 * the asker.
 * For tests (the device's lid, stop button and sensors): setLidClosed, setError, pressStop,
 * passMinutes, setPassword (the device password), reset (back to how it left the factory: standby,
 * no links, nothing received or stored); what the app sent: getReceived (command payloads in order, heartbeats left out),
 * getSlots, getPassword, getNetwork, getProbes; getStatus gives the B1 payload the cooker would send now.
 */
public class Cooker {
	static final int K = 0xE9; // frame XOR code, SoftwareBin.encryptCode
	static final int[] MAC_KEY = { 0xA5, 0xB6, 0xC7, 0xD8, 0xE9, 0xFA };
	static final int KW_TEMP = 73; // keep-warm temperature (the app allows keep-warm from 73 up)

	private final byte[] mac;
	private final String name;
	private volatile String password;
	private volatile boolean running;
	private ServerSocket server;
	private DatagramSocket udp;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final List<byte[]> received = new ArrayList<byte[]>();
	private final List<byte[]> stageFrames = new ArrayList<byte[]>(); // last three AC payloads
	private List<byte[]> runFrames = new ArrayList<byte[]>(); // the AC payloads of the custom programme set
	private final Map<Integer, Slot> slots = new TreeMap<Integer, Slot>();

	// device state; times are ms of now(), the cooker clock is now() + clockOffset
	private long skew, clockOffset;
	private int status, number, kw, error, step;
	private boolean lidClosed = true, endFlag;
	private byte[] onlyId = new byte[10];
	private List<int[]> stages = new ArrayList<int[]>(); // {number, minutes, temp, flags} per stage
	private long cookStart, stageStart, stageEnd, timerAt, kwStart, endAt = -1;
	private int timerHour, timerMinute;

	/** A recipe stored in a slot by A9: its type, kw flag, onlyId and the three AC stage payloads */
	public static class Slot {
		public final int type, kw;
		public final byte[] onlyId;
		public final List<byte[]> stages;
		final byte[] a9;

		Slot(byte[] a9, List<byte[]> stages) {
			this.a9 = a9;
			type = a9[2] & 0xFF;
			kw = a9[3] & 0xFF;
			onlyId = Arrays.copyOfRange(a9, 4, 14);
			this.stages = stages;
		}
	}

	public Cooker() {
		this("ACCF23A1B2C3", "Multicooker", "0000");
	}

	/** mac: 12 hex digits; name: up to 24 bytes of UTF-8; password: 4 ASCII characters */
	public Cooker(String mac, String name, String password) {
		this.mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			this.mac[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
		}
		this.name = name;
		this.password = password;
	}

	public static Cooker start(int tcpPort, int udpPort) throws IOException {
		Cooker c = new Cooker();
		c.open(tcpPort, udpPort);
		return c;
	}

	public static void main(String[] args) throws Exception {
		Cooker c = start(args.length > 0 ? Integer.parseInt(args[0]) : 9999, args.length > 1 ? Integer.parseInt(args[1]) : 5000);
		System.out.println("Cooker stand-in on 127.0.0.1, TCP " + c.getTcpPort() + ", UDP " + c.getUdpPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	public void open(int tcpPort, int udpPort) throws IOException {
		InetAddress host = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, tcpPort));
		udp = new DatagramSocket(new InetSocketAddress(host, udpPort));
		running = true;
		daemon(new Runnable() {
			public void run() {
				while (running) {
					try {
						Session s = new Session(server.accept());
						sessions.add(s);
						daemon(s);
					} catch (IOException e) {
					}
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				while (running) {
					try {
						DatagramPacket p = new DatagramPacket(new byte[600], 600);
						udp.receive(p);
						byte[] r = answer(p);
						if (r != null) {
							udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
						}
					} catch (IOException e) {
					}
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					pushAll();
				}
			}
		});
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		udp.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	public int getTcpPort() {
		return server.getLocalPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	public synchronized List<byte[]> getReceived() {
		return new ArrayList<byte[]>(received);
	}

	public synchronized Map<Integer, Slot> getSlots() {
		return new TreeMap<Integer, Slot>(slots);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public synchronized void reset() {
		for (Session s : sessions) {
			s.close();
		}
		standby(true);
		received.clear();
		stageFrames.clear();
		slots.clear();
		password = "0000";
		error = 0;
		lidClosed = true;
		skew = clockOffset = 0;
		network = null;
		probes = 0;
	}

	/** The lid sensor: closed sets the lock bit of B1 */
	public synchronized void setLidClosed(boolean closed) {
		lidClosed = closed;
		pushAll();
	}

	/** An error code (0 none, 1..63) reported in B1 */
	public synchronized void setError(int code) {
		error = code;
		pushAll();
	}

	/** The cooker's own stop button: a running programme, timer or keep-warm stops (status 8) */
	public synchronized void pressStop() {
		update();
		if (status >= 1 && status <= 3) {
			status = 8;
			endFlag = false;
		}
		pushAll();
	}

	/** Lets n minutes of the cooker's time pass at once */
	public synchronized void passMinutes(int n) {
		skew += n * 60000L;
		pushAll();
	}

	private long now() {
		return System.currentTimeMillis() + skew;
	}

	private Calendar clock(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t + clockOffset);
		return c;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "cooker");
		t.setDaemon(true);
		t.start();
	}

	byte[] discoveryReply() {
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[16 + n.length];
		for (int i = 0; i < 6; i++) {
			r[i] = mac[i];
			r[i + 6] = (byte) (mac[i] ^ MAC_KEY[i]);
		}
		System.arraycopy(n, 0, r, 16, n.length);
		return r;
	}

	// Wi-Fi provisioning (the exchange in the provisioning replacements' headers) and probes
	private volatile String[] network;
	private volatile int probes;

	/** The home network the provisioning screens handed over, {SSID, password}; null before */
	public String[] getNetwork() {
		return network;
	}

	/** How many UDP probes (discovery, the firmware query) the cooker answered */
	public int getProbes() {
		return probes;
	}

	/**
	 * A datagram's answer: "PROV", n, SSID, m, password joins that network and is answered with
	 * 50 EB A5, this IPv4, MAC, n, SSID, announced again on the sender's app.config.port (5001)
	 * once a second for 20 seconds, as the app may listen late; a malformed request or an empty
	 * SSID gets none. Anything else is a discovery probe.
	 */
	private byte[] answer(DatagramPacket p) {
		byte[] d = Arrays.copyOf(p.getData(), p.getLength());
		if (d.length < 4 || !new String(d, 0, 4, StandardCharsets.US_ASCII).equals("PROV")) {
			probes++;
			return discoveryReply();
		}
		int n = d.length > 5 ? d[4] & 0xFF : 0;
		if (n == 0 || d.length < 6 + n || d.length != 6 + n + (d[5 + n] & 0xFF)) {
			return null;
		}
		network = new String[] { new String(d, 5, n, StandardCharsets.UTF_8), new String(d, 6 + n, d.length - 6 - n, StandardCharsets.UTF_8) };
		final byte[] r = new byte[14 + n];
		r[0] = 0x50;
		r[1] = (byte) 0xEB;
		r[2] = (byte) 0xA5;
		System.arraycopy(udp.getLocalAddress().getAddress(), 0, r, 3, 4);
		System.arraycopy(mac, 0, r, 7, 6);
		System.arraycopy(d, 4, r, 13, 1 + n);
		final InetSocketAddress app = new InetSocketAddress(p.getAddress(), Integer.getInteger("app.config.port", 5001));
		daemon(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < 20 && running; i++) {
						Thread.sleep(1000);
						udp.send(new DatagramPacket(r, r.length, app));
					}
				} catch (Exception e) {
				}
			}
		});
		return r;
	}

	/** 7E, LenHi LenLo payload SumHi SumLo escaped, XOR(K), escaped again, 7A (as the app frames) */
	static byte[] encode(byte[] payload) {
		int n = payload.length, sum = 0;
		byte[] plain = new byte[n + 4];
		plain[0] = (byte) (n >> 8);
		plain[1] = (byte) n;
		for (int i = 0; i < n; i++) {
			plain[i + 2] = payload[i];
			sum += payload[i] & 0xFF;
		}
		plain[n + 2] = (byte) (sum >> 8);
		plain[n + 3] = (byte) sum;
		byte[] a = escape(plain);
		for (int i = 0; i < a.length; i++) {
			a[i] ^= K;
		}
		a = escape(a);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		out.write(a, 0, a.length);
		out.write(0x7A);
		return out.toByteArray();
	}

	/** 70, 7A and 7E each become 70 and their low four bits */
	private static byte[] escape(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : in) {
			if (b == 0x70 || b == 0x7A || b == 0x7E) {
				out.write(0x70);
				b &= 0x0F;
			}
			out.write(b);
		}
		return out.toByteArray();
	}

	/** The bytes between 7E and 7A of an app frame: unescape, XOR, unescape; null if bad */
	static byte[] decode(byte[] body) {
		byte[] a = unescape(body);
		for (int i = 0; i < a.length; i++) {
			a[i] ^= K;
		}
		a = unescape(a);
		int n = a.length < 4 ? -1 : (a[0] & 0xFF) << 8 | a[1] & 0xFF, sum = 0;
		if (a.length != n + 4) {
			return null;
		}
		for (int i = 0; i < n; i++) {
			sum += a[i + 2] & 0xFF;
		}
		return (sum & 0xFFFF) == ((a[n + 2] & 0xFF) << 8 | a[n + 3] & 0xFF) ? Arrays.copyOfRange(a, 2, n + 2) : null;
	}

	private static byte[] unescape(byte[] in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			out.write(in[i] == 0x70 && i + 1 < in.length ? 0x70 + in[++i] : in[i]);
		}
		return out.toByteArray();
	}

	private void pushAll() {
		byte[] b1 = getStatus();
		for (Session s : sessions) {
			if (s.authedAt > 0 && System.currentTimeMillis() - s.authedAt > 700) {
				s.send(b1);
			}
		}
	}

	/** Moves the state on by the clock: timer to cooking, stage to stage, end to keep-warm or standby */
	private void update() {
		long now = now();
		if (status == 3 && now >= timerAt) {
			status = 1;
			cookStart = timerAt;
			beginStage(0, timerAt);
		}
		while (status == 1 && now >= stageEnd) {
			if (step + 1 < stages.size()) {
				beginStage(step + 1, stageEnd);
			} else {
				endAt = stageEnd;
				if (kw == 1) {
					status = 2;
					kwStart = stageEnd;
				} else {
					standby(false);
				}
				endFlag = true;
			}
		}
	}

	private void beginStage(int s, long at) {
		step = s;
		stageStart = at;
		stageEnd = at + stages.get(s)[1] * 60000L;
	}

	private void standby(boolean clearEnd) {
		if (clearEnd) {
			endFlag = false;
			endAt = -1;
		}
		status = 0;
		number = 0;
		kw = 0;
		step = 0;
		onlyId = new byte[10];
		stages = new ArrayList<int[]>();
	}

	/** The B1 status the cooker sends now (27 bytes, as DataProtocolService.b1Parse reads it) */
	public synchronized byte[] getStatus() {
		update();
		long now = now();
		int[] st = (status == 1 || status == 3) ? stages.get(step) : null;
		byte[] b = new byte[27];
		b[0] = (byte) 0xB1;
		b[1] = (byte) status;
		// bit 0 pressure, bit 5 end flag, bit 6 stopped by the cooker
		b[2] = (byte) ((st != null ? st[3] & 1 : 0) | (endFlag ? 32 : 0) | (status == 8 ? 64 : 0));
		b[3] = (byte) (status == 2 ? KW_TEMP : st != null ? st[2] : 0);
		Calendar c = clock(now);
		b[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
		b[5] = (byte) c.get(Calendar.MINUTE);
		if (status == 1) {
			time(b, 6, st[1]); // set time of the stage
			time(b, 8, (int) ((stageEnd - now + 59999) / 60000)); // remaining
			time(b, 10, (int) ((now - cookStart) / 60000)); // worked
		} else if (status == 2) {
			time(b, 6, (int) ((now - kwStart) / 60000)); // keep-warm time
		} else if (status == 3) {
			int total = 0;
			for (int[] s : stages) {
				total += s[1];
			}
			time(b, 8, total);
			b[10] = (byte) timerHour;
			b[11] = (byte) timerMinute;
		}
		if (endAt < 0) {
			b[12] = b[13] = (byte) 0xFF; // no end: minute 255 reads as none
		} else {
			Calendar e = clock(endAt);
			b[12] = (byte) e.get(Calendar.HOUR_OF_DAY);
			b[13] = (byte) e.get(Calendar.MINUTE);
		}
		// error in bits 0-5, the running DIY stage's condition in bits 6-7
		b[14] = (byte) ((error & 63) | (status == 1 && number > 14 ? (st[3] >> 1 & 3) << 6 : 0));
		b[15] = (byte) number;
		// bit 0 switch (working), bit 1 lock (lid closed), bit 2 kw, step from bit 3
		b[16] = (byte) ((status >= 1 && status <= 3 ? 1 : 0) | (lidClosed ? 2 : 0) | ((status == 2 ? 1 : kw) << 2) | step << 3);
		System.arraycopy(onlyId, 0, b, 17, 10);
		return b;
	}

	private static void time(byte[] b, int i, int minutes) {
		b[i] = (byte) Math.min(minutes / 60, 255);
		b[i + 1] = (byte) (minutes % 60);
	}

	/** A0 and A5 share the programme fields from offset o: number, hour, minute, temp, flags, 0, id */
	private void load(byte[] p, int o) {
		number = p[o] & 0xFF;
		kw = p[o + 4] >> 1 & 1;
		System.arraycopy(p, o + 6, onlyId, 0, 10);
		stages = new ArrayList<int[]>();
		if (number > 14) {
			runFrames = new ArrayList<byte[]>(stageFrames);
			for (byte[] f : stageFrames) {
				for (int i = 1; i < 16; i += 5) {
					int minutes = (f[i + 1] & 0xFF) * 60 + (f[i + 2] & 0xFF);
					if (minutes > 0) {
						stages.add(new int[] { f[i] & 0xFF, minutes, f[i + 3] & 0xFF, f[i + 4] & 0xFF });
					}
				}
			}
		}
		if (stages.isEmpty()) {
			stages.add(new int[] { number, (p[o + 1] & 0xFF) * 60 + (p[o + 2] & 0xFF), p[o + 3] & 0xFF, p[o + 4] & 1 });
		}
		stageFrames.clear();
		step = 0;
		endFlag = false;
		endAt = -1;
	}

	private static int need(int cmd) {
		switch (cmd) {
		case 0xA0: return 17;
		case 0xA5: return 19;
		case 0xA2: return 9;
		case 0xA9: return 14;
		case 0xAC: return 16;
		case 0xAD: case 0xCA: return 5;
		case 0xA1: return 4;
		default: return 1;
		}
	}

	/** One decoded payload from the app; replies go back on the session, a change pushes B1 */
	private void command(Session s, byte[] p) {
		int cmd = p[0] & 0xFF;
		if (cmd == 0xAB || p.length < need(cmd)) {
			return; // heartbeat, or a short frame
		}
		synchronized (this) {
			received.add(p);
			update();
			long now = now();
			switch (cmd) {
			case 0xA2:
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(((p[1] & 0xFF) << 8) | (p[2] & 0xFF), p[3] - 1, p[5], p[6], p[7], p[8]);
				clockOffset = c.getTimeInMillis() - now;
				break;
			case 0xA8:
				s.send(getStatus());
				break;
			case 0xA0:
				load(p, 1);
				status = 1;
				cookStart = now;
				beginStage(0, now);
				break;
			case 0xA5:
				load(p, 3);
				status = 3;
				timerHour = p[1];
				timerMinute = p[2];
				Calendar t = clock(now);
				t.set(Calendar.HOUR_OF_DAY, timerHour);
				t.set(Calendar.MINUTE, timerMinute);
				t.set(Calendar.SECOND, 0);
				t.set(Calendar.MILLISECOND, 0);
				if (t.getTimeInMillis() - clockOffset <= now) {
					t.add(Calendar.DAY_OF_MONTH, 1);
				}
				timerAt = t.getTimeInMillis() - clockOffset;
				break;
			case 0xA1:
				int on = p[3] & 1;
				if (status == 1 || status == 3) {
					kw = on; // keep-warm after the programme
				} else if (on == 1 && status != 2) {
					standby(true);
					status = 2;
					kwStart = now;
				} else if (on == 0 && status == 2) {
					standby(false);
				}
				break;
			case 0xA7:
				standby(true);
				break;
			case 0xAD:
				if (status == 1 || status == 3) {
					int[] st = stages.get(step);
					int minutes = (p[2] & 0xFF) * 60 + (p[3] & 0xFF);
					number = p[1] & 0xFF;
					st[2] = p[4] & 0xFF;
					st[1] = minutes;
					if (status == 1) {
						st[1] += (int) ((now - stageStart) / 60000);
						stageEnd = now + minutes * 60000L;
					}
				}
				break;
			case 0xAC:
				stageFrames.add(p);
				if (stageFrames.size() > 3) {
					stageFrames.remove(0);
				}
				break;
			case 0xA9:
				List<byte[]> frames = new ArrayList<byte[]>(stageFrames);
				while (frames.size() < 3) {
					frames.add(0, new byte[16]);
				}
				if (p[1] >= 1 && p[1] <= 5) {
					slots.put((int) p[1], new Slot(p, frames));
				}
				stageFrames.clear();
				break;
			case 0xAA:
				// per slot its three stage frames (B3), then its header (B2); B4 AA at the end
				for (Slot slot : slots.values()) {
					sendStages(s, slot.stages);
					byte[] b2 = slot.a9.clone(); // slot, type, kw, onlyId as A9 gave them
					b2[0] = (byte) 0xB2;
					s.send(b2);
				}
				break;
			case 0xCA:
				password = new String(p, 1, 4, StandardCharsets.US_ASCII);
			}
			// a custom programme's stages, as for a slot: to the asker, or to every link when it is set
			if ((status == 1 || status == 3) && number > 14 && cmd == 0xA8) {
				sendStages(s, runFrames);
			} else if (number > 14 && (cmd == 0xA0 || cmd == 0xA5)) {
				for (Session o : sessions) {
					if (o.authedAt > 0) {
						sendStages(o, runFrames);
					}
				}
			}
			if (cmd == 0xA2 || cmd == 0xA9 || cmd == 0xAA || cmd == 0xAC || cmd == 0xCA) {
				s.send(new byte[] { (byte) 0xB4, p[0] }); // ack
			}
			if (cmd == 0xA0 || cmd == 0xA5 || cmd == 0xA1 || cmd == 0xA7 || cmd == 0xAD) {
				pushAll(); // the state changed
			}
		}
	}

	/** Stage frames as the cooker reports them, B3 each */
	private static void sendStages(Session s, List<byte[]> frames) {
		for (byte[] f : frames) {
			byte[] b3 = f.clone();
			b3[0] = (byte) 0xB3;
			s.send(b3);
		}
	}

	/** One TCP link: the password first, then frames from 7E to 7A, reassembled across reads */
	private class Session implements Runnable {
		private final Socket socket;
		private volatile long authedAt;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
		}

		public void run() {
			try {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream pwd = new ByteArrayOutputStream();
				ByteArrayOutputStream frame = null;
				byte[] buf = new byte[512];
				int n;
				while ((n = in.read(buf)) > 0) {
					for (int i = 0; i < n; i++) {
						byte b = buf[i];
						if (authedAt == 0) {
							pwd.write(b);
							if (pwd.size() == 4) {
								boolean ok = pwd.toString("US-ASCII").equals(password);
								pwd.reset();
								send(new byte[] { (byte) 0xDD, (byte) (ok ? 1 : 0) });
								if (ok) {
									authedAt = System.currentTimeMillis();
								}
							}
						} else if (b == 0x7E) {
							frame = new ByteArrayOutputStream();
						} else if (b == 0x7A && frame != null) {
							byte[] p = decode(frame.toByteArray());
							frame = null;
							if (p != null && p.length > 0) {
								command(this, p);
							}
						} else if (frame != null) {
							frame.write(b);
						}
					}
				}
			} catch (IOException e) {
			} finally {
				close();
			}
		}

		synchronized void send(byte[] payload) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(encode(payload));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
