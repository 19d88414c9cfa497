// Stand-in of the web-radio device (stubs/), for the launcher and the tests: a plain radio that keeps its own
// stations, volume and firmware, and answers the app's CLI commands (ended by CR) on 127.0.0.1:23 with lines ended by
// LF, each answer in one write or in pieces. It also answers mDNS queries for its own name on 127.0.0.1:5353.
package standins;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Radio {
    // Settings
    public String version = "1.9"; // "" for a firmware that does not answer sys.version
    public String revision = "4";
    public String firmware = "WebRadio32";
    public String name = "webradio";
    public String nextVersion = "2.0";
    public String nextRevision = "1";
    public boolean failUpdate;
    public int chunk; // writes each answer in pieces of this many bytes, as a slow network delivers it (0: in one write)

    // State: number -> name, host, port, path, volume offset, genre, bitrate, title
    public final TreeMap<Integer, String[]> stations = new TreeMap<>();
    public int current = -1;
    public int volume = 120;
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private ServerSocket server;
    private DatagramSocket mdns;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

    private static final Pattern PLAY = Pattern.compile("cli\\.play\\(\"(\\d+)\"\\)");
    private static final Pattern VOL = Pattern.compile("cli\\.vol\\(\"(\\d+)\"\\)");
    private static final Pattern EDIT = Pattern.compile(
            "cli\\.edit\\(\"(\\d+):(?:,%|([^,]+),http://([^:/]+):(\\d+)/([^%]*)%(-?\\d*))\"\\)");

    public Radio() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standins/stations.txt"))) {
            if (!line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                stations.put(Integer.parseInt(f[0]), java.util.Arrays.copyOfRange(f, 1, f.length));
            }
        }
    }

    public Radio start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, 23));
        mdns = new DatagramSocket(new InetSocketAddress(loopback, 5353));
        daemon(this::accept);
        daemon(this::answerQueries);
        return this;
    }

    public void stop() throws IOException {
        server.close();
        mdns.close();
        reset();
    }

    // Drops the connections as a network failure would: with a reset, not an orderly close
    public void reset() throws IOException {
        for (Socket s : new ArrayList<>(clients)) {
            s.setSoLinger(true, 0);
            s.close();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                daemon(() -> serve(client));
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket client) {
        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b != '\r') {
                    command.write(b);
                    continue;
                }
                String cmd = command.toString(StandardCharsets.UTF_8).trim();
                command.reset();
                received.add(cmd);
                if (cmd.equals("sys.update")) {
                    update(client, out);
                } else {
                    write(out, answer(cmd).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            clients.remove(client);
        }
    }

    synchronized String answer(String cmd) {
        Matcher m;
        if (cmd.equals("sys.version") && !version.isEmpty())
            return "Release: " + version + ", Revision: " + revision + (firmware.isEmpty() ? "" : ", " + firmware) + "\n";
        if (cmd.equals("cli.list")) {
            StringBuilder list = new StringBuilder("#CLI.LIST#\n");
            stations.forEach((n, s) -> list.append("#CLI.LISTNUM# ").append(n).append(": ").append(s[0]).append(',')
                    .append(s[1]).append(':').append(s[2]).append('/').append(s[3]).append('%').append(s[4]).append('\n'));
            return list.append("##CLI.LIST#\n").toString();
        }
        if ((m = PLAY.matcher(cmd)).matches() && stations.containsKey(Integer.parseInt(m.group(1)))) {
            current = Integer.parseInt(m.group(1));
            return playing();
        }
        if (cmd.equals("cli.start"))
            return current < 0 ? "" : playing();
        if (cmd.equals("cli.stop"))
            return "##CLI.STOPPED#\n";
        if (cmd.equals("cli.info"))
            return (current < 0 ? "" : playing()) + "##CLI.VOL#: " + volume + "\n";
        if ((m = VOL.matcher(cmd)).matches()) {
            volume = Integer.parseInt(m.group(1));
            return "##CLI.VOL#: " + volume + "\n";
        }
        if (cmd.startsWith("cli.edit(")) {
            if (!(m = EDIT.matcher(cmd)).matches())
                return "##CLI.EDIT#: ERROR\n";
            int n = Integer.parseInt(m.group(1));
            if (m.group(2) == null) {
                stations.remove(n);
            } else {
                String[] old = stations.getOrDefault(n, new String[]{"", "", "", "", "", "", "", ""});
                stations.put(n, new String[]{m.group(2), m.group(3), m.group(4), m.group(5), m.group(6), old[5], old[6],
                        old[7]});
            }
            return "##CLI.EDIT#: OK\n";
        }
        return "";
    }

    private void write(OutputStream out, byte[] answer) throws IOException {
        int piece = chunk > 0 ? chunk : answer.length;
        for (int i = 0; i < answer.length; i += piece) {
            out.write(answer, i, Math.min(piece, answer.length - i));
            out.flush();
            if (chunk > 0)
                pause(20);
        }
    }

    private String playing() {
        String[] s = stations.get(current);
        return "##CLI.NAMESET#: " + current + " " + s[0] + "\n##CLI.ICY0#: " + s[0] + "\n##CLI.ICY4#: " + s[5]
                + "\n##CLI.ICY3#: http://" + s[1] + ":" + s[2] + "/" + s[3] + "\n##CLI.ICY5#: " + s[6]
                + "\n##CLI.META#: " + s[7] + "\n##CLI.PLAYING#\n";
    }

    // Writes the new firmware in steps, then restarts with it (dropping the connection), or reports the failure
    private void update(Socket client, OutputStream out) throws IOException {
        out.write("Starting update\n".getBytes(StandardCharsets.UTF_8));
        // No firmware is written here, unlike on the device: the stub only waits and reports fixed
        // steps of 65536 bytes up to 262144, then swaps version and revision for nextVersion and
        // nextRevision.
        for (int written = 65536; written <= 262144; written += 65536) {
            pause(200);
            out.write(("Written " + written + " bytes\n").getBytes(StandardCharsets.UTF_8));
        }
        pause(200);
        if (failUpdate) {
            out.write("esp_ota_end failed!\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        out.write("Update firmware succeded\n".getBytes(StandardCharsets.UTF_8));
        synchronized (this) {
            version = nextVersion;
            revision = nextRevision;
        }
        client.close();
    }

    static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Answers a query for "<name>.local" with an A record whose last four bytes are 127.0.0.1
    private void answerQueries() {
        byte[] buffer = new byte[512];
        try {
            while (true) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                mdns.receive(query);
                int length = buffer[12];
                if (query.getLength() < 13 + length
                        || !new String(buffer, 13, length, StandardCharsets.UTF_8).equalsIgnoreCase(name))
                    continue;
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                answer.write(new byte[]{0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0});
                answer.write(buffer, 12, length + 1);
                answer.write(new byte[]{5, 'l', 'o', 'c', 'a', 'l', 0, 0, 1, (byte) 0x80, 1, 0, 0, 0, 120, 0, 4,
                        127, 0, 0, 1});
                mdns.send(new DatagramPacket(answer.toByteArray(), answer.size(), query.getSocketAddress()));
            }
        } catch (IOException closed) {
            // stopped
        }
    }
}
