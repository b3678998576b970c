// Stand-in for the printer maker's SDK, which can't be had here. Written from the module's calls,
// not from the maker's code: each method builds its CPCL lines from its arguments and writes them
// to the TCP socket that PortOpen connected ("WiFi,<host>,<port>"; Bluetooth and USB are not here).
package HPRTAndroidSDKA300;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class HPRTPrinterHelper {
    public static final String PRINT_NAME_A300 = "A300";

    private static Socket socket;
    private static Charset charset = Charset.forName("GBK");
    private static boolean endStatus;

    public HPRTPrinterHelper(Context context, String printerName) {
    }

    public static int PortOpen(String portSetting) throws IOException {
        String[] parts = portSetting.split(",");
        if (parts.length != 3 || !parts[0].equals("WiFi")) return -1;
        Socket opened = new Socket();
        opened.connect(new InetSocketAddress(parts[1], Integer.parseInt(parts[2])), 5000);
        socket = opened;
        return 0;
    }

    public static boolean PortClose() throws IOException {
        if (socket == null) return false;
        socket.close();
        socket = null;
        return true;
    }

    public static boolean IsOpened() {
        return socket != null && socket.isConnected();
    }

    public static int Encoding(String code) {
        charset = Charset.forName(code);
        return 0;
    }

    /** The connected socket; writing or reading with no open port throws. */
    private static Socket open() throws IOException {
        if (socket == null) throw new IOException("printer port is not open");
        return socket;
    }

    public static int WriteData(byte[] data) throws IOException {
        open().getOutputStream().write(data);
        socket.getOutputStream().flush();
        return data.length;
    }

    public static int PrintData(String str) throws IOException {
        return WriteData(str.getBytes(charset));
    }

    /** Sends each line ending in CR LF. */
    private static int send(String... lines) throws IOException {
        return PrintData(Arrays.stream(lines).map(line -> line + "\r\n").collect(Collectors.joining()));
    }

    /** The parts joined by one space. */
    private static String words(Object... parts) {
        return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
    }

    public static byte[] ReadData(int seconds) throws IOException {
        open().setSoTimeout(Math.max(seconds * 1000, 1));
        byte[] buffer = new byte[1024];
        try {
            int n = socket.getInputStream().read(buffer);
            return n > 0 ? Arrays.copyOf(buffer, n) : null;
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    public static int printAreaSize(String offset, String horizontal, String vertical, String height, String qty) throws IOException {
        return send(words("!", offset, horizontal, vertical, height, qty));
    }

    public static int Print() throws IOException {
        return send("PRINT");
    }

    public static int PoPrint() throws IOException {
        return send("POPRINT");
    }

    public static int Form() throws IOException {
        return send("FORM");
    }

    public static int Abort() throws IOException {
        return send("ABORT");
    }

    public static int Note(String note) throws IOException {
        return send("; " + note);
    }

    public static int Text(String command, String font, String size, String x, String y, String data) throws IOException {
        return send(words(command, font, size, x, y, data));
    }

    public static int PrintTextCPCL(String command, int font, String x, String y, String data, int n, boolean isCenter, int width) throws IOException {
        String text = words(command, font, n, x, y, data);
        return isCenter ? send("CENTER " + width, text, "LEFT") : send(text);
    }

    public static int AutLine(String x, String y, int width, int size, boolean bold, boolean isDouble, String str) throws IOException {
        int height = isDouble ? size * 2 : size;
        int perLine = Math.max(width / height, 1);
        List<String> lines = new ArrayList<>();
        if (bold) lines.add("SETBOLD 1");
        if (isDouble) lines.add("SETMAG 2 2");
        for (int i = 0; i * perLine < str.length(); i++) {
            String line = str.substring(i * perLine, Math.min(str.length(), (i + 1) * perLine));
            lines.add(words("TEXT", size, 0, x, Integer.parseInt(y) + i * height, line));
        }
        if (isDouble) lines.add("SETMAG 0 0");
        if (bold) lines.add("SETBOLD 0");
        return send(lines.toArray(new String[0]));
    }

    public static int AutCenter(String command, String x, String y, int width, int size, boolean bold, String str) throws IOException {
        String text = words(command, size, 0, Integer.parseInt(x) + (width - str.length() * size) / 2, y, str);
        return bold ? send("SETBOLD 1", text, "SETBOLD 0") : send(text);
    }

    public static int PrintBackground(int x, int y, int size, int background, String data) throws IOException {
        return send("BACKGROUND " + background, words("BACK-TEXT", size, 0, x, y, data));
    }

    public static int Count(String ml) throws IOException {
        return send("COUNT " + ml);
    }

    public static int SetMag(String width, String height) throws IOException {
        return send(words("SETMAG", width, height));
    }

    public static int Align(String align) throws IOException {
        return send(align);
    }

    public static int SetBold(String bold) throws IOException {
        return send("SETBOLD " + bold);
    }

    public static int SetSp(String spacing) throws IOException {
        return send("SETSP " + spacing);
    }

    public static int Underline(boolean on) throws IOException {
        return send("UNDERLINE " + (on ? "ON" : "OFF"));
    }

    public static int Setlf(String lf) throws IOException {
        return send("! U1 SETLF " + lf);
    }

    public static int Setlp(String font, String size, String spacing) throws IOException {
        return send(words("! U1 SETLP", font, size, spacing));
    }

    public static int RowSetBold(String bold) throws IOException {
        return send("! U1 SETBOLD " + bold);
    }

    public static int RowSetX(String x) throws IOException {
        return send("! U1 X " + x);
    }

    public static int Barcode(String command, String type, String width, String ratio, String height, String x, String y,
                              boolean underText, String font, String size, String offset, String data) throws IOException {
        String barcode = words(command, type, width, ratio, height, x, y, data);
        return underText ? send(words("BARCODE-TEXT", font, size, offset), barcode, "BARCODE-TEXT OFF") : send(barcode);
    }

    public static int PrintQR(String command, String x, String y, String M, String U, String data) throws IOException {
        return send(words(command, "QR", x, y, "M", M, "U", U), "MA," + data, "ENDQR");
    }

    public static int PrintPDF417(String command, String x, String y, String XD, String YD, String C, String S, String data) throws IOException {
        return send(words(command, "PDF-417", x, y, "XD", XD, "YD", YD, "C", C, "S", S), data, "ENDPDF");
    }

    public static int Box(String x0, String y0, String x1, String y1, String width) throws IOException {
        return send(words("BOX", x0, y0, x1, y1, width));
    }

    public static int Line(String x0, String y0, String x1, String y1, String width) throws IOException {
        return send(words("LINE", x0, y0, x1, y1, width));
    }

    public static int InverseLine(String x0, String y0, String x1, String y1, String width) throws IOException {
        return send(words("INVERSE-LINE", x0, y0, x1, y1, width));
    }

    /** One bit a pixel, set (black) where the pixel is opaque and darker than mid grey. */
    public static int Expanded(String x, String y, Bitmap bitmap, int type) throws IOException {
        int width = bitmap.getWidth(), height = bitmap.getHeight(), rowBytes = (width + 7) / 8;
        byte[] bits = new byte[rowBytes * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = bitmap.getPixel(col, row);
                if (Color.alpha(pixel) == 255 && (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 < 128) {
                    bits[row * rowBytes + col / 8] |= 0x80 >> (col % 8);
                }
            }
        }
        if (type == 0) {
            StringBuilder hex = new StringBuilder();
            for (byte b : bits) hex.append(String.format("%02X", b));
            return send(words("EG", rowBytes, height, x, y, hex));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(words("CG", rowBytes, height, x, y, "").getBytes(charset));
        out.write(bits);
        out.write("\r\n".getBytes(charset));
        return WriteData(out.toByteArray());
    }

    public static int Expanded(String x, String y, String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return Expanded(x, y, BitmapFactory.decodeStream(in), 0);
        }
    }

    public static int Contrast(String contrast) throws IOException {
        return send("CONTRAST " + contrast);
    }

    public static int Speed(String speed) throws IOException {
        return send("SPEED " + speed);
    }

    public static int Prefeed(String prefeed) throws IOException {
        return send("PREFEED " + prefeed);
    }

    public static int Postfeed(String postfeed) throws IOException {
        return send("POSTFEED " + postfeed);
    }

    public static int Beep(String beep) throws IOException {
        return send("BEEP " + beep);
    }

    public static int Wait(String wait) throws IOException {
        return send("WAIT " + wait);
    }

    public static int PageWidth(String width) throws IOException {
        return send("PAGE-WIDTH " + width);
    }

    public static int Country(String codepage) throws IOException {
        return send("COUNTRY " + codepage);
    }

    public static int ReverseFeed(int feed) throws IOException {
        return send("REVERSE-FEED " + feed);
    }

    public static int papertype_CPCL(int page) throws IOException {
        return send("! U1 setvar \"media.type\" \"" + new String[] {"journal", "label", "black"}[page] + "\"");
    }

    public static int papertype_CPCL_TWO(int page) throws IOException {
        return send("! UTILITIES", new String[] {"JOURNAL", "GAP-SENSE", "BAR-SENSE"}[page], "PRINT");
    }

    public static int setSelf() throws IOException {
        return send("! U1 SELF-TEST");
    }

    /** The printer's one status byte (0 ready; 1 busy, 2 paper out, 4 cover open, 8 battery low), -1 when none comes. */
    public static int getstatus() throws IOException {
        WriteData(new byte[] {0x1B, 0x68});
        byte[] answer = ReadData(2);
        return answer == null ? -1 : answer[0] & 0xFF;
    }

    public static String getPrintSN() throws IOException {
        send("! U1 getvar \"device.unique_id\"");
        byte[] answer = ReadData(2);
        return answer == null ? null : new String(answer, charset).replace("\"", "");
    }

    public static void openEndStatic(boolean on) {
        endStatus = on;
    }

    public static int getEndStatus(int seconds) throws IOException {
        if (!endStatus) return -1;
        long end = System.currentTimeMillis() + seconds * 1000L;
        int status;
        do {
            status = getstatus();
        } while ((status & 1) != 0 && System.currentTimeMillis() < end);
        return status;
    }
}
