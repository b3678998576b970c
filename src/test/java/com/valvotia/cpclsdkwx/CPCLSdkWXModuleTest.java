/*
 * Tests each page-callable method of the module over a real loopback TCP connection. Before each
 * test, a PrinterStandIn starts on a free port, a page instance is bound, and a WiFi port is
 * opened to it. Each check compares the string the callback receives and the exact bytes the
 * PrinterStandIn has recorded. Because that record is never cleared within a test, `printed`
 * accumulates every expected byte and each check compares the whole stream so far. Teardown closes
 * the port and resets the encoding and end-status settings, because HPRTPrinterHelper keeps both
 * in static fields that outlive the module instance.
 */
package com.valvotia.cpclsdkwx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import printer.PrinterStandIn;

/** Drives the module as the Weex host joins it, against the helper replacement and a printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CPCLSdkWXModuleTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; only printsImages
     * writes into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CPCLSdkWXModule module = new CPCLSdkWXModule();
    /**
     * Every text the current test expects the printer to have received, in order. It grows only
     * through assertPrinted, so a call that sends bytes must be followed by a matching
     * assertPrinted or assertSends, or later checks fail.
     */
    private final StringBuilder printed = new StringBuilder();
    private PrinterStandIn printer;

    @Before
    public void openPort() throws IOException {
        // Port 0 lets the system choose a free port, which printer.port() reads back. The serial
        // SN42 is what readsStatus and sendsAndReadsRawData expect to read back.
        printer = new PrinterStandIn(0, "SN42");
        // Binds a page instance as the host would, with Robolectric's application as its context,
        // before any call reaches the module.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // The port setting has the form "WiFi,host,port", and "0" is the success reply.
        assertEquals("0", reply(cb -> module.PortOpen("WiFi,127.0.0.1," + printer.port(), cb)));
    }

    @After
    public void closePort() throws IOException {
        // A null callback is passed because the replies here are not checked. Closing an already
        // closed port returns false in HPRTPrinterHelper rather than throwing, so tests that
        // closed the port themselves still tear down.
        module.PortClose(null);
        // Restores GBK, HPRTPrinterHelper's starting charset, so the UTF-8 set in
        // encodingChangesTheBytesOfText does not leak into later tests.
        module.Encoding("GBK", null);
        // Turns end status back off, because readsStatus turns it on and the flag is static.
        module.openEndStatic(false);
        printer.close();
    }

    /** The one string that the call hands its callback. */
    private static String reply(Consumer<JSCallback> call) {
        // The array gives the lambda a slot it can write to. This only captures a reply the call
        // makes before returning; otherwise got[0] stays null. The cast assumes every reply is a
        // String.
        String[] got = new String[1];
        call.accept(data -> got[0] = (String) data);
        return got[0];
    }

    /** Checks that the printer got text, one char a byte, after all it got before. */
    private void assertPrinted(String text) throws InterruptedException {
        printed.append(text);
        // Bytes reach the PrinterStandIn on its own thread, so this polls every 10 ms for up to 2
        // s. It stops once at least as many bytes as expected have arrived, then the assertion
        // compares the content, which also fails if more arrived than expected.
        for (long end = System.currentTimeMillis() + 2000; printer.received().length < printed.length() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // ISO-8859-1 maps each byte to one char, 0 to 255, so expected text holding non-ASCII must
        // be built the same way (see encodingChangesTheBytesOfText).
        assertEquals(printed.toString(), new String(printer.received(), StandardCharsets.ISO_8859_1));
    }

    /** Checks that the call sends exactly these lines and replies with their byte count. */
    private void assertSends(Consumer<JSCallback> call, String... lines) throws InterruptedException {
        // Each line gets CR LF, as HPRTPrinterHelper's send adds it. For ASCII the byte count
        // equals text.length(), so assertSends(..., "PRINT") expects the reply "7".
        String text = Arrays.stream(lines).map(line -> line + "\r\n").collect(Collectors.joining());
        assertEquals(String.valueOf(text.length()), reply(call));
        assertPrinted(text);
    }

    @Test
    public void connects() throws IOException {
        assertEquals("true", reply(module::IsOpened));
        // PortClose replies "true" only when a port was open.
        assertEquals("true", reply(module::PortClose));
        assertEquals("false", reply(module::IsOpened));
        // Only WiFi settings are accepted, so a Bluetooth setting replies "-1".
        assertEquals("-1", reply(cb -> module.PortOpen("Bluetooth,00:11:22:33:44:55", cb)));
        int unused;
        // Binds a ServerSocket just to learn a free port, then closes it, so nothing listens there
        // and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            unused = socket.getLocalPort();
        }
        assertEquals("-1", reply(cb -> module.PortOpen("WiFi,127.0.0.1," + unused, cb)));
    }

    @Test
    public void laysOutAndPrintsALabel() throws InterruptedException {
        // printAreaSize joins its five arguments after "!" into one line.
        assertSends(cb -> module.printAreaSize("0", "200", "210", "400", "1", cb), "! 0 200 210 400 1");
        assertSends(cb -> module.Text("TEXT", "4", "0", "30", "40", "Hello", cb), "TEXT 4 0 30 40 Hello");
        assertSends(cb -> module.SetMag("2", "3", cb), "SETMAG 2 3");
        assertSends(cb -> module.Align("CENTER", cb), "CENTER");
        assertSends(cb -> module.Count("1", cb), "COUNT 1");
        assertSends(cb -> module.Note("batch 7", cb), "; batch 7");
        assertSends(module::Form, "FORM");
        assertSends(module::Print, "PRINT");
        assertSends(module::PoPrint, "POPRINT");
        assertSends(module::Abort, "ABORT");
    }

    @Test
    public void laysOutText() throws InterruptedException {
        // Centred text is wrapped between "CENTER width" and "LEFT". The int n (1) lands in the
        // size position after the font.
        assertSends(cb -> module.PrintTextCPCL("TEXT", 4, "5", "10", "Hi", 1, true, 300, cb), "CENTER 300", "TEXT 4 1 5 10 Hi", "LEFT");
        // With isDouble the line height is 12 * 2 = 24, so each line holds 48 / 24 = 2 chars.
        // "abcde" therefore splits into ab, cd and e at y 10, 34 and 58, between SETMAG 2 2 and
        // SETMAG 0 0.
        assertSends(cb -> module.AutLine("0", "10", 48, 12, false, true, "abcde", cb),
                "SETMAG 2 2", "TEXT 12 0 0 10 ab", "TEXT 12 0 0 34 cd", "TEXT 12 0 0 58 e", "SETMAG 0 0");
        // The x is 4 + (200 - 4 chars * 10) / 2 = 84. The size 10 takes the font position, and
        // bold wraps the line in SETBOLD 1 and SETBOLD 0.
        assertSends(cb -> module.AutCenter("TEXT", "4", "20", 200, 10, true, "abcd", cb), "SETBOLD 1", "TEXT 10 0 84 20 abcd", "SETBOLD 0");
        assertSends(cb -> module.PrintBackground(10, 20, 4, 50, "bg", cb), "BACKGROUND 50", "BACK-TEXT 4 0 10 20 bg");
        assertSends(cb -> module.SetBold("1", cb), "SETBOLD 1");
        assertSends(cb -> module.SetSp("2", cb), "SETSP 2");
        assertSends(cb -> module.Underline(true, cb), "UNDERLINE ON");
        // These row settings all carry the "! U1" prefix.
        assertSends(cb -> module.Setlp("5", "2", "46", cb), "! U1 SETLP 5 2 46");
        assertSends(cb -> module.Setlf("30", cb), "! U1 SETLF 30");
        assertSends(cb -> module.RowSetBold("2", cb), "! U1 SETBOLD 2");
        assertSends(cb -> module.RowSetX("100", cb), "! U1 X 100");
    }

    @Test
    public void encodingChangesTheBytesOfText() throws InterruptedException {
        // The same text is encoded in both charsets and read back one char per byte, so it can be
        // compared with the received bytes.
        String gbk = new String("TEXT 4 0 0 0 标签\r\n".getBytes(java.nio.charset.Charset.forName("GBK")), StandardCharsets.ISO_8859_1);
        String utf8 = new String("TEXT 4 0 0 0 标签\r\n".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        // This guards that the two expectations differ; otherwise the test could not tell the
        // encodings apart.
        assertNotEquals(gbk, utf8);
        // The port starts in GBK, because teardown resets it after every test.
        module.Text("TEXT", "4", "0", "0", "0", "标签", null);
        assertPrinted(gbk);
        assertEquals("0", reply(cb -> module.Encoding("UTF-8", cb)));
        module.Text("TEXT", "4", "0", "0", "0", "标签", null);
        assertPrinted(utf8);
        // An unknown charset name replies "-1".
        assertEquals("-1", reply(cb -> module.Encoding("NO-SUCH-CHARSET", cb)));
    }

    @Test
    public void printsBarcodes() throws InterruptedException {
        // With underText true, the barcode line sits between "BARCODE-TEXT font size offset" and
        // "BARCODE-TEXT OFF". With false, only the barcode line is sent.
        assertSends(cb -> module.Barcode("BARCODE", "128", "1", "2", "50", "10", "20", true, "7", "0", "5", "123456", cb),
                "BARCODE-TEXT 7 0 5", "BARCODE 128 1 2 50 10 20 123456", "BARCODE-TEXT OFF");
        assertSends(cb -> module.Barcode("VBARCODE", "39", "1", "2", "50", "10", "20", false, "7", "0", "5", "ABC", cb),
                "VBARCODE 39 1 2 50 10 20 ABC");
        // The data line takes the "MA," prefix, and ENDQR closes the block.
        assertSends(cb -> module.PrintQR("BARCODE", "10", "20", "2", "6", "hello", cb), "BARCODE QR 10 20 M 2 U 6", "MA,hello", "ENDQR");
        assertSends(cb -> module.PrintPDF417("BARCODE", "10", "20", "2", "6", "3", "4", "data", cb),
                "BARCODE PDF-417 10 20 XD 2 YD 6 C 3 S 4", "data", "ENDPDF");
    }

    @Test
    public void drawsLinesAndBoxes() throws InterruptedException {
        assertSends(cb -> module.Box("1", "2", "3", "4", "5", cb), "BOX 1 2 3 4 5");
        assertSends(cb -> module.Line("1", "2", "3", "4", "5", cb), "LINE 1 2 3 4 5");
        assertSends(cb -> module.InverseLine("1", "2", "3", "4", "5", cb), "INVERSE-LINE 1 2 3 4 5");
    }

    @Test
    public void printsImages() throws IOException, InterruptedException {
        // 10 x 2 pixels: row 0 black at 0 and 9, row 1 black from 1 to 8; the rest white.
        BufferedImage image = new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB);
        // Expected bits are 1 for black, MSB first, rowBytes = (10 + 7) / 8 = 2. Row 0 (cols 0 and
        // 9) gives 0x80 and 0x40. Row 1 (cols 1 to 7, then 8) gives 0x7F and 0x80. Hence the hex
        // "80407F80" after "EG 2 2".
        for (int x = 0; x < 10; x++) {
            image.setRGB(x, 0, x == 0 || x == 9 ? 0 : 0xFFFFFF);
            image.setRGB(x, 1, x == 0 || x == 9 ? 0xFFFFFF : 0);
        }
        File png = folder.newFile("pattern.png");
        ImageIO.write(image, "png", png);
        // Expanded2 takes a file path and type 0, which selects the hex EG form.
        assertSends(cb -> module.Expanded2("5", "6", png.getPath(), 0, cb), "EG 2 2 5 6 80407F80");
        // Expanded takes a URL string, here a file: URI, and expects the same bytes.
        assertSends(cb -> module.Expanded("5", "6", png.toURI().toString(), cb), "EG 2 2 5 6 80407F80");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap for a missing file
        // Once decoding a missing file yields no bitmap, the module is expected to reply "-1" and
        // send nothing.
        assertEquals("-1", reply(cb -> module.Expanded2("5", "6", new File(folder.getRoot(), "missing.png").getPath(), 0, cb)));
    }

    @Test
    public void setsThePrinter() throws InterruptedException {
        assertSends(cb -> module.Contrast("1", cb), "CONTRAST 1");
        assertSends(cb -> module.Speed("2", cb), "SPEED 2");
        assertSends(cb -> module.Prefeed("3", cb), "PREFEED 3");
        assertSends(cb -> module.Postfeed("4", cb), "POSTFEED 4");
        assertSends(cb -> module.Beep("5", cb), "BEEP 5");
        assertSends(cb -> module.Wait("6", cb), "WAIT 6");
        assertSends(cb -> module.PageWidth("576", cb), "PAGE-WIDTH 576");
        assertSends(cb -> module.Country("CHINA", cb), "COUNTRY CHINA");
        assertSends(cb -> module.ReverseFeed(7, cb), "REVERSE-FEED 7");
        // These calls pass no callback, so only the bytes are checked. Index 1 selects "label".
        module.papertype_CPCL(1);
        assertPrinted("! U1 setvar \"media.type\" \"label\"\r\n");
        // Index 2 selects BAR-SENSE inside an UTILITIES block that ends with PRINT.
        module.papertype_CPCL_TWO(2);
        assertPrinted("! UTILITIES\r\nBAR-SENSE\r\nPRINT\r\n");
        module.setSelf();
        assertPrinted("! U1 SELF-TEST\r\n");
    }

    @Test
    public void sendsAndReadsRawData() throws InterruptedException {
        // WriteData and PrintData reply with their byte counts and add no CR LF, so both payloads
        // arrive joined as "RAW\nabc".
        assertEquals("4", reply(cb -> module.WriteData("RAW\n", cb)));
        assertEquals("3", reply(cb -> module.PrintData("abc", cb)));
        assertPrinted("RAW\nabc");
        module.WriteData("! U1 getvar \"device.unique_id\"\r\n", null);
        // The getvar request makes the PrinterStandIn answer "SN42" in quotes, and ReadData passes
        // the quotes through.
        assertEquals("\"SN42\"", reply(cb -> module.ReadData(2, cb)));
        // Nothing more is waiting, so the one-second read times out and the reply is the text
        // "null".
        assertEquals("null", reply(cb -> module.ReadData(1, cb)));
        // Null data replies "-1".
        assertEquals("-1", reply(cb -> module.WriteData(null, cb)));
    }

    @Test
    public void readsStatus() {
        // The PrinterStandIn answers the status request with 0.
        assertEquals("0", reply(module::getstatus));
        // Unlike ReadData, getPrintSN strips the quotes.
        assertEquals("SN42", reply(module::getPrintSN));
        // While end status is off, getEndStatus replies "-1" at once.
        assertEquals("-1", reply(cb -> module.getEndStatus(1, cb)));
        module.openEndStatic(true);
        // Once it is on, HPRTPrinterHelper polls the status while the busy bit (1) is set. The
        // answer 0 ends the loop on its first pass.
        assertEquals("0", reply(cb -> module.getEndStatus(1, cb)));
    }

    @Test
    public void sendsWithoutACallbackAndFailsWithoutAPort() throws InterruptedException {
        // A null callback still sends the command.
        module.Print(null);
        assertPrinted("PRINT\r\n");
        module.PortClose(null);
        // With no port open, HPRTPrinterHelper throws, and the test expects "-1" for commands and
        // "" for the serial.
        assertEquals("-1", reply(module::Print));
        assertEquals("", reply(module::getPrintSN));
    }
}
