/*
 * Exposes a printer helper library to Weex JavaScript. Each method annotated as a JS method passes
 * its arguments unchanged to a static HPRTPrinterHelper call and reports the result through an
 * optional callback. Every method follows one pattern: set a default result, run the helper call
 * inside a catch of Exception that only prints the stack trace, then turn the result into a string
 * with String.valueOf before invoking the callback. PortOpen is the only method that touches
 * instance state, building a helper bound to the Weex instance's context before opening the port.
 * A few setters take no callback and report nothing back to the script.
 */
package com.valvotia.cpclsdkwx;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * Because the class extends DestroyableModule, the engine calls destroy at teardown. That method
 * is empty here, so teardown does not close a port that PortOpen opened.
 */
public class CPCLSdkWXModule extends WXSDKEngine.DestroyableModule {

    /**
     * Stays null until PortOpen runs, then is replaced by a new helper on each PortOpen call. If a
     * later construction throws, the assignment is skipped and the previous helper is kept.
     */
    private HPRTPrinterHelper mHPRTPrinter = null;

    /**
     * The helper is constructed before the static PortOpen call, so a constructor that throws
     * skips the open, and the callback receives "-1". portSetting goes to the helper as given, and
     * its format is whatever the helper accepts.
     */
    @JSMethod
    public void PortOpen(String portSetting, JSCallback emitter){

        // -1 is the value reported when the call throws. A script therefore cannot tell an
        // exception apart from a helper that itself returned -1. The same holds for every
        // int-returning method below.
        int ret = -1;

        try {
            mHPRTPrinter = new HPRTPrinterHelper(mWXSDKInstance.getContext(), HPRTPrinterHelper.PRINT_NAME_A300);
            ret = HPRTPrinterHelper.PortOpen(portSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The helper returns a boolean, so the callback receives "true" or "false". "false" also
     * covers a thrown exception.
     */
    @JSMethod
    public void PortClose(JSCallback emitter){
        boolean ret = false;

        try {
            ret = HPRTPrinterHelper.PortClose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Reads the helper's static port state and does not consult mHPRTPrinter. As in PortClose, an
     * exception is reported the same way as a closed port, "false".
     */
    @JSMethod
    public void IsOpened(JSCallback emitter){
        boolean ret = false;

        try {
            ret = HPRTPrinterHelper.IsOpened();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * All five values are strings and pass through unparsed. A value like "abc" is not checked
     * here, so any rejection surfaces only as the helper's return value, or as "-1" if it throws.
     */
    @JSMethod
    public void printAreaSize(String offset,String Horizontal,String Vertical,String height,String qty, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.printAreaSize(offset,Horizontal,Vertical,height,qty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * Takes no arguments. The callback receives the helper's int result as text, for example "0"
     * if the helper returns 0.
     */
    @JSMethod
    public void Print(JSCallback emitter){

        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Print();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The code string is forwarded untouched. Its accepted values are defined by the helper.
     */
    @JSMethod
    public void Encoding(String code, JSCallback emitter){

        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Encoding(code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * Like Print, this takes no arguments and only relays the helper's int result.
     */
    @JSMethod
    public void Form(JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Form();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * The note text is handed to the helper as is. A null string is passed through rather than
     * rejected here.
     */
    @JSMethod
    public void Note(String note, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Note(note);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Same shape as Form. An exception yields "-1".
     */
    @JSMethod
    public void Abort(JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Abort();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * font, n and width are ints while the coordinates are strings, matching the helper's
     * signature. Iscenter is forwarded as a boolean without any centring done in this module.
     */
    @JSMethod
    public void PrintTextCPCL(String command,int font, String x, String y, String data, int n, boolean Iscenter, int width, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PrintTextCPCL( command, font, x, y, data, n, Iscenter, width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * All six arguments are strings and reach the helper in the same order they arrive from
     * JavaScript.
     */
    @JSMethod
    public void Text(String command,String font,String size,String x,String y,String data, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Text( command,font,size,x,y,data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The single string argument is forwarded unchanged. The reply is the helper's int result as
     * text.
     */
    @JSMethod
    public void Count(String ml, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Count(ml);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * width and height are passed as strings in that order. Swapping them at the call site would
     * not be caught here.
     */
    @JSMethod
    public void SetMag(String width, String height, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.SetMag(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * align is forwarded as a raw string with no mapping of names to codes in this module.
     */
    @JSMethod
    public void Align(String align, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Align(align);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Twelve arguments go to the helper in exactly this order. Only undertext is a boolean, and
     * every other value, including sizes and offsets, stays a string.
     */
    @JSMethod
    public void Barcode(String command,String type,String width,String ratio,String height,String x,String y,boolean undertext,String number,String size,String offset,String data, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Barcode( command, type, width, ratio, height, x, y, undertext, number, size, offset, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The six strings are passed through in order. M and U reach the helper exactly as named
     * parameters, with no interpretation here.
     */
    @JSMethod
    public void PrintQR(String command,String x,String y,String M,String U,String data, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PrintQR(command, x, y, M, U, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The eight arguments are forwarded in order, with data last, matching the helper's PDF417
     * method.
     */
    @JSMethod
    public void PrintPDF417(String command,String x,String y,String XD,String YD,String C,String S,String data,JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PrintPDF417(command, x, y, XD, YD, C, S, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Box, Line and InverseLine share the argument order X0, Y0, X1, Y1, width. Each hands them to
     * its helper method without converting the strings.
     */
    @JSMethod
    public void Box(String X0,String Y0,String X1,String Y1,String width, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Box( X0, Y0, X1, Y1, width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Same argument order as Box, passed to the helper's Line method.
     */
    @JSMethod
    public void Line(String X0,String Y0,String X1,String Y1,String width, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Line( X0, Y0, X1, Y1, width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Same argument order as Box, passed to the helper's InverseLine method.
     */
    @JSMethod
    public void InverseLine(String X0,String Y0,String X1,String Y1,String width, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.InverseLine( X0, Y0, X1, Y1, width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The image is decoded in this module before printing. BitmapFactory.decodeFile returns null
     * when the file is missing or cannot be decoded, and that null bitmap is still passed to the
     * helper. Only an exception turns the reply into "-1".
     */
    @JSMethod
    public void Expanded2(String x, String y, String filepath,int type, JSCallback emitter){
        int ret = -1;

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            ret = HPRTPrinterHelper.Expanded(x, y, bitmap, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * Unlike Expanded2, no decoding happens here. The url string goes to the helper's string
     * overload, which does any loading itself.
     */
    @JSMethod
    public void Expanded(String x, String y, String url, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Expanded(x, y, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Contrast, Speed, SetSp, Prefeed and Postfeed each take one string and forward it unchanged,
     * replying with the helper's int result.
     */
    @JSMethod
    public void Contrast(String contrast, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Contrast(contrast);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * One string forwarded unchanged, with the helper's int result as the reply.
     */
    @JSMethod
    public void Speed(String speed, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Speed(speed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * One string forwarded unchanged, with the helper's int result as the reply.
     */
    @JSMethod
    public void SetSp(String setsp, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.SetSp(setsp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * One string forwarded unchanged, with the helper's int result as the reply.
     */
    @JSMethod
    public void Prefeed(String prefeed, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Prefeed(prefeed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * One string forwarded unchanged, with the helper's int result as the reply.
     */
    @JSMethod
    public void Postfeed(String posfeed, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Postfeed(posfeed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * beep is a string, so any count or duration it carries is parsed, if at all, by the helper.
     */
    @JSMethod
    public void Beep(String beep, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Beep(beep);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The only single-argument setter that takes a boolean rather than a string.
     */
    @JSMethod
    public void Underline(boolean UL, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Underline(UL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * wait is forwarded as a string without being parsed into a number here.
     */
    @JSMethod
    public void Wait(String wait, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Wait(wait);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * pw goes to the helper unchanged.
     */
    @JSMethod
    public void PageWidth(String pw, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PageWidth(pw);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * SF goes to the helper unchanged.
     */
    @JSMethod
    public void Setlf(String SF, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Setlf(SF);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * font, size and spacing are passed as three strings in this order.
     */
    @JSMethod
    public void Setlp(String font, String size, String spacing, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Setlp(font, size, spacing);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * bData.getBytes() encodes with the platform default charset, which is UTF-8 on Android. "A"
     * becomes one byte, while "é" becomes two. A null bData throws NullPointerException inside the
     * try, so the reply is "-1".
     */
    @JSMethod
    public void WriteData(String bData, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.WriteData(bData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * second is passed to the helper unchanged as its only argument.
     */
    @JSMethod
    public void ReadData(int second, JSCallback emitter){
        byte[] ret = null;

        try {
            ret = HPRTPrinterHelper.ReadData(second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            // The bytes are decoded in the platform charset, as WriteData encodes. When the read
            // throws, or the helper returns null, the callback receives the text "null".
            emitter.invoke(String.valueOf(ret == null ? null : new String(ret)));
        }
    }


    @JSMethod
    public void SetBold(String bold, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.SetBold(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Returns the helper's int status as text, for example "0". "-1" is also what a thrown
     * exception produces.
     */
    @JSMethod
    public void getstatus(JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.getstatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * width and size are ints and the coordinates strings. isbold and isdouble are forwarded as
     * booleans for the helper to apply.
     */
    @JSMethod
    public void AutLine(String x, String y,int width, int size,boolean isbold, boolean isdouble, String str, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.AutLine(x,y,width,size,isbold,isdouble,str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Same mix as AutLine but with a leading command string and no isdouble flag.
     */
    @JSMethod
    public void AutCenter(String command, String x, String y,int width, int size,boolean isbold, String str, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.AutCenter(command,x,y,width,size,isbold,str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Has no callback, so the script gets no result, and a failure is visible only in the printed
     * stack trace.
     */
    @JSMethod
    public void papertype_CPCL(int page){
        try {
            HPRTPrinterHelper.papertype_CPCL(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as papertype_CPCL but calls the helper's TWO variant. Again there is no result and only
     * a logged failure.
     */
    @JSMethod
    public void papertype_CPCL_TWO(int page){
        try {
            HPRTPrinterHelper.papertype_CPCL_TWO(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments and returns nothing to the script. An exception is only printed.
     */
    @JSMethod
    public void setSelf(){
        try {
            HPRTPrinterHelper.setSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays the helper's int result like Print.
     */
    @JSMethod
    public void PoPrint(JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PoPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * A void setter with no callback. isopen reaches the helper and any failure is only logged.
     */
    @JSMethod
    public void openEndStatic(boolean isopen){
        try {
            HPRTPrinterHelper.openEndStatic(isopen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is passed through as an int. The reply is the helper's int status as text.
     */
    @JSMethod
    public void getEndStatus(int time, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.getEndStatus(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * feed is already an int from JavaScript and goes to the helper unchanged.
     */
    @JSMethod
    public void ReverseFeed(int feed, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.ReverseFeed(feed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }


    /**
     * Coordinates, size and background are ints here, unlike the string coordinates of Text or
     * Box. Only data is a string.
     */
    @JSMethod
    public void PrintBackground(int x, int y, int size,int background, String data, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PrintBackground(x,y,size,background,data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * The default is an empty string, so an exception yields "". If the helper returns null,
     * String.valueOf takes its Object overload and the callback receives the four-character text
     * "null".
     */
    @JSMethod
    public void getPrintSN(JSCallback emitter){
        String ret = "";

        try {
            ret = HPRTPrinterHelper.getPrintSN();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * codepage is forwarded as a string. Any mapping to a printer code page happens in the helper.
     */
    @JSMethod
    public void Country(String codepage, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.Country(codepage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * str goes to the helper as a string, unlike WriteData, which converts to bytes here first.
     */
    @JSMethod
    public void PrintData(String str, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.PrintData(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * RowSetBold and RowSetX each forward one string and relay the int result.
     */
    @JSMethod
    public void RowSetBold(String bold, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.RowSetBold(bold);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * X is forwarded as a string without parsing.
     */
    @JSMethod
    public void RowSetX(String X, JSCallback emitter){
        int ret = -1;

        try {
            ret = HPRTPrinterHelper.RowSetX(X);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(emitter != null) {
            emitter.invoke(String.valueOf(ret));
        }
    }

    /**
     * Does nothing, so closing the port is left to an explicit PortClose call from script code.
     */
    @Override
    public void destroy() {

    }

}
