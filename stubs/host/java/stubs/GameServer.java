// Stands in for the game's server (R.string.server_url): the menu page calling the WebView's
// `bridge`, the albums' pictures and the image search, from root/albums/<id>/<n>.jpg, root/pictures.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    static final int PORT = 18765;
    static final GameServer instance = new GameServer();

    // Binds once per JVM. Robolectric loads this class anew per sandbox: state is in system properties.
    public static synchronized GameServer start(File root) {
        System.setProperty("stubs.GameServer.root", root.getPath());
        if (System.getProperties().putIfAbsent("stubs.GameServer", "bound") == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", GameServer::handle);
                s.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    static File[] list(File dir) {
        File[] f = dir.listFiles();
        if (f != null) Arrays.sort(f);
        return f;
    }

    static void handle(HttpExchange ex) throws IOException {
        File root = new File(System.getProperty("stubs.GameServer.root"));
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path.substring(1));
        String body = null;
        if (path.equals("/")) {
            StringBuilder b = new StringBuilder("<html><body>");
            String[][] own = {{"-1", "Built-in"}, {"-2", "Favourites"}, {"-3", "Device gallery"}, {"-4", "Search"}};
            for (String[] a : own) b.append(button("selected_album('" + a[0] + "','" + a[1] + "',0)", a[1]));
            File[] albums = list(new File(root, "albums"));
            for (int i = 0; albums != null && i < albums.length; i++) {
                String id = albums[i].getName();
                int n = albums[i].list().length;
                b.append(button("selected_album('" + id + "','Album " + id + "'," + n + ")", "Album " + id));
                if (i == 0) b.append(button("challenge_master('" + id + "','Album " + id + "'," + n + ",1,0,0,0,1,0,0,0)", "Challenge"));
            }
            body = b.append("</body></html>").toString();
        } else if (path.equals("/search") && list(new File(root, "pictures")) != null) {
            Map<String, String> q = new HashMap<>();
            for (String p : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = p.split("=", 2);
                q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            String key = q.get("q").toLowerCase();
            StringBuilder b = new StringBuilder();
            Arrays.stream(list(new File(root, "pictures"))).map(File::getName).filter(n -> n.toLowerCase().contains(key))
                    .skip(Integer.parseInt(q.get("start"))).limit(8).forEach(n -> b.append("http://127.0.0.1:" + PORT
                    + "/pictures/" + n + "\t" + n.replaceFirst("\\.[^.]*$", "") + "\n"));
            body = b.toString();
        }
        byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8)
                : (path.startsWith("/albums/") || path.startsWith("/pictures/")) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    static String button(String call, String label) {
        return "<p><button onclick=\"bridge." + call + "\">" + label + "</button></p>";
    }
}
