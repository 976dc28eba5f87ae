/*
 * M2mStandIn - a stand-in for the heater maker's M2M server and one water heater, for local runs
 * of the app. Not the real thing: a small simulation that speaks the app's wire protocol.
 *
 * Start (JDK 17 single-file source launcher, no build, from the project root):
 *   java stubs/server/M2mStandIn.java [--id 12345678] [--fault 00] [--version 0]
 *     --id       heater id, 8 decimal digits (sent on the wire as 4 hex bytes: 12 34 56 78)
 *     --fault    fault code the heater reports: 00 (none), E0 E1 E2 E5 E8 E9 EP
 *     --version  "latest" app versionCode; the update check offers an APK when it is greater
 *
 * Listens on 127.0.0.1 only:
 *   TCP  6898   M2M server: 81 00 login, 81 04 heartbeat, 81 02 command to the heater (frames end "##")
 *   UDP  11111  heater Wi-Fi module: answers the LAN scan 81 05 FF
 *   HTTP 8080   POST /update (app update check)
 * Every frame received and every reply is logged on stdout, one line each. Stop with Ctrl-C.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simulates an M2M server and one heater, plus a UDP scan responder and an HTTP update check, all
 * bound to 127.0.0.1. main parses flag pairs, reads each digit pair of the 8-digit id as a hex
 * byte, starts HTTP and a daemon UDP thread, then gives every accepted TCP link its own thread.
 * That thread appends received bytes to a buffer and lets frame consume complete "##"-terminated
 * frames one at a time: a login gets a new client id, a heartbeat is logged, and a command for the
 * matching id runs through heater. Heater state is shared by all link threads and touched only
 * under LOCK.
 */
