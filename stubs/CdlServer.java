// Stand-in for the project's web server, which can't be had here: serves the files under a folder
// and does the php/cdlconnection actions that com.velrevo.util.utils asks for, behind a Basic login.
// Run: java stubs/CdlServer.java <port> <folder> <client:password>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Base64;

public class CdlServer {
  static Path map;
  static String login;

  public static void main(String[] args) throws Exception {
    map = Paths.get(args[1]).toAbsolutePath().normalize();
    login = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes());
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", CdlServer::handle);
    server.start();
    System.out.println("CdlServer: http://127.0.0.1:" + args[0] + "/ serves " + map);
  }

  static void handle(HttpExchange ex) throws IOException {
    int code = 200;
    byte[] antwoord;
    String pad = ex.getRequestURI().getPath();
    int php = pad.indexOf("/php/cdlconnection/");
    if (!login.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
      code = 401;
      antwoord = "login".getBytes();
    } else if (php < 0) {
      Path f = bestand(pad.substring(1));
      if (f != null && Files.isRegularFile(f)) antwoord = Files.readAllBytes(f);
      else {
        code = 404;
        antwoord = "niet gevonden".getBytes();
      }
    } else {
      String actie = pad.substring(php + "/php/cdlconnection/".length()).replace(".php", "");
      antwoord = actie(actie, bestand(arg(ex.getRequestURI().getRawQuery())), ex).getBytes();
    }
    ex.sendResponseHeaders(code, antwoord.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(antwoord);
    }
  }

  /** the path under the folder, or null for one outside it */
  static Path bestand(String pad) {
    Path f = map.resolve(pad).normalize();
    return f.startsWith(map) ? f : null;
  }

  static String arg(String query) {
    for (String deel : (query == null ? "" : query).split("&"))
      if (deel.startsWith("arg=")) return URLDecoder.decode(deel.substring(4), java.nio.charset.StandardCharsets.UTF_8);
    return "";
  }

  static String actie(String actie, Path f, HttpExchange ex) throws IOException {
    if (f == null) return "0";
    File fl = f.toFile();
    try {
      switch (actie) {
        case "getDir":
          if (!fl.isDirectory()) return "0";
          String[] namen = fl.list();
          Arrays.sort(namen);
          StringBuilder sb = new StringBuilder();
          for (String naam : namen) sb.append(naam).append('|');
          return sb.append('1').toString();
        case "uplNewBin":
          Files.write(f, ex.getRequestBody().readAllBytes());
          return "1";
        case "uplAppendBin":
          Files.write(f, ex.getRequestBody().readAllBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
          return "1";
        case "mkdirs":
          return fl.mkdirs() ? "1" : "0";
        case "rmdir":
          return fl.isDirectory() && fl.delete() ? "1" : "0";
        case "delFile":
          return fl.isFile() && fl.delete() ? "1" : "0";
        case "fileExists":
          return fl.isFile() ? "1" : "0";
        case "dirExists":
          return fl.isDirectory() ? "1" : "0";
        default:
          return "0";
      }
    } catch (IOException e) {
      return "0";
    }
  }
}
