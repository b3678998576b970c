// Stand-in for the label printer, a device this machine lacks. It listens on a loopback port, keeps
// (and prints) every byte it receives, answers ESC h with status 0 and a getvar "device.unique_id"
// with its serial in quotes, and nothing else. Runs by itself:
//   java stubs/printer/PrinterStandIn.java <port> [serial]
package printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterStandIn implements Closeable {
    private static final Pattern REQUEST = Pattern.compile("\u001bh|getvar \"device\\.unique_id\"");

    private final ServerSocket server;
    private final String serial;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterStandIn(int port, String serial) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.serial = serial;
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                byte[] buffer = new byte[4096];
                int n, answered = received().length;
                while ((n = in.read(buffer)) > 0) {
                    System.out.write(buffer, 0, n);
                    System.out.flush();
                    String text;
                    synchronized (this) {
                        received.write(buffer, 0, n);
                        text = received.toString(StandardCharsets.ISO_8859_1);
                    }
                    Matcher request = REQUEST.matcher(text);
                    while (request.find(answered)) {
                        out.write(request.group().startsWith("\u001b") ? new byte[] {0} : ('"' + serial + '"').getBytes(StandardCharsets.UTF_8));
                        answered = request.end();
                    }
                }
            } catch (IOException e) {
                // The client went away or the stand-in was closed: take the next connection, if any.
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterStandIn printer = new PrinterStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "SN00000001");
        System.out.println("printer stand-in listening on 127.0.0.1:" + printer.port());
        Thread.sleep(Long.MAX_VALUE);
    }
}