public class M2mStandIn {
    static final String HOST = "127.0.0.1";
    static final Set<String> FAULTS = Set.of("00", "E0", "E1", "E2", "E5", "E8", "E9", "EP");
    static final String APK_URL = "http://127.0.0.1:8080/HeaterM2mRelease.apk";
    static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*\"?(\\d{1,18})");

    static final byte[] deviceId = new byte[4];
    static String fault = "00";
    static long latestVersion = 0;
    static final AtomicInteger nextClientId = new AtomicInteger(0x10000001);
    static final AtomicInteger nextConn = new AtomicInteger(1);

    // Heater state, guarded by LOCK.
    static final Object LOCK = new Object();
    static boolean on = true;
    static int mode = 1, setTemp = 45, measured = 25;
    static int[] timer = {0, 0, 0, 0};          // OH OM CH CM
    static Integer clockMinutes = null;         // null: show local time
    static long clockSetAt;

    public static void main(String[] args) throws Exception {
        String id = "12345678";
        for (int i = 0; i < args.length; i += 2) {
            String v = i + 1 < args.length ? args[i + 1] : null;
            if (v == null) usage("missing value for " + args[i]);
            switch (args[i]) {
                case "--id" -> id = v;
                case "--fault" -> fault = v.toUpperCase();
                case "--version" -> {
                    try { latestVersion = Long.parseLong(v); } catch (NumberFormatException e) { usage("bad --version " + v); }
                }
                default -> usage("unknown argument " + args[i]);
            }
        }
        if (!id.matches("\\d{8}")) usage("--id must be 8 decimal digits");
        if (!FAULTS.contains(fault)) usage("--fault must be one of " + FAULTS);
        for (int i = 0; i < 4; i++) deviceId[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);

        startHttp();
        Thread udp = new Thread(M2mStandIn::serveUdp, "udp");
        udp.setDaemon(true);
        udp.start();
        try (ServerSocket server = new ServerSocket(6898, 50, InetAddress.getByName(HOST))) {
            log("heater " + id + " fault " + fault + ", latest versionCode " + latestVersion
                    + "; listening on " + HOST + " tcp 6898, udp 11111, http 8080");
            while (true) {
                Socket s = server.accept();
                int conn = nextConn.getAndIncrement();
                new Thread(() -> serveTcp(s, "tcp#" + conn), "tcp#" + conn).start();
            }
        }
    }

    static void usage(String msg) {
        System.err.println(msg + "\nusage: java stubs/server/M2mStandIn.java [--id 12345678] [--fault 00] [--version 0]");
        System.exit(2);
    }

    static void log(String line) {
        System.out.println(LocalTime.now().withNano(0) + " " + line);
    }

    // ---- TCP: the M2M server ----

    static void serveTcp(Socket s, String tag) {
        log(tag + " connected from " + s.getRemoteSocketAddress());
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] chunk = new byte[4096];
            byte[] buf = new byte[0];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf = Arrays.copyOf(buf, buf.length + n);
                System.arraycopy(chunk, 0, buf, buf.length - n, n);
                int used;
                while (buf.length > 0 && (used = frame(buf, out, tag)) > 0) buf = Arrays.copyOfRange(buf, used, buf.length);
            }
        } catch (Exception e) {
            log(tag + " error: " + e);
        }
        log(tag + " closed");
    }

    /** Handles the first frame in b; returns the bytes it used, or 0 when the frame is not complete yet. */
    static int frame(byte[] b, OutputStream out, String tag) throws Exception {
        if ((b[0] & 0xFF) != 0x81) {                 // garbage: skip to the next 0x81
            int i = 1;
            while (i < b.length && (b[i] & 0xFF) != 0x81) i++;
            log(tag + " <- skipped " + i + " stray bytes: " + hex(b, 0, i));
            return i;
        }
        if (b.length < 2) return 0;
        int kind = b[1] & 0xFF;
        int header = (kind == 0x02 || kind == 0x04) ? 6 : 2;   // fixed header, then body up to "##"
        if (b.length < header) return 0;
        int end = indexOfHashes(b, header);
        if (end < 0) return 0;
        String body = new String(b, header, end - header, StandardCharsets.ISO_8859_1);
        switch (kind) {
            case 0x00 -> {
                log(tag + " <- 81 00 login account=" + new String(b, 2, end - 2, StandardCharsets.UTF_8));
                send(out, tag, "client_id:" + String.format("%08X", nextClientId.getAndIncrement()));
            }
            case 0x04 -> log(tag + " <- 81 04 heartbeat client=" + hex(b, 2, 4) + (body.isEmpty() ? "" : " extra=" + body));
            case 0x02 -> {
                String dev = hex(b, 2, 4);
                log(tag + " <- 81 02 device=" + dev + " command=" + body);
                if (!Arrays.equals(Arrays.copyOfRange(b, 2, 6), deviceId)) {
                    log(tag + "    dropped: no heater " + dev);
                } else {
                    String reply = heater(body, tag);
                    if (reply != null) send(out, tag, reply);
                }
            }
            default -> log(tag + " <- unknown frame, ignored: " + hex(b, 0, end + 2));
        }
        return end + 2;
    }

    static int indexOfHashes(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) if (b[i] == '#' && b[i + 1] == '#') return i;
        return -1;
    }

    static void send(OutputStream out, String tag, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.US_ASCII));   // one write per reply, bare ASCII
        out.flush();
        log(tag + " -> " + text);
    }

    // ---- The heater ----

    /** Runs one 16-hex-character command; returns the reply text or null when there is none. */
    static String heater(String cmd, String tag) {
        if (!cmd.matches("[0-9A-F]{16}")) {
            log(tag + "    ignored: not 16 upper-case hex characters");
            return null;
        }
        int[] b = new int[8];
        int sum = 0;
        for (int i = 0; i < 8; i++) b[i] = Integer.parseInt(cmd.substring(2 * i, 2 * i + 2), 16);
        for (int i = 0; i < 7; i++) sum += b[i];
        if ((sum & 0xFF) != b[7]) {
            log(tag + "    ignored: bad checksum, expected " + String.format("%02X", sum & 0xFF));
            return null;
        }
        synchronized (LOCK) {
            switch (cmd.substring(0, 4)) {
                case "5502" -> {
                    on = (b[2] & 0x80) != 0;
                    mode = b[2] & 0x7F;
                    setTemp = b[3];
                    log(tag + "    heater " + (on ? "on" : "off") + ", mode " + mode + ", set " + setTemp);
                    return null;
                }
                case "5503" -> {
                    clockMinutes = (b[2] * 60 + b[3]) % 1440;
                    clockSetAt = System.nanoTime();
                    log(tag + "    clock set to " + b[2] + ":" + b[3]);
                    return null;
                }
                case "5504" -> {
                    timer = new int[]{b[2], b[3], b[4], b[5]};
                    log(tag + "    timer " + (cmd.equals("5504000000000059") ? "cleared" : "set to " + cmd.substring(4, 14)));
                    return null;
                }
                case "AA02" -> {
                    int target = on ? setTemp : 25;
                    measured += Integer.compare(target, measured);
                    return reply(0xAA, 0x02, (on ? 0x80 : 0) | mode, setTemp, measured, on && measured < setTemp ? 1 : 0);
                }
                case "AA03" -> {
                    int now;
                    if (clockMinutes == null) {
                        LocalTime t = LocalTime.now();
                        now = t.getHour() * 60 + t.getMinute();
                    } else {
                        now = (int) ((clockMinutes + (System.nanoTime() - clockSetAt) / 60_000_000_000L) % 1440);
                    }
                    return reply(0xAA, 0x03, now / 60, now % 60, 0, 0);
                }
                case "AA04" -> {
                    return reply(0xAA, 0x04, timer[0], timer[1], timer[2], timer[3]);
                }
                default -> {
                    log(tag + "    ignored: unknown command");
                    return null;
                }
            }
        }
    }

    /** Six bytes, then the fault code, then the checksum (a non-hex fault code such as EP counts as 0). */
    static String reply(int... six) {
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        for (int v : six) {
            sb.append(String.format("%02X", v & 0xFF));
            sum += v & 0xFF;
        }
        sb.append(fault);
        if (fault.matches("[0-9A-F]{2}")) sum += Integer.parseInt(fault, 16);
        return sb.append(String.format("%02X", sum & 0xFF)).toString();
    }

    // ---- UDP: the heater's Wi-Fi module answering the LAN scan ----

    static void serveUdp() {
        try (DatagramSocket ds = new DatagramSocket(new InetSocketAddress(HOST, 11111))) {
            byte[] b = new byte[512];
            while (true) {
                DatagramPacket p = new DatagramPacket(b, b.length);
                ds.receive(p);
                log("udp <- " + hex(b, 0, p.getLength()) + " from " + p.getSocketAddress());
                if (p.getLength() >= 3 && (b[0] & 0xFF) == 0x81 && b[1] == 0x05 && (b[2] & 0xFF) == 0xFF) {
                    byte[] r = {(byte) 0x81, 0x05, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 0x23, 0x23};
                    ds.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                    log("udp -> " + hex(r, 0, r.length));
                }
            }
        } catch (Exception e) {
            log("udp error: " + e);
        }
    }

    // ---- HTTP: the app update check ----

    static void startHttp() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 8080), 0);
        http.createContext("/update", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log("http <- " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            int code = 200;
            String answer;
            if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                answer = "POST only";
            } else {
                String form = body;
                try { form = URLDecoder.decode(body, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { }
                Matcher m = VERSION_CODE.matcher(form);
                if (!m.find()) {
                    code = 400;
                    answer = "no versionCode in requestparams";
                } else {
                    answer = latestVersion > Long.parseLong(m.group(1)) ? APK_URL : "false";
                }
            }
            byte[] r = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(code, r.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(r); }
            log("http -> " + code + " " + answer);
        });
        http.start();
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) sb.append(String.format("%02X", b[i] & 0xFF));
        return sb.toString();
    }
}
