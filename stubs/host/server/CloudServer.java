// Stand-in for the app's cloud server (http://server.example/*.php, http://servidor.example/*.php), which is not
// available here. It replies as the client parses the replies; score files live in a fresh temp directory.
// The app reaches it through the JVM proxy setting http.proxyHost/http.proxyPort, which start() sets.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class CloudServer {
    private static final class User {
        int id;
        String email = "", pass = "", pais = "__";
        final TreeMap<Integer, Rep> reps = new TreeMap<>();
        final LinkedHashMap<Integer, String> friends = new LinkedHashMap<>();
    }

    private static final class Rep {
        final String name;
        final TreeMap<Integer, Score> scores = new TreeMap<>();
        Rep(String name) { this.name = name; }
    }

    private static final class Score {
        String title, ext;
        int usar, pagpdf;
    }

    private final TreeMap<Integer, User> users = new TreeMap<>();
    private int lastId;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path root;
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-server");
        t.setDaemon(true);
        return t;
    });

    private CloudServer() throws IOException {
        root = Files.createTempDirectory("cloudserver").toRealPath();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(0, 50, local);
        pool.execute(this::accept);
    }

    public static CloudServer start() throws IOException {
        CloudServer s = new CloudServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.front.getLocalPort()));
        return s;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try { front.close(); } catch (IOException ignored) { }
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> all = Files.walk(root)) {
            all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) { }
    }

    // The JDK server rejects request lines whose URI holds '|' (the client's `lista`), so a front socket
    // escapes such characters in the request line and relays the connection; replies say Connection: close.
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c));
            } catch (IOException ignored) { }
        }
    }

    private void relay(Socket c) {
        try (c; Socket u = new Socket(http.getAddress().getAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
                line.append("\"<>\\^`{|}".indexOf(b) >= 0 ? String.format("%%%02X", b) : String.valueOf((char) b));
            }
            OutputStream up = u.getOutputStream();
            up.write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try (c) { u.getInputStream().transferTo(c.getOutputStream()); } catch (IOException ignored) { }
            });
            in.transferTo(up);
        } catch (IOException ignored) { }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply;
            if (path.startsWith("/repertor/usuarios/")) {
                Path f = root.resolve(path.substring(1)).normalize();
                reply = f.startsWith(root) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            } else {
                Map<String, String> p = new HashMap<>();
                List<Map.Entry<String, byte[]>> files = new ArrayList<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                form(ex.getRequestURI().getRawQuery(), p);
                if (type != null && type.startsWith("multipart/")) multipart(body, type, p, files);
                else form(new String(body, StandardCharsets.UTF_8), p);
                try {
                    synchronized (this) { reply = answer(path, p, files); }
                } catch (RuntimeException e) {
                    reply = e;
                }
            }
            int code = reply == null ? 404 : reply instanceof RuntimeException ? 400 : 200;
            byte[] out = reply instanceof byte[] ? (byte[]) reply
                    : (reply == null ? "not found" : reply instanceof String || code == 400 ? reply.toString() : gson.toJson(reply))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Connection", "close");
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> p, List<Map.Entry<String, byte[]>> files) {
        String email = p.getOrDefault("email", "");
        User u = p.containsKey("codusr") ? users.getOrDefault(num(p.get("codusr")), new User()) : null;
        switch (path) {
            case "/usuario_nuevo.php": {
                if (byEmail(email) != null) return "-1";
                User n = new User();
                n.id = ++lastId;
                n.email = email;
                n.pass = p.getOrDefault("contras", "");
                n.pais = p.getOrDefault("pais", "__");
                users.put(n.id, n);
                return String.valueOf(n.id);
            }
            case "/conexion.php": {
                User n = byEmail(email);
                if (n == null) return List.of();
                boolean ok = n.pass.equals(p.getOrDefault("contras", ""));
                return List.of(obj("codigo", ok ? n.id : -1, "pais", ok ? n.pais : ""));
            }
            case "/enviarcorreo.php":
                return "1";
            case "/repertorios.php":
                return reps(u);
            case "/subir_rep.php":
                for (String[] l : lines(p.get("repertorios"))) {
                    Rep old = u.reps.get(num(l[0]));
                    Rep r = new Rep(join(l, 1, l.length));
                    if (old != null) r.scores.putAll(old.scores);
                    u.reps.put(num(l[0]), r);
                }
                return reps(u);
            case "/subir.php": {
                for (String[] l : lines(p.get("repertorios"))) {
                    drop(u, num(l[0]));
                    u.reps.put(num(l[0]), new Rep(join(l, 1, l.length)));
                }
                List<String[]> sc = lines(p.get("partituras"));
                for (int i = 0; i < sc.size(); i++) {
                    String[] l = sc.get(i);
                    int n = l.length, codpar = num(l[0]), codrep = num(l[1]);
                    Score s = new Score();
                    s.title = join(l, 2, n - 3);
                    s.usar = num(l[n - 3]);
                    s.pagpdf = num(l[n - 2]);
                    String name = i < files.size() ? files.get(i).getKey().replaceAll(".*[/\\\\]", "") : "";
                    s.ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
                    u.reps.computeIfAbsent(codrep, k -> new Rep("")).scores.put(codpar, s);
                    if (i < files.size()) write(file(u, codrep, codpar, s.ext), files.get(i).getValue());
                }
                return "1";
            }
            case "/bajar.php": {
                List<Object> out = new ArrayList<>();
                List<Integer> wanted = ids(p.get("repertorios"));
                u.reps.forEach((id, r) -> {
                    if (wanted.contains(id)) r.scores.forEach((c, s) -> out.add(obj("partit", s.title, "codpar", c, "codrep", id,
                            "repert", r.name, "extension", s.ext, "pagpdf", s.pagpdf, "usar", s.usar)));
                });
                return out;
            }
            case "/borra.php":
                for (int id : ids(p.get("repertorios"))) drop(u, id);
                return "1";
            case "/borrartodo.php":
                for (int id : new ArrayList<>(u.reps.keySet())) drop(u, id);
                users.remove(u.id);
                users.values().forEach(o -> o.friends.remove(u.id));
                return "1";
            case "/amigos.php":
                return friends(u, 0);
            case "/amigo_nuevo.php": {
                User f = byEmail(p.getOrDefault("amigo", "").trim());
                if (f == null || f == u || !users.containsKey(u.id)) return friends(u, 0);
                if (u.friends.containsKey(f.id)) return friends(u, 2);
                u.friends.put(f.id, f.email);
                return friends(u, 1);
            }
            case "/borrar_amigo.php":
                for (int id : ids(p.get("lista"))) u.friends.remove(id);
                return friends(u, 0);
            case "/compartir.php": {
                Rep r = u.reps.get(num(p.getOrDefault("codrep", "0")));
                int copied = 0;
                for (int id : ids(p.get("lista"))) {
                    User f = users.get(id);
                    if (r == null || f == null || !u.friends.containsKey(id)) continue;
                    int rid = f.reps.containsKey(num(p.get("codrep"))) ? f.reps.lastKey() + 1 : num(p.get("codrep"));
                    Rep copy = new Rep(r.name);
                    f.reps.put(rid, copy);
                    for (Map.Entry<Integer, Score> e : r.scores.entrySet()) {
                        copy.scores.put(e.getKey(), e.getValue());
                        Path src = file(u, num(p.get("codrep")), e.getKey(), e.getValue().ext);
                        if (Files.isRegularFile(src)) write(file(f, rid, e.getKey(), e.getValue().ext), read(src));
                        copied++;
                    }
                }
                return String.valueOf(copied);
            }
            default:
                return null;
        }
    }

    private User byEmail(String email) {
        return users.values().stream().filter(x -> x.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private List<Object> reps(User u) {
        List<Object> out = new ArrayList<>();
        u.reps.forEach((id, r) -> out.add(obj("codigo", id, "repert", r.name, "partituras", r.scores.size())));
        return out;
    }

    private List<Object> friends(User u, int grabado) {
        List<Object> out = new ArrayList<>();
        u.friends.forEach((id, mail) -> out.add(obj("codigo", id, "email", mail, "grabado", grabado)));
        return out;
    }

    private void drop(User u, int id) {
        Rep r = u.reps.remove(id);
        if (r != null) r.scores.forEach((c, s) -> file(u, id, c, s.ext).toFile().delete());
    }

    private Path file(User u, int codrep, int codpar, String ext) {
        return root.resolve("repertor/usuarios/" + u.pais + "/" + u.id + "/" + codrep + "_" + codpar + "." + ext);
    }

    private static void write(Path f, byte[] data) {
        try {
            Files.createDirectories(f.getParent());
            Files.write(f, data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(Path f) {
        try {
            return Files.readAllBytes(f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static String join(String[] parts, int from, int to) {
        return String.join("|", Arrays.copyOfRange(parts, from, Math.max(from, to)));
    }

    private static List<String[]> lines(String s) {
        List<String[]> out = new ArrayList<>();
        for (String l : (s == null ? "" : s).split("\r?\n")) if (!l.isBlank()) out.add(l.split("\\|", -1));
        return out;
    }

    private static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        for (String id : (s == null ? "" : s).split("\\|")) if (!id.isBlank()) out.add(num(id));
        return out;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> p, List<Map.Entry<String, byte[]>> files) {
        String delim = "\r\n--" + attr(type, "boundary");
        String s = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(delim); i >= 0 && !s.startsWith("--", i + delim.length()); ) {
            int start = i + delim.length(), head = s.indexOf("\r\n\r\n", start), next = s.indexOf(delim, start);
            if (head < 0 || next < 0) break;
            byte[] data = s.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String h = s.substring(start, head), file = attr(h, "filename");
            if (file != null) files.add(Map.entry(file, data));
            else if (attr(h, "name") != null) p.put(attr(h, "name"), new String(data, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }
}
