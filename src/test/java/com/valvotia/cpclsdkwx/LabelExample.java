/*
 * Prints one sample label through the module to whatever port the -Dport system property names. It
 * draws a 16 by 16 logo into a temporary PNG, opens the port, and lays out text, a barcode, a QR
 * code, a box and the logo. It then sends FORM and PRINT, reads status and serial, and closes.
 * Each reply only goes to standard output through show; nothing is asserted, so a failed step
 * shows only as its reply.
 */
package com.valvotia.cpclsdkwx;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Weex host's part, and no more: binds the module to a page instance and calls it as a
 * page would, printing each reply. Not a test: run it by name with the printer stand-in started,
 * mvn -q test -Dtest=LabelExample -Dport=WiFi,127.0.0.1,9100
 */
@RunWith(RobolectricTestRunner.class)
public class LabelExample {
    private final CPCLSdkWXModule module = new CPCLSdkWXModule();

    private static JSCallback show(String method) {
        return data -> System.out.println(method + ": " + data);
    }

    @Test
    public void printLabel() throws Exception {
        BufferedImage logo = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            // A pixel is black when its column and row are in the same half. This makes the
            // top-left and bottom-right 8 by 8 quarters black and the other two white.
            logo.setRGB(i % 16, i / 16, (i % 16 < 8) == (i / 16 < 8) ? 0 : 0xFFFFFF);
        }
        File png = File.createTempFile("logo", ".png");
        // The file is removed when the JVM exits, since nothing else deletes it.
        png.deleteOnExit();
        ImageIO.write(logo, "png", png);

        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.PortOpen(System.getProperty("port"), show("PortOpen"));
        module.printAreaSize("0", "200", "200", "400", "1", show("printAreaSize"));
        module.Text("TEXT", "4", "0", "30", "30", "Parcel 0042", show("Text"));
        module.Barcode("BARCODE", "128", "1", "1", "50", "30", "90", true, "7", "0", "5", "0042", show("Barcode"));
        module.PrintQR("BARCODE", "300", "90", "2", "6", "parcel 0042", show("PrintQR"));
        module.Box("10", "10", "560", "380", "2", show("Box"));
        module.Expanded2("450", "30", png.getPath(), 0, show("Expanded2"));
        module.Form(show("Form"));
        module.Print(show("Print"));
        module.getstatus(show("getstatus"));
        module.getPrintSN(show("getPrintSN"));
        module.PortClose(show("PortClose"));
    }
}
