/*
 * Stand-in for the scholar's web site, which can't be reached here. A small HTTP server (JDK only)
 * that serves the pages the app scrapes, computed from the made-up items in site-data.txt and from
 * the request (paging with ?page=N, search). The app keeps its own URLs: start() points the JVM's
 * http proxy at this server on 127.0.0.1, so it receives absolute URIs and routes them by path.
 * A request for another host gets 502, as from a proxy that can't reach it.
 */
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SiteServer {
    public static final String HOST = "www.alfawzan.af.org.sa";
    public static final int PAGE_SIZE = 3;
    /** Where each contact message is kept, a line each. */
    public static final File CONTACT_FILE = new File("target/contact-messages.txt");
    static final List<String> CATEGORIES = List.of("alldroos", "allftwa", "allmohadrat", "allkhotab", "allnoor", "alhawa", "ahkam");

    record Item(String kind, int id, String where, String title, String text) {
    }

    private final List<Item> items = new ArrayList<>();
    private final HttpServer server;

    private SiteServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SiteServer.class.getResourceAsStream("site-data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                items.add(new Item(f[0], Integer.parseInt(f[1]), f[2], f[3], f[4]));
            }
        }
        items.sort((a, b) -> b.id - a.id);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and makes it this JVM's http proxy. */
    public static SiteServer start() throws IOException {
        SiteServer site = new SiteServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.port()));
        return site;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = form(uri.getRawQuery());
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        String html;
        if (!HOST.equals(uri.getHost())) {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
            return;
        } else if (CATEGORIES.contains(path.substring(1))) {
            String category = path.substring(1);
            String series = query.get("tid_1");
            html = list(path + (series == null ? "?" : "?tid_1=" + series + "&"), page,
                    i -> i.kind.equals("audio") && (series != null ? i.where.equals("series:" + series)
                            : category.equals("alldroos") || i.where.equals(category)),
                    (n, i) -> "<tr class=\"zebra" + (n % 2 + 1) + "\"><td>" + i.id + "</td><td><a href=\"/node/" + i.id + "\">"
                            + esc(i.title) + "</a>" + (i.text.isEmpty() ? "" : "<div class=\"spacerita\"></div>")
                            + "</td><td><a href=\"" + mp3(i) + "\">mp3</a></td></tr>");
        } else if (path.equals("/boosdroos")) {
            html = list("/boosdroos?", page, i -> i.kind.equals("series"), (n, i) -> "<tr class=\"zebra" + (n % 2 + 1)
                    + "\"><td><a href=\"/alldroos?tid_1=" + i.id + "\">" + esc(i.title) + "</a></td></tr>");
        } else if (path.equals("/allbooks")) {
            html = list("/allbooks?", page, i -> i.kind.equals("book"), (n, i) -> "<tr class=\"zebra" + (n % 2 + 1)
                    + "\"><td>" + i.id + "</td><td>" + esc(i.title) + "</td><td><a href=\"/sites/default/files/books/"
                    + i.id + ".pdf\">pdf</a></td></tr>");
        } else if (path.equals("/allarticle")) {
            html = list("/allarticle?", page, i -> i.kind.equals("article"), (n, i) -> "<tr class=\"zebra" + (n % 2 + 1)
                    + "\"><td><a class=\"hometitle\" href=\"/" + (i.where.isEmpty() ? "node/" + i.id : i.where) + "\">"
                    + esc(i.title) + "</a></td></tr>");
        } else if (path.equals("/more")) {
            html = list("/more?", page, i -> i.kind.equals("news"), (n, i) -> "<tr><td class=\"col-1 col-first\">"
                    + "<a class=\"hometitle\" href=\"/node/" + i.id + "\">" + esc(i.title) + "</a>"
                    + (i.text.isEmpty() ? "" : "<span class=\"field-content\">" + esc(i.text) + "</span>")
                    + "<a class=\"more2\" href=\"/node/" + i.id + "\">more</a></td></tr>");
        } else if (path.startsWith("/node/")) {
            html = node(path.substring("/node/".length()));
        } else if (path.startsWith("/search/node")) {
            String word = body.getOrDefault("keys", path.replaceFirst("^/search/node/?", "")).toLowerCase();
            html = search(word, page);
        } else if (path.equals("/contact") && exchange.getRequestMethod().equals("POST")) {
            String message = "name=" + body.get("name") + " mail=" + body.get("mail") + " subject=" + body.get("subject")
                    + " message=" + body.get("message") + " cid=" + body.get("cid");
            System.out.println("site stand-in: contact message kept in " + CONTACT_FILE + ": " + message);
            CONTACT_FILE.getParentFile().mkdirs();
            Files.writeString(CONTACT_FILE.toPath(), message + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            html = page("<div id=\"maintabs\"><p>Your message has been sent.</p></div>");
        } else {
            html = null;
        }
        byte[] bytes = (html == null ? page("<p>Page not found</p>") : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    interface Row {
        String html(int n, Item item);
    }

    /** One page of the matching items as table rows, with a pager-next link while more remain. */
    private String list(String link, int page, Predicate<Item> filter, Row row) {
        List<Item> all = items.stream().filter(filter).collect(Collectors.toList());
        StringBuilder html = new StringBuilder("<table>");
        int from = page * PAGE_SIZE, to = Math.min(all.size(), from + PAGE_SIZE);
        for (int n = from; n < to; n++) {
            html.append(row.html(n, all.get(n)));
        }
        html.append("</table>");
        if (to < all.size()) {
            html.append("<ul class=\"pager\"><li class=\"pager-next\"><a class=\"active\" href=\"").append(link)
                    .append("page=").append(page + 1).append("\">next</a></li></ul>");
        }
        return page(html.toString());
    }

    private String node(String id) {
        for (Item i : items) {
            if (String.valueOf(i.id).equals(id) && !i.kind.equals("series") && !i.kind.equals("book")) {
                if (i.kind.equals("audio")) {
                    return page("<h1>" + esc(i.title) + "</h1>"
                            + (i.text.isEmpty() ? "" : "<div class=\"field-items\"><div>" + esc(i.text) + "</div></div>")
                            + "<audio controls><source src=\"" + mp3(i) + "\"></audio>");
                }
                return page("<h1>" + esc(i.title) + "</h1><div class=\"content\"><p>" + esc(i.text) + "</p></div>");
            }
        }
        return null;
    }

    /** The audios whose title or transcript holds the word, as a page of search results. */
    private String search(String word, int page) {
        List<Item> hits = items.stream().filter(i -> i.kind.equals("audio") && !word.isEmpty()
                && (i.title + " " + i.text).toLowerCase().contains(word)).collect(Collectors.toList());
        StringBuilder html = new StringBuilder("<dl class=\"search-results\">");
        int from = page * PAGE_SIZE, to = Math.min(hits.size(), from + PAGE_SIZE);
        for (Item i : hits.subList(Math.min(from, to), to)) {
            html.append("<dt><a href=\"/node/").append(i.id).append("\">").append(esc(i.title)).append("</a></dt><dd>")
                    .append(i.text.isEmpty() ? "" : "<p class=\"search-snippet\">" + esc(i.text) + "</p>")
                    .append("<p class=\"search-info\">").append(i.where).append(" - ").append(i.id).append("</p></dd>");
        }
        html.append("</dl>");
        if (to < hits.size()) {
            html.append("<ul class=\"pager\"><li class=\"pager-next\"><a class=\"active\" href=\"/search/node/")
                    .append(URLEncoder.encode(word, StandardCharsets.UTF_8)).append("?page=").append(page + 1).append("\">next</a></li></ul>");
        }
        return page(html.toString());
    }

    private static String mp3(Item audio) {
        return "/sites/default/files/audio/" + audio.id + ".mp3";
    }

    /** A page of the site: its header is the first div.content, the given body follows. */
    private static String page(String body) {
        return "<html><head><meta charset=\"utf-8\"><title>Site</title></head><body>"
                + "<div class=\"content\">Lessons, fatwas and books</div>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
